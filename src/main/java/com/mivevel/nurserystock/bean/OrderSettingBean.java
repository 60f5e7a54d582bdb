/*
 * Response that bundles the product spec, the base message, three image lists and a nursery list.
 * The nursery type is nested in ReleaseSupplyActivity and the spec rows in SeedlingStandardResult,
 * so this bean depends on both.
 */
package com.mivevel.nurserystock.bean;

import com.mivevel.nurserystock.activity.release.ReleaseSupplyActivity;

import java.util.List;

/**
 * 定制设置、修改发布时取回的规格和原信息
 */
public class OrderSettingBean extends BaseBean {
	private OrderSettingResult result;

	public OrderSettingResult getResult() {
		return result;
	}

	public class OrderSettingResult {
		private OrderSettingSpec productSpec;
		private UpdateMyBuyMsg baseMsg;
		private List<String> images;
		/**
		 * The three image url lists are separate, and nothing here ties their lengths or order
		 * together.
		 */
		private List<String> imagesCompress;
		private List<String> imagesDetail;
		private List<ReleaseSupplyActivity.MiaomuJidiResult.MiaomuJidiBeanList.MiaomuJidiBean> nurseryList;

		public OrderSettingSpec getProductSpec() {
			return productSpec;
		}

		public UpdateMyBuyMsg getBaseMsg() {
			return baseMsg;
		}

		public List<String> getImages() {
			return images;
		}

		public List<String> getImagesCompress() {
			return imagesCompress;
		}

		public List<String> getImagesDetail() {
			return imagesDetail;
		}

		public List<ReleaseSupplyActivity.MiaomuJidiResult.MiaomuJidiBeanList.MiaomuJidiBean> getNurseryList() {
			return nurseryList;
		}
	}

	public class OrderSettingSpec {
		private String productUid;
		private String productName;
		private String price;
		private String areaName;
		/**
		 * usedProvince, usedCity and areaName are three separate strings, and each is read on its
		 * own.
		 */
		private String usedProvince;
		private String usedCity;
		/**
		 * bean holds the spec rows and is null when absent.
		 */
		private List<SeedlingStandardResult.SeedlingStandardListBean> bean;

		public String getProductUid() {
			return productUid;
		}

		public String getProductName() {
			return productName;
		}

		public String getPrice() {
			return price;
		}

		public String getAreaName() {
			return areaName;
		}

		public String getUsedProvince() {
			return usedProvince;
		}

		public String getUsedCity() {
			return usedCity;
		}

		public List<SeedlingStandardResult.SeedlingStandardListBean> getBean() {
			return bean;
		}
	}

	public class UpdateMyBuyMsg {
		private String title;
		private String count;
		private String price;
		private String remark;
		/**
		 * effective is an int that reads 0 when absent, while count and price stay strings.
		 */
		private int effective;
		private String usedArea;

		public String getTitle() {
			return title;
		}

		public String getCount() {
			return count;
		}

		public String getPrice() {
			return price;
		}

		public String getRemark() {
			return remark;
		}

		public int getEffective() {
			return effective;
		}

		public String getUsedArea() {
			return usedArea;
		}
	}
}
