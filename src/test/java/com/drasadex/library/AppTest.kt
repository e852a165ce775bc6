package com.drasadex.library

import android.app.Activity
import android.content.Intent
import org.robolectric.RuntimeEnvironment
import backend.Backend
import com.drasadex.library.db.user.UserBean
import com.drasadex.library.db.user.UserUtils
import com.drasadex.library.db.history.HistoryUtils
import com.drasadex.library.db.interest.SubjectUtils
import com.drasadex.library.mvp.controller.tool.EvenBusController
import com.jianbian.baselib.utils.ActivityController
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController as RoboController
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** Runs each test against a fresh backend stand-in on loopback, with the app's process-wide state reset. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var backend: Backend
    val app: android.app.Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun startBackend() {
        backend = Backend.start(0)
        System.setProperty("library.api", "http://127.0.0.1:${backend.port()}")
    }

    @After
    fun reset() {
        backend.stop()
        for (c in listOf(UserUtils::class.java to "userUtils", HistoryUtils::class.java to "historyUtils", SubjectUtils::class.java to "subjectUtils", com.drasadex.library.utils.VoiceUtils::class.java to "singleton"))
            c.first.getDeclaredField(c.second).apply { isAccessible = true }.set(null, null)
        com.luck.picture.lib.tools.ToastUtils::class.java.getDeclaredField("lastToastTime").apply { isAccessible = true }.setLong(null, 0)
        for (f in EvenBusController::class.java.declaredFields)
            if (MutableList::class.java.isAssignableFrom(f.type)) (f.apply { isAccessible = true }.get(EvenBusController) as MutableList<*>).clear()
        EvenBusController.actionUserInfo(null, true)
        EvenBusController.mainSiteBasicMode = null
        com.drasadex.library.mvp.controller.tool.RefreshTokenController.refreshTokenStatus = false
        ActivityController.getInstance().activitys.clear()
    }

    /** Runs the main looper until [cond] holds: requests run on worker threads and answer on the main thread. */
    fun waitFor(what: String = "condition", timeoutMs: Long = 8000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            if (cond()) return
            Thread.sleep(10)
        }
        fail("timed out waiting for $what")
    }

    fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): RoboController<T> =
        Robolectric.buildActivity(cls, intent ?: Intent(app, cls)).setup()

    /** The next activity [from] started, waiting for it, as the class name and the intent. */
    fun nextStarted(from: Activity): Intent {
        var next: Intent? = null
        waitFor("an activity started from ${from.javaClass.simpleName}") { next = shadowOf(from).nextStartedActivity; next != null }
        return next!!
    }

    /** Follows [intent] into its activity. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> open(intent: Intent): T =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()

    fun lastToast(): String? = ShadowToast.getTextOfLatestToast()

    /** Stores a logged-in user the way the login flow saves it, with tokens the backend issued for [phone]. */
    fun loginAs(phone: String): UserBean {
        val user = com.alibaba.fastjson.JSON.parseObject(backend.loginForTest(phone), UserBean::class.java)
        UserUtils.getUserUtils(app).saveUser(user)
        return user
    }
}
