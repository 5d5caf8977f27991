/*
 * Shows a full-screen alert window for one phone number, which arrives with an optional name in
 * the intent extras "phone" and "name". On creation it cancels the missed-call alarm, resets the
 * new-calls flag for that number and fills in the name, number and call time. Taps on the call,
 * message, close and block icons perform the action, log a UserLog operation and close the window.
 * A tap on the number opens the contact or a new-contact form. The window is as wide as the
 * display in portrait and half as wide in landscape.
 */
package com.talbenia.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talbenia.contact.util.ContactUtil;
import com.talbenia.contact.util.UserLog;
import com.talbenia.contact.util.UserLog.UserLogEnum;

public class DialogActivity extends BaseActivity implements OnClickListener{
	
	TextView tv_name=null,tv_number=null,tv_time=null;
	ImageView iv_close,iv_phone=null,iv_message=null,iv_black=null;
	ImageView iv_arrow=null;
	RelativeLayout rl_content_top=null;
	LinearLayout ll_content_root=null;
	
	/**
	 * The default is overwritten in onCreate by getStringExtra, which returns null when the extra
	 * is absent.
	 */
	String phones="";
	
	String name="";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The alarm is cancelled before any UI is built, so it stops as soon as this window is
		// launched.
		ContactUtil.cancelMissCallAlarm(this);
		// This has to be called before setContentView on the next lines.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); 
        setContentView(R.layout.dialog_activity);
        
		tv_name=(TextView)findViewById(R.id.tv_name);
		tv_number=(TextView)findViewById(R.id.tv_phone);
		tv_time=(TextView)findViewById(R.id.tv_phone_time);
		iv_phone=(ImageView)findViewById(R.id.iv_phone);
		iv_message=(ImageView)findViewById(R.id.iv_message);
		iv_black=(ImageView)findViewById(R.id.iv_black);
		iv_close=(ImageView)findViewById(R.id.iv_close);
		rl_content_top=(RelativeLayout)findViewById(R.id.rl_content_top);
		iv_arrow=(ImageView)findViewById(R.id.iv_arrow);
		ll_content_root=(LinearLayout)findViewById(R.id.ll_content_root);
		
		phones=getIntent().getStringExtra("phone");
		name=getIntent().getStringExtra("name");
		ContactUtil.resetNewCallsFlagByPhone(this, phones);
		// TextUtils.isEmpty treats null as empty, so a missing name both blanks and hides the name
		// view. That blank text later steers the number-tap branch in onClick.
		if(!TextUtils.isEmpty(name)){
			tv_name.setText(name);
		}else{
			tv_name.setText("");
			tv_name.setVisibility(View.GONE);
		}
		tv_name.setOnClickListener(this);
		tv_number.setText(phones);
		tv_time.setText(ContactUtil.getCallTimeByPhone(DialogActivity.this,phones));
//		iv_phone  监听，拨打号码，关闭界面
		iv_phone.setOnClickListener(this);
//		iv_message  监听，发送短信跳转到添加短信界面，关闭界面
		iv_message.setOnClickListener(this);
//		iv_close  监听，关闭界面
		iv_close.setOnClickListener(this);
		
		iv_black.setOnClickListener(this);
		
		tv_number.setOnClickListener(this);
		
		// TYPE_SYSTEM_ALERT places this window above other applications; the platform requires the
		// SYSTEM_ALERT_WINDOW permission for it.
		getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		
		WindowManager.LayoutParams lp=getWindow().getAttributes();
		WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE); 
		
		Display d=wm.getDefaultDisplay();
		// Portrait keeps the full width and landscape halves it. For example, 720x1280 gives 720,
		// while 1280x720 gives 640.
		if(d.getHeight()> d.getWidth()){
			lp.width=(int)(d.getWidth()*1.0);
		}else
		{
			lp.width=(int)(d.getWidth()*0.5);
		}
		getWindow().setAttributes(lp);
		
		UserLog.saveUserOperation(this, UserLogEnum.LOG043);
	}
	
	@Override
	protected void onResume() {
		setSkinResource();
		super.onResume();
	}


	@Override
	public void onClick(View v) {
		// finish() only schedules the close, so the logging calls placed after it in each branch
		// still run.
		if(iv_close == v){
			finish();
			UserLog.saveUserOperation(DialogActivity.this, UserLogEnum.LOG161);
		}
//		iv_message  监听，发送短信跳转到添加短信界面，关闭界面
		else if(iv_message == v){
			ContactUtil.sendMessage(this,phones);
			finish();
			UserLog.saveUserOperation(DialogActivity.this, UserLogEnum.LOG163);
		}
//		iv_phone  监听，拨打号码，关闭界面
		else if(iv_phone == v){
			ContactUtil.call(this, phones);
			finish(); //拨号makeCall完成后调这个
			UserLog.saveUserOperation(DialogActivity.this, UserLogEnum.LOG162);
		}else if(v==iv_black){
			// With no name, the number itself is passed as the display name to addBlackNum.
			if (TextUtils.isEmpty(name)) {
				ContactUtil.addBlackNum(DialogActivity.this,phones,phones);
			}
			else {
				ContactUtil.addBlackNum(DialogActivity.this,name,phones);
			}
			
			//点完黑名单后提示
			Toast.makeText(DialogActivity.this, R.string.handle_success, Toast.LENGTH_SHORT).show();
			finish();
			UserLog.saveUserOperation(DialogActivity.this, UserLogEnum.LOG164);
		}else if(v==tv_number){
			
			// This tests the name view's text, which onCreate set to "" when no name was given.
			// With a name, the contact id is looked up from the formatted number and passed as the
			// string extra "id". Without one, the new-contact form opens with the raw number
			// prefilled.
			if(!TextUtils.isEmpty(tv_name.getText())){
				Intent myIntent = new Intent(this, ContactsInfoActivity.class);
				int raw_contact_id = ContactUtil.getContactByPhone(DialogActivity.this, ContactUtil.formatNumber(tv_number.getText().toString()));
				myIntent.putExtra("id", raw_contact_id + "");
					startActivity(myIntent);
		    }else{//没联系人号码，跳转新建联系人
		    	Intent myIntent = new Intent(this, EditContactsActivity.class);
				myIntent.putExtra("contacts_phone", tv_number.getText().toString());
				startActivity(myIntent);
		    }
			UserLog.saveUserOperation(DialogActivity.this, UserLogEnum.LOG175);
			finish();
		}else if(v==tv_name){
			// Unlike the number tap, a name tap opens the contact without logging and without
			// closing this window.
			Intent myIntent = new Intent(this, ContactsInfoActivity.class);
			int raw_contact_id = ContactUtil.getContactByPhone(DialogActivity.this, ContactUtil.formatNumber(tv_number.getText().toString()));
			myIntent.putExtra("id", raw_contact_id + "");
			startActivity(myIntent);
		}
	}


	@Override
	public void setUpView() {
		
	}


	@Override
	public void setSkinResource() {
		// Drawables are resolved by name through the context from getRightContext, and this runs
		// on every resume.
		Context context=ContactUtil.getRightContext(this.getApplicationContext());
		rl_content_top.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "bg_dialog_top"));
		iv_arrow.setImageDrawable(ContactUtil.getResourceDrawable(context, "missed_call_a"));
		
		iv_close.setImageDrawable(ContactUtil.getResourceDrawable(context, "dialog_close"));
		iv_phone.setImageDrawable(ContactUtil.getResourceDrawable(context, "dialog_phone_selector"));
		iv_message.setImageDrawable(ContactUtil.getResourceDrawable(context, "dialog_message_selector"));
		iv_black.setImageDrawable(ContactUtil.getResourceDrawable(context, "dialog_black_selector"));
		
		ll_content_root.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "bg_dialog_center"));
		
		
	}

}
