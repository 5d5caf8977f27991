/*
 * Runs in the background as a call assistant: it listens to phone call states and drives overlay
 * windows, SMS reply boxes, blacklist blocking, missed-call alerts and a save-contact prompt.
 * CallStateListener receives ringing, off-hook and idle transitions and tracks the call in the
 * isRing, isDial and isConnection flags. It shows a draggable caller-location window above other
 * apps, filled first from local data and then from a remote lookup run on a worker thread. A
 * call-log ContentObserver, registered from onStartCommand, acts once the call log changes after a
 * call, using flags the listener set at idle. The outer service, listener and observer share one
 * set of fields, and GlobalProperties.callNumber carries the current number between them.
 */
package com.talbenia.contact.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.provider.CallLog;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.telephony.ITelephony;
import com.talbenia.contact.DialogActivity;
import com.talbenia.contact.EditContactsActivity;
import com.talbenia.contact.IntelligenceDialActivity;
import com.talbenia.contact.NumberAddressSearchActivity;
import com.talbenia.contact.R;
import com.talbenia.contact.mms.data.WorkingMessage;
import com.talbenia.contact.util.BlackNumberService;
import com.talbenia.contact.util.CallLogUtil;
import com.talbenia.contact.util.ContactUtil;
import com.talbenia.contact.util.GlobalProperties;
import com.talbenia.contact.util.TelAreaUtil;
import com.talbenia.contact.util.UserLog;
import com.talbenia.contact.util.UserLog.UserLogEnum;
import com.talbenia.contact.util.WebdataUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class CoreService extends Service {
	
 	private TelephonyManager telephonyManager;
 	
 	/**
 	 * isRing is set when a call rings, isDial when an outgoing call goes off-hook, and
 	 * isConnection when a ringing call is answered. All three are reset together by message 122,
 	 * two seconds after a tracked call goes idle, and together they decide how the finished call
 	 * is classified.
 	 */
 	private boolean isRing = false;
    private boolean isConnection = false;
    private boolean isDial = false;

    /**
     * Outcome of the last finished call. It is set only in the idle branch: 1 after a connected
     * call, 2 after an outgoing call.
     */
    private int type;
    /**
     * Wall-clock milliseconds when ringing began; the idle branch turns the difference into whole
     * seconds of ringing.
     */
    long ringtime;
    /**
     * Number of the last incoming call that rang but was never answered; read by the observer and
     * by MSG_CALL.
     */
    private String unConnectionPhone = "";
    String phoneName = null;
    /**
     * Address-book name found for the current number by showNumberAddress. When it is empty the
     * caller is a stranger, which gates the save-contact popup and picks the message-box title
     * form.
     */
    String contactName = null;
    boolean call_shake;
    Vibrator vibrator;
	/**
	 * Last non-empty call number. It is kept here because removeView clears
	 * GlobalProperties.callNumber, and it serves as the fallback at idle and as the number for the
	 * save-contact popup.
	 */
	private String income_contacts_number;//号码
	private String bus_contacts_name;
	ITelephony iTelephony;

	/**
	 * Re-read from preferences at every ring, so changing the setting takes effect without
	 * restarting the service.
	 */
	boolean blackInterupt = true;	
	View view;
	TextView callDuration;
	WindowManager.LayoutParams params;
	boolean updated_view = false;
	SharedPreferences preferences;
	private LayoutInflater inflater;
	 Bitmap callShowBitmap;
	String lastPhone = "";
	/**
	 * Guards the remote lookup so that only one lookup thread does work: the thread clears it on
	 * start, and it is set back on failure, on off-hook and by most handler messages.
	 */
	boolean threadFlag = true;
	/**
	 * The single quick-reply box; showMessageBox removes any previous one first, so at most one is
	 * attached.
	 */
	View msg_view = null;
	
	CallStateListener callState = null;
	AudioManager mAudioManager;
	/**
	 * True while the save-contact popup is being decided or shown, which blocks a second one;
	 * every path that does not end with the popup on screen resets it.
	 */
	boolean isjudgeAddStrange = false;
	boolean isTime = true;
	boolean isStartCaluateTimes = false;
	TelAreaUtil areaUtil = new TelAreaUtil(this);
	private WindowManager windowManager;
	/**
	 * Raw screen coordinates of the previous touch while the location window is dragged; each move
	 * adds the delta since this point.
	 */
	private int lastX;
	private int lastY;
	/**
	 * 0 for a call first seen ringing, 1 for an outgoing call first seen off-hook.
	 */
	public int callType = -1;
	/**
	 * Ringer mode saved at ring time so it can be restored after a blacklisted call was silenced.
	 */
	int audioModel = -1;
	BlackNumberService blackNumberService;
	GlobalProperties global = null;
	TelAreaUtil telAreaUtil;
	/**
	 * Screen-off receiver, registered lazily at the first ring or outgoing call; the null check
	 * keeps it to one registration, which onDestroy undoes.
	 */
	MasterResetReceiver receiver = null;
	int index = 0;
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Fetches the telephony binder through the hidden ServiceManager by reflection. If that
		// fails, iTelephony stays null and the exception is only printed.
		try {
            Class<?> mClass =  Class.forName("android.os.ServiceManager");
            Method mMethod = mClass.getMethod("getService", String.class);
            IBinder  iBinder = (IBinder) mMethod.invoke(null, new  Object[]{Context.TELEPHONY_SERVICE});
            iTelephony = ITelephony.Stub.asInterface(iBinder);
        } catch (Exception e) {
            e.printStackTrace();
        }
		global = (GlobalProperties)getApplication();
		windowManager = (WindowManager)getSystemService(WINDOW_SERVICE);
		inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		blackNumberService = new BlackNumberService(this);
		vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
		// All settings live in the "knetsetting" preferences. call_shake is read only here, while
		// blackInterupt is re-read at each ring.
		preferences = getSharedPreferences("knetsetting", Context.MODE_PRIVATE);
		call_shake = preferences.getBoolean("dial_call", true);
		blackInterupt = preferences.getBoolean("black_on", true);
		telAreaUtil = new TelAreaUtil(this);
		
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("SAFENG", "SERVICE onStartCommand");
		if(intent!=null){
			// Decides what an idle state does when no call is tracked; a null intent keeps the
			// previous value.
			isNeedShowAddress = intent.getBooleanExtra("isNeedShowAddress",false);
		}
		if (telephonyManager == null) {
			telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		}
		// Creating the listener only when it is null keeps one listener, and therefore one handler
		// and one observer, across repeated start commands.
		if(callState == null)
		{
			callState = new CallStateListener();
		}
		telephonyManager.listen(callState,  PhoneStateListener.LISTEN_CALL_STATE);
		if(callState.coreServiceCallLogContent == null)
		{
			callState.setCallLogListener(getApplicationContext());
		}
		// If the process is killed, the system restarts the service and redelivers the last
		// intent, which restores isNeedShowAddress.
		return START_REDELIVER_INTENT;
	}

	@Override
	public void onDestroy() {
		Log.i("SAFENG", "SERVICE onDestroy");
		//将Service绑定到全局常量中
		if(callState != null)
		{
			// The call-log observer and the telephony listener are released before the service
			// starts itself again below.
			callState.unRegisterContext(getApplicationContext());
			telephonyManager.listen(callState, PhoneStateListener.LISTEN_NONE);
		}
		if(receiver != null)
		{
			unregisterReceiver(receiver);
		}
		// Starts a fresh instance at once with isNeedShowAddress set, so stopping the service
		// brings it back; the new instance shows the location window at the next idle if no call
		// is tracked.
		GlobalProperties.service = new Intent(this,CoreService.class);
		GlobalProperties.service.putExtra("isNeedShowAddress", true);
		startService(GlobalProperties.service);
		super.onDestroy();
	}
	/**
	 * When true and no call is tracked, an idle state shows the window for the stored number; when
	 * false and a window exists, idle removes it. removeView resets it to false.
	 */
	boolean isNeedShowAddress = false;
	/**
	 * Maps telephony call states onto the shared flags and overlays. It also owns mHandler and the
	 * call-log observer, so its methods run on the main thread, except the lookup thread.
	 */
	private final class CallStateListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			// An empty incomingNumber, common for off-hook and idle, keeps the previous number.
			// Without the idle fallback the switch below would be skipped, and a finished call's
			// flags would never be reset.
			if(!TextUtils.isEmpty(incomingNumber)){	
				GlobalProperties.callNumber = incomingNumber;
			} else if (state == TelephonyManager.CALL_STATE_IDLE && (isRing || isDial) && TextUtils.isEmpty(GlobalProperties.callNumber)) {
				// the call's window was closed, which clears the number, before the call ended
				GlobalProperties.callNumber = income_contacts_number;
			}
			// Every state is ignored while no number is known, such as an idle callback before any
			// call.
			if(!TextUtils.isEmpty(GlobalProperties.callNumber))
			{
				income_contacts_number = GlobalProperties.callNumber;
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING://来电
				// If this ring ends unanswered, the idle branch converts the elapsed time to
				// seconds; for example, 12.4 s of ringing gives missRingTime 12.
				ringtime = System.currentTimeMillis();
				if(receiver == null){
					receiver = new MasterResetReceiver(global);
					registerReceiver(receiver,new IntentFilter(Intent.ACTION_SCREEN_OFF));
				}
				callType = 0;
				// The ringer mode is saved before a blacklisted call is silenced and restored
				// right after endCall returns. The -1 check only covers the case where it was
				// never read.
				audioModel = mAudioManager.getRingerMode();
				showNumberAddress(GlobalProperties.callNumber,DIAL_STATUS_ACTIVE);
				blackInterupt = preferences.getBoolean("black_on", true);
				isRing = true;
				if(blackInterupt)
				{
                    // The number is normalised by ContactUtil.formatNumber before the blacklist
                    // lookup, so blacklist entries must be stored in that same form.
                    boolean isblack = blackNumberService.isBlackNumber(ContactUtil.formatNumber(GlobalProperties.callNumber));
                    if (isblack) {
                    	//拦截电话
                    	mAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                    	endCall(GlobalProperties.callNumber);
                    }
				}
				if(audioModel!=-1){
					mAudioManager.setRingerMode(audioModel);
				}
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK://接听
				threadFlag = true;
				// Off-hook without a prior ring means an outgoing call. After a ring it means the
				// incoming call was answered, which marks the connection and gives an optional 100
				// ms vibration.
				if (!isRing) {
					if(receiver == null){
						receiver = new MasterResetReceiver(global);
						registerReceiver(receiver,new IntentFilter(Intent.ACTION_SCREEN_OFF));
					}
					callType = 1;
					isDial = true;
					// DIAL_STATUS_SUCC is sent to the lookup as the dial status, while a ringing
					// call sends DIAL_STATUS_ACTIVE.
					showNumberAddress(GlobalProperties.callNumber,DIAL_STATUS_SUCC);
				} else {
					isConnection = true;
				if (call_shake) {
					vibrator.vibrate(100);
				}
				}
				break;
			case TelephonyManager.CALL_STATE_IDLE:// 挂机
				// Idle is handled only while the SIM is ready; otherwise this path neither
				// classifies the call nor resets its flags.
				if(telephonyManager.getSimState()==TelephonyManager.SIM_STATE_READY )
				{
					// No call is tracked here, as on the first callback after a restart. With no
					// window and isNeedShowAddress set, the stored number is treated as dialled
					// and shown; with a window and the flag clear, the window is removed.
					if (!isDial && !isRing) {
						if((view == null)&& isNeedShowAddress)
						{
							isDial = true;
							 showNumberAddress(GlobalProperties.callNumber,DIAL_STATUS_SUCC);
						}
						else if (view != null&& !isNeedShowAddress) {
							GlobalProperties.lastTimeAction = null;
							removeView();
						}
					} else {
						if (isConnection) {
							type = 1;//打通
						} else if (isRing && !isConnection) {
							// The ring duration and the missedCall flag are consumed by the
							// observer when the call log next changes; missedCall() uses the
							// duration to match the log entry.
							GlobalProperties.missRingTime = (int)((System.currentTimeMillis()-ringtime)/1000);
							coreServiceCallLogContent.missedCall = true;
							unConnectionPhone = GlobalProperties.callNumber;
							
							// Only 11-digit mobile numbers with the listed 13, 15 and 18 prefixes
							// get the reply box. A one-element array gives a title with only the
							// number; a two-element array puts the name in the title, and the
							// click handlers always take the last element as the number.
							Pattern unp = Pattern.compile ("^((13[0-9])|(15[0-3,5-9])|(18[5-9,0,2]))\\d{8}$");  
							Matcher unMatcher = unp.matcher(ContactUtil.formatNumber(unConnectionPhone));
							if(unMatcher.matches())
							{
								if(TextUtils.isEmpty(contactName))
								{
									showMessageBox(2,new String[]{GlobalProperties.callNumber});
								}
								else
								{
									showMessageBox(2,new String[]{contactName,GlobalProperties.callNumber});
								}
							}
						} else if (!isRing && isDial) {
							// Tells the observer to post MSG_POPUO and try the save-contact popup
							// once the call log records this outgoing call.
							coreServiceCallLogContent.flag = true;
							type = 2;
						}
						// Clearing lastPhone makes mHandler drop any late lookup result that
						// carries the finished call's number. Message 122 then resets all call
						// flags two seconds later.
						if(isRing || isDial)
						{
							lastPhone = "";
							removeView();
							mHandler.sendEmptyMessageDelayed(122, 2000);
						}
					}
				}
				break;
			}
			}
		}
		
		/**
		 * A handler with no Looper argument is bound to the thread that builds the listener, the
		 * main thread here. Messages carrying a "phone" extra are handled only while it equals
		 * lastPhone; messages without one, such as 122 or MSG_BOX, always pass.
		 */
		public Handler mHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				if(msg.getData().getString("phone") == null || msg.getData().getString("phone").equals(lastPhone))
				{
					switch (msg.what) {
					case 122:
						isDial = false;
						isRing = false;
						threadFlag = true;
						isConnection = false;
						break;
						// 2 redraws the window in local form; 3 carries the remote lookup result
						// as name plus number.
						case 2:
							threadFlag = true;
							showAddressOrCallShow(msg.getData().getString("incomingNumber"),"",1);
							break;
						case 3:
							threadFlag = true;
							showAddressOrCallShow(msg.getData().getString("incomingNumber"),msg.getData().getString("name"),2);
							break;
						case 4:
							threadFlag = true;
							removeView();
							break;
						// Shows the not-answered box (mode 1) when ContactUtil reports zero
						// connection time, "tocall" is enabled (default false here) and the number
						// fits the mobile pattern.
						case 5:
						  	SharedPreferences sp = getApplication().getSharedPreferences("knetsetting", Context.MODE_PRIVATE);
							boolean tocall = sp.getBoolean("tocall", false);
							int time = ContactUtil.getConnectionTime(getApplicationContext(),GlobalProperties.callNumber);
							Pattern p = Pattern.compile ("^((13[0-9])|(15[0-3,5-9])|(18[5-9,0,2]))\\d{8}$");  
							Matcher matcher = p.matcher(ContactUtil.formatNumber(GlobalProperties.callNumber));
							if(time == 0)
							{
								if(tocall && matcher.matches()){
									if(!TextUtils.isEmpty(contactName))
									{
										showMessageBox(1,new String[]{contactName,GlobalProperties.callNumber});
									}else
									{
										showMessageBox(1,new String[]{GlobalProperties.callNumber});
									}
								}
							}
							break;
						// Posted 10 s after a message box appears, to close it; if removal throws
						// because the view is already detached, only the reference is cleared.
						case MSG_BOX:
							if (msg_view != null) {
								try {
									windowManager.removeView(msg_view);
								} catch (Exception e) {
									msg_view = null;
								}
								msg_view = null;
							}
							break;
							// Triggered by the observer's flag_show. It shows the reply box only
							// when the "incall" setting is on, unConnectionPhone fits the mobile
							// pattern and ContactUtil.isShowMessageBox agrees, then clears
							// flag_show.
							case MSG_CALL:
								boolean incall = getApplication().getSharedPreferences("knetsetting", Context.MODE_PRIVATE).getBoolean("incall", true);
								
								Pattern unp = Pattern.compile ("^((13[0-9])|(15[0-3,5-9])|(18[5-9,0,2]))\\d{8}$");  
								Matcher unMatcher = unp.matcher(ContactUtil.formatNumber(unConnectionPhone));
								boolean result = ContactUtil.isShowMessageBox(getApplicationContext(),unConnectionPhone);
								if(unMatcher.matches() && incall && result)
								{
									if(!TextUtils.isEmpty(contactName))
									{
										showMessageBox(2,new String[]{contactName,unConnectionPhone});
									}else
									{
										showMessageBox(2,new String[]{unConnectionPhone});
									}
								}
								coreServiceCallLogContent.flag_show = false;
								break;
							// Posted by the observer 2 s after an outgoing call reaches the call
							// log. "tocall" defaults to true here but to false in case 5, so an
							// unset preference enables this screen but not that box.
							case MSG_POPUO:
								boolean callClose_flag = preferences.getBoolean("tocall", true);
								if(callClose_flag){
									ArrayList<String> list = ContactUtil.getCallLogInfo(getApplicationContext());
									//弹出通话后界面
									if("0".equals(list.get(4))){
										Intent intent = new Intent(CoreService.this,IntelligenceDialActivity.class);
										intent.putStringArrayListExtra("callinfo", list);
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										startActivity(intent);
									}
								}
								break;
						default:
							break;
					}
				}
				
			};
		};
		
		  
        /**
         * Hangs up through TelecomManager. Any exception is only printed, and in that case the
         * location window stays up.
         */
        private void endCall(String incomingNumber) {  
            try {  
            	((android.telecom.TelecomManager) getSystemService(Context.TELECOM_SERVICE)).endCall();
            	removeView();
            } catch (Exception e) {  
                e.printStackTrace();  
            }  
        } 
        
		/**
		 * Records lastPhone for the handler filter and resolves a local contact name. Only for
		 * strangers does it show the local area text and start a remote lookup; a known contact
		 * gets no window at all.
		 */
		public  void showNumberAddress(final String incomingNumber,final int dialStatu) {
			lastPhone = incomingNumber;
			// When the "isSearch" setting is off, nothing is shown and no lookup runs.
			boolean isSearch = preferences.getBoolean("isSearch", true);
			if(isSearch)
			{
				//如果是前缀，将其过滤掉
				final String number = ContactUtil.formatNumber(incomingNumber);
				//根据号码判断联系人名字（存在返回联系人名字，下面会去网络解析）
				contactName = ContactUtil.getContactNameByNumber(getApplicationContext(), number);
				phoneName = contactName;	
				if(TextUtils.isEmpty(contactName)){
					String address = "";
					// The area lookup runs only if the raw number is all digits; a number with "+"
					// or spaces keeps an empty address and shows the bare number.
					Pattern sPattern = Pattern.compile("\\d+");  
					Matcher m = sPattern.matcher(incomingNumber);  
					if(m.matches())
					{
						address = areaUtil.searchTel(incomingNumber);
					}
					if(TextUtils.isEmpty(address))
					{
						showAddressOrCallShow(incomingNumber, "", 1);
					}else{
						// A carrier label comes from looking up the first three formatted digits
						// in netWorkMap; codes "0", "1" and "2" map to a label and anything else
						// to empty. For example, address "A" with code "1" displays "A" followed
						// by a space and that label.
						if(number.length()>=3){
							String temp = number.substring(0, 3);
							String sp = NumberAddressSearchActivity.netWorkMap.get(temp);
							if("0".equals(sp)){
								temp = "移动";
							}else if("1".equals(sp)){
								temp = "联通";
							}else if("2".equals(sp)){
								temp = "电信";
							}else{
								temp = "";
							}
							
							// searchTel returning the number itself counts as no address, so only
							// the number is shown.
							if(address.equals(incomingNumber)){
								showAddressOrCallShow(incomingNumber, "", 1);
							}else{
								address += " "+temp;
								showAddressOrCallShow(incomingNumber, address, 1);
							}
						}
					}
					// A stored encrypted identifier from the "useroperalog" preferences is sent
					// URL-encoded along with the formatted number.
					final String encryImei = ContactUtil.getSharePerference(getApplicationContext(), "encryImei", "useroperalog", "");
					if(isSearch){
						//起子线程，用于网络获取
						new Thread(new Runnable() {
							@Override
							public void run() {
								//标记，防止多次调用
								if (threadFlag) {
									// After this, further calls start threads that do nothing
									// until threadFlag is set back by a failure, off-hook or a
									// handler message.
									threadFlag = false;
									Message msg = Message.obtain();
									phoneName = incomingNumber;
									
									long time = System.currentTimeMillis();
									Formatter fmt = new Formatter();
									// The query carries the formatted number and the dial status:
									// 1 for a ringing incoming call, 2 for an outgoing call.
									fmt.format("http://www.numberlookup.example/searcher/search/callSearch.do?phone=%s&isDialIo=%s&encryptedPhoneInfo=%s", Uri.encode(number), dialStatu, Uri.encode(encryImei));
									try {
										String result = WebdataUtil.getWebData(fmt.toString());
										JSONObject obj = new JSONObject(result);
										int count = obj.getInt("recordCount");
										// With no records, only LOG077 is logged and no message is
										// sent, so the window keeps its local text.
										if (count == 0) {
											UserLog.saveUserOperation(getApplicationContext(), UserLogEnum.LOG077);
										}else{
											JSONObject temp = obj.getJSONArray("recordList").getJSONObject(0);
											String cityName = temp.getString("cityName");
											// An empty or literal "null" city becomes "", so the
											// name starts with a space. It is trimmed for the
											// call-log update but shown untrimmed.
											if(TextUtils.isEmpty(cityName) || "null".equalsIgnoreCase(cityName))
											{
												cityName = "";
											}
											String name = cityName + " " + temp.getString("name");
											// What 3 with the "phone" extra lets mHandler discard
											// this result if another call has started since.
											msg.what = 3;
											msg.getData().putString("phone", incomingNumber);
											msg.getData().putString("incomingNumber", incomingNumber);
											msg.getData().putString("name", name);
											//更新通话记录
											new CallLogUtil(getApplicationContext()).updateColudNumberName(incomingNumber, name.trim());
											mHandler.sendMessage(msg);
											//如果获取到号码记录，统计用户操作联网拉取times
											if (result != null) {
												// The lookup time is logged: over 3000 ms gives
												// LOG076, otherwise LOG075.
												if (System.currentTimeMillis() - time > 3000) {
													UserLog.saveUserOperation(getApplicationContext(), UserLogEnum.LOG076);
												} else {
													UserLog.saveUserOperation(getApplicationContext(), UserLogEnum.LOG075);
												}
											}
										}
									} catch (Exception e) {
										// Any network or JSON failure restores threadFlag, so the
										// next lookup can run.
										threadFlag = true;
										e.printStackTrace();
									}
								}
							}
						}).start();
					}
					}
				}
		}
		
		public void showAddressOrCallShow(String incomingNumber,String name,int type)
		{
			  showAddress(incomingNumber, name,type);
		}
		/**
		 * Mode 1 inflates the not-answered layout with an extra fourth option; mode 2 inflates the
		 * reply layout. number[0] is used in the title, and the last element is the phone number
		 * the actions use.
		 */
		public void showMessageBox(final int type,final String[] number)
		{
			removeMsgView();
			Context context = ContactUtil.getRightContext(getApplicationContext());
			if(type ==  1)
			{
				msg_view  = inflater.inflate(R.layout.message_1, null);
			}else if(type == 2)
			{
				msg_view  = inflater.inflate(R.layout.message, null);
			}
			FrameLayout fl_root = (FrameLayout)msg_view.findViewById(R.id.fl_root);
			LinearLayout ll_message1 = (LinearLayout)msg_view.findViewById(R.id.ll_message1);
			LinearLayout ll_message2 = (LinearLayout)msg_view.findViewById(R.id.ll_message2);
			LinearLayout ll_message3 = (LinearLayout)msg_view.findViewById(R.id.ll_message3);
			ImageView iv_message_close = (ImageView)msg_view.findViewById(R.id.iv_message_close);
			// Drawables are resolved by name through the context from ContactUtil.getRightContext,
			// which sets the look of each overlay.
			ll_message1.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "item_selector"));
			ll_message2.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "item_selector"));
			ll_message3.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "item_selector"));
			fl_root.setBackgroundDrawable(ContactUtil.getResourceDrawable(context,"intelligent_desktop_top_s"));
			TextView tv_title = (TextView)msg_view.findViewById(R.id.tv_title);
			msg_view.setFocusable(true);
			msg_view.setFocusableInTouchMode(true);
			msg_view.requestFocus();
			iv_message_close.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					removeMsgView();
				}
			});
			
			if(type == 1)
			{
				tv_title.setText(number[0]+" 未接听");
				LinearLayout ll_message4 = (LinearLayout)msg_view.findViewById(R.id.ll_message4);
				ll_message4.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "item_selector"));
				ll_message4.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						WorkingMessage working = new WorkingMessage(getApplicationContext());
						String phoneNum = number.length==2?number[1]:number[0];
						// The SMS text is the clicked option's content description, so each canned
						// reply's text lives in the layout.
						working.sendSmsMessage(v.getContentDescription().toString(),phoneNum);
						Toast.makeText(getApplicationContext(), "短信已发送!", Toast.LENGTH_SHORT).show();
						removeMsgView();
						UserLog.saveUserOperation(getApplicationContext(), UserLogEnum.LOG140);
					}
					
				});
			}else
			{
				tv_title.setText("回复 "+number[0]+" 短信");
			}
			ll_message1.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					WorkingMessage working = new WorkingMessage(getApplicationContext());
					String phoneNum = number.length==2?number[1]:number[0];
					working.sendSmsMessage(v.getContentDescription().toString(),phoneNum);
					Toast.makeText(getApplicationContext(), "短信已发送!", Toast.LENGTH_SHORT).show();
					removeMsgView();
					if(type == 1)
					{
						UserLog.saveUserOperation(getApplicationContext(), UserLogEnum.LOG134);
					}else
					{
						UserLog.saveUserOperation(getApplicationContext(), UserLogEnum.LOG137);
					}
				}
			});
			ll_message2.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					WorkingMessage working = new WorkingMessage(getApplicationContext());
					String phoneNum = number.length==2?number[1]:number[0];
					working.sendSmsMessage(v.getContentDescription().toString(),phoneNum);
					Toast.makeText(getApplicationContext(), "短信已发送!", Toast.LENGTH_SHORT).show();
					removeMsgView();
					if(type == 1)
					{
						UserLog.saveUserOperation(getApplicationContext(), UserLogEnum.LOG135);
					}else
					{
						UserLog.saveUserOperation(getApplicationContext(), UserLogEnum.LOG138);
					}
				}
			});
		 	ll_message3.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String phoneNum = number.length==2?number[1]:number[0];
					// The third option hands the number to ContactUtil.sendMessage instead of
					// sending fixed text.
					ContactUtil.sendMessage(getApplicationContext(),phoneNum); 
					removeMsgView();
					if(type == 1)
					{
						UserLog.saveUserOperation(getApplicationContext(), UserLogEnum.LOG136);
					}else
					{
						UserLog.saveUserOperation(getApplicationContext(), UserLogEnum.LOG139);
					}
				}
			});
			// The box wraps its content, does not take key focus and lets touches outside it
			// through; the system window type draws it above other apps.
			WindowManager.LayoutParams msgparams = new WindowManager.LayoutParams();
			msgparams.height = -2;
			msgparams.width = -2;
			msgparams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			msgparams.format = PixelFormat.TRANSLUCENT;
			msgparams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
			msgparams.gravity = Gravity.CENTER;
			windowManager.addView(msg_view, msgparams);
			// The view is also recorded in global.windowViews, the shared list the screen-off
			// receiver is given.
			global.windowViews.add(msg_view);
			mHandler.sendEmptyMessageDelayed(MSG_BOX, 10000);
		}
			
		/**
		 * A failed removal, for example of a view already detached, is ignored, and the reference
		 * is always cleared.
		 */
		private void removeMsgView() {
			if(msg_view != null)
			{
				try {
					windowManager.removeView(msg_view);
				} catch (Exception e) {
				}finally{
					msg_view = null;
				}
			}
		}
	        private void removeView() {
				// The number is cleared even when no window exists, which is why the idle branch
				// needs its fallback to income_contacts_number.
				GlobalProperties.callNumber = null;
	        	if (view != null) {
	        		Editor editor = preferences.edit();
					// The dragged position is saved so the next window opens in the same place.
					editor.putInt("x", params.x);
					editor.putInt("y", params.y);
					editor.commit();
	        		windowManager.removeView(view);
	        		isNeedShowAddress = false;
	        		view = null;
	        		isTime = false;
	        		callDuration = null;
				}
	        }

			/**
			 * Reuses the current window and only creates and attaches one when view is null.
			 * params is rebuilt on every call, but for an existing view it reaches the window
			 * manager only at the next drag's updateViewLayout.
			 */
			private void showAddress(final String incomingNumber,String name, int type) {
				params = new WindowManager.LayoutParams();
				params.height = -2;
				params.width = -2;
				// The 20 px offset applies only when no position is saved, because a saved y
				// overwrites it.
				params.y+=20;
				params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
				params.format = PixelFormat.TRANSLUCENT;
				params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
				int x = preferences.getInt("x", 0);
				int y = preferences.getInt("y", 0);
				// A saved (0,0) is read as never moved. Gravity is top-centre either way, so x and
				// y are offsets from there: dragging the default window 30 right and 100 down
				// saves (30,120).
				if (x == 0 && y == 0) {	
					params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
				} else {
					try{
						params.x = x;
						params.y = y;
					}catch(Exception e)
					{}
					params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
				}
				if(view == null)
				{
					view = inflater.inflate(R.layout.income_call, null);
					RelativeLayout rl_root = (RelativeLayout)view.findViewById(R.id.rl_root);
					rl_root.setBackgroundDrawable(ContactUtil.getResourceDrawable(ContactUtil.getRightContext(getApplicationContext()),"bg_incall"));	
					view.setVisibility(View.VISIBLE);
					windowManager.addView(view, params);
					
					// Each move adds the raw delta since the previous event; for example, down at
					// (200,500) then a move to (230,560) adds 30 to x and 60 to y.
					view.setOnTouchListener(new OnTouchListener() {

						/* 按住移动 */
						public boolean onTouch(View v, MotionEvent event) {

							switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								// 获取按下时的X，Y坐标
								lastX = (int) event.getRawX();
								lastY = (int) event.getRawY();
								break;
							case MotionEvent.ACTION_MOVE:
								int dx = (int) event.getRawX() - lastX;
								int dy = (int) event.getRawY() - lastY;
								params.y += dy;
								params.x += dx;
								windowManager.updateViewLayout(view, params);
								lastX = (int) event.getRawX();
								lastY = (int) event.getRawY();
								break;
							}
							return true;
						}
					});
				}
				
				final TextView showText = (TextView) view
						.findViewById(R.id.mytext);
				final TextView tv_phone = (TextView)view.findViewById(R.id.tv_phone);
				final Button cloud_num_close = (Button) view
						.findViewById(R.id.cloud_num_close);
				
				// Closing removes the window, saves its position and clears the call number; the
				// listener is set again on every refresh.
				cloud_num_close.setOnClickListener(new OnClickListener() {
					public void onClick(View clicked) {
						if(clicked != null)
						{
							removeView();
						}
					}
				});
				Context context = ContactUtil.getRightContext(getApplicationContext());
				showText.setTextColor(context.getResources().getColor(ContactUtil.getResourceId(context, "location_color", 2)));
				tv_phone.setTextColor(context.getResources().getColor(ContactUtil.getResourceId(context, "location_color", 2)));

				tv_phone.setVisibility(View.VISIBLE);
				showText.setVisibility(View.VISIBLE);
				// Mode 1 (local) puts the area text above the number. Without area text it hides
				// the top line only if that line is still empty, so an earlier lookup name
				// survives. Mode 2 (lookup) puts the number on top and the name below, hiding the
				// name line when it is empty.
				if(type == 1)
				{
					if(!TextUtils.isEmpty(name)){
						showText.setText(name);
						tv_phone.setText(incomingNumber);
					}else{
						if(TextUtils.isEmpty(showText.getText()))
						{
							showText.setText("");
							showText.setVisibility(View.GONE);
						}
						tv_phone.setText(incomingNumber);
						tv_phone.setVisibility(View.VISIBLE);
						
						LayoutParams llp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
						llp.gravity = Gravity.CENTER;
						tv_phone.setLayoutParams(llp);
					}
				}else
				{
					showText.setText( incomingNumber);
					if(!TextUtils.isEmpty(name))
					{
						tv_phone.setText(name);
					}else
					{
						tv_phone.setVisibility(View.GONE);
					}
				}
			}
			   /**
			    * Created once per listener by setCallLogListener; it holds the flags the idle
			    * branch sets for after-call actions.
			    */
			   public CoreServiceCallLogContentObserver coreServiceCallLogContent = null;  
			   public void setCallLogListener(Context c)
			   {
				   if(coreServiceCallLogContent == null)
					{  
						// Watches the call-log URI including descendants; onChange is delivered
						// through mHandler, on the main thread.
						Uri uri = Uri.parse("content://call_log/calls");
						ContentResolver resolver = c.getContentResolver();
						coreServiceCallLogContent = new CoreServiceCallLogContentObserver(mHandler);
						resolver.registerContentObserver(uri , true, coreServiceCallLogContent);
					} 
			   }
			   
			   public void unRegisterContext(Context c)
			   {
				   if(coreServiceCallLogContent != null)
					{  
						ContentResolver resolver = c.getContentResolver();
						// The field is not reset here, so a second setCallLogListener on this
						// listener would not register again.
						resolver.unregisterContentObserver(coreServiceCallLogContent); 
					}  
			   }
			   
			   /**
			    * Confirms the missed call against the call log using the ring duration. It then
			    * alerts by a dialog when "missCallShowWhere" is "desk", or by a notification
			    * otherwise, and schedules repeat reminders.
			    */
			   public void missedCall(String phoneNum)
			   {
				   // Cleared first, so that further call-log changes for the same call do not
				   // alert again.
				   coreServiceCallLogContent.missedCall = false;
				   int callType = ContactUtil.getCallTypeByPhoneNumber(getApplicationContext(),phoneNum,GlobalProperties.missRingTime);
				   if(callType == CallLog.Calls.MISSED_TYPE)
				   {
					   int nid = 1000;
					   try {
						   // The notification id comes from parsing the number's last four
						   // characters; if parsing throws, it stays 1000.
						   nid = Integer.valueOf(phoneNum.substring(phoneNum.length()-4),phoneNum.length());
					} catch (Exception e) {
						e.printStackTrace();
					}
					    
					   if ("desk".equals(preferences.getString("missCallShowWhere", "taskbar"))) {
					   	startActivity(new Intent(getApplicationContext(), DialogActivity.class).putExtra("phone", phoneNum)
					   			.putExtra("name", contactName).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
					   } else {
					   	ContactUtil.sendNotify(getApplicationContext(),phoneNum,contactName,nid);//未接提醒 
					   }
					   ContactUtil.cleanMissedCallNotify(getApplicationContext());
					   // Each id is recorded once. On its first record, the single reminder alarm
					   // (request code 0, so all ids share it) is cancelled and restarted to
					   // repeat every 10 × 60 × 1000 = 600000 ms.
					   if(!GlobalProperties.missCallnotifyIds.contains(nid))
					   {
						   GlobalProperties.missCallnotifyIds.add(nid);
						   
						   Intent intent = new Intent(getApplicationContext(),MissCallAlarmReceiver.class);
						   PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0,
						          intent, 0);
						   AlarmManager mgr = (AlarmManager) getSystemService(ALARM_SERVICE);    
						   mgr.cancel(pendingIntent);
						   
						   long interval = 10*60*1000;
						   mgr.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval,interval, pendingIntent);
					   }
				   }
			   }
	}

	/**
	 * Turns the listener's idle-time flags into actions once the call log actually changes:
	 * missedCall triggers the missed-call alert, flag triggers the post-call screen and save
	 * prompt, and flag_show triggers the reply box. Each flag is cleared on use so that one call
	 * yields one action, and isjudgeAddStrange prevents a second save prompt.
	 */
	class CoreServiceCallLogContentObserver extends ContentObserver {  
		 
		    public CoreServiceCallLogContentObserver(Handler handler) {  
		        super(handler);  
		        mhandler = handler;
		    }  
		    Handler mhandler = null;
		    boolean flag = false;
		    boolean flag_show = false;
		    boolean missedCall = false;
		    @Override  
		    public void onChange(boolean selfChange) {  
		        super.onChange(selfChange);  
		        if(missedCall)
		        	{
		        		callState.missedCall(unConnectionPhone);
		        	}
				    if(flag){
					    mhandler.sendEmptyMessageDelayed(MSG_POPUO, 2000);
					    flag = false;
					    if(!isjudgeAddStrange)
					    {
					    	isjudgeAddStrange = true;
					    	initIntenliigenceAddContacsPopup(income_contacts_number);
					    }
				    }
				    if(flag_show)
				    {
				    	flag_show = false;
					    mhandler.sendEmptyMessage(MSG_CALL);
					    if(!isjudgeAddStrange)
					    {
					    	isjudgeAddStrange = true;
					    	initIntenliigenceAddContacsPopup(income_contacts_number);
					    }
				    }
		    }
	}
	/* inteligence add contact block */
	private static final int MSG_CALL = 7;
	/**
	 * MSG_CALL, MSG_POPUO and MSG_BOX are mHandler message codes; the two dial statuses are sent
	 * to the remote lookup.
	 */
	private static final int MSG_POPUO = 8;
	private static final int MSG_BOX = 6;
	private static final int DIAL_STATUS_ACTIVE = 1;
	private static final int DIAL_STATUS_SUCC = 2;

    View  addContactPopup = null;
	/**
	 * Offers to save a stranger's number after a call. The number is skipped when it is on the
	 * ignore list, when the prompt is disabled, when it belongs to a known contact, or when it has
	 * fewer than two calls; otherwise the popup opens and closes itself after 10 s.
	 */
	public void initIntenliigenceAddContacsPopup(final String number){
		
		 String temp_num = ContactUtil.formatNumber(number);
		 boolean ishow = preferences.getBoolean("isShow_intenliigence_add_contact_popup", true);
		 
		     String igore = preferences.getString("ignore_phone", "");
		     if(!TextUtils.isEmpty(igore)){
		    	 // The ignore list is one comma-joined string compared against the formatted
		    	 // number; for example, "a,b" gives the entries a and b.
		    	 String[] phones = igore.split(",");
		    	 for (String item : phones) {
					if(item.equals(temp_num)){
						isjudgeAddStrange = false;
						return;
					}
				}
		     }
		if(!ishow){
			
			isjudgeAddStrange = false;
		}else{
			if (contactName == null) {
			    if(addContactPopup == null){
					
					addContactPopup = inflater.inflate(R.layout.intenliigence_add_contact, null);
					LinearLayout ll_top = (LinearLayout) addContactPopup.findViewById(R.id.ll_top);
					TextView title_info_tv = (TextView)addContactPopup.findViewById(R.id.intenliigence_add_contact_tv);
					TextView save_tv = (TextView)addContactPopup.findViewById(R.id.intenliigence_save_number_tv);
					TextView nosave_tv = (TextView)addContactPopup.findViewById(R.id.intenliigence_nosave_number_tv);
					TextView not_show_tv = (TextView)addContactPopup.findViewById(R.id.intenliigence_not_show_again_tv);
					TextView tv_remindnum=(TextView)addContactPopup.findViewById(R.id.tv_remindnum);
					ImageView ivclose=(ImageView)addContactPopup.findViewById(R.id.iv_close);
					
					View view_flag1 = addContactPopup.findViewById(R.id.view_flag1);
					View view_flag2 = addContactPopup.findViewById(R.id.view_flag2);
					View view_flag3 = addContactPopup.findViewById(R.id.view_flag3);
					int callTimes = ContactUtil.getNumberCallTimes(getApplicationContext(), number);
					// With one call, the popup is discarded unshown; with three calls, the title
					// reports 3.
					if(callTimes < 2){
						isjudgeAddStrange = false;
						addContactPopup = null;
					}else{
						title_info_tv.setText("已和"+number+"通话"+callTimes+"次");
						Context context = ContactUtil.getRightContext(getApplicationContext());
						title_info_tv.setBackgroundDrawable(ContactUtil.getResourceDrawable(context,"intelligent_desktop_top_s"));
						nosave_tv.setBackgroundDrawable(ContactUtil.getResourceDrawable(context,"list_selecter_s"));
						save_tv.setBackgroundDrawable(ContactUtil.getResourceDrawable(context,"list_selecter_s"));
						tv_remindnum.setBackgroundDrawable(ContactUtil.getResourceDrawable(context,"list_selecter_s"));
						not_show_tv.setBackgroundDrawable(ContactUtil.getResourceDrawable(context,"list_selecter_s"));
						ll_top.setBackgroundDrawable(ContactUtil.getResourceDrawable(context,"intelligent_desktop_base"));
						view_flag1.setBackgroundDrawable(ContactUtil.getResourceDrawable(context,"list_divider"));
						view_flag2.setBackgroundDrawable(ContactUtil.getResourceDrawable(context,"list_divider"));
						view_flag3.setBackgroundDrawable(ContactUtil.getResourceDrawable(context,"list_divider"));
						WindowManager.LayoutParams params = new WindowManager.LayoutParams();
						//设置悬浮窗口长宽数据   
						params.height = LayoutParams.WRAP_CONTENT;
						params.width = LayoutParams.WRAP_CONTENT;
						params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
						params.format = PixelFormat.TRANSLUCENT;
						params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
						params.gravity = Gravity.CENTER;
						windowManager.addView(addContactPopup, params);
						global.windowViews.add(addContactPopup);
						intenliigenceHandler.sendEmptyMessageDelayed(1, 10000);
						
						//保存该号码
						save_tv.setOnClickListener(new OnClickListener(){

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(getApplicationContext(), EditContactsActivity.class);
								intent.putExtra("contacts_phone", number);
								// The name extra is added only when bus_contacts_name is
								// non-empty.
								if(!TextUtils.isEmpty(bus_contacts_name))
								{
									intent.putExtra("name", bus_contacts_name);
								}
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
								closeAddContactsPopup();
							}
						});
				
						nosave_tv.setOnClickListener(new OnClickListener(){

							@Override
							public void onClick(View v) {
								//不保存该号码
								closeAddContactsPopup();
							}
							
						});
						tv_remindnum.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View clicked) {
								// Appends the raw number to the comma list: an empty list becomes
								// "n", and otherwise ",n" is added to the end.
								String igore = preferences.getString("ignore_phone", "");
								if(TextUtils.isEmpty(igore)){
									igore += number;
								}else{
									igore += ","+number;
								}
								Editor edit = preferences.edit();
								edit.putString("ignore_phone", igore);
								edit.commit();
								closeAddContactsPopup();
							}
						});
						//不在显示（开启）
						not_show_tv.setOnClickListener(new OnClickListener(){
							@Override
							public void onClick(View v) {
								UserLog.saveUserOperation(getApplicationContext(), UserLogEnum.LOG166);
								// This turns the prompt off for good here; the toast points the
								// user to the setting that turns it back on.
								preferences.edit().putBoolean("isShow_intenliigence_add_contact_popup", false).commit();
								closeAddContactsPopup();
								Toast.makeText(getApplicationContext(),"可在99通讯录设置中再次开启此保存提示窗口", Toast.LENGTH_SHORT).show();
							}
						});
						ivclose.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								closeAddContactsPopup();
							}
						});
					}
			    }
			} else {
				isjudgeAddStrange = false;
			}
		}
	}

	/**
	 * Message 1 closes the save prompt after its timeout; message 2 formats a duration in seconds,
	 * for example 125, as a minutes:seconds string for callDuration when that view exists.
	 */
	private Handler intenliigenceHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			
			switch (msg.what) {
			case 1:
				closeAddContactsPopup();
				break;
			case 2:
				long duration = msg.getData().getLong("duration");
				String times = DateUtils.formatElapsedTime(duration);
				if(callDuration!=null){
					callDuration.setText(times);
				}
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * The getParent check avoids removing a view that is no longer attached. isJudgeAddStrange is
	 * reset even when no popup existed, which reopens the gate for the next call.
	 */
	private void closeAddContactsPopup(){
		if(addContactPopup != null){
			if (addContactPopup.getParent() != null) windowManager.removeView(addContactPopup); // the screen going off may have removed it
			addContactPopup = null;
		}
		isjudgeAddStrange = false;
	}
}
