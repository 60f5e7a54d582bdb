/*
 * Rewrites each outgoing OkHttp request to declare a form-urlencoded body and attach the stored
 * token header, then forwards it down the chain.
 */
package com.mivevel.nurserystock.http.interceptor

import com.mivevel.nurserystock.utils.Preference
import okhttp3.Interceptor
import okhttp3.Response

class HeaderInterceptor : Interceptor {
    /**
     * Looked up through Preference on every intercept call, with the given default when nothing is
     * stored.
     */
    private var token: String by Preference("token", "")

    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder();
        // addHeader appends a header, while header overwrites any existing token value.
        builder.addHeader("Content-type", "application/x-www-form-urlencoded;charset=utf-8")
                .header("token", token)
        return chain.proceed(builder.build())
    }
}
