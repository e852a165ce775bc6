/*
 * Walks the sign-in screens reached from LaunchAct. It covers phone and code login, WeChat login
 * with phone binding, the conflict notice, and relaunch routing by the stored user. SMS codes are
 * read back from the backend with lastCode. wechatAnswers acts as the WeChat app by starting
 * WXEntryActivity with a SendAuth.Resp bundle, and each WeChat test first opens LoginAct and taps
 * its WeChat button through wechatLogin.
 */
package com.drasadex.library

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drasadex.library.db.user.UserUtils
import com.drasadex.library.ui.act.LaunchAct
import com.drasadex.library.ui.act.MainAct
import com.drasadex.library.ui.act.code.BindCodeAct
import com.drasadex.library.ui.act.code.LoginCodeAct
import com.drasadex.library.ui.act.login.LoginAct
import com.drasadex.library.ui.act.reg.BindPhoneAct
import com.drasadex.library.ui.act.reg.ConflictPhoneAct
import com.drasadex.library.ui.act.reg.SiteAct
import com.drasadex.library.view.InputPhoneView
import com.drasadex.library.view.InputView
import com.drasadex.library.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class LoginJobsTest : AppTest() {
    /**
     * Inputs are either InputPhoneView or InputView; any other view fails the cast.
     */
    private fun Activity.type(id: Int, text: String) = findViewById<View>(id).let { (it as? InputPhoneView)?.editView ?: (it as InputView).editView }.setText(text)
    private fun Activity.tap(id: Int) = findViewById<View>(id).performClick()
    /**
     * The agreement is ticked by clicking its layout, and without it login is refused with a
     * toast.
     */
    private fun Activity.tickAgreement() = findViewById<View>(R.id.view_layout).performClick()
    private fun Intent.target() = component!!.className

    /** The WeChat app answers an auth request: a SendAuth.Resp in the extras, as Resp.toBundle writes it. */
    private fun wechatAnswers(code: String?, err: Int = BaseResp.ErrCode.ERR_OK) {
        val resp = SendAuth.Resp().apply { this.code = code; errCode = err }
        // WXEntryActivity rebuilds the Resp from these extras and finishes at once.
        start(WXEntryActivity::class.java, Intent(app, WXEntryActivity::class.java).putExtras(Bundle().also { resp.toBundle(it) }))
    }

    /**
     * With no stored user, LaunchAct opens LoginAct, as relaunchRoutesByStoredUser checks.
     */
    private fun wechatLogin(): LoginAct = open<LoginAct>(nextStarted(start(LaunchAct::class.java).get())).apply { tickAgreement(); tap(R.id.login_wechat) }

    /** From the bind-phone screen: types [phone], asks for a code, enters it; returns the screen the binding opened. */
    private fun bindPhone(bind: BindPhoneAct, phone: String): Intent {
        bind.type(R.id.bind_phone_phone, phone); bind.tickAgreement(); bind.tap(R.id.verification)
        val code = open<BindCodeAct>(nextStarted(bind).also { assertEquals(BindCodeAct::class.java.name, it.target()) })
        // Enters the code the backend issued for this phone.
        code.type(R.id.code_input_view, backend.lastCode(phone)!!); code.tap(R.id.verification)
        return nextStarted(code)
    }

    @Test
    fun newPhoneGetsCodeLogsInPicksSiteOfCityAndReachesMain() {
        // The site list expected below is the one for this city, with location permission granted.
        System.setProperty("location.city", "北京市")
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val login = open<LoginAct>(nextStarted(start(LaunchAct::class.java).get()))
        login.type(R.id.login_phone, "13800000009"); login.tickAgreement(); login.tap(R.id.login_code)
        val codeAct = open<LoginCodeAct>(nextStarted(login).also { assertEquals("13800000009", it.getStringExtra("PHONE")) })
        codeAct.type(R.id.code_input_view, backend.lastCode("13800000009")!!); codeAct.tap(R.id.verification)
        val site = open<SiteAct>(nextStarted(codeAct))
        val list = site.findViewById<RecyclerView>(R.id.recyclerView)
        // Sites load asynchronously, so the test waits for rows before reading them.
        waitFor("sites of 北京市") { list.childCount > 0 }
        val rows = (0 until list.childCount).map { (list.getChildAt(it).findViewById<TextView>(R.id.site_name)).text.toString() }
        assertEquals(listOf("北辰图书馆", "南湖书院"), rows)
        // Picks the second site, whose id is then stored as the last site.
        list.getChildAt(1).performClick()
        assertEquals(MainAct::class.java.name, nextStarted(site).target())
        val user = UserUtils.getUserUtils(app).user
        assertTrue(user.isLogin); assertEquals("2", UserUtils.getUserUtils(app).lastSiteId); assertEquals("13800000009", user.phone)
    }

    @Test
    fun loginIsRefusedWithoutAgreementOrWithAWrongCode() {
        val login = start(LoginAct::class.java).get()
        login.type(R.id.login_phone, "13800000001"); login.tap(R.id.login_code)
        assertEquals("请同意用户协议", lastToast())
        login.tickAgreement(); login.tap(R.id.login_code)
        val codeAct = open<LoginCodeAct>(nextStarted(login))
        // Picks a code that is sure to differ from the one the backend issued.
        codeAct.type(R.id.code_input_view, if (backend.lastCode("13800000001") == "000000") "111111" else "000000"); codeAct.tap(R.id.verification)
        waitFor("the refusal") { lastToast() == "验证码错误" }
        // Beyond the code screen that nextStarted already took, LoginAct started nothing.
        assertNull("the refused tap sent a code", shadowOf(login).nextStartedActivity)
        assertNull(shadowOf(codeAct).nextStartedActivity)
        // A wrong code leaves no logged-in user.
        assertFalse(UserUtils.getUserUtils(app).isLogin())
    }

    @Test
    fun wechatLoginOfNewAccountBindsPhoneAndReachesSiteList() {
        val login = wechatLogin()
        wechatAnswers("newwx")
        val bind = nextStarted(login)
        assertEquals(BindPhoneAct::class.java.name, bind.target())
        // The backend forms the openid and unionid from the WeChat code with these prefixes.
        assertEquals("o_newwx", bind.getStringExtra("OPENID")); assertEquals("u_newwx", bind.getStringExtra("UNIONID"))
        val site = bindPhone(open(bind), "13800000008")
        assertEquals(SiteAct::class.java.name, site.target())
        // SiteAct receives both the bound phone and the WeChat openid.
        assertEquals("13800000008", site.getStringExtra("PHONE")); assertEquals("o_newwx", site.getStringExtra("OPENID"))
    }

    @Test
    fun bindingAPhoneOfAnotherWechatShowsTheConflictNotice() {
        // Starts the bind screen directly with the extras a WeChat login would pass.
        val bind = Intent(app, BindPhoneAct::class.java).putExtra("OPENID", "o_x").putExtra("UNIONID", "u_x").putExtra("CODE", "x")
        // This phone is already bound to another WeChat account in the backend.
        val notice = bindPhone(start(BindPhoneAct::class.java, bind).get(), "13800000003")
        assertEquals(ConflictPhoneAct::class.java.name, notice.target())
        val act = open<ConflictPhoneAct>(notice)
        assertTrue(act.findViewById<TextView>(R.id.hint_tv).text.contains("13800000003"))
        act.tap(R.id.know)
        assertTrue(act.isFinishing)
    }

    @Test
    fun wechatResultsKnownAccountEntersAndCancelIsShown() {
        val login = wechatLogin()
        // A cancel shows its own toast and opens nothing.
        wechatAnswers(null, BaseResp.ErrCode.ERR_USER_CANCEL)
        assertEquals("已取消微信登录", lastToast())
        wechatAnswers("wx-carol")
        assertEquals(MainAct::class.java.name, nextStarted(login).target())
        // A code of a known account logs in and stores that account's openid.
        assertEquals("o_wx-carol", UserUtils.getUserUtils(app).user.openId)
    }

    @Test
    fun wechatCodeThatCannotBeExchangedFailsTheLogin() {
        val login = wechatLogin()
        // The backend refuses this code.
        wechatAnswers("bad!code")
        waitFor("the refused exchange's toast") { lastToast() == "微信登录失败" }
        // Clears toasts so the next wait needs a fresh one, then stops the backend so the second
        // exchange fails on the network.
        org.robolectric.shadows.ShadowToast.reset(); backend.stop()
        wechatAnswers("wx-carol")
        // Also waits for the latest dialog to have closed after the failure.
        waitFor("the failed exchange's toast") { lastToast() == "微信登录失败" && org.robolectric.shadows.ShadowDialog.getLatestDialog()?.isShowing == false }
        assertFalse(login.isFinishing)
    }

    @Test
    fun relaunchRoutesByStoredUser() {
        fun launch() = nextStarted(start(LaunchAct::class.java).get())
        // No stored user leads to LoginAct.
        assertEquals(LoginAct::class.java.name, launch().target())
        loginAs("13800000001")
        // The first user goes straight to Main.
        assertEquals(MainAct::class.java.name, launch().target())
        val user = loginAs("13800000002")
        val site = launch()
        assertEquals(SiteAct::class.java.name, site.target())
        // The second user is sent to SiteAct with its refresh token and last site id, under the
        // extra keys spelled as the code spells them.
        assertEquals(user.refresh_token, site.getStringExtra("LATS_REFRESH_TOKNE")); assertEquals("1", site.getStringExtra("LAST_SITE_ID"))
        UserUtils.getUserUtils(app).saveUser(user.apply { refresh_token = null })
        // Without a refresh token, the stored user no longer counts and LaunchAct returns to
        // LoginAct.
        assertEquals(LoginAct::class.java.name, launch().target())
    }
}
