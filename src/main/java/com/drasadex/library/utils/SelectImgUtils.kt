/*
 * selectImg opens a single-choice image gallery whose thumbnails, folders and previews all load
 * through one Glide engine. The chosen media reaches the listener, and getOnePath turns that list
 * into a file path.
 */
package com.drasadex.library.utils

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnImageCompleteCallback
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView

/**
 * 从相册选一张图片，结果交给 listener
 */
fun selectImg(activity: Activity, listener: OnResultCallbackListener<LocalMedia>) {
    PictureSelector.create(activity)
        .openGallery(PictureMimeType.ofImage())
        .imageEngine(GlideEngine)
        .selectionMode(PictureConfig.SINGLE)
        .maxSelectNum(1)
        .forResult(listener)
}

/**
 * 第一张图片的文件路径：压缩、裁剪后的优先
 */
fun getOnePath(result: List<LocalMedia>): String? {
    // Expects a non-empty list; an empty one throws IndexOutOfBoundsException here.
    val media = result[0]
    return when {
        // The order matters: media that is both cropped and compressed yields the compressed path,
        // because that case is tested first.
        media.isCompressed -> media.compressPath
        media.isCut -> media.cutPath
        !TextUtils.isEmpty(media.realPath) -> media.realPath
        else -> media.path
    }
}

private object GlideEngine : ImageEngine {
    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(url).into(imageView)
    }

    /**
     * The long-image view and callback are ignored, so long images load into imageView like any
     * other and the callback is never invoked.
     */
    override fun loadImage(context: Context, url: String, imageView: ImageView,
                           longImageView: SubsamplingScaleImageView?, callback: OnImageCompleteCallback?) =
        loadImage(context, url, imageView)

    override fun loadFolderImage(context: Context, url: String, imageView: ImageView) = loadImage(context, url, imageView)

    override fun loadGridImage(context: Context, url: String, imageView: ImageView) = loadImage(context, url, imageView)
}
