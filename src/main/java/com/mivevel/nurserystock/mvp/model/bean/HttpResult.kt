/*
 * Adds to the base fields a generic payload read from the JSON key result.
 */
package com.mivevel.nurserystock.mvp.model.bean

import com.squareup.moshi.Json

data class HttpResult<T>(@Json(name = "result") val result: T) : BaseBean()
