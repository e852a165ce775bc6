/*
 * Shows the About screen with the app's version name and two agreement rows, each of which opens a
 * refreshable web page with its own key and title.
 */
package com.drasadex.library.ui.act.user

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.jianbian.baselib.ui.act.BaseAct
import com.jianbian.baselib.utils.getVersionName
import com.jianbian.baselib.utils.setOnClick
import com.drasadex.library.R
import com.drasadex.library.utils.PageUtils

class AbountAct : BaseAct() ,View.OnClickListener{

    override fun initView() {
        setContentLayout(R.layout.activity_abount)
        setTitleLayout(R.layout.layout_common_title)
        setGoBackView(findViewById(R.id.title_back_))
        findViewById<TextView>(R.id.title_tv).text = "关于我们"
        setOnClick(findViewById<LinearLayout>(R.id.user_agreement),this)
        setOnClick(findViewById<LinearLayout>(R.id.privacy_agreement),this)
        findViewById<TextView>(R.id.version_name_tv).text = getVersionName(this)
    }

    override fun statusBarView(): View {
        return titleFrameLayout
    }

    /**
     * Both rows share this listener, and the view id picks the first argument, "1" for the user
     * agreement row and "2" for the privacy row. Any other view does nothing.
     */
    override fun onClick(v: View) {
        if(v.id ==R.id.user_agreement){
            PageUtils.openRefreshWebAct(this, "1", "用户协议")
        }else if( v.id == R.id.privacy_agreement){
            PageUtils.openRefreshWebAct(this, "2", "隐私政策")
        }
    }

}
