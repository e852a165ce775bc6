/*
 * Holds the title, text, bitmap and target URL for a share and turns them into a WXMediaMessage
 * whose media object depends on the share type given to the constructor. getMessageObject builds
 * the object for that type, then fills the title, description and messageExt from the same fields
 * and attaches thumbnail bytes from bmpToByteArray. bmpToByteArray uses the launcher icon when the
 * bitmap is missing, empty, still too large after compression, or when compression throws.
 * bitmapBytes does the compression, lowering JPEG quality until the bytes fit under maxSize. The
 * setters must run before getMessageObject, which reads the fields when it is called.
 */
package com.drasadex.library.utils.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.drasadex.library.R;

import java.io.ByteArrayOutputStream;

public class ShareContent {

    /**
     * These codes are compared with shareType in getMessageObject; any other value leaves
     * msg.mediaObject unset while title, description and thumbnail are still filled.
     */
    public static final int text = 1;//文字分享
    public static final int image = 2;//图片
    public static final int web_path = 3;//项目地址
    public static final int music = 4;//音乐
    public static final int video = 5;//视频
    /**
     * The same byte limit is used inside bitmapBytes' quality loop and again in bmpToByteArray to
     * decide on the icon fallback.
     */
    private static final int maxSize = 32768;// 最大不超过32KB

    /**
     * These start as empty strings, so the getters return null only if a setter was given null.
     */
    private String title = "";
    private String content = "";
    private int shareType;
    private Bitmap bitmap = null;
    private String target_url = "";
    /**
     * Only used to load the launcher icon resource when bmpToByteArray needs a fallback.
     */
    private Context context;//上下文对象

    public ShareContent(Context context,int shareType) {
        this.context = context;
        this.shareType = shareType;
    }

    public int getShareType() {
        return shareType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getTarget_url() {
        return target_url;
    }

    public void setTarget_url(String target_url) {
        this.target_url = target_url;
    }


    /**
     * Each call builds a new message from the current field values.
     */
    public WXMediaMessage getMessageObject() {
        WXMediaMessage msg = new WXMediaMessage();
        if (getShareType() == text) {
            // 创建一个文本对象
            WXTextObject textObj = new WXTextObject();
            // When content is empty, textObj.text keeps its default value.
            if (!TextUtils.isEmpty(getContent())) {
                textObj.text = getContent();
            }
            msg.mediaObject = textObj;
        } else if (getShareType() == image) {
            WXImageObject imageObj = new WXImageObject();
            // Image data and thumbnail both come from bmpToByteArray, so an image message
            // compresses the bitmap twice: here and again for thumbData.
            byte[] imageData = bmpToByteArray();
            if (imageData != null) {
                imageObj.imageData = imageData;
            }
            msg.mediaObject = imageObj;
        } else if (getShareType() == web_path) {
            WXWebpageObject webPageObj = new WXWebpageObject();
            // An empty target URL falls back to a fixed address, unlike music and video, which
            // leave their URL unset.
            webPageObj.webpageUrl = !TextUtils.isEmpty(getTarget_url()) ? getTarget_url() : "http://www.baidu.com";
            msg.mediaObject = webPageObj;
        } else if (getShareType() == music) {
            WXMusicObject musicObj = new WXMusicObject();
            if (!TextUtils.isEmpty(getTarget_url())) {
                musicObj.musicUrl = getTarget_url();
            }
            msg.mediaObject = musicObj;
        } else if (getShareType() == video) {
            WXVideoObject videoObj = new WXVideoObject();
            if (!TextUtils.isEmpty(getTarget_url())) {
                videoObj.videoUrl = getTarget_url();
            }
            msg.mediaObject = videoObj;
        }
        // These run for every share type, and description and messageExt both take the content
        // text.
        msg.title = getTitle();
        msg.description = getContent();
        msg.messageExt = getContent();
        // Every type gets a thumbnail: the set bitmap if it fits, otherwise the launcher icon.
        byte[] imageData = bmpToByteArray();
        if (imageData != null) {
            msg.thumbData = imageData;
        }
        return msg;
    }

    public byte[] bmpToByteArray(){
        Bitmap source= getBitmap();
        byte[] bytes = null;
        try {
            // A bitmap reporting zero bytes is treated the same as a missing one.
            if(source==null||source.getByteCount()<=0){
                //如果bitmap参数为空或者字节数为0，则设置默认图片为自己的应用的logo
                source= BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_launcher);
            }
            bytes=bitmapBytes(source);
            // bitmapBytes can return more than maxSize once its quality floor is reached; in that
            // case the icon's bytes replace the result, and those are not checked again.
            if(bytes.length>maxSize){
                Bitmap bitmapThumbnail= BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_launcher);
                bytes=bitmapBytes(bitmapThumbnail);
            }
        }catch (Exception e){
            e.printStackTrace();
            Bitmap bitmapThumbnail= BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_launcher);
            bytes=bitmapBytes(bitmapThumbnail);
        }
        return bytes;
    }

    /**
     * Starts with lossless PNG and only switches to JPEG if the PNG is over maxSize, so small
     * bitmaps keep PNG encoding.
     */
    public byte[] bitmapBytes(Bitmap bitmap){
        //1.把bitmap压缩成指定大小的字节数组
        //定义字节数组的输出流对象
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        //把bitmap压缩到baos里，第二个参数是压缩率：100为不压缩
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        // Trace for a large bitmap: JPEG at 100, 90, …, 10, then quality drops to 0 and is clamped
        // to 1, one pass at 1, then -1 ends the loop; that is eleven JPEG attempts at most.
        int quality = 100;
        // The -1 sentinel set after the quality-1 pass is what makes quality > 0 fail, so the loop
        // ends even when the size never fits.
        while (baos.toByteArray().length > maxSize && quality > 0) { // 循环--直到大小满足的条件
            baos.reset(); // 清除缓存
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);// 这里压缩到指定质量，把压缩后的数据存放到baos中
            if(quality==1){
                //已经压缩到最低质量，退出循环
                quality=-1;
            }else{
                //每次减10，最低为1
                quality-=10;
                if(quality<=0){
                    quality=1;
                }
            }
        }
        //得到baos中的字节
        return baos.toByteArray();
    }
}
