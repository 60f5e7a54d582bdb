/*
 * Response wrapper whose result is nested twice: getResult gives a CompanyInfo, and its
 * getCompanyInfo gives the CompanyInfoBean with the company fields and a list of SubmitBean
 * qualifications. Both nested classes are non-static inner classes with only getters, so values
 * come from whatever builds the object. Any level stays null if it was not filled, so readers
 * check each step.
 */
package com.mivevel.nurserystock.gongcheng.bean;

import com.mivevel.nurserystock.bean.BaseBean;

import java.util.List;

/**
 * 工程公司信息
 */
public class CompanyInfoResult extends BaseBean {
	private CompanyInfo result;

	public CompanyInfo getResult() {
		return result;
	}

	public class CompanyInfo {
		private CompanyInfoBean companyInfo;

		public CompanyInfoBean getCompanyInfo() {
			return companyInfo;
		}
	}

	public class CompanyInfoBean {
		private String companyName;
		private String area;
		private String legalPerson;
		private String phone;
		private String brief;
		private String zipcode;
		private String address;
		private String province;
		private String city;
		private String county;
		/**
		 * qualList is a list of SubmitBean items, and it is null rather than empty when it was not
		 * filled.
		 */
		private List<SubmitBean> qualList;

		public String getCompanyName() {
			return companyName;
		}

		public String getArea() {
			return area;
		}

		public String getLegalPerson() {
			return legalPerson;
		}

		public String getPhone() {
			return phone;
		}

		public String getBrief() {
			return brief;
		}

		public String getZipcode() {
			return zipcode;
		}

		public String getAddress() {
			return address;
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

		public List<SubmitBean> getQualList() {
			return qualList;
		}
	}
}
