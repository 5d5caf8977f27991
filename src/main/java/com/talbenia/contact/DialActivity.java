/*
 * Hosts a five-tab main screen whose child activities (dialer, LifeNumberActivity, contacts,
 * conversations, settings) run inside a TabActivity, and picks the tab to show from the launching
 * intent's action, data and extras. onCreate first exports a saved exception file and migrates old
 * preferences, then builds the tabs, shows a paged welcome tour on first run, schedules a daily
 * alarm and starts a background check whose JSON reply may force an update. A forced update passes
 * from AsyncUpdate to shwoDialog to AsyncDown, which downloads a package and hands it to the
 * system installer. onStart reskins the tab indicators that onCreate built, and a double back
 * press exits.
 */
package com.talbenia.contact;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.talbenia.contact.mms.ComposeMessageActivity;
import com.talbenia.contact.mms.ConversationListActivity;
import com.talbenia.contact.util.AlarmManagerUtil;
import com.talbenia.contact.util.AlarmReceivers;
import com.talbenia.contact.util.ContactUtil;
import com.talbenia.contact.util.GlobalProperties;
import com.talbenia.contact.util.LocationUtil;
import com.talbenia.contact.util.PromotionManagerUtil;
import com.talbenia.contact.util.UserLog;
import com.talbenia.contact.util.WebdataUtil;
import com.pageview.demo.ui.PagedAdapter;
import com.pageview.demo.ui.PagedView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnTabChangeListener so that it can pass focus to the child activity of each newly
 * selected tab.
 */
public class DialActivity extends TabActivity implements TabHost.OnTabChangeListener {
	public static final String PREFERENCES_NAME = "dialtacts";
	private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
	private static String TAG = "DialActivity";

	static final String EXTRA_IGNORE_STATE = "ignore-state";

	public TabHost mTabHost;

	/**
	 * Index of the tab to select, counted in the order the tabs are added in setNomalView; the
	 * default 2 selects the contacts tab unless the intent says otherwise.
	 */
	int currentTab = 2;
	LinearLayout settingIndicator;
	LinearLayout favoritesIndicator;
	LinearLayout contactsIndicator;
	LinearLayout lifeInfoIndicator;
	LinearLayout dialerIndicator;

	LayoutInflater mInflater;

	private Intent intent;

	Bundle bundle;

	RelativeLayout welcomelayout;

	PagedView pagedView;

	GlobalProperties globalProperties;

	TextView tv_title = null;
	ProgressDialog pBar = null;

	/**
	 * Ends the welcome tour when the pager reaches index 4, the last of WelcomeAdapter's five
	 * pages, which holds only a transparent background, so swiping past the fourth image acts like
	 * pressing its enter button.
	 */
	private PagedView.OnPagedViewChangeListener mOnPagedViewChangedListener = new PagedView.OnPagedViewChangeListener() {
		@Override
		public void onStartTracking(PagedView pagedView) {
		}

		@Override
		public void onStopTracking(PagedView pagedView) {

		}

		@Override
		public void onPageChanged(PagedView pagedView, int previousPage,
				int newPage) {
			if (newPage == 4) {
				/**
				 * 最后一个加载的引导页
				 */
				welcomeIntoSoft();
				pagedView.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Receives the message posted two seconds after the first back press and clears isExit, so a
	 * second press exits only if it comes within that window.
	 */
	Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};
	/**
	 * Static, so the flag is shared by every instance of this activity.
	 */
	private static Boolean isExit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("SAFENG", "DialActivity CREATE");

		// Must come before setContentView, which runs later in setNomalView, because the platform
		// only accepts window features before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		String action = getIntent().getAction();
		// A dial action selects the dialer tab, though setNomalView can still replace this with a
		// currentTab value from the extras.
		if (Intent.ACTION_DIAL.equals(action)) {
			currentTab = 0;
		}

		/**
		 * 复制错误信息
		 */
		readFile();
		/**
		 * 复制旧版setting中的数据到新的库中，并且删除旧的数据
		 */
		copySetting2KnetSetting();
		// The migration runs before this so that the "knetsetting" reads in setNomalView and
		// onKeyDown already see the copied values.
		setNomalView();

		/**
		 * 获取强制更新
		 */
		AsyncUpdate asyncUpdate = new AsyncUpdate();
		// Runs the update query off the UI thread, and onPostExecute handles the reply back on the
		// UI thread.
		asyncUpdate.execute("");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that the getIntent calls below, and later ones, read the
		// new intent rather than the one that created the activity.
		setIntent(intent);
		String action = getIntent().getAction();
		if (Intent.ACTION_DIAL.equals(action)) {
			currentTab = 0;
			mTabHost.setCurrentTab(currentTab);
			// The child activity exists only once its tab has been created, hence the null check.
			TwelveKeyDialer dialer = (TwelveKeyDialer) getLocalActivityManager().getActivity("dial");
			if (dialer != null) {
				dialer.showNumber(intent.getData());
			}
		}
		if (getIntent().getExtras() != null) {
			// getInt returns 0 when the key is missing, so extras without currentTab select the
			// dialer tab.
			currentTab = getIntent().getExtras().getInt("currentTab");
			mTabHost.setCurrentTab(currentTab);
			overridePendingTransition(R.anim.fade, R.anim.hold);
			// A positive thread id also opens that conversation on top of the tabs.
			if (getIntent().getExtras().getLong("threadid") > 0) {
				startActivity(new Intent(this, ComposeMessageActivity.class).putExtra("threadId", getIntent().getExtras().getLong("threadid")));
			}
		}
	}

	/**
	 * Shows the pager, where the listener and the adapter end the tour either when the last page
	 * is reached or when the button on page index 3 is pressed.
	 */
	public void setWelcomeView() {
		welcomelayout.setVisibility(View.VISIBLE);
		pagedView = (PagedView) findViewById(R.id.paged_view);
		pagedView.setOnPageChangeListener(mOnPagedViewChangedListener);
		pagedView.setAdapter(new WelcomeAdapter(this));
	}

	/**
	 * Saves first_welcome as false so that setNomalView skips the tour on later launches, and
	 * removes the full-screen flag that setNomalView set for the tour.
	 */
	public void welcomeIntoSoft() {
		SharedPreferences preferences = getApplicationContext()
				.getSharedPreferences("welcome", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("first_welcome", false);
		editor.commit();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setAttributes(lp);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}

	public void setNomalView() {
		// Inflating the layout here is what lets findViewById and getTabHost below find their
		// views.
		setContentView(R.layout.dial_activity);
		welcomelayout = (RelativeLayout) findViewById(R.id.welcome_layout);
		tv_title = (TextView) findViewById(R.id.tv_title);
		// Data such as tel:123 also selects the dialer.
		if (getIntent().getData() != null
				&& getIntent().getData().toString().startsWith("tel")) {
			currentTab = 0;
		}
		// The application context is cast to GlobalProperties, which stores the screen width read
		// below.
		globalProperties = (GlobalProperties) getApplicationContext();
		intent = getIntent();
		bundle = intent.getExtras();
		mTabHost = getTabHost();
		mTabHost.setOnTabChangedListener(this);
		WindowManager wm = getWindowManager();
		int screenWidth = wm.getDefaultDisplay().getWidth();

		globalProperties.setScreenWidth(screenWidth);

		mInflater = LayoutInflater.from(this);

		startServiceAndListener();

		// Tabs are added in this order, which fixes the indices used by currentTab and by the
		// widget switch below: dial 0, lifenum 1, contacts 2, favorite 3, setting 4.
		setupDialerTab();

		setupLifeInfoTab();

		setupContactsTab();

		setupConversationTab();

		setupSettingTab();

		if (null != bundle) {

			String comeFrom = bundle.getString("comefrom");
			String shortcut = getIntent().getStringExtra("shortcut");
			// A launch from the installed shortcut is logged and keeps the tab chosen so far,
			// while any other launch with extras takes currentTab from them, defaulting to 0.
			if (shortcut != null) {
				if (shortcut.equals("shortcut")) {
					UserLog.saveUserOperation(DialActivity.this,
							UserLog.UserLogEnum.LOG042);
				}
			} else {
				currentTab = bundle.getInt("currentTab");
			}
			if (bundle.getLong("threadid") > 0) {
				startActivity(new Intent(this, ComposeMessageActivity.class).putExtra("threadId", bundle.getLong("threadid")));
			}

			shortcut = getIntent().getStringExtra("contact_shortcut");
			if (shortcut != null && shortcut.equals("contact_shortcut")) {
				UserLog.saveUserOperation(DialActivity.this,
						UserLog.UserLogEnum.LOG041);
			}

			// Widget launches log a different entry for each selected tab, and tab 3 logs nothing.
			if (comeFrom != null && comeFrom.equals("widget")) {
				switch (currentTab) {
				case 0:
					UserLog.saveUserOperation(DialActivity.this,
							UserLog.UserLogEnum.LOG037);
					break;
				case 2:
					UserLog.saveUserOperation(DialActivity.this,
							UserLog.UserLogEnum.LOG039);
					break;
				case 1:
					UserLog.saveUserOperation(DialActivity.this,
							UserLog.UserLogEnum.LOG117);
					break;
				case 4:
					UserLog.saveUserOperation(DialActivity.this,
							UserLog.UserLogEnum.LOG118);
					break;
				}
			}

		}
		String str = getIntent().getStringExtra("contact_shortcut_info");
		// The constant is compared first, so a missing extra gives false instead of a
		// NullPointerException.
		if ("contact_shortcut_info".equals(str)) {
			intent = new Intent(this, ContactsInfoActivity.class);
			intent.putExtra("id", getIntent().getStringExtra("uid"));
			startActivity(intent);
		}

		boolean isFirst = getApplicationContext().getSharedPreferences(
				"welcome", Context.MODE_PRIVATE).getBoolean("first_welcome", true);
		// On first run the tour covers the screen in full-screen mode and the chosen tab is not
		// applied.
		if (isFirst) {
			/**
			 * 全屏显示
			 */
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setWelcomeView();
		} else {
			// Tab 0 is already current because the dial tab was added first, so only the other
			// indices need switching.
			if (currentTab != 0) {
				mTabHost.setCurrentTab(currentTab);
				overridePendingTransition(R.anim.fade, R.anim.hold);
			}

			welcomelayout.setVisibility(View.GONE);
		}
		SharedPreferences preferences = getApplicationContext()
				.getSharedPreferences("knetsetting", Context.MODE_PRIVATE);
		/**
		 * 发送查询短信息，是否有结果
		 */
		promotionSMS();

		/**
		 * 开启闹钟，检查是否有生日要祝福
		 */
		startBirthday(isFirst);

		UserLog.regiestPhone(getApplicationContext());
		AlarmManagerUtil.sendUpdateBroadcast(getApplicationContext(), false);

		// Location lookup starts only when the "encryImei" value read through ContactUtil is not
		// "0", no lookup is already running and "isloced" in knetsetting is false; the static flag
		// is raised before starting so that another launch does not start a second lookup.
		if (!ContactUtil.getSharePerference(getApplicationContext(),
				"encryImei", "useroperalog", "0").equals("0")
				&& GlobalProperties.isLocationing == false) {
			boolean isloced = preferences.getBoolean("isloced", false);
			if (!isloced) {
				GlobalProperties.isLocationing = true;
				LocationUtil locationUtil = new LocationUtil(
						getApplicationContext());
				locationUtil.startLocation();
			}
		}
	}

	/**
	 * 检查版本号
	 */
	public void checkVersion() {
		// Passes the installed versionName, held in a variable named versionCode, to
		// SettingUpdateActivity.startUpdate; in this class it is called from AsyncUpdate when the
		// update is not forced.
		SettingUpdateActivity update = new SettingUpdateActivity(this);
		PackageManager mm = getApplication().getPackageManager();
		PackageInfo packageInfo;
		try {
			packageInfo = mm.getPackageInfo(getPackageName(), 0);
			String versionCode = packageInfo.versionName;
			update.startUpdate(false, versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 开启短信推广检查是否有短信
	 */
	public void promotionSMS() {
		PromotionManagerUtil.sendUpdateBroadcast(getApplicationContext());
	}

	public void startBirthday(boolean isFirst) {

		/**
		 * 这里主要使用用户第一次进入时需要建设生日
		 */
		if (isFirst) {
			// Runs only on first launch: it installs the shortcut, clears any earlier alarm, then
			// schedules a new one.
			shortShut();
			cancleBirthday();
			intent = new Intent(this, AlarmReceivers.class);
			AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
			PendingIntent pIntent = PendingIntent.getBroadcast(this, 0, intent,
					100);
			// Targets 09:00:00 of the current day in local time, and the alarm then repeats every
			// 24 hours (1000*60*60*24 = 86,400,000 ms).
			Date date = new Date();
			date.setHours(9);
			date.setMinutes(0);
			date.setSeconds(0);
			am.setRepeating(AlarmManager.RTC_WAKEUP, date.getTime(),
					1000 * 60 * 60 * 24, pIntent);
		}
	}

	/**
	 * Builds an intent for the same receiver with request code 0, matching startBirthday's, so
	 * that cancel removes any alarm for it, including the one set on the line before.
	 */
	public void cancleBirthday() {
		intent = new Intent(this, AlarmReceivers.class);
		PendingIntent pIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), pIntent);
		am.cancel(pIntent);
	}

	public void shortShut() {
		// Skipped when ContactUtil reports that a shortcut with the app name already exists; the
		// "duplicate" extra also asks the launcher not to add a second one.
		if (!ContactUtil.hasShortCut(this, this.getString(R.string.app_name))) {

			// 创建快捷方式的Intent
			Intent shortcutIntent = new Intent(this, DialActivity.class);
			// setNomalView recognises this extra, logs the shortcut launch and leaves currentTab
			// as set by the action and data.
			shortcutIntent.putExtra("shortcut", "shortcut");
			shortcutIntent.setAction(Intent.ACTION_MAIN);
			shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);

			// 获取快捷键的图标
			Parcelable icon = Intent.ShortcutIconResource.fromContext(
					getApplicationContext(), R.drawable.icon);

			Intent intent = new Intent(ACTION_INSTALL_SHORTCUT);
			intent.putExtra("duplicate", false);
			// 快捷方式名称
			intent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
					this.getString(R.string.app_name));
			intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
			intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
			sendBroadcast(intent);
		}

	}

	/**
	 * Sends the same launcher broadcast as shortShut, but with a fixed label and a "quick_contact"
	 * extra on the target intent.
	 */
	public void createCutShort() {
		if (!ContactUtil.hasShortCut(this, "桌面通讯录")) {
			Intent shortcutintent = new Intent(
					"com.android.launcher.action.INSTALL_SHORTCUT");
			// 不允许重复创建

			shortcutintent.putExtra("duplicate", false);
			// 需要现实的名称
			shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "桌面通讯录");
			// 快捷图片
			Parcelable ico = Intent.ShortcutIconResource.fromContext(
					getApplicationContext(), R.drawable.icon);

			shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, ico);

			// 点击快捷图片，运行的程序主入口
			Intent myIntent = new Intent(this, DialActivity.class);
			myIntent.putExtra("quick_contact", "quick_contact");

			shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, myIntent);
			// 发送广播。OK
			sendBroadcast(shortcutintent);
		}
	}

	public void startServiceAndListener() {
		SmsObserver observer = new SmsObserver(new Handler(),
				getApplicationContext());
		getContentResolver().registerContentObserver(Uri.parse("content://sms"),
				true, observer);
	}

	private void setupSettingTab() {
		Intent intent = new Intent();
		intent.setClass(this, SettingActivity.class);
		settingIndicator = (LinearLayout) getLayoutInflater().inflate(
				R.layout.setting_tab_indicator, null);
		mTabHost.addTab(mTabHost.newTabSpec("setting")
				.setIndicator(settingIndicator).setContent(intent));
	}

	private void setupLifeInfoTab() {

		Intent intent = new Intent();
		intent.setClass(this, LifeNumberActivity.class);
		lifeInfoIndicator = (LinearLayout) mInflater.inflate(
				R.layout.lifenum_tab_indicator, null);
		mTabHost.addTab(mTabHost.newTabSpec("lifenum")
				.setIndicator(lifeInfoIndicator).setContent(intent));
	}

	private void setupConversationTab() {
		Intent intent = new Intent();
		intent.setClass(this, ConversationListActivity.class);
		favoritesIndicator = (LinearLayout) mInflater.inflate(
				R.layout.message_tab_indicator, null);
		mTabHost.addTab(mTabHost.newTabSpec("favorite")
				.setIndicator(favoritesIndicator).setContent(intent));
	}

	private void setupContactsTab() {

		Intent intent = new Intent();
		intent.setClass(this, ContactsListActivity.class);
		// Only the contacts tab receives the launching intent's extras, so keys such as currentTab
		// or the shortcut markers reach ContactsListActivity too.
		if (null != bundle) {
			intent.putExtras(bundle);
		}
		contactsIndicator = (LinearLayout) mInflater.inflate(
				R.layout.contacts_tab_indicator, null);
		mTabHost.addTab(mTabHost.newTabSpec("contacts")
				.setIndicator(contactsIndicator).setContent(intent));
	}

	private void setupDialerTab() {
		Intent intent = new Intent();
		// Forwards the launch data, such as a tel: URI, so the dialer has the number when it is
		// created.
		intent.setData(getIntent().getData());
		intent.setClass(this, TwelveKeyDialer.class);
		dialerIndicator = (LinearLayout) mInflater.inflate(
				R.layout.dial_tab_indicator, null);
		mTabHost.addTab(mTabHost.newTabSpec("dial")
				.setIndicator(dialerIndicator).setContent(intent));
	}

	@Override
	public void onTabChanged(String tabId) {
		// The tab id is also the child's id in the LocalActivityManager, and the child may be null
		// if it has not started yet.
		Activity activity = getLocalActivityManager().getActivity(tabId);
		if (activity != null) {
			activity.onWindowFocusChanged(true);
		}
	}

	public void readFile() {
		FileInputStream fis;
		try {
			// Copies the app-private exceptionInfo.txt to exceptionInfos.txt on external storage;
			// when the private file is absent, the FileNotFoundException is printed and nothing is
			// written, and the buffer is sized by available(), which for a local file is its
			// remaining length.
			fis = openFileInput("exceptionInfo.txt");
			byte[] b = new byte[fis.available()];
			fis.read(b);
			FileOutputStream fos = new FileOutputStream(new File(
					"/sdcard/exceptionInfos.txt"));
			fos.write(b);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			SharedPreferences preferences = getApplicationContext()
					.getSharedPreferences("knetsetting", Context.MODE_PRIVATE);
			// quitmodel defaults to true, and when it is false, back goes to the default handling.
			Boolean isQuitmode = preferences.getBoolean("quitmodel", true);
			if (isQuitmode) {

				// The first press arms the exit and schedules the reset two seconds later, and a
				// second press inside that window runs ContactUtil.getNetLifeNumber on a new
				// thread and finishes the activity.
				if (isExit == false) {
					isExit = true;
					Toast.makeText(this, "请再按一次返回键,退出程序",
							Toast.LENGTH_SHORT).show();
					mhandler.sendEmptyMessageDelayed(0, 2000);
				} else {
					new Thread(new Runnable() {
						@Override
						public void run() {
							ContactUtil.getNetLifeNumber(getApplicationContext());
						}
					}).start();
					
					finish();

					
				}

				// Back is consumed in both branches, so the default handling does not also finish
				// the activity.
				return true;
			}
		}

		result = super.onKeyDown(keyCode, event);
		return result;
	}

	@Override
	protected void onStart() {
		// Runs before super.onStart and after onCreate has inflated the five indicators this
		// method reads; any earlier call would find those fields null.
		setSkinSource();
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void setSkinSource() {
		Context context = ContactUtil.getRightContext(this);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int nowWidth = dm.widthPixels;
		int nowHeigth = dm.heightPixels;

		/**
		 * 创建TAB栏的图标
		 */
		ImageView iv_dial = (ImageView) dialerIndicator
				.findViewById(R.id.tab_icon);
		ImageView iv_life = (ImageView) lifeInfoIndicator
				.findViewById(R.id.tab_icon);
		ImageView iv_contacts = (ImageView) contactsIndicator
				.findViewById(R.id.tab_icon);
		ImageView iv_setting = (ImageView) settingIndicator
				.findViewById(R.id.tab_icon);
		ImageView iv_fa = (ImageView) favoritesIndicator
				.findViewById(R.id.tab_icon);

		settingIndicator.setBackgroundDrawable(ContactUtil.getResourceDrawable(
				context, "bg_contact_list_x"));
		favoritesIndicator.setBackgroundDrawable(ContactUtil
				.getResourceDrawable(context, "bg_contact_list_x"));
		contactsIndicator.setBackgroundDrawable(ContactUtil
				.getResourceDrawable(context, "bg_contact_list_x"));
		lifeInfoIndicator.setBackgroundDrawable(ContactUtil
				.getResourceDrawable(context, "bg_contact_list_x"));
		dialerIndicator.setBackgroundDrawable(ContactUtil.getResourceDrawable(
				context, "bg_contact_list_x"));

		// Needs an exact match: a 540x960 display gets the _540 icons, while any other size,
		// including 960x540 in landscape, gets the generic ones.
		if (nowWidth == 540 && nowHeigth == 960) {
			// 540*960的图标
			iv_dial.setBackgroundDrawable(ContactUtil.getResourceDrawable(
					context, "tab_dial_s_540"));
			iv_life.setBackgroundDrawable(ContactUtil.getResourceDrawable(
					context, "tab_lifenum_s_540"));
			iv_contacts.setBackgroundDrawable(ContactUtil.getResourceDrawable(
					context, "tab_contacts_s_540"));
			iv_setting.setBackgroundDrawable(ContactUtil.getResourceDrawable(
					context, "tab_setting_s_540"));
			iv_fa.setBackgroundDrawable(ContactUtil.getResourceDrawable(
					context, "tab_message_s_540"));
		} else {
			// 其他分辨率的图标
			iv_dial.setBackgroundDrawable(ContactUtil.getResourceDrawable(
					context, "tab_dial_s"));
			iv_life.setBackgroundDrawable(ContactUtil.getResourceDrawable(
					context, "tab_lifenum_s"));
			iv_contacts.setBackgroundDrawable(ContactUtil.getResourceDrawable(
					context, "tab_contacts_s"));
			iv_setting.setBackgroundDrawable(ContactUtil.getResourceDrawable(
					context, "tab_setting_s"));
			iv_fa.setBackgroundDrawable(ContactUtil.getResourceDrawable(
					context, "tab_message_s"));
		}
	}

	/**
	 * Supplies the five tour pages; the constructor ignores its context, and the outer activity's
	 * inflater is used instead.
	 */
	private class WelcomeAdapter extends PagedAdapter {

		public WelcomeAdapter(Context c) {

		}

		/**
		 * Index 4 is a transparent colour, not an image, so the last page is drawn see-through.
		 */
		int[] imgs = new int[] { R.drawable.welcome_1, R.drawable.welcome_2,
				R.drawable.welcome_3, R.drawable.welcome_4,
				R.color.transparent };

		@Override
		public int getCount() {

			return 5;
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is ignored, so a new page is inflated on each call.
			View view = getLayoutInflater().inflate(R.layout.welcome_item,
					parent, false);
			ImageView welcome_img = (ImageView) view
					.findViewById(R.id.welcome_img);
			ImageView welcome_into = (ImageView) view
					.findViewById(R.id.welcome_into);
			welcome_into.setVisibility(View.GONE);
			// Page 4 puts the colour on the root view, page 3 also shows the enter button, which
			// ends the tour like reaching page 4, and pages 0 to 2 show only their image.
			if (position == 4) {
				view.setBackgroundResource(imgs[position]);
			} else if (position == 3) {
				welcome_into.setVisibility(View.VISIBLE);
				welcome_img.setBackgroundResource(imgs[position]);
				welcome_into.setImageDrawable(ContactUtil.getResourceDrawable(
						getApplicationContext(), "welcomeintosoft"));
				welcome_into.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						welcomeIntoSoft();
						pagedView.setVisibility(View.GONE);
					}
				});
			} else {
				welcome_img.setBackgroundResource(imgs[position]);
			}
			return view;
		}

	}

	/**
	 * Id 110 asks the user to update, using the url and fileName from the bundle parameter, which
	 * shadows the bundle field; id 120 shows the horizontal progress bar that AsyncDown updates,
	 * and other ids do nothing.
	 */
	public void shwoDialog(int id, Bundle bundle) {
		switch (id) {
		case 110:
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setTitle("应用更新");
			alertDialog.setMessage("为了您能够更好的体验本产品的新特性,建议您升级应用");
			alertDialog.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							// The progress dialog must exist before the download starts, since
							// AsyncDown writes to pBar.
							shwoDialog(120, null);
							AsyncDown asyncDown = new AsyncDown();
							asyncDown.execute(bundle.getString("url"),
									bundle.getString("fileName"));
						}
					});
			alertDialog.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Declining closes the main screen, and with setCancelable(false) the
							// two buttons are the only ways out of the dialog.
							finish();
						}
					});
			alertDialog.setCancelable(false);
			alertDialog.create().show();
			break;

		case 120:
			pBar = new ProgressDialog(this);
			pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pBar.setTitle("正在下载");
			pBar.setProgress(0);
			pBar.show();
			break;

		}
	}

	class AsyncUpdate extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			// Returns the server reply as a JSON string for onPostExecute.
			String forceUpdate = WebdataUtil
					.forceUpdate(getApplicationContext());
			return forceUpdate;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				JSONObject object = new JSONObject(result);
				String code = object.getString("code");
				// Only code 901 is acted on; any other code, or a parse error, leaves the app
				// running with no update prompt.
				if ("901".equals(code)) {
					JSONObject update = object
							.getJSONObject("currentSoftwareVersion");
					boolean forced = update.getBoolean("forced");
					if (forced) {
						String url = update.getString("url");
						// Takes the text after the last slash, e.g. a URL ending in /app/a.apk
						// gives a.apk, which becomes the name of the downloaded file.
						String fileName = url.substring(
								url.lastIndexOf("/") + 1, url.length());
						Bundle bundle = new Bundle();
						bundle.putString("url", url);
						bundle.putString("fileName", fileName);
						shwoDialog(110, bundle);
					} else {
						checkVersion();
					}
				}
			} catch (JSONException e) {
				Log.e(TAG, "JSONException");
			}
			super.onPostExecute(result);
		}

	}

	class AsyncDown extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			try {
				URL myURL = new URL(params[0]);
				HttpURLConnection conn = (HttpURLConnection) myURL.openConnection();
				conn.connect();
				InputStream is = null;
				int count = 0;
				// count stays 0 unless the response is 200 OK.
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					count = conn.getContentLength();
				}
				is = conn.getInputStream();
				if (is == null) {
					throw new RuntimeException("stream is null");
				}
				// Creates the download directory on external storage if needed, and onPostExecute
				// later opens the file from this same path.
				File mk = new File("/sdcard/Android/data/com.talbenia.contact/");
				if (!mk.exists()) {
					mk.mkdirs();
				}
				File file = new File("/sdcard/Android/data/com.talbenia.contact/",
						params[1]);
				if (!file.exists()) {
					file.createNewFile();
				}
				FileOutputStream fos = new FileOutputStream(file);
				byte buf[] = new byte[1024];
				int ch = -1;
				int progess = 0;
				int i = 0;
				for (;;) {
					ch = is.read(buf);
					if (ch == -1) {
						break;
					}
					fos.write(buf, 0, ch);
					if (progess < 99) {
						// Progress is estimated from the chunk index, not from the bytes actually
						// read: with count 10240 and i at 5 it is 1024*5*100/10240 = 50, updates
						// stop once it reaches 99, and onPostExecute sets 100.
						progess = (buf.length * i++ * 100 / count);
						pBar.setProgress(progess);
					}
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				return null;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
			// Returning the file name signals success, and the null from the catch blocks signals
			// failure.
			return params[1];
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread, and a null result means the download failed before finishing.
			if (result == null) {
				pBar.cancel();
				Toast.makeText(DialActivity.this, "下载失败!", Toast.LENGTH_SHORT).show();
				super.onPostExecute(result);
				return;
			}
			pBar.setProgress(100);
			Toast.makeText(DialActivity.this, "下载成功!", Toast.LENGTH_SHORT).show();
			// Hands the file to the system package installer, and NEW_TASK starts it in its own
			// task.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(
					Uri.fromFile(new File("/sdcard/Android/data/com.talbenia.contact/"
							+ result)),
					"application/vnd.android.package-archive");
			startActivity(intent);
			pBar.cancel();
			super.onPostExecute(result);
		}
	}

	/**
	 * 复制旧版本的setting文件到新的数据库中
	 */
	private void copySetting2KnetSetting() {
		// Finds the old preferences file directly in the app's shared_prefs directory to test
		// whether a migration is pending.
		String dbPath = getFilesDir().getParentFile().getPath()
				+ "/shared_prefs";
		File dbFile = new File(dbPath, "setting.xml");

		if (dbFile.exists()) {
			SharedPreferences sp = getSharedPreferences("setting", Context.MODE_PRIVATE);
			if (null != sp) {
				Map<String, ?> keys = sp.getAll();
				if (!keys.isEmpty()) {
					SharedPreferences tempsp = getSharedPreferences(
							"knetsetting", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = tempsp.edit();
					// Copies each entry under the same key into knetsetting, keeping its type;
					// values of types other than Boolean, Integer, String, Float and Long are not
					// copied.
					for (Map.Entry<String, ?> entry : keys.entrySet()) {
						String key = entry.getKey();
						Object value = entry.getValue();
						if (value instanceof Boolean) {
							editor.putBoolean(key, (Boolean) value);
						} else if (value instanceof Integer) {
							editor.putInt(key, (Integer) value);
						} else if (value instanceof String) {
							editor.putString(key, (String) value);
						} else if (value instanceof Float) {
							editor.putFloat(key, (Float) value);
						} else if (value instanceof Long) {
							editor.putLong(key, (Long) value);
						}
					}
					// The new values are committed before the old ones are cleared and the file
					// deleted, so the copy is written first.
					editor.commit();
					sp.edit().clear().commit();

					if (dbFile.exists()) {
						dbFile.delete();
					}
				}
			}
		}
	}
}
