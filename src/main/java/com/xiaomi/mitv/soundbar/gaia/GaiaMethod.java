/*
 * Keeps name-keyed constants. Each constructor call registers the new object in a static map, and
 * readResolve swaps a deserialized copy for the registered one. Equality and hashing compare names
 * only, so a copy equals its constant even before it is resolved.
 */
package com.xiaomi.mitv.soundbar.gaia;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class GaiaMethod implements Serializable {

	private static final long serialVersionUID = 5776633408291563058L;

	/**
	 * Declared above GET_VOLUME so the map already exists when that constant's constructor runs,
	 * since static fields initialize in source order.
	 */
	private static final Map<String, GaiaMethod> instances = new HashMap<String, GaiaMethod>();

	public static final GaiaMethod GET_VOLUME = new GaiaMethod("GET_METHOD");

	String name;

	/**
	 * 防止默认构造函数被调用，确保外部无法通过构造函数实例化对象
	 */
	private GaiaMethod() {
		throw new AssertionError();
	}

	private GaiaMethod(String name) {
		this.name = name;
		// A repeated name replaces the earlier map entry.
		instances.put(name, this);
	}

	public final String name() {
		return name;
	}

	@Override
	public boolean equals(Object o) {
		boolean equals = true;
		if (this != o) {
			if (!(o instanceof GaiaMethod)) {
				equals = false;
			} else {
				GaiaMethod m = (GaiaMethod) o;
				if (!name.equals(m.name)) {
					equals = false;
				}
			}
		}

		return equals;
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}

	@Override
	public String toString() {
		return "Method{" +
				"name='" + name + '\'' +
				'}';
	}

	private static GaiaMethod getInstance(String name) {

		return instances.get(name);
	}

	/**
	 * 反序列化时，确保单例对象不被破坏
	 *
	 * @throws ObjectStreamException
	 */
	private Object readResolve() throws ObjectStreamException {
		// An unregistered name makes this return null, so deserialization yields null.
		return getInstance(this.name);
	}
}
