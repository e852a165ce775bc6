/*
 * Shows the user's profile and sends edits of the nickname, signature, sex and avatar to other
 * screens or controllers. initView registers the screen with EvenBusController and renders any
 * cached UserInfoMode at once. It then always asks UserController for fresh data, with this screen
 * as the UserDetailImpl callback. onUserDetailSuc fills every row, and onUserDetailError falls
 * back to the error layout only when nothing is cached. Avatar changes go through selectImg, and
 * the picked file reaches UserHeadImgController in onResult. The listener registration is undone
 * in onDestroy.
 */
package com.drasadex.library.ui.act.user

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.github.siyamed.shapeimageview.CircularImageView
import com.jianbian.baselib.ui.act.BaseAct
import com.jianbian.baselib.utils.GlideUtils
import com.jianbian.baselib.utils.setOnClick
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.drasadex.library.R
import com.drasadex.library.mvp.controller.tool.EvenBusController
import com.drasadex.library.mvp.controller.user.UserController
import com.drasadex.library.mvp.controller.user.UserHeadImgController
import com.drasadex.library.mvp.impl.UserDetailImpl
import com.drasadex.library.mvp.modle.UserInfoMode
import com.drasadex.library.utils.PageUtils
import com.drasadex.library.utils.getOnePath
import com.drasadex.library.utils.selectImg
import com.drasadex.library.view.UserInfoView

/**
 * 个人资料详情页
 */
class UserInfoAct : BaseAct(), UserDetailImpl, View.OnClickListener , OnResultCallbackListener<LocalMedia>{


    companion object {
        /**
         * 打开个人资料页
         */
        fun openUserInfoAct(context: Context) {
            // Opens the profile with a bare intent and no extras, because initView takes
            // everything it shows from the cache or the request.
            context.startActivity(Intent(context, UserInfoAct::class.java))
        }
    }

    /**
     * 用户信息
     */
    private var userController: UserController? = null

    /**
     *更换头像
     */
    private var userHeadImgController: UserHeadImgController? = null
    override fun statusBarView(): View? {
        return titleFrameLayout
    }

    override fun statusBarDurk(): Boolean {
        return true
    }

    override fun initView() {
        setContentLayout(R.layout.activity_user_info)
        setTitleLayout(R.layout.layout_common_title)
        setErrorLayout(R.layout.layout_404)
        setPreloadingLayout(R.layout.layout_pre)
        setResetView(findViewById(R.id.reset_404_view))
        setGoBackView(findViewById(R.id.title_back_))
        findViewById<TextView>(R.id.title_tv).setText("个人资料")
        // Adds this screen as a user listener with EvenBusController. onDestroy removes it again,
        // so the two calls must stay paired.
        EvenBusController.addUserListener(this)
        userController = UserController(this)
        userHeadImgController = UserHeadImgController(this, this)
        // With a cached UserInfoMode the page renders immediately instead of showing the
        // preloading layout. The request below still runs in both cases to refresh it.
        if (EvenBusController.userInfoMode == null) {
            showPreLoading()
        } else {
            onUserDetailSuc(EvenBusController.userInfoMode!!)
        }
        userController?.getData()
        setOnClick(findViewById<UserInfoView>(R.id.user_name), this)
        setOnClick(findViewById<UserInfoView>(R.id.sex_view), this)
        setOnClick(findViewById<UserInfoView>(R.id.signature), this)
        setOnClick(findViewById<CircularImageView>(R.id.user_img), this)
    }

    override fun onUserDetailSuc(data: UserInfoMode) {
        // loadSuc comes first so the page leaves the preloading or error state before the rows are
        // filled from the model.
        loadSuc()
        GlideUtils.show(this, data.imageUrl, findViewById<CircularImageView>(R.id.user_img), GlideUtils.getOption(R.mipmap.icon_user_info_album
                , R.mipmap.icon_user_info_album))
        findViewById<UserInfoView>(R.id.user_name).setContent(data.nickname)
        findViewById<UserInfoView>(R.id.sex_view).setContent(data.sex)
        findViewById<UserInfoView>(R.id.signature).setContent(data.personalizedSignature)
        findViewById<UserInfoView>(R.id.readerId).setContent(data.readerId)
        findViewById<UserInfoView>(R.id.departmentName).setContent(data.departmentName)
        findViewById<UserInfoView>(R.id.gradeName).setContent(data.gradeName)
        findViewById<UserInfoView>(R.id.readerType).setContent(data.readerType)
        // Status codes map to labels: 0 and 1 show normal, 2 disabled, 3 violation and 4 reported
        // lost. Any other value, for example 5, leaves the status row with whatever text it
        // already held.
        if (data.status == 0 || data.status == 1) {
            findViewById<UserInfoView>(R.id.status).setContent("正常")
        } else if (data.status == 2) {
            findViewById<UserInfoView>(R.id.status).setContent("停用")
        } else if (data.status == 3) {
            findViewById<UserInfoView>(R.id.status).setContent("违规")
        } else if (data.status == 4) {
            findViewById<UserInfoView>(R.id.status).setContent("挂失")
        }
        // Only isActive equal to 1 counts as activated. 0 or any other value shows not activated.
        if (data.isActive == 1) {
            findViewById<UserInfoView>(R.id.active).setContent("激活")
        } else {
            findViewById<UserInfoView>(R.id.active).setContent("未激活")
        }
        findViewById<UserInfoView>(R.id.time_tv).setContent(data.showActiveTime)
        findViewById<UserInfoView>(R.id.id_card).setContent(data.identityCard)
        findViewById<UserInfoView>(R.id.phone_tv).setContent(data.readerPhone)
        findViewById<UserInfoView>(R.id.email).setContent(data.readerMail)
    }

    override fun onUserDetailError() {
        // A failed refresh keeps the cached data already rendered on screen. The error layout
        // appears only when no cached user info exists.
        if (EvenBusController.userInfoMode == null) {
            showError()
        }
    }

    override fun onClick(view: View) {
        // Each editable row opens its editor with the row's current text, so the nickname row
        // passes the displayed nickname as the starting value. The avatar row instead opens the
        // image picker with this screen as the result listener.
        if (view.id == R.id.user_name) {
            //更改用户昵称
            PageUtils.openUserNameSettingAct(this,findViewById<UserInfoView>(R.id.user_name).content)
        } else if (view.id == R.id.signature) {
            //更改个性签名
            PageUtils.openUserSignAct(this,findViewById<UserInfoView>(R.id.signature).content)
        } else if (view.id == R.id.sex_view) {
           //性别选择
            PageUtils.openSexAct(this,findViewById<UserInfoView>(R.id.sex_view).content)
        } else if(view.id==R.id.user_img){
            //更换头像
            selectImg(this, this)
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        EvenBusController.removeUserListener(this)
    }

    override fun onResult(result: MutableList<LocalMedia>?) {
        // Ignores a null or empty pick. Otherwise getOnePath reduces the list to a single path,
        // which is passed to setUserFace.
        if (result != null&&result.size>0) {
            userHeadImgController?.setUserFace(getOnePath(result))
        }
    }

    /**
     * Cancelling the picker does nothing, so the current avatar stays.
     */
    override fun onCancel() {

    }
}
