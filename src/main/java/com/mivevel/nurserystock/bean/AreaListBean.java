/*
 * Serializable holder for three lists, two of AreaDB rows and one of strings. Each starts as an
 * empty ArrayList, so its getter returns a non-null list unless its setter was given null.
 */
package com.mivevel.nurserystock.bean;

import com.mivevel.nurserystock.db.AreaDB;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Silences the compiler warning about this Serializable class having no serialVersionUID.
 */
@SuppressWarnings("serial")
public class AreaListBean implements Serializable {
	private List<AreaDB> list=new ArrayList<>();
	private List<String> codeList=new ArrayList<>();

	private List<AreaDB> pList =new ArrayList<>();

	public List<AreaDB> getList() {
		return list;
	}

	public void setList(List<AreaDB> list) {
		this.list = list;
	}

	public List<String> getCodeList() {
		return codeList;
	}

	public void setCodeList(List<String> codeList) {
		this.codeList = codeList;
	}

	public List<AreaDB> getpList() {
		return pList;
	}

	public void setpList(List<AreaDB> pList) {
		this.pList = pList;
	}
}
