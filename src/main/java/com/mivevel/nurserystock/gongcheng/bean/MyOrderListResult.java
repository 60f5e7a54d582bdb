/*
 * Holds an order list of ProjectOrderBean entries under result.orderList. The list has no initial
 * value and is null until set.
 */
package com.mivevel.nurserystock.gongcheng.bean;

import com.mivevel.nurserystock.bean.BaseBean;
import com.mivevel.nurserystock.zhanzhang.bean.ProjectOrderBean;

import java.util.List;

public class MyOrderListResult extends BaseBean{
	/**
	 * This field is public as well as behind its accessors, so code may read or replace it
	 * directly.
	 */
	public MyorderResultBean result;

	public MyorderResultBean getResult() {
		return result;
	}

	public void setResult(MyorderResultBean result) {
		this.result = result;
	}

	public class MyorderResultBean {
		private List<ProjectOrderBean> orderList;

		public List<ProjectOrderBean> getOrderList() {
			return orderList;
		}

		public void setOrderList(List<ProjectOrderBean> orderList) {
			this.orderList = orderList;
		}

		
	}
}
