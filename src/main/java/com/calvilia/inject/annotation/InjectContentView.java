/*
 * Runtime-kept type annotation naming the layout resource id a class shows.
 */
package com.calvilia.inject.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Layout an InjectActivity, InjectFragmentActivity or InjectFragment shows. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface InjectContentView {
    /**
     * A layout resource id.
     */
    int layout();
}
