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
import android.net.Uri;
import android.provider.CallLog.Calls;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import com.talbenia.contact.mms.ComposeMessageActivity;
import com.talbenia.contact.service.CoreService;
import com.talbenia.contact.service.PhoneReceiver;
import com.talbenia.contact.util.BlackNumberService;
import com.talbenia.contact.util.GlobalProperties;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import standin.PhoneData;

@RunWith(RobolectricTestRunner.class)
public class BlacklistTest {
    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void theScreenListsAddsRemovesAndSwitches() {
        SettingActivity settings = (SettingActivity) AppHost.openTab(4);
        // Logs a call from 13900139000 so the call-log picker has a row at position 0.
        DialerTest.call("13900139000", Calls.INCOMING_TYPE, System.currentTimeMillis(), 5, 0);
        GlobalProperties.setUpdateCallLogs(true);
        settings.findViewById(R.id.set_rl_defense).performClick();
        BlackNumberSettingActivity screen = AppHost.next(BlackNumberSettingActivity.class);
        ListView list = (ListView) screen.findViewById(R.id.black_number_listview);
        screen.findViewById(R.id.add_number_btn).performClick();
        shadowOf(dialog()).clickOnItem(0);
        DialerTest.button(AlertDialog.BUTTON_POSITIVE);
        // An empty entry must leave the list unchanged and only raise this toast.
        assertEquals("号码不能为空", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.add_number_btn).performClick();
        shadowOf(dialog()).clickOnItem(0);
        ((EditText) dialog().findViewById(R.id.blacknumber_input)).setText("+86 138 0013 8000");
        DialerTest.button(AlertDialog.BUTTON_POSITIVE);
        // Each row reads name, number and the delete label and ends in "|"; "+86" and the spaces
        // are stripped, so 13800138000 is stored.
        assertEquals("未知姓名\n13800138000\n删除\n|", DialerTest.rows(list));

        screen.findViewById(R.id.add_number_btn).performClick();
        shadowOf(dialog()).clickOnItem(1);
        // Peeked rather than taken, so AppHost.next below still finds the start request; the same
        // intent is the request answered further down.
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        SecondWayForBlackActivity calls = AppHost.next(SecondWayForBlackActivity.class);
        AppHost.settle();
        ListView log = (ListView) calls.findViewById(R.id.listview);
        log.performItemClick(log.getChildAt(0), 0, 0);
        // Robolectric does not hand a finished activity's result back to its caller by itself, so
        // the picker's result code and intent are passed to the screen with the peeked request.
        shadowOf(screen).receiveResult(pick, shadowOf(calls).getResultCode(), shadowOf(calls).getResultIntent());
        // The failure message carries the whole list; the picked number has to be the top row.
        assertTrue(DialerTest.rows(list), DialerTest.rows(list).startsWith("未知姓名\n13900139000\n删除\n|"));

        screen.findViewById(R.id.add_number_btn).performClick();
        shadowOf(dialog()).clickOnItem(2);
        pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChoiceContactsActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(2, pick.getIntExtra("come_from", -1));
        // Two numbers are listed at this point, 13800138000 and 13900139000, and both are passed
        // to the contact picker.
        assertEquals(2, pick.getStringArrayListExtra("blacknumber").size());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("number", "137-0013-7000").putExtra("name", "赵六"));
        // Newest first; the dashes in "137-0013-7000" are dropped and the contact's name replaces
        // the unknown-name text.
        assertEquals("赵六\n13700137000\n删除\n|未知姓名\n13900139000\n删除\n|未知姓名\n13800138000\n删除\n|", DialerTest.rows(list));

        // The delete asks first; the entry goes only after the positive button.
        list.getAdapter().getView(2, null, list).findViewById(R.id.del_black_img).performClick();
        DialerTest.button(AlertDialog.BUTTON_POSITIVE);
        assertEquals("赵六\n13700137000\n删除\n|未知姓名\n13800138000\n删除\n|", DialerTest.rows(list));
        // The removal has to reach the stored list read by BlackNumberService, not only the
        // adapter.
        assertFalse(new BlackNumberService(app()).isBlackNumber("13900139000"));

        list.getAdapter().getView(0, null, list).findViewById(R.id.black_switch_layout).performClick();
        // getBoolean defaults to true here, so the check passes only if the tap wrote false.
        assertFalse(app().getSharedPreferences("knetsetting", 0).getBoolean("black_on", true));
    }

    @Test
    public void otherPlacesAddAndRemoveInAnyForm() {
        TwelveKeyDialer d = DialerTest.openDialer(() ->
                DialerTest.call("+86 13800138000", Calls.MISSED_TYPE, System.currentTimeMillis(), 0, 0));
        ListView log = (ListView) d.findViewById(R.id.call_log_listview);
        log.getOnItemLongClickListener().onItemLongClick(log, log.getChildAt(0), 0, 0);
        shadowOf(dialog()).clickOnItem(3);
        BlackNumberService black = new BlackNumberService(app());
        assertTrue(black.isBlackNumber("13800138000"));
        log.getOnItemLongClickListener().onItemLongClick(log, log.getChildAt(0), 0, 0);
        // Once listed, the same menu slot offers removal instead.
        assertEquals("移出黑名单", shadowOf(dialog()).getItems()[3]);
        shadowOf(dialog()).clickOnItem(3);
        // Checked in the prefixed form the call log holds.
        assertFalse(black.isBlackNumber("+8613800138000"));

        DialActivity dial = (DialActivity) AppHost.launch(null).get();
        ContentValues sms = new ContentValues();
        sms.put("address", "+8613700137000");
        sms.put("body", "hi");
        app().getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);
        // Cleared so the conversation tab builds its list again and sees the inserted message.
        GlobalProperties.global_conversationList = null;
        dial.mTabHost.setCurrentTab(3);
        ListView threads = (ListView) dial.getLocalActivityManager().getCurrentActivity().findViewById(R.id.conversation_listview);
        // The conversation list fills in the background; wait for the first row.
        AppHost.await(() -> threads.getChildAt(0) != null);
        threads.getOnItemLongClickListener().onItemLongClick(threads, threads.getChildAt(0), 0, 0);
        shadowOf(dialog()).clickOnItem(1);
        assertTrue(black.isBlackNumber("13700137000"));
        threads.getOnItemLongClickListener().onItemLongClick(threads, threads.getChildAt(0), 0, 0);
        shadowOf(dialog()).clickOnItem(1);
        assertFalse(black.isBlackNumber("13700137000"));
        threads.performItemClick(threads.getChildAt(0), 0, 0);
        ComposeMessageActivity thread = AppHost.next(ComposeMessageActivity.class);
        Menu menu = new RoboMenu(thread);
        thread.onPrepareOptionsMenu(menu);
        MenuItem item = menu.findItem(R.id.mms_info_menu_black);
        // The number was removed just before, so the menu offers to add it.
        assertEquals(thread.getString(R.string.mms_add_blacknumber), item.getTitle());
        thread.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        // The stored number matches the spaced, prefixed form.
        assertTrue(black.isBlackNumber("+86 137 0013 7000"));

        Intent popup = new Intent(app(), DialogActivity.class).putExtra("phone", "+8613900139000").putExtra("name", "");
        DialogActivity missed = Robolectric.buildActivity(DialogActivity.class, popup).setup().get();
        missed.findViewById(R.id.iv_black).performClick();
        // The blacklist button closes the missed-call popup as well.
        assertTrue(missed.isFinishing());
        assertTrue(black.isBlackNumber("139 0013 9000"));
    }

    @Test
    public void aRingingCallFromAListedNumberIsHungUpWithoutItsWindow() {
        PhoneData.install();
        // commit() writes at once, so the service reads the switch as on.
        app().getSharedPreferences("knetsetting", 0).edit().putBoolean("black_on", true).commit();
        new BlackNumberService(app()).save("13800138000", "");
        // Cleared so that PhoneReceiver starts CoreService, which the start-request check below
        // expects.
        GlobalProperties.service = null;
        new PhoneReceiver().onReceive(app(), new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(CoreService.class.getName(), start.getComponent().getClassName());
        // Robolectric does not run a started service by itself, so CoreService is built from the
        // intent the receiver sent.
        Robolectric.buildService(CoreService.class, start).create().startCommand(0, 1);
        TelephonyManager tm = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        ShadowWindowManagerImpl wm = (ShadowWindowManagerImpl) shadowOf((WindowManager) app().getSystemService(Context.WINDOW_SERVICE));
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "+86 138 0013 8000");
        AppHost.settle();
        // "+86 138 0013 8000" matches the listed 13800138000, so no floating window is added.
        assertEquals(0, wm.getViews().size());
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "13900139000");
        AppHost.settle();
        // An unlisted caller still gets its window.
        assertEquals(1, wm.getViews().size());
    }
}
