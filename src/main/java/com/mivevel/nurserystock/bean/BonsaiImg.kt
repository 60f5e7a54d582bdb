/*
 * Image record whose fields have private setters and default to null.
 */
package com.mivevel.nurserystock.bean

class BonsaiImg {
    var bonsaiId: Int? = null
        private set//花木id
    var id: Int? = null
        private set
    var imgUrl: String? = null
        private set//图片路径
}
