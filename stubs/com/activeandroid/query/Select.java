package com.activeandroid.query;

import com.activeandroid.Model;

/** Stand-in for ActiveAndroid's Select (not served): starts a query on a model's table. */
public class Select {

    /**
     * Always selects all columns; ActiveAndroid's Select can also name columns.
     */
    public From from(Class<? extends Model> type) {
        return new From(type);
    }
}
