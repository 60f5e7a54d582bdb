/*
 * Row of the area table, mapped through the xUtils annotations on code, name and parent_code.
 * equals and hashCode both use code alone, so two rows with the same code count as one in sets and
 * maps, whatever their names.
 */
package com.mivevel.nurserystock.db;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 省、市、区的一行（areadb0716 的 area 表）：省的 parent_code 为 "0"。pselectNum 是选择界面记下的已选下级个数，不在表里
 */
@SuppressWarnings("serial")
@Table(name = "area")
public class AreaDB implements Serializable {
	@Column(column = "code")
	private String code;
	@Column(column = "name")
	private String name;
	@Column(column = "parent_code")
	private String parent_code;
	private int pselectNum;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParent_code() {
		return parent_code;
	}

	public int getPselectNum() {
		return pselectNum;
	}

	public void setPselectNum(int pselectNum) {
		this.pselectNum = pselectNum;
	}

	/**
	 * 同一个地区编码即同一个地区
	 */
	@Override
	public boolean equals(Object o) {
		// Comparing code alone keeps this consistent with hashCode. A row whose code is null
		// equals no other row.
		return o instanceof AreaDB && code != null && code.equals(((AreaDB) o).code);
	}

	@Override
	public int hashCode() {
		return code == null ? 0 : code.hashCode();
	}
}
