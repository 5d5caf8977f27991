/*
 * Shows three on/off dialing options: key sound, key vibration and a call option. Their stored
 * values are read from the "knetsetting" preferences when the screen opens. A tap on a row flips
 * its checkbox, may log a user operation, commits the new value and restyles the row's text and
 * icon. initView must run before initViewListener and before the first onResume, because the
 * listeners and setSkinResource dereference the view fields it assigns. The three switch methods
 * are shared by startup and the tap handlers, so a row's label color and icon always follow its
 * checkbox.
 */
package com.talbenia.contact;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talbenia.contact.util.ContactUtil;
import com.talbenia.contact.util.UserLog;
import com.talbenia.contact.util.UserLog.UserLogEnum;

/**
 * 拨号盘声音，按键震动声音、设置界面
 * 
 */
public class DialViewSettingActivity extends BaseActivity{
	/**
	 * Each checkbox mirrors one preference key: volumeCheckBox for "dial_volume", shakeCheckBox
	 * for "dial_shake", callCheckBox for "dial_call".
	 */
	CheckBox volumeCheckBox;
	CheckBox shakeCheckBox;
	CheckBox callCheckBox;
	/**
	 * Click listeners are attached to these row layouts, not to the checkboxes themselves.
	 */
	RelativeLayout volumeCheckBoxLayout;
	RelativeLayout shakeCheckBoxLayout;
	RelativeLayout callCheckBoxLayout;
	Button confirmBtn,cancelBtn;
	
	TextView volumeText,shakeText,callText;
	
	/**
	 * Opened in initView; the tap handlers both read the old value from it and write the new one.
	 */
	SharedPreferences preferences;
	
	RelativeLayout rl_root;
	
	TextView title_text;
	
	/**
	 * Divider views; they only receive a background in setSkinResource.
	 */
	View view_flag1=null;
	View view_flag2=null;
	View view_flag3=null; 
	
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// requestWindowFeature has to come before setContentView, or the platform rejects the
		// feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dial_view_setting);
		// initView must precede initViewListener, because the listeners are set on row layouts
		// that initView looks up.
		initView();
		initViewListener();
	}

	public void initView(){
		view_flag1=findViewById(R.id.view_flag1);
		view_flag2=findViewById(R.id.view_flag2);
		view_flag3=findViewById(R.id.view_flag3);
		title_text=(TextView)findViewById(R.id.title_text);
		rl_root=(RelativeLayout)findViewById(R.id.rl_root);
		
		volumeCheckBox=(CheckBox)findViewById(R.id.volume_checkbox);
		shakeCheckBox=(CheckBox)findViewById(R.id.shake_checkbox);
		callCheckBox=(CheckBox)findViewById(R.id.dial_call_checkbox);
		volumeCheckBoxLayout=(RelativeLayout)findViewById(R.id.volume_checkbox_layout);
		shakeCheckBoxLayout=(RelativeLayout)findViewById(R.id.shake_checkbox_layout);
		callCheckBoxLayout=(RelativeLayout)findViewById(R.id.dial_checkbox_layout);
		volumeText=(TextView)findViewById(R.id.volume_setting);
		shakeText=(TextView)findViewById(R.id.dial_key_shake_setting);
		callText=(TextView)findViewById(R.id.dial_call_setting);
		// A missing key defaults to true, so on first launch all three options show as enabled.
		preferences=getSharedPreferences("knetsetting",MODE_PRIVATE);
		boolean isVolume= preferences.getBoolean("dial_volume", true);
		boolean isShake= preferences.getBoolean("dial_shake", true);
		boolean isCall= preferences.getBoolean("dial_call", true);
		// The switch methods touch the checkboxes and labels found above, so they can only run
		// after those lookups.
		switchVolume(isVolume);
		switchShake(isShake);
		switchCall(isCall);
		confirmBtn=(Button)findViewById(R.id.confirm_btn);
		cancelBtn=(Button)findViewById(R.id.cancel_btn);
		
	}
	
	@Override
	protected void onResume() {
		// Reapplying skin drawables on every resume picks up skin changes made while this screen
		// was in the background.
		setSkinResource();
		super.onResume();
	}
	
	/**
	 * 切换 声音提示
	 * @param isCheck
	 */
	public void switchVolume(boolean isCheck){
		volumeCheckBox.setChecked(isCheck);
		// Drawables are looked up by name through the context from getRightContext. A checked row
		// gets black text and the "on" icon as its left compound drawable; an unchecked row gets
		// gray text and the "off" icon.
		Context context =ContactUtil.getRightContext(this.getApplicationContext());
		if(isCheck){
			volumeText.setTextColor(getResources().getColorStateList(R.color.black_text_return));
			volumeText.setCompoundDrawablesWithIntrinsicBounds(ContactUtil.getResourceDrawable(context, "press_key_voice_on"),null,null,null);
		}else{
			volumeText.setTextColor(getResources().getColorStateList(R.color.gray_text_return));
			volumeText.setCompoundDrawablesWithIntrinsicBounds(ContactUtil.getResourceDrawable(context, "press_key_voice_off"),null,null,null);
		}
	}
	
	/**
	 * 切换 震动 选项内容
	 * @param isCheck
	 */
	public void switchShake(boolean isCheck){
		// Same pattern as switchVolume, but with the shake icons.
		shakeCheckBox.setChecked(isCheck);
		Context context =ContactUtil.getRightContext(this.getApplicationContext());
		if(isCheck){
			shakeText.setTextColor(getResources().getColorStateList(R.color.black_text_return));
			shakeText.setCompoundDrawablesWithIntrinsicBounds(ContactUtil.getResourceDrawable(context, "press_key_shake_on"),null,null,null);
		}else{
			shakeText.setTextColor(getResources().getColorStateList(R.color.gray_text_return));
			shakeText.setCompoundDrawablesWithIntrinsicBounds(ContactUtil.getResourceDrawable(context, "press_key_shake_off"),null,null,null);
		}
	}
	
	
	/**
	 * 切换 呼叫 选项内容
	 * @param isCheck
	 */
	public void switchCall(boolean isCheck){
		// Same pattern as switchShake, including the same icon names.
		callCheckBox.setChecked(isCheck);
		Context context =ContactUtil.getRightContext(this.getApplicationContext());
		if(isCheck){
			callText.setTextColor(getResources().getColorStateList(R.color.black_text_return));
			callText.setCompoundDrawablesWithIntrinsicBounds(ContactUtil.getResourceDrawable(context, "press_key_shake_on"),null,null,null);
		}else{
			callText.setTextColor(getResources().getColorStateList(R.color.gray_text_return));
			callText.setCompoundDrawablesWithIntrinsicBounds(ContactUtil.getResourceDrawable(context, "press_key_shake_off"),null,null,null);
		}
	}
	
	/**
	 * 各种事件监听
	 */
	public void initViewListener(){
		//volumeCheckBoxLayout监听
		volumeCheckBoxLayout.setOnClickListener(new OnClickListener(){
            
            @Override
            public void onClick(View v) {
                // The new value is the inverse of the visible state; for example, a checked box
                // gives isCheck = false.
                boolean isCheck = volumeCheckBox.isChecked() ? false : true;
                
                // Logging compares the stored value with the checkbox before it flips. When both
                // agree, as they normally do, a tap from on logs LOG026 and a tap from off LOG025.
                if(preferences.getBoolean("dial_volume", true))
                {
                    //Tap(on to off)
                    if(volumeCheckBox.isChecked())
                    {
                        UserLog.saveUserOperation(DialViewSettingActivity.this, UserLogEnum.LOG026);
                    } 
                }
                else
                {
                    //Tap(off to on)
                    if(!volumeCheckBox.isChecked())
                    {
                        UserLog.saveUserOperation(DialViewSettingActivity.this, UserLogEnum.LOG025);
                    }
                    
                }
                
                // commit() writes synchronously and returns a success flag. That flag is not
                // checked, so the row is restyled whether or not the write succeeded.
                Editor edit = preferences.edit();
                edit.putBoolean("dial_volume", isCheck);
                edit.commit();
                
                // Restyling after the write keeps the checkbox and the stored value equal, which
                // the logging test on the next tap relies on.
                switchVolume(isCheck);
            }
        });
		
		//shakeCheckBoxLayout监听
		shakeCheckBoxLayout.setOnClickListener(new OnClickListener(){
            
            @Override
            public void onClick(View v) {
                // The same four-way logic as the volume row applies here. Stored true with the box
                // checked logs LOG028. Stored false with the box unchecked logs LOG027. If the two
                // disagree, nothing is logged, but the toggle and write still happen.
                boolean isCheck = shakeCheckBox.isChecked() ? false : true;
                if(preferences.getBoolean("dial_shake", true))
                {
                    //Tap(on to off)
                    if(shakeCheckBox.isChecked())
                    {
                        UserLog.saveUserOperation(DialViewSettingActivity.this, UserLogEnum.LOG028);
                    } 
                }
                else
                {
                    //Tap(off to on)
                    if(!shakeCheckBox.isChecked())
                    {
                        UserLog.saveUserOperation(DialViewSettingActivity.this, UserLogEnum.LOG027);
                    }
                }
                Editor edit = preferences.edit();
                edit.putBoolean("dial_shake", isCheck);
                edit.commit();
                switchShake(isCheck);
            }
		});
		//callCheckBoxLayout监听
		callCheckBoxLayout.setOnClickListener(new OnClickListener(){
            
            @Override
            public void onClick(View v) {
                // The call row follows the same pattern: LOG030 for a tap from on, LOG029 for a
                // tap from off, and then the value is saved under "dial_call".
                boolean isCheck = callCheckBox.isChecked() ? false : true;
                if(preferences.getBoolean("dial_call", true))
                {
                    //Tap(on to off)
                    if(callCheckBox.isChecked())
                    {
                        UserLog.saveUserOperation(DialViewSettingActivity.this, UserLogEnum.LOG030);
                    } 
                }
                else
                {
                    //Tap(off to on)
                    if(!callCheckBox.isChecked())
                    {
                        UserLog.saveUserOperation(DialViewSettingActivity.this, UserLogEnum.LOG029);
                    }
                }
                Editor edit = preferences.edit();
                edit.putBoolean("dial_call", isCheck);
                edit.commit();
                switchCall(isCheck);
            }
        });
	}

	/**
	 * Left empty; this screen builds its views in initView instead.
	 */
	@Override
	public void setUpView() {
	}

	@Override
	public void setSkinResource() {
		// Every drawable is resolved by name from the context returned by getRightContext. All
		// three rows share the same row selector and checkbox button drawables, and all three
		// dividers share "list_divider".
		Context context  = ContactUtil.getRightContext(this.getApplicationContext());
		title_text.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "bg_top_bar"));
		rl_root.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "bg_contact_list_x"));
		volumeCheckBoxLayout.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "list_selecter_s"));
		volumeCheckBox.setButtonDrawable(ContactUtil.getResourceDrawable(context, "setting_checkbox_selector"));
		shakeCheckBoxLayout.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "list_selecter_s"));
		shakeCheckBox.setButtonDrawable(ContactUtil.getResourceDrawable(context, "setting_checkbox_selector"));
		callCheckBoxLayout.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "list_selecter_s"));
		callCheckBox.setButtonDrawable(ContactUtil.getResourceDrawable(context, "setting_checkbox_selector"));
		
		view_flag1.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "list_divider"));
		view_flag2.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "list_divider"));
		view_flag3.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "list_divider"));
	}
}
