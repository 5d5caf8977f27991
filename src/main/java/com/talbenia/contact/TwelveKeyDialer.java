/*
 * A twelve-key dialer screen: the user enters a number with on-screen keys, each press plays a
 * DTMF tone and vibrates, and the screen shows either the call log, filtered by call type, or T9
 * search results for the digits entered. Key clicks go through phoneNumEdit into phoneEdit, whose
 * text watcher calls doMatch. doMatch starts a MatchTask once an InitTask has prepared the
 * DialerAccessor, and sets matchQueued while a task is busy so that one more run follows. The call
 * log is loaded on a worker thread in initData and handed to mhandler with a random token, so only
 * the newest load is applied. changeCallType then derives the displayed templist and tempmap from
 * list and callLogMap. onStart reloads preferences, the call log and the search index as global
 * flags require, and it rebuilds the tone generator.
 */
package com.talbenia.contact;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.AsyncTask;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DialerKeyListener;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talbenia.contact.adapter.CallLogAdapter;
import com.talbenia.contact.adapter.DialPadSearchAdapter;
import com.talbenia.contact.model.CallInfo;
import com.talbenia.contact.model.CallLog;
import com.talbenia.contact.model.ObjectItem;
import com.talbenia.contact.model.T9SearchBean;
import com.talbenia.contact.search.DialerAccessor;
import com.talbenia.contact.search.GenericTask;
import com.talbenia.contact.search.InitTask;
import com.talbenia.contact.search.MatchTask;
import com.talbenia.contact.search.TaskListener;
import com.talbenia.contact.search.TaskListenerAdapter;
import com.talbenia.contact.search.TaskParam;
import com.talbenia.contact.search.TaskResult;
import com.talbenia.contact.util.ContactUtil;
import com.talbenia.contact.util.GlobalProperties;
import com.talbenia.contact.util.SystemInfoUtil;
import com.talbenia.contact.util.UserLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements both listener interfaces so that a single onClick and a single onLongClick can
 * dispatch every key by view id. The view fields are assigned in setUpView and must be set before
 * initViewListener or setSkinResource touches them.
 */
public class TwelveKeyDialer extends BaseActivity implements View.OnClickListener,View.OnLongClickListener{
	
	/**
	 * Gates every Log call in this class; because it is initialised to true, lifecycle steps and
	 * T9 match steps are logged.
	 */
	boolean DEGUNG = true;
	//是否第一次启动程序    
	boolean isFirst;
	/**
	 * Duration in milliseconds that startTone plays for each key press.
	 */
	private static final int TONE_LENGTH_MS = 150;
    /**
     * The same stream carries the key tones and is adjusted by the hardware volume keys in
     * onKeyDown, so those keys change the loudness of the key tones.
     */
    private static final int DIAL_TONE_STREAM_TYPE = AudioManager.STREAM_SYSTEM;

	/**
	 * The Application object cast to GlobalProperties; it holds the cached call log map and list
	 * that initData reads and replaces.
	 */
	GlobalProperties globalProperties;
	RelativeLayout rl_root = null;
    TextView tv_send_message, tv_add_contact;
    boolean ishide = false;
    LinearLayout ll_content_top = null;
    //引导提示
 	LinearLayout ll_guide_dial,ll_dial_bg_guide;
	ImageView iv_keyboard,guide_dial;
	LinearLayout five_img_layout,three_img_Layout,no_result_layout,ll_no_result_message,ll_add_contact;
    TableLayout softBoard;  
    EditText phoneEdit;  
    ImageView key_1,key_2,key_3,key_4,key_5,key_6,key_7,key_8,key_9,key_0,key_star,key_hash,keyboardbackSpace,
    keyboardShow,keyboardMsg,call_send,call_answer,call_missed,all_call,
    iv_no_result_message,iv_add_contact;
    View twelveKeyDialer_view1,twelveKeyDialer_view2;
    ListView callLogListView,searchListView;
    View dialbar;
    /**
     * Read in onStart; key_volume gates the tone and key_shake gates the vibration in playTone,
     * and both default to true when unset.
     */
    SharedPreferences preferences;
    boolean key_volume,key_shake;
    Vibrator vibrator;
    AudioManager audioManager;
    
    /**
     * Bound to templist and tempmap, so it always shows the filtered copies and never reads list
     * or callLogMap directly.
     */
    CallLogAdapter callLog_adapter;
    /**
     * Ordered keys of the full call log as last loaded; each key indexes callLogMap.
     */
    List<String> list = new ArrayList<String>();
    /**
     * Active filter: null for all calls, or "1", "2" or "3", which changeTypeImage pairs with the
     * answered, sent and missed icons.
     */
    String call_type = null;
    /**
     * Keys currently displayed; row positions in callLogListView equal indexes here, which the
     * click, long-click and delete code rely on.
     */
    List<String> templist = new ArrayList<String>();
    Map<String, CallLog> callLogMap = new HashMap<String, CallLog>();
    /**
     * Entries currently displayed; while a type filter is active it holds copies whose last type
     * and date come from the first matching call.
     */
    Map<String, CallLog> tempmap = new HashMap<String, CallLog>();
    /**
     * Makes the first onStart load the call log even when no global update flag is set.
     */
    boolean isInitCallLog = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dial);
		if (DEGUNG) {
			Log.v("SAFENG", "TwelveKeyDialer onCreate");
		}
        vibrator =(Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        audioManager=(AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The stream volume times ten becomes the ToneGenerator relative volume, whose range is 0
        // to 100; for example, a stream volume of 5 gives 50.
        TONE_RELATIVE_VOLUME = audioManager.getStreamVolume(DIAL_TONE_STREAM_TYPE)*10;
	    // Built here before initViewListener runs, so the null check there normally finds a
	    // generator and skips creating one.
	    mToneGenerator = new ToneGenerator(DIAL_TONE_STREAM_TYPE, TONE_RELATIVE_VOLUME);
		globalProperties = (GlobalProperties) this.getApplication();
        // Views must be looked up before listeners are attached to them, and both must be done
        // before showNumber writes into phoneEdit.
        setUpView();
        initViewListener();
        initSearchListener();
        
        isInitCallLog = true;
        
		// Prefills the field when the launching intent carries a tel URI; setting the text also
		// fires the text watcher and so can start a search.
		showNumber(getIntent().getData());
        
        if(accessor == null) {
			accessor = DialerAccessor.getInstance(this);
		}
        
        // Starts with an empty list; the match listener fills it through update once results
        // arrive.
        searchAdapter = new DialPadSearchAdapter(this, new ArrayList<T9SearchBean>());
        searchListView.setAdapter(searchAdapter);
    }
    
	/**
	 * Takes everything after the first colon of a URI string that starts with "tel",
	 * percent-decodes it and places the caret at the end; for example, tel:123%20456 shows "123
	 * 456". A null or non-tel URI leaves the field untouched.
	 */
	void showNumber(Uri data) {
		if (data != null) {
			String uri = data.toString();
			if (uri.startsWith("tel")) {
				phoneEdit.setText(Uri.decode(uri.substring(uri.indexOf(":") + 1)));
				phoneEdit.setSelection(phoneEdit.getText().length());
			}
		}
	}

    @Override
    public void setUpView(){
    	iv_no_result_message=(ImageView)findViewById(R.id.iv_no_result_message);
    	iv_add_contact=(ImageView)findViewById(R.id.iv_add_contact);
    	
    	guide_dial=(ImageView)findViewById(R.id.guide_dial);
    	ll_guide_dial=(LinearLayout)findViewById(R.id.ll_guide_dial);
    	ll_dial_bg_guide=(LinearLayout)findViewById(R.id.ll_dial_bg_guide);
    	tv_send_message = (TextView) findViewById(R.id.tv_send_message);
        tv_add_contact = (TextView) findViewById(R.id.tv_add_contact);
        rl_root = (RelativeLayout) findViewById(R.id.rl_root);
    	keyboardbackSpace = (ImageView) findViewById(R.id.keyboard_backspace);
    	ll_content_top = (LinearLayout) findViewById(R.id.ll_content_top);
    	softBoard=(TableLayout)findViewById(R.id.softkeyboard);
    	iv_keyboard = (ImageView) findViewById(R.id.iv_keyboard);
		key_0=(ImageView)findViewById(R.id.keyboard_0);
		key_1=(ImageView)findViewById(R.id.keyboard_1);
		key_2=(ImageView)findViewById(R.id.keyboard_2);
		key_3=(ImageView)findViewById(R.id.keyboard_3);
		key_4=(ImageView)findViewById(R.id.keyboard_4);
		key_5=(ImageView)findViewById(R.id.keyboard_5);
		key_6=(ImageView)findViewById(R.id.keyboard_6);
		key_7=(ImageView)findViewById(R.id.keyboard_7);
		key_8=(ImageView)findViewById(R.id.keyboard_8);
		key_9=(ImageView)findViewById(R.id.keyboard_9);
		key_star=(ImageView)findViewById(R.id.keyboard_star);
		key_hash=(ImageView)findViewById(R.id.keyboard_hash);
		keyboardShow = (ImageView) findViewById(R.id.show_t9_img);
		three_img_Layout = (LinearLayout) findViewById(R.id.three_img_layout);
		five_img_layout = (LinearLayout) findViewById(R.id.five_img_layout);
		twelveKeyDialer_view1 = findViewById(R.id.twelveKeyDialer_view1);
		twelveKeyDialer_view2 = findViewById(R.id.twelveKeyDialer_view2);
    	dialbar=getLayoutInflater().inflate(R.layout.dial_bar,null);
    	phoneEdit=(EditText)findViewById(R.id.keyboard_phone_edit);
    	// TYPE_NULL asks the system not to treat the field as text input, so digits arrive through
    	// the on-screen keys instead of a soft keyboard.
    	phoneEdit.setInputType(InputType.TYPE_NULL);
    	keyboardMsg=(ImageView)dialbar.findViewById(R.id.keyboard_msg);
 		callLogListView = (ListView) findViewById(R.id.call_log_listview);
		call_send = (ImageView) findViewById(R.id.send_call_img);
		call_answer = (ImageView) findViewById(R.id.answer_call_img);
		call_missed = (ImageView) findViewById(R.id.missed_call_img);
		all_call = (ImageView) findViewById(R.id.all_call_img);
		searchListView = (ListView)findViewById(R.id.search_listview);
		no_result_layout = (LinearLayout) findViewById(R.id.no_search_result);//无搜索结果
		ll_no_result_message = (LinearLayout) findViewById(R.id.ll_no_result_message);
		ll_add_contact = (LinearLayout) findViewById(R.id.ll_add_contact);
   }
    
    /**
     * Attaches click and long-click handlers, the tone generator, the text watcher that drives
     * search, and the list item and touch handlers.
     */
    public void initViewListener(){
        // DialerKeyListener accepts only dialable characters, and the synthetic key events from
        // phoneNumEdit pass through it.
        phoneEdit.setKeyListener(DialerKeyListener.getInstance());    	
    	
    	//引导提示
        ll_guide_dial.setOnClickListener(this);
        ll_dial_bg_guide.setOnClickListener(this);
    	keyboardbackSpace.setOnClickListener(this);
		key_0.setOnClickListener(this);
		key_1.setOnClickListener(this);
		key_2.setOnClickListener(this);
		key_3.setOnClickListener(this);
		key_4.setOnClickListener(this);
		key_5.setOnClickListener(this);
		key_6.setOnClickListener(this);
		key_7.setOnClickListener(this);
		key_8.setOnClickListener(this);
		key_9.setOnClickListener(this);
		key_star.setOnClickListener(this);
		key_hash.setOnClickListener(this);
		keyboardMsg.setOnClickListener(this);
		call_send.setOnClickListener(this);
		call_answer.setOnClickListener(this);
		call_missed.setOnClickListener(this);
		all_call.setOnClickListener(this);
		keyboardShow.setOnClickListener(this);
		// Long presses on digits trigger quick dial, or insert a plus on 0; star and hash have no
		// long-press handler.
		key_0.setOnLongClickListener(this);
		key_1.setOnLongClickListener(this);
		key_2.setOnLongClickListener(this);
		key_3.setOnLongClickListener(this);
		key_4.setOnLongClickListener(this);
		key_5.setOnLongClickListener(this);
		key_6.setOnLongClickListener(this);
		key_7.setOnLongClickListener(this);
		key_8.setOnLongClickListener(this);
		key_9.setOnLongClickListener(this);
		keyboardbackSpace.setOnLongClickListener(this);
		// Tapping the number field itself acts as the call button; see the keyboard_phone_edit
		// case in onClick.
		phoneEdit.setOnClickListener(this);
		
		ll_no_result_message.setOnClickListener(this);
		ll_add_contact.setOnClickListener(this);
		
        // Creates a generator only if none exists; a RuntimeException leaves it null, and playTone
        // then plays no sound.
        synchronized (mToneGeneratorLock) {
	        if (mToneGenerator == null) {
    	        try {
		            mToneGenerator = new ToneGenerator(DIAL_TONE_STREAM_TYPE,TONE_RELATIVE_VOLUME);
		            setVolumeControlStream(DIAL_TONE_STREAM_TYPE); 
    	        } catch (RuntimeException e) {
        	        mToneGenerator = null;
            	}
	        }
	    }
	    phoneEdit.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence charsequence, int i, int j,
					int k) {
			}

			@Override
			public void beforeTextChanged(CharSequence charsequence, int i,
					int j, int k) {
			}

			@TargetApi(7)
			@Override
			public void afterTextChanged(Editable editable) {
				
				// Spaces are removed before matching, so "138 0013" becomes "1380013".
				filterStr = editable.toString();
				if(null != filterStr) {
					filterStr = filterStr.replaceAll(" ", "");
				}
				// Only non-empty, all-digit input starts a match; text containing *, # or + does
				// not. Clearing call_type makes the changeCallType run after the match show every
				// call type.
				if(!TextUtils.isEmpty(filterStr) && TextUtils.isDigitsOnly(filterStr)) { //判断编辑框中输入的是否为数字
					call_type = null;
					doMatch();
				}
				
				// An empty field brings back the call log and hides both search views.
				if(TextUtils.isEmpty(filterStr)) { //如果编辑框中内容为空，显示通话记录列表
					callLogListView.setVisibility(View.VISIBLE);
					searchListView.setVisibility(View.GONE);
					no_result_layout.setVisibility(View.GONE);
				}
				
                // Uses the length without spaces: 15 characters shrink the text to size 18, while
                // 14 or fewer keep size 22.
                if (filterStr.length() > 14) {
                    phoneEdit.setTextSize(18);
                } else {
                    phoneEdit.setTextSize(22);
                }
			}

    	});
	    
	    
	    callLogListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
				// The row position indexes templist, the list the adapter was built on; the key is
				// used for both the contact lookup and the call log lookup.
				String key = templist.get(arg2);
				ObjectItem item = GlobalProperties.tel2NameMap.get(key);
				// Read from the unfiltered map, so the number and address passed on are those of
				// the full entry.
				CallLog callLog=callLogMap.get(key);
				Intent intent;
				intent = new Intent(TwelveKeyDialer.this,CallLogInfoActivity.class);
				intent.putExtra("key", templist.get(arg2));
				intent.putExtra("phoneNumber", callLog.getNumber());
				intent.putExtra("address", callLog.getAddress());
				if(null != item) {
					intent.putExtra("raw_contact_id", item.getData2());
				}
				
				// Name chosen in order: the contact name from tel2NameMap when the number is
				// known, otherwise an empty name for entries flagged isPhoneContacts, otherwise
				// the name stored in the log entry.
				String name = callLog.getName();
				if(null != item) {
					name = item.getData1();
				} else if(callLog.isPhoneContacts()) {
					name = "";
				}
				intent.putExtra("name", name);
				startActivity(intent);
				// Puts the call log back in front so it is what the user sees on returning from
				// the detail screen.
				callLogListView.setVisibility(View.VISIBLE);
				searchListView.setVisibility(View.GONE);
				no_result_layout.setVisibility(View.GONE);
			}
	    	
	    });
	    callLogListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int pos, long arg3) {
				// mhandler is passed along; its case 1 reloads everything and its case 2 removes a
				// single row by position.
				ContactUtil.CallLoglongClick(TwelveKeyDialer.this, templist, tempmap, pos,mhandler);
				// Returning true consumes the long press so no item click follows it.
				return true;
			}
		});
        
	    // Touching either list collapses the keypad; returning false lets scrolling and item
	    // clicks continue normally.
	    callLogListView.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideKeyBoard();
				return false;
			}
	    }
	    );
	    
	    searchListView.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideKeyBoard();
				return false;
			}
	    }
	    );
    }

    /**
     * Sends a synthetic ACTION_DOWN key event to phoneEdit, so inserts and deletes happen at the
     * cursor through its key listener and fire the text watcher just as a real key would.
     */
    public void phoneNumEdit(int Code){
    	final KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, Code);
        phoneEdit.onKeyDown(Code, event);
    }

    @Override
    public void onClick(View v) {
    	switch(v.getId()){
    	case R.id.ll_no_result_message:
    		
    		// Sends the message to filterStr, the entered digits with spaces removed.
    		ContactUtil.sendMessage(this, filterStr);
    		
    		break;
    	
    	case R.id.ll_add_contact:
    		playTone(ToneGenerator.TONE_DTMF_P);
    		
          // Held in a final local so the dialog listener can use it; an empty field shows a toast
          // instead of opening the dialog.
          final String phoneStr = phoneEdit.getText().toString();
       	  if("".equals(phoneStr) || null == phoneStr) {
       	        Toast.makeText(TwelveKeyDialer.this, "未输入号码，无法添加联系人", Toast.LENGTH_SHORT).show();
     		    return;
       	  }
          // Item 0 opens EditContactsActivity with the number; item 1 opens ChoiceContactsActivity
          // with the number under phone2 and come_from set to 1.
          new AlertDialog.Builder(this).setTitle("联系人操作").setItems(
            			R.array.add_contacts_choice,
            			new DialogInterface.OnClickListener() {
            				@Override
            				public void onClick(DialogInterface dialog, int which) {
            					switch (which) {
            					case 0:
            						Intent intent = new Intent(TwelveKeyDialer.this,EditContactsActivity.class);
            						intent.putExtra("contacts_phone",phoneStr);
            						startActivity(intent);
            						break;
            					case 1:
            						Intent intent2 = new Intent(TwelveKeyDialer.this,ChoiceContactsActivity.class);
            						Bundle bundle=new Bundle();
            						bundle.putString("phone2", phoneStr);
            						bundle.putInt("come_from", 1);
            						intent2.putExtras(bundle);
            						startActivity(intent2);
            						break;
            						
            					default:
            						break;
            					}
            				}
            			}).show();
    		
    		break;
    		
    	case R.id.keyboard_phone_edit:
    		playTone(ToneGenerator.TONE_DTMF_S);
    		String phone = phoneEdit.getText().toString();
    		// An empty field does not place a call; it refills the field with the lastphone value
    		// saved in knetsetting, if there is one.
    		if(phone==null||phone.equals("")){
    			String lastphone = getSharedPreferences("knetsetting",MODE_PRIVATE).getString("lastphone", "");
    			if (!TextUtils.isEmpty(lastphone)) {
					phoneEdit.setText(lastphone);
					phoneEdit.setSelection(lastphone.length());
				}
    			return;
    		}else if(phone.length()<3){
    			Toast.makeText(this, "号码不正确", Toast.LENGTH_SHORT).show();
    			return;
    		}
    		// After dialling, the field is cleared and the number is saved as lastphone, so the
    		// next tap on an empty field restores it.
    		ContactUtil.call(this, phone);
    		phoneEdit.setText("");
    		getSharedPreferences("knetsetting", Context.MODE_PRIVATE).edit().putString("lastphone", phone).commit();
    		UserLog.saveUserOperation(this, UserLog.UserLogEnum.LOG011);
    		break;
    		
		case R.id.keyboard_backspace:
			// KEYCODE_DEL removes the character before the cursor through the key listener.
			phoneNumEdit(KeyEvent.KEYCODE_DEL);
			playTone(ToneGenerator.TONE_DTMF_P);
			break;
			
		case R.id.show_t9_img:
			showKeyBoard();
			break;
		case R.id.send_call_img:
			// Sent, answered and missed map to "2", "1" and "3", and all calls maps to null;
			// passing true clears the entered digits first so the filtered call log is what shows.
			changeCallType("2", true);
			break;
		case R.id.answer_call_img:
			changeCallType("1", true);
			break;
		case R.id.missed_call_img:
			changeCallType("3", true);
			break;
		case R.id.all_call_img:
			changeCallType(null, true);
			break;
			
		case R.id.keyboard_1:   
			phoneNumEdit(KeyEvent.KEYCODE_1);
			playTone(ToneGenerator.TONE_DTMF_1);
			break;
		case R.id.keyboard_2:   
			phoneNumEdit(KeyEvent.KEYCODE_2);
			playTone(ToneGenerator.TONE_DTMF_2);
			break;
		case R.id.keyboard_3:
			phoneNumEdit(KeyEvent.KEYCODE_3);
			playTone(ToneGenerator.TONE_DTMF_3);
			break;
		case R.id.keyboard_4:   
			phoneNumEdit(KeyEvent.KEYCODE_4);
			playTone(ToneGenerator.TONE_DTMF_4);
			break;
		case R.id.keyboard_5:   
			phoneNumEdit(KeyEvent.KEYCODE_5);
			playTone(ToneGenerator.TONE_DTMF_5);
			break;
		case R.id.keyboard_6:
			phoneNumEdit(KeyEvent.KEYCODE_6);
			playTone(ToneGenerator.TONE_DTMF_6);
			break;
		case R.id.keyboard_7:
			phoneNumEdit(KeyEvent.KEYCODE_7);
			playTone(ToneGenerator.TONE_DTMF_7);
			break;
		case R.id.keyboard_8:
			phoneNumEdit(KeyEvent.KEYCODE_8);
			playTone(ToneGenerator.TONE_DTMF_8);
			break;
		case R.id.keyboard_9:
			phoneNumEdit(KeyEvent.KEYCODE_9);
			playTone(ToneGenerator.TONE_DTMF_9);
			break;
		case R.id.keyboard_star:
			phoneNumEdit(KeyEvent.KEYCODE_STAR);
			playTone(ToneGenerator.TONE_DTMF_S);
			break;
		case R.id.keyboard_0:
			phoneNumEdit(KeyEvent.KEYCODE_0);
			playTone(ToneGenerator.TONE_DTMF_0);
			break;
		case R.id.keyboard_hash:
			phoneNumEdit(KeyEvent.KEYCODE_POUND);
			// The hash key reuses the same tone as the star key.
			playTone(ToneGenerator.TONE_DTMF_S);
			break;
		case R.id.ll_dial_bg_guide:
			// A tap on the dimmed guide background hides both guide layers.
			ll_guide_dial.setVisibility(View.GONE);
			ll_dial_bg_guide.setVisibility(View.GONE);
			break;
		 case R.id.keyboard_msg:
	    	  String	phone1=phoneEdit.getText().toString();
	    	  // Follows the same length rule as the call button, but an empty field is ignored
	    	  // silently.
	    	  if(phone1==null||phone1.equals("")){
	    		  return;
	    	  }else if(phone1.length()<3){
	    		  Toast.makeText(this, "号码不正确", Toast.LENGTH_SHORT).show();
	    		  return;
	    	  }
	    	  ContactUtil.sendMessage(this,phone1);
	    	  break;
    	}
    	
    }
    
    /**
     * Swaps the keypad and its three-button bar for the five-icon filter bar; showKeyBoard does
     * the reverse, so only one of the two bars is visible at a time.
     */
    public void hideKeyBoard(){
    	softBoard.setVisibility(View.GONE);
    	three_img_Layout.setVisibility(View.GONE);
    	five_img_layout.setVisibility(View.VISIBLE);
    }
    
    public void showKeyBoard(){
    	softBoard.setVisibility(View.VISIBLE);
    	three_img_Layout.setVisibility(View.VISIBLE);
    	five_img_layout.setVisibility(View.GONE);
    }

	/**
	 * 弹出框
	 */
	public void showQuickSettingDialog(final int dial_key) {
		// The message puts the key digit in front of the string resource; confirming opens
		// QuickDialActivity so a number can be assigned to that key.
		new AlertDialog.Builder(this).setTitle("提示")
				.setMessage(dial_key+getResources().getString(R.string.no_quick_dial_message))
				.setPositiveButton(R.string.confirm,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(
										TwelveKeyDialer.this,
										QuickDialActivity.class);
								startActivity(intent);
							}
						})
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
	}

	/**
	 * 快速拨号
	 * 
	 * @param dial_key
	 */
	public void quickDial(int dial_key) {
		// The preference key includes the digit, so long-pressing 5 reads quick_dial_phone_5 from
		// knetsetting; a null or empty value opens the setup dialog instead of dialling.
		String phone = ContactUtil.getSharePerference(this, "quick_dial_phone_" + dial_key, "knetsetting", null);
		

		if (!TextUtils.isEmpty(phone)) {
			ContactUtil.call(this, phone);
			UserLog.saveUserOperation(this, UserLog.UserLogEnum.LOG012);
		} else {
			showQuickSettingDialog(dial_key);
		}
	}
    
	@Override
	public boolean onLongClick(View v) {

		// Returns true for every view, so the long press is consumed and no click follows it; a
		// long press on backspace clears the whole field at once.
		switch (v.getId()) {
		case R.id.keyboard_backspace:
			phoneEdit.setText("");
			break;
		case R.id.keyboard_1:
			quickDial(1);
			break;
		case R.id.keyboard_2:
			quickDial(2);
			break;
		case R.id.keyboard_3:
			quickDial(3);
			break;
		case R.id.keyboard_4:
			quickDial(4);
			break;
		case R.id.keyboard_5:
			quickDial(5);
			break;
		case R.id.keyboard_6:
			quickDial(6);
			break;
		case R.id.keyboard_7:
			quickDial(7);
			break;
		case R.id.keyboard_8:
			quickDial(8);
			break;
		case R.id.keyboard_9:
			quickDial(9);
			break;
		case R.id.keyboard_0:
			// A long press on 0 enters a plus sign through the same key-event path as ordinary
			// digits.
			phoneNumEdit(KeyEvent.KEYCODE_PLUS);
			break;
		}
		return true;
	}

    /**
     * Mirrors the system setting read in onStart; when false, playTone returns before reaching the
     * vibration code as well.
     */
    private boolean mDTMFToneEnabled;

    private ToneGenerator mToneGenerator;
    /**
     * Guards mToneGenerator during creation, playback and the rebuild that the volume keys
     * trigger.
     */
    private Object mToneGeneratorLock = new Object();
    /**
     * Starting value only; onCreate overwrites it from the stream volume before the first
     * generator is built.
     */
    private int TONE_RELATIVE_VOLUME = 50;
    @Override
    protected void onPause() {
        super.onPause();
		if (DEGUNG) {
			Log.v("SAFENG", "TwelveKeyDialer onPause");
		}
    }

    @Override
	protected void onDestroy() {
		if (DEGUNG) {
			Log.v("SAFENG", "TwelveKeyDialer onDestroy");
		}
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		if (DEGUNG) {
			Log.v("SAFENG", "TwelveKeyDialer onStop");
		}
		super.onStop();
	}

	/**
	 * Runs on every return to the screen: it applies the skin, rereads preferences, reloads data
	 * as flags require and ensures a tone generator exists.
	 */
	@Override
    protected void onStart() {
		if (DEGUNG) {
			Log.v("SAFENG", "TwelveKeyDialer onStart");
		}
        super.onStart();
        // setSkinResource resets the type icons to their plain state; the changeTypeImage call
        // further down restores the highlight for call_type.
        setSkinResource();
        preferences=getSharedPreferences("knetsetting",MODE_PRIVATE);
        key_volume=preferences.getBoolean("dial_volume", true);
        key_shake=preferences.getBoolean("dial_shake", true);
        
        // A full reload happens on first start or when the global stale flag is set; otherwise, if
        // contacts changed, only the number-to-name map is rebuilt so that names stay current.
        if(isInitCallLog || GlobalProperties.isUpdateCallLogs()) {
        	initData();
        	isInitCallLog = false;
        }  else if(GlobalProperties.rawContactsChanage) {
        	GlobalProperties.setTel2NameMap(ContactUtil.getPhone2Name(this));
        	GlobalProperties.rawContactsChanage = false;
        }
        
        
        
        if(null != callLog_adapter) {
        	callLog_adapter.notifyDataSetChanged();
        }
        
        changeTypeImage(call_type);
        
        if(GlobalProperties.needUpdateDialSearch) {
        	// Clearing isInitied makes the doInitMemory call below rebuild the T9 index.
        	isInitied = false;
        }
        doInitMemory();

        
        // Follows the system setting for tones while dialling, treating a missing value as 1,
        // which means on.
        mDTMFToneEnabled = Settings.System.getInt(getContentResolver(),
                Settings.System.DTMF_TONE_WHEN_DIALING, 1) == 1;
        // Recreates the generator if it is null, for example after an earlier construction failed.
        synchronized (mToneGeneratorLock) {
            if (mToneGenerator == null) {
                try {
                    mToneGenerator = new ToneGenerator(DIAL_TONE_STREAM_TYPE,TONE_RELATIVE_VOLUME);
                    setVolumeControlStream(DIAL_TONE_STREAM_TYPE);
                } catch (RuntimeException e) {
                    mToneGenerator = null;
                }
            }
        }
        
   }

	@Override
	protected void onRestart() {
		if (DEGUNG) {
			Log.v("SAFENG", "TwelveKeyDialer onRestart");
		}
		super.onRestart();
	}
    
    @Override
    protected void onResume() {
    	if (DEGUNG) {
	 		Log.v("SAFENG", "TwelveKeyDialer onResume");
	 	}
        super.onResume();
        // Shows the guide if this is the first time, then clears the missed-call notification and
        // the new-calls flag each time the screen resumes.
        initGuide();
        
        ContactUtil.cleanMissedCallNotify(this.getApplicationContext());
        ContactUtil.resetNewCallsFlag(this);
    }
    
    private void initGuide() {
    	// The flag is written false as soon as the guide is shown, so the guide appears only once
    	// while that preference is kept, whether or not the user taps it away.
    	isFirst=this.getApplicationContext().getSharedPreferences("guide_dial", Context.MODE_PRIVATE).getBoolean("isFirstGuide", true);
    	if (isFirst) {
			ll_dial_bg_guide.setVisibility(View.VISIBLE);
			ll_guide_dial.setVisibility(View.VISIBLE);
			SharedPreferences.Editor editor = this.getApplicationContext().getSharedPreferences("guide_dial", Context.MODE_PRIVATE).edit();
			editor.putBoolean("isFirstGuide", false);
			editor.commit();
		} else {
			ll_dial_bg_guide.setVisibility(View.GONE);
			ll_guide_dial.setVisibility(View.GONE);
		}
    }

    /**
     * Identifies the newest initData request; the handler applies a loaded result only when the
     * token in the message equals this value.
     */
    double token;
    /**
     * Created during construction on the main thread, so messages from the initData worker are
     * handled where views and the list fields can be safely touched.
     */
    private Handler mhandler = new Handler() {

	    @Override
	    public void handleMessage(Message msg) {
			int pos;
	    	switch (msg.what) {
			case 1://删除所有通话
				// After deleting every log entry, dropping the cached map makes initData's null
				// check reload through getCalllog.
				globalProperties.setCallLogMap(null);
				tempmap.clear();
				templist.clear();
				callLog_adapter.notifyDataSetChanged();
				initData();
				break;
			case 2://删除单个通话
				// arg1 is a position in templist, and -1 signals a failed deletion.
				pos = msg.arg1;
				if (pos == -1) {
					Toast.makeText(TwelveKeyDialer.this, "删除失败", Toast.LENGTH_SHORT).show();
					break;
				}
				// Keys are read before templist.remove(pos), because that removal shifts the later
				// keys down; the key is removed from all four collections so the full and filtered
				// views stay in agreement.
				list.remove(templist.get(pos));
				callLogMap.remove(templist.get(pos));
				tempmap.remove(templist.get(pos));
				templist.remove(pos);
				callLog_adapter.notifyDataSetChanged();
				break;
			case 3://查询通话记录
	    		 // The filter resets to all calls even when the token is stale and the data is
	    		 // ignored.
	    		 call_type = null;
	    		 all_call.setImageDrawable(ContactUtil.getRightContext(getApplicationContext()).getResources().getDrawable(R.drawable.all_call_a));
	    		 double temp_token = msg.getData().getDouble("token", 0);
					// Discards late results: if initData ran with token 0.31 and then again with
					// 0.77, a 0.31 message arriving afterwards is ignored.
					if(token == temp_token){
						Object[] loaded = (Object[]) msg.obj;
						// list and callLogMap take the loaded objects, while templist and tempmap
						// are refilled in place because the adapter holds those two instances.
						list = (List<String>) loaded[0];
						callLogMap = (Map<String, CallLog>) loaded[1];
						tempmap.clear();
						tempmap.putAll(callLogMap);
						templist.clear();
						templist.addAll(list);
						if(null == callLog_adapter){
							callLog_adapter = new CallLogAdapter(TwelveKeyDialer.this, templist, tempmap);
							callLogListView.setAdapter(callLog_adapter);
						}  else {
							callLog_adapter.notifyDataSetChanged();
						}
						// The global stale flag is cleared only after a current load has been
						// applied.
						GlobalProperties.setUpdateCallLogs(false);
					}
					searchListView.setVisibility(View.GONE);
					callLogListView.setVisibility(View.VISIBLE);
					changeTypeImage(null);
					break;
				default:
					break;
				}
	    };
	};
    
    /**
     * Starts a worker thread that rebuilds the contact map if flagged, reuses the cached call log
     * or reloads it, and posts the result to mhandler as message 3.
     */
    public void initData() {
        double token =0;
        token = Math.random();
		// Copied into a final local for the Runnable; the field is set before the thread starts,
		// so the handler compares against the newest request.
		final double random = token;
        this.token=random;
    	new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// Gives this worker thread a Looper, which Android requires before a Handler
					// can be created on a thread.
					Looper.prepare();
		    		//获取电话通讯录
		    		if(GlobalProperties.rawContactsChanage) {
		    			GlobalProperties.setTel2NameMap(ContactUtil.getPhone2Name(TwelveKeyDialer.this));
		    			GlobalProperties.rawContactsChanage = false;
		    		}
					Map<String, CallLog> loadedMap = globalProperties.getCallLogMap();
					// Loads when there is no cache or the stale flag is set; getCalllog(null)
					// fills the cache that getCallLogMap then returns.
					if(null == loadedMap || GlobalProperties.isUpdateCallLogs()) {
						globalProperties.getCalllog(null);
						loadedMap = globalProperties.getCallLogMap();
					}
					List<String> loadedList = globalProperties.getList();

	    			 Message message = new Message();
	    			 message.what = 3;
				     // Carries the list and the map together in one array; the handler casts index
				     // 0 and index 1 back to their types.
				     message.obj = new Object[] {loadedList, loadedMap};
				     message.getData().putDouble("token", random);
	    			 mhandler.sendMessage(message);
		    		
		    	} catch (Throwable  e) {
		    		e.printStackTrace();
		    	}	
			}
		}).start();
    }
    
    /**
     *切换筛选条件 
     */
    public void changeCallType(String calltype, boolean isQuitSearch){
    	// Passing true clears the entered digits, and through the text watcher that brings the
    	// call log to the front; both filtered collections are then rebuilt from list and
    	// callLogMap.
    	if(isQuitSearch) {
    		phoneEdit.setText("");
    	}
    	call_type = calltype;
    	UserLog.saveUserOperation(this, UserLog.UserLogEnum.LOG010);
		templist.clear();
		tempmap.clear();
		// A null type copies every key and entry unchanged.
		if(calltype == null){
			templist.addAll(list);
			tempmap.putAll(callLogMap);
		} else {
			// For a type filter, each entry is copied so its last type and date can be changed
			// without altering callLogMap, and only the first matching call counts; calls ["1" at
			// t1, "3" at t2] filtered by "3" give lasttype "3" and lastdate t2, while filtering by
			// "2" leaves the entry out.
			for (String key : list) {
				CallLog callLog = callLogMap.get(key);
				CallLog temp_callLog = new CallLog();
				temp_callLog.setAddress(callLog.getAddress());
				temp_callLog.setCalls(callLog.getCalls());
				temp_callLog.setCount(callLog.getCount());
				temp_callLog.setLastdate(callLog.getLastdate());
				temp_callLog.setLasttype(callLog.getLasttype());
				temp_callLog.setName(callLog.getName());
				temp_callLog.setNumber(callLog.getNumber());
				temp_callLog.setSimCard(callLog.isSimCard());
				List<CallInfo> calls = callLog.getCalls();
				// An entry with a null call list never matches any type.
				if(null != calls) {
					for (CallInfo callInfo : calls) {
						if (calltype.equals(callInfo.getType())) {
							temp_callLog.setLasttype(calltype);
							temp_callLog.setLastdate(callInfo.getDate());
							templist.add(key);
							tempmap.put(key, temp_callLog);
							break;
						}
					}
				}				
				
			}
		}
		
		// The adapter does not exist until the first load has been handled.
		if(null != callLog_adapter) {
			callLog_adapter.notifyDataSetChanged();
		}
		changeTypeImage(calltype);
	
    }
    
    /**
     * Resets all four icons to plain and then highlights one; any value other than "1", "2" or
     * "3", including null, highlights the all-calls icon.
     */
    public void changeTypeImage(String calltype){
    	call_send.setImageDrawable(ContactUtil.getResourceDrawable(ContactUtil.getRightContext(getApplicationContext()), "call_send"));
    	call_answer.setImageDrawable(ContactUtil.getResourceDrawable(ContactUtil.getRightContext(getApplicationContext()), "call_answer"));
    	call_missed.setImageDrawable(ContactUtil.getResourceDrawable(ContactUtil.getRightContext(getApplicationContext()), "missed_call"));
    	all_call.setImageDrawable(ContactUtil.getResourceDrawable(ContactUtil.getRightContext(getApplicationContext()), "all_call"));
    	if("1".equals(calltype)){
    		call_answer.setImageDrawable(ContactUtil.getResourceDrawable(ContactUtil.getRightContext(getApplicationContext()), "call_answer_a"));
    	}else if("2".equals(calltype)){
    		call_send.setImageDrawable(ContactUtil.getResourceDrawable(ContactUtil.getRightContext(getApplicationContext()), "call_send_a"));
    	}else if("3".equals(calltype)){
    		call_missed.setImageDrawable(ContactUtil.getResourceDrawable(ContactUtil.getRightContext(getApplicationContext()), "missed_call_a"));
    	}else{
    		all_call.setImageDrawable(ContactUtil.getResourceDrawable(ContactUtil.getRightContext(getApplicationContext()), "all_call_a"));
    	}
    }
    
    /**
     * Plays the tone only when key_volume and the system DTMF setting are both on, a generator
     * exists, and SystemInfoUtil.currentMode returns false. The 30 ms vibration depends on
     * key_shake, but an early return in the tone branch skips it too.
     */
    void playTone(int tone) {
		if(key_volume) {
	        if (!mDTMFToneEnabled) {
	            return;
	        }
	        
            synchronized (mToneGeneratorLock) {
                if (mToneGenerator == null) {
                    return;
                }
                if(SystemInfoUtil.currentMode(TwelveKeyDialer.this)){
                } else {
                    mToneGenerator.startTone(tone, TONE_LENGTH_MS);
                }
            }
        }
        
        if(key_shake) {
        vibrator.vibrate(30);
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	getMenuInflater().inflate(R.menu.dial_menu, menu);
    	return super.onCreateOptionsMenu(menu);
    }
    
    /**
     * For id 110, confirming deletes the log for the active call_type and, on success, posts
     * message 1 so the handler clears the lists and reloads them.
     */
    public  void showNewDialog(int id){
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        switch(id){
    	case 110:
        	
        	builder.setTitle(R.string.alerttitle);
    		builder.setMessage("确定删除全部通话记录?");
    		builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
    			
    			@Override
    			public void onClick(DialogInterface dialog, int which) {
    				boolean flag = ContactUtil.deleteAllCallLog(TwelveKeyDialer.this, call_type);
    				if (flag) {
    					mhandler.sendEmptyMessage(1);
    				} else {
						Toast.makeText(TwelveKeyDialer.this, "删除失败",
								Toast.LENGTH_SHORT).show();
    				}
    				
    			}
    		});
    		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
    			
    			@Override
    			public void onClick(DialogInterface dialog, int which) {
    				
    			}
    		});
    		break;
        	}
        	builder.create().show();
        }
       /**
        * Dispatches on the item's order, not its id: 0 opens the delete dialog, 1 opens quick dial
        * settings and 2 opens the black number settings.
        */
       @Override
       public boolean onMenuItemSelected(int featureId, MenuItem item) {
    	   
    	   	switch(item.getOrder()) {
           //刪除
           case 0:
   		    	showNewDialog(110);
   		    	break;
           //快捷拨号设置
           case 1:
     		    Intent quickDialIntent = new Intent(this, QuickDialActivity.class);
     		    startActivity(quickDialIntent);
   		    	break;
           //黑名单设置
           case 2:
        	   Intent blackNumberIntent=new Intent(this,BlackNumberSettingActivity.class);
        	   startActivity(blackNumberIntent);
        	   break;
    	   }
    	   return super.onMenuItemSelected(featureId, item);
       }
       /**
        * Back returns whatever cancleDialog returns. The volume keys change the dial stream and
        * rebuild the generator at ten times the new level, so stream level 7 gives 70. handled
        * stays true for the volume keys, so the superclass does not handle them as well.
        */
       @Override
       public boolean onKeyDown(int keyCode, KeyEvent event) {
    	   boolean handled = true;
   			switch(keyCode) {
   			case KeyEvent.KEYCODE_BACK:
   				handled = cancleDialog();
   				break;
   	        case KeyEvent.KEYCODE_VOLUME_UP:
         	    audioManager.adjustStreamVolume(DIAL_TONE_STREAM_TYPE, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
         	    TONE_RELATIVE_VOLUME = audioManager.getStreamVolume(DIAL_TONE_STREAM_TYPE)*10;
         	    if(TONE_RELATIVE_VOLUME<=100) {
         	    	synchronized(mToneGeneratorLock) {
         		    	// The old generator is stopped and released before it is replaced, all
         		    	// under the lock, so playTone never uses a released instance.
         		    	mToneGenerator.stopTone();
         		        mToneGenerator.release();
         				mToneGenerator = new ToneGenerator(DIAL_TONE_STREAM_TYPE, TONE_RELATIVE_VOLUME);
         	    	}
         	    }
         	    break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
        	    audioManager.adjustStreamVolume(DIAL_TONE_STREAM_TYPE, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
        	    TONE_RELATIVE_VOLUME = audioManager.getStreamVolume(DIAL_TONE_STREAM_TYPE)*10;
        	    if(TONE_RELATIVE_VOLUME>=0) {
    	            synchronized (mToneGeneratorLock) {
    		      	    mToneGenerator.stopTone();
    		            mToneGenerator.release();
    	                mToneGenerator = new ToneGenerator(DIAL_TONE_STREAM_TYPE, TONE_RELATIVE_VOLUME);
    			    }
        	    }
                break;		
   			default:
   					handled = super.onKeyDown(keyCode, event);
   		        	break;
   			}
   			return handled;
   		}  
       /**
        * References to the current tasks; their status is checked so that a second task of the
        * same kind is not started while one is running.
        */
       private GenericTask mInitTask;
       private GenericTask mMatchTask;
       private TaskListener mMatchListener;
       private TaskListener mInitListener;
       
       /**
        * The latest entered digits without spaces; read when a match starts and again when it
        * finishes, so results are shown only for the current text.
        */
       private String filterStr = "";
       /**
        * Set when a match is requested while the index is being built or a match is running; the
        * listeners then call doMatch again, so a burst of edits collapses into one extra run.
        */
       private boolean matchQueued;
       private DialerAccessor accessor;
       /**
        * Becomes true when the InitTask finishes; onStart clears it when the global flag asks for
        * the search data to be rebuilt.
        */
       private boolean isInitied;
       
       private static final boolean INIT_ON_BACKGROUND = true;
       private static final boolean MATCH_ON_BACKGROUND = true;
       /**
        * The results last given to the search adapter; item clicks index into this list.
        */
       ArrayList<T9SearchBean> search_result_list;
       DialPadSearchAdapter searchAdapter;
       
       /**
        * Starts an InitTask unless the index is ready or an init task is already running; its
        * listener marks the index ready and runs any queued match.
        */
       private void doInitMemory() {
    	   if(isInitied == true) {
    		   return;
    	   }
    	   if (mInitTask == null || mInitTask.getStatus() != AsyncTask.Status.RUNNING) {
    		   
    		   mInitTask = new InitTask();
    		   
    		   if(null == accessor) {
					accessor = DialerAccessor.getInstance(this);
		       }
    		   mInitTask.accessor = accessor;
    		   mInitTask.setTaskListener(mInitListener);
    		   mInitTask.execute();
    	   }
       }
       
       /**
        * Before init, the request is queued and init is started. After init, a new MatchTask runs
        * for filterStr if none is running; otherwise the request is queued. Typing 1, 2, 3 quickly
        * starts a match for "1", queues the later edits, and one match for "123" follows.
        */
       private synchronized void doMatch() {
    	   if (isInitied == true) {
    		   if(DEGUNG) Log.i("T9", "isInitied in>>");
 			   //在初始化完成(isInitied==true)且匹配任务没有执行时才进入查询
    		   if (mMatchTask == null || mMatchTask.getStatus() != AsyncTask.Status.RUNNING) {
    			   if(DEGUNG) Log.i("T9", "doMatch:" + filterStr);
    			   matchQueued = false;
    			   TaskParam param = new TaskParam();
    			   param.filter = filterStr;
    			   mMatchTask = new MatchTask();
    			   mMatchTask.setCancelable(false);
    			   mMatchTask.accessor = accessor;
    			   mMatchTask.setTaskListener(mMatchListener);
    			   mMatchTask.execute(param);
    		   } else {
    			  matchQueued = true;
    			  if(DEGUNG) Log.i("T9", "matchQueued set true>>");
    		   }
    	   } else {
    		   //正在初始化，条件匹配放入队列
    		   matchQueued = true;
    		   doInitMemory();
    	   }
       }

       public void initSearchListener() {
    	   mMatchListener = new TaskListenerAdapter() {
				@Override
				public String getName() {
					return "mMatchListener";
				}

				@Override
				public void onPreExecute(GenericTask task) {
					super.onPreExecute(task);
				}
				
				@Override
				public void onPostExecute(GenericTask task, TaskResult result) {
					super.onPostExecute(task, result);
					// Copied only for the log line; the checks below read filterStr itself.
					String filter = filterStr;
					if(DEGUNG) Log.i("T9", "onPostExecute:" + filter);
					// Dropping the reference lets doMatch start a new task right away instead of
					// depending on this task's reported status.
					mMatchTask = null;
					if(matchQueued == true) {
						//有Match请求在队列中，再次进行match,并抛弃当前结果，
						if(DEGUNG) Log.i("T9", "in if matchQueued is true>>");
						// The finished result belongs to older text and is not shown; a fresh
						// match runs for the current filterStr.
						doMatch();
					} else {
						if(DEGUNG)Log.i("T9", "in if matchQueued is false show search result>>");
						//无Match请求在队列中，显示当前结果
						if(!TextUtils.isEmpty(filterStr)) {
							// Rebuilds the call log behind the results without clearing the
							// entered digits; call_type was set to null by the text watcher, so
							// every entry is restored.
							changeCallType(call_type, false);
							
							callLogListView.setVisibility(View.GONE);
							// Null or empty data shows the no-result bar, which offers sending a
							// message or adding a contact for the digits.
							if(null == result.data || 0 == result.data.size()) {
								no_result_layout.setVisibility(View.VISIBLE);
							} else {
								searchListView.setVisibility(View.VISIBLE);
								no_result_layout.setVisibility(View.GONE);
								// Kept so the item click handler can map a row position back to
								// its bean.
								search_result_list = (ArrayList<T9SearchBean>) result.data;
								searchAdapter.update(search_result_list, filterStr);
							}
							
						} else {
							callLogListView.setVisibility(View.VISIBLE);
							searchListView.setVisibility(View.GONE);
							no_result_layout.setVisibility(View.GONE);
						}
					}
				}
				
				@Override
				public void onCancelled(GenericTask task) {
					super.onCancelled(task);
					//如果存在输入更新请求，做最后一次更新任务
					if(matchQueued == true) {
						//有Match请求在队列中，再次进行match,并抛弃当前结果，
						doMatch();
					}
				}
    	   };
    	   
    	   mInitListener = new TaskListenerAdapter() {
				@Override
				public String getName() {
					return "mInitListener";
				}

				@Override
				public void onPreExecute(GenericTask task) {
					super.onPreExecute(task);
				}
				
				@Override
				public void onPostExecute(GenericTask task, TaskResult result) {
					super.onPostExecute(task, result);
					// Clearing the global flag stops the next onStart from discarding the index
					// that was just built.
					GlobalProperties.needUpdateDialSearch = false;
					isInitied = true;
					if(matchQueued == true) {
						//有Match请求在队列中，再次进行match,并抛弃当前结果，
						doMatch();
					}
				}
				
				@Override
				public void onCancelled(GenericTask task) {
					super.onCancelled(task);
					// Leaves the index marked unbuilt so the next doInitMemory tries again.
					isInitied = false;
				}
    	   };
    	   
    	   searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// The position indexes search_result_list, the list last passed to the
					// adapter.
					T9SearchBean searchBean = search_result_list.get(arg2);
					String phoneNumber = searchBean.getNumber();
					String name = searchBean.getName();

					// Converted to the key form used for tel2NameMap lookups and passed as "key"
					// to the detail screen.
					String key = ContactUtil.formatNumber(phoneNumber);

					ObjectItem item = GlobalProperties.tel2NameMap.get(key);
					Intent intent;
					intent = new Intent(TwelveKeyDialer.this,CallLogInfoActivity.class);
					intent.putExtra("key", key);
					intent.putExtra("phoneNumber", phoneNumber);
					// A type 1 bean supplies its own id as the raw contact id; other types take
					// data2 from tel2NameMap when the number is known, except type 3, which gets
					// none.
					if(searchBean.getType() == 1) {
						intent.putExtra("raw_contact_id", searchBean.getId()+"");
					} else if(null != item && searchBean.getType() != 3) {
						intent.putExtra("raw_contact_id", item.getData2());
					}
					
					intent.putExtra("searchType", searchBean.getType());
					
					intent.putExtra("name", name);
					startActivity(intent);
				}
		    	
		    });
       }

    @Override
    public void setSkinResource() {
    	Context context = ContactUtil.getRightContext(getApplicationContext());
		rl_root.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "bg_contact_list_x"));
        five_img_layout.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "top_bg"));
        
        callLogListView.setDivider(ContactUtil.getResourceDrawable(context, "list_divider"));
        callLogListView.setSelector(ContactUtil.getResourceDrawable(context, "list_selecter_s"));
        searchListView.setDivider(ContactUtil.getResourceDrawable(context, "list_divider"));
        searchListView.setSelector(ContactUtil.getResourceDrawable(context, "list_selecter_s"));
        
        //未搜索到联系人
        no_result_layout.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "list_selecter_s"));
        tv_send_message.setTextColor(context.getResources().getColorStateList(ContactUtil.getResourceId(context, "black_text_return", 2)));
        tv_add_contact.setTextColor(context.getResources().getColorStateList(ContactUtil.getResourceId(context, "black_text_return", 2)));
        
        phoneEdit.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "dialer_call_bg_selector"));
        keyboardbackSpace.setImageDrawable(ContactUtil.getResourceDrawable(context, "keyboard_backspace_s"));
        iv_no_result_message.setImageDrawable(ContactUtil.getResourceDrawable(context, "white_msg_selector"));
        iv_add_contact.setImageDrawable(ContactUtil.getResourceDrawable(context, "white_contact_selector"));
        ll_no_result_message.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "list_selecter_s"));
        ll_add_contact.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "list_selecter_s"));
        key_0.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "key_0_s"));
        key_1.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "key_1_s"));
        key_2.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "key_2_s"));
        key_3.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "key_3_s"));
        key_4.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "key_4_s"));
        key_5.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "key_5_s"));
        key_6.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "key_6_s"));
        key_7.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "key_7_s"));
        key_8.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "key_8_s"));
        key_9.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "key_9_s"));
        key_star.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "key_star_s"));
        key_hash.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "key_hash_s"));
        iv_keyboard.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "keyboard_shadow"));
        keyboardShow.setImageDrawable(ContactUtil.getResourceDrawable(context, "keyboard_show_s"));
        twelveKeyDialer_view1.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "list_divider"));
        twelveKeyDialer_view2.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "list_divider"));
        call_send.setImageDrawable(ContactUtil.getResourceDrawable(ContactUtil.getRightContext(getApplicationContext()), "call_send"));
        call_answer.setImageDrawable(ContactUtil.getResourceDrawable(ContactUtil.getRightContext(getApplicationContext()), "call_answer"));
    	call_missed.setImageDrawable(ContactUtil.getResourceDrawable(ContactUtil.getRightContext(getApplicationContext()), "missed_call"));
    	all_call.setImageDrawable(ContactUtil.getResourceDrawable(ContactUtil.getRightContext(getApplicationContext()), "all_call"));
    }
}
