/*
 * Response envelope for a quote detail screen: besides what BaseBean carries, result holds the
 * item's details and its list of quotes, each a QuotationDetailsBean. All fields are only read
 * here, so a part missing from the response leaves result, detail or quoteList null.
 */
package com.mivevel.nurserystock.gongcheng.bean;

import com.mivevel.nurserystock.bean.BaseBean;

import java.util.List;

/**
 * 订单苗木的报价详情
 */
public class QuotationDetailsResult extends BaseBean {
	private QuotationDetailsData result;

	public QuotationDetailsData getResult() {
		return result;
	}

	public class QuotationDetailsData {
		private QuotationDetailsMiaoMu detail;
		private List<QuotationDetailsBean> quoteList;

		public QuotationDetailsMiaoMu getDetail() {
			return detail;
		}

		public List<QuotationDetailsBean> getQuoteList() {
			return quoteList;
		}
	}

	public class QuotationDetailsMiaoMu {
		private String orderName;
		private String name;
		private String endDate;
		private String description;
		/**
		 * Quantity is a string here, unlike the int quantity in QuotationDetailsBean and
		 * QuoteAdminBean.
		 */
		private String quantity;
		private String area;
		private String quote;
		private String quality;

		public String getOrderName() {
			return orderName;
		}

		public String getName() {
			return name;
		}

		public String getEndDate() {
			return endDate;
		}

		public String getDescription() {
			return description;
		}

		public String getQuantity() {
			return quantity;
		}

		public String getArea() {
			return area;
		}

		public String getQuote() {
			return quote;
		}

		public String getQuality() {
			return quality;
		}
	}
}
