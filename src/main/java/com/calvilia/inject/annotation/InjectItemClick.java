package com.calvilia.inject.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Binds the method (AdapterView, View, int, long) as the item-click listener of the list with this id. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface InjectItemClick {
    /**
     * The id of an AdapterView; the method's parameters match the item-click callback.
     */
    int id();
}
