/*
 * Serializable holder for one project order row, so it can travel whole through Java
 * serialization, for example in Intent extras. Every field except ifShow is exposed by a getter
 * only, and ifShow is the one value the shown methods let callers change.
 */
package com.mivevel.nurserystock.zhanzhang.bean;

import java.io.Serializable;

/**
 * 工程订单列表的一行
 */
@SuppressWarnings("serial")
public class ProjectOrderBean implements Serializable {
	private String uid;
	private String orderName;
	private String quotation;
	private String area;
	private String miaomu;
	private String orderDate;
	private String endDate;
	private String orderType;
	private String status;
	private String qualityRequest;
	private String engineeringCompany;
	/**
	 * The only mutable field; it reads false until setIfShow is called.
	 */
	private boolean ifShow;

	public String getUid() {
		return uid;
	}

	public String getOrderName() {
		return orderName;
	}

	public String getQuotation() {
		return quotation;
	}

	public String getArea() {
		return area;
	}

	public String getMiaomu() {
		return miaomu;
	}

	public String getOrderDate() {
		return orderDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public String getOrderType() {
		return orderType;
	}

	public String getStatus() {
		return status;
	}

	public String getQualityRequest() {
		return qualityRequest;
	}

	public String getEngineeringCompany() {
		return engineeringCompany;
	}

	public boolean isIfShow() {
		return ifShow;
	}

	public void setIfShow(boolean ifShow) {
		this.ifShow = ifShow;
	}
}
