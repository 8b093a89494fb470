/*
 * Downloads a music file and verifies its MD5 as the base task does, but never unzips it, so the
 * file at zipPath is the usable result.
 */
package app.download;

import android.text.TextUtils;
import android.util.Log;

import app.editor.util.FileUtils2;
import app.exception.ParamException;

import com.syrovio.editor.editor.database.entity.resource.BaseResource;
import com.syrovio.editor.editor.database.entity.resource.MusicEntity;

import java.io.File;

/**
 * The type parameter M is not used; the task is fixed to MusicEntity.
 */
public class MusicDownloadTask<M extends BaseResource> extends DownloadTask<MusicEntity> {
    public MusicDownloadTask(String downloadUri, String downloadFilePath, String unzipFileDir, MusicEntity musicEntity, DownloadListener<MusicEntity> DownloadListener) {
        super(downloadUri, downloadFilePath, unzipFileDir, musicEntity, DownloadListener);
    }

    @Override
    public DownloadZipResult<MusicEntity> doInBackground(String... values) {
        try {
            File file = app.config.DownloadTask.download(downloadUrl, zipPath, this);

            String fileMd5 = app.net.util.FileUtils2.fileMd5(file);
            // A mismatch deletes the file and returns early, so the log below runs only for a
            // download whose checksum matched.
            if (!TextUtils.equals(this.fileMd5, fileMd5)) {
                FileUtils2.deleteFile(file);
                result.exception = new ParamException("file md5 check failed:targetMd5=" + this.fileMd5 + ",fileMd5=" + fileMd5);
                return result;
            }

            Log.d("info", "doInBackground: 文件是否下载下来 = " + file.exists() + ", 文件路径 = " + file.getAbsolutePath());
        } catch (Exception e2) {
            // Errors are kept in the shared result, so the listener's onFinish still runs.
            result.exception = e2;
        }
        return result;
    }
}
