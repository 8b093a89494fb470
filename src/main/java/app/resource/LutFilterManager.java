/*
 * Keeps LUT filters in the database and turns them into filter models for the UI. The constructor
 * maps each emission of LutFilterDao.loadAll into a flat list of LutFilterModel. Rows inserted by
 * loadLocalLuts or by a finished download therefore reach observers of observeLutModels.
 * loadLocalLuts seeds rows from bundled JSON and unpacks each filter's bundled zip through
 * writeAndExtract; download fetches a remote zip into the same per-id paths. fetchLutList and
 * fetchLutDetail only return server data to their callbacks. downloadTasks, keyed by zip URL, is
 * filled by download and emptied by LutFilterDownloadCallback.onFinish.
 */
package app.resource;

import android.content.res.AssetManager;
import android.os.AsyncTask;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;

import app.core.AppContext;
import app.download.DownloadListener;
import app.download.DownloadTask;
import app.download.DownloadZipResult;
import app.http.ApiException;
import app.http.HttpClient;
import app.http.ResultCallback;
import app.editor.util.FileUtils2;
import app.editor.util.LutFilterUtils;
import app.json.GsonHolder;
import app.prefs.AppPrefs;
import app.storage.ZipUtils;
import app.threadpool.GlobalPool;
import app.log.Logger2;
import com.google.gson.JsonObject;

import com.syrovio.editor.editor.database.DatabaseManager;
import com.syrovio.editor.editor.database.dao.LutFilterDao;
import com.syrovio.editor.editor.database.entity.resource.LutFilterEntity;
import com.syrovio.editor.editor.http.model.BasePageResponse;
import com.syrovio.editor.editor.model.LutFilterModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LutFilterManager {
    public static volatile LutFilterManager instance = null;

    public static LutFilterManager getInstance() {
        if (instance == null) {
            synchronized (LutFilterManager.class) {
                if (instance == null) {
                    instance = new LutFilterManager();
                }
            }
        }
        return instance;
    }

    public LutFilterDao lutFilterDao;

    public LiveData<List<LutFilterModel>> lutModels;
    public Map<String, DownloadTask<LutFilterEntity>> downloadTasks = new ConcurrentHashMap<>();

    public LutFilterManager() {
        // Re-runs on every new list from loadAll; each entity can yield several models, so two
        // entities giving three models each produce a list of six, in entity order.
        lutModels = Transformations.map(getLutFilterDao().loadAll(), input -> {
            Logger2.logInfo("mLutModelData:notify data change");
            List<LutFilterModel> list = new ArrayList<>();
            for (LutFilterEntity item : input) {
                list.addAll(LutFilterUtils.buildFilterModels(item));
            }
            return list;
        });
    }

    public final LutFilterDao getLutFilterDao() {
        if (lutFilterDao == null) {
            lutFilterDao = DatabaseManager.getInstance().getAppDatabase().lutFilterDao();
        }
        return lutFilterDao;
    }


    public void loadLocalLuts() {
        // Skipped once the flag is set; the flag is written after the loop even if some zips
        // failed to extract, so those are not retried by this method.
        if (AppPrefs.isLutInitialized()) return;
        GlobalPool.execute(() -> {
            AssetManager assetManager = AppContext.getContext().getAssets();

            String json = FileUtils2.readAssetText(AppContext.getContext(), "filter/local_lut.json");
            List<LutFilterEntity> resultList = GsonHolder.getGson().fromJson(json, new LutFilterListType(this).getType());
            if (resultList == null) return;

            getLutFilterDao().insert(resultList.toArray(new LutFilterEntity[0]));

            for (LutFilterEntity filterEntity : resultList) {
                try {
                    // Each bundled zip is named by entity id; a missing or broken zip is printed
                    // and skipped so the remaining filters are still unpacked.
                    InputStream inputStream = assetManager.open("filter/lut/zip/" + filterEntity.id + ".zip");
                    File localFile = new File(LutFilterUtils.getLutZipPath(filterEntity.id));
                    writeAndExtract(inputStream, localFile, LutFilterUtils.getLutDir(filterEntity.id));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            AppPrefs.markLutInitialized();
        });
    }

    public final void writeAndExtract(InputStream inputStream, File localFile, String targetDirectory) throws IOException {
        // Both streams close when the block ends, including the caller's inputStream, so callers
        // hand it over; FileOutputStream truncates any existing file at localFile.
        try (InputStream input = inputStream; FileOutputStream fileOutputStream = new FileOutputStream(localFile)) {
            int len;
            byte[] buffer = new byte[1024];
            // read returns -1 at end of stream, which ends the loop; only the len bytes actually
            // read into the 1024-byte buffer are written.
            while ((len = input.read(buffer)) > 0) {
                fileOutputStream.write(buffer, 0, len);
            }
        }

        // Runs after the try has closed the output stream, so the zip on disk is complete before
        // it is unpacked; an IOException from copying skips this step.
        ZipUtils.unzip(localFile.getAbsolutePath(), targetDirectory);
    }

    public void observeLutModels(LifecycleOwner owner, Observer<List<LutFilterModel>> observer) {
        lutModels.observe(owner, observer);
    }

    public void fetchLutDetail(long id, ResultCallback<LutFilterEntity> callback) {
        JsonObject request = new JsonObject();
        // The request body holds a single property, for example {"id": 42} for id 42.
        request.addProperty("id", id);
        HttpClient.getInstance().loadAsync("getFilterDetail", request, callback, LutFilterEntity.class);
    }

    public void fetchLutList(ResultCallback<BasePageResponse<LutFilterEntity>> callback) {
        GlobalPool.execute(() -> {
            try {
                // Runs as one blocking call on a pool thread with the fixed arguments 1 and 10000;
                // success and failure are both posted back through postToMain.
                BasePageResponse<LutFilterEntity> result = HttpClient.getInstance().loadPage("getFilterList", null, 1, 10000, LutFilterEntity.class);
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
                            // Non-API exceptions are wrapped with their message, so onError only
                            // ever sees an ApiException.
                            callback.onError(new ApiException(e.getMessage()));
                        }
                    }

                });
            }
        });
    }

    public void download(LutFilterEntity entity, DownloadListener<LutFilterEntity> listener) {
        if (entity.id > 0) {
            DownloadTask<LutFilterEntity> downloadTask = downloadTasks.get(entity.zipDownloadUrl);
            // Only a task still RUNNING for this URL blocks a restart; ids of 0 or less are
            // ignored above without any callback.
            if (downloadTask != null && downloadTask.getStatus() == AsyncTask.Status.RUNNING)
                return;

            downloadTask = new DownloadTask<>(entity.zipDownloadUrl, LutFilterUtils.getLutZipPath(entity.id), LutFilterUtils.getLutDir(entity.id), entity, new LutFilterDownloadCallback(listener));
            downloadTask.execute();
            downloadTasks.put(entity.zipDownloadUrl, downloadTask);
        }
    }

    public class LutFilterDownloadCallback implements DownloadListener<LutFilterEntity> {
        /**
         * Weak so a running download does not hold the listener; if it is gone, events are dropped
         * but onFinish still updates the map and the database.
         */
        public WeakReference<DownloadListener<LutFilterEntity>> callbackRef;

        public LutFilterDownloadCallback(DownloadListener<LutFilterEntity> callback) {
            callbackRef = new WeakReference<>(callback);
        }

        @Override
        public void onProgress(int progress) {
            Logger2.logInfo("onProgress:" + progress);
            DownloadListener<LutFilterEntity> callback = callbackRef.get();
            if (callback != null) {
                callback.onProgress(progress);
            }
        }

        @Override
        public void onDownloadStart() {
            Logger2.logInfo("start Download");
            DownloadListener<LutFilterEntity> callback = callbackRef.get();
            if (callback != null) {
                callback.onDownloadStart();
            }
        }

        @Override
        public void onFinish(DownloadZipResult<LutFilterEntity> result) {
            Logger2.logInfo("onFinish:" + result.toString());
            try {
                downloadTasks.remove(result.downloadUrl);
                if (result.exception == null) {
                    // Only successful downloads get importTime, set to the finish time in
                    // milliseconds just before the row is written.
                    result.resource.importTime = System.currentTimeMillis();
                    getLutFilterDao().insert(result.resource);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            DownloadListener<LutFilterEntity> callback = callbackRef.get();
            if (callback != null) {
                callback.onFinish(result);
            }
        }
    }

}
