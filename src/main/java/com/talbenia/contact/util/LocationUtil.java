package com.talbenia.contact.util;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

/**
 * 取一次手机位置，连同注册得到的 encryImei 报给统计服务器。报成功后记下
 * knetsetting/isloced=true，以后不再定位；不论成败、定不到位都清掉 GlobalProperties.isLocationing。
 */
public class LocationUtil implements LocationListener {
    private Context context;
    private LocationManager locationManager;
    private Handler handler = new Handler();
    /** 定位源开着却一直给不出位置(如室内只开了卫星定位)，两分钟后就不等了 */
    private Runnable timeout = new Runnable() {
        @Override
        public void run() {
            onProviderDisabled(null);
        }
    };

    public LocationUtil(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void startLocation() {
        String provider = locationManager.getBestProvider(new Criteria(), true);
        if (provider == null) {
            GlobalProperties.isLocationing = false;
            return;
        }
        locationManager.requestLocationUpdates(provider, 0, 0, this);
        handler.postDelayed(timeout, 2 * 60 * 1000);
    }

    @Override
    public void onLocationChanged(final Location location) {
        // 只要一次定位
        locationManager.removeUpdates(this);
        handler.removeCallbacks(timeout);
        new Thread() {
            @Override
            public void run() {
                String encryImei = ContactUtil.getSharePerference(context, "encryImei", "useroperalog", "0");
                String result = CustomerHttpClient.httpGet("http://www.stats-server.example/statistics/phone/location/"
                        + encryImei + "/" + location.getLongitude() + "/" + location.getLatitude());
                if (result != null) {
                    context.getSharedPreferences("knetsetting", Context.MODE_PRIVATE).edit()
                            .putBoolean("isloced", true).commit();
                }
                GlobalProperties.isLocationing = false;
            }
        }.start();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    /** 等定位时用户关掉了定位，就不等了 */
    @Override
    public void onProviderDisabled(String provider) {
        locationManager.removeUpdates(this);
        handler.removeCallbacks(timeout);
        GlobalProperties.isLocationing = false;
    }
}
