/*
 * Defines and versions the app's local SQLite schema through Android's SQLiteOpenHelper. The
 * constructor fixes the database name and the schema version. The framework then calls onCreate
 * the first time a file with no stored version is opened, or onUpgrade when the stored version is
 * below 3. onCreate builds the favorite, tels, blacknumber, call_log, suggest, operalog,
 * lifenumber and error_log tables and seeds lifenumber. onUpgrade only adds error_log and, for
 * versions below 3, lifenumber. callshow stands apart: a caller passes it an open writable
 * database, and it creates call_show and fills it with thirty preset picture rows.
 */
package com.talbenia.contact.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Only call_log and error_log have name constants; every other table name is written inline in the
 * SQL strings, so renaming one means editing each statement that uses it.
 */
public class DBHelper extends SQLiteOpenHelper {

    /**
     * 通话记录表
     */
    public final static String CALL_LOG = "call_log";


    /**
     * 错误日志表
     */
    public final static String ERROR_LOG = "error_log";

    /**
     * Nothing is opened here. SQLiteOpenHelper defers the real open, create or upgrade until the
     * first getReadableDatabase or getWritableDatabase call.
     */
    public DBHelper(Context context) {

        // Version 3 is compared with the version stored in the file. A fresh file triggers
        // onCreate. A stored 1 or 2 triggers onUpgrade(db, old, 3); for example, a file at version
        // 2 gains error_log and lifenumber. Changing the name "mydb" would open a different, empty
        // file.
        super(context, "mydb", null, 3);
    }

    /**
     * Synchronized on this helper, so concurrent callers are served one at a time. Whichever call
     * comes first also pays for any pending create or upgrade.
     */
    public synchronized SQLiteDatabase getDatabase(boolean isReadableDB) {

        return isReadableDB ? getReadableDatabase() : getReadableDatabase();
    }

    //创建表
    @Override
    public void onCreate(SQLiteDatabase db) {
        //创建收藏表
        String sql = "create table if not exists favorite(favorite_id integer primary key autoincrement, "
                //店面id
                + "shop_id varchar(20),"
                //店面名称
                + "shop_name varchar(50),"
                + "city varchar(20),"
                + "area varchar(20), "
                //一级分类
                + "first_sort varchar(20),"
                //二级分类
                + "second_sort varchar(20),"
                //网址
                + "website varchar(20),"
                //地址
                + "address varchar(100), "
                //纬度
                + "latitude varchar(50),"
                //经度
                + "longitude varchar(50));";

        // favorite and tels share shop_id only as matching text. No foreign key ties them
        // together, so deleting a shop in one table leaves its rows in the other.
        db.execSQL(sql);

        //创建电话列表
        sql = "create table if not exists tels(_id integer primary key autoincrement,"
                //店面id
                + "shop_id varchar(20),"
                //电话号码
                + "tel varchar(20));";

        db.execSQL(sql);

        //创建黑名单表
        db.execSQL("create table blacknumber(_id integer primary key autoincrement, "
                + "number varchar,name varchar)");

        /// 创建通话记录表
        sql = "CREATE TABLE IF NOT EXISTS " + CALL_LOG
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                // 电话号码
                + "phone VARCHAR,"
                // 通话类型
                + "type INTEGER,"
                // 时间
                + "date VARCHAR,"
                // 时长
                + "duration VARCHAR)";
        // call_log's date and duration columns have text affinity, so values stored as digit
        // strings compare as text; for example, '9' sorts after '10'. The statements after this
        // one omit IF NOT EXISTS. That holds here only because onCreate runs on a database with no
        // stored version; replaying them against existing tables would throw an SQLiteException.
        db.execSQL(sql);

        //用户建议表
        db.execSQL("create table suggest("
                //建议id
                + "_id integer primary key autoincrement,"
                //用户选中的选项
                + "suggest varchar,"
                //用户输入的建议
                + "feedback varchar)");

        //操作记录表
        db.execSQL("create table operalog("
                //id
                + "_id integer primary key autoincrement,"
                //日期
                + "date integer,"
                //代码
                + "code varchar,"
                //次数
                + "times integer)");

        //生活电话信息表
        db.execSQL("CREATE TABLE IF NOT EXISTS lifenumber(id integer primary key autoincrement,"
                + "lifeinfo VARCHAR,"
                + "version VARCHAR)");
        // Seeds exactly one row right after the table is made, so lifenumber is never empty on a
        // freshly created database.
        db.execSQL("insert into lifenumber(lifeinfo,version)values('str','000')");

        // Shares createErrorLogTable with onUpgrade, so fresh installs and upgraded files end up
        // with the same error_log definition.
        createErrorLogTable(db);
    }

    //升级
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs on every upgrade, whatever oldVersion is. IF NOT EXISTS turns it into a no-op when
        // error_log already exists.
        createErrorLogTable(db);
        // Only files created before version 3 get lifenumber here; a file made at version 3
        // already has it from onCreate. For example, oldVersion 1 or 2 creates and seeds the
        // table, while a version-3 file never reaches onUpgrade with newVersion 3.
        if(oldVersion<3){
            // Repeats the lifenumber definition from onCreate word for word. Both copies must
            // change together, or upgraded and fresh databases will differ in columns.
            db.execSQL("CREATE TABLE IF NOT EXISTS lifenumber(id integer primary key autoincrement," +
                    "lifeinfo VARCHAR,"+
                    "version VARCHAR)");
            // Inserts the same single seed row as onCreate, so an upgraded file starts with the
            // same lifenumber content as a new one.
            db.execSQL("insert into lifenumber(lifeinfo,version)values('str','000')");
        }
    }

    /**
     * 创建 Error log表
     */
    private void createErrorLogTable(SQLiteDatabase pSQLiteDatabase) {
        // 创建 Error log 表
        String tableBuilding = "CREATE TABLE IF NOT EXISTS " + ERROR_LOG +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                // 日期
                "error_date BIGINT," +
                // 版本号
                "soft_version VARCHAR, " +
                // 渠道号
                "channel VARCHAR," +
                // 设备型号
                "phone_type VARCHAR," +
                // 操作系统版本号
                "os_version VARCHAR," +
                // Error log
                "error_log VARCHAR )";
        // error_date is declared BIGINT, which SQLite maps to integer affinity, so it holds 64-bit
        // whole numbers. The other columns are VARCHAR and take text.
        pSQLiteDatabase.execSQL(tableBuilding);

    }

    //来电秀图片数据库表
    public void callshow(SQLiteDatabase db) {
        // IF NOT EXISTS keeps an existing table on a repeated call, but the inserts below have no
        // such guard. Each call therefore appends another thirty rows with new _id values.
        db.execSQL("CREATE TABLE IF NOT EXISTS call_show(_id integer primary key autoincrement,"
                //图片类型id
                + "type_id integer,"
                //图片类型title
                + "type_title varchar,"
                //图片的表示数字
                + "number integer,"
                //图片的名字
                + "pic_name varchar,"
                //图片的title
                + "pic_title varchar,"
                //图片的message
                + "pic_message varchar,"
                //是否选中标记
                + "is_choose integer)");

        //来电秀---清凉美女
        db.execSQL("insert into call_show(type_id,type_title,number,pic_name,pic_title,pic_message,is_choose)"
                + " values(1,'清凉美女','106550218221801001','call_show_1_1.jpg','清凉仲夏','更多清凉美女：" +
                "http://wap.3533.com/tupian/',1)");
        // Every row follows one pattern: pic_name is call_show_<type_id>_<n>.jpg with n running
        // from 1 to 5, and all thirty rows share the same number value. Only the five type 1 rows
        // start with is_choose set to 1.
        db.execSQL("insert into call_show(type_id,type_title,number,pic_name,pic_title,pic_message,is_choose)"
                + " values(1,'清凉美女','106550218221801001','call_show_1_2.jpg','沙滩之旅','更多清凉美女：" +
                "http://wap.3533.com/tupian/',1)");
        db.execSQL("insert into call_show(type_id,type_title,number,pic_name,pic_title,pic_message,is_choose)"
                + " values(1,'清凉美女','106550218221801001','call_show_1_3.jpg','丝丝迷人','更多清凉美女：" +
                "http://wap.3533.com/tupian/',1)");
        db.execSQL("insert into call_show(type_id,type_title,number,pic_name,pic_title,pic_message,is_choose)"
                + " values(1,'清凉美女','106550218221801001','call_show_1_4.jpg','夏日魅惑','更多清凉美女：" +
                "http://wap.3533.com/tupian/',1)");
        db.execSQL("insert into call_show(type_id,type_title,number,pic_name,pic_title,pic_message,is_choose)"
                + " values(1,'清凉美女','106550218221801001','call_show_1_5.jpg','妖媚阳光','更多清凉美女：" +
                "http://wap.3533.com/tupian/',1)");


        //来电秀---动漫搞笑
        db.execSQL("insert into call_show(type_id,type_title,number,pic_name,pic_title,pic_message,is_choose)"
                + " values(2,'动漫搞笑','106550218221801001','call_show_2_1.jpg','(⊙_⊙)！喵'," +
                "'更多搞笑动漫：http://34wap.net/',0)");
        // From type 2 onward, every row starts with is_choose 0, leaving type 1 as the only
        // preselected group.
        db.execSQL("insert into call_show(type_id,type_title,number,pic_name,pic_title,pic_message,is_choose)"
                + " values(2,'动漫搞笑','106550218221801001','call_show_2_2.jpg','呆熊宝贝'," +
                "'更多搞笑动漫：http://34wap.net/',0)");
        db.execSQL("insert into call_show(type_id,type_title,number,pic_name,pic_title,pic_message,is_choose)"
                + " values(2,'动漫搞笑','106550218221801001','call_show_2_3.jpg','蜡笔小新'," +
                "'更多搞笑动漫：http://34wap.net/',0)");
        db.execSQL("insert into call_show(type_id,type_title,number,pic_name,pic_title,pic_message,is_choose)"
                + " values(2,'动漫搞笑','106550218221801001','call_show_2_4.jpg','凉宫春日'," +
                "'更多搞笑动漫：http://34wap.net/',0)");
        db.execSQL("insert into call_show(type_id,type_title,number,pic_name,pic_title,pic_message,is_choose)"
                + " values(2,'动漫搞笑','106550218221801001','call_show_2_5.jpg','推到压之'," +
                "'更多搞笑动漫：http://34wap.net/',0)");

        //来电秀---节日祝福
        db.execSQL("insert into call_show(type_id,type_title,number,pic_name,pic_title,pic_message,is_choose)"
                + " values(3,'节日祝福','106550218221801001','call_show_3_1.jpg','吃元宵咯'," +
                "'获取更多精彩节日短彩信：http://www.csoulite.com/',0)");
        // Each insert is a separate statement, and this method opens no transaction. If one fails
        // part-way, the rows already inserted stay unless the caller wraps the whole call in a
        // transaction.
        db.execSQL("insert into call_show(type_id,type_title,number,pic_name,pic_title,pic_message,is_choose)"
                + " values(3,'节日祝福','106550218221801001','call_show_3_2.jpg','吉祥灯笼'," +
                "'获取更多精彩节日短彩信：http://www.csoulite.com/',0)");
        db.execSQL("insert into call_show(type_id,type_title,number,pic_name,pic_title,pic_message,is_choose)"
                + " values(3,'节日祝福','106550218221801001','call_show_3_3.jpg','生日快乐'," +
                "'获取更多精彩节日短彩信：http://www.csoulite.com/',0)");
        db.execSQL("insert into call_show(type_id,type_title,number,pic_name,pic_title,pic_message,is_choose)"
                + " values(3,'节日祝福','106550218221801001','call_show_3_4.jpg','中秋快乐'," +
                "'获取更多精彩节日短彩信：http://www.csoulite.com/',0)");
        db.execSQL("insert into call_show(type_id,type_title,number,pic_name,pic_title,pic_message,is_choose)"
                + " values(3,'节日祝福','106550218221801001','call_show_3_5.jpg','最爱母亲'," +
                "'获取更多精彩节日短彩信：http://www.csoulite.com/',0)");

        //来电秀---健康生活
        db.execSQL("insert into call_show(type_id,type_title,number,pic_name,pic_title,pic_message,is_choose)"
                + " values(4,'健康生活','106550218221801001','call_show_4_1.jpg','绿色健康'," +
                "'更多健康生活：http://3gaa.net/',0)");
        db.execSQL("insert into call_show(type_id,type_title,number,pic_name,pic_title,pic_message,is_choose)"
                + " values(4,'健康生活','106550218221801001','call_show_4_2.jpg','美食诱惑'," +
                "'更多健康生活：http://3gaa.net/',0)");
        db.execSQL("insert into call_show(type_id,type_title,number,pic_name,pic_title,pic_message,is_choose)"
                + " values(4,'健康生活','106550218221801001','call_show_4_3.jpg','品味生活'," +
                "'更多健康生活：http://3gaa.net/',0)");
        db.execSQL("insert into call_show(type_id,type_title,number,pic_name,pic_title,pic_message,is_choose)"
                + " values(4,'健康生活','106550218221801001','call_show_4_4.jpg','水润蔬果'," +
                "'更多健康生活：http://3gaa.net/',0)");
        db.execSQL("insert into call_show(type_id,type_title,number,pic_name,pic_title,pic_message,is_choose)"
                + " values(4,'健康生活','106550218221801001','call_show_4_5.jpg','五味俱全'," +
                "'更多健康生活：http://3gaa.net/',0)");

        //来电秀---体坛资讯
        db.execSQL("insert into call_show(type_id,type_title,number,pic_name,pic_title,pic_message,is_choose)"
                + " values(5,'体坛资讯','106550218221801001','call_show_5_1.jpg','C罗携女友海滩嬉戏'," +
                "'更多体育新闻：http://kong.net/sports/',0)");
        db.execSQL("insert into call_show(type_id,type_title,number,pic_name,pic_title,pic_message,is_choose)"
                + " values(5,'体坛资讯','106550218221801001','call_show_5_2.jpg','恒大3-2国安-广州攻击群全面开花'," +
                "'更多体育新闻：http://kong.net/sports/',0)");
        db.execSQL("insert into call_show(type_id,type_title,number,pic_name,pic_title,pic_message,is_choose)"
                + " values(5,'体坛资讯','106550218221801001','call_show_5_3.jpg','科比纳什相逢一笑泯恩仇！'," +
                "'更多体育新闻：http://kong.net/sports/',0)");
        db.execSQL("insert into call_show(type_id,type_title,number,pic_name,pic_title,pic_message,is_choose)"
                + " values(5,'体坛资讯','106550218221801001','call_show_5_4.jpg','女篮奥运热身'," +
                "'更多体育新闻：http://kong.net/sports/',0)");
        db.execSQL("insert into call_show(type_id,type_title,number,pic_name,pic_title,pic_message,is_choose)"
                + " values(5,'体坛资讯','106550218221801001','call_show_5_5.jpg','温网-费德完胜晋级四强'," +
                "'更多体育新闻：http://kong.net/sports/',0)");

        //来电秀---娱乐新闻
        db.execSQL("insert into call_show(type_id,type_title,number,pic_name,pic_title,pic_message,is_choose)"
                + " values(6,'娱乐新闻','106550218221801001','call_show_6_1.jpg','画皮2人妖情未了'," +
                "'更多娱乐新闻：http://kong.net/yule/',0)");
        // Type 6 is the last group. After a first call, the table holds six type_id groups of five
        // rows each, thirty rows in all.
        db.execSQL("insert into call_show(type_id,type_title,number,pic_name,pic_title,pic_message,is_choose)"
                + " values(6,'娱乐新闻','106550218221801001','call_show_6_2.jpg','全智贤婚后最新写真曝光！气质迷人'," +
                "'更多娱乐新闻：http://kong.net/yule/',0)");
        db.execSQL("insert into call_show(type_id,type_title,number,pic_name,pic_title,pic_message,is_choose)"
                + " values(6,'娱乐新闻','106550218221801001','call_show_6_3.jpg','吴克群新曲海报曝光-嫩模傍身'," +
                "'更多娱乐新闻：http://kong.net/yule/',0)");
        db.execSQL("insert into call_show(type_id,type_title,number,pic_name,pic_title,pic_message,is_choose)"
                + " values(6,'娱乐新闻','106550218221801001','call_show_6_4.jpg','性感女郎杰西卡-简-克莱门蒙特度假'," +
                "'更多娱乐新闻：http://kong.net/yule/',0)");
        db.execSQL("insert into call_show(type_id,type_title,number,pic_name,pic_title,pic_message,is_choose)"
                + " values(6,'娱乐新闻','106550218221801001','call_show_6_5.jpg','伊丽莎白-洛艾萨完美曲线'," +
                "'更多娱乐新闻：http://kong.net/yule/',0)");
    }

}
