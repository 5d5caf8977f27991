/*
 * On screen-off, closes everything listed in the shared GlobalProperties.windowViews: views are
 * removed from the window manager, activities not already finishing are finished, and the list is
 * then cleared. Other broadcasts are ignored.
 */
package com.talbenia.contact.service;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.talbenia.contact.util.GlobalProperties;

public class MasterResetReceiver extends BroadcastReceiver {

	GlobalProperties global = null;

	public MasterResetReceiver(GlobalProperties global) {
		this.global = global;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
			WindowManager windowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			for (Object obj : global.windowViews) {
				if (obj != null) {
					if (obj instanceof View) {
						View tempView = (View) obj;
						if (tempView != null) {
							// A failed removal is only printed, so the remaining entries are still
							// closed.
							try {
								windowManager.removeViewImmediate(tempView);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} else if (obj instanceof Activity) {
						Activity temp = (Activity) obj;
						if (!temp.isFinishing()) {
							temp.finish();
						}
					}
				}
			}
			// Cleared after the loop so the next screen-off does not try the same entries again.
			global.windowViews.clear();
		}

	}
}
