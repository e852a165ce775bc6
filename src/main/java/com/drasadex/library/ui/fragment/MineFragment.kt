package com.drasadex.library.ui.fragment

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.jianbian.baselib.ui.fragment.BaseFragment
import com.jianbian.baselib.utils.GlideUtils
import com.drasadex.library.R
import com.drasadex.library.mvp.controller.mine.MineConfigController
import com.drasadex.library.mvp.controller.mine.WorkController
import com.drasadex.library.mvp.controller.tool.EvenBusController
import com.drasadex.library.mvp.controller.user.UserController
import com.drasadex.library.mvp.impl.UserDetailImpl
import com.drasadex.library.mvp.impl.UserModelImpl
import com.drasadex.library.mvp.modle.UserInfoMode
import com.drasadex.library.mvp.modle.mine.MineConfigMode
import com.drasadex.library.ui.act.user.UserInfoAct
import com.drasadex.library.utils.PageUtils

/** 我的 */
class MineFragment : BaseFragment(), UserModelImpl, UserDetailImpl {

    override fun initView() {
        setContentLayout(R.layout.fragment_mine)
        val root = requireView()
        root.findViewById<View>(R.id.mine_info).setOnClickListener { UserInfoAct.openUserInfoAct(requireContext()) }
        root.findViewById<View>(R.id.mine_qr_code).setOnClickListener { PageUtils.openQrCodeAct(requireContext()) }
        root.findViewById<View>(R.id.mine_setting).setOnClickListener { PageUtils.openSettingAct(requireContext()) }
        EvenBusController.addUserListener(this)
        EvenBusController.userInfoMode?.let { onUserDetailSuc(it) }
        MineConfigController(requireContext(), this).getData()
        WorkController(requireContext(), this).getData()
        UserController(requireContext()).getData()
    }

    override fun onUserDetailSuc(data: UserInfoMode) {
        val root = view ?: return
        root.findViewById<TextView>(R.id.name_tv).text = data.nickname
        GlideUtils.show(requireContext(), data.imageUrl, root.findViewById<ImageView>(R.id.user_img),
            GlideUtils.getOption(R.mipmap.icon_user_info_album, R.mipmap.icon_user_info_album))
    }

    override fun onUserModelCallBack(data: MineConfigMode?) {}

    override fun onUserIndexCallBack(data: Boolean) {}

    override fun onUserDetailError() {}

    override fun onDestroy() {
        super.onDestroy()
        EvenBusController.removeUserListener(this)
    }
}
