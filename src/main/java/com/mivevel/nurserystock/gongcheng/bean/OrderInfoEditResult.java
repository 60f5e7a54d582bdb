/*
 * Holds one order's detail fields together with a list of SendOrderBaseBean groups, both under
 * result. SendOrderBaseInfoResult uses the same group type. orderDetail is null until set, while
 * lxBeanList starts as an empty list. Every value in OrderDetailBean is a String with no
 * conversion or validation, including dates, diameters and identifiers, so callers parse and check
 * them themselves.
 */
package com.mivevel.nurserystock.gongcheng.bean;

import com.mivevel.nurserystock.bean.BaseBean;
import com.mivevel.nurserystock.gongcheng.bean.SendOrderBaseInfoResult.BeanInfo.SendOrderBaseBean;

import java.util.ArrayList;
import java.util.List;

public class OrderInfoEditResult extends BaseBean {
	private OrderInfoEditResultBean result;

	public OrderInfoEditResultBean getResult() {
		return result;
	}

	public void setResult(OrderInfoEditResultBean result) {
		this.result = result;
	}

	public class OrderInfoEditResultBean {
		private OrderDetailBean orderDetail;
		/**
		 * Starts empty, so the getter returns a non-null list unless the setter is given null.
		 */
		private List<SendOrderBaseBean> lxBeanList = new ArrayList<SendOrderBaseBean>();

		public List<SendOrderBaseBean> getLxBeanList() {
			return lxBeanList;
		}

		public void setLxBeanList(List<SendOrderBaseBean> lxBeanList) {
			this.lxBeanList = lxBeanList;
		}

		public OrderDetailBean getOrderDetail() {
			return orderDetail;
		}

		public void setOrderDetail(OrderDetailBean orderDetail) {
			this.orderDetail = orderDetail;
		}

		/**
		 * This is an inner class of an inner class. An instance keeps a reference to its
		 * OrderInfoEditResultBean, and direct creation goes through an expression like result.new
		 * OrderDetailBean().
		 */
		public class OrderDetailBean {
			private String projectName;
			private String area;
			private String chargePerson;
			private String dbh;
			private String description;
			/**
			 * endDates, dbh and groundDiameter are free text. This class enforces no format or
			 * unit on them.
			 */
			private String endDates;
			private String groundDiameter;
			private String orderTypeUid;
			private String phone;
			private String qualityRequirement;
			private String quotationRequires;
			private String uid;
			private String usedCity;
			private String usedProvince;

			public String getProjectName() {
				return projectName;
			}

			/**
			 * The setter for projectName is spelled setProjerctName while the getter is
			 * getProjectName. Code that writes the field must call that exact name, and tools that
			 * pair accessors by JavaBeans naming treat them as two separate properties.
			 */
			public void setProjerctName(String projerctName) {
				this.projectName = projerctName;
			}

			public String getArea() {
				return area;
			}

			public void setArea(String area) {
				this.area = area;
			}

			public String getChargePerson() {
				return chargePerson;
			}

			public void setChargePerson(String chargePerson) {
				this.chargePerson = chargePerson;
			}

			public String getDbh() {
				return dbh;
			}

			public void setDbh(String dbh) {
				this.dbh = dbh;
			}

			public String getDescription() {
				return description;
			}

			public void setDescription(String description) {
				this.description = description;
			}

			public String getEndDates() {
				return endDates;
			}

			public void setEndDates(String endDates) {
				this.endDates = endDates;
			}

			public String getGroundDiameter() {
				return groundDiameter;
			}

			public void setGroundDiameter(String groundDiameter) {
				this.groundDiameter = groundDiameter;
			}

			public String getOrderTypeUid() {
				return orderTypeUid;
			}

			public void setOrderTypeUid(String orderTypeUid) {
				this.orderTypeUid = orderTypeUid;
			}

			public String getPhone() {
				return phone;
			}

			public void setPhone(String phone) {
				this.phone = phone;
			}

			public String getQualityRequirement() {
				return qualityRequirement;
			}

			public void setQualityRequirement(String qualityRequirement) {
				this.qualityRequirement = qualityRequirement;
			}

			public String getQuotationRequires() {
				return quotationRequires;
			}

			public void setQuotationRequires(String quotationRequires) {
				this.quotationRequires = quotationRequires;
			}

			public String getUid() {
				return uid;
			}

			public void setUid(String uid) {
				this.uid = uid;
			}

			public String getUsedCity() {
				return usedCity;
			}

			public void setUsedCity(String usedCity) {
				this.usedCity = usedCity;
			}

			public String getUsedProvince() {
				return usedProvince;
			}

			public void setUsedProvince(String usedProvince) {
				this.usedProvince = usedProvince;
			}
		}
	}
}
