/*
 * Callbacks that report either loaded agreement text or a failure.
 */
package com.drasadex.library.mvp.impl

import com.jianbian.baselib.mvp.impl.BaseImpl

interface AgreementImpl:BaseImpl {

    fun onAgrementSuc(content:String);

    fun onAgrementError();
}
