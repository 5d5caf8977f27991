/*
 * Builds the settings "about" menu. It has rows for checking for a new version, the FAQ, showing
 * friends and contacting us, plus a recommendation row that stays hidden. All rows share one click
 * listener that dispatches on the view id. It either starts a version check with the installed
 * versionName or opens another activity. Backgrounds, icons and divider lines are reskinned from
 * named drawables on every resume, and that same pass hides the recommendation row and its
 * divider.
 */
package com.talbenia.contact;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbenia.contact.util.ContactUtil;

/**
 * 设置中关于我们
 * 
 */
public class SettingAboutUs extends BaseActivity implements View.OnClickListener {
	/** 顶级布局 */
	LinearLayout ll_setting_about_us;
	// 标题栏
	TextView title_about_us;
	/** 常见问题布局 */
	LinearLayout setting_FAQ_layout;
	/** 常见问题文字 */
	TextView faq_text;
	/** 常见问题图片 */
	ImageView aboutus_iv_faq;
	/** 版本更新布局 */
	LinearLayout setting__proupdate_layout;
	/** 版本更新文字 */
	TextView proupdate_text;
	/**显示好友布局*/
	LinearLayout setting_showfriend_layout;
	/**显示好友文字*/
	TextView showfriend_text;
	/**显示好友图片*/
	ImageView aboutus_iv_showfriend;
	/** 关于我们布局*/
	LinearLayout setting_aboutus_layout;
	/** 关于我们文字*/
	TextView aboutus_text;
	
	/** 常见问题 与版本更新之间的线 */
	View aboutus_view1;
	/** 版本更新与关于我们之间的线 */
	View aboutus_view2;
	/** 关于我们与 精品推荐之间的线 */
	View aboutus_view3;
	/** 精品推荐与关于我们之间的线 */
	View aboutus_view4;
	/** 精品推荐文字及蓝色条 */
	View aboutus_view5;
	/**精品推荐布局*/
	LinearLayout fineRecommendLayout;
	/**精品推荐文字*/
	TextView fineRecommend_text;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_about_us);
		// setUpView must run before setViewListener and before setSkinResource in onResume, since
		// both use the views it looks up.
		setUpView();
		setViewListener();
	}

	@Override
	protected void onResume() {
		// The skin is applied on every resume, before super.onResume, so a skin change made on
		// another screen shows on return.
		setSkinResource();
		super.onResume();
	}

	@Override
	public void setUpView() {
		// findViewById returns null for an id missing from setting_about_us. That field would then
		// fail when setSkinResource or setViewListener uses it.
		ll_setting_about_us = (LinearLayout) findViewById(R.id.ll_setting_about_us);
		title_about_us = (TextView) findViewById(R.id.title_about_us);
		setting__proupdate_layout = (LinearLayout) findViewById(R.id.setting__proupdate_layout);
		setting_FAQ_layout = (LinearLayout) findViewById(R.id.setting_FAQ_layout);
		setting_showfriend_layout = (LinearLayout) findViewById(R.id.setting_showfriend_layout);
		setting_aboutus_layout = (LinearLayout) findViewById(R.id.setting_aboutus_layout);
		fineRecommendLayout = (LinearLayout) findViewById(R.id.fine_recommend);
		proupdate_text = (TextView) findViewById(R.id.proupdate_text);
		faq_text = (TextView) findViewById(R.id.faq_text);
		showfriend_text = (TextView) findViewById(R.id.showfriend_text);
		aboutus_text = (TextView) findViewById(R.id.aboutus_text);
		fineRecommend_text = (TextView) findViewById(R.id.fine_recommend_text);
		aboutus_iv_faq = (ImageView) findViewById(R.id.aboutus_iv_faq);
		aboutus_iv_showfriend = (ImageView) findViewById(R.id.aboutus_iv_showfriend);
		aboutus_view1 = findViewById(R.id.aboutus_view1);
		aboutus_view2 = findViewById(R.id.aboutus_view2);
		aboutus_view3 = findViewById(R.id.aboutus_view3);
		aboutus_view4 = findViewById(R.id.aboutus_view4);
		aboutus_view5 = findViewById(R.id.aboutus_view5);
	}

	@Override
	public void setSkinResource() {
		// Drawables are resolved by name against the context from ContactUtil.getRightContext. All
		// five menu rows share the list_selecter_s background, and both arrow icons share one
		// selector.
		Context mContext = ContactUtil.getRightContext(getApplicationContext());
		ll_setting_about_us.setBackgroundDrawable(ContactUtil
				.getResourceDrawable(mContext, "bg_contact_list_x"));
		title_about_us.setBackgroundDrawable(ContactUtil.getResourceDrawable(
				mContext, "bg_top_bar"));
		setting_FAQ_layout.setBackgroundDrawable(ContactUtil
				.getResourceDrawable(mContext, "list_selecter_s"));
		setting__proupdate_layout.setBackgroundDrawable(ContactUtil
				.getResourceDrawable(mContext, "list_selecter_s"));
		setting_showfriend_layout.setBackgroundDrawable(ContactUtil
				.getResourceDrawable(mContext, "list_selecter_s"));
		setting_aboutus_layout.setBackgroundDrawable(ContactUtil.getResourceDrawable(
				mContext, "list_selecter_s"));
		fineRecommendLayout.setBackgroundDrawable(ContactUtil.getResourceDrawable(mContext, "list_selecter_s"));
		aboutus_iv_faq.setImageDrawable(ContactUtil.getResourceDrawable(
				mContext, "white_tree_nomal_selector"));
		aboutus_iv_showfriend.setImageDrawable(ContactUtil.getResourceDrawable(
				mContext, "white_tree_nomal_selector"));
		aboutus_view1.setBackgroundDrawable(ContactUtil.getResourceDrawable(
				mContext, "list_divider"));
		aboutus_view2.setBackgroundDrawable(ContactUtil.getResourceDrawable(
				mContext, "list_divider"));
		aboutus_view3.setBackgroundDrawable(ContactUtil.getResourceDrawable(
				mContext, "list_divider"));
		aboutus_view4.setBackgroundDrawable(ContactUtil.getResourceDrawable(
				mContext, "list_divider"));
		aboutus_view5.setBackgroundDrawable(ContactUtil.getResourceDrawable(
				mContext, "list_divider"));
		
		// 设置精品推荐不可见
		fineRecommendLayout.setVisibility(View.GONE);
		// Both are hidden again on every resume, and nothing in this class makes them visible.
		aboutus_view5.setVisibility(View.GONE);

	}

	/**
	 * 设置监听事件
	 */
	private void setViewListener() {
		// All rows share this activity as their listener, and onClick tells them apart by view id.
		setting__proupdate_layout.setOnClickListener(this);
		setting_FAQ_layout.setOnClickListener(this);
		setting_showfriend_layout.setOnClickListener(this);
		setting_aboutus_layout.setOnClickListener(this);
		fineRecommendLayout.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		// Ids without a case, including the hidden recommendation row, fall to default and do
		// nothing.
		switch (v.getId()) {
		case R.id.setting__proupdate_layout:
			// 版本更新点击事件
			SettingUpdateActivity update = new SettingUpdateActivity(
					SettingAboutUs.this);
			// The installed versionName is read from the package manager and passed to startUpdate
			// with true. If the package lookup throws, the stack trace is printed and no check
			// starts.
			PackageManager manager = getApplication().getPackageManager();
			PackageInfo info = null;
			try {
				info = manager.getPackageInfo(getPackageName(), 0);
				String version = info.versionName;
				update.startUpdate(true, version);

			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			break;
		case R.id.setting_FAQ_layout:
			// 常见问题点击事件
			Intent faq_intent = new Intent(SettingAboutUs.this,
					SettingFaqActivity.class);
			startActivity(faq_intent);
			break;
		case R.id.setting_showfriend_layout:
			/**显示好友*/
			Intent showfriend_intent = new Intent(SettingAboutUs.this,ChoiceContactsActivity.class);
			showfriend_intent.putExtra("come_from", 6);
			startActivity(showfriend_intent);
			break;
		case R.id.setting_aboutus_layout:
			/**关于我们*/
			Intent aboutus_intent = new Intent(SettingAboutUs.this,SettingContactUsActivity.class);
			startActivity(aboutus_intent);
			break;
		default: {
			break;
		}

		}
	}

}
