/*
 * Callbacks a download task reports to: start, integer progress, then a finish result.
 */
package app.download;

import com.syrovio.editor.editor.database.entity.resource.BaseResource;

public interface DownloadListener<T extends BaseResource> {
    void onFinish(DownloadZipResult<T> downloadZipResult);

    void onProgress(int progress);

    void onDownloadStart();
}
