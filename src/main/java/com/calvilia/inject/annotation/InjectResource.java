package com.calvilia.inject.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** A string, int, boolean, drawable, int[] or String[] resource. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectResource {
    /**
     * A resource id, as in R.string, R.integer, R.bool, R.drawable or R.array.
     */
    int value();
}
