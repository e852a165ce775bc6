/*
 * Shows the field-choosing sub-fragment in a container and closes once a choice succeeds. initView
 * puts the fragment, with SHOW_BAK set to true, into frame_layout and registers this activity with
 * EvenBusController. onChoseFieldSuc then calls finish, and onDestroy removes the registration
 * again.
 */
package com.drasadex.library.ui.act

import android.os.Bundle
import android.view.View
import com.jianbian.baselib.ui.act.BaseAct
import com.drasadex.library.R
import com.drasadex.library.mvp.controller.tool.EvenBusController
import com.drasadex.library.mvp.impl.ChoseFieldListener
import com.drasadex.library.ui.fragment.find.ChoiceFieldSubFragment

class ChoiceFiledAct : BaseAct(),ChoseFieldListener {


    override fun initView() {
        setContentLayout(R.layout.layout_fragment)
        val choiceFieldSubFragment = ChoiceFieldSubFragment()
        val bundle = Bundle()
        bundle.putBoolean("SHOW_BAK",true)
        choiceFieldSubFragment.arguments = bundle

        supportFragmentManager.beginTransaction().replace(R.id.frame_layout,choiceFieldSubFragment).commitAllowingStateLoss()
        EvenBusController.addChoseFiled(this)
    }

    override fun statusBarView(): View {
        return contentLayout
    }

    override fun onDestroy() {
        super.onDestroy()
        EvenBusController.removeChoseFiled(this)
    }

    override fun onChoseFieldSuc() {
        finish()
    }
}
