/*
 * Masks the characters at indices 3 to 6 of a phone number with asterisks.
 */
package com.drasadex.library.utils

import android.text.TextUtils

object CommonUtils{
    /**
     * 手机号格式隐藏
     */
    fun phoneHide(phone:String?):String{
        val builder = StringBuilder()
        if(!TextUtils.isEmpty(phone)){
            if(phone!!.length>6){
                var i = 0
                val last = phone.length-1
                while (i <= last) {
                    val c = phone[i++]
                    // i has already been advanced, so i-1 is the index of c; 13812345678 becomes
                    // 138****5678, while null or input of six or fewer characters gives an empty
                    // string.
                    if(3<=i-1&&i-1<=6){
                        builder.append('*')
                    }else{
                        builder.append(c)
                    }
                }
            }
        }
        return builder.toString()
    }
}
