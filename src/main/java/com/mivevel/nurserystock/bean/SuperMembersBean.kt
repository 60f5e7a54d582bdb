/*
 * Carries code, msg and success, with result a nullable RecommendMenuBean list that stays null
 * until it is set.
 */
package com.mivevel.nurserystock.bean

class SuperMembersBean {

    var code = 0
    var msg = ""
    var success = false
    var result: List<RecommendMenuBean>? = null


}
