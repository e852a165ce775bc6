package com.drasadex.library.ui.act.user

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.jianbian.baselib.mvp.impl.BaseImpl
import com.jianbian.baselib.ui.act.BaseAct
import com.jianbian.baselib.utils.setOnClick
import com.drasadex.library.R
import com.drasadex.library.mvp.controller.user.UserSexController
import com.drasadex.library.utils.PageUtils

/**
 * Gender picker. The choice is held in sex as "男" or "女" and sent on save.
 */
class SettingSexAct : BaseAct(),View.OnClickListener,BaseImpl {
    private var userSexController: UserSexController?= null
    private var sex: String?= null
    override fun initView() {
        setContentLayout(R.layout.activity_setting_user_sex)
        setTitleLayout(R.layout.layout_common_title)
        setGoBackView(findViewById(R.id.title_back_))
        findViewById<TextView>(R.id.title_tv).text = "设置性别"
        setOnClick(findViewById<Button>(R.id.save),this)
        setOnClick(findViewById<LinearLayout>(R.id.boy_layout),this)
        setOnClick(findViewById<LinearLayout>(R.id.girl_layout),this)
        // The current value comes from the caller through PageUtils.getTitle.
        sex = PageUtils.getTitle(intent)
        // Any value other than "男", including null, preselects the "女" row.
        if(sex == "男"){
            // Reuses onClick so the images and sex are set the same way as a tap.
            onClick(findViewById<LinearLayout>(R.id.boy_layout))
        }else{
            onClick(findViewById<LinearLayout>(R.id.girl_layout))
        }
        // The controller is created after the preselecting onClick calls. This causes no problem
        // because those calls never reach the save branch.
        userSexController = UserSexController(this,this)
    }

    override fun statusBarView(): View {
        return titleFrameLayout
    }

    /**
     * Each row sets the select icon on its own image and the transparent drawable on the other, so
     * only one row ever looks selected.
     */
    override fun onClick(v: View) {
        if(v.id == R.id.boy_layout){
            findViewById<ImageView>(R.id.girl_img).setImageResource(R.drawable.bg_transparent)
            findViewById<ImageView>(R.id.boy_img).setImageResource(R.mipmap.icon_sex_select)
            sex = "男"
        }else if(v.id == R.id.girl_layout){
            findViewById<ImageView>(R.id.girl_img).setImageResource(R.mipmap.icon_sex_select)
            findViewById<ImageView>(R.id.boy_img).setImageResource(R.drawable.bg_transparent)
            sex = "女"
        }else if(v.id == R.id.save){
            // After initView, sex always holds "男" or "女".
            userSexController?.setSex(sex)
        }
    }


}
