/*
 * Builds the home-screen widget's RemoteViews and pushes them to every instance of this provider.
 * updateAppWidget reads the saved skin package name and picks one of two icon sets. It then binds
 * four buttons to PendingIntents that open DialActivity on a given tab. Both onUpdate and
 * onReceive end in updateAppWidget, so any broadcast the provider receives redraws the widget with
 * the current skin.
 */
package com.talbenia.contact.ui;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.talbenia.contact.DialActivity;
import com.talbenia.contact.R;
import com.talbenia.contact.SkinSettingActivity;
import com.talbenia.contact.model.SkinPackageInfo;
import com.talbenia.contact.util.ContactUtil;

import java.util.List;

public class ContactWidget extends AppWidgetProvider {

	/**
	 * 桌面Widget游览对象
	 */
	RemoteViews rv = null;
	SkinSettingActivity.SkinPackageEnum skinenum;
	Intent myIntent = null;
	List<Object> skin_list = null;
	SkinPackageInfo sinfo;

	/**
	 * The ComponentName for this provider class is used instead of looping over appWidgetIds, so
	 * all placed instances receive the same views.
	 */
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);

		ComponentName componentName = new ComponentName(context,
				ContactWidget.class);
		updateAppWidget(context, appWidgetManager, componentName);
	}

	public void updateAppWidget(Context context,
			AppWidgetManager appWidgeManger, ComponentName componentName) {
		rv = new RemoteViews(context.getPackageName(), R.layout.contact_widget);

		// Reads the stored skin package name through ContactUtil; the fallback value matches none
		// of the three names below, so the default icon set is used when no skin is stored.
		String current_packagename = ContactUtil.getSharePerference(context,
				"skin_name", "theme", "");
		// The three v8 colour skins share the "3" selector drawables; every other package name,
		// including unknown skins, gets the default selectors.
		if ("com.talbenia.skin.source.v8.green".equals(current_packagename)
				|| "com.talbenia.skin.source.v8.blue".equals(current_packagename)
				|| "com.talbenia.skin.source.v8.pink".equals(current_packagename)) {
			rv = new RemoteViews(context.getPackageName(), R.layout.contact_widget);

			rv.setImageViewResource(R.id.img_widget_dial,
					R.drawable.widget_dial_selector3);
			rv.setImageViewResource(R.id.img_widget_contact,
					R.drawable.widget_message_selector3);
			rv.setImageViewResource(R.id.img_widget_recent,
					R.drawable.widget_contacts_selector3);
			rv.setImageViewResource(R.id.img_widget_clife,
					R.drawable.widget_life_selector3);
		}

		else {
			rv = new RemoteViews(context.getPackageName(), R.layout.contact_widget);

			rv.setImageViewResource(R.id.img_widget_dial,
					R.drawable.widget_dial_selector);
			rv.setImageViewResource(R.id.img_widget_contact,
					R.drawable.widget_message_selector);
			rv.setImageViewResource(R.id.img_widget_recent,
					R.drawable.widget_contacts_selector);
			rv.setImageViewResource(R.id.img_widget_clife,
					R.drawable.widget_life_selector);
		}

		// Each button launches DialActivity with its own action and a currentTab index (dial 0,
		// life 1, recent 2, contact 3), plus comefrom "widget" so the activity can tell where the
		// launch came from.
		Intent intentClick = new Intent(context, DialActivity.class);
		intentClick.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The distinct actions matter because all four PendingIntents use request code 0; Intents
		// that differed only in extras would count as equal and share one PendingIntent, so every
		// button would open the same tab.
		intentClick.setAction("com.talbenia.dial");
		Bundle bundler = new Bundle();
		bundler.putInt("currentTab", 0);
		bundler.putString("comefrom", "widget");
		intentClick.putExtras(bundler);
		PendingIntent pending_dial = PendingIntent.getActivity(context, 0,
				intentClick, Intent.FLAG_ACTIVITY_NEW_TASK);
		// Click targets are the iv_widget_* views, while the images above are set on the
		// img_widget_* views.
		rv.setOnClickPendingIntent(R.id.iv_widget_dial, pending_dial);

		Intent newIntent = new Intent(context, DialActivity.class);
		newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		newIntent.setAction("com.talbenia.life");
		Bundle bundler_life = new Bundle();
		bundler_life.putInt("currentTab", 1);
		bundler_life.putString("comefrom", "widget");
		newIntent.putExtras(bundler_life);
		PendingIntent pending_life = PendingIntent.getActivity(context, 0,
				newIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
		rv.setOnClickPendingIntent(R.id.iv_widget_clife, pending_life);

		Intent intentiv_contact = new Intent(context, DialActivity.class);
		intentiv_contact.setAction("com.talbenia.contact");
		intentiv_contact.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Bundle bundler_contact = new Bundle();
		bundler_contact.putInt("currentTab", 3);
		bundler_contact.putString("comefrom", "widget");
		intentiv_contact.putExtras(bundler_contact);
		PendingIntent pending_contact = PendingIntent.getActivity(context, 0,
				intentiv_contact, Intent.FLAG_ACTIVITY_NEW_TASK);
		rv.setOnClickPendingIntent(R.id.iv_widget_contacts, pending_contact);

		// Despite the "starred" variable names, this intent carries the recent action and tab 2
		// and is bound to the recent button.
		Intent intentiv_starred = new Intent(context, DialActivity.class);
		intentiv_starred.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intentiv_starred.setAction("com.talbenia.recent");
		Bundle bundler_starred = new Bundle();
		bundler_starred.putInt("currentTab", 2);
		bundler_starred.putString("comefrom", "widget");
		intentiv_starred.putExtras(bundler_starred);
		PendingIntent pending_starred = PendingIntent.getActivity(context, 0,
				intentiv_starred, Intent.FLAG_ACTIVITY_NEW_TASK);
		rv.setOnClickPendingIntent(R.id.iv_widget_recent, pending_starred);

		// 更新运行中的appWidget
		appWidgeManger.updateAppWidget(componentName, rv);
	}

	/**
	 * For an update broadcast, super.onReceive already dispatches to onUpdate, so in that case the
	 * views are built and pushed a second time here; other broadcasts also trigger a full rebuild.
	 */
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);

		ComponentName componentName = new ComponentName(context,
				ContactWidget.class);
		updateAppWidget(context, AppWidgetManager.getInstance(context),
				componentName);
	}
}
