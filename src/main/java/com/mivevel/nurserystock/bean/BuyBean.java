/*
 * One row of a buy list, held as a read-only Serializable value, so it can travel in an Intent or
 * Bundle. It also appears as the list inside the result of BuyDetailBean.
 */
package com.mivevel.nurserystock.bean;

import java.io.Serializable;

/**
 * 求购列表的一行
 */
@SuppressWarnings("serial")
public class BuyBean implements Serializable {
	private String uid;
	private String title;
	private String price;
	private String area;
	/**
	 * The three time strings are kept as received, and none of them is parsed here.
	 */
	private String createTime;
	private String time;
	private String searchTime;
	private int state;
	private int goldsupplier;
	private String supplybuyUid;
	private String checkReason;
	private boolean effect;
	/**
	 * Primitive fields read false or 0 when the response leaves them out.
	 */
	private boolean ifNew;

	public String getUid() {
		return uid;
	}

	public String getTitle() {
		return title;
	}

	public String getPrice() {
		return price;
	}

	public String getArea() {
		return area;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getTime() {
		return time;
	}

	public String getSearchTime() {
		return searchTime;
	}

	public int getState() {
		return state;
	}

	public int getGoldsupplier() {
		return goldsupplier;
	}

	public String getSupplybuyUid() {
		return supplybuyUid;
	}

	public String getCheckReason() {
		return checkReason;
	}

	public boolean isEffect() {
		return effect;
	}

	public boolean isIfNew() {
		return ifNew;
	}
}
