package com.talbenia.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import com.pageview.demo.ui.PagedView;
import com.talbenia.contact.ui.ContactWidget;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;
import standin.PhoneData;
import standin.Servers;

/**
 * Tests of the settings tab and the screens reached from it, the update check, the account
 * screens, launcher shortcuts and the home-screen widget.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static Intent next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // This fails with a message here rather than with a NullPointerException in the caller.
        assertNotNull("nothing started", intent);
        return intent;
    }

    private static void assertStarts(Class<?> expected) {
        assertEquals(expected.getName(), next().getComponent().getClassName());
    }

    /** Opens the settings tab and follows row ROW to its screen. */
    private static <T extends Activity> T openFromSettings(int row, Class<T> screen) {
        Activity settings = AppHost.openTab(4);
        // This clears what opening the tab started, so AppHost.next only sees the screen this row
        // opens.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        settings.findViewById(row).performClick();
        return AppHost.next(screen);
    }

    /** Taps ROW of SCREEN, picks ITEM (unless -1) in the dialog that opens and confirms it. */
    private static void choose(Activity screen, int row, int item) {
        screen.findViewById(row).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (item >= 0) {
            shadowOf(dialog).clickOnItem(item);
        }
        confirm(dialog);
    }

    /** Presses the dialog's OK button (its click arrives through the main looper). */
    private static void confirm(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The installer that the app opens for a downloaded apk, once the download has run. */
    private static Intent awaitInstaller() {
        // A one-element array is used because the lambda cannot assign a local. Started activities
        // that are not the apk installer are consumed and dropped while waiting.
        Intent[] found = new Intent[1];
        AppHost.await(() -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            found[0] = i != null && "application/vnd.android.package-archive".equals(i.getType()) ? i : found[0];
            return found[0] != null;
        });
        return found[0];
    }

    private static String latestDialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With no dialog this returns "", so an await on contains() keeps retrying instead of
        // failing on null.
        return dialog == null ? "" : AppHost.texts(dialog.getWindow().getDecorView());
    }

    @Test
    public void settingsRowsOpenTheirScreensSimOnlyWhenUsableAndTheGuideShowsOnce() {
        Activity settings = AppHost.openTab(4);
        View guide = settings.findViewById(R.id.ll_bg_guide);
        assertEquals(View.VISIBLE, guide.getVisibility());
        // The flag is already written while the guide is still on screen, so a second open hides
        // it.
        assertFalse(prefs("guide_setting").getBoolean("isFirstGuide", true));
        guide.performClick();
        assertEquals(View.GONE, guide.getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.ll_navigation).getVisibility());

        int[] rows = {R.id.set_rl_help, R.id.set_rl_defense, R.id.set_rl_adressbook, R.id.set_rl_group,
                R.id.set_rl_user, R.id.set_rl_aboutus};
        Class<?>[] screens = {SettingIntelligenceHelp.class, BlackNumberSettingActivity.class,
                SettingAdressBookActivity.class, ContactsGroup.class, UserInfoActivity.class, SettingAboutUs.class};
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            assertStarts(screens[i]);
        }
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        settings.findViewById(R.id.set_rl_simcard).performClick();
        // With the SIM absent, no screen opens and only a toast is shown.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("sim卡不可用", ShadowToast.getTextOfLatestToast());
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        settings.findViewById(R.id.set_rl_simcard).performClick();
        assertStarts(SIMContactsActivity.class);

        Activity again = AppHost.openTab(4);
        assertEquals(View.GONE, again.findViewById(R.id.ll_bg_guide).getVisibility());
    }

    @Test
    public void smartHelperSwitchesAreSavedBackupAsksForTheAccountMergeAndQuickDialOpen() throws Exception {
        SettingIntelligenceHelp help = openFromSettings(R.id.set_rl_help, SettingIntelligenceHelp.class);
        CheckBox refuse = (CheckBox) help.findViewById(R.id.intelhelp_refuse_call_checkbox);
        // Every switch here starts on. One click each must save false.
        assertTrue(refuse.isChecked());
        int[] rows = {R.id.intelhelp_dial_layout, R.id.intelhelp_numname_layout, R.id.intelhelp_refuse_call_layout,
                R.id.intelhelp_save_layout};
        for (int row : rows) {
            help.findViewById(row).performClick();
        }
        SharedPreferences knet = prefs("knetsetting");
        for (String key : new String[] {"tocall", "isSearch", "incall", "isShow_intenliigence_add_contact_popup"}) {
            assertFalse(key, knet.getBoolean(key, true));
        }
        assertFalse(refuse.isChecked());

        // An empty auth counts as logged out. The backup row then sends the user to login with
        // gotoBackUp set.
        prefs("userinfo").edit().putString("auth", "").commit();
        help.findViewById(R.id.intelhelp_back_up_layout).performClick();
        Intent login = next();
        assertEquals(UserInfoActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("gotoBackUp", false));
        prefs("userinfo").edit().putString("auth", "auth-x").commit();
        help.findViewById(R.id.intelhelp_back_up_layout).performClick();
        assertStarts(BackUpAndRevertActivity.class);

        help.findViewById(R.id.intelhelp_quickdial_layout).performClick();
        assertStarts(QuickDialActivity.class);

        addContact("王五", "13900000001");
        addContact("王小五", "13900000001");
        // Item 1 of the merge dialog opens the merge list with megerType 2. Two contacts sharing
        // one number give one result group.
        choose(help, R.id.intelhelp_meger_layout, 1);
        final MergerContactList merge = AppHost.next(MergerContactList.class);
        assertEquals(2, merge.megerType);
        AppHost.await(() -> merge.resultList != null);
        assertEquals(1, merge.resultList.size());
    }

    private void addContact(String name, String phone) {
        String id = app.getContentResolver().insert(RawContacts.CONTENT_URI, new ContentValues()).getLastPathSegment();
        ContentValues v = new ContentValues();
        v.put(Data.RAW_CONTACT_ID, id);
        v.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        v.put(StructuredName.DISPLAY_NAME, name);
        app.getContentResolver().insert(Data.CONTENT_URI, v);
        // StructuredName.DISPLAY_NAME and Phone.NUMBER are both the data1 column, so reusing v
        // replaces the name with the number on the phone row.
        v.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        v.put(Phone.NUMBER, phone);
        app.getContentResolver().insert(Data.CONTENT_URI, v);
    }

    @Test
    public void addressBookSettingsAreSavedAndReadBack() {
        // These statics outlive a test. Nulling them makes the screen load from this test's
        // preferences.
        SettingAdressBookActivity.preferences = null;
        SettingAdressBookActivity.showinfo = null;
        SettingAdressBookActivity book = openFromSettings(R.id.set_rl_adressbook, SettingAdressBookActivity.class);
        int[] switches = {R.id.info_shake_layout, R.id.adress_volume_layout, R.id.adressbook_keyshake_layout,
                R.id.adressbook_getgcall_layout, R.id.setting_quit_layout};
        for (int row : switches) {
            book.findViewById(row).performClick();
        }
        SharedPreferences knet = prefs("knetsetting");
        for (String key : new String[] {"isvibrate", "dial_volume", "dial_shake", "dial_call", "quitmodel"}) {
            assertFalse(key, knet.getBoolean(key, true));
        }
        // Confirming without picking saves the preselected "taskbar".
        choose(book, R.id.adressbook_showinfo_layout, -1);
        assertEquals("taskbar", knet.getString("showWhere", null));
        choose(book, R.id.adressbook_showinfo_layout, 1);
        assertEquals("desk", knet.getString("showWhere", null));
        choose(book, R.id.adressbook_misscall_layout, 1);
        assertEquals("desk", knet.getString("missCallShowWhere", null));

        book.findViewById(R.id.adressbook_ring_layout).performClick();
        Intent picker = next();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        Uri tone = android.provider.Settings.System.DEFAULT_NOTIFICATION_URI;
        // The media player shadow needs info for this source before the ringtone can play. The
        // values are a 500 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, tone), new ShadowMediaPlayer.MediaInfo(500, 0));
        book.onActivityResult(SettingAdressBookActivity.RINGTONE_PICKED, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
        assertEquals(tone.toString(), knet.getString("mms_ringtone", null));

        // A freshly built screen must show what was saved, not what the last instance held.
        SettingAdressBookActivity reopened = Robolectric.buildActivity(SettingAdressBookActivity.class).setup().get();
        assertFalse(((CheckBox) reopened.findViewById(R.id.adressbook_volume_checkbox)).isChecked());
        String shown = AppHost.texts(reopened.getWindow().getDecorView());
        assertTrue(shown, shown.contains("显示在桌面"));
        assertEquals(RingtoneManager.getRingtone(app, tone).getTitle(app),
                ((TextView) reopened.findViewById(R.id.adressbook_ring_99_text)).getText().toString());
    }

    @Test
    public void choosingAnInstalledSkinIsSavedAndTheWidgetTakesIt() throws Exception {
        String green = "com.talbenia.skin.source.v8.green";// 桌面Widget另有一套图标的皮肤包
        PackageInfo skin = new PackageInfo();
        skin.packageName = green;
        skin.applicationInfo = new ApplicationInfo();
        skin.applicationInfo.packageName = green;
        skin.applicationInfo.nonLocalizedLabel = "绿色";
        shadowOf(app.getPackageManager()).installPackage(skin);
        SettingAdressBookActivity.preferences = null;
        SettingAdressBookActivity book = openFromSettings(R.id.set_rl_adressbook, SettingAdressBookActivity.class);
        book.findViewById(R.id.adressbook_skin_layout).performClick();
        SkinSettingActivity skins = AppHost.next(SkinSettingActivity.class);
        GridView grid = (GridView) skins.findViewById(R.id.gv_aready);
        // The grid holds the built-in skin plus the one installed package.
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 1, 1);
        assertEquals(green, prefs("theme").getString("skin_name", null));

        // The same update broadcast is replayed at the end. The widget reads the current skin when
        // it receives it, so it yields the other icon.
        Intent update = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(ContactWidget.class.getName(), update.getComponent().getClassName());
        ImageView dial = (ImageView) widgetViews(update).findViewById(R.id.img_widget_dial);
        assertEquals(R.drawable.widget_dial_selector3, shadowOf(dial.getDrawable()).getCreatedFromResId());

        grid.performItemClick(null, 0, 0);
        assertEquals(app.getPackageName(), prefs("theme").getString("skin_name", null));
        dial = (ImageView) widgetViews(update).findViewById(R.id.img_widget_dial);
        assertEquals(R.drawable.widget_dial_selector, shadowOf(dial.getDrawable()).getCreatedFromResId());
    }

    /** What the home screen shows of the widget after it receives BROADCAST. */
    private View widgetViews(Intent broadcast) throws Exception {
        ContactWidget widget = new ContactWidget();
        widget.onReceive(app, broadcast);
        // The widget keeps its RemoteViews in the private field rv. apply() inflates them into
        // real views under a FrameLayout parent.
        Field views = ContactWidget.class.getDeclaredField("rv");
        views.setAccessible(true);
        return ((RemoteViews) views.get(widget)).apply(app, new FrameLayout(app));
    }

    @Test
    public void aboutChecksForUpdatesDownloadsTheNewOneShowsTheFaqPagesAndDialsTheContactNumbers() throws Exception {
        SettingAboutUs about = openFromSettings(R.id.set_rl_aboutus, SettingAboutUs.class);
        // A published version that is not newer gives the "up to date" message.
        Servers.userService.publish("1.0", false, new byte[] {1, 2, 3});
        about.findViewById(R.id.setting__proupdate_layout).performClick();
        AppHost.await(() -> latestDialogText().contains("当前已是最新版本"));

        byte[] apk = {'P', 'K', 7, 7};
        Servers.userService.publish("2.0", false, apk);
        about.findViewById(R.id.setting__proupdate_layout).performClick();
        AppHost.await(() -> latestDialogText().contains("发现新版本2.0"));
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_update_app).performClick();
        Intent install = awaitInstaller();
        // The installer must be handed the downloaded file byte for byte.
        assertTrue(java.util.Arrays.equals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath())));

        about.findViewById(R.id.setting_FAQ_layout).performClick();
        SettingFaqActivity faq = AppHost.next(SettingFaqActivity.class);
        View root = faq.getWindow().getDecorView();
        // The PagedView has no width until it is measured and laid out, and swipes need that
        // width.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        PagedView pages = (PagedView) faq.findViewById(R.id.fag_gallery);
        assertEquals(6, pages.getChildCount());
        long t = SystemClock.uptimeMillis();
        int y = pages.getHeight() / 2;
        // This is a leftward drag of 300 px over 300 ms, from x 400 to x 100.
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, y, 0));
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 250, y, 0));
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, 100, y, 0));
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, y, 0));
        assertEquals("99能帮您礼貌挂断电话!", ((TextView) faq.findViewById(R.id.set_faq_question)).getText().toString());

        about.findViewById(R.id.setting_aboutus_layout).performClick();
        SettingContactUsActivity us = AppHost.next(SettingContactUsActivity.class);
        us.findViewById(R.id.phone_text).performClick();
        assertEquals(Uri.parse("tel:" + us.getString(R.string.service_phone_content)), next().getData());
        us.findViewById(R.id.business_text).performClick();
        assertEquals(Uri.parse("tel:" + us.getString(R.string.business_phone_content)), next().getData());
    }

    @Test
    public void aForcedUpdateIsOfferedAtStart() throws Exception {
        // The welcome flag is marked as seen before the app starts from its launcher intent.
        prefs("welcome").edit().putBoolean("first_welcome", false).commit();
        PhoneData.install();
        Servers.start();
        // A forced update (true) is offered in its own dialog as soon as the app starts.
        Servers.userService.publish("2.0", true, new byte[] {1});
        DialActivity dial = Robolectric.buildActivity(DialActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        AppHost.await(() -> latestDialogText().contains("建议您升级应用"));
        confirm(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(awaitInstaller().getData().toString().endsWith("app-2.0.apk"));
        // Accepting the forced update downloads the apk but leaves the dial screen open.
        assertFalse(dial.isFinishing());
        assertFalse(ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> AppHost.texts(d.getWindow().getDecorView()).contains("发现新版本"))); // offered once

        AlertDialog offered = ShadowAlertDialog.getLatestAlertDialog();
        // A second start must offer the forced update again in a new dialog.
        Robolectric.buildActivity(DialActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        AppHost.await(() -> ShadowAlertDialog.getLatestAlertDialog() != offered);
        Servers.stop(); // the download cannot be had
        confirm(ShadowAlertDialog.getLatestAlertDialog());
        AppHost.await(() -> "下载失败!".equals(ShadowToast.getTextOfLatestToast()));
        // After a failed download, no apk installer may have been opened.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertFalse("application/vnd.android.package-archive".equals(i.getType()));
        }
    }

    @Test
    public void accountRegistersChangesAndFindsThePasswordLogsOutAndLogsInBackToTheBackup() throws Exception {
        prefs("userinfo").edit().putString("auth", "").commit();
        SettingIntelligenceHelp help = openFromSettings(R.id.set_rl_help, SettingIntelligenceHelp.class);
        help.findViewById(R.id.intelhelp_back_up_layout).performClick();
        final UserInfoActivity user = AppHost.next(UserInfoActivity.class);
        user.findViewById(R.id.btn_login).performClick();
        // Logging in with empty fields is refused with a toast.
        assertEquals(user.getString(R.string.accountnotnull), ShadowToast.getTextOfLatestToast());

        user.findViewById(R.id.btn_register).performClick();
        user.findViewById(R.id.btn_toregister).performClick();
        user.findViewById(R.id.btn_new_register).performClick();
        assertEquals(user.getString(R.string.usernamenotnull), ShadowToast.getTextOfLatestToast());
        ((EditText) user.findViewById(R.id.et_username)).setText("tester1");
        ((EditText) user.findViewById(R.id.et_user_pwd)).setText("abcd1234");
        ((EditText) user.findViewById(R.id.et_phonenum)).setText("13800000009");
        user.findViewById(R.id.btn_new_register).performClick();
        AppHost.await(() -> "auth-tester1".equals(prefs("userinfo").getString("auth", "")));
        // This advances the main looper 11 seconds so posts delayed after registration have run.
        ShadowLooper.idleMainLooper(11, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, user.findViewById(R.id.ll_userinfo).getVisibility());
        assertEquals("tester1", ((TextView) user.findViewById(R.id.tv_username)).getText().toString());

        user.findViewById(R.id.btn_rewrite_pwd).performClick();
        AlertDialog repwd = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) repwd.findViewById(R.id.et_oldpwd)).setText("abcd1234");
        ((EditText) repwd.findViewById(R.id.et_newpwd)).setText("wxyz9876");
        confirm(repwd);
        AppHost.await(() -> user.getString(R.string.updatepwdsuccess).equals(ShadowToast.getTextOfLatestToast()));

        user.findViewById(R.id.btn_logout).performClick();
        // Logging out sets auth back to "", the same logged-out value the backup row checks.
        assertEquals("", prefs("userinfo").getString("auth", null));
        assertEquals(View.VISIBLE, user.findViewById(R.id.ll_login).getVisibility());

        user.findViewById(R.id.tv_forgetpwd).performClick();
        AlertDialog forget = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) forget.findViewById(R.id.et_phone_num)).setText("13800000009");
        forget.findViewById(R.id.btn_getpwd).performClick();
        confirm(ShadowAlertDialog.getLatestAlertDialog());
        AppHost.await(() -> "密码已发短信，请注意查收!".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) user.findViewById(R.id.et_acccount)).setText("tester1");
        ((EditText) user.findViewById(R.id.et_password)).setText("wxyz9876");
        // Only what the login starts should be left, and that must be the backup screen it was
        // reached for.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        user.findViewById(R.id.btn_login).performClick();
        AppHost.await(() -> "auth-tester1".equals(prefs("userinfo").getString("auth", "")));
        assertStarts(BackUpAndRevertActivity.class);
        // The phone number is kept as a JSON array string.
        assertEquals("[\"13800000009\"]", prefs("userinfo").getString("userphone", null));
    }

    @Test
    public void launcherShortcutsOpenTheAppOnTheirTabs() {
        Intent create = new Intent(Intent.ACTION_CREATE_SHORTCUT);
        List<ResolveInfo> aliases = app.getPackageManager().queryIntentActivities(create, 0);
        // The names and tabs arrays pair up by index. The alias count must match, so an added
        // shortcut alias fails until it is listed here.
        String[] names = {".ninecontacts", ".oftenphone", ".dialphone", ".message"};
        int[] tabs = {2, 1, 0, 3};
        assertEquals(names.length, aliases.size());
        prefs("welcome").edit().putBoolean("first_welcome", false).commit();
        PhoneData.install();
        for (int i = 0; i < names.length; i++) {
            Intent request = new Intent(create).setClassName(app, app.getPackageName() + names[i]);
            Activity maker = Robolectric.buildActivity(CreateShortCutActivity.class, request).create().get();
            assertEquals(Activity.RESULT_OK, shadowOf(maker).getResultCode());
            Intent result = shadowOf(maker).getResultIntent();
            assertNotNull(result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
            Intent shortcut = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
            DialActivity dial = Robolectric.buildActivity(DialActivity.class, shortcut).setup().get();
            assertEquals(names[i], tabs[i], dial.mTabHost.getCurrentTab());
        }
    }

    @Test
    public void widgetButtonsOpenTheAppOnTheirTabs() throws Exception {
        prefs("welcome").edit().putBoolean("first_welcome", false).commit();
        PhoneData.install();
        View widget = widgetViews(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE));
        // The widget buttons open tabs 0 to 3 in the order listed.
        int[] buttons = {R.id.iv_widget_dial, R.id.iv_widget_clife, R.id.iv_widget_recent, R.id.iv_widget_contacts};
        int[] tabs = {0, 1, 2, 3};
        for (int i = 0; i < buttons.length; i++) {
            widget.findViewById(buttons[i]).performClick();
            Intent open = next();
            DialActivity dial = Robolectric.buildActivity(DialActivity.class, open).setup().get();
            assertEquals(tabs[i], dial.mTabHost.getCurrentTab());
        }
    }
}
