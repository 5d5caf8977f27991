package com.talbenia.contact.mms.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

public class MsgUtil {
    //Uris
    public static final String SMS_URI_INBOX = "content://sms/inbox";
    
    private static MsgUtil instance = null;
    
    Context mContext;
    ContentResolver mContentResolver ;
    
    private MsgUtil(Context c){
        mContext = c;
        mContentResolver = mContext.getContentResolver();
    }
    
    public static MsgUtil getInstance(Context c) {
        return instance == null ? new MsgUtil(c) : instance;
    }
    
   /**
    * Inserts one row into the system SMS inbox with only address and body set. Other columns are
    * left to the provider.
    */
   public void generateInboxSms(String sendNum, String smsBody) {
        ContentValues values = new ContentValues();
        values.put("address",sendNum);
        values.put("body",smsBody);
        mContentResolver.insert(Uri.parse(SMS_URI_INBOX), values);
    }
    
    
}
