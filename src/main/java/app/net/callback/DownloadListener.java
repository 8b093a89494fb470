package app.net.callback;

import java.io.File;

/**
 * 下载状态回调接口。
 */
public interface DownloadListener {
    /** 任务开始 */
    void onStart(String url);

    /** 下载进度 */
    void onProgress(String url, long downloadSize, long totalSize, File file);

    /** 下载完成 */
    void onComplete(String url, File file);

    /** 下载发生错误 */
    void onError(String url, Exception error);
}
