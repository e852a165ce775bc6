/*
 * Runs the app's main screen, where a bottom navigation bar switches between three fragments, all
 * created once with the activity. Switching hides the shown fragment and shows the chosen one,
 * adding it on first use, so each fragment keeps its state. The shared title bar is visible only
 * on the first tab. Its text comes from HomeTitleEvent posts received over EventBus.
 */
package com.drasadex.library.ui.act

import android.view.View
import android.widget.TextView
import com.drasadex.library.R
import com.drasadex.library.dialog.AgreementDialog
import com.drasadex.library.mvp.controller.home.HomeServiceController
import com.drasadex.library.mvp.impl.NavigationListener
import com.drasadex.library.mvp.modle.FragmentTagBean
import com.drasadex.library.mvp.modle.NavigationBean
import com.drasadex.library.ui.bean.HomeTitleEvent
import com.drasadex.library.ui.fragment.HomeFragment
import com.drasadex.library.ui.fragment.MineFragment
import com.drasadex.library.ui.fragment.find.FindFragment
import com.drasadex.library.view.NavigationButtonView
import org.greenrobot.eventbus.Subscribe

/** The main shell: Home, Discover and Mine tabs. */
class MainAct : BaseMainAct(), NavigationListener {
    private val home = HomeFragment()
    private val fragments = listOf(FragmentTagBean(home, "home"), FragmentTagBean(FindFragment(), "find"), FragmentTagBean(MineFragment(), "mine"))
    /**
     * Index of the shown fragment; -1 means none yet, so the first selection hides nothing.
     */
    private var current = -1

    override fun registerEventBus() = true

    override fun initView() {
        setTitleLayout(R.layout.layout_common_title)
        titleFrameLayout.findViewById<View>(R.id.title_back_).visibility = View.GONE
        setContentLayout(R.layout.activity_main)
        val navigation = findViewById<NavigationButtonView>(R.id.navigation_view)
        navigation.listener = this
        for (name in listOf("首页", "发现", "我的"))
            navigation.addNavigation(NavigationBean("#2B41FE", name, R.drawable.bg_transparent, R.drawable.bg_transparent,
                R.mipmap.icon_launcher, R.drawable.ic_home, R.color.gray_9999, R.color.blue_2b41))
        navigation.build()
        // Passes the same HomeFragment instance the list holds, so the loaded data reaches the
        // fragment that navigation shows.
        HomeServiceController(this, home).getData()
        AgreementDialog.showDialog(this)
    }

    override fun onNavigationSelect(position: Int) {
        if (position == current) return
        titleFrameLayout.visibility = if (position == 0) View.VISIBLE else View.GONE
        val transaction = supportFragmentManager.beginTransaction()
        // Hiding rather than removing keeps the fragment's views and state for the next time its
        // tab is picked.
        if (current >= 0) transaction.hide(fragments[current].fragment)
        val bean = fragments[position]
        if (bean.fragment.isAdded) transaction.show(bean.fragment) else transaction.add(R.id.frame_layout, bean.fragment, bean.tag)
        transaction.commit()
        current = position
    }

    /** The template's "tab" entry titles the Home page. */
    @Subscribe
    fun onHomeTitle(event: HomeTitleEvent) {
        if (event.type == 1) titleFrameLayout.findViewById<TextView>(R.id.title_tv).text = event.title
    }
}
