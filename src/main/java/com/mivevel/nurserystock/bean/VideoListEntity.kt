/*
 * Holds one page of videos, with paging counters starting at zero.
 */
package com.mivevel.nurserystock.bean

class VideoListEntity {
    var count = 0
    var numsPerPage = 0
    var totalPages = 0
    var currentPage = 0
    var data: MutableList<VideoEntity> = mutableListOf()
}
