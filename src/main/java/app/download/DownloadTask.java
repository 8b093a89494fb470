/*
 * Downloads a resource archive on a background thread, checks its MD5 against the expected value,
 * and unzips it into a target directory. The constructor seeds a shared DownloadZipResult that
 * doInBackground fills with any error and AsyncTask hands to onPostExecute. Download callbacks
 * from the network layer arrive on this same object, and byte progress is turned into a percentage
 * and republished to the listener on the UI side.
 */
package app.download;

import android.os.AsyncTask;
import android.text.TextUtils;

import app.editor.util.FileUtils2;
import app.exception.ParamException;
import app.net.callback.CallbackUtils;
import app.storage.ZipUtils;

import com.syrovio.editor.editor.database.entity.resource.BaseResource;

import java.io.File;

public class DownloadTask<Data extends BaseResource> extends AsyncTask<String, Integer, DownloadZipResult<Data>> implements app.net.callback.DownloadListener {
    public String downloadUrl;
    public String zipDir;
    public String zipPath;
    public String fileMd5;
    public DownloadListener<Data> listener;
    public DownloadZipResult<Data> result;

    public DownloadTask(String downloadUri, String downloadFilePath, String unzipFileDir, Data resource, DownloadListener<Data> callback) {
        downloadUrl = downloadUri;
        zipPath = downloadFilePath;
        zipDir = unzipFileDir;
        // The expected checksum comes from the resource; subclasses may replace it after this
        // constructor runs.
        fileMd5 = resource.fileMd5;
        result = new DownloadZipResult<>();
        result.downloadUrl = downloadUri;
        result.zipPath = downloadFilePath;
        result.zipDir = unzipFileDir;
        result.resource = resource;
        listener = callback;
    }

    @Override
    public DownloadZipResult<Data> doInBackground(String... values) {
        try {
            File file = app.config.DownloadTask.download(downloadUrl, zipPath, this);

            String fileMd5 = app.net.util.FileUtils2.fileMd5(file);
            // TextUtils.equals also treats two nulls as equal. On a mismatch the file is deleted
            // and the method returns before unzipping, so a mismatched archive is never extracted.
            if (!TextUtils.equals(this.fileMd5, fileMd5)) {
                FileUtils2.deleteFile(file);
                result.exception = new ParamException("file md5 check failed:targetMd5=" + this.fileMd5 + ",fileMd5=" + fileMd5);
                return result;
            }

            if (file != null) {
                ZipUtils.unzip(file.getAbsolutePath(), zipDir);
            }
        } catch (Exception e2) {
            // Failures, including unzip errors, are stored rather than thrown, so onFinish always
            // gets a result and must check its exception field.
            result.exception = e2;
        }
        return result;
    }

    @Override
    public void onPreExecute() {
        if (listener != null) {
            listener.onDownloadStart();
        }
    }

    @Override
    public void onPostExecute(DownloadZipResult<Data> zipDownloadResult) {
        if (listener != null) {
            listener.onFinish(zipDownloadResult);
        }
    }

    @Override
    public void onProgressUpdate(Integer... values) {
        if (listener != null) {
            listener.onProgress(values[0]);
        }
    }

    @Override
    public void onComplete(String downloadUrl, File file) {

    }

    @Override
    public void onError(String downloadUrl, Exception exception) {
        result.exception = exception;
    }

    @Override
    public void onProgress(String downloadUrl, long progressCount, long contentCount, File downloadFile) {
        // Example: 512 of 2048 bytes gives 25.0, which is published as 25 and reaches the listener
        // through onProgressUpdate.
        float progress = ((float) progressCount / contentCount) * 100;
        publishProgress((int) progress);
    }

    @Override
    public void onStart(String downloadUrl) {
        CallbackUtils.dispatch(this, downloadUrl);
    }
}
