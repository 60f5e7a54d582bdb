/*
 * Carries two lists under result: supply entries and workstation entries, reached as
 * getResult().getSupplyList() and getResult().getWorkStationList().
 */
package com.mivevel.nurserystock.gongcheng.bean;

import com.mivevel.nurserystock.bean.BaseBean;
import com.mivevel.nurserystock.bean.SupplyBean;
import com.mivevel.nurserystock.zhanzhang.bean.ZzWorkStationListBean;

import java.util.List;

public class GCHomeInfoResult extends BaseBean {
	private GCHomeInfo result;

	public GCHomeInfo getResult() {
		return result;
	}

	public void setResult(GCHomeInfo result) {
		this.result = result;
	}

	/**
	 * This is a non-static inner class. Neither list has an initial value, so both getters return
	 * null until their setters run, and callers should check before iterating.
	 */
	public class GCHomeInfo {
		private List<SupplyBean> supplyList;
		private List<ZzWorkStationListBean> workStationList;

		public List<SupplyBean> getSupplyList() {
			return supplyList;
		}

		public void setSupplyList(List<SupplyBean> supplyList) {
			this.supplyList = supplyList;
		}

		public List<ZzWorkStationListBean> getWorkStationList() {
			return workStationList;
		}

		public void setWorkStationList(List<ZzWorkStationListBean> workStationList) {
			this.workStationList = workStationList;
		}

	}
}
