/*
 * Binds each hot search word entry to a list row by writing its hot_key into the row's
 * search_word_text view; this adapter sets no click handling and holds no state of its own.
 */
package com.mivevel.nurserystock.ui.home.adapter

import com.aspsine.irecyclerview.IRecyclerView
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.adapter.inter.BaseIRecyclerViewAdapter
import com.mivevel.nurserystock.adapter.inter.ViewHolderHelper
import com.mivevel.nurserystock.bean.HotWordEntity

class UserSearchAdapter(
    view: IRecyclerView,
    dataList: List<HotWordEntity?>,
    layoutId: Int
) : BaseIRecyclerViewAdapter<HotWordEntity>(view, dataList, layoutId) {

    override fun convert(helper: ViewHolderHelper, hotWordEntity: HotWordEntity, position: Int) {
        helper.setText(R.id.search_word_text, hotWordEntity.hot_key)
    }

}
