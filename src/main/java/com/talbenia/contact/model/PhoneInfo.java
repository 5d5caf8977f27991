package com.talbenia.contact.model;

/**
 * Device and app details sent with requests.
 */
public class PhoneInfo {
	/** 唯一码 */
	private String imei;
	/** 分辨率 */
	private String screenResolution;
	/** 手机版本 */
	private String phoneOsVersion;
	/** 软件版本 */
	private String softwareVersion;
	/** 手机型号 */
	private String phoneModel;
	/** 渠道 */
	private String channel;
	/** 产品类别 */
	private int productType;
	/**
	 * @return the imei
	 */
	public String getImei() {
		return imei;
	}
	/**
	 * @param imei the imei to set
	 */
	public void setImei(String imei) {
		this.imei = imei;
	}
	/**
	 * @return the screenResolution
	 */
	public String getScreenResolution() {
		return screenResolution;
	}
	/**
	 * @param screenResolution the screenResolution to set
	 */
	public void setScreenResolution(String screenResolution) {
		this.screenResolution = screenResolution;
	}
	/**
	 * @return the phoneOsVersion
	 */
	public String getPhoneOsVersion() {
		return phoneOsVersion;
	}
	/**
	 * @param phoneOsVersion the phoneOsVersion to set
	 */
	public void setPhoneOsVersion(String phoneOsVersion) {
		this.phoneOsVersion = phoneOsVersion;
	}
	/**
	 * @return the softwareVersion
	 */
	public String getSoftwareVersion() {
		return softwareVersion;
	}
	/**
	 * @param softwareVersion the softwareVersion to set
	 */
	public void setSoftwareVersion(String softwareVersion) {
		this.softwareVersion = softwareVersion;
	}
	/**
	 * @return the phoneModel
	 */
	public String getPhoneModel() {
		return phoneModel;
	}
	/**
	 * @param phoneModel the phoneModel to set
	 */
	public void setPhoneModel(String phoneModel) {
		this.phoneModel = phoneModel;
	}
	/**
	 * @return the channel
	 */
	public String getChannel() {
		return channel;
	}
	/**
	 * @param channel the channel to set
	 */
	public void setChannel(String channel) {
		this.channel = channel;
	}
	
	
	/**
	 * @return the productType
	 */
	public int getProductType() {
		return productType;
	}
	/**
	 * @param productType the productType to set
	 */
	public void setProductType(int productType) {
		this.productType = productType;
	}
	@Override
	public String toString() {
		return "PhoneInfo [imei=" + imei + ", screenResolution="
				+ screenResolution + ", phoneOsVersion=" + phoneOsVersion
				+ ", softwareVersion=" + softwareVersion + ", phoneModel="
				+ phoneModel + ", channel=" + channel + ", productType="
				+ productType + "]";
	}
	/**
	 * Joins the fields with "/" in a fixed order. Null fields appear as the text "null", and
	 * values are not URL-encoded, so a "/" inside a field adds an extra path segment.
	 */
	public String toUrlParam() {
		StringBuilder param = new StringBuilder();
		param.append(imei).append("/")
			.append(screenResolution).append("/")
			.append(phoneOsVersion).append("/")
			.append(softwareVersion).append("/")
			.append(phoneModel).append("/")
			.append(channel).append("/")
			.append(productType);
		return param.toString();
	}
	
	
	
	
	
}
