package com.talbenia.contact.util;

import android.app.Application;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract;

import com.talbenia.contact.mms.model.Conversation;
import com.talbenia.contact.model.CallInfo;
import com.talbenia.contact.model.CallLog;
import com.talbenia.contact.model.LifeNumberNode;
import com.talbenia.contact.model.NewContactsBean;
import com.talbenia.contact.model.ObjectItem;
import com.talbenia.contact.uncatchexception.CrashHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全局属性: the application object. Holds the caches and "data changed" flags that the screens
 * share; the flags are raised here by content observers and cleared by the screens that reload.
 */
public class GlobalProperties extends Application {

	/** come_from value of an edit started from the call log. */
	public static final String CallLog_ACTIVITY = "calllog";

	/** 所有联系人缓存 */
	public static List<NewContactsBean> contactsAll = new ArrayList<NewContactsBean>();
	/** 联系人有变化,通讯录需重新读取 */
	public static boolean isUpdate = false;
	/** 号码(formatNumber) -> 联系人(data1 name, data2 raw_contact_id, "-1" = SIM) */
	public static Map<String, ObjectItem> tel2NameMap = null;
	/** 联系人有变化,tel2NameMap 需重建; true at start so the first user builds it */
	public static boolean rawContactsChanage = true;
	public static boolean simContactsChanage = false;
	public static boolean needUpdateFavorite = false;
	public static boolean needUpdateDialSearch = false;
	public static String currentConversationNumber = null;
	public static List<Conversation> global_conversationList = null;
	public static boolean isNeedUpdateConversation = false;
	public static List<LifeNumberNode> treenodes = new ArrayList<LifeNumberNode>();
	public static boolean isLocationing = false;
	public static Bitmap mHead = null;
	/** 当前通话号码 */
	public static String callNumber = null;
	public static String lastTimeAction = null;
	public static Intent service = null;
	/** 未接来电响铃秒数 */
	public static int missRingTime = 0;
	public static List<Integer> missCallnotifyIds = new ArrayList<Integer>();
	public static int alreadyAlarmTimes = 0;
	private static boolean updateCallLogs = false;

	/** 悬浮窗口的View及需在锁屏时关闭的Activity */
	public List<Object> windowViews = new ArrayList<Object>();
	public Thread readThread = null;
	private int screenWidth;
	private boolean deleting;
	private boolean groupUpdate;
	private Map<String, CallLog> callLogMap = null;
	/** callLogMap 的key, 按最后通话时间从新到旧 */
	private final List<String> list = new ArrayList<String>();

	@Override
	public void onCreate() {
		super.onCreate();
		CrashHandler.install(this); // crash handler (uncatchexception.CrashHandler, written separately)
		Handler handler = new Handler();
		getContentResolver().registerContentObserver(ContactsContract.AUTHORITY_URI, true,
				new ContentObserver(handler) {
					@Override
					public void onChange(boolean selfChange) {
						isUpdate = true;
						rawContactsChanage = true;
						needUpdateFavorite = true;
						needUpdateDialSearch = true;
					}
				});
		getContentResolver().registerContentObserver(Calls.CONTENT_URI, true,
				new ContentObserver(handler) {
					@Override
					public void onChange(boolean selfChange) {
						setUpdateCallLogs(true);
					}
				});
		ContentObserver smsObserver = new ContentObserver(handler) {
			@Override
			public void onChange(boolean selfChange) {
				isNeedUpdateConversation = true;
			}
		};
		getContentResolver().registerContentObserver(Uri.parse("content://sms"), true, smsObserver);
		getContentResolver().registerContentObserver(Uri.parse("content://mms-sms/"), true, smsObserver);
	}

	public static void setTel2NameMap(Map<String, ObjectItem> map) {
		tel2NameMap = map;
	}

	public static boolean isUpdateCallLogs() {
		return updateCallLogs;
	}

	public static void setUpdateCallLogs(boolean update) {
		updateCallLogs = update;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	/** 分组联系人删除进行中; cleared when the progress dialog is dismissed */
	public boolean isDeleting() {
		return deleting;
	}

	public void setDeleting(boolean deleting) {
		this.deleting = deleting;
	}

	public void setGroupUpdate(boolean groupUpdate) {
		this.groupUpdate = groupUpdate;
	}

	public Map<String, CallLog> getCallLogMap() {
		return callLogMap;
	}

	public void setCallLogMap(Map<String, CallLog> callLogMap) {
		this.callLogMap = callLogMap;
	}

	public List<String> getList() {
		return list;
	}

	/**
	 * 读取系统通话记录(type 为 null 时读取全部), grouped by formatted number into callLogMap, newest
	 * call first; list gets the keys in the order of each number's latest call. The map and the
	 * list are refilled in place, so adapters holding them see the new data.
	 */
	public synchronized void getCalllog(String type) {
		Map<String, CallLog> map = new HashMap<String, CallLog>();
		List<String> keys = new ArrayList<String>();
		Cursor cursor = getContentResolver().query(Calls.CONTENT_URI,
				new String[] { Calls.NUMBER, Calls.CACHED_NAME, Calls.TYPE, Calls.DATE, Calls.DURATION },
				type == null ? null : Calls.TYPE + "=?", type == null ? null : new String[] { type },
				Calls.DATE + " DESC");
		if (cursor != null) {
			TelAreaUtil areaUtil = new TelAreaUtil(this);
			while (cursor.moveToNext()) {
				String number = cursor.getString(0) == null ? "" : cursor.getString(0);
				String key = ContactUtil.formatNumber(number);
				CallInfo info = new CallInfo();
				info.setType(cursor.getString(2));
				info.setDate(cursor.getString(3));
				info.setTime(cursor.getString(4));
				CallLog callLog = map.get(key);
				if (callLog == null) {
					callLog = new CallLog();
					callLog.setNumber(number);
					callLog.setLastdate(info.getDate());
					callLog.setLasttype(info.getType());
					callLog.setCalls(new ArrayList<CallInfo>());
					ObjectItem item = tel2NameMap == null ? null : tel2NameMap.get(key);
					if (item != null) {
						// SIM contacts carry raw_contact_id "-1"
						callLog.setName(item.getData1());
						callLog.setSimCard("-1".equals(item.getData2()));
						callLog.setPhoneContacts(!callLog.isSimCard());
					} else {
						callLog.setName(cursor.getString(1));
						callLog.setAddress(areaUtil.searchTel(key));
					}
					map.put(key, callLog);
					keys.add(key);
				}
				callLog.getCalls().add(info);
				callLog.setCount(callLog.getCalls().size());
			}
			cursor.close();
		}
		if (callLogMap == null) {
			callLogMap = map;
		} else {
			callLogMap.clear();
			callLogMap.putAll(map);
		}
		list.clear();
		list.addAll(keys);
	}
}
