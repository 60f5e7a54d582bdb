/*
 * Envelope whose result wraps a single productList; both levels are null when absent.
 */
package com.mivevel.nurserystock.bean;

import java.util.List;

/**
 * 苗木品种列表（/apiproduct）
 */
public class ProcuctResult extends BaseBean {
	private ProcuctBean result;

	public ProcuctBean getResult() {
		return result;
	}

	public class ProcuctBean {
		private List<ProductBean> productList;

		public List<ProductBean> getProductList() {
			return productList;
		}
	}
}
