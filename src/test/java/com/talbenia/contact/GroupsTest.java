package com.talbenia.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import com.talbenia.contact.model.GroupBean;
import com.talbenia.contact.util.ContactUtil;
import com.talbenia.contact.util.GlobalProperties;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Each test starts from an empty contacts store, so the first group created gets id 1 and the
 * second gets id 2. The members(1) and members(2) checks rely on that.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {
    static final String RAW = "content://com.android.contacts/raw_contacts", DATA = "content://com.android.contacts/data";
    private final ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();

    /** Adds a contact with a name and phone numbers; answers its raw id. */
    static long contact(ContentResolver cr, String name, String... phones) {
        // The raw contact is inserted with no values. Its id is the last segment of the returned
        // URI.
        long id = Long.parseLong(cr.insert(RawContacts.CONTENT_URI, new ContentValues()).getLastPathSegment());
        ContentValues v = new ContentValues();
        v.put(Data.RAW_CONTACT_ID, id);
        v.put(Data.MIMETYPE, "vnd.android.cursor.item/name");
        v.put("data1", name);
        cr.insert(Data.CONTENT_URI, v);
        // v is reused, so RAW_CONTACT_ID carries over to every phone row. Each phone row
        // overwrites the name row's MIMETYPE and data1.
        for (String p : phones) {
            v.put(Data.MIMETYPE, "vnd.android.cursor.item/phone_v2");
            v.put("data1", p);
            v.put("data2", 2);
            cr.insert(Data.CONTENT_URI, v);
        }
        return id;
    }

    /**
     * Every value is followed by ';' in _id order. An empty result gives "", and a null column
     * value appears as "null;".
     */
    static String column(ContentResolver cr, String uri, String column, String where) {
        StringBuilder out = new StringBuilder();
        Cursor c = cr.query(Uri.parse(uri), new String[] { column }, where, null, "_id");
        while (c.moveToNext()) {
            out.append(c.getString(0)).append(';');
        }
        c.close();
        return out.toString();
    }

    /** Waits until the screen has built its list, then lets the rest of the load settle. */
    static void until(java.util.function.BooleanSupplier built) {
        AppHost.await(built);
        AppHost.settle();
    }

    /**
     * The assert after the wait makes a timeout fail with the expected and actual toast texts.
     */
    static void toast(String text) throws Exception {
        until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** Lets the contacts tab's first load end, then drops the contacts it kept, as a change of them does. */
    static void added() {
        // The load has to end before the clear, or it could refill the list with contacts from
        // before the inserts.
        AppHost.settle();
        GlobalProperties.contactsAll.clear();
    }

    static AlertDialog dialog() {
        // The click that opens a dialog only posts it, so the looper must run before the latest
        // dialog is read.
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /**
     * Only the first item whose text matches exactly is clicked. A missing item fails the test
     * instead of passing silently.
     */
    static void item(AlertDialog d, String text) {
        ShadowAlertDialog s = shadowOf(d);
        CharSequence[] items = s.getItems();
        for (int i = 0; i < items.length; i++) {
            if (items[i].toString().equals(text)) {
                s.clickOnItem(i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError(text + " not in dialog");
    }

    static void ok(AlertDialog d) {
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    static void row(android.widget.AbsListView list, int pos) {
        // The row view is built fresh from the adapter rather than taken from the laid-out list,
        // so rows off screen can be clicked too.
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, 0);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Group names are joined by single spaces, e.g. "全部 同事 +新增+".
     */
    private static String names(GridView grid) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            out.append(((GroupBean) grid.getAdapter().getItem(i)).getGroup_name()).append(' ');
        }
        return out.toString().trim();
    }

    private void newGroup(ContactsGroup g, String name) {
        // The last cell of the grid is the one that opens the new-group dialog.
        row(g.contactsGroupGridView, g.contactsGroupGridView.getAdapter().getCount() - 1);
        AlertDialog d = dialog();
        ((EditText) d.findViewById(R.id.et_self)).setText(name);
        ok(d);
    }

    /** Long-presses the group's cell and lets it go over the zone. */
    private static void drag(ContactsGroup g, int pos, View zone) {
        GridView grid = g.contactsGroupGridView;
        View cell = grid.getChildAt(pos);
        // The long press is replayed in touch mode, the state a finger press leaves the window in.
        g.getWindow().getDecorView().getViewRootImpl().touchModeChanged(true);
        ShadowLooper.idleMainLooper();
        grid.getOnItemLongClickListener().onItemLongClick(grid, cell, pos, 0);
        View dl = g.findViewById(R.id.drag_layer);
        int[] at = new int[2];
        int[] layer = new int[2];
        zone.getLocationOnScreen(at);
        dl.getLocationOnScreen(layer);
        // This is the zone's centre in drag-layer coordinates. For a zone at (100, 400) sized
        // 80×40 over a layer at (0, 50): x = 140, y = 370. The halves use int division.
        float x = at[0] - layer[0] + zone.getWidth() / 2, y = at[1] - layer[1] + zone.getHeight() / 2;
        dl.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0));
        // The drop happens where the move ended, so the zone under that point takes the cell.
        dl.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void groupsAreCreatedRenamedAndDeletedByDragging() {
        Activity tab = AppHost.openTab(2);
        tab.findViewById(R.id.contact_group).performClick();
        ContactsGroup g = AppHost.next(ContactsGroup.class);
        assertEquals("全部 +新增+", names(g.contactsGroupGridView));
        // In order: an empty name, an 11-character name, and a repeated name are each refused with
        // their own toast. Only the first "同事" is kept.
        newGroup(g, "");
        assertEquals(g.getString(R.string.group_notnull), ShadowToast.getTextOfLatestToast());
        newGroup(g, "一二三四五六七八九十一");
        assertEquals(g.getString(R.string.group_title), ShadowToast.getTextOfLatestToast());
        newGroup(g, "同事");
        newGroup(g, "同事");
        assertEquals(g.getString(R.string.groupisexist), ShadowToast.getTextOfLatestToast());
        newGroup(g, "家人");
        assertEquals("全部 同事 家人 +新增+", names(g.contactsGroupGridView));

        drag(g, 1, g.findViewById(R.id.edit_zone));
        AlertDialog d = dialog();
        ((EditText) d.findViewById(R.id.et_self)).setText("朋友");
        ok(d);
        assertEquals("全部 朋友 家人 +新增+", names(g.contactsGroupGridView));
        assertTrue(g.groups.containsKey("朋友")); // the name a move or copy looks up
        drag(g, 2, g.findViewById(R.id.delete_zone));
        ok(dialog());
        assertEquals("全部 朋友 +新增+", names(g.contactsGroupGridView));
        // Only rows with deleted=0 count, so a group that is merely flagged as deleted is also
        // gone here.
        assertEquals("朋友;", column(cr, "content://com.android.contacts/groups", "title", "deleted=0"));
    }

    /** Checks the picker's rows for the names and confirms. */
    static void pick(final ChoiceContactsActivity p, String... names) throws Exception {
        // List position i + 1 holds entry i. Every entry whose name matches is checked, duplicates
        // included.
        until(() -> p.adapter != null);
        for (int i = 0; i < p.allChoiceContactsList.size(); i++) {
            if (Arrays.asList(names).contains(p.allChoiceContactsList.get(i).getDisplay_name())) {
                row(p.listView, i + 1);
            }
        }
        p.findViewById(R.id.confirm_choice).performClick();
    }

    private void batch(ContactsGroup g, String item) {
        g.findViewById(R.id.btn_group).performClick();
        item(dialog(), item);
    }

    private String members(long group) {
        return column(cr, DATA, "display_name",
                "mimetype='vnd.android.cursor.item/group_membership' AND data1=" + group);
    }

    @Test
    public void membersAreAddedThroughThePickerAndHandledInBatch() throws Exception {
        Activity settings = AppHost.openTab(4);
        contact(cr, "张三", "13800000001");
        contact(cr, "李四", "13800000002", "13800000003");
        long wang = contact(cr, "王五", "13800000004");
        added();
        settings.findViewById(R.id.set_rl_group).performClick();
        ContactsGroup g = AppHost.next(ContactsGroup.class);
        newGroup(g, "同事");
        newGroup(g, "家人");
        row(g.contactsGroupGridView, 1);
        row(g.contactsGroupGridView, 3);
        item(dialog(), "添加联系人到群组");
        pick(AppHost.next(ChoiceContactsActivity.class), "李四", "王五");
        // The picker's result is delivered to the group screen by hand.
        g.onActivityResult(110, Activity.RESULT_OK, null);
        assertEquals(2, g.groupsList.size());
        assertEquals("李四;王五;", members(1));

        // With the list ordered 李四, 王五, position 1 checks only 王五. That is why only his raw
        // contact gets the ringtone.
        row(g.lv_contacts, 1);
        batch(g, "批量设置铃声");
        Intent picker = shadowOf(g).getNextStartedActivity();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        g.onActivityResult(3024, Activity.RESULT_OK, new Intent().putExtra(
                RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri.parse("content://media/internal/audio/media/7")));
        // The ringtone is written in the background, so the test waits for any row to carry one.
        until(() -> !column(cr, RAW, "custom_ringtone", "custom_ringtone IS NOT NULL").isEmpty());
        assertEquals("content://media/internal/audio/media/7;", column(cr, RAW, "custom_ringtone", "_id=" + wang));
        row(g.lv_contacts, 0);
        batch(g, "发送短信");
        // Every number of every checked member is sent, joined by ';' with no trailing separator.
        // 李四 contributes two.
        assertEquals("13800000002;13800000003;13800000004",
                shadowOf(g).getNextStartedActivity().getStringExtra("recipients"));
        batch(g, "复制到sim卡中");
        // Without a SIM serial the copy is refused. Once a serial is set, the same action
        // succeeds.
        toast("sim卡存入错误!");
        shadowOf(g.getSystemService(android.telephony.TelephonyManager.class)).setSimSerialNumber("8986");
        batch(g, "复制到sim卡中");
        toast("导入成功");
        // The SIM gets one entry per phone number, so 李四 appears twice.
        assertEquals("李四;李四;王五;", column(cr, "content://icc/adn", "name", null));
        row(g.lv_contacts, 0); // unchecks 李四
        batch(g, "移动到其他分组");
        item(dialog(), "家人");
        toast("操作成功!");
        assertEquals("李四;", members(1));
        assertEquals("王五;", members(2));
        // This checks 李四 again so that the remove empties the first group.
        row(g.lv_contacts, 0);
        batch(g, "移出分组");
        toast("成功移除");
        assertEquals("", members(1));
    }

    @Test
    public void duplicatesAreMergedInTheEditorAndCleanedUpInOneKey() throws Exception {
        Activity settings = AppHost.openTab(4);
        contact(cr, "张三", "13800000001");
        // There are two identical 张三 entries, plus two 李四 entries with different numbers. One 李四
        // carries a sex row that selects the female photo.
        contact(cr, "张三", "13800000001");
        contact(cr, "李四", "13800000002");
        ContentValues sex = new ContentValues();
        sex.put(Data.RAW_CONTACT_ID, contact(cr, "李四", "13800000003"));
        sex.put(Data.MIMETYPE, "vnd.nine.cursor.item/sex");
        sex.put("data1", "女");
        cr.insert(Data.CONTENT_URI, sex);
        added();
        settings.findViewById(R.id.set_rl_help).performClick();
        AppHost.next(SettingIntelligenceHelp.class).findViewById(R.id.intelhelp_meger_layout).performClick();
        ok(dialog());
        MergerContactList m = AppHost.next(MergerContactList.class);
        final android.view.ViewGroup rows = (android.view.ViewGroup) m.findViewById(R.id.ll_root);
        until(() -> rows.getChildCount() > 0);
        assertEquals(4, rows.getChildCount());
        assertEquals(R.drawable.info_wowen, shadowOf(((android.widget.ImageView) rows.getChildAt(3).findViewById(R.id.iv_photo))
                .getDrawable()).getCreatedFromResId());
        rows.getChildAt(3).findViewById(R.id.iv_function).performClick();
        final EditContactsActivity editor = AppHost.next(EditContactsActivity.class);
        // Saving is called directly instead of through the editor's button.
        editor.insertOrUpdate();
        until(() -> shadowOf(editor).getResultCode() == Activity.RESULT_OK);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        String phones = "content://com.android.contacts/data/phones";
        assertEquals("13800000001;13800000001;13800000002;13800000003;", column(cr, phones, "data1", null));
        assertEquals("张三;张三;李四;李四;", column(cr, phones, "display_name", null));
        // The list is reloaded by hand after the editor returns. Two rows remain.
        m.onActivityResult(110, Activity.RESULT_OK, null);
        until(() -> rows.getChildCount() > 0);
        assertEquals(2, rows.getChildCount());
        m.findViewById(R.id.ll_merge_key_restore).performClick();
        until(() -> rows.getChildCount() == 0);
        // The toast must match exactly, including the leading spaces and the line break.
        assertTrue(ShadowToast.showedToast("     一键去重完成\n   共清理了2个资料相同的重复联系人。资料相似的联系人请通过合并预览进行合并"));
        assertEquals("张三;李四;", column(cr, "content://com.android.contacts/contacts", "display_name", null));
        assertEquals(0, rows.getChildCount());
    }

    /** Opens the picker as the caller of come_from MODE does and waits for its list. */
    private static ChoiceContactsActivity picker(Activity caller, int mode, Intent extras) throws Exception {
        caller.startActivityForResult(extras.setClass(caller, ChoiceContactsActivity.class).putExtra("come_from", mode), 1);
        final ChoiceContactsActivity p = AppHost.next(ChoiceContactsActivity.class);
        until(() -> p.adapter != null);
        return p;
    }

    private static String names(ChoiceContactsActivity p) {
        java.util.List<String> out = new ArrayList<String>();
        for (com.talbenia.contact.model.NewContactsBean b : p.allChoiceContactsList) {
            out.add(b.getDisplay_name());
        }
        return out.toString();
    }

    private static Intent result(Activity a) {
        return shadowOf(a).getResultIntent();
    }

    @Test
    public void thePickerReturnsWhatEachCallerReads() throws Exception {
        Activity tab = AppHost.openTab(2);
        contact(cr, "张三", "13800000001");
        contact(cr, "李四", "13800000002", "13800000003");
        long wang = contact(cr, "王五", "13800000004");
        long group = ContactUtil.addGroup("同事", tab);
        ContentValues v = new ContentValues();
        v.put(Data.RAW_CONTACT_ID, wang);
        v.put(Data.MIMETYPE, "vnd.android.cursor.item/group_membership");
        v.put("data1", group);
        cr.insert(Data.CONTENT_URI, v);
        added();
        ArrayList<String> black = new ArrayList<String>(Arrays.asList("13800000001", "13800000003"));
        // 张三's only number is blacklisted, so he is hidden. 李四 stays because his first number is
        // not blacklisted, and that number is returned.
        ChoiceContactsActivity p = picker(tab, 2, new Intent().putStringArrayListExtra("blacknumber", black));
        assertEquals("[李四, 王五]", names(p));
        row(p.listView, 1);
        assertEquals("13800000002", result(p).getStringExtra("number"));
        assertEquals("李四", result(p).getStringExtra("name"));

        p = picker(tab, 0, new Intent().putExtra("quick_number", 5));
        row(p.listView, 1);
        // A contact with two numbers asks which one to use. The quick_number extra is echoed back
        // unchanged.
        item(dialog(), "13800000003");
        assertEquals(5, result(p).getIntExtra("quick_number", 0));
        assertEquals("13800000003", result(p).getStringExtra("number"));

        p = picker(tab, 7, new Intent());
        // Mode 7 lists groups first and one row per number, so 李四 appears twice. Row 1 is the
        // group, which yields its members' numbers.
        assertEquals("[同事, 李四, 李四, 王五, 张三]", names(p));
        row(p.listView, 1);
        p.findViewById(R.id.confirm_choice).performClick();
        assertEquals("[13800000004]", result(p).getStringArrayListExtra("recipientsList").toString());

        // q is final so the wait below can read it. p keeps being used for the steps after.
        final ChoiceContactsActivity q = picker(tab, 7, new Intent());
        p = q;
        p.et_search.setText("zs");
        until(() -> q.search_result_lists != null);
        assertEquals(View.VISIBLE, p.lv_search_result.getVisibility());
        // While searching, clicks go to the result list, not the main list.
        row(p.lv_search_result, 1);
        p.findViewById(R.id.confirm_choice).performClick();
        assertEquals("[13800000001]", result(p).getStringArrayListExtra("recipientsList").toString());

        p = picker(tab, 4, new Intent().putStringArrayListExtra("aboutList", new ArrayList<String>()));
        row(p.listView, 2);
        assertEquals("[" + wang + "]", result(p).getStringArrayListExtra("idList").toString());

        p = picker(tab, 1, new Intent().putExtra("phone2", "10086"));
        row(p.listView, 3);
        Intent edit = shadowOf(p).getNextStartedActivity();
        assertEquals("张三", edit.getStringExtra("name"));
        assertEquals("10086", edit.getStringExtra("contacts_phone"));

        p = picker(tab, 8, new Intent());
        pick(p, "张三");
        // Mode 8 returns "name:number" pairs.
        assertEquals("[张三:13800000001]", result(p).getStringArrayListExtra("recipientsList").toString());

        p = picker(tab, 6, new Intent());
        pick(p, "李四");
        assertEquals("13800000002;13800000003", shadowOf(p).getNextStartedActivity().getStringExtra("recipients"));
    }

    @Test
    public void aFavouriteIsAddedThroughThePickerFromTheLifeNumberTab() throws Exception {
        contact(cr, "张三", "13800000001");
        LifeNumberActivity life = (LifeNumberActivity) AppHost.openTab(1);
        long li = contact(cr, "李四", "13800000002");
        added();
        android.widget.ExpandableListView lv = (android.widget.ExpandableListView) life.findViewById(R.id.listview);
        lv.expandGroup(0);
        int add = life.nodes.get(0).getChilds().size();
        lv.performItemClick(null, add, 0);
        ChoiceContactsActivity p = AppHost.next(ChoiceContactsActivity.class);
        pick(p, "李四");
        // The picker stars the contact in the store before its result reaches the tab.
        assertEquals("1;", column(cr, RAW, "starred", "_id=" + li));
        life.onActivityResult(1002, shadowOf(p).getResultCode(), result(p));
        assertEquals("李四", life.nodes.get(0).getChilds().get(0).getName());
    }
}
