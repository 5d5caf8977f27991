/*
 * Untyped tree node: a parent reference plus a child list that starts empty.
 */
package com.talbenia.contact.model;

import java.util.ArrayList;
import java.util.List;

/**
 * json树可以通过此类的child不停的嵌套child
 *
 */
public class TreeNode {
	public Object parent;
	public List<Object> childs = new ArrayList<Object>();
	
}
