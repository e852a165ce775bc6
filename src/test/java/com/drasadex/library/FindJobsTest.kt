/*
 * Drives the Discover tab of MainAct against the backend that AppTest starts. It covers choosing
 * subjects on a first visit, editing them in ChoiceFiledAct, scanning codes through
 * NewCaptureActivity, and loading lists after the stored access token goes stale. discover logs a
 * reader in and switches the bottom navigation, while subjects stores choices up front so the
 * subject tabs appear without choosing. list selects a pager page, waits for rows and lays the
 * list out, so titles can read its bound children.
 */
package com.drasadex.library

import android.Manifest
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alibaba.fastjson.JSON
import com.drasadex.library.db.interest.SubjectMode
import com.drasadex.library.db.interest.SubjectUtils
import com.drasadex.library.db.user.UserUtils
import com.drasadex.library.mvp.controller.FindController
import com.drasadex.library.mvp.impl.FindImpl
import com.drasadex.library.mvp.modle.FindAssetMode
import com.drasadex.library.ui.act.ChoiceFiledAct
import com.drasadex.library.ui.act.MainAct
import com.drasadex.library.ui.act.NewCaptureActivity
import com.drasadex.library.ui.act.WebAct
import com.drasadex.library.utils.SharedPreferencesUtil
import com.drasadex.library.view.NavigationButtonView
import com.flyco.tablayout.SlidingTabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class FindJobsTest : AppTest() {

    /**
     * Flattens the view tree depth first, with the root ahead of its descendants.
     */
    private fun views(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()
    /**
     * Throws when no TextView has exactly this text, which some tests use as an assertion.
     */
    private fun tag(root: View, s: String) = views(root).filterIsInstance<TextView>().first { it.text.toString() == s }
    private fun subjects(vararg ids: String) = SubjectUtils.getUtils(app).saveMode(ids.map {
        // For "s11" this builds parentId "s1", express "S=s11" and the name from names.
        JSON.parseObject("{domainId:'$it',parentId:'${it.take(2)}',domainName:'${names[it]}',express:'S=$it'}", SubjectMode::class.java) })
    /**
     * Only these three ids have names; any other id would get the text "null".
     */
    private val names = mapOf("s11" to "中国文学", "s32" to "人工智能", "s22" to "世界史")

    /** Main on its Discover tab for a logged-in reader. */
    private fun discover(): MainAct {
        loginAs("13800000001")
        // Stores the value that accepting the consent dialog stores, as HomeJobsTest checks, so
        // the reader counts as having consented.
        SharedPreferencesUtil.putInt(app, "VERSION_CODE", 1)
        val main = start(MainAct::class.java).get()
        // Child 1 of the navigation is Discover; HomeJobsTest maps it to the "find" fragment.
        main.findViewById<NavigationButtonView>(R.id.navigation_view).getChildAt(1).performClick()
        return main
    }

    private fun tabs(main: Activity): List<String> = main.findViewById<SlidingTabLayout>(R.id.tab_layout)
        .let { t -> (0 until t.tabCount).map { t.getTitleView(it).text.toString() } }

    /** Tab [i]'s list once loaded, laid out. */
    private fun list(main: MainAct, i: Int): RecyclerView {
        // The pager exists only once Discover has built its tabs.
        waitFor("Discover tabs") { main.findViewById<ViewPager>(R.id.viewpager) != null }
        val pager = main.findViewById<ViewPager>(R.id.viewpager)
        pager.currentItem = i
        // A lambda rather than a value, because the fragment's view may not exist yet and each
        // wait has to look again.
        val rv = { ((pager.adapter as androidx.fragment.app.FragmentStatePagerAdapter).getItem(i) as Fragment).view?.findViewById<RecyclerView>(R.id.recyclerView) }
        waitFor("list of tab $i") { (rv()?.adapter?.itemCount ?: 0) > 0 }
        // Lays the list out at 1080 x 5000 so that its rows are bound into child views.
        return rv()!!.also { it.measure(1080, 5000); it.layout(0, 0, 1080, 5000) }
    }

    /**
     * Reads only attached children, so it sees just the rows that layout created.
     */
    private fun titles(rv: RecyclerView) = (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.title).text.toString() }

    private fun choose(act: Activity, vararg picks: String) {
        // Waits for three groups in interested_layout before tapping, since the tags arrive from
        // the backend.
        waitFor("subject groups") { act.findViewById<ViewGroup>(R.id.interested_layout)?.childCount == 3 }
        picks.forEach { tag(act.findViewById(R.id.interested_layout), it).performClick() }
        act.findViewById<View>(R.id.chose_filed_button).performClick()
    }

    @Test
    fun newReaderPicksTwoSubjectsAndSeesTheirLists() {
        val main = discover()
        choose(main, "中国文学", "人工智能")
        // Four tabs means the two fixed tabs plus the two chosen subjects.
        waitFor("subject tabs") { main.findViewById<View>(R.id.tab_layout) != null && tabs(main).size == 4 }
        assertEquals(listOf("推荐", "热门", "中国文学", "人工智能"), tabs(main))
        assertEquals(listOf("中国文学", "人工智能"), SubjectUtils.getUtils(app).mode.map { it.domainName })
        // Tab 1 is the second fixed tab.
        assertEquals("机器学习入门", titles(list(main, 1))[0])
        // Tab 2 is the first chosen subject.
        val rv = list(main, 2)
        assertEquals(listOf("运河边的城市", "明清小说中的城市意象"), titles(rv))
        assertEquals("北辰出版社", rv.getChildAt(0).findViewById<TextView>(R.id.publisher).text)
        assertEquals("南湖师范学院", rv.getChildAt(1).findViewById<TextView>(R.id.university).text)
        rv.getChildAt(0).performClick()
        val web = nextStarted(main)
        assertEquals(WebAct::class.java.name, web.component!!.className)
        // The URL ends with the id of the row that was tapped.
        assertTrue(web.getStringExtra("URL")!!.let { it.contains("/bookDetial?") && it.endsWith("&id=a01") })
    }

    @Test
    fun editingSubjectsInChoiceFiledActChangesTheTabs() {
        // Stored beforehand, so Discover opens straight onto the subject tabs.
        subjects("s11", "s32")
        val main = discover()
        waitFor("subject tabs") { main.findViewById<View>(R.id.tab_layout) != null && tabs(main).size == 4 }
        main.findViewById<View>(R.id.more_select).performClick()
        val edit = open<ChoiceFiledAct>(nextStarted(main))
        waitFor("subject groups") { edit.findViewById<ViewGroup>(R.id.interested_layout).childCount == 3 }
        // Tapping a followed subject in atttention_view removes it.
        tag(edit.findViewById(R.id.atttention_view), "中国文学").performClick()
        // tag throws unless the subject has returned to its group.
        tag(edit.findViewById(R.id.interested_layout), "中国文学") // back in its group
        choose(edit, "世界史")
        assertTrue(edit.isFinishing)
        // The removed subject's tab goes away, and the new one is added after the remaining
        // subject.
        waitFor("edited tabs") { tabs(main) == listOf("推荐", "热门", "人工智能", "世界史") }
        assertEquals(listOf("丝路往事"), titles(list(main, 3)))
    }

    @Test
    fun scannedUserArticleAndIsbnOpenTheirPages() {
        subjects("s11")
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.VIBRATE)
        val main = discover()
        waitFor("Discover tabs") { main.findViewById<View>(R.id.scan_iv) != null }
        // Each case gives a scanned code, the page its URL must name and the URL's tail; the empty
        // code must open nothing.
        for ((code, page, tail) in listOf(Triple("user|1002|林夕", "friendsDynamic", "&id=1002"), Triple("article|book|a05", "bookDetial", "&id=a05"),
                Triple("9787111111111", "discover", "&isbn=9787111111111&item={}"), Triple("", null, null))) {
            main.findViewById<View>(R.id.scan_iv).performClick()
            val scan = nextStarted(main)
            assertEquals(NewCaptureActivity::class.java.name, scan.component!!.className)
            // The SCAN_CODE extra carries the code into the capture screen in place of a camera
            // read.
            val cam = start(NewCaptureActivity::class.java, scan.putExtra("SCAN_CODE", code)).get()
            waitFor("scan result") { cam.isFinishing }
            // Hands the capture screen's result back to Main the way a finished activity would.
            shadowOf(main).receiveResult(scan, shadowOf(cam).resultCode, shadowOf(cam).resultIntent)
            // For a code that fails to parse, Main shows a toast and starts nothing; continue
            // skips the URL checks.
            if (page == null) { assertEquals("解析二维码失败", lastToast()); assertEquals(null, shadowOf(main).nextStartedActivity); continue }
            val url = nextStarted(main).getStringExtra("URL")!!
            assertTrue(url, url.contains("/$page?") && url.endsWith(tail!!))
        }
    }

    @Test
    fun anExpiredTokenIsRefreshedAndTheListStillLoads() {
        subjects("s11", "s32")
        val main = discover()
        // Loads tab 0 first, while the token is still valid.
        list(main, 0)
        UserUtils.getUserUtils(app).saveUser(UserUtils.getUserUtils(app).user.apply { access_token = "expired" })
        // Tab 3 is then fetched with the stale token, so its rows can only load through a refresh.
        assertEquals("机器学习入门", titles(list(main, 3))[0])
        assertNotEquals("expired", UserUtils.getUserUtils(app).user.access_token)
    }

    @Test
    fun olderFindControllerRefreshesAnExpiredTokenAndFinds() {
        // loginAs saves the user, and the second save replaces its token with "expired".
        UserUtils.getUserUtils(app).saveUser(loginAs("13800000001").apply { access_token = "expired" })
        var found: List<String>? = null
        FindController(app, object : FindImpl { override fun onFindAssetSuc(news: Boolean, data: MutableList<FindAssetMode>) { found = data.map { it.title } } })
            .startFind(1, "S=s32", 0)
        // The callback fills found on the main looper, which waitFor drives.
        waitFor("found assets") { found?.isNotEmpty() == true }
        assertTrue("机器学习入门" in found!!)
        assertNotEquals("expired", UserUtils.getUserUtils(app).user.access_token)
    }
}
