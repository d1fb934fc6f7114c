/*
 * The accounts that logged in on this device, one row per uid in an SQLite table, newest saved
 * last. getLastAccount gives the account that an auto login starts from.
 */
package com.calvalio.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calvalio.base.model.UserInfoModel;
import com.google.gson.Gson;

public class AccountDb extends SQLiteOpenHelper {

    private static AccountDb instance;

    private final Context context;

    private AccountDb(Context context) {
        super(context, "gsc_account.db", null, 1);
        this.context = context;
    }

    public static synchronized AccountDb getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new AccountDb(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE account (id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT UNIQUE, info TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Replaces any row of the same uid, so the saved account becomes the newest.
     */
    public synchronized void saveAccount(String uid, UserInfoModel model) {
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("info", new Gson().toJson(model));
        getWritableDatabase().insertWithOnConflict("account", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized void removeAccount(String uid) {
        getWritableDatabase().delete("account", "uid = ?", new String[]{uid});
    }

    public synchronized UserInfoModel getLastAccount() {
        try (Cursor cursor = getReadableDatabase().query("account", new String[]{"info"}, null, null, null, null, "id DESC", "1")) {
            return cursor.moveToFirst() ? new Gson().fromJson(cursor.getString(0), UserInfoModel.class) : null;
        }
    }
}
