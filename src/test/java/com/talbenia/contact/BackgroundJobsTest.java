package com.talbenia.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import com.talbenia.contact.model.ContactsInfo;
import com.talbenia.contact.util.AlarmReceivers;
import com.talbenia.contact.util.ContactUtil;
import com.talbenia.contact.util.DBHelper;
import com.talbenia.contact.util.GlobalProperties;
import com.talbenia.contact.util.PromotionReceiver;
import com.talbenia.contact.util.SubmitUserLogReceiver;
import com.talbenia.contact.util.UserLog;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import standin.Servers;

@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {
    private Application app;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        GlobalProperties.isLocationing = false;
    }

    /** The app's start as a returning user (or a first one), which sets its alarms. */
    private DialActivity start(boolean first) {
        app.getSharedPreferences("welcome", 0).edit().putBoolean("first_welcome", first).commit();
        return (DialActivity) AppHost.launch(null).get();
    }

    /** Fires the app's alarm for the receiver that is due (a repeating one always comes), as the phone does. */
    private void fire(Class<?> receiver) throws Exception {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (receiver.getName().equals(intent.getComponent().getClassName())
                    && (alarm.interval > 0 || alarm.triggerAtTime <= System.currentTimeMillis())) {
                if (alarm.interval == 0) {
                    ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(alarm.operation);
                }
                alarm.operation.send();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no alarm due for " + receiver.getName());
    }

    /** Waits until the statistics stand-in has a request that starts with the prefix. */
    private static String request(String prefix) {
        AppHost.await(() -> Servers.stats.received().stream().anyMatch(r -> r.startsWith(prefix)));
        return Servers.stats.received().stream().filter(r -> r.startsWith(prefix)).findFirst().get();
    }

    private int rows(String sql) {
        Cursor cursor = new DBHelper(app).getReadableDatabase().rawQuery(sql, null);
        int n = cursor.getCount();
        cursor.close();
        return n;
    }

    @Test
    public void usageIsCountedPerDayThePhoneRegisteredAndTheCountsUploadedAndPruned() throws Exception {
        start(false);
        assertTrue(request("GET /statistics/phone/register/").endsWith("/1"));
        assertEquals("phone-1", app.getSharedPreferences("useroperalog", 0).getString("encryImei", ""));
        Intent shortcut = new Intent().putExtra("shortcut", "shortcut");
        AppHost.launch(shortcut);
        AppHost.launch(shortcut);
        UserLog.mThread.join();
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        Cursor cursor = new DBHelper(app).getReadableDatabase().rawQuery(
                "select times from operalog where code='042' and date=?", new String[] {today});
        assertTrue(cursor.moveToFirst());
        assertEquals(2, cursor.getInt(0));
        cursor.close();

        fire(SubmitUserLogReceiver.class);
        String day = new SimpleDateFormat("yyyy,M,d").format(new Date());
        assertTrue(request("GET /statistics/phone/userBehaviour/phone-1/").contains("42,2," + day + ";"));
        AppHost.await(() -> rows("select * from operalog") == 0);
        assertEquals(0, rows("select * from operalog"));
    }

    @Test
    public void aCrashIsKeptAndUploadedWithTheNextLogSubmit() throws Exception {
        start(false);
        Thread crashing = new Thread(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("boom");
            }
        });
        crashing.start();
        crashing.join();
        assertEquals(1, rows("select * from error_log"));
        assertTrue(new File(app.getFilesDir(), "exceptionInfo.txt").length() > 0);

        fire(SubmitUserLogReceiver.class);
        assertTrue(request("POST /statistics/clientLog/saveClientLog.do").contains("boom"));
        AppHost.await(() -> rows("select * from error_log") == 0);
        assertEquals(0, rows("select * from error_log"));
    }

    @Test
    public void logSubmitWaitsForTheNetworkWhenOffline() throws Exception {
        app.getSharedPreferences("welcome", 0).edit().putBoolean("first_welcome", false).commit();
        AppHost.launch(new Intent().putExtra("shortcut", "shortcut"));
        UserLog.mThread.join();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        Servers.start();
        fire(SubmitUserLogReceiver.class);
        Thread.sleep(300);
        assertTrue(Servers.stats.received().isEmpty());

        shadowOf(cm).setActiveNetworkInfo(online);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        fire(SubmitUserLogReceiver.class);
        request("GET /statistics/phone/userBehaviour/phone-1/42,1,");
    }

    @Test
    public void promotionPollPutsThisPhonesMessagesInTheInbox() throws Exception {
        start(false);
        Servers.stats.promote("phone-1", "10086", "流量包半价");
        fire(PromotionReceiver.class);
        request("GET /statistics/phone/promotion/phone-1");
        AppHost.await(() -> SmsTest.column("content://sms/inbox", "body", "address = '10086'").equals("流量包半价|"));
    }

    @Test
    public void firstStartSetsTheDailyBirthdayAlarmWhichNotifiesComingBirthdays() throws Exception {
        start(true);
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
        ContactsInfo info = new ContactsInfo();
        info.getNameItem().setData1("张三");
        info.getBirthDay().setData1("1990" + tomorrow.substring(4));
        ContactUtil.addContacts(info, app, new Handler());
        fire(AlarmReceivers.class);
        List<Notification> notices = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(1, notices.size());
        assertTrue(shadowOf(notices.get(0)).getContentText().toString().startsWith("张三 1990" + tomorrow.substring(4) + " 过生日"));
        assertEquals(info.getId(), shadowOf(notices.get(0).contentIntent).getSavedIntent().getStringExtra("id"));
    }

    @Test
    public void startTakesOneLocationFixAndRecordsIt() throws Exception {
        start(false);
        assertTrue(GlobalProperties.isLocationing);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES); // no fix comes: the app stops waiting
        assertFalse(GlobalProperties.isLocationing);
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
        fire(SubmitUserLogReceiver.class); // the next log submit tries again
        assertTrue(GlobalProperties.isLocationing);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(116.4);
        fix.setLatitude(39.9);
        shadowOf(lm).simulateLocation(fix);
        ShadowLooper.idleMainLooper();
        request("GET /statistics/phone/location/phone-1/116.4/39.9");
        AppHost.await(() -> !GlobalProperties.isLocationing);
        assertFalse(GlobalProperties.isLocationing);
        assertTrue(app.getSharedPreferences("knetsetting", 0).getBoolean("isloced", false));
    }
}
