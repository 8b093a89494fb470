/*
 * Keeps the app's font catalogue in the database and feeds it to the UI. The constructor takes a
 * LiveData of all rows from FontDao.loadAll. Rows seeded by loadLocalFonts from the bundled JSON
 * reach observers registered through observeFonts, and so do rows that FontDownloadCallback
 * inserts after a download. fetchFontList only hands the server list to its callback; a font
 * enters the database only when a download finishes without an exception. downloadTasks, keyed by
 * zip URL, is filled by download and emptied by the callback when its task reports finish.
 */
package app.resource;

import android.os.AsyncTask;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import app.core.AppContext;
import app.download.DownloadListener;
import app.download.DownloadTask;
import app.download.DownloadZipResult;
import app.http.ApiException;
import app.http.HttpClient;
import app.http.ResultCallback;
import app.editor.util.FileUtils2;
import app.editor.util.FontUtils;
import app.json.GsonHolder;
import app.prefs.AppPrefs;
import app.threadpool.GlobalPool;
import app.log.Logger2;

import com.syrovio.editor.editor.database.DatabaseManager;
import com.syrovio.editor.editor.database.dao.FontDao;
import com.syrovio.editor.editor.database.entity.resource.FontEntity;
import com.syrovio.editor.editor.http.model.BasePageResponse;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FontManager {
    /**
     * Written only inside the lock; volatile makes the fully built instance visible to threads
     * that read it in the unlocked first check.
     */
    public static volatile FontManager instance = null;

    public static FontManager getInstance() {
        if (instance == null) {
            synchronized (FontManager.class) {
                if (instance == null) {
                    instance = new FontManager();
                }
            }
        }
        return instance;
    }

    public FontDao fontDao;
    public LiveData<List<FontEntity>> fonts;
    public Map<String, DownloadTask<FontEntity>> downloadTasks = new ConcurrentHashMap<>();

    public FontManager() {
        // Calling getFontDao here also sets fontDao before the instance is returned, so later
        // calls from pool threads find it already set.
        fonts = getFontDao().loadAll();
    }

    public void observeFonts(LifecycleOwner owner, Observer<List<FontEntity>> observer) {
        fonts.observe(owner, observer);
    }


    public void loadLocalFonts() {
        // The flag is set only after the rows are inserted, so a failed asset read or a null parse
        // leaves it clear and the next call tries again.
        if (AppPrefs.isFontInitialized()) return;
        GlobalPool.execute(() -> {
            String json = FileUtils2.readAssetText(AppContext.getContext(), "font/local_font.json");
            List<FontEntity> resultList = GsonHolder.getGson().fromJson(json, new FontListToken(this).getType());
            if (resultList == null) return;
            getFontDao().insert(resultList.toArray(new FontEntity[0]));

            AppPrefs.markFontInitialized();
        });
    }


    public final FontDao getFontDao() {
        if (fontDao == null) {
            fontDao = DatabaseManager.getInstance().getAppDatabase().fontDao();
        }
        return fontDao;
    }


    public void fetchFontList(ResultCallback<BasePageResponse<FontEntity>> callback) {
        GlobalPool.execute(() -> {
            try {
                // Runs as one blocking call on a pool thread with the fixed arguments 1 and 10000;
                // success and failure both go back through postToMain.
                BasePageResponse<FontEntity> result = HttpClient.getInstance().loadPage("getFontList", null, 1, 10000, FontEntity.class);
                GlobalPool.postToMain(() -> {
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                });
            } catch (Exception e) {
                GlobalPool.postToMain(() -> {
                    if (callback != null) {
                        if (e instanceof ApiException) {
                            callback.onError((ApiException) e);
                        } else {
                            // Any other exception is wrapped with its message, so onError always
                            // receives an ApiException; a null callback just drops the outcome.
                            callback.onError(new ApiException(e.getMessage()));
                        }
                    }

                });
            }
        });
    }

    public void download(FontEntity entity, DownloadListener<FontEntity> listener) {
        // Entities with an id of 0 or less are ignored without notifying the listener.
        if (entity.id > 0) {
            DownloadTask<FontEntity> downloadTask = downloadTasks.get(entity.zipDownloadUrl);
            // Only a RUNNING task blocks a new download for the same URL; any other entry is
            // replaced by the put below.
            if (downloadTask != null && downloadTask.getStatus() == AsyncTask.Status.RUNNING)
                return;
            downloadTask = new DownloadTask<>(entity.zipDownloadUrl, FontUtils.getZipPath(entity.id), FontUtils.getFontDir(entity.id), entity, new FontDownloadCallback(listener));
            downloadTask.execute();
            downloadTasks.put(entity.zipDownloadUrl, downloadTask);
        }
    }

    public class FontDownloadCallback implements DownloadListener<FontEntity> {
        /**
         * Held weakly so a running download does not keep the listener alive; if it has been
         * collected, events are dropped but onFinish still updates the map and database.
         */
        public WeakReference<DownloadListener<FontEntity>> callbackRef;

        public FontDownloadCallback(DownloadListener<FontEntity> callback) {
            callbackRef = new WeakReference<>(callback);
        }

        @Override
        public void onProgress(int progress) {
            Logger2.logInfo("onProgress:" + progress);
            DownloadListener<FontEntity> callback = callbackRef.get();
            if (callback != null) {
                callback.onProgress(progress);
            }
        }

        @Override
        public void onDownloadStart() {
            Logger2.logInfo("start Download");
            DownloadListener<FontEntity> callback = callbackRef.get();
            if (callback != null) {
                callback.onDownloadStart();
            }
        }

        @Override
        public void onFinish(DownloadZipResult<FontEntity> result) {
            Logger2.logInfo("onFinish:" + result.toString());
            // Map removal and the insert share one try, so a DAO failure is only printed and the
            // listener is still told of the finish.
            try {
                downloadTasks.remove(result.downloadUrl);
                if (result.exception == null) {
                    getFontDao().insert(result.resource);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            DownloadListener<FontEntity> callback = callbackRef.get();
            if (callback != null) {
                callback.onFinish(result);
            }
        }
    }

}
