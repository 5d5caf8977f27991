package com.talbenia.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import com.pageview.demo.ui.PagedView;
import com.talbenia.contact.search.DialerAccessor;
import com.talbenia.contact.util.DBHelper;
import com.talbenia.contact.util.GlobalProperties;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import standin.Servers;

@RunWith(RobolectricTestRunner.class)
public class LifeNumbersTest {
    /**
     * Two categories. The second has no coupons, an empty address and a website without a scheme.
     */
    private static final String LIST = "[{\"p_name\":\"餐饮外卖\",\"childs\":[{\"name\":\"好味餐厅\",\"phone\":\"4008001234\","
            + "\"lifeHead\":\"http://www.numberlookup.example/img/hw.png\",\"webSite\":\"https://food.example/menu\","
            + "\"address\":\"北京路1号\",\"serviceTime\":\"9:00-21:00\",\"newInfo\":\"午餐八折\",\"images\":["
            + "{\"id\":1,\"commonPhoneNumberId\":7,\"image\":\"http://www.numberlookup.example/img/c1.png\",\"salesPitch\":\"满百减十\"},"
            + "{\"id\":2,\"commonPhoneNumberId\":7,\"image\":\"http://www.numberlookup.example/img/c2.png\",\"salesPitch\":\"饮料免费\"}]}]},"
            + "{\"p_name\":\"快递\",\"childs\":[{\"name\":\"快快递\",\"phone\":\"95500\",\"lifeHead\":\"http://www.numberlookup.example/img/k.png\","
            + "\"webSite\":\"kuai.example\",\"address\":\"\",\"newInfo\":\"上门取件\",\"images\":[]}]}]";

    private final Context app = RuntimeEnvironment.getApplication();

    /** The directory as a returning user has it: fetched when the app last quit, cached in table lifenumber. */
    private LifeNumberActivity openWithDirectory() throws Exception {
        finishBackgroundWork();
        // The dial pad's search index is built once per process, on the context of its first use.
        Field index = DialerAccessor.class.getDeclaredField("accessor");
        index.setAccessible(true);
        // Clearing the static instance makes the next use build the index again on this test's
        // context.
        index.set(null, null);
        app.getSharedPreferences("welcome", 0).edit().putBoolean("first_welcome", false).commit();
        app.getSharedPreferences("knetsetting", 0).edit().putBoolean("quitmodel", true).commit();
        DialActivity dial = (DialActivity) AppHost.launch(null).get();
        cachedVersion(); // the app's database is made before the quit's thread and this test read it at once
        // The server starts answering only after the database exists, so the quit below sees
        // version "2".
        Servers.lifeNumbers.publish("2", LIST);
        // the "press again to quit" window of an earlier start has closed, as it does on a phone after 2 s
        ReflectionHelpers.setStaticField(DialActivity.class, "isExit", false);
        // The first back press arms the quit window and the second one quits, which starts the
        // fetch.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        dial.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        dial.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        AppHost.await(() -> "2".equals(cachedVersion()));
        assertEquals("2", cachedVersion());
        finishBackgroundWork();
        // With the server stopped, the tab can only get the directory from the cached table.
        // Clearing the shared tree forces it to read that table.
        Servers.stop();
        GlobalProperties.treenodes.clear();
        return (LifeNumberActivity) AppHost.openTab(1);
    }

    /** Lets the search index builds still queued (they fill the shared tree) finish before the next start. */
    private static void finishBackgroundWork() throws InterruptedException {
        // The serial executor runs tasks in order, so this one finishing means every earlier task
        // has finished. The 30 s limit fails the test instead of hanging it.
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(30, TimeUnit.SECONDS));
    }

    private String cachedVersion() {
        // Only the first row is read. An empty table gives null.
        Cursor c = new DBHelper(app).getDatabase(true).rawQuery("select version from lifenumber", null);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    private static void clickGroup(ExpandableListView list, int group) {
        // The flat position depends on which groups are open, so it is computed from the packed
        // position at click time.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), group);
    }

    private static void clickChild(ExpandableListView list, int group, int child) {
        list.performItemClick(null, list.getFlatListPosition(
                ExpandableListView.getPackedPositionForChild(group, child)), child);
    }

    /**
     * v is reused, so the phone row carries the same RAW_CONTACT_ID and display name as the name
     * row.
     */
    private String addContact(String name, String phone, boolean starred) {
        ContentValues raw = new ContentValues();
        raw.put(RawContacts.STARRED, starred ? 1 : 0);
        String id = app.getContentResolver().insert(RawContacts.CONTENT_URI, raw).getLastPathSegment();
        ContentValues v = new ContentValues();
        v.put(Data.RAW_CONTACT_ID, id);
        v.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        v.put(StructuredName.DISPLAY_NAME, name);
        app.getContentResolver().insert(Data.CONTENT_URI, v);
        v.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        v.put(Phone.NUMBER, phone);
        app.getContentResolver().insert(Data.CONTENT_URI, v);
        return id;
    }

    @Test
    public void directoryComesFromTheServerIsReadBackFromTheCacheAndOpensOneCategoryAtATime() throws Exception {
        LifeNumberActivity life = openWithDirectory();
        ExpandableListView list = (ExpandableListView) life.findViewById(R.id.listview);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // The favourites group comes first, ahead of the two server categories.
        assertEquals(3, adapter.getGroupCount());
        assertEquals("联系人收藏", adapter.getGroup(0));
        assertEquals("餐饮外卖", adapter.getGroup(1));
        String row = AppHost.texts(adapter.getChildView(1, 0, false, null, list));
        assertTrue(row, row.contains("好味餐厅") && row.contains("4008001234") && row.contains("午餐八折"));
        clickGroup(list, 1);
        assertTrue(list.isGroupExpanded(1));
        // Opening a second category collapses the first.
        clickGroup(list, 2);
        assertFalse(list.isGroupExpanded(1));
        assertTrue(list.isGroupExpanded(2));
    }

    @Test
    public void favouritesGroupShowsStarredContactsAddsOneThroughThePickerAndOpensDetails() throws Exception {
        app.getSharedPreferences("welcome", 0).edit().putBoolean("first_welcome", false).commit();
        DialActivity dial = (DialActivity) AppHost.launch(null).get();
        String star = addContact("张三", "13800000001", true);
        String other = addContact("李四", "13800000002", false);
        // The static list is cleared so the tab reloads starred contacts from the store.
        LifeNumberActivity.starredContactsList.clear();
        dial.mTabHost.setCurrentTab(1);
        ShadowLooper.idleMainLooper();
        LifeNumberActivity life = (LifeNumberActivity) dial.getLocalActivityManager().getCurrentActivity();
        AppHost.await(() -> !life.starredContactsList.isEmpty());
        ExpandableListView list = (ExpandableListView) life.findViewById(R.id.listview);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // One starred contact gives two children, so the group has one row beyond its starred
        // contacts.
        assertEquals(2, adapter.getChildrenCount(0));
        assertTrue(AppHost.texts(adapter.getChildView(0, 0, false, null, list)).contains("张三"));

        clickGroup(list, 0);
        clickChild(list, 0, 1);
        ChoiceContactsActivity choice = AppHost.next(ChoiceContactsActivity.class);
        AppHost.await(() -> choice.allChoiceContactsList != null);
        int pos = -1;
        for (int i = 0; i < choice.allChoiceContactsList.size(); i++) {
            // Entries are matched by raw id, not by position, since the picker's order isn't fixed
            // here.
            if (other.equals(choice.allChoiceContactsList.get(i).getRaw_contact_id())) {
                pos = i;
            }
        }
        assertTrue("李四 offered, 张三 not", pos >= 0 && choice.allChoiceContactsList.size() >= 1);
        // List position pos + 1 holds entry pos.
        choice.listView.performItemClick(null, pos + 1, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(choice).getResultCode());
        life.onActivityResult(1002, Activity.RESULT_OK, shadowOf(choice).getResultIntent());
        Cursor c = app.getContentResolver().query(RawContacts.CONTENT_URI, new String[] {RawContacts.STARRED},
                RawContacts._ID + "=?", new String[] {other}, null);
        assertTrue(c.moveToFirst());
        assertEquals(1, c.getInt(0));
        c.close();
        assertEquals(3, adapter.getChildrenCount(0));

        // After the add, child 1 is 张三's row. The details screen gets his raw id.
        clickChild(list, 0, 1);
        Intent details = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ContactsInfoActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(star, details.getStringExtra("id"));
    }

    @Test
    public void entryPageCallsOpensTheSiteAndMapSharesSavesAndShowsItsOwnCoupons() throws Exception {
        LifeNumberActivity life = openWithDirectory();
        ExpandableListView list = (ExpandableListView) life.findViewById(R.id.listview);
        clickGroup(list, 1);
        clickChild(list, 1, 0);
        LifeInfoActivity info = AppHost.next(LifeInfoActivity.class);
        assertTrue(AppHost.texts(info.getWindow().getDecorView()).contains("北京路1号"));

        info.findViewById(R.id.lifeinfo_tel).performClick();
        assertEquals(Uri.parse("tel:4008001234"), next().getData());
        info.findViewById(R.id.lifeinfo_website).performClick();
        assertEquals(Uri.parse("https://food.example/menu"), next().getData());
        info.findViewById(R.id.lifeinfo_address).performClick();
        // The address is URL-encoded into the query of a geo URI centred on 0,0.
        assertEquals("geo:0,0?q=" + Uri.encode("北京路1号"), next().getData().toString());
        info.findViewById(R.id.lifeinfo_share).performClick();
        assertTrue(String.valueOf(next().getExtras()).contains("4008001234"));

        PagedView coupons = (PagedView) info.findViewById(R.id.coupon_gallery);
        assertEquals(2, coupons.getChildCount());
        View first = coupons.getChildAt(0);
        // The first coupon page shows its index out of the total, here 1 of 2.
        assertTrue(AppHost.texts(first).contains("1/2"));
        first.findViewById(R.id.coupon_iv).performClick();
        assertTrue(next().getData().toString().endsWith("/c1.png"));

        info.findViewById(R.id.lifeinfoiv_head).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog).clickOnItem(0);
        Intent edit = next();
        assertEquals(EditContactsActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("4008001234", edit.getStringExtra("contacts_phone"));
        assertEquals("好味餐厅", edit.getStringExtra("name"));

        String id = addContact("好味餐厅", "4008001234", false);
        // The lookup must run again after the contact is added. Until then the head still offers
        // to create a new contact.
        info.doContactsIsExist();
        info.findViewById(R.id.lifeinfoiv_head).performClick();
        assertEquals(id, next().getStringExtra("id"));
    }

    @Test
    public void aLifeNumberIsFoundByTheDialPadSearchAndDialled() throws Exception {
        DialActivity dial = (DialActivity) openWithDirectory().getParent();
        dial.mTabHost.setCurrentTab(0);
        ShadowLooper.idleMainLooper();
        TwelveKeyDialer dialer = (TwelveKeyDialer) dial.getLocalActivityManager().getCurrentActivity();
        // A prefix of the entry's number is enough. The search runs in the background, so the test
        // waits for results.
        dialer.phoneEdit.setText("4008001");
        AppHost.await(() -> dialer.search_result_list != null && !dialer.search_result_list.isEmpty());
        assertEquals("好味餐厅", dialer.search_result_list.get(0).getName());
        dialer.searchListView.performItemClick(null, 0, 0);
        CallLogInfoActivity info = AppHost.next(CallLogInfoActivity.class);
        info.findViewById(R.id.call_img).performClick();
        assertEquals(Uri.parse("tel:4008001234"), next().getData());
    }

    private static Intent next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("nothing started");
        }
        return intent;
    }
}
