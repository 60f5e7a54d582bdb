package com.mivevel.nurserystock.util.province;

/**
 * 省份帮助类
 */
public class ProvinceDatasHelper {

}
