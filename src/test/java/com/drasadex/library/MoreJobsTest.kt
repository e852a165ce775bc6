/*
 * Checks the paged More lists and the reader verification dialog that guards opening an item,
 * against the test backend, whose data store is edited by reflection. addItems grows a stored list
 * past one page of 20; pages then waits for the first page and keeps pulling up until the expected
 * total shows. via starts a bare host activity, runs a PageUtils route on it and opens whatever
 * that route started. Verification tests first load the site basics through HomeServiceController,
 * because the dialog's forms follow the site's settings, then click a row so the dialog appears
 * and submit a form.
 */
package com.drasadex.library

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Space
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.alibaba.fastjson.JSONObject
import com.drasadex.library.db.user.UserUtils
import com.drasadex.library.dialog.DialogReaderVerification
import com.drasadex.library.mvp.controller.home.HomeServiceController
import com.drasadex.library.mvp.controller.tool.EvenBusController
import com.drasadex.library.mvp.impl.HomeServiceImpl
import com.drasadex.library.mvp.modle.SiteBasicMode
import com.drasadex.library.ui.act.WebAct
import com.drasadex.library.ui.act.list.ActiveMoreAct
import com.drasadex.library.utils.PageUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

class MoreJobsTest : AppTest() {
    /** Adds [n] copies of the first stored [list] item that [like] picks, so a list runs past one page of 20. */
    private fun addItems(list: String, n: Int, like: (JSONObject) -> Boolean) {
        // Reads the backend's private db object by reflection and takes the named array, so
        // additions go straight into the data the backend serves.
        val all = (Backend::class.java.getDeclaredField("db").apply { isAccessible = true }.get(backend) as JSONObject).getJSONArray(list)
        // first throws if no stored item matches, which fails the test early.
        val proto = all.map { it as JSONObject }.first(like)
        // Each copy is a shallow copy of the prototype with id x0, x1, … and a matching title, so
        // the copies count as distinct rows.
        repeat(n) { all.add(JSONObject(LinkedHashMap(proto)).fluentPut("id", "x$it").fluentPut("title", "加$it")) }
    }

    /** Opens the screen a route of the app starts from a host screen. */
    private fun <T : Activity> via(route: (Activity) -> Unit): T =
        open(nextStarted(Robolectric.buildActivity(Activity::class.java).setup().get().also(route)))

    /**
     * Advances the main looper by 50 ms on each check, so the list's timers and animations run
     * between polls.
     */
    private fun settle(what: String, cond: () -> Boolean) = waitFor(what) { ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); cond() }

    private fun rows(a: Activity) = a.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount

    /** Shows the first page of 20, then pulls up for the next one. */
    private fun pages(a: Activity, total: Int, count: () -> Int = { rows(a) }) {
        settle("first page") { count() == 20 }
        // Each failed check asks the refresh layout to load more, so pages keep being requested
        // until the count equals total; if it never does, waitFor fails.
        settle("second page") { (count() == total).also { if (!it) a.findViewById<SmartRefreshLayout>(R.id.pull_to).autoLoadMore() } }
    }

    private fun clickRow(a: Activity, pos: Int) {
        val rv = a.findViewById<RecyclerView>(R.id.recyclerView)
        // Lays the list out at 1080 x 1920 so the row at pos gets a view holder; a position
        // without one fails on the !!.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        rv.findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
    }

    private fun loadSite(host: Activity) {
        // The callback is empty, because the test only waits for the shared mainSiteBasicMode.
        HomeServiceController(host, object : HomeServiceImpl { override fun onSiteSuc(site: SiteBasicMode) {} }).getData()
        waitFor("site basics") { EvenBusController.mainSiteBasicMode != null }
    }

    private fun DialogReaderVerification.submit(view: Int, vararg fields: Pair<Int, String>) {
        // Fields not listed keep their text, so a later submit can change only the password.
        val v = findViewById<View>(view)
        for ((id, text) in fields) v.findViewById<View>(id).findViewById<EditText>(R.id.edit_text).setText(text)
        v.findViewById<View>(R.id.reader_button).performClick()
    }

    @Test
    fun newResourcesMorePagesAndTogglesGrid() {
        loginAs("13800000001")
        addItems("assets", 9) { true }
        val a = via<Activity> { PageUtils.openNewResourcesMoreAct(it, 0, "", true) }
        // Nine copies bring the assets to 25, so the second page adds five rows.
        pages(a, 25)
        val rv = a.findViewById<RecyclerView>(R.id.recyclerView)
        // The list starts as a three-column grid; the menu switches it to one column and keeps all
        // 25 rows.
        assertEquals(3, (rv.layoutManager as GridLayoutManager).spanCount)
        a.findViewById<View>(R.id.menu_layout).performClick()
        assertEquals(1, (rv.layoutManager as GridLayoutManager).spanCount)
        assertEquals(25, rv.adapter!!.itemCount)
    }

    @Test
    fun specialsMorePages() {
        loginAs("13800000001")
        addItems("specials", 20) { it.getString("type") == "t1" }
        // Twenty copies of a t1 special make 24 in all, so the second page holds four.
        pages(via { PageUtils.openSpecialMoreAct(it, 1, "t1") }, 24)
    }

    @Test
    fun newsMorePages() {
        loginAs("13800000001")
        addItems("contents", 20) { it.getString("plate") == "p2" }
        pages(via { PageUtils.openNewsMorAct(it, "p2") }, 24)
    }

    @Test
    fun activitiesMorePages() {
        loginAs("13800000001")
        addItems("activities", 20) { it.getString("site") == "1" }
        val a = start(ActiveMoreAct::class.java).get()
        val cards = a.findViewById<LinearLayout>(R.id.scroller_layout)
        // Activities appear as cards in a LinearLayout with Space spacers between them, so the
        // count skips Space children.
        pages(a, 24) { (0 until cards.childCount).count { cards.getChildAt(it) !is Space } }
    }

    @Test
    fun unvalidatedReaderVerifiesCardThenOpensBook() {
        loginAs("13800000002")
        val a = via<Activity> { loadSite(it); PageUtils.openNewResourcesMoreAct(it, 0, "", true) }
        settle("resources") { rows(a) > 0 }
        clickRow(a, 0)
        val dialog = ShadowDialog.getLatestDialog() as DialogReaderVerification
        assertTrue(dialog.isShowing)
        // A wrong password is refused first, and the dialog stays up for a second try.
        dialog.submit(R.id.verification_pass_view, R.id.iccode to "IC1002", R.id.pass to "000000")
        waitFor("refusal") { lastToast() == "读者信息不匹配" }
        dialog.submit(R.id.verification_pass_view, R.id.pass to "222222")
        waitFor("validation") { lastToast() == "认证成功" }
        // On success the dialog closes and the stored user is marked validated, after which the
        // same row opens the web page.
        assertTrue(!dialog.isShowing && UserUtils.getUserUtils(app).user.isIs_validate)
        clickRow(a, 0)
        assertEquals(WebAct::class.java.name, nextStarted(a).component!!.className)
    }

    @Test
    fun identityTabAsksOnlyTheSiteFieldsAndValidates() {
        loginAs("13800000002")
        val a = via<Activity> { loadSite(it); PageUtils.openNewsMorAct(it, "p2") }
        settle("news") { rows(a) > 0 }
        clickRow(a, 0)
        val dialog = ShadowDialog.getLatestDialog() as DialogReaderVerification
        (dialog.findViewById<RadioGroup>(R.id.radio).getChildAt(1) as RadioButton).performClick()
        // The second radio button switches the dialog to the identity form.
        val idView = dialog.findViewById<View>(R.id.verification_identity_view)
        // Of the five identity fields only reader id, phone and ID card show, matching the three
        // values submitted next.
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.verification_pass_view).visibility)
        assertEquals(listOf(View.GONE, View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE),
            listOf(R.id.iccode, R.id.reader_id, R.id.phone_view, R.id.email, R.id.id_card).map { idView.findViewById<View>(it).visibility })
        dialog.submit(R.id.verification_identity_view, R.id.reader_id to "R1002", R.id.phone_view to "13800000002", R.id.id_card to "110101199202021002")
        waitFor("validation") { lastToast() == "认证成功" }
    }

    @Test
    fun siteWithoutPasswordCheckOffersOnlyTheIdentityForm() {
        (Backend::class.java.getDeclaredField("db").apply { isAccessible = true }.get(backend) as JSONObject).getJSONArray("sites").getJSONObject(0).remove("validatorType1")
        loginAs("13800000002")
        val a = via<Activity> { loadSite(it); PageUtils.openNewsMorAct(it, "p2") }
        settle("news") { rows(a) > 0 }
        clickRow(a, 0)
        val dialog = ShadowDialog.getLatestDialog() as DialogReaderVerification
        // With validatorType1 removed from the first site, the dialog hides the tab choice and the
        // password form and shows only the identity form.
        assertEquals(listOf(View.GONE, View.GONE, View.VISIBLE), listOf(R.id.radio, R.id.verification_pass_view, R.id.verification_identity_view).map { dialog.findViewById<View>(it).visibility })
    }

    @Test
    fun staleTokenDuringVerificationIsRefreshedAndResent() {
        loginAs("13800000002")
        val a = via<Activity> { loadSite(it); PageUtils.openNewResourcesMoreAct(it, 0, "", true) }
        settle("resources") { rows(a) > 0 }
        clickRow(a, 0)
        // The token goes stale after the dialog is shown and before submit, so the verification
        // request meets it and must still end in success.
        UserUtils.getUserUtils(app).let { u -> u.saveUser(u.user.apply { access_token = "stale" }) }
        (ShadowDialog.getLatestDialog() as DialogReaderVerification)
            .submit(R.id.verification_pass_view, R.id.iccode to "IC1002", R.id.pass to "222222")
        waitFor("validation after refresh") { lastToast() == "认证成功" }
    }
}
