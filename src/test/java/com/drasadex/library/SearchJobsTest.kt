/*
 * Tests the search screen, its history and voice input, and the results list with its filter
 * popup, against the test backend. SearchAct is driven by setting the search box and firing
 * IME_ACTION_SEARCH. A successful search starts a web page whose URL query carries key and a JSON
 * item, which params decodes back. Results tests start SearchListActivity with a key and a
 * condition, find the one visible RecyclerView in its pager and read the adapter's data. Filters
 * are applied through the popup opened from show_pop, after which the list reloads under the
 * looper's clock.
 */
package com.drasadex.library

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.drasadex.library.ui.fragment.find.SearchListSearchFragment
import com.drasadex.library.view.SearchViewPagerAdapter
import backend.Backend
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.drasadex.library.db.history.HistoryMode
import com.drasadex.library.db.history.HistoryUtils
import com.drasadex.library.mvp.modle.FindAssetMode
import com.drasadex.library.ui.act.SearchAct
import com.drasadex.library.ui.act.SearchListActivity
import com.drasadex.library.ui.act.WebAct
import com.drasadex.library.db.user.UserUtils
import com.drasadex.library.utils.VoiceUtils
import com.drasadex.library.view.InputView
import com.drasadex.library.view.TimePickView
import com.drasadex.library.view.multi.FindMoreView
import com.drasadex.library.view.multi.SearchHistoryView
import com.drasadex.library.view.multi.SearchView
import com.jianbian.baselib.adapter.BaseRecyclerAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.URLDecoder
import java.time.Duration

class SearchJobsTest : AppTest() {

    private fun searchAct(): SearchAct {
        loginAs("13800000001")
        val act = start(SearchAct::class.java).get()
        // The backend serves four ranges, so the screen is ready once all four items exist.
        waitFor("ranges") { act.findViewById<SearchView>(R.id.range_view).itemList.size == 4 }
        return act
    }

    private fun search(act: SearchAct, text: String) {
        act.findViewById<InputView>(R.id.search_edt).editView.setText(text)
        // Calls onEditorAction with the search action directly, which is what the keyboard's
        // search key triggers.
        act.findViewById<InputView>(R.id.search_edt).editView.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    private fun params(web: Intent): Pair<String, JSONObject> {
        // Read as the page reads its query: split on "&" and "=", then decode each value.
        val query = web.getStringExtra("URL")!!.substringAfter("?").split("&").associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        // The key is returned as decoded text and item is parsed as a JSON object.
        return query["key"]!! to JSON.parseObject(query["item"])
    }

    @Test
    fun searchWithRangeOpensResultsAndLandsInHistory() {
        loginAs("13800000001")
        val bar = start(android.app.Activity::class.java).get()
        // Opens search from a bare activity with preset text, so the test taps no input.
        SearchAct.openSearch(bar, "图书馆")
        val act = open<SearchAct>(nextStarted(bar))
        waitFor("ranges") { act.findViewById<SearchView>(R.id.range_view).itemList.size == 4 }
        // Range item 1 carries the express T=periodical, and the search must send it with isClick
        // true.
        act.findViewById<SearchView>(R.id.range_view).itemList[1].performClick()
        act.findViewById<InputView>(R.id.search_edt).editView.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val (key, item) = params(nextStarted(act))
        assertEquals("图书馆", key)
        assertEquals("T=periodical", item.getString("express"))
        assertEquals(true, item.getBoolean("isClick"))
        val again = start(SearchAct::class.java).get()
        // A new SearchAct lists the searched term as its only history entry.
        assertEquals(listOf("图书馆"), again.findViewById<SearchHistoryView>(R.id.history_view).getData().map { it.value })
    }

    @Test
    fun emptyBoxAndNoRangeGiveTheirMessages() {
        loginAs("13800000001")
        (Backend::class.java.getDeclaredField("db").apply { isAccessible = true }.get(backend) as JSONObject).getJSONArray("ranges").clear()
        // The ranges are cleared in the backend before the screen starts, so none can be chosen.
        val act = start(SearchAct::class.java).get()
        waitFor("condition") { act.findViewById<TextView>(R.id.tvAllFilter).text == "全部字段" }
        search(act, "")
        assertEquals("请输入搜索内容", lastToast())
        search(act, "图书馆")
        assertEquals("请选择检索范围", lastToast())
        // Drains every started intent and requires that none opens the web page.
        assertTrue(generateSequence { shadowOf(act).nextStartedActivity }.none { it.component?.className == WebAct::class.java.name })
        // Neither refused search is saved to history.
        assertTrue(HistoryUtils.getUtils(app).historys.isEmpty())
    }

    @Test
    fun searchTextWithAmpersandHashAndSpacesReachesThePageWhole() {
        val act = searchAct()
        act.findViewById<SearchView>(R.id.range_view).itemList[1].performClick()
        // The text holds &, # and spaces; since params splits the query on &, the key only comes
        // back whole if the URL encodes it.
        search(act, "R&D #1 图书馆")
        val (key, item) = params(nextStarted(act))
        assertEquals("R&D #1 图书馆", key)
        assertEquals("T=periodical", item.getString("express"))
    }

    @Test
    fun tappingHistorySearchesIt() {
        // Saved before the screen starts, so it appears as the first history item.
        HistoryUtils.getUtils(app).saveMode(HistoryMode().apply { value = "人工智能" })
        val act = searchAct()
        act.findViewById<SearchHistoryView>(R.id.history_view).itemList[0].performClick()
        val (key, item) = params(nextStarted(act))
        assertEquals("人工智能", key)
        // A search from history sends an empty item.
        assertTrue(item.isEmpty())
    }

    @Test
    fun deleteClearsHistory() {
        HistoryUtils.getUtils(app).saveMode(HistoryMode().apply { value = "人工智能" })
        val act = searchAct()
        act.findViewById<View>(R.id.delet_history).performClick()
        // The history view is emptied at once and the delete button hides.
        assertEquals(0, act.findViewById<SearchHistoryView>(R.id.history_view).childCount)
        assertEquals(View.GONE, act.findViewById<View>(R.id.delet_history).visibility)
        // A new screen also shows no history, so the clear reached storage.
        assertEquals(0, start(SearchAct::class.java).get().findViewById<SearchHistoryView>(R.id.history_view).childCount)
    }

    @Test
    fun advancedOpensTheAdvancedPage() {
        val act = searchAct()
        act.findViewById<View>(R.id.llHighSearch).performClick()
        val url = nextStarted(act).getStringExtra("URL")!!
        // url is passed as the assertion message so a failure shows it.
        assertTrue(url, url.endsWith("/pagesC/discover/advanced?isApp=1&token=" + UserUtils.getUserUtils(app).user.access_token))
    }

    @Test
    fun expiredTokenIsRefreshedAndRangesConditionAndVoiceReload() {
        val user = loginAs("13800000001").apply { access_token = "expired" }
        // The expired token is stored before the screen starts, so its first requests must refresh
        // it.
        UserUtils.getUserUtils(app).saveUser(user)
        val act = start(SearchAct::class.java).get()
        waitFor("ranges and condition") { act.findViewById<SearchView>(R.id.range_view).itemList.size == 4 && act.findViewById<TextView>(R.id.tvAllFilter).text == "全部字段" }
        waitFor("voice engine") { VoiceUtils.getSingleton().isInit }
    }

    @Test
    fun chosenConditionIsShown() {
        val act = searchAct()
        val label = act.findViewById<TextView>(R.id.tvAllFilter)
        waitFor("default condition") { label.text == "全部字段" }
        label.performClick()
        var pop: android.widget.PopupWindow? = null
        // Polls the latest popup window until it shows, keeping it in pop for later checks.
        waitFor("condition popup") { pop = shadowOf(app).latestPopupWindow; pop?.isShowing == true }
        val list = pop!!.contentView.findViewById<RecyclerView>(R.id.recycler_view)
        // Lays the list out 720 px wide and 2000 px tall so that its rows exist.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), 0); list.layout(0, 0, 720, 2000)
        // The first condition is marked as chosen and the second is not.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById<View>(R.id.iv_choose).visibility)
        assertEquals(View.GONE, list.getChildAt(1).findViewById<View>(R.id.iv_choose).visibility)
        list.getChildAt(1).performClick()
        assertEquals("题名", label.text)
        // Choosing a row updates the label and closes the popup.
        assertTrue(!pop!!.isShowing)
    }

    @Test
    fun voiceFillsTheSearchBox() {
        // nui.text holds the text that the test then expects in the dialog title and in the search
        // box.
        System.setProperty("nui.text", "人工智能")
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val act = searchAct()
        waitFor("voice engine") { VoiceUtils.getSingleton().isInit }
        act.findViewById<View>(R.id.ivVoice).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val title = dialog.findViewById<TextView>(R.id.tvTitle)
        val mic = dialog.findViewById<View>(R.id.btnVoice)
        // The long click starts listening, and the touch up that follows ends it.
        mic.performLongClick()
        waitFor("partial text") { title.text.toString() == "人工智能" }
        mic.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0f, 0f, 0))
        val box = act.findViewById<InputView>(R.id.search_edt).editView
        waitFor("text in the box") { box.text.toString() == "人工智能" }
    }

    @Test
    fun voiceWithoutTheMicrophoneSaysSoAndStartsNothing() {
        val act = searchAct()
        // Denial is simulated by calling the permission result directly with request code 321.
        act.onRequestPermissionsResult(321, arrayOf(Manifest.permission.RECORD_AUDIO), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals("权限未允许", lastToast())
        waitFor("voice engine") { VoiceUtils.getSingleton().isInit }
        act.findViewById<View>(R.id.ivVoice).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val mic = dialog.findViewById<View>(R.id.btnVoice)
        mic.performLongClick()
        mic.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0f, 0f, 0))
        // Without the permission, the dialog stays open and no text is delivered.
        assertTrue(dialog.isShowing)
    }

    private fun results(): SearchListActivity {
        loginAs("13800000001")
        // KEY is the search text and KEY_CONDITION the condition passed to the list.
        return start(SearchListActivity::class.java, Intent(app, SearchListActivity::class.java).putExtra("KEY", "图书馆").putExtra("KEY_CONDITION", "K=")).get()
    }

    private fun list(act: SearchListActivity): RecyclerView {
        val lists = mutableListOf<RecyclerView>()
        // Collects shown RecyclerViews depth-first; single() then fails if zero or several are
        // visible.
        fun walk(v: View) { if (v is RecyclerView && v.isShown) lists.add(v) else if (v is android.view.ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i)) }
        walk(act.findViewById(R.id.viewpager))
        return lists.single()
    }

    @Suppress("UNCHECKED_CAST")
    private fun shown(act: SearchListActivity): List<FindAssetMode> = (list(act).adapter as BaseRecyclerAdapter<FindAssetMode>).getData()

    @Test
    fun resultWithoutDescriptionIsListed() {
        (Backend::class.java.getDeclaredField("db").apply { isAccessible = true }.get(backend) as JSONObject).getJSONArray("assets")
            .map { it as JSONObject }.first { it.getString("id") == "a07" }.remove("description")
        // Removes a07's description in the backend before the results load.
        val act = results()
        waitFor("results") { shown(act).isNotEmpty() }
        val rv = list(act)
        // The 4000 px height gives every result a view holder, so a07's row can be found by its
        // position.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY)); rv.layout(0, 0, 720, 4000)
        val row = rv.findViewHolderForAdapterPosition(shown(act).indexOfFirst { it.id == "a07" })!!.itemView
        // Without a description the content line shows an empty string and the row is still
        // listed.
        assertEquals("图书馆研究" to "", row.findViewById<TextView>(R.id.title).text.toString() to row.findViewById<TextView>(R.id.content).text.toString())
    }

    @Test
    fun replacedResultPagesAreShown() {
        val act = results()
        waitFor("results") { shown(act).isNotEmpty() }
        val pager = act.findViewById<ViewPager>(R.id.viewpager)
        @Suppress("UNCHECKED_CAST")
        val pages = SearchViewPagerAdapter::class.java.getDeclaredField("fragments").apply { isAccessible = true }.get(pager.adapter) as MutableList<Fragment>
        // Replaces the first page in the adapter's private fragments list with a search for
        // another key and an empty express.
        pages[0] = SearchListSearchFragment().apply { arguments = Bundle().apply { putString("KEY", "人工智能"); putString("EXPRESS", "") } }
        // notifyDataSetChanged must make the pager show the replaced page, whose results differ
        // from the first search.
        pager.adapter!!.notifyDataSetChanged()
        waitFor("the new page's results") { shown(act).map { it.id }.toSet() == setOf("a15", "a16") }
    }

    private fun openPop(act: SearchListActivity): View {
        // Advances the looper clock by one second before opening, so pending posts have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        act.findViewById<View>(R.id.show_pop).performClick()
        return shadowOf(app).latestPopupWindow.contentView
    }

    /** Lets the looper's clock run as the user's time does: the list's refresh animations run on it. */
    private fun waitRefreshed(what: String, cond: () -> Boolean) = waitFor(what) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); cond() }

    @Test
    fun resultsListMatchesAndFacetNarrowsThem() {
        val act = results()
        waitFor("results") { shown(act).isNotEmpty() }
        // Key 图书馆 with condition K= matches these six assets.
        assertEquals(setOf("a07", "a08", "a12", "a13", "a14", "a16"), shown(act).map { it.id }.toSet())
        val pop = openPop(act)
        val types = pop.findViewById<LinearLayout>(R.id.content_layout).getChildAt(0).findViewById<FindMoreView>(R.id.content_fmv)
        // Finds the index of the T=literature type in the data and clicks the view at that index.
        types.itemList[types.getData().indexOfFirst { it.express == "T=literature" }].performClick()
        pop.findViewById<View>(R.id.sure_view).performClick()
        // Filtering by that type leaves a08 and a16.
        waitRefreshed("narrowed results") { shown(act).map { it.id }.toSet() == setOf("a08", "a16") }
    }

    @Test
    fun endYearChoiceSetsTheEndOfTheRange() {
        val act = results()
        waitFor("results") { shown(act).isNotEmpty() }
        val pop = openPop(act)
        // The popup starts with the range 2018 to 2024.
        assertEquals("2018" to "2024", pop.findViewById<TextView>(R.id.start_year).text.toString() to pop.findViewById<TextView>(R.id.end_year).text.toString())
        pop.findViewById<View>(R.id.end_year_layout).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val picker = dialog.findViewById<TimePickView>(R.id.year_pick)
        // One picker row is 40 dp, converted to pixels with the display density.
        val row = 40 * app.resources.displayMetrics.density
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 100f, 0))
        // Drags down by one row height from y 100; after confirming, the end year must read 2022.
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10f, 100f + row, 0))
        dialog.findViewById<View>(R.id.button_).performClick()
        assertEquals("2018" to "2022", pop.findViewById<TextView>(R.id.start_year).text.toString() to pop.findViewById<TextView>(R.id.end_year).text.toString())
        pop.findViewById<View>(R.id.sure_view).performClick()
        // With the range ending in 2022, a16 drops out of the six results.
        waitRefreshed("results up to 2022") { shown(act).map { it.id }.toSet() == setOf("a07", "a08", "a12", "a13", "a14") }
    }
}
