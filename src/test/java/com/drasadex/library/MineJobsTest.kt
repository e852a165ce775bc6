/*
 * Drives the Mine tab, the profile, QR code and settings screens under Robolectric against the
 * test backend, and checks both the views and the API paths recorded in backend.calls. Each test
 * logs in a phone with loginAs, starts an activity and uses waitFor until the loaded data shows.
 * It then acts through clicks, touch events or direct controller calls. Started activities are
 * read back with nextStarted and compared by class name or URL extra. settle advances the main
 * looper and real time so that animated switches and their requests finish before counts are
 * checked.
 */
package com.drasadex.library

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drasadex.library.config.ImplConfig
import com.drasadex.library.db.user.UserUtils
import com.drasadex.library.dialog.DialogReaderVerification
import com.drasadex.library.mvp.controller.tool.EvenBusController
import com.drasadex.library.ui.act.MainAct
import com.drasadex.library.ui.act.login.LoginAct
import com.drasadex.library.ui.act.reg.UnbindBillAct
import com.drasadex.library.ui.act.reg.UnbindReadAct
import com.drasadex.library.ui.act.user.AbountAct
import com.drasadex.library.ui.act.user.SettingAct
import com.drasadex.library.ui.act.user.SettingSexAct
import com.drasadex.library.ui.act.user.UserInfoAct
import com.drasadex.library.ui.act.user.UserQrCodeAct
import com.drasadex.library.view.InputView
import com.drasadex.library.view.NavigationButtonView
import com.drasadex.library.view.UserInfoView
import com.drasadex.library.wxapi.WXEntryActivity
import com.luck.picture.lib.PictureSelectorActivity
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.suke.widget.SwitchButton
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.net.URL
import java.util.concurrent.TimeUnit

class MineJobsTest : AppTest() {
    /**
     * performClick runs the click listener at once, so an activity it starts can be read with
     * nextStarted right after.
     */
    private fun Activity.tap(id: Int) = findViewById<View>(id).performClick()
    /**
     * Reads the content text of a UserInfoView row, which tests compare with values from the
     * backend's user detail.
     */
    private fun Activity.row(id: Int) = findViewById<UserInfoView>(id).content
    /**
     * The !! makes the test fail if the intent has no component.
     */
    private fun Intent.target() = component!!.className
    /** Lets time pass, so animations end and any request they start reaches the backend. */
    private fun settle() = repeat(3) { ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); Thread.sleep(100) }
    /**
     * Acts on whichever dialog was shown last, so the caller must have just opened the intended
     * one.
     */
    private fun tapDialog(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()

    /** A finger taps the switch of a settings row; the switch reports after its animation. */
    private fun Activity.flip(id: Int) {
        // The settings row is a container, and its switch is found inside it by
        // R.id.switch_button.
        val sw = findViewById<View>(id).findViewById<SwitchButton>(R.id.switch_button)
        // Down and up share one timestamp and the centre point, so the pair reads as a tap rather
        // than a drag.
        val t = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            sw.dispatchTouchEvent(MotionEvent.obtain(t, t, action, sw.width / 2f, sw.height / 2f, 0))
        settle()
    }

    private fun Activity.switchOn(id: Int) = findViewById<View>(id).findViewById<SwitchButton>(R.id.switch_button).isChecked
    /**
     * Fixed order journal, follow, wechat, so assertions compare a three-element list of checked
     * states.
     */
    private fun Activity.switches() = listOf(R.id.journal, R.id.follow, R.id.wechat).map { switchOn(it) }

    private fun wechatAnswers(code: String) {
        // errCode 0 marks the response as successful; toBundle writes it into the extras that
        // WXEntryActivity receives.
        val resp = SendAuth.Resp().apply { this.code = code; errCode = 0 }
        start(WXEntryActivity::class.java, Intent(app, WXEntryActivity::class.java).putExtras(Bundle().also { resp.toBundle(it) }))
    }

    /**
     * Waits until UserDetail was requested and the phone row is filled, then settles so the
     * switches show the loaded state before a test reads or flips them.
     */
    private fun settings(): SettingAct = start(SettingAct::class.java).get().also { s -> waitFor("user detail") { backend.calls.contains("/api/client/UserDetail") && s.row(R.id.phone).isNotEmpty() }; settle() }

    /**
     * Counts exact path matches, so tests can require exactly one request per action, or none on a
     * refusal.
     */
    private fun count(path: String) = backend.calls.count { it == path }

    @Test
    fun mineTabShowsUserAndOpensProfileQrCodeAndSettings() {
        loginAs("13800000001")
        val main = start(MainAct::class.java).get()
        // Child 2 of the navigation bar selects the Mine tab, whose fragment is then found by the
        // tag mine.
        main.findViewById<NavigationButtonView>(R.id.navigation_view).getChildAt(2).performClick()
        // A lambda, because the fragment and its view may not exist until the tab has loaded.
        val mine = { main.supportFragmentManager.findFragmentByTag("mine")?.view }
        waitFor("name on the Mine tab") { mine()?.findViewById<TextView>(R.id.name_tv)?.text == "林夕" }
        // Each row must start exactly its paired activity as the next started one, so any extra
        // start in between fails the test.
        for ((id, cls) in listOf(R.id.mine_info to UserInfoAct::class, R.id.mine_qr_code to UserQrCodeAct::class, R.id.mine_setting to SettingAct::class)) {
            mine()!!.findViewById<View>(id).performClick()
            assertEquals(cls.java.name, nextStarted(main).target())
        }
    }

    @Test
    fun mineModulesFollowTheSiteAndOpenTheirPagesBehindTheReaderCard() {
        /** With [stale], the token is refused once the home tab has loaded: Mine refreshes it and asks again. */
        fun buttons(phone: String, stale: Boolean = false): Pair<MainAct, List<View>> {
            loginAs(phone)
            val main = start(MainAct::class.java).get()
            // Settling first lets the home tab finish its requests with the good token; only
            // afterwards is the stored token replaced, so only Mine's requests meet the stale one.
            if (stale) {
                settle()
                UserUtils.getUserUtils(app).let { u -> u.saveUser(u.user.apply { access_token = "stale" }) }
            }
            main.findViewById<NavigationButtonView>(R.id.navigation_view).getChildAt(2).performClick()
            val grid = { main.supportFragmentManager.findFragmentByTag("mine")?.view?.findViewById<RecyclerView>(R.id.mine_buttons) }
            waitFor("modules on Mine") { (grid()?.adapter?.itemCount ?: 0) > 0 }
            // Measures the grid at exactly 1080 px wide with an unspecified height and lays it
            // out, so the RecyclerView creates child views that can be read.
            val rv = grid()!!.apply { measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0); layout(0, 0, 1080, measuredHeight) }
            return main to (0 until rv.childCount).map { rv.getChildAt(it) }
        }
        fun List<View>.titles() = map { it.findViewById<TextView>(R.id.app_service_tv).text.toString() }
        val (main, site1) = buttons("13800000002")
        assertEquals(listOf("我的借阅", "通知消息", "好友"), site1.titles())
        // The first module is guarded by reader verification: the click shows the dialog and
        // starts nothing.
        site1[0].performClick()
        val dialog = ShadowDialog.getLatestDialog() as DialogReaderVerification
        assertTrue(dialog.isShowing && shadowOf(main).nextStartedActivity == null)
        val pass = dialog.findViewById<View>(R.id.verification_pass_view)
        // Each field is a view that wraps an EditText, so the text goes into the inner edit_text.
        for ((id, text) in listOf(R.id.iccode to "IC1002", R.id.pass to "222222")) pass.findViewById<View>(id).findViewById<EditText>(R.id.edit_text).setText(text)
        pass.findViewById<View>(R.id.reader_button).performClick()
        waitFor("validation") { lastToast() == "认证成功" }
        // Once validated, the same module opens a web page whose URL ends with the borrowing path
        // and the current token.
        site1[0].performClick()
        assertTrue(nextStarted(main).getStringExtra("URL")!!.endsWith("/myBorrowing?isApp=1&token=${UserUtils.getUserUtils(app).user.access_token}"))
        // The second user sees nine modules, and the first icon is checked by the resource id it
        // was created from.
        val (other, site2) = buttons("13800000003", stale = true)
        assertEquals(listOf("文献传递", "我的借阅", "收藏订阅", "阅读记录", "我的专题", "文献评论", "积分记录", "小组", "自助离校"), site2.titles())
        assertEquals(R.mipmap.icon_mine_transmit_type1, shadowOf(site2[0].findViewById<ImageView>(R.id.app_service_iv).drawable).createdFromResId)
        site2[0].performClick()
        settle()
        // Even after settling, the first module of this site starts no activity.
        assertNull(shadowOf(other).nextStartedActivity)
    }

    @Test
    fun profileEditsShowOnProfileAndOnAFreshDetail() {
        loginAs("13800000002")
        val info = start(UserInfoAct::class.java).get()
        waitFor("profile") { info.row(R.id.user_name) == "周舟" }
        info.tap(R.id.user_name)
        // Each edit page is the next started activity: it is opened, its field is set and save is
        // tapped.
        open<Activity>(nextStarted(info)).apply { findViewById<InputView>(R.id.nick_name).editView.setText("周舟舟"); tap(R.id.save) }
        info.tap(R.id.signature)
        open<Activity>(nextStarted(info)).apply { findViewById<TextView>(R.id.edit_text).text = "开卷有益"; tap(R.id.save) }
        info.tap(R.id.sex_view)
        open<Activity>(nextStarted(info)).apply { tap(R.id.girl_layout); tap(R.id.save) }
        // All three edits must show on the profile that stayed open, without restarting it.
        waitFor("edits on the profile") { info.row(R.id.user_name) == "周舟舟" && info.row(R.id.signature) == "开卷有益" && info.row(R.id.sex_view) == "女" }
        // Runs before the new screen starts, so the next check covers a detail loaded again rather
        // than the one already on screen.
        EvenBusController.actionUserInfo(null, true)
        val fresh = start(UserInfoAct::class.java).get()
        waitFor("fresh detail") { fresh.row(R.id.user_name) == "周舟舟" }
        assertEquals(listOf("开卷有益", "女"), listOf(fresh.row(R.id.signature), fresh.row(R.id.sex_view)))
    }

    @Test
    fun olderSexAndSignatureControllersEditTheOpenProfile() {
        loginAs("13800000002")
        val info = start(UserInfoAct::class.java).get()
        waitFor("profile") { info.row(R.id.user_name) == "周舟" }
        val edit = start(SettingSexAct::class.java).get()
        // Calls the controllers directly and passes the started SettingSexAct as both constructor
        // arguments; the open UserInfoAct must still pick up the changes.
        com.drasadex.library.mvp.controller.UserSexController(edit, edit).setSex("女")
        com.drasadex.library.mvp.controller.UserSignController(edit, edit).setSigne("开卷有益")
        waitFor("edits on the profile") { info.row(R.id.signature) == "开卷有益" && info.row(R.id.sex_view) == "女" }
    }

    @Test
    fun emptyNicknameOrSignatureIsRefusedBeforeAnyRequest() {
        loginAs("13800000001")
        val info = start(UserInfoAct::class.java).get()
        waitFor("profile") { info.row(R.id.user_name) == "林夕" }
        info.tap(R.id.user_name)
        // Saving without typing a nickname gives the nickname prompt.
        open<Activity>(nextStarted(info)).tap(R.id.save)
        assertEquals("请输入昵称", lastToast())
        info.tap(R.id.signature)
        // The signature is cleared explicitly before saving.
        open<Activity>(nextStarted(info)).apply { findViewById<TextView>(R.id.edit_text).text = ""; tap(R.id.save) }
        assertEquals("请输入个性签名", lastToast())
        // Settling lets any request that slipped through arrive, so a zero count shows that none
        // was sent.
        settle()
        assertEquals(0, count("/api/client/SetNickName") + count("/api/client/SetPersonalizedSignature"))
    }

    @Test
    fun chosenAvatarIsUploadedAndServedByAFreshDetail() {
        loginAs("13800000001")
        val info = start(UserInfoAct::class.java).get()
        waitFor("profile") { info.row(R.id.user_name) == "林夕" }
        // The avatar row opens the picture selector.
        info.tap(R.id.user_img)
        assertEquals(PictureSelectorActivity::class.java.name, nextStarted(info).target())
        // A small temp file whose bytes are compared later with what the server serves.
        val png = File.createTempFile("face", ".png").apply { writeBytes(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 1, 2, 3)) }
        // Calls the selector's static result listener as if the user had picked this file.
        PictureSelectionConfig.listener.onResult(mutableListOf(LocalMedia().apply { path = png.path }))
        waitFor("upload") { lastToast() == "设置成功" }
        // Straight after the upload, the shared user info holds the local file path.
        assertEquals(png.path, EvenBusController.userInfoMode!!.imageUrl)
        EvenBusController.actionUserInfo(null, true)
        start(UserInfoAct::class.java)
        waitFor("fresh detail") { EvenBusController.userInfoMode != null }
        // After the reload, the image URL points at the server, and downloading it must give back
        // the same bytes.
        assertTrue(png.readBytes().contentEquals(URL(EvenBusController.userInfoMode!!.imageUrl).readBytes()))
    }

    @Test
    fun qrCodeScreenShowsNameAndImage() {
        loginAs("13800000001")
        val qr = start(UserQrCodeAct::class.java).get()
        // The QR image only has to have some drawable; its content is not checked.
        waitFor("QR code") { qr.findViewById<TextView>(R.id.name_tv).text == "林夕" && qr.findViewById<ImageView>(R.id.qr_img).drawable != null }
    }

    @Test
    fun eachSwitchSendsOneRequestAndAReloadShowsTheStoredState() {
        loginAs("13800000001")
        val s = settings()
        // User 01 starts with journal on and follow and wechat off.
        assertEquals(listOf(true, false, false), s.switches())
        s.flip(R.id.journal)
        s.flip(R.id.follow)
        s.flip(R.id.wechat)
        // Flipping WeChat on waits for an auth answer, which wechatAnswers delivers with the code
        // lin; that leads to BindWechat.
        wechatAnswers("lin")
        waitFor("bound") { count("/api/social/BindWechat") == 1 }
        settle()
        // One request for each switch and no unbind.
        assertEquals(listOf(1, 1, 1, 0), listOf("SetOpenStatus", "SetAttendStatus", "BindWechat", "UnbindWechat").map { count("/api/social/$it") })
        EvenBusController.actionUserInfo(null, true)
        val reload = settings()
        // The reload shows each switch inverted, as the server stored it.
        assertEquals(listOf(false, true, true), reload.switches())
        reload.flip(R.id.wechat)
        waitFor("unbound") { count("/api/social/UnbindWechat") == 1 }
        settle()
        // Turning WeChat off sends only the unbind, so the bind count stays at one.
        assertEquals(1, count("/api/social/BindWechat"))
    }

    @Test
    fun openingSettingsShowsTheServerStateWithoutSendingAnythingOfItsOwn() {
        loginAs("13800000003")
        // Cleared first, so the check below shows that opening settings registers no WeChat login
        // listener.
        ImplConfig.wechatLoginListener = null
        val s = settings()
        assertEquals(listOf(true, true, true), s.switches())
        // UserDetail is the only recorded call, so showing the switches sends no status update.
        assertEquals(listOf("/api/client/UserDetail"), backend.calls)
        assertNull(ImplConfig.wechatLoginListener)
    }

    @Test
    fun closedSettingsNoLongerHearsUserDetails() {
        loginAs("13800000001")
        val s = start(SettingAct::class.java)
        waitFor("user detail") { s.get().row(R.id.phone).isNotEmpty() }
        // Drives the activity through pause, stop and destroy.
        s.pause().stop().destroy()
        // Reads EvenBusController's private userListeners list by reflection; the destroyed
        // activity must not be in it.
        val listeners = EvenBusController::class.java.getDeclaredField("userListeners").apply { isAccessible = true }.get(EvenBusController) as List<*>
        assertFalse(s.get() in listeners)
    }

    @Test
    fun settingsWithAnExpiredTokenRefreshItAndShowTheServerState() {
        // loginAs returns the user, whose token is replaced with an expired one and saved.
        UserUtils.getUserUtils(app).saveUser(loginAs("13800000003").apply { access_token = "expired" })
        assertEquals(listOf(true, true, true), settings().switches())
        // Exactly one token refresh is needed to load the screen.
        assertEquals(1, count("/api/cloud/RefreshToken"))
    }

    @Test
    fun aRefusedWechatBindTurnsTheSwitchBackWithoutAnUnbind() {
        loginAs("13800000001")
        val s = settings()
        s.flip(R.id.wechat)
        // The code wx-carol gets the refusal toast for an account bound elsewhere, and the switch
        // must turn back off without an unbind.
        wechatAnswers("wx-carol")
        waitFor("refusal") { lastToast() == "该微信已绑定其他账号" }
        settle()
        assertFalse(s.switchOn(R.id.wechat))
        assertEquals(0, count("/api/social/UnbindWechat"))
        s.flip(R.id.wechat)
        // The second attempt uses a code that the exchange refuses; the wait counts the second
        // call to the code exchange path.
        wechatAnswers("bad!code")
        waitFor("the refused code exchange") { count("/sns/oauth2/access_token") == 2 }
        settle()
        assertFalse(s.switchOn(R.id.wechat))
        // Still a single BindWechat, so the refused exchange never reached the bind.
        assertEquals(1, count("/api/social/BindWechat"))
    }

    @Test
    fun settingsRowsOpenPhoneLeaveSchoolAboutAndLogOut() {
        val user = loginAs("13800000001")
        val s = settings()
        s.tap(R.id.phone)
        // The phone row opens a web page for changing the phone.
        assertTrue(nextStarted(s).getStringExtra("URL")!!.contains("changePhone"))
        s.tap(R.id.llZslX)
        // The leave-school page gets the user's token in its query.
        assertTrue(nextStarted(s).getStringExtra("URL")!!.contains("leave_school?token=${user.access_token}"))
        s.tap(R.id.abount_we)
        assertEquals(AbountAct::class.java.name, nextStarted(s).target())
        s.tap(R.id.login_out)
        assertEquals(LoginAct::class.java.name, nextStarted(s).target())
        // Logging out both opens LoginAct and clears the stored login.
        assertFalse(UserUtils.getUserUtils(app).isLogin())
    }

    @Test
    fun cancelAccountRefusesAWrongCodeAndRemovesTheAccountWithTheRightOne() {
        loginAs("13800000002")
        val s = settings()
        s.tap(R.id.llBillUnbind)
        // Confirms the dialog that the cancel row shows first.
        tapDialog(R.id.sure)
        val bill = open<UnbindBillAct>(nextStarted(s))
        waitFor("SMS code") { backend.lastCode("13800000002") != null }
        val code = backend.lastCode("13800000002")!!
        val input = bill.findViewById<InputView>(R.id.code_input_view).editView
        // Picks a six-digit code that must differ from the one sent: 111111 if the sent code is
        // 000000, otherwise 000000.
        input.setText(if (code == "000000") "111111" else "000000")
        bill.tap(R.id.verification)
        waitFor("refused") { count("/api/cloud/CancelAccount") == 1 }
        settle()
        // One refused CancelAccount call leaves the user logged in.
        assertTrue(UserUtils.getUserUtils(app).isLogin())
        input.setText(code)
        bill.tap(R.id.verification)
        // The second call succeeds and shows a dialog, and settling lets it lead to the login
        // screen.
        waitFor("cancelled") { count("/api/cloud/CancelAccount") == 2 && ShadowDialog.getLatestDialog().isShowing }
        settle()
        assertEquals(LoginAct::class.java.name, nextStarted(bill).target())
        assertFalse(UserUtils.getUserUtils(app).isLogin())
        // Logging that phone in at the backend now throws, so the account is gone.
        assertThrows(Exception::class.java) { backend.loginForTest("13800000002") }
    }

    @Test
    fun unbindingTheReaderCardLogsOut() {
        loginAs("13800000001")
        val s = settings()
        s.tap(R.id.llAuthBill)
        val unbind = open<UnbindReadAct>(nextStarted(s))
        // The unbind screen shows the reader number bound to user 01.
        assertEquals("当前绑定读者号：R1001", unbind.findViewById<TextView>(R.id.tvNumber).text)
        unbind.tap(R.id.tvBtn)
        // Confirms the unbind in the dialog.
        tapDialog(R.id.sure)
        waitFor("unbound") { count("/api/social/UnBindReaderCard") == 1 }
        settle()
        assertEquals(LoginAct::class.java.name, nextStarted(unbind).target())
        assertFalse(UserUtils.getUserUtils(app).isLogin())
        // The backend's login reply for this phone now carries is_validate false.
        assertTrue(backend.loginForTest("13800000001").contains("\"is_validate\":false"))
    }
}
