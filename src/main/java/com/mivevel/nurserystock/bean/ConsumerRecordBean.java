/*
 * Consumption record response: the envelope plus a list of entries. price and type stay strings,
 * so a caller compares type with equals rather than as a number.
 */
package com.mivevel.nurserystock.bean;

import java.util.List;

/**
 * 消费记录：type "1" 消费（支出），其余为充值等收入
 */
public class ConsumerRecordBean extends BaseBean {
	private List<ConsumerRecordResult> result;

	public List<ConsumerRecordResult> getResult() {
		return result;
	}

	public class ConsumerRecordResult {
		private String price;
		private String reason;
		private String time;
		private String type;

		public String getPrice() {
			return price;
		}

		public String getReason() {
			return reason;
		}

		public String getTime() {
			return time;
		}

		public String getType() {
			return type;
		}
	}
}
