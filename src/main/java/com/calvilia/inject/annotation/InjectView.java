package com.calvilia.inject.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The view with this id, with its visibility, selected and enabled state set. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectView {
    int id();

    /**
     * The defaults leave the view visible, unselected and enabled.
     */
    int visibility() default android.view.View.VISIBLE;

    boolean selected() default false;

    boolean enabled() default true;
}
