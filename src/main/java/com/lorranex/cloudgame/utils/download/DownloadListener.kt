package com.lorranex.cloudgame.utils.download

interface DownloadListener {
    /**
     * 下载当前对象
     * @param size 总大小
     * @param complete 当前完成大小
     */
    fun onDownloadSize(size: Int, complete: Int)

    /**
     * 下载状态
     * @param status 状态
     */
    fun onDownloadStatus(status: String)
}
