/*
 * The database name is fixed here, and tables are made lazily per model, whereas ActiveAndroid
 * reads the name from AA_DB_NAME meta-data and creates all tables during initialize.
 */
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the ActiveAndroid ORM, which no registry serves: one SQLite database whose tables
 * are made from the models' annotations when a model is first used.
 */
public final class ActiveAndroid {
    private static SQLiteDatabase sDatabase;
    private static final Set<Class<?>> sTables = new HashSet<>();

    public static synchronized void initialize(Context context) {
        sTables.clear();
        sDatabase = context.openOrCreateDatabase("Application.db", Context.MODE_PRIVATE, null);
    }

    /** The database, with the model's table created. */
    public static synchronized SQLiteDatabase getDatabase(Class<? extends Model> type) {
        if (sTables.add(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                    .append(Model.tableName(type)).append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : Model.columns(type))
                sql.append(", ").append(field.getAnnotation(Column.class).name());
            sDatabase.execSQL(sql.append(")").toString());
        }
        return sDatabase;
    }
}
