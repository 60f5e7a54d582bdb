/*
 * Builds an ApiService for the advert server through RetrofitHelper.create, with its own header
 * interceptor.
 */
package com.mivevel.nurserystock.http;

import com.mivevel.nurserystock.api.ApiService;
import com.mivevel.nurserystock.http.interceptor.AdvertHeaderInterceptor;

/**
 * 广告服务器的 Retrofit 客户端（JSON 请求体）
 */
public class AdvertRetrofitHelper {

	/**
	 * 广告服务器地址
	 */
	public static String advertAddress = "http://advert.nurserystock.example";

	/**
	 * Built once when the class loads, so assigning advertAddress afterwards does not change where
	 * this service sends requests.
	 */
	public static ApiService service = RetrofitHelper.create(advertAddress, new AdvertHeaderInterceptor());

	public static ApiService getService() {
		return service;
	}
}
