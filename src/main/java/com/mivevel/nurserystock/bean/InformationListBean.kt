/*
 * Holds one page of articles together with the paging counts returned alongside it.
 */
package com.mivevel.nurserystock.bean

import java.util.ArrayList

class InformationListBean {
    var count = 0
    var numsPerPage = 0
    var totalPages = 0
    var currentPage = 0
    var data: List<InformationBean> = ArrayList()
}
