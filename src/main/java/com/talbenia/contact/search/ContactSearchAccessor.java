/*
 * Searches the contact list for a typed filter across names, organization names, titles, phone
 * numbers and email addresses. init copies the contacts and indexes each name, organization name
 * and title under the character that follows each comma in its PinyinHelper output. It also maps
 * raw contact ids and organization ids to list positions. startQuery runs five passes in a fixed
 * order that share one set of matched ids, so a contact appears at most once, then sorts the
 * merged result by name pinyin. startQuery needs init to have filled the list and indexes first.
 */
package com.talbenia.contact.search;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.talbenia.contact.model.ItemHigh;
import com.talbenia.contact.model.NewContactsBean;
import com.talbenia.contact.model.ObjectItem;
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

/**
 * 通讯录搜索 利用HashMap
 */
@SuppressWarnings("rawtypes")
public class ContactSearchAccessor implements ContactAccessor {
	private static final String TAG = "ContactSearchAccessor";
	private static final boolean DEBUG = false;
	private static ContactSearchAccessor accessor;

	private Context mContext;
	// 姓名缓存map
	private HashMap<String, ArrayList<TreeNode>> mCacheMap = new HashMap<String, ArrayList<TreeNode>>();
	// 组织缓存map
	private HashMap<String, ArrayList<TreeNode>> mOrganName_CacheMap = new HashMap<String, ArrayList<TreeNode>>();
	// 职位缓存map
	private HashMap<String, ArrayList<TreeNode>> mOrganTitle_CacheMap = new HashMap<String, ArrayList<TreeNode>>();

	// 通讯录对象
	private List<NewContactsBean> allList;
	private ArrayList<ObjectItem> allOrganList;

	private ArrayList<NewContactsBean> results = new ArrayList<NewContactsBean>();
	// 记录匹配的条目id
	private ArrayList<Integer> matchedContactsID = new ArrayList<Integer>();

	/**
	 * 全局配置属性
	 */
	GlobalProperties globalProperties;
	private MyComparator comparator = new MyComparator();

	public ContactSearchAccessor(Context context) {
		mContext = context;
	}

	/**
	 * Returns the single shared instance and creates it on the first call. Contexts passed on
	 * later calls are ignored.
	 */
	public static synchronized ContactSearchAccessor getInstance(
			Context context) {
		if (accessor == null) {
			accessor = new ContactSearchAccessor(context);
		}
		return accessor;
	}

	StringBuilder mSbBuilder = new StringBuilder();
	StringBuilder mBuilderForJump = new StringBuilder();
	StringBuilder mHeadTempBuilder = new StringBuilder(",");
	StringBuilder mWordsTemp = new StringBuilder(",");

	/**
	 * 初始化
	 */
	public void init() {
		// The interrupt flag is cleared before taking the lock. The rebuild then runs synchronized
		// on this instance, so concurrent init calls run one after the other.
		isInteruptInit = false;
		synchronized (this) {
			initContactSubject();
		}
	}

	/**
	 * Checked once at the start of initContactSubject. When true, the rebuild is skipped and the
	 * existing indexes stay as they were.
	 */
	public boolean isInteruptInit = false;
	/**
	 * Set when initContactSubject starts and cleared only after a completed rebuild.
	 */
	public boolean isIniting = false;

	/**
	 * 初始化通讯录
	 */
	public void initContactSubject() {
		isIniting = true;
		if (!isInteruptInit) {
			if (allList != null) {
				allList.clear();
			} else {
				allList = new LinkedList<NewContactsBean>();
			}
			// The application context must be a GlobalProperties, or the cast throws
			// ClassCastException.
			globalProperties = ((GlobalProperties) mContext
					.getApplicationContext());
			// 获取已有的通讯录数据
			allList.addAll(GlobalProperties.contactsAll);

			// Contacts are read through ContactUtil only when the shared contact list supplied
			// nothing.
			if (allList == null || allList.size() == 0) {
				allList.addAll(ContactUtil.readContacts(mContext));
			}

			mCacheMap.clear();
			mOrganName_CacheMap.clear();
			mOrganTitle_CacheMap.clear();
			// New id-to-index tables, so ids from an earlier build do not linger.
			raw_contact_idToIndex = new SparseIntArray();
			organ_idToIndex = new SparseIntArray();
			allOrganList = new ArrayList<ObjectItem>();
			for (NewContactsBean bean : allList) {
				// Raw contact ids must be numeric strings, or parseInt throws.
				int raw_contact_id = Integer.parseInt(bean.getRaw_contact_id());
				buildTree(PinyinHelper.toPinYin(bean.getDisplay_name()),
						raw_contact_id);
				for (ObjectItem item : bean.getOrganizationList()) {
					if (item != null) {
						String data1 = item.getData1();
						String data4 = item.getData4();
						if (!TextUtils.isEmpty(data1)) {
							buildOrganTree(PinyinHelper.toPinYin(data1),
									raw_contact_id, item.get_id(),
									mOrganName_CacheMap);
						}
						if (!TextUtils.isEmpty(data4)) {
							buildOrganTree(PinyinHelper.toPinYin(data4),
									raw_contact_id, item.get_id(),
									mOrganTitle_CacheMap);
						}
						// Organization items go into one flat list. indexOf returns the first
						// equal item, which is the position just added unless an equal item came
						// earlier.
						allOrganList.add(item);
						organ_idToIndex.append(item.get_id(),
								allOrganList.indexOf(item));
					}
				}

				// Each contact id maps to the first position of an equal bean. queryLoop uses this
				// to fetch the bean for a matched node.
				if (allList.size() > 0) {
					raw_contact_idToIndex.append(raw_contact_id,
							allList.indexOf(bean));
				}
			}
			isIniting = false;
		}
	}

	/**
	 * These tables are static, so all instances share them, and each rebuild replaces them.
	 */
	private static SparseIntArray raw_contact_idToIndex = new SparseIntArray();
	private static SparseIntArray organ_idToIndex = new SparseIntArray();

	/**
	 * For each element i of the pinyin array, every comma that is followed by a character adds a
	 * clone of one node, with position set to i, to the bucket keyed by that character. For
	 * example, the element ",ab,c" puts clones under "a" and "c". An element without commas adds
	 * nothing, and a repeated key character adds repeated clones.
	 */
	private void buildTree(String[] value, int id) {
		TreeNode node;
		int len = value.length;
		HashMap<String, ArrayList<TreeNode>> localCacheMap = mCacheMap;
		node = new TreeNode();
		node.value = value;
		node.id = id;
		node.preWords = "";
		for (int i = 0; i < len; i++) {
			String temp = value[i];
			node.position = i;
			int preIndex = 0, index = 0;
			while ((index = temp.indexOf(",", preIndex)) != -1) {
				preIndex = index + 1;
				if (preIndex < temp.length()) {
					String str = String.valueOf(temp.charAt(preIndex));
					ArrayList<TreeNode> localList = localCacheMap.get(str);
					if (localList == null) {
						localList = new ArrayList<TreeNode>();
						localCacheMap.put(str, localList);
					}
					localList.add(node.clone());
				}
			}
		}
	}

	/**
	 * Indexes the same way as buildTree, but each node also records the organization item id.
	 * Nodes go into the map passed in, so one method fills both the organization name map and the
	 * title map.
	 */
	private void buildOrganTree(String[] value, int id, int organId,
			HashMap<String, ArrayList<TreeNode>> localCacheMap) {
		TreeNode node;
		int len = value.length;
		node = new TreeNode();
		node.value = value;
		node.id = id;
		node.organ_id = organId;
		node.preWords = "";
		for (int i = 0; i < len; i++) {
			String temp = value[i];
			node.position = i;
			int preIndex = 0, index = 0;
			while ((index = temp.indexOf(",", preIndex)) != -1) {
				preIndex = index + 1;
				if (preIndex < temp.length()) {
					String str = String.valueOf(temp.charAt(preIndex));
					ArrayList<TreeNode> localList = localCacheMap.get(str);
					if (localList == null) {
						localList = new ArrayList<TreeNode>();
						localCacheMap.put(str, localList);
					}
					localList.add(node.clone());
				}
			}
		}
	}

	/**
	 * Null gives null and "" gives one empty element. Otherwise the trimmed text is split on runs
	 * of hyphens and spaces, so "ab- cd" gives ["ab", "cd"].
	 */
	public String[] pinyinToDigits(String pinyin) {
		if (pinyin == null)
			return null;
		if ("".equals(pinyin))
			return new String[] { "" };
		return pinyin.trim().split("[- ]+");
	}

	/**
	 * Removes every occurrence by splitting and joining the pieces, so "12-34" becomes "1234".
	 * Null becomes "". split treats toBeReplace as a regular expression.
	 */
	private String replaceString(String origin, String toBeReplace) {
		if (origin == null) {
			origin = "";
		} else {
			StringBuilder sb = new StringBuilder();
			if (origin != null && origin.contains(toBeReplace)) {
				String[] arr = origin.split(toBeReplace);
				for (int k = 0; k < arr.length; k++) {
					sb.append(arr[k]);
				}
				origin = sb.toString();
			}
		}
		return origin;
	}

	private ArrayList<NewContactsBean> phoneQuery(String filter) {

		ArrayList<NewContactsBean> result = new ArrayList<NewContactsBean>();
		List<NewContactsBean> localAll = new ArrayList<NewContactsBean>();
		localAll.addAll(allList);

		for (int i = 0, len = localAll.size(); i < len; i++) {

			NewContactsBean bean = localAll.get(i).clone();
			List<ItemHigh> phones = bean.getPhoneList();
			// 搜索号码
			for (ItemHigh phone : phones) {
				// 移除 - 这样的符号
				String item = replaceString(phone.getItem(), "-");

				// Matching uses the number with hyphens removed, while match_phone keeps the
				// number as stored.
				if (item.contains(filter)) {
					int raw_contact_id = Integer
							.parseInt(bean.getRaw_contact_id());
					// 同一联系人多个号码都匹配时只加入一次
					if (!matchedContactsID.contains(raw_contact_id)) {
						matchedContactsID.add(raw_contact_id);
						bean.match_phone = phone.getItem();

						result.add(bean);
					}
				}
			}
		}

		return result;
	}

	/**
	 * 队列搜索
	 * 
	 * @param filter
	 * @return
	 */
	private ArrayList<NewContactsBean> queryLoop(String filter, int tag) {
		// Tag 0 searches names, 1 organization names and 2 titles. Any other tag finds no nodes
		// and returns an empty list. The filter must be non-empty, because its first character
		// picks the bucket.
		ArrayList<NewContactsBean> result = new ArrayList<NewContactsBean>();
		ArrayList<TreeNode> nodes = null;

		List<NewContactsBean> localAll = new ArrayList<NewContactsBean>();
		localAll.addAll(allList);
		String temp = filter.substring(0, 1);
		switch (tag) {
		case 0:
			nodes = mCacheMap.get(temp);
			break;
		case 1:
			nodes = mOrganName_CacheMap.get(temp);
			break;
		case 2:
			nodes = mOrganTitle_CacheMap.get(temp);
			break;

		default:
			break;
		}

		if (nodes != null) {
			int size = nodes.size();
			if (size > 0) {
				// The bucket is shallow-copied, so doLoop, which clears and refills the list it
				// receives, leaves the cached bucket intact. Each node starts with its own element
				// position as the first match location and the first filter character as its
				// prefix.
				nodes = (ArrayList<TreeNode>) nodes.clone();
				for (int i = 0; i < size; i++) {
					nodes.get(i).matchLocs = new ArrayList<Integer>();
					nodes.get(i).matchLocs.add(nodes.get(i).position);
					nodes.get(i).preWords = temp;
				}
			}
		}

		doLoop(nodes, filter);

		if (nodes != null) {
			int len = nodes.size();
			if (len > 0) {
				for (int i = 0; i < len; i++) {
					int contactID = nodes.get(i).id;
					if (!matchedContactsID.contains(contactID)) {
						matchedContactsID.add(contactID);
						// A contact id missing from the index table reads -1 and is skipped.
						int index = raw_contact_idToIndex.get(contactID, -1);

						if (index != -1) {
							NewContactsBean contact = localAll.get(index)
									.clone();
							switch (tag) {
							case 0:
								contact.matchLocs = nodes.get(i).matchLocs;
								break;
							case 1:
								// 取出符合索引id
								int oragnID = nodes.get(i).organ_id;
								index = organ_idToIndex.get(oragnID);
								ObjectItem item = allOrganList.get(index)
										.clone();
								// 设置相关名称别配位置
								item.setName_matchLocs(nodes.get(i).matchLocs);
								contact.match_organ = item;
								break;
							case 2:
								oragnID = nodes.get(i).organ_id;
								index = organ_idToIndex.get(oragnID);
								item = allOrganList.get(index).clone();
								item.setTitle_matchLocs(nodes.get(i).matchLocs);
								contact.match_organ = item;
								break;
							default:
								break;
							}
							result.add(contact);
						}
					}
				}
			}
		}
		return result;
	}
 

	/**
	 * Narrows nodes one filter character per call. Example: value [",ab", ",cd"] with filter "ac".
	 * The node keyed "a" has position 0 and prefix "a". ",ac" is not in element 0, so the prefix
	 * resets. ",c" is in element 1, so the node is kept with match locations [0, 1].
	 */
	private static void doLoop(ArrayList<TreeNode> source, String filter) {
		if (filter.length() == 1)
			return;
		String s = filter.substring(1, filter.length());
		if (source != null) {

			int size = source.size();
			if (size > 0) {
				ArrayList<TreeNode> tempNodes = new ArrayList<TreeNode>();
				tempNodes.addAll(source);
				source.clear();
				StringBuilder sb = new StringBuilder(",");
				char c = s.charAt(0);
				for (int i = 0; i < size; i++) {
					TreeNode node = tempNodes.get(i).clone();
					String[] value = node.value;
					int arrLen = value.length;
					for (int j = node.position; j < arrLen; j++) {
						node.position = j;
						sb.setLength(1);
						// At the node's current position this tests whether c continues the prefix
						// matched so far. At later elements the prefix has been reset, so only
						// ",c" must appear, starting a new segment.
						if (value[j].contains(sb.append(node.preWords)
								.append(c))) {
							node.preWords = sb.substring(1, sb.length());
							ArrayList<Integer> temp = node.matchLocs;
							// A location is added unless it is already present and the list
							// already has as many entries as there are characters left.
							if (!temp.contains(j) || temp.size() < s.length())
								temp.add(j);
							source.add(node.clone());
						}
						// Resetting the prefix lets the same node also match c at the start of a
						// later element, so one node can yield several clones.
						node.preWords = "";
					}
				}
				// Recursion stops when one character is left, so a filter of n characters takes
				// n-1 narrowing rounds.
				doLoop(source, s);
			}
		}
	}

	/**
	 * 根据邮件地址查询
	 * 
	 * @param filter
	 * @return
	 */
	private ArrayList<NewContactsBean> emailQuery(String filter) {
		// Uses a case-sensitive substring match on each address. match_email holds the first
		// matching address of a contact not already found.
		ArrayList<NewContactsBean> result = new ArrayList<NewContactsBean>();
		List<NewContactsBean> localAll = new ArrayList<NewContactsBean>();
		localAll.addAll(allList);
		for (int i = 0, len = localAll.size(); i < len; i++) {
			NewContactsBean bean = localAll.get(i).clone();
			// 搜索邮件
			for (String email : bean.getEmail()) {
				if (email.contains(filter)) {
					int raw_contact_id = Integer
							.parseInt(bean.getRaw_contact_id());
					if (!matchedContactsID.contains(raw_contact_id)) {
						matchedContactsID.add(raw_contact_id);
						bean.match_email = email;
						result.add(bean);
					}
				}
			}
		}
		return result;
	}

	/**
	 * Pass order (name, phone, organization name, title, email) decides which match a contact is
	 * credited with. The list returned is the field that the next call clears, so callers keeping
	 * it must copy it. An empty filter returns an empty list.
	 */
	public ArrayList<NewContactsBean> startQuery(String filter) {
		results.clear();
		matchedContactsID.clear();
		if (filter.length() > 0) {
			results = queryLoop(filter, 0);
			results.addAll(phoneQuery(filter));
			results.addAll(queryLoop(filter, 1));
			results.addAll(queryLoop(filter, 2));
			results.addAll(emailQuery(filter));
			Collections.sort(results, comparator);
		}
		return results;
	}

	/**
	 * Orders contacts by name pinyin using the Chinese-locale Collator. Collections.sort is
	 * stable, so equal keys keep their pass order.
	 */
	class MyComparator implements Comparator<NewContactsBean> {
		@SuppressWarnings("unchecked")
		private Comparator comp = Collator.getInstance(Locale.CHINA);

		public int compare(NewContactsBean object1, NewContactsBean object2) {

			return comp.compare(object1.getName_pinyin(),
					object2.getName_pinyin());
		}
	}
}
