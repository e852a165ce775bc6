/*
 * Builds the Mine page: a header with avatar and nickname, shortcuts to the profile, QR card and
 * settings, and a four-column grid of module buttons. User details arrive through
 * EvenBusController's user listener, and any cached copy is shown at once. UserModulsController
 * fetches the modules and the user index, filtering the modules through getType1Data. Tapping a
 * module asks that controller to open a page for the module's type, and the listener is removed in
 * onDestroy.
 */
package com.drasadex.library.ui.fragment

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jianbian.baselib.ui.fragment.BaseFragment
import com.jianbian.baselib.utils.GlideUtils
import com.jianbian.baselib.adapter.BaseRecyclerAdapter
import com.jianbian.baselib.mvp.impl.OnItemClickListener
import com.jianbian.baselib.utils.NestScrollGridLayoutManager
import com.drasadex.library.R
import com.drasadex.library.adpter.mine.MineButtonAdapter
import com.drasadex.library.mvp.controller.UserModulsController
import com.drasadex.library.mvp.controller.tool.EvenBusController
import com.drasadex.library.mvp.controller.user.UserController
import com.drasadex.library.mvp.impl.UserDetailImpl
import com.drasadex.library.mvp.impl.UserModelImpl
import com.drasadex.library.mvp.modle.UserInfoMode
import com.drasadex.library.mvp.modle.UserMode
import com.drasadex.library.mvp.modle.mine.MineConfigMode
import com.drasadex.library.ui.act.user.UserInfoAct
import com.drasadex.library.utils.PageUtils

/** 我的 */
class MineFragment : BaseFragment(), UserModelImpl, UserDetailImpl, OnItemClickListener {
    private val adapter = MineButtonAdapter()
    private var userModulsController: UserModulsController? = null

    override fun initView() {
        setContentLayout(R.layout.fragment_mine)
        val root = requireView()
        root.findViewById<View>(R.id.mine_info).setOnClickListener { UserInfoAct.openUserInfoAct(requireContext()) }
        root.findViewById<View>(R.id.mine_qr_code).setOnClickListener { PageUtils.openQrCodeAct(requireContext()) }
        root.findViewById<View>(R.id.mine_setting).setOnClickListener { PageUtils.openSettingAct(requireContext()) }
        EvenBusController.addUserListener(this)
        // Fills the header from details cached by an earlier load, before any fresh result
        // arrives.
        EvenBusController.userInfoMode?.let { onUserDetailSuc(it) }
        root.findViewById<RecyclerView>(R.id.mine_buttons).let {
            it.layoutManager = NestScrollGridLayoutManager(requireContext(), 4, false)
            it.adapter = adapter
        }
        adapter.setOnItemClickListener(this)
        userModulsController = UserModulsController(requireContext(), this).apply {
            getUserModuls()
            getUserIndex()
        }
        UserController(requireContext()).getData()
    }

    override fun onUserDetailSuc(data: UserInfoMode) {
        // view is null before creation and after the view is destroyed; the update is then dropped
        // instead of throwing.
        val root = view ?: return
        root.findViewById<TextView>(R.id.name_tv).text = data.nickname
        GlideUtils.show(requireContext(), data.imageUrl, root.findViewById<ImageView>(R.id.user_img),
            GlideUtils.getOption(R.mipmap.icon_user_info_album, R.mipmap.icon_user_info_album))
    }

    override fun onUserModelCallBack(data: MineConfigMode?) {
        // Anything other than a UserMode, null included, passes null to getType1Data.
        adapter.setNewData(userModulsController?.getType1Data((data as? UserMode)?.clientMobileModuleDtos))
    }

    override fun onItemClick(adapter: BaseRecyclerAdapter<*>, view: View, position: Int) {
        // this.adapter names the field, which the parameter of the same name shadows; a position
        // with no item does nothing.
        this.adapter.getItem(position)?.let { userModulsController?.openWeb(it.type) }
    }

    override fun onUserIndexCallBack(data: Boolean) {}

    override fun onUserDetailError() {}

    override fun onDestroy() {
        super.onDestroy()
        EvenBusController.removeUserListener(this)
    }
}
