/*
 * Rebuilds the shared search index in the background and returns no result.
 */
package com.talbenia.contact.search;

public class InitTask extends GenericTask{
	protected TaskResult _doInBackground(TaskParam... params) {
		accessor.init();
		return null;
	}
}
