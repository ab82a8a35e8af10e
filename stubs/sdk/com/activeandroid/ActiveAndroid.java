// Stand-in for ActiveAndroid: one SQLite database (Application.db); a Model's table is made from its @Table/@Column annotations on first use.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Unlike the library, which takes its database name from the manifest and builds tables for every
 * Model class it finds, this stub always opens Application.db and creates a class's table only
 * when getDatabase first sees that class, typing String fields TEXT, float and double fields REAL
 * and all other fields INTEGER, with no type serializers or migrations.
 */
public final class ActiveAndroid {
    private static Context sContext;
    private static SQLiteDatabase sDatabase;
    private static final Set<Class<?>> sTables = new HashSet<Class<?>>();

    public static synchronized void initialize(Context context) {
        dispose();
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized void dispose() {
        if (sDatabase != null) {
            sDatabase.close();
        }
        sDatabase = null;
        sTables.clear();
    }

    /** The database, with the table of the given Model class in it. */
    public static synchronized SQLiteDatabase getDatabase(Class<?> type) {
        if (sDatabase == null) {
            sDatabase = sContext.openOrCreateDatabase("Application.db", Context.MODE_PRIVATE, null);
        }
        if (sTables.add(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + tableName(type) + " (Id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : columns(type)) {
                Class<?> t = field.getType();
                sql.append(", ").append(columnName(field)).append(t == String.class ? " TEXT"
                        : t == double.class || t == Double.class || t == float.class || t == Float.class ? " REAL" : " INTEGER");
            }
            sDatabase.execSQL(sql.append(")").toString());
        }
        return sDatabase;
    }

    public static String tableName(Class<?> type) {
        return type.getAnnotation(Table.class).name();
    }

    public static String columnName(Field field) {
        String name = field.getAnnotation(Column.class).name();
        return name.length() > 0 ? name : field.getName();
    }

    public static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }
}
