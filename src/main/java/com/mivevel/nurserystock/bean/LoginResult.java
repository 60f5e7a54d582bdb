/*
 * Login response envelope. Its result carries the session pair access_id and access_token, the
 * profile fields and a count.
 */
package com.mivevel.nurserystock.bean;

/**
 * 登录（/authorize）和已读消息数（push/read）的返回
 */
public class LoginResult extends BaseBean {
	private LoginBean result;

	public LoginBean getResult() {
		return result;
	}

	public class LoginBean {
		private String access_id;
		private String access_token;
		private String phone;
		private String name;
		private String headUrl;
		private int goldsupplier;
		/**
		 * isworkstation and projectCompanyStatus are strings, not booleans, so compare them as
		 * text.
		 */
		private String isworkstation;
		private String projectCompanyStatus;
		private String workstationUId;
		/**
		 * count is an int, so a response without it reads 0.
		 */
		private int count;

		public String getAccess_id() {
			return access_id;
		}

		public String getAccess_token() {
			return access_token;
		}

		public String getPhone() {
			return phone;
		}

		public String getName() {
			return name;
		}

		public String getHeadUrl() {
			return headUrl;
		}

		public int getGoldsupplier() {
			return goldsupplier;
		}

		public String getIsworkstation() {
			return isworkstation;
		}

		public String getProjectCompanyStatus() {
			return projectCompanyStatus;
		}

		public String getWorkstationUId() {
			return workstationUId;
		}

		public int getCount() {
			return count;
		}
	}
}
