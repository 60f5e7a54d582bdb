/*
 * Holds app update and share settings as plain data with no logic beyond getters and setters. The
 * outer bean wraps one Data object. Data carries current version info, share texts and URLs, two
 * block ids and update flags, and can point to a nested MUpdate with its own android_app_* update
 * fields. Nothing here validates, compares or derives values, so unset fields stay null, 0 or
 * false, and callers decide what the strings mean.
 */
package com.mivevel.nurserystock.update;

import java.io.Serializable;

/**
 * Outer wrapper whose only state is the Data reference; a freshly built bean returns null from
 * getData until setData is called.
 */
public class UpdateShareBean implements Serializable{

	private Data data;

	/**
	 * Static nested class, so it can be created without an UpdateShareBean instance, unlike Data;
	 * it holds update fields under their own names, parallel to but separate from the similar
	 * fields on Data.
	 */
	public static class MUpdate {
		/**
		 * Stored as an int and left at 0 if never set, while the minimum forced version below is a
		 * String, so comparing the two is up to the caller.
		 */
		private int android_app_now_version_Code;
		// 当前版本名称
		private String android_app_now_version_name;
		// 强制更新的最低版本
		private String android_app_must_update_version;
		// 增加的软件的功能描述信息--强制更新
		private String android_app_must_update_log;
		// 是否显示更新的提示
		private String android_app_isshow_update_tips;
		// app更新下载路径
		private String android_app_apk_url;
		// 增加的软件的功能描述信息
		private String android_app_change_log;
		// 新版本提示
		private String android_app_update_tips;
		// 下载模式
		private String android_app_apk_downLoad_mode;
		/**
		 * Set only through setMustUpdate and false by default; no other field in this class feeds
		 * it.
		 */
		private boolean isMustUpdate;

		/**
		 * With setMustUpdate this pair forms the bean property mustUpdate, not isMustUpdate, under
		 * JavaBean naming.
		 */
		public boolean isMustUpdate() {
			return isMustUpdate;
		}

		public void setMustUpdate(boolean isMustUpdate) {
			this.isMustUpdate = isMustUpdate;
		}

		public int getAndroid_app_now_version_Code() {
			return android_app_now_version_Code;
		}

		public void setAndroid_app_now_version_Code(
				int android_app_now_version_Code) {
			this.android_app_now_version_Code = android_app_now_version_Code;
		}

		public String getAndroid_app_now_version_name() {
			return android_app_now_version_name;
		}

		public void setAndroid_app_now_version_name(
				String android_app_now_version_name) {
			this.android_app_now_version_name = android_app_now_version_name;
		}

		public String getAndroid_app_must_update_version() {
			return android_app_must_update_version;
		}

		public void setAndroid_app_must_update_version(
				String android_app_must_update_version) {
			this.android_app_must_update_version = android_app_must_update_version;
		}

		public String getAndroid_app_must_update_log() {
			return android_app_must_update_log;
		}

		public void setAndroid_app_must_update_log(
				String android_app_must_update_log) {
			this.android_app_must_update_log = android_app_must_update_log;
		}

		public String getAndroid_app_isshow_update_tips() {
			return android_app_isshow_update_tips;
		}

		public void setAndroid_app_isshow_update_tips(
				String android_app_isshow_update_tips) {
			this.android_app_isshow_update_tips = android_app_isshow_update_tips;
		}

		public String getAndroid_app_apk_url() {
			return android_app_apk_url;
		}

		public void setAndroid_app_apk_url(String android_app_apk_url) {
			this.android_app_apk_url = android_app_apk_url;
		}

		public String getAndroid_app_change_log() {
			return android_app_change_log;
		}

		public void setAndroid_app_change_log(String android_app_change_log) {
			this.android_app_change_log = android_app_change_log;
		}

		public String getAndroid_app_update_tips() {
			return android_app_update_tips;
		}

		public void setAndroid_app_update_tips(String android_app_update_tips) {
			this.android_app_update_tips = android_app_update_tips;
		}

		public String getAndroid_app_apk_downLoad_mode() {
			return android_app_apk_downLoad_mode;
		}

		public void setAndroid_app_apk_downLoad_mode(
				String android_app_apk_downLoad_mode) {
			this.android_app_apk_downLoad_mode = android_app_apk_downLoad_mode;
		}

	}

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	/**
	 * Non-static inner class, so each instance needs an enclosing UpdateShareBean, for example
	 * bean.new Data(); code that builds Data on its own must first have an outer bean.
	 */
	public class Data implements Serializable {
		private String nowVersionName;
		/**
		 * Version code is an int that defaults to 0, whereas the version name next to it is a
		 * String that defaults to null.
		 */
		private int nowVersionCode;
		private String shareTitle;
		private String shareMsg;
		private String updateTips;
		private String changeLog;
		private String shareImgUrl;
		private String shareTargetUrl;
		private String baseNewsIndexurl;
		private String baseNewsShareurl;
		private String bookImgbefore;

		/**
		 * The two block ids are stored independently; nothing here ties one to the other or
		 * requires either to be set.
		 */
		private String baidublockId;
		private String baidublockId2;
		public String getBaidublockId() {
			return baidublockId;
		}

		public void setBaidublockId(String baidublockId) {
			this.baidublockId = baidublockId;
		}

		public String getBaidublockId2() {
			return baidublockId2;
		}

		public void setBaidublockId2(String baidublockId2) {
			this.baidublockId2 = baidublockId2;
		}
		/**
		 * Returns the MUpdate held in the field declared further down, or null until setMupdate is
		 * called; it returns the stored reference, so changes through it affect this Data.
		 */
		public MUpdate getMupdate() {
			return mupdate;
		}

		public void setMupdate(MUpdate mupdate) {
			this.mupdate = mupdate;
		}

		// 升级方式
		private String updateType;
		// 是否已显示更新提示
		private boolean ishashowUpdateMsg = false;

		// 强制更新的最低版本
		private String mustUpdateVersion;
		// 是否显示更新的提示
		private String isShowupdateTips;
		// app更新下载路径
		private String apkUrl;
		// 下载模式
		private String apkDownLoadMode;
		// 强制更新描述
		private String mustUpdateLog;

		/**
		 * Nested update object; it is held alongside the flat update fields above, and the two are
		 * never copied into each other here.
		 */
		private MUpdate mupdate;

		public String getUpdateType() {
			return updateType;
		}

		public void setUpdateType(String updateType) {
			this.updateType = updateType;
		}

		/**
		 * This getter and ishashowUpdateMsg further down both read the same flag, which starts
		 * false and changes only through setIshashowUpdateMsg.
		 */
		public boolean isIshashowUpdateMsg() {
			return ishashowUpdateMsg;
		}

		/**
		 * Kept as a String rather than a number, so any version ordering must be done by the
		 * caller.
		 */
		public String getMustUpdateVersion() {
			return mustUpdateVersion;
		}

		public void setMustUpdateVersion(String mustUpdateVersion) {
			this.mustUpdateVersion = mustUpdateVersion;
		}

		/**
		 * Returns the raw String flag unparsed; a null return means it was never set.
		 */
		public String getIsShowupdateTips() {
			return isShowupdateTips;
		}

		public void setIsShowupdateTips(String isShowupdateTips) {
			this.isShowupdateTips = isShowupdateTips;
		}

		public String getApkUrl() {
			return apkUrl;
		}

		public void setApkUrl(String apkUrl) {
			this.apkUrl = apkUrl;
		}

		public boolean ishashowUpdateMsg() {
			return ishashowUpdateMsg;
		}

		public void setIshashowUpdateMsg(boolean ishashowUpdateMsg) {
			this.ishashowUpdateMsg = ishashowUpdateMsg;
		}

		public String getApkDownLoadMode() {
			return apkDownLoadMode;
		}

		public void setApkDownLoadMode(String apkDownLoadMode) {
			this.apkDownLoadMode = apkDownLoadMode;
		}

		public String getMustUpdateLog() {
			return mustUpdateLog;
		}

		public void setMustUpdateLog(String mustUpdateLog) {
			this.mustUpdateLog = mustUpdateLog;
		}

		public String getNowVersionName() {
			return nowVersionName;
		}

		public void setNowVersionName(String nowVersionName) {
			this.nowVersionName = nowVersionName;
		}

		public String getChangeLog() {
			return changeLog;
		}

		public void setChangeLog(String changeLog) {
			this.changeLog = changeLog;
		}

		public int getNowVersionCode() {
			return nowVersionCode;
		}

		public void setNowVersionCode(int nowVersionCode) {
			this.nowVersionCode = nowVersionCode;
		}

		public String getUpdateTips() {
			return updateTips;
		}

		public void setUpdateTips(String updateTips) {
			this.updateTips = updateTips;
		}

		/**
		 * The share and index base URLs are independent Strings with no checks that they are set.
		 */
		public String getBaseNewsShareurl() {
			return baseNewsShareurl;
		}

		public void setBaseNewsShareurl(String baseNewsShareurl) {
			this.baseNewsShareurl = baseNewsShareurl;
		}

		public String getBaseNewsIndexurl() {
			return baseNewsIndexurl;
		}

		public void setBaseNewsIndexurl(String baseNewsIndexurl) {
			this.baseNewsIndexurl = baseNewsIndexurl;
		}

		public String getBookImgbefore() {
			return bookImgbefore;
		}

		public void setBookImgbefore(String bookImgbefore) {
			this.bookImgbefore = bookImgbefore;
		}

		public String getShareTitle() {
			return shareTitle;
		}

		public void setShareTitle(String shareTitle) {
			this.shareTitle = shareTitle;
		}

		public String getShareMsg() {
			return shareMsg;
		}

		public void setShareMsg(String shareMsg) {
			this.shareMsg = shareMsg;
		}

		public String getShareImgUrl() {
			return shareImgUrl;
		}

		public void setShareImgUrl(String shareImgUrl) {
			this.shareImgUrl = shareImgUrl;
		}

		/**
		 * The last share field; like the others, it is set and read without validation, so an
		 * empty or null target passes through unchanged.
		 */
		public String getShareTargetUrl() {
			return shareTargetUrl;
		}

		public void setShareTargetUrl(String shareTargetUrl) {
			this.shareTargetUrl = shareTargetUrl;
		}
	}
}
