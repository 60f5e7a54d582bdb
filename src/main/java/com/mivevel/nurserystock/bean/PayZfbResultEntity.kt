/*
 * Wraps a single PayResult, which stays null until it is assigned.
 */
package com.mivevel.nurserystock.bean

class PayZfbResultEntity {
    var payResult: PayResult? = null
}
