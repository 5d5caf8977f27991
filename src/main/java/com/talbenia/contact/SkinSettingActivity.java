package com.talbenia.contact;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talbenia.contact.adapter.SkinAdapter;
import com.talbenia.contact.model.SkinPackageInfo;
import com.talbenia.contact.ui.ContactWidget;
import com.talbenia.contact.util.ContactUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 皮肤设置
 *
 * Lists the built-in skin (this app's own PackageInfo, first row) and every installed package
 * whose name starts with SKIN_PREFIX. Choosing one stores its package name in prefs "theme" under
 * "skin_name", where ContactUtil.getRightContext looks for the skin resources.
 */
public class SkinSettingActivity extends BaseActivity {

	/** 皮肤包的包名前缀 */
	private static final String SKIN_PREFIX = "com.talbenia.skin";

	/** 桌面Widget另有一套图标的皮肤包; ContactWidget 只用到这个类型, 包名写在它自己的代码里 */
	public enum SkinPackageEnum {
	}

	RelativeLayout rl_alread;
	TextView tv_already_title;
	GridView gv_aready;
	SkinAdapter adapter;
	/**
	 * Holds two types: this app's own PackageInfo in row 0 and one SkinPackageInfo per installed
	 * skin. The click handler handles exactly these two.
	 */
	List<Object> skinList = new ArrayList<Object>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.skin_activity);
		setUpView();
	}

	@Override
	public void setUpView() {
		rl_alread = (RelativeLayout) findViewById(R.id.rl_alread);
		tv_already_title = (TextView) findViewById(R.id.tv_already_title);
		gv_aready = (GridView) findViewById(R.id.gv_aready);
		// The adapter shares skinList, so after loadSkins refills it, notifyDataSetChanged is
		// enough.
		adapter = new SkinAdapter(this, skinList);
		gv_aready.setAdapter(adapter);
		gv_aready.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object skin = skinList.get(position);
				String packageName = skin instanceof PackageInfo ? ((PackageInfo) skin).packageName
						: ((SkinPackageInfo) skin).getPackageName();
				// Stores a package name, so the built-in row stores this app's own package.
				ContactUtil.writeSharePerference(SkinSettingActivity.this, "skin_name", packageName, "theme");
				// ContactWidget 收到任何广播都会按新皮肤重建
				Intent intent = new Intent(SkinSettingActivity.this, ContactWidget.class);
				intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
				sendBroadcast(intent);
				adapter.notifyDataSetChanged();
				// Re-skins this screen at once instead of waiting for the next resume.
				setSkinResource();
			}
		});
	}

	/** 自带皮肤加上已安装的皮肤包 */
	private void loadSkins() {
		PackageManager pm = getPackageManager();
		// Cleared first because onResume runs on every return; without it the rows would repeat.
		skinList.clear();
		try {
			skinList.add(pm.getPackageInfo(getPackageName(), 0));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		for (PackageInfo info : pm.getInstalledPackages(0)) {
			// Prefix match: every installed package whose name starts with SKIN_PREFIX is listed.
			if (info.packageName.startsWith(SKIN_PREFIX)) {
				SkinPackageInfo sinfo = new SkinPackageInfo();
				sinfo.setPackageName(info.packageName);
				sinfo.setDrawable(info.applicationInfo.loadIcon(pm));
				sinfo.setLabel(info.applicationInfo.loadLabel(pm).toString());
				skinList.add(sinfo);
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从别处安装或卸载皮肤包后回来, 列表重新读取
		loadSkins();
		// loadSkins runs before this; it relies on the adapter that setUpView already made in
		// onCreate.
		setSkinResource();
	}

	@Override
	public void setSkinResource() {
		Context context = ContactUtil.getRightContext(getApplicationContext());
		rl_alread.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "bg_contact_list_x"));
		tv_already_title.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "bg_top_bar"));
		gv_aready.setSelector(ContactUtil.getResourceDrawable(context, "list_selecter_s"));
	}
}
