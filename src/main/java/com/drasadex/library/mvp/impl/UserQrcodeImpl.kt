/*
 * User QR code callbacks: UserQrcodeMode data on success, or an error call with no arguments.
 */
package com.drasadex.library.mvp.impl

import com.jianbian.baselib.mvp.impl.BaseImpl
import com.drasadex.library.mvp.modle.UserQrcodeMode

interface UserQrcodeImpl:BaseImpl {

    fun onUserQrcodeSuc(data: UserQrcodeMode);

    fun onUserQrcodeError();


}
