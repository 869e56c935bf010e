package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ActiveAndroid's Model (not served): a row of the @Table, its @Column fields being
 * String, int, long or boolean.
 */
public abstract class Model {
    private Long mId;

    public final Long save() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(getClass())) {
                String name = field.getAnnotation(Column.class).name();
                Object value = field.get(this);
                // Any value that is neither Boolean nor Number is cast to String, so other field
                // types throw ClassCastException here, whereas ActiveAndroid stores many more
                // types through its type serializers.
                if (value instanceof Boolean) values.put(name, (Boolean) value ? 1 : 0);
                else if (value instanceof Number) values.put(name, ((Number) value).longValue());
                else values.put(name, (String) value);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        String table = tableName(getClass());
        if (mId == null)
            mId = ActiveAndroid.getDatabase(getClass()).insert(table, null, values);
        else
            ActiveAndroid.getDatabase(getClass()).update(table, values, "Id = ?", new String[]{mId.toString()});
        return mId;
    }

    public final void loadFromCursor(Cursor cursor) throws IllegalAccessException {
        mId = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
        for (Field field : columns(getClass())) {
            int i = cursor.getColumnIndexOrThrow(field.getAnnotation(Column.class).name());
            Class<?> type = field.getType();
            field.set(this, type == String.class ? cursor.getString(i) : type == boolean.class ? (Object) (cursor.getInt(i) != 0)
                    : type == int.class ? (Object) cursor.getInt(i) : cursor.getLong(i));
        }
    }

    public static String tableName(Class<?> type) {
        return type.getAnnotation(Table.class).name();
    }

    static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Field field : type.getFields())
            if (field.isAnnotationPresent(Column.class)) fields.add(field);
        return fields;
    }
}
