/*
 * Keeps at most one stored UserBean as the current user: saveUser wipes the table before saving,
 * and getUser returns the first row or a fresh UserBean. The site name and site id come from the
 * first entry of the clients list, which saveUser writes as JSON text into clientsStr, so both
 * depend on saveUser having run. loginOut posts a user-change event before deleting the row.
 */
package com.drasadex.library.db.user

import android.content.Context
import com.alibaba.fastjson.JSON
import com.drasadex.library.mvp.controller.tool.EvenBusController

/**
 * 用户数据库
 */
class UserUtils(context: Context) {

    companion object {
        private var userUtils: UserUtils? = null
        fun getUserUtils(context: Context): UserUtils {
            if (userUtils == null) {
                userUtils = UserUtils(context)
            }
            return userUtils!!
        }
    }

    private val userDao =
        UserDao(context)

    /**
     * 保存用户
     */
    fun saveUser(userBean: UserBean) {
        userBean.clientsStr = JSON.toJSONString(userBean.clients)
        userBean.isLogin = true
        userDao.deleteAll()
        userDao.save(userBean)
    }

    /**
     * 得到用户相对应的图书馆名称 getSiteName
     */
    fun getSiteName(): String {
        // With no stored user this reads a default UserBean; if clientsStr parses to null or an
        // empty array, the fixed fallback name is returned.
        val clients = JSON.parseArray(getUser().clientsStr)
        if (clients != null && clients.size > 0) {
            return clients.getJSONObject(0).getString("siteName")
        }
        return "示例书院"
    }

    fun getLastSiteId(): String? {
        val clients = JSON.parseArray(getUser().clientsStr)
        if (clients != null && clients.size > 0) {
            return clients.getJSONObject(0).getString("siteId")
        }
        return null
    }

    /**
     * 是否登录
     */
    fun isLogin(): Boolean {
        return getUser().isLogin
    }

    /**
     * 重置用户
     */
    fun loginOut() {
        EvenBusController.actionUserInfo(null, true)
        userDao.deleteAll()
    }

    val user: UserBean @JvmName("user") get() = getUser()
    val lastSiteId: String? @JvmName("lastSiteId") get() = getLastSiteId()

    /**
     * 得到唯一用户
     */
    fun getUser(): UserBean {
        return userDao.queryForFirst() ?: UserBean()
    }
}
