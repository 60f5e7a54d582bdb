/*
 * Three-level region tree: provinces hold cities and cities hold areas, with the same value, name,
 * parent and status fields at each level; all levels are Serializable.
 */
package com.mivevel.nurserystock.bean

import java.io.Serializable

class AddressBean : Serializable {
    var value = ""
    var name = ""
    var parent = ""
    var status = false
    var children: List<CityBean> = ArrayList()

    class CityBean : Serializable {
        var value = ""
        var name = ""
        var parent = ""
        var status = false
        var children: List<AreaBean> = ArrayList()

        class AreaBean : Serializable {
            var value = ""
            var name = ""
            var parent = ""
            var status = false
        }
    }
}
