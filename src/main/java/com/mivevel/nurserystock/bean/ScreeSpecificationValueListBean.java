/*
 * Serializable pair of lists for one screening condition: the chosen SeedlingStandardListBean
 * items and their values. The two lists are set separately, and nothing here keeps their sizes or
 * order matched.
 */
package com.mivevel.nurserystock.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 筛选条件：选中的苗木规格和各项的取值
 */
@SuppressWarnings("serial")
public class ScreeSpecificationValueListBean implements Serializable {
	private List<SeedlingStandardResult.SeedlingStandardListBean> procuctTypeList;
	/**
	 * Typed as Object, so each reader must check or cast what it gets.
	 */
	private List<Object> valueList;

	public List<SeedlingStandardResult.SeedlingStandardListBean> getProcuctTypeList() {
		return procuctTypeList;
	}

	public void setProcuctTypeList(List<SeedlingStandardResult.SeedlingStandardListBean> procuctTypeList) {
		this.procuctTypeList = procuctTypeList;
	}

	public List<Object> getValueList() {
		return valueList;
	}

	public void setValueList(List<Object> valueList) {
		this.valueList = valueList;
	}
}
