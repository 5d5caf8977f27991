/*
 * Searches with the first parameter's filter and returns the matches together with that filter.
 */
package com.talbenia.contact.search;

public class MatchTask extends GenericTask{
	protected TaskResult _doInBackground(TaskParam... params) {
		TaskResult result = new TaskResult();
		result.data = accessor.startQuery(params[0].filter);
		result.filter = params[0].filter;
		return result;
	}
}
