/*
 * Popup that shows a batch of new SMS/MMS entries one at a time, with arrows, a page counter and
 * actions to call, open the conversation, mark as read or delete. The batch arrives as the "pops"
 * parcelable list in the launching intent; onCreate and onNewIntent both go through initMsgData.
 * initMsgData plays the notification sound from the "mms_ringtone" preference or the system
 * default, then renders the entry at pos through initMessagingPop. pos and msgList are the shared
 * state that the click handler, the paging animations and deleteMessage read or change. A missing
 * or empty list closes the popup, and the sound player is released in onStop and made again by
 * play for the next batch.
 */
package com.talbenia.contact.mms;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talbenia.contact.BaseActivity;
import com.talbenia.contact.R;
import com.talbenia.contact.mms.model.MessagingPopBean;
import com.talbenia.contact.mms.util.SmsUtil;
import com.talbenia.contact.util.ContactUtil;
import com.talbenia.contact.util.TelAreaUtil;
import com.talbenia.contact.util.UserLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 新短信/彩信弹窗
 */
public class SmsPopActivity extends BaseActivity implements OnClickListener {

	ImageView leftImg;
	ImageView rightImg;
	TextView nameText;
	TextView pageText;// 页数
	TextView timeText;
	TextView contentText;
	ImageView closeImg;
	ImageView callImg;
	ImageView msgImg;
	ImageView readImg;
	ImageView deleteMsgImg;
	/**
	 * Created in onCreate, set to null by stop; play makes a new one whenever it finds null.
	 */
	private MediaPlayer mediaPlayer;

	/**
	 * Replaced by each incoming intent; deleteMessage removes entries from it in place.
	 */
	ArrayList<MessagingPopBean> msgList;// 消息列表
	/**
	 * Null when no ringtone is saved; play then fills it with the default notification URI and
	 * keeps that for later calls.
	 */
	Uri ringtoneUri;// 收到信息是通知声音的url
	/**
	 * Index into msgList of the entry on screen; paging and delete keep it between 0 and size - 1.
	 */
	int pos = 0;

	ArrayList<MessagingPopBean> readMsgList = new ArrayList<MessagingPopBean>();

	SmsUtil smsUtil;

	LinearLayout ll_content;
	RelativeLayout rl_content_top;

	SharedPreferences sp;

	float startX;
	float startY;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.mms_smspop_layout);
		mediaPlayer = new MediaPlayer();
		smsUtil = new SmsUtil(this);

		sp = this.getSharedPreferences("knetsetting", Context.MODE_PRIVATE);

		String ringtone = sp.getString("mms_ringtone", null);

		// isEmpty covers both a missing key (null) and an empty string.
		if (!TextUtils.isEmpty(ringtone)) {
			ringtoneUri = Uri.parse(ringtone);
		}

		this.initView();
		// Skin is applied once here, before listeners and data; this screen's onResume does not
		// reapply it.
		this.setSkinResource();
		this.initViewListener();
		this.initMsgData(false);
	}

	/**
	 * 新的intent信息
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that getIntent inside initMsgData returns the new batch,
		// not the one that created the activity.
		setIntent(intent);
		// true resets pos to 0, since the new list may be shorter than the old one.
		initMsgData(true);
	}
	
	/**
	 * 初始化信息列表
	 */
	public void initMsgData(boolean isNew) {
		if(getIntent()!=null){
			if(isNew){
				pos = 0;
			}
			//得到要显示的数据列表
			msgList = getIntent().getExtras().getParcelableArrayList("pops");
			if(msgList!= null && msgList.size()>0){
				// A failure to set up or start the sound is printed and ignored, so the message is
				// still shown.
				try {
					play();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				initMessagingPop(pos);
			}else{
				// Nothing to show, so the popup closes itself.
				this.finish();
			}
		}
		
	}

	/**
	 * 初始化界面
	 * 
	 * */
	public void initView() {

		readImg = (ImageView) findViewById(R.id.read);

		nameText = (TextView) findViewById(R.id.sms_name_text);
		timeText = (TextView) findViewById(R.id.sms_time_text);

		contentText = (TextView) findViewById(R.id.body);

		pageText = (TextView) findViewById(R.id.page);

		closeImg = (ImageView) findViewById(R.id.iv_close);
		leftImg = (ImageView) findViewById(R.id.left);
		rightImg = (ImageView) findViewById(R.id.right);

		callImg = (ImageView) findViewById(R.id.iv_phone);
		msgImg = (ImageView) findViewById(R.id.iv_message);
		deleteMsgImg = (ImageView) findViewById(R.id.iv_message_delete);

		ll_content = (LinearLayout) findViewById(R.id.ll_content);

		rl_content_top = (RelativeLayout) findViewById(R.id.rl_content_top);

	}

	/**
	 * 初始化监听器
	 * */
	public void initViewListener() {
		closeImg.setOnClickListener(this);
		callImg.setOnClickListener(this);
		msgImg.setOnClickListener(this);
		deleteMsgImg.setOnClickListener(this);
		leftImg.setOnClickListener(this);
		rightImg.setOnClickListener(this);
		readImg.setOnClickListener(this);
		contentText.setOnClickListener(this);

	}

	/**
	 * show new messaging data
	 * 
	 * @param pos
	 */
	public void initMessagingPop(int pos) {


		// Arrow rule: left is hidden on the first entry and right on the last. Example with 3
		// entries: pos 0 hides left, pos 1 shows both, pos 2 hides right; a single entry hides
		// both.
		if(pos == 0){
			leftImg.setVisibility(View.GONE);
			if(msgList.size() == 1){
				rightImg.setVisibility(View.GONE);
			}else{
				rightImg.setVisibility(View.VISIBLE);
			}
		}else if (pos == (msgList.size() - 1)) { //最后一页
			rightImg.setVisibility(View.GONE);
			leftImg.setVisibility(View.VISIBLE);
		} else {
			if(leftImg.getVisibility() == View.GONE){
				leftImg.setVisibility(View.VISIBLE);
			}
			if(rightImg.getVisibility() == View.GONE){
				rightImg.setVisibility(View.VISIBLE);
			}
		}
		
		
		MessagingPopBean popBean = msgList.get(pos);

		String name = null;
		String number = popBean.getNumber();
		name = popBean.getName();
		String body = popBean.getBody();
		long time = popBean.getTime();

		// Type 1 is MMS, which gets a "new MMS" prefix in front of its body.
		if (popBean.getMms_sms() == 1) {
			body = "(新彩信)"+body;
		}
		contentText.setText(body);

		// Falls back to the raw number when the entry has no contact name.
		String nameShow = (!TextUtils.isEmpty(name)) ? name : number;

		// 获得归置地
		String belong = null;
		TelAreaUtil areaUtil = new TelAreaUtil(this);
		// The area lookup runs only for numbers made of digits with an optional leading plus, so
		// "+12345" is looked up and a sender name made of letters is not.
		if (number.matches("[+]?[0-9]+")) {
			new SmsUtil(this);
			belong = areaUtil.searchTel(SmsUtil.formatNumber(number));
		}
		if (!TextUtils.isEmpty(belong)) {
			nameShow += "(" + belong + ")";
		}

		nameText.setText(nameShow);
		SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String dateStr = sdFormat.format(new Date(time));
		String dateStrNow = sdFormat.format(new Date());

		// "yyyy-MM-dd HH:mm" puts the date in the first ten characters. Example: same day
		// "2012-05-12 14:30" shows " 14:30" (the kept text starts with the space); another day
		// shows "05-12".
		if (dateStrNow.substring(0, 10).equals(dateStr.substring(0, 10))) {
			dateStr = dateStr.substring(10);
		} else {
			dateStr = dateStr.substring(5, 10);
		}
		timeText.setText(dateStr);

		// The counter is 1-based: pos 0 of 3 entries shows "1/3".
		pageText.setText((pos + 1) + "/" + msgList.size());

	}

	/**
	 * 設置已讀
	 * 
	 * @param popBean
	 */
	private void setCurrentMsgRead(MessagingPopBean popBean) {

		int smsType = popBean.getMms_sms();// type 为 0 短信为 1 彩信
		int msgId = popBean.get_id();
		// Any type other than 0 is treated as MMS.
		if (smsType == 0) {
			smsUtil.setReadAndSeenBySmsMsgId(msgId);
		} else {
			smsUtil.setReadAndSeenByMmsMsgId(msgId);
		}

	}

	/**
	 * 停止时释放通知声音
	 */
	@Override
	protected void onStop() {
		super.onStop();
		// Releases the player when the popup is no longer visible; play creates a new one when
		// another batch arrives in the same instance.
		stop();
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// Every action works on the entry currently shown at pos.
		MessagingPopBean bean = msgList.get(pos);
		switch (v.getId()) {
		case R.id.iv_close:
			UserLog.saveUserOperation(SmsPopActivity.this, UserLog.UserLogEnum.LOG161);
			
			this.finish();
			break;
		case R.id.iv_phone:
			UserLog.saveUserOperation(SmsPopActivity.this, UserLog.UserLogEnum.LOG160);
			
			ContactUtil.call(SmsPopActivity.this, bean.getNumber());
			this.finish();
			break;
		case R.id.iv_message:// 回复
			UserLog.saveUserOperation(SmsPopActivity.this, UserLog.UserLogEnum.LOG159);
			
			msgDetails(bean.getThread_id());
			this.finish();
			break;
		case R.id.read:
			setCurrentMsgRead(bean);
			// The entry is marked read in storage but stays in msgList; on the last entry,
			// nextMessage(true) closes the popup.
			nextMessage(true);
			UserLog.saveUserOperation(SmsPopActivity.this, UserLog.UserLogEnum.LOG176);
			
			break;
		case R.id.left:
			previousMessage();
			break;
		case R.id.right:
			nextMessage(false);
			break;
		case R.id.body:// 回复
			msgDetails(bean.getThread_id());
			UserLog.saveUserOperation(SmsPopActivity.this, UserLog.UserLogEnum.LOG159);
			this.finish();
			break;
		case R.id.iv_message_delete:
			UserLog.saveUserOperation(SmsPopActivity.this, UserLog.UserLogEnum.LOG158);
			
			deleteMessage(msgList, pos);
			break;
		}

	}

	/**
	 * 通知声音播放 stop与play方法注意调用
	 */
	public void play() throws Exception {
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		}
		// reset returns a reused player to the idle state, which setDataSource requires.
		mediaPlayer.reset();
		if (ringtoneUri == null) {
			ringtoneUri = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		}
		mediaPlayer.setDataSource(this, ringtoneUri);
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// The notification stream is chosen only when its volume is not zero; otherwise the player
		// keeps its default stream type.
		if (audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0) {
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
		}
		// prepare is synchronous and blocks until the sound is ready to start.
		mediaPlayer.prepare();
		mediaPlayer.start();
	}

	/**
	 * 通知声音关闭，此方法需要在无显示消息的时候完成
	 */
	public void stop() {
		// A second call does nothing because the field is already null.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * Left empty; views are bound in initView.
	 */
	@Override
	public void setUpView() {
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * set skin resource method
	 * */
	@Override
	public void setSkinResource() {

		// Skin drawables and colors are resolved from this context, not from the activity itself.
		Context context = ContactUtil
				.getRightContext(getApplicationContext());

		rl_content_top.setBackgroundDrawable(ContactUtil.getResourceDrawable(
				context, "bg_dialog_top"));

		leftImg.setImageDrawable(ContactUtil.getResourceDrawable(context,
				"ic_screen_sms_left"));
		rightImg.setImageDrawable(ContactUtil.getResourceDrawable(context,
				"ic_screen_sms_right"));

		pageText.setTextColor(context.getResources().getColorStateList(
				ContactUtil.getResourceId(context, "k_green", 2)));

		callImg.setImageDrawable(ContactUtil.getResourceDrawable(context,
				"dialog_phone_selector"));
		msgImg.setImageDrawable(ContactUtil.getResourceDrawable(context,
				"mms_desk_msg_s"));
		deleteMsgImg.setImageDrawable(ContactUtil.getResourceDrawable(context,
				"dialog_delete_selector"));
		closeImg.setImageDrawable(ContactUtil.getResourceDrawable(context,
				"dialog_close"));

		ll_content.setBackgroundDrawable(ContactUtil.getResourceDrawable(
				context, "bg_dialog_center"));
		
		readImg.setImageDrawable(ContactUtil.getResourceDrawable(
				context, "approved"));
		
		

	}

	/**
	 * 删除短信或彩信
	 * 
	 * @param deletedList
	 * @param position
	 */
	public void deleteMessage(List<MessagingPopBean> deletedList, int position) {
		if (deletedList != null && deletedList.size() > 0) {
			MessagingPopBean bean = deletedList.get(position);
			
			// 删除数据库数据
			if (bean != null && bean.get_id() != 0) {
				// The stored message is removed only when its id is non-zero; type 0 goes to the
				// SMS table and type 1 to the MMS table.
				if (bean.getMms_sms() == 0) {/*短信*/
					smsUtil.deleteSmsByMsgId(bean.get_id());
				}
				if (bean.getMms_sms() == 1) {/*彩信*/
					smsUtil.deleteMmsByMsgId(bean.get_id());
				}
			}

			
			deletedList.remove(bean);
			int size = deletedList.size();
			// After removal, an empty list closes the popup. Otherwise, with 3 entries, deleting
			// index 2 leaves size 2, so pos becomes 1 and the new last entry shows; deleting index
			// 0 shows the entry that moved into index 0.
			if(size<1){
				finish();
			}else{
				if(position < size){
					initMessagingPop(position);
				}else{
					pos = size - 1;
					initMessagingPop(pos);
				}
			}
		
			
		} else {
			finish();
		}
		

	}

	/***
	 * 前一条
	 */
	private void previousMessage() {
		// Going back from the first entry just clamps pos to 0 with no animation.
		pos--;
		if (pos < 0) {
			pos = 0;
		} else {
			Animation operatingAnim = AnimationUtils.loadAnimation(this,
					R.anim.push_right_out);
			operatingAnim.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The page is redrawn only when the slide-out animation ends.
					initMessagingPop(pos);
				}
			});

			contentText.startAnimation(operatingAnim);
		}

	}

	/***
	 * 后一条
	 * 
	 * @param isRead
	 *            是否已读
	 */
	private void nextMessage(boolean isRead) {
		// Going past the last entry clamps pos to it; only the mark-read path (isRead true) then
		// closes the popup, so the right arrow does nothing there.
		pos++;
		if (pos > (msgList.size() - 1)) {
			pos = msgList.size() - 1;
			if(isRead){
				finish();
			}
		} else {
			Animation operatingAnim = AnimationUtils.loadAnimation(this,
					R.anim.push_left_in);
			operatingAnim.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					// The new body is set as the slide-in starts; name, time, the MMS prefix and
					// arrows are only updated by initMessagingPop when it ends.
					MessagingPopBean popBean = msgList.get(pos);
					contentText.setText(popBean.getBody());
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					initMessagingPop(pos);
				}
			});

			contentText.startAnimation(operatingAnim);
		}

	}

	/**
	 * 查看短信详情界面
	 * 
	 * @param thread_id
	 */
	private void msgDetails(Long thread_id) {
		// The conversation screen opens only for a positive thread id; the callers close the popup
		// either way.
		if (thread_id > 0) {
			Intent intent = new Intent(SmsPopActivity.this,ComposeMessageActivity.class);
			intent.putExtra("threadId", thread_id);
			startActivity(intent);
		}
	}

}
