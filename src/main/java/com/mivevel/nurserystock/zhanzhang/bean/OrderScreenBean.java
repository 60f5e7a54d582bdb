/*
 * Collects the filter choices for an order list: state options keyed by Integer, type options
 * keyed by String, an area list, and three text fields for the chosen area, state and type. Both
 * maps start empty rather than null, so the getters return a usable map until a setter replaces
 * it.
 */
package com.mivevel.nurserystock.zhanzhang.bean;

import com.mivevel.nurserystock.bean.AreaListBean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class OrderScreenBean implements Serializable {

	/**
	 * Fixed version id for Java serialization; changing it makes earlier serialized instances fail
	 * to deserialize.
	 */
	private static final long serialVersionUID = 112750251751209724L;
	private Map<Integer, OrderTypeBean> stateList = new HashMap<Integer, OrderTypeBean>();
	private Map<String, OrderTypeBean> typeList = new HashMap<String, OrderTypeBean>();
	private AreaListBean areaListBean;

	private String areaStr;
	private String stateStr;
	private String typeStr;

	public Map<Integer, OrderTypeBean> getStateList() {
		return stateList;
	}

	/**
	 * Stores the caller's map reference without copying, so later changes to that map show up
	 * here; passing null makes getStateList return null.
	 */
	public void setStateList(Map<Integer, OrderTypeBean> stateList) {
		this.stateList = stateList;

	}

	public Map<String, OrderTypeBean> getTypeList() {
		return typeList;
	}

	public void setTypeList(Map<String, OrderTypeBean> typeList) {
		this.typeList = typeList;

	}

	public AreaListBean getAreaListBean() {
		return areaListBean;
	}

	public void setAreaListBean(AreaListBean areaListBean) {
		this.areaListBean = areaListBean;
	}

	public String getAreaStr() {
		return areaStr;
	}

	public void setAreaStr(String areaStr) {
		this.areaStr = areaStr;
	}

	public String getStateStr() {
		return stateStr;
	}

	public void setStateStr(String stateStr) {
		this.stateStr = stateStr;
	}

	public String getTypeStr() {
		return typeStr;
	}

	public void setTypeStr(String typeStr) {
		this.typeStr = typeStr;
	}

}
