/*
 * Shows a text page whose title and type both come from the launching intent. The type goes to
 * AgreementController, and the returned text fills content_tv. Success calls loadSuc and failure
 * calls showError.
 */
package com.drasadex.library.ui.act

import android.widget.TextView
import com.drasadex.library.R
import com.drasadex.library.mvp.controller.tool.AgreementController
import com.drasadex.library.mvp.impl.AgreementImpl
import com.drasadex.library.utils.PageUtils
import com.jianbian.baselib.ui.act.BaseAct

/** Shows a contract text: TYPE "1" the user agreement, "2" the privacy policy. */
class WebRefreshAct : BaseAct(), AgreementImpl {
    override fun initView() {
        setTitleLayout(R.layout.layout_common_title)
        setContentLayout(R.layout.activity_web_refresh)
        setErrorLayout(R.layout.layout_404)
        setPreloadingLayout(R.layout.layout_pre)
        findViewById<TextView>(R.id.title_tv).text = PageUtils.getTitle(intent)
        setGoBackView(findViewById(R.id.title_back_))
        setResetView(findViewById(R.id.reset_404_view))
        // The first load takes the same path a retry does.
        reLoadData()
    }

    override fun reLoadData() {
        super.reLoadData()
        AgreementController(this, this).getAgreement(PageUtils.getTypeStr(intent))
    }

    override fun onAgrementSuc(content: String) {
        loadSuc()
        findViewById<TextView>(R.id.content_tv).text = content
    }

    override fun onAgrementError() {
        showError()
    }
}
