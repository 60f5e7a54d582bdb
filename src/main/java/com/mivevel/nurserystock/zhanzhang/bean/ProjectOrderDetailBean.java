/*
 * Serializable holder for one project order's details, with its items as a list of
 * OrderDateilProductBean. All fields are exposed through getters only, so their values are
 * assigned outside these methods. Serialization lets the whole bean, list included, be passed
 * along at once.
 */
package com.mivevel.nurserystock.zhanzhang.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 工程订单详情
 */
@SuppressWarnings("serial")
public class ProjectOrderDetailBean implements Serializable {
	private String uid;
	private String orderName;
	private String orderType;
	private String endDate;
	private String quotationRequired;
	private String quantityRequired;
	private String dbh;
	private String groundDiameter;
	private String company;
	private String area;
	private String person;
	private String phone;
	private String description;
	private String status;
	private String quote;
	/**
	 * The getter returns this list as it is, which is null if it was never assigned, so code that
	 * iterates it must check.
	 */
	private List<OrderDateilProductBean> itemList;

	public String getUid() {
		return uid;
	}

	public String getOrderName() {
		return orderName;
	}

	public String getOrderType() {
		return orderType;
	}

	public String getEndDate() {
		return endDate;
	}

	public String getQuotationRequired() {
		return quotationRequired;
	}

	public String getQuantityRequired() {
		return quantityRequired;
	}

	public String getDbh() {
		return dbh;
	}

	public String getGroundDiameter() {
		return groundDiameter;
	}

	public String getCompany() {
		return company;
	}

	public String getArea() {
		return area;
	}

	public String getPerson() {
		return person;
	}

	public String getPhone() {
		return phone;
	}

	public String getDescription() {
		return description;
	}

	public String getStatus() {
		return status;
	}

	public String getQuote() {
		return quote;
	}

	public List<OrderDateilProductBean> getItemList() {
		return itemList;
	}
}
