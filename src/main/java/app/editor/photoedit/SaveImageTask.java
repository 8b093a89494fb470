/*
 * Saves the editor view as a PNG file on a background thread, asks the media scanner to index the
 * file, and reports the result to the callback on the main thread. The view is held through a
 * WeakReference so a pending save doesn't keep it alive.
 */
package app.editor.photoedit;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;

import app.core.AppContext;
import app.editor.presenter.LoadCallback;
import app.editor.util.FileUtils2;
import app.log.Logger2;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;

public class SaveImageTask extends AsyncTask<String, String, Exception> {
    public WeakReference<View> viewRef;
    public String filePath;
    public LoadCallback callback;

    public SaveImageTask(View photoEditView, String filePath, LoadCallback callback) {

        viewRef = new WeakReference<>(photoEditView);
        this.filePath = filePath;

        this.callback = callback;
    }

    /**
     * Returns null on success and the caught exception on failure; onPostExecute turns that into
     * onSuccess or onError. The file is overwritten, not appended to, and PNG ignores the quality
     * value of 100.
     */
    @SuppressLint("WrongThread")
    @Override
    public Exception doInBackground(String... strings) {
        File file = new File(filePath);
        FileOutputStream outStream = null;
        try {
            View photoEdit = viewRef.get();

            outStream = new FileOutputStream(file, false);
            if (photoEdit != null) {
                photoEdit.setDrawingCacheEnabled(true);
                photoEdit.getDrawingCache().compress(Bitmap.CompressFormat.PNG, 100, outStream);
            }
            outStream.flush();
            outStream.close();

            Logger2.logDebugArgs("ImageSaveTasks", new Object[]{"Filed Saved Successfully:" + filePath});
            AppContext.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePath)));
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.logDebugArgs("ImageSaveTasks", new Object[]{"Failed to save File"});
            return e;
        } finally {
            FileUtils2.closeQuietly(outStream);
        }
    }

    /**
     * Runs on the main thread before doInBackground and turns the drawing cache off;
     * doInBackground then enables it again before reading it.
     */
    @Override
    public void onPreExecute() {
        super.onPreExecute();
        View photoEdit = viewRef.get();
        if (photoEdit != null) {
            photoEdit.setDrawingCacheEnabled(false);
        }
    }

    @Override
    public void onPostExecute(Exception e) {
        super.onPostExecute(e);
        if (e == null) {
            callback.onSuccess(filePath);
        } else {
            callback.onError(e);
        }
    }
}
