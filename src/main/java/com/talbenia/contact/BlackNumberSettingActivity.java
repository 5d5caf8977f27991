package com.talbenia.contact;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talbenia.contact.adapter.BlackNumberAdapter;
import com.talbenia.contact.util.BlackNumberService;
import com.talbenia.contact.util.ContactUtil;

import java.util.ArrayList;

/**
 * 黑名单设置
 *
 * The list header holds the "black_on" switch (prefs "knetsetting") that CoreService reads before
 * blocking a call. Numbers are added by hand, from the call log (SecondWayForBlackActivity) or
 * from the contacts (ChoiceContactsActivity, come_from 2); BlackNumberAdapter removes them and
 * calls refresh.
 */
public class BlackNumberSettingActivity extends BaseActivity {

	/**
	 * Request codes for the two pickers. onActivityResult reads both results the same way.
	 */
	private static final int FROM_CALL_LOG = 1;
	private static final int FROM_CONTACTS = 2;

	LinearLayout ll_root;
	TextView title_text;
	ListView black_number_listview;
	Button add_number_btn;
	View black_switch_layout;
	CheckBox black_switck_checkbox;
	BlackNumberAdapter adapter;
	BlackNumberService blackNumberService;
	SharedPreferences preferences;
	/** 已在黑名单中的号码, 选联系人时用来排除 */
	ArrayList<String> blackNumbers = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.black_number_setting);
		blackNumberService = new BlackNumberService(this);
		// Must be loaded before setUpView, which reads "black_on" from it.
		preferences = getSharedPreferences("knetsetting", Context.MODE_PRIVATE);
		setUpView();
		// Runs after setUpView because it fills the adapter created there.
		refresh();
	}

	@Override
	public void setUpView() {
		ll_root = (LinearLayout) findViewById(R.id.ll_root);
		title_text = (TextView) findViewById(R.id.title_text);
		black_number_listview = (ListView) findViewById(R.id.black_number_listview);
		add_number_btn = (Button) findViewById(R.id.add_number_btn);
		View header = getLayoutInflater().inflate(R.layout.black_setting_two, null);
		black_switch_layout = header.findViewById(R.id.black_switch_layout);
		black_switck_checkbox = (CheckBox) header.findViewById(R.id.black_switck_checkbox);
		// Blocking stays on until the user turns it off.
		black_switck_checkbox.setChecked(preferences.getBoolean("black_on", true));
		// Not selectable, so a tap on the header is not a list item click. Added before
		// setAdapter, as older ListView versions require.
		black_number_listview.addHeaderView(header, null, false);
		// Starts with no cursor. refresh supplies the first one.
		adapter = new BlackNumberAdapter(this, null);
		black_number_listview.setAdapter(adapter);

		black_switch_layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The whole header row toggles the box. commit writes the new value synchronously.
				boolean on = !black_switck_checkbox.isChecked();
				black_switck_checkbox.setChecked(on);
				preferences.edit().putBoolean("black_on", on).commit();
			}
		});
		add_number_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new AlertDialog.Builder(BlackNumberSettingActivity.this).setTitle("添加黑名单")
						.setItems(new String[] { "手动输入", "从通话记录添加", "从联系人添加" },
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										if (which == 0) {
											showManualInput();
										} else if (which == 1) {
											myIntent = new Intent(BlackNumberSettingActivity.this,
													SecondWayForBlackActivity.class);
											startActivityForResult(myIntent, FROM_CALL_LOG);
										} else {
											myIntent = new Intent(BlackNumberSettingActivity.this,
													ChoiceContactsActivity.class);
											myIntent.putExtra("come_from", 2);
											// refresh keeps this list current, so numbers already
											// blocked are the ones excluded.
											myIntent.putStringArrayListExtra("blacknumber", blackNumbers);
											startActivityForResult(myIntent, FROM_CONTACTS);
										}
									}
								}).show();
			}
		});
	}

	/** 手动输入号码和姓名 */
	private void showManualInput() {
		View view = getLayoutInflater().inflate(R.layout.blacknumber_manual_input, null);
		final EditText numberInput = (EditText) view.findViewById(R.id.blacknumber_input);
		final EditText nameInput = (EditText) view.findViewById(R.id.name_input);
		new AlertDialog.Builder(this).setTitle("手动输入").setView(view)
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String number = numberInput.getText().toString().trim();
						// Only the number is required. An empty name is saved as is.
						if (TextUtils.isEmpty(number)) {
							showToast("号码不能为空", Toast.LENGTH_SHORT);
						} else {
							addBlackNumber(number, nameInput.getText().toString().trim());
						}
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 两个界面都以 number、name 返回选中的号码
		if ((requestCode == FROM_CALL_LOG || requestCode == FROM_CONTACTS) && resultCode == RESULT_OK) {
			addBlackNumber(data.getStringExtra("number"), data.getStringExtra("name"));
		}
	}

	private void addBlackNumber(String number, String name) {
		// Duplicates are refused with a hint. A failed save leaves the list as it was, with no
		// hint.
		if (blackNumberService.isBlackNumber(number)) {
			showToast("该号码已在黑名单中", Toast.LENGTH_SHORT);
		} else if (blackNumberService.save(number, name)) {
			refresh();
		}
	}

	/** 重新读取黑名单 */
	public void refresh() {
		Cursor cursor = blackNumberService.query();
		// Rebuilt from the same cursor the adapter shows, so the exclusion list always matches the
		// screen.
		blackNumbers.clear();
		while (cursor.moveToNext()) {
			blackNumbers.add(cursor.getString(cursor.getColumnIndex("number")));
		}
		// The cursor is left at its end. The adapter positions it itself, and changeCursor closes
		// the previous cursor.
		adapter.changeCursor(cursor);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reapplied on every resume so a skin changed elsewhere shows on return.
		setSkinResource();
	}

	@Override
	protected void onDestroy() {
		// Closes the last cursor handed to the adapter.
		adapter.changeCursor(null);
		super.onDestroy();
	}

	@Override
	public void setSkinResource() {
		Context context = ContactUtil.getRightContext(getApplicationContext());
		ll_root.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "bg_contact_list_x"));
		title_text.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "bg_top_bar"));
		black_number_listview.setDivider(ContactUtil.getResourceDrawable(context, "list_divider"));
		black_number_listview.setSelector(ContactUtil.getResourceDrawable(context, "list_selecter_s"));
		black_switck_checkbox.setButtonDrawable(ContactUtil.getResourceDrawable(context,
				"setting_checkbox_selector"));
	}
}
