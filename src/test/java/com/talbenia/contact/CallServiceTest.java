package com.talbenia.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.CallLog;
import android.telephony.SmsManager;
import android.widget.TextView;
import com.talbenia.contact.service.MissCallAlarmReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import com.talbenia.contact.service.CoreService;
import com.talbenia.contact.util.DBHelper;
import com.talbenia.contact.util.GlobalProperties;
import com.talbenia.contact.util.UserLog;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import standin.PhoneData;
import standin.Servers;

@RunWith(RobolectricTestRunner.class)
public class CallServiceTest {
    private Application app;
    private CoreService service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PhoneData.install();
        Servers.start();
        GlobalProperties.service = null;
        GlobalProperties.callNumber = null;
        GlobalProperties.lastTimeAction = null;
        GlobalProperties.missCallnotifyIds.clear();
        GlobalProperties.alreadyAlarmTimes = 0;
    }

    /** The phone's broadcast for a call; the first one starts CoreService as PhoneReceiver asks. */
    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedService();
        if (started != null && service == null) {
            service = Robolectric.buildService(CoreService.class, started).create().startCommand(0, 1).get();
        }
    }

    private void state(int state, String number) {
        shadowOf((TelephonyManager) service.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state, number);
        ShadowLooper.idleMainLooper();
    }

    private List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    private static final String RINGING = TelephonyManager.EXTRA_STATE_RINGING;
    private static final String OFFHOOK = TelephonyManager.EXTRA_STATE_OFFHOOK;

    /** The phone's PHONE_STATE broadcast and the call state that CoreService's listener hears. */
    private void call(String extraState, int state, String number) {
        broadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, extraState)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        state(state, number);
    }

    private void dial(String number) {
        broadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number));
        call(OFFHOOK, TelephonyManager.CALL_STATE_OFFHOOK, "");
    }

    private void hangUp() {
        state(TelephonyManager.CALL_STATE_IDLE, "");
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    /** The floating window with the id, or null. */
    private View window(int id) {
        for (View view : windows()) {
            if (view.findViewById(id) != null) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void callerLocationShowsCloudNameOrAreaAtTheSetPlaceUntilTheCallEnds() throws Exception {
        app.getSharedPreferences("knetsetting", 0).edit().putBoolean("isSearch", true)
                .putInt("x", 30).putInt("y", 200).commit();
        Servers.lookup.put("13800100001", "北京", "某某快递");
        call(RINGING, TelephonyManager.CALL_STATE_RINGING, "13800100001");
        AppHost.await(() -> AppHost.texts(window(R.id.cloud_num_close)).contains("某某快递"));
        View window = window(R.id.cloud_num_close);
        assertTrue(AppHost.texts(window).contains("13800100001\n北京 某某快递"));
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
        assertEquals(30, params.x);
        assertEquals(200, params.y);
        window.findViewById(R.id.cloud_num_close).performClick();
        assertNull(window(R.id.cloud_num_close));
        hangUp();

        // the next call is an outgoing one to a number that the look-up does not hold: area and carrier
        dial("13800100002");
        window = window(R.id.cloud_num_close);
        assertEquals("北京市 移动\n13800100002\n关闭\n", AppHost.texts(window));
        hangUp();
        assertNull(window(R.id.cloud_num_close));
    }

    /** The phone writes the ended call to its call log, which CoreService observes. */
    private void logCall(String number, int type, int duration) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.TYPE, type);
        values.put(CallLog.Calls.DURATION, duration);
        values.put(CallLog.Calls.DATE, System.currentTimeMillis());
        values.put(CallLog.Calls.NEW, 1);
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void missedCallOffersRepliesThenNotifiesAndRemindsThreeTimes() throws Exception {
        call(RINGING, TelephonyManager.CALL_STATE_RINGING, "13800100003");
        hangUp();
        View box = window(R.id.ll_message1);
        assertTrue(AppHost.texts(box).startsWith("回复 13800100003 短信"));
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        sms.clearLastSentTextMessageParams();
        box.findViewById(R.id.ll_message1).performClick();
        assertNull(window(R.id.ll_message1));
        AppHost.await(() -> sms.getLastSentTextMessageParams() != null);
        assertEquals("13800100003", sms.getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("我正在开会，稍后回电。", sms.getLastSentTextMessageParams().getText());

        logCall("13800100003", CallLog.Calls.MISSED_TYPE, 0);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notice = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("13800100003", shadowOf(notice).getContentText().toString());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(10 * 60 * 1000, alarms.peekNextScheduledAlarm().interval);
        remindsThreeTimes(alarms);

        // another missed call sets the reminder again; swiping its notice away stops it
        call(RINGING, TelephonyManager.CALL_STATE_RINGING, "13800100005");
        hangUp();
        logCall("13800100005", CallLog.Calls.MISSED_TYPE, 0);
        assertNotNull(alarms.peekNextScheduledAlarm());
        app.sendBroadcast(new Intent(app, MissCallAlarmReceiver.class));
        ShadowLooper.idleMainLooper();
        shadowOf(nm).getAllNotifications().get(0).deleteIntent.send();
        ShadowLooper.idleMainLooper();
        assertNull(alarms.peekNextScheduledAlarm());
        // the same caller misses again: a whole new series
        call(RINGING, TelephonyManager.CALL_STATE_RINGING, "13800100005");
        hangUp();
        logCall("13800100005", CallLog.Calls.MISSED_TYPE, 0);
        remindsThreeTimes(alarms);
    }

    private void remindsThreeTimes(ShadowAlarmManager alarms) {
        for (int i = 1; i <= 3; i++) {
            assertNotNull("reminder " + i, alarms.peekNextScheduledAlarm());
            app.sendBroadcast(new Intent(app, MissCallAlarmReceiver.class));
            ShadowLooper.idleMainLooper();
        }
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void missedCallShownOnTheDeskOpensThePopupInsteadOfTheNotice() throws Exception {
        app.getSharedPreferences("knetsetting", 0).edit().putString("missCallShowWhere", "desk").commit();
        call(RINGING, TelephonyManager.CALL_STATE_RINGING, "13800100004");
        hangUp();
        logCall("13800100004", CallLog.Calls.MISSED_TYPE, 0);
        DialogActivity popup = AppHost.next(DialogActivity.class);
        assertEquals("13800100004", ((TextView) popup.findViewById(R.id.tv_phone)).getText().toString());
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().size());
    }

    @Test
    public void unansweredOutgoingCallOffersRedialRemindAndNever() {
        app.getSharedPreferences("knetsetting", 0).edit().putBoolean("tocall", true).commit();
        dial("13800100006");
        hangUp();
        logCall("13800100006", CallLog.Calls.OUTGOING_TYPE, 0);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        IntelligenceDialActivity offer = AppHost.next(IntelligenceDialActivity.class);
        assertEquals("13800100006", ((TextView) offer.findViewById(R.id.tv_intelligenceDial_name)).getText().toString());
        offer.findViewById(R.id.ll_redail_layout).performClick();
        Intent redial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, redial.getAction());
        assertEquals("tel:13800100006", redial.getDataString());

        offer.findViewById(R.id.ll_remind_layout).performClick();
        assertTrue(offer.isFinishing());
        ShadowLooper.idleMainLooper(10, TimeUnit.MINUTES);
        offer = AppHost.next(IntelligenceDialActivity.class);

        offer.findViewById(R.id.ll_close_layout).performClick();
        assertFalse(app.getSharedPreferences("knetsetting", 0).getBoolean("tocall", true));
        dial("13800100006");
        hangUp();
        logCall("13800100006", CallLog.Calls.OUTGOING_TYPE, 0);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void secondCallWithAStrangerOffersToSaveIt() {
        dial("13800100009"); // a first call with another stranger: no offer yet
        hangUp();
        logCall("13800100009", CallLog.Calls.OUTGOING_TYPE, 30);
        assertNull(window(R.id.intenliigence_save_number_tv));
        logCall("13800100007", CallLog.Calls.INCOMING_TYPE, 30);
        dial("13800100007");
        hangUp();
        logCall("13800100007", CallLog.Calls.OUTGOING_TYPE, 30);
        View popup = window(R.id.intenliigence_save_number_tv);
        assertTrue(AppHost.texts(popup).startsWith("已和13800100007通话2次"));
        popup.findViewById(R.id.intenliigence_save_number_tv).performClick();
        assertNull(window(R.id.intenliigence_save_number_tv));
        EditContactsActivity edit = AppHost.next(EditContactsActivity.class);
        assertEquals("13800100007", edit.getIntent().getStringExtra("contacts_phone"));

        // the third call offers it again; "never for this number" keeps it from a fourth
        dial("13800100007");
        hangUp();
        logCall("13800100007", CallLog.Calls.OUTGOING_TYPE, 30);
        window(R.id.tv_remindnum).findViewById(R.id.tv_remindnum).performClick();
        assertEquals("13800100007", app.getSharedPreferences("knetsetting", 0).getString("ignore_phone", ""));
        dial("13800100007");
        hangUp();
        logCall("13800100007", CallLog.Calls.OUTGOING_TYPE, 30);
        assertNull(window(R.id.tv_remindnum));
    }

    @Test
    public void screenOffRemovesTheFloatingWindows() {
        logCall("13800100008", CallLog.Calls.INCOMING_TYPE, 30);
        call(RINGING, TelephonyManager.CALL_STATE_RINGING, "13800100008");
        hangUp();
        dial("13800100008");
        hangUp();
        logCall("13800100008", CallLog.Calls.OUTGOING_TYPE, 30);
        assertNotNull(window(R.id.ll_message1));
        assertNotNull(window(R.id.tv_remindnum));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        assertEquals(0, windows().size());
    }

    @Test
    public void inCallAndDialViewSettingsOpenFromTheSettingsTab() throws Exception {
        SettingActivity settings = (SettingActivity) AppHost.openTab(4);
        settings.findViewById(R.id.set_rl_help).performClick();
        AppHost.next(SettingIntelligenceHelp.class).findViewById(R.id.intelhelp_lqd_intelligence).performClick();
        AppHost.next(InCallSettingActivity.class).findViewById(R.id.in_call_address_show_btn_layout).performClick();
        long timers = timerThreads();
        AppHost.next(AddressLocationActivity.class);
        assertEquals(timers, timerThreads()); // its arrows start animating with no thread left behind

        settings.findViewById(R.id.set_rl_adressbook).performClick();
        AppHost.next(SettingAdressBookActivity.class).findViewById(R.id.set_adressbook_call).performClick();
        AppHost.next(DialViewSettingActivity.class).findViewById(R.id.dial_checkbox_layout).performClick();
        assertFalse(app.getSharedPreferences("knetsetting", 0).getBoolean("dial_call", true));
        UserLog.mThread.join();
        Cursor logged = new DBHelper(app).getReadableDatabase().rawQuery("select * from operalog where code='030'", null);
        assertEquals(1, logged.getCount()); // on to off
        logged.close();
    }

    private static long timerThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }
}
