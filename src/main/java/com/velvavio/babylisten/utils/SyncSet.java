/*
 * Keeps a thread-safe set of items and offers static helpers that join strings into one key.
 */
package com.velvavio.babylisten.utils;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;

public class SyncSet<T> {

    /**
     * Wrapped with synchronizedSet, so add and remove can be called from several threads. add
     * returns false for an item already held, and remove returns false for one not held.
     */
    private Set<T> items = Collections.synchronizedSet(new HashSet<T>());

    static String concatStrings(String... strings) {

        String newStr = "";
        for (String str : strings) {
            newStr += str;
        }
        return newStr;
    }

    /**
     * The strings come first, then each pair's name and value, with no separator: "get" and "list"
     * with the pair page=2 give "getlistpage2".
     */
    static String concatParams(List<NameValuePair> params, String... strings) {

        String newStr = "";

        for (String str : strings) {
            newStr += str;
        }

        for (NameValuePair param : params) {
            newStr += param.getName();
            newStr += param.getValue();
        }

        return newStr;
    }

    boolean add(T newId) {

        return items.add(newId);
    }

    boolean remove(T delId) {

        return items.remove(delId);
    }
}
