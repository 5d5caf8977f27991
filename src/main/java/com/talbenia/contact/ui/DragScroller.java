/*
 * Contract for a component that can be told to scroll left or right.
 */
package com.talbenia.contact.ui;

public interface DragScroller {

	/**
	 * 滚动左
	 */
	void scrollLeft();

	/**
	 * 右滚动
	 */
	void scrollRight();

}
