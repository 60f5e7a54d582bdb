/*
 * Holds a list of QualificationBean entries under result.list. The field and the list are public
 * as well as reachable through their accessors.
 */
package com.mivevel.nurserystock.gongcheng.bean;

import com.mivevel.nurserystock.bean.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QualificationResult extends BaseBean {
	public QualificationResultBean result;

	public QualificationResultBean getResult() {
		return result;
	}

	public void setResult(QualificationResultBean result) {
		this.result = result;
	}

	public class QualificationResultBean implements Serializable{
		/**
		 * Starts empty, so getList() returns a non-null list unless null is set.
		 */
		public List<QualificationBean> list = new ArrayList<QualificationBean>();

		public List<QualificationBean> getList() {
			return list;
		}

		public void setList(List<QualificationBean> list) {
			this.list = list;
		}
	}
}
