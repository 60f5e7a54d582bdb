/*
 * Customer service response. The result carries an int type and a KeHuResult with contact fields,
 * two counts and a list of KefuinfoList entries. All three classes are inner classes of the
 * envelope and expose getters only.
 */
package com.mivevel.nurserystock.bean;

import java.util.List;

/**
 * 客服信息
 */
public class CustomerServiceBean extends BaseBean {
	private CustomerServiceResult result;

	public CustomerServiceResult getResult() {
		return result;
	}

	public class CustomerServiceResult {
		private int type;
		private KeHuResult kehu;

		public int getType() {
			return type;
		}

		public KeHuResult getKehu() {
			return kehu;
		}
	}

	public class KeHuResult {
		private String name;
		private String phone;
		private String weixin;
		/**
		 * allKehu and rechargeKehu are plain counts that read 0 when absent.
		 */
		private int allKehu;
		private int rechargeKehu;
		private List<KefuinfoList> infoList;

		public String getName() {
			return name;
		}

		public String getPhone() {
			return phone;
		}

		public String getWeixin() {
			return weixin;
		}

		public int getAllKehu() {
			return allKehu;
		}

		public int getRechargeKehu() {
			return rechargeKehu;
		}

		public List<KefuinfoList> getInfoList() {
			return infoList;
		}
	}

	public class KefuinfoList {
		private String name;
		private String phone;
		/**
		 * allAmount is a double that reads 0.0 when absent, so display code has to format it.
		 */
		private double allAmount;
		private String createTime;
		private String message;

		public String getName() {
			return name;
		}

		public String getPhone() {
			return phone;
		}

		public double getAllAmount() {
			return allAmount;
		}

		public String getCreateTime() {
			return createTime;
		}

		public String getMessage() {
			return message;
		}
	}
}
