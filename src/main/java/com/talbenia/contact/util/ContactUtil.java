package com.talbenia.contact.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.Relation;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.talbenia.contact.R;
import com.talbenia.contact.mms.util.SmsUtil;
import com.talbenia.contact.model.ContactsInfo;
import com.talbenia.contact.model.ContactsItem;
import com.talbenia.contact.model.Favorite;
import com.talbenia.contact.model.ItemHigh;
import com.talbenia.contact.model.NewContactsBean;
import com.talbenia.contact.model.ObjectItem;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.database.ContentObserver;
import android.os.Looper;
import android.os.Message;
import android.provider.CallLog.Calls;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import com.talbenia.contact.ChoiceContactsActivity;
import com.talbenia.contact.ContactsInfoActivity;
import com.talbenia.contact.DialogActivity;
import com.talbenia.contact.EditContactsActivity;
import com.talbenia.contact.model.CallLog;
import com.talbenia.contact.model.Coupon;
import com.talbenia.contact.model.GroupBean;
import com.talbenia.contact.model.LifeInfoDetial;
import com.talbenia.contact.model.LifeNumberNode;
import com.talbenia.contact.model.MegerBean;
import com.talbenia.contact.model.SimContact;
import com.talbenia.contact.service.MissCallAlarmReceiver;
import com.talbenia.contact.service.MissCallNotifyCleanReceiver;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 联系人相关的静态工具: 皮肤资源、配置、拨号短信、读写联系人、编辑页辅助、收藏与快捷方式
 */
public class ContactUtil {

    /** 1: 编辑页使用调用方传入的头像(GlobalProperties.mHead) */
    public static int flag_mhead = 0;

    /** 本应用自己的Context,皮肤包里找不到资源时从这里取 */
    private static Context appContext;

    /** 自定义的数据类型,与BackUpUtil一致 */
    private static final String MIME_SEX = "vnd.nine.cursor.item/sex";
    private static final String MIME_SHOP = "vnd.nine.cursor.item/shop";
    private static final String MIME_PEOPLE_DEFINE = "vnd.nine.cursor.item/people_define";

    /** getResourceId的类型码: 0 drawable, 2 color, 3 anim, 4 layout, 5 id */
    private static final String[] RES_TYPES = { "drawable", null, "color", "anim", "layout", "id" };

    /** 编辑页各属性的排列顺序、名称与输入提示 */
    private static final String[] ORDER = { "phone", "email", "internet", "address", "website", "nickname", "jiguan",
            "birthday", "jinianri", "organization", "description", "about_contact", "group", "ring" };
    private static final String[] NAMES = { "电话", "Email", "即时通讯", "地址", "网址", "昵称", "籍贯", "生日", "纪念日", "单位",
            "备注", "相关联系人", "群组", "铃声" };
    private static final String[] HINTS = { "请输入电话号码", "请输入邮箱地址", "请输入帐号", "请输入地址", "请输入网址", "请输入昵称", "请输入籍贯",
            "", "", "请输入公司名称", "请输入备注", "请选择相关联系人", "", "" };

    /** 有多个标签可选的属性: 标签与ContactsContract类型码一一对应 */
    private static final String[] TITLED = { "phone", "email", "address", "internet", "website", "organization", "jinianri" };
    private static final String[][] TITLES = { { "手机", "住宅", "单位", "传真", "其他" }, { "住宅", "单位", "手机", "其他" },
            { "住宅", "单位", "其他" }, { "QQ", "MSN", "雅虎通", "Skype", "Gtalk", "AIM", "ICQ", "Jabber" },
            { "个人主页", "单位", "其他" }, { "公司", "单位", "其他" }, { "纪念日", "其他" } };
    private static final int[][] TYPES = { { 2, 1, 3, 4, 7 }, { 1, 2, 4, 3 }, { 1, 2, 3 }, { 4, 1, 2, 3, 5, 0, 6, 7 },
            { 1, 5, 7 }, { 1, 1, 2 }, { 1, 2 } };
    private static final String JIGUAN = "籍贯";

    // ---------------------------------------------------------------- 1. 皮肤/资源

    /**
     * 取皮肤资源所在的Context: 配置theme/skin_name中的皮肤包已安装时为该包的Context,否则为c本身
     */
    public static Context getRightContext(Context c) {
        if (appContext == null) {
            appContext = c.getApplicationContext() != null ? c.getApplicationContext() : c;
        }
        String skin = getSharePerference(c, "skin_name", "theme", "");
        if (!TextUtils.isEmpty(skin) && !skin.equals(c.getPackageName())) {
            try {
                return c.createPackageContext(skin, Context.CONTEXT_IGNORE_SECURITY);
            } catch (PackageManager.NameNotFoundException e) {
                // 皮肤包已卸载,用自带资源
            }
        }
        return c;
    }

    /** 按名字取图片: 先找皮肤包,没有再取应用自带的 */
    public static Drawable getResourceDrawable(Context skinCtx, String name) {
        int id = getResourceId(skinCtx, name, 0);
        if (id != 0) {
            return skinCtx.getResources().getDrawable(id);
        }
        Context own = appContext != null ? appContext : skinCtx;
        id = getResourceId(own, name, 0);
        return id == 0 ? null : own.getResources().getDrawable(id);
    }

    /** 按名字和类型码(2 color,3 anim,4 layout,5 id)取资源id */
    public static int getResourceId(Context skinCtx, String name, int type) {
        return skinCtx.getResources().getIdentifier(name, RES_TYPES[type], skinCtx.getPackageName());
    }

    /** 已安装皮肤包的显示名称 */
    public static String getSkinName(Context c, String packageName) {
        PackageManager pm = c.getPackageManager();
        try {
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "童趣";
        }
    }

    // ---------------------------------------------------------------- 2. SharedPreferences

    public static String getSharePerference(Context c, String key, String prefsFile, String def) {
        return c.getSharedPreferences(prefsFile, Context.MODE_PRIVATE).getString(key, def);
    }

    public static void writeSharePerference(Context c, String key, String value, String prefsFile) {
        c.getSharedPreferences(prefsFile, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    // ---------------------------------------------------------------- 3. 拨号、短信与号码

    public static void call(Context c, String number) {
        start(c, new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
    }

    public static void sendMessage(Context c, String number) {
        start(c, new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number)));
    }

    /** 用短信分享一个生活号码(商家)名片 */
    public static void sendMessage(Context c, String phone, String name, String address, String website,
            String serviceTime, String newInfo) {
        String[] labels = { "名称：", "电话：", "地址：", "网址：", "营业时间：", "最新资讯：" };
        String[] values = { name, phone, address, website, serviceTime, newInfo };
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < labels.length; i++) {
            if (!TextUtils.isEmpty(values[i])) {
                sb.append(sb.length() > 0 ? "\n" : "").append(labels[i]).append(values[i]);
            }
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", sb.toString());
        start(c, intent);
    }

    /** 去掉空格、横线和+86/IP拨号等前缀,作为号码的比较键 */
    public static String formatNumber(String raw) {
        return raw == null ? null : SmsUtil.formatNumber(raw.replaceAll("[\\s-]", ""));
    }

    /** 整理搜索关键字: 去掉首尾空白和查询中不安全的符号 */
    public static String StringUtils(String keyword) {
        return keyword == null ? "" : keyword.trim().replaceAll("[^\\w\\u4e00-\\u9fa5]", "");
    }

    public static boolean emailFormat(String email) {
        return email != null && email.trim().matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    }

    /** dip转像素,按屏幕宽度相对320dp的比例换算 */
    public static int convertDipToInt(int screenWidth, int dip) {
        return (int) (dip * screenWidth / 320f + 0.5f);
    }

    public static String[] convertObjArrayToStringArray(Object[] a) {
        String[] s = new String[a.length];
        for (int i = 0; i < a.length; i++) {
            s[i] = String.valueOf(a[i]);
        }
        return s;
    }

    // ---------------------------------------------------------------- 4. 读取联系人与列表整理

    /** 读出全部联系人(未删除),每个联系人带号码、邮箱、单位、分组、性别、商家和生日提醒标记 */
    public static List<NewContactsBean> readContacts(Context c) {
        Map<String, NewContactsBean> map = new LinkedHashMap<String, NewContactsBean>();
        Cursor cur = c.getContentResolver().query(RawContacts.CONTENT_URI,
                new String[] { RawContacts._ID, RawContacts.CONTACT_ID, RawContacts.STARRED, "display_name" },
                RawContacts.DELETED + "=?", new String[] { "0" }, null);
        if (cur == null) {
            return new ArrayList<NewContactsBean>();
        }
        while (cur.moveToNext()) {
            NewContactsBean bean = new NewContactsBean();
            bean.setRaw_contact_id(cur.getString(0));
            bean.set_id(cur.getString(1));
            bean.setStarred(cur.getInt(2) == 1);
            bean.setDisplay_name(cur.getString(3));
            map.put(cur.getString(0), bean);
        }
        cur.close();
        int days = Integer.parseInt(getSharePerference(c, "birthday_day", "knetsetting", "3"));
        cur = c.getContentResolver().query(Data.CONTENT_URI,
                new String[] { Data.RAW_CONTACT_ID, Data._ID, Data.MIMETYPE, "data1", "data2", "data3", "data4" },
                Data.MIMETYPE + " in (?,?,?,?,?,?,?,?,?)",
                new String[] { StructuredName.CONTENT_ITEM_TYPE, Phone.CONTENT_ITEM_TYPE, Email.CONTENT_ITEM_TYPE,
                        Organization.CONTENT_ITEM_TYPE, GroupMembership.CONTENT_ITEM_TYPE, Photo.CONTENT_ITEM_TYPE,
                        Event.CONTENT_ITEM_TYPE, MIME_SEX, MIME_SHOP }, null);
        while (cur != null && cur.moveToNext()) {
            NewContactsBean bean = map.get(cur.getString(0));
            if (bean == null) {
                continue;
            }
            String mime = cur.getString(2);
            String data1 = cur.getString(3);
            if (StructuredName.CONTENT_ITEM_TYPE.equals(mime)) {
                if (!TextUtils.isEmpty(data1)) bean.setDisplay_name(data1);
            } else if (Phone.CONTENT_ITEM_TYPE.equals(mime)) {
                bean.getPhoneList().add(new ItemHigh(data1, false, cur.getInt(1)));
                bean.getPhonesList().add(data1);
            } else if (Email.CONTENT_ITEM_TYPE.equals(mime)) {
                bean.getEmail().add(data1);
            } else if (Organization.CONTENT_ITEM_TYPE.equals(mime)) {
                ObjectItem o = new ObjectItem();
                o.set_id(cur.getInt(1));
                o.setData1(data1);
                o.setData2(cur.getString(4));
                o.setData3(cur.getString(5));
                o.setData4(cur.getString(6));
                bean.getOrganizationList().add(o);
            } else if (GroupMembership.CONTENT_ITEM_TYPE.equals(mime)) {
                bean.getGroupid().add(cur.getInt(3));
            } else if (Photo.CONTENT_ITEM_TYPE.equals(mime)) {
                bean.setPhoto_id(cur.getString(1));
            } else if (Event.CONTENT_ITEM_TYPE.equals(mime)) {
                if (String.valueOf(Event.TYPE_BIRTHDAY).equals(cur.getString(4))) {
                    bean.setBirthday(isBirthdaySoon(data1, days));
                }
            } else if (MIME_SEX.equals(mime)) {
                bean.setSex(data1);
            } else if (MIME_SHOP.equals(mime)) {
                bean.setContactType("1");
            }
        }
        if (cur != null) cur.close();
        List<NewContactsBean> list = new ArrayList<NewContactsBean>();
        for (NewContactsBean bean : map.values()) {
            if (bean.getDisplay_name() == null) bean.setDisplay_name("");
            bean.setName_pinyin(pinyin(bean.getDisplay_name()));
            bean.setSort_key(sortLetter(bean.getName_pinyin()));
            list.add(bean);
        }
        return list;
    }

    /**
     * 按拼音排序(#排在最后),onlyWithPhone时去掉没有号码的联系人;letterPos重新填为首字母到行号
     * (行号算上列表的搜索头,所以加1)。flag为true时是主列表,其分组标题随后由groupByList插入
     */
    public static List<NewContactsBean> operateList(Context c, List<NewContactsBean> in,
            Map<String, Integer> letterPos, boolean flag, boolean onlyWithPhone) {
        List<NewContactsBean> out = new ArrayList<NewContactsBean>();
        for (NewContactsBean bean : in) {
            if (!bean.isItemTop() && (!onlyWithPhone || bean.isHasPhone())) {
                out.add(bean);
            }
        }
        Collections.sort(out, new Comparator<NewContactsBean>() {
            public int compare(NewContactsBean a, NewContactsBean b) {
                return comparePinyin(a.getSort_key(), a.getName_pinyin(), b.getSort_key(), b.getName_pinyin());
            }
        });
        letterPos.clear();
        for (int i = 0; i < out.size(); i++) {
            if (!letterPos.containsKey(out.get(i).getSort_key())) {
                letterPos.put(out.get(i).getSort_key(), i + 1);
            }
        }
        return out;
    }

    /** 在每组首字母前插入标题行,letterPos改为标题行的位置;已有的标题行先去掉再重建 */
    public static List<NewContactsBean> groupByList(List<NewContactsBean> sorted, Map<String, Integer> letterPos) {
        List<NewContactsBean> out = new ArrayList<NewContactsBean>();
        letterPos.clear();
        String last = null;
        for (NewContactsBean bean : sorted) {
            if (bean.isItemTop()) {
                continue;
            }
            String key = bean.getSort_key();
            if (!key.equals(last)) {
                letterPos.put(key, out.size() + 1);
                out.add(new NewContactsBean(true, key));
                last = key;
            }
            out.add(bean);
        }
        return out;
    }

    public static NewContactsBean getSameIdContact(List<NewContactsBean> list, String rawId) {
        for (NewContactsBean bean : list) {
            if (rawId != null && rawId.equals(bean.getRaw_contact_id())) {
                return bean;
            }
        }
        return null;
    }

    /** 联系人的全部号码(data1号码,isIsprimary为默认号码) */
    public static List<ContactsItem> getPhoneList(Context c, String rawId) {
        List<ContactsItem> list = new ArrayList<ContactsItem>();
        Cursor cur = c.getContentResolver().query(Data.CONTENT_URI,
                new String[] { Data._ID, Phone.NUMBER, Phone.TYPE, Phone.LABEL, Phone.IS_PRIMARY },
                Data.RAW_CONTACT_ID + "=? and " + Data.MIMETYPE + "=?", new String[] { rawId, Phone.CONTENT_ITEM_TYPE }, null);
        while (cur != null && cur.moveToNext()) {
            ContactsItem item = item(cur.getString(0), cur.getString(1), cur.getString(2), cur.getString(3), null);
            item.setTag(label("phone", cur.getString(2), cur.getString(3)));
            item.setIsprimary(cur.getInt(4) == 1);
            list.add(item);
        }
        if (cur != null) cur.close();
        return list;
    }

    /** 取Data表中_id为photoId的头像,没有时返回null */
    public static Bitmap loadContactPhoto(int photoId, Context c) {
        Cursor cur = c.getContentResolver().query(Data.CONTENT_URI, new String[] { Photo.PHOTO }, Data._ID + "=?",
                new String[] { String.valueOf(photoId) }, null);
        byte[] blob = null;
        if (cur != null) {
            if (cur.moveToFirst()) blob = cur.getBlob(0);
            cur.close();
        }
        return blob == null ? null : BitmapFactory.decodeByteArray(blob, 0, blob.length);
    }

    /** 号码(已formatNumber)所属联系人的raw_contact_id,没有时为0 */
    public static int getContactByPhone(Context c, String formattedNumber) {
        ObjectItem item = getPhone2Name(c).get(formattedNumber);
        return item == null || "-1".equals(item.getData2()) ? 0 : Integer.parseInt(item.getData2());
    }

    /** 按名字找联系人的raw_contact_id,没有时为"" */
    public static String getRawContactsIdByName(Context c, String name) {
        Cursor cur = c.getContentResolver().query(Data.CONTENT_URI, new String[] { Data.RAW_CONTACT_ID },
                Data.MIMETYPE + "=? and " + StructuredName.DISPLAY_NAME + "=?",
                new String[] { StructuredName.CONTENT_ITEM_TYPE, name }, null);
        String id = "";
        if (cur != null) {
            if (cur.moveToFirst()) id = cur.getString(0);
            cur.close();
        }
        return id;
    }

    public static String getContactNameByNumber(Context c, String number) {
        ObjectItem item = getPhone2Name(c).get(formatNumber(number));
        return item == null ? null : item.getData1();
    }

    /** 号码(formatNumber后) -> ObjectItem(data1名字, data2 raw_contact_id, SIM卡联系人为"-1") */
    public static Map<String, ObjectItem> getPhone2Name(Context c) {
        Map<String, ObjectItem> map = new HashMap<String, ObjectItem>();
        Cursor cur = c.getContentResolver().query(Data.CONTENT_URI,
                new String[] { Phone.NUMBER, Data.RAW_CONTACT_ID, Data.DISPLAY_NAME }, Data.MIMETYPE + "=?",
                new String[] { Phone.CONTENT_ITEM_TYPE }, null);
        putNumbers(map, cur, 0, 2, 1);
        try {
            putNumbers(map, c.getContentResolver().query(Uri.parse("content://icc/adn"),
                    new String[] { "number", "name" }, null, null, null), 0, 1, -1);
        } catch (Exception e) {
            // 没有SIM卡或无法读取
        }
        return map;
    }

    private static void putNumbers(Map<String, ObjectItem> map, Cursor cur, int numberCol, int nameCol, int idCol) {
        while (cur != null && cur.moveToNext()) {
            String key = formatNumber(cur.getString(numberCol));
            if (TextUtils.isEmpty(key) || map.containsKey(key)) {
                continue;
            }
            ObjectItem item = new ObjectItem();
            item.setData1(cur.getString(nameCol));
            item.setData2(idCol < 0 ? "-1" : cur.getString(idCol));
            map.put(key, item);
        }
        if (cur != null) cur.close();
    }

    // ---------------------------------------------------------------- 5. 编辑联系人

    /** 读出一个联系人的全部数据,每项保留Data表的_id以便修改和删除 */
    public static ContactsInfo getContactInfoById(String rawId, Context c) {
        ContactsInfo info = new ContactsInfo();
        info.setId(rawId);
        ContentResolver cr = c.getContentResolver();
        Cursor cur = cr.query(RawContacts.CONTENT_URI, new String[] { RawContacts.CUSTOM_RINGTONE, RawContacts.STARRED },
                RawContacts._ID + "=?", new String[] { rawId }, null);
        if (cur != null) {
            if (cur.moveToFirst()) {
                info.setStarred(cur.getInt(1));
                String ring = cur.getString(0);
                if (!TextUtils.isEmpty(ring)) {
                    Ringtone r = RingtoneManager.getRingtone(c, Uri.parse(ring));
                    info.getRingItem().setData1(r == null ? ring : r.getTitle(c));
                    info.getRingItem().setData2(ring);
                    info.getRingItem().setTag(NAMES[13]);
                }
            }
            cur.close();
        }
        Map<String, String> groups = new HashMap<String, String>();
        cur = cr.query(Groups.CONTENT_URI, new String[] { Groups._ID, Groups.TITLE }, null, null, null);
        while (cur != null && cur.moveToNext()) {
            groups.put(cur.getString(0), cur.getString(1));
        }
        if (cur != null) cur.close();
        cur = cr.query(Data.CONTENT_URI, new String[] { Data._ID, Data.MIMETYPE, "data1", "data2", "data3", "data4",
                "data5", "data6", Data.IS_PRIMARY, "data15" }, Data.RAW_CONTACT_ID + "=?", new String[] { rawId }, null);
        while (cur != null && cur.moveToNext()) {
            String id = cur.getString(0), mime = cur.getString(1), d1 = cur.getString(2), d2 = cur.getString(3);
            String d3 = cur.getString(4), d4 = cur.getString(5);
            ContactsItem item = item(id, d1, d2, d3, d4);
            item.setIsprimary(cur.getInt(8) == 1);
            if (StructuredName.CONTENT_ITEM_TYPE.equals(mime)) {
                info.setNameItem(item);
            } else if (MIME_SEX.equals(mime)) {
                copy(item, info.getSexItem(), true);
            } else if (MIME_SHOP.equals(mime)) {
                info.setType(1);
            } else if (Photo.CONTENT_ITEM_TYPE.equals(mime)) {
                byte[] blob = cur.getBlob(9);
                info.getPhotoItem().setId(id);
                info.getPhotoItem().setPhoto(blob == null ? null : BitmapFactory.decodeByteArray(blob, 0, blob.length));
            } else if (Phone.CONTENT_ITEM_TYPE.equals(mime)) {
                add(info.getPhone_list(), item, "phone", label("phone", d2, d3));
            } else if (Email.CONTENT_ITEM_TYPE.equals(mime)) {
                add(info.getEmail_list(), item, "email", label("email", d2, d3));
            } else if (Im.CONTENT_ITEM_TYPE.equals(mime)) {
                add(info.getInternet_list(), item, "internet", label("internet", cur.getString(6), cur.getString(7)));
            } else if (StructuredPostal.CONTENT_ITEM_TYPE.equals(mime)) {
                add(info.getAddress_list(), item, "address", label("address", d2, d3));
            } else if (Website.CONTENT_ITEM_TYPE.equals(mime)) {
                add(info.getWebsite_list(), item, "website", label("website", d2, d3));
            } else if (Nickname.CONTENT_ITEM_TYPE.equals(mime)) {
                add(info.getNickname_list(), item, "nickname", NAMES[5]);
            } else if (MIME_PEOPLE_DEFINE.equals(mime) && JIGUAN.equals(d3)) {
                add(info.getJiguan_list(), item, "jiguan", JIGUAN);
            } else if (Organization.CONTENT_ITEM_TYPE.equals(mime)) {
                add(info.getOrganization_list(), item, "organization", label("organization", d2, d3));
            } else if (Note.CONTENT_ITEM_TYPE.equals(mime)) {
                add(info.getDescription_list(), item, "description", NAMES[10]);
            } else if (Relation.CONTENT_ITEM_TYPE.equals(mime)) {
                item.setData2(d4);// 相关联系人的raw_contact_id
                add(info.getContact_list(), item, "about_contact", TextUtils.isEmpty(d3) ? NAMES[11] : d3);
            } else if (GroupMembership.CONTENT_ITEM_TYPE.equals(mime) && groups.containsKey(d1)) {
                info.getGroup_map().put(groups.get(d1), item);
            } else if (Event.CONTENT_ITEM_TYPE.equals(mime)) {
                if (String.valueOf(Event.TYPE_BIRTHDAY).equals(d2)) {
                    info.setBirthDay(item);
                } else {
                    item.setData3(TextUtils.isEmpty(d3) ? TITLES[6][0] : d3);
                    add(info.getJinianri_list(), item, "jinianri", item.getData3());
                }
            }
        }
        if (cur != null) cur.close();
        return info;
    }

    /** 把几个联系人的数据合成一个新联系人(去掉重复值),用于合并编辑 */
    public static ContactsInfo megerContacts(Context c, ArrayList<String> rawIds) {
        ContactsInfo info = new ContactsInfo();
        for (String rawId : rawIds) {
            ContactsInfo one = getContactInfoById(rawId, c);
            if (TextUtils.isEmpty(info.getNameItem().getData1())) copy(one.getNameItem(), info.getNameItem(), false);
            if (TextUtils.isEmpty(info.getSexItem().getData1())) copy(one.getSexItem(), info.getSexItem(), false);
            if (TextUtils.isEmpty(info.getBirthDay().getData1())) copy(one.getBirthDay(), info.getBirthDay(), false);
            if (TextUtils.isEmpty(info.getRingItem().getData1())) copy(one.getRingItem(), info.getRingItem(), false);
            if (info.getPhotoItem().getPhoto() == null && one.getPhotoItem().getPhoto() != null) {
                info.getPhotoItem().setPhoto(one.getPhotoItem().getPhoto());
                info.getPhotoItem().setUpdate(true);
            }
            if (one.getType() == 1) info.setType(1);
            List<List<ContactsItem>> to = lists(info), from = lists(one);
            for (int i = 0; i < to.size(); i++) {
                for (ContactsItem item : from.get(i)) {
                    if (!containsValue(to.get(i), item.getData1())) {
                        item.setId(null);
                        to.get(i).add(item);
                    }
                }
            }
            for (Map.Entry<String, ContactsItem> e : one.getGroup_map().entrySet()) {
                if (!info.getGroup_map().containsKey(e.getKey())) {
                    e.getValue().setId(null);
                    info.getGroup_map().put(e.getKey(), e.getValue());
                }
            }
        }
        info.getRingItem().setUpdate(true);
        info.setGroupUpdate(true);
        return info;
    }

    /**
     * 新建(info没有id)或修改联系人,按各项的修改/删除标记写入,完成后设置info的id并发送111
     */
    public static void addContacts(ContactsInfo info, Context c, Handler h) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        boolean isNew = TextUtils.isEmpty(info.getId());
        long rawId = isNew ? 0 : Long.parseLong(info.getId());
        String ring = TextUtils.isEmpty(info.getRingItem().getData1()) ? null : info.getRingItem().getData1();
        if (isNew) {
            ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI).withValue(RawContacts.ACCOUNT_TYPE, null)
                    .withValue(RawContacts.ACCOUNT_NAME, null).withValue(RawContacts.CUSTOM_RINGTONE, ring).build());
        } else {
            if (info.getRingItem().isUpdate()) {
                ops.add(ContentProviderOperation.newUpdate(RawContacts.CONTENT_URI)
                        .withSelection(RawContacts._ID + "=?", new String[] { info.getId() })
                        .withValue(RawContacts.CUSTOM_RINGTONE, ring).build());
            }
            ops.add(ContentProviderOperation.newDelete(Data.CONTENT_URI).withSelection(
                    Data.RAW_CONTACT_ID + "=? and " + Data.MIMETYPE + "=?", new String[] { info.getId(), MIME_SHOP }).build());
        }
        String name = info.getNameItem().getData1();
        write(ops, rawId, info.getNameItem(), StructuredName.CONTENT_ITEM_TYPE, values(StructuredName.DISPLAY_NAME, name,
                StructuredName.GIVEN_NAME, name, StructuredName.FAMILY_NAME, "", StructuredName.MIDDLE_NAME, "",
                StructuredName.PREFIX, ""));
        String sex = info.getSexItem().getData1();
        write(ops, rawId, info.getSexItem(), MIME_SEX, TextUtils.isEmpty(sex) ? null : values("data1", sex));
        if (info.getShopStatus() == 2) {
            write(ops, rawId, new ContactsItem(), MIME_SHOP, values("data1", "1"));
        }
        ContactsItem photo = info.getPhotoItem();
        if (photo.isUpdate() || (isNew && photo.getPhoto() != null)) {
            ContentValues cv = null;
            if (photo.getPhoto() != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                photo.getPhoto().compress(Bitmap.CompressFormat.PNG, 100, out);
                cv = new ContentValues();
                cv.put(Photo.PHOTO, out.toByteArray());
            }
            write(ops, rawId, photo, Photo.CONTENT_ITEM_TYPE, cv);
        }
        for (ContactsItem item : info.getPhone_list()) {
            write(ops, rawId, item, Phone.CONTENT_ITEM_TYPE, typed("phone", item, Phone.NUMBER, Phone.TYPE, Phone.LABEL));
        }
        for (ContactsItem item : info.getEmail_list()) {
            write(ops, rawId, item, Email.CONTENT_ITEM_TYPE, typed("email", item, Email.ADDRESS, Email.TYPE, Email.LABEL));
        }
        for (ContactsItem item : info.getInternet_list()) {
            write(ops, rawId, item, Im.CONTENT_ITEM_TYPE, typed("internet", item, Im.DATA, Im.PROTOCOL, Im.CUSTOM_PROTOCOL));
        }
        for (ContactsItem item : info.getAddress_list()) {
            write(ops, rawId, item, StructuredPostal.CONTENT_ITEM_TYPE,
                    typed("address", item, StructuredPostal.FORMATTED_ADDRESS, StructuredPostal.TYPE, StructuredPostal.LABEL));
        }
        for (ContactsItem item : info.getWebsite_list()) {
            write(ops, rawId, item, Website.CONTENT_ITEM_TYPE, typed("website", item, Website.URL, Website.TYPE, Website.LABEL));
        }
        for (ContactsItem item : info.getOrganization_list()) {
            ContentValues cv = TextUtils.isEmpty(item.getData1()) && TextUtils.isEmpty(item.getData4()) ? null
                    : typed("organization", item, null, Organization.TYPE, Organization.LABEL);
            if (cv != null) {
                cv.put(Organization.COMPANY, item.getData1());
                cv.put(Organization.TITLE, item.getData4());
            }
            write(ops, rawId, item, Organization.CONTENT_ITEM_TYPE, cv);
        }
        for (ContactsItem item : info.getNickname_list()) {
            write(ops, rawId, item, Nickname.CONTENT_ITEM_TYPE, text(item, Nickname.NAME));
        }
        for (ContactsItem item : info.getDescription_list()) {
            write(ops, rawId, item, Note.CONTENT_ITEM_TYPE, text(item, Note.NOTE));
        }
        for (ContactsItem item : info.getJiguan_list()) {
            ContentValues cv = text(item, "data1");
            if (cv != null) cv.put("data3", JIGUAN);
            write(ops, rawId, item, MIME_PEOPLE_DEFINE, cv);
        }
        for (ContactsItem item : info.getContact_list()) {
            ContentValues cv = text(item, Relation.NAME);
            if (cv != null) {
                cv.put(Relation.TYPE, Relation.TYPE_CUSTOM);
                cv.put(Relation.LABEL, item.getData3());
                cv.put("data4", item.getData2());
            }
            write(ops, rawId, item, Relation.CONTENT_ITEM_TYPE, cv);
        }
        writeEvent(ops, rawId, info.getBirthDay(), Event.TYPE_BIRTHDAY);
        for (ContactsItem item : info.getJinianri_list()) {
            writeEvent(ops, rawId, item, Event.TYPE_ANNIVERSARY);
        }
        if (isNew || info.isGroupUpdate()) {
            for (ContactsItem item : info.getGroup_map().values()) {
                write(ops, rawId, item, GroupMembership.CONTENT_ITEM_TYPE,
                        TextUtils.isEmpty(item.getData1()) ? null : values(GroupMembership.GROUP_ROW_ID, item.getData1()));
            }
        }
        try {
            ContentProviderResult[] results = c.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            if (isNew) {
                info.setId(String.valueOf(ContentUris.parseId(results[0].uri)));
            }
            saveReminders(c, Long.parseLong(info.getId()), info);
            contactsChanged();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            h.sendEmptyMessage(111);
        }
    }

    public static void deleteContact(Context c, String rawId) {
        deleteContact(c, new ArrayList<String>(Arrays.asList(rawId)));
    }

    public static void deleteContact(Context c, ArrayList<String> rawIds) {
        for (String rawId : rawIds) {
            c.getContentResolver().delete(RawContacts.CONTENT_URI, RawContacts._ID + "=?", new String[] { rawId });
            new SqliteDB(c).deleteContacts3(Long.parseLong(rawId));
        }
        contactsChanged();
    }

    /** 毫秒时间显示为yyyy-MM-dd;不是毫秒数时原样返回 */
    public static String getFullDateByLongTime(String millis) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(millis.trim())));
        } catch (Exception e) {
            return millis;
        }
    }

    /** 纪念日显示文字,月份从1开始 */
    public static String getFullDate(int year, int month, int day) {
        return String.format("%04d-%02d-%02d", year, month, day);
    }

    /** 生日显示文字: 公历日期一行,农历日期一行;月份从0开始(DatePicker) */
    public static String getOldYearByYMD(int year, int month, int day) {
        Calendar g = Calendar.getInstance();
        g.clear();
        g.set(year, month, day);
        android.icu.util.ChineseCalendar cc = new android.icu.util.ChineseCalendar(g.getTime());
        String[] n = { "一", "二", "三", "四", "五", "六", "七", "八", "九", "十" };
        String[] months = { "正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊" };
        int d = cc.get(android.icu.util.ChineseCalendar.DAY_OF_MONTH);
        String dayText = d <= 10 ? "初" + n[d - 1] : d < 20 ? "十" + n[d - 11] : d == 20 ? "二十" : d < 30 ? "廿" + n[d - 21] : "三十";
        boolean leap = cc.get(android.icu.util.ChineseCalendar.IS_LEAP_MONTH) == 1;
        return getFullDate(year, month + 1, day) + "\n农历" + (leap ? "闰" : "")
                + months[cc.get(android.icu.util.ChineseCalendar.MONTH)] + "月" + dayText;
    }

    public static String getPhotoFileName() {
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
    }

    public static Intent getTakePickIntent(File f) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
        return intent;
    }

    public static Intent getCropImageIntent(Uri photo) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(photo, "image/*");
        return cropExtras(intent);
    }

    public static Intent getPhotoPickIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("image/*");
        return cropExtras(intent);
    }

    /** 编辑页有转为企业联系人时会丢失的生日、单位或籍贯 */
    public static boolean isShowDialog(ViewGroup rows) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            String kind = kindOf(rows.getChildAt(i));
            if ("birthday".equals(kind) || "organization".equals(kind) || "jiguan".equals(kind)) {
                return true;
            }
        }
        return false;
    }

    /** 还能添加的属性名: 已有的生日、铃声、分组不再提供 */
    public static String[] getItemName(ViewGroup rows, String[] allNames) {
        List<String> used = new ArrayList<String>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            String kind = kindOf(rows.getChildAt(i));
            if ("birthday".equals(kind) || "ring".equals(kind) || "group".equals(kind)) {
                used.add(NAMES[Arrays.asList(ORDER).indexOf(kind)]);
            }
        }
        List<String> names = new ArrayList<String>();
        for (String name : allNames) {
            if (!used.contains(name)) names.add(name);
        }
        return names.toArray(new String[names.size()]);
    }

    /** 编辑页中已有的相关联系人id */
    public static ArrayList<String> getAboutList(ViewGroup rows) {
        ArrayList<String> ids = new ArrayList<String>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if ("about_contact".equals(kindOf(row))) {
                CharSequence id = ((TextView) row.findViewById(R.id.et_item_value)).getContentDescription();
                if (!TextUtils.isEmpty(id)) ids.add(id.toString());
            }
        }
        return ids;
    }

    public static String getHintByTag(String kind) {
        int i = Arrays.asList(ORDER).indexOf(kind);
        return i < 0 ? "" : HINTS[i];
    }

    /** 新行的默认标签: 该类标签中编辑页还没用过的第一个 */
    public static String getTagByOrder(String kind, ViewGroup rows) {
        int t = Arrays.asList(TITLED).indexOf(kind);
        if (t < 0) {
            int i = Arrays.asList(ORDER).indexOf(kind);
            return i < 0 ? "" : NAMES[i];
        }
        List<String> used = new ArrayList<String>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (kind.equals(kindOf(rows.getChildAt(i)))) {
                used.add(((Button) rows.getChildAt(i).findViewById(R.id.btn_item)).getText().toString());
            }
        }
        for (String title : TITLES[t]) {
            if (!used.contains(title)) return title;
        }
        return TITLES[t][0];
    }

    /** 新行的插入位置,使各类属性按固定顺序排在一起 */
    public static int getViewIndex(ViewGroup rows, String kind) {
        List<String> order = Arrays.asList(ORDER);
        int k = order.indexOf(kind);
        for (int i = rows.getChildCount() - 1; i >= 0; i--) {
            if (order.indexOf(kindOf(rows.getChildAt(i))) <= k) {
                return i + 1;
            }
        }
        return 0;
    }

    // ---------------------------------------------------------------- 8. 收藏与桌面快捷方式

    /** 收藏的联系人,已排序 */
    public static List<Favorite> getFavorite(Context c) {
        List<Favorite> list = new ArrayList<Favorite>();
        for (NewContactsBean bean : readContacts(c)) {
            if (bean.isStarred()) {
                Favorite f = new Favorite();
                f.setRaw_contacts_id(bean.getRaw_contact_id());
                f.setContacts_name(bean.getDisplay_name());
                f.setContacts_headImg(bean.getPhoto_id());
                f.setContacts_phone(bean.getPhoneList());
                f.setSex(bean.getSex());
                f.setSort_key(bean.getSort_key());
                f.setName_pinyin(bean.getName_pinyin());
                f.setContactType(bean.getContactType());
                list.add(f);
            }
        }
        return getSortFavorite(list);
    }

    public static List<Favorite> getSortFavorite(List<Favorite> list) {
        Collections.sort(list, new Comparator<Favorite>() {
            public int compare(Favorite a, Favorite b) {
                return comparePinyin(a.getSort_key(), a.getName_pinyin(), b.getSort_key(), b.getName_pinyin());
            }
        });
        return list;
    }

    public static boolean addFavorite(Context c, String rawId) {
        return setStarred(c, rawId, 1);
    }

    public static boolean cancelFavorite(Context c, String rawId) {
        return setStarred(c, rawId, 0);
    }

    /** 在桌面放一个打开该联系人的快捷方式 */
    public static void addShortCut(Context c, String rawId, String name) {
        Intent open = new Intent(Intent.ACTION_MAIN).setClassName(c, "com.talbenia.contact.ContactsInfoActivity");
        open.putExtra("id", rawId);
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ShortcutManager sm = Build.VERSION.SDK_INT >= 26 ? c.getSystemService(ShortcutManager.class) : null;
        if (sm != null && sm.isRequestPinShortcutSupported()) {
            sm.requestPinShortcut(new ShortcutInfo.Builder(c, name).setShortLabel(name)
                    .setIcon(Icon.createWithResource(c, R.drawable.icon)).setIntent(open).build(), null);
        } else {
            Intent intent = shortcutBroadcast("com.android.launcher.action.INSTALL_SHORTCUT", name, open);
            intent.putExtra("duplicate", false);
            intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(c, R.drawable.icon));
            c.sendBroadcast(intent);
        }
    }

    public static void delShortcut(Context c, String name) {
        if (Build.VERSION.SDK_INT >= 25) {
            c.getSystemService(ShortcutManager.class).disableShortcuts(Arrays.asList(name));
        }
        Intent open = new Intent(Intent.ACTION_MAIN).setClassName(c, "com.talbenia.contact.ContactsInfoActivity");
        c.sendBroadcast(shortcutBroadcast("com.android.launcher.action.UNINSTALL_SHORTCUT", name, open));
    }

    /** 桌面上是否已有该名称的快捷方式(本应用固定的,或旧版桌面收藏表里的) */
    public static boolean hasShortCut(Context c, String title) {
        if (Build.VERSION.SDK_INT >= 25) {
            for (ShortcutInfo info : c.getSystemService(ShortcutManager.class).getPinnedShortcuts()) {
                if (title.equals(String.valueOf(info.getShortLabel()))) return true;
            }
        }
        try {
            Cursor cur = c.getContentResolver().query(Uri.parse("content://com.android.launcher.settings/favorites?notify=true"),
                    new String[] { "title" }, "title=?", new String[] { title }, null);
            if (cur != null) {
                boolean found = cur.getCount() > 0;
                cur.close();
                return found;
            }
        } catch (Exception e) {
            // 新系统上桌面的收藏表不可读
        }
        return false;
    }

    // ---------------------------------------------------------------- 私有辅助

    private static void start(Context c, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        c.startActivity(intent);
    }

    /** 写改动后通知各列表重新读取 */
    private static void contactsChanged() {
        GlobalProperties.isUpdate = true;
        GlobalProperties.rawContactsChanage = true;
    }

    private static boolean setStarred(Context c, String rawId, int starred) {
        ContentValues cv = new ContentValues();
        cv.put(RawContacts.STARRED, starred);
        boolean ok = c.getContentResolver().update(RawContacts.CONTENT_URI, cv, RawContacts._ID + "=?",
                new String[] { rawId }) > 0;
        if (ok) contactsChanged();
        return ok;
    }

    private static Intent shortcutBroadcast(String action, String name, Intent open) {
        Intent intent = new Intent(action);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, open);
        return intent;
    }

    private static Intent cropExtras(Intent intent) {
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 96);
        intent.putExtra("outputY", 96);
        intent.putExtra("return-data", true);
        return intent;
    }

    /** 名字的全拼(小写,不带声调),非汉字原样保留 */
    private static String pinyin(String name) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        StringBuilder sb = new StringBuilder();
        for (char ch : name.toCharArray()) {
            String[] py = null;
            try {
                py = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(ch, format);
            } catch (Exception e) {
                // 按非汉字处理
            }
            sb.append(py != null && py.length > 0 ? py[0] : String.valueOf(Character.toLowerCase(ch)));
        }
        return sb.toString();
    }

    /** 拼音首字母的大写,非字母为# */
    private static String sortLetter(String pinyin) {
        char ch = pinyin.length() > 0 ? Character.toUpperCase(pinyin.charAt(0)) : '#';
        return ch >= 'A' && ch <= 'Z' ? String.valueOf(ch) : "#";
    }

    /** 先按首字母(#在最后),再按拼音比较 */
    private static int comparePinyin(String keyA, String pyA, String keyB, String pyB) {
        keyA = keyA == null ? "#" : keyA;
        keyB = keyB == null ? "#" : keyB;
        if (!keyA.equals(keyB)) {
            return "#".equals(keyA) ? 1 : "#".equals(keyB) ? -1 : keyA.compareTo(keyB);
        }
        return String.valueOf(pyA).compareToIgnoreCase(String.valueOf(pyB));
    }

    /** 生日(毫秒或yyyy-MM-dd)是否在今天起days天之内 */
    private static boolean isBirthdaySoon(String date, int days) {
        Calendar birth = Calendar.getInstance();
        try {
            birth.setTimeInMillis(Long.parseLong(date.trim()));
        } catch (Exception e) {
            try {
                birth.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
            } catch (Exception e2) {
                return false;
            }
        }
        Calendar today = Calendar.getInstance();
        Calendar next = Calendar.getInstance();
        next.clear();
        next.set(today.get(Calendar.YEAR), birth.get(Calendar.MONTH), birth.get(Calendar.DAY_OF_MONTH));
        int diff = next.get(Calendar.DAY_OF_YEAR) - today.get(Calendar.DAY_OF_YEAR);
        if (diff < 0) diff += today.getActualMaximum(Calendar.DAY_OF_YEAR);
        return diff <= days;
    }

    /** 编辑页一行的类别(btn_item的contentDescription) */
    private static String kindOf(View row) {
        View btn = row.findViewById(R.id.btn_item);
        return btn == null || btn.getContentDescription() == null ? "" : btn.getContentDescription().toString();
    }

    private static ContactsItem item(String id, String d1, String d2, String d3, String d4) {
        ContactsItem item = new ContactsItem();
        item.setId(id);
        item.setData1(d1);
        item.setData2(d2);
        item.setData3(d3);
        item.setData4(d4);
        return item;
    }

    private static void copy(ContactsItem from, ContactsItem to, boolean keepId) {
        to.setId(keepId ? from.getId() : null);
        to.setData1(from.getData1());
        to.setData2(from.getData2());
        to.setData3(from.getData3());
        to.setTag(from.getTag());
    }

    private static void add(List<ContactsItem> list, ContactsItem item, String kind, String tag) {
        item.setMimetype(kind);
        item.setTag(tag);
        list.add(item);
    }

    /** 与megerContacts去重有关的各个列表,顺序固定 */
    private static List<List<ContactsItem>> lists(ContactsInfo info) {
        return Arrays.asList(info.getPhone_list(), info.getEmail_list(), info.getWebsite_list(), info.getInternet_list(),
                info.getAddress_list(), info.getNickname_list(), info.getJiguan_list(), info.getJinianri_list(),
                info.getOrganization_list(), info.getDescription_list(), info.getContact_list());
    }

    private static boolean containsValue(List<ContactsItem> list, String value) {
        for (ContactsItem item : list) {
            if (TextUtils.equals(item.getData1(), value)) return true;
        }
        return false;
    }

    /** 类型码与自定义标签 -> 显示的标签 */
    private static String label(String kind, String type, String custom) {
        int t = Arrays.asList(TITLED).indexOf(kind);
        for (int i = 0; i < TYPES[t].length; i++) {
            if (String.valueOf(TYPES[t][i]).equals(type)) return TITLES[t][i];
        }
        return TextUtils.isEmpty(custom) ? TITLES[t][0] : custom;
    }

    /** 有值时返回 值列/类型列/自定义标签列 的ContentValues,没有值时为null;列名为null时不写值 */
    private static ContentValues typed(String kind, ContactsItem item, String valueCol, String typeCol, String labelCol) {
        if (valueCol != null && TextUtils.isEmpty(item.getData1())) {
            return null;
        }
        int t = Arrays.asList(TITLED).indexOf(kind);
        int type = "internet".equals(kind) ? Im.PROTOCOL_CUSTOM : 0;
        int i = Arrays.asList(TITLES[t]).indexOf(item.getTag());
        if (i >= 0) type = TYPES[t][i];
        ContentValues cv = new ContentValues();
        if (valueCol != null) cv.put(valueCol, item.getData1());
        cv.put(typeCol, type);
        cv.put(labelCol, i >= 0 ? null : item.getTag());
        return cv;
    }

    private static ContentValues text(ContactsItem item, String col) {
        return TextUtils.isEmpty(item.getData1()) ? null : values(col, item.getData1());
    }

    private static ContentValues values(String... kv) {
        ContentValues cv = new ContentValues();
        for (int i = 0; i < kv.length; i += 2) {
            cv.put(kv[i], kv[i + 1]);
        }
        return cv;
    }

    /** 生日(6)和纪念日(5)另存本地扩展表contacts3(data1、data2为yyyy-MM-dd,data3为标签):生日提醒与备份从那里读 */
    private static void saveReminders(Context c, long rawId, ContactsInfo info) {
        SqliteDB db = new SqliteDB(c);
        db.deleteContacts3(rawId, 5, 6);
        String name = info.getNameItem().getData1();
        List<ContactsItem> days = new ArrayList<ContactsItem>(info.getJinianri_list());
        days.add(0, info.getBirthDay());
        for (ContactsItem item : days) {
            String date = getFullDateByLongTime(item.getData1() == null ? "" : item.getData1().split("\n")[0].trim());
            if (!item.isDelete() && date.matches("\\d{4}-\\d{2}-\\d{2}")) {
                db.addContacts3(rawId, item == info.getBirthDay() ? 6 : 5, name, 0, date, date, item.getData3(), null, null);
            }
        }
    }

    /** 生日/纪念日: data1是显示的日期文字(第一行yyyy-MM-dd),存为毫秒;其后的文字或data3存为标签 */
    private static void writeEvent(ArrayList<ContentProviderOperation> ops, long rawId, ContactsItem item, int type) {
        String text = item.getData1() == null ? "" : item.getData1();
        String[] lines = text.split("\n", 2);
        ContentValues cv = null;
        String millis = lines[0];
        try {
            millis = String.valueOf(new SimpleDateFormat("yyyy-MM-dd").parse(lines[0].trim()).getTime());
        } catch (Exception e) {
            // 已是毫秒数或为空
        }
        if (millis.trim().matches("-?\\d+")) {
            String label = type == Event.TYPE_BIRTHDAY && lines.length > 1 ? lines[1] : item.getData3();
            cv = values(Event.START_DATE, millis, Event.LABEL, label);
            cv.put(Event.TYPE, type);
        }
        write(ops, rawId, item, Event.CONTENT_ITEM_TYPE, cv);
    }

    /**
     * 一行数据的写入: 已有的行按删除标记删除或更新(cv为null即清空,也删除);新行有值时插入,
     * 新联系人用对第一个操作(插入raw_contacts)的反向引用
     */
    private static void write(ArrayList<ContentProviderOperation> ops, long rawId, ContactsItem item, String mime,
            ContentValues cv) {
        if (!TextUtils.isEmpty(item.getId())) {
            ContentProviderOperation.Builder b = item.isDelete() || cv == null ? ContentProviderOperation.newDelete(Data.CONTENT_URI)
                    : ContentProviderOperation.newUpdate(Data.CONTENT_URI).withValues(cv);
            ops.add(b.withSelection(Data._ID + "=?", new String[] { item.getId() }).build());
        } else if (!item.isDelete() && cv != null) {
            ContentProviderOperation.Builder b = ContentProviderOperation.newInsert(Data.CONTENT_URI)
                    .withValue(Data.MIMETYPE, mime).withValues(cv);
            ops.add((rawId == 0 ? b.withValueBackReference(Data.RAW_CONTACT_ID, 0) : b.withValue(Data.RAW_CONTACT_ID, rawId))
                    .build());
        }
    }


    // ---------------------------------------------------------------- 6. groups

    /**
     * Title → id of the groups not deleted, without excludeGroupId (0 = none). When out is given,
     * a GroupBean per group is appended to it in the same order.
     */
    public static Map<String, Integer> getGroupName(Context c, int excludeGroupId, List<GroupBean> out) {
        Map<String, Integer> groups = new LinkedHashMap<String, Integer>();
        Cursor cursor = c.getContentResolver().query(Groups.CONTENT_URI, new String[] { Groups._ID, Groups.TITLE },
                Groups.DELETED + "=0 AND " + Groups._ID + "<>?", new String[] { String.valueOf(excludeGroupId) }, null);
        while (cursor != null && cursor.moveToNext()) {
            String title = cursor.getString(1);
            if (title == null) {
                continue;
            }
            groups.put(title, cursor.getInt(0));
            if (out != null) {
                out.add(new GroupBean(title, cursor.getInt(0)));
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return groups;
    }

    public static List<GroupBean> readContactsGroup(Context c) {
        List<GroupBean> list = new ArrayList<GroupBean>();
        getGroupName(c, 0, list);
        return list;
    }

    /**
     * The members of the group (0 = all contacts) sorted like the main list; letterPos is refilled
     * with the first row of each letter.
     */
    public static List<NewContactsBean> getGroupContactById(Context c, int groupId, Map<String, Integer> letterPos) {
        List<NewContactsBean> list = new ArrayList<NewContactsBean>();
        for (NewContactsBean bean : ContactUtil.readContacts(c)) {
            if (groupId == 0 || bean.getGroupid().contains(groupId)) {
                list.add(bean);
            }
        }
        list = ContactUtil.operateList(c, list, letterPos, false, false);
        for (Map.Entry<String, Integer> entry : letterPos.entrySet()) {
            entry.setValue(entry.getValue() - 1); // the group list has no search header row
        }
        return list;
    }

    public static List<NewContactsBean> getGroupContact(Context c, int groupId, Map<String, Integer> letterPos) {
        return getGroupContactById(c, groupId, letterPos);
    }

    public static boolean isGroupExist(String title, Context c) {
        return getGroupIdByGroupName(title, c) != -1;
    }

    /** Inserts a group and returns its id, or -1. */
    public static long addGroup(String title, Context c) {
        ContentValues values = new ContentValues();
        values.put(Groups.TITLE, title);
        values.put(Groups.GROUP_VISIBLE, 1);
        Uri uri = c.getContentResolver().insert(Groups.CONTENT_URI, values);
        return uri == null ? -1 : ContentUris.parseId(uri);
    }

    public static long getGroupIdByGroupName(String title, Context c) {
        long id = -1;
        Cursor cursor = c.getContentResolver().query(Groups.CONTENT_URI, new String[] { Groups._ID },
                Groups.TITLE + "=? AND " + Groups.DELETED + "=0", new String[] { title }, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                id = cursor.getLong(0);
            }
            cursor.close();
        }
        return id;
    }

    /** The title of the group, or null. */
    public static String getGroupNameById(Context c, String groupId) {
        String title = null;
        Cursor cursor = c.getContentResolver().query(Groups.CONTENT_URI, new String[] { Groups.TITLE },
                Groups._ID + "=?", new String[] { groupId }, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                title = cursor.getString(0);
            }
            cursor.close();
        }
        return title;
    }

    public static void deleteGroup(Context c, int groupId, String title) {
        c.getContentResolver().delete(Groups.CONTENT_URI, Groups._ID + "=? AND " + Groups.TITLE + "=?",
                new String[] { String.valueOf(groupId), title });
    }

    public static void updateGroupInfo(Context c, int groupId, String newTitle) {
        ContentValues values = new ContentValues();
        values.put(Groups.TITLE, newTitle);
        c.getContentResolver().update(Groups.CONTENT_URI, values, Groups._ID + "=?",
                new String[] { String.valueOf(groupId) });
    }

    public static void addGroupContact(Context c, String groupId, List<NewContactsBean> contacts) {
        for (NewContactsBean bean : contacts) {
            addMembership(c, bean.getRaw_contact_id(), Long.parseLong(groupId));
        }
    }

    /** Takes the checked contacts out of the group; posts 110 per contact, then 131. */
    public static void removeGroup(Context c, List<NewContactsBean> list, Map<Integer, Boolean> checked, int groupId, Handler h) {
        List<NewContactsBean> selected = getSelctGroupContact(list, checked);
        for (int i = 0; i < selected.size(); i++) {
            removeMembership(c, selected.get(i).getRaw_contact_id(), groupId);
            sendProgress(h, i + 1, selected.size());
        }
        h.sendEmptyMessage(131);
    }

    /**
     * Copies (op 1) or moves (op 2, leaving currentGroupId) the checked contacts into
     * targetGroupId; posts 110 per contact, then 130.
     */
    public static void updateGroup(Context c, List<NewContactsBean> list, Map<Integer, Boolean> checked,
            int targetGroupId, int op, int currentGroupId, Handler h) {
        List<NewContactsBean> selected = getSelctGroupContact(list, checked);
        for (int i = 0; i < selected.size(); i++) {
            String rawId = selected.get(i).getRaw_contact_id();
            addMembership(c, rawId, targetGroupId);
            if (op == 2 && currentGroupId > 0) {
                removeMembership(c, rawId, currentGroupId);
            }
            sendProgress(h, i + 1, selected.size());
        }
        h.sendEmptyMessage(130);
    }

    /**
     * Deletes the checked contacts until the progress dialog is cancelled (GlobalProperties
     * deleting turns false); posts 110 per contact, then 111 with the number deleted in "count".
     */
    public static void deleteGroupContacts(Context c, List<NewContactsBean> list, Map<Integer, Boolean> checked, Handler h) {
        GlobalProperties global = (GlobalProperties) c.getApplicationContext();
        List<NewContactsBean> selected = getSelctGroupContact(list, checked);
        int count = 0;
        for (NewContactsBean bean : selected) {
            if (!global.isDeleting()) {
                break;
            }
            ContactUtil.deleteContact(c, bean.getRaw_contact_id());
            sendProgress(h, ++count, selected.size());
        }
        Message msg = h.obtainMessage(111);
        msg.getData().putInt("count", count);
        h.sendMessage(msg);
    }

    /** The entries of list whose index is checked. */
    public static List<NewContactsBean> getSelctGroupContact(List<NewContactsBean> list, Map<Integer, Boolean> checked) {
        List<NewContactsBean> selected = new ArrayList<NewContactsBean>();
        for (Map.Entry<Integer, Boolean> entry : checked.entrySet()) {
            if (entry.getValue() && entry.getKey() < list.size()) {
                selected.add(list.get(entry.getKey()));
            }
        }
        return selected;
    }

    /** Sets the ringtone of the raw contact; null means the default one. */
    public static void updateContactRing(Context c, long rawContactId, String ringtoneUri) {
        ContentValues values = new ContentValues();
        values.put(RawContacts.CUSTOM_RINGTONE, ringtoneUri);
        c.getContentResolver().update(ContentUris.withAppendedId(RawContacts.CONTENT_URI, rawContactId), values, null, null);
    }

    private static void addMembership(Context c, String rawId, long groupId) {
        removeMembership(c, rawId, groupId);
        ContentValues values = new ContentValues();
        values.put(Data.RAW_CONTACT_ID, rawId);
        values.put(Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE);
        values.put(GroupMembership.GROUP_ROW_ID, groupId);
        c.getContentResolver().insert(Data.CONTENT_URI, values);
    }

    private static void removeMembership(Context c, String rawId, long groupId) {
        c.getContentResolver().delete(Data.CONTENT_URI, Data.RAW_CONTACT_ID + "=? AND " + Data.MIMETYPE + "=? AND "
                + GroupMembership.GROUP_ROW_ID + "=?", new String[] { rawId, GroupMembership.CONTENT_ITEM_TYPE, String.valueOf(groupId) });
    }

    private static void sendProgress(Handler h, int count, int listSize) {
        Message msg = h.obtainMessage(110);
        msg.getData().putInt("count", count);
        msg.getData().putInt("listSize", listSize);
        h.sendMessage(msg);
    }

    // ---------------------------------------------------------------- 7. SIM card

    private static final Uri SIM_URI = Uri.parse("content://icc/adn");

    /** "良好" when the SIM is ready, otherwise a text that says why it is not. */
    public static String readSIMCard(Context c) {
        switch (((TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE)).getSimState()) {
        case TelephonyManager.SIM_STATE_READY:
            return "良好";
        case TelephonyManager.SIM_STATE_ABSENT:
            return "无卡";
        case TelephonyManager.SIM_STATE_PIN_REQUIRED:
            return "需要PIN码解锁";
        case TelephonyManager.SIM_STATE_PUK_REQUIRED:
            return "需要PUK码解锁";
        case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
            return "需要网络PIN码解锁";
        default:
            return "未知状态";
        }
    }

    public static List<SimContact> getSimCardContacts(Context c) {
        List<SimContact> list = new ArrayList<SimContact>();
        Cursor cursor = c.getContentResolver().query(SIM_URI, null, null, null, null);
        while (cursor != null && cursor.moveToNext()) {
            SimContact contact = new SimContact();
            contact.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            contact.setName(cursor.getString(cursor.getColumnIndex("name")));
            contact.setPhone(cursor.getString(cursor.getColumnIndex("number")));
            contact.setName_pinyin(pinyin(TextUtils.isEmpty(contact.getName()) ? contact.getPhone() : contact.getName()));
            contact.setSort_key(sortLetter(contact.getName_pinyin()));
            list.add(contact);
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /** Sorts like the main list and marks the first contact of each letter (isItemTop). */
    public static void groupBySim(List<SimContact> list) {
        Collections.sort(list, new Comparator<SimContact>() {
            @Override
            public int compare(SimContact a, SimContact b) {
                return comparePinyin(a.getSort_key(), a.getName_pinyin(), b.getSort_key(), b.getName_pinyin());
            }
        });
        String last = null;
        for (SimContact contact : list) {
            contact.setItemTop(!contact.getSort_key().equals(last));
            last = contact.getSort_key();
        }
    }

    /** Letter → list row of its first contact; +1 for the search header of the list. */
    public static Map<String, Integer> getSortMap(List<SimContact> list) {
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < list.size(); i++) {
            if (!map.containsKey(list.get(i).getSort_key())) {
                map.put(list.get(i).getSort_key(), i + 1);
            }
        }
        return map;
    }

    public static boolean addSimContact(Context c, String name, String number) {
        ContentValues values = new ContentValues();
        values.put("tag", name);
        values.put("number", number);
        return c.getContentResolver().insert(SIM_URI, values) != null;
    }

    /**
     * The icc provider reads tag and number out of the where text itself and ignores selection
     * arguments, so the values have to be written into it.
     */
    public static int deleteSimContact(Context c, String name, String number) {
        return c.getContentResolver().delete(SIM_URI, "tag='" + name + "' AND number='" + number + "'", null);
    }

    /** Creates a phone contact with the name and number. */
    public static boolean importToContacts(Context c, String name, String number) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI).withValue(RawContacts.ACCOUNT_TYPE, null)
                .withValue(RawContacts.ACCOUNT_NAME, null).build());
        ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE).withValue(StructuredName.DISPLAY_NAME, name).build());
        ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE).withValue(Phone.NUMBER, number)
                .withValue(Phone.TYPE, Phone.TYPE_MOBILE).build());
        try {
            c.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public static void importContactToNative(Context c, SimContact s) {
        importToContacts(c, s.getName(), s.getPhone());
    }

    // ---------------------------------------------------------------- 9. duplicate merge

    /**
     * Contacts that share a name (type 1), a phone number (2) or an email (3), keyed by the shared
     * value; only groups of two or more. The matching value is marked hasHigh.
     */
    public static Map<String, List<MegerBean>> getMegerContactList(Context c, int type) {
        Map<String, MegerBean> beans = new LinkedHashMap<String, MegerBean>();
        Map<String, List<String>> keys = new LinkedHashMap<String, List<String>>();
        Cursor cursor = c.getContentResolver().query(Data.CONTENT_URI,
                new String[] { Data.RAW_CONTACT_ID, Data.MIMETYPE, Data.DATA1, Data.DISPLAY_NAME, Data.PHOTO_ID },
                Data.MIMETYPE + " IN (?,?,?,?,?)", new String[] { StructuredName.CONTENT_ITEM_TYPE, Phone.CONTENT_ITEM_TYPE,
                        Email.CONTENT_ITEM_TYPE, MIME_SEX, MIME_SHOP }, null);
        while (cursor != null && cursor.moveToNext()) {
            String id = cursor.getString(0), mime = cursor.getString(1), value = cursor.getString(2);
            MegerBean bean = beans.get(id);
            if (bean == null) {
                bean = new MegerBean();
                bean.setId(id);
                bean.setName(cursor.getString(3));
                bean.setPhotoId(cursor.isNull(4) ? "0" : cursor.getString(4));
                beans.put(id, bean);
            }
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            String key = null;
            if (Phone.CONTENT_ITEM_TYPE.equals(mime)) {
                bean.getPhoneList().add(new ItemHigh(value, false));
                key = type == 2 ? ContactUtil.formatNumber(value) : null;
            } else if (Email.CONTENT_ITEM_TYPE.equals(mime)) {
                bean.getEmailList().add(new ItemHigh(value, false));
                key = type == 3 ? value : null;
            } else if (StructuredName.CONTENT_ITEM_TYPE.equals(mime)) {
                key = type == 1 ? bean.getName() : null;
            } else if (MIME_SHOP.equals(mime)) {
                bean.setContactType("1");
            } else {
                bean.setSex(value);
            }
            if (key != null) {
                List<String> ids = keys.get(key);
                if (ids == null) {
                    keys.put(key, ids = new ArrayList<String>());
                }
                if (!ids.contains(id)) {
                    ids.add(id);
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        Map<String, List<MegerBean>> result = new LinkedHashMap<String, List<MegerBean>>();
        for (Map.Entry<String, List<String>> entry : keys.entrySet()) {
            if (entry.getValue().size() < 2) {
                continue;
            }
            List<MegerBean> group = new ArrayList<MegerBean>();
            for (String id : entry.getValue()) {
                MegerBean src = beans.get(id), bean = new MegerBean();
                bean.setId(id);
                bean.setName(src.getName());
                bean.setPhotoId(src.getPhotoId());
                bean.setContactType(src.getContactType());
                bean.setSex(src.getSex());
                for (ItemHigh item : src.getPhoneList()) {
                    bean.getPhoneList().add(new ItemHigh(item.getItem(), type == 2 && entry.getKey().equals(ContactUtil.formatNumber(item.getItem()))));
                }
                for (ItemHigh item : src.getEmailList()) {
                    bean.getEmailList().add(new ItemHigh(item.getItem(), type == 3 && entry.getKey().equals(item.getItem())));
                }
                group.add(bean);
            }
            result.put(entry.getKey(), group);
        }
        return result;
    }

    // ---------------------------------------------------------------- 10. call log, missed calls

    /**
     * Watches the call log; when the newest call is a missed one, it posts 110 with the call as
     * the "callinfo" list (see getCallLogInfo) to the handler.
     */
    public static class CallLogContentObserver extends ContentObserver {
        private final Handler handler;
        private final Context context;

        public CallLogContentObserver(Handler handler, Context context) {
            super(handler);
            this.handler = handler;
            this.context = context;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            ArrayList<String> info = getCallLogInfo(context);
            if (String.valueOf(Calls.MISSED_TYPE).equals(info.get(3))) {
                Message msg = handler.obtainMessage(110);
                msg.getData().putStringArrayList("callinfo", info);
                handler.sendMessage(msg);
            }
        }
    }

    /** The newest calls first; number null means every call. */
    private static Cursor queryCalls(Context c, String number, String... columns) {
        return c.getContentResolver().query(Calls.CONTENT_URI, columns, number == null ? null : Calls.NUMBER + "=?",
                number == null ? null : new String[] { number }, Calls.DEFAULT_SORT_ORDER);
    }

    /** The newest call as [number, name, date millis, type, duration seconds]; "" when there is none. */
    public static ArrayList<String> getCallLogInfo(Context c) {
        ArrayList<String> info = new ArrayList<String>();
        Cursor cursor = queryCalls(c, null, Calls.NUMBER, Calls.CACHED_NAME, Calls.DATE, Calls.TYPE, Calls.DURATION);
        boolean found = cursor != null && cursor.moveToFirst();
        for (int i = 0; i < 5; i++) {
            String value = found ? cursor.getString(i) : null;
            info.add(value == null ? "" : value);
        }
        if (cursor != null) {
            cursor.close();
        }
        return info;
    }

    /** The duration in seconds of the last call with the number; 0 when it was not connected. */
    public static int getConnectionTime(Context c, String number) {
        int duration = 0;
        Cursor cursor = queryCalls(c, number, Calls.DURATION);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                duration = cursor.getInt(0);
            }
            cursor.close();
        }
        return duration;
    }

    /**
     * The CallLog.Calls type of the last call with the number (0 when there is none). A missed
     * call gets ringSeconds as its duration, which the call log shows as the ring time.
     */
    public static int getCallTypeByPhoneNumber(Context c, String number, int ringSeconds) {
        int type = 0;
        Cursor cursor = queryCalls(c, number, Calls._ID, Calls.TYPE);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                type = cursor.getInt(1);
                if (type == Calls.MISSED_TYPE) {
                    ContentValues values = new ContentValues();
                    values.put(Calls.DURATION, ringSeconds);
                    c.getContentResolver().update(Calls.CONTENT_URI, values, Calls._ID + "=?", new String[] { cursor.getString(0) });
                }
            }
            cursor.close();
        }
        return type;
    }

    /** Offer the SMS box only when the last call with the number was not connected and it is not blacklisted. */
    public static boolean isShowMessageBox(Context c, String number) {
        return getConnectionTime(c, number) == 0 && !new BlackNumberService(c).isBlackNumber(ContactUtil.formatNumber(number));
    }

    public static int getNumberCallTimes(Context c, String number) {
        Cursor cursor = queryCalls(c, number, Calls._ID);
        int count = cursor == null ? 0 : cursor.getCount();
        if (cursor != null) {
            cursor.close();
        }
        return count;
    }

    /**
     * Posts the missed-call notification: a tap opens DialogActivity for the number, a swipe away
     * stops the repeating reminder.
     */
    public static void sendNotify(Context c, String number, String name, int notifyId) {
        Intent intent = new Intent(c, DialogActivity.class);
        intent.putExtra("phone", number);
        intent.putExtra("name", name);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Notification notification = new Notification.Builder(c)
                .setSmallIcon(android.R.drawable.stat_notify_missed_call)
                .setContentTitle("未接来电")
                .setContentText(TextUtils.isEmpty(name) ? number : name + " " + number)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(c, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                .setDeleteIntent(PendingIntent.getBroadcast(c, notifyId, new Intent(c, MissCallNotifyCleanReceiver.class), 0))
                .getNotification();
        ((NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE)).notify(notifyId, notification);
    }

    /** Clears the system's own missed-call notification (allowed for the default dialer). */
    public static void cleanMissedCallNotify(Context c) {
        try {
            ((TelecomManager) c.getSystemService(Context.TELECOM_SERVICE)).cancelMissedCallsNotification();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels the repeating reminder set by CoreService, with the identical PendingIntent, so that
     * the next missed call starts a new series.
     */
    public static void cancelMissCallAlarm(Context c) {
        GlobalProperties.missCallnotifyIds.clear();
        GlobalProperties.alreadyAlarmTimes = 0;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(c, 0, new Intent(c, MissCallAlarmReceiver.class), 0);
        ((AlarmManager) c.getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent);
    }

    public static void resetNewCallsFlag(Context c) {
        resetNewCallsFlagByPhone(c, null);
    }

    /** Marks the new calls of the number (null = all numbers) as seen. */
    public static void resetNewCallsFlagByPhone(Context c, String number) {
        ContentValues values = new ContentValues();
        values.put(Calls.NEW, 0);
        c.getContentResolver().update(Calls.CONTENT_URI, values, Calls.NEW + "=1" + (number == null ? "" : " AND " + Calls.NUMBER + "=?"),
                number == null ? null : new String[] { number });
    }

    /** The time of the last call with the number as "yyyy-MM-dd HH:mm", or "". */
    public static String getCallTimeByPhone(Context c, String number) {
        String time = "";
        Cursor cursor = queryCalls(c, number, Calls.DATE);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(cursor.getLong(0)));
            }
            cursor.close();
        }
        return time;
    }

    /** Deletes every call, or only the calls of the CallLog.Calls type given ("1", "2", "3"). */
    public static boolean deleteAllCallLog(Context c, String callType) {
        try {
            c.getContentResolver().delete(Calls.CONTENT_URI, callType == null ? null : Calls.TYPE + "=?",
                    callType == null ? null : new String[] { callType });
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Long-press menu of a call-log row. The four arrays share one order: call, SMS, contact (add
     * or open), blacklist (add or remove), delete. A delete posts 2 with arg1 = pos, or -1.
     */
    public static void CallLoglongClick(final Context c, List<String> keys, Map<String, CallLog> calls, final int pos, final Handler h) {
        final String key = keys.get(pos);
        final String number = calls.get(key).getNumber();
        final ObjectItem item = GlobalProperties.tel2NameMap == null ? null : GlobalProperties.tel2NameMap.get(key);
        final boolean isContact = item != null && !"-1".equals(item.getData2());
        final String name = item != null ? item.getData1() : calls.get(key).getName();
        final BlackNumberService blackService = new BlackNumberService(c);
        final boolean isBlack = blackService.isBlackNumber(ContactUtil.formatNumber(number));
        int items = isContact ? (isBlack ? R.array.long_menus_contacts_isblack : R.array.long_menus_contacts)
                : (isBlack ? R.array.long_menus_number_isblack : R.array.long_menus_number);
        new AlertDialog.Builder(c).setTitle(TextUtils.isEmpty(name) ? number : name).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                case 0:
                    ContactUtil.call(c, number);
                    break;
                case 1:
                    ContactUtil.sendMessage(c, number);
                    break;
                case 2:
                    if (isContact) {
                        c.startActivity(new Intent(c, ContactsInfoActivity.class).putExtra("id", item.getData2()));
                    } else {
                        addtoContactsDialog(c, number, name);
                    }
                    break;
                case 3:
                    if (isBlack) {
                        blackService.delete(ContactUtil.formatNumber(number));
                    } else {
                        addBlackNum(c, TextUtils.isEmpty(name) ? number : name, number);
                    }
                    break;
                case 4:
                    // the row holds every call whose formatted number is its key
                    int deleted = 0;
                    Cursor cursor = queryCalls(c, null, Calls._ID, Calls.NUMBER);
                    while (cursor != null && cursor.moveToNext()) {
                        if (key.equals(ContactUtil.formatNumber(cursor.getString(1) == null ? "" : cursor.getString(1)))) {
                            deleted += c.getContentResolver().delete(Calls.CONTENT_URI, Calls._ID + "=?", new String[] { cursor.getString(0) });
                        }
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    h.sendMessage(h.obtainMessage(2, deleted > 0 ? pos : -1, 0));
                    break;
                }
            }
        }).show();
    }

    // ---------------------------------------------------------------- 11. life numbers, misc

    /** Answers {"version", "recordCount", "recordList"}; recordCount 0 when the version sent is current. */
    private static final String LIFE_NUMBER_URL = "http://www.numberlookup.example/searcher/search/lifeNumber.do?version=";

    /**
     * Fills GlobalProperties.treenodes at once from the cached directory (table lifenumber), with
     * the starred-contacts group first, then refreshes the cache from the server (on a new thread
     * when called on the main thread).
     */
    public static void getNetLifeNumber(Context c) {
        final DBHelper helper = new DBHelper(c);
        Cursor cursor = helper.getDatabase(true).rawQuery("select lifeinfo, version from lifenumber", null);
        String json = null, version = "000";
        if (cursor.moveToFirst()) {
            json = cursor.getString(0);
            version = cursor.getString(1);
        }
        cursor.close();
        fillLifeNumber(json);
        final String cachedVersion = version;
        Runnable refresh = new Runnable() {
            @Override
            public void run() {
                try {
                    String result = WebdataUtil.getWebData(LIFE_NUMBER_URL + cachedVersion);
                    JSONObject obj = new JSONObject(result);
                    if (obj.getInt("recordCount") > 0) {
                        ContentValues values = new ContentValues();
                        values.put("lifeinfo", result);
                        values.put("version", obj.getString("version"));
                        helper.getDatabase(false).update("lifenumber", values, null, null);
                        fillLifeNumber(result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread(refresh).start();
        } else {
            refresh.run();
        }
    }

    /**
     * Rebuilds treenodes: the "联系人收藏" group (kept when present, its children are set by
     * LifeNumberActivity) and then one node per category of the JSON, each child a LifeInfoDetial
     * with its Coupons. No cache yet (the 'str' placeholder row) gives only the first group.
     */
    private static synchronized void fillLifeNumber(String json) {
        List<LifeNumberNode> nodes = new ArrayList<LifeNumberNode>();
        LifeNumberNode favorite = GlobalProperties.treenodes.isEmpty() ? new LifeNumberNode() : GlobalProperties.treenodes.get(0);
        favorite.setP_name("联系人收藏");
        nodes.add(favorite);
        try {
            JSONArray list = json != null && json.startsWith("{") ? new JSONObject(json).getJSONArray("recordList") : new JSONArray();
            for (int i = 0; i < list.length(); i++) {
                LifeNumberNode node = new LifeNumberNode();
                node.setP_name(list.getJSONObject(i).getString("p_name"));
                JSONArray childs = list.getJSONObject(i).getJSONArray("childs");
                for (int j = 0; j < childs.length(); j++) {
                    JSONObject o = childs.getJSONObject(j);
                    LifeInfoDetial info = new LifeInfoDetial();
                    info.setName(o.optString("name"));
                    info.setPhone(o.optString("phone"));
                    info.setLifeHead(o.optString("lifeHead"));
                    info.setWebSite(o.optString("webSite"));
                    info.setAddress(o.optString("address"));
                    info.setSalesPitch(o.optString("salesPitch"));
                    info.setServiceTime(o.optString("serviceTime"));
                    info.setNewInfo(o.optString("newInfo"));
                    info.setItemFrom("fromWeb");
                    List<Coupon> coupons = new ArrayList<Coupon>();
                    JSONArray images = o.optJSONArray("images");
                    for (int k = 0; images != null && k < images.length(); k++) {
                        Coupon coupon = new Coupon();
                        coupon.setId(images.getJSONObject(k).optInt("id"));
                        coupon.setCommonPhoneNumberId(images.getJSONObject(k).optInt("commonPhoneNumberId"));
                        coupon.setImage(images.getJSONObject(k).optString("image"));
                        coupon.setSalesPitch(images.getJSONObject(k).optString("salesPitch"));
                        coupons.add(coupon);
                    }
                    info.setImages(coupons);
                    node.getChilds().add(info);
                }
                nodes.add(node);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        GlobalProperties.treenodes.clear();
        GlobalProperties.treenodes.addAll(nodes);
    }

    /** Saves a shop number: a new business contact with the logo as its picture, or added to an existing contact. */
    public static void addLifeNumberDialog(Context c, Bitmap logo, String contactType, String phone, String name) {
        showAddContactDialog(c, phone, name, logo, contactType);
    }

    /** Saves an SMS sender: a new contact with the number and name, or the number added to an existing contact. */
    public static void addtoContactsDialog(Context c, String number, String name) {
        showAddContactDialog(c, number, name, null, null);
    }

    private static void showAddContactDialog(final Context c, final String phone, final String name, final Bitmap logo,
            final String contactType) {
        new AlertDialog.Builder(c).setTitle("联系人操作").setItems(R.array.add_contacts_choice, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent;
                if (which == 0) {
                    intent = new Intent(c, EditContactsActivity.class);
                    intent.putExtra("contacts_phone", phone);
                    intent.putExtra("name", name);
                    intent.putExtra("contactType", contactType);
                    intent.putExtra("headPic", logo);
                    ContactUtil.flag_mhead = logo == null ? 0 : 1;
                    GlobalProperties.mHead = logo;
                } else {
                    intent = new Intent(c, ChoiceContactsActivity.class);
                    intent.putExtra("phone2", phone);
                    intent.putExtra("come_from", 1);
                }
                c.startActivity(intent);
            }
        }).show();
    }

    /** Adds the number (formatted) to the app's blacklist. */
    public static void addBlackNum(Context c, String name, String number) {
        BlackNumberService service = new BlackNumberService(c);
        String formatted = ContactUtil.formatNumber(number);
        if (!service.isBlackNumber(formatted)) {
            service.save(formatted, name);
        }
    }

    /** Deletes every raw contact (before a full restore). */
    public static void deleteAllContacts(Context c) {
        c.getContentResolver().delete(RawContacts.CONTENT_URI.buildUpon()
                .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build(), null, null);
    }
}
