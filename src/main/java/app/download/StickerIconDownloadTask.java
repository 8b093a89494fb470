/*
 * Fetches a sticker category's icon into its icon directory first, then runs the base archive
 * download, MD5 check and unzip. Icon URLs starting with "file:" are treated as already local and
 * skip the icon fetch.
 */
package app.download;

import app.editor.util.CateIconUtils;
import app.http.ApiException;
import app.log.Logger2;

import com.syrovio.editor.editor.database.entity.resource.StickerCateEntity;

import java.io.File;

public class StickerIconDownloadTask extends DownloadTask<StickerCateEntity> {
    public StickerIconDownloadTask(String downloadUri, String downloadFilePath, String unzipFileDir, StickerCateEntity entity, DownloadListener<StickerCateEntity> callback) {
        super(downloadUri, downloadFilePath, unzipFileDir, entity, callback);
    }

    @Override
    public DownloadZipResult<StickerCateEntity> doInBackground(String... values) {
        if (!result.resource.iconUrl.startsWith("file:")) {
            try {
                String dir = CateIconUtils.getIconDir(result.resource);
                // A null listener is passed, so icon progress is not reported; only the archive
                // download publishes progress.
                File file = app.config.DownloadTask.download(result.resource.iconUrl, dir, null);
                if (file == null) {
                    result.exception = new ApiException("download sticker icon failed");
                    Logger2.logInfo("download sticker icon failed:" + result.resource.iconUrl);
                    return result;
                } else {
                    Logger2.logInfo("download sticker icon success:" + file.getAbsolutePath());
                }
            } catch (Exception e) {
                result.exception = e;
                // Any icon failure returns early, so the archive is not downloaded.
                return result;
            }
        }
        return super.doInBackground(values);
    }
}
