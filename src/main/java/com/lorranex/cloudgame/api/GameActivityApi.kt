/*
 * Walks the device's regular codec list and skips encoders. It returns true at the first decoder
 * listing the video/hevc MIME type, compared without regard to case, and false if none does.
 */
package com.lorranex.cloudgame.api

import android.media.MediaCodecList

object GameActivityApi {

    /**
     * 是否支持H265：设备上有 video/hevc 解码器时返回 true
     */
    fun isH265DecoderSupport(): Boolean {
        for (info in MediaCodecList(MediaCodecList.REGULAR_CODECS).codecInfos) {
            if (info.isEncoder) {
                continue
            }
            for (type in info.supportedTypes) {
                if (type.equals("video/hevc", ignoreCase = true)) {
                    return true
                }
            }
        }
        return false
    }
}
