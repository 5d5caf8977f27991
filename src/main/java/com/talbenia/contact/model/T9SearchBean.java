/*
 * Holder for one T9 search hit: a long id, name, full pinyin of the name, number, an int type,
 * match positions, the matched phone string, and highlighted Spanned text for the name and phone.
 * The spans and match_phone are public and also have accessors, so both routes reach the same
 * fields.
 */
package com.talbenia.contact.model;

import android.text.Spanned;

import java.util.ArrayList;

public class T9SearchBean {
	private long id;

	private String name;
	private String name_FullPinyin;// 联系人名称全拼

	private String number;
	/**
	 * Package-private and stored by reference: setMatchLocs keeps the caller's list rather than a
	 * copy.
	 */
	ArrayList<Integer> matchLocs;
	public String match_phone;// 搜索的关键字匹配的号码
	/**
	 * Spanned is the Android styled-text interface, so any styled text, such as a SpannableString,
	 * fits here.
	 */
	public Spanned nameSpan,phoneSpan;//在列表显示的名字和号码带高亮

	public String getName_FullPinyin() {
		return name_FullPinyin;
	}

	public void setName_FullPinyin(String name_FullPinyin) {
		this.name_FullPinyin = name_FullPinyin;
	}

	private int type;
	
	

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Spanned getNameSpan() {
		return nameSpan;
	}

	public void setNameSpan(Spanned nameSpan) {
		this.nameSpan = nameSpan;
	}

	public Spanned getPhoneSpan() {
		return phoneSpan;
	}

	public void setPhoneSpan(Spanned phoneSpan) {
		this.phoneSpan = phoneSpan;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

    public ArrayList<Integer> getMatchLocs() {
        return matchLocs;
    }

    public void setMatchLocs(ArrayList<Integer> matchLocs) {
        this.matchLocs = matchLocs;
    }

    public String getMatch_phone() {
        return match_phone;
    }

    public void setMatch_phone(String match_phone) {
        this.match_phone = match_phone;
    }
	

}
