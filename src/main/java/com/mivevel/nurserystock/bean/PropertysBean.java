/*
 * Serializable spec value built from a data type, a number flag, a text and a length. range,
 * operation, relation and unit have no setter or constructor argument, so on a constructed
 * instance they stay false or null.
 */
package com.mivevel.nurserystock.bean;

import java.io.Serializable;

/**
 * 规格属性的一个取值：value 文字，number 是否数字（dataType 为 int/float），range 是否区间，length 最多位数
 */
@SuppressWarnings("serial")
public class PropertysBean implements Serializable {
	private String dataType;
	private boolean number;
	private String value;
	private int length;
	private boolean range;
	private boolean operation;
	private String relation;
	private String unit;

	/**
	 * number is passed in rather than derived from dataType, so the caller has to keep the two
	 * consistent.
	 */
	public PropertysBean(String dataType, boolean number, String value, int length) {
		this.dataType = dataType;
		this.number = number;
		this.value = value;
		this.length = length;
	}

	public String getDataType() {
		return dataType;
	}

	public boolean isNumber() {
		return number;
	}

	public String getValue() {
		return value;
	}

	public int getLength() {
		return length;
	}

	public boolean isRange() {
		return range;
	}

	public boolean isOperation() {
		return operation;
	}

	public String getRelation() {
		return relation;
	}

	public String getUnit() {
		return unit;
	}
}
