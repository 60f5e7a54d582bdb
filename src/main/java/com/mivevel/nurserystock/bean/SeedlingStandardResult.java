/*
 * Response wrapper, extending BaseBean, whose result carries a product uid, a price and a list of
 * specification items. SeedlingStandardBean has only getters, so its values come from whatever
 * builds the object. SeedlingStandardListBean is static and Serializable, so it can be passed on
 * alone, as the list in ScreeSpecificationValueListBean does. thinkThisValue is its one field with
 * a setter.
 */
package com.mivevel.nurserystock.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 苗木的规格标准
 */
public class SeedlingStandardResult extends BaseBean {
	private SeedlingStandardBean result;

	public SeedlingStandardBean getResult() {
		return result;
	}

	/**
	 * This is a non-static inner class, so each instance holds a reference to its enclosing
	 * SeedlingStandardResult.
	 */
	public class SeedlingStandardBean {
		private String productUid;
		private String price;
		private List<SeedlingStandardListBean> list;

		public String getProductUid() {
			return productUid;
		}

		public String getPrice() {
			return price;
		}

		public List<SeedlingStandardListBean> getList() {
			return list;
		}
	}

	@SuppressWarnings("serial")
	public static class SeedlingStandardListBean implements Serializable {
		private String uid;
		private String name;
		private String type;
		/**
		 * level is an int and main is a boolean, so a missing value reads as 0 or false rather
		 * than null.
		 */
		private int level;
		private boolean main;
		private boolean thinkThisValue;
		private String alert;
		private List<String> values;
		private List<PropertysBean> propertyLists;

		public String getUid() {
			return uid;
		}

		public String getName() {
			return name;
		}

		public String getType() {
			return type;
		}

		public int getLevel() {
			return level;
		}

		public boolean isMain() {
			return main;
		}

		public boolean isThinkThisValue() {
			return thinkThisValue;
		}

		public void setThinkThisValue(boolean thinkThisValue) {
			this.thinkThisValue = thinkThisValue;
		}

		public String getAlert() {
			return alert;
		}

		public List<String> getValues() {
			return values;
		}

		public List<PropertysBean> getPropertyLists() {
			return propertyLists;
		}
	}
}
