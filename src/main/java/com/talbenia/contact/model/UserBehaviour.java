/*
 * Holds a user's ids, encrypted phone info and log items, and turns the encrypted info and items
 * into a slash-separated URL fragment.
 */
package com.talbenia.contact.model;

import java.util.List;

public class UserBehaviour {
	private String id;
	private String phoneInfoId;
	private String encryptedPhoneInfo;
	private List<UserLogItem> userBehaviourList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPhoneInfoId() {
		return phoneInfoId;
	}

	public void setPhoneInfoId(String phoneInfoId) {
		this.phoneInfoId = phoneInfoId;
	}

	public String getEncryptedPhoneInfo() {
		return encryptedPhoneInfo;
	}

	public void setEncryptedPhoneInfo(String encryptedPhoneInfo) {
		this.encryptedPhoneInfo = encryptedPhoneInfo;
	}

	public List<UserLogItem> getUserBehaviourList() {
		return userBehaviourList;
	}

	public void setUserBehaviourList(List<UserLogItem> userBehaviourList) {
		this.userBehaviourList = userBehaviourList;
	}

	
	/**
	 * Writes the encrypted info, a slash, then "code,times,year,month,day;" for each item,
	 * splitting the yyyyMMdd integer with /10000, %10000/100 and %100. A null list leaves only
	 * "info/". The code goes through Integer.parseInt, so "007" becomes 7 and a non-numeric code
	 * throws NumberFormatException. Month and day lose leading zeros.
	 */
	public String toUrlParam(){
		StringBuffer sb = new StringBuffer();
		
		if(userBehaviourList != null) {
			for(UserLogItem userLogItem : userBehaviourList) {
				sb.append(Integer.parseInt(userLogItem.code));
				sb.append(",");
				sb.append(userLogItem.times);
				sb.append(",");
				sb.append(userLogItem.date / 10000);
				sb.append(",");
				sb.append(userLogItem.date % 10000 / 100);
				sb.append(",");
				sb.append(userLogItem.date % 100);
				sb.append(";");
			}
		}
		return encryptedPhoneInfo + "/" +  sb.toString();
	}
}
