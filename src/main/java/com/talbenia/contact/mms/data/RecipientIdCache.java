/*
 * Keeps two in-memory lookups for message recipients: canonical address ids to phone numbers, read
 * from the mms-sms canonical-addresses provider, and phone numbers to contact details, built from
 * a shared phone-to-name map joined with per-raw-contact sex, photo and shop data. init must run
 * first, because it creates the single instance that every static method reads through sInstance.
 * getAddress turns a space-separated id string into Entry objects. On a miss it refills the id
 * table, and it fills the number table once if that table was never built. getAddress and
 * init_Id2Number both hold the instance's monitor while they work on the id table.
 */
package com.talbenia.contact.mms.data;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.talbenia.contact.mms.util.SmsUtil;
import com.talbenia.contact.model.ObjectItem;
import com.talbenia.contact.util.ContactUtil;
import com.talbenia.contact.util.GlobalProperties;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecipientIdCache {
	private static RecipientIdCache sInstance;
	/**
	 * Set only after a non-null cursor has been read; stays false if the canonical-addresses query
	 * returns null.
	 */
	public static boolean isInited_id_number = false;
	/**
	 * Once true, getAddress no longer rebuilds the number table when a number is missing from it.
	 */
	public static boolean isInited_number_name = false;

	//id to number
	public final Map<Long, String> id_number_Cache; 
	//number to name
	public final Map<String, Entry> number_name_Cache;

	private final Context mContext;

	private static Uri sAllCanonical =
            Uri.parse("content://mms-sms/canonical-addresses");

	/**
	 * Returns null until init has been called.
	 */
	public static RecipientIdCache getInstance() {
		return sInstance;
	}

	RecipientIdCache(Context context) {
		id_number_Cache = new HashMap<Long, String>();
		number_name_Cache = new HashMap<String, Entry>();
		mContext = context;
	}

	/**
	 * Replaces any earlier instance, then fills the id table before the number table.
	 */
	public static void init(Context context) {
		sInstance = new RecipientIdCache(context);
		init_Id2Number();
		init_Number2Name();
	}

	public static void init_Id2Number() {
		Context context = sInstance.mContext;
		// Assumes column 0 is the row id and column 1 the address; rows come in ascending id
		// order.
		Cursor c = context.getContentResolver().query(sAllCanonical, null,null,null, " _id asc");
		if (c != null) {
            try {
                synchronized(sInstance) {
                	// Cleared and refilled under the instance lock, so getAddress, which takes the
                	// same lock, never reads a half-built table.
                	sInstance.id_number_Cache.clear();
                    while (c.moveToNext()) {
                        long id = c.getLong(0);
                        String number = c.getString(1);
                        sInstance.id_number_Cache.put(id, number);
                    }
                }
            } finally {
                c.close();
                isInited_id_number=true;
            }
        }

	}
	
	public static void init_Number2Name(){
		// The shared phone-to-name map is rebuilt when it is absent or when the raw-contacts
		// change flag is set; the flag is cleared before the rebuild.
		if(GlobalProperties.tel2NameMap == null || GlobalProperties.rawContactsChanage ){
			GlobalProperties.rawContactsChanage = false;
			GlobalProperties.setTel2NameMap(ContactUtil.getPhone2Name(sInstance.mContext));
		}
		
		// Values in tel2NameMap carry the name in data1 and the raw contact id in data2; that id
		// joins each number to its sex, photo and shop details.
		Map<String,ObjectItem> rawmap = initRawContactId2SexAndPhoto();	
		for (Map.Entry<String, ObjectItem> entry : GlobalProperties.tel2NameMap.entrySet()) {
			String number = entry.getKey();
			String name = entry.getValue().getData1();
			String rawid = entry.getValue().getData2();
			
			ObjectItem item = rawmap.get(rawid);
			String sex = null;
			String photo_id = null;
			String contactType = null;
			if(item !=null){
				sex = item.getData1(); 
				photo_id = item.getData2();
				contactType = item.getData3();
			}
			
			Entry rentry = new Entry();
			rentry.name = name;
			rentry.number = number;
			rentry.photo_id = photo_id;
			rentry.sex = sex;
			rentry.contactType = contactType;
            // Entries are added or overwritten by number but never removed here, so numbers
            // dropped from the contacts stay cached.
            sInstance.number_name_Cache.put(number, rentry);
		}
		isInited_number_name = true;	
	}
	
	/**
	 * Groups Data rows of three mimetypes by raw contact id into one ObjectItem: data1 holds the
	 * sex value, data2 the photo id as text, and data3 is "1" when a shop row exists. For example,
	 * raw contact 12 with a sex row and a photo row with photo id 40 yields data1 set to the sex
	 * value, data2 "40" and data3 null.
	 */
	public static Map<String,ObjectItem> initRawContactId2SexAndPhoto(){
		Map<String,ObjectItem> map = new HashMap<String,ObjectItem>();
		ContentResolver resolver = sInstance.mContext.getContentResolver();
		Cursor cursor = resolver.query(
					ContactsContract.Data.CONTENT_URI,
					new String[] {
						ContactsContract.Data.RAW_CONTACT_ID,//0
		                ContactsContract.Data.DATA1,//1
		                ContactsContract.Data.MIMETYPE,//2 
		                ContactsContract.Data.PHOTO_ID//3
					}, 
					" mimetype in (?,?,?)",
					new String[] {"vnd.nine.cursor.item/sex", 
						ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE,
						"vnd.nine.cursor.item/shop"
						}, null);
		if(cursor !=null){
			while(cursor.moveToNext()){
				String raw_contact_id = cursor.getString(0);
				String data1 = cursor.getString(1);                     //sex value
				String mimetype = cursor.getString(2);
				
				if("vnd.nine.cursor.item/sex".equals(mimetype)){
					ObjectItem item = null;
					if(map.containsKey(raw_contact_id)){
						item = map.get(raw_contact_id);
					}else{
						item = new ObjectItem();
						map.put(raw_contact_id, item);
					}
					item.setData1(data1);
				}else if(ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE.equals(mimetype)){
					int photo_id = cursor.getInt(3);
					ObjectItem item = null;
					if(map.containsKey(raw_contact_id)){
						item = map.get(raw_contact_id);
					}else{
						item = new ObjectItem();
						map.put(raw_contact_id, item);
					}
					item.setData2(photo_id+"");
					
				}else if("vnd.nine.cursor.item/shop".equals(mimetype)){
					ObjectItem item = null;
					if(map.containsKey(raw_contact_id)){
						item = map.get(raw_contact_id);
					}else{
						item = new ObjectItem();
						map.put(raw_contact_id, item);
					}
					item.setData3("1");
				}
			}
			cursor.close();
		}

		return map;
	}
	
	/**
	 * Parses each token as a canonical address id; for "3 abc 7" the token abc is skipped and ids
	 * 3 and 7 are looked up. Ids still unknown after a reload, or mapped to an empty number, add
	 * nothing, so the list can be shorter than the token count.
	 */
	public static List<Entry> getAddress(String numberString)
	{
		synchronized(sInstance){
			List<Entry> list = new ArrayList<Entry>();
			String[] numbers = numberString.split(" ");
			for(String idstring : numbers){
				long id = 0;
				try {
					id = Long.parseLong(idstring);
				} catch (NumberFormatException e) {
					continue;
				}
				String number = sInstance.id_number_Cache.get(id);
				if(number==null) {
					// A miss reloads the whole id table; Java monitors are reentrant, so this call
					// does not block on the lock already held here.
					init_Id2Number();
					number = sInstance.id_number_Cache.get(id);
				}
				if(!TextUtils.isEmpty(number)) {
					// Lookups use SmsUtil.formatNumber, so a hit needs the cache keys to be in
					// that same form.
					Entry entry = sInstance.number_name_Cache.get(SmsUtil.formatNumber(number));
					
					if(entry == null && isInited_number_name==false) {
						init_Number2Name();
						entry = sInstance.number_name_Cache.get(SmsUtil.formatNumber(number));	
					}
					
					if(entry == null) {
						entry = new Entry();
						entry.number = number;
					}
					
					// A matched entry is the object stored in number_name_Cache, so this id is
					// written onto the cached instance; a number without contact data gets a fresh
					// Entry holding only the number.
					entry.id = id;
					list.add(entry);
				}
			}
			return list;
		}
	}
	
	/**
	 * Serializable value object for one recipient; only id is a primitive, and the string fields
	 * stay null when no contact data was found.
	 */
	public static class Entry implements Serializable{
		private static final long serialVersionUID = 1L;
		
		public long id;
		
		public String number;
		
		public String name;
		
		public String sex;
		
		public String photo_id;
		
		public String contactType;
	}
	
}
