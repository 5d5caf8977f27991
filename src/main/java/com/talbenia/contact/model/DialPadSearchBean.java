/*
 * Plain mutable holder for one dial-pad search result: a name and a phone number, a highlighted
 * version of each, a data type string, and separate match-position lists for the name and the
 * phone number. It has no logic of its own, and the setters and getters store and hand back the
 * very same list objects without copying them.
 */
package com.talbenia.contact.model;

import java.util.ArrayList;

public class DialPadSearchBean {
	private String name;
	private String highlightname;
	private String highlightphoneNumber;
	private String phoneNumber;
	private String datatype;
	/**
	 * Package-private, so classes in this package can read the two index lists directly as well as
	 * through the accessors.
	 */
	ArrayList<Integer> name_matchIndexList;
	ArrayList<Integer> phone_matchIndexList;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHighlightname() {
		return highlightname;
	}

	public void setHighlightname(String highlightname) {
		this.highlightname = highlightname;
	}

	public String getHighlightphoneNumber() {
		return highlightphoneNumber;
	}

	public void setHighlightphoneNumber(String highlightphoneNumber) {
		this.highlightphoneNumber = highlightphoneNumber;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getDatatype() {
		return datatype;
	}

	public void setDatatype(String datatype) {
		this.datatype = datatype;
	}

	public ArrayList<Integer> getName_matchIndexList() {
		return name_matchIndexList;
	}

	public void setName_matchIndexList(ArrayList<Integer> name_matchIndexList) {
		this.name_matchIndexList = name_matchIndexList;
	}

	public ArrayList<Integer> getPhone_matchIndexList() {
		return phone_matchIndexList;
	}

	public void setPhone_matchIndexList(ArrayList<Integer> phone_matchIndexList) {
		this.phone_matchIndexList = phone_matchIndexList;
	}

}
