/*
 * Adds the app flag and the stored user's access token to a web address.
 */
package com.drasadex.library.config;

import android.content.Context;

import com.drasadex.library.db.user.UserUtils;

/**
 * 网页地址：带上 isApp=1 与当前用户的 token
 */
public class UrlConfig {
    public static String getUrl(String url, Context context) {
        // The separator depends on whether a query exists: "a?b=1" becomes
        // "a?b=1&isApp=1&token=T", while "a" becomes "a?isApp=1&token=T".
        return url + (url.contains("?") ? "&" : "?") + "isApp=1&token="
                + UserUtils.Companion.getUserUtils(context).getUser().getAccess_token();
    }
}
