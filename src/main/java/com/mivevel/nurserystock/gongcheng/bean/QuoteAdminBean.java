/*
 * Read-only, serializable row of the quote management list, filled by field-level deserialization;
 * quantity and status are ints and default to 0 when absent, while the string fields default to
 * null.
 */
package com.mivevel.nurserystock.gongcheng.bean;

import java.io.Serializable;

/**
 * 报价管理的一行
 */
@SuppressWarnings("serial")
public class QuoteAdminBean implements Serializable {
	private String uid;
	private String orderName;
	private String name;
	private String endDate;
	private String area;
	private String description;
	private int quantity;
	private int status;

	public String getUid() {
		return uid;
	}

	public String getOrderName() {
		return orderName;
	}

	public String getName() {
		return name;
	}

	public String getEndDate() {
		return endDate;
	}

	public String getArea() {
		return area;
	}

	public String getDescription() {
		return description;
	}

	public int getQuantity() {
		return quantity;
	}

	public int getStatus() {
		return status;
	}
}
