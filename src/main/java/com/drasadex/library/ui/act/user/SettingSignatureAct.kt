/*
 * Edits the personal signature: the text field is filled from the caller's title extra, and
 * tapping save sends its current text to UserSignController.setSigne.
 */
package com.drasadex.library.ui.act.user

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.jianbian.baselib.mvp.impl.BaseImpl
import com.jianbian.baselib.ui.act.BaseAct
import com.jianbian.baselib.utils.setOnClick
import com.drasadex.library.R
import com.drasadex.library.mvp.controller.user.UserSignController
import com.drasadex.library.utils.PageUtils

class SettingSignatureAct : BaseAct(),View.OnClickListener,BaseImpl{
    private var userSignController:UserSignController?= null
    override fun initView() {
        setContentLayout(R.layout.activity_setting_sign)
        setTitleLayout(R.layout.layout_common_title)
        setGoBackView(findViewById(R.id.title_back_))
        findViewById<TextView>(R.id.title_tv).text = "个性签名"
        setOnClick(findViewById<Button>(R.id.save),this)
        findViewById<EditText>(R.id.edit_text).setText(PageUtils.getTitle(intent))
        userSignController = UserSignController(this,this)
    }

    override fun statusBarView(): View {
        return titleFrameLayout
    }

    /**
     * Only the save button uses this listener, so no id check is needed. The text is sent exactly
     * as typed, with no trimming or length check here.
     */
    override fun onClick(v: View) {
        userSignController?.setSigne(findViewById<EditText>(R.id.edit_text).text.toString())
    }
}
