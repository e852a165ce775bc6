/*
 * Lets the user edit their nickname. The input hint comes from the launching intent. Tapping save
 * hands the typed text to UserNameController, which gets this screen both as its context and as
 * its BaseImpl callback.
 */
package com.drasadex.library.ui.act.user

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.jianbian.baselib.mvp.impl.BaseImpl
import com.jianbian.baselib.ui.act.BaseAct
import com.jianbian.baselib.utils.setOnClick
import com.drasadex.library.R
import com.drasadex.library.mvp.controller.user.UserNameController
import com.drasadex.library.utils.PageUtils
import com.drasadex.library.view.InputView

/**
 * 编辑昵称
 */
class SettingUserNameAct : BaseAct(), View.OnClickListener, BaseImpl {


    /**
     * 用户信息
     */
    private var userNameController: UserNameController? = null
    override fun statusBarView(): View? {
        return titleFrameLayout
    }

    override fun initView() {
        setContentLayout(R.layout.activity_setting_user_name)
        setTitleLayout(R.layout.layout_common_title)
        setGoBackView(findViewById(R.id.title_back_))
        findViewById<TextView>(R.id.title_tv).setText("设置昵称")
        setOnClick(findViewById<Button>(R.id.save), this)
        // The hint is read from the launching intent through PageUtils.getTitle. UserInfoAct opens
        // this screen through PageUtils with the nickname row's current text.
        findViewById<InputView>(R.id.nick_name).setTextHint(PageUtils.getTitle(intent))
        userNameController = UserNameController(this, this)
    }

    /**
     * Only the save button is registered with this listener, so every click sends the current
     * input to the controller without any check here.
     */
    override fun onClick(view: View) {
        userNameController?.setNickName(findViewById<InputView>(R.id.nick_name).getContent())
    }
}
