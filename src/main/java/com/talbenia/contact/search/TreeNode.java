/*
 * Search candidate for one contact: its pinyin elements, the element reached, and the matched
 * prefix and element indices.
 */
package com.talbenia.contact.search;

import java.util.ArrayList;

public class TreeNode implements Cloneable {
	public String preWords;
	/**
	 * 当前字符所在名字里位置
	 */
	public int position;
	/**
	 * 联系人ID
	 */
	public int id;
	public int organ_id;
	public int type;
	public ArrayList<Integer> matchLocs;
	public Object obj;
	public String[] value;

	@Override
	public TreeNode clone() {
		TreeNode node = null;
		try {
			node = (TreeNode) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}

		return node;
	}
}
