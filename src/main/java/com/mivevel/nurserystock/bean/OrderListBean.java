/*
 * Custom-info response whose result holds push records and groups. Besides its read-only fields,
 * each row class has a mutable select flag, which has the only setter, so a list screen can mark
 * rows in place.
 */
package com.mivevel.nurserystock.bean;

import java.util.List;

/**
 * 定制信息：分组和推送记录
 */
public class OrderListBean extends BaseBean {
	private OrderListResult result;

	public OrderListResult getResult() {
		return result;
	}

	public class OrderListResult {
		private List<RecordListBean> recordList;
		private List<TypeListBean> typeList;

		public List<RecordListBean> getRecordList() {
			return recordList;
		}

		public List<TypeListBean> getTypeList() {
			return typeList;
		}

		/**
		 * These are inner classes nested two deep: a record needs an OrderListResult, which in
		 * turn needs an OrderListBean.
		 */
		public class RecordListBean {
			private String uid;
			private String mesUid;
			private String memberCustomUid;
			private String title;
			private String sendTime;
			/**
			 * select starts false unless the response sends it, and setSelect changes it in place.
			 */
			private boolean reads;
			private boolean select;

			public String getUid() {
				return uid;
			}

			public String getMesUid() {
				return mesUid;
			}

			public String getMemberCustomUid() {
				return memberCustomUid;
			}

			public String getTitle() {
				return title;
			}

			public String getSendTime() {
				return sendTime;
			}

			public boolean isReads() {
				return reads;
			}

			public boolean isSelect() {
				return select;
			}

			public void setSelect(boolean select) {
				this.select = select;
			}
		}

		public class TypeListBean {
			private String uid;
			private String name;
			private boolean select;

			public String getUid() {
				return uid;
			}

			public String getName() {
				return name;
			}

			public boolean isSelect() {
				return select;
			}

			public void setSelect(boolean select) {
				this.select = select;
			}
		}
	}
}
