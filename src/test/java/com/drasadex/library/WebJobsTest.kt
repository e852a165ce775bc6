/*
 * Tests the in-app web page screen (WebAct) under Robolectric, with helpers inherited from
 * AppTest. Pages are opened through PageUtils.openWebAct, as the app's screens open them, and the
 * tests check the token and isApp query that UrlConfig.getUrl adds. They also cover the error
 * page, the back button and each AppMethod call a page's JavaScript can make: login, loginOut,
 * backApp, outUrl, share and yyVoice. Each bridge call runs by reflection on its own thread, and
 * then the main looper is idled so that the work it posted is done before the assertions. Share
 * results are polled on Tencent.lastShare with waitFor, and the voice tests set the text the
 * speech engine hears through the system property nui.text.
 */
package com.drasadex.library

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.TextView
import backend.Backend
import com.drasadex.library.config.UrlConfig
import com.drasadex.library.db.user.UserUtils
import com.drasadex.library.dialog.ShareDialog
import com.drasadex.library.ui.act.WebAct
import com.drasadex.library.ui.act.login.LoginAct
import com.drasadex.library.utils.PageUtils
import com.tencent.tauth.Tencent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class WebJobsTest : AppTest() {
    /**
     * The JSON a page passes to share. An empty img means no image; the Qzone image test swaps
     * that empty value for a backend URL.
     */
    private val shareJson = """{"url":"http://web.example/#/pages/news/newsDetial?id=7","title":"本周新书","content":"馆藏推荐","img":""}"""

    /** Opens [url] in WebAct the way the app's screens do. */
    private fun openPage(url: String, title: String? = ""): WebAct {
        // A bare Activity acts only as the starting point; the intent that openWebAct starts from
        // it becomes the WebAct under test.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        PageUtils.openWebAct(host, url, title)
        return open(nextStarted(host))
    }

    private fun WebAct.web() = findViewById<WebView>(R.id.web_view)

    /** Calls the page's AppMethod bridge as the page's JavaScript would: on a thread of the WebView's own. */
    private fun WebAct.js(method: String, vararg args: String) {
        // The object the page registered under the JavaScript name AppMethod; each test calls its
        // methods directly.
        val bridge = shadowOf(web()).getJavascriptInterface("AppMethod")
        var failure: Throwable? = null
        // Runs the call on a new thread and joins it, so the bridge method runs off the main
        // thread, as it does when real page script calls it.
        Thread {
            try {
                // Looks the method up by name with one String parameter per argument; for example,
                // outUrl with two arguments resolves to outUrl(String, String).
                bridge.javaClass.getDeclaredMethod(method, *args.map { String::class.java }.toTypedArray())
                    .apply { isAccessible = true }.invoke(bridge, *args)
            } catch (e: java.lang.reflect.InvocationTargetException) { failure = e.targetException }
        }.apply { start(); join() }
        // The bridge thread records the cause of an InvocationTargetException, and it is thrown
        // here after join, so the test fails with the bridge's own exception.
        failure?.let { throw it }
        // Runs whatever the bridge posted to the main thread, such as starting an activity or
        // showing a dialog, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Registers an installed package with only a name, which is enough for the app's install check
     * in the QQ share tests.
     */
    private fun install(pkg: String) = shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = pkg })

    /** Opens the share sheet from the page and taps [target] on it. */
    private fun WebAct.shareTo(target: Int): ShareDialog {
        js("share", shareJson)
        // The sheet the share call just showed is the latest dialog, so it is taken from there
        // rather than from WebAct.
        val dialog = ShadowDialog.getLatestDialog() as ShareDialog
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(target).performClick()
        return dialog
    }

    @Test
    fun pageOpensWithTokenAndTitleReloadsAfterErrorAndGoesBack() {
        val user = loginAs("13800000001")
        val act = openPage(UrlConfig.getUrl("http://web.example/#/pagesA/myPerson/myBorrowing", app), "我的借阅")
        // The route has no query of its own, so getUrl starts one with ? and then adds isApp=1 and
        // the logged-in user's token.
        val url = "http://web.example/#/pagesA/myPerson/myBorrowing?isApp=1&token=${user.access_token}"
        assertEquals(url, shadowOf(act.web()).lastLoadedUrl)
        assertEquals("我的借阅", act.findViewById<TextView>(R.id.title_tv).text.toString())
        val client = shadowOf(act.web()).webViewClient
        // Simulates a failed main-frame load: the page starts, the host lookup fails, and progress
        // reaches 100. The error view is then expected to show.
        client.onPageStarted(act.web(), url, null)
        client.onReceivedError(act.web(), object : WebResourceRequest {
            override fun getUrl() = android.net.Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = false; override fun hasGesture() = false
            override fun getMethod() = "GET"; override fun getRequestHeaders() = emptyMap<String, String>()
        }, object : WebResourceError() {
            override fun getErrorCode() = android.webkit.WebViewClient.ERROR_HOST_LOOKUP
            override fun getDescription() = "net::ERR_NAME_NOT_RESOLVED"
        })
        shadowOf(act.web()).webChromeClient.onProgressChanged(act.web(), 100)
        val reset = act.findViewById<View>(R.id.reset_404_view)
        assertTrue("the error page shows", reset.isShown)
        // Loads a different URL first, so the next assertion proves the reset click reloaded the
        // page URL rather than finding the old value.
        act.web().loadUrl("about:blank")
        reset.performClick()
        assertEquals(url, shadowOf(act.web()).lastLoadedUrl)
        assertFalse(reset.isShown)
        act.findViewById<View>(R.id.title_back_).performClick()
        assertTrue(act.isFinishing)
    }

    @Test
    fun pageUrlThatHasAQueryGetsTheTokenAfterIt() {
        val user = loginAs("13800000002")
        val url = UrlConfig.getUrl("http://web.example/#/pages/news/newsDetial?id=7", app)
        // The route already has ?id=7, so isApp and token follow it with & instead of starting a
        // second query.
        assertEquals("http://web.example/#/pages/news/newsDetial?id=7&isApp=1&token=${user.access_token}", url)
    }

    @Test
    fun loginFromThePageOpensLogin() {
        // An empty token stands for a page opened without a login.
        val act = openPage("http://web.example/#/pages/friends/friends?isApp=1&token=")
        act.js("login")
        assertEquals(LoginAct::class.java.name, nextStarted(act).component!!.className)
    }

    @Test
    fun loginOutFromThePageLogsOutAndOpensLogin() {
        loginAs("13800000001")
        val act = openPage(UrlConfig.getUrl("http://web.example/#/pagesA/myPerson/message", app))
        act.js("loginOut")
        // loginOut has to clear the stored login and also start LoginAct.
        assertFalse(UserUtils.getUserUtils(app).isLogin())
        assertEquals(LoginAct::class.java.name, nextStarted(act).component!!.className)
    }

    @Test
    fun backAppClosesThePage() {
        val act = openPage("http://web.example/#/pages/news/news")
        act.js("backApp")
        assertTrue(act.isFinishing)
    }

    @Test
    fun outUrlOpensTheUrlWithItsTitle() {
        val act = openPage("http://web.example/#/pages/news/news")
        act.js("outUrl", "https://www.example.org/notice", "公告")
        val next = open<WebAct>(nextStarted(act))
        assertEquals("https://www.example.org/notice", shadowOf(next.web()).lastLoadedUrl)
        assertEquals("公告", next.findViewById<TextView>(R.id.title_tv).text.toString())
    }

    @Test
    fun shareToQqAndQzoneHandsTitleAndUrlToQq() {
        install("com.tencent.mobileqq")
        val act = openPage("http://web.example/#/pages/news/newsDetial?id=7")
        // Each share target is paired with the req_type QQ should receive: 1 for a QQ friend and 0
        // for Qzone.
        for ((target, type) in listOf(R.id.share_qq_friend to 1, R.id.share_qq_zoom to 0)) {
            // Cleared before each round, so waitFor only sees the share made in that round.
            Tencent.lastShare = null
            // Tapping a target should close the share sheet.
            assertFalse(act.shareTo(target).isShowing)
            // The share reaches QQ asynchronously, so the test waits for it instead of reading it
            // at once.
            waitFor("the share to reach QQ") { Tencent.lastShare != null }
            assertEquals(type, Tencent.lastShare.getInt("req_type"))
            assertEquals("本周新书", Tencent.lastShare.getString("title"))
            assertEquals("http://web.example/#/pages/news/newsDetial?id=7", Tencent.lastShare.getString("targetUrl"))
        }
    }

    @Test
    fun qzoneShareCarriesItsImageAndAnImageThatFailsToLoadStillShares() {
        install("com.tencent.mobileqq")
        // An 8x8 RGB image encoded as PNG on the JVM; nothing is drawn on it, so every pixel stays
        // zero.
        val png = java.io.ByteArrayOutputStream().also { javax.imageio.ImageIO.write(java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
        @Suppress("UNCHECKED_CAST")
        (Backend::class.java.getDeclaredField("files").apply { isAccessible = true }.get(backend) as MutableMap<String, ByteArray>)["/files/cover.png"] = png
        val act = openPage("http://web.example/#/pages/news/newsDetial?id=7")
        for ((img, withImage) in listOf("cover.png" to true, "missing.png" to false)) {
            Tencent.lastShare = null
            // Replaces the empty img value with a URL on the local backend, using this round's
            // file name.
            act.js("share", shareJson.replace("\"img\":\"\"", "\"img\":\"http://127.0.0.1:${backend.port()}/files/$img\""))
            (ShadowDialog.getLatestDialog() as ShareDialog).findViewById<View>(R.id.share_qq_zoom).performClick()
            waitFor("the share to reach Qzone") { Tencent.lastShare != null }
            val images = Tencent.lastShare.getStringArrayList("imageUrl")
            // When true, imageUrl must hold exactly one path inside the app's files directory, and
            // single() throws if the list has more than one entry. When false, the list must be
            // absent or its one path must lie outside that directory.
            assertEquals(withImage, images != null && images.single().startsWith(app.filesDir.toString()))
        }
    }

    @Test
    fun copyLinkPutsTheUrlOnTheClipboard() {
        val act = openPage("http://web.example/#/pages/news/newsDetial?id=7")
        act.shareTo(R.id.copy_url)
        // The !! makes the test fail if copying set no clip at all.
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("http://web.example/#/pages/news/newsDetial?id=7", clip.getItemAt(0).text.toString())
        assertEquals("复制成功", lastToast())
    }

    @Test
    fun shareWithoutQqOrWechatInstalledSaysSo() {
        val act = openPage("http://web.example/#/pages/news/newsDetial?id=7")
        // No QQ package is installed in this test, so tapping the QQ target only shows a toast.
        act.shareTo(R.id.share_qq_friend)
        assertEquals("您还没有安装QQ，请先安装QQ客户端", lastToast())
        act.shareTo(R.id.share_wechat_zoom)
        assertEquals("您还没有安装微信，请先安装微信客户端", lastToast())
    }

    @Test
    fun voiceOnTheJournalPageSendsTheSpokenTextToThePage() {
        // The speech engine reports this text as heard.
        System.setProperty("nui.text", "红楼梦")
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        loginAs("13800000001")
        val act = openPage(UrlConfig.getUrl("http://web.example/#/pagesD/journal/index", app))
        // The private mInit field tells when the speech engine is ready; yyVoice is only called
        // after it turns true.
        val ready = WebAct::class.java.getDeclaredField("mInit").apply { isAccessible = true }
        waitFor("the speech engine to start") { ready.getBoolean(act) }
        act.js("yyVoice")
        // yyVoice must have created and shown the voice dialog; the !! fails the test otherwise.
        val dialog = act.dialogSearchVoice!!
        val button = dialog.findViewById<ImageButton>(R.id.btnVoice)
        // A long press starts listening, and the ACTION_UP event below ends it.
        button.performLongClick()
        waitFor("the spoken text in the dialog") { dialog.data == "红楼梦" }
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        // The final text reaches the page as a javascript: URL that calls getVoice with the quoted
        // text.
        waitFor("the text handed to the page") { shadowOf(act.web()).lastLoadedUrl == "javascript:getVoice(\"红楼梦\")" }
        assertFalse(dialog.isShowing)
    }

    @Test
    fun voiceWithoutTheMicrophoneSaysSoAndStartsNothing() {
        loginAs("13800000001")
        val act = openPage(UrlConfig.getUrl("http://web.example/#/pagesD/journal/index", app))
        // Denies the microphone through request code 321, as a user refusing the permission prompt
        // would.
        act.onRequestPermissionsResult(321, arrayOf(Manifest.permission.RECORD_AUDIO), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals("权限未允许", lastToast())
        val ready = WebAct::class.java.getDeclaredField("mInit").apply { isAccessible = true }
        waitFor("the speech engine to start") { ready.getBoolean(act) }
        act.js("yyVoice")
        val button = act.dialogSearchVoice!!.findViewById<ImageButton>(R.id.btnVoice)
        button.performLongClick()
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        // With the microphone denied, releasing the button leaves the dialog open, while in the
        // granted case it closes.
        assertTrue(act.dialogSearchVoice!!.isShowing)
    }
}
