package com.talbenia.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.Toast;

import java.io.File;

/**
 * Base of the app's screens. Subclasses build their views in setUpView and apply the current
 * skin in setSkinResource; both are called by the subclasses themselves.
 */
public abstract class BaseActivity extends Activity {

	protected Intent myIntent;
	/** 拍照时保存照片的文件 */
	protected File mCurrentPhotoFile;

	private Toast toast;
	private long toastEnd;

	/** 初始化界面 */
	public abstract void setUpView();

	/** 设置皮肤资源 */
	public abstract void setSkinResource();

	/** Shows a hint; a newer hint replaces the one still on screen. */
	public void showToast(String text, int duration) {
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(this, text, duration);
		toast.show();
		// Estimated end of the hint: 3500 ms for LENGTH_LONG, 2000 ms for any other duration. A
		// long hint shown at uptime 10000 ends at 13500.
		toastEnd = SystemClock.uptimeMillis() + (duration == Toast.LENGTH_LONG ? 3500 : 2000);
	}

	/**
	 * Back key of a tab screen: closes the hint that showToast put up and consumes the key. With
	 * nothing of ours on screen it returns false, so the key reaches the tab host's exit logic.
	 */
	public boolean cancleDialog() {
		// Once toastEnd has passed, the hint counts as gone, so the back key is not consumed.
		if (toast != null && SystemClock.uptimeMillis() < toastEnd) {
			toast.cancel();
			toast = null;
			return true;
		}
		return false;
	}
}
