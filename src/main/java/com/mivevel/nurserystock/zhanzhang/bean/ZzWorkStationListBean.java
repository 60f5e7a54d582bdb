/*
 * Holds one row of a workstation list: area, person in charge, phone, type, name, view number and
 * uid, all as strings.
 */
package com.mivevel.nurserystock.zhanzhang.bean;

public class ZzWorkStationListBean{
	/**
	 * These fields have package access, so classes in the same package can read and write them
	 * without going through the accessors.
	 */
	String area;
	String chargelPerson;
	String phone;
	String type;
	String workstationName;
	String viewNo;
	String uid;
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getChargelPerson() {
		return chargelPerson;
	}
	public void setChargelPerson(String chargelPerson) {
		this.chargelPerson = chargelPerson;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getWorkstationName() {
		return workstationName;
	}
	public void setWorkstationName(String workstationName) {
		this.workstationName = workstationName;
	}
	public String getViewNo() {
		return viewNo;
	}
	public void setViewNo(String viewNo) {
		this.viewNo = viewNo;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}

}
