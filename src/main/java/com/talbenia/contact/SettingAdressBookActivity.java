/*
 * Runs the address-book settings screen: it reads flags and strings from the private "knetsetting"
 * SharedPreferences, shows each flag as a checkbox with a black (on) or gray (off) label, and
 * writes changes straight back with commit(). onCreate sets the layout and keeps a context from
 * ContactUtil.getRightContext; onStart loads the preferences, binds every view in setUpView and
 * then attaches click handlers; onResume repaints skinned backgrounds, icons and colors. Row
 * clicks either toggle a boolean key, open a taskbar-or-desk choice dialog, launch the system
 * notification ringtone picker, or start another settings activity. The static preferences object
 * and the static show-where flags and pending choices are shared between the dialogs, their
 * confirm handlers and setUpView.
 */
package com.talbenia.contact;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talbenia.contact.mms.MmsSmsSettingActivity;
import com.talbenia.contact.util.ContactUtil;
import com.talbenia.contact.util.UserLog;
import com.talbenia.contact.util.UserLog.UserLogEnum;

import java.util.Map;

/**
 * Also serves as the single click listener for every settings row, dispatching on the clicked
 * view's id in onClick.
 */
public class SettingAdressBookActivity extends BaseActivity implements OnClickListener {

	TextView title_adressbook;
	LinearLayout setting_adressbook;

	RelativeLayout adressbook_showinfo_layout;// 新消息显示
	RelativeLayout info_shake_layout;
	RelativeLayout adressbook_ring_layout;
	RelativeLayout adress_volume_layout;
	RelativeLayout adressbook_keyshake_layout;// 按键震动
	RelativeLayout adressbook_getgcall_layout;
	RelativeLayout adressbook_misscall_layout;
	RelativeLayout adressbook_skin_layout;// 皮肤
	RelativeLayout setting_quit_layout;

	ImageView set_adressbook_info;// 新消息显示图标
	ImageView adressbook_iv_nomal;// 新消息显示后面小箭头
	ImageView adressbook_iv_ring_99;// 短信铃声的小箭头
	ImageView set_adressbook_call;// 拨号盘通话设置图标
	ImageView adressbook_skin;// 皮肤图标
	ImageView adressbook_iv_skin;
	ImageView addressbook_iv_misscall;

	View adressbook_view1;
	View adressbook_view2;
	View adressbook_view3;
	View adressbook_view4;
	View adressbook_view5;
	View adressbook_view6;
	View adressbook_view7;

	CheckBox info_shake_checkbox;
	CheckBox adressbook_volume_checkbox;
	CheckBox adressbook_keyshake_checkbox;
	CheckBox adressbook_getcall_checkbox;
	CheckBox adressbook_misscall_checkbox;
	CheckBox setting_quit_checkbox;

	TextView adressbook_showinfo_text;
	TextView adressbook_info_default_text;
	TextView info_shake_text;
	TextView adressbook_ring_text;
	TextView adressbook_ring_99_text;// 短信铃声
	TextView adressbook_volume_text;
	TextView adressbook_keyshake_text;
	TextView adressbook_getcall_text;
	TextView adressbook_misscall_text;
	TextView adressbook_skin_text; // 皮肤
	TextView addressbook_misscall_default_text;
	TextView setting_quit_text;

	Context context = null;
	/**
	 * Created lazily in onStart and, being static, reused by every later instance in the process;
	 * each method that reads or writes settings depends on onStart having run first.
	 */
	static SharedPreferences preferences;
	/**
	 * Also used as the preselected index of the new-message dialog, so it must stay 0 or 1 to
	 * match the two dialog items.
	 */
	static int showWhereflag; // 0 显示在任务栏, 1 显示在桌面
	/**
	 * Pending choice of the new-message dialog: reset from showWhereflag when the dialog opens,
	 * changed by item taps, and read by showwhere only when the confirm button is pressed.
	 */
	public static String showinfo;

	TextView adressbook_tq_text; // 皮肤名称
	int megerType = 1;

	/**
	 * Same role as showWhereflag but for the missed-call row: 0 for "taskbar", 1 for any other
	 * stored value; it is the preselected index of showMissCallDialogs.
	 */
	static int missCallShowWhereFlag;
	/**
	 * Pending missed-call choice, reset each time showMissCallDialogs opens and consumed by
	 * missCallShowWhere on confirm.
	 */
	private static String missCallShowInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_adress_book);
		// This field is set before onStart runs, which matters because switch_showinfo and
		// switch_quitmethod, called from setUpView, resolve their colors through it.
		context = ContactUtil.getRightContext(getApplicationContext());
	}

	@Override
	protected void onStart() {
		// Only the first instance opens the preferences; later instances find the static field
		// already set.
		if (preferences == null)
			preferences = getApplicationContext().getSharedPreferences(
					"knetsetting", Context.MODE_PRIVATE);
		Map<String, ?> sp = preferences.getAll();
		for (Map.Entry<String, ?> entry : sp.entrySet()) {
			String key = entry.getKey();
			Object value = entry.getValue();
			if (value instanceof Boolean) {
			} else if (value instanceof Integer)
				;
			else if (value instanceof String)
				;
		}
		// setUpView must come first because setViewListener attaches listeners to the view fields
		// it binds; running both on every onStart reloads the saved state each time the screen
		// comes back from another activity.
		setUpView();
		setViewListener();
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Repeated on every resume so a theme picked in SkinSettingActivity shows up on return; it
		// relies on the views that onStart has already bound, since onStart always precedes
		// onResume.
		setSkinResource();
	}

	@Override
	public void setUpView() {

		// Each lookup below must match an id in setting_adress_book; a missing id leaves the field
		// null and the later setText or setChecked call on it throws.
		title_adressbook = (TextView) findViewById(R.id.title_adressbook);

		setting_adressbook = (LinearLayout) findViewById(R.id.setting_adressbook);

		adressbook_showinfo_layout = (RelativeLayout) findViewById(R.id.adressbook_showinfo_layout);
		info_shake_layout = (RelativeLayout) findViewById(R.id.info_shake_layout);
		adressbook_ring_layout = (RelativeLayout) findViewById(R.id.adressbook_ring_layout);
		adress_volume_layout = (RelativeLayout) findViewById(R.id.adress_volume_layout);
		adressbook_keyshake_layout = (RelativeLayout) findViewById(R.id.adressbook_keyshake_layout);
		adressbook_getgcall_layout = (RelativeLayout) findViewById(R.id.adressbook_getgcall_layout);
		adressbook_misscall_layout = (RelativeLayout) findViewById(R.id.adressbook_misscall_layout);
		adressbook_skin_layout = (RelativeLayout) findViewById(R.id.adressbook_skin_layout);
		setting_quit_layout = (RelativeLayout) findViewById(R.id.setting_quit_layout);

		set_adressbook_info = (ImageView) findViewById(R.id.set_adressbook_info);
		adressbook_iv_nomal = (ImageView) findViewById(R.id.adressbook_iv_nomal);
		adressbook_iv_ring_99 = (ImageView) findViewById(R.id.adressbook_iv_ring_99);
		set_adressbook_call = (ImageView) findViewById(R.id.set_adressbook_call);
		adressbook_skin = (ImageView) findViewById(R.id.adressbook_skin);
		adressbook_iv_skin = (ImageView) findViewById(R.id.adressbook_iv_skin);
		addressbook_iv_misscall = (ImageView) findViewById(R.id.adressbook_iv_misscall);

		adressbook_view1 = findViewById(R.id.adressbook_view1);
		adressbook_view2 = findViewById(R.id.adressbook_view2);
		adressbook_view3 = findViewById(R.id.adressbook_view3);
		adressbook_view4 = findViewById(R.id.adressbook_view4);
		adressbook_view5 = findViewById(R.id.adressbook_view5);
		adressbook_view6 = findViewById(R.id.adressbook_view6);
		adressbook_view7 = findViewById(R.id.adressbook_view7);

		info_shake_checkbox = (CheckBox) findViewById(R.id.info_shake_checkbox);
		adressbook_volume_checkbox = (CheckBox) findViewById(R.id.adressbook_volume_checkbox);
		adressbook_keyshake_checkbox = (CheckBox) findViewById(R.id.adressbook_keyshake_checkbox);
		adressbook_getcall_checkbox = (CheckBox) findViewById(R.id.adressbook_getcall_checkbox);
		setting_quit_checkbox = (CheckBox) findViewById(R.id.setting_quit_checkbox);

		adressbook_showinfo_text = (TextView) findViewById(R.id.adressbook_showinfo_text);
		adressbook_info_default_text = (TextView) findViewById(R.id.adressbook_info_default_text);
		info_shake_text = (TextView) findViewById(R.id.info_shake_text);
		adressbook_ring_text = (TextView) findViewById(R.id.adressbook_ring_text);
		adressbook_ring_99_text = (TextView) findViewById(R.id.adressbook_ring_99_text);
		adressbook_volume_text = (TextView) findViewById(R.id.adressbook_volume_text);
		adressbook_keyshake_text = (TextView) findViewById(R.id.adressbook_keyshake_text);
		adressbook_getcall_text = (TextView) findViewById(R.id.adressbook_getcall_text);
		adressbook_misscall_text = (TextView) findViewById(R.id.adressbook_misscall_text);
		adressbook_skin_text = (TextView) findViewById(R.id.adressbook_skin_text);
		adressbook_tq_text = (TextView) findViewById(R.id.adressbook_tq_text);
		addressbook_misscall_default_text = (TextView) findViewById(R.id.addressbook_misscall_default_text);
		setting_quit_text = (TextView) findViewById(R.id.setting_quit_text);

		// An absent key counts as enabled, so a fresh install shows this and the four dial/quit
		// switches below as checked.
		boolean flag_info_shake = preferences.getBoolean("isvibrate", true);
		switch_showinfo(flag_info_shake);

		// Only the exact string "taskbar" selects index 0; any other stored value, such as "desk",
		// is shown as the desktop option with index 1.
		String showwhere = preferences.getString("showWhere", "taskbar");// 提示信息在任务栏显示

		if ("taskbar".equals(showwhere)) {
			showWhereflag = 0;
			adressbook_info_default_text.setText("显示在任务栏");
		} else {
			showWhereflag = 1;
			adressbook_info_default_text.setText("显示在桌面");
		}

		String missCallShowWhere = preferences.getString("missCallShowWhere",
				"taskbar");// 提示信息在任务栏显示

		// Same two-way mapping as above, with the default "taskbar" when the key has never been
		// written.
		if (missCallShowWhere.equals("taskbar")) {
			missCallShowWhereFlag = 0;
			addressbook_misscall_default_text.setText("显示在任务栏");
		} else {
			missCallShowWhereFlag = 1;
			addressbook_misscall_default_text.setText("显示在桌面");
		}

		// 设置短信铃声
		mCurrentRingtone = preferences.getString("mms_ringtone", null);
		// Null means no sound has been picked yet, so the label keeps whatever text the layout
		// gives it.
		if (mCurrentRingtone != null) {

			// Set summary to ringtone name
			String name;
			// getRingtone can return null when the saved URI no longer resolves, so the title is
			// only shown when a Ringtone object comes back.
			Ringtone ringtone = RingtoneManager.getRingtone(this,
					Uri.parse(mCurrentRingtone));
			if (ringtone != null) {
				name = ringtone.getTitle(this);

				adressbook_ring_99_text.setText(name);
			}

		}
		// Each of these four keys also defaults to true; the matching switch method sets both the
		// checkbox state and the label color.
		boolean flag_volume = preferences.getBoolean("dial_volume", true);
		boolean flag_keyshake = preferences.getBoolean("dial_shake", true);
		boolean flag_getcall = preferences.getBoolean("dial_call", true);
		boolean flag_quitmethod = preferences.getBoolean("quitmodel", true);

		switchVolume(flag_volume);
		switchShake(flag_keyshake);
		switchCall(flag_getcall);
		switch_quitmethod(flag_quitmethod);

	}

	private void setViewListener() {
		// Every row routes through onClick; the new-message row additionally opens
		// MmsSmsSettingActivity on a long press, and returning true stops the long press from also
		// firing the normal click.
		adressbook_showinfo_layout.setOnClickListener(this);
		adressbook_showinfo_layout.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				startActivity(new Intent(SettingAdressBookActivity.this, MmsSmsSettingActivity.class));
				return true;
			}
		});
		info_shake_layout.setOnClickListener(this);
		adressbook_ring_layout.setOnClickListener(this);
		adress_volume_layout.setOnClickListener(this);
		adressbook_keyshake_layout.setOnClickListener(this);
		adressbook_getgcall_layout.setOnClickListener(this);
		adressbook_misscall_layout.setOnClickListener(this);
		adressbook_skin_layout.setOnClickListener(this);
		setting_quit_layout.setOnClickListener(this);
		// The call-settings icon itself is clickable, not a row layout, and opens
		// DialViewSettingActivity.
		set_adressbook_call.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Ids not listed below fall through the switch and do nothing.
		switch (v.getId()) {
		case R.id.adressbook_showinfo_layout:
			showDialogs();
			break;
		case R.id.info_shake_layout:
			// The new value is the negation of the checkbox's current state, so the checkbox is
			// the source of truth: a checked box writes false to "isvibrate" and is then redrawn
			// unchecked and gray.
			boolean flag_info_shake = !info_shake_checkbox.isChecked();
			preferences.edit().putBoolean("isvibrate", flag_info_shake)
					.commit();
			switch_showinfo(flag_info_shake);
			break;
		case R.id.adressbook_ring_layout:
			// Opens the system picker for notification sounds, listing a "default" entry and
			// hiding the "silent" entry; the choice comes back in onActivityResult under
			// RINGTONE_PICKED.
			Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);

			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
					RingtoneManager.TYPE_NOTIFICATION);
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);

			Uri ringtoneUri;
			// Preselects the saved sound, or the system default notification sound when nothing
			// has been saved.
			if (mCurrentRingtone != null) {
				ringtoneUri = Uri.parse(mCurrentRingtone);
			} else {
				// No ringtone has been selected, set to the default
				ringtoneUri = RingtoneManager
						.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			}
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
					ringtoneUri);
			startActivityForResult(intent, RINGTONE_PICKED);
			break;
		case R.id.adress_volume_layout:
			// Same toggle pattern as the vibrate row; the new state is also recorded through
			// UserLog, with LOG025 for enabling and LOG026 for disabling.
			boolean flag_volume = !adressbook_volume_checkbox.isChecked();
			preferences.edit().putBoolean("dial_volume", flag_volume).commit();
			switchVolume(flag_volume);
			if(flag_volume){
				UserLog.saveUserOperation(SettingAdressBookActivity.this, UserLogEnum.LOG025);
			}else{
				UserLog.saveUserOperation(SettingAdressBookActivity.this, UserLogEnum.LOG026);
			}
			break;
		case R.id.adressbook_keyshake_layout:
			// Toggles "dial_shake" and records LOG027 when it is turned on and LOG028 when it is
			// turned off.
			boolean flag_keyshake = !adressbook_keyshake_checkbox.isChecked();
			preferences.edit().putBoolean("dial_shake", flag_keyshake).commit();
			switchShake(flag_keyshake);
			if(flag_keyshake){
				UserLog.saveUserOperation(SettingAdressBookActivity.this, UserLogEnum.LOG027);
			}else{
				UserLog.saveUserOperation(SettingAdressBookActivity.this, UserLogEnum.LOG028);
			}
			break;
		case R.id.adressbook_getgcall_layout:
			// Toggles "dial_call" and records LOG029 when it is turned on and LOG030 when it is
			// turned off.
			boolean flag_getcall = !adressbook_getcall_checkbox.isChecked();
			preferences.edit().putBoolean("dial_call", flag_getcall).commit();
			switchCall(flag_getcall);
			if(flag_getcall){
				UserLog.saveUserOperation(SettingAdressBookActivity.this, UserLogEnum.LOG029);
			}else{
				UserLog.saveUserOperation(SettingAdressBookActivity.this, UserLogEnum.LOG030);
			}
			break;
		case R.id.adressbook_misscall_layout:
			showMissCallDialogs();
			break;
		case R.id.adressbook_skin_layout:
			startActivity(new Intent(this, SkinSettingActivity.class));
			break;
		case R.id.setting_quit_layout:
			// Toggles "quitmodel" without writing a UserLog entry, unlike the three dial toggles.
			boolean flag_quitmethod = !setting_quit_checkbox.isChecked();
			preferences.edit().putBoolean("quitmodel", flag_quitmethod)
					.commit();
			switch_quitmethod(flag_quitmethod);
			break;
		case R.id.set_adressbook_call:
			startActivity(new Intent(this, DialViewSettingActivity.class));
			break;
		}
	}

	private void showDialogs() {
		// The order of these two items fixes the index mapping: 0 is taskbar and 1 is desk, which
		// showWhereflag and the item handler both assume.
		final String[] itemshow = { "显示在任务栏", "显示在桌面", };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("新信息显示");
		// Resetting from the saved flag means a choice tapped and then dismissed with the back
		// button is discarded the next time the dialog opens.
		showinfo = showWhereflag == 0 ? "taskbar" : "desk";
		builder.setSingleChoiceItems(itemshow, showWhereflag,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Only indexes 0 and 1 exist here, so each tap maps to one of the two
						// stored strings.
						if (which == 0) {
							showinfo = "taskbar";
						} else {
							if (which == 1) {
								showinfo = "desk";
							}
						}
					}
				});
		// Nothing is saved until the confirm button is pressed; item taps only change the pending
		// field.
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				showwhere(showinfo);

			}
		});
		// The back button only dismisses the dialog, leaving the preference, flag and label
		// unchanged.
		builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.create().show();
	}

	private void showMissCallDialogs() {
		final String[] itemshow = { "显示在任务栏", "显示在桌面", };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("未接电话显示");
		// Same reset-on-open rule as the new-message dialog, derived from missCallShowWhereFlag.
		missCallShowInfo = missCallShowWhereFlag == 0 ? "taskbar" : "desk";
		builder.setSingleChoiceItems(itemshow, missCallShowWhereFlag,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							missCallShowInfo = "taskbar";
						} else {
							if (which == 1) {
								missCallShowInfo = "desk";
							}
						}
					}
				});
		// The missed-call choice is saved only on confirm, through missCallShowWhere.
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				missCallShowWhere(missCallShowInfo);

			}
		});
		builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.create().show();
	}

	/**
	 * Branches on the static showinfo field, which holds the same value the confirm handler passes
	 * in, and updates the flag, the green label and the "showWhere" key together so all three stay
	 * in step.
	 */
	protected void showwhere(String showWhere) {
		if (showinfo == "taskbar") {
			showWhereflag = 0;
			adressbook_info_default_text.setText("显示在任务栏");
			preferences.edit().putString("showWhere", "taskbar").commit();
		} else {
			showWhereflag = 1;
			adressbook_info_default_text.setText("显示在桌面");
			preferences.edit().putString("showWhere", "desk").commit();
		}

	}

	/**
	 * Mirrors showwhere for the missed-call row: it branches on missCallShowInfo and updates
	 * missCallShowWhereFlag, the label and the "missCallShowWhere" key together.
	 */
	private void missCallShowWhere(String missCallShowWhere) {
		if (missCallShowInfo == "taskbar") {
			missCallShowWhereFlag = 0;
			addressbook_misscall_default_text.setText("显示在任务栏");
			preferences.edit().putString("missCallShowWhere", "taskbar")
					.commit();
		} else {
			missCallShowWhereFlag = 1;
			addressbook_misscall_default_text.setText("显示在桌面");
			preferences.edit().putString("missCallShowWhere", "desk").commit();
		}
	}

	/**
	 * Only the string "0" unchecks the box and grays the label; any other value, including null,
	 * checks it and turns the label black.
	 */
	public void switchMissCallDeskShow(String isShow) {
		Context context = ContactUtil
				.getRightContext(getApplicationContext());
		if ("0".equals(isShow)) {
			adressbook_misscall_checkbox.setChecked(false);
			adressbook_misscall_text
					.setTextColor(context
							.getResources()
							.getColorStateList(
									ContactUtil.getResourceId(context,
											"gray_text_return",
											2)));
		} else {
			adressbook_misscall_checkbox.setChecked(true);
			adressbook_misscall_text
					.setTextColor(context
							.getResources()
							.getColorStateList(
									ContactUtil.getResourceId(context,
											"black_text_return",
											2)));
		}
	}

	/**
	 * Unlike switch_showinfo, the label color comes from the activity's own R.color resources
	 * rather than a lookup by name through ContactUtil.
	 */
	public void switchCall(boolean isset) {
		adressbook_getcall_checkbox.setChecked(isset);
		Context context = ContactUtil
				.getRightContext(getApplicationContext());
		if (isset) {
			adressbook_getcall_text.setTextColor(getResources()
					.getColorStateList(R.color.black_text_return));
		} else {
			adressbook_getcall_text.setTextColor(getResources()
					.getColorStateList(R.color.gray_text_return));
		}
	}

	/**
	 * Follows the same checked-and-black or unchecked-and-gray rule as switchCall, applied to the
	 * key-vibration row.
	 */
	public void switchShake(boolean isset) {
		adressbook_keyshake_checkbox.setChecked(isset);
		Context context = ContactUtil
				.getRightContext(getApplicationContext());
		if (isset) {
			adressbook_keyshake_text.setTextColor(getResources()
					.getColorStateList(R.color.black_text_return));
		} else {
			adressbook_keyshake_text.setTextColor(getResources()
					.getColorStateList(R.color.gray_text_return));
		}
	}

	/**
	 * Follows the same checked-and-black or unchecked-and-gray rule as switchCall, applied to the
	 * dial-volume row.
	 */
	private void switchVolume(boolean isset) {
		adressbook_volume_checkbox.setChecked(isset);
		Context context = ContactUtil
				.getRightContext(getApplicationContext());
		if (isset) {
			adressbook_volume_text.setTextColor(getResources()
					.getColorStateList(R.color.black_text_return));
		} else {
			adressbook_volume_text.setTextColor(getResources()
					.getColorStateList(R.color.gray_text_return));
		}
	}

	/**
	 * Resolves the color by resource name through the context field set in onCreate, so it must
	 * not run before onCreate.
	 */
	private void switch_showinfo(boolean isset) {
		if (isset) {
			info_shake_checkbox.setChecked(true);
			info_shake_text
					.setTextColor(context
							.getResources()
							.getColorStateList(
									ContactUtil.getResourceId(context,
											"black_text_return",
											2)));
		} else {
			info_shake_checkbox.setChecked(false);
			info_shake_text
					.setTextColor(context
							.getResources()
							.getColorStateList(
									ContactUtil.getResourceId(context,
											"gray_text_return",
											2)));
		}
	}


	/**
	 * Sets the checkbox first and then resolves the black or gray label color by name through the
	 * context field.
	 */
	private void switch_quitmethod(boolean isset) {
		setting_quit_checkbox.setChecked(isset);
		if (isset) {
			setting_quit_text
					.setTextColor(context
							.getResources()
							.getColorStateList(
									ContactUtil.getResourceId(context,
											"black_text_return",
											2)));
		} else {
			setting_quit_text
					.setTextColor(context
							.getResources()
							.getColorStateList(
									ContactUtil.getResourceId(context,
											"gray_text_return",
											2)));
		}

	}

	/**
	 * Request code sent with the ringtone picker intent and matched here before the result is
	 * used.
	 */
	public static int RINGTONE_PICKED = 1;
	/**
	 * Loaded from "mms_ringtone" in setUpView and used to preselect the picker; a new pick writes
	 * the preference directly, and this field is reloaded only on the next onStart.
	 */
	String mCurrentRingtone;
	private Object app;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are ignored when the picker is cancelled, carries another request code, or
		// returns no intent.
		if (resultCode == RESULT_OK && requestCode == RINGTONE_PICKED
				&& data != null) {
			Uri pickedUri = data
					.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
			Editor editor = preferences.edit();
			// Stores the picked URI as a string, the same form setUpView parses back with
			// Uri.parse.
			editor.putString("mms_ringtone", pickedUri.toString()).commit();
			// Set summary to ringtone name
			String name;
			Ringtone ringtone = RingtoneManager.getRingtone(this, pickedUri);
			name = ringtone.getTitle(this);
			adressbook_ring_99_text.setText(name);

		}
	}
	@Override
	public void setSkinResource() {
		// Each drawable and color below is looked up by name through ContactUtil on the context it
		// returns.
		Context context = ContactUtil
				.getRightContext(getApplicationContext());
		setting_adressbook
				.setBackgroundDrawable(ContactUtil.getResourceDrawable(context,
						"bg_contact_list_x"));
		title_adressbook.setBackgroundDrawable(ContactUtil.getResourceDrawable(
				context, "bg_top_bar"));
		adressbook_showinfo_layout
				.setBackgroundDrawable(ContactUtil.getResourceDrawable(context,
						"list_selecter_s"));
		info_shake_layout.setBackgroundDrawable(ContactUtil.getResourceDrawable(
				context, "list_selecter_s"));
		adressbook_ring_layout
				.setBackgroundDrawable(ContactUtil.getResourceDrawable(context,
						"list_selecter_s"));
		adress_volume_layout
				.setBackgroundDrawable(ContactUtil.getResourceDrawable(context,
						"list_selecter_s"));
		adressbook_keyshake_layout
				.setBackgroundDrawable(ContactUtil.getResourceDrawable(context,
						"list_selecter_s"));
		adressbook_getgcall_layout
				.setBackgroundDrawable(ContactUtil.getResourceDrawable(context,
						"list_selecter_s"));
		adressbook_misscall_layout
				.setBackgroundDrawable(ContactUtil.getResourceDrawable(context,
						"list_selecter_s"));
		adressbook_skin_layout
				.setBackgroundDrawable(ContactUtil.getResourceDrawable(context,
						"list_selecter_s"));
		setting_quit_layout.setBackgroundDrawable(ContactUtil
				.getResourceDrawable(context, "list_selecter_s"));

		set_adressbook_info
				.setImageDrawable(ContactUtil.getResourceDrawable(context,
						"set_greentitle_xxsz"));
		set_adressbook_call
				.setImageDrawable(ContactUtil.getResourceDrawable(context,
						"set_greentitle_bhsz"));
		adressbook_skin.setImageDrawable(ContactUtil.getResourceDrawable(
				context, "set_greentitle_pfsz"));

		adressbook_iv_nomal.setImageDrawable(ContactUtil.getResourceDrawable(
				context, "white_tree_nomal_selector"));
		adressbook_iv_ring_99.setImageDrawable(ContactUtil.getResourceDrawable(
				context, "white_tree_nomal_selector"));
		adressbook_iv_skin.setImageDrawable(ContactUtil.getResourceDrawable(
				context, "white_tree_nomal_selector"));
		addressbook_iv_misscall
				.setImageDrawable(ContactUtil.getResourceDrawable(context,
						"white_tree_nomal_selector"));

		// The five checkboxes bound in setUpView all get the same skinned selector drawable as
		// their button image.
		info_shake_checkbox.setButtonDrawable(ContactUtil.getResourceDrawable(
				context, "setting_checkbox_selector"));
		adressbook_volume_checkbox
				.setButtonDrawable(ContactUtil.getResourceDrawable(context,
						"setting_checkbox_selector"));
		adressbook_keyshake_checkbox
				.setButtonDrawable(ContactUtil.getResourceDrawable(context,
						"setting_checkbox_selector"));
		adressbook_getcall_checkbox
				.setButtonDrawable(ContactUtil.getResourceDrawable(context,
						"setting_checkbox_selector"));
		setting_quit_checkbox.setButtonDrawable(ContactUtil.getResourceDrawable(
				context, "setting_checkbox_selector"));

		// The labels showing the current choice (both show-where rows, the ringtone name and the
		// skin name) all take the "k_green" color.
		adressbook_info_default_text.setTextColor(context.getResources()
				.getColor(
						ContactUtil.getResourceId(context, "k_green",
								2)));
		addressbook_misscall_default_text.setTextColor(context.getResources()
				.getColor(
						ContactUtil.getResourceId(context, "k_green",
								2)));
		adressbook_ring_99_text.setTextColor(context.getResources().getColor(
				ContactUtil.getResourceId(context, "k_green",
						2)));
		adressbook_tq_text.setTextColor(context.getResources().getColor(
				ContactUtil.getResourceId(context, "k_green",
						2)));

		// An empty "theme" value shows "童趣" as the skin name; any other value is turned into a
		// display name by ContactUtil.getSkinName.
		String def = ContactUtil.getSharePerference(
				getApplicationContext(), "skin_name", "theme", "");
		String skinName = "";
		if ("".equals(def)) {
			skinName = "童趣";
			adressbook_tq_text.setText(skinName);
		} else {
			skinName = ContactUtil.getSkinName(getApplicationContext(),
					def);
			adressbook_tq_text.setText(skinName);
		}
		// The seven divider views between rows all get the same skinned "list_divider" background.
		adressbook_view1.setBackgroundDrawable(ContactUtil
				.getResourceDrawable(context, "list_divider"));
		adressbook_view2.setBackgroundDrawable(ContactUtil
				.getResourceDrawable(context, "list_divider"));
		adressbook_view3.setBackgroundDrawable(ContactUtil
				.getResourceDrawable(context, "list_divider"));
		adressbook_view4.setBackgroundDrawable(ContactUtil
				.getResourceDrawable(context, "list_divider"));
		adressbook_view5.setBackgroundDrawable(ContactUtil
				.getResourceDrawable(context, "list_divider"));
		adressbook_view6.setBackgroundDrawable(ContactUtil
				.getResourceDrawable(context, "list_divider"));
		adressbook_view7.setBackgroundDrawable(ContactUtil
				.getResourceDrawable(context, "list_divider"));

	}
}
