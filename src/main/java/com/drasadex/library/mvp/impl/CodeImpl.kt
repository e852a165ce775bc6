/*
 * Callback taking a phone string; its default body is empty, so overriding it is optional.
 */
package com.drasadex.library.mvp.impl

import com.jianbian.baselib.mvp.impl.BaseImpl

interface CodeImpl:BaseImpl {

    fun onCodeSuc(phone:String){
    }
}
