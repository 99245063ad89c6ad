package com.calsalio.share.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

/**
 * Keeps one record per config class (WXShareModel, QQShareModel, SinaShareModel): the class name
 * and the model as JSON. save replaces the record of the model's class.
 */
public class HetShareDBHelper extends SQLiteOpenHelper {
    private static HetShareDBHelper mInstance;
    private static final Gson gson = new Gson();

    private HetShareDBHelper(Context context) {
        super(context, "het_share_config.db", null, 1);
    }

    private static synchronized HetShareDBHelper get(Context context) {
        if (mInstance == null) {
            mInstance = new HetShareDBHelper(context.getApplicationContext());
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE share_config (name TEXT PRIMARY KEY, json TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static void save(Context context, Object model) {
        get(context).getWritableDatabase().execSQL("INSERT OR REPLACE INTO share_config (name, json) VALUES (?, ?)",
                new Object[]{model.getClass().getName(), gson.toJson(model)});
    }

    /**
     * Returns null while nothing of that class has been saved.
     */
    public static <T> T select(Context context, Class<T> cls) {
        Cursor cursor = get(context).getReadableDatabase().rawQuery("SELECT json FROM share_config WHERE name = ?",
                new String[]{cls.getName()});
        try {
            return cursor.moveToFirst() ? gson.fromJson(cursor.getString(0), cls) : null;
        } finally {
            cursor.close();
        }
    }
}
