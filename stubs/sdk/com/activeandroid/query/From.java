// Stand-in for ActiveAndroid's From: runs a Select (rows read back into new models, in id order) or a Delete.
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library, this stub takes no where, order or limit clauses: a Select always returns
 * every row ordered by Id, and a Delete returns an empty list where the library returns null.
 */
public class From {
    private final Class<? extends Model> mType;
    private final boolean mDelete;

    From(Class<? extends Model> type, boolean delete) {
        mType = type;
        mDelete = delete;
    }

    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        SQLiteDatabase db = ActiveAndroid.getDatabase(mType);
        String table = ActiveAndroid.tableName(mType);
        List<T> rows = new ArrayList<T>();
        if (mDelete) {
            db.delete(table, null, null);
            return rows;
        }
        Cursor cursor = db.query(table, null, null, null, null, null, "Id");
        try {
            while (cursor.moveToNext()) {
                T row = (T) mType.newInstance();
                row.loadFromCursor(cursor);
                rows.add(row);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return rows;
    }
}
