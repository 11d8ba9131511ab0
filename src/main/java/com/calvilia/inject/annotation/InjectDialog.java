/*
 * Runtime-kept type annotation giving a dialog's layout id and whether back or an outside touch
 * cancels it.
 */
package com.calvilia.inject.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Layout and cancel behaviour of an InjectDialog. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface InjectDialog {
    int layout();

    boolean cancelable() default true;

    /**
     * Off by default, unlike cancelable.
     */
    boolean canceledOnTouchOutside() default false;
}
