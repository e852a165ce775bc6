/*
 * Drives the Home tab of MainAct against the backend from AppTest. It checks what the modules
 * show, where their taps lead, and how refreshes, stale tokens and the consent and update dialogs
 * behave. home and refresh wait for the lectures module and for the refresh spinner to stop. Some
 * tests then idle once more, so late responses would show up as duplicated modules. db and the
 * routes map are private Backend fields reached by reflection, so a test can change what the
 * backend serves before or between loads.
 */
package com.drasadex.library

import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import backend.Backend
import com.alibaba.fastjson.JSONObject
import com.drasadex.library.db.user.UserUtils
import com.drasadex.library.dialog.AgreementDialog
import com.drasadex.library.dialog.UpApkDialog
import com.drasadex.library.mvp.controller.AppServiceController
import com.drasadex.library.mvp.controller.BannerController
import com.drasadex.library.mvp.impl.AppServiceImpl
import com.drasadex.library.mvp.impl.BannerImpl
import com.drasadex.library.mvp.modle.AppServiceMode
import com.drasadex.library.mvp.modle.BannerMode
import com.drasadex.library.ui.act.MainAct
import com.drasadex.library.ui.act.WebAct
import com.drasadex.library.ui.act.WebRefreshAct
import com.drasadex.library.ui.act.list.ResourcesMoreAct
import com.drasadex.library.ui.act.login.LoginAct
import com.drasadex.library.utils.SharedPreferencesUtil
import com.youth.banner.Banner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.lang.reflect.Proxy

class HomeJobsTest : AppTest() {
    private fun views(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()
    /**
     * Blank texts are dropped, so empty labels do not affect counts or order.
     */
    private fun texts(v: View) = views(v).filterIsInstance<TextView>().map { it.text.toString() }.filter { it.isNotBlank() }
    private fun text(v: View, s: String) = views(v).filterIsInstance<TextView>().first { it.text.toString() == s }

    /** Opens Main with consent already given, and waits for the last module of site 1's template (the lectures). */
    private fun home(consent: Boolean = true, login: Boolean = true): Pair<MainAct, ViewGroup> {
        if (login) loginAs("13800000001")
        if (consent) SharedPreferencesUtil.putInt(app, "VERSION_CODE", 1)
        val main = start(MainAct::class.java).get()
        val home = main.findViewById<ViewGroup>(R.id.home_layout)
        // Both conditions matter: the lectures can appear while a refresh is still running.
        waitFor("home modules") { "讲座活动" in texts(home) && !main.findViewById<SwipeRefreshLayout>(R.id.pull_to).isRefreshing }
        // An exact width with unbounded height lets every module take its full height, so
        // findViewHolderForAdapterPosition and clicks work on laid-out rows.
        home.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        home.layout(0, 0, 1080, home.measuredHeight)
        return main to home
    }

    /** Pulls Home to refresh and waits until the lectures, the last module, are back. */
    private fun refresh(main: MainAct, home: ViewGroup) {
        (main.supportFragmentManager.findFragmentByTag("home") as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // Same condition as in home, now after the refresh listener has run.
        waitFor("refreshed home") { "讲座活动" in texts(home) && !main.findViewById<SwipeRefreshLayout>(R.id.pull_to).isRefreshing }
        // Lets responses still on worker threads post and run, so duplicated modules would be
        // counted.
        Thread.sleep(300); ShadowLooper.idleMainLooper()
    }

    /**
     * Edits to this object change what the backend returns to later requests.
     */
    private fun db(): JSONObject = Backend::class.java.getDeclaredField("db").apply { isAccessible = true }.get(backend) as JSONObject

    @Test
    fun homeShowsTheTemplateModulesInOrder() {
        val (main, home) = home()
        val t = texts(home)
        assertEquals("北辰图书馆", main.titleFrameLayout.findViewById<TextView>(R.id.title_tv).text)
        assertEquals("搜索书名、作者、关键词", main.findViewById<TextView>(R.id.search_tv).hint)
        // The banner is the first module.
        assertTrue(views(home.getChildAt(0)).any { it is Banner<*, *> })
        // indexOf gives -1 for a missing text, so the next check fails both on a missing module
        // and on a wrong order.
        val order = listOf("借阅查询", "图书馆五一开放时间调整", "数据导航", "热门资源 ›", "最新资源", "推荐专题", "讲座活动").map { t.indexOf(it) }
        assertTrue("$order in $t", order.all { it >= 0 } && order == order.sorted())
    }

    @Test
    fun homeItemsAndMoreOpenTheirScreens() {
        val (main, home) = home()
        // The header text with the arrow is the header's "more" link.
        text(home, "热门资源 ›").performClick()
        assertEquals(ResourcesMoreAct::class.java.name, nextStarted(main).component!!.className)
        // Finds the list by its four items and one known title, since Home holds several
        // RecyclerViews.
        val rows = views(home).filterIsInstance<RecyclerView>().first { it.adapter?.itemCount == 4 && "人工智能与社会" in texts(it) }
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The book page URL carries isApp=1 and the user's token.
        assertTrue(nextStarted(main).getStringExtra("URL")!!.contains("bookDetial?isApp=1&token="))
        (text(home, "借阅查询").parent as View).findViewById<View>(R.id.app_service_iv).performClick()
        val service = nextStarted(main)
        assertEquals(WebAct::class.java.name, service.component!!.className)
        assertTrue(service.getStringExtra("URL")!!.endsWith("&id=sv1"))
        // The two fixed navigation icons open https pages under their own paths.
        for ((id, page) in listOf(R.id.ivDataNav to "/pagesD/dataNav?", R.id.ivJournalNav to "/pagesD/journal/index?")) {
            home.findViewById<View>(id).performClick()
            val url = nextStarted(main).getStringExtra("URL")!!
            assertTrue(url, url.startsWith("https://") && page in url)
        }
    }

    @Test
    fun pullToRefreshReloadsEachModuleOnce() {
        val (main, home) = home()
        // Adds an item to plate p3, the plate that getService asks for below.
        db().getJSONArray("contents").add(JSONObject().fluentPut("id", "sv9").fluentPut("plate", "p3").fluentPut("title", "新书荐购").fluentPut("showTime", "2025-02-01"))
        refresh(main, home)
        assertTrue("新书荐购" in texts(home))
        // The old service shows once, so a refresh replaces modules and does not append them.
        assertEquals(1, texts(home).count { it == "借阅查询" })
    }

    @Test
    fun newsPagesHoldTwoItemsEach() {
        val contents = db().getJSONArray("contents")
        val news = contents.map { it as JSONObject }.filter { it.getString("plate") == "p2" }
        // Keeps only the first three news items, those of plate p2.
        contents.removeAll(news.drop(3))
        val (main, home) = home()
        // A lambda, so each call reads the flipper as it is after a refresh.
        val pages = { views(home).filterIsInstance<ViewFlipper>().single().let { f -> (0 until f.childCount).map { texts(f.getChildAt(it)) } } }
        // Three items at two per page make two pages.
        assertEquals(2, pages().size)
        assertTrue(pages().flatten().containsAll(news.take(3).map { it.getString("title") }))
        // With one item left, one page remains.
        contents.removeAll(news.drop(1))
        refresh(main, home)
        assertEquals(1, pages().size)
        assertTrue(news[0].getString("title") in pages()[0])
    }

    @Test
    fun specialsAnsweredWithoutAListLoadTheLecturesOnce() {
        // Route is a nested Backend type, so it is loaded by name and implemented with a proxy.
        val route = Class.forName("backend.Backend\$Route")
        @Suppress("UNCHECKED_CAST")
        (Backend::class.java.getDeclaredField("routes").apply { isAccessible = true }.get(backend) as MutableMap<String, Any>)["/api/client/AsmRecommonds"] =
            Proxy.newProxyInstance(route.classLoader, arrayOf(route)) { _, _, _ -> JSONObject() }
        val (_, home) = home()
        // Gives any second load of the lectures time to arrive before counting.
        Thread.sleep(300); ShadowLooper.idleMainLooper()
        assertEquals(1, texts(home).count { it == "讲座活动" })
    }

    @Test
    fun olderBannerAndServiceControllersAskForTheirPlateOnce() {
        loginAs("13800000001")
        var banners = 0
        var services: List<String>? = null
        // banners adds up the items of each delivery, so a repeated delivery would raise the total
        // past 3.
        BannerController(app, object : BannerImpl { override fun onBannerCallBack(data: List<BannerMode>) { banners += data.size } }).getBanner(3, "p1")
        AppServiceController(app, object : AppServiceImpl { override fun onAppServiceSuc(data: List<AppServiceMode.ContentsBean>) { services = data.map { it.title } } }).getService("p3")
        waitFor("banners and services") { banners > 0 && services != null }
        assertEquals(listOf("借阅查询", "座位预约", "馆际互借", "电子期刊", "读者留言"), services)
        // Posts the refresh event of mvp.controller.EvenBusController, the controller apart from
        // the tool one that AppTest resets.
        com.drasadex.library.mvp.controller.EvenBusController.actionRefresh()
        Thread.sleep(300); ShadowLooper.idleMainLooper()
        assertEquals(3, banners)
        // backend.calls records request paths, so each plate endpoint must have been requested
        // exactly once.
        assertEquals(listOf(1, 1), listOf("IndexPlateContentList", "PlateFullList").map { p -> backend.calls.count { it == "/api/client/$p" } })
    }

    @Test
    fun tabsSwitchToDiscoverAndMine() {
        val (main, _) = home()
        val nav = main.findViewById<ViewGroup>(R.id.navigation_view)
        val fm = main.supportFragmentManager
        // Pairs of navigation index and fragment tag; ending on 0 checks the way back to Home.
        for ((i, tag) in listOf(1 to "find", 2 to "mine", 0 to "home")) {
            nav.getChildAt(i).performClick()
            waitFor("$tag tab") { fm.findFragmentByTag(tag)?.isVisible == true }
            // Exactly one fragment is visible after each switch.
            assertEquals(listOf(tag), fm.fragments.filter { it.isVisible }.map { it.tag })
        }
    }

    @Test
    fun consentThenUpdateDownloadsAndAsksToInstall() {
        // Without the stored VERSION_CODE, Main shows the consent dialog.
        val (main, _) = home(consent = false)
        val consent = ShadowDialog.getShownDialogs().filterIsInstance<AgreementDialog>().single()
        consent.findViewById<View>(R.id.sure).performClick()
        // Accepting stores 1, the value the other tests put in to skip consent.
        assertEquals(1, SharedPreferencesUtil.getInt(app, "VERSION_CODE"))
        waitFor("update offer") { ShadowDialog.getShownDialogs().any { it is UpApkDialog && it.isShowing } }
        // Takes the last offer in case more than one was shown.
        val offer = ShadowDialog.getShownDialogs().filterIsInstance<UpApkDialog>().last()
        assertEquals("V2.1.0", offer.findViewById<TextView>(R.id.version_name_tv).text)
        offer.findViewById<View>(R.id.next_up).performClick()
        val install = nextStarted(main)
        assertEquals(Intent.ACTION_VIEW, install.action)
        // The install intent points at the downloaded file through the app's FileProvider.
        assertEquals("content://com.drasadex.library.fileProvider/apk/newApk.apk", install.data.toString())
        assertTrue(java.io.File(app.filesDir, "newApk.apk").readText().contains("2.1.0"))
        // The offer closes once the install is started.
        assertFalse(offer.isShowing)
    }

    @Test
    fun consentLinksOpenBothAgreementTexts() {
        val (main, _) = home(consent = false)
        val content = ShadowDialog.getShownDialogs().filterIsInstance<AgreementDialog>().single().findViewById<TextView>(R.id.content_tv)
        // Sorted by start position, so the links pair in text order with contract types "2" and
        // "1".
        val spans = (content.text as Spanned).let { s -> s.getSpans(0, s.length, ClickableSpan::class.java).sortedBy { s.getSpanStart(it) } }
        val contracts = db().getJSONObject("contracts")
        for ((span, type) in spans.zip(listOf("2", "1"))) {
            span.onClick(content)
            val page = open<WebRefreshAct>(nextStarted(main))
            // The screen shows the backend's text for that contract type.
            waitFor("contract $type") { page.findViewById<TextView>(R.id.content_tv).text.toString() == contracts.getString(type) }
        }
    }

    @Test
    fun expiredTokenIsRefreshedAndHomeStillLoads() {
        fun expire() = UserUtils.getUserUtils(app).let { it.saveUser(it.user.apply { access_token = "expired" }) }
        loginAs("13800000001")
        // Expired before Main opens, so the first load must refresh the token.
        expire()
        val (main, home) = home(login = false)
        // Expired again, so the pull to refresh goes through a second refresh.
        expire()
        refresh(main, home)
        assertFalse(UserUtils.getUserUtils(app).user.access_token == "expired")
        // The banner and services each appear once after both refreshes.
        assertEquals(1, views(home).count { it is Banner<*, *> })
        assertEquals(1, texts(home).count { it == "借阅查询" })
    }

    @Test
    fun failedRefreshLogsOutToLogin() {
        // With the refresh token also invalid, the token cannot be renewed.
        val user = loginAs("13800000001").apply { access_token = "expired"; refresh_token = "gone" }
        UserUtils.getUserUtils(app).saveUser(user)
        SharedPreferencesUtil.putInt(app, "VERSION_CODE", 1)
        val main = start(MainAct::class.java).get()
        assertEquals(LoginAct::class.java.name, nextStarted(main).component!!.className)
    }
}
