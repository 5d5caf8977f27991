/*
 * Serializable holder with two int ids, mid and part_id, and two strings, part_ct and part_text,
 * each with an unchecked getter and setter.
 */
package com.talbenia.contact.mms.model;

import java.io.Serializable;

public class Part implements Serializable {
	private int mid;
	private int part_id;
	private String part_ct;
	private String part_text;

	public int getMid() {
		return mid;
	}

	public void setMid(int mid) {
		this.mid = mid;
	}

	public int getPart_id() {
		return part_id;
	}

	public void setPart_id(int part_id) {
		this.part_id = part_id;
	}

	public String getPart_ct() {
		return part_ct;
	}

	public void setPart_ct(String part_ct) {
		this.part_ct = part_ct;
	}

	public String getPart_text() {
		return part_text;
	}

	public void setPart_text(String part_text) {
		this.part_text = part_text;
	}
}
