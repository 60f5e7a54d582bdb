/*
 * Buy detail response: the BaseBean envelope plus one result holding the owner ids, a BuyDetail
 * record and a list of related BuyBean rows. BuyDetail uses SupplyDetailBean.SpecList for its
 * specification entries, so a spec entry here has the same type as in SupplyDetailBean.
 */
package com.mivevel.nurserystock.bean;

import java.util.List;

/**
 * 求购详情
 */
public class BuyDetailBean extends BaseBean {
	private BuyDetailResult result;

	public BuyDetailResult getResult() {
		return result;
	}

	/**
	 * This is an inner, non-static class, so each instance needs an enclosing BuyDetailBean and
	 * cannot be created with new on its own.
	 */
	public class BuyDetailResult {
		private String uid;
		private String memberUid;
		private int goldsupplier;
		private BuyDetail detail;
		/**
		 * The related rows are null when absent, so callers check before iterating.
		 */
		private List<BuyBean> list;

		public String getUid() {
			return uid;
		}

		public String getMemberUid() {
			return memberUid;
		}

		public int getGoldsupplier() {
			return goldsupplier;
		}

		public BuyDetail getDetail() {
			return detail;
		}

		public List<BuyBean> getList() {
			return list;
		}
	}

	/**
	 * Also an inner class, bound to an enclosing BuyDetailBean in the same way as BuyDetailResult.
	 */
	public class BuyDetail {
		private String publishUid;
		private String supplybuyUid;
		private String supplybuyName;
		private String productName;
		private String title;
		/**
		 * count and price arrive as text while buyPrice is a double, and the two price fields are
		 * separate values.
		 */
		private String count;
		private String price;
		private double buyPrice;
		private String address;
		private String phone;
		private String description;
		private String createTime;
		private String endTime;
		private int state;
		private boolean buy;
		private boolean push;
		private boolean collect;
		private String collectUid;
		private List<SupplyDetailBean.SpecList> spec;

		public String getPublishUid() {
			return publishUid;
		}

		public String getSupplybuyUid() {
			return supplybuyUid;
		}

		public String getSupplybuyName() {
			return supplybuyName;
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

		public double getBuyPrice() {
			return buyPrice;
		}

		public String getAddress() {
			return address;
		}

		public String getPhone() {
			return phone;
		}

		public String getDescription() {
			return description;
		}

		public String getCreateTime() {
			return createTime;
		}

		public String getEndTime() {
			return endTime;
		}

		public int getState() {
			return state;
		}

		public boolean isBuy() {
			return buy;
		}

		public boolean isPush() {
			return push;
		}

		public boolean isCollect() {
			return collect;
		}

		public String getCollectUid() {
			return collectUid;
		}

		public List<SupplyDetailBean.SpecList> getSpec() {
			return spec;
		}
	}
}
