/*
 * Local SQLite store for a contact app, built on SQLiteOpenHelper. On first open it creates seven
 * tables and seeds two lookup trees: a two-level category tree and a three-level region tree.
 * Small methods then read and write contact rows, card-user rows, card ids and phone-to-name
 * entries. Every query or update method gets the database through getReadableDatabase or
 * getWritableDatabase, so the first such call triggers onCreate when the file does not exist yet.
 * Seeding is also gated by two boolean flags in the NEEDINSERT preferences file, and onCreate
 * clears each flag after its batch. Most statements bind arguments through ? placeholders and
 * close their cursors before returning; getBirthdayContact instead splices a date literal it
 * builds itself into the SQL text.
 */
package com.talbenia.contact.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.talbenia.contact.model.MessageInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper over one database file named supply_db at schema version DB_VERSION. Callers create an
 * instance with a Context and call its methods. Each method takes the database from
 * SQLiteOpenHelper on every call instead of holding its own open connection, so instances keep no
 * row state of their own besides the Context.
 */
public class SqliteDB extends SQLiteOpenHelper {
	/**
	 * Kept because onCreate runs later than the constructor, on the first getReadableDatabase or
	 * getWritableDatabase call, and it needs a Context to reach the NEEDINSERT SharedPreferences
	 * that gate the seed data.
	 */
	private Context context;
	/**
	 * Table-name constants. Only CATEGORY_TABLE_NAME, CITY_TABLE_NAME, TABLE_NAME and INTENT_PHONE
	 * are spliced into the CREATE statements. The carduser, namecardid and deletedContacts tables
	 * are created from literal names. Every query method below also spells its table names
	 * literally, so changing one of these constants does not rename the table those methods touch.
	 */
	public final static String CATEGORY_TABLE_NAME = "category";
	public final static String CITY_TABLE_NAME = "region";
	/**
	 * Name of the main contact table; the query methods below refer to it by the literal
	 * "contacts3", not through this constant.
	 */
	public final static String TABLE_NAME = "contacts3";
	public final static String NAMECARDID = "namecardid";
	public final static String DELETEDCONTACTS = "deletedContacts";
	public final static String INTENT_PHONE = "intent_phone";
	public final static String CARDUSER = "carduser";
	/**
	 * The super call only records the file name and version. No file is opened or created here,
	 * which is why the schema and seed work in onCreate happens lazily on first database access.
	 */
	public SqliteDB(Context context) {
		super(context, "supply_db", null, DB_VERSION);
		// Stored for onCreate; if this Context were null, onCreate would fail on the
		// getSharedPreferences call before any seed data is inserted.
		this.context = context;
	}

	// 常数值
	private static final int DB_VERSION = 1; // 版本号
	/**
	 * Called by SQLiteOpenHelper only when the supply_db file does not exist yet. It creates every
	 * table with IF NOT EXISTS, then seeds category and region inside two separate transactions.
	 * Each seed step runs only while its preference flag is still true, so a flag already set to
	 * false skips that seed even on a freshly created file.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		//创建联系人
		
		String sql = "CREATE TABLE IF NOT EXISTS "  + TABLE_NAME
				+ "(id INTEGER PRIMARY KEY AUTOINCREMENT,uid LONG," +
				"type VARCHAR,name VARCHAR,flag INTEGER,data1 VARCHAR,data2 VARCHAR," +
				"data3 VARCHAR," +
				"data4 VARCHAR," +
				"sync VARCHAR)";
		// contacts3 gets an auto-increment primary key id, which the id-based update and delete
		// methods rely on. The type column is VARCHAR, which gives it TEXT affinity in SQLite, so
		// the ints passed by addContacts3 are stored as text. Later filters such as type=7 still
		// match, because SQLite converts the bare literal to text before comparing it with a
		// TEXT-affinity column.
		db.execSQL(sql);
		//创建目录
		sql = "CREATE TABLE IF NOT EXISTS " + CATEGORY_TABLE_NAME
				+ " ("
				+ "id INTEGER ,"
				+ "name VARCHAR,"
				+ "parentId VARCHAR )";
		// category has no primary key or unique constraint, so a second seed run would duplicate
		// every row. parentId is VARCHAR, so the seeded parent values stay text ('1', '21', ...),
		// while top-level rows store SQL NULL.
		db.execSQL(sql);
		//创建城市表
		sql = "CREATE TABLE IF NOT EXISTS " + CITY_TABLE_NAME
				+ " ("
				+ "id INTEGER ,"
				+ "name VARCHAR,"
				+ "parentId INTEGER,"
				+ "level INTEGER )";
		// region's parentId and level are INTEGER columns, so the quoted values the seed inserts
		// ('9', '2') are stored as integers 9 and 2 under SQLite type affinity. A query filtering
		// by parentId can therefore use either a number or a numeric string.
		db.execSQL(sql);
		//创建拔号
		sql = "CREATE TABLE IF NOT EXISTS " + INTENT_PHONE
				+ " (id INTEGER PRIMARY KEY AUTOINCREMENT,phone VARCHAR,name VARCHAR" +
						")";
		// intent_phone maps a phone string to a name. It has its own auto-increment id but no
		// uniqueness on phone, so addIntentPhone can store the same phone several times and
		// getIntentByPhone returns whichever matching row the cursor yields first.
		db.execSQL(sql);
		//创建名片信息表
		sql = "CREATE TABLE IF NOT EXISTS carduser " +
				"(id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"namecardid INTEGER," +
				"userid LONG," +
				"sex INTEGER," +
				"description VARCHAR," +
				"updateTime LONG," +
				"deleteTime LONG," +
				"validatephone VARCHAR," + 
				"combinedPhone VARCHAR," +
				"combinedPersonalInfo VARCHAR," +
				"combinedWorkAndLearningInfo VARCHAR," + 
				"combinedNetAccountInfo VARCHAR," +
				"add_time LONG,name VARCHAR,mood VARCHAR)";
		// carduser holds one card's details keyed by namecardid and linked to a contact through
		// userid. getLocalPhone reads validatephone as a comma-separated list, and it reads
		// combinedPhone as a JSON array of objects carrying "value" and "type" keys.
		db.execSQL(sql);
		//创建名片ID表
		sql = "CREATE TABLE IF NOT EXISTS namecardid " +
				"(id INTEGER)";
		// Single-column id table with no key, so addNameCardId can insert the same id twice and
		// deleteNameCardId then removes all copies at once.
		db.execSQL(sql);
		//创建删除同步联系人表
		sql = "CREATE TABLE IF NOT EXISTS deletedContacts(id INTEGER)";
		// Same single integer column layout as namecardid, with no key or constraint.
		db.execSQL(sql);
		
		// Both seed flags live in the private NEEDINSERT preferences file and default to true. A
		// fresh install therefore seeds both tables, and clearing app data resets the flags along
		// with the database.
		SharedPreferences sp = context.getSharedPreferences("NEEDINSERT", Context.MODE_PRIVATE);	
		boolean need_category = sp.getBoolean("need_insert_category", true);
		// Every category insert below runs inside one transaction. If any statement throws
		// SQLException, setTransactionSuccessful is skipped and endTransaction rolls back the
		// whole category batch instead of leaving a partial tree.
		if(need_category) {
			// 如果数据库还没有数据，则生成一份数据
			db.beginTransaction();
			try {
				// Each insert is built by string concatenation. For example, insert_sql1 + 2 +
				// "','<name>'" + ",'1'" + insert_sql2 produces insert into category (id, name,
				// parentId) values('2','<name>','1'). The leading quote in insert_sql1 opens the
				// id value, and the name fragment closes it.
				String insert_sql1 =  "insert into category (id, name, parentId) values('";
				// Closing parenthesis of the VALUES list, appended after the parent value on every
				// row.
				String insert_sql2 = ")";

				// Top-level rows use ",NULL" instead of a quoted parent, so their parentId is SQL
				// NULL. Children name their head's id as text; here rows 2 to 20 carry parentId
				// '1'.
				db.execSQL(insert_sql1 + 1 + "','美食'" + ",NULL" + insert_sql2);
				db.execSQL(insert_sql1 + 2 + "','本帮江浙菜'" +",'1'" + insert_sql2);
				db.execSQL(insert_sql1 + 3 + "','川菜'" +",'1'" + insert_sql2);
				db.execSQL(insert_sql1 + 4 + "','粤菜'" +",'1'" + insert_sql2);
				db.execSQL(insert_sql1 + 5 + "','湘菜'" +",'1'" + insert_sql2);
				db.execSQL(insert_sql1 + 6 + "','东北菜'" +",'1'" + insert_sql2);
				db.execSQL(insert_sql1 + 7 + "','贵州菜'" +",'1'" + insert_sql2);
				db.execSQL(insert_sql1 + 8 + "','台湾菜'" +",'1'" + insert_sql2);
				db.execSQL(insert_sql1 + 9 + "','新疆/清真'" +",'1'" + insert_sql2);
				db.execSQL(insert_sql1 + 10 + "','西北风味'" +",'1'" + insert_sql2);
				db.execSQL(insert_sql1 + 11 + "','素菜'" +",'1'" + insert_sql2);
				db.execSQL(insert_sql1 + 12 + "','火锅'" +",'1'" + insert_sql2);
				db.execSQL(insert_sql1 + 13 + "','自助餐'" +",'1'" + insert_sql2);
				db.execSQL(insert_sql1 + 14 + "','小吃/快餐'" +",'1'" + insert_sql2);
				db.execSQL(insert_sql1 + 15 + "','日本料理'" +",'1'" + insert_sql2);
				db.execSQL(insert_sql1 + 16 + "','韩国料理'" +",'1'" + insert_sql2);
				db.execSQL(insert_sql1 + 17 + "','东南亚菜'" +",'1'" + insert_sql2);
				db.execSQL(insert_sql1 + 18 + "','西餐'" +",'1'" + insert_sql2);
				db.execSQL(insert_sql1 + 19 + "','面包甜点'" +",'1'" + insert_sql2);
				db.execSQL(insert_sql1 + 20 + "','其他美食'" +",'1'" + insert_sql2);
				
				// Second top-level group: head id 21, followed by children 22 to 34 whose parentId
				// is '21'. Each head id is one past the previous group's last child, so ids across
				// the table run 1 to 122 without gaps.
				db.execSQL(insert_sql1 + 21 + "','休闲娱乐'" + ",NULL" + insert_sql2);
				db.execSQL(insert_sql1 + 22 + "','KTV'" + ",'21'" + insert_sql2);
				db.execSQL(insert_sql1 + 23 + "','网吧'" + ",'21'" + insert_sql2);
				db.execSQL(insert_sql1 + 24 + "','酒吧'" + ",'21'" + insert_sql2);
				db.execSQL(insert_sql1 + 25 + "','咖啡店'" + ",'21'" + insert_sql2);
				db.execSQL(insert_sql1 + 26 + "','影院'" + ",'21'" + insert_sql2);
				db.execSQL(insert_sql1 + 27 + "','茶馆'" + ",'21'" + insert_sql2);
				db.execSQL(insert_sql1 + 28 + "','桌游'" + ",'21'" + insert_sql2);
				db.execSQL(insert_sql1 + 29 + "','游乐游艺'" + ",'21'" + insert_sql2);
				db.execSQL(insert_sql1 + 30 + "','桌球'" + ",'21'" + insert_sql2);
				db.execSQL(insert_sql1 + 31 + "','洗浴'" + ",'21'" + insert_sql2);
				db.execSQL(insert_sql1 + 32 + "','足疗按摩'" + ",'21'" + insert_sql2);
				db.execSQL(insert_sql1 + 33 + "','手工坊'" + ",'21'" + insert_sql2);
				db.execSQL(insert_sql1 + 34 + "','其他娱乐'" + ",'21'" + insert_sql2);
				
				// Third group: head 35 with children 36 to 50 pointing at '35'.
				db.execSQL(insert_sql1 + 35 + "','购物'" + ",NULL" + insert_sql2);
				db.execSQL(insert_sql1 + 36 + "','网购'" + ",'35'" + insert_sql2);
				db.execSQL(insert_sql1 + 37 + "','团购网'" + ",'35'" + insert_sql2);
				db.execSQL(insert_sql1 + 38 + "','综合商场'" + ",'35'" + insert_sql2);
				db.execSQL(insert_sql1 + 39 + "','超市'" + ",'35'" + insert_sql2);
				db.execSQL(insert_sql1 + 40 + "','便利店'" + ",'35'" + insert_sql2);
				db.execSQL(insert_sql1 + 41 + "','食品茶酒'" + ",'35'" + insert_sql2);
				db.execSQL(insert_sql1 + 42 + "','服饰鞋包'" + ",'35'" + insert_sql2);
				db.execSQL(insert_sql1 + 43 + "','珠宝饰品'" + ",'35'" + insert_sql2);
				db.execSQL(insert_sql1 + 44 + "','化妆品'" + ",'35'" + insert_sql2);
				db.execSQL(insert_sql1 + 45 + "','户外运动'" + ",'35'" + insert_sql2);
				db.execSQL(insert_sql1 + 46 + "','母婴儿童'" + ",'35'" + insert_sql2);
				db.execSQL(insert_sql1 + 47 + "','数码家电'" + ",'35'" + insert_sql2);
				db.execSQL(insert_sql1 + 48 + "','家居建材'" + ",'35'" + insert_sql2);
				db.execSQL(insert_sql1 + 49 + "','书店'" + ",'35'" + insert_sql2);
				db.execSQL(insert_sql1 + 50 + "','药店'" + ",'35'" + insert_sql2);
				
				// Head 51 with children 52 to 56 pointing at '51'.
				db.execSQL(insert_sql1 + 51 + "','丽人'" + ",NULL" + insert_sql2);
				db.execSQL(insert_sql1 + 52 + "','美发美容'" + ",'51'" + insert_sql2);
				db.execSQL(insert_sql1 + 53 + "','SPA'" + ",'51'" + insert_sql2);
				db.execSQL(insert_sql1 + 54 + "','写真'" + ",'51'" + insert_sql2);
				db.execSQL(insert_sql1 + 55 + "','瘦身纤体'" + ",'51'" + insert_sql2);
				db.execSQL(insert_sql1 + 56 + "','美甲'" + ",'51'" + insert_sql2);
				
				// Head 57 with children 58 to 68 pointing at '57'.
				db.execSQL(insert_sql1 + 57 + "','旅游出行'" + ",NULL" + insert_sql2);
				db.execSQL(insert_sql1 + 58 + "','旅行网'" + ",'57'" + insert_sql2);
				db.execSQL(insert_sql1 + 59 + "','公园'" + ",'57'" + insert_sql2);
				db.execSQL(insert_sql1 + 60 + "','景点'" + ",'57'" + insert_sql2);
				db.execSQL(insert_sql1 + 61 + "','旅行社'" + ",'57'" + insert_sql2);
				db.execSQL(insert_sql1 + 62 + "','长途车站'" + ",'57'" + insert_sql2);
				db.execSQL(insert_sql1 + 63 + "','火车票'" + ",'57'" + insert_sql2);
				db.execSQL(insert_sql1 + 64 + "','机票/旅行'" + ",'57'" + insert_sql2);
				db.execSQL(insert_sql1 + 65 + "','五星级酒店'" + ",'57'" + insert_sql2);
				db.execSQL(insert_sql1 + 66 + "','四星级酒店'" + ",'57'" + insert_sql2);
				db.execSQL(insert_sql1 + 67 + "','三星级酒店'" + ",'57'" + insert_sql2);
				db.execSQL(insert_sql1 + 68 + "','经济型酒店'" + ",'57'" + insert_sql2);
				
				// Head 69 with children 70 to 72 pointing at '69'.
				db.execSQL(insert_sql1 + 69 + "','结婚'" + ",NULL" + insert_sql2);
				db.execSQL(insert_sql1 + 70 + "','婚纱摄影'" + ",'69'" + insert_sql2);
				db.execSQL(insert_sql1 + 71 + "','婚宴酒店'" + ",'69'" + insert_sql2);
				db.execSQL(insert_sql1 + 72 + "','婚庆公司'" + ",'69'" + insert_sql2);
				
				// Head 73 with children 74 to 84 pointing at '73'.
				db.execSQL(insert_sql1 + 73 + "','健身'" + ",NULL" + insert_sql2);
				db.execSQL(insert_sql1 + 74 + "','游泳馆'" + ",'73'" + insert_sql2);
				db.execSQL(insert_sql1 + 75 + "','羽毛球场'" + ",'73'" + insert_sql2);
				db.execSQL(insert_sql1 + 76 + "','足球场'" + ",'73'" + insert_sql2);
				db.execSQL(insert_sql1 + 77 + "','篮球场'" + ",'73'" + insert_sql2);
				db.execSQL(insert_sql1 + 78 + "','网球场'" + ",'73'" + insert_sql2);
				db.execSQL(insert_sql1 + 79 + "','保龄球馆'" + ",'73'" + insert_sql2);
				db.execSQL(insert_sql1 + 80 + "','乒乓球馆'" + ",'73'" + insert_sql2);
				db.execSQL(insert_sql1 + 81 + "','健身中心'" + ",'73'" + insert_sql2);
				db.execSQL(insert_sql1 + 82 + "','瑜伽'" + ",'73'" + insert_sql2);
				db.execSQL(insert_sql1 + 83 + "','舞蹈'" + ",'73'" + insert_sql2);
				db.execSQL(insert_sql1 + 84 + "','体育场'" + ",'73'" + insert_sql2);
				
				// Head 85 with children 86 to 88 pointing at '85'.
				db.execSQL(insert_sql1 + 85 + "','新闻媒体'" + ",NULL" + insert_sql2);
				db.execSQL(insert_sql1 + 86 + "','电视媒体'" + ",'85'" + insert_sql2);
				db.execSQL(insert_sql1 + 87 + "','报刊媒体'" + ",'85'" + insert_sql2);
				db.execSQL(insert_sql1 + 88 + "','门户网站'" + ",'85'" + insert_sql2);
				
				// Head 89 with children 90 to 93 pointing at '89'.
				db.execSQL(insert_sql1 + 89 + "','汽车服务'" + ",NULL" + insert_sql2);
				db.execSQL(insert_sql1 + 90 + "','4S/汽车销售'" + ",'89'" + insert_sql2);
				db.execSQL(insert_sql1 + 91 + "','汽车维修'" + ",'89'" + insert_sql2);
				db.execSQL(insert_sql1 + 92 + "','配件/车饰'" + ",'89'" + insert_sql2);
				db.execSQL(insert_sql1 + 93 + "','驾校'" + ",'89'" + insert_sql2);
				
				// Head 94 with children 95 to 103 pointing at '94'.
				db.execSQL(insert_sql1 + 94 + "','教育机构'" + ",NULL" + insert_sql2);
				db.execSQL(insert_sql1 + 95 + "','幼儿园'" + ",'94'" + insert_sql2);
				db.execSQL(insert_sql1 + 96 + "','小学'" + ",'94'" + insert_sql2);
				db.execSQL(insert_sql1 + 97 + "','中学'" + ",'94'" + insert_sql2);
				db.execSQL(insert_sql1 + 98 + "','大学'" + ",'94'" + insert_sql2);
				db.execSQL(insert_sql1 + 99 + "','IT培训'" + ",'94'" + insert_sql2);
				db.execSQL(insert_sql1 + 100 + "','职高'" + ",'94'" + insert_sql2);
				db.execSQL(insert_sql1 + 101 + "','外语培训'" + ",'94'" + insert_sql2);
				db.execSQL(insert_sql1 + 102 + "','艺术培训'" + ",'94'" + insert_sql2);
				db.execSQL(insert_sql1 + 103 + "','图书馆'" + ",'94'" + insert_sql2);
				
				// Head 104 with children 105 to 112 pointing at '104'.
				db.execSQL(insert_sql1 + 104 + "','银行'" + ",NULL" + insert_sql2);
				db.execSQL(insert_sql1 + 105 + "','工商银行'" + ",'104'" + insert_sql2);
				db.execSQL(insert_sql1 + 106 + "','建设银行'" + ",'104'" + insert_sql2);
				db.execSQL(insert_sql1 + 107 + "','中国银行'" + ",'104'" + insert_sql2);
				db.execSQL(insert_sql1 + 108 + "','农业银行'" + ",'104'" + insert_sql2);
				db.execSQL(insert_sql1 + 109 + "','交通银行'" + ",'104'" + insert_sql2);
				db.execSQL(insert_sql1 + 110 + "','民生银行'" + ",'104'" + insert_sql2);
				db.execSQL(insert_sql1 + 111 + "','招商银行'" + ",'104'" + insert_sql2);
				db.execSQL(insert_sql1 + 112 + "','邮政储蓄'" + ",'104'" + insert_sql2);
				
				// Last group: head 113 with children 114 to 122 pointing at '113'. Because the
				// tree has exactly two levels, a child's parentId always names a row whose own
				// parentId is NULL.
				db.execSQL(insert_sql1 + 113 + "','生活便利'" + ",NULL" + insert_sql2);
				db.execSQL(insert_sql1 + 114 + "','医院'" + ",'113'" + insert_sql2);
				db.execSQL(insert_sql1 + 115 + "','室内装修'" + ",'113'" + insert_sql2);
				db.execSQL(insert_sql1 + 116 + "','宠物'" + ",'113'" + insert_sql2);
				db.execSQL(insert_sql1 + 117 + "','房屋中介'" + ",'113'" + insert_sql2);
				db.execSQL(insert_sql1 + 118 + "','快递'" + ",'113'" + insert_sql2);
				db.execSQL(insert_sql1 + 119 + "','洗衣店'" + ",'113'" + insert_sql2);
				db.execSQL(insert_sql1 + 120 + "','家政'" + ",'113'" + insert_sql2);
				db.execSQL(insert_sql1 + 121 + "','搬家'" + ",'113'" + insert_sql2);
				db.execSQL(insert_sql1 + 122 + "','家电维修'" + ",'113'" + insert_sql2);
				// Marks the batch for commit. It is only reached when every execSQL above returned
				// normally.
				db.setTransactionSuccessful();// 设置事务标志
			} catch (SQLException e) {
				// A failed insert is printed and swallowed. onCreate then continues to the flag
				// update and the region seed rather than propagating the exception to the caller
				// that opened the database.
				e.printStackTrace();
			} finally {
				// Commits when setTransactionSuccessful ran and rolls back otherwise. Placing it
				// in finally guarantees the transaction is closed on every path, so the region
				// batch below can start its own.
				db.endTransaction(); // 由事务的标志决定是回滚事务，还是提交事务
			}
			
			// The flag is written right after the transaction ends. commit() writes synchronously,
			// so the false value is persisted before the region seed starts.
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("need_insert_category", false);
			editor.commit();
		}
		
		// Re-reads the same NEEDINSERT preferences file, which now also holds the category flag
		// written just above. Only the region flag matters here.
		sp = context.getSharedPreferences("NEEDINSERT", Context.MODE_PRIVATE);	
		boolean need_city = sp.getBoolean("need_insert_region", true);
		// Same pattern as the category seed: one transaction for every region row, rolled back as
		// a whole on any SQLException, and then the flag is cleared.
		if(need_city) {
			// 如果数据库还没有数据，则生成一份数据
			db.beginTransaction();
			try {
				// Region rows carry a fourth value, the level. For example, the row id 100 becomes
				// values('100','<name>','9','2'): id 100, parentId 9 and level 2 once INTEGER
				// affinity converts the quoted text.
				String insert_sql1 =  "insert into region (id, name, parentId, level) values('";
				String insert_sql2 = ")";

				// Level-1 rows: ids 1 to 34, parentId NULL, level 1. Every level-2 row below names
				// one of these ids as its parent.
				db.execSQL(insert_sql1 + 1 + "','北京'" + ",NULL"+ ",'1'" + insert_sql2);
				db.execSQL(insert_sql1 + 2 + "','天津'" + ",NULL"+ ",'1'" + insert_sql2);
				db.execSQL(insert_sql1 + 3 + "','河北'" + ",NULL"+ ",'1'" + insert_sql2);
				db.execSQL(insert_sql1 + 4 + "','山西'" + ",NULL"+ ",'1'" + insert_sql2);
				db.execSQL(insert_sql1 + 5 + "','内蒙古'" + ",NULL"+ ",'1'" + insert_sql2);
				db.execSQL(insert_sql1 + 6 + "','辽宁'" + ",NULL"+ ",'1'" + insert_sql2);
				db.execSQL(insert_sql1 + 7 + "','吉林'" + ",NULL"+ ",'1'" + insert_sql2);
				db.execSQL(insert_sql1 + 8 + "','黑龙江'" + ",NULL"+ ",'1'" + insert_sql2);
				db.execSQL(insert_sql1 + 9 + "','上海'" + ",NULL" + ",'1'" + insert_sql2);
				db.execSQL(insert_sql1 + 10 + "','江苏'" + ",NULL"+ ",'1'" + insert_sql2);
				db.execSQL(insert_sql1 + 11 + "','浙江'" + ",NULL"+ ",'1'" + insert_sql2);
				db.execSQL(insert_sql1 + 12 + "','安徽'" + ",NULL"+ ",'1'" + insert_sql2);
				db.execSQL(insert_sql1 + 13 + "','福建'" + ",NULL"+ ",'1'" + insert_sql2);
				db.execSQL(insert_sql1 + 14 + "','江西'" + ",NULL"+ ",'1'" + insert_sql2);
				db.execSQL(insert_sql1 + 15 + "','山东'" + ",NULL"+ ",'1'" + insert_sql2);
				db.execSQL(insert_sql1 + 16 + "','河南'" + ",NULL"+ ",'1'" + insert_sql2);
				db.execSQL(insert_sql1 + 17 + "','湖北'" + ",NULL"+ ",'1'" + insert_sql2);
				db.execSQL(insert_sql1 + 18 + "','湖南'" + ",NULL"+ ",'1'" + insert_sql2);
				db.execSQL(insert_sql1 + 19 + "','广东'" + ",NULL"+ ",'1'" + insert_sql2);
				db.execSQL(insert_sql1 + 20 + "','广西'" + ",NULL"+ ",'1'" + insert_sql2);
				db.execSQL(insert_sql1 + 21 + "','海南'" + ",NULL"+ ",'1'" + insert_sql2);
				db.execSQL(insert_sql1 + 22 + "','重庆'" + ",NULL"+ ",'1'" + insert_sql2);
				db.execSQL(insert_sql1 + 23 + "','四川'" + ",NULL"+ ",'1'" + insert_sql2);
				db.execSQL(insert_sql1 + 24 + "','贵州'" + ",NULL"+ ",'1'" + insert_sql2);
				db.execSQL(insert_sql1 + 25 + "','云南'" + ",NULL"+ ",'1'" + insert_sql2);
				db.execSQL(insert_sql1 + 26 + "','西藏'" + ",NULL"+ ",'1'" + insert_sql2);
				db.execSQL(insert_sql1 + 27 + "','陕西'" + ",NULL"+ ",'1'" + insert_sql2);
				db.execSQL(insert_sql1 + 28 + "','甘肃'" + ",NULL"+ ",'1'" + insert_sql2);
				db.execSQL(insert_sql1 + 29 + "','青海'" + ",NULL"+ ",'1'" + insert_sql2);
				db.execSQL(insert_sql1 + 30 + "','宁夏'" + ",NULL"+ ",'1'" + insert_sql2);
				db.execSQL(insert_sql1 + 31 + "','新疆'" + ",NULL"+ ",'1'" + insert_sql2);
				db.execSQL(insert_sql1 + 32 + "','香港'" + ",NULL"+ ",'1'" + insert_sql2);
				db.execSQL(insert_sql1 + 33 + "','澳门'" + ",NULL"+ ",'1'" + insert_sql2);
				db.execSQL(insert_sql1 + 34 + "','台湾'" + ",NULL"+ ",'1'" + insert_sql2);
				
				// Level-2 rows start here. Each of their ids is a multiple of 100 and each
				// parentId is a level-1 id, for example parent '9' for id 100. Ids are not
				// assigned in parent order, so finding the children of a level-1 row must filter
				// on parentId rather than on an id range.
				db.execSQL(insert_sql1 + 100 + "','上海'" + ",'9'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 200 + "','北京'" + ",'1'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 300 + "','杭州'" + ",'11'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 400 + "','广州'" + ",'19'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 500 + "','南京'" + ",'10'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 600 + "','苏州'" + ",'10'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 700 + "','深圳'" + ",'19'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 800 + "','成都'" + ",'23'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 900 + "','重庆'" + ",'22'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 1000 + "','天津'" + ",'2'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 1100 + "','宁波'" + ",'11'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 1200 + "','扬州'" + ",'10'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 1300 + "','无锡'" + ",'10'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 1400 + "','福州'" + ",'13'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 1500 + "','厦门'" + ",'13'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 1600 + "','武汉'" + ",'17'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 1700 + "','西安'" + ",'27'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 1800 + "','沈阳'" + ",'6'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 1900 + "','大连'" + ",'6'" + ",'2'" + insert_sql2);
				// Level-2 ids are not contiguous: this row jumps from 1900 to 2100, and similar
				// gaps occur further down (23500 to 23800, 31600 to 31800). Code must not assume
				// the ids are consecutive.
				db.execSQL(insert_sql1 + 2100 + "','青岛'" + ",'15'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 2200 + "','济南'" + ",'15'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 2300 + "','海口'" + ",'21'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 2400 + "','石家庄'" + ",'3'" +",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 2500 + "','唐山'" + ",'3'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 2600 + "','秦皇岛'" + ",'3'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 2700 + "','邯郸'" + ",'3'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 2800 + "','邢台'" + ",'3'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 2900 + "','保定'" + ",'3'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 3000 + "','张家口'" + ",'3'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 3100 + "','承德'" +",'3'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 3200 + "','沧州'" +",'3'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 3300 + "','廊坊'" + ",'3'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 3400 + "','衡水'" + ",'3'" +",'2'" +insert_sql2);
				db.execSQL(insert_sql1 + 3500 + "','太原'" + ",'4'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 3600 + "','大同'" + ",'4'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 3700 + "','阳泉'" + ",'4'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 3800 + "','长治'" + ",'4'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 3900 + "','晋城'" + ",'4'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 4000 + "','朔州'" + ",'4'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 4100 + "','晋中'" + ",'4'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 4200 + "','运城'" + ",'4'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 4300 + "','忻州'" + ",'4'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 4400 + "','临汾'" + ",'4'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 4500 + "','吕梁'" + ",'4'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 4600 + "','呼和浩特'" + ",'5'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 4700 + "','包头'" + ",'5'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 4800 + "','乌海'" + ",'5'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 4900 + "','赤峰'" + ",'5'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 5000 + "','通辽'" + ",'5'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 5100 + "','鄂尔多斯'" + ",'5'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 5200 + "','呼伦贝尔'" + ",'5'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 5300 + "','兴安盟'" + ",'5'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 5400 + "','锡林郭勒'" + ",'5'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 5500 + "','乌兰察布'" + ",'5'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 5600 + "','巴彦淖尔'" + ",'5'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 5700 + "','阿拉善'" + ",'5'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 5800 + "','鞍山'" + ",'6'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 5900 + "','抚顺'" + ",'6'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 6000 + "','本溪'" + ",'6'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 6100 + "','丹东'" + ",'6'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 6200 + "','锦州'" +",'6'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 6300 + "','营口'" + ",'6'" +",'2'" +insert_sql2);
				db.execSQL(insert_sql1 + 6400 + "','阜新'" + ",'6'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 6500 + "','辽阳'" + ",'6'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 6600 + "','盘锦'" + ",'6'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 6700 + "','铁岭'" + ",'6'" +",'2'" +insert_sql2);
				db.execSQL(insert_sql1 + 6800 + "','朝阳'" + ",'6'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 6900 + "','葫芦岛'" + ",'6'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 7000 + "','长春'" + ",'7'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 7100 + "','吉林'" + ",'7'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 7200 + "','四平'" + ",'7'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 7300 + "','辽源'" + ",'7'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 7400 + "','通化'" + ",'7'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 7500 + "','白山'" + ",'7'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 7600 + "','松原'" + ",'7'" +",'2'" +insert_sql2);
				db.execSQL(insert_sql1 + 7700 + "','白城'" + ",'7'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 7800 + "','延边'" + ",'7'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 7900 + "','哈尔滨'" + ",'8'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 8000 + "','齐齐哈尔'" + ",'8'" +",'2'" +insert_sql2);
				db.execSQL(insert_sql1 + 8100 + "','鸡西'" + ",'8'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 8200 + "','鹤岗'" + ",'8'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 8300 + "','双鸭山'" + ",'8'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 8400 + "','大庆'" + ",'8'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 8500 + "','伊春'" + ",'8'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 8600 + "','佳木斯'" + ",'8'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 8700 + "','七台河'" + ",'8'" +",'2'" +insert_sql2);
				db.execSQL(insert_sql1 + 8800 + "','牡丹江'" + ",'8'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 8900 + "','黑河'" + ",'8'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 9000 + "','绥化'" + ",'8'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 9100 + "','大兴安岭'" + ",'8'" +",'2'" +insert_sql2);
				db.execSQL(insert_sql1 + 9200 + "','徐州'" + ",'10'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 9300 + "','常州'" +",'10'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 9400 + "','南通'" + ",'10'" +",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 9500 + "','连云港'" + ",'10'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 9600 + "','淮安'" + ",'10'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 9700 + "','盐城'" + ",'10'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 9800 + "','镇江'" + ",'10'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 9900 + "','泰州'" + ",'10'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 10000 + "','宿迁'" + ",'10'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 10100 + "','温州'" + ",'11'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 10200 + "','嘉兴'" + ",'11'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 10300 + "','湖州'" + ",'11'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 10400 + "','绍兴'" + ",'11'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 10500 + "','金华'" + ",'11'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 10600 + "','衢州'" + ",'11'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 10700 + "','舟山'" + ",'11'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 10800 + "','台州'" + ",'11'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 10900 + "','丽水'" + ",'11'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 11000 + "','合肥'" + ",'12'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 11100 + "','芜湖'" +",'12'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 11200 + "','蚌埠'" +",'12'" +",'2'" +insert_sql2);
				db.execSQL(insert_sql1 + 11300 + "','淮南'" + ",'12'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 11400 + "','马鞍山'" + ",'12'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 11500 + "','淮北'" + ",'12'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 11600 + "','铜陵'" +",'12'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 11700 + "','安庆'" +",'12'" + ",'2'" +insert_sql2);
				db.execSQL(insert_sql1 + 11800 + "','黄山'" + ",'12'" +",'2'" +insert_sql2);
				db.execSQL(insert_sql1 + 11900 + "','滁州'" + ",'12'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 12000 + "','阜阳'" + ",'12'" +",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 12100 + "','宿州'" + ",'12'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 12200 + "','巢湖'" + ",'12'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 12300 + "','六安'" + ",'12'" + ",'2'" +insert_sql2);
				db.execSQL(insert_sql1 + 12400 + "','亳州'" + ",'12'" + ",'2'" +insert_sql2);
				db.execSQL(insert_sql1 + 12500 + "','池州'" + ",'12'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 12600 + "','宣城'" + ",'12'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 12700 + "','莆田'" + ",'13'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 12800 + "','三明'" + ",'13'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 12900 + "','泉州'" + ",'13'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 13000 + "','漳州'" + ",'13'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 13100 + "','南平'" + ",'13'" +",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 13200 + "','龙岩'" + ",'13'" +",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 13300 + "','宁德'" + ",'13'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 13400 + "','南昌'" + ",'14'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 13500 + "','景德镇'" + ",'14'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 13600 + "','萍乡'" + ",'14'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 13700 + "','九江'" + ",'14'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 13800 + "','新余'" + ",'14'" +",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 13900 + "','鹰潭'" +",'14'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 14000 + "','赣州'" + ",'14'"  + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 14100 + "','吉安'" + ",'14'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 14200 + "','宜春'" + ",'14'" +",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 14300 + "','抚州'" + ",'14'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 14400 + "','上饶'" + ",'14'"  + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 14500 + "','淄博'" + ",'15'"  + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 14600 + "','枣庄'" + ",'15'"  + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 14700 + "','东营'" + ",'15'"  + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 14800 + "','烟台'" + ",'15'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 14900 + "','潍坊'" + ",'15'" +",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 15000 + "','济宁'" + ",'15'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 15100 + "','泰安'" + ",'15'" +",'2'" +insert_sql2);
				db.execSQL(insert_sql1 + 15200 + "','威海'" + ",'15'"  + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 15300 + "','日照'" + ",'15'" +",'2'" +insert_sql2);
				db.execSQL(insert_sql1 + 15400 + "','莱芜'" + ",'15'"  + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 15500 + "','临沂'" + ",'15'"+",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 15600 + "','德州'" + ",'15'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 15700 + "','聊城'" + ",'15'"  + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 15800 + "','滨州'" + ",'15'"+",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 15900 + "','菏泽'" + ",'15'" + ",'2'" +insert_sql2);
				db.execSQL(insert_sql1 + 16000 + "','郑州'" + ",'16'"  + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 16100 + "','开封'" + ",'16'"  + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 16200 + "','洛阳'" + ",'16'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 16300 + "','平顶山'" + ",'16'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 16400 + "','安阳'" + ",'16'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 16500 + "','鹤壁'" + ",'16'" +",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 16600 + "','新乡'" + ",'16'"  + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 16700 + "','焦作'" + ",'16'" +",'2'" +insert_sql2);
				db.execSQL(insert_sql1 + 16800 + "','濮阳'" +",'16'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 16900 + "','许昌'" + ",'16'" +",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 17000 + "','漯河'" + ",'16'"  + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 17100 + "','三门峡'" + ",'16'" +",'2'" +insert_sql2);
				db.execSQL(insert_sql1 + 17200 + "','南阳'" + ",'16'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 17300 + "','商丘'" + ",'16'"  + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 17400 + "','信阳'" +",'16'" +",'2'" +insert_sql2);
				db.execSQL(insert_sql1 + 17500 + "','周口'" + ",'16'"  + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 17600 + "','驻马店'" + ",'16'" +",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 17700 + "','黄石'" + ",'17'" +",'2'" +insert_sql2);
				db.execSQL(insert_sql1 + 17800 + "','十堰'" + ",'17'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 17900 + "','宜昌'" +",'17'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 18000 + "','襄阳'" + ",'17'" +",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 18100 + "','鄂州'" + ",'17'" +",'2'" +insert_sql2);
				db.execSQL(insert_sql1 + 18200 + "','荆门'" + ",'17'" +",'2'" +insert_sql2);
				db.execSQL(insert_sql1 + 18300 + "','孝感'" + ",'17'" +",'2'" +insert_sql2);
				db.execSQL(insert_sql1 + 18400 + "','荆州'" + ",'17'" +",'2'" +insert_sql2);
				db.execSQL(insert_sql1 + 18500 + "','黄冈'" + ",'17'"  + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 18600 + "','咸宁'" + ",'17'" +",'2'" +insert_sql2);
				db.execSQL(insert_sql1 + 18700 + "','随州'" + ",'17'" +",'2'" +insert_sql2);
				db.execSQL(insert_sql1 + 18800 + "','恩施州'" + ",'17'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 18900 + "','仙桃'" + ",'17'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 19000 + "','潜江'" + ",'17'" + ",'2'" +insert_sql2);
				db.execSQL(insert_sql1 + 19100 + "','天门'" + ",'17'" +",'2'" +insert_sql2);
				db.execSQL(insert_sql1 + 19200 + "','株洲'" +",'18'" +",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 19300 + "','湘潭'" + ",'18'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 19400 + "','衡阳'" + ",'18'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 19500 + "','邵阳'" + ",'18'" +",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 19600 + "','岳阳'" +",'18'" +",'2'" +insert_sql2);
				db.execSQL(insert_sql1 + 19700 + "','常德'" + ",'18'" +",'2'" +insert_sql2);
				db.execSQL(insert_sql1 + 19800 + "','张家界'" + ",'18'" +",'2'" +insert_sql2);
				db.execSQL(insert_sql1 + 19900 + "','益阳'" + ",'18'" +",'2'" +insert_sql2);
				db.execSQL(insert_sql1 + 20000 + "','郴州'" + ",'18'" +",'2'" +insert_sql2);
				db.execSQL(insert_sql1 + 20100 + "','永州'" + ",'18'" +",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 20200 + "','怀化'" + ",'18'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 20300 + "','娄底'" + ",'18'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 20400 + "','湘西'" + ",'18'" + ",'2'" +insert_sql2);
				db.execSQL(insert_sql1 + 20500 + "','韶关'" + ",'19'" +",'2'" +insert_sql2);
				db.execSQL(insert_sql1 + 20600 + "','珠海'" + ",'19'" +",'2'" +insert_sql2);
				db.execSQL(insert_sql1 + 20700 + "','汕头'" + ",'19'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 20800 + "','佛山'" + ",'19'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 20900 + "','江门'" + ",'19'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 21000 + "','湛江'" + ",'19'" +",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 21100 + "','茂名'" + ",'19'" +",'2'" +insert_sql2);
				db.execSQL(insert_sql1 + 21200 + "','肇庆'" +",'19'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 21300 + "','惠州'" + ",'19'" +",'2'" +insert_sql2);
				db.execSQL(insert_sql1 + 21400 + "','梅州'" + ",'19'" +",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 21500 + "','汕尾'" + ",'19'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 21600 + "','河源'" + ",'19'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 21700 + "','阳江'" +",'19'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 21800 + "','清远'" + ",'19'" +",'2'" +insert_sql2);
				db.execSQL(insert_sql1 + 21900 + "','东莞'" + ",'19'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 22000 + "','中山'" + ",'19'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 22100 + "','潮州'" + ",'19'" +",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 22200 + "','揭阳'" + ",'19'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 22300 + "','云浮'" + ",'19'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 22400 + "','南宁'" + ",'20'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 22500 + "','柳州'" + ",'20'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 22600 + "','桂林'" + ",'20'" +",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 22700 + "','梧州'" + ",'20'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 22800 + "','北海'" +",'20'" +",'2'" +insert_sql2);
				db.execSQL(insert_sql1 + 22900 + "','防城港'" +",'20'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 23000 + "','钦州'" + ",'20'" +",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 23100 + "','贵港'" + ",'20'" +",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 23200 + "','玉林'" + ",'20'" +",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 23300 + "','百色'" + ",'20'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 23400 + "','贺州'" + ",'20'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 23500 + "','河池'" + ",'20'" + ",'2'" +insert_sql2);
				// Another gap in the id sequence, from 23500 to 23800, with the parent switching
				// to '23'.
				db.execSQL(insert_sql1 + 23800 + "','自贡'" + ",'23'" +",'2'" +insert_sql2);
				db.execSQL(insert_sql1 + 23900 + "','攀枝花'" +",'23'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 24000 + "','泸州'" + ",'23'" +",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 24100 + "','德阳'" + ",'23'" +",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 24200 + "','绵阳'" + ",'23'" +",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 24300 + "','广元'" + ",'23'" +",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 24400 + "','遂宁'" +",'23'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 24500 + "','内江'" + ",'23'" +",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 24600 + "','乐山'" + ",'23'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 24700 + "','南充'" +",'23'" +",'2'" +insert_sql2);
				db.execSQL(insert_sql1 + 24800 + "','眉山'" + ",'23'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 24900 + "','宜宾'" + ",'23'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 25000 + "','广安'" + ",'23'" +",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 25100 + "','达州'" +",'23'" +",'2'" +insert_sql2);
				db.execSQL(insert_sql1 + 25200 + "','雅安'" +",'23'" +",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 25300 + "','巴中'" + ",'23'" +",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 25400 + "','资阳'" +",'23'" +",'2'" +insert_sql2);
				db.execSQL(insert_sql1 + 25500 + "','阿坝'" +",'23'" +",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 25600 + "','甘孜州'" +",'23'" +",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 25700 + "','凉山'" +",'23'" +",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 25800 + "','贵阳'" +",'24'" +",'2'" +insert_sql2);
				db.execSQL(insert_sql1 + 25900 + "','六盘水'" +",'24'" +",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 26000 + "','遵义'" + ",'24'" +",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 26100 + "','安顺'" + ",'24'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 26200 + "','铜仁地区'" + ",'24'" +",'2'" +insert_sql2);
				db.execSQL(insert_sql1 + 26300 + "','黔西南'" +",'24'" +",'2'" +insert_sql2);
				db.execSQL(insert_sql1 + 26400 + "','毕节地区'" +",'24'" +",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 26500 + "','黔东南'" +",'24'" +",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 26600 + "','黔南'" + ",'24'" +",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 26700 + "','昆明'" + ",'25'" +",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 26800 + "','曲靖'" + ",'25'" +",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 26900 + "','玉溪'" +",'25'" +",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 27000 + "','保山'" + ",'25'" +",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 27100 + "','昭通'" + ",'25'" +",'2'" +insert_sql2);
				db.execSQL(insert_sql1 + 27200 + "','楚雄州'" + ",'25'" +",'2'" +insert_sql2);
				db.execSQL(insert_sql1 + 27300 + "','红河'" + ",'25'" +",'2'" +insert_sql2);
				db.execSQL(insert_sql1 + 27400 + "','文山州'" + ",'25'" +",'2'" +insert_sql2);
				db.execSQL(insert_sql1 + 27500 + "','思茅'" + ",'25'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 27600 + "','西双版纳'" +",'25'" +",'2'" +insert_sql2);
				db.execSQL(insert_sql1 + 27700 + "','大理州'" +",'25'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 27800 + "','德宏'" + ",'25'" +",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 27900 + "','丽江'" +",'25'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 28000 + "','怒江'" + ",'25'" +",'2'" +insert_sql2);
				db.execSQL(insert_sql1 + 28100 + "','迪庆'" +",'25'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 28200 + "','临沧'" + ",'25'" +",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 28300 + "','拉萨'" + ",'26'" +",'2'" +insert_sql2);
				db.execSQL(insert_sql1 + 28400 + "','昌都地区'" +",'26'" +",'2'" +insert_sql2);
				db.execSQL(insert_sql1 + 28500 + "','山南'" +",'26'" +",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 28600 + "','日喀则地区'" +",'26'" +",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 28700 + "','那曲'" + ",'26'" +",'2'" +insert_sql2);
				db.execSQL(insert_sql1 + 28800 + "','阿里'" + ",'26'" +",'2'" +insert_sql2);
				db.execSQL(insert_sql1 + 28900 + "','林芝地区'" + ",'26'" +",'2'" +insert_sql2);
				db.execSQL(insert_sql1 + 29000 + "','铜川'" + ",'27'" +",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 29100 + "','宝鸡'" + ",'27'" +",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 29200 + "','咸阳'" + ",'27'" +",'2'" +insert_sql2);
				db.execSQL(insert_sql1 + 29300 + "','渭南'" + ",'27'" +",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 29400 + "','延安'" +",'27'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 29500 + "','汉中'" + ",'27'" +",'2'" +insert_sql2);
				db.execSQL(insert_sql1 + 29600 + "','榆林'" + ",'27'" +",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 29700 + "','安康'" + ",'27'" +",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 29800 + "','商洛'" + ",'27'" +",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 29900 + "','兰州'" + ",'28'" +",'2'" +insert_sql2);
				db.execSQL(insert_sql1 + 30000 + "','嘉峪关'" +",'28'" +",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 30100 + "','金昌'" + ",'28'" +",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 30200 + "','白银'" + ",'28'" +",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 30300 + "','天水'" + ",'28'" +",'2'" +insert_sql2);
				db.execSQL(insert_sql1 + 30400 + "','武威'" + ",'28'" +",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 30500 + "','张掖'" + ",'28'" +",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 30600 + "','平凉'" + ",'28'" +",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 30700 + "','酒泉'" + ",'28'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 30800 + "','庆阳'" + ",'28'" +",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 30900 + "','定西'" + ",'28'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 31000 + "','陇南'" + ",'28'" +",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 31100 + "','临夏州'" +",'28'" +",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 31200 + "','甘南'" +",'28'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 31300 + "','西宁'" +",'29'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 31400 + "','海东'" +",'29'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 31500 + "','海北'" + ",'29'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 31600 + "','黄南'" + ",'29'" +",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 31800 + "','果洛'" +",'29'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 31900 + "','玉树'" + ",'29'" +",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 32000 + "','海西'" +",'29'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 32100 + "','银川'" + ",'30'" + ",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 32200 + "','石嘴山'" + ",'30'" +",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 32300 + "','吴忠'" + ",'30'" +",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 32400 + "','固原'" + ",'30'" +",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 32500 + "','乌鲁木齐'" + ",'31'" +",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 32600 + "','克拉玛依'" + ",'31'" +",'2'" +insert_sql2);
				db.execSQL(insert_sql1 + 32700 + "','吐鲁番地区'" + ",'31'" +",'2'" +insert_sql2);
				db.execSQL(insert_sql1 + 32800 + "','哈密地区'" +",'31'"+",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 32900 + "','昌吉州'" + ",'31'" +",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 33000 + "','博尔塔拉'" + ",'31'" +",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 33100 + "','巴音郭楞'" +",'31'" +",'2'" +insert_sql2);
				db.execSQL(insert_sql1 + 33200 + "','阿克苏地区'" + ",'31'" +",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 33300 + "','克孜勒苏'" +",'31'" +",'2'" +insert_sql2);
				db.execSQL(insert_sql1 + 33400 + "','喀什地区'" +",'31'"+",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 33500 + "','和田地区'" +",'31'" +",'2'" +insert_sql2);
				db.execSQL(insert_sql1 + 33600 + "','伊犁'" + ",'31'" +",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 33700 + "','塔城地区'" + ",'31'" +",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 33800 + "','阿勒泰地区'" +",'31'" +",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 33900 + "','石河子'" + ",'31'" +",'2'" +insert_sql2);
				// These three rows share parentId 32. Names are not unique in this table: the same
				// name can appear at level 1 and again at level 2 under different ids, so lookups
				// by name can return more than one row.
				db.execSQL(insert_sql1 + 34000 + "','台湾'" + ",'32'" +",'2'" +insert_sql2);
				db.execSQL(insert_sql1 + 34100 + "','香港'" + ",'32'" +",'2'" +insert_sql2);
				db.execSQL(insert_sql1 + 34200 + "','澳门'" + ",'32'" +",'2'" +insert_sql2);
				// Id 34400 is added near the end of the level-2 list, after rows with smaller ids
				// under other parents. The level-3 rows inserted later reference it as parent
				// '34400'.
				db.execSQL(insert_sql1 + 34400 + "','长沙'" + ",'18'" +",'2'" +insert_sql2);
				db.execSQL(insert_sql1 + 34500 + "','三亚'" + ",'21'" +",'2'" +insert_sql2);
				db.execSQL(insert_sql1 + 34600 + "','北屯'" + ",'31'" +",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 35100 + "','中卫'" + ",'30'" +",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 35300 + "','格尔木市'" + ",'29'" +",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 35400 + "','奎屯市'" + ",'31'" +",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 35500 + "','库尔勒市'" +",'31'" +",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 35800 + "','儋州'" + ",'21'" +",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 36100 + "','延吉市'" + ",'7'" +",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 36200 + "','珲春市'" + ",'7'" +",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 36300 + "','梅河口市'" + ",'7'" +",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 36700 + "','锡林浩特市'" + ",'5'" +",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 36800 + "','乌兰浩特市'" + ",'5'" +",'2'" + insert_sql2);
				db.execSQL(insert_sql1 + 38200 + "','西昌市'" + ",'23'" +",'2'" + insert_sql2);
				
				// Level-3 rows start here. Each of their ids is a multiple of 100000 and each
				// parentId names a level-2 id, for example '100' for id 100000. Every level-3
				// parent used in this batch exists among the level-2 rows above.
				db.execSQL(insert_sql1 + 100000 + "','卢湾区'" + ",'100'" + ",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 200000 + "','徐汇区'" + ",'100'" + ",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 300000 + "','静安区'" + ",'100'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 400000 + "','长宁区'" + ",'100'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 500000 + "','浦东新区'" + ",'100'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 600000 + "','黄浦区'" + ",'100'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 700000 + "','普陀区'" + ",'100'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 800000 + "','闸北区'" + ",'100'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 900000 + "','虹口区'" + ",'100'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 1000000 + "','杨浦区'" + ",'100'" +",'3'" + insert_sql2);
				// Several level-2 parents get a row with the same name as this one, for example
				// 2100000 under '200' and 2800000 under '400'. Only the pair of name and parentId
				// tells these rows apart.
				db.execSQL(insert_sql1 + 1100000 + "','近郊'" + ",'100'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 1200000 + "','闵行区'" + ",'100'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 1300000 + "','宝山区'" + ",'100'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 1400000 + "','朝阳区'" + ",'200'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 1500000 + "','东城区'" + ",'200'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 1600000 + "','西城区'" + ",'200'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 1700000 + "','海淀区'" + ",'200'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 1800000 + "','宣武区'" + ",'200'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 1900000 + "','崇文区'" + ",'200'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 2000000 + "','丰台区'" + ",'200'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 2100000 + "','近郊'" + ",'200'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 2200000 + "','天河区'" + ",'400'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 2400000 + "','越秀区'" + ",'400'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 2500000 + "','海珠区'" + ",'400'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 2600000 + "','荔湾区'" + ",'400'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 2700000 + "','白云区'" + ",'400'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 2800000 + "','近郊'" + ",'400'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 2900000 + "','福田区'" + ",'700'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 3000000 + "','罗湖区'" + ",'700'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 3100000 + "','南山区'" + ",'700'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 3200000 + "','盐田区'" + ",'700'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 3300000 + "','宝安区'" + ",'700'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 3400000 + "','龙岗区'" + ",'700'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 3500000 + "','锦江区'" + ",'800'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 3600000 + "','金牛区'" + ",'800'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 3700000 + "','青羊区'" + ",'800'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 3800000 + "','成华区'" + ",'800'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 3900000 + "','武侯区'" + ",'800'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 4100000 + "','近郊'" + ",'800'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 4200000 + "','渝中区'" + ",'900'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 4300000 + "','沙坪坝区'" + ",'900'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 4400000 + "','江北区'" + ",'900'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 4500000 + "','渝北区'" + ",'900'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 4600000 + "','南岸区'" + ",'900'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 4700000 + "','九龙坡区'" + ",'900'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 4800000 + "','大渡口区'" + ",'900'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 5000000 + "','近郊'" + ",'900'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 5100000 + "','和平区'" + ",'1000'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 5200000 + "','南开区'" + ",'1000'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 5300000 + "','河西区'" + ",'1000'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 5400000 + "','河东区'" + ",'1000'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 5500000 + "','河北区'" + ",'1000'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 5600000 + "','红桥区'" + ",'1000'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 5700000 + "','近郊'" + ",'1000'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 5800000 + "','上城区'" + ",'300'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 5900000 + "','下城区'" + ",'300'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 6000000 + "','拱墅区'" + ",'300'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 6100000 + "','江干区'" + ",'300'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 6200000 + "','西湖区'" + ",'300'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 6300000 + "','滨江区'" + ",'300'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 6400000 + "','近郊'" + ",'300'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 6500000 + "','鼓楼区'" + ",'500'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 6600000 + "','玄武区'" + ",'500'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 6700000 + "','建邺区'" + ",'500'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 6800000 + "','白下区'" + ",'500'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 6900000 + "','秦淮区'" + ",'500'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 7000000 + "','近郊'" + ",'500'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 7100000 + "','下关区'" + ",'500'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 7200000 + "','平江区'" + ",'600'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 7300000 + "','金阊区'" + ",'600'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 7400000 + "','吴中区'" + ",'600'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 7500000 + "','工业园区'" + ",'600'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 7600000 + "','高新区'" + ",'600'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 7700000 + "','相城区'" + ",'600'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 7800000 + "','近郊'" + ",'600'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 7900000 + "','沧浪区'" + ",'600'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 8000000 + "','海曙区'" + ",'1100'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 8100000 + "','江东区'" + ",'1100'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 8200000 + "','江北区'" + ",'1100'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 8300000 + "','鄞州区'" + ",'1100'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 8400000 + "','近郊'" + ",'1100'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 8500000 + "','维扬区'" + ",'1200'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 8600000 + "','广陵区'" + ",'1200'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 8700000 + "','邗江区'" + ",'1200'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 8800000 + "','开发区'" + ",'1200'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 8900000 + "','近郊'" + ",'1200'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 9000000 + "','锡山区'" + ",'1300'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 9100000 + "','惠山区'" + ",'1300'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 9200000 + "','滨湖区'" + ",'1300'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 9300000 + "','崇安区'" + ",'1300'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 9400000 + "','南长区'" + ",'1300'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 9500000 + "','北塘区'" + ",'1300'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 9600000 + "','新区'" + ",'1300'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 9700000 + "','近郊'" + ",'1300'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 9800000 + "','鼓楼区'" + ",'1400'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 9900000 + "','晋安区'" + ",'1400'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 10000000 + "','台江区'" + ",'1400'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 10100000 + "','仓山区'" + ",'1400'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 10300000 + "','近郊'" + ",'1400'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 10400000 + "','思明区'" + ",'1500'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 10500000 + "','湖里区'" + ",'1500'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 10600000 + "','集美区'" + ",'1500'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 10700000 + "','海沧区'" + ",'1500'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 10800000 + "','同安区'" + ",'1500'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 10900000 + "','翔安区'" + ",'1500'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 11000000 + "','江岸区'" + ",'1600'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 11100000 + "','武昌区'" + ",'1600'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 11200000 + "','江汉区'" + ",'1600'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 11300000 + "','硚口区'" + ",'1600'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 11400000 + "','汉阳区'" + ",'1600'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 11500000 + "','青山区'" + ",'1600'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 11600000 + "','洪山区'" + ",'1600'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 12300000 + "','碑林区'" + ",'1700'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 12400000 + "','新城区'" + ",'1700'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 12500000 + "','莲湖区'" + ",'1700'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 12600000 + "','雁塔区'" + ",'1700'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 12700000 + "','未央区'" + ",'1700'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 12800000 + "','近郊'" + ",'1700'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 12900000 + "','高新区'" + ",'1700'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 13000000 + "','和平区'" + ",'1800'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 13100000 + "','沈河区'" + ",'1800'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 13200000 + "','铁西区'" + ",'1800'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 13300000 + "','大东区'" + ",'1800'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 13400000 + "','皇姑区'" + ",'1800'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 13500000 + "','于洪区'" + ",'1800'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 13600000 + "','近郊'" + ",'1800'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 13700000 + "','西岗区'" + ",'1900'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 13800000 + "','中山区'" + ",'1900'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 13900000 + "','沙河口区'" + ",'1900'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 14000000 + "','甘井子区'" + ",'1900'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 14300000 + "','近郊'" + ",'1900'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 14400000 + "','市南区'" + ",'2100'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 14500000 + "','市北区'" + ",'2100'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 14600000 + "','四方区'" + ",'2100'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 14700000 + "','李沧区'" + ",'2100'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 14800000 + "','崂山区'" + ",'2100'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 14900000 + "','开发区'" + ",'2100'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 15000000 + "','近郊'" + ",'2100'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 15100000 + "','历下区'" + ",'2200'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 15200000 + "','市中区'" + ",'2200'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 15300000 + "','槐荫区'" + ",'2200'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 15400000 + "','天桥区'" + ",'2200'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 15500000 + "','历城区'" + ",'2200'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 15600000 + "','长清区'" + ",'2200'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 15700000 + "','近郊'" + ",'2200'" +",'3'" + insert_sql2);
				// Children of id 34400, which was inserted at level 2 near the end of that list.
				// Parent references depend only on matching id values, not on the order in which
				// rows were inserted.
				db.execSQL(insert_sql1 + 29900000 + "','芙蓉区'" + ",'34400'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 30000000 + "','开福区'" + ",'34400'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 30100000 + "','天心区'" + ",'34400'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 30200000 + "','雨花区'" + ",'34400'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 30300000 + "','岳麓区'" + ",'34400'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 30400000 + "','近郊'" + ",'34400'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 30600000 + "','朝阳区'" + ",'7000'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 30700000 + "','南关区'" + ",'7000'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 30800000 + "','宽城区'" + ",'7000'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 30900000 + "','二道区'" + ",'7000'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 31000000 + "','绿园区'" + ",'7000'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 31100000 + "','双阳区'" + ",'7000'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 31300000 + "','近郊'" + ",'7000'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 31600000 + "','香洲区'" + ",'20600'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 31700000 + "','斗门区'" + ",'20600'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 31800000 + "','金湾区'" + ",'20600'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 32000000 + "','中原区'" + ",'16000'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 32100000 + "','金水区'" + ",'16000'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 32200000 + "','二七区'" + ",'16000'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 32300000 + "','管城区'" + ",'16000'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 32400000 + "','惠济区'" + ",'16000'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 32500000 + "','上街区'" + ",'16000'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 32600000 + "','近郊'" + ",'16000'" +",'3'" + insert_sql2);
				// A row for parent '200' placed after groups belonging to other parents. The
				// children of one level-2 id are therefore not always contiguous by id; 844 and
				// 845 for parent '1600' and 915 for parent '500' follow the same pattern.
				db.execSQL(insert_sql1 + 32800000 + "','石景山区'" + ",'200'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 32900000 + "','东湖区'" + ",'13400'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 33000000 + "','西湖区'" + ",'13400'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 33100000 + "','青云谱区'" + ",'13400'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 33200000 + "','湾里区'" + ",'13400'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 33300000 + "','青山湖区'" + ",'13400'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 33400000 + "','近郊'" + ",'13400'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 33500000 + "','盘龙区'" + ",'26700'" + ",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 33600000 + "','五华区'" + ",'26700'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 33700000 + "','官渡区'" + ",'26700'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 33800000 + "','西山区'" + ",'26700'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 33900000 + "','近郊'" + ",'26700'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 34000000 + "','禅城区'" + ",'20800'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 34100000 + "','顺德区'" + ",'20800'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 34200000 + "','南海区'" + ",'20800'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 34300000 + "','高明区'" + ",'20800'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 34400000 + "','三水区'" + ",'20800'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 34500000 + "','道里区'"  + ",'7900'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 34600000 + "','道外区'" + ",'7900'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 34700000 + "','南岗区'" + ",'7900'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 34800000 + "','香坊区'" + ",'7900'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 35000000 + "','平房区'" + ",'7900'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 35100000 + "','松北区'" + ",'7900'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 35200000 + "','呼兰区'" + ",'7900'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 35300000 + "','近郊'" + ",'7900'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 35400000 + "','瑶海区'" + ",'11000'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 35500000 + "','庐阳区'" + ",'11000'" +",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 35600000 + "','蜀山区'" +",'11000'" +",'3'" +insert_sql2);
				db.execSQL(insert_sql1 + 35700000 + "','包河区'" +",'11000'" +",'3'" +insert_sql2);
				db.execSQL(insert_sql1 + 35800000 + "','近郊'" + ",'11000'" +",'3'" +insert_sql2);
				// Another late addition to parent '1600', whose other children sit at 11000000 to
				// 11600000.
				db.execSQL(insert_sql1 + 36500000 + "','近郊'" + ",'1600'" +",'3'" +insert_sql2);
				db.execSQL(insert_sql1 + 38300000 + "','东西湖区'" + ",'1600'" +",'3'" +insert_sql2);
				db.execSQL(insert_sql1 + 41700000 + "','北仑区'" + ",'1100'" + ",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 42000000 + "','迎泽区'" + ",'3500'" + ",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 42100000 + "','杏花岭区'" + ",'3500'" + ",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 42200000 + "','万柏林区'" + ",'3500'" + ",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 42300000 + "','小店区'" + ",'3500'" + ",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 42400000 + "','尖草坪区'" + ",'3500'" + ",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 42500000 + "','晋源区'" + ",'3500'" + ",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 42600000 + "','近郊'" + ",'3500'" + ",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 42700000 + "','城关区'" + ",'29900'" + ",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 42800000 + "','安宁区'" + ",'29900'" + ",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 42900000 + "','西固区'" + ",'29900'" + ",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 43000000 + "','七里河区'" + ",'29900'" + ",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 43100000 + "','红古区'" + ",'29900'" + ",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 43200000 + "','近郊'" + ",'29900'" + ",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 43300000 + "','莞城区'" + ",'21900'" + ",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 43400000 + "','东城区'" + ",'21900'" + ",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 43500000 + "','南城区'" + ",'21900'" + ",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 43600000 + "','万江区'" + ",'21900'" + ",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 43700000 + "','虎门镇'" + ",'21900'" + ",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 43800000 + "','厚街镇'" + ",'21900'" + ",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 43900000 + "','长安镇'" + ",'21900'" + ",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 44000000 + "','大岭山镇'" + ",'21900'" + ",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 44100000 + "','常平镇'" + ",'21900'" + ",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 44200000 + "','大朗镇'" + ",'21900'" + ",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 44300000 + "','樟木头镇'" + ",'21900'" + ",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 44400000 + "','清溪镇'" + ",'21900'" + ",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 44500000 + "','塘厦镇'" + ",'21900'" + ",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 44600000 + "','石碣镇'" + ",'21900'" + ",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 44700000 + "','石龙镇'" + ",'21900'" + ",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 44800000 + "','中堂镇'" + ",'21900'" + ",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 44900000 + "','其他'" + ",'21900'" + ",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 46700000 + "','长安区'" + ",'1700'" + ",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 47700000 + "','城东区'" + ",'31300'" + ",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 47800000 + "','城中区'" + ",'31300'" + ",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 47900000 + "','城西区'" + ",'31300'" + ",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 48000000 + "','城北区'" + ",'31300'" + ",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 48100000 + "','近郊'" + ",'31300'" + ",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 48200000 + "','天山区'" + ",'32500'" + ",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 48300000 + "','沙依巴克区'" + ",'32500'" + ",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 48400000 + "','新市区'" + ",'32500'" + ",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 48500000 + "','水磨沟区'" + ",'32500'" + ",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 49000000 + "','兴宁区'" + ",'22400'" + ",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 49100000 + "','青秀区'" + ",'22400'" + ",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 49200000 + "','江南区'" +",'22400'" + ",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 49300000 + "','西乡塘区'" + ",'22400'" + ",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 49600000 + "','近郊'" + ",'22400'" + ",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 49700000 + "','云岩区'" + ",'25800'" + ",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 49800000 + "','南明区'" + ",'25800'" + ",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 49900000 + "','小河区'" + ",'25800'" + ",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 50000000 + "','花溪区'" + ",'25800'" + ",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 50100000 + "','乌当区'" + ",'25800'" + ",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 50200000 + "','白云区'" + ",'25800'" + ",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 50300000 + "','近郊'" + ",'25800'" + ",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 50400000 + "','新华区'" + ",'2400'" + ",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 50500000 + "','桥西区'" + ",'2400'" + ",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 50600000 + "','桥东区'" +",'2400'" + ",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 50700000 + "','长安区'" + ",'2400'" + ",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 50800000 + "','裕华区'" + ",'2400'" + ",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 51000000 + "','近郊'" + ",'2400'" + ",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 51900000 + "','新城区'" + ",'4600'" + ",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 52000000 + "','玉泉区'" + ",'4600'" + ",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 52100000 + "','赛罕区'" +",'4600'" + ",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 52500000 + "','近郊'" + ",'4600'" + ",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 53300000 + "','回民区'" + ",'4600'" + ",'3'" + insert_sql2);
				// Parent '32500' receives this row here, after its other children at 48200000 to
				// 48500000.
				db.execSQL(insert_sql1 + 53400000 + "','近郊'" + ",'32500'" + ",'3'" + insert_sql2);
				// Rows for parent '7000' beyond its earlier group at 30600000 to 31300000.
				db.execSQL(insert_sql1 + 61200000 + "','高新区'" + ",'7000'" + ",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 61300000 + "','经济开发区'" + ",'7000'" + ",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 61400000 + "','净月开发区'" + ",'7000'" + ",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 61500000 + "','汽车开发区'" + ",'7000'" + ",'3'" + insert_sql2);
				db.execSQL(insert_sql1 + 61900000 + "','江宁区'" +",'500'" + ",'3'" + insert_sql2);
				// Last region row; setTransactionSuccessful follows immediately, so every
				// statement above must succeed for the region table to be filled.
				db.execSQL(insert_sql1 + 62100000 + "','番禺区'" +",'400'" + ",'3'" + insert_sql2);
				
				// Reached only if every region insert ran without exception.
				db.setTransactionSuccessful();// 设置事务标志
			} catch (SQLException e) {
				// Same handling as the category batch: the exception is printed and the open
				// transaction is rolled back in finally.
				e.printStackTrace();
			} finally {
				// Ends the region transaction on both the success and the failure path.
				db.endTransaction(); // 由事务的标志决定是回滚事务，还是提交事务
			}
			
			// Persists need_insert_region=false with a synchronous commit once the region
			// transaction has ended.
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("need_insert_region", false);
			editor.commit();
		}
		
		
	}
	//删除名片
	public void deleteCardById(int namecardid){
		// Removes every carduser row with this namecardid; if none match, the statement changes
		// nothing. The int is bound as an argument rather than spliced into the SQL text.
		String sql = "delete from carduser where namecardid=?";
		this.getWritableDatabase().execSQL(sql, new Object[]{namecardid});
	}
	
	/**
	 * Reports whether at least one carduser row has this namecardid, using the row count of a
	 * select * cursor: a count of 0 gives false, and 1 or more gives true. It opens the writable
	 * database even though it only reads.
	 */
	public boolean isExistCard(String namecardid){
		boolean is = false;
		String sql = "select * from carduser where namecardid=?";
		Cursor cursor = this.getWritableDatabase().rawQuery(sql, new String[]{namecardid});
		int i = cursor.getCount();
		if(i>0)
			is = true;
		// The cursor is closed before returning, so no handle is left open between calls.
		cursor.close();
		return is;
	}
	
	/**
	 * Returns the combinedPhone text of the last matching carduser row, because the loop keeps
	 * overwriting string. It returns "" when no row matches. When the column holds SQL NULL,
	 * Cursor.getString yields null, so callers can receive null as well as "".
	 */
	public String getNoValidatePhone(String namecardId){
		String string = "";		
		String sql = "select * from carduser where namecardid=?";
		Cursor cursor = this.getReadableDatabase().rawQuery(sql, new String[]{namecardId});
		// With duplicate namecardid rows, each iteration replaces the previous value, so the row
		// the cursor yields last decides the result.
		while(cursor.moveToNext()){
			string = cursor.getString(cursor.getColumnIndex("combinedPhone"));
		}
		cursor.close();
		
		return string;
	}
	
	/**
	 * Appends one row to namecardid. Nothing checks for an existing entry, so repeated calls with
	 * the same id create duplicate rows.
	 */
	public void addNameCardId(int namecardId){
		String sql = "insert into namecardid(id) values(?)";
		this.getWritableDatabase().execSQL(sql, new Object[]{namecardId});
	}
	
	/**
	 * Deletes all rows holding this id, including any duplicates created by addNameCardId.
	 */
	public void deleteNameCardId(int namecardId){
		String sql = "delete from namecardid where id=?";
		this.getWritableDatabase().execSQL(sql, new Object[]{namecardId});
	}
	
	/**
	 * Finds the namecardid of the first carduser row whose userid equals raw_contact_id, and
	 * returns 0 when no row matches. A caller cannot distinguish "not found" from a stored
	 * namecardid of 0.
	 */
	public int getCardIdByUid(int raw_contact_id){
		int cardId = 0;
		String sql = "select namecardid from carduser where userid=?";
		// The int is passed as a string because rawQuery takes String arguments. userid has
		// numeric affinity, so SQLite converts the bound "42" to 42 before comparing it with the
		// column.
		Cursor cursor = this.getReadableDatabase().rawQuery(sql, new String[]{raw_contact_id+""});
		if(cursor.moveToNext()){
			cardId = cursor.getInt(cursor.getColumnIndex("namecardid"));
		}
		cursor.close();
		return cardId;
	}
	
	/**
	 * Inserts one contacts3 row; SQLite assigns the id. The same uid may have several rows, one
	 * per type or repeated, since nothing is unique apart from id.
	 */
	public void addContacts3(long uid,int type,String name,int flag,String data1,String data2,String data3,String data4,String sync
			){
		String sql;
		sql = "insert into contacts3(uid,type,name,"
				+ "flag,data1,data2,data3,data4,sync) values(?,?,?,?,?,?,?,?,?)"; 
		// Argument order must match the column list in the SQL above: uid, type, name, flag, then
		// data1 to data4 and sync.
		this.getWritableDatabase().execSQL(sql, new Object[]{uid,type,name
				,flag,data1,data2,data3,data4,sync});
	}
	
	/**
	 * Overwrites name, flag, data1 to data4 and sync on every contacts3 row matching both uid and
	 * type. It never inserts, so if no row matches, nothing changes.
	 */
	public void updateContacts3(long uid,int type,String name,int flag,String data1,String data2,String data3,String data4,String sync
			){
		String sql = "update contacts3 set name=?,flag=?," +
				"data1=?,data2=?,data3=?,data4=?,sync=? " +
						"where uid=? and type=?";
		// The bound values follow the SQL's placeholder order: the seven SET values first, then
		// uid and type for the WHERE clause.
		this.getWritableDatabase().execSQL(sql,new Object[]{name,flag,
				data1,data2,data3,data4,sync,uid,type});
		
	}
	
	/**
	 * Two separate statements run, each on its own database handle. The first sets data2 to name
	 * on type 7 rows whose data3 equals phone. The second sets the name column on rows whose uid
	 * equals the phone string. The two do not run in a shared transaction, so the first stays
	 * applied even if the second fails.
	 */
	public void updateContacts3(String name,String phone){
		String sql  = "update contacts3 set data2=? where data3=? and type=7";
		this.getWritableDatabase().execSQL(sql,new Object[]{name,phone});
		sql = "update contacts3 set name=? where uid=?";
		this.getWritableDatabase().execSQL(sql,new Object[]{name,phone});
	}
	
	/**
	 * The isValidatePhone switch picks the target rows. With 0, the single row with primary key id
	 * is overwritten, including data1 and data2. With any other value, every row of this type
	 * whose data2 equals the data2 argument is updated, data1 and data2 are left as they are, and
	 * id is ignored.
	 */
	public void updateContacts3(int type,String name,int flag,String data1,String data2,String data3,String data4,String sync
			,int isValidatePhone,int id){
		if(isValidatePhone==0){
			String sql = "update contacts3 set name=?,flag=?," +
					"data1=?,data2=?,data3=?,data4=?,sync=? " +
							"where id=?";
			
			this.getWritableDatabase().execSQL(sql,new Object[]{name,flag,
					data1,data2,data3,data4,sync,id});
		}else{
			// In this branch data2 serves only as a match key; only name, flag, data3, data4 and
			// sync receive new values.
			String sql = "update contacts3 set name=?,flag=?," +							
						"data3=?,data4=?,sync=? " +
								"where data2=? and type=?";
			this.getWritableDatabase().execSQL(sql,new Object[]{name,flag,
					data3,data4,sync,data2,type});
		}
	}
	
	/**
	 * Removes every contacts3 row for this uid, whatever its type.
	 */
	public void  deleteContacts3(long uid){
		String sql = "delete from contacts3 where uid=?";
		this.getWritableDatabase().execSQL(sql,new Object[]{uid});
	}
	
	/**
	 * Removes this uid's rows whose type equals either argument. Passing the same value twice
	 * behaves like the two-argument overload below.
	 */
	public void deleteContacts3(long uid,int type,int type1){
		String sql = "delete from contacts3 where uid=? and (type=? or type=?)";
		this.getWritableDatabase().execSQL(sql,new Object[]{uid,type,type1});
	}
	
	/**
	 * Collects contacts3 rows of type 5 or 6 whose data2 date falls on today or on certain days
	 * after it within the current month. The setting birthday_day, default "3", selects the
	 * window. Only month and day are compared, never the year, and rows whose data2 strftime
	 * cannot parse produce NULL and are excluded.
	 */
	public List<MessageInfo> getBirthdayContact(Context context){
		GlobalProperties application = (GlobalProperties) context.getApplicationContext();
		List<MessageInfo> birthdayContact = new ArrayList<MessageInfo>();
		// Appended to every branch so only rows of type 5 or 6 are returned.
		String appsql = " and (type=5 or type=6)";
		String time = ContactUtil.getSharePerference(context, "birthday_day", "knetsetting", "3");
		// Integer.valueOf throws NumberFormatException if the stored setting is not a plain
		// integer. The branches below handle the values 0, 1, 3, 7 and 15.
		int i = Integer.valueOf(time);
		Calendar calendar = Calendar.getInstance();
		String string;
		// Builds a quoted SQL date literal of the form 'YYYY-MM-DD' that strftime can parse.
		string = "'"+calendar.get(Calendar.YEAR)+"-";
		// Calendar.MONTH is zero-based, so 1 is added. Single-digit months get a leading zero, for
		// example MONTH 2 becomes "03", because strftime needs two-digit fields.
		if((calendar.get(Calendar.MONTH)+1)<10)
			string += "0"+(calendar.get(Calendar.MONTH)+1)+"-";
		else
			string += (calendar.get(Calendar.MONTH)+1)+"-";
		// The day gets the same padding, for example 5 becomes "05".
		if(calendar.get(Calendar.DAY_OF_MONTH)<10)
			string += "0"+calendar.get(Calendar.DAY_OF_MONTH);
		else
			string += calendar.get(Calendar.DAY_OF_MONTH);
		// Closing quote, so string now holds a complete literal that is concatenated straight into
		// the SQL below.
		string += '\'';
		
		Cursor cursor = null;
		SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
		// The shared prefix requires data2's month, as strftime('%m') text such as '03', to equal
		// today's month. Each branch then closes the parenthesis it opens here with its own day
		// test.
		String sql = "select * from contacts3 where (strftime('%m',data2)=strftime('%m',"+string+") ";
		if(i==0){
			// Setting 0 keeps only rows whose day of month equals today's.
			sql += "and strftime('%d',data2)=strftime('%d', "+string+"))" +appsql;
			cursor = sqLiteDatabase.rawQuery(sql, new String[]{});
		}
		else if(1==i){
			// strftime('%d') returns text such as '11', and subtracting two such texts makes
			// SQLite treat them as numbers. With today's day at 10, setting 1 matches only day 11.
			sql += "and strftime('%d',data2)-strftime('%d', "+string+")=1)"+appsql;
			cursor = sqLiteDatabase.rawQuery(sql, new String[]{});
		}
		else if(3==i){
			// Setting 3 accepts day differences 0, 1 and 3. With today's day at 10, rows dated the
			// 10th, 11th or 13th of the same month match, and the 12th does not.
			sql += "and (strftime('%d',data2)-strftime('%d', "+string+")=1 or " +
					"strftime('%d',data2)-strftime('%d', "+string+")=0 or " +
							"strftime('%d',data2)-strftime('%d', "+string+")=3))"+appsql;
			cursor = sqLiteDatabase.rawQuery(sql, new String[]{});
		}
		else if(7==i){
			// Setting 7 adds a difference of 7 to the set used for 3. With today's day at 10, that
			// means the 10th, 11th, 13th and 17th.
			sql += "and (strftime('%d',data2)-strftime('%d', "+string+")=1 or " +
					"strftime('%d',data2)-strftime('%d', "+string+")=0 or " +
							"strftime('%d',data2)-strftime('%d', "+string+")=3 or "+
									"strftime('%d',data2)-strftime('%d', "+string+")=7))"+appsql;
			cursor = sqLiteDatabase.rawQuery(sql, new String[]{});
		}
		else if(15==i){
			// Setting 15 also adds a difference of 15. With today's day at 10, the 25th joins the
			// set, making the 10th, 11th, 13th, 17th and 25th.
			sql += "and (strftime('%d',data2)-strftime('%d', "+string+")=1 or " +
					"strftime('%d',data2)-strftime('%d', "+string+")=0 or " +
							"strftime('%d',data2)-strftime('%d', "+string+")=3 or "+
									"strftime('%d',data2)-strftime('%d', "+string+")=7 or " +
											"strftime('%d',data2)-strftime('%d', "+string+")=15))" +appsql;
			cursor = sqLiteDatabase.rawQuery(sql, new String[]{});
		}
		// Each matching row becomes a MessageInfo. data2, the date text, goes to data and data1
		// goes to description, so callers read the date from getData and not from the description.
		while(cursor.moveToNext()){
			MessageInfo messageInfo = new MessageInfo();
			messageInfo.setId(cursor.getInt(cursor.getColumnIndex("id")));
			messageInfo.setType(cursor.getInt(cursor.getColumnIndex("type")));
			messageInfo.setData(cursor.getString(cursor.getColumnIndex("data2")));
			messageInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
			messageInfo.setDescription(cursor.getString(cursor.getColumnIndex("data1")));
			birthdayContact.add(messageInfo);
		}
		
		// The cursor is closed after the loop, and the list is returned even when no row matched,
		// in which case it is empty.
		cursor.close();
		return birthdayContact;
	}
	
	/**
	 * Returns the primary key of the first type 9 contacts3 row whose data4 equals the argument,
	 * or 0 when none matches. SQLite's auto-increment ids start at 1, so 0 cannot be a real row id
	 * here.
	 */
	public int getWorkLoaclId(String string){
		int id = 0;
		String sql = "select * from contacts3 where data4=? and type=9";
		Cursor cursor = this.getReadableDatabase().rawQuery(sql, new String[]{string});
		
		if(cursor.moveToNext()){
			id = cursor.getInt(cursor.getColumnIndex("id"));
		}
		
		
		cursor.close();
		return id;
	}
	
	/**
	 * Fills the caller's map from the first carduser row for this userid and returns nothing. If
	 * no row matches, both strings stay "" and the map is left unchanged.
	 */
	public void getLocalPhone(int raw_contact_id,Map<String, String> localPhone){
		String string = "";
		String string2 = "";
		String sql = "select * from carduser where userid=?";
		Cursor cursor = this.getReadableDatabase().rawQuery(sql, new String[]{raw_contact_id+""});
		if(cursor.moveToNext()){
			string = cursor.getString(cursor.getColumnIndex("validatephone"));
			string2 = cursor.getString(cursor.getColumnIndex("combinedPhone"));
		}
		cursor.close();
		
		// Each comma-separated entry of validatephone is put with the value "2". An input of
		// "111,222" adds the keys "111" and "222".
		if(!TextUtils.isEmpty(string)){
			String strings[] = string.split(",");
			for(String valueString:strings){
				localPhone.put(valueString, "2");
			}
		}
		// combinedPhone is read as a JSON array of objects, and each object's "value" becomes a
		// key mapped to its "type". Because this runs after the validatephone loop, a number
		// present in both sources ends up with its JSON type rather than "2".
		if(!TextUtils.isEmpty(string2)){
			JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(string2);
				for(int i=0;i<jsonArray.length();i++){
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					// getString throws JSONException when an element lacks "value" or "type".
					// Entries put before the failing element stay in the map, and the elements
					// after it are skipped.
					localPhone.put(jsonObject.getString("value"), jsonObject.getString("type"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Removes only this uid's rows of one type; rows of other types for the same uid remain.
	 */
	public void deleteContacts3(long uid,int type){
		String sql = "delete from contacts3 where uid=? and type=?";
		this.getWritableDatabase().execSQL(sql,new Object[]{uid,type});
	}
	
	/**
	 * Deletes by content instead of by owner: every row of this type whose data2 equals
	 * contactString, whichever uid it belongs to.
	 */
	public void deleteAboutContact(int type,String contactString){
		String sql ="delete from contacts3 where data2=? and type=?";
		this.getWritableDatabase().execSQL(sql, new Object[]{contactString,type});
	}
	
	/**
	 * Deletes a single row by its auto-increment primary key; an id that does not exist deletes
	 * nothing.
	 */
	public void deleteContacts3Recorde(int recorde_id){
		String sql = "delete from contacts3 where id=?";
		this.getWritableDatabase().execSQL(sql,new Object[]{recorde_id});
	}
	
	/**
	 * Arguments are bound in the column order name, phone, the reverse of the parameter order.
	 * Nothing checks for an existing phone, so repeated calls add more rows.
	 */
	public void addIntentPhone(String phone,String name){
		String sql = "insert into intent_phone(name,phone) values (?,?)";
		this.getWritableDatabase().execSQL(sql, new Object[]{name,phone});
	}
	
	public String getIntentByPhone(String phone){
		String name = null;
		// The lookup key is whatever ContactUtil.formatNumber returns, so a phone only matches if
		// it was stored in that same form when added.
		phone = ContactUtil.formatNumber(phone);
		String sql = "select * from intent_phone where phone=?";
		Cursor cursor = this.getReadableDatabase().rawQuery(sql, new String[]{phone});
		// Only the first matching row is read; null is returned when no row matches.
		if(cursor.moveToNext())
		{
			name =cursor.getString(cursor.getColumnIndex("name"));
		}
		cursor.close();
		return name;
	}
	
	/**
	 * Empty upgrade hook. SQLiteOpenHelper calls it only when DB_VERSION exceeds the version
	 * stored in an existing file, so raising the version without adding code here leaves the
	 * existing tables and seed data as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}


}
