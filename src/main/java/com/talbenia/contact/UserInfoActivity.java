/*
 * Runs the account screen: login, registration, logout, password change or reset, and binding a
 * phone number against a remote user service, switching between four panels by visibility. Click
 * handlers check the input, then start worker threads that call the service through doRequest, or
 * directly through WebdataUtil, retrying once. Each result is sent as a Message to myHandler,
 * whose what code picks how the JSON reply is handled on the UI thread. Login state is kept
 * through ContactUtil's shared-preference helpers under the "userinfo" name, and onResume reads it
 * back to pick the panel. Dialogs come from showNewDialog, and the newest one is kept in the
 * dialog field so that handler cases and nested dialogs can dismiss it.
 */
package com.talbenia.contact;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.talbenia.contact.util.ContactUtil;
import com.talbenia.contact.util.WebdataUtil;

import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录注册界面
 */
public class UserInfoActivity extends BaseActivity implements OnClickListener{

	Button btn_back_up = null;
	TextView tv_title = null;
	LayoutInflater inflter = null;
	/**
	 * ll_login, ll_userneed, ll_new_register and ll_userinfo are the four panels; each flow shows
	 * one and hides the others with setVisibility.
	 */
	ScrollView ll_login = null;
	LinearLayout ll_userneed = null;
	ScrollView ll_new_register = null;
	FrameLayout ll_userinfo = null;
	/**
	 * Made visible when a login or register request starts and hidden by the matching myHandler
	 * case, so it also signals that the request is still running.
	 */
	ProgressBar waite_bar = null;
	/**
	 * Holds the most recently created dialog; every showNewDialog call overwrites it, so a dismiss
	 * through this field closes only the newest dialog.
	 */
	AlertDialog dialog = null;
	WebView wv_info = null;
	EditText et_phone_num = null;
	EditText et_pwd = null;
	Button btn_login;
	Button btn_register;
	TextView forgetpwd;
	TextView tv_login_title = null;
	Button btn_item_pwd;
	Button btn_item_number;
	Button btn_item;
	Button btn_new_register;
	Button btn_logout;
	Button btn_rewrite_pwd;
	/**
	 * Assigned only when the phone-validation dialog (id 121) is built; myHandler case 122 writes
	 * its status text, so that dialog must have been shown first.
	 */
	TextView tv_validate_loading = null;
	/**
	 * 请求连接
	 */
	String url = "";
	/**
	 * et_acccount and et_pwd hold the login form; et_username, et_user_pwd and et_phonenum hold
	 * the registration form.
	 */
	EditText et_acccount = null;
	EditText et_user_pwd = null;
	EditText et_phonenum = null;
	EditText et_username = null;
	/**
	 * 用户设置成功后，已登录的用户名
	 */
	TextView tv_username = null;
	TextView tv_phone_flag;

	TextView tv_phone;
	Button btn_toregister;

	/**
	 * Phone number for which a validation code was last requested; myHandler case 123 appends it
	 * to the stored phone list once the code is accepted.
	 */
	String toVlidatePhone = "";

	LinearLayout ll_info_r = null;
	
	RelativeLayout rl_root = null;
	
	ImageView userinfo_iv_flag;

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView, or the platform throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.userinfo_activity);
		setUpView();
	}

	/**
	 * 初始化视图调用方法
	 */
	@Override
	public void setUpView(){
		ll_info_r = (LinearLayout) findViewById(R.id.ll_info_r);
		tv_login_title = (TextView) findViewById(R.id.tv_login_title);
		btn_item_pwd = (Button)findViewById(R.id.btn_item_pwd);
		btn_item_number = (Button)findViewById(R.id.btn_item_number);
		btn_item = (Button)findViewById(R.id.btn_item);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_register = (Button) findViewById(R.id.btn_register);

		forgetpwd = (TextView) findViewById(R.id.tv_forgetpwd);
		et_phone_num = (EditText) findViewById(R.id.et_phone_num);
		tv_title = (TextView) findViewById(R.id.tv_title);
		et_pwd = (EditText) findViewById(R.id.et_password);
		ll_login = (ScrollView) findViewById(R.id.ll_login);
		ll_userneed = (LinearLayout) findViewById(R.id.ll_userneed);
		ll_new_register = (ScrollView) findViewById(R.id.ll_new_register);
		ll_userinfo = (FrameLayout) findViewById(R.id.ll_userinfo);
		btn_new_register = (Button) findViewById(R.id.btn_new_register);
		et_user_pwd = (EditText) findViewById(R.id.et_user_pwd);
		et_phonenum = (EditText) findViewById(R.id.et_phonenum);
		et_username = (EditText) findViewById(R.id.et_username);
		et_acccount = (EditText) findViewById(R.id.et_acccount);
		tv_username = (TextView) findViewById(R.id.tv_username);
		btn_toregister = (Button) findViewById(R.id.btn_toregister);
		tv_phone_flag = (TextView) findViewById(R.id.tv_phone_flag);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		btn_logout = (Button) findViewById(R.id.btn_logout);
		btn_rewrite_pwd = (Button) findViewById(R.id.btn_rewrite_pwd);
		waite_bar = (ProgressBar) findViewById(R.id.waite_bar);
		wv_info = (WebView) findViewById(R.id.wv_info);
		btn_back_up = (Button) findViewById(R.id.btn_back_up);
		rl_root = (RelativeLayout) findViewById(R.id.rl_root);
		userinfo_iv_flag = (ImageView) findViewById(R.id.userinfo_iv_flag);
		// Loads the bundled HTML page from the app's assets into the terms panel shown by the
		// register button.
		wv_info.loadUrl("file:///android_asset/user_experience_book.html");
		btn_logout.setOnClickListener(this);
		// Used by showNewDialog to inflate the dialog layouts.
		inflter = LayoutInflater.from(this);
		btn_back_up.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		btn_register.setOnClickListener(this);
		forgetpwd.setOnClickListener(this);
		btn_new_register.setOnClickListener(this);
		btn_rewrite_pwd.setOnClickListener(this);
		btn_toregister.setOnClickListener(this);
	}

	/**
	 * Runs on each return to the screen, so skin changes and a login made elsewhere take effect
	 * here.
	 */
	protected void onResume() {
		super.onResume();
		setSkinResource();
		String auth = ContactUtil.getSharePerference(this, "auth", "userinfo", "");
		// A non-empty stored auth token counts as logged in, and the user-info panel is shown.
		// With an empty token nothing is changed, so the panel set up by setUpView or by the last
		// click stays visible.
		if(!"".equals(auth)){
			String name = ContactUtil.getSharePerference(this, "username", "userinfo", "");
			tv_username.setText(name);
			ll_login.setVisibility(View.GONE);
			ll_new_register.setVisibility(View.GONE);
			ll_userinfo.setVisibility(View.VISIBLE);
			ll_userneed.setVisibility(View.GONE);
			setPhone();
		}
	}

	/**
	 * 看是否有绑定的和已注册的手机号
	 */
    void setPhone(){
	    // Reads the stored JSON array of phones; "[]" is the default when the key is absent, which
	    // shows no phone.
	    String phones_init = ContactUtil.getSharePerference(this, "userphone", "userinfo", "[]");
	    JSONArray phones;
	    try {
	        phones = new JSONArray(phones_init);
	        // Only the first phone is displayed, e.g. a stored ["a","b"] shows "a" and reveals the
	        // bound-phone marker.
	        if(phones.length() >= 1){
	            tv_phone.setText(phones.getString(0));
	            tv_phone_flag.setVisibility(View.VISIBLE);
	        }else{
	            tv_phone.setText("");
	            tv_phone_flag.setVisibility(View.GONE);
	        }
	    } catch (JSONException e) {
	        tv_phone.setText("");
	        tv_phone_flag.setVisibility(View.GONE);
	    }
	}

	/**
	 * 业务请求
	 * @param url
	 * @param handCode
	 * @return
	 */
	public boolean doRequest(String url, int handCode){
		// Posts to the URL with no body and hands the raw reply to myHandler with handCode as the
		// message code. Any exception is swallowed and reported as false, which callers use to
		// retry once and then send code 100.
		boolean success = false;
		try {
			String result = WebdataUtil.doPost(url, null);
			Message msg = new Message();
			msg.what = handCode;
			msg.obj = result;
			// The handler runs on the UI thread, so the reply is parsed and shown there rather
			// than on this worker thread.
			myHandler.sendMessage(msg);
			success = true;
		} catch (Exception e) {
		}
		return success;
	}

	@Override
	public void onClick(View v) {
		// Each branch compares the clicked view by identity with the buttons registered in
		// setUpView.
		if(v == btn_login){
			if(validateLoginUser()){
				// The button stays unclickable until myHandler case 100 or 120 turns it back on,
				// which blocks duplicate login requests.
				btn_login.setClickable(false);
				waite_bar.setVisibility(View.VISIBLE);
				hideWindowInput();
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Account and password are trimmed and placed as path segments of the
						// login URL; url is a shared field, so it is set here on the worker thread
						// just before the request.
						url = "http://api.userservice.example/software/user/login/"+et_acccount.getText().toString().trim()+"/"+et_pwd.getText().toString().trim();
						// One retry: if the first post throws, it is repeated, and only a second
						// failure sends code 100 with the retry message.
						boolean flag = doRequest(url, 120);
						if(!flag){
							flag = doRequest(url, 120);
							if(!flag){
								Message msg = new Message();
								msg.what = 100;
								msg.obj = "连接服务器失败,请重试";
								myHandler.sendMessage(msg);
							}
						}
					}
				}).start();
			}
		}else if(btn_register == v){
			// Copies the login fields into the registration form and shows the terms panel;
			// btn_toregister then moves on to the registration panel.
			tv_title.setText(R.string.pda);
			et_username.setText(et_acccount.getText().toString().trim());
			et_user_pwd.setText(et_pwd.getText().toString().trim());
			ll_login.setVisibility(View.GONE);
			ll_userneed.setVisibility(View.VISIBLE);

		}else if(forgetpwd == v){
			showNewDialog(110, null);
		}else if(v == btn_toregister){
			tv_title.setText(R.string.userinfo);
			ll_new_register.setVisibility(View.VISIBLE);
			ll_login.setVisibility(View.GONE);
			ll_userneed.setVisibility(View.GONE);
		}else if(btn_new_register == v){
			// On success the request goes out with code 110, and myHandler re-enables
			// btn_new_register only on failure or after the delayed code 125.
			if(validateResisterUser()){
				waite_bar.setVisibility(View.VISIBLE);
				btn_new_register.setClickable(false);
				
				hideWindowInput();
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Username, password and phone, all trimmed, become consecutive path
						// segments of the register URL.
						url = "http://api.userservice.example/software/user/register/"+et_username.getText().toString().trim()+"/"+et_user_pwd.getText().toString().trim()+"/"+et_phonenum.getText().toString().trim();
						boolean flag = doRequest(url, 110);
						if(!flag){
							flag = doRequest(url, 110);
							if(!flag){
								Message msg = new Message();
								msg.what = 100;
								msg.obj = "连接服务器失败,请重试";
								myHandler.sendMessage(msg);
							}
						}
					}
				}).start();
			}
		}else if(btn_logout == v){

			// Clears both the displayed account details and the stored login data, then returns to
			// the login panel.
			ll_login.setVisibility(View.VISIBLE);
			tv_username.setText("");
			tv_phone.setText("");
			et_phonenum.setText("");
			tv_phone_flag.setVisibility(View.GONE);
			//清除信息
			ContactUtil.writeSharePerference(this, "username", "", "userinfo");
			ContactUtil.writeSharePerference(this, "userphone", "", "userinfo");
			// With auth cleared to "", onResume no longer switches to the user-info panel.
			ContactUtil.writeSharePerference(this, "auth", "", "userinfo");
			ContactUtil.writeSharePerference(this, "namecardId", "", "userinfo");
			et_acccount.setText("");
			et_pwd.setText("");
			ll_login.setVisibility(View.VISIBLE);
			ll_new_register.setVisibility(View.GONE);
			ll_userinfo.setVisibility(View.GONE);
			ll_userneed.setVisibility(View.GONE);
		}else if(v == btn_rewrite_pwd){
			showNewDialog(111, null);
		} else if(btn_back_up == v){
			// Opens the backup screen; it is reached from the user-info panel, which is shown only
			// after login.
			Intent intent = new Intent(this,BackUpAndRevertActivity.class);
			this.startActivity(intent);
		}
	}

	/**
	 * Builds and shows a dialog chosen by id, and stores it in dialog. id 110 asks for a phone to
	 * reset a forgotten password, 111 changes the password, 112 confirms the reset for bundle's
	 * "phonenumber", 121 binds a phone with an SMS code (bundle may prefill "phonenum"), and 122
	 * lists phones_validate. Any other id shows an empty dialog.
	 */
	public void showNewDialog(int id, final Bundle bundle) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch(id)
		{		
		// The button inside opens dialog 112 only after validatePhone passes, passing the number
		// in a Bundle.
		case 110:
			builder.setTitle(R.string.alerttitle);
			View myview = inflter.inflate(R.layout.alertdialog_forgetpwd, null);
			final EditText et_phontnum1 = (EditText) myview.findViewById(R.id.et_phone_num);
			Button btn_getpwd = (Button) myview.findViewById(R.id.btn_getpwd);
			btn_getpwd.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(validatePhone(et_phontnum1.getText().toString().trim())){
						// The old dialog is dismissed before 112 is created, because creating 112
						// replaces the dialog reference.
						if(dialog != null && dialog.isShowing()){
							dialog.dismiss();
						}
						Bundle b = new Bundle();
						b.putString("phonenumber", et_phontnum1.getText().toString().trim());
						showNewDialog(112, b);
					}
				}
			});

			builder.setView(myview);
			break;
		// The inner button swaps this dialog for the forgotten-password dialog 110.
		case 111:
			builder.setTitle(R.string.repwd);
			View repwd = inflter.inflate(R.layout.userinfo_repwd, null);
			final EditText et_oldpwd = (EditText) repwd.findViewById(R.id.et_oldpwd);
			final EditText et_newpwd = (EditText) repwd.findViewById(R.id.et_newpwd);
			Button btn_getpwd1 = (Button) repwd.findViewById(R.id.btn_getpwd);
			btn_getpwd1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(dialog != null){
						dialog.dismiss();
					}
					showNewDialog(110, null);
				}
			});
			// The positive button also closes the dialog by itself; the reply comes back later as
			// a toast from myHandler case 121.
			builder.setPositiveButton(getString(R.string.update), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(validateForegetPwd(et_oldpwd.getText().toString().trim(), et_newpwd.getText().toString().trim())){
						new Thread(new Runnable() {
							@Override
							public void run() {
								// The stored auth token is read on the worker thread and forms the
								// first path segment, followed by the old and new passwords.
								String auth = ContactUtil.getSharePerference(UserInfoActivity.this, "auth", "userinfo", "");
								url = "http://api.userservice.example/software/user/resetPassword/"
										+auth+"/"+et_oldpwd.getText().toString().trim()+"/"+et_newpwd.getText().toString().trim();
								boolean flag = doRequest(url, 121);
								if(!flag){
									flag = doRequest(url, 121);
									if(!flag){
										Message msg = new Message();
										msg.what = 100;
										msg.obj = "连接服务器失败,请重试";
										myHandler.sendMessage(msg);
									}
								}
							}
						}).start();
					}
				}
			});
			builder.setView(repwd);
			break;
		// bundle must carry "phonenumber", because the confirm action reads it without a null
		// check; dialog 110 always supplies it.
		case 112:
			builder.setTitle(R.string.alerttitle);
			builder.setMessage("请注意,此操作会重置您的密码,请确认您输入的手机号码为您注册时所绑定的手机号。");
			builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							// The reset request goes out with code 124; the cancel button only
							// closes the dialog.
							url = "http://api.userservice.example/software/user/findPassword/"+bundle.getString("phonenumber");
							boolean flag = doRequest(url, 124);
							if(!flag){
								flag = doRequest(url, 124);
								if(!flag){
									Message msg = new Message();
									msg.what = 100;
									msg.obj = "连接服务器失败,请重试";
									myHandler.sendMessage(msg);
								}
							}
						}
					}).start();
				}
			});
			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			break;
		// Two steps: btn_getvalidate_code asks the server to send a code to the phone, then
		// btn_validate_code submits that code.
		case 121:
			builder.setTitle(R.string.validate_num);
			View view_validate = inflter.inflate(R.layout.userinfo_validate_num, null);
			final EditText et_validate_phonenum = (EditText) view_validate.findViewById(R.id.et_validate_num);
			final EditText et_validate_code = (EditText) view_validate.findViewById(R.id.et_validate_code);
			tv_validate_loading = (TextView) view_validate.findViewById(R.id.tv_validate_loading);
			// The phone field is prefilled only when opened from the list dialog 122, which puts
			// the chosen number under "phonenum".
			if(bundle != null){
				et_validate_phonenum.setText(bundle.getString("phonenum"));
			}
			Button btn_getvalidate = (Button) view_validate.findViewById(R.id.btn_getvalidate_code);
			Button btn_validate_code = (Button) view_validate.findViewById(R.id.btn_validate_code);
			btn_validate_code.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only an empty code is rejected here; its format is left to the server.
					if(TextUtils.isEmpty(et_validate_code.getText().toString().trim())){
						showToast(getString(R.string.validate_phone_notnull), Toast.LENGTH_SHORT);
					}else{
						new Thread(new Runnable() {
							@Override
							public void run() {
								// When no auth token is stored, the worker ends without sending
								// any message, so the dialog shows no reply.
								String auth = ContactUtil.getSharePerference(UserInfoActivity.this, "auth", "userinfo", "");
								if(!"".equals(auth)){
									url = "http://api.userservice.example/software/user/authPhone/"
											+auth+"/"+et_validate_code.getText().toString().trim();
									boolean flag = doRequest(url, 123);
									if(!flag){
										flag = doRequest(url, 123);
										if(!flag){
											Message msg = new Message();
											msg.what = 100;
											msg.obj = "连接服务器失败,请重试";
											myHandler.sendMessage(msg);
										}
									}
								}
							}
						}).start();
					}

				}
			});
			// The number is saved in toVlidatePhone before the request, so case 123 can store it
			// later if the code is accepted.
			btn_getvalidate.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(validatePhone(et_validate_phonenum.getText().toString().trim())){
						toVlidatePhone = et_validate_phonenum.getText().toString().trim();
						tv_validate_loading.setVisibility(View.VISIBLE);
						new Thread(new Runnable() {
							@Override
							public void run() {
								String auth = ContactUtil.getSharePerference(UserInfoActivity.this, "auth", "userinfo", "");
								if(!"".equals(auth)){
									String validate_phone = et_validate_phonenum.getText().toString().trim();
									url = "http://api.userservice.example/software/user/addPhone/"
											+auth+"/"+validate_phone;
									try {
										// This step fetches with getWebData and parses the reply
										// on the worker thread instead of going through doRequest,
										// and it does not retry.
										String result = WebdataUtil.getWebData(url);
										JSONObject obj = new JSONObject(result);
										Message msg = new Message();
										msg.what = 122;
										// The reply code becomes the message text: "none" marks
										// success, which myHandler case 122 treats specially;
										// "500", "151" and any other code become localized errors.
										if("200".equals(obj.getString("code"))){	
											msg.obj = "none";
										}else if("500".equals(obj.getString("code"))){
											msg.obj = getString(R.string.server_error);
										}else if("151".equals(obj.getString("code"))){
											msg.obj = getString(R.string.readyvalidate);
										}else{
											msg.obj = getString(R.string.validate_fail);
										}
										myHandler.sendMessage(msg);
									} catch (Exception e) {
										Message msg = new Message();
										msg.what = 100;
										msg.obj = "连接服务器失败,请重试";
										myHandler.sendMessage(msg);
										e.printStackTrace();
									}
								}
							}
						}).start();
					}
				}
			});
			builder.setView(view_validate);
			break;
		// Lists phones_validate; choosing entry which opens dialog 121 with that number prefilled.
		case 122:
			builder.setTitle(R.string.card_validatenum);
			builder.setItems(phones_validate, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Bundle bundler = new Bundle();
					bundler.putString("phonenum", phones_validate[which]);
					showNewDialog(121, bundler);
				}			
			});
			break;
		}
		// A new dialog is created on each call and replaces the reference in dialog.
		dialog = builder.create();
		dialog.show();
	}

	@Override
	public void showToast(String content, int time) {
		Toast.makeText(this, content, time).show();
	}
	/**
	 * 验证登录用户信息
	 * @return
	 */
	public boolean validateLoginUser(){
		// Checks run in order and only the first failure is shown as a toast; true is returned
		// only when all pass.
		boolean flag = false;
		// The intersection with the negated range leaves exactly ASCII letters and digits, and the
		// star also matches "", so emptiness is checked separately.
		String regEx = "[a-zA-Z0-9&&[^\u4e00-\u9fa5]]*";
		Pattern p = Pattern.compile(regEx);
		if(TextUtils.isEmpty(et_acccount.getText().toString().trim())){
			showToast(getString(R.string.accountnotnull), Toast.LENGTH_SHORT);
		}else if(TextUtils.isEmpty(et_pwd.getText().toString().trim())){
			showToast(getString(R.string.pwdnotnull), Toast.LENGTH_SHORT);
		}else if(et_acccount.getText().toString().length() < 4 || et_acccount.getText().length()>20){
			showToast("帐号输入不符合要求，请输入正确的用户名或注册手机号!", Toast.LENGTH_SHORT);
		}else if(!p.matcher(et_acccount.getText().toString().trim()).matches()){
			showToast("帐号输入不符合要求，请输入正确的用户名或注册手机号!", Toast.LENGTH_SHORT);
		}else if((!TextUtils.isEmpty(et_pwd.getText().toString().trim()))
				&&(et_pwd.length() < 4 ||et_pwd.length()>20 )){
			showToast("密码输入不符合要求，密码为4-20个字符，包括字母、数字，区分大小写!", Toast.LENGTH_SHORT);
		}
		else{
			// Reaching this point means the password is non-empty and 4 to 20 characters long; it
			// must also be only ASCII letters and digits.
			Pattern p1 = Pattern.compile(regEx);
			if(!p1.matcher(et_pwd.getText().toString().trim()).matches()){
				showToast("密码输入不符合要求，密码为4-20个字符，包括字母、数字，区分大小写!", Toast.LENGTH_SHORT);
			}
			else{
				flag = true;
			}
		}
		return flag;
	}
	/**
	 * 手机号验证
	 * @param phone
	 * @return
	 */
	public boolean validatePhone(String phone){
		// Accepts only exactly 11 digits, e.g. a 10-digit number fails the length check and
		// "1380013800a" fails the digit check; each failure shows a toast.
		boolean flag = false;
		if(TextUtils.isEmpty(phone)){
			showToast(getString(R.string.phonenotnull), Toast.LENGTH_SHORT);
		}else if(phone.length() != 11){
			showToast("请输入注册时的11位手机号!", Toast.LENGTH_SHORT);
		}
		else if(!phone.matches( "[0-9]*")){
			showToast("请输入注册时的11位手机号!", Toast.LENGTH_SHORT);
		}
		else{
			flag = true;
		}
		return flag;
	}
	
	public boolean validateResisterUser(){
		boolean flag = false;
		String regEx = "[a-zA-Z0-9&&[^\u4E00-\u9FA5]]*";
		String regNum = "^[0-9]*$";
		Pattern p = Pattern.compile(regEx);

		// The password test reads as (non-empty and shorter than 4) or longer than 20, so an empty
		// password gets past it and is rejected later by the 4-to-20 check. Usernames of exactly
		// 11 digits are rejected even though their length is within range.
		if(TextUtils.isEmpty(et_username.getText().toString().trim())){
			showToast(getString(R.string.usernamenotnull), Toast.LENGTH_SHORT);
		}else if(TextUtils.isEmpty(et_phonenum.getText().toString().trim())){
			showToast(getString(R.string.phonenotnull), Toast.LENGTH_SHORT);
		}else if((!TextUtils.isEmpty(et_user_pwd.getText().toString().trim()))&&(et_user_pwd.getText().toString().trim().length() < 4) ||et_user_pwd.getText().toString().trim().length() > 20){
			showToast(getString(R.string.pwdlenghterror), Toast.LENGTH_SHORT);
		}else if(et_username.getText().toString().trim().length() < 4 || et_username.getText().toString().trim().length() > 20){
			showToast("用户名输入不符合要求!", Toast.LENGTH_SHORT);
		}else if(et_username.getText().toString().trim().length() == 11 && et_username.getText().toString().matches(regNum)){
			showToast("用户名输入不符合要求!", Toast.LENGTH_SHORT);
		}else if(et_phonenum.getText().toString().trim().length() != 11){
			showToast("手机号输入不符合要求!", Toast.LENGTH_SHORT);
		}else if(!(et_username.getText().toString().trim().length() >= 4 && et_username.getText().toString().trim().length() <=20)){
			showToast("用户名输入不符合要求!", Toast.LENGTH_SHORT);
		}else if(!(et_user_pwd.getText().toString().trim().length() >= 4 && et_user_pwd.getText().toString().trim().length()<= 20)){
			showToast("密码输入不符合要求!", Toast.LENGTH_SHORT);
		}else{
			// Pattern checks run only after every length check passes: the username and password
			// must be ASCII letters and digits, and the phone must be digits only.
			Pattern p1 = Pattern.compile(regEx);
			Pattern pNum = Pattern.compile(regNum);
			if(!p.matcher(et_username.getText().toString().trim()).matches()){
				showToast("用户名输入不符合要求!", Toast.LENGTH_SHORT);
			}else if(!pNum.matcher(et_phonenum.getText().toString().trim()).matches()){
				showToast("手机号输入不符合要求!", Toast.LENGTH_SHORT);
			}else if(!p1.matcher(et_user_pwd.getText().toString().trim()).matches()){
				showToast("密码输入不符合要求!", Toast.LENGTH_SHORT);
			}else{
				flag = true;
			}
		}
		return flag;
	}
	
	/**
	 * Despite its name, this validates the change-password dialog: both fields must be non-empty,
	 * different from each other, 4 to 20 characters long and only ASCII letters or digits.
	 */
	public boolean validateForegetPwd(String old, String newpwd){
		boolean flag = false;
		if(TextUtils.isEmpty(old)){
			showToast(getString(R.string.oldpwdnotnull), Toast.LENGTH_SHORT);
		}else if(TextUtils.isEmpty(newpwd)){
			showToast(getString(R.string.newpwdnotnull), Toast.LENGTH_SHORT);
		}else if(old.equals(newpwd)){
			showToast(getString(R.string.neweold), Toast.LENGTH_SHORT);
		}else if(old.length() > 20 || old.length() < 4 || newpwd.length() > 20 || newpwd.length() < 4){
			showToast("密码输入不符合要求，密码为4-20个字符，包括字母、数字，区分大小写!", Toast.LENGTH_SHORT);
		}else if(!Pattern.compile("^[0-9A-Za-z]*$").matcher(old).matches() ||
				!Pattern.compile("^[0-9A-Za-z]*$").matcher(newpwd).matches()){
			showToast("密码输入不符合要求，密码为4-20个字符，包括字母、数字，区分大小写!", Toast.LENGTH_SHORT);
		}else{
			flag = true;
		}
		return flag;
	}
	/**
	 * 软键盘隐藏
	 */
	public void hideWindowInput(){
		// The window token of et_username stands for this activity's window, so the keyboard is
		// hidden whichever field has focus.
		InputMethodManager imm = (InputMethodManager) getSystemService(
				INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_username.getWindowToken(), 0);
	}
	/**
	 * Items shown by dialog 122; entry which is passed on as the prefilled phone for dialog 121.
	 */
	String[] phones_validate = null;
	@Override
	public void setSkinResource() {
		// Backgrounds and the title color are looked up by resource name in the context returned
		// by ContactUtil.getRightContext, so a different skin context changes the look without
		// changing layouts.
		Context context = ContactUtil.getRightContext(getApplicationContext());
		rl_root.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "bg_contact_list_x"));
		et_acccount.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "input"));
		tv_title.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "bg_top_bar"));
		et_pwd.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "input"));
		btn_login.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "log_in_btn_bg_s"));
		btn_register.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "register_btn_bg_s"));
		btn_toregister.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "agree_selector"));
		btn_item.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "input_left"));
		et_username.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "input_right"));
		btn_item_number.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "input_left"));
		et_phonenum.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "input_right"));
		btn_item_pwd.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "input_left"));
		et_user_pwd.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "input_right"));
		btn_new_register.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "register_btn_bg_s"));
		
		ll_info_r.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "info_beijing"));
		btn_back_up.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "info_back_up_selector"));
		btn_logout.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "logout_selector"));
		btn_rewrite_pwd.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "repassword_selector"));
		tv_login_title.setTextColor(context.getResources().getColor(ContactUtil.getResourceId(context, "k_green", 2)));
		userinfo_iv_flag.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "login_icon"));
	}
	/**
	 * Created during activity construction on the main thread, so handleMessage runs on the UI
	 * thread; workers send their replies here by code.
	 */
	Handler myHandler = new Handler(){
		public void handleMessage(Message msg) {
			Message message = new Message();
			String code;
			switch (msg.what) {
			// Network failure after the retry: it re-enables both request buttons, since the
			// failing flow is unknown, and shows the message text.
			case 100:
				btn_login.setClickable(true);
				btn_new_register.setClickable(true);
				waite_bar.setVisibility(View.GONE);
				showToast(""+msg.obj, Toast.LENGTH_SHORT);
				break;
			// Registration reply: "101" and "102" show their errors, and "200" stores the username
			// and auth token. Any other code or unparsable JSON shows "注册失败".
			case 110:
				try {
					JSONObject objr = new JSONObject(""+msg.obj);
					code = objr.getString("code");
					if("101".equals(code)){
						waite_bar.setVisibility(View.GONE);
						btn_new_register.setClickable(true);
						showToast(getString(R.string.existname), Toast.LENGTH_SHORT);
					}else if("102".equals(code)){
						waite_bar.setVisibility(View.GONE);
						btn_new_register.setClickable(true);
						showToast(getString(R.string.spcialchar), Toast.LENGTH_SHORT);
					}else if("200".equals(code)){
						ContactUtil.writeSharePerference(UserInfoActivity.this, "username", et_username.getText().toString().trim()+"", "userinfo");
						ContactUtil.writeSharePerference(UserInfoActivity.this, "auth", objr.getString("encryptedUserInfo"), "userinfo");
						// On success the wait bar stays up and the button stays disabled for 10000
						// ms, until case 125 switches to the user-info panel.
						message.what = 125;
						myHandler.sendMessageDelayed(message, 10000);
					}else{
						waite_bar.setVisibility(View.GONE);
						btn_new_register.setClickable(true);
						showToast("注册失败", Toast.LENGTH_SHORT);
					}
				} catch (JSONException e) {
					waite_bar.setVisibility(View.GONE);
					btn_new_register.setClickable(true);
					showToast("注册失败", Toast.LENGTH_SHORT);
				}
				break;
			// Login reply. "121" or "311" means a wrong username or password; "200" stores the
			// username, token and phone list.
			case 120:
				btn_login.setClickable(true);
				JSONObject json = new JSONObject();
				waite_bar.setVisibility(View.GONE);
				try {
					  json = new JSONObject((String)msg.obj);
					  code = json.getString("code");
					  // The encryptedUserInfo key is read before the code is checked, so a reply
					  // without it ends in the JSONException branch with "登陆失败".
					  String auth = json.getString("encryptedUserInfo");
					  if("121".equals(code) || "311".equals(code)){
						  showToast("用户名与密码不匹配", Toast.LENGTH_SHORT);
					  }else if("200".equals(code)){
						  ContactUtil.writeSharePerference(UserInfoActivity.this, "username", json.getString("username"), "userinfo");
						  ContactUtil.writeSharePerference(UserInfoActivity.this, "auth", auth, "userinfo");
						  // The phone list is stored only when non-empty, so an earlier stored
						  // value stays when the server returns [].
						  JSONArray phone = json.getJSONArray("validPhoneList");
						  if(phone.length() > 0){
							  tv_phone.setText(phone.getString(0));
							  ContactUtil.writeSharePerference(UserInfoActivity.this, "userphone", phone.toString(), "userinfo");
						  }
						  // Extras from the launching intent decide where a successful login goes:
						  // the backup screen, the backup search screen with the same extras, or
						  // the user-info panel here.
						  boolean gotoBackUp = getIntent().getBooleanExtra("gotoBackUp", false);
						  boolean gotoSearchBackUp = getIntent().getBooleanExtra("gotoSearchBackUp", false);
						  if(gotoBackUp){
							  Intent intent = new Intent(UserInfoActivity.this,BackUpAndRevertActivity.class);
							  UserInfoActivity.this.startActivity(intent);
						  } else if(gotoSearchBackUp) {
							  Intent intent = new Intent(UserInfoActivity.this,SearchBackupActivity.class);
							  intent.putExtras(getIntent().getExtras());
							  UserInfoActivity.this.startActivity(intent);
						  } else {
							  ll_login.setVisibility(View.GONE);
							  ll_userinfo.setVisibility(View.VISIBLE);
							  setPhone();
							  tv_username.setText(json.getString("username"));
						  }
					  }
				}  catch (JSONException e) {
					waite_bar.setVisibility(View.GONE);
					showToast("登陆失败", Toast.LENGTH_SHORT);
					e.printStackTrace();
				}catch (Exception e){
					showToast(getString(R.string.login_fail), Toast.LENGTH_SHORT);
					e.printStackTrace();
				}
				break;
			// Password-change reply: on "200" the new auth token from the server replaces the
			// stored one. Other codes either show a toast or are ignored.
			case 121:
				try {
					JSONObject obj = new JSONObject(""+msg.obj);
					code = obj.getString("code");
					if("200".equals(code)){
						ContactUtil.writeSharePerference(UserInfoActivity.this, "auth", obj.getString("encryptedUserInfo"), "userinfo");
						showToast(getString(R.string.updatepwdsuccess), Toast.LENGTH_SHORT);
					}else if("131".equals(code)){
						showToast(getString(R.string.updatepwdfail), Toast.LENGTH_SHORT);
					}else if("132".equals(code)){
						showToast(getString(R.string.username_lock), Toast.LENGTH_SHORT);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// Status from the send-code request: "none" means the SMS was sent; anything else is
			// an error text that is also shown as a toast.
			case 122:
				String title = (String) msg.obj;
				if("none".equals(title)){
					tv_validate_loading.setText(R.string.sendmsgsuccess);
				}else{
					tv_validate_loading.setText(R.string.sendvalidatecode);
					showToast(title, Toast.LENGTH_SHORT);
				}
				break;
			// Code-check reply. A parse failure leaves vcode empty, and an unlisted code leaves
			// info "", which is then shown as an empty toast.
			case 123:
				String vcode = "";
				try {
					vcode = new JSONObject(""+msg.obj).getString("code");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				String info = "";
				if("200".equals(vcode)){
					info = getString(R.string.bindsucess);
				}else if("111".equals(vcode)){
					info = getString(R.string.bindfail_verror);
				}else if("112".equals(vcode)){
					info = getString(R.string.bindfail_vtimeout);
				}else if("151".equals(vcode)){
					info = getString(R.string.readyvalidate);
				}
				// On success the validation dialog is dismissed and toVlidatePhone is added to the
				// stored phone list.
				if("200".equals(vcode)){
					if(dialog != null){
						dialog.dismiss();
					}
					try{
						// Example: stored ["a"] becomes ["a", toVlidatePhone]. A stored "" (as
						// after logout) skips the append, and the one-element array built below is
						// written instead.
						String phones = ContactUtil.getSharePerference(UserInfoActivity.this, "userphone", "userinfo", "");
						JSONArray vap;
						if(!TextUtils.isEmpty(phones)){
							vap = new JSONArray(phones);
							vap.put(toVlidatePhone);
							ContactUtil.writeSharePerference(UserInfoActivity.this, "userphone", vap.toString(), "userinfo");							
						}
						JSONArray ary = new JSONArray();
						if(!TextUtils.isEmpty(toVlidatePhone)){
							ary.put(toVlidatePhone);
						}
						// Only for an empty stored list; if toVlidatePhone were also empty, "[]"
						// is written.
						if(TextUtils.isEmpty(phones)){
							ContactUtil.writeSharePerference(UserInfoActivity.this, "userphone", ary.toString(), "userinfo");
						}
					} catch(JSONException je){
						je.printStackTrace();
					}
				}
				showToast(info, Toast.LENGTH_SHORT);
				break;
			// Password-reset reply: "141" means the number is not registered, and "200" closes the
			// dialog and reports that the password was sent by SMS.
			case 124:
				try {
					JSONObject phoneobj = new JSONObject(""+msg.obj);
					String wcode = phoneobj.getString("code");
					if("141".equals(wcode)){
						showToast("此号码未注册!", Toast.LENGTH_SHORT);
					}else if("200".equals(wcode)){
						if(dialog != null){
							dialog.dismiss();
						}
						showToast("密码已发短信，请注意查收!", Toast.LENGTH_SHORT);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// Delayed finish of a successful registration, sent by case 110: it hides the wait
			// bar, re-enables the button, and shows the registered name and stored phone.
			case 125:
				waite_bar.setVisibility(View.GONE);
				btn_new_register.setClickable(true);
				tv_username.setText(et_username.getText().toString().trim());
				setPhone();
				ll_userinfo.setVisibility(View.VISIBLE);
				ll_login.setVisibility(View.GONE);
				ll_new_register.setVisibility(View.GONE);
				break;
			// Shows an arbitrary text as a long toast; none of the senders in this class use this
			// code.
			case 126:
				showToast((String)msg.obj, Toast.LENGTH_LONG);
				break;
			default:
				break;
			}
		}
	};
}
