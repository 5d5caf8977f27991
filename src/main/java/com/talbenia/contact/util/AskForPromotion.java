package com.talbenia.contact.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.talbenia.contact.mms.util.MsgUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问统计服务器有没有给本机的推广短信，有就写进收件箱。
 * 服务器返回 {"code":200,"smsList":[{"address":"...","body":"..."}]}。
 */
public class AskForPromotion extends AsyncTask<Context, Void, Void> {

    private static final String TAG = "AskForPromotion";

    @Override
    protected Void doInBackground(Context... params) {
        Context context = params[0];
        String encryImei = ContactUtil.getSharePerference(context, "encryImei", "useroperalog", "0");
        String result = CustomerHttpClient.httpGet(
                "http://www.stats-server.example/statistics/phone/promotion/" + encryImei);
        if (result == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(result);
            if (json.getInt("code") == 200) {
                JSONArray list = json.getJSONArray("smsList");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject sms = list.getJSONObject(i);
                    MsgUtil.getInstance(context).generateInboxSms(sms.getString("address"), sms.getString("body"));
                }
            }
        } catch (JSONException e) {
            Log.i(TAG, "bad promotion reply: " + e.getMessage());
        }
        return null;
    }
}
