package com.talbenia.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.talbenia.contact.util.ContactUtil;
import com.talbenia.contact.util.GlobalProperties;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ContactsTabTest {
    private ContactsListActivity list;

    @Before
    public void open() throws Exception {
        // Static fields outlive each test's application, so the cached contact list is emptied and
        // a reread is forced before the tab opens; otherwise rows from an earlier test would show.
        GlobalProperties.contactsAll.clear();
        GlobalProperties.isUpdate = true;
        list = (ContactsListActivity) AppHost.openTab(2);
        settle();
    }

    /** Leaves the app and comes back to it, as the user does after changing contacts elsewhere. */
    private void comeBack() throws Exception {
        // Posts still pending from earlier steps run before the app leaves, so they cannot land
        // after the reread that coming back starts.
        ShadowLooper.idleMainLooper();
        AppHost.comeBack();
        settle();
    }

    /** Lets the contacts reader thread and the main looper finish. */
    private void settle() throws Exception {
        // A null reader thread, or one no longer alive, means the contacts read has finished; only
        // then does idling the looper deliver its results.
        Thread t = ((GlobalProperties) list.getApplication()).readThread;
        AppHost.await(() -> t == null || !t.isAlive());
        ShadowLooper.idleMainLooper();
    }

    /** What each row of the list shows, one row a line, through the list's own adapter (FROM skips headers). */
    private static String rows(ListView lv, Adapter adapter, int from) {
        StringBuilder out = new StringBuilder();
        // Each row's texts are joined on one line, giving "name number" for a contact, the letter
        // for a header and an empty line for the filler row.
        for (int i = from; i < adapter.getCount(); i++) {
            out.append(AppHost.texts(adapter.getView(i, null, lv)).replace('\n', ' ').trim()).append('\n');
        }
        return out.toString();
    }

    private String rows() {
        // Starts at 1 so that the list's first item is left out.
        return rows(list.contactsList, list.contactsList.getAdapter(), 1);
    }

    private void menu(int order) throws Exception {
        RoboMenu menu = new RoboMenu(list);
        // The menu is prepared first because the items exist only after preparing.
        list.onPrepareOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getOrder() == order) {
                list.onMenuItemSelected(0, menu.getItem(i));
            }
        }
        // A menu choice can start a reread of the contacts, so the test waits for it.
        settle();
    }

    @Test
    public void listSortsWithLetterHeadersJumpsByLetterAndFollowsTheMenu() throws Exception {
        contact("张三", "13800000001");
        contact("李四", "13800000002");
        contact("安妮");
        // Adds 12 names, Boba to Bobl, with numbers 550 to 5511. With the three added above that
        // makes 15 contacts, which is what the search hint counts.
        for (int i = 0; i < 12; i++) {
            contact("Bob" + (char) ('a' + i), "55" + i);
        }
        comeBack();
        String rows = rows();
        // The contact with no number is missing until the menu below shows all contacts. The list
        // ends with an empty line, which is the filler row after the last contact.
        assertTrue(rows, rows.startsWith("B\nBoba 550\nBobb 551\n"));
        assertTrue(rows, rows.endsWith("Bobl 5511\nL\n李四 13800000002\nZ\n张三 13800000001\n\n"));
        assertEquals("共有15个联系人", list.et_search.getHint().toString());

        SortView strip = list.sortView;
        // Slot 0 holds the search icon and A holds slot 1, so L holds slot 12; 12.5 gaps is the
        // middle of that slot.
        float y = strip.gap * 12.5f; // the slot of "L", below the search icon's slot
        strip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        ShadowLooper.idleMainLooper();
        assertEquals("L", list.mDialogText.getText().toString());
        // The jump puts the L header at the top of the list.
        assertEquals(list.sort_map.get("L").intValue(), list.contactsList.getFirstVisiblePosition());
        strip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, y, 0));

        // Items are found by their order, not their id.
        menu(4); // all contacts, also those without a number
        // In "knetsetting", show_phone "0" means contacts without a number are listed too.
        assertEquals("0", list.getSharedPreferences("knetsetting", 0).getString("show_phone", null));
        assertTrue(rows(), rows().startsWith("A\n安妮\nB\n"));
        menu(2); // hide the head pictures
        // Position 0 is skipped and position 1 is the A header, so position 2 is the first contact
        // row.
        View row = list.contactsList.getAdapter().getView(2, null, list.contactsList);
        assertEquals(View.GONE, row.findViewById(R.id.iv_head).getVisibility());
    }

    /** Types into the list's search box as the user does and waits for the search to answer. */
    private String search(String text) throws Exception {
        list.et_search.setText(text);
        // The search runs off the main thread. The wait lasts until no task is running and none is
        // queued, so the rows shown belong to the last text typed.
        AppHost.await(() -> ReflectionHelpers.getField(list, "mMatchTask") == null
                && !ReflectionHelpers.<Boolean>getField(list, "matchQueued"));
        // The search list has no headers, so it is read from position 0.
        return list.searchNoResultlayout.getVisibility() == View.VISIBLE ? "none"
                : rows(list.searchListview, list.searchAdapter, 0);
    }

    @Test
    public void searchMatchesPinyinDigitsEmailAndOrganisationAndFollowsChanges() throws Exception {
        long zhang = contact("张三", "13800000001");
        data(zhang, "vnd.android.cursor.item/organization", "腾讯", "经理");
        long li = contact("李四", "13911112222");
        data(li, "vnd.android.cursor.item/email_v2", "lisi@mail.example");
        comeBack();
        // "zs" matches the pinyin initials and "zhangsan" the full pinyin. Later searches match
        // the middle of a number, the start of an email, and the initials of the organisation and
        // of the title.
        assertEquals("张三 13800000001\n", search("zs"));
        Spanned name = (Spanned) ((TextView) list.searchAdapter.getView(0, null, list.searchListview)
                .findViewById(R.id.name_text)).getText();
        // Only the matched first character of the name carries a colour span.
        assertEquals(1, name.getSpans(0, 1, ForegroundColorSpan.class).length); // 张 highlighted
        assertEquals("张三 13800000001\n", search("zhangsan"));
        assertTrue(search("1111").startsWith("李四 "));
        assertTrue(search("lisi@").startsWith("李四 "));
        assertTrue(search("tx").startsWith("张三 "));
        assertTrue(search("jl").startsWith("张三 "));
        assertEquals("none", search("wangwu"));
        // Clearing the second search field, not et_search, is what brings the full list back.
        list.et_search_result.setText(""); // clearing the search box brings the list back
        assertEquals(View.VISIBLE, list.contactsList.getVisibility());
        assertEquals(View.GONE, list.searchNoResultlayout.getVisibility());
        assertEquals("共有2个联系人", list.et_search.getHint().toString());

        // The name row is renamed in the provider. After coming back, the new pinyin must match
        // and the old one must not, so the search data is rebuilt on return.
        ContentValues rename = new ContentValues();
        rename.put("data1", "王五");
        list.getContentResolver().update(Data.CONTENT_URI, rename, "raw_contact_id = ? AND mimetype = ?",
                new String[] { String.valueOf(zhang), "vnd.android.cursor.item/name" });
        comeBack();
        assertEquals("王五 13800000001\n", search("wangwu"));
        assertEquals("none", search("zhangsan"));
    }

    @Test
    public void aRowOpensItsDetailsWithCallSmsAndEdit() throws Exception {
        long li = contact("李四", "13911112222");
        data(li, "vnd.android.cursor.item/email_v2", "lisi@mail.example");
        data(li, "vnd.android.cursor.item/note", "老同学");
        comeBack();
        ContactsInfoActivity info = details("L");
        String shown = AppHost.texts(info.getWindow().getDecorView());
        assertTrue(shown, shown.contains("李四") && shown.contains("13911112222") && shown.contains("lisi@mail.example")
                && shown.contains("老同学"));
        info.ll_phone.getChildAt(0).findViewById(R.id.ll_infomation).performClick();
        assertEquals("tel:13911112222", started().getDataString());
        info.ll_phone.getChildAt(0).findViewById(R.id.iv_function).performClick();
        assertEquals("smsto:13911112222", started().getDataString());
        info.iv_edit.performClick();
        assertEquals(String.valueOf(li), AppHost.next(EditContactsActivity.class).getIntent().getStringExtra("id"));
        // the filler row below the last contact is not a row that a tap or long press can pick
        ListView lv = list.contactsList;
        // The last adapter item is the filler row, which is disabled.
        assertFalse(lv.getAdapter().isEnabled(lv.getAdapter().getCount() - 1));
    }

    @Test
    public void longPressDeletesAfterConfirming() throws Exception {
        long li = contact("李四", "13911112222");
        contact("张三", "13800000001");
        comeBack();
        assertEquals("李四 13911112222\n", search("ls"));
        list.et_search_result.setText("");
        ListView lv = list.contactsList;
        // sort_map gives the header's position, and the contact under it is one further down.
        int row = list.sort_map.get("L") + 1;
        // getChildAt counts only the rows on screen, so the first visible position is subtracted.
        lv.showContextMenuForChild(lv.getChildAt(row - lv.getFirstVisiblePosition()));
        clickItem((AlertDialog) ShadowAlertDialog.getLatestDialog(), "删除联系人");
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(Shadows.shadowOf(confirm).getMessage().toString().contains("李四"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Deleting marks the raw contact with deleted = 1, and the test looks for that flag.
        assertEquals(1, list.getContentResolver().query(RawContacts.CONTENT_URI, null, "_id = ? AND deleted = 1",
                new String[] { String.valueOf(li) }, null).getCount());
        assertEquals("Z\n张三 13800000001\n\n", rows());
        assertEquals("共有1个联系人", list.et_search.getHint().toString());
        assertEquals("none", search("ls"));
    }

    /** Adds a row through the editor's "add property" list and types the value into it. */
    private static View addRow(EditContactsActivity ed, String kind, String value) {
        ed.btn_add_item.performClick();
        clickItem((AlertDialog) ShadowAlertDialog.getLatestDialog(), kind);
        // Text rows take the first empty field, so every earlier text row must already hold a
        // value. Rows without a field, such as dates, are matched by their label instead. Returns
        // null when nothing matches.
        for (int i = 0; i < ed.ll_add_root.getChildCount(); i++) {
            View row = ed.ll_add_root.getChildAt(i);
            TextView label = (TextView) row.findViewById(R.id.btn_item);
            EditText field = (EditText) row.findViewById(R.id.et_item_value);
            if (field != null && field.length() == 0 && value != null) {
                field.setText(value);
                return row;
            }
            if (field == null && label.getText().toString().startsWith(kind) && value == null) {
                return row;
            }
        }
        return null;
    }

    private static void pickDate(View row) {
        View value = row.findViewById(R.id.btn_item_value);
        (value.isClickable() ? value : row.findViewById(R.id.ll_other)).performClick(); // where a tap on the value lands
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so 4 is May.
        picker.updateDate(1990, 4, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Saves the editor and waits for the save thread to finish it. */
    private static void save(EditContactsActivity ed) throws Exception {
        // The toast is cleared first so that an older toast cannot end the wait at once.
        ShadowToast.reset();
        ed.iv_save.performClick();
        // Either the editor finishes after a save or a toast reports a rejected field.
        AppHost.await(() -> ed.isFinishing() || ShadowToast.getLatestToast() != null);
    }

    private Map<String, String> dataOf(long id) {
        Map<String, String> rows = new TreeMap<String, String>();
        Cursor c = list.getContentResolver().query(Data.CONTENT_URI, new String[] { "mimetype", "data1", "data4" },
                "raw_contact_id = ?", new String[] { String.valueOf(id) }, null);
        while (c.moveToNext()) {
            // The key is the mimetype after its last '/', e.g. "phone_v2". Rows of the same kind
            // are joined with "|", and a non-empty data4 is added after "/". TreeMap keeps the
            // keys sorted, so toString is stable.
            String kind = c.getString(0).substring(c.getString(0).lastIndexOf('/') + 1);
            rows.put(kind, (rows.containsKey(kind) ? rows.get(kind) + "|" : "") + c.getString(1)
                    + (TextUtils.isEmpty(c.getString(2)) ? "" : "/" + c.getString(2)));
        }
        c.close();
        return rows;
    }

    @Test
    public void addAContactWithItsFieldsThenEditItFromItsDetails() throws Exception {
        long friend = contact("李四", "13911112222");
        ContentValues group = new ContentValues();
        group.put("title", "同事");
        list.getContentResolver().insert(Groups.CONTENT_URI, group);
        comeBack();
        list.btn_add.performClick();
        EditContactsActivity ed = AppHost.next(EditContactsActivity.class);
        ed.et_name.setText("王芳");
        ed.btn_girl.performClick();
        ((EditText) ed.ll_add_root.getChildAt(0).findViewById(R.id.et_item_value)).setText("13700001111");
        View day = addRow(ed, "纪念日", null);
        // The phone's label chooser is opened and then dismissed without a choice; the phone must
        // still be saved as typed.
        ed.ll_add_root.getChildAt(0).findViewById(R.id.btn_item).performClick(); // the phone's label
        ShadowDialog.getLatestDialog().dismiss();
        pickDate(day);
        EditText mail = (EditText) addRow(ed, "Email", "wangfang@").findViewById(R.id.et_item_value);
        save(ed);
        // The incomplete email is rejected and nothing is written, so only the earlier contact
        // exists.
        assertEquals("邮箱地址不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(ed.isFinishing());
        assertEquals(1, list.getContentResolver().query(RawContacts.CONTENT_URI, null, null, null, null).getCount());
        mail.setText("wangfang@mail.example");
        addRow(ed, "地址", "北京路1号");
        addRow(ed, "昵称", "芳芳");
        ((EditText) addRow(ed, "单位", "腾讯").findViewById(R.id.et_trade)).setText("经理");
        pickDate(addRow(ed, "生日", null));
        row(ed, "description").<EditText>findViewById(R.id.et_item_value).setText("老乡");
        row(ed, "group").findViewById(R.id.ll_other).performClick();
        AlertDialog groups = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Picks the first group. The group inserted above is saved below as group_membership=1.
        groups.getListView().performItemClick(null, 0, 0);
        groups.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        row(ed, "ring").findViewById(R.id.ll_other).performClick();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, started().getAction());
        Uri ring = Uri.parse("content://media/internal/audio/media/7");
        ed.onActivityResult(3024, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, ring));
        addRow(ed, "相关联系人", null);
        assertEquals(ChoiceContactsActivity.class.getName(), started().getComponent().getClassName());
        ed.onActivityResult(EditContactsActivity.ADD_ABOUT, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("idList", new ArrayList<String>(Arrays.asList(String.valueOf(friend))))
                .putStringArrayListExtra("nameList", new ArrayList<String>(Arrays.asList("李四"))));
        row(ed, "about_contact").<EditText>findViewById(R.id.et_item_value).setText("同学");
        save(ed);
        assertTrue(ed.isFinishing());
        // The new contact is the only raw contact besides the one added at the start.
        Cursor c = list.getContentResolver().query(RawContacts.CONTENT_URI, new String[] { "_id", "custom_ringtone" },
                "_id <> ?", new String[] { String.valueOf(friend) }, null);
        c.moveToFirst();
        long id = c.getLong(0);
        assertEquals(ring.toString(), c.getString(1));
        c.close();
        Map<String, String> saved = dataOf(id);
        // The two date rows, anniversary and birthday, are only counted and then removed, so the
        // rest can be compared as one string.
        assertEquals(2, saved.remove("contact_event").split("\\|").length);
        // The relation stores the typed text together with the chosen contact's id. "sex=女" comes
        // from btn_girl.
        assertEquals("{email_v2=wangfang@mail.example, group_membership=1, name=王芳, nickname=芳芳, note=老乡,"
                + " organization=腾讯/经理, phone_v2=13700001111, postal-address_v2=北京路1号, relation=同学/" + friend
                + ", sex=女}", saved.toString());
        comeBack();
        assertTrue(rows(), rows().contains("王芳 13700001111\n"));

        ContactsInfoActivity info = details("W");
        info.iv_edit.performClick();
        Intent edit = started();
        // The edit intent is started by hand so that the editor's result can be passed back to the
        // details screen below.
        ed = Robolectric.buildActivity(EditContactsActivity.class, edit).setup().get();
        assertEquals("王芳", ed.et_name.getText().toString());
        ed.et_name.setText("王小芳");
        save(ed);
        Shadows.shadowOf(info).receiveResult(edit, Shadows.shadowOf(ed).getResultCode(), Shadows.shadowOf(ed).getResultIntent());
        assertTrue(AppHost.texts(info.getWindow().getDecorView()).contains("王小芳"));
        assertEquals("王小芳", dataOf(id).get("name"));
        comeBack();
        assertTrue(rows(), rows().contains("王小芳 13700001111\n"));
    }

    /** Taps the first contact under the letter and follows to its details. */
    private ContactsInfoActivity details(String letter) {
        ListView lv = list.contactsList;
        int at = list.sort_map.get(letter) + 1;
        lv.performItemClick(lv.getAdapter().getView(at, null, lv), at, 0);
        return AppHost.next(ContactsInfoActivity.class);
    }

    /** The head picture of the contact's row on the screen. */
    private ImageView head(String letter) {
        ListView lv = list.contactsList;
        // Valid only while the row is on screen, since child indexes count visible rows.
        return (ImageView) lv.getChildAt(list.sort_map.get(letter) + 1 - lv.getFirstVisiblePosition()).findViewById(R.id.iv_head);
    }

    private static void badge(int item) {
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) popup.getContentView().findViewById(R.id.tracks)).getChildAt(item).performClick();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void headPictureOffersCallAndSmsAndShowsAPhotoFromTheEditor() throws Exception {
        contact("李四", "13911112222", "010-66668888");
        contact("张三", "13800000001");
        comeBack();
        head("L").performClick();
        badge(0);
        // The contact has two numbers, so a chooser comes up before the call.
        clickItem((AlertDialog) ShadowAlertDialog.getLatestDialog(), "010-66668888"); // a chooser for two numbers
        assertEquals("tel:010-66668888", started().getDataString());
        head("Z").performClick();
        badge(1);
        assertEquals("smsto:13800000001", started().getDataString());

        list.btn_add.performClick();
        EditContactsActivity ed = AppHost.next(EditContactsActivity.class);
        ed.et_name.setText("王芳");
        ((EditText) ed.ll_add_root.getChildAt(0).findViewById(R.id.et_item_value)).setText("13700001111");
        ed.tv_center_head.performClick();
        clickItem((AlertDialog) ShadowAlertDialog.getLatestDialog(), "从相册选择");
        assertEquals(Intent.ACTION_GET_CONTENT, started().getAction());
        // A solid red 40×40 picture; the pixel at (20, 20) is its centre.
        Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        ed.onActivityResult(EditContactsActivity.PHOTO_PICKED_WITH_DATA, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        save(ed);
        comeBack();
        // The list loads photos on its own threads, so the test waits.
        AppHost.await(() -> head("W").getDrawable() instanceof BitmapDrawable // the list loads the photos on its own threads
                && ((BitmapDrawable) head("W").getDrawable()).getBitmap().getPixel(20, 20) == Color.RED);
        assertEquals(Color.RED, ((BitmapDrawable) head("W").getDrawable()).getBitmap().getPixel(20, 20));
    }

    @Test
    public void aNewSimOffersToImportItsContacts() throws Exception {
        ShadowTelephonyManager phone = Shadows.shadowOf(list.getSystemService(TelephonyManager.class));
        // Without this permission the SIM serial cannot be read.
        phone.setReadPhoneStatePermission(true);
        ContactUtil.addSimContact(list, "赵六", "13600006666");
        phone.setSimSerialNumber("89860001");
        comeBack();
        AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("是否将sim卡联系人导入到手机?", Shadows.shadowOf(offer).getMessage().toString());
        // The serial is stored before the user answers the offer.
        assertEquals("89860001", list.getSharedPreferences("phoneSerial", 0).getString("serial", null));
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.await(() -> rows().contains("赵六"));
        assertEquals("Z\n赵六 13600006666\n\n", rows());

        ContactUtil.deleteSimContact(list, "赵六", "13600006666");
        phone.setSimSerialNumber("89860002");
        comeBack();
        offer = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("sim卡中没有联系人", ShadowToast.getTextOfLatestToast());
        comeBack();
        // The latest dialog is still the old one, so the same card was not offered again.
        assertEquals(offer, ShadowAlertDialog.getLatestDialog()); // the same card is not offered twice
    }

    private static View row(EditContactsActivity ed, String kind) {
        for (int i = 0; i < ed.ll_add_root.getChildCount(); i++) {
            View row = ed.ll_add_root.getChildAt(i);
            // Rows are matched by the label's content description, not by its shown text.
            if (kind.equals(String.valueOf(row.findViewById(R.id.btn_item).getContentDescription()))) {
                return row;
            }
        }
        throw new AssertionError("no row " + kind);
    }

    private static void clickItem(AlertDialog dialog, String text) {
        ListView items = dialog.getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            Object item = items.getAdapter().getItem(i);
            // Items are MenuItems in a context menu and plain strings in other dialogs.
            if (text.equals(String.valueOf(item instanceof MenuItem ? ((MenuItem) item).getTitle() : item))) {
                items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
                return;
            }
        }
        throw new AssertionError("no item " + text);
    }

    private static Intent started() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static long contact(String name, String... phones) {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        long id = ContentUris.parseId(cr.insert(RawContacts.CONTENT_URI, new ContentValues()));
        data(id, "vnd.android.cursor.item/name", name);
        for (String p : phones) {
            data(id, "vnd.android.cursor.item/phone_v2", p);
        }
        return id;
    }

    static void data(long id, String mime, String data1, String... more) {
        ContentValues v = new ContentValues();
        v.put(Data.RAW_CONTACT_ID, id);
        v.put(Data.MIMETYPE, mime);
        v.put("data1", data1);
        // Every row is given data2 "2".
        v.put("data2", "2");
        // Extra values start at data4, so data3 stays unset. For example, data(id, org, "A", "B")
        // writes data1=A and data4=B.
        for (int i = 0; i < more.length; i++) {
            v.put("data" + (4 + i), more[i]);
        }
        RuntimeEnvironment.getApplication().getContentResolver().insert(Data.CONTENT_URI, v);
    }
}
