package com.prilara.lib.toolbox.utils;

import android.content.Context;

/**
 * Reflection on an application's generated resource class, <package>.R$<inner>.
 */
public final class ReflectUtil {

    private ReflectUtil() {
    }

    /**
     * Returns the inner class of R (e.g. "string" gives <packageName>.R$string), or null if the
     * package has no such class.
     */
    public static Class<?> findClassInR(String packageName, String innerClassName) {
        try {
            // R$ is the binary name of a nested class, e.g. com.example.R$string.
            return Class.forName(packageName + ".R$" + innerClassName);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * Returns the value of the static int field name in the given R inner class, or 0 when the
     * class is null or has no such field.
     */
    public static int getIntInClassR(Context context, Class<?> r, String name) throws NoSuchFieldException, IllegalAccessException {
        if (r == null) {
            return 0;
        }
        try {
            // getInt(null) reads a static field. Only a missing field gives 0; access and type
            // errors propagate.
            return r.getField(name).getInt(null);
        } catch (NoSuchFieldException e) {
            return 0;
        }
    }
}
