package com.calsalio.basic;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The app's local database: a SQLite file with one table per model class added through
 * addModelClass. The table is named after the class, with an "Id" key column and one column per
 * instance field (INTEGER, REAL, BLOB or TEXT by the field's type). Tables are created when the
 * database is opened or, for classes added later, at once; an upgrade adds the missing tables.
 */
public class AppSqliteDelegate {
    private static final String DEFAULT_DB_NAME = "app_data.db";
    private static final Set<Class> modelClasses = new LinkedHashSet<>();
    private static SQLiteOpenHelper helper;

    public static void initActiveAndroid(Application app) {
        initActiveAndroid(app, DEFAULT_DB_NAME, 1);
    }

    public static void initActiveAndroid(Application app, int dbVersion) {
        initActiveAndroid(app, DEFAULT_DB_NAME, dbVersion);
    }

    /**
     * The database is named after the application's package, e.g. "com.x.app.db".
     */
    public static void initActiveAndroidRelative(Application app, int dbVersion) {
        initActiveAndroid(app, app.getPackageName() + ".db", dbVersion);
    }

    public static synchronized void initActiveAndroid(Application app, String dbName, int dbVersion) {
        onTerminate();
        helper = new SQLiteOpenHelper(app, dbName, null, dbVersion) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                createTables(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                createTables(db);
            }
        };
        helper.getWritableDatabase();
    }

    public static synchronized void addModelClass(Class... classes) {
        Collections.addAll(modelClasses, classes);
        if (helper != null) {
            createTables(helper.getWritableDatabase());
        }
    }

    public static synchronized void onTerminate() {
        if (helper != null) {
            helper.close();
            helper = null;
        }
    }

    /**
     * Runs inside the synchronized init and addModelClass calls.
     */
    private static void createTables(SQLiteDatabase db) {
        for (Class model : modelClasses) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"")
                    .append(model.getSimpleName()).append("\" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : model.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                        || field.getName().equalsIgnoreCase("Id")) {
                    continue;
                }
                sql.append(", \"").append(field.getName()).append("\" ").append(columnType(field.getType()));
            }
            db.execSQL(sql.append(')').toString());
        }
    }

    private static String columnType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        return type == byte[].class ? "BLOB" : "TEXT";
    }
}
