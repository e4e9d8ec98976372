/*
 * Downloads one URL into a local file on a background thread, then opens the system package
 * installer on that file. download() first runs init() on the calling thread to read the content
 * length and preallocate the file. It then starts MyThread, which streams the response body from
 * offset 0. The worker and the caller share the public fields state, fileSize and compeleteSize.
 * pause() and continuedown() only change state, and the worker checks it after each chunk. A
 * registered DownloadListener receives status labels and progress from whichever thread is running
 * at the time.
 */
package com.lorranex.cloudgame.utils.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class Downloader {
    /**
     * 下载状态（默认状态IDNL）
     * 初始化INIT
     * 下载中DOWNLOADING
     * 暂停PAUSE
     * 下载完成DOWNLOADED
     * 无下载IDNL
     */
    public static final int INIT = 1;
    public static final int DOWNLOADING = 2;
    public static final int PAUSE = 3;
    public static final int DOWNLOADED = 4;
    public static final int IDNL = 5;
    /**
     * Holds one of the five constants. The calling thread writes it in download(), pause() and
     * continuedown(); the worker writes it when the stream ends.
     */
    public int state = IDNL;
    public int fileSize = 0;
    private DownloadListener downloadListener = null;
    /**
     * Running count of bytes written. It is only ever incremented and download() does not reset
     * it.
     */
    public int compeleteSize = 0;
    private DownloadInfo info;
    private Context context;
    private String urlstr;
    private String localfile;

    /**
     * Only stores the context (used later to start the installer), the source URL and the
     * destination path; no I/O happens here.
     */
    public Downloader(Context ctx, String urlstr, String localfile, int threadcount) {
        this.context = ctx;
        this.urlstr = urlstr;
        this.localfile = localfile;
    }

    /**
     * Calls init() for the content length and derives the last byte index as length minus one. For
     * example, 1000 gives 999, which is passed with zeros, the length and the URL.
     */
    public DownloadInfo initDownloadInfos() {
        int block = init();
        int downloadedLength = 0;
        int endPos = block - 1;
        return new DownloadInfo(0, 0, endPos, downloadedLength, block, urlstr);
    }

    /**
     * Blocks on a GET request just to read its content length, creates the destination file if
     * absent and resizes it to that length. On any failure it returns whatever fileSize holds at
     * that point.
     */
    private int init() {
        try {
            URL url = new URL(urlstr);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5 * 1000);
            conn.setRequestMethod("GET");
            // HttpURLConnection returns -1 when no length is sent. In that case the file is not
            // resized and the derived end index becomes -2.
            fileSize = conn.getContentLength();
            File file = new File(localfile);
            if (!file.exists()) {
                file.createNewFile();
            }
            // "rwd" mode writes file content synchronously to the storage device.
            RandomAccessFile rf = new RandomAccessFile(file, "rwd");
            if (fileSize > 0) {
                rf.setLength(fileSize);
            }
            rf.close();
            conn.disconnect();
        } catch (Exception e) {
            return fileSize;
        } catch (Throwable e) {
            return fileSize;
        }
        return fileSize;
    }

    /**
     * Reports INIT, then blocks in init() on the calling thread before reporting DOWNLOADING and
     * starting the worker. initDownloadInfos() always constructs an object, so the null check
     * always passes.
     */
    public void download() {
        state = INIT;
        if (downloadListener != null) {
            downloadListener.onDownloadStatus(getDownStatus());
        }
        info = initDownloadInfos();
        if (info != null) {
            state = DOWNLOADING;
            if (downloadListener != null) {
                downloadListener.onDownloadStatus(getDownStatus());
            }
            //开启线程
            MyThread mythread = new MyThread(info.getUrl());
            // Priority 7 is above Thread.NORM_PRIORITY (5).
            mythread.setPriority(7);
            mythread.start();
        }
    }

    public void pause() {
        state = PAUSE;
    }

    public void continuedown() {
        state = DOWNLOADING;
    }

    public class MyThread extends Thread {
        private String urlstr;

        public MyThread(String urlstr) {
            this.urlstr = urlstr;
        }

        @Override
        public void run() {
            HttpURLConnection conn = null;
            RandomAccessFile threadfile = null;
            InputStream inStream = null;
            try {
                URL url = new URL(urlstr);
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(5 * 1000);
                conn.setRequestMethod("GET");
                threadfile = new RandomAccessFile(Downloader.this.localfile, "rwd");
                // Writing always starts at offset 0, so a new run overwrites the file from the
                // beginning rather than resuming.
                threadfile.seek(0);
                inStream = conn.getInputStream();
                // fileSize is replaced by the length of this second response, which is then the
                // divisor for progress.
                fileSize = conn.getContentLength();
                byte[] buf = new byte[1024 * 4];
                int num = 0;
                while ((num = inStream.read(buf)) != -1) {
                    threadfile.write(buf, 0, num);
                    compeleteSize += num;
                    // While paused, the worker reports status and waits up to 500 ms on its own
                    // monitor. Nothing notifies it, so a resume is noticed at the next timeout.
                    while (state == PAUSE) {
                        if (downloadListener != null) {
                            downloadListener.onDownloadStatus(getDownStatus());
                        }
                        synchronized (this) {
                            wait(500);
                        }
                    }
                    if (downloadListener != null) {
                        // Percentage of bytes written, truncated to an int: 2048 of 8192 bytes
                        // gives 25.
                        int progress = (int) (compeleteSize * 100.0f / fileSize);
                        downloadListener.onDownloadSize(compeleteSize, progress);
                        downloadListener.onDownloadStatus(getDownStatus());
                    }
                }
                // Reached only when the stream ends normally; an exception skips both this status
                // and the install.
                state = DOWNLOADED;
                if (downloadListener != null) {
                    downloadListener.onDownloadStatus(getDownStatus());
                }
                installApplication(localfile);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Releases the stream, the file and the connection whether the copy finished or
                // failed.
                try {
                    if (inStream != null) {
                        inStream.close();
                    }
                    if (threadfile != null) {
                        threadfile.close();
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void register(DownloadListener listener) {
        this.downloadListener = listener;
    }

    public void unregister(DownloadListener lisener) {
        this.downloadListener = null;
    }

    /**
     * Marks the file mode 604 through an external chmod process without waiting for it to finish,
     * then starts an ACTION_VIEW activity for the APK. On API 24 (N) and above the file is exposed
     * through a FileProvider content URI with a read grant; below that a plain file URI is used.
     * An empty or null path does nothing.
     */
    private void installApplication(String url) {
        if (url != null && !url.equals("")) {
            File apkFile = new File(url);
            try {
                String[] command = {"chmod", "604", apkFile.getPath()};
                Runtime runtime = Runtime.getRuntime();
                runtime.exec(command);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri contentUri = FileProvider.getUriForFile(context, "com.lorranex.cloudgame.dde.fileProvider", apkFile);
                    intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                } else {
                    intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps state to its display label; a value outside the five constants yields the empty string.
     */
    public String getDownStatus() {
        String status = "";
        switch (state) {
            case DOWNLOADING:
                status = "正在下载";
                break;
            case DOWNLOADED:
                status = "安装";
                break;
            case INIT:
                status = "初始化";
                break;
            case PAUSE:
                status = "继续下载";
                break;
            case IDNL:
                status = "下载";
                break;
        }
        return status;
    }

}
