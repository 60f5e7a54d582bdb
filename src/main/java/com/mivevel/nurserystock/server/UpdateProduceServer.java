/*
 * Fetches the nursery-stock product list from a fixed server address each time the service is
 * started, and stores the rows in a local SQLite database through xUtils DbUtils. onStart sends a
 * POST with no parameters. On a reply that parses and carries a success flag, the product list is
 * written to the ProductBean table, which is created first if it is absent.
 */
package com.mivevel.nurserystock.server;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mivevel.nurserystock.base.BaseRequestCallBack;
import com.mivevel.nurserystock.bean.ProcuctResult;
import com.mivevel.nurserystock.bean.ProductBean;

import java.util.List;

public class UpdateProduceServer extends Service {

	private Context context;

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the work runs only when the service is started.
		return null;
	}

	@Deprecated
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		updateProduceDB();
		// context is set after the request is sent; the success handler reads it only later, when
		// the reply arrives.
		context = this;
	}

	/**
	 * 使用xutils框架从网络获取苗木数据并存储到本地数据库
	 */
	private void updateProduceDB() {

		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8084/qlmm/apiproduct", params,
				new BaseRequestCallBack<String>(this) {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						Gson gson = new Gson();

						try {

							ProcuctResult procuctResult = gson.fromJson(
									responseInfo.result,
									ProcuctResult.class);

							// Only a reply with its success flag set is stored; a parse failure, a
							// null field or a database error falls into the empty catch, and
							// nothing is saved.
							if (procuctResult.isSuccess()) {

								List<ProductBean> productList = procuctResult
										.getResult().getProductList();

								DbUtils dbUtils = DbUtils.create(context, "nursery_stocksp_db.db");
								dbUtils.createTableIfNotExist(ProductBean.class);
								
								dbUtils.saveAll(productList);
								
							}
						} catch (Exception e) {					
						}
					}

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException exception, String message) {
						super.onFailure(exception, message);
					}
				});
	}

}
