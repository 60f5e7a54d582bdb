/*
 * Response wrapper for one supply's detail. result holds ids, a goldsupplier int, the detail
 * itself, a list of SupplyBean rows and nursery names. SupplyDetailResult, SupplyDetail and
 * SpecList are non-static inner classes, so each instance keeps a reference to an enclosing
 * SupplyDetailBean. SupplyDetail exposes only getters, while SpecList is the only one that can be
 * changed after creation, through setName and setValue.
 */
package com.mivevel.nurserystock.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 供应详情
 */
public class SupplyDetailBean extends BaseBean {
	private SupplyDetailResult result;

	public SupplyDetailResult getResult() {
		return result;
	}

	public class SupplyDetailResult {
		private String uid;
		private String memberUid;
		private int goldsupplier;
		private SupplyDetail detail;
		/**
		 * Uses the same SupplyBean row type as the supply list.
		 */
		private List<SupplyBean> list;
		private List<String> nurseryNames;

		public String getUid() {
			return uid;
		}

		public String getMemberUid() {
			return memberUid;
		}

		public int getGoldsupplier() {
			return goldsupplier;
		}

		public SupplyDetail getDetail() {
			return detail;
		}

		public List<SupplyBean> getList() {
			return list;
		}

		public List<String> getNurseryNames() {
			return nurseryNames;
		}
	}

	public class SupplyDetail {
		private String uid;
		private String supplybuyUid;
		private String supplybuyName;
		private String nurseryUid;
		private String productName;
		private String title;
		private String count;
		private String price;
		private String address;
		/**
		 * views is an int, so a missing count reads as 0.
		 */
		private int views;
		private String createTime;
		private String endTime;
		private String description;
		/**
		 * dataState and state are two separate int codes, both 0 when absent; this class gives no
		 * meaning to their values.
		 */
		private int dataState;
		private int state;
		/**
		 * memberName, memberPhone and phone are kept as separate Strings, and none is derived from
		 * another here.
		 */
		private String memberName;
		private String memberPhone;
		private String phone;
		/**
		 * collect is a boolean and collectUid a separate String; nothing here keeps the two
		 * consistent.
		 */
		private boolean collect;
		private String collectUid;
		private List<String> images;
		private List<SpecList> spec;

		public String getUid() {
			return uid;
		}

		public String getSupplybuyUid() {
			return supplybuyUid;
		}

		public String getSupplybuyName() {
			return supplybuyName;
		}

		public String getNurseryUid() {
			return nurseryUid;
		}

		public String getProductName() {
			return productName;
		}

		public String getTitle() {
			return title;
		}

		public String getCount() {
			return count;
		}

		public String getPrice() {
			return price;
		}

		public String getAddress() {
			return address;
		}

		public int getViews() {
			return views;
		}

		public String getCreateTime() {
			return createTime;
		}

		public String getEndTime() {
			return endTime;
		}

		public String getDescription() {
			return description;
		}

		public int getDataState() {
			return dataState;
		}

		public int getState() {
			return state;
		}

		public String getMemberName() {
			return memberName;
		}

		public String getMemberPhone() {
			return memberPhone;
		}

		public String getPhone() {
			return phone;
		}

		public boolean isCollect() {
			return collect;
		}

		public String getCollectUid() {
			return collectUid;
		}

		public List<String> getImages() {
			return images;
		}

		public List<SpecList> getSpec() {
			return spec;
		}
	}

	@SuppressWarnings("serial")
	public class SpecList implements Serializable {
		private String name;
		private String type;
		private String unit;
		private List<String> values;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getType() {
			return type;
		}

		public String getUnit() {
			return unit;
		}

		public List<String> getValues() {
			return values;
		}

		/**
		 * Stores the given list as is. The setter is named setValue while the getter is getValues.
		 */
		public void setValue(List<String> values) {
			this.values = values;
		}
	}
}
