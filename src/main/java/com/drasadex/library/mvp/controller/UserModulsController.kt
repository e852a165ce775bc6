/*
 * Fetches the signed-in user's module configuration and home-page status with a bearer token taken
 * from the stored user, and passes the results to the UserModelImpl listener. Before each request,
 * a RefreshTokenImpl object is registered with EvenBusController. A 401 response starts a token
 * refresh on the shared refreshTokenController, and that object's onRefreshTokenSuc runs the same
 * fetch again. Any other outcome removes the object. The module list can then be turned into
 * MineButtonBean lists in one of two icon styles, whose type codes 1–11 are what openWeb switches
 * on to open the matching web page through readerVerificationController.
 */
package com.drasadex.library.mvp.controller

import android.content.Context
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.drasadex.library.R
import com.drasadex.library.mvp.controller.tool.EvenBusController
import com.drasadex.library.mvp.controller.tool.ReaderVerificationController
import com.drasadex.library.mvp.controller.tool.RefreshTokenController
import com.drasadex.library.config.UrlConfig
import com.drasadex.library.db.user.UserUtils
import com.drasadex.library.mvp.impl.JsonCallBack
import com.drasadex.library.mvp.impl.RefreshTokenImpl
import com.drasadex.library.mvp.impl.UserModelImpl
import com.drasadex.library.mvp.modle.MineButtonBean
import com.drasadex.library.mvp.modle.UserIndexMode
import com.drasadex.library.mvp.modle.UserMode

/**
 * 用户模块组件，管理 用户 所选定的模块信息 以及其他配置信息
 */
class UserModulsController(val context: Context, val listener: UserModelImpl) {
    /**
     * Created in init and shared by both fetches; every 401 from either request calls refreshToken
     * on this one instance.
     */
    private var refreshTokenController: RefreshTokenController? = null
    //刷新token监听
    private var userModeRefresh: RefreshTokenImpl = object : RefreshTokenImpl {
        // Runs getUserModuls again after a token refresh, which registers this same object again
        // before sending the new request.
        override fun onRefreshTokenSuc() {
            super.onRefreshTokenSuc()
            getUserModuls()
        }
    }
    //刷新token监听
    private var userIndexRefresh: RefreshTokenImpl = object : RefreshTokenImpl {
        // Kept separate from userModeRefresh so a pending refresh can repeat the index request
        // without also repeating the modules request.
        override fun onRefreshTokenSuc() {
            super.onRefreshTokenSuc()
            getUserIndex()
        }
    }
    /**
     * Assigned once in init and given the same listener as this controller; openWeb sends every
     * page through it.
     */
    val readerVerificationController: ReaderVerificationController?

    init {
        refreshTokenController = RefreshTokenController(context)
        readerVerificationController = ReaderVerificationController(context, listener)
    }

    /**
     * 获取用户模块
     */
    fun getUserModuls() {
        // Registered before the request so that a 401 followed by a refresh can repeat this fetch;
        // it is removed only in notfind401, so it stays registered while a refresh is pending.
        EvenBusController.addRefreshListener(userModeRefresh)
        // Needs a stored user: `user!!` throws NullPointerException when none is present, before
        // any request is sent; tag(this) groups the request under this controller instance in
        // OkGo.
        OkGo.get<UserMode>("https://www.library.example/api/client/GetUserModuls")
                .tag(this)
                .headers("Authorization", "Bearer " + UserUtils.getUserUtils(context)
                        .user!!.access_token)
                .execute(object : JsonCallBack<UserMode?>(context, null) {
                    override fun onSuccess(data: UserMode?) {
                        // The parsed model may be null and is passed on unchanged; the listener
                        // must handle null.
                        listener.onUserModelCallBack(data)
                    }

                    override fun onError(response: Response<String>?) {
                        // The response is not passed on; the listener only learns that the request
                        // failed.
                        listener.onUserDetailError()
                    }

                    // Unregisters once the request ends with anything but a 401, so a refresh
                    // started elsewhere does not trigger another fetch.
                    override fun notfind401() {
                        super.notfind401()
                        EvenBusController.removeRefreshListener(userModeRefresh)
                    }

                    override fun find401() {
                        super.find401()
                        // Nothing is retried here; the retry is left to
                        // userModeRefresh.onRefreshTokenSuc.
                        refreshTokenController?.refreshToken()
                    }
                })
    }

    /**
     * 获取用户首页状态
     */
    fun getUserIndex() {
        // Same registration pattern as getUserModuls, using its own listener object so both
        // fetches can wait on a refresh at the same time.
        EvenBusController.addRefreshListener(userIndexRefresh)
        OkGo.get<UserIndexMode>("https://www.library.example/api/client/UserIndex")
                .tag(this)
                .headers("Authorization", "Bearer " + UserUtils.getUserUtils(context)
                        .user!!.access_token)
                .execute(object : JsonCallBack<UserIndexMode?>(context, null) {
                    override fun onSuccess(data: UserIndexMode?) {
                        // Reduces the model to one flag: a null model or a null isHasWork both
                        // give false.
                        listener.onUserIndexCallBack(data?.isHasWork ?: false)
                    }

                    // No onError is overridden in this request, so this method does not report a
                    // failed request to listener.
                    override fun notfind401() {
                        super.notfind401()
                        EvenBusController.removeRefreshListener(userIndexRefresh)
                    }

                    override fun find401() {
                        super.find401()
                        refreshTokenController?.refreshToken()
                    }
                })
    }


    /**
     * 按样式一整理用户选择的模块
     */
    fun getType1Data(config: List<UserMode.ClientMobileModuleDtosBean?>?): List<MineButtonBean> {
        // Builds buttons in the order of config, matching each entry by its exact name. Example:
        // names ["收藏订阅", null, "X"] give a single button with code 2 and the type1 collection
        // icon.
        val mineButtonBeanList: MutableList<MineButtonBean> = ArrayList()
        // A null list gives an empty list, never null, so callers can iterate the result directly.
        if (config == null) {
            return mineButtonBeanList
        }
        for (type1Bean in config) {
            if (type1Bean?.name == "我的借阅") {
                // The last argument is the type code that openWeb switches on, so it must stay the
                // same in getType2Data; the third argument is 0 for every button.
                mineButtonBeanList.add(MineButtonBean(R.mipmap.icon_mine_borrowing_type1, "我的借阅", 0, 1))
            } else if (type1Bean?.name == "收藏订阅") {
                mineButtonBeanList.add(MineButtonBean(R.mipmap.icon_mine_collection_type1, "收藏订阅", 0, 2))
            } else if (type1Bean?.name == "阅读记录") {
                mineButtonBeanList.add(MineButtonBean(R.mipmap.icon_mine_look_history_type1, "阅读记录", 0, 3))
            } else if (type1Bean?.name == "我的专题") {
                mineButtonBeanList.add(MineButtonBean(R.mipmap.icon_mine_special_type1, "我的专题", 0, 4))
            } else if (type1Bean?.name == "通知消息") {
                mineButtonBeanList.add(MineButtonBean(R.mipmap.icon_mine_notify_type1, "通知消息", 0, 5))
            } else if (type1Bean?.name == "文献评论") {
                mineButtonBeanList.add(MineButtonBean(R.mipmap.icon_mine_comment_type1, "文献评论", 0, 6))
            } else if (type1Bean?.name == "积分记录") {
                mineButtonBeanList.add(MineButtonBean(R.mipmap.icon_mine_integral_type1, "积分记录", 0, 7))
            } else if (type1Bean?.name == "好友") {
                mineButtonBeanList.add(MineButtonBean(R.mipmap.icon_mine_friend_type1, "好友", 0, 8))
            } else if (type1Bean?.name == "小组") {
                mineButtonBeanList.add(MineButtonBean(R.mipmap.icon_mine_friend_type1, "小组", 0, 9))
            } else if (type1Bean?.name == "自助离校") {
                mineButtonBeanList.add(MineButtonBean(R.mipmap.icon_mine_out_school_type1, "自助离校", 0, 10))
            } else if (type1Bean?.name == "文献传递") {
                mineButtonBeanList.add(MineButtonBean(R.mipmap.icon_mine_transmit_type1, "文献传递", 0, 11))
            }
        }
        return mineButtonBeanList
    }

    /**
     * 按样式二整理用户选择的模块
     */
    fun getType2Data(config: List<UserMode.ClientMobileModuleDtosBean?>?): List<MineButtonBean> {
        // Same name-to-code table as getType1Data, with only the type2 icons different. A module
        // added to one table needs the same name and code in the other, and in openWeb.
        val mineButtonBeanList: MutableList<MineButtonBean> = ArrayList()
        if (config == null) {
            return mineButtonBeanList
        }
        for (type2Bean in config) {
            if (type2Bean?.name == "我的借阅") {
                mineButtonBeanList.add(MineButtonBean(R.mipmap.icon_mine_borrowing_type2, "我的借阅", 0, 1))
            } else if (type2Bean?.name == "收藏订阅") {
                mineButtonBeanList.add(MineButtonBean(R.mipmap.icon_mine_collection_type2, "收藏订阅", 0, 2))
            } else if (type2Bean?.name == "阅读记录") {
                mineButtonBeanList.add(MineButtonBean(R.mipmap.icon_mine_look_history_type2, "阅读记录", 0, 3))
            } else if (type2Bean?.name == "我的专题") {
                mineButtonBeanList.add(MineButtonBean(R.mipmap.icon_mine_special_type2, "我的专题", 0, 4))
            } else if (type2Bean?.name == "通知消息") {
                mineButtonBeanList.add(MineButtonBean(R.mipmap.icon_mine_notify_type2, "通知消息", 0, 5))
            } else if (type2Bean?.name == "文献评论") {
                mineButtonBeanList.add(MineButtonBean(R.mipmap.icon_mine_comment_type2, "文献评论", 0, 6))
            } else if (type2Bean?.name == "积分记录") {
                mineButtonBeanList.add(MineButtonBean(R.mipmap.icon_mine_integral_type2, "积分记录", 0, 7))
            } else if (type2Bean?.name == "好友") {
                mineButtonBeanList.add(MineButtonBean(R.mipmap.icon_mine_friend_type2, "好友", 0, 8))
            } else if (type2Bean?.name == "小组") {
                mineButtonBeanList.add(MineButtonBean(R.mipmap.icon_mine_friend_type2, "小组", 0, 9))
            } else if (type2Bean?.name == "自助离校") {
                mineButtonBeanList.add(MineButtonBean(R.mipmap.icon_mine_out_school_type2, "自助离校", 0, 10))
            } else if (type2Bean?.name == "文献传递") {
                mineButtonBeanList.add(MineButtonBean(R.mipmap.icon_mine_transmit_type2, "文献传递", 0, 11))
            }
        }
        return mineButtonBeanList
    }

    /**
     * 打开WebView的几种快速入口
     */
    fun openWeb(type: Int) {
        // Each branch passes a fixed page address through UrlConfig.getUrl with the context. Codes
        // 7, 10 and 11, and any unknown value, match no branch and do nothing.
        when (type) {
            1 -> readerVerificationController?.openReaderVerificationWeb(UrlConfig.getUrl("http://mobile.library.example/#/pagesA/myPerson/myBorrowing", context), null)
            2 -> readerVerificationController?.openReaderVerificationWeb(UrlConfig.getUrl("http://mobile.library.example/#/pagesA/myPerson/collection", context), null)
            3 -> readerVerificationController?.openReaderVerificationWeb(UrlConfig.getUrl("http://mobile.library.example/#/pagesA/myPerson/readHistory", context), null)
            4 -> readerVerificationController?.openReaderVerificationWeb(UrlConfig.getUrl("http://mobile.library.example/#/pagesA/myPerson/subject", context), null)
            5 -> readerVerificationController?.openReaderVerificationWeb(UrlConfig.getUrl("http://mobile.library.example/#/pagesA/myPerson/message", context), null)
            6 -> readerVerificationController?.openReaderVerificationWeb(UrlConfig.getUrl("http://mobile.library.example/#/pagesA/myPerson/literatureReview", context), null)
            8 -> readerVerificationController?.openReaderVerificationWeb(UrlConfig.getUrl("http://mobile.library.example/#/pages/friends/friends", context), null)
            9 -> readerVerificationController?.openReaderVerificationWeb(UrlConfig.getUrl("http://mobile.library.example/#/pages/friends/group", context), null)
        }
    }

}
