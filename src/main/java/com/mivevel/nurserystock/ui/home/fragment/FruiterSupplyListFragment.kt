package com.mivevel.nurserystock.ui.home.fragment

import com.mivevel.nurserystock.base.BaseMvpFragment
import com.mivevel.nurserystock.bean.QuerAdverBean
import com.mivevel.nurserystock.bean.SellEntity
import com.mivevel.nurserystock.bean.SellListEntity
import com.mivevel.nurserystock.bean.SpecificationBean
import com.mivevel.nurserystock.mvp.contract.SupplyHallContract
import com.mivevel.nurserystock.mvp.presenter.SupplyHallPresenter

class FruiterSupplyListFragment : BaseMvpFragment<SupplyHallContract.View, SupplyHallContract.Presenter>(), SupplyHallContract.View {

    /**
     * This is the only override that returns a value instead of throwing.
     */
    override fun createPresenter(): SupplyHallContract.Presenter {
        return SupplyHallPresenter()
    }

    override fun attachLayoutRes(): Int {
        TODO("not implemented")
    }

    override fun lazyLoad() {
        TODO("not implemented")
    }

    /**
     * Receives the page data, an optional top entry and a list of top entries, but currently
     * throws.
     */
    override fun getSupplyListSuccess(dataList: SellListEntity, topobj: SellEntity?, toplist: MutableList<SellEntity>) {
        TODO("not implemented")
    }

    override fun getSpecificationDataSuccess(dataList: List<SpecificationBean>) {
        TODO("not implemented")
    }

    override fun getAdverDataSuccess(adverData: List<QuerAdverBean>) {
        TODO("not implemented")
    }

    override fun getAdverDataFail() {
        TODO("not implemented")
    }

}
