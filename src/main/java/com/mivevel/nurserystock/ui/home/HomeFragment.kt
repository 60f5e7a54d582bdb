/*
 * Builds the home tab. When lazyLoad fires, it asks the presenter for six data sets: the kaiping
 * image, the banner, the recommended video, buy requests, supply offers and the Dhm story list.
 * Each matching success callback then fills its own part of the layout. Lists are drawn by
 * inflating one row layout per entity into a LinearLayout that is cleared first, so a
 * pull-to-refresh, which just repeats lazyLoad, replaces rows rather than appending them. Taps on
 * fixed controls all go through one onClick switch, which starts an activity, sends the host
 * MainActivity to a tab, or shows a toast. The shared Jzvd player is released on pause and paused
 * on back or when the page becomes visible.
 */
package com.mivevel.nurserystock.ui.home

import android.content.Intent
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.jzvd.Jzvd

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.adapter.inter.BackListener
import com.mivevel.nurserystock.base.BaseMvpFragment
import com.mivevel.nurserystock.bean.BannerBean
import com.mivevel.nurserystock.bean.BuyEntity
import com.mivevel.nurserystock.bean.DictBean
import com.mivevel.nurserystock.bean.InformationBean
import com.mivevel.nurserystock.bean.SellEntity
import com.mivevel.nurserystock.bean.VideoEntity
import com.mivevel.nurserystock.constant.Constants
import com.mivevel.nurserystock.ext.showToast
import com.mivevel.nurserystock.mvp.contract.HomeContract
import com.mivevel.nurserystock.mvp.presenter.HomePresenter
import com.mivevel.nurserystock.ui.MainActivity
import com.mivevel.nurserystock.ui.home.activity.BonsaiListActivity
import com.mivevel.nurserystock.ui.home.activity.BuyDetailsActivity
import com.mivevel.nurserystock.ui.home.activity.BuyHallActivity
import com.mivevel.nurserystock.ui.home.activity.DiscernPictureActivity
import com.mivevel.nurserystock.ui.home.activity.EngineeringOrderActivity
import com.mivevel.nurserystock.ui.home.activity.PlantHospitalActivity
import com.mivevel.nurserystock.ui.home.activity.SearchActivity
import com.mivevel.nurserystock.ui.home.activity.SelectFruitActivity
import com.mivevel.nurserystock.ui.home.activity.SuperMembersActivity
import com.mivevel.nurserystock.ui.home.activity.SupplyDetailsActivity
import com.mivevel.nurserystock.ui.home.activity.SupplyHallActivity
import com.mivevel.nurserystock.ui.home.activity.ThroughTrainActivity
import com.mivevel.nurserystock.ui.home.activity.TrainingStudyActivity
import com.mivevel.nurserystock.ui.home.activity.ZiCaiListActivity
import com.mivevel.nurserystock.ui.information.activity.InformationDetailsActivity
import com.mivevel.nurserystock.ui.login.activity.LoginActivity
import com.mivevel.nurserystock.ui.person.buy.activity.PurchasePromotionActivity
import com.mivevel.nurserystock.ui.poster.EarnSilverBeanActivity
import com.mivevel.nurserystock.ui.poster.StoryCollectionActivity
import com.mivevel.nurserystock.ui.web.CommonWebLoadActivity
import com.mivevel.nurserystock.utils.CenterCropRoundCornerTransform
import com.mivevel.nurserystock.utils.CenterCropRoundCornerTransformTop
import com.mivevel.nurserystock.utils.JzViewOutlineProvider
import com.mivevel.nurserystock.utils.Preference
import com.mivevel.nurserystock.utils.StringUtils
import com.mivevel.nurserystock.utils.Utils

import kotlinx.android.synthetic.main.fragment_home.*

class HomeFragment : BaseMvpFragment<HomeContract.View, HomeContract.Presenter>(), HomeContract.View, BackListener, View.OnClickListener {

    // Shared inflater for the row layouts built in the three list callbacks. It is set in
    // initView, so a list callback that ran before initView would hit an uninitialised lateinit.
    private lateinit var layouflater:LayoutInflater

    override fun createPresenter(): HomeContract.Presenter {
        return HomePresenter()
    }

    // Fires six independent requests with no order between them, and each result arrives in its
    // own Success callback. The safe call skips every request while mPresenter is null. The same
    // method serves as the pull-to-refresh action.
    override fun lazyLoad() {
        mPresenter?.getKaipingList()
        mPresenter?.getBannerList()
        mPresenter?.getRecommendVideo()
        mPresenter?.getHomeBuyList()
        mPresenter?.getHomeSellList()
        mPresenter?.getDhmStory()
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_home
    }

    override fun initView(view: View) {
        super.initView(view)

        layouflater= LayoutInflater.from(activity)
        // A pull-down just reruns lazyLoad; the spinner is stopped in hideLoading, not here.
        refresh_layout.setOnRefreshListener {
            lazyLoad()
        }
        // Only pull-down is used, because the page has no paging.
        refresh_layout.setEnableLoadMore(false)

        (activity as MainActivity).setBackListener(this)

        // Runs on every initView, so each rebuild of the view starts a new timer thread that hides
        // iv again.
        hidePromotion()

        // Every control below shares this fragment as its listener and is told apart by view id in
        // onClick. A view registered here without a matching branch falls into the empty else.
        iv_message.setOnClickListener(this)
        ll_search.setOnClickListener(this)
        layout_headline.setOnClickListener(this)
        module_1.setOnClickListener(this)
        module_2.setOnClickListener(this)
        module_3.setOnClickListener(this)
        module_4.setOnClickListener(this)
        module_5.setOnClickListener(this)
        module_6.setOnClickListener(this)
        module_7.setOnClickListener(this)
        module_8.setOnClickListener(this)
        module_9.setOnClickListener(this)
        module_10.setOnClickListener(this)
        module_11.setOnClickListener(this)
        module_12.setOnClickListener(this)
        module_13.setOnClickListener(this)
        module_14.setOnClickListener(this)
        module_15.setOnClickListener(this)
        module_16.setOnClickListener(this)
        layout_recommend_video.setOnClickListener(this)
        layout_supply.setOnClickListener(this)
        layout_buy.setOnClickListener(this)
        iv_play.setOnClickListener(this)
        layout_dhmrgs_title.setOnClickListener(this)
        tv_to_promote_supply.setOnClickListener(this)
    }

    // Only the first item counts. Its img_url is written through the Preference delegate under
    // "kai_ping_url" only when it differs from the value already held. An identical URL causes no
    // write, and an empty list leaves the held value as it is.
    override fun getKaipingSuccess(listDta: List<BannerBean>) {
        var kaipingUrl:String by Preference("kai_ping_url","")
        if(listDta.isNotEmpty() && listDta[0].img_url != kaipingUrl){
            kaipingUrl = listDta[0].img_url!!
        }
    }

    // An empty list leaves the banner showing whatever it had before. URLs are built in list
    // order, so banner position n maps back to listDta[n] in the click handler. For example,
    // img_url "/a.png" becomes serverAddress followed by "/a.png".
    override fun getBannerListSuccess(listDta: List<BannerBean>) {
        if (listDta.isNotEmpty()) {
            var imagesUrl = ArrayList<String>()
            listDta.forEach {
                imagesUrl.add(Constants.serverAddress+it.img_url)
            }
            bannerTop!!.setImagesUrl(imagesUrl)
            bannerTop!!.setOnItemClickListener { position ->
                bannerClick(listDta[position])
            }
        }
    }

    // Last URL taken from getRecommendVideoSuccess, read later by the iv_play branch of onClick.
    private var videoUrl = ""
    // Picks one of three states: section hidden, cover image with title, or the inline Jzvd
    // player. A null entity hides the section, and a non-null entity with a null video_url throws
    // on !!.
    override fun getRecommendVideoSuccess(entity: VideoEntity?) {
        if (entity == null) {
            layout_recommend_video.visibility = View.GONE
        } else {
            var url = entity.video_url!!
            videoUrl = url
            // A blank URL, or one of four characters or fewer, hides the section.
            if (videoUrl.isNotBlank() && videoUrl.length>4) {
                layout_recommend_video.visibility = View.VISIBLE
                // The last four characters decide the branch. A URL ending in "page.html" shows
                // cover and title in relative_layout_video; anything else, such as "clip.mp4",
                // goes to the inline player. The comparison is case-sensitive, so ".HTML" goes to
                // the player.
                if (videoUrl.substring(videoUrl.length-4,videoUrl.length) == "html") {
                    relative_layout_video.visibility = View.VISIBLE
                    videoplayer.visibility = View.GONE

                    tv_title.text = entity.video_title

                    // The corner radius is 5 dp converted to pixels for the current screen
                    // density.
                    var options = RequestOptions().transform(CenterCropRoundCornerTransform(Utils.dp2px(activity,5.0f).toInt()))
                    Glide.with(activity!!).load(Constants.serverAddress+entity.cover_img).apply(options).into(image_view)
                } else {
                    relative_layout_video.visibility = View.GONE
                    videoplayer!!.visibility = View.VISIBLE

                    videoplayer!!.thumbImageView.scaleType = ImageView.ScaleType.CENTER
                    videoplayer!!.setUp(videoUrl,
                        entity.video_title, 0)

                    // Outline clipping needs API 21, so older devices show the player with square
                    // corners.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        videoplayer!!.outlineProvider = JzViewOutlineProvider(15.0f)
                        videoplayer!!.clipToOutline = true
                    }
                    // The cover path is relative and gets the Constants.serverAddress prefix, like
                    // the banner images.
                    Glide.with(activity!!).load(Constants.serverAddress+entity.cover_img).into(videoplayer!!.thumbImageView)
                }
            } else {
                layout_recommend_video.visibility = View.GONE
            }
        }
    }

    // Rebuilds the supply rows from scratch; removeAllViews keeps a refresh from doubling them.
    // Each row's listener captures its own loop index, so tapping the third row opens sellData[2].
    override fun getHomeSellListSuccess(sellData: List<SellEntity>) {
        lt_suggest_material.removeAllViews()
        for (i in sellData.indices) {
            var v = layouflater.inflate(R.layout.home_recommend_supply_item,null)
            var product_name = v.findViewById<TextView>(R.id.product_name)
            var species = v.findViewById<TextView>(R.id.species)
            var prices = v.findViewById<TextView>(R.id.prices)
            var image_view_left = v.findViewById<View>(R.id.image_view_left) as ImageView
            product_name.text = sellData[i].productName
            species.text = StringUtils.getString(sellData[i].sellSpeciList)
            // price, priceTwo and unit must all be non-null, or the !! throws and the remaining
            // rows are not built.
            prices.text = StringUtils.getFormatPrice(sellData[i].price!!,sellData[i].priceTwo!!,sellData[i].unit!!)

            var options = RequestOptions().transform(CenterCropRoundCornerTransformTop(Utils.dp2px(activity!!,5f).toInt()))
                .error(R.drawable.img_load_nor).placeholder(R.drawable.img_load_nor)
            // Supply images take the Constants.imgAddress prefix, not serverAddress. The same
            // drawable stands in both while loading and on failure.
            Glide.with(activity!!).load(Constants.imgAddress+sellData[i].imgUrl).apply(options).into(image_view_left)

            v.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    var intent = Intent(activity,SupplyDetailsActivity::class.java)
                    // The id is sent as a String under "sellId".
                    intent.putExtra("sellId",sellData[i].id.toString())
                    startActivity(intent)
                }
            })
            lt_suggest_material.addView(v)
        }
    }

    // Uses the same clear-then-inflate pattern as the supply list, one home_recommend_buy_item row
    // per entity, in list order.
    override fun getHomeBuyListSuccess(buyData: List<BuyEntity>) {
        lt_suggest_source.removeAllViews()
        for (i in buyData.indices) {
            var v = layouflater.inflate(R.layout.home_recommend_buy_item,null)
            var product_name = v.findViewById<View>(R.id.product_name) as TextView
            var tv_suggest_number = v.findViewById<View>(R.id.tv_suggest_number) as TextView
            var tv_suggest_number_unit = v.findViewById<TextView>(R.id.tv_suggest_number_unit)
            var species = v.findViewById<View>(R.id.species) as TextView
            product_name.text = buyData[i].productName
            tv_suggest_number_unit.text = buyData[i].unit
            tv_suggest_number.text = StringUtils.digitalConversion(buyData[i].num.toString())
            // Only the first entry of buySpeciList is shown. An empty list blanks the text, and a
            // null list throws on !!.
            if (buyData[i].buySpeciList!!.isNotEmpty()) {
                species.text = StringUtils.getString(buyData[i].buySpeciList!![0])
            }else{
                species.text = ""
            }

            v.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    var intent = Intent(activity, BuyDetailsActivity::class.java)
                    // buyId keeps id's own type, unlike sellId, which is converted to a String, so
                    // the reading side must use the matching getter.
                    intent.putExtra("buyId",buyData[i].id)
                    startActivity(intent)
                }
            })

            lt_suggest_source.addView(v)

        }
    }

    // Each row opens InformationDetailsActivity with the article id and a fixed title. The click
    // is bound to layout_dhmr inside the row, not to the row root.
    override fun getDhmStorySuccess(beanList: List<InformationBean>) {
        layout_dhmrgs.removeAllViews()
        for (i in beanList.indices) {
            var v = layouflater.inflate(R.layout.dhmr_story_layout,null)

            var layoutDhmr = v.findViewById<LinearLayout>(R.id.layout_dhmr)
            var tvTitle = v.findViewById<TextView>(R.id.tv_title)
            var tvAuthor = v.findViewById<TextView>(R.id.tv_author)
            var imageView = v.findViewById<ImageView>(R.id.image)

            var bean = beanList[i]
            tvTitle.text = bean.articleTitle
            tvAuthor.text = bean.articleAuthor

            var options = RequestOptions().transform(CenterCropRoundCornerTransform(Utils.dp2px(activity!!,5f).toInt()))
                .error(R.drawable.img_load_nor_gg).placeholder(R.drawable.img_load_nor_gg)
            // articleImg is loaded as given, with no address prefix, unlike the banner and supply
            // images.
            Glide.with(activity!!).load(bean.articleImg).apply(options).into(imageView)

            layoutDhmr.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    var intent = Intent(activity, InformationDetailsActivity::class.java)
                    intent.putExtra("id",bean.id)
                    intent.putExtra("title","点花木人故事")
                    startActivity(intent)
                }
            })

            layout_dhmrgs.addView(v)
        }
    }

    // A refresh ends only when hideLoading is called, since that is the only place finishRefresh
    // runs.
    override fun hideLoading() {
        super.hideLoading()
        refresh_layout.finishRefresh()
    }

    // Dispatches by view id. The module_3 and module_10 branches check isLogin first; when logged
    // out, they show a toast and open LoginActivity instead. tv_to_promote_supply does the same
    // without the toast. module_5 and module_6 open the same SupplyHallActivity, and layout_supply
    // opens it with sellTag "Y".
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_message -> {
                showToast(this,"暂未开放，敬请期待！")
            }

            R.id.ll_search -> {
                startActivity(Intent(activity,SearchActivity::class.java))
            }
            R.id.layout_headline -> {
                (activity as MainActivity).goTOInfo(0)
            }
            R.id.module_1 -> {
                (activity as MainActivity).goTOInfo(0)
            }
            R.id.module_2 -> {
                startActivity(Intent(activity,DiscernPictureActivity::class.java))
            }
            R.id.module_3 -> {
                if(!isLogin()){
                    showToast(this,"请登录!")
                    startActivity(Intent(activity, LoginActivity::class.java))
                    return
                }
                startActivity(Intent(activity,ThroughTrainActivity::class.java))
            }
            R.id.module_4 -> {
                showToast(this,"暂未开放，敬请期待！")
            }
            R.id.module_5 -> { startActivity(Intent(activity,SupplyHallActivity::class.java)) }
            R.id.module_6 -> { startActivity(Intent(activity,SupplyHallActivity::class.java)) }
            R.id.module_7 -> { startActivity(Intent(activity,EngineeringOrderActivity::class.java)) }
            R.id.module_8 -> { startActivity(Intent(activity,BuyHallActivity::class.java)) }

            R.id.module_9 -> { startActivity(Intent(activity,EarnSilverBeanActivity::class.java)) }
            R.id.module_10 -> {
                if(!isLogin()){
                    showToast(this,"请登录!")
                    startActivity(Intent(activity, LoginActivity::class.java))
                    return
                }
                startActivity(Intent(activity,SuperMembersActivity::class.java))
            }

            R.id.module_11 -> { startActivity(Intent(activity,PlantHospitalActivity::class.java)) }
            R.id.module_12 -> { startActivity(Intent(activity,TrainingStudyActivity::class.java)) }
            R.id.module_13 -> { startActivity(Intent(activity,SelectFruitActivity::class.java)) }
            R.id.module_14 -> { startActivity(Intent(activity,BonsaiListActivity::class.java)) }
            R.id.module_15 -> { startActivity(Intent(activity,ZiCaiListActivity::class.java)) }
            // Finds the info-tab index whose dict_value is "4" in the JSON list read under
            // "info_type". The loop keeps the last match, so values ["1","4","6"] give index 1. No
            // match, or a null parse result, leaves index 0.
            R.id.module_16 -> {
                val infoTitleString:String by Preference("info_type", "")
                var list:List<DictBean>? = Gson().fromJson(infoTitleString, object : TypeToken<List<DictBean>>() {}.type)
                var selectIndex = 0
                list?.let {
                    for(i in list.indices){
                        if(list[i].dict_value == "4"){
                            selectIndex = i
                        }
                    }
                }
                (activity as MainActivity).goTOInfo(selectIndex)
            }

            R.id.layout_recommend_video -> {
                (activity as MainActivity).goTOVideo(0)
            }

            R.id.layout_supply -> {
                var intent = Intent(activity, SupplyHallActivity::class.java)
                intent.putExtra("sellTag","Y")
                startActivity(intent)
            }

            R.id.layout_buy -> {
                startActivity(Intent(activity,BuyHallActivity::class.java))
            }

            R.id.iv_play -> {
                Utils.externalJump(activity!!,videoUrl)
            }
            // Same lookup as module_16 but for dict_value "6"; with ["1","4","6"] it selects index
            // 2.
            R.id.layout_dhmrgs_title -> {
                val infoTitleString:String by Preference("info_type", "")
                var list:List<DictBean>? = Gson().fromJson(infoTitleString, object : TypeToken<List<DictBean>>() {}.type)
                var selectIndex = 0
                list?.let {
                    for(i in list.indices){
                        if(list[i].dict_value == "6"){
                            selectIndex = i
                        }
                    }
                }
                (activity as MainActivity).goTOInfo(selectIndex)
            }

            // Starts PurchasePromotionActivity with type "sys_recommend_menu" only for a logged-in
            // user; otherwise it goes to LoginActivity.
            R.id.tv_to_promote_supply -> {
                if(!isLogin()){
                    startActivity(Intent(activity, LoginActivity::class.java))
                    return
                }
                var intent = Intent(activity, PurchasePromotionActivity::class.java)
                intent.putExtra("type","sys_recommend_menu")
                startActivity(intent)
            }

            else -> {}
        }
    }

    // Hides the promotion image after three seconds
    private fun hidePromotion(){
        // The delay runs on a plain background thread so that sleeping does not block the main
        // thread. The view change is posted back through runOnUiThread because views must be
        // touched on the main thread. If the fragment has left its activity by then, activity is
        // null and nothing happens. An interrupt prints the stack trace and leaves iv visible.
        object : Thread() {
            override fun run() {
                try {
                    Thread.sleep(3000)
                    activity?.runOnUiThread(object : Runnable {
                        override fun run() {
                            iv?.visibility = View.GONE
                        }
                    })
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }

            }
        }.start()
    }

    // link_type "1" means an in-app screen, and only "story_collection" is handled; other values
    // do nothing. Any other link_type opens http_link in CommonWebLoadActivity. An empty link does
    // nothing, and a null http_link throws on !!.
    private fun bannerClick(bean: BannerBean) {
        if(bean.link_type == "1"){ //跳转原生
            if(bean.http_link!!.isNotEmpty()){
                when(bean.http_link) {
                    "story_collection" -> { startActivity(Intent(activity,StoryCollectionActivity::class.java)) }
                    else -> {}
                }
            }
        } else {
            if(bean.http_link!!.isNotEmpty()){
                val intent = Intent(activity, CommonWebLoadActivity::class.java)
                intent.putExtra("url", bean.http_link)
                startActivity(intent)
            }
        }
    }

    // Releases every Jzvd player when the fragment pauses, so no video keeps playing after the
    // user leaves.
    override fun onPause() {
        super.onPause()
        Jzvd.releaseAllVideos()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if(isVisibleToUser) {
            // Pauses the current player (Jzvd keeps one for the whole app, e.g. a video left
            // playing in another tab) when this page becomes visible, as PersonFragment does.
            Jzvd.goOnPlayOnPause()
        }
    }

    // Reached through the BackListener registered with MainActivity in initView. It pauses
    // playback only when this fragment's player is the current one.
    override fun onBackTouch() {
        if(videoplayer!!.isCurrentPlay){
            Jzvd.goOnPlayOnPause()
        }
    }
}
