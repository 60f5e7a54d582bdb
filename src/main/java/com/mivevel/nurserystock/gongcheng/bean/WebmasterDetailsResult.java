/*
 * Holds a workstation detail view under result: masterInfo with the workstation's own fields,
 * supplyList with SupplyBean entries, and honorList with MyHonorActivity.MyHonorBean entries. Both
 * nested classes are inner classes of WebmasterDetailsResult, so each instance keeps a reference
 * to an enclosing result object. The two lists start empty, while masterInfo and every detail
 * field are null until set.
 */
package com.mivevel.nurserystock.gongcheng.bean;

import com.mivevel.nurserystock.bean.BaseBean;
import com.mivevel.nurserystock.bean.SupplyBean;
import com.mivevel.nurserystock.zhanzhang.activity.MyHonorActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WebmasterDetailsResult extends BaseBean {
	/**
	 * This field is public, like masterInfo and both lists below, so code can bypass the
	 * accessors.
	 */
	public WebmasterDetailsBean result;

	public WebmasterDetailsBean getResult() {
		return result;
	}

	public void setResult(WebmasterDetailsBean result) {
		this.result = result;
	}

	/**
	 * Implements Serializable, but as an inner class it also holds a hidden reference to its
	 * enclosing WebmasterDetailsResult.
	 */
	public class WebmasterDetailsBean implements Serializable{
		public WebmasterDetailInfo masterInfo;
		public List<SupplyBean> supplyList =new ArrayList<SupplyBean>(); 
		/**
		 * The element type is nested in MyHonorActivity, so this bean compiles against that
		 * activity class.
		 */
		public List<MyHonorActivity.MyHonorBean> honorList=new ArrayList<MyHonorActivity.MyHonorBean>();
		public List<MyHonorActivity.MyHonorBean> getHonorList() {
			return honorList;
		}

		public void setHonorList(List<MyHonorActivity.MyHonorBean> honorList) {
			this.honorList = honorList;
		}

		public List<SupplyBean> getSupplyList() {
			return supplyList;
		}

		public void setSupplyList(List<SupplyBean> supplyList) {
			this.supplyList = supplyList;
		}

		

		public WebmasterDetailInfo getMasterInfo() {
			return masterInfo;
		}

		public void setMasterInfo(WebmasterDetailInfo masterInfo) {
			this.masterInfo = masterInfo;
		}
		

	}

	/**
	 * Declared directly in WebmasterDetailsResult rather than inside WebmasterDetailsBean, yet
	 * used as the type of masterInfo. Creating one needs a WebmasterDetailsResult instance.
	 */
	public class WebmasterDetailInfo implements Serializable{
		/**
		 * These String fields have package access, so other classes in this package can reach them
		 * directly. creditMargin and viewNo stay as text with no parsing.
		 */
		String area;
		String brief;
		String chargelPerson;
		String creditMargin;
		String phone;
		String type;
		String uid;
		String viewNo;
		String workstationName;
		String workstationPic;

		public String getArea() {
			return area;
		}

		public void setArea(String area) {
			this.area = area;
		}

		public String getBrief() {
			return brief;
		}

		public void setBrief(String brief) {
			this.brief = brief;
		}

		public String getChargelPerson() {
			return chargelPerson;
		}

		public void setChargelPerson(String chargelPerson) {
			this.chargelPerson = chargelPerson;
		}

		public String getCreditMargin() {
			return creditMargin;
		}

		public void setCreditMargin(String creditMargin) {
			this.creditMargin = creditMargin;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getUid() {
			return uid;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}

		public String getViewNo() {
			return viewNo;
		}

		public void setViewNo(String viewNo) {
			this.viewNo = viewNo;
		}

		public String getWorkstationName() {
			return workstationName;
		}

		public void setWorkstationName(String workstationName) {
			this.workstationName = workstationName;
		}

		public String getWorkstationPic() {
			return workstationPic;
		}

		public void setWorkstationPic(String workstationPic) {
			this.workstationPic = workstationPic;
		}
	}
}
