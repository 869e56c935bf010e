package com.activeandroid.query;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for ActiveAndroid's From (not served): a query's clauses and its results. */
public class From {
    private final Class<? extends Model> mType;
    private String mWhere = "";
    private String mOrderBy = "";

    From(Class<? extends Model> type) {
        mType = type;
    }

    /**
     * Each call replaces the earlier clause and takes no bind arguments, whereas ActiveAndroid's
     * where also accepts arguments for the clause.
     */
    public From where(String clause) {
        mWhere = " WHERE " + clause;
        return this;
    }

    public From orderBy(String order) {
        mOrderBy = " ORDER BY " + order;
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        List<T> rows = new ArrayList<>();
        try (Cursor cursor = ActiveAndroid.getDatabase(mType).rawQuery("SELECT * FROM " + Model.tableName(mType) + mWhere + mOrderBy, null)) {
            while (cursor.moveToNext()) {
                T row = (T) mType.getDeclaredConstructor().newInstance();
                row.loadFromCursor(cursor);
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return rows;
    }

    public int count() {
        return (int) DatabaseUtils.longForQuery(ActiveAndroid.getDatabase(mType), "SELECT COUNT(*) FROM " + Model.tableName(mType) + mWhere, null);
    }
}
