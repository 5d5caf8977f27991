/*
 * Matches a typed query against SIM contacts by pinyin name letters and by phone digits. init
 * copies SIMContactsActivity.contactList into allList, records each contact's position in
 * idToIndex, and files TreeNode entries in mCacheMap under single letters from the pinyin.
 * startQuery runs queryLoop, which seeds candidates from the query's first character and narrows
 * them through the recursive doLoop. It then adds phone substring hits and sorts by pinyin name,
 * while matchedContactsID keeps any contact from appearing twice. init must run before startQuery,
 * because allList is only created there.
 */
package com.talbenia.contact.search;

import android.content.Context;
import android.util.Log;
import android.util.SparseIntArray;

import com.talbenia.contact.SIMContactsActivity;
import com.talbenia.contact.model.SimContact;
import com.talbenia.contact.util.PinyinHelper;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class SimSearchAccessor implements ContactAccessor {

	boolean DEBUG = false;
	/**
	 * Static, so it is shared by all instances; queryLoop reads it with -1 as the default.
	 */
	private static SparseIntArray idToIndex = new SparseIntArray();
	private List<SimContact> allList;
	private static SimSearchAccessor accessor;

	private MyComparator comparator = new MyComparator();

	private ArrayList<SimContact> results;

	/**
	 * Each single-letter key holds every node buildTree filed under that letter.
	 */
	private HashMap<String, ArrayList<TreeNode>> mCacheMap = new HashMap<String, ArrayList<TreeNode>>();
	private ArrayList<String> phoneList;

	private ArrayList<Integer> matchedContactsID = new ArrayList<Integer>();
	private Context mContext;

	public SimSearchAccessor(Context context) {
		results = new ArrayList<SimContact>(1);
		this.mContext = context;
	}

	/**
	 * The first caller's context is kept; later calls get the same instance whatever context they
	 * pass.
	 */
	public static synchronized SimSearchAccessor getInstance(Context context) {
		if (accessor == null) {
			accessor = new SimSearchAccessor(context);
		}
		return accessor;
	}

	@Override
	public void init() {
		if (allList != null)
			allList.clear();
		else
			allList = new ArrayList<SimContact>();
		idToIndex.clear();
		mCacheMap.clear();

		List<SimContact> tempList = new ArrayList<SimContact>();

		for (SimContact bean : SIMContactsActivity.contactList) {
			tempList.add(bean);
		}

		for (SimContact bean : tempList) {
			int sim_contact_id = bean.getId();
			buildTree(PinyinHelper.toPinYin(bean.getName()), sim_contact_id);
			idToIndex.append(sim_contact_id, tempList.indexOf(bean));
			allList.add(bean);
		}

	}

	/**
	 * Removes every hyphen, so "12-34" becomes "1234"; null gives an empty string.
	 */
	private String replaceString(String origin) {
		if (origin != null) {
			StringBuilder sb = new StringBuilder();
			int index=0;
			int preIndex=0;
			while( (index=origin.indexOf("-",preIndex)) !=-1){
				sb.append(origin.substring(preIndex, index));
				preIndex=index+1;
			}
			sb.append(origin.substring(preIndex, origin.length()));
			return sb.toString();
		} else
			return "";
	}

	/**
	 * Each comma followed by a character files a clone of node under that character, with position
	 * set to the element's index. For example {",ab", ",cd"} files position 0 under "a" and
	 * position 1 under "c"; a trailing comma adds nothing.
	 */
	private void buildTree(String[] value, int id) {
		int len = value.length;
		HashMap<String, ArrayList<TreeNode>> localCacheMap = mCacheMap;
		TreeNode node = new TreeNode();
		node.value = value;
		node.id = id;
		node.preWords = "";
		for (int i = 0; i < len; i++) {
			String temp = value[i];
			node.position = i;
			int index;
			int preIndex = 0;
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
	 * just search phone matched
	 */
	private List<SimContact> phoneQueryList(String value) {
		// Contacts already matched by name are skipped, so each id appears once across both
		// passes.
		List<SimContact> result = new ArrayList<SimContact>();
		List<SimContact> localAll = allList;
		int len = localAll.size();

		for (int i = 0; i < len; i++) {
			SimContact bean = localAll.get(i).clone();
			String phone = bean.getPhone();
			if (replaceString(phone).contains(value)) {
				int sim_contact_id = bean.getId();
				if (!matchedContactsID.contains(sim_contact_id)) {
					matchedContactsID.add(sim_contact_id);
					result.add(bean);
				}
			}
		}
		return result;
	}

	private List<SimContact> queryLoop(String t9Value) {
		if (DEBUG)
			Log.i("T9", "queryLoop:" + t9Value);
		List<SimContact> result = new ArrayList<SimContact>();
		List<SimContact> localAll = allList;
		String temp = t9Value.substring(0, 1);
		ArrayList<TreeNode> nodes = mCacheMap.get(temp);
		if (nodes != null) {
			int size = nodes.size();
			if (size > 0) {
				// The list is copied because doLoop clears and refills its argument, which would
				// otherwise empty the cached list in mCacheMap.
				nodes = (ArrayList<TreeNode>) nodes.clone();
				for (int i = 0; i < size; i++) {
					// Each candidate starts with its own element index as the first match location
					// and the first query letter as its matched prefix.
					nodes.get(i).matchLocs = new ArrayList<Integer>();
					nodes.get(i).matchLocs.add(nodes.get(i).position);
					nodes.get(i).preWords = temp;
				}
			}
		}
		doLoop(nodes, t9Value);

		if (nodes != null) {
			int len = nodes.size();
			if (len > 0) {
				for (int i = 0; i < len; i++) {
					int simContactsId = nodes.get(i).id;
					// A contact with several surviving nodes is added once, with the match
					// locations of the first node seen.
					if (!matchedContactsID.contains(simContactsId)) {
						matchedContactsID.add(simContactsId);
						int index = idToIndex.get(simContactsId, -1);
						SimContact simContact = localAll.get(index).clone();
						simContact.setMatchIndexList(nodes.get(i).matchLocs);
						if (index != -1)
							result.add(simContact);
					}
				}
			}
		}

		return result;
	}

	/**
	 * Consumes one query character per level, replacing source with clones of nodes that accept
	 * it, until one character is left or no nodes remain. Example: value {",zhang", ",san"}, node
	 * at 0 with preWords "z": for "zs", ",zs" fails in element 0, then ",s" matches element 1,
	 * giving matchLocs [0, 1]; for "zh", ",zh" matches element 0.
	 */
	private static void doLoop(ArrayList<TreeNode> source, String t9Value) {
		if (t9Value.length() == 1)
			return;
		String s = t9Value.substring(1, t9Value.length());

		if (source == null || source.size() <= 0)
			return;

		int size = source.size();
		ArrayList<TreeNode> tempNodes = new ArrayList<TreeNode>();
		tempNodes.addAll(source);
		source.clear();
		TreeNode temp;
		StringBuilder sb = new StringBuilder(",");
		char c = s.charAt(0);
		for (int i = 0; i < size; i++) {
			temp = tempNodes.get(i).clone();
			String[] value = temp.value;
			int arrLen = value.length;
			for (int j = temp.position; j < arrLen; j++) {
				temp.position = j;
				// Keeps only the leading comma, so every test is anchored at a word start.
				sb.setLength(1);
				if (value[j].contains(sb.append(temp.preWords).append(c))) {
					temp.preWords = sb.substring(1, sb.length());
					ArrayList<Integer> temp2 = temp.matchLocs;
					if (!temp2.contains(j)) {
						temp2.add(j);
					}
					source.add(temp.clone());
				}
				// Later elements are tested without the carried prefix, so there only a new word
				// start can match.
				temp.preWords = "";
			}
		}

		doLoop(source, s);

	}

	/**
	 * Returns the shared results list itself, which the next call clears and refills; an empty
	 * query returns it empty.
	 */
	@Override
	public ArrayList<SimContact> startQuery(String value) {
		long startTime = System.currentTimeMillis();
		results.clear();
		matchedContactsID.clear();
		if (value.length() > 0) {
			results.addAll(queryLoop(value));
			if (DEBUG)
				Log.i("T9", "queryLoop time:" + (System.currentTimeMillis() - startTime));
			results.addAll(phoneQueryList(value));
			if (DEBUG)
				Log.i("T9", "phoneQueryList time:" + (System.currentTimeMillis() - startTime));
			Collections.sort(results, comparator);
		}
		if (DEBUG)
			Log.i("T9", "startQuery time:" + (System.currentTimeMillis() - startTime));
		return results;
	}

	/**
	 * Orders contacts by pinyin name using the Chinese locale's collation.
	 */
	class MyComparator implements Comparator<SimContact> {
		private Comparator comp = Collator.getInstance(Locale.CHINA);

		@Override
		public int compare(SimContact lhs, SimContact rhs) {
			return comp.compare(lhs.getName_pinyin(), rhs.getName_pinyin());
		}

	}

}
