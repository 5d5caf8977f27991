/*
 * Counts user actions per day in the local SQLite table operalog, uploads them to a statistics
 * server, and also stores crash records in error_log and sends them on. saveUserOperation puts
 * codes in a queue and starts one LogThread per code, starting the next only when the previous
 * thread is no longer alive. A device must be registered first: regiestPhone stores the server's
 * encryptedPhoneInfo in shared preferences under encryImei, and sendUserBehaviour sends that value
 * along with every operalog row. After a successful upload the rows are deleted. Each database
 * method opens its own DBHelper connection, waits on locks with waitUnlocked, and closes the
 * connection before returning.
 */
package com.talbenia.contact.util;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.talbenia.contact.model.PhoneInfo;
import com.talbenia.contact.model.UncaughtExceptionItem;
import com.talbenia.contact.model.UserBehaviour;
import com.talbenia.contact.model.UserLogItem;
import com.talbenia.contact.uncatchexception.CrashHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户行为记录
 */
	public class UserLog {

		private static final String TAG = "UserLog";
		
		/**
		 * The LogThread most recently started by saveUserOperation; a queued code is handed to a
		 * new thread only while this is null or no longer alive.
		 */
		public static LogThread mThread;
		public static boolean  threadFlag = false; //sendRequest线程运行标志位

	     /** 用户行为对应的枚举值 **/
		public static enum UserLogEnum
		{
			/**
			 * The numbering has gaps: there is no LOG092 to LOG095 and no LOG108, so an ordinal is
			 * not the number minus one past LOG091. For example, LOG096 has ordinal 91 and LOG109
			 * has ordinal 103.
			 */
			LOG001,LOG002,LOG003,LOG004,LOG005,LOG006,LOG007,LOG008,LOG009,LOG010,
			LOG011,LOG012,LOG013,LOG014,LOG015,LOG016,LOG017,LOG018,LOG019,LOG020,
			LOG021,LOG022,LOG023,LOG024,LOG025,LOG026,LOG027,LOG028,LOG029,LOG030,
			LOG031,LOG032,LOG033,LOG034,LOG035,LOG036,LOG037,LOG038,LOG039,LOG040,
			LOG041,LOG042,LOG043,LOG044,LOG045,LOG046,LOG047,LOG048,LOG049,LOG050,
			LOG051,LOG052,LOG053,LOG054,LOG055,LOG056,LOG057,LOG058,LOG059,LOG060,
			LOG061,LOG062,LOG063,LOG064,LOG065,LOG066,LOG067,LOG068,LOG069,LOG070,
			LOG071,LOG072,LOG073,LOG074,LOG075,LOG076,LOG077,LOG078,LOG079,LOG080,
			LOG081,LOG082,LOG083,LOG084,LOG085,LOG086,LOG087,LOG088,LOG089,LOG090,LOG091,
			LOG096,LOG097,LOG098,LOG099,LOG100,LOG101,LOG102,LOG103,LOG104,LOG105,LOG106,LOG107,LOG109,LOG110,
			LOG111,LOG112,LOG113,LOG114,LOG115,LOG116,LOG117,LOG118,LOG119,LOG120,
			LOG121,LOG122,LOG123,LOG124,LOG125,LOG126,LOG127,LOG128,LOG129,LOG130,
			LOG131,LOG132,LOG133,LOG134,LOG135,LOG136,LOG137,LOG138,LOG139,LOG140,
			LOG141,LOG142,LOG143,LOG144,LOG145,LOG146,LOG147,LOG148,LOG149,LOG150,
			LOG151,LOG152,LOG153,LOG154,LOG155,LOG156,LOG157,LOG158,LOG159,LOG160,
			LOG161,LOG162,LOG163,LOG164,LOG165,LOG166,LOG167,LOG168,LOG169,LOG170,LOG171,
			LOG172,LOG173,LOG174,LOG175,LOG176,LOG177,LOG178,LOG179,LOG180,LOG181
		}
		
		/**
		 * First-in, first-out queue of codes that do not yet have a LogThread; saveUserOperation
		 * always takes index 0.
		 */
		static List<UserLogEnum> userLogCodeGroup = new ArrayList<UserLog.UserLogEnum>();
		
		/** 存储用户行为 */
		public static void saveUserOperation(Context context,UserLogEnum userlogenum) {
			
			//code はlistに保存し、スレッドが空いたらlistの一件目から順に処理する
			try {
				userLogCodeGroup.add(userlogenum);
				// The loop spins with no sleep while a thread is alive and returns only once every
				// queued code has had its thread started, not finished, so the caller is blocked
				// for that time.
				while (userLogCodeGroup.size() > 0){
					if(mThread == null){
						UserLogEnum logEnum = userLogCodeGroup.get(0);
						mThread = new LogThread(logEnum, context);
						mThread.start();
						userLogCodeGroup.remove(0);
					}else if(mThread != null && mThread.isAlive()){
						// The running thread is still busy, so the head of the queue waits and the
						// loop checks again.
						continue;
					}else{
						UserLogEnum logEnum = userLogCodeGroup.get(0);
						mThread = new LogThread(logEnum, context);
						mThread.start();
						userLogCodeGroup.remove(0);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**手机注册*/
		public static boolean regiestPhone(Context context) 
		{
			try {
				// "0" is the default when no value is stored, and it means the device has not been
				// registered yet.
				String encryImei = ContactUtil.getSharePerference(context, "encryImei", "useroperalog", "0");

					if(!encryImei.equals("0")){
						return true;
					}else{
						String screenPix = SystemInfoUtil.getScreenPix(context);
						// Registration is abandoned, with no request sent, when the screen
						// resolution cannot be read.
						if(screenPix == null) return false;
						String imei = SystemInfoUtil.getImei(context);
						String phoneOsVersions = SystemInfoUtil.getPhoneVersion();
						String version = SystemInfoUtil.getVerName(context);
						String model = SystemInfoUtil.getModel(context);
						String channel = SystemInfoUtil.getChannel(context);
						PhoneInfo phoneInfo = new PhoneInfo();
						phoneInfo.setImei(imei);
						phoneInfo.setChannel(channel);
						phoneInfo.setPhoneModel(model);
						phoneInfo.setPhoneOsVersion(phoneOsVersions);
						phoneInfo.setProductType(1);
						phoneInfo.setScreenResolution(screenPix);
						phoneInfo.setSoftwareVersion(version);

						// All device fields go into the URL path through toUrlParam, and the
						// request is a plain GET.
						String url = "http://www.stats-server.example/statistics/phone/register/"+phoneInfo.toUrlParam();
						String httpGet = CustomerHttpClient.httpGet(url );
						// A null response leaves encryImei at "0", so the next call tries to
						// register again; a missing encryptedPhoneInfo key throws a JSONException,
						// which is logged, and the method returns false.
						if(httpGet != null){
								JSONObject json = new JSONObject(httpGet);
								String encryptedPhoneInfo = json.getString("encryptedPhoneInfo");
						
								Log.i(TAG,encryptedPhoneInfo);
								ContactUtil.writeSharePerference(context, "encryImei", encryptedPhoneInfo, "useroperalog");
		
								return true;
						}
					}
				
			} catch (JSONException e) {
				Log.i(TAG,e.getMessage());
			}
			return false;
		}
		
		/**用户行为上传*/
		public static boolean sendUserBehaviour(Context context){
			List<UserLogItem> readall = readall(context);
			// With no rows, or a failed read, there is nothing to send, and this counts as
			// success.
			if(readall == null || readall.size() < 1) return true;
			String encryImei = ContactUtil.getSharePerference(context, "encryImei", "useroperalog", "0");
			UserBehaviour behaviour = new UserBehaviour();
			behaviour.setEncryptedPhoneInfo(encryImei);
			behaviour.setUserBehaviourList(readall);
			
			String url = "http://www.stats-server.example/statistics/phone/userBehaviour/"+behaviour.toUrlParam();
			String httpGet = CustomerHttpClient.httpGet(url );
			if(httpGet != null){
				try {
					JSONObject json = new JSONObject(httpGet);
					if(json != null){
						// Only a code of 200 clears the table; any other code prunes only old
						// rows, so the rest are sent again next time. A response that fails to
						// parse or has no code key deletes nothing.
						Integer code = json.getInt("code");
						if(code.equals(200)){
							
							delall(context);
							
							return true;      //上传完毕后 删除表
						}else{
							delold(context);
							return false;
						}
					}else{
						
						delold(context);  //上传失败就删掉旧数据
						return false;
					}
				} catch (JSONException e) {
					Log.i(TAG,e.getMessage());
				}
			}
			return false;
		}
		
		/**records operalog to data*/
		public static void saveUserOperationEx(Context context,String code){
			UserLogItem item = new UserLogItem();
			// getCurDate must return only digits, or parseInt throws; rows are keyed by this
			// integer date and the code.
			item.date = Integer.parseInt(SystemInfoUtil.getCurDate());
			item.code = code;
			item.times = 1;
			// The first event of a day inserts a row with times 1, and each later event of the
			// same code on that day adds one to that row.
			UserLogItem logitem = read(context,item.date,item.code);
			if(logitem == null){
				insert(context, item);
			}else{
				logitem.times++;
				update(context, logitem);
			}
			
		}

		/**
		 * A locked database is closed and opened again right away, with no delay. This repeats
		 * until neither another thread nor this one holds the lock.
		 */
		private static SQLiteDatabase waitUnlocked(DBHelper dbOpenHelper, SQLiteDatabase db){
			while(db.isDbLockedByOtherThreads() || db.isDbLockedByCurrentThread()){
				db.close();
				db = dbOpenHelper.getWritableDatabase();
			}
			return db;
		}

		/**records operalog to data*/
		public static UserLogItem read(Context context,int date,String code){
			
			UserLogItem item = new UserLogItem();

			DBHelper dbOpenHelper = new DBHelper(context);

			SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
			
			// From here on only the returned handle may be used, because the first one may have
			// been closed inside waitUnlocked.
			db = waitUnlocked(dbOpenHelper, db);
			
			Cursor cursor =	db.rawQuery("select * from operalog where date =? and code = ?", 
						new String[]{date +"",code});
			
			try{
				if(!db.isOpen()){
					return null;
				}
				// Zero rows, or more than one row for the same date and code, both give null, so a
				// duplicate makes the caller insert yet another row.
				if(cursor.getCount() != 1 || !cursor.moveToFirst()){
					return null;
				}
				item.date = cursor.getInt(cursor.getColumnIndex("date"));
				item.code = cursor.getString(cursor.getColumnIndex("code"));
				item.times = cursor.getInt(cursor.getColumnIndex("times"));
				
			}catch(SQLException e){
				Log.i(TAG,e.getMessage());
				item = null;
			}finally{
				cursor.close();
				db.close();
			}
			return item;
		}
		
		/**records operalog to data*/
		public static boolean insert(Context context,UserLogItem item){
			// The result stays true when the database is not open and nothing was written; only a
			// SQLException gives false.
			boolean ret = true;
			DBHelper dbOpenHelper = new DBHelper(context);
			try {
				SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
				db = waitUnlocked(dbOpenHelper, db);
				if(db.isOpen()){
					db.execSQL("insert into operalog(date,code,times) values(?,?,?)",
							new Object[]{item.date,item.code,item.times});

					db.close();
				}
				
			} catch (SQLException e) {
				ret = false;
			}
			return ret;
		}
		
		/**records operalog to data*/
		public static boolean update(Context context,UserLogItem item){
			boolean ret = true;
			DBHelper dbOpenHelper = new DBHelper(context);
			SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
			try {
				db = waitUnlocked(dbOpenHelper, db);
				if(db.isOpen()){
					db.execSQL("update operalog set times=? where date = ? and code = ?",
							new Object[]{item.times,item.date,item.code});
				}
				
			} catch (SQLException e) {
				e.printStackTrace();
				ret = false;
			}finally{
				db.close();
			}
			return ret;
		}
		
		/**records operalog to data*/
		public static boolean delete(Context context,int date){
			boolean ret = true;
			DBHelper dbOpenHelper = new DBHelper(context);
			try {
				SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
				db = waitUnlocked(dbOpenHelper, db);

				if(db.isOpen()){
					// Every row dated on or before the cutoff is removed, not just the rows for
					// that one date.
					db.execSQL("delete from operalog where date <= ?" ,
							new Object[]{date});
					db.close();
				}
				
			} catch (SQLException e) {
				ret = false;
			}
			return ret;
		}
		
		public static void delall(Context context){
			// The cutoff is today's value, so every row recorded up to now is removed.
			delete(context, Integer.parseInt(SystemInfoUtil.getCurDate()));
		}
		
		public static void delold(Context context){
			// Only rows whose integer date is at least 100 below today's value are removed; what
			// span that covers depends on the digit layout getCurDate returns.
			delete(context, Integer.parseInt(SystemInfoUtil.getCurDate()) - 100 );
		}
		
		public static void sendRequest(Context context) {
				sendOperationData(context);
		}
		
		public static void sendOperationData(Context context){
			// Behaviour is uploaded only once the device has an encryImei, whether it was already
			// stored or was just obtained.
			if(regiestPhone(context)){
				sendUserBehaviour(context);
			}				
		}
		
		/**read  operalog data */
		public static List<UserLogItem> readall(Context context){
			
			List<UserLogItem> personlist = new ArrayList<UserLogItem>();
			DBHelper dbOpenHelper = new DBHelper(context);
			SQLiteDatabase db = null;
			try {
				db = dbOpenHelper.getWritableDatabase();

				db = waitUnlocked(dbOpenHelper, db);
				
				if(db.isOpen()){
					// Rows come newest first by _id, and that order is kept in the uploaded list.
					String sql = "SELECT * FROM operalog order by _id desc" ;
					Cursor cursor = db.rawQuery(sql,null);
					while(cursor.moveToNext()){
						UserLogItem item = new UserLogItem();
						item.code = cursor.getString(cursor.getColumnIndex("code"));
						item.times = cursor.getInt(cursor.getColumnIndex("times"));
						item.date = Integer.parseInt(Integer.toString((cursor.getInt(cursor.getColumnIndex("date")))));
						personlist.add(item);
					}
					cursor.close();
				}
				db.close();
			} catch (SQLException e) {
				if(db != null){
					db.close();
				}
				e.printStackTrace();
				// Null, not an empty list, marks a read failure, so callers can tell an error
				// apart from an empty table.
				personlist = null;
			}
			return personlist;
		}
		
		public static List<UncaughtExceptionItem> findAllUncaughtExceptionItem(Context context ){
			
			List<UncaughtExceptionItem> personlist = new ArrayList<UncaughtExceptionItem>();
			DBHelper dbOpenHelper = new DBHelper(context);
			SQLiteDatabase db = null;
			try {
				db = dbOpenHelper.getWritableDatabase();

				db = waitUnlocked(dbOpenHelper, db);
				
				if(db.isOpen()){
					String sql = "select * from error_log";
					Cursor cursor = db.rawQuery(sql,null);
					while(cursor.moveToNext()){
						UncaughtExceptionItem item = new UncaughtExceptionItem();
						item.setId(cursor.getLong(cursor.getColumnIndex("id")));
						item.setError_date(cursor.getLong(cursor.getColumnIndex("error_date")));
						item.setChannel(cursor.getString(cursor.getColumnIndex("channel")));
						item.setError_log(cursor.getString(cursor.getColumnIndex("error_log")));
						item.setOs_version(cursor.getString(cursor.getColumnIndex("os_version")));
						item.setPhone_type(cursor.getString(cursor.getColumnIndex("phone_type")));
						item.setSoft_version(cursor.getString(cursor.getColumnIndex("soft_version")));
						personlist.add(item);
					}
					cursor.close();
				}
				db.close();
			} catch (SQLException e) {
				if(db != null){
					db.close();
				}
				e.printStackTrace();
				personlist = null;
			}
			return personlist;
		}
		
		/**add error_log to data*/
		public static void addErrorLog(Context context,UncaughtExceptionItem item){
			String sql = "insert into error_log(error_date,soft_version,channel,phone_type,os_version,error_log) values(?,?,?,?,?,?)";
			DBHelper dbOpenHelper = new DBHelper(context);
			SQLiteDatabase db = null;
			try {
				db = dbOpenHelper.getWritableDatabase();
				db = waitUnlocked(dbOpenHelper, db);
				if(db.isOpen()){
					// The single insert is committed only by setTransactionSuccessful followed by
					// endTransaction.
					db.beginTransaction();
					db.execSQL(sql, new Object[]{item.getError_date(),
							item.getSoft_version(),
							item.getChannel(),
							item.getPhone_type(),
							item.getOs_version(),
							item.getError_log()});
					db.setTransactionSuccessful();
					db.endTransaction(); 
				}
				db.close();
			} catch (SQLException e) {
				if(db != null){
					db.close();
				}
				e.printStackTrace();
			}
		}
		
		public static void sendUncaughtException(Context context ) {
			List<UncaughtExceptionItem> exItemList = findAllUncaughtExceptionItem(context);
			// findAllUncaughtExceptionItem returns null on SQLException, and then nothing is sent.
			if(exItemList == null) return;
			for (UncaughtExceptionItem uncaughtExceptionItem : exItemList) {
				// Each record gets up to three tries, and its row is removed after the first send
				// that succeeds. A record that fails all three tries stays in error_log for the
				// next call.
				for(int i = 0; i < 3; i++){
					if(CrashHandler.sendUncaughtException("http://www.stats-server.example/statistics/clientLog/saveClientLog.do", uncaughtExceptionItem)){
						deleteErrorLog(context, uncaughtExceptionItem);
						break;
					}
				}
			}
		}
		
		/**delete error_log to data */
		public static boolean deleteErrorLog(Context context,UncaughtExceptionItem item){
			boolean ret = true;
			DBHelper dbOpenHelper = new DBHelper(context);
			try {
				SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
				// Unlike the other methods, this one waits only on locks held by other threads.
				while(db.isDbLockedByOtherThreads()){
					db.close();
					db = dbOpenHelper.getWritableDatabase();
				}
				if(db.isOpen()){
					db.execSQL("delete from error_log where id = ?" ,
							new Object[]{item.getId()});
					db.close();
				}
				
			} catch (SQLException e) {
				ret = false;
			}
			return ret;
		}
		
		/**根据列表计时记录用户的操作*/
		public static void userLogContactsListOperate(Context context){
			
			String charlisttimer = ContactUtil.getSharePerference(context, "charlisttimer", "userlog", "");
			String contactlisttimer = ContactUtil.getSharePerference(context, "contactlisttimer", "userlog", "");
			// The defaults are "", which is not "0", so a timer with no stored value counts as
			// running. Both running gives LOG020, only charlisttimer gives LOG018, and only
			// contactlisttimer gives LOG016. For example, a missing charlisttimer with
			// contactlisttimer "0" logs LOG018. When both are "0", nothing is logged, and in every
			// other case both timers are reset to "0".
			if(!charlisttimer.equals("0") && !contactlisttimer.equals("0")){
				saveUserOperation(context, UserLogEnum.LOG020);
				ContactUtil.writeSharePerference(context, "contactlisttimer", "0", "userlog");
				ContactUtil.writeSharePerference(context, "charlisttimer", "0", "userlog");
			}else if(!charlisttimer.equals("0")&& contactlisttimer.equals("0")){
				saveUserOperation(context, UserLogEnum.LOG018);
				ContactUtil.writeSharePerference(context, "contactlisttimer", "0", "userlog");
				ContactUtil.writeSharePerference(context, "charlisttimer", "0", "userlog");
			}else if(charlisttimer.equals("0")&& !contactlisttimer.equals("0")){
				saveUserOperation(context, UserLogEnum.LOG016);
				ContactUtil.writeSharePerference(context, "contactlisttimer", "0", "userlog");
				ContactUtil.writeSharePerference(context, "charlisttimer", "0", "userlog");
			}
		}
		
		//发送用户手机信息
		public static void sendUserInfo(final Context context){
			// Runs on a new thread so the network calls in sendRequest stay off the caller's
			// thread.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					 try {
						String encryImei = ContactUtil.getSharePerference(context, "encryImei", "useroperalog", "0");
							// Sends only while the device is unregistered and no earlier call on
							// this path is still sending; once encryImei is stored, this method
							// does nothing.
							if(encryImei.equals("0") && !threadFlag){
								threadFlag = true;
								sendRequest(context);
								threadFlag = false;
							}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
		
	}
