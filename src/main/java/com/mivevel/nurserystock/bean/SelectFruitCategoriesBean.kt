/*
 * Holds a response code, a message and a list of fruit type entries.
 */
package com.mivevel.nurserystock.bean

import java.util.ArrayList

class SelectFruitCategoriesBean {
    var code = 0

    var msg = ""
    var result: List<FruitTypeBean> = ArrayList()
}
