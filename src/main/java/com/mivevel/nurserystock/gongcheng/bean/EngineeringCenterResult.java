/*
 * Wraps one EngineeringCenterBean two levels deep: result holds an EngineeringCenterResultBean,
 * whose companyInfo holds the bean, and both stay null until set.
 */
package com.mivevel.nurserystock.gongcheng.bean;

import com.mivevel.nurserystock.bean.BaseBean;

public class EngineeringCenterResult extends BaseBean {
	private EngineeringCenterResultBean result;

	public EngineeringCenterResultBean getResult() {
		return result;
	}

	public void setResult(EngineeringCenterResultBean result) {
		this.result = result;
	}

	/**
	 * This is an inner class, not a static one, so creating one directly needs an enclosing
	 * instance.
	 */
	public class EngineeringCenterResultBean {
		private EngineeringCenterBean companyInfo;

		public EngineeringCenterBean getCompanyInfo() {
			return companyInfo;
		}

		public void setCompanyInfo(EngineeringCenterBean companyInfo) {
			this.companyInfo = companyInfo;
		}
	}
}
