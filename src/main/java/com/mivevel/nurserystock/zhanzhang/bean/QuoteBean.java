/*
 * Serializable holder for one row of a quote list. The quantities and status are ints, so an unset
 * value reads 0, while price, the dates and the other strings read null when unset.
 */
package com.mivevel.nurserystock.zhanzhang.bean;

import java.io.Serializable;

/**
 * 我的报价的一行
 */
@SuppressWarnings("serial")
public class QuoteBean implements Serializable {
	private String itemName;
	private int itemQuantity;
	private String price;
	private int quoteQuantity;
	private String createTime;
	private String endDate;
	private String orderName;
	private String engineeringCompany;
	private String quote;
	private String orderType;
	/**
	 * An int here, unlike the String status of the order beans, so comparisons against it use
	 * numbers.
	 */
	private int status;

	public String getItemName() {
		return itemName;
	}

	public int getItemQuantity() {
		return itemQuantity;
	}

	public String getPrice() {
		return price;
	}

	public int getQuoteQuantity() {
		return quoteQuantity;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getEndDate() {
		return endDate;
	}

	public String getOrderName() {
		return orderName;
	}

	public String getEngineeringCompany() {
		return engineeringCompany;
	}

	public String getQuote() {
		return quote;
	}

	public String getOrderType() {
		return orderType;
	}

	public int getStatus() {
		return status;
	}
}
