/*
 * One selectable option holding a name, a uid, a showNewFlag value and a selected flag that starts
 * false.
 */
package com.mivevel.nurserystock.zhanzhang.bean;

import java.io.Serializable;

public class OrderTypeBean implements Serializable {

	private String name;
	private String uid;
	private boolean showNewFlag;
	private boolean ifSelected = false;

	/**
	 * Sets only the name, leaving uid null and both flags false.
	 */
	public OrderTypeBean(String name) {
		super();
		this.name = name;
	}

	/**
	 * Sets all four fields at once; the first argument becomes name.
	 */
	public OrderTypeBean(	String productName,String uid,boolean showNewFlag,boolean ifSelected){
		this.name = productName;
		this.uid = uid;
		this.showNewFlag = showNewFlag;
		this.ifSelected = ifSelected;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public boolean isShowNewFlag() {
		return showNewFlag;
	}

	public void setShowNewFlag(boolean showNewFlag) {
		this.showNewFlag = showNewFlag;
	}

	public boolean isIfSelected() {
		return ifSelected;
	}

	public void setIfSelected(boolean ifSelected) {
		this.ifSelected = ifSelected;
	}

}
