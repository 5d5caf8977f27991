package com.talbenia.contact.util;

import android.content.ContentValues;
import android.content.Context;
import android.provider.CallLog;

/**
 * 通话记录工具。
 */
public class CallLogUtil {
    private Context context;

    public CallLogUtil(Context context) {
        this.context = context;
    }

    /** 把从服务器查到的号码名称写进系统通话记录，通话记录列表就能显示这个名字 */
    public void updateColudNumberName(String number, String name) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.CACHED_NAME, name);
        context.getContentResolver().update(CallLog.Calls.CONTENT_URI, values,
                CallLog.Calls.NUMBER + " = ?", new String[]{number});
    }
}
