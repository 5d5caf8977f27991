/*
 * Contract for a searcher that is initialized, then queried with filter text.
 */
package com.talbenia.contact.search;

import java.util.ArrayList;

public interface ContactAccessor {
	public void init();
	public ArrayList<?> startQuery(String filter);
}
