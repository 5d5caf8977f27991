package com.talbenia.contact.util;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 访问服务器的工具：GET/POST 取回返回的文本。
 */
public class WebdataUtil {

    private static final String TAG = "WebdataUtil";

    /** 强制升级检查地址，后面接当前版本名 */
    private static final String FORCE_UPDATE_URL = "http://api.userservice.example/software/version/forceUpdate/";

    /** POST 表单参数（可以为 null，参数全在 URL 里），返回服务器的文本 */
    public static String doPost(String url, List<NameValuePair> params) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(20000);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        StringBuilder body = new StringBuilder();
        if (params != null) {
            for (NameValuePair pair : params) {
                if (body.length() > 0) body.append('&');
                body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair.getValue(), "UTF-8"));
            }
        }
        OutputStream out = conn.getOutputStream();
        out.write(body.toString().getBytes("UTF-8"));
        out.close();
        try {
            return new String(readInputStream(conn.getInputStream()), "UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    /** GET 请求，返回服务器的文本；连不上或服务器出错时抛异常 */
    public static String getWebData(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(20000);
        try {
            return new String(readInputStream(conn.getInputStream()), "UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    /** 读完输入流并关闭它 */
    public static byte[] readInputStream(InputStream inputStream) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = inputStream.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        inputStream.close();
        return out.toByteArray();
    }

    /**
     * 询问服务器当前版本是否需要强制升级，返回服务器的 JSON，
     * 如 {"code":"901","currentSoftwareVersion":{"forced":true,"url":"..."}}；失败时返回 ""，不返回 null。
     */
    public static String forceUpdate(Context context) {
        try {
            return getWebData(FORCE_UPDATE_URL + SystemInfoUtil.getVerName(context));
        } catch (Exception e) {
            Log.i(TAG, "forceUpdate: " + e);
            return "";
        }
    }
}
