/*
 * Settings screen that stores three message-notification options in the private "knetsetting"
 * preferences. These are a notification ringtone URI under "mms_ringtone", a vibrate flag under
 * "isvibrate" (default true) and a display place under "showWhere" (default "taskbar"). onCreate
 * opens the preferences and a skin context, then initView pushes the stored values into the
 * widgets through switch_mmsVibrate and switch_mmsShowWhere, and initViewLisenter wires the row
 * clicks. Each click computes the new value, writes it with commit and redraws through the same
 * switch methods; the ringtone row goes through the system ringtone picker and comes back in
 * onActivityResult.
 */
package com.talbenia.contact.mms;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.TextView;

import com.talbenia.contact.BaseActivity;
import com.talbenia.contact.R;
import com.talbenia.contact.util.ContactUtil;

/**
 * 短信/彩信设置界面：通知铃声、震动、弹窗显示位置
 */
public class MmsSmsSettingActivity extends BaseActivity{

	LinearLayout ringtoneLayout;// 通知铃声选择按钮

	/**
	 * Request code passed to startActivityForResult and matched in onActivityResult to recognise
	 * the picker's reply.
	 */
	public static int RINGTONE_PICKED = 1;// 选择铃声activity返回状态码
	/**
	 * Stored ringtone URI as a string; null when nothing has been picked yet, in which case the
	 * picker preselects the system default notification sound.
	 */
	String mCurrentRingtone;// 当前选着的铃声
	LinearLayout vibrateLayout;// 震动选择按钮
	CheckBox vibrateCheckBox;// 设置震动的勾选信息

	TextView ringtoneText;// 设置铃声的名称
	TextView vibrateText;// 震动

	ImageView vibrateImage;// 震动图

	CheckBox showDeskCheckBox;

	CheckBox showTaskBarCheckBox;

	/**
	 * Opened in onCreate before initView, which reads it; SmsPopActivity reads the "mms_ringtone"
	 * key from the same file.
	 */
	SharedPreferences preferences;

	LinearLayout showInDeskLayout;
	LinearLayout showInTaskBarLayout;

	TextView showIndeskText;

	TextView showInTaskbarText;

	TextView title_text;

	LinearLayout ll_root;

	View view_flag2 = null;
	View view_flag1;

	ImageView iv_content;
	ImageView iv_nomal;
	ImageView iv_show_add;
	/**
	 * Source of every skin drawable and text color; it must be set before the switch methods run
	 * because they resolve colors through it.
	 */
	Context context = null;// 上下文

	/**
	 * Looked up with the same id as vibrateCheckBox, so both fields hold the same view; this field
	 * is only used to give it its skinned button drawable.
	 */
	CheckBox mms_vibrate_checkbox = null;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.mms_setting);

		// Opened before initView because initView reads the stored values right away.
		preferences = this.getSharedPreferences("knetsetting", Context.MODE_PRIVATE);

		// Assigned before initView, whose calls to switch_mmsVibrate and switch_mmsShowWhere
		// resolve colors and drawables through this context.
		context = ContactUtil.getRightContext(getApplicationContext());
		this.initView();
		this.initViewLisenter();

	}

	/**
	 * 初始化界面
	 * 
	 * */
	public void initView() {

		view_flag1 = this.findViewById(R.id.view_flag1);
		view_flag2 = this.findViewById(R.id.view_flag2);

		title_text = (TextView) this.findViewById(R.id.title_text);

		mms_vibrate_checkbox = (CheckBox) findViewById(R.id.mms_vibrate_checkbox);

		ringtoneLayout = (LinearLayout) this.findViewById(R.id.mms_ringtone_layout);

		vibrateLayout = (LinearLayout) this.findViewById(R.id.mms_vibrate_layout);

		ll_root = (LinearLayout) this.findViewById(R.id.ll_root);

		showInTaskBarLayout = (LinearLayout) this.findViewById(R.id.mms_show_taskbar);
		showInDeskLayout = (LinearLayout) this.findViewById(R.id.mms_show_desk_layout);

		// 勾选信息
		vibrateCheckBox = (CheckBox) this.findViewById(R.id.mms_vibrate_checkbox);
		showTaskBarCheckBox = (CheckBox) this.findViewById(R.id.mms_setting_show_taskbar_checkbox);
		showDeskCheckBox = (CheckBox) this.findViewById(R.id.mms_show_desk_switck_checkbox);

		// 显示信息
		ringtoneText = (TextView) this.findViewById(R.id.mms_ringtone_text);
		vibrateText = (TextView) this.findViewById(R.id.mms_vibrate_switch_text);

		showIndeskText = (TextView) this.findViewById(R.id.mms_show_desk_switch_text);
		showInTaskbarText = (TextView) this.findViewById(R.id.mms_show_taskbar_switch_text);

		// 显示图片
		vibrateImage = (ImageView) this.findViewById(R.id.mms_vibrate_switch_img);

		iv_content = (ImageView) this.findViewById(R.id.iv_content);

		iv_nomal = (ImageView) this.findViewById(R.id.iv_nomal);

		iv_show_add = (ImageView) this.findViewById(R.id.iv_show_add);

		// With nothing stored, vibrate shows as on and the popup place as the taskbar.
		boolean isVibrate = preferences.getBoolean("isvibrate", true);// 获得当前的是否启动振动
		String showWhere = preferences.getString("showWhere", "taskbar");
		mCurrentRingtone = preferences.getString("mms_ringtone", null);// 获得当前铃音
		// The title replaces the layout's text only when the stored URI resolves to a Ringtone;
		// otherwise the text from the layout stays.
		if (mCurrentRingtone != null) {
			Ringtone ringtone = RingtoneManager.getRingtone(MmsSmsSettingActivity.this, Uri.parse(mCurrentRingtone));
			if (ringtone != null) {
				String ringtoneName = ringtone.getTitle(MmsSmsSettingActivity.this);
				ringtoneText.setText(ringtoneName);
			}
		}
		this.switch_mmsVibrate(isVibrate);
		// switch_mmsShowWhere also writes its argument back, so opening the screen once stores
		// "taskbar" when no value was saved before.
		this.switch_mmsShowWhere(showWhere);
	}

	/**
	 * 初始化监听器
	 * */
	public void initViewLisenter() {
		ringtoneLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);

				// The picker offers a "default" entry but no "silent" entry, and lists
				// notification sounds only.
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,RingtoneManager.TYPE_NOTIFICATION);
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
				Uri ringtoneUri;
				// Preselects the saved sound if there is one, else the system default notification
				// sound.
				if (mCurrentRingtone != null) {
					ringtoneUri = Uri.parse(mCurrentRingtone);

				} else {
					ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				}
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,ringtoneUri);
				startActivityForResult(intent, RINGTONE_PICKED);
			}
		});

		vibrateLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				boolean vibrate;
				// New value is the opposite of the current check state: a checked box stores
				// false, and switch_mmsVibrate(false) then unchecks it and grays the label.
				vibrate = (vibrateCheckBox.isChecked()) ? false : true;
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("isvibrate", vibrate);
				// commit writes synchronously, so the value is on disk before the UI is redrawn.
				editor.commit();
				switch_mmsVibrate(vibrate);

			}
		});

		showInTaskBarLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				boolean showInTaskBar;
				// The two place rows act like radio buttons: clicking the row that is already
				// checked does nothing, and clicking the unchecked one switches and saves.
				showInTaskBar = ((showTaskBarCheckBox.isChecked()) ? false : true);
				if (showInTaskBar) {
					switch_mmsShowWhere("taskbar");
				}
			}
		});

		showInDeskLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				boolean showInDesk;
				showInDesk = (showDeskCheckBox.isChecked()) ? false : true;
				if (showInDesk) {
					switch_mmsShowWhere("desk");
				}
			}
		});
	}

	/**
	 * 获得选择铃声得返回信息
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed picker reply that carries data is handled; a cancelled picker leaves
		// the stored ringtone unchanged.
		if (resultCode == RESULT_OK && requestCode == RINGTONE_PICKED && data != null) {
			Uri popRingtone = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
			SharedPreferences.Editor editor = preferences.edit();
			// Kept as a string so initView and SmsPopActivity can turn it back into a Uri with
			// Uri.parse.
			editor.putString("mms_ringtone", popRingtone.toString());
			editor.commit();
			Ringtone ringtone = RingtoneManager.getRingtone(MmsSmsSettingActivity.this, popRingtone);
			String ringtoneName = ringtone.getTitle(MmsSmsSettingActivity.this);
			ringtoneText.setText(ringtoneName);

		}
	}

	@Override
	protected void onResume() {
		// Skin drawables are fetched again on every resume, including the first one right after
		// onCreate.
		this.setSkinResource();
		super.onResume();
	}

	/**
	 * 设置震动的开关
	 * 
	 * @param vibrate
	 */
	public void switch_mmsVibrate(boolean vibrate) {

		// Only updates the checkbox, icon and label color; the click handler is what saves the
		// flag.
		if (vibrate) {

			vibrateCheckBox.setChecked(true);
			vibrateImage.setImageDrawable(ContactUtil.getResourceDrawable(context,"press_key_shake_on"));
			vibrateText.setTextColor(context.getResources().getColorStateList(ContactUtil.getResourceId(context, "black_text_return",2)));
		} else {
			vibrateCheckBox.setChecked(false);
			vibrateImage.setImageDrawable(ContactUtil.getResourceDrawable(context,"press_key_shake_off"));
			vibrateText.setTextColor(context.getResources().getColorStateList(ContactUtil.getResourceId(context, "gray_text_return",2)));
		}
	}

	/**
	 * 显示在通知栏或者显示在桌面
	 * 
	 * @param showWhere
	 */
	public void switch_mmsShowWhere(String showWhere) {
		// Any value other than "taskbar", null included, selects the desk option, so exactly one
		// of the two boxes ends up checked.
		if ("taskbar".equals(showWhere)) {
			showTaskBarCheckBox.setChecked(true);
			showInTaskbarText.setTextColor(context.getResources().getColorStateList(ContactUtil.getResourceId(context, "black_text_return",2)));

			showDeskCheckBox.setChecked(false);
			showIndeskText.setTextColor(context.getResources().getColorStateList(ContactUtil.getResourceId(context, "gray_text_return",2)));
		} else {
			showTaskBarCheckBox.setChecked(false);
			showInTaskbarText.setTextColor(context.getResources().getColorStateList(ContactUtil.getResourceId(context, "gray_text_return",2)));

			showDeskCheckBox.setChecked(true);
			showIndeskText.setTextColor(context.getResources().getColorStateList(ContactUtil.getResourceId(context, "black_text_return",2)));
		}
		// The argument is saved as given on every call, the first one from initView included.
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("showWhere", showWhere);
		editor.commit();

	}

	/**
	 * Left empty; this screen builds its views in initView instead.
	 */
	@Override
	public void setUpView() {
	}

	/**
	 * 设置皮肤资源
	 * */
	@Override
	public void setSkinResource() {
		// Uses the fields filled in by initView, so it only works after onCreate has run, as
		// onResume guarantees.
		ringtoneLayout.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "list_selecter_s"));
		title_text.setBackgroundDrawable(ContactUtil.getResourceDrawable(context,"bg_top_bar"));
		showInTaskBarLayout.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "list_selecter_s"));
		ll_root.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "bg_contact_list_x"));
		showInDeskLayout.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "list_selecter_s"));
		vibrateLayout.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "list_selecter_s"));
		iv_content.setImageDrawable(ContactUtil.getResourceDrawable(context,"white_mms_ringtone_selector"));
		iv_nomal.setImageDrawable(ContactUtil.getResourceDrawable(context, "white_tree_nomal_selector"));
		view_flag1.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "list_divider"));
		view_flag2.setBackgroundDrawable(ContactUtil.getResourceDrawable(context,"list_divider"));
		mms_vibrate_checkbox.setButtonDrawable(ContactUtil.getResourceDrawable(context, "setting_checkbox_selector"));
		iv_show_add.setImageDrawable(ContactUtil.getResourceDrawable(context,"mms_show_setting"));
		
		showTaskBarCheckBox.setButtonDrawable(ContactUtil.getResourceDrawable(context, "checkbox_selector"));
		showDeskCheckBox.setButtonDrawable(ContactUtil.getResourceDrawable(context, "checkbox_selector"));
	}

}
