/*
 * Holder of one search history row: an int id that is 0 until set, and the searched name.
 */
package com.mivevel.nurserystock.bean;

/**
 * 搜索历史（本地数据库表）
 */
public class SearchHistoryBean {

	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
