/*
 * Response shape for the quote creation info call. result wraps a ReleaseQuoteBase, which wraps
 * one ReleaseQuoteBaseBean holding the item's name, quantity, quote, description and location down
 * to town. It also inherits what BaseBean declares.
 */
package com.mivevel.nurserystock.zhanzhang.bean;

import com.mivevel.nurserystock.bean.BaseBean;

/**
 * 报价的基础信息（/qlmm/api/quote/createinfo）：苗木条目与站长的苗圃基地
 */
public class ReleaseQuoteBaseResultBean extends BaseBean {

	private ReleaseQuoteBase result;

	public ReleaseQuoteBase getResult() {
		return result;
	}

	/**
	 * The nested classes are non-static inner classes, so each instance is tied to an instance of
	 * the class around it.
	 */
	public class ReleaseQuoteBase {

		private ReleaseQuoteBaseBean quote;

		public ReleaseQuoteBaseBean getQuote() {
			return quote;
		}

		public class ReleaseQuoteBaseBean {
			private String uid;
			private String orderUid;
			private String name;
			private String quantity;
			private String quote;
			private String decription;
			private String area;
			private String province;
			private String city;
			private String county;
			private String town;

			public String getUid() {
				return uid;
			}

			public String getOrderUid() {
				return orderUid;
			}

			public String getName() {
				return name;
			}

			public String getQuantity() {
				return quantity;
			}

			public String getQuote() {
				return quote;
			}

			public String getDecription() {
				return decription;
			}

			public String getArea() {
				return area;
			}

			public String getProvince() {
				return province;
			}

			public String getCity() {
				return city;
			}

			public String getCounty() {
				return county;
			}

			public String getTown() {
				return town;
			}
		}
	}
}
