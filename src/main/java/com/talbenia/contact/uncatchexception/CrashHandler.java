package com.talbenia.contact.uncatchexception;

import android.content.Context;
import android.os.Build;

import com.talbenia.contact.model.UncaughtExceptionItem;
import com.talbenia.contact.util.SystemInfoUtil;
import com.talbenia.contact.util.UserLog;
import com.talbenia.contact.util.WebdataUtil;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 程序崩溃时记下错误：存进 error_log 表（联网后由 UserLog.sendUncaughtException 上传），
 * 并写到 exceptionInfo.txt（DialActivity.readFile 会把它拷到 sd 卡），然后交给系统原来的处理。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler(Context context) {
        this.context = context;
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    /** 在 Application.onCreate 里调用一次 */
    public static void install(Context context) {
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(context.getApplicationContext()));
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            StringWriter writer = new StringWriter();
            ex.printStackTrace(new PrintWriter(writer));
            String log = writer.toString();
            UncaughtExceptionItem item = new UncaughtExceptionItem();
            item.setError_date(System.currentTimeMillis());
            item.setSoft_version(SystemInfoUtil.getVerName(context));
            item.setChannel(SystemInfoUtil.getChannel(context));
            item.setPhone_type(Build.MODEL);
            item.setOs_version(Build.VERSION.RELEASE);
            item.setError_log(log);
            UserLog.addErrorLog(context, item);
            FileOutputStream fos = context.openFileOutput("exceptionInfo.txt", Context.MODE_PRIVATE);
            fos.write(log.getBytes("UTF-8"));
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(thread, ex);
            }
        }
    }

    /** 上传一条崩溃记录，服务器正常应答时返回 true */
    public static boolean sendUncaughtException(String url, UncaughtExceptionItem item) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("error_date", String.valueOf(item.getError_date())));
        params.add(new BasicNameValuePair("soft_version", item.getSoft_version()));
        params.add(new BasicNameValuePair("channel", item.getChannel()));
        params.add(new BasicNameValuePair("phone_type", item.getPhone_type()));
        params.add(new BasicNameValuePair("os_version", item.getOs_version()));
        params.add(new BasicNameValuePair("error_log", item.getError_log()));
        try {
            WebdataUtil.doPost(url, params);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
