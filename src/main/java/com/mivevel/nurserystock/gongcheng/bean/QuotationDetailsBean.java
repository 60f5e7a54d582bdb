/*
 * Read-only, serializable holder for one quote, filled by field-level deserialization since
 * nothing here assigns its fields; missing fields stay null, or 0 for the two ints.
 */
package com.mivevel.nurserystock.gongcheng.bean;

import java.io.Serializable;

/**
 * 一条报价
 */
@SuppressWarnings("serial")
public class QuotationDetailsBean implements Serializable {
	private String uid;
	private String itemUid;
	private int status;
	private String workstationName;
	private String chargelPerson;
	private String phone;
	private String quoteTime;
	/**
	 * Price is kept as text while quantity is an int, so computing a total means parsing this
	 * first.
	 */
	private String price;
	private String explain;
	private int quantity;
	private String area;
	private String image2;

	public String getUid() {
		return uid;
	}

	public String getItemUid() {
		return itemUid;
	}

	public int getStatus() {
		return status;
	}

	public String getWorkstationName() {
		return workstationName;
	}

	public String getChargelPerson() {
		return chargelPerson;
	}

	public String getPhone() {
		return phone;
	}

	public String getQuoteTime() {
		return quoteTime;
	}

	public String getPrice() {
		return price;
	}

	public String getExplain() {
		return explain;
	}

	public int getQuantity() {
		return quantity;
	}

	public String getArea() {
		return area;
	}

	public String getImage2() {
		return image2;
	}
}
