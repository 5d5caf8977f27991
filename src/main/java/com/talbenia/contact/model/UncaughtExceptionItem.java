/*
 * Mutable record of one uncaught-exception report: a long id, a long error date, and strings for
 * software version, channel, phone type, OS version and the error log text. It has no logic; each
 * getter returns what its setter last stored, and fields start as 0 or null.
 */
package com.talbenia.contact.model;

public class UncaughtExceptionItem {
	// 主键
	private long id;
	// 错误日期
	private long error_date;
	// 软件版本名称
	private String soft_version;
	// 渠道
	private String channel;
	// 手机类型
	private String phone_type;
	// 操作系统版本
	private String os_version;
	// 错误日志
	private String error_log;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	/**
	 * Kept as a raw long; nothing here fixes its unit.
	 */
	public long getError_date() {
		return error_date;
	}

	public void setError_date(long error_date) {
		this.error_date = error_date;
	}

	public String getSoft_version() {
		return soft_version;
	}

	public void setSoft_version(String soft_version) {
		this.soft_version = soft_version;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getPhone_type() {
		return phone_type;
	}

	public void setPhone_type(String phone_type) {
		this.phone_type = phone_type;
	}

	public String getOs_version() {
		return os_version;
	}

	public void setOs_version(String os_version) {
		this.os_version = os_version;
	}

	public String getError_log() {
		return error_log;
	}

	public void setError_log(String error_log) {
		this.error_log = error_log;
	}
}
