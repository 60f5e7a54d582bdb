/*
 * Builds Retrofit ApiService instances: create joins an OkHttp client carrying one header
 * interceptor to a base URL, with Gson conversion and RxJava2 adapters. service is the main
 * server's instance; AdvertRetrofitHelper reuses create, and doing so also initialises this class.
 */
package com.mivevel.nurserystock.http;

import com.mivevel.nurserystock.api.ApiService;
import com.mivevel.nurserystock.constant.Constants;
import com.mivevel.nurserystock.http.interceptor.HeaderInterceptor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 接口服务器的 Retrofit 客户端
 */
public class RetrofitHelper {

	/**
	 * The address is read once at class initialisation; later changes to Constants.serverAddress
	 * are not seen by this service.
	 */
	public static ApiService service = create(Constants.serverAddress, new HeaderInterceptor());

	public static ApiService getService() {
		return service;
	}

	static ApiService create(String baseUrl, Interceptor headers) {
		// Added as an application interceptor, so it runs once per call; connecting gives up after
		// 15 s and reading after 30 s without data.
		OkHttpClient client = new OkHttpClient.Builder()
				.addInterceptor(headers)
				.connectTimeout(15, TimeUnit.SECONDS)
				.readTimeout(30, TimeUnit.SECONDS)
				.build();
		return new Retrofit.Builder()
				.baseUrl(baseUrl)
				.client(client)
				// Call.enqueue callbacks on the main thread, as Retrofit does on a device
				.callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
				.addConverterFactory(GsonConverterFactory.create())
				.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
				.build()
				.create(ApiService.class);
	}
}
