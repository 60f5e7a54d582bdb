/*
 * Drives the personal-center tab: it shows the user's avatar, display name and verification label,
 * and sends taps on its entries to other screens, dialogs or the dialer. The header is painted
 * first from the Preference-backed fields so it fills at once, then mPresenter.getUserInfo() is
 * called, and getUserInfoSuccess repaints the same three views and hands the entity to
 * UserUtils.saveUserInfo. That refresh runs from lazyLoad, onResume, setUserVisibleHint when the
 * fragment becomes visible, and the MessageEvent subscriber. Every handler looks its views up
 * through getView()!!, so the fragment's view must exist when any of them runs.
 */
package com.mivevel.nurserystock.ui.person

import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.jzvd.Jzvd

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.base.BaseMvpFragment
import com.mivevel.nurserystock.bean.UserEntity
import com.mivevel.nurserystock.constant.CodeType
import com.mivevel.nurserystock.constant.Constants
import com.mivevel.nurserystock.customview.CarouselBanner
import com.mivevel.nurserystock.customview.CircleImageView
import com.mivevel.nurserystock.dialog.HintPopupDialog
import com.mivevel.nurserystock.dialog.ShareDialog
import com.mivevel.nurserystock.ext.showToast
import com.mivevel.nurserystock.mvp.contract.PersonContract
import com.mivevel.nurserystock.mvp.presenter.PersonPresenter
import com.mivevel.nurserystock.ui.login.activity.LoginActivity
import com.mivevel.nurserystock.ui.person.activity.CompleteInfoActivity
import com.mivevel.nurserystock.ui.person.activity.MiaoDianActivity
import com.mivevel.nurserystock.ui.person.activity.MyBonsaiBuyActivity
import com.mivevel.nurserystock.ui.person.activity.MyBonsaiSupplyActivity
import com.mivevel.nurserystock.ui.person.activity.MyBuyActivity
import com.mivevel.nurserystock.ui.person.activity.MyFruitsBuyActivity
import com.mivevel.nurserystock.ui.person.activity.MyFruitsSupplyActivity
import com.mivevel.nurserystock.ui.person.activity.MySupplyActivity
import com.mivevel.nurserystock.ui.person.activity.MyZiCaiBuyActivity
import com.mivevel.nurserystock.ui.person.activity.MyZiCaiSupplyActivity
import com.mivevel.nurserystock.ui.person.activity.PersonInfoAcitivity
import com.mivevel.nurserystock.ui.person.activity.SettingActivity
import com.mivevel.nurserystock.ui.person.activity.WebActivity
import com.mivevel.nurserystock.ui.person.buy.activity.MyExtensionServiceActivity
import com.mivevel.nurserystock.ui.person.buy.activity.RechargeActivity
import com.mivevel.nurserystock.ui.web.ProtocolActivity
import com.mivevel.nurserystock.utils.Preference
import com.mivevel.nurserystock.utils.UserUtils

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * description  个人中心页面
 */

class PersonFragment : BaseMvpFragment<PersonContract.View, PersonContract.Presenter>(), PersonContract.View, View.OnClickListener {

    /**
     * Login flag read through Preference under the key "login", defaulting to false; its JVM
     * getter is named loginStored instead of isLogin. It decides which branch showUserInfo paints,
     * and it gates every onClick entry except share, service phone and the privacy protocol.
     */
    @get:JvmName("loginStored")
    private val isLogin: Boolean by Preference("login", false)

    /**
     * Stored report address for the 好易优 entry; when it is empty, onClick shows the cooperation
     * dialog instead of opening a page.
     */
    private val haoyiyouUrl: String by Preference("user_haoyiyou_url", "")

    /**
     * Stored report address for the super member entry, handled in onClick the same way as
     * haoyiyouUrl.
     */
    private val memberUrl: String by Preference("user_member_url", "")

    /**
     * Cached avatar value, appended to Constants.imgAddress to form the load address in
     * showUserInfo.
     */
    private val headIcon: String by Preference("user_headIcon", "")

    /**
     * nickName is shown when non-empty; otherwise phone is shown in its place.
     */
    private val nickName: String by Preference("user_nickName", "")

    private val phone: String by Preference("user_phone", "")

    /**
     * Only the exact value "0" yields the "已认证" label; anything else, including the empty default,
     * shows "立即认证".
     */
    private val authStatus: String by Preference("user_authStatus", "")


    override fun attachLayoutRes() = R.layout.fragment_person

    /**
     * Presenter reached through mPresenter for getUserInfo requests.
     */
    override fun createPresenter() = PersonPresenter()


    override fun initView(view: View) {
        super.initView(view)

        // The banner is built from three local drawables; no remote banner data is loaded here.
        val list = ArrayList<Int>().apply {
            add(R.drawable.img_banner1)
            add(R.drawable.img_banner2)
            add(R.drawable.img_banner3)
        }
        // setImages receives drawable resource ids, not bitmaps.
        getView()!!.findViewById<CarouselBanner>(R.id.banner).setImages(list)

        // Banner taps are forwarded to bannerClick with the tapped position.
        getView()!!.findViewById<CarouselBanner>(R.id.banner).setOnItemClickListener(object : CarouselBanner.OnItemClickListener {
            override fun onItemClick(position: Int) {
                bannerClick(position)
            }
        })


        // Every entry shares this fragment as its listener, so onClick tells them apart only by
        // view id.
        getView()!!.findViewById<LinearLayout>(R.id.layout_share).setOnClickListener(this)
        getView()!!.findViewById<LinearLayout>(R.id.layout_services_phone).setOnClickListener(this)
        getView()!!.findViewById<ImageView>(R.id.iv_message).setOnClickListener(this)
        getView()!!.findViewById<CircleImageView>(R.id.iv_avatar).setOnClickListener(this)
        getView()!!.findViewById<TextView>(R.id.tv_user_name).setOnClickListener(this)
        getView()!!.findViewById<TextView>(R.id.tv_verify_real_name).setOnClickListener(this)
        getView()!!.findViewById<ImageView>(R.id.iv_charge).setOnClickListener(this)
        getView()!!.findViewById<LinearLayout>(R.id.layout_miaodian).setOnClickListener(this)
        getView()!!.findViewById<LinearLayout>(R.id.layout_shop).setOnClickListener(this)
        getView()!!.findViewById<LinearLayout>(R.id.layout_attention).setOnClickListener(this)
        getView()!!.findViewById<LinearLayout>(R.id.layout_collect).setOnClickListener(this)
        getView()!!.findViewById<LinearLayout>(R.id.layout_person_setting).setOnClickListener(this)

        // Supply row and buy row use the same suffixes (mm, zc, pj, sg, gs); in onClick each
        // suffix maps to one supply screen and one buy screen.
        getView()!!.findViewById<TextView>(R.id.tv_supply_mm).setOnClickListener(this)
        getView()!!.findViewById<TextView>(R.id.tv_supply_zc).setOnClickListener(this)
        getView()!!.findViewById<TextView>(R.id.tv_supply_pj).setOnClickListener(this)
        getView()!!.findViewById<TextView>(R.id.tv_supply_sg).setOnClickListener(this)
        getView()!!.findViewById<TextView>(R.id.tv_supply_gs).setOnClickListener(this)
        getView()!!.findViewById<TextView>(R.id.tv_buy_mm).setOnClickListener(this)
        getView()!!.findViewById<TextView>(R.id.tv_buy_zc).setOnClickListener(this)
        getView()!!.findViewById<TextView>(R.id.tv_buy_pj).setOnClickListener(this)
        getView()!!.findViewById<TextView>(R.id.tv_buy_sg).setOnClickListener(this)
        getView()!!.findViewById<TextView>(R.id.tv_buy_gs).setOnClickListener(this)


        getView()!!.findViewById<LinearLayout>(R.id.layout_service).setOnClickListener(this)//推广服务
        getView()!!.findViewById<LinearLayout>(R.id.layout_hyy_inquire).setOnClickListener(this)//好易优报表查询
        getView()!!.findViewById<LinearLayout>(R.id.layout_super_members).setOnClickListener(this)//超级会员报表查询
        getView()!!.findViewById<TextView>(R.id.tv_ysxy).setOnClickListener(this)//隐私协议
    }

    /**
     * Also invoked directly from onResume, so each resume repaints the header and re-requests the
     * profile.
     */
    override fun lazyLoad() {
        showUserInfo()
    }


    /**
     * Uses the same display rules as showUserInfo (nickName else phone, "0" means verified) and
     * overwrites what was painted from cache. The entity is passed to UserUtils.saveUserInfo only
     * after the views are updated.
     */
    override fun getUserInfoSuccess(data: UserEntity) {
        // Same placeholder and error drawable as showUserInfo, so a slow or failed avatar load
        // shows img_load_nor.
        val options = RequestOptions()
                .skipMemoryCache(false)
                .error(R.drawable.img_load_nor)
                .placeholder(R.drawable.img_load_nor)

        Glide.with(activity!!)
                .load(Constants.imgAddress + data.headIcon)
                .apply(options)
                .into(getView()!!.findViewById<CircleImageView>(R.id.iv_avatar))

        getView()!!.findViewById<TextView>(R.id.tv_user_name).text = if (TextUtils.isEmpty(data.nickName)) data.phone else data.nickName

        if (data.authStatus == "0") {
            getView()!!.findViewById<TextView>(R.id.tv_verify_real_name).text = "已认证"
        } else {
            getView()!!.findViewById<TextView>(R.id.tv_verify_real_name).text = "立即认证"
        }

        UserUtils.saveUserInfo(data)

    }

    /**
     * Order matters: share, service phone and protocol are checked first and return early, so they
     * work while signed out; every id after the login check needs isLogin.
     */
    override fun onClick(v: View) {

        //未登录可以查看的
        if (v.id == R.id.layout_share) {
            // ShareDialog gets the share address, title, summary and a bitmap decoded from the
            // launcher icon.
            val shareDlg = ShareDialog(activity!!,
                    "https://a.app.qq.com/o/simple.jsp?pkgname=com.mivevel.nurserystock",//分享地址
                    "点花木——搜苗（上海）",//标题
                    "智慧园林+产业互联网新媒体平台！免费发布供求信息、自主优化推广、直播宣传、智能广告服务",//简介
                    BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher))

            shareDlg.show()
            return
        }

        // Opens the dialer with the number filled in; see callPhone.
        if (v.id == R.id.layout_services_phone) {
            callPhone("13000000000")
            return
        }

        // The type extra tells ProtocolActivity which document to show, here
        // CodeType.PROTOCOL_REGISTER.code.
        if (v.id == R.id.tv_ysxy) {
            startActivity(Intent(activity, ProtocolActivity::class.java).apply {
                putExtra("type", CodeType.PROTOCOL_REGISTER.code)
            })
            return
        }

        //未登录不允许进入
        if (!isLogin) {
            // A signed-out tap on any other entry shows a toast and opens LoginActivity; nothing
            // else runs.
            showToast("请先登录！")
            startActivity(Intent(activity!!, LoginActivity()::class.java))
            return
        }

        // Reached only when signed in; an id not listed here matches no branch and nothing
        // happens.
        when (v.id) {
            R.id.iv_avatar, R.id.tv_user_name -> {
                //进入个人信息
                startActivity(Intent(activity!!, PersonInfoAcitivity::class.java))
            }
            //申请认证
            R.id.tv_verify_real_name -> {
                startActivity(Intent(activity!!, CompleteInfoActivity::class.java))
            }
            //消息
            R.id.iv_message -> {
                // The message, shop, attention and collect entries only show a not-yet-available
                // toast.
                showToast("暂未开放，敬请期待！")
            }
            //充值
            R.id.iv_charge -> {
                startActivity(Intent(activity!!, RechargeActivity::class.java))
            }
            //喵店
            R.id.layout_miaodian -> {
                startActivity(Intent(activity!!, MiaoDianActivity::class.java))
            }
            //商城
            R.id.layout_shop -> {
                showToast("暂未开放，敬请期待！")
            }
            //关注
            R.id.layout_attention -> {
                showToast("暂未开放，敬请期待！")
            }
            //收藏
            R.id.layout_collect -> {
                showToast("暂未开放，敬请期待！")
            }
            //设置
            R.id.layout_person_setting -> {
                //进入设置
                startActivity(Intent(activity!!, SettingActivity::class.java))
            }

            //推广服务
            R.id.layout_service -> {
                startActivity(Intent(activity!!, MyExtensionServiceActivity::class.java))
            }

            //苗圃的供求信息
            R.id.tv_supply_mm -> {
                startActivity(Intent(context, MySupplyActivity::class.java))
            }
            //盆景的供求信息
            R.id.tv_supply_pj -> {
                startActivity(Intent(context, MyBonsaiSupplyActivity::class.java))
            }
            //苗圃的采购信息
            R.id.tv_buy_mm -> {

                startActivity(Intent(context, MyBuyActivity::class.java))
            }
            //盆景的采购信息
            R.id.tv_buy_pj -> {

                startActivity(Intent(context, MyBonsaiBuyActivity::class.java))
            }
            //好易优报表查询
            R.id.layout_hyy_inquire -> {
                // There are three outcomes: a stored value starting with http opens WebActivity
                // with that address; any other non-empty value is shown as a toast; an empty value
                // opens the cooperation dialog.
                if (haoyiyouUrl.isNotEmpty()) {
                    // Only the first four characters are compared, so "https…" addresses also
                    // pass. A value that is exactly "http" has length 4, fails the length check
                    // and falls through to the toast.
                    if (haoyiyouUrl.length > 4 && haoyiyouUrl.substring(0, 4) == "http") {
                        startActivity(Intent(activity, WebActivity::class.java).apply {
                            putExtra("title", "好易优报表查询")
                            putExtra("urlStr", haoyiyouUrl)
                        })
                        return
                    }
                    showToast(haoyiyouUrl)
                    return
                }
                // The dialog's confirm button opens an introductory page in WebActivity; the
                // cancel button is given no listener.
                HintPopupDialog
                        .create(activity, "您尚未合作好易优推广项目", "合作电话：13000000000", "了解好易优",
                                View.OnClickListener {
                                    startActivity(Intent(activity, WebActivity::class.java).apply {
                                        putExtra("title", "好易优")
                                        putExtra("urlStr", "http://h5.eqxiu.com/ls/5FlGKI07")
                                    })
                                }, "取消", null,
                                true, false, false)
                        .show()
            }

            //超级会员报表查询
            R.id.layout_super_members -> {
                // Same three-way handling as the 好易優 entry, using memberUrl and titles specific to
                // the member report.
                if (memberUrl.isNotEmpty()) {
                    if (memberUrl.length > 4 && memberUrl.substring(0, 4) == "http") {
                        startActivity(Intent(activity, WebActivity::class.java).apply {
                            putExtra("title", "会员报表查询")
                            putExtra("urlStr", memberUrl)
                        })
                        return
                    }
                    showToast(memberUrl)
                    return
                }
                HintPopupDialog
                        .create(activity, "您尚未开通超级会员", "合作电话：13000000000", "了解超级会员",
                                View.OnClickListener {
                                    startActivity(Intent(activity, WebActivity::class.java).apply {
                                        putExtra("title", "超级会员")
                                        putExtra("urlStr", "https://h.eqxiu.com/s/koRKA46b")
                                    })
                                }, "取消", null,
                                true, false, false)
                        .show()
            }
            //水果的采购信息
            R.id.tv_buy_sg -> {

                startActivity(Intent(context, MyFruitsBuyActivity::class.java))
            }
            //按GS类别筛选的采购信息
            R.id.tv_buy_gs -> {
                // The gs entry has no screen of its own: MyBuyActivity is reused with categoryId
                // set to CodeType.DICT_TYPE_GS.code. MySupplyActivity is reused the same way for
                // supply.
                startActivity(Intent(context, MyBuyActivity::class.java).apply {
                    putExtra("categoryId", CodeType.DICT_TYPE_GS.code)
                })
            }
            //资材的供求信息
            R.id.tv_supply_zc -> {
                startActivity(Intent(context, MyZiCaiSupplyActivity::class.java))
            }
            //资材的采购信息
            R.id.tv_buy_zc -> {
                startActivity(Intent(context, MyZiCaiBuyActivity::class.java))
            }
            //水果的供求信息
            R.id.tv_supply_sg -> {

                startActivity(Intent(context, MyFruitsSupplyActivity::class.java))
            }
            //按GS类别筛选的供求信息
            R.id.tv_supply_gs -> {
                startActivity(Intent(context, MySupplyActivity::class.java).apply {
                    putExtra("categoryId", CodeType.DICT_TYPE_GS.code)
                })
            }
        }
    }

    /**
     * Only the change to visible does work: it repaints, re-requests the profile and calls
     * Jzvd.goOnPlayOnPause. Becoming hidden does nothing beyond the base call.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) { //可见
            showUserInfo()
            Jzvd.goOnPlayOnPause()
        }
    }


    override fun onResume() {
        super.onResume()

        lazyLoad()
    }

    /**
     * 显示本地用户信息并重新获取
     */
    private fun showUserInfo() {
        // When signed in, the header is painted from the cached Preference fields first, then the
        // presenter is asked for fresh data, which is handled in getUserInfoSuccess.
        if (isLogin) {
            val options = RequestOptions()
                    .skipMemoryCache(false)
                    .error(R.drawable.img_load_nor)
                    .placeholder(R.drawable.img_load_nor)

            Glide.with(activity!!)
                    .load(Constants.imgAddress + headIcon)
                    .apply(options)
                    .into(getView()!!.findViewById<CircleImageView>(R.id.iv_avatar))

            getView()!!.findViewById<TextView>(R.id.tv_user_name).text = if (TextUtils.isEmpty(nickName)) phone else nickName
            if (authStatus == "0") {
                getView()!!.findViewById<TextView>(R.id.tv_verify_real_name).text = "已认证"
            } else {
                getView()!!.findViewById<TextView>(R.id.tv_verify_real_name).text = "立即认证"
            }


            // If mPresenter is null, no request is made and only the cached data stays on screen.
            mPresenter?.getUserInfo()

        } else {
            // When signed out, the view shows the default avatar, "未登录" and the verify prompt, and
            // no request is made.
            getView()!!.findViewById<CircleImageView>(R.id.iv_avatar).setImageResource(R.mipmap.icon_touxiang)
            getView()!!.findViewById<TextView>(R.id.tv_user_name).text = "未登录"
            getView()!!.findViewById<TextView>(R.id.tv_verify_real_name).text = "立即认证"
        }


    }


    /**
     * Carries an optional message. The subscriber below ignores its content and treats the event's
     * arrival only as a refresh signal.
     */
    class MessageEvent(message: String?) {

        var message: String? = null

        init {
            this.message = message
        }
    }

    /**
     * EventBus delivers this on the main thread. It re-requests user info without checking isLogin
     * and without repainting the cached fields first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(messageEvent: MessageEvent) {

        mPresenter?.getUserInfo()
    }


    //打开拨号界面
    private fun callPhone(phoneNum: String) {
        // ACTION_DIAL only opens the dialer with the number filled in and does not place the call.
        val intent = Intent(Intent.ACTION_DIAL)
        // Builds a tel: URI from the digits passed in, for example "tel:" followed by the number
        // string.
        val data = Uri.parse("tel:$phoneNum")
        intent.data = data
        startActivity(intent)
    }


    private fun bannerClick(position: Int) {


    }
}
