/*
 * Runtime-kept field annotation whose value is the id of a dimension resource, assigned as a pixel
 * size.
 */
package com.calvilia.inject.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** A dimension resource, in pixels. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectResourceDimension {
    int value();
}
