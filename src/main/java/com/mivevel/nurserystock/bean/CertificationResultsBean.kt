/*
 * Holds four text fields, each starting as an empty, non-null string.
 */
package com.mivevel.nurserystock.bean

class CertificationResultsBean {

    var realName = ""
    var authRemark = ""
    var authStatus = ""
    var idNumber = ""


}
