// Stands in for the Baidu location SDK's LocationClient: the device is in the city given by the system property `location.city`.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption locOption = new LocationClientOption();

    public LocationClient(Context context) {
    }

    public LocationClientOption getLocOption() {
        return locOption;
    }

    public void setLocOption(LocationClientOption locOption) {
        this.locOption = locOption;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    /** Reports one fix to every registered listener on the main thread; the address only when it was asked for. */
    public void start() {
        new Handler(Looper.getMainLooper()).post(() -> {
            String city = locOption.isNeedAddress() ? System.getProperty("location.city", "北京市") : null;
            BDLocation location = new BDLocation(city, "NetWork location successful!", city == null ? null : "在" + city + "附近");
            for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
        });
    }

    /** Stops locating; this stand-in reports one fix per start, so nothing is left running. */
    public void stop() {
    }
}
