// Stand-in for ActiveAndroid's Model: a row of its class's table; save() inserts it, or updates it once it has an id.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;

/**
 * Unlike the library's Model, which puts each column with its own type, this stub stores every
 * non-null field as its toString text, with booleans as 1 or 0. Its save also inserts a new row
 * when an update by id changes no row, where the library inserts only when the id is null.
 */
public abstract class Model {
    private Long mId;

    public final Long getId() {
        return mId;
    }

    public final Long save() {
        SQLiteDatabase db = ActiveAndroid.getDatabase(getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field field : ActiveAndroid.columns(getClass())) {
                Object value = field.get(this);
                if (value == null) {
                    values.putNull(ActiveAndroid.columnName(field));
                } else {
                    values.put(ActiveAndroid.columnName(field), value instanceof Boolean ? ((Boolean) value ? "1" : "0") : value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        String table = ActiveAndroid.tableName(getClass());
        if (mId == null || db.update(table, values, "Id=?", new String[]{mId.toString()}) == 0) {
            mId = db.insert(table, null, values);
        }
        return mId;
    }

    /** Fills this model from the cursor's current row. */
    public final void loadFromCursor(Cursor cursor) throws IllegalAccessException {
        mId = cursor.getLong(cursor.getColumnIndex("Id"));
        for (Field field : ActiveAndroid.columns(getClass())) {
            int i = cursor.getColumnIndex(ActiveAndroid.columnName(field));
            Class<?> t = field.getType();
            if (i < 0 || cursor.isNull(i)) {
                continue;
            } else if (t == String.class) {
                field.set(this, cursor.getString(i));
            } else if (t == boolean.class || t == Boolean.class) {
                field.set(this, cursor.getInt(i) != 0);
            } else if (t == int.class || t == Integer.class) {
                field.set(this, cursor.getInt(i));
            } else if (t == long.class || t == Long.class) {
                field.set(this, cursor.getLong(i));
            } else if (t == float.class || t == Float.class) {
                field.set(this, cursor.getFloat(i));
            } else if (t == double.class || t == Double.class) {
                field.set(this, cursor.getDouble(i));
            }
        }
    }
}
