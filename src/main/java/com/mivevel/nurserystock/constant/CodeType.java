/*
 * Maps each named constant to the code string sent to the interface. getCode returns that string,
 * and callers pass it on; for example, textClick sends PROTOCOL_REGISTER's code as the protocol
 * page's type. The code is set in the constructor and kept final, so a constant's code never
 * changes.
 */
package com.mivevel.nurserystock.constant;

/**
 * 接口使用的类型编码
 */
public enum CodeType {
	/** 字典：苗木 */
	DICT_TYPE_MM("MM"),
	/** 字典：资材 */
	DICT_TYPE_ZC("ZC"),
	/** 字典：果树 */
	DICT_TYPE_GS("GS"),
	/** 广告位 */
	ADVERT_CODE_1("ADVERT_1"),
	ADVERT_CODE_2("ADVERT_2"),
	ADVERT_CODE_3("ADVERT_3"),
	ADVERT_CODE_4("ADVERT_4"),
	ADVERT_CODE_5("ADVERT_5"),
	ADVERT_CODE_6("ADVERT_6"),
	/** 供应 */
	SUPPLY("SUPPLY"),
	/** 求购 */
	BUY("BUY"),
	/** 轮播图 */
	BANNER("BANNER"),
	/** 开屏 */
	COOPEN("COOPEN"),
	/** 订单类型 */
	ORDER_TYPE_BUY("ORDER_BUY"),
	ORDER_TYPE_ENGINEER("ORDER_ENGINEER"),
	/** 资讯分类 */
	ARTICLE_TYPE("ARTICLE_TYPE"),
	/** 短信类型 */
	REGISTER("REGISTER"),
	CHANGE_PASSWORD("CHANGE_PASSWORD"),
	AUTHOR_CODE_LOGIN("AUTHOR_CODE_LOGIN"),
	/** 协议 */
	PROTOCOL_REGISTER("PROTOCOL_REGISTER"),
	PROTOCOL_AUTHENTICATION_AGREEMENT("PROTOCOL_AUTHENTICATION_AGREEMENT"),
	PROTOCOL_RECHARGE_AGREEMENT("PROTOCOL_RECHARGE_AGREEMENT");

	private final String code;

	CodeType(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
