/*
 * Gets a single location fix through the Baidu location SDK after location permission is
 * requested, and reports it to a LoactionImpl. When permission is granted, it shows loading,
 * builds a new LocationClient that asks for address info, registers this controller as the
 * listener and starts it. onReceiveLocation then stops the client and passes the result on. If
 * permission is denied, a toast is shown and the listener's error callback is called.
 */
package com.drasadex.library.mvp.controller.tool

import android.app.Activity
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.jianbian.baselib.permission.PermissionLocation
import com.jianbian.baselib.utils.ToastUtils
import com.yanzhenjie.permission.PermissionListener
import com.drasadex.library.mvp.impl.LoactionImpl

class LocationController(val activity: Activity, val listener: LoactionImpl) : BDAbstractLocationListener() {
    private var mLocationClient: LocationClient? = null

    fun startLoaction() {
        PermissionLocation(activity, object : PermissionListener {
            override fun onSucceed(requestCode: Int, grantPermissions: List<String>) {
                listener.showLoading("正在定位")
                // Each grant builds a fresh client and replaces the earlier reference, which
                // onReceiveLocation later uses to stop it.
                mLocationClient = LocationClient(activity)
                //声明LocationClient类
                val option = LocationClientOption()
                option.setIsNeedAddress(true) //是否需要地址信息
                mLocationClient?.setLocOption(option)
                //注册监听函数
                mLocationClient?.registerLocationListener(this@LocationController)
                mLocationClient?.start()
            }

            override fun onFailed(requestCode: Int, deniedPermissions: List<String>) {
                ToastUtils.show(activity,"定位失败")
                listener.onLoactionError()
            }
        })
    }

    override fun onReceiveLocation(location: BDLocation?) {
        // The listener is unregistered and the client stopped on the first callback, so one start
        // delivers a single result.
        mLocationClient?.unRegisterLocationListener(this)
        mLocationClient?.stop()
        // A null location is reported through the same error callback as a denied permission.
        if (location != null) {
            listener.onLocationSuc(location)
        } else listener.onLoactionError()
    }

}
