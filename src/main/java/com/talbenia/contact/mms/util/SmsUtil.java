package com.talbenia.contact.mms.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.Telephony;
import android.provider.Telephony.Mms;
import android.provider.Telephony.Sms;
import android.provider.Telephony.Sms.Conversations;
import android.provider.Telephony.Threads;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Log;

import com.talbenia.contact.DialActivity;
import com.talbenia.contact.R;
import com.talbenia.contact.mms.data.RecipientIdCache;
import com.talbenia.contact.mms.model.Conversation;
import com.talbenia.contact.mms.model.MmsSmsMessageInfo;
import com.talbenia.contact.mms.model.Part;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class SmsUtil {
	public static final String TAG = "SmsUtil";
	Context mContext;
	ContentResolver mContentResolver;
	
	/**
	 * Shared by all instances and keyed by thread id; filled by getSMSInfoByThreadId and
	 * getDraftThreadId.
	 */
	public static Map<Long, MmsSmsMessageInfo> draftMmsMap = new HashMap<Long, MmsSmsMessageInfo>();
	public static Map<Long, String> draftSmsMap = new HashMap<Long, String>();
	public static List<Long> draftThreads = new ArrayList<Long>();
	
	public static final int MESSAGE_TYPE_ALL = 0;
    public static final int MESSAGE_TYPE_INBOX = 1;
    public static final int MESSAGE_TYPE_SENT = 2;
    public static final int MESSAGE_TYPE_DRAFT = 3;
    public static final int MESSAGE_TYPE_OUTBOX = 4;
    public static final int MESSAGE_TYPE_FAILED = 5; // for failed outgoing messages
    public static final int MESSAGE_TYPE_QUEUED = 6; // for messages to send later

    public static final int STATE_UNSTARTED = 0x80;
    public static final int STATE_DOWNLOADING = 0x81;
    public static final int STATE_TRANSIENT_FAILURE = 0x82;
    public static final int STATE_PERMANENT_FAILURE = 0x87;
    
    private static final int DEFERRED_MASK = 0x04;
    
    /**
     * Set by getUnReadMsgCount(String) and read by sendSmsNotification.
     */
    private static long threadIdForNotify=0;
    
    public static final String TYPE = "type";
    
    public static final String READ = "read"; 

	public SmsUtil(Context context){
		this.mContext = context;
		mContentResolver = context.getContentResolver();
	}
	
	public List<Conversation> getConversationList(){
		//增加未读短信显示
		Map<Integer, Integer> unreadMsgCountMap = getUnReadMsgCount(); 
		//获取草稿短信的threadid
		getDraftThreadId();
		List<Conversation> smsBeans = new ArrayList<Conversation>(); 
		Uri uri = Uri.parse("content://sms");
		// The projection carries a whole query on the threads table. The provider places it after
		// SELECT, and the trailing "--" turns whatever SQL it appends after the projection into a
		// comment. Rows come newest first, and threads with no date are left out.
		Cursor cursor = mContentResolver.query(uri,
				new String[] { " * from threads where date not null order by date desc --" }, null,
				null, null);	
		if(cursor!=null){
			while (cursor.moveToNext()) {
				int thread_id = cursor.getInt(cursor.getColumnIndex("_id")); 
				String snippet = cursor.getString(cursor.getColumnIndex("snippet"));
				String snippet_cs = cursor.getString(cursor.getColumnIndex("snippet_cs"));
				String date =  cursor.getString(cursor.getColumnIndex("date"));
				int message_count = cursor.getInt(cursor.getColumnIndex("message_count"));
				String recipient_ids = cursor.getString(cursor.getColumnIndex("recipient_ids")); 
				int read = cursor.getInt(cursor.getColumnIndex("read")); 
				int has_attachment = cursor.getInt(cursor.getColumnIndex("has_attachment")); 
				Conversation bean = new Conversation();
				bean.setThread_id(thread_id); 
				bean.setDate(date); 
				bean.setMsg_count(message_count); 
				bean.setSnippet_cs(snippet_cs);
				// Only when snippet_cs is "106" is the snippet re-read. Its chars go back to bytes
				// one-for-one through ISO-8859-1 and are decoded as UTF-8; on failure the snippet
				// stays as read.
				if("106".equals(snippet_cs)){
					try {
						snippet = new String( snippet.getBytes("iso-8859-1"), "UTF-8"); 
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}  
				} 
				bean.setSnippet(snippet); 
				bean.setHas_attachment(has_attachment);
				bean.setRecipientIds(recipient_ids);
				bean.setRecipientList(RecipientIdCache.getInstance().getAddress(recipient_ids));
				// The unread count is set only when the thread's read flag is 0 and the thread has
				// an entry in the map built above.
				if(read==0 &&  Integer.valueOf(thread_id)!=null && unreadMsgCountMap.containsKey(thread_id)){
					int un_read_msgcount = unreadMsgCountMap.get(thread_id); 
					bean.setUn_read_msgcount(un_read_msgcount); 
				} 
				smsBeans.add(bean);
			} 
			cursor.close();
		}   
		
		return smsBeans; 
	}
	
	public Conversation getConversationByThreadId(long threadId){
		Uri uri = Uri.parse("content://sms");
		Cursor cursor = mContentResolver.query(uri,
				new String[] { " * from threads where _id = " + threadId + " order by date desc --" }, null,
				null, null);
		if(cursor!=null){
			RecipientIdCache.getInstance().init(mContext);
			// Returns on the first row after closing the cursor; an empty result gives null.
			while (cursor.moveToFirst()) {
				int thread_id = cursor.getInt(cursor.getColumnIndex("_id"));
				String snippet = cursor.getString(cursor.getColumnIndex("snippet"));
				String snippet_cs = cursor.getString(cursor.getColumnIndex("snippet_cs"));
				String date =  cursor.getString(cursor.getColumnIndex("date"));
				int message_count = cursor.getInt(cursor.getColumnIndex("message_count"));
				String recipient_ids = cursor.getString(cursor.getColumnIndex("recipient_ids"));
				int read = cursor.getInt(cursor.getColumnIndex("read"));
				int has_attachment = cursor.getInt(cursor.getColumnIndex("has_attachment"));
				Conversation bean = new Conversation();
				bean.setThread_id(thread_id);
				bean.setDate(date);
				bean.setMsg_count(message_count);
				bean.setSnippet(snippet);
				bean.setSnippet_cs(snippet_cs);
				bean.setHas_attachment(has_attachment);
				bean.setRecipientIds(recipient_ids);
				bean.setRecipientList(RecipientIdCache.getInstance().getAddress(recipient_ids));
				cursor.close();
				return bean;
			} 
		} 
		return null;
	}

	public List<MmsSmsMessageInfo> getSMSInfoByThreadId(Long thread_id){

		List<MmsSmsMessageInfo> smsInfoList = new ArrayList<MmsSmsMessageInfo>();
		Uri uri = Uri.parse("content://sms"); 
		Cursor cursor = mContentResolver.query(
				uri,
				null,
				" thread_id = ?",
				new String[]{thread_id+""},
				" date desc");

		if (cursor != null) {
			while (cursor.moveToNext()) {
				long date = cursor.getLong(cursor.getColumnIndex("date")); 
				int _id = cursor.getInt(cursor.getColumnIndex("_id")); 
				int status = cursor.getInt(cursor.getColumnIndex("status")); 
				int type = cursor.getInt(cursor.getColumnIndex("type")); 
				String body = cursor.getString(cursor.getColumnIndex("body"));
				String recipient_number = cursor.getString(cursor.getColumnIndex("address"));  
				MmsSmsMessageInfo info = new MmsSmsMessageInfo();
				info.set_id(_id);
				info.setBody(body);
				info.setDate(date);
				// mms_sms is 0 for SMS and 1 for MMS throughout this class.
				info.setMms_sms(0);  
				info.setRecipient_number(recipient_number); 
				info.setType(type); 
				info.setStatus(status);
				info.isLocalSend = false;
				if(info.getType()==MESSAGE_TYPE_DRAFT){//草稿短信
					// Only the first body seen for a thread is kept. Rows come newest first, so
					// that is the latest draft unless an entry from an earlier call is already in
					// the static map. Draft SMS are not added to the returned list.
					if(!draftSmsMap.containsKey(thread_id)){
						draftSmsMap.put(thread_id, body);
					} 
				}else{
					smsInfoList.add(info);
				}	
			}
			cursor.close();
		} 
		//mms
		uri = Uri.parse("content://mms");
		cursor = mContentResolver.query(
				uri,
				new String[]{" pdu.resp_st,part._id,part.mid,pdu.msg_box,pdu.date,pdu.sub,part.ct,part.text from pdu,part where pdu._id = part.mid and pdu.thread_id = " + thread_id + " order by pdu.date desc -- "},
				null,
				null,
				null);
		if(cursor!=null){
			Map<Integer,MmsSmsMessageInfo> infoMap=new HashMap<Integer,MmsSmsMessageInfo>();
			while(cursor.moveToNext()){
				long date = cursor.getLong(cursor.getColumnIndex("date")); 
				String sub = cursor.getString(cursor.getColumnIndex("sub"));
				if(!TextUtils.isEmpty(sub)){
					try {
						sub = new String(sub.getBytes("iso-8859-1"), "UTF-8");  
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}    
				} 
				int msg_box = cursor.getInt(cursor.getColumnIndex("msg_box"));
				int mid = cursor.getInt(cursor.getColumnIndex("mid")); 
				int part_id = cursor.getInt(cursor.getColumnIndex("_id")); 
				String part_ct=cursor.getString(cursor.getColumnIndex("ct"));
				String part_text=cursor.getString(cursor.getColumnIndex("text"));
				int resp_st = cursor.getInt(cursor.getColumnIndex("resp_st")); 
				MmsSmsMessageInfo smsInfo=null;
				// infoMap groups those rows. The first row for a mid builds the message from its
				// date, subject, box and resp_st, and each later row only adds its part.
				if(infoMap.containsKey(mid)){
					smsInfo=infoMap.get(mid);
				}else{
					smsInfo = new MmsSmsMessageInfo();
					// MMS dates are multiplied by 1000 so they sort on the same scale as SMS
					// dates; a pdu date of 5 becomes 5000.
					smsInfo.setDate(date*1000);
					smsInfo.setBody(sub); 
					smsInfo.setType(msg_box); 
					smsInfo.setMms_sms(1);
					smsInfo.setMid(mid); 
					smsInfo.setIsdownloaded(true); 
					smsInfo.setStatus(resp_st);
					smsInfoList.add(smsInfo);
					infoMap.put(mid, smsInfo);
				}
				Part part=new Part();  
				part.setPart_id(part_id); 
				part.setPart_ct(part_ct);
				// Null or empty part text is stored as "".
				if(TextUtils.isEmpty(part_text)){
					part_text="";
				}
				part.setPart_text(part_text);
				part.setMid(mid);
				smsInfo.getParts().add(part);
				if(smsInfo.getType()==MESSAGE_TYPE_DRAFT){//草稿短信
					if(!draftMmsMap.containsKey(thread_id)){
						draftMmsMap.put(thread_id, smsInfo);
					} 
					// A draft MMS leaves the list but stays in infoMap, so its later parts still
					// join the object kept in draftMmsMap.
					smsInfoList.remove(smsInfo);
				} 
			}
			cursor.close();
		}
		//mms/inbox 未下载彩信
		uri = Uri.parse("content://mms/inbox"); 
		// Inbox MMS with no m_id are listed as not downloaded. They carry the content location,
		// size and expiry, and their pdu _id is stored as mid.
		String selectStr=" thread_id = " + thread_id + " and msg_box = 1 and m_id is null ";
		cursor=mContentResolver.query(uri,null ,selectStr , null, null);
		if(cursor!=null){
			while (cursor.moveToNext()) { 
				String contentLocation = cursor.getString(cursor.getColumnIndex("ct_l"));
				long mms_size = cursor.getLong(cursor.getColumnIndex("m_size")); 
				long mms_exp = cursor.getLong(cursor.getColumnIndex("exp"));
				long date = cursor.getLong(cursor.getColumnIndex("date")); 
				int msg_box = cursor.getInt(cursor.getColumnIndex("msg_box"));
				int _id = cursor.getInt(cursor.getColumnIndex("_id"));
				MmsSmsMessageInfo smsInfo = new MmsSmsMessageInfo();
				smsInfo.setDate(date*1000);
				smsInfo.setMid(_id);
				smsInfo.setType(msg_box); 
				smsInfo.setMms_exp(mms_exp); 
				smsInfo.setMms_size(mms_size);
				smsInfo.setMmscontentLocation(contentLocation);
				smsInfo.setMms_sms(1);     
				smsInfo.setIsdownloaded(false);
				smsInfoList.add(smsInfo); 
			}
			cursor.close();
		}

		Collections.sort(smsInfoList, new Comparator<MmsSmsMessageInfo>() {

			@Override
			public int compare(MmsSmsMessageInfo lhs, MmsSmsMessageInfo rhs) {
				// Oldest first. Long.signum of the long difference keeps the sign that a cast of a
				// large gap to int could flip.
				return Long.signum(lhs.getDate() - rhs.getDate());
			}
		});
		return smsInfoList;  
	}

 
	public MmsSmsMessageInfo getDraftMmsInfoByThreadId(long thread_id){ 
		// Never returns null: a thread with no draft MMS gets a new empty object.
		MmsSmsMessageInfo smsInfo = new MmsSmsMessageInfo();
		if(draftMmsMap.containsKey(thread_id)){
			smsInfo=draftMmsMap.get(thread_id); 
		} 
		return smsInfo;
	} 

	public Map<String,String> getPhone2Name(){
		Map<String,String> tel2NameMap = new HashMap<String, String>();
		Cursor cursor=mContentResolver.query(Uri.parse("content://com.android.contacts/data"), 
				new String[]{"data1","display_name"},
				" mimetype = ? ",
				new String[]{"vnd.android.cursor.item/phone_v2"},
				null);
		while(cursor.moveToNext()){
			String data1 = cursor.getString(0);
			String dispalyName = cursor.getString(1);
			data1 = formatNumber(data1);
			// A later contact row with the same formatted number overwrites the earlier name.
			tel2NameMap.put(data1, dispalyName); 
		}
		cursor.close(); 
		return tel2NameMap;
	}

	/**
	 * Returns 0 when any number has no cached recipient id, or when no thread has exactly that id
	 * list.
	 */
	public long getThreadIdByNumbers(List<String> numbers) { 
		long thread_id=0;
		StringBuilder idsBuilder=new StringBuilder();
		int idsBuilder_size=0;
		for(String num:numbers){
			if(!RecipientIdCache.isInited_id_number){
				RecipientIdCache.init(mContext);
			}
			Map<Long, String> id_number_Cache = RecipientIdCache.getInstance().id_number_Cache;
			for(Entry<Long, String> entry:id_number_Cache.entrySet()){ 
				String value = entry.getValue(); 
				Long key = entry.getKey();
				// The first cached id whose address ends with the formatted number is taken. Ids
				// are joined in the order of numbers, and recipient_ids must match that string
				// exactly, so the same people in another order find no thread.
				if(value.endsWith(formatNumber(num))){ 
					idsBuilder=idsBuilder.append(" ").append(key);
					idsBuilder_size++;
					break;
				} 
			}
		} 
		if(idsBuilder_size==numbers.size()){
			if(idsBuilder.length()>0){
				// Drops the leading space: numbers matching ids 3 and 7 give " 3 7", then "3 7".
				idsBuilder.deleteCharAt(0);
			}
			Uri uri = Uri.parse("content://sms");
			Cursor cursor = mContentResolver.query(uri,
					new String[] { " _id from threads where recipient_ids = '" + idsBuilder.toString() + "' --" }, null,
					null, null);
			if(cursor!=null && cursor.moveToNext()){
				thread_id = cursor.getLong(0);
			} 
		}  
		return thread_id;
	} 

	/**
	 * Strips a leading '+', then a leading "86" when more digits follow, then one of the listed
	 * prefixes. It formats the rest and removes dashes. "+8612345" becomes "12345" before
	 * formatting, while "86" alone stays "86". Null gives null and empty gives empty.
	 */
	public static String formatNumber(String number) {
		
		if(number == null) return null;
		StringBuffer num = new StringBuffer(number);
		if(num.length() > 0 && num.charAt(0) == '+') num.deleteCharAt(0);
		if(num.length() <= 0){
			number=num.toString();
		}else{
			if(num.charAt(0)=='8' && num.length() > 2 && num.charAt(1) == '6') {
				num.delete(0, 2);
			} 
			number=num.toString();
			if(number.startsWith("0086")){
				number=number.replace("0086", "");
			}else if(number.startsWith("17951")){
				number=number.replace("17951", "");
			}else if(number.startsWith("17911")){
				number=number.replace("17911", "");
			} else if(number.startsWith("12593")) {
				number = number.replace("12593", "");
			} else if(number.startsWith("17909")) {
				number = number.replace("17909", "");
			} else if(number.startsWith("12520")) {
				number = number.replace("12520", "");
			}
			number=PhoneNumberUtils.formatNumber(number);
			if(number.contains("-")){
				number=number.replaceAll("-", "");
			}
		}
		return number;
	}

	/***彩信专用方法***/ 

	public static String getMmsText(Context c, int _id){
		Uri partURI = Uri.parse("content://mms/part/" + _id); 
		InputStream is =null; 
		StringBuilder sb = new StringBuilder(); 
		try {
			is = c.getContentResolver().openInputStream(partURI);
			if(is!=null){ 
				BufferedReader reader = new BufferedReader(new InputStreamReader(is,"UTF-8"));
				String temp = reader.readLine();
				// Lines are joined with no separator, so line breaks in the part are lost.
				while (temp != null) {
					sb.append(temp);
					temp = reader.readLine();
				}
			}
		} catch (IOException e) {
			e.printStackTrace(); 
			Log.v(TAG, "读取附件异常"+e.getMessage());
		} finally { 
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					Log.v(TAG, "读取附件异常"+e.getMessage());
				}
			}
		}
		return sb.toString();
	}

	/**
	 * 获取彩信里的图片
	 */
	public static Bitmap getMmsImage(Context c, int _id) {
		Uri partURI = Uri.parse("content://mms/part/" + _id);
		InputStream is = null;
		Bitmap bitmap = null;
		try {
			is = c.getContentResolver().openInputStream(partURI);
			bitmap = BitmapFactory.decodeStream(is); 
		} catch (IOException e) {
			e.printStackTrace(); 
			Log.v(TAG, "读取图片异常"+e.getMessage());
		} finally { 
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					Log.v(TAG, "读取图片异常"+e.getMessage());
				}
			}
		}
		return bitmap;
	}

	/**
	 * Counts unread SMS whose address matches phoneNumber by PhoneNumberUtils.compare; thread_id
	 * ends as the thread of the last match. The stored threadIdForNotify is read by
	 * sendSmsNotification, so this call must come first there.
	 */
	public int getUnReadMsgCount(String phoneNumber){
		String where = " read = 0 ";
		Cursor cursor = mContentResolver.query(Sms.CONTENT_URI, new String[]{Sms.THREAD_ID,Sms.ADDRESS}, where, null, null);
		int num = 0;
		long thread_id = -1;
		if(cursor != null) {
			while (cursor.moveToNext()) {
				String address = cursor.getString(1); 
				boolean flag = PhoneNumberUtils.compare(phoneNumber,address);
				if(flag){ 
					thread_id = cursor.getLong(0);
					num ++;
				}  
			} 
		}  
		if(thread_id==-1){
			List<String> numbers=new ArrayList<String>();
			numbers.add(phoneNumber); 
			thread_id = getThreadIdByNumbers(numbers);
		} 
		threadIdForNotify=thread_id; 
		if(thread_id==-1){
			num = 0;
		}else{
			where = " read = 0 and thread_id = " + thread_id;
			cursor = mContentResolver.query(Sms.CONTENT_URI, null, where, null, null);
			if(cursor!=null){
				num = cursor.getCount();
			} 
		}  
		return num ;
	}

	/**
	 * draftThreads is rebuilt on each call, while the static draft maps only gain entries here.
	 * SMS drafts are read first, so a thread with both keeps the SMS body.
	 */
	public void getDraftThreadId(){
		draftThreads.clear();
		String where = " type = " + MESSAGE_TYPE_DRAFT ;
		Cursor cursor = mContentResolver.query(Sms.CONTENT_URI, new String[]{Sms.THREAD_ID,Sms.BODY}, where, null, " date desc");
		if (cursor != null) { 
			while (cursor.moveToNext()) {
				Long thread_id = cursor.getLong(0); 
				String body = cursor.getString(1);
				if(!draftThreads.contains(thread_id)){
					draftThreads.add(thread_id); 
				} 
				if(!draftSmsMap.containsKey(thread_id)){
					draftSmsMap.put(thread_id, body);
				} 
			}
			cursor.close(); 
		} 
		//彩信
		where = " msg_box = " + MESSAGE_TYPE_DRAFT;
		cursor = mContentResolver.query(Mms.CONTENT_URI, new String[]{Mms.THREAD_ID,Mms.SUBJECT}, where, null, " date desc");
		if (cursor != null) { 
			while (cursor.moveToNext()) {
				Long thread_id = cursor.getLong(0); 
				if(!draftThreads.contains(thread_id)){
					draftThreads.add(thread_id); 
				} 
				// MMS subjects get the same ISO-8859-1 to UTF-8 re-read as in getSMSInfoByThreadId
				// before going into draftSmsMap.
				String sub = cursor.getString(cursor.getColumnIndex("sub"));
				if(!TextUtils.isEmpty(sub)){
					try {
						sub = new String(sub.getBytes("iso-8859-1"), "UTF-8");  
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}    
				} 
				if(!draftSmsMap.containsKey(thread_id)){
					draftSmsMap.put(thread_id, sub);
				} 
			}
			cursor.close(); 
		} 
	}

	public Map<Integer,Integer> getUnReadMsgCount(){ 
		Map<Integer,Integer> unreadMap = new HashMap<Integer, Integer>();
		// Same projection form: groups unread SMS by thread, giving (thread_id, count) rows.
		Cursor cursor = mContentResolver.query(Sms.CONTENT_URI, new String[]{" thread_id,count(*) from sms where read = 0 group by thread_id -- "}, null, null, null);
		if (cursor != null) { 
			while (cursor.moveToNext()) {
				int thread_id = cursor.getInt(0); 
				int count = cursor.getInt(1);
				unreadMap.put(thread_id, count); 
			}
			cursor.close(); 
		} 
		//彩信
		cursor = mContentResolver.query(Mms.CONTENT_URI, new String[]{" thread_id,count(*) from pdu where read = 0 group by thread_id -- "}, null, null, null);
		if (cursor != null) { 
			while (cursor.moveToNext()) {
				int thread_id = cursor.getInt(0); 
				int count = cursor.getInt(1);
				if(unreadMap.containsKey(thread_id)){
					unreadMap.put(thread_id, unreadMap.get(thread_id) + count);
				}else{
					unreadMap.put(thread_id, count);
				} 
			}
			cursor.close(); 
		}  
		return unreadMap;
	} 

	public void setReadTagByThreadId(int thread_id){
		ContentValues values = new ContentValues();
		values.put(READ, 1);
		mContentResolver.update(Sms.CONTENT_URI, values, READ+" = 0 and thread_id = " + thread_id, null);
		mContentResolver.update(Mms.CONTENT_URI, values, READ+" = 0 and thread_id = " + thread_id, null);
	} 

	public void sendSmsNotification(String msgBody,String address){
		NotificationManager manager = (NotificationManager) this.mContext.getSystemService(Context.NOTIFICATION_SERVICE);

		long when = System.currentTimeMillis();
		Notification notification=new Notification(R.drawable.sms_notify, msgBody, when);

		//设置声音
		notification.defaults=Notification.DEFAULT_SOUND;

		//点击通知后通知从状态栏消失
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		int num = 0;

		// Must run before the intent is built, because it sets threadIdForNotify, which the intent
		// carries.
		num = getUnReadMsgCount(address);

		Intent intent = new Intent(mContext,DialActivity.class);
		intent.putExtra("threadid", threadIdForNotify);
		intent.putExtra("currentTab", 3);

		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		String contentTitle = address;
		String contentText = msgBody;
		// With more than one unread message, the text shows the count instead of the body.
		if(num > 1){
			notification.number = num;
			contentText = notification.number + "条未读信息";
		}
		notification.contentIntent = contentIntent;
		notification.extras.putCharSequence(Notification.EXTRA_TITLE, contentTitle);
		notification.extras.putCharSequence(Notification.EXTRA_TEXT, contentText);

		// The id comes from the last four characters of the address, so "13800001234" gives 1234.
		// A new message from the same address replaces its notification, and addresses ending in
		// the same four digits share one. Non-digit endings use their hash code.
		String ad_str=address.substring(Math.max(0, address.length()-4));
		int id;
		try {
			id=Integer.parseInt(ad_str);
		} catch (NumberFormatException e) {
			id=ad_str.hashCode();
		}

		manager.notify(id, notification);

	}

	/**根据thread_id删除会话*/
	public boolean deleteConversationByThreadId(long thread_id){
		
		long startTime = System.currentTimeMillis();
		Uri uri = Telephony.MmsSms.CONTENT_CONVERSATIONS_URI.buildUpon().appendQueryParameter("simple", "true").build();
		Log.v("messageInfo", "buildUpon time...." + (System.currentTimeMillis() - startTime));
		startTime = System.currentTimeMillis();
		int delresult = mContentResolver.delete(uri , " thread_id = " + thread_id, null); 
		Log.v("messageInfo", "delete time...." + (System.currentTimeMillis() - startTime));
		// True when at least one row was deleted.
		return delresult!=0;
	}
	
	public void batchDeleteConversationByIds(List<Integer> idsList)throws Exception {
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        for(int thread_id:idsList){
            ops.add(ContentProviderOperation
                    .newDelete(Telephony.MmsSms.CONTENT_CONVERSATIONS_URI)  
                    .withSelection(" thread_id = " + thread_id, null)   
                    .build());
        } 
        // All deletes go to the "mms-sms" authority in one applyBatch call; an empty list sends an
        // empty batch.
        mContentResolver.applyBatch("mms-sms", ops);
    }

	/**
	 * 删除短信 短信id
	 * @param msg_id
	 * @return
	 */
	public boolean deleteSmsByMsgId(int msg_id){
		String where = BaseColumns._ID + " = " + msg_id ;
		int result = mContentResolver.delete(Sms.CONTENT_URI, where, null);
		return (result>0);
	}

	/**
	 * 删除彩信 彩信id
	 * @param msg_id
	 * @return
	 */
	public boolean deleteMmsByMsgId(int msg_id){
		String where = BaseColumns._ID + " = " + msg_id ;
		int result = mContentResolver.delete(Mms.CONTENT_URI, where, null);
		return (result>0);
	}

	public void batchdeleteSmsByMsgIds(List<Integer> msg_idList) throws Throwable {

		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		for(int _id:msg_idList){
			ops.add(ContentProviderOperation
					.newDelete(Sms.CONTENT_URI)  
					.withSelection(BaseColumns._ID + " = " + _id , null)   
					.build());
		} 
		mContentResolver.applyBatch("sms", ops);
	}


	/***置未读短信为已读已经看过***/
	public void setUnreadSmsToReadAndSeen(long thread_id){
		String whereStr = "( "+READ+" = 0 )" ;
		// A thread_id of 0 marks unread SMS and MMS read in every thread.
		if(thread_id!=0){
			whereStr = whereStr +" and thread_id = " + thread_id;
		}
		ContentValues values = new ContentValues();
		values.put(READ, 1);
		mContentResolver.update(Sms.CONTENT_URI, values, whereStr, null);
		mContentResolver.update(Mms.CONTENT_URI, values, whereStr, null);
	} 

	public void setReadAndSeenBySmsMsgId(int _id){
		String whereStr = "( "+READ+" = 0 ) and "+BaseColumns._ID+" = " + _id;
		ContentValues values = new ContentValues();
		values.put(READ, 1);
		mContentResolver.update(Sms.CONTENT_URI, values, whereStr, null);
	} 

	public void setReadAndSeenByMmsMsgId(int _id){
		String whereStr = "( "+READ+" = 0 ) and "+BaseColumns._ID+" = " + _id;
		ContentValues values = new ContentValues();
		values.put(READ, 1);
		mContentResolver.update(Mms.CONTENT_URI, values, whereStr, null);
	} 
   
	public int getState(Uri uri){
		Cursor cursor = SqliteWrapper.query(mContext, mContext.getContentResolver(), uri,
				new String[] {Mms.STATUS }, null, null, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					// The deferred bit is cleared, so a stored 0x84 reads as 0x80,
					// STATE_UNSTARTED. A missing row also reads as STATE_UNSTARTED.
					return cursor.getInt(0) & ~DEFERRED_MASK;
				}
			} finally {
				cursor.close();
			}
		}
		return STATE_UNSTARTED;
	}
	public void markState(Uri uri, int state) {
        ContentValues values = new ContentValues(1);
        values.put(Mms.STATUS, state);
        SqliteWrapper.update(mContext, mContext.getContentResolver(), uri, values, null, null);
    }
	
	public boolean isExistThread(String thread_id) {  
		Cursor cursor = mContext.getContentResolver().query(Threads.CONTENT_URI, null, "_id = ?", new String[]{String.valueOf(thread_id)}, null);
		if(cursor == null)
			return false;
		else 
			return cursor.getCount()>0?true:false;
	}
	
	public void createConversation(long thread_id, String recipient_id) {
		ContentValues values = new ContentValues();
		values.put(Conversations._ID, thread_id);
		values.put(Conversations.DATE, System.currentTimeMillis());
		mContext.getContentResolver().insert(Conversations.CONTENT_URI, values);
	}
	
	/**
     * Move a message to the given folder.
     *
     * @param context the context to use
     * @param uri the message to move
     * @param folder the folder to move to, must be one of the MESSAGE_TYPE_ constants
     * @param error not used
     * @return {@code true} if the message was moved successfully, {@code false} otherwise
     */
    public static boolean moveMessageToFolder(Context context, Uri uri, int folder, int error) {
        if (uri == null) {
            return false;
        }

        // Failed and queued messages become unread, and sent and outbox ones read. Inbox and draft
        // keep their read flag, and any other folder is rejected.
        boolean markAsUnread = false;
        boolean markAsRead = false;
        switch(folder) {
            case MESSAGE_TYPE_INBOX:
            case MESSAGE_TYPE_DRAFT:
                break;
            case MESSAGE_TYPE_OUTBOX:
            case MESSAGE_TYPE_SENT:
                markAsRead = true;
                break;
            case MESSAGE_TYPE_FAILED:
            case MESSAGE_TYPE_QUEUED:
                markAsUnread = true;
                break;
            default:
                return false;
        }

        ContentValues values = new ContentValues(3);

        values.put(TYPE, folder);
        if (markAsUnread) {
            values.put(READ, 0);
        } else if (markAsRead) {
            values.put(READ, 1);
        }
        // True only when exactly one row was updated.
        return 1 == SqliteWrapper.update(context, context.getContentResolver(),
                            uri, values, null, null);
    }
}
