/*
 * Holds groups under result.lxBeanList. Each SendOrderBaseBean pairs a name, lxName, with a
 * zidianList of OrderTypeBean entries. OrderInfoEditResult reuses this same group type.
 */
package com.mivevel.nurserystock.gongcheng.bean;

import com.mivevel.nurserystock.bean.BaseBean;
import com.mivevel.nurserystock.zhanzhang.bean.OrderTypeBean;

import java.util.ArrayList;
import java.util.List;

public class SendOrderBaseInfoResult extends BaseBean {
	private BeanInfo result;

	public BeanInfo getResult() {
		return result;
	}

	public void setResult(BeanInfo result) {
		this.result = result;
	}

	public class BeanInfo {
		private List<SendOrderBaseBean> lxBeanList = new ArrayList<SendOrderBaseBean>();

		public List<SendOrderBaseBean> getLxBeanList() {
			return lxBeanList;
		}

		public void setLxBeanList(List<SendOrderBaseBean> lxBeanList) {
			this.lxBeanList = lxBeanList;
		}
		/**
		 * This inner class is nested two levels deep, so each instance is tied to a BeanInfo. Its
		 * zidianList starts empty, while lxName stays null until set.
		 */
		public class SendOrderBaseBean{
			private String lxName ;
			private List<OrderTypeBean> zidianList = new ArrayList<OrderTypeBean>();
			public List<OrderTypeBean> getZidianList() {
				return zidianList;
			}
			public void setZidianList(List<OrderTypeBean> zidianList) {
				this.zidianList = zidianList;
			}
			public String getLxName() {
				return lxName;
			}
			public void setLxName(String lxName) {
				this.lxName = lxName;
			}
			
		}
	}
}
