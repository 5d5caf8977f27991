package com.talbenia.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import com.talbenia.contact.model.ContactsBackHistory;
import com.talbenia.contact.util.BackUpUtil;
import com.talbenia.contact.util.ContactUtil;
import com.talbenia.contacts.model.ContactsBackBean;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BackupTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void backUpFromTheContactsMenuRefusesABadEmailThenKeepsTheContactsOnTheServer() throws Exception {
        ContactsListActivity contacts = (ContactsListActivity) AppHost.openTab(2);
        login("tok");
        addContact("张三", "13800000001", "http://zs.example");
        addContact("李四", "13800000002", null);
        RoboMenu menu = new RoboMenu(contacts);
        contacts.onPrepareOptionsMenu(menu);
        MenuItem item = null;
        for (int i = 0; i < menu.size(); i++) {
            item = "备份与恢复".equals(String.valueOf(menu.getItem(i).getTitle())) ? menu.getItem(i) : item;
        }
        contacts.onMenuItemSelected(0, item);
        BackUpAndRevertActivity backup = AppHost.next(BackUpAndRevertActivity.class);
        backup.findViewById(R.id.back_img).performClick();
        AlertDialog named = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) named.findViewById(R.id.email_edit)).setText("me@");
        named.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("邮箱地址不正确", ShadowToast.getTextOfLatestToast());
        assertEquals(0, BackUpUtil.getBackHisList(backup, "tok").size());

        backup.findViewById(R.id.back_img).performClick();
        named = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) named.findViewById(R.id.backup_name)).setText("周末备份");
        ((EditText) named.findViewById(R.id.email_edit)).setText("me@mail.example");
        ShadowLooper.idleMainLooper();
        named.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.shadowMainLooper().runOneTask(); // the click: the worker starts, the progress dialog is queued
        for (long end = System.currentTimeMillis() + 30000; !"700".equals(backup.responsecode) && System.currentTimeMillis() < end; ) {
            Thread.sleep(10); // the worker ends before the progress dialog shows
        }
        AppHost.await(() -> "联系人备份成功".equals(title()));
        AppHost.settle(); // the progress thread ends too
        String message = String.valueOf(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertTrue(message, message.startsWith("备份名：周末备份\n备份时间：2") && message.endsWith("备份联系人个数：2"));
        List<ContactsBackHistory> his = BackUpUtil.getBackHisList(backup, "tok");
        assertEquals("周末备份 2", his.get(0).getName() + " " + his.get(0).getSize());
        assertEquals(1, his.size());
    }

    @Test
    public void backUpAsksForALoginFirstAndForContacts() {
        SettingActivity settings = (SettingActivity) AppHost.openTab(4);
        login("");
        settings.findViewById(R.id.set_rl_help).performClick();
        SettingIntelligenceHelp help = AppHost.next(SettingIntelligenceHelp.class);
        help.findViewById(R.id.intelhelp_back_up_layout).performClick();
        assertStarted(UserInfoActivity.class);
        BackUpAndRevertActivity backup = Robolectric.buildActivity(BackUpAndRevertActivity.class).setup().get();
        backup.findViewById(R.id.back_img).performClick();
        assertStarted(UserInfoActivity.class);
        login("tok");
        backup.findViewById(R.id.back_img).performClick();
        assertEquals("本地暂无联系人数据,无需备份", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void coverRestoreFromTheSmartHelperReplacesThePhonesContactsWithTheBackup() throws Throwable {
        SettingActivity settings = (SettingActivity) AppHost.openTab(4);
        login("tok");
        addContact("张三", "13800000001", "http://zs.example");
        addContact("李四", "13800000002", null);
        BackUpUtil.BackUp(app, "周末备份", "20261212 10:00:00", "tok", "");
        addContact("王五", "13800000003", null);
        settings.findViewById(R.id.set_rl_help).performClick();
        AppHost.next(SettingIntelligenceHelp.class).findViewById(R.id.intelhelp_back_up_layout).performClick();
        AppHost.next(BackUpAndRevertActivity.class).findViewById(R.id.revert_img).performClick();
        RevertActivity revert = AppHost.next(RevertActivity.class);
        ListView list = revert.revert_listview;
        AppHost.await(() -> list.getAdapter() != null);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("周末备份\n2人\n26/12/12 10:00\n", AppHost.texts(row));
        list.performItemClick(row, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.conver_revert_layout).performClick();
        AppHost.await(() -> "联系人恢复成功".equals(title()));
        assertTrue(String.valueOf(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())
                .contains("目前手机联系人总个数:2"));
        assertEquals("[张三, 李四]", rows(StructuredName.CONTENT_ITEM_TYPE).toString());
        assertEquals("[13800000001, 13800000002]", rows(Phone.CONTENT_ITEM_TYPE).toString());
        assertEquals("[http://zs.example]", rows(Website.CONTENT_ITEM_TYPE).toString());
    }

    @Test
    public void incrementalRestoreAddsTheMissingAndUpdatesTheSameNamedAndNoBackupsIsSaid() throws Throwable {
        AppHost.openTab(2);
        login("tok");
        RevertActivity revert = Robolectric.buildActivity(RevertActivity.class).setup().get();
        AppHost.await(() -> "您还没有备份历史记录".equals(ShadowToast.getTextOfLatestToast()));
        long zhang = addContact("张三", "13800000001", null);
        data(zhang, Phone.CONTENT_ITEM_TYPE, "13800000009", "3");
        addContact("赵六", "13800000006", null);
        BackUpUtil.BackUp(app, "周末备份", "20261212 10:00:00", "tok", "");
        ContactUtil.deleteAllContacts(app);
        addContact("张三", "13800000001", null);
        addContact("李四", "13800000002", null);
        revert = Robolectric.buildActivity(RevertActivity.class).setup().get();
        ListView list = revert.revert_listview;
        AppHost.await(() -> list.getAdapter() != null);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.increment_revert_layout).performClick();
        AppHost.await(() -> "联系人恢复成功".equals(title()));
        String message = String.valueOf(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertTrue(message, message.endsWith("目前手机联系人总个数:3\n恢复联系人增量个数:1"));
        assertEquals("[张三, 李四, 赵六]", rows(StructuredName.CONTENT_ITEM_TYPE).toString());
        assertEquals("[13800000001, 13800000002, 13800000006, 13800000009]", rows(Phone.CONTENT_ITEM_TYPE).toString());

        ContactUtil.deleteAllContacts(app);
        BackUpUtil.BackUp(app, "空备份", "20261213 10:00:00", "tok", "");
        ListView again = Robolectric.buildActivity(RevertActivity.class).setup().get().revert_listview;
        AppHost.await(() -> again.getAdapter() != null && again.getAdapter().getCount() == 2);
        for (int i = 0; i < 2; i++) {
            View row = again.getAdapter().getView(i, null, again);
            if (AppHost.texts(row).startsWith("空备份")) {
                again.performItemClick(row, i, 0);
            }
        }
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.increment_revert_layout).performClick();
        AppHost.await(() -> "恢复失败,请稍后重试".equals(ShadowToast.getTextOfLatestToast())); // not a dialog left open
    }

    @Test
    public void searchFromTheContactsSearchPagesTwentyAndOpensAResult() throws Throwable {
        ContactsListActivity contacts = (ContactsListActivity) AppHost.openTab(2);
        login("tok");
        addContact("张三", "13800000001", "http://zs.example");
        for (int i = 1; i < 25; i++) {
            addContact("张三" + i, "139000000" + (10 + i), null);
        }
        addContact("李四", "13800000002", null);
        BackUpUtil.BackUp(app, "周末备份", "20261212 10:00:00", "tok", "");
        contacts.et_search_result.setText("张三");
        contacts.findViewById(R.id.search_online).performClick();
        SearchBackupActivity search = AppHost.next(SearchBackupActivity.class);
        assertEquals("张三", search.editText.getText().toString());
        search.searchBtn.performClick();
        AppHost.await(() -> search.searchlist.size() == 20);
        search.searchlistview.setSelection(20);
        AppHost.await(() -> search.searchlist.size() == 25);
        int found = 0;
        while (!"张三".equals(search.searchlist.get(found).getContactName())) {
            found++;
        }
        search.searchlistview.performItemClick(null, found, found);
        ContactsInfoActivity info = AppHost.next(ContactsInfoActivity.class);
        ContactsBackBean bean = (ContactsBackBean) info.getIntent().getSerializableExtra("bean");
        assertEquals("张三", bean.getName());
        String shown = AppHost.texts(info.getWindow().getDecorView());
        assertTrue(shown, shown.contains("张三") && shown.contains("13800000001") && shown.contains("http://zs.example"));
        search.editText.setText("13800000002"); // a number finds its contact too
        search.searchBtn.performClick();
        AppHost.await(() -> search.searchlist.size() == 1);
        assertEquals("李四", search.searchlist.get(0).getContactName());
    }

    private void login(String auth) {
        app.getSharedPreferences("userinfo", 0).edit().putString("username", "tester").putString("auth", auth).commit();
    }

    private long addContact(String name, String phone, String website) {
        long id = ContentUris.parseId(app.getContentResolver().insert(RawContacts.CONTENT_URI, new ContentValues()));
        data(id, StructuredName.CONTENT_ITEM_TYPE, name, null);
        data(id, Phone.CONTENT_ITEM_TYPE, phone, "2");
        if (website != null) {
            data(id, Website.CONTENT_ITEM_TYPE, website, "1");
        }
        return id;
    }

    private void data(long id, String mimetype, String data1, String data2) {
        ContentValues v = new ContentValues();
        v.put(Data.RAW_CONTACT_ID, id);
        v.put(Data.MIMETYPE, mimetype);
        v.put("data1", data1);
        v.put("data2", data2);
        app.getContentResolver().insert(Data.CONTENT_URI, v);
    }

    /** data1 of the phone's undeleted data rows of MIMETYPE, sorted. */
    private List<String> rows(String mimetype) {
        List<String> out = new ArrayList<String>();
        Cursor c = app.getContentResolver().query(Data.CONTENT_URI, new String[] {"data1"}, "mimetype = ?",
                new String[] {mimetype}, "data1");
        while (c.moveToNext()) {
            out.add(c.getString(0));
        }
        c.close();
        return out;
    }

    private static String title() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null ? null : String.valueOf(Shadows.shadowOf(d).getTitle());
    }

    private void assertStarted(Class<? extends Activity> cls) {
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), intent == null ? null : intent.getComponent().getClassName());
    }
}
