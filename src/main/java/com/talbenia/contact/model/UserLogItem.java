/*
 * Carries one log entry: a numeric-string code, a count and a yyyyMMdd date.
 */
package com.talbenia.contact.model;

public class UserLogItem {
	public String code;
	public int times;
	// yyyyMMdd 格式的日期
	public int date;
	
}
