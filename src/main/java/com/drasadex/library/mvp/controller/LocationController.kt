/*
 * Asks for location permission, then starts a Baidu LocationClient that must return address
 * details, and passes the first fix or a failure to the LoactionImpl listener. startLoaction
 * begins the request and onReceiveLocation ends it.
 */
package com.drasadex.library.mvp.controller

import android.app.Activity

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.jianbian.baselib.permission.PermissionLocation
import com.jianbian.baselib.utils.ToastUtils
import com.yanzhenjie.permission.PermissionListener
import com.drasadex.library.mvp.impl.LoactionImpl

class LocationController(val activity: Activity, val listener: LoactionImpl) :
    BDAbstractLocationListener() {
    /**
     * Replaced by a new client on each granted request and null until the first grant, so
     * onReceiveLocation's calls do nothing before then.
     */
    private var mLocationClient: LocationClient? = null
    fun startLoaction() {
        PermissionLocation(activity, object : PermissionListener {
            override fun onSucceed(requestCode: Int, grantPermissions: List<String>) {
                listener.showLoading("正在定位")
                mLocationClient = LocationClient(activity)
                val option = LocationClientOption()
                // Asks the SDK to fill in the address fields of the returned BDLocation.
                option.setIsNeedAddress(true)
                mLocationClient?.locOption = option
                // The qualified this points at the controller; a plain this here would be the
                // anonymous PermissionListener.
                mLocationClient?.registerLocationListener(this@LocationController)
                mLocationClient?.start()
            }

            override fun onFailed(requestCode: Int, deniedPermissions: List<String>) {
                // On denial no client is created and no loading message was shown, so only the
                // toast and the error callback run.
                ToastUtils.show(activity, "定位失败")
                listener.onLoactionError()
            }
        })

    }

    override fun onReceiveLocation(location: BDLocation?) {
        // Unregistering and stopping on the first callback makes this a one-shot request. Only the
        // first result reaches the listener.
        mLocationClient?.unRegisterLocationListener(this)
        mLocationClient?.stop()
        if (location == null) {
            listener.onLoactionError()
        } else {
            listener.onLocationSuc(location)
        }
    }
}
