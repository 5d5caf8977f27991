package com.talbenia.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.talbenia.contact.search.DialerAccessor;
import com.talbenia.contact.util.DBHelper;
import com.talbenia.contact.util.GlobalProperties;
import java.lang.reflect.Field;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;

@RunWith(RobolectricTestRunner.class)
public class DialerTest {
    /**
     * 86,400,000 ms.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    @Before
    public void fresh() throws Exception {
        GlobalProperties.needUpdateDialSearch = true;
        // The static accessor is reset so that each test builds its own against that test's
        // application and data.
        Field f = DialerAccessor.class.getDeclaredField("accessor");
        f.setAccessible(true);
        f.set(null, null);
    }

    private static ContentResolver cr() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    static void call(String number, int type, long date, int duration, int isNew) {
        ContentValues v = new ContentValues();
        v.put(Calls.NUMBER, number);
        v.put(Calls.TYPE, type);
        v.put(Calls.DATE, date);
        v.put(Calls.DURATION, duration);
        v.put(Calls.NEW, isNew);
        cr().insert(Calls.CONTENT_URI, v);
    }

    static void contact(String name, String number) {
        long id = ContentUris.parseId(cr().insert(RawContacts.CONTENT_URI, new ContentValues()));
        ContentValues v = new ContentValues();
        v.put(Data.RAW_CONTACT_ID, id);
        v.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        v.put(StructuredName.DISPLAY_NAME, name);
        cr().insert(Data.CONTENT_URI, v);
        v = new ContentValues();
        v.put(Data.RAW_CONTACT_ID, id);
        v.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        v.put(Phone.NUMBER, number);
        v.put(Phone.TYPE, Phone.TYPE_MOBILE);
        cr().insert(Data.CONTENT_URI, v);
    }

    /** Starts the app on the dial tab, puts DATA on the phone, then brings the dial tab to the front again. */
    static TwelveKeyDialer openDialer(Runnable data) {
        // Marks the first-run welcome as seen before launching.
        RuntimeEnvironment.getApplication().getSharedPreferences("welcome", 0).edit()
                .putBoolean("first_welcome", false).commit();
        DialActivity dial = (DialActivity) AppHost.launch(null).get();
        dial.mTabHost.setCurrentTab(0);
        AppHost.settle();
        // Data is added after the first showing and then marked as changed, so the reread on
        // coming back is what the test checks.
        data.run();
        GlobalProperties.setUpdateCallLogs(true);
        GlobalProperties.rawContactsChanage = true;
        GlobalProperties.needUpdateDialSearch = true;
        GlobalProperties.contactsAll.clear();
        AppHost.comeBack();
        AppHost.settle();
        return (TwelveKeyDialer) dial.getLocalActivityManager().getCurrentActivity();
    }

    static void button(int which) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void press(TwelveKeyDialer d, String digits) {
        for (char c : digits.toCharArray()) {
            // Keys are looked up by id name, so only characters with a keyboard_ id can be
            // pressed; any other character fails at performClick.
            int id = d.getResources().getIdentifier("keyboard_" + c, "id", d.getPackageName());
            d.findViewById(id).performClick();
        }
        AppHost.settle();
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            out.append(AppHost.texts(list.getAdapter().getView(i, null, list))).append('|');
        }
        return out.toString();
    }

    @Test
    public void keysTypeTheNumberAndTheFieldPlacesTheCall() {
        TwelveKeyDialer d = openDialer(() -> {
            RuntimeEnvironment.getApplication().getSharedPreferences("knetsetting", Context.MODE_PRIVATE).edit()
                    .putBoolean("dial_volume", true).putBoolean("dial_shake", false).commit();
        });
        EditText field = (EditText) d.findViewById(R.id.keyboard_phone_edit);
        press(d, "13");
        assertEquals("13", field.getText().toString());
        // Tone 1 is the second key pressed, "3". No vibration follows because dial_shake is off.
        assertEquals(ToneGenerator.TONE_DTMF_3, ShadowToneGenerator.getPlayedTones().get(1).type());
        Vibrator vibrator = (Vibrator) d.getSystemService(Context.VIBRATOR_SERVICE);
        assertFalse(shadowOf(vibrator).isVibrating());
        field.performClick();
        // "13" is too short to call, so a toast is shown and nothing starts.
        assertEquals("号码不正确", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        press(d, "8");
        field.performClick();
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:138", call.getDataString());
        // Placing the call clears the field, and tapping the empty field brings back the last
        // number.
        assertEquals("", field.getText().toString());
        field.performClick();
        assertEquals("138", field.getText().toString());
        d.findViewById(R.id.keyboard_backspace).performLongClick();
        assertEquals("", field.getText().toString());
        d.findViewById(R.id.keyboard_0).performLongClick();
        assertEquals("+", field.getText().toString());
        DialActivity main = (DialActivity) d.getParent();
        main.mTabHost.setCurrentTab(2);
        // ACTION_DIAL sent to the running app switches to the dial tab and fills in the number.
        AppHost.host.newIntent(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:10086"))); // to the running app
        assertEquals(0, main.mTabHost.getCurrentTab());
        assertEquals("10086", field.getText().toString());
    }

    @Test
    public void theCallLogGroupsByNumberFiltersAndDeletes() {
        long now = System.currentTimeMillis();
        TwelveKeyDialer d = openDialer(() -> {
            contact("王五", "13912345678");
            call("13912345678", Calls.INCOMING_TYPE, now - 3 * DAY, 60, 0);
            // These two numbers differ only by the country prefix and separators, so they form one
            // row with a count of 2. Rows are newest first.
            call("+86 138-0013-8000", Calls.INCOMING_TYPE, now - 2 * DAY, 30, 0);
            call("13800138000", Calls.OUTGOING_TYPE, now - DAY, 30, 0);
            call("02088886666", Calls.MISSED_TYPE, now - 1000, 1, 0);
        });
        ListView log = (ListView) d.findViewById(R.id.call_log_listview);
        String shown = rows(log);
        assertTrue(shown, shown.matches("02088886666\n广东省广州市 电信\n[^\n]*\n\\(响铃1秒\\)\n详情\n\\|"
                + "13800138000\n\\(2\\)\n北京市 移动\n[^|]*\\|王五\n13912345678\n[^|]*\\|"));
        d.findViewById(R.id.missed_call_img).performClick();
        assertEquals(1, log.getAdapter().getCount());
        d.findViewById(R.id.all_call_img).performClick();
        assertEquals(3, log.getAdapter().getCount());
        // Item 4 of the row's menu deletes the row, and with it both calls of that number.
        log.getOnItemLongClickListener().onItemLongClick(log, log.getChildAt(1), 1, 1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        AppHost.settle();
        assertEquals(2, log.getAdapter().getCount());
        d.findViewById(R.id.answer_call_img).performClick();
        d.findViewById(R.id.all_call_img).performClick();
        assertEquals(2, log.getAdapter().getCount());
        assertFalse(rows(log).contains("13800138000"));
        d.findViewById(R.id.missed_call_img).performClick();
        Menu menu = new RoboMenu(d);
        d.onCreateOptionsMenu(menu);
        // With the missed filter on, confirming the first menu item leaves only the contact's
        // incoming call, in the list and in the provider.
        d.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(0));
        button(AlertDialog.BUTTON_POSITIVE);
        AppHost.settle();
        d.findViewById(R.id.all_call_img).performClick();
        assertEquals(1, log.getAdapter().getCount());
        assertTrue(rows(log).startsWith("王五\n"));
        Cursor c = cr().query(Calls.CONTENT_URI, null, null, null, null);
        assertEquals(1, c.getCount());
        c.close();
    }

    @Test
    public void digitsSearchByPinyinAndNumberAndNoResultOffersAddContact() {
        long now = System.currentTimeMillis();
        TwelveKeyDialer d = openDialer(() -> {
            call("13912345000", Calls.INCOMING_TYPE, now, 10, 0);
            contact("张三", "13512345999");
            ContentValues sim = new ContentValues();
            sim.put("tag", "李四");
            sim.put("number", "13712345888");
            cr().insert(Uri.parse("content://icc/adn"), sim);
            ContentValues life = new ContentValues();
            life.put("lifeinfo", "{\"recordList\":[{\"p_name\":\"快递\",\"childs\":[{\"name\":\"王记\",\"phone\":\"95512345\"}]}]}");
            // Numbers are read from the lifeinfo JSON in the lifenumber table. The cleared tree
            // nodes make the dialer load them again.
            new DBHelper(RuntimeEnvironment.getApplication()).getDatabase(false).update("lifenumber", life, null, null);
            GlobalProperties.treenodes.clear();
        });
        press(d, "12345");
        ListView found = (ListView) d.findViewById(R.id.search_listview);
        assertEquals(View.VISIBLE, found.getVisibility());
        String shown = rows(found);
        // Matches come from the call log, contacts, the lifenumber list and the SIM, in that
        // order.
        assertTrue(shown, shown.matches("(?s)[^|]*13912345000[^|]*\\|张三[^|]*\\|王记[^|]*\\|李四[^|]*\\|"));
        d.findViewById(R.id.keyboard_backspace).performLongClick();
        // On the keypad z is on 9 and s is on 7, so "97" matches the pinyin initials and both
        // characters are highlighted.
        press(d, "97");
        shown = rows(found);
        assertTrue(shown, shown.startsWith("张三"));
        TextView name = (TextView) found.getAdapter().getView(0, null, found).findViewById(R.id.name_text);
        assertEquals(2, ((Spanned) name.getText()).getSpans(0, 2, ForegroundColorSpan.class).length);
        d.findViewById(R.id.keyboard_backspace).performLongClick();
        press(d, "00000");
        assertEquals(View.VISIBLE, d.findViewById(R.id.no_search_result).getVisibility());
        d.findViewById(R.id.ll_add_contact).performClick();
        // Item 1 opens the contact chooser with come_from 1 and the typed digits in phone2.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = nextStarted();
        assertEquals(ChoiceContactsActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(1, pick.getIntExtra("come_from", -1));
        assertEquals("00000", pick.getStringExtra("phone2"));
    }

    @Test
    public void aRowOpensThatNumbersCalls() {
        long now = System.currentTimeMillis();
        TwelveKeyDialer d = openDialer(() -> {
            call("13800138000", Calls.INCOMING_TYPE, now - DAY, 30, 0);
            call("13800138000", Calls.OUTGOING_TYPE, now - 1000, 45, 0);
            call("13900139000", Calls.OUTGOING_TYPE, now - 2000, 45, 0);
        });
        ListView log = (ListView) d.findViewById(R.id.call_log_listview);
        log.performItemClick(log.getChildAt(0), 0, 0);
        CallLogInfoActivity info = AppHost.next(CallLogInfoActivity.class);
        assertTrue(AppHost.texts(info.getWindow().getDecorView()).startsWith("13800138000\n"));
        assertEquals(2, ((ListView) info.findViewById(R.id.call_info_listview)).getAdapter().getCount());
    }

    @Test
    public void longPressOnAKeyCallsItsNumberOrOffersTheQuickDialScreen() {
        TwelveKeyDialer d = openDialer(() -> {
        });
        d.findViewById(R.id.keyboard_2).performLongClick();
        assertEquals("2" + d.getString(R.string.no_quick_dial_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        button(AlertDialog.BUTTON_POSITIVE);
        QuickDialActivity quick = AppHost.next(QuickDialActivity.class);
        ListView keys = (ListView) quick.findViewById(R.id.quick_dial_listview);
        // Row 1 is key 2, as the check below shows.
        keys.performItemClick(keys.getChildAt(1), 1, 1);
        Intent pick = nextStarted();
        assertEquals(ChoiceContactsActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(0, pick.getIntExtra("come_from", -1));
        // The result returns the quick_number from the request, so the number is stored for that
        // key.
        shadowOf(quick).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("number", "13800138000")
                .putExtra("name", "").putExtra("quick_number", pick.getIntExtra("quick_number", 0)));
        // The name is empty, so the number is shown in its place.
        assertTrue(rows(keys).contains("2\n13800138000\n13800138000"));
        d.findViewById(R.id.keyboard_2).performLongClick();
        assertEquals("tel:13800138000", nextStarted().getDataString());
    }

    @Test
    public void openingTheDialTabMarksNewCallsSeen() {
        openDialer(() -> {
            call("13800138000", Calls.MISSED_TYPE, System.currentTimeMillis(), 0, 1);
        });
        // Opening the dial tab sets every call with NEW=1 back to 0.
        Cursor c = cr().query(Calls.CONTENT_URI, null, Calls.NEW + "=1", null, null);
        assertEquals(0, c.getCount());
        c.close();
    }
}
