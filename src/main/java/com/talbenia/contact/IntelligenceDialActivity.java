/*
 * Shows a missed-call prompt with the caller's name (or number) and the call time, and offers
 * redial, a ten-minute reminder, quick SMS replies, turning the prompt off for good, or closing
 * it. `onCreate` builds the views, queues a ten-second auto-close, then reads the "callinfo" extra
 * and registers a call-state listener. `mhandler` drives the delayed work: it reopens this screen
 * for a reminder, toggles the speakerphone after a redial, and closes the prompt. The reminder
 * lives on after `finish()`, so the listener is kept registered until the reminder fires or a
 * ringing call from the same number cancels it.
 */
package com.talbenia.contact;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talbenia.contact.mms.data.WorkingMessage;
import com.talbenia.contact.util.ContactUtil;
import com.talbenia.contact.util.GlobalProperties;
import com.talbenia.contact.util.UserLog;

import java.util.ArrayList;
import java.util.Date;

/**
 * 智能电话提示界面
 */
public class IntelligenceDialActivity extends BaseActivity implements View.OnClickListener
{
	LinearLayout ll_close_layout;
	TextView tv_intelligenceDial_name=null;		//联系人
	TextView tv_intelligenceDial_time=null;		//时间
	TextView tv_intelligenceDial_redial=null;	//重新拨打
	TextView tv_intelligenceDial_remind=null;	//提醒我
	TextView tv_intelligence_redial_send_message=null;//发送短信
	TextView tv_intelligence_redial_close=null;	//关闭提示
	ImageView iv_message_close=null;
	LinearLayout ll_redail_layout=null;
	LinearLayout ll_remind_layout=null;
	LinearLayout ll_send_message_layout=null;
	LinearLayout ll_content = null;
	LinearLayout intelligence_ll_root = null;
	FrameLayout fl_top = null;

	public String number;//电话号码
	public int raw_contact_id;//联系人id
	/**
	 * Built in `onCreate` with this activity's `mhandler`.
	 */
	public ContactUtil.CallLogContentObserver calllogcontentobserver;//未接电话的监听者
	Vibrator vibrator;//振动
	public GlobalProperties global = null;//全局属性
	private WindowManager windowManager = null;//窗口管理者
	/**
	 * Overlay view that `showMsgBox` adds through the application's `WindowManager`; it is
	 * non-null only while that overlay is attached, and every removal path sets it back to null.
	 */
	private View msg_view_intell;//发送短新令牌
	private View view_flag1,view_flag2,view_flag3,view_flag4, view_flag5;//分割线
	private TelephonyManager telephonyManager = null;//电话管理者
	private CallStateListener callState = null;//电话状态监听
	/**
	 * Holds the intent's "callinfo" list (number, name, call time in milliseconds); it is kept so
	 * the ten-minute reminder can pass the same list to the next instance.
	 */
	ArrayList<String> list_callinfo = null;
	/**
	 * Starts true and decides whether a redial click shows or hides `intelligence_ll_root`; the
	 * first click and the delayed speaker toggle (message 111) both set it to false.
	 */
	Boolean isFirstCall = true;
	
	/**
	* Called when the activity is first created.
	* 
	* @param savedInstanceState
	*/
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题
		setContentView(R.layout.intelligence_dial_activity);
		
		// `mhandler` is a field initializer, so it already exists here and can be passed to the
		// observer.
		calllogcontentobserver = new ContactUtil.CallLogContentObserver(mhandler, this);//用于检验是否未接电话的监听者
		
		//----------------统一在列表中------------------
		global = (GlobalProperties)getApplication();
		// Puts this activity into the application-wide `windowViews` list kept by
		// `GlobalProperties`; the SMS overlay view is added to the same list in `showMsgBox`.
		global.windowViews.add(this);
		
		// Views must be bound before `initData` writes the name and time into them.
		setUpView();//初始化View
		initData();//初始化数据
	}
	
	//初始化数据
	private void initData()
	{
		//获取电话管理者，为电话进行监听
		if (telephonyManager == null) 
		{
			// The manager is cached because `onDestroy`, the listener and the 110 handler case all
			// use it to unregister `callState`.
			telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		}
		callState = new CallStateListener();
		// Registration stays in force beyond this activity's life when a reminder is pending; see
		// `onDestroy` and the 110 case.
		telephonyManager.listen(callState, PhoneStateListener.LISTEN_CALL_STATE);
		
		//提示所需的信息
		list_callinfo = getIntent().getStringArrayListExtra("callinfo");
		// The list must hold at least three entries, in the order number, name, time; fewer
		// entries throw `IndexOutOfBoundsException`.
		number = list_callinfo.get(0);//电话号码
		String name = list_callinfo.get(1);//联系人姓名
		String datet = list_callinfo.get(2);//时间
		
		// An empty or null name means the caller is not a contact, so the raw number is shown
		// instead.
		if(!TextUtils.isEmpty(name))
		{//若是联系人，显示联系人
			tv_intelligenceDial_name.setText(name);
		}else
		{//显示电话号码
			tv_intelligenceDial_name.setText(number);
		}
		//显示时间
		Date date = new Date(Long.valueOf(datet));
		String hour;
		String minutes;
		// `Date.getHours`/`getMinutes` use the default time zone; values under 10 get a leading
		// zero, so 9 h 5 min becomes "09:05".
		if (date.getHours() < 10) {
			hour = "0" + date.getHours();
		} else {
			hour = date.getHours() + "";
		}
		if (date.getMinutes() < 10) {
			minutes = "0" + date.getMinutes();
		} else {
			minutes = date.getMinutes() + "";
		}
		tv_intelligenceDial_time.setText(hour + ":" + minutes);
		
	}
	
	//通话状态监听
	private final class CallStateListener extends PhoneStateListener 
	{
	
		@Override
		public void onCallStateChanged(int state, String incomingNumber) 
		{
			switch (state) 
			{
			// Off-hook and idle need no action; only ringing matters here.
			case TelephonyManager.CALL_STATE_OFFHOOK://当前处于通话状态
				break;
			case TelephonyManager.CALL_STATE_RINGING://来电响铃
				// A new call from the same number makes the reminder pointless, so the pending
				// message 110 on this instance's handler is dropped.
				if(incomingNumber.equals(number))
				{//移除提醒
					mhandler.removeMessages(110);
					// Once the activity is finishing, `onDestroy` has already skipped
					// unregistering because of the pending reminder, so the listener must remove
					// itself here; while the activity is still open, `onDestroy` handles it
					// because 110 is no longer queued.
					if(isFinishing())
						telephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);
				}
				break;
			case TelephonyManager.CALL_STATE_IDLE://闲置
				break;
			}
			super.onCallStateChanged(state, incomingNumber);
		}
	}
	
	/**
	 * 设置View
	 */
	@Override
	public void setUpView()
	{
		view_flag1 = findViewById(R.id.view_flag1);
		view_flag2 = findViewById(R.id.view_flag2);
		view_flag3 = findViewById(R.id.view_flag3);
		view_flag4 = findViewById(R.id.view_flag4);
		view_flag5 = findViewById(R.id.view_flag5);
		tv_intelligenceDial_name = (TextView) findViewById(R.id.tv_intelligenceDial_name);
		tv_intelligenceDial_time = (TextView) findViewById(R.id.tv_intelligenceDial_time);
		tv_intelligenceDial_redial = (TextView) findViewById(R.id.tv_intelligenceDial_redial);
		tv_intelligenceDial_remind = (TextView) findViewById(R.id.tv_intelligenceDial_remind);
		tv_intelligence_redial_send_message = (TextView) findViewById(R.id.tv_intelligence_redial_send_message);
		tv_intelligence_redial_close = (TextView) findViewById(R.id.tv_intelligence_redial_close);
		ll_redail_layout = (LinearLayout) findViewById(R.id.ll_redail_layout);
		ll_remind_layout = (LinearLayout) findViewById(R.id.ll_remind_layout);
		ll_send_message_layout = (LinearLayout) findViewById(R.id.ll_send_message_layout);
		ll_close_layout = (LinearLayout) findViewById(R.id.ll_close_layout);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		intelligence_ll_root = (LinearLayout) findViewById(R.id.intelligence_ll_root);
		iv_message_close = (ImageView) findViewById(R.id.iv_message_close);
		fl_top = (FrameLayout) findViewById(R.id.fl_top);
		
		ll_redail_layout.setOnClickListener(this);
		ll_remind_layout.setOnClickListener(this);
		ll_send_message_layout.setOnClickListener(this);
		ll_close_layout.setOnClickListener(this);
		iv_message_close.setOnClickListener(this);
		// Auto-closes the prompt after 10000 ms (ten seconds) if the user does nothing; the 112
		// case skips `finish()` when the activity is already finishing.
		mhandler.sendEmptyMessageDelayed(112, 10000);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Skin drawables are reapplied on every resume, not only at creation.
		setSkinResource();
	}

	@Override
	protected void onDestroy() {
		// A pending reminder still needs the listener; it is released when the reminder fires or is cancelled.
		if (!mhandler.hasMessages(110))
			telephonyManager.listen(callState, PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}
	@Override
	public void setSkinResource()
	{
		// Each background is looked up by resource name in the context returned by
		// `getRightContext`, so these names must exist there.
		Context rctx = ContactUtil.getRightContext(this);
		fl_top.setBackgroundDrawable(ContactUtil.getResourceDrawable(rctx, "intelligent_desktop_top_s"));
		ll_content.setBackgroundDrawable(ContactUtil.getResourceDrawable(rctx, "intelligent_desktop_base"));
		ll_redail_layout.setBackgroundDrawable(ContactUtil.getResourceDrawable(rctx, "item_selector"));
		ll_remind_layout.setBackgroundDrawable(ContactUtil.getResourceDrawable(rctx, "item_selector"));
		ll_send_message_layout.setBackgroundDrawable(ContactUtil.getResourceDrawable(rctx, "item_selector"));
		ll_close_layout.setBackgroundDrawable(ContactUtil.getResourceDrawable(rctx, "item_selector"));
		iv_message_close.setImageDrawable(ContactUtil.getResourceDrawable(rctx, "sms_desktop_close"));
		view_flag1.setBackgroundDrawable(ContactUtil.getResourceDrawable(rctx, "list_divider"));
		view_flag2.setBackgroundDrawable(ContactUtil.getResourceDrawable(rctx, "list_divider"));
		view_flag3.setBackgroundDrawable(ContactUtil.getResourceDrawable(rctx, "list_divider"));
	}
	
	/**
	 * Created on the thread that builds the activity, so messages run on the main thread; codes
	 * are 110 for the reminder, 111 for the speaker toggle and 112 for auto-close.
	 */
	Handler mhandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 110) 
			{//再次提醒
				Intent mIntent = new Intent(IntelligenceDialActivity.this, IntelligenceDialActivity.class);
				// The list travels inside the message's data bundle, so the new instance reads the
				// same "callinfo" extra in `initData`.
				mIntent.putStringArrayListExtra("callinfo", msg.getData().getStringArrayList("callinfo"));
				startActivity(mIntent);
				// The new instance registers its own listener in `initData`, so this one, kept
				// alive only for the reminder, is released.
				telephonyManager.listen(callState, PhoneStateListener.LISTEN_NONE);
				
			}else if(msg.what == 111)
			{//切换免提
				// Runs 5 s after a redial click and flips the speakerphone from whatever state it
				// is in; each redial click queues its own toggle.
				onSpeakerClick();
				isFirstCall = false;
			}else if(msg.what == 112)
			{
				if(!IntelligenceDialActivity.this.isFinishing())
					IntelligenceDialActivity.this.finish();
			}
		};
	};
	
	@Override
	public void onClick(View v) {
		if(v == ll_redail_layout)
		{//重新拨打
			// Uses the application context to place the call to the stored number.
			ContactUtil.call(this.getApplication(), number);
			if(isFirstCall)
			{
				// The first redial shows the prompt's root layout, and every later one hides it.
				intelligence_ll_root.setVisibility(View.VISIBLE);
				isFirstCall = false;
				Log.i("info", "isFirstCall = true");
			}
			else
			{
				intelligence_ll_root.setVisibility(View.GONE);
				Log.i("info", "isFirstCall = false");
			}
			mhandler.sendEmptyMessageDelayed(111, 5000);
			
			UserLog.saveUserOperation(this, UserLog.UserLogEnum.LOG147);
		}else if(v == ll_remind_layout)
		{//十分钟后提醒我
			// `Message.obtain()` takes a recycled message, and the call info is put into its data
			// bundle for the 110 case.
			Message msg = Message.obtain();
			msg.what = 110;
			msg.getData().putStringArrayList("callinfo", list_callinfo);
			// 10 × 60 × 1000 = 600000 ms, which is ten minutes.
			mhandler.sendMessageDelayed(msg, 10*60*1000);
			
			UserLog.saveUserOperation(this, UserLog.UserLogEnum.LOG148);
			
			// Finishing right away is safe for the reminder: the message stays queued on
			// `mhandler`, and `onDestroy` keeps the listener because 110 is pending.
			finish();
		}else if(v == ll_send_message_layout)
		{//发送短信
			UserLog.saveUserOperation(this, UserLog.UserLogEnum.LOG149);
			// Removes any overlay this instance already shows before building a new one, so at
			// most one is attached through this field.
			if (msg_view_intell != null)
			{
				windowManager.removeView(msg_view_intell);
				msg_view_intell = null;
			}
			finish();
			// Runs after `finish()` because the overlay is built on the application context and
			// window manager, so it outlives the activity.
			showMsgBox();//显示短信发送令牌
		}else if(v == ll_close_layout)
		{//关闭提示
			SharedPreferences sp = getSharedPreferences("knetsetting", Context.MODE_PRIVATE);
			SharedPreferences.Editor et = sp.edit();
			// Stores "tocall" = false in the "knetsetting" preferences; `commit` writes
			// synchronously before the activity finishes.
			et.putBoolean("tocall", false);
			et.commit();
			
			UserLog.saveUserOperation(this, UserLog.UserLogEnum.LOG150);
			finish();
			// Uses the application context because the activity has just been told to finish.
			Toast.makeText(getApplicationContext(), "可在99通讯录设置中再次开启此提示窗口",Toast.LENGTH_LONG).show();
		}else if(v == iv_message_close)
		{//关闭界面
			finish();
		}
	}
	
	/**
	 * 显示短信发送令牌
	 */
	public void showMsgBox() {

		Context rctx = ContactUtil.getRightContext(this);
		// Inflated with the application context and no parent, since the view goes into a window
		// of its own, not this activity's layout.
		msg_view_intell = LayoutInflater.from(getApplicationContext()).inflate(R.layout.message_1,null);
		windowManager = (WindowManager) getApplicationContext().getSystemService(
				Context.WINDOW_SERVICE);
		
		FrameLayout fl_root = (FrameLayout) msg_view_intell.findViewById(R.id.fl_root);
		LinearLayout ll_message1 = (LinearLayout) msg_view_intell.findViewById(R.id.ll_message1);
		LinearLayout ll_message2 = (LinearLayout) msg_view_intell.findViewById(R.id.ll_message2);
		LinearLayout ll_message3 = (LinearLayout) msg_view_intell.findViewById(R.id.ll_message3);
		LinearLayout ll_message4 = (LinearLayout) msg_view_intell.findViewById(R.id.ll_message4);
		ImageView iv_message_close = (ImageView) msg_view_intell.findViewById(R.id.iv_message_close);
		ll_message1.setBackgroundDrawable(ContactUtil.getResourceDrawable(rctx, "item_selector"));
		ll_message2.setBackgroundDrawable(ContactUtil.getResourceDrawable(rctx, "item_selector"));
		ll_message3.setBackgroundDrawable(ContactUtil.getResourceDrawable(rctx, "item_selector"));
		ll_message4.setBackgroundDrawable(ContactUtil.getResourceDrawable(rctx, "item_selector"));
		fl_root.setBackgroundDrawable(ContactUtil.getResourceDrawable(rctx, "intelligent_desktop_top_s"));
		
		TextView tv_title = (TextView) msg_view_intell.findViewById(R.id.tv_title);
		// The title always shows the raw number, even when the caller has a contact name.
		tv_title.setText(number + " 未接听");
		
		//点击关闭短信发送令牌事件监听
		iv_message_close.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				if (msg_view_intell != null) 
				{
					windowManager.removeView(msg_view_intell);
					msg_view_intell = null;
				}
			}
		});
		//短信内容1
		ll_message1.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				WorkingMessage working = new WorkingMessage(getApplicationContext());
				// The message text is the clicked row's content description, taken from the
				// `message_1` layout, and it is sent to the stored number.
				working.sendSmsMessage(v.getContentDescription().toString(), number);
				Toast.makeText(IntelligenceDialActivity.this, "短信已发送!",Toast.LENGTH_SHORT).show();
				windowManager.removeView(msg_view_intell);
				msg_view_intell = null;
				UserLog.saveUserOperation(getApplicationContext(), UserLog.UserLogEnum.LOG134);
			}
		});
		//短信内容2
		ll_message2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				WorkingMessage working = new WorkingMessage(getApplicationContext());
				working.sendSmsMessage(v.getContentDescription().toString(), number);
				Toast.makeText(IntelligenceDialActivity.this, "短信已发送!",Toast.LENGTH_SHORT).show();
				windowManager.removeView(msg_view_intell);
				msg_view_intell = null;
				UserLog.saveUserOperation(getApplicationContext(), UserLog.UserLogEnum.LOG135);
			}
		});
		//短信内容3
		ll_message3.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Unlike the other rows, this one sends no fixed text; it passes the number to
				// `ContactUtil.sendMessage`.
				ContactUtil.sendMessage(getApplicationContext(), number);
				windowManager.removeView(msg_view_intell);
				msg_view_intell = null;
				UserLog.saveUserOperation(getApplicationContext(), UserLog.UserLogEnum.LOG136);
			}
		});
		//短信内容4
		ll_message4.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				WorkingMessage working = new WorkingMessage(getApplicationContext());
				working.sendSmsMessage(v.getContentDescription().toString(), number);
				Toast.makeText(IntelligenceDialActivity.this, "短信已发送!",Toast.LENGTH_SHORT).show();
				windowManager.removeView(msg_view_intell);
				msg_view_intell = null;
				UserLog.saveUserOperation(getApplicationContext(), UserLog.UserLogEnum.LOG140);
			}
		});

		WindowManager.LayoutParams msgparams = new WindowManager.LayoutParams();
		msgparams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		msgparams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		// Not focusable and not touch-modal: the overlay takes no key focus, and touches outside
		// it pass to the windows behind.
		msgparams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		msgparams.format = PixelFormat.TRANSLUCENT;
		// `TYPE_SYSTEM_ERROR` places the box above other apps, which on Android requires the
		// system-alert-window permission.
		msgparams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
		msgparams.gravity = Gravity.CENTER;
		
		// Recorded in the shared `windowViews` list before being attached to the window manager.
		global.windowViews.add(msg_view_intell);
		windowManager.addView(msg_view_intell, msgparams);

	}
	
	private void onSpeakerClick()
	{
		// Reads the current speakerphone state and sets the opposite, so two queued toggles cancel
		// each other out.
		boolean toSpeak = !isSpeakerOn(this);
	    
	        ((AudioManager) getSystemService(AUDIO_SERVICE)).setSpeakerphoneOn(toSpeak);

	}
	
	boolean isSpeakerOn(Context context) 
	{
			return ((AudioManager) context.getSystemService(AUDIO_SERVICE)).isSpeakerphoneOn();
	}
	
}
