package com.talbenia.contact.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 黑名单：读写 DBHelper 的 blacknumber(_id, number, name) 表。号码统一用
 * ContactUtil.formatNumber 去掉 +86、IP 前缀等再存取，带不带前缀都能对上。
 */
public class BlackNumberService {
    private Context context;

    public BlackNumberService(Context context) {
        // 可能在 Activity/Service 还没 attach 时构造，这里不开数据库
        this.context = context;
    }

    public boolean isBlackNumber(String number) {
        SQLiteDatabase db = new DBHelper(context).getReadableDatabase();
        Cursor cursor = db.rawQuery("select _id from blacknumber where number = ?",
                new String[]{ContactUtil.formatNumber(number)});
        boolean black = cursor.moveToFirst();
        cursor.close();
        db.close();
        return black;
    }

    public boolean save(String number, String name) {
        SQLiteDatabase db = new DBHelper(context).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("number", ContactUtil.formatNumber(number));
        values.put("name", name);
        long id = db.insert("blacknumber", null, values);
        db.close();
        return id != -1;
    }

    /** 全部黑名单(_id, name, number)，新加的在前；用完由调用方关闭 */
    public Cursor query() {
        SQLiteDatabase db = new DBHelper(context).getReadableDatabase();
        return db.rawQuery("select _id, name, number from blacknumber order by _id desc", null);
    }

    public boolean delete(String number) {
        SQLiteDatabase db = new DBHelper(context).getWritableDatabase();
        int count = db.delete("blacknumber", "number = ?", new String[]{ContactUtil.formatNumber(number)});
        db.close();
        return count > 0;
    }
}
