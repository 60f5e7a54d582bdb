/*
 * Shows one paged list of articles for the category given by the DictBean argument, with ads mixed
 * into the results. Every load, whether first, refresh or load-more, asks the presenter for ads
 * first. On ad success or failure it then requests the article page, so ads are queued before each
 * page arrives. A page result either builds a new adapter for page 1 or is appended, after
 * insertionAdver has placed queued ads into it.
 */
package com.mivevel.nurserystock.ui.information.fragment

import android.content.Intent
import android.view.View
import android.view.ViewGroup

import android.support.v7.widget.LinearLayoutManager
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.adapter.inter.OnItemClickListener
import com.mivevel.nurserystock.base.BaseMvpFragment
import com.mivevel.nurserystock.bean.DictBean
import com.mivevel.nurserystock.bean.InformationBean
import com.mivevel.nurserystock.bean.QuerAdverBean
import com.mivevel.nurserystock.mvp.contract.InfoListContract
import com.mivevel.nurserystock.mvp.presenter.InfoListPresenter
import com.mivevel.nurserystock.ui.information.activity.InformationDetailsActivity
import com.mivevel.nurserystock.ui.information.adapter.InfoListFragmentAdapter
import kotlinx.android.synthetic.main.fragment_list.*

/**
 * 资讯列表
 */
class InfoListFragment : BaseMvpFragment<InfoListContract.View, InfoListContract.Presenter>(), InfoListContract.View {

    private var page = 1
    // Last page that loaded successfully. Load-more asks for loadedPage + 1, so if page 3 fails,
    // loadedPage stays 2 and the next load-more requests page 3 again.
    private var loadedPage = 1
    private lateinit var adapter: InfoListFragmentAdapter
    private lateinit var dictBean: DictBean
    // Ads waiting to be inserted; insertionAdver removes each one as it is placed, so a fetched ad
    // is inserted only once.
    private val querAdverBeanList = mutableListOf<QuerAdverBean>()


    override fun attachLayoutRes(): Int  = R.layout.fragment_list

    override fun createPresenter(): InfoListContract.Presenter = InfoListPresenter()

    override fun lazyLoad() {
        getAdverData()
    }

    override fun initView(view: View) {
        super.initView(view)
        // InformationFragment.initFragments stores the bean under this same key; getData reads
        // dictBean, so it has to be set before the first list request.
        dictBean = arguments!!.getSerializable("DictBean") as DictBean
        val manager = LinearLayoutManager(activity)
        recycle_view.layoutManager = manager
        recycle_view.setOnRefreshListener {
            page = 1
            getAdverData()
        }
        recycle_view.setOnLoadMoreListener {
            page = loadedPage + 1
            getAdverData()
        }
    }


    /**
     * 获取广告位
     */
    private fun getAdverData(){
        mPresenter?.getAdverData()
    }
    /**
     * 获取列表数据
     */
    private fun getData() {
        mPresenter?.getInfoList("", dictBean.dict_value!!, page.toString())
    }

    /**
     * 获取广告位成功
     */
    override fun getAdverDataSuccess(adverData: List<QuerAdverBean>) {
        querAdverBeanList.addAll(adverData)
        getData()
    }

    /**
     * 获取广告位失败
     */
    override fun getAdverDataFail() {
        getData()
    }



    override fun getInfoListSuccess(dataList: MutableList<InformationBean>) {
        loadedPage = page
        recycle_view.isRefreshing = false
        if (page == 1) {
            // Page 1, including a pull-to-refresh, builds a fresh adapter holding only this page;
            // later pages are appended through addAll.
            adapter = InfoListFragmentAdapter(recycle_view, insertionAdver(dataList), R.layout.adapter_list_fragment)
            adapter.setOnItemClickListener(object : OnItemClickListener<InformationBean> {
                override fun onItemClick(parent: ViewGroup?, view: View?, t: InformationBean?, position: Int) {
                    val intent = Intent(activity, InformationDetailsActivity::class.java).apply {
                        putExtra("id", t?.id)
                        putExtra("title", dictBean.dateNumber)
                    }
                    startActivity(intent)
                }

                override fun onItemLongClick(parent: ViewGroup?, view: View?, t: InformationBean?, position: Int): Boolean = false

            })
        } else {
            adapter.addAll(insertionAdver(dataList))
        }

    }

    override fun hideLoading() {
        recycle_view.isRefreshing = false
    }

    /**
     * 每4条内容后插入一条广告，广告用完为止
     */
    private fun insertionAdver(dataBeanList: MutableList<InformationBean>):MutableList<InformationBean> {
        val list = mutableListOf<InformationBean>()
        for ((index1, data1) in dataBeanList.withIndex()) {
            list.add(data1)
            // Example: with 10 articles and 2 queued ads, ads follow the 4th and 8th articles,
            // giving 12 rows; with only 1 queued ad, just the 4th article is followed by one. Each
            // ad row is an otherwise empty InformationBean whose querAdverBean the adapter checks.
            if ((index1+1) % 4 == 0) {
                if (querAdverBeanList.isNotEmpty()) {
                    val bean = InformationBean()
                    bean.querAdverBean = querAdverBeanList[0]
                    list.add(bean)
                    querAdverBeanList.removeAt(0)
                }
            }
        }
        return list
    }
}
