/*
 * Carries one thread's share of a download: its thread number, the start and end offsets of its
 * range, how much is done, the whole file's size and the address. The constructor sets all six
 * fields at once, and getUrl reads the address back.
 */
package com.lorranex.cloudgame.utils.download;

/**
 * 一个下载任务的分段信息
 */
public class DownloadInfo {
    private int threadId;           //下载线程编号
    private int startPos;           //开始位置
    private int endPos;             //结束位置
    private int compeleteSize;      //已完成大小
    private int fileSize;           //文件总大小
    private String url;             //下载地址

    public DownloadInfo(int threadId, int startPos, int endPos, int compeleteSize, int fileSize, String url) {
        this.threadId = threadId;
        this.startPos = startPos;
        this.endPos = endPos;
        this.compeleteSize = compeleteSize;
        this.fileSize = fileSize;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
