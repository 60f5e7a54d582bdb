/*
 * Wraps a workstation list response: BaseBean supplies the shared fields, and result holds an
 * inner bean with the ZzWorkStationListBean rows.
 */
package com.mivevel.nurserystock.zhanzhang.bean;

import com.mivevel.nurserystock.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class ZzWorkStationListResult extends BaseBean {
	private ZzWorkStationListResultBean result;

	public ZzWorkStationListResultBean getResult() {
		return result;
	}

	public void setResult(ZzWorkStationListResultBean result) {
		this.result = result;
	}

	public class ZzWorkStationListResultBean {
		/**
		 * Public and initialised to an empty list, so callers can reach it directly or through
		 * getList; setList can swap in another list or null.
		 */
		public List<ZzWorkStationListBean> list=new ArrayList<ZzWorkStationListBean>();

		public List<ZzWorkStationListBean> getList() {
			return list;
		}

		public void setList(List<ZzWorkStationListBean> list) {
			this.list = list;
		}
	}
}
