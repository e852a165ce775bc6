/*
 * Lets the user pick a library site from a list filtered by the located city and a typed name.
 * initView starts a location request. On success the city label, and on failure an empty label, is
 * sent to SiteController.getSite together with the name field's content, and onSiteCallBack fills
 * the adapter. The search key reruns the query and the reset text reruns the location. Tapping a
 * row passes that site, with the phone, openId, unionId, code, last refresh token and last site id
 * from the launching intent, to SiteController.bindSite.
 */
package com.drasadex.library.ui.act.reg

import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.baidu.location.BDLocation
import com.jianbian.baselib.adapter.BaseRecyclerAdapter
import com.jianbian.baselib.mvp.impl.OnItemClickListener
import com.jianbian.baselib.ui.act.BaseAct
import com.jianbian.baselib.utils.ActivityController
import com.jianbian.baselib.utils.AppUtil
import com.jianbian.baselib.utils.DiverItemDecoration
import com.jianbian.baselib.utils.setOnClick
import com.drasadex.library.R
import com.drasadex.library.adpter.other.SiteAdapter
import com.drasadex.library.mvp.controller.tool.LocationController
import com.drasadex.library.mvp.controller.tool.SiteController
import com.drasadex.library.mvp.impl.LoactionImpl
import com.drasadex.library.mvp.impl.SiteImpl
import com.drasadex.library.mvp.modle.SiteModle
import com.drasadex.library.ui.act.login.LoginAct
import com.drasadex.library.utils.PageUtils
import com.drasadex.library.view.InputView

class SiteAct : BaseAct(), View.OnClickListener, LoactionImpl, SiteImpl,
    OnItemClickListener, TextView.OnEditorActionListener {
    /**
     * Constructed with this activity as its LoactionImpl, so results come back to onLocationSuc or
     * onLoactionError.
     */
    private var loctionController: LocationController? = null
    private var siteController: SiteController? = null
    /**
     * Created together with the activity, so it already exists when initView attaches it to the
     * list and registers this activity as its item listener.
     */
    private val adapter =
        SiteAdapter()

    override fun statusBarView(): View?=titleFrameLayout

    override fun initView() {
        setContentLayout(R.layout.activity_site)
        setTitleLayout(R.layout.layout_common_title)
        findViewById<ImageView>(R.id.title_back_).setOnClick(this)
        findViewById<TextView>(R.id.title_tv).text = "选择图书馆"
        findViewById<TextView>(R.id.reset_location).setOnClick(this)
        loctionController = LocationController(this, this)
        siteController = SiteController(this, this)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter =
            adapter
        // Draws a divider between rows; its height is 0.4 dp converted to pixels by AppUtil.dp2px.
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            DiverItemDecoration(
                this,
                R.color.transparent,
                0f,
                R.color.gray_f0f2,
                AppUtil.dp2px(this, 0.4f).toFloat(),
                1
            )
        )
        adapter.setOnItemClickListener(this)
        loctionController?.startLoaction()
        // The label keeps this placeholder until a location callback overwrites it, and
        // onEditorAction looks for this exact text.
        findViewById<TextView>(R.id.now_address).text = "正在定位中..."
        // Makes the keyboard show a search action, which onEditorAction handles.
        findViewById<InputView>(R.id.name_edt).editView.imeOptions = EditorInfo.IME_ACTION_SEARCH
        findViewById<InputView>(R.id.name_edt).editView.setOnEditorActionListener(this)
    }

    override fun onClick(view: View) {
        // Resetting restores the placeholder and requests a new location; the list refreshes only
        // when a location callback arrives.
        if (view.id == R.id.reset_location) {
            findViewById<TextView>(R.id.now_address).text = "正在定位中..."
            loctionController?.startLoaction()
            return
        }
        if (view.id == R.id.title_back_) {
            // Last activity on the stack: go to login instead of leaving the app
            if (ActivityController.getInstance()?.activitys != null && ActivityController.getInstance()?.activitys!!.size <= 1) {
                LoginAct.openLoginAct(this)
                return
            }
            // When more activities are on the stack, back simply closes this screen.
            finish()
            return
        }
    }

    override fun onLocationSuc(location: BDLocation) {
        Log.e("shit", "onLocationSuc: "+ location.locTypeDescription)
        Log.e("shit", "onLocationSuc: "+ location.locationDescribe)
        findViewById<TextView>(R.id.now_address).text = "${location.city}"
        // The query reads the label text just set, not the location object, so the label and the
        // request always agree.
        siteController?.getSite(
            findViewById<TextView>(R.id.now_address).text.toString(),
            findViewById<InputView>(R.id.name_edt).content
        )
    }

    override fun onLoactionError() {
        // A failed location clears the label, so the query is sent with an empty city and only the
        // name filter.
        findViewById<TextView>(R.id.now_address).text = ""
        siteController?.getSite(
            findViewById<TextView>(R.id.now_address).text.toString(),
            findViewById<InputView>(R.id.name_edt).content
        )
    }

    override fun onSiteCallBack(data: List<SiteModle>) {
        // Replaces the whole list with the result rather than appending to it.
        adapter.setNewData(data)
    }

    override fun onItemClick(adapter: BaseRecyclerAdapter<*>, view: View, position: Int) {
        // The type check lets the item be cast to SiteModle; clicks from any other adapter are
        // ignored.
        if (adapter is SiteAdapter) {
            val item = adapter.getItem(position) as SiteModle
            siteController?.bindSite(
                PageUtils.getPhone(intent),
                PageUtils.getOpenId(intent),
                PageUtils.getUnionId(intent),
                PageUtils.getCode(intent),
                item.siteId,
                item.siteName,
                PageUtils.getLastRefreshToken(intent),
                PageUtils.getLastSiteId(intent)
            )
        }
    }

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // The search key hides the keyboard and queries with the current label text as the city. A
        // search made while locating sends an empty city, as after a failed location.
        if(actionId == EditorInfo.IME_ACTION_SEARCH){
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(findViewById<InputView>(R.id.name_edt).editView.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            siteController?.getSite(
                findViewById<TextView>(R.id.now_address).text.toString().takeIf { it != "正在定位中..." } ?: "",
                findViewById<InputView>(R.id.name_edt).content
            )
            // Returning true marks the search action as handled; any other action returns false so
            // default handling runs.
            return  true
        }
        return  false
    }

}
