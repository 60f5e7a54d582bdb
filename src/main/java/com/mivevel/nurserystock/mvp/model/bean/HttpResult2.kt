/*
 * Adds a generic payload that Moshi reads from the JSON key data.
 */
package com.mivevel.nurserystock.mvp.model.bean

import com.squareup.moshi.Json

data class HttpResult2<T>(@Json(name = "data") val data: T) : BaseBean()
