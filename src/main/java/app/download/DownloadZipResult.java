/*
 * Carries one download's outcome: the resource, its URL, archive path, unzip directory and any
 * exception; a null exception means no failure was recorded.
 */
package app.download;

import com.syrovio.editor.editor.database.entity.resource.BaseResource;

public class DownloadZipResult<Data extends BaseResource> {
    public String downloadUrl;
    public Exception exception;
    public Data resource;
    public String zipDir;
    public String zipPath;

    @Override
    public String toString() {
        return "DownloadZipResult{mException=" + this.exception + ", mZipDir='" + this.zipDir + '\'' + ", mZipPath='" + this.zipPath + '\'' + ", mDownloadUrl='" + this.downloadUrl + '\'' + '}';
    }
}
