/*
 * Settings screen that fills in the reader id, phone and three switches from a UserInfoMode and
 * sends each action to logout, unbind, phone change, a web page or the About screen. User data is
 * shown at once from EvenBusController's cached model when one exists; otherwise a preloading view
 * stays up until UserController reports back through onUserDetailSuc or onUserDetailError. Switch
 * changes go to SettingController, and its results return through onSettingOpenStatus,
 * onSettingAttendStatus and bindWechat. Each of those updates the switch and writes the new flag
 * into the cached model. The listener added in initView is removed in onDestroy.
 */
package com.drasadex.library.ui.act.user

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.jianbian.baselib.ui.act.BaseAct
import com.jianbian.baselib.utils.setOnClick
import com.drasadex.library.R
import com.drasadex.library.config.UrlConfig
import com.drasadex.library.db.user.UserUtils
import com.drasadex.library.dialog.ExitLoginDialog
import com.drasadex.library.mvp.controller.tool.EvenBusController
import com.drasadex.library.mvp.controller.user.SettingController
import com.drasadex.library.mvp.controller.user.UserController
import com.drasadex.library.mvp.impl.SettingCheckListener
import com.drasadex.library.mvp.impl.SettingImpl
import com.drasadex.library.mvp.impl.UserDetailImpl
import com.drasadex.library.mvp.modle.UserInfoMode
import com.drasadex.library.ui.act.login.LoginAct
import com.drasadex.library.ui.act.reg.UnbindReadAct
import com.drasadex.library.utils.PageUtils
import com.drasadex.library.view.SettingFriendCheckView
import com.drasadex.library.view.SettingPrivacyCheckView
import com.drasadex.library.view.UserInfoView

class SettingAct : BaseAct(),View.OnClickListener,UserDetailImpl,SettingCheckListener,SettingImpl {
    private var userController: UserController?= null
    private var settingController: SettingController?= null
    /**
     * Set only in onUserDetailSuc, so it stays null until details arrive.
     */
    private var userInfo: UserInfoMode?= null
    override fun initView() {
        setContentLayout(R.layout.activity_setting)
        setTitleLayout(R.layout.layout_common_title)
        setErrorLayout(R.layout.layout_404)
        setPreloadingLayout(R.layout.layout_pre)
        settingController = SettingController(this,this)
        // Must be paired with removeUserListener in onDestroy, or the controller keeps a reference
        // to this finished activity.
        EvenBusController.addUserListener(this)
        userController = UserController(this)
        // getData below runs in both branches, so cached data is shown first and then refreshed by
        // the request.
        if(EvenBusController.getUserInfoMode() == null){
            showPreLoading()
        }else{
            onUserDetailSuc(EvenBusController.getUserInfoMode()!!)
        }
        userController?.getData()
        setResetView(findViewById(R.id.reset_404_view))
        setGoBackView(findViewById(R.id.title_back_))
        findViewById<TextView>(R.id.title_tv).text = "设置"
        setOnClick(findViewById<TextView>(R.id.login_out),this)
        setOnClick(findViewById<LinearLayout>(R.id.abount_we),this)
        setOnClick(findViewById<LinearLayout>(R.id.llZslX),this)

        findViewById<SettingFriendCheckView>(R.id.wechat).setListener(this)
        findViewById<SettingPrivacyCheckView>(R.id.journal).setListener(this)
        findViewById<SettingPrivacyCheckView>(R.id.follow).setListener(this)
        findViewById<LinearLayout>(R.id.llAuthBill).setOnClickListener {
            val intent = Intent(this,UnbindReadAct::class.java)
            // Passes the reader id text currently on screen, not a value taken from userInfo.
            intent.putExtra("id",findViewById<TextView>(R.id.reader_id).text.toString())
            // userInfo stays null until onUserDetailSuc has run, so this extra can be null.
            intent.putExtra("userKey",userInfo?.readerNumber)

            startActivity(intent)
        }

        findViewById<LinearLayout>(R.id.llBillUnbind).setOnClickListener {
            // Passes whatever phone text the phone row shows at tap time, which is unset until
            // onUserDetailSuc has run.
            ExitLoginDialog(this,findViewById<UserInfoView>(R.id.phone).getContent()).show()

        }
        findViewById<UserInfoView>(R.id.phone).setOnClickListener{
            PageUtils.openWebAct(this, UrlConfig.getUrl("https://web.library.example/#/pagesA/myPerson/changePhone", this), "")


        }




    }

    override fun statusBarView(): View {
        return titleFrameLayout
    }

    override fun onDestroy() {
        super.onDestroy()
        EvenBusController.removeUserListener(this)
    }

    /**
     * Only login_out, llZslX and abount_we are registered with this listener, so the final else
     * branch handles abount_we.
     */
    override fun onClick(v: View) {
         if(v.id == R.id.login_out){
             // 退出当前用户，
             UserUtils.getUserUtils(this).loginOut()
             // 直接跳到登录页面
             LoginAct.openLoginAct(this)
        }else if(v.id == R.id.llZslX){
             // The current access token is read at tap time and placed in the query string along
             // with isApp=1.
             PageUtils.openWebAct(this, "https://web.library.example/#/pages/user/leave_school?token=" + UserUtils.getUserUtils(this).user.access_token + "&isApp=1", "")

         } else{
             PageUtils.openAbountAct(this)
         }
    }

    /**
     * Each flag counts as on only when it equals 1. For example, openStatus 1 checks the journal
     * switch, while 0 or any other value leaves it unchecked.
     */
    override fun onUserDetailSuc(data: UserInfoMode) {
        userInfo = data
        findViewById<TextView>(R.id.reader_id).text = data.getReaderId()
        findViewById<UserInfoView>(R.id.phone).setContent(data.getReaderPhone())
        findViewById<SettingPrivacyCheckView>(R.id.journal).setChecked(data.openStatus == 1)
        findViewById<SettingPrivacyCheckView>(R.id.follow).setChecked(data.attendStatus == 1)
        findViewById<SettingFriendCheckView>(R.id.wechat).setChecked(data.bindWechat == 1)
    }

    /**
     * When a cached model exists, its data stays on screen and no error layout is shown.
     */
    override fun onUserDetailError() {
        if(EvenBusController.getUserInfoMode() == null){
            showError()
        }
    }

    /**
     * The view id picks the action. For the wechat switch, true calls bindWechat and false calls
     * unbindWechat, while the journal and follow switches pass status straight through. The
     * controller's results then set the final checked state through the callbacks below.
     */
    override fun onSettingSwitchStatus(view: View, status: Boolean) {
        super.onSettingSwitchStatus(view, status)
        if(view.id == R.id.wechat){
            if(status){
                settingController?.bindWechat()
            }else{
                settingController?.unbindWechat()
            }
        }else  if(view.id == R.id.journal){
            settingController?.setOpenStatus(status)
        }else  if(view.id == R.id.follow){
            settingController?.setAttendStatus(status)
        }
    }

    override fun onSettingOpenStatus(isOpen: Boolean) {
        findViewById<SettingPrivacyCheckView>(R.id.journal).setChecked(isOpen)
        // The safe call skips the write when no model is cached, so only the switch changes.
        EvenBusController.getUserInfoMode()?.openStatus = if(isOpen) 1 else 0
    }

    override fun onSettingAttendStatus(isAttend: Boolean) {
        findViewById<SettingPrivacyCheckView>(R.id.follow).setChecked(isAttend)
        EvenBusController.getUserInfoMode()?.attendStatus = if(isAttend) 1 else 0

    }

    /**
     * Same pattern as the two callbacks above, storing 1 or 0 in bindWechat.
     */
    override fun bindWechat(isBind: Boolean) {
        findViewById<SettingFriendCheckView>(R.id.wechat).setChecked(isBind)
        EvenBusController.getUserInfoMode()?.bindWechat = if(isBind) 1 else 0
    }

}
