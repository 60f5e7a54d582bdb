/*
 * Shows a paged list of videos for the category passed in the fragment arguments, with ad entries
 * mixed in. Every load (first lazy load, pull-to-refresh, load-more) asks the presenter for ads
 * first. Both the ad success and ad failure callbacks then request the video page, so videos are
 * always fetched after the ad request. Page 1 builds a new VideoAdapter and later pages append to
 * it. Playback is released when the playing row scrolls off-screen outside fullscreen and when the
 * fragment pauses, and is paused when the fragment is hidden or back is pressed.
 */
package com.mivevel.nurserystock.ui.video.fragment

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import cn.jzvd.JZMediaManager
import cn.jzvd.Jzvd
import cn.jzvd.JzvdMgr

import com.aspsine.irecyclerview.OnLoadMoreListener
import com.aspsine.irecyclerview.OnRefreshListener
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.adapter.inter.BackListener
import com.mivevel.nurserystock.base.BaseMvpFragment
import com.mivevel.nurserystock.bean.QuerAdverBean
import com.mivevel.nurserystock.bean.VideoEntity
import com.mivevel.nurserystock.mvp.contract.VideoListContract
import com.mivevel.nurserystock.mvp.presenter.VideoListPresenter
import com.mivevel.nurserystock.ui.MainActivity
import com.mivevel.nurserystock.ui.video.adapter.VideoAdapter

import kotlinx.android.synthetic.main.fragment_video_list.*

/**
 * 视频列表
 */
class VideoListFragment: BaseMvpFragment<VideoListContract.View, VideoListContract.Presenter>(),VideoListContract.View,BackListener {

    private var mAdapter: VideoAdapter? = null

    // Replaced in initView by the "type" argument; getData sends "" if that argument is null.
    private var type : String? = "0"

    // Shared by the refresh and load-more listeners and getVideoListSuccess: a value of 1 means a
    // fresh adapter, any other value means append.
    private var page: Int = 1  //页码
    /**
     * 广告数据
     */
    private var querAdverBeanList: MutableList<QuerAdverBean> = ArrayList()

    override fun createPresenter(): VideoListContract.Presenter {
        return VideoListPresenter()
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_video_list
    }

    override fun initView(view: View) {
        super.initView(view)
        (activity as MainActivity).setBackListener(this)
        // The !! throws if the fragment was created without arguments.
        type = arguments!!.getString("type")
        val layoutManager = LinearLayoutManager(context)
        video_recycle_view.layoutManager = layoutManager
        video_recycle_view.setOnRefreshListener(object : OnRefreshListener{
            override fun onRefresh() {
                page = 1
                getAdverData()
            }
        })
        video_recycle_view.setOnLoadMoreListener(object : OnLoadMoreListener{
            override fun onLoadMore() {
                // Incremented before the request so that getData sends the next page number.
                page+= 1
                getAdverData()
            }
        })
        video_recycle_view.addOnChildAttachStateChangeListener(object: RecyclerView.OnChildAttachStateChangeListener{
            override fun onChildViewAttachedToWindow(view: View) {
            }

            override fun onChildViewDetachedFromWindow(view: View) {
                // The lookup can return null when the detached row has no view with this id, and
                // the ?. check covers that.
                val jzVideoPlayer = view.findViewById<Jzvd>(R.id.videoTexture)
                //jzVideoPlayer在屏幕中不可见
                if (jzVideoPlayer?.jzDataSource != null && jzVideoPlayer.jzDataSource.containsTheUrl(JZMediaManager.getCurrentUrl())) {
                    val jzvdMgr = JzvdMgr.getCurrentJzvd()
                    // 如果不是全屏状态
                    if (jzvdMgr != null && jzvdMgr.currentScreen != Jzvd.SCREEN_WINDOW_FULLSCREEN) {
                        Jzvd.releaseAllVideos()
                    }
                }
            }

        })
    }

    override fun lazyLoad() {
        page = 1
        getAdverData()
    }

    private fun getAdverData(){
        mPresenter?.getAdverData()
    }

    private fun getData(){
        mPresenter?.getVideoList(page.toString(),type?:"")
    }

    /**
     * 请求广告 成功
     */
    override fun getAdverDataSuccess(adverData: List<QuerAdverBean>) {
        // Replaces the ad queue; the cast needs the presenter to hand over a mutable list, because
        // insertionAdver removes ads from it.
        querAdverBeanList = adverData as MutableList<QuerAdverBean>
        getData()
    }

    /**
     * 请求广告 失败
     */
    override fun getAdverDataFail() {
        getData()
    }

    /**
     * 获取视频列表 成功
     */
    override fun getVideoListSuccess(dataList: MutableList<VideoEntity>) {
        // Stops the pull-to-refresh indicator on every successful load.
        video_recycle_view.setRefreshing(false)
        if (page == 1){
            // The adapter takes the recycler view directly; no adapter is set on the view here.
            mAdapter = VideoAdapter(
                video_recycle_view!!,
                insertionAdver(dataList),
                R.layout.video_item_layout)
        }else{
            mAdapter!!.addAll(insertionAdver(dataList))
        }
    }

    /**
     * 广告插入
     */
    private fun insertionAdver(dataBeanList: List<VideoEntity>):MutableList<VideoEntity>{
        // Puts the next queued ad after every fourth video and removes that ad from the queue.
        // Example: 10 videos and 2 ads give v1..v4, ad1, v5..v8, ad2, v9, v10 (12 items). With
        // only 1 ad, only the first slot is filled. Fewer than 4 videos get no ad. An ad entry is
        // an empty VideoEntity that carries only querAdverBean.
        val list = ArrayList<VideoEntity>()
        val size = dataBeanList.size
        for (i in 0 until size){
            list.add(dataBeanList[i])
            if ((i+1) % 4 == 0){
                if (querAdverBeanList.isNotEmpty()){
                    val videoEntity = VideoEntity()
                    videoEntity.querAdverBean = querAdverBeanList[0]
                    list.add(videoEntity)
                    querAdverBeanList.removeAt(0)
                }
            }
        }
        return list
    }

    override fun onPause() {
        super.onPause()
        // Stops all playback when the host is paused.
        Jzvd.releaseAllVideos()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Being hidden, for example by a pager swipe, pauses the video just as onPause would.
        if (!isVisibleToUser) {
            //相当于Fragment的onPause
            Jzvd.goOnPlayOnPause()
        }
    }

    override fun onBackTouch() {
        // Called through the BackListener registered with MainActivity in initView.
        Jzvd.goOnPlayOnPause()
    }

}
