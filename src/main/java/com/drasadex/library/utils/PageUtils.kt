/*
 * Reads and writes the Intent extras that carry data between screens: each getter reads one fixed
 * key with its own default, and each open function builds an Intent for one activity, stores
 * values under those same keys and starts it. Keys match character for character, so a writer and
 * its reader must use the identical string, such as LATS_REFRESH_TOKNE or POSTITION. openMainAct
 * also closes activities through ActivityController, and openSearchList checks its input, records
 * history and opens a web page rather than a native screen.
 */
package com.drasadex.library.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import com.alibaba.fastjson.JSON
import com.jianbian.baselib.utils.ActivityController
import com.jianbian.baselib.utils.ToastUtils
import com.drasadex.library.config.UrlConfig
import com.drasadex.library.db.history.HistoryMode
import com.drasadex.library.db.history.HistoryUtils
import com.drasadex.library.mvp.modle.SearchRangeMode
import com.drasadex.library.ui.act.ChoiceFiledAct
import com.drasadex.library.ui.act.MainAct
import com.drasadex.library.ui.act.SearchListActivity
import com.drasadex.library.ui.act.WebAct
import com.drasadex.library.ui.act.WebRefreshAct
import com.drasadex.library.ui.act.code.BindCodeAct
import com.drasadex.library.ui.act.code.LoginCodeAct
import com.drasadex.library.ui.act.list.NewsMoreAct
import com.drasadex.library.ui.act.list.ResourcesMoreAct
import com.drasadex.library.ui.act.list.SpecialMoreAct
import com.drasadex.library.ui.act.login.BindIndexAct
import com.drasadex.library.ui.act.reg.BindPhoneAct
import com.drasadex.library.ui.act.reg.ConflictPhoneAct
import com.drasadex.library.ui.act.reg.SiteAct
import com.drasadex.library.ui.act.user.AbountAct
import com.drasadex.library.ui.act.user.SettingAct
import com.drasadex.library.ui.act.user.SettingSexAct
import com.drasadex.library.ui.act.user.SettingSignatureAct
import com.drasadex.library.ui.act.user.SettingUserNameAct
import com.drasadex.library.ui.act.user.UserQrCodeAct
import java.net.URLEncoder

object PageUtils {
    /**
     * getIntExtra returns def when TYPE is absent or is not an Int, as when openRefreshWebAct
     * stored it as a String; getTypeStr reads that form.
     */
    fun getType(intent:Intent, def:Int):Int{
        return intent.getIntExtra("TYPE", def)
    }

    fun getTypeStr(intent:Intent): String? {
        return intent.getStringExtra("TYPE")
    }

    fun getPhone(intent:Intent):String?{
        return intent.getStringExtra("PHONE")
    }

    /**
     * A missing ID yields an empty string rather than null.
     */
    fun getId(intent:Intent):String{
        return intent.getStringExtra("ID")?:""
    }

    /**
     * Defaults to true when IS_NEW is absent.
     */
    fun getIsNew(intent:Intent):Boolean{
        return intent.getBooleanExtra("IS_NEW", true)
    }

    fun getCode(intent:Intent):String?{
        return intent.getStringExtra("CODE")
    }

    fun getUrl(intent:Intent):String?{
        return intent.getStringExtra("URL")
    }

    fun getTitle(intent:Intent): String {
        return intent.getStringExtra("TITLE")?:""
    }

    fun getUserId(intent:Intent): Int {
        return intent.getIntExtra("USER_ID", 0)
    }

    /**
     * Gives -1 when the extra is absent; no open function in this object writes POSTITION.
     */
    fun getPosition(intent:Intent): Int {
        return intent.getIntExtra("POSTITION", -1)
    }

    fun getOpenId(intent:Intent): String? {
        return intent.getStringExtra("OPENID")
    }

    /**
     * Falls back to an empty string, so despite the nullable return type it never returns null.
     */
    fun getKey(intent:Intent): String? {
        return intent.getStringExtra("KEY")?:""
    }

    @Suppress("UNCHECKED_CAST")
    fun getSearchRangeModes(intent:Intent): List<SearchRangeMode> {
        val mode = intent.getSerializableExtra("DATA")
        // An absent DATA extra gives a fresh empty list; otherwise the unchecked cast expects an
        // ArrayList of SearchRangeMode, another Serializable type throws ClassCastException here,
        // and a wrong element type only fails when an element is used.
        if(mode!=null){
            return mode as ArrayList<SearchRangeMode>
        }
        return ArrayList<SearchRangeMode>()
    }

    fun getUnionId(intent: Intent): String? {
        return intent.getStringExtra("UNIONID")
    }

    /**
     * Reads the key that openSiteAct writes, spelled the same way.
     */
    fun getLastRefreshToken(intent: Intent): String? {
        return intent.getStringExtra("LATS_REFRESH_TOKNE")
    }

    fun getLastSiteId(intent: Intent): String? {
        return intent.getStringExtra("LAST_SITE_ID")
    }

    fun openLoginCodeAct(context:Context, phone:String){
        val intent = Intent(context, LoginCodeAct::class.java)
        intent.putExtra("PHONE", phone)
        context.startActivity(intent)
    }

    /**
     * Stores the values under the keys that getPhone, getOpenId, getUnionId and getCode read.
     */
    fun openBindCodeAct(context:Context, openId: String, unionId: String, phone:String, code: String){
        val intent = Intent(context, BindCodeAct::class.java)
        intent.putExtra("PHONE", phone)
        intent.putExtra("OPENID", openId)
        intent.putExtra("UNIONID", unionId)
        intent.putExtra("CODE", code)
        context.startActivity(intent)
    }

    fun openBindPhoneIndexAct(context:Context, openId: String, unionId: String, code: String){
        val intent = Intent(context, BindPhoneAct::class.java)
        intent.putExtra("OPENID", openId)
        intent.putExtra("UNIONID", unionId)
        intent.putExtra("CODE", code)
        context.startActivity(intent)
    }

    fun openConflictPhone(context:Context, phone:String){
        val intent = Intent(context, ConflictPhoneAct::class.java)
        intent.putExtra("PHONE", phone)
        context.startActivity(intent)

    }

    fun openBindPhoneIndex(context:Context, phone:String, openId: String, unionId: String){
        val intent = Intent(context, BindIndexAct::class.java)
        intent.putExtra("PHONE", phone)
        intent.putExtra("OPENID", openId)
        intent.putExtra("UNIONID", unionId)
        context.startActivity(intent)
    }

    /**
     * 跳轉
     */
    fun openMainAct(context: Context){
        val intent = Intent(context, MainAct::class.java)
        context.startActivity(intent)
        // activitys is reached through safe calls, so a missing controller instance or list leaves
        // everything open.
        val list = ActivityController.getInstance()?.activitys
        if(list != null){
            // The loop bound comes from a copy taken before anything is closed, while the elements
            // are read from the live list.
            val snapshot = ArrayList<Activity>()
            snapshot.addAll(list)
            for (index in 0..snapshot.size-1) {
                val act = list[index]
                // At the first entry that is not MainAct, the whole list is handed to closeAct and
                // the method returns; if the list is empty or every entry is MainAct, nothing is
                // closed.
                if (act !is MainAct) {
                    ActivityController.getInstance()?.closeAct(list)
                    return
                }

            }
        }
    }

    /**
     * Every argument may be null; a null is stored as a null extra, so the matching getters return
     * null.
     */
    fun openSiteAct(context: Context, phone: String?, openId: String?, unionId: String?, code: String?, lastRefreshToken: String?, lastSiteId: String?) {
        val intent = Intent(context, SiteAct::class.java)
        intent.putExtra("PHONE", phone)
        intent.putExtra("OPENID", openId)
        intent.putExtra("UNIONID", unionId)
        intent.putExtra("CODE", code)
        intent.putExtra("LATS_REFRESH_TOKNE", lastRefreshToken)
        intent.putExtra("LAST_SITE_ID", lastSiteId)
        context.startActivity(intent)
    }

    /**
     * Writes URL and TITLE, the keys getUrl and getTitle read; a null title reads back as an empty
     * string through getTitle.
     */
    fun openWebAct(context: Context, url: String, title: String?){
        val intent = Intent(context, WebAct::class.java)
        Log.e("shit", "openWebAct: "+url)
        intent.putExtra("URL", url)
        intent.putExtra("TITLE", title)
        context.startActivity(intent)
    }

    /**
     * TYPE is stored as a String here, so it must be read with getTypeStr rather than getType.
     */
    fun openRefreshWebAct(context: Context, type: String, title: String?){
        val intent = Intent(context, WebRefreshAct::class.java)
        intent.putExtra("TYPE", type)
        intent.putExtra("TITLE", title)
        context.startActivity(intent)
    }

    fun openAbountAct(context: Context){
        val intent = Intent(context, AbountAct::class.java)
        context.startActivity(intent)
    }

    fun openQrCodeAct(context: Context){
        val intent = Intent(context, UserQrCodeAct::class.java)
        context.startActivity(intent)
    }

    fun openSettingAct(context: Context){
        val intent = Intent(context, SettingAct::class.java)
        context.startActivity(intent)
    }

    fun openSearchList(activity: Activity, condition: String, keyword: String, rangeIndex: Int, data: ArrayList<SearchRangeMode>){
        // An empty keyword or an empty range list shows a toast and returns before any history is
        // written.
        if(TextUtils.isEmpty(keyword)){
            ToastUtils.show(activity, "请输入搜索内容")
            return
        }

        if (data.size<=0){
            ToastUtils.show(activity, "请选择检索范围")
            return
        }

        // The keyword reaches history only after both checks pass, and closeAct is asked to close
        // SearchListActivity before the web page opens.
        val mode = HistoryMode()
        mode.value = keyword
        HistoryUtils.getUtils(activity).saveMode(mode)
        ActivityController.getInstance()?.closeAct(SearchListActivity::class.java)
        // A rangeIndex of -1 means no range and is sent as {}; any other value must index data, or
        // data[rangeIndex] throws.
        var rangeJson = "{}"
        if(rangeIndex!=-1){
            rangeJson = JSON.toJSONString(data[rangeIndex])
            // Plain text replacement on the JSON, so a key status becomes isClick, for example
            // {"status":true} becomes {"isClick":true}, and the same text inside any value changes
            // too.
            rangeJson = rangeJson.replace("status", "isClick")
        }
        // The search text and the range are both URL-encoded.
        openWebAct(activity, UrlConfig.getUrl("http://webapp.example/#/pages/discover/discover", activity)+"&key="+ URLEncoder.encode(keyword)+"&item="+ URLEncoder.encode(rangeJson), "")
    }

    fun openChoseAct(context: Context){
        val intent = Intent(context, ChoiceFiledAct::class.java)
        context.startActivity(intent)
    }

    /**
     * The current value travels under TITLE for getTitle, as in the next two functions.
     */
    fun openUserNameSettingAct(context: Context, name: String){
        val intent = Intent(context, SettingUserNameAct::class.java)
        intent.putExtra("TITLE", name)
        context.startActivity(intent)
    }

    fun openUserSignAct(context: Context, name: String){
        val intent = Intent(context, SettingSignatureAct::class.java)
        intent.putExtra("TITLE", name)
        context.startActivity(intent)
    }

    fun openSexAct(context: Context, name: String){
        val intent = Intent(context, SettingSexAct::class.java)
        intent.putExtra("TITLE", name)
        context.startActivity(intent)
    }

    /**
     * Writes TYPE as an Int for getType, with ID and IS_NEW for getId and getIsNew; a null id
     * reads back as an empty string.
     */
    fun openNewResourcesMoreAct(context: Context, type: Int, id: String?, isNew: Boolean){
        val intent = Intent(context, ResourcesMoreAct::class.java)
        intent.putExtra("TYPE", type)
        intent.putExtra("ID", id)
        intent.putExtra("IS_NEW", isNew)
        context.startActivity(intent)
    }

    fun openSpecialMoreAct(context: Context, type: Int, id: String?){
        val intent = Intent(context, SpecialMoreAct::class.java)
        intent.putExtra("TYPE", type)
        intent.putExtra("ID", id)
        context.startActivity(intent)
    }

    fun openActiveMorAct(context: Context){
        // Opens a web page with an empty title rather than a native screen.
        openWebAct(context,UrlConfig.getUrl("http://webapp.example/#/pagesA/weiyingyong/lectureAct/lectureAct", context), "")
    }

    fun openNewsMorAct(context: Context, id: String?){
        val intent = Intent(context, NewsMoreAct::class.java)
        intent.putExtra("ID", id)
        context.startActivity(intent)
    }

    /**
     * Same target and extras as openNewsMorAct.
     */
    fun openHotAct(context: Context, id: String?){
        val intent = Intent(context, NewsMoreAct::class.java)
        intent.putExtra("ID", id)
        context.startActivity(intent)
    }
}
