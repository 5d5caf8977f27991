/*
 * Builds an in-memory search index over call-log names, contacts, life numbers and SIM contacts,
 * then answers dial-pad queries against it. init converts each name with
 * PinyinHelper.toPinYinDigits and files it under the first character after each comma in those
 * strings. startQuery runs queryLoop, which takes the bucket for the filter's first character,
 * narrows it with doLoop one character at a time, and turns the survivors into beans. For filters
 * of three or more characters, queryLoop also adds substring matches on phone numbers and merges
 * the results by source. init must run before such longer queries, because they read
 * globalProperties and detials, which only init sets.
 */
package com.talbenia.contact.search;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;

import com.talbenia.contact.model.CallLog;
import com.talbenia.contact.model.ItemHigh;
import com.talbenia.contact.model.LifeInfoDetial;
import com.talbenia.contact.model.LifeNumberNode;
import com.talbenia.contact.model.NewContactsBean;
import com.talbenia.contact.model.SimContact;
import com.talbenia.contact.model.T9SearchBean;
import com.talbenia.contact.util.ContactUtil;
import com.talbenia.contact.util.GlobalProperties;
import com.talbenia.contact.util.PinyinHelper;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DialerAccessor implements ContactAccessor {
	/**
	 * Source tags stored in a TreeNode's type and a bean's type; queryLoop always concatenates
	 * results as call log, contacts, life numbers, SIM, whatever these values are.
	 */
	public final static int CALLLOG_TYPE = 0;// 通话记录
	public final static int CONTATCS_TYPE = 1;// 联系人
	public final static int LIFTNUMBER_TYPE = 2;// 急救电话
	public final static int SIM_TYPE = 3;// sim卡
	/**
	 * Life-number entries gathered by init; lifeNumberQuery scans them by number, so init must
	 * have run first.
	 */
	List<LifeInfoDetial> detials;
	private Context mContext;
	private MyComparator comparator = new MyComparator();
	/**
	 * Maps a contact's raw_contact_id to its index in allList; static, so any instance shares it,
	 * and each init rebuilds it.
	 */
	private static SparseIntArray idToIndex = new SparseIntArray();
	/**
	 * The search index: one character maps to clones of every node that has a segment starting
	 * with it; queryLoop copies a bucket before doLoop empties and refills it.
	 */
	private HashMap<String, ArrayList<TreeNode>> mCacheMap = new HashMap<String, ArrayList<TreeNode>>();
	/**
	 * Raw contact ids already emitted in the current query, cleared by startQuery; queryLoop and
	 * phoneQueryList share it so a contact found by name is not added again by number.
	 */
	private ArrayList<Integer> matchedID = new ArrayList<Integer>();
	private static DialerAccessor accessor;
	private ArrayList<Integer> simContactsID = new ArrayList<Integer>();
	/**
	 * The one list every startQuery returns; the next call clears and refills it, so a caller
	 * holding it sees it change.
	 */
	private ArrayList<T9SearchBean> results = new ArrayList<T9SearchBean>();
	private List<NewContactsBean> allList = new LinkedList<NewContactsBean>();
	private List<SimContact> simContactList = new LinkedList<SimContact>();
	/**
	 * The application object, set only in init; callLogNumberQuery reads through it.
	 */
	GlobalProperties globalProperties;

	public DialerAccessor(Context context) {
		this.mContext = context;
	}

	/**
	 * Lazily creates the shared instance; any context passed on a later call is ignored.
	 */
	public synchronized static DialerAccessor getInstance(Context context) {
		if (accessor == null) {
			accessor = new DialerAccessor(context);
		}

		return accessor;
	}

	/**
	 * Rebuilds the whole index; it is synchronized so two rebuilds can't interleave. Each source
	 * goes through buildTree under its own type tag.
	 */
	public synchronized void init() {
		if (allList.size() > 0) {
			allList.clear();
		}
		globalProperties = (GlobalProperties) mContext
				.getApplicationContext();
		// Uses the contacts cached on GlobalProperties if there are any, else reads them through
		// ContactUtil.
		if (GlobalProperties.contactsAll == null
				|| GlobalProperties.contactsAll.size() == 0) {
			allList.addAll(ContactUtil.readContacts(mContext));
		} else {
			allList.addAll(GlobalProperties.contactsAll);
		}

		// Both indexes are emptied first so nodes and ids from the last run don't linger.
		idToIndex.clear();
		mCacheMap.clear();
		List<NewContactsBean> temp = new LinkedList<NewContactsBean>();
		temp.addAll(allList);

		// Call-log indexing has its own try block, so a failure there still lets contacts, life
		// numbers and SIM contacts be indexed.
		try {
			Map<String, CallLog> map = globalProperties.getCallLogMap();
			// Reloads the call log when no map exists yet or an update is flagged.
			if (map == null || GlobalProperties.isUpdateCallLogs()) {
				globalProperties.getCalllog(null);
				map = globalProperties.getCallLogMap();
			}
			List<String> list = globalProperties.getList();
			for (String key : list) {
				CallLog callLog = map.get(key);
				String name = callLog.getName();
				// Unnamed call-log entries get no node, so they can only be found by number, in
				// callLogNumberQuery.
				if (!TextUtils.isEmpty(name)) {
					buildTree(PinyinHelper.toPinYinDigits(name),
							callLog, CALLLOG_TYPE);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		for (NewContactsBean bean : temp) {

			// A raw_contact_id that is not a valid int throws NumberFormatException, which nothing
			// here catches, so init stops.
			int raw_contact_id = Integer.parseInt(bean.getRaw_contact_id());
			buildTree(PinyinHelper.toPinYinDigits(bean
					.getDisplay_name()), raw_contact_id, CONTATCS_TYPE);
			// The index is taken from temp, which holds allList in the same order, so queryLoop
			// can use it on allList.
			idToIndex.append(raw_contact_id, temp.indexOf(bean));
		}
		// Fetches life numbers only when none are cached.
		if (GlobalProperties.treenodes==null||GlobalProperties.treenodes.size()==0) {
			ContactUtil.getNetLifeNumber(mContext);	
		}
		
		List<LifeNumberNode> nodes = new ArrayList<LifeNumberNode>();
		if (GlobalProperties.treenodes != null) {
			nodes.addAll(GlobalProperties.treenodes);
		}
		// Skips the first tree node, so its children are never indexed. No life numbers are
		// indexed if treenodes is still empty after the network fetch.
		if (nodes.size() > 0) {
			nodes.remove(0);
		}
		detials = new ArrayList<LifeInfoDetial>();
		for (LifeNumberNode lifeNumberNode : nodes) {
			detials.addAll(lifeNumberNode.getChilds());
		}
		for (LifeInfoDetial lifeInfoDetial : detials) {
			String name = lifeInfoDetial.getName();
			String phone = lifeInfoDetial.getPhone();
			// Entries without a phone are not indexed.
			if (!TextUtils.isEmpty(phone)) {
				buildTree(
						PinyinHelper.toPinYinDigits(name),
						lifeInfoDetial, LIFTNUMBER_TYPE);
			}
		}
		// SIM reading is guarded on its own; a failure leaves everything indexed so far in place.
		try {
			simContactList = ContactUtil.getSimCardContacts(mContext);
			for (SimContact simContact : simContactList) {
				String name = simContact.getName();
				if (TextUtils.isEmpty(name)) {
					// A SIM entry with no name is indexed by its phone instead.
					name = simContact.getPhone(); 
				}
				buildTree(PinyinHelper.toPinYinDigits(name), simContact, SIM_TYPE);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Returns origin with every '-' removed, e.g. "010-1234-5" becomes "01012345"; null gives "",
	 * which a non-empty filter never matches.
	 */
	private String replaceString(String origin) {
		if (origin != null) {
			int preIndex = 0;
			int index = 0;
			StringBuilder sb = new StringBuilder();
			while ((index = origin.indexOf("-", preIndex)) != -1) {
				sb.append(origin.substring(preIndex, index));
				preIndex = index + 1;
			}
			sb.append(origin.substring(preIndex,origin.length()));
			return sb.toString();
		}
		return "";
	}

	@SuppressWarnings("unchecked")
	private void buildTree(final String[] value, Object obj, int type) {
		TreeNode node;
		String temp;
		int len = value.length;
		HashMap<String, ArrayList<TreeNode>> localCacheMap = mCacheMap;
		node = new TreeNode();
		node.value = value;
		node.type = type;
		switch (type) {
		case CALLLOG_TYPE:
			node.obj = obj;
			break;
		case CONTATCS_TYPE:
			node.id = (Integer) obj;
			break;
		case LIFTNUMBER_TYPE:
			node.obj = obj;
			break;
		case SIM_TYPE:
			node.obj = obj;
			break;
		default:
			break;
		}
		node.preWords = "";
		int i = 0;
		while (i < len) {
			temp = value[i];
			node.position = i;
			int preIndex = 0;
			int index = 0;
			while ((index = temp.indexOf(",", preIndex)) != -1) {
				preIndex = index + 1;

				String str = null;
				// A trailing comma has no character after it and files nothing.
				if (preIndex < temp.length()) {
					str = String.valueOf(temp.charAt(preIndex));
					ArrayList<TreeNode> localList = localCacheMap.get(str);
					if (localList == null) {
						localList = new ArrayList<TreeNode>();
						localCacheMap.put(str, localList);
					}
					// Clones are stored because position keeps changing on this same node as the
					// loop goes on.
					localList.add(node.clone());
				}

			}
			i++;
		}
	}

	/**
	 * Orders contacts by name_pinyin using the Chinese-locale Collator.
	 */
	class MyComparator implements Comparator<NewContactsBean> {
		private Comparator<Object> comp = Collator.getInstance(Locale.CHINA);

		@Override
		public int compare(NewContactsBean lhs, NewContactsBean rhs) {
			return comp.compare(lhs.getName_pinyin(), rhs.getName_pinyin());
		}
	}

	/**
	 * Adds SIM contacts whose phone, with dashes removed, contains filter. A
	 * name-plus-formatted-number key already emitted by an earlier source is skipped; a new key is
	 * recorded so later sources skip it.
	 */
	private List<T9SearchBean> simNumberQueryList(String filter, List<String> filterResult) {
		List<T9SearchBean> result = new LinkedList<T9SearchBean>();
		for (SimContact simContact : simContactList) {
			String phone = simContact.getPhone();
			if (replaceString(phone).contains(filter)) {
				String name = simContact.getName();
				String key = name + "_-_"
						+ ContactUtil.formatNumber(phone);
				if (!filterResult.contains(key)) {
					T9SearchBean t9SearchBean = new T9SearchBean();
					t9SearchBean.setName(name);
					t9SearchBean.setNumber(phone);
					t9SearchBean.setName_FullPinyin(simContact.getName_pinyin());
					t9SearchBean.setMatch_phone(phone);
					t9SearchBean.setType(SIM_TYPE);
					filterResult.add(key);
					result.add(t9SearchBean);
				}
			}
		}
		return result;
	}

	/**
	 * Checks every phone of every contact, but a contact is emitted at most once, for its first
	 * matching phone, because its raw id enters matchedID before the duplicate-key check.
	 */
	private List<T9SearchBean> phoneQueryList(String filter,List<String> filterResult) {
		List<T9SearchBean> result = new LinkedList<T9SearchBean>();
		List<NewContactsBean> localAll = allList;
		int len = localAll.size();
		for (int i = 0; i < len; i++) {
			NewContactsBean bean = localAll.get(i).clone();
			for (ItemHigh phone : bean.getPhoneList()) {
				if (replaceString(phone.getItem()).contains(filter)) {
					int raw_contact_id = Integer.parseInt(bean
							.getRaw_contact_id());
					if (!matchedID.contains(raw_contact_id)) {
						matchedID.add(raw_contact_id);
						String name = bean.getDisplay_name();
						String phoneNumber = ContactUtil.formatNumber(phone.getItem());
						String key = name + "_-_"
								+ phoneNumber;
						if (!filterResult.contains(key)) {
							T9SearchBean t9SearchBean = new T9SearchBean();
							t9SearchBean.setId(raw_contact_id);
							t9SearchBean.setName(name);
							t9SearchBean.setName_FullPinyin(bean
									.getName_pinyin());
							t9SearchBean.setNumber(
									phone.getItem());
							t9SearchBean.setType(CONTATCS_TYPE);
							t9SearchBean.setMatch_phone(phone.getItem());
							filterResult.add(key);
							result.add(t9SearchBean);
						}
					}

				}
			}
		}

		return result;
	}

	/**
	 * Matches filter against the call-log map keys from getList(), with dashes removed, not
	 * against getNumber(). The id is getLastdate() parsed as a long, and queryLoop's call-log sort
	 * orders by it.
	 */
	private List<T9SearchBean> callLogNumberQuery(String filter, List<String> filterResult) {
		Map<String, CallLog> map = globalProperties.getCallLogMap();
		List<String> list = globalProperties.getList();
		List<T9SearchBean> result = new LinkedList<T9SearchBean>();
		for (String callkey : list) {
			if (replaceString(callkey).contains(filter)) {
				CallLog callLog = map.get(callkey);
				T9SearchBean bean = new T9SearchBean();
				String name = callLog.getName();
				String number = callLog.getNumber();
				String key = name + "_-_"
						+ number;
				if (!filterResult.contains(key)) {
					bean.setId(Long.parseLong(callLog.getLastdate()));
					bean.setName(name);
					bean.setNumber(number);
					bean.setMatch_phone(number);
					bean.setType(CALLLOG_TYPE);
					result.add(bean);
					filterResult.add(key);
				}
			}
		}
		return result;
	}

	/**
	 * Substring search by phone over the life numbers that init gathered, skipping entries that
	 * have no phone.
	 */
	private List<T9SearchBean> lifeNumberQuery(String filter, List<String> filterResult) {
		List<T9SearchBean> result = new LinkedList<T9SearchBean>();
		for (LifeInfoDetial lifeInfoDetial : detials) {
			String name = lifeInfoDetial.getName();
			String phone = lifeInfoDetial.getPhone();
			if (!TextUtils.isEmpty(phone)
					&& replaceString(phone).contains(filter)) {
				T9SearchBean bean = new T9SearchBean();
				String key = name + "_-_"
						+ ContactUtil.formatNumber(phone);
				if (!filterResult.contains(key)) {
					bean.setName(name);
					bean.setNumber(phone);
					bean.setMatch_phone(phone);
					bean.setType(CALLLOG_TYPE);
					result.add(bean);
					filterResult.add(key);
				}
			}
		}
		return result;
	}

	/**
	 * One search. Bucket nodes for the first character are narrowed by doLoop, converted per
	 * source, joined by number matches when filter is longer than two characters, then sorted.
	 * filterResult, keyed on name plus number, keeps one bean per pair across all sources, so the
	 * source handled first wins.
	 */
	private List<T9SearchBean> queryLoop(String filter) {

		List<T9SearchBean> result = new LinkedList<T9SearchBean>();
		List<NewContactsBean> localAll = allList;
		ArrayList<TreeNode> currentlist = null;// 当前可用数据集合

		String temp = null;

		int size;
		int i;
		temp = filter.substring(0, 1);
		currentlist = mCacheMap.get(temp);

		if (currentlist != null) {
			size = currentlist.size();
			if (size > 0) {
				// Copied because doLoop clears and refills the list it gets; without this the
				// cached bucket would be emptied. The copy is shallow, so matchLocs and preWords
				// are reset on the shared nodes here.
				currentlist = (ArrayList<TreeNode>) currentlist.clone();

				for (i = 0; i < size; i++) {
					currentlist.get(i).matchLocs = new ArrayList<Integer>();
					currentlist.get(i).matchLocs.add(currentlist.get(i).position);
					currentlist.get(i).preWords = temp;
				}
			}

		}

		long startLooptime = System.currentTimeMillis();
		doLoop(currentlist, filter, filter.length());
		Log.i("DialerSearch", "doLoop:" + (System.currentTimeMillis() - startLooptime));

		// After doLoop the list holds only nodes that matched every filter character.
		ArrayList<TreeNode> fullfiltered = currentlist;
		TreeNode tempNode;
		List<String> filterResult = new ArrayList<String>();
		List<T9SearchBean> callLogResult = new ArrayList<T9SearchBean>();
		List<T9SearchBean> contactsResult = new ArrayList<T9SearchBean>();
		List<T9SearchBean> lifeNumberResult = new ArrayList<T9SearchBean>();
		List<T9SearchBean> simResult = new ArrayList<T9SearchBean>();

		List<T9SearchBean> callLogNumberResult = new ArrayList<T9SearchBean>();
		List<T9SearchBean> contactsNumberResult = new ArrayList<T9SearchBean>();
		List<T9SearchBean> simNumberResult = new ArrayList<T9SearchBean>();
		List<T9SearchBean> lifeNumber2Result = new ArrayList<T9SearchBean>();

		long startTime = System.currentTimeMillis();
		if (fullfiltered != null) {
			int len = fullfiltered.size();
			if (len > 0) {
				for (i = 0; i < len; i++) {
					tempNode = fullfiltered.get(i);
					switch (tempNode.type) {
					case CALLLOG_TYPE:
						T9SearchBean bean = new T9SearchBean();
						CallLog callLog = (CallLog) tempNode.obj;
						String name = callLog.getName();
						String number = callLog.getNumber();
						String key = name + "_-_"
								+ number;
						if (!filterResult.contains(key)) {
							bean.setId(Long.parseLong(callLog.getLastdate()));
							bean.setName(name);
							bean.setNumber(number);
							bean.setMatchLocs(tempNode.matchLocs);
							bean.setType(CALLLOG_TYPE);
							callLogResult.add(bean);
							filterResult.add(key);
						}

						break;
					case CONTATCS_TYPE:
						// Each contact is handled once per query; matchedID is updated even when
						// the contact yields no bean.
						int newContactsBeanID = fullfiltered.get(i).id;
						if (!matchedID.contains(newContactsBeanID)) {
							matchedID.add(newContactsBeanID);
							// -1 means the last init did not index this id, so the node is
							// skipped.
							int index = idToIndex.get(newContactsBeanID, -1);
							if (index != -1) {
								NewContactsBean newContactsBean = localAll.get(
										index).clone();

								List<ItemHigh> phonelist = newContactsBean
										.getPhoneList();
								if (phonelist != null && phonelist.size() > 0) {
									newContactsBean.matchLocs = fullfiltered
											.get(i).matchLocs;
								} else {
									// Leaves the switch: a contact without phones gives no result.
									break;
								}
								name = newContactsBean.getDisplay_name();
								// One bean per phone, all sharing this node's matchLocs.
								for (ItemHigh itemHigh : newContactsBean
										.getPhoneList()) {
									String number2 = itemHigh.getItem();
									String key2 = name
											+ "_-_"
											+ number2;
									if (!filterResult.contains(key2)) {
										T9SearchBean t9SearchBean = new T9SearchBean();
										t9SearchBean
												.setId(newContactsBeanID);
										t9SearchBean.setName(name);
										t9SearchBean
												.setName_FullPinyin(newContactsBean
														.getName_pinyin());
										t9SearchBean
												.setNumber(number2);
										t9SearchBean
												.setType(CONTATCS_TYPE);
										t9SearchBean
												.setMatchLocs(tempNode.matchLocs);
										filterResult.add(key2);
										contactsResult
												.add(t9SearchBean);
									}

								}

							}
						}
						break;
					case LIFTNUMBER_TYPE:
						T9SearchBean lifeBean = new T9SearchBean();
						LifeInfoDetial detial = (LifeInfoDetial) tempNode.obj;
						String lifename = detial.getName();
						String lifenumber = detial.getPhone();
						String lifekey = lifename + "_-_"
								+ lifenumber;
						if (!filterResult.contains(lifekey)) {
							lifeBean.setName(lifename);
							lifeBean.setNumber(lifenumber);
							lifeBean.setType(LIFTNUMBER_TYPE);
							lifeBean.setMatchLocs(tempNode.matchLocs);
							lifeNumberResult.add(lifeBean);
							filterResult.add(lifekey);
						}

						break;
					case SIM_TYPE:
						T9SearchBean simBean = new T9SearchBean();
						SimContact simContact = (SimContact) tempNode.obj;
						String simname = simContact.getName();
						String simnumber = simContact.getPhone();
						String simkey = simname + "_-_"
								+ simnumber;
						if (!filterResult.contains(simkey)) {
							simBean.setId(simContact.getId());
							simBean.setName(simname);
							simBean.setNumber(simnumber);
							simBean.setName_FullPinyin(simContact.getName_pinyin());
							simBean.setType(SIM_TYPE);
							simBean.setMatchLocs(tempNode.matchLocs);
							simResult.add(simBean);
							filterResult.add(simkey);
						}
						break;
					default:
						break;
					}

				}
			}
		}
		Log.i("DialerSearch", "startTime:" + (System.currentTimeMillis() - startTime));

		// Number searches start at three characters. Their order decides which source keeps a
		// name-number pair, and phoneQueryList relies on matchedID filled by the name pass.
		if (filter.length() > 2) {
			long callLogNmberQueryTime = System.currentTimeMillis();
			callLogNumberResult = callLogNumberQuery(filter,filterResult);
			Log.i("DialerSearch",
					"callLogQueryTime:"
							+ (System.currentTimeMillis() - callLogNmberQueryTime));

			long contactsNUmberQueryTime = System.currentTimeMillis();
			contactsNumberResult = phoneQueryList(filter,filterResult);
			Log.i("DialerSearch",
					"contactsNumberQueryTime:"
							+ (System.currentTimeMillis() - contactsNUmberQueryTime));

			long lifeNumbe2QueryTime = System.currentTimeMillis();
			lifeNumber2Result = lifeNumberQuery(filter,filterResult);
			Log.i("DialerSearch",
					"lifeNumbe2QueryTime:"
							+ (System.currentTimeMillis() - lifeNumbe2QueryTime));

			long simNumbe2QueryTime = System.currentTimeMillis();
			simNumberResult = simNumberQueryList(filter,filterResult);
			Log.i("DialerSearch", "simNumbe2QueryTime:"
					+ (System.currentTimeMillis() - simNumbe2QueryTime));
		}
		long callLogSortTime = System.currentTimeMillis();
		callLogResult.addAll(callLogNumberResult);
		// Newest first by id, which is the last call date for call-log beans; name and number
		// matches are sorted together.
		Collections.sort(callLogResult, new Comparator<T9SearchBean>() {

			@Override
			public int compare(T9SearchBean lhs, T9SearchBean rhs) {
				return (rhs.getId() - lhs.getId()) > 0 ? 1 : -1;
			}
		});
		Log.i("DialerSearch", "callLogSortTime:" + (System.currentTimeMillis() - callLogSortTime));

		long contactSortTime = System.currentTimeMillis();
		contactsResult.addAll(contactsNumberResult);
		// Contacts and SIM entries sort by full pinyin with String.compareTo, so a bean whose
		// pinyin is null makes the sort throw.
		Collections.sort(contactsResult, new Comparator<T9SearchBean>() {

			@Override
			public int compare(T9SearchBean lhs, T9SearchBean rhs) {
				String lhs_pingyin = lhs.getName_FullPinyin();
				String rhs_pingyin = rhs.getName_FullPinyin();
				return lhs_pingyin.compareTo(rhs_pingyin);
			}
		});
		Log.i("DialerSearch", "contactSortTime:" + (System.currentTimeMillis() - contactSortTime));

		long lifeNumberSortTime = System.currentTimeMillis();
		// Life numbers keep the order they were matched in; nothing sorts them.
		lifeNumberResult.addAll(lifeNumber2Result);
		Log.i("DialerSearch", "lifeNumberSortTime:" + (System.currentTimeMillis() - lifeNumberSortTime));

		long simSortTime = System.currentTimeMillis();
		simResult.addAll(simNumberResult);
		Collections.sort(simResult, new Comparator<T9SearchBean>() {

			@Override
			public int compare(T9SearchBean lhs, T9SearchBean rhs) {
				String lhs_pingyin = lhs.getName_FullPinyin();
				String rhs_pingyin = rhs.getName_FullPinyin();
				return lhs_pingyin.compareTo(rhs_pingyin);
			}
		});
		Log.i("DialerSearch", "simSortTime:" + (System.currentTimeMillis() - simSortTime));

		// The final order is by source, not by how well an entry matched.
		result.addAll(callLogResult);
		result.addAll(contactsResult);
		result.addAll(lifeNumberResult);
		result.addAll(simResult);

		return result;
	}

	/**
	 * Uses up one filter character per recursion level, keeping in source only nodes that can
	 * extend their match with it; keylength stays the full filter length. For filter "64": if
	 * value[p] contains ",64", the node is kept with matchLocs [p]. If not, but value[p+1]
	 * contains ",4", matchLocs becomes [p, p+1].
	 */
	private static void doLoop(ArrayList<TreeNode> source, String filter, int keylength) {

		// Base case: a single remaining character was already consumed by the level above or by
		// queryLoop.
		if (filter.length() == 1) {
			return;
		}

		String s = filter.substring(1, filter.length());

		String sfilter = null;
		if (source != null) {
			int size = source.size();
			if (size > 0) {

				// Candidates move to againlist and source is cleared, so nodes that fail to extend
				// drop out.
				ArrayList<TreeNode> againlist = new ArrayList<TreeNode>();
				againlist.addAll(source);
				source.clear();
				String[] value;

				TreeNode node;
				StringBuilder sb = new StringBuilder(",");
				for (int i = 0; i < size; i++) {
					// Works on a clone, and each success adds another clone, so one candidate can
					// leave several survivors at different positions.
					node = againlist.get(i).clone();
					value = node.value;

					int arrLen = value.length;
					char c = s.charAt(0);

					int distance = 0;

					// The scan starts at the element where the last character matched.
					for (int j = node.position; j < arrLen; j++) {
						sb.setLength(1);
						sfilter = sb.append(node.preWords).append(c).toString();

						if (value[j].contains(sfilter))// 名字的拼音中包含这个关键字的拼音
						{
							distance = 1;

							node.preWords = sb.substring(1, sb.length());
							node.position = j;
							ArrayList<Integer> temp = node.matchLocs;
							if (!temp.contains(j)) {
								temp.add(j);
							}

							// sfilter is a comma plus preWords, so a length of keylength+1 means
							// the whole filter matched from one segment start in value[j].
							if (sfilter.length() == keylength + 1) {
								// the whole key matched: keep only the last position
								temp.clear();
								temp.add(j);
								source.add(node.clone());
								break;
							} else
							{

								source.add(node.clone());
								// Stops once matchLocs holds one position per filter character.
								if (temp.size() == keylength) {
									break;
								}

							}
						} else {
							// Drops the new character to test whether the prefix matched so far is
							// a whole segment of value[j].
							sfilter = sfilter.substring(0, sfilter.length() - 1);
							// Checked only when two or more characters matched within this
							// element. If they don't form a complete segment, ending at a comma or
							// at the end of value[j], the node is dropped.
							if (sfilter.length() > 2) {
								String tempKey = sfilter + ",";
								if (value[j].contains(sfilter)
										&& (value[j].contains(tempKey) || (value[j] + ",")
												.contains(tempKey))) {
								} else {
									source.remove(node);
									break;
								}

							}
							// distance limits the look-ahead: a miss right after a match, or two
							// misses in a row, ends the scan of this node.
							distance++;
							if (distance >= 2) {
								break;
							}
						}
						// From the next element on, the character must start a segment by itself.
						node.preWords = "";
					}

				}
				// Recurses without the first character; the next level stops at once if no
				// candidates survived.
				doLoop(source, s, keylength);

			}
		}
	}

	@Override
	public ArrayList<T9SearchBean> startQuery(String filter) {
		Log.i("DialerSearch", "startQuery");
		results.clear();
		matchedID.clear();
		if (filter.length() > 0) {
			results.addAll(queryLoop(filter));
		}

		return results;

	}
}
