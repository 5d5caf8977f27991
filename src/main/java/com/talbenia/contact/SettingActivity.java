/*
 * Shows the settings menu: each row opens its own screen, except the SIM card row, which first
 * checks the card status and either opens the SIM contacts screen or shows a toast. On every
 * resume the skin drawables are reloaded through ContactUtil. A one-time guide overlay is then
 * shown or hidden according to a flag in the guide_setting preferences. The overlay is marked as
 * seen as soon as it is shown, and tapping its background hides it. initView must fill the view
 * fields before initViewListener and the first onResume use them.
 */
package com.talbenia.contact;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.talbenia.contact.util.ContactUtil;

/**
 * Acts as the click listener for all seven setting rows and the guide background; onClick tells
 * them apart by view id.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	
	//背景图布局
	LinearLayout ll_root;
	//设置中仅条目布局
	LinearLayout setting_layout;
	//引导导航布局
	LinearLayout  ll_navigationLayout;
	//防骚扰布局
	LinearLayout defenseLayout;
	//通讯录布局
	LinearLayout adressbookLayout;
	//SIM卡布局
	LinearLayout simcardLayout;
	//联系人分组布局
	LinearLayout groupLayout;
	//智能小帮手
	LinearLayout intelligenceHelpLayout;
	//烽火台
	LinearLayout userLayout;
	//关于我们
	LinearLayout aboutusLayout;
	//引导背景层
	LinearLayout ll_bg_guide;
	
	
	/**
	 * Icon views that setSkinResource refills from the current skin on each resume.
	 */
	ImageView iv_intelligence_help;
	ImageView iv_defense;
	ImageView iv_adressbook;
	ImageView iv_simcard_up;
	ImageView iv_group_up;
	ImageView iv_user_up;
	ImageView iv_aboutus_up;
	
	
	/**
	 * Kept as a field so the SIM warning is built only once for this activity instance.
	 */
	Toast toast;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		initView();
		initViewListener();
		
	}

	/**
	 * Skin and guide are handled here rather than in onCreate, so they are applied again each time
	 * the user returns to this screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		setSkinResource();
		initGuide();
	}

	private void initView() {
		ll_root = (LinearLayout) findViewById(R.id.ll_root);
		setting_layout = (LinearLayout)findViewById(R.id.setting_layout);
		intelligenceHelpLayout = (LinearLayout) findViewById(R.id.set_rl_help);
		 defenseLayout =  (LinearLayout) findViewById(R.id.set_rl_defense);
		adressbookLayout = (LinearLayout) findViewById(R.id.set_rl_adressbook);
		simcardLayout = (LinearLayout) findViewById(R.id.set_rl_simcard);
		groupLayout = (LinearLayout) findViewById(R.id.set_rl_group);
		userLayout = (LinearLayout) findViewById(R.id.set_rl_user);
		aboutusLayout = (LinearLayout) findViewById(R.id.set_rl_aboutus);
		ll_navigationLayout = (LinearLayout)findViewById(R.id.ll_navigation);
		ll_bg_guide = (LinearLayout)findViewById(R.id.ll_bg_guide);
		iv_intelligence_help = (ImageView)findViewById(R.id.set_intelligence_help);
		iv_defense = (ImageView)findViewById(R.id.set_defense);
		iv_adressbook = (ImageView)findViewById(R.id.set_adressbook);
		iv_simcard_up = (ImageView)findViewById(R.id.set_simcard);
		iv_group_up = (ImageView)findViewById(R.id.set_group);
		iv_user_up = (ImageView)findViewById(R.id.set_user);
		iv_aboutus_up = (ImageView)findViewById(R.id.set_aboutus);
	}
	
	@Override
	public void setUpView() {
		
	}
	
	/**
	 * Reads isFirstGuide with a default of true, so when the flag has never been written both
	 * guide layers are shown; after isFirstGuide has run, later resumes hide them.
	 */
	private void initGuide(){
		SharedPreferences preferences = getApplicationContext().getSharedPreferences(
				"guide_setting", Context.MODE_PRIVATE);
		boolean isFirst = preferences.getBoolean("isFirstGuide", true);
		if (isFirst) {
			ll_navigationLayout.setVisibility(View.VISIBLE);
			ll_bg_guide.setVisibility(View.VISIBLE);
			// The flag is cleared as soon as the overlay appears, not when it is dismissed, so
			// leaving the screen without tapping still counts as seen.
			isFirstGuide();

		} else {
			ll_navigationLayout.setVisibility(View.GONE);
			ll_bg_guide.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Writes false to the same preferences file and key that initGuide reads; commit writes
	 * synchronously, so the next resume already sees the new value.
	 */
	public void isFirstGuide() {
		SharedPreferences guide = getApplicationContext().getSharedPreferences(
				"guide_setting", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = guide.edit();
		edit.putBoolean("isFirstGuide", false);
		edit.commit();
	}
	

	/**
	 * Every view registered here needs a matching case in onClick, or taps on it fall through to
	 * the empty default.
	 */
	public void initViewListener() {
		intelligenceHelpLayout.setOnClickListener(this);
		defenseLayout.setOnClickListener(this);
		adressbookLayout.setOnClickListener(this);
		simcardLayout.setOnClickListener(this);
		groupLayout.setOnClickListener(this);
		userLayout.setOnClickListener(this);
		aboutusLayout.setOnClickListener(this);
		ll_bg_guide.setOnClickListener(this);
	}
	

	// 设置皮肤
	@Override
	public void setSkinResource() {
		// Resolves the context that holds the active skin; each drawable below is looked up there
		// by resource name rather than by R id.
		Context context = ContactUtil.getRightContext(getBaseContext());
		ll_root.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "bg_contact_list_x"));
		iv_intelligence_help.setImageDrawable(ContactUtil.getResourceDrawable(context, "setting_intelligence_help"));
		iv_defense.setImageDrawable(ContactUtil.getResourceDrawable(context, "setting_defense"));
		iv_adressbook.setImageDrawable(ContactUtil.getResourceDrawable(context, "setting_adressbook"));
		iv_simcard_up.setImageDrawable(ContactUtil.getResourceDrawable(context, "setting_simcard"));
		iv_group_up.setImageDrawable(ContactUtil.getResourceDrawable(context, "setting_group"));
		iv_user_up.setImageDrawable(ContactUtil.getResourceDrawable(context, "setting_user"));
		iv_aboutus_up.setImageDrawable(ContactUtil.getResourceDrawable(context, "setting_aboutus"));
	}
	
	
	@Override
	public void onClick(View v) {
		// Dispatch is by view id; tapping the guide background hides both guide layers without
		// touching the preference flag, which initGuide has already cleared.
		switch (v.getId()) {
		case R.id.set_rl_help:
			Intent intelligenceHelp = new Intent(SettingActivity.this,SettingIntelligenceHelp.class);
			startActivity(intelligenceHelp);
			break;
			
		case R.id.set_rl_defense:
			Intent backlist = new Intent(SettingActivity.this, BlackNumberSettingActivity.class);
			startActivity(backlist);
			break;
	    case R.id.set_rl_adressbook:
	    	Intent addressbook = new Intent(SettingActivity.this, SettingAdressBookActivity.class);
			startActivity(addressbook);
			break;
	    // The SIM row is the only one that checks state before navigating.
	    case R.id.set_rl_simcard:
	    	SettingSimcard();
			break;
	    case R.id.set_rl_group:
	    	Intent group = new Intent(SettingActivity.this, ContactsGroup.class);
    		startActivity(group);
			break;
	    case R.id.set_rl_user:
	    	Intent user = new Intent(SettingActivity.this, UserInfoActivity.class);
			startActivity(user);
			break;
	    case R.id.set_rl_aboutus:
	    	Intent aboutus = new Intent(SettingActivity.this, SettingAboutUs.class);
			startActivity(aboutus);
			break;
	    case R.id.ll_bg_guide:
	    	ll_bg_guide.setVisibility(View.GONE);
	    	ll_navigationLayout.setVisibility(View.GONE);
	    	break;
		default:
			break;
		}
	}
	
	
	/**
	 * Only the exact status text 良好 from readSIMCard opens the SIM contacts screen; any other
	 * value, null included because equals is called on the literal, goes to the toast branch.
	 */
	private void SettingSimcard() {
		  String rs = ContactUtil.readSIMCard(this);
			if ("良好".equals(rs)) {
				Intent sim = new Intent(SettingActivity.this, SIMContactsActivity.class);
				startActivity(sim);
			} else {
				// The toast is created and shown only while the field is still null, so within one
				// activity instance the warning appears at most once.
				if (toast == null) {
					toast = Toast.makeText(this, "sim卡不可用", Toast.LENGTH_LONG);
					toast.cancel();
					toast.show();
				}
			}
	}
	

	// 设置中的返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back presses never reach the superclass; whatever cancleDialog returns is reported as
		// whether the key was consumed, while other keys keep the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return cancleDialog();
		} else
			return super.onKeyDown(keyCode, event);
	}
	
}
