/*
 * Shows the contact-us screen with company, product, website, QQ, microblog and two phone number
 * texts. It makes the two phone numbers tappable to dial. On each resume it restyles the
 * background, title bar, logo and text colors from the current skin. The dialed numbers come from
 * string resources, not from the text shown in the views.
 */
package com.talbenia.contact;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbenia.contact.util.ContactUtil;

/**
 * 联系我们
 * 
 */
public class SettingContactUsActivity extends BaseActivity {

	public final static String TAG = "SettingContactUsActivity";
	/**
	 * Text views start as null and are filled in setUpView, which must run before initViewListener
	 * and setSkinResource use them.
	 */
	TextView tv_company_name = null ,tv_pro_name = null;
	//背景图布局
	LinearLayout ll_root = null;
	// 公司介绍
	LinearLayout ll_content = null;
	//logo布局
	LinearLayout logo_layout;
	//logo图标
	ImageView logo_img = null;
	TextView title_text;
	 
	TextView  tv_web;//网址
	TextView  tv_qq;
	TextView  tv_blog;//公司微博
	TextView  tv_service_phonenum;
	TextView  tv_business_phonenum;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView; Android rejects it once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_contact_us);
		setUpView();
		initViewListener();
	}
	

	@Override
	public void setUpView() {
		tv_company_name = (TextView) findViewById(R.id.tv_company_name);
		tv_pro_name = (TextView) findViewById(R.id.tv_pro_name);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		logo_img = (ImageView) findViewById(R.id.logo_img);
		logo_layout = (LinearLayout) findViewById(R.id.logo_layout);
		title_text = (TextView)findViewById(R.id.title_text);
		ll_root = (LinearLayout) findViewById(R.id.ll_root);
		tv_web = (TextView)findViewById(R.id.website_text);
		tv_qq = (TextView)findViewById(R.id.qq_text);
		tv_blog = (TextView)findViewById(R.id.blog_text);
		tv_service_phonenum = (TextView)findViewById(R.id.phone_text);
		tv_business_phonenum = (TextView)findViewById(R.id.business_text);
		
	}
	
	/**
	 * The skin is applied before super.onResume and again on every resume, so colors follow
	 * whatever skin is current when the screen comes back.
	 */
	@Override
	protected void onResume() {
		setSkinResource();
		super.onResume();
	
	}
	 
	
	

	public void initViewListener() {
		tv_service_phonenum.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The number is read from service_phone_content at tap time, so changing the
				// displayed text alone does not change what is dialed.
				String number = getResources().getString(R.string.service_phone_content);
				ContactUtil.call(SettingContactUsActivity.this,number);// 拨号
				
			}
		});
		
		tv_business_phonenum.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same pattern as the service line, using business_phone_content.
				String number = getResources().getString(R.string.business_phone_content);
				ContactUtil.call(SettingContactUsActivity.this,number);// 拨号
			}
		});
	}
   
	
	@Override
	public void setSkinResource() {
		// Uses the application context here, whereas the settings screen passes its base context
		// to getRightContext.
		Context context = ContactUtil.getRightContext(getApplicationContext());
		ll_root.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "bg_contact_list_x"));
		title_text.setBackgroundDrawable(ContactUtil.getResourceDrawable(context,"bg_top_bar"));
		logo_layout.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "connect_us_bg"));
		logo_img.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "connect_us_log"));
		// Colors are resolved in two steps: getResourceId finds the id of the named color in the
		// skin context, then that context's own Resources turns it into a color value; both header
		// texts use keyborad_color.
		tv_company_name.setTextColor(context.getResources().getColor(
				ContactUtil.getResourceId(context,
						"keyborad_color", 2)));
		tv_pro_name.setTextColor(context.getResources().getColor(
				ContactUtil.getResourceId(context,
						"keyborad_color", 2)));
		
		// All five contact lines share the k_green color from the skin.
		tv_web.setTextColor(context.getResources().getColor(ContactUtil.getResourceId(context, "k_green", 2)));
		tv_blog.setTextColor(context.getResources().getColor(ContactUtil.getResourceId(context, "k_green", 2)));
		tv_qq.setTextColor(context.getResources().getColor(ContactUtil.getResourceId(context, "k_green", 2)));
		tv_service_phonenum.setTextColor(context.getResources().getColor(ContactUtil.getResourceId(context, "k_green", 2)));
		tv_business_phonenum.setTextColor(context.getResources().getColor(ContactUtil.getResourceId(context, "k_green", 2)));
		
		
	}
	

}
