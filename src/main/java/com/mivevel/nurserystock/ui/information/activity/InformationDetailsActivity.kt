/*
 * Shows one information article in a web view together with one advert, and lets the user share
 * the article. start asks the presenter for adverts first. Both getAdverDataSuccess and
 * getAdverDataFail then request the article by informationId, and getInfoDataSuccess renders it
 * and shows the first stored advert, if any. The advert request therefore always comes before the
 * article request, and an advert failure leaves the list empty, so no advert appears. The share
 * action works only once the article has loaded.
 */
package com.mivevel.nurserystock.ui.information.activity

import android.content.Intent
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.base.BaseMvpSwipeBackActivity
import com.mivevel.nurserystock.bean.InformationBean
import com.mivevel.nurserystock.bean.QuerAdverBean
import com.mivevel.nurserystock.constant.Constants
import com.mivevel.nurserystock.dialog.ShareDialog
import com.mivevel.nurserystock.mvp.contract.InformationDetailsContract
import com.mivevel.nurserystock.mvp.presenter.InformationDetailsPresenter
import com.mivevel.nurserystock.ui.person.activity.WebActivity
import com.mivevel.nurserystock.utils.Utils
import kotlinx.android.synthetic.main.activity_information_details.*

class InformationDetailsActivity : BaseMvpSwipeBackActivity<InformationDetailsContract.View, InformationDetailsContract.Presenter>(), InformationDetailsContract.View {

    private var mData: InformationBean? = null
    // Starts empty so that getInfoDataSuccess shows no advert when the advert request fails.
    private var querAdverBeanList: MutableList<QuerAdverBean> = ArrayList()

    private var informationId = ""

    override fun createPresenter(): InformationDetailsContract.Presenter {
        return InformationDetailsPresenter()
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_information_details
    }

    override fun initData() {

        // The article id comes from the launching intent under "id". It is used both for the
        // article request and for the share link.
        informationId= intent.getStringExtra("id")
    }

    override fun initView() {
        super.initView()
        val title = intent.getStringExtra("title")
        if (!title.isNullOrEmpty()){
            titlebar.setTitle(title)
        }
        // Each close button hides only its own advert layout; setAdverData decides which of the
        // two layouts is visible.
        iv_close_1.setOnClickListener {
           layout_adver_left.visibility = View.GONE
        }
        iv_close_2.setOnClickListener {
            layout_adver_image.visibility = View.GONE
        }
    }

    override fun start() {
        mPresenter?.getAdverData()
    }

    private fun getData() {
        mPresenter?.getInfoData(informationId ?: "")
    }

    override fun getInfoDataSuccess(data: InformationBean) {
        mData = data
        setDetail(data)
        // Only the first advert in the list is shown, and only after the article has been
        // rendered.
        if (!querAdverBeanList.isNullOrEmpty()) {
            setAdverData(querAdverBeanList[0])
        }
    }

    override fun getAdverDataSuccess(adverData: List<QuerAdverBean>) {
        querAdverBeanList = adverData.toMutableList()
        getData()
    }

    override fun getAdverDataFail() {
        getData()
    }

    override fun rightClick() {
        // Sharing needs both an id and a loaded article, because the share title comes from mData;
        // before getInfoDataSuccess this does nothing.
        if (!TextUtils.isEmpty(informationId) && mData != null) {
            val params = HashMap<String, String?>()
            params["id"] = informationId
            // The link carries the id plus a sign that Utils.getSign computes from a map holding
            // just that id.
            val urlStr = "http://share.app.example/view/information.html?id=" + informationId + "&sign=" + Utils.getSign(params)
            val title = mData!!.articleTitle!!
            val shareDialog = ShareDialog(mContext, urlStr, title, "", BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher, null))
            shareDialog.show()

        }
    }

    fun setDetail(detail: InformationBean) {
        this.tvTitle.text = detail.articleTitle
        if (detail.articleAuthor == null) {
            ll_info.visibility = View.GONE
        } else {
            tv_author.text = detail.articleAuthor
            tv_time.text = detail.createTime
        }

        // An empty or missing body hides the web view, but the wrapped empty page is still loaded
        // below.
        if (detail.articleContent == null || detail.articleContent!!.isEmpty()) {
            wv_content.visibility = View.GONE
        }
        // The article HTML is loaded with no base URL and with JavaScript enabled.
        wv_content.settings.javaScriptEnabled = true
        wv_content.loadDataWithBaseURL(null, getHtmlData(detail.articleContent ?: ""), "text/html", "UTF-8", null)
    }

    // Wraps the body in a page whose viewport matches the device width, with zoom turned off, and
    // whose images shrink to fit so wide images don't overflow the screen.
    private fun getHtmlData(bodyHTML: String): String {
        val head = "<head>" + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> " + "<style>img{max-width: 100%; width:auto; height:auto;}</style>" + "</head>"
        return "<html>$head<body>$bodyHTML</body></html>"
    }

    fun setAdverData(querAdverBean: QuerAdverBean?) {
        if (querAdverBean == null) {
            return
        }
        val options: RequestOptions = RequestOptions().error(R.drawable.img_load_nor_gg).placeholder(R.drawable.img_load_nor_gg)
        // showType "2" selects the full-width image layout. Any other value, including null,
        // selects the left layout with image, title and description. Both layouts open WebActivity
        // with the advert's name and link.
        if (querAdverBean.showType == "2") {
            layout_adver_left.visibility = View.GONE
            layout_adver_image.visibility = View.VISIBLE
            // The image URL is Constants.imgAddress followed by adverImg; the same placeholder is
            // used while loading and on error.
            Glide.with(mContext).load(Constants.imgAddress + querAdverBean.adverImg).apply(options).into(iv_adver)
            layout_adver_image.setOnClickListener {
                val intent = Intent(this, WebActivity::class.java)
                intent.putExtra("title", querAdverBean.adverName)
                intent.putExtra("urlStr", querAdverBean.link)
                startActivity(intent)
            }
        } else {
            layout_adver_left.visibility = View.VISIBLE
            layout_adver_image.visibility = View.GONE
            Glide.with(mContext).load(Constants.imgAddress + querAdverBean.adverImg).apply(options).into(iv_adver_left)
            tv_adver_title_left.text = querAdverBean.adverName
            tv_adver_describe_left.text = querAdverBean.adverDesc
            layout_adver_left.setOnClickListener {
                val intent = Intent(this, WebActivity::class.java)
                intent.putExtra("title", querAdverBean.adverName)
                intent.putExtra("urlStr", querAdverBean.link)
                startActivity(intent)
            }
        }
    }

}
