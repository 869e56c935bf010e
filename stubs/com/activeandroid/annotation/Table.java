package com.activeandroid.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Stand-in for ActiveAndroid (not served): the table a model is stored in. */
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
    /**
     * Unlike ActiveAndroid's Table, no id element; the key is always Id.
     */
    String name();
}
