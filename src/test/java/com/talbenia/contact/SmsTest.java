package com.talbenia.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.SmsManager;
import android.view.Menu;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.talbenia.contact.util.BlackNumberService;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import com.talbenia.contact.mms.ComposeMessageActivity;
import com.talbenia.contact.mms.ConversationListActivity;
import com.talbenia.contact.mms.MmsSmsSettingActivity;
import com.talbenia.contact.mms.SmsPopActivity;
import com.talbenia.contact.mms.data.WorkingMessage;
import com.talbenia.contact.mms.util.SmsUtil;
import com.talbenia.contact.util.GlobalProperties;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SmsTest {
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * These statics outlive a test in the same process. Clearing them gives each test no cached
     * conversation list, no current number and no drafts.
     */
    @Before
    public void fresh() {
        GlobalProperties.global_conversationList = null;
        GlobalProperties.currentConversationNumber = null;
        SmsUtil.draftSmsMap.clear();
        SmsUtil.draftMmsMap.clear();
    }

    static Uri sms(String address, String body, int type, int read, long date) {
        ContentValues v = new ContentValues();
        v.put("address", address);
        v.put("body", body);
        v.put("type", type);
        v.put("read", read);
        v.put("date", date);
        // Sent rows get status 0, which the thread shows as 已送达. Other rows get -1.
        v.put("status", type == 2 ? 0 : -1);
        return app().getContentResolver().insert(Uri.parse("content://sms"), v);
    }

    /**
     * Each value is followed by '|', so "" means no rows and the length counts characters. A null
     * value is appended as the text "null".
     */
    static String column(String uri, String col, String where) {
        Cursor c = app().getContentResolver().query(Uri.parse(uri), new String[] { col }, where, null, null);
        StringBuilder out = new StringBuilder();
        while (c.moveToNext()) {
            out.append(c.getString(0)).append('|');
        }
        c.close();
        return out.toString();
    }

    /**
     * Picks by item order, not title. PopupMenu is used only to obtain a real Menu. Unlike the SIM
     * helper, this one does not settle afterwards.
     */
    static void menu(Activity activity, int order) {
        Menu menu = new PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
        activity.onPrepareOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getOrder() == order) {
                activity.onMenuItemSelected(0, menu.getItem(i));
                return;
            }
        }
        throw new AssertionError("no menu item " + order);
    }

    /**
     * Runs the main looper first so that a dialog shown by posted work already exists.
     */
    static AlertDialog dialog() {
        ShadowLooper.idleMainLooper();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static ComposeMessageActivity newMessage() {
        ConversationListActivity list = (ConversationListActivity) AppHost.openTab(3);
        list.findViewById(R.id.create_mms_btn).performClick();
        return AppHost.next(ComposeMessageActivity.class);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void conversationListShowsThreadsAndBatchDeletesThem() {
        ConversationListActivity list = (ConversationListActivity) AppHost.openTab(3);
        long now = System.currentTimeMillis();
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        sms("13800001111", "晚上吃饭", 1, 0, lastYear.getTimeInMillis());
        sms("13900002222", "收到了", 2, 1, now);
        AppHost.await(() -> list.conversationList.size() == 2);
        ListView lv = list.findViewById(R.id.conversation_listview);
        String rows = AppHost.texts(lv.getAdapter().getView(0, null, lv))
                + AppHost.texts(lv.getAdapter().getView(1, null, lv));
        // The newest thread comes first. "  1  " is the unread count of the older inbox thread.
        assertTrue(rows, rows.matches("(?s)13900002222\n收到了\n.*13800001111\n晚上吃饭\n.*  1  \n.*"));
        assertTrue(rows, rows.contains(new SimpleDateFormat("MM-dd").format(lastYear.getTime()) + "\n")); // not its time
        // Position 2 lies past the two threads and has no view.
        lv.performItemClick(null, 2, 0); // the blank last row
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 0);
        AppHost.next(ComposeMessageActivity.class);
        View first = lv.getAdapter().getView(0, null, lv);
        lv.getOnItemLongClickListener().onItemLongClick(lv, first, 0, 0);
        // Item 1 of the long-press list is 加入黑名单.
        shadowOf(dialog()).clickOnItem(1); // 加入黑名单
        assertTrue(new BlackNumberService(list).isBlackNumber("13900002222"));
        menu(list, 2); // 全部已读
        assertEquals("", column("content://sms", "_id", "read = 0"));
        lv.getOnItemLongClickListener().onItemLongClick(lv, first, 0, 0);
        shadowOf(dialog()).clickOnItem(2); // 删除会话
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.await(() -> list.conversationList.size() == 1);
        // Order 1 enters batch mode. Order 3 must then select the single remaining thread.
        menu(list, 1);
        menu(list, 3);
        assertEquals(1, list.selectedList.size());
        // A thread that arrives while a selection is held must not be deleted with it.
        sms("13700003333", "新来的", 1, 0, now + 1000); // arrives under the selection
        // Steps the main looper one task at a time, for at most 30 seconds, until the worker's
        // reload has grown the shared list.
        for (long end = System.currentTimeMillis() + 30000; GlobalProperties.global_conversationList.size() < 2; ) {
            assertTrue(System.currentTimeMillis() < end);
            ShadowLooper.shadowMainLooper().runOneTask(); // the list hears of it and reloads on a worker
        }
        lv.layout(0, 0, 480, 800); // a layout pass before the reload reaches the main thread
        list.findViewById(R.id.delete_mms_btn).performClick();
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Only the earlier selection is deleted, so the new message is the one body left.
        AppHost.await(() -> !list.isBatch_operation && list.conversationList.size() == 1);
        assertEquals("新来的|", column("content://sms", "body", null));
    }

    @Test
    public void threadShowsMessagesInOrderWithStatesAndTelLinks() {
        ConversationListActivity list = (ConversationListActivity) AppHost.openTab(3);
        long now = System.currentTimeMillis();
        sms("13800001111", "请回电 13912345678", 1, 0, now - 3000);
        sms("13800001111", "好的", 2, 1, now - 2000);
        sms("13800001111", "没发出去", 5, 1, now - 1000);
        AppHost.await(() -> list.conversationList.size() == 1);
        ListView lv = list.findViewById(R.id.conversation_listview);
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        ComposeMessageActivity thread = AppHost.next(ComposeMessageActivity.class);
        ListView messages = thread.findViewById(R.id.message_info_listview);
        AppHost.await(() -> messages.getAdapter() != null && messages.getAdapter().getCount() == 3);
        String shown = "";
        for (int i = 0; i < 3; i++) {
            shown += AppHost.texts(messages.getAdapter().getView(i, null, messages));
        }
        // Messages are oldest first. The sent one shows 已送达 and the failed one shows 发送失败.
        assertTrue(shown, shown.matches("(?s).*请回电 13912345678\n.*好的\n已送达 .*没发出去\n发送失败 .*"));
        assertTrue(AppHost.texts(thread.findViewById(R.id.mms_recipient_name_text)).contains("13800001111"));
        TextView link = (TextView) ((ViewGroup) messages.getAdapter().getView(0, null, messages)
                .findViewById(R.id.content_show_layout)).getChildAt(0);
        ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
        // The number in the body becomes a link whose first dialog item calls it. The pattern
        // allows formatting dashes.
        assertTrue(shadowOf(dialog()).getItems()[0].toString().matches("呼叫[-\\d]+5678"));
        // Opening the thread marks all of its messages read.
        assertEquals("", column("content://sms", "_id", "read = 0"));
        thread.doItemLongClick(1); // 好的, sent
        shadowOf(dialog()).clickOnItem(1); // 删除信息 asks first
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.await(() -> messages.getAdapter().getCount() == 2);
        sms("13800001111", "又一条", 1, 0, now);
        AppHost.await(() -> messages.getAdapter().getCount() == 3); // the thread still follows new messages
    }

    @Test
    public void sendsToTypedAndPickedRecipientsAndRefusesWhatTheCodeRefuses() {
        ComposeMessageActivity compose = newMessage();
        View send = compose.findViewById(R.id.send_sms_btn);
        type(compose, R.id.msg_edittext, "周末爬山");
        send.performClick();
        assertEquals("请添加收信人", ShadowToast.getTextOfLatestToast());
        compose.findViewById(R.id.mms_add_recipients).performClick();
        Intent pick = shadowOf(compose).getNextStartedActivityForResult().intent;
        // The picker is told it was opened from the composer with come_from 7.
        assertEquals(7, pick.getIntExtra("come_from", 0));
        ArrayList<String> picked = new ArrayList<String>();
        picked.add("13800001111");
        shadowOf(compose).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("recipientsList", picked));
        type(compose, R.id.mms_number_edittext, "13900002222");
        send.performClick();
        // 24 characters are two 11-digit addresses, each followed by '|', so one sent row was
        // written per recipient.
        AppHost.await(() -> column("content://sms/sent", "address", null).length() == 24);
        assertEquals("周末爬山", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
        ListView messages = compose.findViewById(R.id.message_info_listview);
        AppHost.await(() -> messages.getAdapter().getCount() == 2);
        assertTrue(AppHost.texts(messages.getAdapter().getView(0, null, messages)).contains("已发送"));
        int before = column("content://sms", "_id", null).length();
        // Sending with empty text must add no row at all.
        send.performClick(); // empty text
        assertEquals(before, column("content://sms", "_id", null).length());
        new WorkingMessage(app()).sendSmsMessage("马上到", "13700003333");
        AppHost.await(() -> column("content://sms/sent", "body", "address = '13700003333'").equals("马上到|"));
        // 90 Chinese characters exceed one UCS-2 message of 70, so the text goes out in parts that
        // must join back to the original.
        String longText = "这是一条很长的短信".repeat(10);
        new WorkingMessage(app()).sendSmsMessage(longText, "13700004444");
        AppHost.await(() -> column("content://sms/sent", "body", "address = '13700004444'").equals(longText + "|"));
        assertEquals(longText, String.join("", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getParts()));
    }

    @Test
    public void leavingWithTextSavesADraftThatComesBackAndGoesOnSend() {
        ConversationListActivity list = (ConversationListActivity) AppHost.openTab(3);
        list.findViewById(R.id.create_mms_btn).performClick();
        // Built through a controller so the test can pause and stop the screen itself, which is
        // where the draft is saved.
        ActivityController<ComposeMessageActivity> leaving = Robolectric.buildActivity(ComposeMessageActivity.class,
                shadowOf(app()).getNextStartedActivity()).setup();
        ComposeMessageActivity compose = leaving.get();
        type(compose, R.id.mms_number_edittext, "110"); // too short to have a new-SMS notice
        type(compose, R.id.msg_edittext, "还没写完");
        // Leaving with text and a number saves a draft and says so.
        compose.finish();
        leaving.pause().stop();
        assertEquals("信息已保存为草稿", ShadowToast.getTextOfLatestToast());
        assertEquals("还没写完|", column("content://sms/draft", "body", null));
        AppHost.await(() -> list.conversationList.size() == 1);
        ListView lv = list.findViewById(R.id.conversation_listview);
        assertTrue(AppHost.texts(lv.getAdapter().getView(0, null, lv)).contains("[草稿]还没写完"));
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        ComposeMessageActivity again = AppHost.next(ComposeMessageActivity.class);
        EditText text = again.findViewById(R.id.msg_edittext);
        AppHost.await(() -> "还没写完".equals(text.getText().toString()));
        type(again, R.id.msg_edittext, "写完了");
        again.findViewById(R.id.send_sms_btn).performClick();
        // Sending from the restored draft must remove the draft row.
        AppHost.await(() -> column("content://sms/draft", "body", null).isEmpty()
                && column("content://sms/sent", "body", null).equals("写完了|"));
    }

    @Test
    public void forwardsDeletesAndResendsFromLongPressAndBatch() {
        ConversationListActivity list = (ConversationListActivity) AppHost.openTab(3);
        long now = System.currentTimeMillis();
        sms("13800001111", "第一条", 1, 1, now - 3000);
        Uri failed = sms("13800001111", "第二条", 5, 1, now - 2000);
        sms("13800001111", "第三条", 1, 1, now - 1000);
        AppHost.await(() -> list.conversationList.size() == 1);
        ListView lv = list.findViewById(R.id.conversation_listview);
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        ComposeMessageActivity thread = AppHost.next(ComposeMessageActivity.class);
        ListView messages = thread.findViewById(R.id.message_info_listview);
        AppHost.await(() -> messages.getAdapter() != null && messages.getAdapter().getCount() == 3);
        thread.doItemLongClick(1);
        shadowOf(dialog()).clickOnItem(2); // 重发
        // Resending turns the failed row from type 5 into sent (2).
        AppHost.await(() -> column(failed.toString(), "type", null).equals("2|"));
        assertEquals("第二条", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
        thread.doItemLongClick(1); // resent, 第二条 is now the newest
        shadowOf(dialog()).clickOnItem(1); // 删除信息 (inbox: at once)
        // Row 1 is now 第三条, an inbox message, which is removed without a confirmation dialog.
        assertEquals("", column("content://sms", "_id", "body = '第三条'"));
        menu(thread, 1);
        // In batch mode rows 0 and 1 are 第一条 and 第二条. Forwarding joins their bodies with no
        // separator and shows the number field for a new recipient.
        messages.performItemClick(messages.getAdapter().getView(0, null, messages), 0, 0);
        messages.performItemClick(messages.getAdapter().getView(1, null, messages), 1, 0);
        thread.findViewById(R.id.sms_forward_btn).performClick();
        assertEquals("第一条第二条", ((EditText) thread.findViewById(R.id.msg_edittext)).getText().toString());
        assertEquals(View.VISIBLE, thread.findViewById(R.id.mms_number_edittext).getVisibility());
    }

    @Test
    public void newSmsPostsTheNoticeThatOpensItsThreadOrThePopup() {
        AppHost.openTab(3);
        // "taskbar" makes a new SMS post a notification, while "desk" below opens the popup
        // instead.
        app().getSharedPreferences("knetsetting", 0).edit().putString("showWhere", "taskbar").commit();
        Uri in = sms("13800001111", "在吗", 1, 0, System.currentTimeMillis());
        ShadowLooper.idleMainLooper();
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(1111);
        assertEquals("在吗", shadowOf(n).getContentText().toString()); // one unread SMS shows its text
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        // The notice opens the thread through DialActivity. Doing so clears the notice and marks
        // the message read.
        Robolectric.buildActivity(DialActivity.class, open).setup();
        ComposeMessageActivity thread = AppHost.next(ComposeMessageActivity.class);
        assertEquals(0, shadowOf(nm).size());
        assertEquals("", column("content://sms", "_id", "read = 0"));
        thread.finish();
        app().getSharedPreferences("knetsetting", 0).edit().putString("showWhere", "desk").commit();
        sms("13900002222", "第一条", 1, 0, System.currentTimeMillis());
        sms("13900002222", "第二条", 1, 0, System.currentTimeMillis());
        ShadowLooper.idleMainLooper();
        SmsPopActivity pop = AppHost.next(SmsPopActivity.class);
        // Two unread messages from one sender are paged as 1/2.
        assertTrue(AppHost.texts(pop.getWindow().getDecorView()).contains("1/2"));
        pop.findViewById(R.id.read).performClick();
        pop.findViewById(R.id.iv_message_delete).performClick();
        // Read marks the first page. Delete removes the page shown, 第二条, which leaves no unread
        // and no 第二条.
        assertEquals("", column("content://sms", "body", "read = 0 OR body = '第二条'"));
        pop.findViewById(R.id.read).performClick(); // the page left after deleting the last one
        assertTrue(pop.isFinishing());
    }

    @Test
    public void messageSettingsOpenFromTheAddressBookSettings() {
        AppHost.openTab(4).findViewById(R.id.set_rl_adressbook).performClick();
        Activity settings = AppHost.next(SettingAdressBookActivity.class);
        // Message settings open on a long press, not a click.
        settings.findViewById(R.id.adressbook_showinfo_layout).performLongClick();
        MmsSmsSettingActivity mms = AppHost.next(MmsSmsSettingActivity.class);
        mms.findViewById(R.id.mms_show_desk_layout).performClick();
        assertEquals("desk", app().getSharedPreferences("knetsetting", 0).getString("showWhere", null));
    }

    @Test
    public void inviteFriendsOpensTheComposerWithTheInvitation() {
        Activity settings = AppHost.openTab(4);
        ContentValues raw = new ContentValues();
        // An empty raw contact gets its name and phone from the two data rows inserted below.
        Uri contact = app().getContentResolver().insert(Uri.parse("content://com.android.contacts/raw_contacts"), raw);
        long id = Long.parseLong(contact.getLastPathSegment());
        for (String[] row : new String[][] { { "vnd.android.cursor.item/name", "张三" },
                { "vnd.android.cursor.item/phone_v2", "13800001111" } }) {
            ContentValues v = new ContentValues();
            v.put("raw_contact_id", id);
            v.put("mimetype", row[0]);
            v.put("data1", row[1]);
            app().getContentResolver().insert(Uri.parse("content://com.android.contacts/data"), v);
        }
        settings.findViewById(R.id.set_rl_aboutus).performClick();
        AppHost.next(SettingAboutUs.class).findViewById(R.id.setting_showfriend_layout).performClick();
        ChoiceContactsActivity choice = AppHost.next(ChoiceContactsActivity.class);
        ListView contacts = choice.findViewById(R.id.choice_contacts_listview);
        AppHost.await(() -> contacts.getAdapter() != null && contacts.getAdapter().getCount() > 1);
        // Row 0 is skipped, and only the row showing 张三 is clicked.
        for (int i = 1; i < contacts.getAdapter().getCount(); i++) {
            View row = contacts.getAdapter().getView(i, null, contacts);
            if (AppHost.texts(row).contains("张三")) {
                contacts.performItemClick(row, i, 0);
            }
        }
        choice.findViewById(R.id.confirm_choice).performClick();
        ComposeMessageActivity compose = AppHost.next(ComposeMessageActivity.class);
        assertTrue(((EditText) compose.findViewById(R.id.msg_edittext)).getText().toString().startsWith("和我一起使用"));
        // The one recipient is shown as either the name or the number, on a single line.
        assertTrue(AppHost.texts(compose.findViewById(R.id.mms_recipients_show_layout)).matches("(张三|13800001111)\n"));
    }
}
