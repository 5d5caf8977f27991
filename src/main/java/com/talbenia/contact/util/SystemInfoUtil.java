package com.talbenia.contact.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 手机和软件信息。前六个方法的值会拼进统计服务器的 URL 路径，所以不能含 "/" 或空格。
 */
public class SystemInfoUtil {

    /** 屏幕分辨率，如 "480x800"；读不到时返回 null */
    public static String getScreenPix(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        if (dm.widthPixels <= 0 || dm.heightPixels <= 0) {
            return null;
        }
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    /** IMEI；系统不给时用 ANDROID_ID */
    public static String getImei(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = tm.getDeviceId();
        if (imei == null || imei.length() == 0) {
            imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return Uri.encode(imei);
    }

    /** 操作系统版本 */
    public static String getPhoneVersion() {
        return Uri.encode(Build.VERSION.RELEASE);
    }

    /** 软件版本名称 */
    public static String getVerName(Context context) {
        try {
            return Uri.encode(context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** 手机型号 */
    public static String getModel(Context context) {
        return Uri.encode(Build.MODEL);
    }

    /** 渠道号：AndroidManifest 里 meta-data "channel" 的值，没有时为 "0" */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("channel") != null) {
                return Uri.encode(String.valueOf(info.metaData.get("channel")));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "0";
    }

    /** 当天日期，yyyyMMdd */
    public static String getCurDate() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    /** 铃声是静音或振动模式时返回 true（拨号盘不放按键音） */
    public static boolean currentMode(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return am.getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
    }
}
