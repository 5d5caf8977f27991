package com.talbenia.contact;

import static com.talbenia.contact.GroupsTest.column;
import static com.talbenia.contact.GroupsTest.dialog;
import static com.talbenia.contact.GroupsTest.ok;
import static com.talbenia.contact.GroupsTest.toast;
import static com.talbenia.contact.GroupsTest.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Drives the SIM contact screens from the contact-list tab. Each test seeds three SIM rows and
 * opens the screen through the menu, so all of them start from the same three names.
 */
@RunWith(RobolectricTestRunner.class)
public class SimContactsTest {
    private final ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();

    /** Picks the menu item with the title, as the phone's menu key does. */
    static void menu(Activity a, int res, String title) {
        RoboMenu m = new RoboMenu(a);
        if (res != 0) {
            a.getMenuInflater().inflate(res, m);
        }
        a.onPrepareOptionsMenu(m);
        for (int i = 0; i < m.size(); i++) {
            MenuItem item = m.getItem(i);
            if (title.equals(String.valueOf(item.getTitle()))) {
                a.onMenuItemSelected(0, item);
                AppHost.settle();
                return;
            }
        }
        throw new AssertionError(title + " not in menu");
    }

    private void sim(String name, String number) {
        ContentValues v = new ContentValues();
        v.put("tag", name);
        v.put("number", number);
        cr.insert(Uri.parse("content://icc/adn"), v);
    }

    private static void setSim(int state) {
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setSimState(state);
    }

    /**
     * Joins the names of the static contactList with single spaces, in the list's own order. An
     * empty list gives "".
     */
    private static String shown(SIMContactsActivity s) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < SIMContactsActivity.contactList.size(); i++) {
            out.append(SIMContactsActivity.contactList.get(i).getName()).append(' ');
        }
        return out.toString().trim();
    }

    private static void row(ListView list, int pos) {
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, 0);
        AppHost.settle();
    }

    private SIMContactsActivity open() throws Exception {
        Activity tab = AppHost.openTab(2);
        sim("张三", "10086");
        sim("李四", "10010");
        sim("李明", "10000");
        // The first attempt with the SIM absent must only toast "sim卡不可用". The screen opens on the
        // second attempt, once the state is READY.
        setSim(TelephonyManager.SIM_STATE_ABSENT);
        menu(tab, R.menu.contact_list_menu, "SIM卡联系人");
        assertEquals("sim卡不可用", ShadowToast.getTextOfLatestToast());
        setSim(TelephonyManager.SIM_STATE_READY);
        menu(tab, R.menu.contact_list_menu, "SIM卡联系人");
        final SIMContactsActivity s = AppHost.next(SIMContactsActivity.class);
        // The adapter is set only after the SIM rows are loaded, so waiting for it keeps the
        // assertions from seeing an empty list.
        until(() -> ReflectionHelpers.getField(s, "simAdapter") != null);
        return s;
    }

    private static void search(SIMContactsActivity s, String text) throws Exception {
        ((EditText) ReflectionHelpers.getField(s, "editText")).setText(text);
        until(() -> s.isSearch && ((ListView) ReflectionHelpers.getField(s, "searchListView")).getVisibility() == 0);
    }

    @Test
    public void oneIsShownEditedAndTheListReloads() throws Exception {
        final SIMContactsActivity s = open();
        // Names come back sorted by pinyin, while the list view is one position ahead of
        // contactList. 李明 is index 0 in contactList but row 1 in the list, so posMap gives L→1 and
        // Z→3, and row 3 is 张三.
        assertEquals("李明 李四 张三", shown(s));
        assertEquals(Integer.valueOf(1), s.posMap.get("L"));
        assertEquals(Integer.valueOf(3), s.posMap.get("Z"));
        row(s.listview, 3);
        SimContactsInfoActivity info = AppHost.next(SimContactsInfoActivity.class);
        assertEquals("张三", info.tv_user_name.getText().toString());
        info.edit_contacts_sim.performClick();
        info.name_edit_sim.setText("王五");
        info.done_sim.performClick();
        // The edited row keeps its place among the SIM rows in insertion order. Each name is
        // followed by ';'.
        assertEquals("王五;李四;李明;", column(cr, "content://icc/adn", "name", null));
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
        // The result and the resume are delivered by hand to the host activity, which is what
        // makes it reload.
        s.onActivityResult(SIMContactsActivity.SIMCONTACTS_TO_SIMINFO_REQUEST, Activity.RESULT_OK, null);
        s.onResume();
        until(() -> shown(s).contains("王五"));
        assertEquals("李明 李四 王五", shown(s));
    }

    @Test
    public void oneIsAdded() throws Exception {
        final SIMContactsActivity s = open();
        s.findViewById(R.id.create_btn_sim).performClick();
        NewSimCardContactsActivity add = AppHost.next(NewSimCardContactsActivity.class);
        add.name_edit_sim.setText("赵六");
        add.done_sim.performClick();
        // A save with a name but no number must not write a row.
        assertEquals("", column(cr, "content://icc/adn", "name", "name IS NULL"));
        add.phone_edit_sim.setText("13900000000");
        add.done_sim.performClick();
        assertEquals("13900000000;", column(cr, "content://icc/adn", "number", "name='赵六'"));
        s.onActivityResult(SIMContactsActivity.SIMCONTACTS_TO_NEWSIM_REQUEST, shadowOf(add).getResultCode(), null);
        s.onResume();
        until(() -> shown(s).contains("赵六"));
        // 赵六 sorts after 张三 (zhao after zhang).
        assertEquals("李明 李四 张三 赵六", shown(s));
    }

    @Test
    public void theSearchResultIsSelectedAndImported() throws Exception {
        final SIMContactsActivity s = open();
        menu(s, 0, "批量编辑");
        // The initials "zs" match only 张三, so select-all covers one contact and the import reports
        // 1.
        search(s, "zs");
        menu(s, 0, "全选");
        menu(s, 0, "取消全选");
        menu(s, 0, "全选");
        s.findViewById(R.id.import2phone_sim).performClick();
        ok(dialog());
        toast("1个联系人导入成功");
        assertEquals("张三;", column(cr, "content://com.android.contacts/raw_contacts", "display_name", null));
    }

    @Test
    public void theSelectionIsDeletedFromTheSim() throws Exception {
        final SIMContactsActivity s = open();
        menu(s, 0, "批量编辑");
        // Exiting batch mode must drop this selection. Otherwise 李四 would be deleted with the
        // others below.
        row(s.listview, 2); // left behind with the batch mode
        menu(s, 0, "退出批量编辑");
        menu(s, 0, "批量编辑");
        // Rows 1 and 3 are 李明 and 张三, which leaves only 李四. posMap is then rebuilt so that L→1.
        row(s.listview, 1);
        row(s.listview, 3);
        s.findViewById(R.id.delete_sim_contacts).performClick();
        ok(dialog());
        until(() -> shown(s).equals("李四"));
        assertEquals("李四;", column(cr, "content://icc/adn", "name", null));
        assertEquals("李四", shown(s));
        assertEquals(Integer.valueOf(1), s.posMap.get("L"));
    }
}
