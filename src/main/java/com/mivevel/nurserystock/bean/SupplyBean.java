/*
 * Serializable row of the supply list with read-only getters and no setters or constructor, so its
 * fields are filled by whatever builds the object. Price, count and the three times are Strings
 * kept as given. state and goldsupplier are ints that default to 0 when absent.
 */
package com.mivevel.nurserystock.bean;

import java.io.Serializable;

/**
 * 供应列表的一行
 */
@SuppressWarnings("serial")
public class SupplyBean implements Serializable {
	private String uid;
	private String title;
	private String price;
	private String count;
	private String image;
	private String area;
	private String createTime;
	/**
	 * There are three separate time Strings, and none is derived from another here.
	 */
	private String time;
	private String searchTime;
	private int state;
	private int goldsupplier;
	private String supplybuyNurseryUid;
	private String reason;
	/**
	 * Boolean that defaults to false; isShuaxin is its only accessor.
	 */
	private boolean shuaxin;

	public String getUid() {
		return uid;
	}

	public String getTitle() {
		return title;
	}

	public String getPrice() {
		return price;
	}

	public String getCount() {
		return count;
	}

	public String getImage() {
		return image;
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

	public String getSupplybuyNurseryUid() {
		return supplybuyNurseryUid;
	}

	public String getReason() {
		return reason;
	}

	public boolean isShuaxin() {
		return shuaxin;
	}
}
