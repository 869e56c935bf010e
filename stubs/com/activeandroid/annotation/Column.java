package com.activeandroid.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Stand-in for ActiveAndroid (not served): a stored field and its column. */
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    /**
     * ActiveAndroid's Column has further elements, such as notNull and unique; here only name.
     */
    String name();
}
