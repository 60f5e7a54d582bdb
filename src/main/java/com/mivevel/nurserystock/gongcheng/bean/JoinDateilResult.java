/*
 * Holds one project order detail with its cooperation data, nested three deep. result holds
 * detail, a ProjectOrderDetailBean extended with cooperateList. Each JoinHandsDateilProductBean in
 * that list carries its own list of JoinWorkStateBean quote entries.
 */
package com.mivevel.nurserystock.gongcheng.bean;

import com.mivevel.nurserystock.bean.BaseBean;
import com.mivevel.nurserystock.zhanzhang.bean.ProjectOrderDetailBean;

import java.util.ArrayList;
import java.util.List;

public class JoinDateilResult extends BaseBean {
	private JoinDateilResultR result;

	public JoinDateilResultR getResult() {
		return result;
	}

	public void setResult(JoinDateilResultR result) {
		this.result = result;
	}

	public class JoinDateilResultR {
		private JoinDateilResultBean detail;

		public JoinDateilResultBean getDetail() {
			return detail;
		}

		public void setDetail(JoinDateilResultBean detail) {
			this.detail = detail;
		}

		public class JoinDateilResultBean extends ProjectOrderDetailBean{
			/**
			 * Starts as an empty list, so the getter returns a non-null list unless
			 * setCooperateList is passed null.
			 */
			private List<JoinHandsDateilProductBean> cooperateList=new ArrayList<JoinHandsDateilProductBean>();

			public List<JoinHandsDateilProductBean> getCooperateList() {
				return cooperateList;
			}

			public void setCooperateList(List<JoinHandsDateilProductBean> cooperateList) {
				this.cooperateList = cooperateList;
			}
		}
	}
}
