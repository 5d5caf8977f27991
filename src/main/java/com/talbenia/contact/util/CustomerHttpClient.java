package com.talbenia.contact.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * 统计服务器用的简单 HTTP 客户端。
 */
public class CustomerHttpClient {

    private static final String TAG = "CustomerHttpClient";

    /** GET 请求，返回服务器的文本；失败时返回 null */
    public static String httpGet(String url) {
        try {
            return WebdataUtil.getWebData(url);
        } catch (Exception e) {
            Log.i(TAG, "httpGet " + url + ": " + e);
            return null;
        }
    }

    /** 当前是否有可用的网络连接 */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
