/*
 * Runtime-kept field annotation naming the SharedPreferences file, and its open mode, for the
 * field.
 */
package com.calvilia.inject.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The SharedPreferences file of this name. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectSharedPreferences {
    String name();

    /**
     * Private mode unless set.
     */
    int mode() default android.content.Context.MODE_PRIVATE;
}
