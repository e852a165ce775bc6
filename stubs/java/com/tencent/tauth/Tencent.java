// Stands in for the QQ SDK's Tencent: a share "reaches" QQ by being kept in lastShare, and QQ answers on the main thread.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.Collections;

public class Tencent {
    /** The last bundle handed to QQ or Qzone. */
    public static Bundle lastShare;
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(params, listener);
    }

    private void share(Bundle params, IUiListener listener) {
        lastShare = new Bundle(params);
        lastShare.putString("appId", appId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(params.getString("targetUrl"))) {
                listener.onError(new UiError(-6, "targetUrl为必填项"));
                return;
            }
            listener.onComplete(new JSONObject(Collections.singletonMap("ret", 0)));
        });
    }
}
