/*
 * Answers a create-shortcut request by returning a shortcut whose name, icon and target tab depend
 * on the short class name the intent was sent to, then finishes at once. Each matched case opens
 * DialActivity with a currentTab extra from 0 to 3. Any other action returns RESULT_CANCELED.
 */
package com.talbenia.contact;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

/**
 * 创建一个快捷方式的Activity
 */
public class CreateShortCutActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if ("android.intent.action.CREATE_SHORTCUT".equals(getIntent()
				.getAction())) {
			Intent addShortcut = new Intent();
			// The component's short class name picks the shortcut; for example, ".oftenphone"
			// gives the often-phone name and icon and currentTab 1.
			String component = getIntent().getComponent().getShortClassName();
			Parcelable icon = null;
			Intent myIntent = new Intent(CreateShortCutActivity.this,
					DialActivity.class);

			if (".ninecontacts".equals(component)) {
				addShortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
						getString(R.string.nine_contacts));
				icon = Intent.ShortcutIconResource.fromContext(
						CreateShortCutActivity.this,
						R.drawable.nine_contacts);
				myIntent.putExtra("currentTab", 2);
			} else if (".oftenphone".equals(component)) {
				addShortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
						getString(R.string.nine_often));
				icon = Intent.ShortcutIconResource.fromContext(
						CreateShortCutActivity.this,
						R.drawable.often_phone);
				myIntent.putExtra("currentTab", 1);
			} else if (".dialphone".equals(component)) {
				addShortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
						getString(R.string.nine_dial));
				myIntent.putExtra("currentTab", 0);
				icon = Intent.ShortcutIconResource.fromContext(
						CreateShortCutActivity.this,
						R.drawable.dial_phone);
			} else if (".message".equals(component)) {
				addShortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, "99短信");
				myIntent.putExtra("currentTab", 3);
				icon = Intent.ShortcutIconResource.fromContext(
						CreateShortCutActivity.this,
						R.drawable.message_desk);
			}

			// The icon and target intent go into the result so the caller can build the shortcut
			// from it.
			addShortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
			addShortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, myIntent);
			setResult(RESULT_OK, addShortcut);

		} else {
			setResult(RESULT_CANCELED);
		}
		// Finishes in both cases, so the activity never shows a layout.
		finish();
	}

	/**
	 * There are no views or skin to set up, because the activity finishes inside onCreate.
	 */
	@Override
	public void setUpView() {
	}

	@Override
	public void setSkinResource() {
	}
}
