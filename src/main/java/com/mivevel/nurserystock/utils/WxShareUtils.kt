/*
 * Shares a web page link to WeChat through the OpenSDK. shareWeb puts the URL in a
 * WXWebpageObject, wraps it in a WXMediaMessage with title, description and an optional thumbnail
 * from getWXThumb, and sends a SendMessageToWX.Req.
 */
package com.mivevel.nurserystock.utils

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.util.Util
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.io.ByteArrayOutputStream

class WxShareUtils {
    companion object {

        private var IMAGE_LENGTH_LIMIT = 6 * 1024 * 1024

        fun shareWeb(
            context: Context, webUrl: String, title: String,
            content: String, bitmap: Bitmap?, type: Int
        ) {
            val api: IWXAPI = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID")
            // If WeChat is not installed, a toast is shown and nothing is sent.
            if (!api.isWXAppInstalled) {
                UIUtils.showToast("您还没有安装微信")
                return
            }
            //初始化一个WXWebpageObject，填写url
            val webpage = WXWebpageObject()
            webpage.webpageUrl = webUrl

            //用WXWebpageObject对象初始化一个WXMediaMessage对象
            val msg = WXMediaMessage(webpage)
            msg.title = title
            msg.description = content
            if (bitmap != null){
                val thumbBmp: ByteArrayOutputStream = getWXThumb(bitmap)
                msg.thumbData = thumbBmp.toByteArray()
            }

            //构造一个Req
            val req = SendMessageToWX.Req()
            req.transaction = "webpage"
            req.message = msg
            // A type of 1 targets a chat session; any other value posts to the timeline.
            req.scene =
                if (type == 1) SendMessageToWX.Req.WXSceneSession else SendMessageToWX.Req.WXSceneTimeline
            api.sendReq(req)
        }

        /**
         * Builds the thumbnail by scaling the bitmap to 100x100. Only that scaled image,
         * compressed as PNG at quality 85, remains in the returned stream.
         */
        private fun getWXThumb(resource: Bitmap): ByteArrayOutputStream {
            val bmp = Bitmap.createScaledBitmap(resource, 100, 100, true)
            val outputStream = ByteArrayOutputStream()
            val bitmapSize: Int = Util.getBitmapByteSize(resource.width, resource.height, Bitmap.Config.ARGB_8888)
            var quality = 90
            if (bitmapSize > IMAGE_LENGTH_LIMIT) {
                // The quality is scaled by how far the full-size bitmap exceeds the limit: a
                // 1000x2000 ARGB_8888 bitmap is 8,000,000 bytes, so 6,291,456 / 8,000,000 * 100
                // gives 78.
                quality = (1.0f * IMAGE_LENGTH_LIMIT / bitmapSize * 100).toInt()
            }
            if (quality < 75) {
                quality = 75
            }
            resource.compress(Bitmap.CompressFormat.PNG, quality, outputStream)
            // reset discards the full-size image's bytes, so the thumbnail written next starts the
            // buffer.
            outputStream.reset()
            bmp.compress(Bitmap.CompressFormat.PNG, 85, outputStream)

            return outputStream
        }

    }
}
