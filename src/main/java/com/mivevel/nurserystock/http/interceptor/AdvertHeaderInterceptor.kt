/*
 * Rewrites each outgoing OkHttp request to declare a JSON body and carry the stored token header,
 * then passes it on down the chain.
 */
package com.mivevel.nurserystock.http.interceptor

import com.mivevel.nurserystock.utils.Preference
import okhttp3.Interceptor
import okhttp3.Response

class AdvertHeaderInterceptor : Interceptor {
    /**
     * Read through Preference each time intercept runs, with the given default when nothing is
     * stored.
     */
    private var token: String by Preference("token", "")

    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder();
        // addHeader appends a header, while header replaces any token value already on the
        // request.
        builder.addHeader("content-type", "application/json;charset=UTF-8")
                .header("token", token)
        return chain.proceed(builder.build())
    }
}
