/*
 * Extends OrderDateilProductBean with cooperateQuoteList, the JoinWorkStateBean entries belonging
 * to this product.
 */
package com.mivevel.nurserystock.gongcheng.bean;

import com.mivevel.nurserystock.zhanzhang.bean.OrderDateilProductBean;

import java.util.ArrayList;
import java.util.List;

public class JoinHandsDateilProductBean extends OrderDateilProductBean{
	/**
	 * Starts empty, so only setCooperateQuoteList(null) can make the getter return null.
	 */
	private List<JoinWorkStateBean> cooperateQuoteList=new ArrayList<JoinWorkStateBean>();

	public List<JoinWorkStateBean> getCooperateQuoteList() {
		return cooperateQuoteList;
	}

	public void setCooperateQuoteList(List<JoinWorkStateBean> cooperateQuoteList) {
		this.cooperateQuoteList = cooperateQuoteList;
	}
}
