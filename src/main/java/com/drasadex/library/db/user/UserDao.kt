package com.drasadex.library.db.user

import android.content.Context
import com.jianbian.baselib.db.DaoHelp

/**
 * 用户数据
 */
class UserDao constructor(context: Context) : DaoHelp<UserBean>("UserBean",4,context, UserBean::class.java)
