// Stand-in for the base library's GlideUtils (written from its callers).
package com.jianbian.baselib.utils

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

object GlideUtils {
    fun show(context: Context, url: String?, imageView: ImageView?, options: RequestOptions) {
        imageView?.let { Glide.with(context).load(url).apply(options).into(it) }
    }

    fun getOption(): RequestOptions = RequestOptions()

    fun getOption(placeholder: Int, error: Int): RequestOptions = RequestOptions().placeholder(placeholder).error(error)
}
