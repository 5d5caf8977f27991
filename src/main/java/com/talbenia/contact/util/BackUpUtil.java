/*
 * Backs up the device's contacts to a remote service and restores them. Reading walks the Contacts
 * provider, and for some fields a local table, into ContactsBackBean objects. Each multi-valued
 * field in those beans is one string of colon-separated entries joined by '|'. BackUp serializes
 * the beans in one HTTP POST, and the fetch methods read beans back through
 * AllowedClassInputStream. On restore, revertContacts runs the recursive compare chain of a backup
 * bean against each same-named local contact; compare writes its verdicts into the static
 * compareResultList, so calls must not overlap. createOrUpdateContacts then writes new or merged
 * contacts as ContentProvider batches, and supply_db is shared by a start/end transaction pair
 * used by saveBackedContactsId.
 */
package com.talbenia.contact.util;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import com.talbenia.contact.BackUpAndRevertActivity;
import com.talbenia.contact.R;
import com.talbenia.contact.model.ContactsBackHistory;
import com.talbenia.contact.model.ContactsInfo;
import com.talbenia.contact.model.ContactsItem;
import com.talbenia.contacts.model.ContactsBackBean;
import com.talbenia.contacts.model.ContactsBackUtilBean;

import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static members, and its static fields (compareResultList, supply_db, the id string
 * and the counter) carry state from one call to the next.
 */
public class BackUpUtil {
	/**需要备份的联系人id**/
	public static String backContactsIds;
	/**需要备份的备份名称**/
	public static String backUpName;
	/** 记录当前备份了多少条数据 **/
	private static int backSuccressCount;
	/**需要恢复数据的合并比对结果**/
	public static List<HashMap<ContactsBackBean, Boolean>> compareResultList = new ArrayList<HashMap<ContactsBackBean, Boolean>>();

	/**
	 * Comma-separated raw contact ids; saveBackedContactsId splits this on commas and inserts each
	 * id.
	 */
	public static String getBackContactsIds() {
		return backContactsIds;
	}

	public static void setBackContactsIds(String backContactsIds) {
		BackUpUtil.backContactsIds = backContactsIds;
	}

	/**
	 * BackUp sets this to the number of contacts serialized in the last upload.
	 */
	public static int getBackSuccressCount() {
		return backSuccressCount;
	}

	public static void setBackSuccressCount(int backSuccressCount) {
		BackUpUtil.backSuccressCount = backSuccressCount;
	}
	
	
	/**
	 * Shared handle for the two transaction methods below; it is reopened by
	 * startSuppLyDBTrancation whenever endSuppLyDBTrancation has closed it.
	 */
	static SQLiteDatabase supply_db = null;
	/**
	 * 开启事务
	 * @param c
	 */
	public static void startSuppLyDBTrancation(Context c){
		// A new helper is built on each call, but it is only used when the shared handle is null
		// or already closed.
		SqliteDB dbhelp = new SqliteDB(c);
		if(supply_db == null || !supply_db.isOpen()){
			supply_db = dbhelp.getWritableDatabase();
		}
		// Must be followed by endSuppLyDBTrancation, which commits, ends and closes; until then
		// statements run on supply_db belong to this transaction.
		supply_db.beginTransaction();
	}
	/**
	 * 结束事务
	 */
	public static void endSuppLyDBTrancation(){
		// Marks the transaction successful unconditionally, so every statement run since the
		// matching start is committed; calling this without a prior start fails because no
		// transaction is open on the handle.
		supply_db.setTransactionSuccessful();
		supply_db.endTransaction();
		// Closing here is what makes the next start open a fresh database handle.
		supply_db.close();
	}
	
	/**
	 * Linear scan over every value of the map, keeping beans whose name equals the given name
	 * exactly.
	 */
	public static List<ContactsBackBean> getSameNameContacts(Map<String, ContactsBackBean> allContacts, String name) {
		List<ContactsBackBean> list = new ArrayList<ContactsBackBean>();
		Iterator<ContactsBackBean> it = allContacts.values().iterator();
		while (it.hasNext()) {
			ContactsBackBean cb = it.next();
			// A bean with a null or empty name never matches, so an empty name returns an empty
			// list.
			if (!TextUtils.isEmpty(cb.getName()) && cb.getName().equals(name)) {
				list.add(cb);
			}
		}
        return list;
	}
	
	/**
	 * Decides what to do with one backup contact: returns a map with one entry true for "update
	 * this local bean", one entry false for "create this bean", or an empty map for "do nothing".
	 */
	public static Map<ContactsBackBean, Boolean> revertContacts(Context c, List<ContactsBackBean> sameNameList, ContactsBackBean revertbean) {
		Map<ContactsBackBean, Boolean> needCreateOrUpdateContactsMap = new HashMap<ContactsBackBean, Boolean>();
		List<ContactsBackBean> list = new ArrayList<ContactsBackBean>();
		// compareResultList is static and shared with compare, so it is reset here and each
		// compare call below appends at most one verdict.
		compareResultList.clear();
		if (sameNameList == null || sameNameList.size() == 0 ) {
			//表示本地没有相同名字的联系人
			Map<String, ContactsBackBean> map = getUnDeletedContactsInfo(c, revertbean.getName(), false, false);
			list.addAll(map.values());
		} else {
			list.addAll(sameNameList);
		}
		// An empty candidate list goes to the final branch, where the backup bean itself is marked
		// for creation.
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				ContactsBackBean bean = list.get(i);
				// Stage 1 starts the field-by-field chain; the local bean is passed first and may
				// receive merged backup values as the chain goes on.
				compare(c, 1, bean, revertbean, false);
				// Proceeds only while every candidate so far has added exactly one verdict; a
				// candidate whose chain ended without recording anything stops the loop.
				if (compareResultList.size() == (i + 1)) {
					continue;
				} else {
					break;
				}
			}
			// A size mismatch means at least one candidate produced no verdict, and an empty map
			// is returned so the caller takes no action for this backup contact.
			if (compareResultList.size() != list.size()) {
				//表示有其中一个比较的结果中存在不同属性,return不需要操作的Map集合
				return needCreateOrUpdateContactsMap;
			} else {
				// Verdict maps hold the local bean for updates and the backup bean for creates, as
				// passed to statsCreatOrUpdateContacts.
				ContactsBackBean createBean = null;
				ContactsBackBean updateBean = null;
				// An update verdict wins and the first one found ends the search; otherwise the
				// first create verdict is kept. Example: verdicts [{backup:false}, {local2:true}]
				// give {local2:true}, and [{backup:false}, {backup:false}] give {backup:false}.
				for (HashMap<ContactsBackBean, Boolean> tempMap : compareResultList) {
					// Each verdict map has a single entry, so index 0 of its values and of its
					// keys refer to that same entry.
					List<Boolean> tempList = new ArrayList<Boolean>(tempMap.values());
					List<ContactsBackBean> tempBean = new ArrayList<ContactsBackBean>(tempMap.keySet());
					if (tempList.get(0)) {
						updateBean = tempBean.get(0);
						break;
					} else {
						if (createBean == null) {
							createBean = tempBean.get(0);
						}
					}
				}
				// The update key is the local bean, already carrying the merged values that
				// createOrUpdateContacts will write back.
				if (updateBean != null) {
					needCreateOrUpdateContactsMap.put(updateBean, true);
				} else {
					if (createBean != null) {
						needCreateOrUpdateContactsMap.put(createBean, false);
					}
				}
				
			}
		} else {
			//没有相同名字的联系人
			needCreateOrUpdateContactsMap.put(revertbean, false);
		}
		
        return needCreateOrUpdateContactsMap;
	}
	
	/**
	 * Runs one stage of the comparison between a local contact (bean) and a backup contact
	 * (revertBean); each stage either calls the next stage or ends the chain. The order is 1
	 * phone, 2 address, 3 email, 4 organization, 5 IM, 6 nickname, 8 note, 9 interest, 10 sex, 11
	 * memory day, 12 birthday, 14 photo, 15 website, 16 contact type. A stage ending with
	 * statsCreatOrUpdateContacts(revertBean, false) records that the backup becomes a new contact;
	 * only stage 16 records an update of bean. isUpdateContact carries whether an earlier stage
	 * copied backup data into bean.
	 */
	public static void compare(Context c, int id, ContactsBackBean bean, ContactsBackBean revertBean, boolean isUpdateContact) {
		
		switch (id) {
			case 1:
			{
				// Equal strings, both null, or a local value with no backup value all pass on to
				// stage 2 unchanged.
				String phone = bean.getPhone();
				String revertphone = revertBean.getPhone();
				if ((phone != null && phone.equals(revertphone)) || (phone == null && revertphone == null)) {
					compare(c, 2, bean, revertBean, isUpdateContact);
				} else if (phone != null && revertphone == null) {
					compare(c, 2, bean, revertBean, isUpdateContact);
				} else {
					// A missing local value is replaced by the backup value first; the lists below
					// are still built from the original null, so the local list is empty.
					if (phone == null) {
						bean.setPhone(revertphone);
						isUpdateContact = true;
					}
					// Entries are compared by their value only: each '|' entry is split on ':' and
					// part 3 is taken, e.g. 'vnd.android.cursor.item/phone_v2:2:2:111:1' gives
					// '111'. An entry with fewer than four parts throws.
					String[] phones = new String[0];
					String[] revertphones = new String[0];
					if (phone != null) {
						phones = phone.split("\\|");
					}
					if (revertphone != null) {
						revertphones = revertphone.split("\\|");
					}
					List<String> plist = new ArrayList<String>();
					List<String> relist = new ArrayList<String>();
					for (String temp : phones) {
						plist.add(temp.split("\\:")[3]);
					}
					for (String temp : revertphones) {
						relist.add(temp.split("\\:")[3]);
					}
					// Backup has more numbers: when it contains all local ones the local value is
					// replaced by the backup value and an update is marked; otherwise the backup
					// becomes a new contact. Example: local [111] with backup [111, 222] updates,
					// local [111] with backup [333, 222] creates.
					if (plist.size() < relist.size()) {
						//判断包含 relist包含plist
						boolean isBaohan = relist.containsAll(plist);
						if (isBaohan) {
							bean.setPhone(revertphone);
							isUpdateContact = true;
							compare(c, 2, bean, revertBean, isUpdateContact);
						} else {
							statsCreatOrUpdateContacts(revertBean, false);
						}
					} else if (plist.size() > relist.size()) {
						//判断包含 plist包含relist
						boolean isBaohan = plist.containsAll(relist);
						// Local has more numbers and covers every backup one, so the local value
						// is kept and the chain continues without marking an update.
						if (isBaohan) {
							compare(c, 2, bean, revertBean, isUpdateContact);
						} else {
							statsCreatOrUpdateContacts(revertBean, false);
						}
					} else {
						//判断包含 动态联系人包含备份联系人
						boolean isBaohan = plist.containsAll(relist);
						// Same count: the chain continues only when the backup values are all
						// present locally; containsAll ignores order, so [a, b] against [b, a]
						// passes.
						if (isBaohan) {
							compare(c, 2, bean, revertBean, isUpdateContact);
						} else {
							statsCreatOrUpdateContacts(revertBean, false);
						}
					}

				}
				break;
			}
			case 2:
			{
				// Addresses follow the phone-stage rules, compared by part 3 of each entry, which
				// holds the formatted address.
				String address = bean.getAddress();
				String revertaddress = revertBean.getAddress();
				if ((address != null && address.equals(revertaddress)) || (address == null && revertaddress == null)) {
					compare(c, 3, bean, revertBean, isUpdateContact);
				} else if (address != null && revertaddress == null) {
					compare(c, 3, bean, revertBean, isUpdateContact);
				} else {
					// A missing local address takes the backup value and marks an update before
					// the list comparison.
					if (address == null) {
						bean.setAddress(revertaddress);
						isUpdateContact = true;
					}
					String[] addresss = new String[0];
					if (address != null) {
						addresss = address.split("\\|");
					}
					String[] revertaddresss = new String[0];
					if (revertaddress != null) {
						revertaddresss = revertaddress.split("\\|");
					}
					List<String> addresslist = new ArrayList<String>();
					List<String> reAddresslist = new ArrayList<String>();
					for (String temp : addresss) {
						addresslist.add(temp.split("\\:")[3]);
					}
					for (String temp : revertaddresss) {
						reAddresslist.add(temp.split("\\:")[3]);
					}
					if (addresslist.size() < reAddresslist.size()) {
						//判断包含 relist包含plist
						boolean isBaohan = reAddresslist.containsAll(addresslist);
						if (isBaohan) {
							bean.setAddress(revertaddress);
							isUpdateContact = true;
							compare(c, 3, bean, revertBean, isUpdateContact);
						} else {
							statsCreatOrUpdateContacts(revertBean, false);
						}
					} else if (addresslist.size() > reAddresslist.size()) {
						//判断包含 plist包含relist
						boolean isBaohan = addresslist.containsAll(reAddresslist);
						if (isBaohan) {
							compare(c, 3, bean, revertBean, isUpdateContact);
						} else {
							statsCreatOrUpdateContacts(revertBean, false);
						}
					} else {
						//判断包含 动态联系人包含备份联系人
						boolean isBaohan = addresslist.containsAll(reAddresslist);
						if (isBaohan) {
							compare(c, 3, bean, revertBean, isUpdateContact);
						} else {
							statsCreatOrUpdateContacts(revertBean, false);
						}
					}

				}
				break;
			}
			case 3:
			{
				// Emails follow the phone-stage rules, except that filling a missing local email
				// does not by itself set isUpdateContact; only the superset branch below sets it.
				String email = bean.getEmail();
				String revertemail = revertBean.getEmail();
				if ((email != null && email.equals(revertemail)) || (email == null && revertemail == null)) {
					compare(c, 4, bean, revertBean, isUpdateContact);
				} else if (email != null && revertemail == null) {
					compare(c, 4, bean, revertBean, isUpdateContact);
				} else {
					if (email == null) {
						bean.setEmail(revertemail);
					}
					String[] emails = new String[0];
					if (email != null) {
						emails = email.split("\\|");
					}
					String[] revertemails = new String[0];
					if (revertemail != null) {
						revertemails = revertemail.split("\\|");
					}
					List<String> emaillist = new ArrayList<String>();
					List<String> reemaillist = new ArrayList<String>();
					for (String temp : emails) {
						emaillist.add(temp.split("\\:")[3]);
					}
					for (String temp : revertemails) {
						reemaillist.add(temp.split("\\:")[3]);
					}
					if (emaillist.size() < reemaillist.size()) {
						//判断包含 relist包含plist
						boolean isBaohan = reemaillist.containsAll(emaillist);
						if (isBaohan) {
							bean.setEmail(revertemail);
							isUpdateContact = true;
							compare(c, 4, bean, revertBean, isUpdateContact);
						} else {
							statsCreatOrUpdateContacts(revertBean, false);
						}
					} else if (emaillist.size() > reemaillist.size()) {
						//判断包含 plist包含relist
						boolean isBaohan = emaillist.containsAll(reemaillist);
						if (isBaohan) {
							compare(c, 4, bean, revertBean, isUpdateContact);
						} else {
							statsCreatOrUpdateContacts(revertBean, false);
						}
					} else {
						//判断包含 动态联系人包含备份联系人
						boolean isBaohan = emaillist.containsAll(reemaillist);
						if (isBaohan) {
							compare(c, 4, bean, revertBean, isUpdateContact);
						} else {
							statsCreatOrUpdateContacts(revertBean, false);
						}
					}

				}
				break;
			}
			case 4:
			{
				// Organization values from the provider map and the second map are joined per key
				// into 'first|second'; only keys present in both maps are kept. When the first map
				// is absent, each second-map value gets a leading space and bar. Example: first
				// {k:'A'} and second {k:'B', j:'C'} give {k:'A|B'}.
				Map<String, String> OrganizationMap = bean.getOrganizationMap();
				Map<String, String> Organization2Map = bean.getOrganization2Map();
				Map<String, String> newOrganizationMap = new HashMap<String, String>();
				if (OrganizationMap == null && Organization2Map != null) {
					for (String key : Organization2Map.keySet()) {
						String value = Organization2Map.get(key);
						if (value != null) {
							newOrganizationMap.put(key, " |"+value);
						}
					}
				} else if (OrganizationMap != null && Organization2Map != null) {
					for (String key : OrganizationMap.keySet()) {
						String value = Organization2Map.get(key);
						if (value != null) {
							newOrganizationMap.put(key, OrganizationMap.get(key)+"|"+value);
						}
					}
				}
				
				// The backup bean's two maps are combined the same way so both sides compare like
				// for like.
				Map<String, String> revertOrganizationMap = revertBean.getOrganizationMap();
				Map<String, String> revertOrganization2Map = revertBean.getOrganization2Map();
				Map<String, String> newrevertOrganizationMap = new HashMap<String, String>();
				if (revertOrganizationMap == null && revertOrganization2Map != null) {
					for (String key : revertOrganization2Map.keySet()) {
						String value = revertOrganization2Map.get(key);
						if (value != null) {
							newrevertOrganizationMap.put(key, " |"+value);
						}
					}
				} else if (revertOrganizationMap != null && revertOrganization2Map != null) {
					for (String key : revertOrganizationMap.keySet()) {
						String value = revertOrganization2Map.get(key);
						if (value != null) {
							newrevertOrganizationMap.put(key, revertOrganizationMap.get(key)+"|"+value);
						}
					}
				}
				// Only the backup has combined organizations: both maps are copied from the backup
				// and the chain continues with the update flag forced on.
				if (newOrganizationMap.size() == 0 && newrevertOrganizationMap.size() != 0) {
					bean.setOrganizationMap(revertOrganizationMap);
					bean.setOrganization2Map(revertOrganization2Map);
					compare(c, 5, bean, revertBean, true);
				} else if (newOrganizationMap.size() != 0 && newrevertOrganizationMap.size() == 0) {
					// Only the local side has combined organizations, so they are kept as they
					// are.
					compare(c, 5, bean, revertBean, isUpdateContact);
				} else if (newOrganizationMap.size() != 0 && newrevertOrganizationMap.size() != 0) {
					// Both sides have combined organizations: the whole 'first|second' strings are
					// compared under the same superset rules as the phone stage.
					List<String> Organizationlist = new ArrayList<String>();
					List<String> reOrganizationlist = new ArrayList<String>();
					for (String temp : newOrganizationMap.values()) {
						Organizationlist.add(temp);
					}
					for (String temp : newrevertOrganizationMap.values()) {
						reOrganizationlist.add(temp);
					}
					if (Organizationlist.size() < reOrganizationlist.size()) {
						//判断包含 relist包含plist
						boolean isBaohan = reOrganizationlist.containsAll(Organizationlist);
						if (isBaohan) {
							bean.setOrganizationMap(revertOrganizationMap);
							bean.setOrganization2Map(revertOrganization2Map);
							isUpdateContact = true;
							compare(c, 5, bean, revertBean, isUpdateContact);
						} else {
							statsCreatOrUpdateContacts(revertBean, false);
						}
					} else if (Organizationlist.size() > reOrganizationlist.size()) {
						//判断包含 plist包含relist
						boolean isBaohan = Organizationlist.containsAll(reOrganizationlist);
						if (isBaohan) {
							compare(c, 5, bean, revertBean, isUpdateContact);
						} else {
							statsCreatOrUpdateContacts(revertBean, false);
						}
					} else {
						//判断包含 动态联系人包含备份联系人
						boolean isBaohan = Organizationlist.containsAll(reOrganizationlist);
						if (isBaohan) {
							compare(c, 5, bean, revertBean, isUpdateContact);
						} else {
							// Same count but the strings differ: substring matching follows after
							// deleting every ' :' sequence. count1 counts local
							// provider-organization values that contain some backup combined
							// value, count2 those contained in one; the break lets each local
							// value count at most once.
							int count1 = 0;
							int count2 = 0;
							for (String O1value : OrganizationMap.values()) {
								String tempO1 = O1value.replaceAll(" :","");
								for (String O2value : newrevertOrganizationMap.values()) {
									String tempO2 = O2value.replaceAll(" :","");
									if (tempO1.contains(tempO2)) {
										count1++;
										break;
									} else if (tempO2.contains(tempO1)) {
										count2++;
										break;
									}
								}
							}
							// Every local value containing a backup value keeps the local side;
							// every local value contained in a backup value adopts the backup maps
							// and marks an update; anything else makes the backup a new contact.
							if (count1 >= Organizationlist.size()) {
								compare(c, 5, bean, revertBean, isUpdateContact);
							} else if (count2 >= Organizationlist.size()) {
								bean.setOrganizationMap(revertOrganizationMap);
								bean.setOrganization2Map(revertOrganization2Map);
								isUpdateContact = true;
								compare(c, 5, bean, revertBean, isUpdateContact);
							} else {
								statsCreatOrUpdateContacts(revertBean, false);
							}
						}
					}
				} else {
					// Neither side has a combined organization, so there is nothing to compare.
					compare(c, 5, bean, revertBean, isUpdateContact);
				}
				break;
			}
			case 5:
			{
				// IM entries follow the phone-stage rules, compared by part 3 (the account); as
				// with email, filling a missing local value alone does not set isUpdateContact.
				String Im = bean.getIm();
				String revertIm = revertBean.getIm();
				if ((Im != null && Im.equals(revertIm)) || (Im == null && revertIm == null)) {
					compare(c, 6, bean, revertBean, isUpdateContact);
				} else if (Im != null && revertIm == null) {
					compare(c, 6, bean, revertBean, isUpdateContact);
				} else {
					if (Im == null) {
						bean.setIm(revertIm);
					}
					String[] Ims = new String[0];
					if (Im != null) {
						Ims = Im.split("\\|");
					}
					String[] revertIms = new String[0];
					if (revertIm != null) {
						revertIms = revertIm.split("\\|");
					}
					List<String> Imlist = new ArrayList<String>();
					List<String> reImlist = new ArrayList<String>();
					for (String temp : Ims) {
						Imlist.add(temp.split("\\:")[3]);
					}
					for (String temp : revertIms) {
						reImlist.add(temp.split("\\:")[3]);
					}
					if (Imlist.size() < reImlist.size()) {
						//判断包含 relist包含plist
						boolean isBaohan = reImlist.containsAll(Imlist);
						if (isBaohan) {
							bean.setIm(revertIm);
							isUpdateContact = true;
							compare(c, 6, bean, revertBean, isUpdateContact);
						} else {
							statsCreatOrUpdateContacts(revertBean, false);
						}
					} else if (Imlist.size() > reImlist.size()) {
						//判断包含 plist包含relist
						boolean isBaohan = Imlist.containsAll(reImlist);
						if (isBaohan) {
							compare(c, 6, bean, revertBean, isUpdateContact);
						} else {
							statsCreatOrUpdateContacts(revertBean, false);
						}
					} else {
						//判断包含 动态联系人包含备份联系人
						boolean isBaohan = Imlist.containsAll(reImlist);
						if (isBaohan) {
							compare(c, 6, bean, revertBean, isUpdateContact);
						} else {
							statsCreatOrUpdateContacts(revertBean, false);
						}
					}

				}
				break;
			}
			case 6:
			{
				// Nicknames are compared by part 1 of each entry, which for entries built in this
				// file holds the type column, and this stage hands over to stage 8; no stage 7
				// exists.
				String NickName = bean.getNickname();
				String revertNickName = revertBean.getNickname();
				if ((NickName != null && NickName.equals(revertNickName)) || (NickName == null && revertNickName == null)) {
					compare(c, 8, bean, revertBean, isUpdateContact);
				} else if (NickName != null && revertNickName == null) {
					compare(c, 8, bean, revertBean, isUpdateContact);
				} else {
					if (NickName == null) {
						bean.setNickname(revertNickName);
					}
					String[] NickNames = new String[0];
					if (NickName != null) {
						NickNames = NickName.split("\\|");
					}
					String[] revertNickNames = new String[0];
					if (revertNickName != null) {
						revertNickNames = revertNickName.split("\\|");
					}
					List<String> NickNamelist = new ArrayList<String>();
					List<String> reNickNamelist = new ArrayList<String>();
					for (String temp : NickNames) {
						NickNamelist.add(temp.split("\\:")[1]);
					}
					for (String temp : revertNickNames) {
						reNickNamelist.add(temp.split("\\:")[1]);
					}
					if (NickNamelist.size() < reNickNamelist.size()) {
						//判断包含 relist包含plist
						boolean isBaohan = reNickNamelist.containsAll(NickNamelist);
						if (isBaohan) {
							bean.setNickname(revertNickName);
							isUpdateContact = true;
							compare(c, 8, bean, revertBean, isUpdateContact);
						} else {
							statsCreatOrUpdateContacts(revertBean, false);
						}
					} else if (NickNamelist.size() > reNickNamelist.size()) {
						//判断包含 plist包含relist
						boolean isBaohan = NickNamelist.containsAll(reNickNamelist);
						if (isBaohan) {
							compare(c, 8, bean, revertBean, isUpdateContact);
						} else {
							statsCreatOrUpdateContacts(revertBean, false);
						}
					} else {
						//判断包含 动态联系人包含备份联系人
						boolean isBaohan = NickNamelist.containsAll(reNickNamelist);
						if (isBaohan) {
							compare(c, 8, bean, revertBean, isUpdateContact);
						} else {
							statsCreatOrUpdateContacts(revertBean, false);
						}
					}

				}
				break;
			}
			case 8:
			{
				// Notes are stored as 'mimetype:text', so part 1 is the note text, cut at its
				// first colon if it has one; filling a missing local note marks an update.
				String Note = bean.getNote();
				String revertNote = revertBean.getNote();
				if ((Note != null && Note.equals(revertNote)) || (Note == null && revertNote == null)) {
					compare(c, 9, bean, revertBean, isUpdateContact);
				} else if (Note != null && revertNote == null) {
					compare(c, 9, bean, revertBean, isUpdateContact);
				} else {
					if (Note == null) {
						bean.setNote(revertNote);
						isUpdateContact = true;
					}
					String[] Notes = new String[0];
					if (Note != null) {
						Notes = Note.split("\\|");
					}
					String[] revertNotes = new String[0];
					if (revertNote != null) {
						revertNotes = revertNote.split("\\|");
					}
					List<String> Notelist = new ArrayList<String>();
					List<String> reNotelist = new ArrayList<String>();
					for (String temp : Notes) {
						Notelist.add(temp.split("\\:")[1]);
					}
					for (String temp : revertNotes) {
						reNotelist.add(temp.split("\\:")[1]);
					}
					if (Notelist.size() < reNotelist.size()) {
						//判断包含 relist包含plist
						boolean isBaohan = reNotelist.containsAll(Notelist);
						if (isBaohan) {
							bean.setNote(revertNote);
							isUpdateContact = true;
							compare(c, 9, bean, revertBean, isUpdateContact);
						} else {
							statsCreatOrUpdateContacts(revertBean, false);
						}
					} else if (Notelist.size() > reNotelist.size()) {
						//判断包含 plist包含relist
						boolean isBaohan = Notelist.containsAll(reNotelist);
						if (isBaohan) {
							compare(c, 9, bean, revertBean, isUpdateContact);
						} else {
							statsCreatOrUpdateContacts(revertBean, false);
						}
					} else {
						//判断包含 动态联系人包含备份联系人
						boolean isBaohan = Notelist.containsAll(reNotelist);
						if (isBaohan) {
							compare(c, 9, bean, revertBean, isUpdateContact);
						} else {
							statsCreatOrUpdateContacts(revertBean, false);
						}
					}

				}
				break;
			}
			case 9:
			{
				// Single-valued field compared as a whole string: a backup value fills an empty
				// local one and marks an update; two different values make the backup a new
				// contact; a local value with no backup value records nothing and the chain stops
				// here.
				String Interest = bean.getInterest();
				String revertInterest = revertBean.getInterest();
				if ((Interest != null && Interest.equals(revertInterest)) || (Interest == null && revertInterest == null)) {
					compare(c, 10, bean, revertBean, isUpdateContact);
				} else if (Interest == null && revertInterest != null) {
					bean.setInterest(revertInterest);
					compare(c, 10, bean, revertBean, true);
				} else if (Interest != null && revertInterest != null) {
					if (!Interest.equals(revertInterest)) {
						statsCreatOrUpdateContacts(revertBean, false);
					}
				}
				break;
			}
			case 10:
			{
				String type1 = bean.getContact_type();
				String type2 = revertBean.getContact_type();
				// Sex is compared only when both sides have a contact type other than '0';
				// otherwise this stage is passed straight through.
				if (type1 == null || "0".equals(type1) || type2 == null || "0".equals(type2)) {
					compare(c, 11, bean, revertBean, isUpdateContact);
				} else {
					String Sex = bean.getSex();
					String revertSex = revertBean.getSex();
					// Same single-value rules as the interest stage, including ending silently
					// when only the local side has a value.
					if ((Sex != null && Sex.equals(revertSex)) || (Sex == null && revertSex == null)) {
						compare(c, 11, bean, revertBean, isUpdateContact);
					} else if (Sex == null && revertSex != null) {
						bean.setSex(revertSex);
						compare(c, 11, bean, revertBean, true);
					} else if (Sex != null && revertSex != null) {
						if (!Sex.equals(revertSex)) {
							statsCreatOrUpdateContacts(revertBean, false);
						}
					}
				}
				break;
			}
			case 11:
			{
				// Memory days are compared as whole entries rather than by one part, under the
				// superset rules; filling a missing local value alone does not set
				// isUpdateContact.
				String MemoryDay = bean.getMemoryDay();
				String revertMemoryDay = revertBean.getMemoryDay();
				if ((MemoryDay != null && MemoryDay.equals(revertMemoryDay)) || (MemoryDay == null && revertMemoryDay == null)) {
					compare(c, 12, bean, revertBean, isUpdateContact);
				} else if (MemoryDay != null && revertMemoryDay == null) {
					compare(c, 12, bean, revertBean, isUpdateContact);
				} else {
					if (MemoryDay == null) {
						bean.setMemoryDay(revertMemoryDay);
					}
					String[] MemoryDays = new String[0];
					if (MemoryDay != null) {
						MemoryDays = MemoryDay.split("\\|");
					}
					String[] revertMemoryDays = new String[0];
					if (revertMemoryDay != null) {
						revertMemoryDays = revertMemoryDay.split("\\|");
					}
					List<String> MemoryDaylist = new ArrayList<String>();
					List<String> reMemoryDaylist = new ArrayList<String>();
					for (String temp : MemoryDays) {
						MemoryDaylist.add(temp);
					}
					for (String temp : revertMemoryDays) {
						reMemoryDaylist.add(temp);
					}
					if (MemoryDaylist.size() < reMemoryDaylist.size()) {
						//判断包含 relist包含plist
						boolean isBaohan = reMemoryDaylist.containsAll(MemoryDaylist);
						if (isBaohan) {
							bean.setMemoryDay(revertMemoryDay);
							isUpdateContact = true;
							compare(c, 12, bean, revertBean, isUpdateContact);
						} else {
							statsCreatOrUpdateContacts(revertBean, false);
						}
					} else if (MemoryDaylist.size() > reMemoryDaylist.size()) {
						//判断包含 plist包含relist
						boolean isBaohan = MemoryDaylist.containsAll(reMemoryDaylist);
						if (isBaohan) {
							compare(c, 12, bean, revertBean, isUpdateContact);
						} else {
							statsCreatOrUpdateContacts(revertBean, false);
						}
					} else {
						//判断包含 动态联系人包含备份联系人
						boolean isBaohan = MemoryDaylist.containsAll(reMemoryDaylist);
						if (isBaohan) {
							compare(c, 12, bean, revertBean, isUpdateContact);
						} else {
							statsCreatOrUpdateContacts(revertBean, false);
						}
					}

				}
				break;
			}
			case 12:
			{
				// Birthday uses the single-value rules of stage 9 and hands over to stage 14; no
				// stage 13 exists.
				String BirthDay = bean.getBirthDay();
				String revertBirthDay = revertBean.getBirthDay();
				if ((BirthDay != null && BirthDay.equals(revertBirthDay)) || (BirthDay == null && revertBirthDay == null)) {
					compare(c, 14, bean, revertBean, isUpdateContact);
				} else if (BirthDay == null && revertBirthDay != null) {
					bean.setBirthDay(revertBirthDay);
					compare(c, 14, bean, revertBean, true);
				} else if (BirthDay != null && revertBirthDay != null) {
					if (!BirthDay.equals(revertBirthDay)) {
						statsCreatOrUpdateContacts(revertBean, false);
					}
				}
				break;
			}
			case 14:
			{
				// When both photos exist they are compared byte by byte, and any length or byte
				// difference makes the backup a new contact.
				byte[] b0 = bean.getPic();
				byte[] b1 = revertBean.getPic();
				if (b0 != null && b1 != null) {
					if(b0.length==b1.length){
						int i;
				        for (i = 0; i < b0.length; i++)
				        {
				            if (b0[i] != b1[i])
				                break;
				        }
				        if (i==b0.length){
				        	compare(c, 15, bean, revertBean, isUpdateContact);
				        } else {
				        	statsCreatOrUpdateContacts(revertBean, false);
				        }
					} else {
						statsCreatOrUpdateContacts(revertBean, false);
					}
				} else if ((b0 != null && b0.length != 0) || (b1 != null && b1.length != 0)) {
					// Exactly one side has a non-empty photo: a backup-only photo is copied into
					// bean and marks an update, while a local-only photo is kept.
					if (b0 == null && b1 != null) {
						bean.setPic(b1);
						compare(c, 15, bean, revertBean, true);
					} else {
						compare(c, 15, bean, revertBean, isUpdateContact);
					}
				} else {
					// Neither side has a non-empty photo, so the chain moves on.
					compare(c, 15, bean, revertBean, isUpdateContact);
				}
				break;
			}
			case 15:
			{
				// Websites follow the phone-stage rules, compared by the URL extracted below.
				String website = bean.getUser_define_webinfo();
				String revertwebsite = revertBean.getUser_define_webinfo();
				if ((website != null && website.equals(revertwebsite)) || (website == null && revertwebsite == null)) {
					compare(c, 16, bean, revertBean, isUpdateContact);
				} else if (website != null && revertwebsite == null) {
					compare(c, 16, bean, revertBean, isUpdateContact);
				} else {
					if (website == null) {
						bean.setUser_define_webinfo(revertwebsite);
					}
					String[] websites = new String[0];
					if (website != null) {
						websites = website.split("\\|");
					}
					String[] revertwebsites = new String[0];
					if (revertwebsite != null) {
						revertwebsites = revertwebsite.split("\\|");
					}
					List<String> websitelist = new ArrayList<String>();
					List<String> rewebsitelist = new ArrayList<String>();
					for (String temp : websites) {
						websitelist.add(temp.replaceFirst("^(?:[^:]*:){3}(.*):[^:]*$", "$1"));
					}
					for (String temp : revertwebsites) {
						rewebsitelist.add(temp.replaceFirst("^(?:[^:]*:){3}(.*):[^:]*$", "$1"));
					}
					if (websitelist.size() < rewebsitelist.size()) {
						//判断包含 relist包含plist
						boolean isBaohan = rewebsitelist.containsAll(websitelist);
						if (isBaohan) {
							bean.setUser_define_webinfo(revertwebsite);
							isUpdateContact = true;
							compare(c, 16, bean, revertBean, isUpdateContact);
						} else {
							statsCreatOrUpdateContacts(revertBean, false);
						}
					} else if (websitelist.size() > rewebsitelist.size()) {
						//判断包含 plist包含relist
						boolean isBaohan = websitelist.containsAll(rewebsitelist);
						if (isBaohan) {
							compare(c, 16, bean, revertBean, isUpdateContact);
						} else {
							statsCreatOrUpdateContacts(revertBean, false);
						}
					} else {
						//判断包含 动态联系人包含备份联系人
						boolean isBaohan = websitelist.containsAll(rewebsitelist);
						if (isBaohan) {
							compare(c, 16, bean, revertBean, isUpdateContact);
						} else {
							statsCreatOrUpdateContacts(revertBean, false);
						}
					}
				}
				break;
			}
			case 16:
			{
				// Final stage: differing contact types, including one side missing, record the
				// backup as a new contact and cancel any pending update.
				String type1 = bean.getContact_type();
				String type2 = revertBean.getContact_type();
				if (type1 != null && type2 != null && !type1.equals(type2)) {
					isUpdateContact = false;
					statsCreatOrUpdateContacts(revertBean, false);
				}else if (type1 == null && type2 != null) {
					isUpdateContact = false;
					statsCreatOrUpdateContacts(revertBean, false);
				}else if (type1 != null && type2 == null) {
					isUpdateContact = false;
					statsCreatOrUpdateContacts(revertBean, false);
				}
				// Otherwise an update is recorded only when an earlier stage merged backup data
				// into bean; matching types with no merge record nothing, which revertContacts
				// treats as no action.
				if (isUpdateContact) {
					statsCreatOrUpdateContacts(bean, true);
				}
				break;
			}
			default:
				break;
		}
		
}
	
	/**
	 * Wraps one verdict in a single-entry map and appends it to the shared compareResultList: true
	 * means update the given local bean, false means create the given bean.
	 */
	public static void statsCreatOrUpdateContacts(ContactsBackBean tempBean, boolean isUpdate) {
		HashMap<ContactsBackBean, Boolean> map = new HashMap<ContactsBackBean, Boolean>();
		map.put(tempBean, isUpdate);
		compareResultList.add(map);
	}
	
	/**
	 * 新建或者修改联系人
	 * 
	 * @param c
	 * @param contactslist
	 * @param isUpdate
	 *            判断是否是修改联系人
	 * @return
	 * @throws Throwable
	 */
	public static boolean createOrUpdateContacts(Context c, List<ContactsBackBean> contactslist, boolean isUpdate) throws Throwable {
		// Create mode runs two batches: the first inserts one raw contact per bean, the second
		// inserts data rows for the new ids. Update mode runs one batch that deletes every data
		// row of raw contact get_id() and reinserts all rows from the bean. The method returns
		// true once the last batch applies; a failing batch throws.
		Uri dataUri = ContactsContract.Data.CONTENT_URI;
		ContentResolver resolver = c.getContentResolver();
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		ContentProviderResult[] results = null;
		if (!isUpdate) {
			for (ContactsBackBean bean : contactslist) {

				ContentValues values = new ContentValues();
				// Only non-null contact-level columns are set, so the rest keep the provider
				// defaults.
				if (bean.getVersion() != null)
					values.put("version", bean.getVersion());
				if (bean.getCustom_ringtone() != null)
					values.put("custom_ringtone", bean.getCustom_ringtone());
				if (bean.getTimes_contacted() != null)
					values.put("times_contacted", bean.getTimes_contacted());
				if (bean.getLast_time_contacted() != null)
					values.put("last_time_contacted", bean.getLast_time_contacted());
				if (bean.getStarred() != null)
					values.put("starred", bean.getStarred());
				ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI).withValues(values).build());

			}
			System.currentTimeMillis();
			// applyBatch returns one result per operation in order, so results[m] holds the uri of
			// the raw contact inserted for the m-th bean.
			results = resolver.applyBatch(ContactsContract.AUTHORITY, ops);
			// Cleared so the same list collects only the data-row operations of the second batch.
			ops.clear();
		}
		int m = 0;
		for (ContactsBackBean bean : contactslist) {
			long contatcId;
			if (isUpdate) {
				// Update mode needs get_id() to be a numeric raw contact id; a non-numeric value
				// throws NumberFormatException.
				contatcId = Long.parseLong(bean.get_id());
				// The delete is queued before the inserts of the same batch, so the contact's old
				// data rows are replaced rather than duplicated.
				ops.add(ContentProviderOperation.newDelete(dataUri).withSelection(" raw_contact_id = " + contatcId, null).build());
			} else {
				// m advances once per bean, matching the order of the raw-contact inserts above.
				contatcId = ContentUris.parseId(results[m++].uri);
			}
			ContentValues values = new ContentValues();
			// The whole name goes into both display and given name, with family, prefix and middle
			// name cleared.
			values.put("mimetype", "vnd.android.cursor.item/name");
			values.put(StructuredName.DISPLAY_NAME, bean.getName());
			values.put(StructuredName.GIVEN_NAME, bean.getName());
			values.put(StructuredName.FAMILY_NAME, "");
			values.put(StructuredName.PREFIX, "");
			values.put(StructuredName.MIDDLE_NAME, "");
			values.put("data10", "2");
			values.put("data11", "0");
			values.put("raw_contact_id", contatcId);
			ops.add(ContentProviderOperation.newInsert(dataUri).withValues(values).build());
			String phones = bean.getPhone();
			// Phone entries have the form 'mimetype:type:label:number:primary'. Example:
			// 'vnd.android.cursor.item/phone_v2:0:Office:111:1' inserts number 111, type 0,
			// primary 1 and label Office; the label is written only for type 0.
			if (!TextUtils.isEmpty(phones)) {
				String[] phone = phones.split("\\|");
				for (int i = 0; i < phone.length; i++) {
					ContentValues values1 = new ContentValues();
					values1.put("mimetype", Phone.CONTENT_ITEM_TYPE);
					String data1 = phone[i].split("\\:")[3];
					// An entry whose number is the text 'null' is skipped, and no row is added for
					// it.
					if (data1 == null || data1.equalsIgnoreCase("null")) {
						continue;
					}
					String data2 = phone[i].split("\\:")[1];
					if (data2 == null || data2.equalsIgnoreCase("null")) {
						// A type given as 'null' falls back to 2, and a label given as 'null' to a
						// fixed custom label.
						data2 = "2";
					}
					String data3 = phone[i].split("\\:")[2];
					if (data3 == null || data3.equalsIgnoreCase("null")) {
						data3 = "自定义";
					}
					// Requires a fifth part; an entry with only four non-empty parts throws
					// ArrayIndexOutOfBoundsException.
					String is_primary = phone[i].split("\\:")[4];
					if (is_primary == null) {
						is_primary = "0";
					}
					values1.put(Phone.NUMBER, data1);
					values1.put(Phone.TYPE, data2);
					values1.put(Phone.IS_PRIMARY, is_primary);
					if ("0".equals(data2)) {
						values1.put(Phone.LABEL, data3);
					}
					values1.put("raw_contact_id", contatcId);
					ops.add(ContentProviderOperation.newInsert(dataUri).withValues(values1).build());
				}
			}
			String address = bean.getAddress();
			// Addresses use the same entry layout as phones, with type defaulting to 1 and label
			// to a single space.
			if (address != null) {
				String[] addressS = address.split("\\|");
				for (int i = 0; i < addressS.length; i++) {
					ContentValues values1 = new ContentValues();
					values1.put("mimetype", StructuredPostal.CONTENT_ITEM_TYPE);
					String data1 = addressS[i].split("\\:")[3];
					if (data1 == null || data1.equalsIgnoreCase("null")) {
						continue;
					}
					String data2 = addressS[i].split("\\:")[1];
					if (data2 == null || data2.equalsIgnoreCase("null")) {
						data2 = "1";
					}
					String data3 = addressS[i].split("\\:")[2];
					if (data3 == null || data3.equalsIgnoreCase("null")) {
						data3 = " ";
					}
					String isPrimary = addressS[i].split("\\:")[4];
					if (isPrimary == null || isPrimary.equalsIgnoreCase("null")) {
						isPrimary = "0";
					}
					values1.put(StructuredPostal.FORMATTED_ADDRESS, data1);
					values1.put(StructuredPostal.TYPE, data2);
					values1.put(StructuredPostal.IS_PRIMARY, isPrimary);
					if ("0".equals(data2)) {
						values1.put(StructuredPostal.LABEL, data3);
					}
					values1.put("raw_contact_id", contatcId);
					ops.add(ContentProviderOperation.newInsert(dataUri).withValues(values1).build());
				}
			}
			String email = bean.getEmail();
			// Emails use the same layout and defaults as addresses.
			if (email != null) {
				String[] emails = email.split("\\|");
				for (int i = 0; i < emails.length; i++) {
					ContentValues values1 = new ContentValues();
					values1.put("mimetype", Email.CONTENT_ITEM_TYPE);
					String data1 = emails[i].split("\\:")[3];
					if (data1 == null || data1.equalsIgnoreCase("null")) {
						continue;
					}
					String data2 = emails[i].split("\\:")[1];
					if (data2 == null || data2.equalsIgnoreCase("null")) {
						data2 = "1";
					}
					String data3 = emails[i].split("\\:")[2];
					if (data3 == null || data3.equalsIgnoreCase("null")) {
						data3 = " ";
					}
					String isPrimary = emails[i].split("\\:")[4];
					if (isPrimary == null || isPrimary.equalsIgnoreCase("null")) {
						isPrimary = "0";
					}
					values1.put(Email.ADDRESS, data1);
					values1.put(Email.TYPE, data2);
					values1.put(Email.IS_PRIMARY, isPrimary);
					if ("0".equals(data2)) {
						values1.put(Email.LABEL, data3);
					}
					values1.put("raw_contact_id", contatcId);
					ops.add(ContentProviderOperation.newInsert(dataUri).withValues(values1).build());
				}
			}
			String website = bean.getUser_define_webinfo();
			if (website != null) {
				String[] websites = website.split("\\|");
				for (int i = 0; i < websites.length; i++) {
					ContentValues values1 = new ContentValues();
					values1.put("mimetype", Website.CONTENT_ITEM_TYPE);
					// The URL is the text between the third and last colons, as in compare stage
					// 15, and the primary flag is the text after the last colon; type defaults to
					// 7.
					String data1 = websites[i].replaceFirst("^(?:[^:]*:){3}(.*):[^:]*$", "$1");
					if (data1 == null || data1.equalsIgnoreCase("null")) {
						continue;
					}
					String data2 = websites[i].split("\\:")[1];
					if (data2 == null || data2.equalsIgnoreCase("null")) {
						data2 = "7";
					}
					String data3 = websites[i].split("\\:")[2];
					if (data3 == null || data3.equalsIgnoreCase("null")) {
						data3 = " ";
					}
					String isPrimary = websites[i].substring(websites[i].lastIndexOf(':') + 1);
					if (isPrimary == null || isPrimary.equalsIgnoreCase("null")) {
						isPrimary = "0";
					}
					values1.put(Website.URL, data1);
					values1.put(Website.TYPE, data2);
					values1.put(Website.IS_PRIMARY, isPrimary);
					if ("0".equals(data2)) {
						// 自定义
						values1.put(Website.LABEL, data3);
					}
					values1.put("raw_contact_id", contatcId);
					ops.add(ContentProviderOperation.newInsert(dataUri).withValues(values1).build());
				}
			}
			Map<String, String> OrganizationMap = bean.getOrganizationMap();
			if (OrganizationMap != null) {
				// Each organization value may be a 'first|second' combination, and only the part
				// before the first bar is written. Its colon parts are type [1], label [2],
				// company [3], title [4] and primary [5].
				for (String temp : OrganizationMap.values()) {

					String companyStr = temp;
					if (temp.contains("|")) {
						companyStr = temp.split("\\|")[0];
					}
					ContentValues values1;
					// A single space before the bar stands for an entry with no provider
					// organization, and is inserted as a blank company and title.
					if (" ".equals(companyStr)) {
						values1 = new ContentValues();
						values1.put("mimetype", Organization.CONTENT_ITEM_TYPE);
						values1.put(Organization.COMPANY, " ");
						values1.put(Organization.TITLE, " ");
					} else {
						values1 = new ContentValues();
						values1.put("mimetype", Organization.CONTENT_ITEM_TYPE);
						values1.put(Organization.COMPANY, companyStr.split("\\:")[3]);
						values1.put(Organization.TITLE, companyStr.split("\\:")[4]);
						values1.put(Organization.TYPE, companyStr.split("\\:")[1]);
						values1.put(Organization.IS_PRIMARY, companyStr.split("\\:")[5]);
						if ("0".equals(companyStr.split("\\:")[1])) {
							values1.put(Organization.LABEL, companyStr.split("\\:")[2]);
						}
					}
					values1.put("raw_contact_id", contatcId);
					ops.add(ContentProviderOperation.newInsert(dataUri).withValues(values1).build());

				}

			}
			String im = bean.getIm();
			if (im != null) {
				String[] ims = im.split("\\|");
				for (int i = 0; i < ims.length; i++) {
					ContentValues values1 = new ContentValues();
					values1.put("mimetype", Im.CONTENT_ITEM_TYPE);
					// IM entries are 'mimetype:protocol:custom:account:primary'; the custom
					// protocol name is written only when the protocol is -1.
					values1.put(Im.DATA, ims[i].split("\\:")[3]);
					values1.put(Im.PROTOCOL, ims[i].split("\\:")[1]);
					values1.put(Im.IS_PRIMARY, ims[i].split("\\:")[4]);
					if ("-1".equals(ims[i].split("\\:")[1])) {
						values1.put(Im.CUSTOM_PROTOCOL, ims[i].split("\\:")[2]);
					}
					values1.put("raw_contact_id", contatcId);
					ops.add(ContentProviderOperation.newInsert(dataUri).withValues(values1).build());
				}
			}
			String nickname = bean.getNickname();
			if (nickname != null) {
				String[] nicknames = nickname.split("\\|");
				for (int i = 0; i < nicknames.length; i++) {
					ContentValues values1 = new ContentValues();
					values1.put("mimetype", Nickname.CONTENT_ITEM_TYPE);
					// Nickname entries hold the name in part 3 and the type in part 1; the label
					// is written only for type 0.
					values1.put(Nickname.NAME, nicknames[i].split("\\:")[3]);
					values1.put(Nickname.TYPE, nicknames[i].split("\\:")[1]);
					values1.put(Nickname.IS_PRIMARY, nicknames[i].split("\\:")[4]);
					if ("0".equals(nicknames[i].split("\\:")[1])) {
						// 自定义
						values1.put(Nickname.LABEL, nicknames[i].split("\\:")[2]);
					}
					values1.put("raw_contact_id", contatcId);
					ops.add(ContentProviderOperation.newInsert(dataUri).withValues(values1).build());
				}
			}
			// 分组
			String group = bean.getGroup();
			if (group != null) {
				String[] groups = group.split("\\|");
				for (int i = 0; i < groups.length; i++) {
					try {
						// Group entries are 'mimetype:id:name'; splitting with limit 3 keeps any
						// colons inside the name. The group is looked up by name and created when
						// absent, and an id of -1 skips the membership row.
						String groupname = groups[i].split("\\:", 3)[2];
						long groupId;
						if (ContactUtil.isGroupExist(groupname, c)) {
							groupId = ContactUtil.getGroupIdByGroupName(groupname, c);
						} else {
							groupId = ContactUtil.addGroup(groupname, c);
						}
						if (groupId != -1) {
							ContentValues values1 = new ContentValues();
							values1.put("mimetype", GroupMembership.CONTENT_ITEM_TYPE);
							values1.put(GroupMembership.GROUP_ROW_ID, groupId);
							values1.put("raw_contact_id", contatcId);
							ops.add(ContentProviderOperation.newInsert(dataUri).withValues(values1).build());
						}
					} catch (Exception e) {
						// A failure for one group is printed and skipped, so the remaining groups
						// and the batch still go ahead.
						e.printStackTrace();
					}
				}
			}
			// 头像
			byte[] pic = bean.getPic();
			if (pic != null) {
				ContentValues values1 = new ContentValues();
				values1.put("raw_contact_id", contatcId);
				// Im.MIMETYPE names the mimetype column shared by all data rows, so this row is
				// stored as a photo with the raw bytes in its photo column.
				ops.add(ContentProviderOperation.newInsert(dataUri).withValue(Im.MIMETYPE, Photo.CONTENT_ITEM_TYPE)
						.withValue(Photo.PHOTO, pic).withValues(values1).build());
			}
			// 描述
			String note = bean.getNote();
			if (note != null) {
				String[] notes = note.split("\\|");
				for (int i = 0; i < notes.length; i++) {
					ContentValues values1 = new ContentValues();
					values1.put("mimetype", Note.CONTENT_ITEM_TYPE);
					// Notes are 'mimetype:text', and only part 1 is written.
					values1.put(Note.NOTE, notes[i].split("\\:")[1]);
					values1.put("raw_contact_id", contatcId);
					ops.add(ContentProviderOperation.newInsert(dataUri).withValues(values1).build());
				}
			}
			String memoryDay = bean.getMemoryDay();
			if (memoryDay != null) {
				String[] tempMemoryDay = memoryDay.split("\\|");
				for (String str : tempMemoryDay) {
					ContentValues values1 = new ContentValues();
					values1.put("mimetype", Event.CONTENT_ITEM_TYPE);
					// Memory days are written as events of type 1, with part 0 as the date and
					// part 1 as the label.
					values1.put(Event.START_DATE, str.split("\\:")[0]);
					values1.put(Event.TYPE, 1);
					values1.put(Event.LABEL, str.split("\\:")[1]);
					values1.put("raw_contact_id", contatcId);
					ops.add(ContentProviderOperation.newInsert(dataUri).withValues(values1).build());
				}
			}
			// 生日
			String birthday = bean.getBirthDay();
			if (birthday != null) {
				ContentValues values1 = new ContentValues();
				// Birthday 'date:label' is split at the first colon and written as an event of
				// type 3; without a colon indexOf returns -1 and substring throws.
				String data1 = birthday.substring(0, birthday.indexOf(":"));
				String data3 = "";
				int index = birthday.indexOf(":") + 1;
				if (index <= birthday.length()) {
					data3 = birthday.substring(index);
				}
				values1.put("mimetype", Event.CONTENT_ITEM_TYPE);
				values1.put(Event.START_DATE, data1);
				values1.put(Event.TYPE, 3);
				values1.put(Event.LABEL, data3);
				values1.put("raw_contact_id", contatcId);
				ops.add(ContentProviderOperation.newInsert(dataUri).withValues(values1).build());
			}
			// 性别
			String sex = bean.getSex();
			if (sex != null) {
				ContentValues values1 = new ContentValues();
				// Sex and contact type are written with custom mimetypes and the value in data1;
				// the contact-type row is skipped when the value is empty.
				values1.put("mimetype", "vnd.nine.cursor.item/sex");
				values1.put("data1", sex);
				values1.put("raw_contact_id", contatcId);
				ops.add(ContentProviderOperation.newInsert(dataUri).withValues(values1).build());
			}
			String contact_type = bean.getContact_type();
			if (!TextUtils.isEmpty(contact_type)) {
				ContentValues values1 = new ContentValues();
				values1.put("mimetype", "vnd.nine.cursor.item/shop");
				values1.put("data1", contact_type);
				values1.put("raw_contact_id", contatcId);
				ops.add(ContentProviderOperation.newInsert(dataUri).withValues(values1).build());
			}
		}
		System.currentTimeMillis();
		// Every data row for every bean goes in this one batch, so a failing operation throws from
		// here.
		resolver.applyBatch(ContactsContract.AUTHORITY, ops);
		return true;
	}
	/**
	 * 获得联系人信息
	 * 没有传入name时,获取未删除的联系人以及已删除且未同步的联系人.
	 * @param c
	 * @param name 有传入name时,只获取该名字的未删除联系人
	 * @return
	 */
	public static List<ContactsBackBean> getContactsInfo(Context c, String name) throws Throwable {
		// Reads raw_contacts, then one data query per raw contact, then the local contacts3 table
		// for the same id.
		Uri uri = Uri.parse("content://com.android.contacts/raw_contacts");
		ContentResolver resolver = c.getContentResolver();
		String whereStr = "";
		String[] selectionArgs = null;
		if(name != null){
			// With a name, only undeleted raw contacts whose display name equals it are read.
			whereStr = "deleted = 0 and " + Contacts.DISPLAY_NAME + " = ?";
			selectionArgs = new String[] { name };
		}else{
			// Without a name, deleted raw contacts are also included when their sync3 is null.
			whereStr = " deleted = 0 or (deleted = 1 and sync3 is null)";
		}
		Cursor cursor = resolver.query(uri, null, whereStr, selectionArgs, null);
		// Opened once for the whole loop and closed after it; it holds the extra fields keyed by
		// uid.
		SQLiteDatabase db = new SqliteDB(c).getWritableDatabase();
		List<ContactsBackBean> allContatcs = new ArrayList<ContactsBackBean>();
		while (cursor.moveToNext()) {
			ContactsBackBean backBean = new ContactsBackBean();
			String _id = cursor.getString(cursor.getColumnIndex(BaseColumns._ID));
			String version = cursor.getString(cursor.getColumnIndex("version"));
			String deleted = cursor.getString(cursor.getColumnIndex("deleted"));
			String times_contacted = cursor.getString(cursor.getColumnIndex(Contacts.TIMES_CONTACTED));
			String last_time_contacted = cursor.getString(cursor.getColumnIndex(Contacts.LAST_TIME_CONTACTED));
			String starred = cursor.getString(cursor.getColumnIndex(Contacts.STARRED));
			String custom_ringtone = cursor.getString(cursor.getColumnIndex(Contacts.CUSTOM_RINGTONE));
			backBean.set_id(_id);
			backBean.setVersion(version);
			backBean.setDeleted(deleted);
			backBean.setTimes_contacted(times_contacted);
			backBean.setLast_time_contacted(last_time_contacted);
			backBean.setStarred(starred);
			backBean.setCustom_ringtone(custom_ringtone);
			Uri uri2 = Uri.parse("content://com.android.contacts/raw_contacts/" + _id + "/data");
			Cursor cursor2 = resolver.query(uri2, null, null, null, null);
			while (cursor2.moveToNext()) {
				String data1 = cursor2.getString(cursor2.getColumnIndex("data1"));
				String data2 = cursor2.getString(cursor2.getColumnIndex("data2"));
				String data3 = cursor2.getString(cursor2.getColumnIndex("data3"));
				String data4 = cursor2.getString(cursor2.getColumnIndex("data4"));
				String isprimary = cursor2.getString(cursor2.getColumnIndex("is_primary"));
				String mimetype = cursor2.getString(cursor2.getColumnIndex("mimetype"));
				if (CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(mimetype)) {
					backBean.setName(data1);
				} else if (CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mimetype)) {
					String phone = backBean.getPhone();
					String temp;
					// Entries use 'mimetype:type:label:value:primary', and a non-zero type is
					// repeated in the label slot. Example: type 2, number 111, primary 0 gives
					// 'vnd.android.cursor.item/phone_v2:2:2:111:0'.
					if ("0".equals(data2)) {
						temp = mimetype + ":" + data2 + ":" + data3 + ":" + data1 + ":" + isprimary;
					} else {
						temp = mimetype + ":" + data2 + ":" + data2 + ":" + data1 + ":" + isprimary;
					}
					if (phone != null) {
						phone += "|" + temp;
					} else {
						phone = temp;
					}
					backBean.setPhone(phone);
				} else if (CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(mimetype)) {
					String email = backBean.getEmail();
					String temp;
					if ("0".equals(data2)) {
						temp = mimetype + ":" + data2 + ":" + data3 + ":" + data1 + ":" + isprimary;
					} else {
						temp = mimetype + ":" + data2 + ":" + data2 + ":" + data1 + ":" + isprimary;
					}
					if (email != null) {
						email += "|" + temp;
					} else {
						email = temp;
					}
					backBean.setEmail(email);
				} else if (CommonDataKinds.Im.CONTENT_ITEM_TYPE.equals(mimetype)) {
					String data5 = cursor2.getString(cursor2.getColumnIndex("data5"));
					String data6 = cursor2.getString(cursor2.getColumnIndex("data6"));
					String im = backBean.getIm();
					String temp;
					// IM uses protocol data5 and custom protocol data6 in place of type and label,
					// and keeps the custom name only for protocol -1.
					if ("-1".equals(data5)) {
						temp = mimetype + ":" + data5 + ":" + data6 + ":" + data1 + ":" + isprimary;
					} else {
						temp = mimetype + ":" + data5 + ":" + data5 + ":" + data1 + ":" + isprimary;
					}
					if (im != null) {
						im += "|" + temp;
					} else {
						im = temp;
					}
					backBean.setIm(im);
				} else if (CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE.equals(mimetype)) {
					String address = backBean.getAddress();
					String temp;
					if ("0".equals(data2)) {
						temp = mimetype + ":" + data2 + ":" + data3 + ":" + data1 + ":" + isprimary;
					} else {
						temp = mimetype + ":" + data2 + ":" + data2 + ":" + data1 + ":" + isprimary;
					}
					if (address != null) {
						address += "|" + temp;
					} else {
						address = temp;
					}
					backBean.setAddress(address);
				} else if (CommonDataKinds.Organization.CONTENT_ITEM_TYPE.equals(mimetype)) {
					Map<String, String> organizationMap = backBean.getOrganizationMap();
					String id = cursor.getString(cursor.getColumnIndex(BaseColumns._ID));
					// Organization entries add the title (data4) as a sixth part; an empty company
					// or title becomes a single space so the parts keep their positions.
					if (TextUtils.isEmpty(data1)) {
						data1 = " ";
					}
					if (TextUtils.isEmpty(data4)) {
						data4 = " ";
					}
					String temp;
					if ("0".equals(data2)) {
						temp = mimetype + ":" + data2 + ":" + data3 + ":" + data1 + ":" + data4 + ":" + isprimary;
					} else {
						temp = mimetype + ":" + data2 + ":" + data2 + ":" + data1 + ":" + data4 + ":" + isprimary;
					}
					organizationMap.put(id, temp);
					backBean.setOrganizationMap(organizationMap);
				} else if (CommonDataKinds.Nickname.CONTENT_ITEM_TYPE.equals(mimetype)) {
					String nickname = backBean.getNickname();
					String temp;
					if ("0".equals(data2)) {
						temp = mimetype + ":" + data2 + ":" + data3 + ":" + data1 + ":" + isprimary;
					} else {
						temp = mimetype + ":" + data2 + ":" + data2 + ":" + data1 + ":" + isprimary;
					}
					if (nickname != null) {
						nickname += "|" + temp;
					} else {
						nickname = temp;
					}
					backBean.setNickname(nickname);
				} else if (CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE.equals(mimetype)) {
					String group = backBean.getGroup();
					// Group and note rows keep only 'mimetype:data1'.
					String temp = mimetype + ":" + data1;
					if (group != null) {
						group += "|" + temp;
					} else {
						group = temp;
					}
					backBean.setGroup(group);
				} else if (CommonDataKinds.Note.CONTENT_ITEM_TYPE.equals(mimetype)) {
					String note = backBean.getNote();
					String temp = mimetype + ":" + data1;
					if (note != null) {
						note += "|" + temp;
					} else {
						note = temp;
					}
					backBean.setNote(note);
				} else if (CommonDataKinds.Photo.CONTENT_ITEM_TYPE.equals(mimetype)) {
					// The photo blob is read from data15, and a later photo row replaces an
					// earlier one.
					byte[] data15 = cursor2.getBlob(cursor2.getColumnIndex("data15"));
					if (data15 != null) {
						backBean.setPic(data15);
					}
				}
			}
			cursor2.close();
			// 本地扩展表中的联系人信息
			Cursor cursor3 = db.query(true, "contacts3", null, " uid = " + _id, null, null, null, null, null);
			// contacts3 rows with uid equal to this raw contact id supply extra fields, and the
			// TYPE column selects which setter receives DATA1 to DATA3.
			while (cursor3.moveToNext()) {
				String mimetype = cursor3.getString(cursor3.getColumnIndex("TYPE"));
				String data1 = cursor3.getString(cursor3.getColumnIndex("DATA1"));
				if ("1".equals(mimetype)) {
					backBean.setSex(data1);
				} else if ("5".equals(mimetype)) {
					String data2 = cursor3.getString(cursor3.getColumnIndex("DATA2"));
					String data3 = cursor3.getString(cursor3.getColumnIndex("DATA3"));
					String memroyDay = backBean.getMemoryDay();
					// Memory days read here have three parts, 'DATA1:DATA2:DATA3'.
					String temp = data1 + ":" + data2 + ":" + data3;
					if (memroyDay != null) {
						memroyDay += "|" + temp;
					} else {
						memroyDay = temp;
					}
					backBean.setMemoryDay(memroyDay);
				} else if ("6".equals(mimetype)) {
					String data2 = cursor3.getString(cursor3.getColumnIndex("DATA2"));
					backBean.setBirthDay(data1 + ":" + data2);
				} else if ("7".equals(mimetype)) {
					String data2 = cursor3.getString(cursor3.getColumnIndex("DATA2"));
					String data3 = cursor3.getString(cursor3.getColumnIndex("DATA3"));
					String contact_contacts = backBean.getContact_contacts();
					String temp = data1 + ":" + data2 + ":" + data3;
					if (contact_contacts != null) {
						contact_contacts += "|" + temp;
					} else {
						contact_contacts = temp;
					}
					backBean.setContact_contacts(contact_contacts);
				} else if ("8".equals(mimetype)) {
					String data2 = cursor3.getString(cursor3.getColumnIndex("DATA2"));
					backBean.setInterest(data1 + ":" + data2);
				} else if ("9".equals(mimetype)) {
					String data2 = cursor3.getString(cursor3.getColumnIndex("DATA2"));
					String data3 = cursor3.getString(cursor3.getColumnIndex("DATA3"));
					Map<String, String> organization2Map = backBean.getOrganization2Map();
					if (TextUtils.isEmpty(data1)) {
						data1 = " ";
					}
					if (TextUtils.isEmpty(data2)) {
						data2 = " ";
					}
					// The second organization map is keyed by DATA3 with value 'DATA1:DATA2',
					// blanks replaced by a space; compare stage 4 joins it with the first map by
					// key.
					organization2Map.put(data3, data1 + ":" + data2);
					backBean.setOrganization2Map(organization2Map);
				}
			}
			cursor3.close();
			allContatcs.add(backBean);
		}
		cursor.close();
		db.close();
		return allContatcs;
	}
	/** 备份数据里只有这些类: 两个备份 bean 及其字段用到的集合和图片字节 */
	private static final String BACKUP_CLASSES = "com\\.talbenia\\.contacts\\.model\\.ContactsBack(Util)?Bean|\\[B|java\\.util\\.(HashMap|ArrayList)";
	/**
	 * 备份联系人
	 * @param c
	 * @param backupName 备份名称
	 * @param backupTime 备份时间
	 * @return
	 */
	public static String BackUp(Context c, String backupname, String backuptime, String auth, String email) throws Throwable{
		// Opens a POST with the encoded auth and email in the query string, collects every contact
		// through getUnDeletedContactsInfo in backup mode, and writes one serialized
		// ContactsBackUtilBean as the body.
		String result = null;
		String path = "http://www.contacts-backup.example/contacts/storage/bu.do";
		URL url = new URL(path + "?encryptedUserInfo=" + Uri.encode(auth)+"&email="+Uri.encode(email));
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod("POST");
		conn.setReadTimeout(60000);
		conn.setConnectTimeout(60000);
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/octet-stream; charset=UTF-8");
		OutputStream outStream = conn.getOutputStream();
		// The object stream is created before the contacts are read, and its constructor writes
		// the stream header to the connection at once.
		ObjectOutputStream oos = new ObjectOutputStream(outStream);
		ContactsBackUtilBean bean = new ContactsBackUtilBean();
		bean.setBackupName(backupname);
		bean.setBackupTime(backuptime);
		List<ContactsBackBean> contactslist = new ArrayList<ContactsBackBean>();
		List<ContactsBackBean> unDeletedContacts = new ArrayList<ContactsBackBean>();
		unDeletedContacts.addAll(BackUpUtil.getUnDeletedContactsInfo(c, null, false, true).values());
		// If the activity's interrupt flag is set once the contacts are read, no bean is written
		// and null is returned.
		if (BackUpAndRevertActivity.interruptBack) {
			result = null;
		} else {
			contactslist.addAll(unDeletedContacts);
			bean.setContacts(contactslist);
			// Records how many contacts are in this upload, readable through getBackSuccressCount.
			BackUpUtil.setBackSuccressCount(contactslist.size());
			oos.writeObject(bean);
			oos.flush();
			oos.close();
			// Reading the input stream completes the request, and the response body is returned as
			// a string.
			InputStream inputStream = conn.getInputStream();
			result = new String(WebdataUtil.readInputStream(inputStream));
		}
		return result;
	}
	/**
	 * 获得备份历史记录
	 * @param c
	 * @param auth
	 * @return
	 */
	public static List<ContactsBackHistory> getBackHisList(Context c, String auth) throws Exception {
		List<ContactsBackHistory> list = new ArrayList<ContactsBackHistory>();
		String path = "http://www.contacts-backup.example/contacts/storage/sl.do";
		// The response must be a JSON object with a 'back' array whose items carry id, name, date
		// and size.
		String jsonData = WebdataUtil.getWebData(path + "?encryptedUserInfo=" + Uri.encode(auth));
		JSONObject object = new JSONObject(jsonData);
		JSONArray array = object.getJSONArray("back");
		int i = 0;
		while (i < array.length()) {
			JSONObject item = (JSONObject) array.get(i);
			// id must be a JSON integer and name and date strings, or the casts throw
			// ClassCastException; size is turned into text by concatenation, so any type is
			// accepted.
			String id = (Integer) item.get("id") + "";
			String name = (String) item.get("name");
			String date = (String) item.get("date");
			String size = item.get("size") + "";
			ContactsBackHistory his = new ContactsBackHistory(id, name, date, size);
			list.add(his);
			i++;
		}
		return list;
	}
	/**
	 * 从备份网络获取要恢复的联系人数据
	 * @param c
	 * @param auth 用户认证信息
	 * @param his_id 备份id,为null时不指定
	 * @return
	 */
	public static ContactsBackUtilBean getRevertContactsData(Context c, String auth, String his_id) throws Throwable {
		String path = "http://www.contacts-backup.example/contacts/storage/rc.do";
		path = path + "?encryptedUserInfo=" + Uri.encode(auth);
		// Without his_id the cbi parameter is left out of the request.
		if (his_id != null) {
			path = path + "&cbi=" + his_id;
		}
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		InputStream inStream = conn.getInputStream();
		// The body is read through AllowedClassInputStream given BACKUP_CLASSES, the pattern
		// naming the two backup bean classes, byte arrays, HashMap and ArrayList, and the object
		// read is cast to ContactsBackUtilBean.
		ObjectInputStream ois = new AllowedClassInputStream(inStream, BACKUP_CLASSES);
		ContactsBackUtilBean bean = (ContactsBackUtilBean) ois.readObject();
		return bean;
	}
	/**
	 * 根据联系人uid,从备份网络获取联系人信息
	 * @param c
	 * @param auth
	 * @param cid
	 * @return
	 */
	public static ContactsBackBean getContactInfo(Context c, String auth, int cid) throws Throwable {
		String path = "http://www.contacts-backup.example/contacts/storage/sr.do";
		path = path + "?encryptedUserInfo=" + Uri.encode(auth) + "&i=" + cid;
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		InputStream inStream = conn.getInputStream();
		// Read the same way as getRevertContactsData, but the single object is cast to
		// ContactsBackBean; cid is sent as parameter i.
		ObjectInputStream ois = new AllowedClassInputStream(inStream, BACKUP_CLASSES);
		ContactsBackBean sbean = (ContactsBackBean) ois.readObject();
		return sbean;
	}
	/**
	 * 转化为动态库联系人
	 * @param c
	 * @param bean
	 * @return
	 */
	public static ContactsInfo convertToContactsInfo(Context c, ContactsBackBean bean) {
		ContactsInfo info = new ContactsInfo();
		info.getNameItem().setData1(bean.getName());
		String contact_type = bean.getContact_type();
		// An empty contact type becomes 0, and a non-numeric one makes Integer.valueOf throw
		// NumberFormatException.
		if (TextUtils.isEmpty(contact_type)) {
			contact_type="0";
		}
		info.setType(Integer.valueOf(contact_type));
		
		String started = bean.getStarred();
		if(!TextUtils.isEmpty(started)){
			info.setStarred(Integer.parseInt(bean.getStarred()));
		}
		
		byte[] pic = bean.getPic();
		if(pic!=null){
			// The stored bytes are decoded to a bitmap and the photo item gets flag 1.
			Bitmap bitmap = BitmapFactory.decodeByteArray(pic,0,pic.length,null);
			info.getPhotoItem().setFlag(1);
			info.getPhotoItem().setPhoto(bitmap);
		}
		String sex = bean.getSex();
		if(!TextUtils.isEmpty(sex)){
			info.getSexItem().setData1(sex);
		}
		// 手机
		String phone = bean.getPhone();
		if (!TextUtils.isEmpty(phone)) {
			String[] phones = phone.split("\\|");
			List<ContactsItem> phone_list = new ArrayList<ContactsItem>();
			for (int i = 0; i < phones.length; i++) {
				String item = phones[i];
				ContactsItem contactsItem = new ContactsItem();
				// Phone entries are read by position: type [1], label [2], number [3], primary
				// [4]. Type 0 uses the stored label as tag, types 1 to 4 use fixed string
				// resources, and any other type uses the 'other' resource.
				String data2 = item.split("\\:")[1];
				String data1 = item.split("\\:")[3];
				String data3 = item.split("\\:")[2];
				String isprimary = item.split("\\:")[4];
				contactsItem.setData2(data2);
				if ("0".equals(data2)) {
					contactsItem.setTag(data3);
					contactsItem.setData1(data1);
				} else if ("1".equals(data2)) {
					contactsItem.setTag(c.getString(R.string.zhuzhai));
					contactsItem.setData1(data1);
				} else if ("2".equals(data2)) {
					contactsItem.setTag(c.getString(R.string.btn_add_phone));
					contactsItem.setData1(data1);
				} else if ("3".equals(data2)) {
					contactsItem.setTag(c.getString(R.string.gongsi));
					contactsItem.setData1(data1);
				} else if ("4".equals(data2)) {
					contactsItem.setTag(c.getString(R.string.chuanzhen));
					contactsItem.setData1(data1);
				} else {
					contactsItem.setTag(c.getString(R.string.other));
					contactsItem.setData1(data1);
				}
				// Only the text '1' marks the item as primary.
				if("1".equals(isprimary)){
					contactsItem.setIsprimary(true);
				}
				phone_list.add(contactsItem);
			}
			info.setPhone_list(phone_list);
		}
		// 住址
		String address = bean.getAddress();
		List<ContactsItem> info_list;
		if (!TextUtils.isEmpty(address)) {
			String[] addressS = address.split("\\|");
			info_list = new ArrayList<ContactsItem>();
			for (int i = 0; i < addressS.length; i++) {
				String item = addressS[i];
				ContactsItem contactsItem = new ContactsItem();
				String data2 = item.split("\\:")[1];
				String data3 = item.split("\\:")[2];
				String data1 = item.split("\\:")[3];
				String s = item.split("\\:")[4];
				// Address types 0 to 3 get a tag and value; any other type adds an item with
				// neither tag nor value.
				if ("0".equals(data2)) {
					contactsItem.setTag(data3);
					contactsItem.setData1(data1);
				} else if ("1".equals(data2)) {
					contactsItem.setTag(c.getString(R.string.zhuzhi));
					contactsItem.setData1(data1);
				} else if ("2".equals(data2)) {
					contactsItem.setTag(c.getString(R.string.danwei));
					contactsItem.setData1(data1);
				} else if ("3".equals(data2)) {
					contactsItem.setTag(c.getString(R.string.other));
					contactsItem.setData1(data1);
				}
				info_list.add(contactsItem);
			}
			info.setAddress_list(info_list);
		}
		// 昵称
		String nickName = bean.getNickname();
		if (!TextUtils.isEmpty(nickName)) {
			String[] nickNameS = nickName.split("\\|");
			info_list = new ArrayList<ContactsItem>();
			for (int i = 0; i < nickNameS.length; i++) {
				String item = nickNameS[i];
				ContactsItem contactsItem = new ContactsItem();
				contactsItem.setTag(c.getString(R.string.nickname));
				// The tag is the nickname resource for every entry, and the value is part 3.
				contactsItem.setData1(item.split("\\:")[3]);
				info_list.add(contactsItem);
			}
			info.setNickname_list(info_list);
		}
		// 生日
		String birthday = bean.getBirthDay();
		if (!TextUtils.isEmpty(birthday)) {
			// 格式: 日期:类型
			ContactsItem contactsItem = new ContactsItem();
			// Birthday 'date:label' needs text after the colon, because split drops a trailing
			// empty part and index 1 would then throw.
			String data1 = birthday.split("\\:")[0];
			String data3 = birthday.split("\\:")[1];
			contactsItem.setData1(data1);
			contactsItem.setData3(data3);
			contactsItem.setTag(c.getString(R.string.birthday));
			contactsItem.setFlag(1);
			info.setBirthDay(contactsItem);
		}
		// 纪念日
		String memoryday = bean.getMemoryDay();
		if (!TextUtils.isEmpty(memoryday)) {
			String[] memorydayS = memoryday.split("\\|");
			info_list = new ArrayList<ContactsItem>();
			for (int i = 0; i < memorydayS.length; i++) {
				String item = memorydayS[i];
				ContactsItem contactsItem = new ContactsItem();
				// Memory day part 1 serves as both data3 and the tag.
				String data1 = item.split("\\:")[0];
				String data3 = item.split("\\:")[1];
				contactsItem.setData1(data1);
				contactsItem.setData3(data3);
				contactsItem.setTag(data3);
				info_list.add(contactsItem);
			}
			info.setJinianri_list(info_list);
		}
		// 描述NOTE
		String note = bean.getNote();
		if (!TextUtils.isEmpty(note)) {
			String[] infos = note.split("\\|");
			for (int i = 0; i < infos.length; i++) {
				String item = infos[i];
				ContactsItem contactsItem = new ContactsItem();
				contactsItem.setTag(c.getString(R.string.description));
				// Notes show part 1 of 'mimetype:text'.
				contactsItem.setData1(item.split("\\:")[1]);
				info.getDescription_list().add(contactsItem);
			}
		}
		// 邮箱
		String email = bean.getEmail();
		if (!TextUtils.isEmpty(email)) {
			String[] emails = email.split("\\|");
			for (int i = 0; i < emails.length; i++) {
				String item = emails[i];
				ContactsItem contactsItem = new ContactsItem();
				String data1 = item.split("\\:")[3];
				String data2 = item.split("\\:")[1];
				String data3 = item.split("\\:")[2];
				// Email types 1 to 4 map to string resources, while type 0 and any other type use
				// the stored label.
				if ("1".equals(data2)) {
					contactsItem.setTag(c.getString(R.string.home_email));
				} else if ("2".equals(data2)) {
					contactsItem.setTag(c.getString(R.string.work_email));
				} else if ("4".equals(data2)) {
					contactsItem.setTag(c.getString(R.string.mobile_email));
				} else if ("3".equals(data2)) {
					contactsItem.setTag(c.getString(R.string.other_email));
				} else if ("0".equals(data2)) {
					contactsItem.setTag(data3);// 自定义
				} else {
					contactsItem.setTag(data3);// 自定义
				}
				contactsItem.setData1(data1);
				info.getEmail_list().add(contactsItem);
			}
		}
		// 互联网
		String Im = bean.getIm();
		if (!TextUtils.isEmpty(Im)) {
			String[] Ims = Im.split("\\|");
			for (int i = 0; i < Ims.length; i++) {
				String item = Ims[i];
				ContactsItem contactsItem = new ContactsItem();
				String data5 = item.split("\\:")[1];
				String data6 = item.split("\\:")[2];
				String data1 = item.split("\\:")[3];
				// IM protocols 0 to 7 get fixed tags, -1 uses the stored custom name, and any
				// other protocol the 'other' resource.
				if ("0".equals(data5)) {
					contactsItem.setTag("AIM");
					contactsItem.setData1(data1);
				} else if ("1".equals(data5)) {
					contactsItem.setTag("MSN");
					contactsItem.setData1(data1);
				} else if ("2".equals(data5)) {
					contactsItem.setTag(c.getString(R.string.yahoo));
					contactsItem.setData1(data1);
				} else if ("3".equals(data5)) {
					contactsItem.setTag("Skype");
					contactsItem.setData1(data1);
				} else if ("4".equals(data5)) {
					contactsItem.setTag("QQ");
					contactsItem.setData1(data1);
				} else if ("5".equals(data5)) {
					contactsItem.setTag("Gtalk");
					contactsItem.setData1(data1);
				} else if ("6".equals(data5)) {
					contactsItem.setTag("ICQ");
					contactsItem.setData1(data1);
				} else if ("7".equals(data5)) {
					contactsItem.setTag("Jabber");
					contactsItem.setData1(data1);
				} else if ("-1".equals(data5)) {
					contactsItem.setTag(data6);
					contactsItem.setData1(data1);
				} else {
					contactsItem.setTag(c.getString(R.string.other));
					contactsItem.setData1(data1);
				}
				info.getInternet_list().add(contactsItem);
			}
		}
		// 网站
		String website = bean.getUser_define_webinfo();
		if (!TextUtils.isEmpty(website)) {
			String[] websiteS = website.split("\\|");
			for (int i = 0; i < websiteS.length; i++) {
				String item = websiteS[i];
				ContactsItem contactsItem = new ContactsItem();
				// The URL is extracted as in compare stage 15.
				String data1 = item.replaceFirst("^(?:[^:]*:){3}(.*):[^:]*$", "$1");
				String data3 = item.split(":")[2];
				if (TextUtils.isEmpty(data3)) {
					contactsItem.setTag(c.getString(R.string.personal_website));
				} else {
					contactsItem.setTag(data3);
				}
				// This tag replaces the one chosen just above, so every website item ends up
				// tagged with the generic website resource.
				contactsItem.setTag(c.getString(R.string.website));
				contactsItem.setData1(data1);
				info.getWebsite_list().add(contactsItem);
			}
		}
		// 公司
		Map<String, String> OrganizationMap = bean.getOrganizationMap();
		if (OrganizationMap != null && bean.getOrganizationMap().values() != null) {
			for (String temp : bean.getOrganizationMap().values()) {
				String companyStr = temp;
				// As in createOrUpdateContacts, only the part before the first bar is used, and a
				// single-space placeholder is skipped.
				if (temp.contains("|")) {
					companyStr = temp.split("\\|")[0];
				}
				if (!" ".equals(companyStr)) {
					String data1 = companyStr.split("\\:")[3];
					String data4 = companyStr.split("\\:")[4];
					String data2 = companyStr.split("\\:")[1];
					String data3 = companyStr.split("\\:")[2];
					ContactsItem contactsItem = new ContactsItem();
					// Types 1 and 2 map to resources and type 0 to the stored label; other types
					// leave the tag unset.
					if ("1".equals(data2)) {
						contactsItem.setTag(c.getString(R.string.gongsi));
					} else if ("2".equals(data2)) {
						contactsItem.setTag(c.getString(R.string.other));
					} else if ("0".equals(data2)) {
						contactsItem.setTag(data3);
					}
					contactsItem.setData1(data1);
					contactsItem.setData4(data4);
					info.getOrganization_list().add(contactsItem);
				}
			}
		}
		return info;
	}
	/**
	 * 获取所有未删除的联系人的个数
	 * @param c
	 * @return
	 */
	public static int getContactsCount(Context c) {
		int count = 0;
		Uri uri = Uri.parse("content://com.android.contacts/raw_contacts");
		ContentResolver resolver = c.getContentResolver();
		// The count is the cursor's row count; moveToNext only guards the empty case, which leaves
		// 0.
		Cursor cursor = resolver.query(uri, null, " deleted = 0 ", null, null);
		if (cursor.moveToNext()) {
			count = cursor.getCount();
		}
		cursor.close();
		return count;
	}
	/**
	 * 获取所有需要备份的联系人个数
	 * 包括被删除,并且没有同步的联系人个数
	 * @param c
	 * @return
	 */
	public static int getBcakUpContactsCount(Context c) {
		int count = 0;
		Uri uri = Uri.parse("content://com.android.contacts/raw_contacts");
		ContentResolver resolver = c.getContentResolver();
		// Counts the same rows that getContactsInfo reads when given no name.
		Cursor cursor = resolver.query(uri, null, " deleted = 0 or (deleted = 1 and sync3 is null)", null, null);
		if (cursor.moveToNext()) {
			count = cursor.getCount();
		}
		cursor.close();
		return count;
	}

	/**
	 * 保存一条通话记录
	 * @param c
	 * @param phoneNumber 电话号码
	 * @param type 通话类型
	 * @param date 通话时间
	 * @param duration 通话时长
	 */
	public static void saveCallLog(Context c, String phoneNumber, int type, long date, long duration) {
		DBHelper dbHelper = new DBHelper(c);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// sqlite_master is queried so the insert runs only when a call_log table exists; otherwise
		// nothing is stored.
		Cursor cursor = db.query("sqlite_master", null, "name = 'call_log'", null, null, null, null);
		if (cursor.moveToFirst()) {
			// Values are bound as arguments rather than joined into the SQL text.
			db.execSQL("insert into call_log(phone,type,date,duration) values(?,?,?,?)", new Object[] { phoneNumber, type, date, duration });
		}
		cursor.close();
		db.close();
	}
	/**
	 * 获取所有保存的通话记录
	 * @param c
	 * @return
	 */
	public static List<String> getCallLog(Context c) {
		List<String> callLogs = new ArrayList<String>();
		DBHelper dbHelper = new DBHelper(c);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query("sqlite_master", null, "name = 'call_log'", null, null, null, null);
		if (cursor.moveToFirst()) {
			// The cursor variable is reused for the call_log rows, and that cursor is the one
			// closed below.
			cursor = db.query("call_log", null, null, null, null, null, null);
			while (cursor.moveToNext()) {
				String phone = cursor.getString(cursor.getColumnIndex("phone"));
				String type = cursor.getString(cursor.getColumnIndex("type"));
				String date = cursor.getString(cursor.getColumnIndex("date"));
				String duration = cursor.getString(cursor.getColumnIndex("duration"));
				// Each row becomes 'phone:type:date:duration'.
				callLogs.add(phone + ":" + type + ":" + date + ":" + duration);
			}
		}
		cursor.close();
		db.close();
		return callLogs;
	}
	/**
	 * 获取未删除的联系人的信息
	 * 当传入name参数时,只查询传入人名的联系人
	 * @param c
	 * @param name 获取名字为name的当前联系人信息,批量恢复时为名字列表
	 * @param isBatchRevert 是否批量恢复
	 * @param isBackUp 是否备份,备份时获取所有联系人
	 * @return 以raw_contact_id为key的联系人集合
	 * 注:有可能存在多个相同名字联系人
	 */
	public static Map<String,ContactsBackBean> getUnDeletedContactsInfo(Context c,String name, boolean isBatchRevert,
        boolean isBackUp) {
		// Rows come from the data view, one per data item, and are folded into one bean per
		// raw_contact_id.
		Map<String,ContactsBackBean> map = new HashMap<String, ContactsBackBean>();
		Uri uri = Uri.parse("content://com.android.contacts/data");
		ContentResolver contentResolver = c.getContentResolver();
        String whereStr = "";
        String[] selectionArgs = null;
        // Backup mode leaves the selection empty, so every data row is read.
        if (!isBackUp) {
            // An empty or null name selects contacts whose name row is null (name null) or ''
            // (name empty), together with contacts that have no name row.
            if (!TextUtils.isEmpty(name)) {
                if (!isBatchRevert) {
                    // Single-name restore matches raw contacts having a name row whose data1
                    // equals the bound name.
                    whereStr = " raw_contact_id in (select distinct raw_contact_id from view_data where " +
                            "mimetype='vnd.android.cursor.item/name' and data1 = ?)";
                    selectionArgs = new String[] { name };
                } else {
                    // Batch restore puts name straight into an IN list, so callers pass it already
                    // formatted as comma-separated quoted SQL literals, e.g. 'a','b'.
                    whereStr = " raw_contact_id in (select distinct raw_contact_id from view_data where " +
                            "mimetype='vnd.android.cursor.item/name' and data1 in("+ name + "))";
                }                
            } else {
                //名字为空的联系人,或者没有名字数据的联系人
                whereStr = " raw_contact_id in (select raw_contact_id from view_data where (mimetype = " +
                        "'vnd.android.cursor.item/name' and data1 "
                        + (name == null ? " is null " : " = '' ")
                        + ") or (raw_contact_id in (select raw_contact_id from view_data where raw_contact_id " +
                    		"not in (select raw_contact_id from view_data where mimetype=" +
                    		"'vnd.android.cursor.item/name'))))";
            }
        }

		Cursor cursor = contentResolver.query(uri,null,whereStr, selectionArgs, null);
		while (cursor.moveToNext()) {
			String raw_contact_id = cursor.getString(cursor.getColumnIndex("raw_contact_id"));
			ContactsBackBean backBean;
			// The first row of each raw contact creates the bean and copies contact-level columns;
			// later rows reuse that bean.
			if (!map.containsKey(raw_contact_id)) {
				backBean = new ContactsBackBean();
				// Set to '0' for every bean built here.
				backBean.setDeleted("0");
				String version = cursor.getString(cursor.getColumnIndex("version"));
				String times_contacted = cursor.getString(cursor.getColumnIndex(Contacts.TIMES_CONTACTED));
				String last_time_contacted = cursor.getString(cursor.getColumnIndex(Contacts.LAST_TIME_CONTACTED));
				String starred = cursor.getString(cursor.getColumnIndex(Contacts.STARRED));
				String custom_ringtone = cursor.getString(cursor.getColumnIndex(Contacts.CUSTOM_RINGTONE));
				backBean.setVersion(version);
				backBean.setTimes_contacted(times_contacted);
				backBean.setLast_time_contacted(last_time_contacted);
				backBean.setStarred(starred);
				backBean.setCustom_ringtone(custom_ringtone);
				map.put(raw_contact_id, backBean);
			} else {
				backBean = map.get(raw_contact_id);
			}
			backBean.set_id(raw_contact_id);
			String data1 = cursor.getString(cursor.getColumnIndex("data1"));
			String data2 = cursor.getString(cursor.getColumnIndex("data2"));
			String data3 = cursor.getString(cursor.getColumnIndex("data3"));
			String data4 = cursor.getString(cursor.getColumnIndex("data4"));
			String isprimary = cursor.getString(cursor.getColumnIndex("is_primary"));
			String mimetype = cursor.getString(cursor.getColumnIndex("mimetype"));

			// Empty columns become '' and an empty primary flag '0', so the entries built below
			// keep five parts with a non-empty last one. Example: an email of type 1 with no
			// label, value E and no flag gives 'vnd.android.cursor.item/email_v2:1:1:E:0'.
			if (TextUtils.isEmpty(data1)) {
				data1 = "";
			}
			if (TextUtils.isEmpty(data2)) {
				data2 = "";
			}
			if (TextUtils.isEmpty(data3)) {
				data3 = "";
			}
			if (TextUtils.isEmpty(data4)) {
				data4 = "";
			}
			if (TextUtils.isEmpty(isprimary)) {
				isprimary = "0";
			}
			
			if (CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(mimetype)) {
				backBean.setName(data1);
			} else if (CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mimetype)) {
				String phone = backBean.getPhone();
                String temp;
                if ("0".equals(data2)) {
                    temp = mimetype + ":" + data2 + ":" + data3 + ":" + data1 + ":" 
                                    + isprimary;
                } else {
                    if(data2 == null){
                    	data2 = "2";
                    }
                    temp = mimetype + ":" + data2 + ":" + data2 + ":" + data1 + ":" 
                                    + isprimary;
                }
				if (phone != null) {
					phone += "|" + temp;
				} else {
					phone = temp;
				}
				backBean.setPhone(phone);
            } else if (CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(mimetype)) {
                String email = backBean.getEmail();
                String temp;
                if ("0".equals(data2)) {
                    temp = mimetype + ":" + data2 + ":" + data3 + ":" + data1 + ":" 
                                    + isprimary;
                } else {
                    temp = mimetype + ":" + data2 + ":" + data2 + ":" + data1 + ":" 
                                    + isprimary;
                }
                if (email != null) {
                    email += "|" + temp;
                } else {
                    email = temp;
                }
                backBean.setEmail(email);
            } else if (CommonDataKinds.Im.CONTENT_ITEM_TYPE.equals(mimetype)) {
                String data5 = cursor.getString(cursor.getColumnIndex("data5"));
                String data6 = cursor.getString(cursor.getColumnIndex("data6"));
                String im = backBean.getIm();
                String temp;
                if ("-1".equals(data5)) {
                    temp = mimetype + ":" + data5 + ":" + data6 + ":" + data1 + ":"
                                    + isprimary;
                } else {
                    temp = mimetype + ":" + data5 + ":" + data5 + ":" + data1 + ":"
                                    + isprimary;
                }
                if (im != null) {
                    im += "|" + temp;
                } else {
                    im = temp;
                }
                backBean.setIm(im);
            } else if (CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE.equals(mimetype)) {
                String address = backBean.getAddress();
                String temp;
                if ("0".equals(data2)) {
                    temp = mimetype + ":" + data2 + ":" + data3 + ":" + data1 + ":" 
                                    + isprimary;
                } else {
                    temp = mimetype + ":" + data2 + ":" + data2 + ":" + data1 + ":" 
                                    + isprimary;
                }
                if (address != null) {
                    address += "|" + temp;
                } else {
                    address = temp;
                }
                backBean.setAddress(address);
            } else if (CommonDataKinds.Organization.CONTENT_ITEM_TYPE.equals(mimetype)) {
                Map<String, String> organizationMap = backBean.getOrganizationMap();
                if (organizationMap == null) {
                    organizationMap = new HashMap<String, String>();
                }
                // Organization entries are keyed by the data row _id, so each organization row
                // keeps its own entry.
                String _id = cursor.getString(cursor.getColumnIndex(BaseColumns._ID));
                if (TextUtils.isEmpty(data1)) {
                    data1 = " ";
                }
                if (TextUtils.isEmpty(data4)) {
                    data4 = " ";
                }
                String temp;
                if ("0".equals(data2)) {
                    temp = mimetype + ":" + data2 + ":" + data3 + ":" + data1 + ":" 
                                    + data4 + ":" + isprimary;
                } else {
                    temp = mimetype + ":" + data2 + ":" + data2 + ":" + data1 + ":" 
                                    + data4 + ":" + isprimary;
                }
                organizationMap.put(_id, temp);
                backBean.setOrganizationMap(organizationMap);
            } else if (CommonDataKinds.Nickname.CONTENT_ITEM_TYPE.equals(mimetype)) {
                String nickname = backBean.getNickname();
                String temp;
                if ("0".equals(data2)) {
                    temp = mimetype + ":" + data2 + ":" + data3 + ":" + data1 + ":" 
                                    + isprimary;
                } else {
                    temp = mimetype + ":" + data2 + ":" + data2 + ":" + data1 + ":" 
                                    + isprimary;
                }
                if (nickname != null) {
                    nickname += "|" + temp;
                } else {
                    nickname = temp;
                }
                backBean.setNickname(nickname);
            } else if (CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE.equals(mimetype)) {
                String group = backBean.getGroup();
                String temp = null;
                if (!TextUtils.isEmpty(data1)) {
                	String groupname;
                	// A numeric data1 is a group id and is resolved to its name; any other data1
                	// is taken as the name and the row _id is stored in its place. Entries become
                	// 'mimetype:id:name', and a name that cannot be resolved adds nothing.
                	if(data1.matches("[0-9]+")){
                		groupname = ContactUtil.getGroupNameById(c, data1);
                	}else{
                		groupname = data1;
                		data1 = cursor.getString(cursor.getColumnIndex(BaseColumns._ID));
                	}
                	if(!TextUtils.isEmpty(groupname)){
                		temp = mimetype + ":" + data1 + ":" + groupname;
                	}
                }
                if (group != null) {
                    if (temp != null) {
                        group += "|" + temp;
                    }
                } else {
                    group = temp;
                }
                backBean.setGroup(group);
            } else if (CommonDataKinds.Note.CONTENT_ITEM_TYPE.equals(mimetype)) {
                String note = backBean.getNote();
                String temp = null;
                // Only a non-empty note builds an entry.
                if (!TextUtils.isEmpty(data1)) {
                    temp = mimetype + ":" + data1;
                }
                if (note != null) {
                    note += "|" + temp;
                } else {
                    note = temp;
                }
                backBean.setNote(note);
            } else if (CommonDataKinds.Photo.CONTENT_ITEM_TYPE.equals(mimetype)) {
                byte[] data15 = cursor.getBlob(cursor.getColumnIndex("data15"));
                if (data15 != null) {
                    backBean.setPic(data15);
                }
            } else if (CommonDataKinds.Website.CONTENT_ITEM_TYPE.equals(mimetype)) {
                // Websites are stored in the same five-part layout as phones.
                String webInfo = backBean.getUser_define_webinfo();
                String temp;
                if ("0".equals(data2)) {
                    temp = mimetype + ":" + data2 + ":" + data3 + ":" + data1 + ":" 
                                    + isprimary;
                } else {
                    temp = mimetype + ":" + data2 + ":" + data2 + ":" + data1 + ":" 
                                    + isprimary;
                }
                if (webInfo != null) {
                    webInfo += "|" + temp;
                } else {
                    webInfo = temp;
                }
                backBean.setUser_define_webinfo(webInfo);
            } else if (CommonDataKinds.Event.CONTENT_ITEM_TYPE.equals(mimetype)) {
                // Event type 1 is appended to memory days as 'date:label', type 3 becomes the
                // birthday, and other event types are ignored.
                if ("1".equals(data2)) {
                    String memroyDay = backBean.getMemoryDay();
                    String temp = data1 + ":" + data3;
                    if (memroyDay != null) {
                        memroyDay += "|" + temp;
                    } else {
                        memroyDay = temp;
                    }
                    backBean.setMemoryDay(memroyDay);
                } else if ("3".equals(data2)) {
                    backBean.setBirthDay(data1 + ":" + data3);
                }
            } else if ("vnd.nine.cursor.item/sex".equals(mimetype)) {
                // Custom mimetype rows: sex comes from data1, the shop row sets contact type to
                // '1' whatever its data, and the two define rows append 'data3:data1' entries.
                backBean.setSex(data1);
            } else if ("vnd.nine.cursor.item/hobby".equals(mimetype)) {
                // 爱好不处理
            } else if ("vnd.nine.cursor.item/shop".equals(mimetype)) {
                backBean.setContact_type("1");
            } else if ("vnd.nine.cursor.item/shop_define".equals(mimetype)) {
                String shopInfo = backBean.getShopInfo();
                String temp = data3 + ":" + data1;
                if (shopInfo != null) {
                    shopInfo += "|" + temp;
                } else {
                    shopInfo = temp;
                }
                backBean.setShopInfo(shopInfo);
            } else if ("vnd.nine.cursor.item/people_define".equals(mimetype)) {
                String personInfo = backBean.getUser_define_personinfo();
                String temp = data3 + ":" + data1;
                if (personInfo != null) {
                    personInfo += "|" + temp;
                } else {
                    personInfo = temp;
                }
                backBean.setUser_define_personinfo(personInfo);
            }
		}
		cursor.close();
		return map;
	}
	
	/**
	 * 保存被备份成功的联系人id
	 * @param c
	 */
	public static void saveBackedContactsId(Context c){
		String backedIds = getBackContactsIds();
		// Nothing happens when no ids are set; otherwise each id is inserted into deletedContacts
		// inside one transaction on supply_db, committed by endSuppLyDBTrancation.
		if(!TextUtils.isEmpty(backedIds)){
			startSuppLyDBTrancation(c);
			for(String id : backedIds.split(",")){
				supply_db.execSQL("insert into deletedContacts values(?)", new String[]{id});
			}
			endSuppLyDBTrancation();
		}
	}
	
	/**
     * 清空通话记录
     */
    public static void clearCallLog(Context c) {
        DBHelper dbHelper = new DBHelper(c);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Deletes every row only when the call_log table exists.
        Cursor cursor = db.query("sqlite_master", null, "name = 'call_log'", null, null, null, null);
        if (cursor.moveToFirst()) {
            db.execSQL("delete from call_log");
        }
        cursor.close();
        db.close();
    }
    /**
	* 过滤相同的联系人
	* 两个联系人具有相同属性,认为是相同的联系人
	* @param contactslist
	* @return
	*/
	public static  List<ContactsBackBean> filterRepeatContacts(List<ContactsBackBean> contactslist){
        // Collects the indices to drop, then removes them from the given list in place and returns
        // that same list; an empty or one-item list comes back unchanged.
        List<Integer> list = new ArrayList<Integer>();
        int i,j;
        // With exactly two contacts they count as the same only when both photos exist and are
        // byte-identical, and then the first is dropped; no other field is checked.
        if(contactslist.size()==2){//将头像一样作为 同一个人
        	byte[] b0 = contactslist.get(0).getPic();
        	byte[] b1 = contactslist.get(1).getPic();
        	if(b0!=null && b1!=null && b0.length==b1.length){
        		int k;
		        for (k = 0; k < b0.length; k++)
		        {
		            if (b0[k] != b1[k])
		                break;
		        }
		        if (k==b0.length){
		        	list.add(0);
		        }
        	}    	
        }
        else{
	        // For other sizes, index i is dropped when a later contact equals it under
	        // ContactsBackBean.equals, so the last of each group of equal contacts survives.
	        // Example: [A, B, A2] with A equal to A2 drops index 0 and leaves [B, A2].
	        for (i = 0; i < contactslist.size(); i++) {
	        	ContactsBackBean contactsBackBean = contactslist.get(i);
	            for (j = i; j < contactslist.size(); j++) {
	            	ContactsBackBean contactsBackBean2 = contactslist.get(j);
	                if(i!=j){
		                if (contactsBackBean.equals(contactsBackBean2)) {
		                    list.add(i);
		                    break;
		                }
	                }
	            }
	        }
        }
        // Sorted ascending and removed from the end so each removal leaves the smaller indices
        // valid; location is an int, so remove(int) removes by position.
        Collections.sort(list);
        for (i = list.size()-1; i >= 0; i--) {
            int location =list.get(i);
            contactslist.remove(location);
        }
        return contactslist;
	}
}
