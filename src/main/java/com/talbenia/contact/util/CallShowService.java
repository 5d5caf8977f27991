package com.talbenia.contact.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 来电秀图片数据：第一次使用时建 call_show 表并写入图片记录（DBHelper.callshow），
 * callshow 不能重复执行，所以先看表在不在。
 */
public class CallShowService {

    public CallShowService(Context context) {
        DBHelper helper = new DBHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select name from sqlite_master where type = 'table' and name = ?",
                new String[]{"call_show"});
        if (!cursor.moveToFirst()) {
            db.beginTransaction();
            try {
                helper.callshow(db);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        cursor.close();
        db.close();
    }
}
