/*
 * Read-only company record made only of String fields. There are no setters or constructor, so
 * each field stays null unless it is filled by whatever builds the object.
 */
package com.mivevel.nurserystock.gongcheng.bean;

/**
 * 工程公司信息 (the company of EngineeringCenterResult): attachment is the logo's address.
 */
public class EngineeringCenterBean {
	private String uid;
	private String companyName;
	private String legalPerson;
	private String phone;
	/**
	 * area is kept beside province, city and county, and this class does not build one from the
	 * others.
	 */
	private String area;
	private String address;
	private String brief;
	private String attachment;
	private String province;
	private String city;
	private String county;

	public String getUid() {
		return uid;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getLegalPerson() {
		return legalPerson;
	}

	public String getPhone() {
		return phone;
	}

	public String getArea() {
		return area;
	}

	public String getAddress() {
		return address;
	}

	public String getBrief() {
		return brief;
	}

	public String getAttachment() {
		return attachment;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getCounty() {
		return county;
	}
}
