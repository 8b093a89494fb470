/*
 * Fetches music and sound-effect lists from the server and downloads music files to a path built
 * from appendix and the entity's file name. Both fetch methods run one blocking loadPage call on a
 * pool thread with the caller's request and post the outcome back through postToMain.
 * downloadTasks is a two-level map: per MusicEntity, a map from download URL to its
 * MusicDownloadTask. download creates these entries and MusicDownloadCallback.onFinish removes
 * them, dropping an entity's inner map once it is empty. Lookups by MusicEntity rely on that
 * class's equals and hashCode.
 */
package app.resource;

import android.os.AsyncTask;

import app.download.DownloadListener;
import app.download.DownloadZipResult;
import app.download.MusicDownloadTask;
import app.http.ApiException;
import app.http.HttpClient;
import app.http.ResultCallback;
import app.editor.util.MusicUtils;
import app.threadpool.GlobalPool;
import com.google.gson.JsonObject;

import com.syrovio.editor.editor.database.entity.resource.MusicEntity;
import com.syrovio.editor.editor.http.model.BasePageResponse;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MusicManager {
    public static volatile MusicManager instance = null;

    public static MusicManager getInstance() {
        if (instance == null) {
            synchronized (MusicManager.class) {
                if (instance == null) {
                    instance = new MusicManager();
                }
            }
        }
        return instance;
    }

    public Map<MusicEntity, ConcurrentHashMap<String, MusicDownloadTask<MusicEntity>>> downloadTasks = new ConcurrentHashMap<>();

    public MusicManager() {
    }

    public void fetchSoundEffectList(ResultCallback<BasePageResponse<MusicEntity>> callback, JsonObject request) {
        GlobalPool.execute(() -> {
            try {
                BasePageResponse<MusicEntity> result = HttpClient.getInstance().loadPage("getSoundEffectList", request, 1, 10000, MusicEntity.class);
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
                            // Non-API exceptions are wrapped with their message, so onError always
                            // gets an ApiException; with a null callback the result is dropped.
                            callback.onError(new ApiException(e.getMessage()));
                        }
                    }

                });
            }
        });
    }

    public void fetchMusicList(ResultCallback<BasePageResponse<MusicEntity>> callback, JsonObject request) {
        GlobalPool.execute(() -> {
            try {
                BasePageResponse<MusicEntity> result = HttpClient.getInstance().loadPage("getMusicList", request, 1, 10000, MusicEntity.class);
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
                            callback.onError(new ApiException(e.getMessage()));
                        }
                    }

                });
            }
        });
    }

    public void download(MusicEntity musicEntity, int appendix, DownloadListener<MusicEntity> downloadCallback) {
        // Entities with an id of 0 or less are ignored; otherwise the entity gets an inner map on
        // its first download.
        if (musicEntity.id > 0) {
            ConcurrentHashMap<String, MusicDownloadTask<MusicEntity>> downloadTaskMap = downloadTasks.get(musicEntity);
            if (downloadTaskMap == null) {
                downloadTaskMap = new ConcurrentHashMap<>();
                downloadTasks.put(musicEntity, downloadTaskMap);
            }


            MusicDownloadTask<MusicEntity> downloadTask = downloadTaskMap.get(musicEntity.zipDownloadUrl);
            // A RUNNING task for the same URL makes the call return with no callback; any other
            // entry is replaced by the new task.
            if (downloadTask != null && downloadTask.getStatus() == AsyncTask.Status.RUNNING)
                return;

            MusicDownloadCallback callback = new MusicDownloadCallback(downloadCallback);

            // The save path comes from MusicUtils.getMusicFile; null is passed where the font and
            // LUT managers pass a target directory.
            String saveFilePath = MusicUtils.getMusicFile(appendix, musicEntity.fileName).getAbsolutePath();
            downloadTask = new MusicDownloadTask<>(musicEntity.zipDownloadUrl, saveFilePath, null, musicEntity, callback);
            downloadTask.execute();
            downloadTaskMap.put(musicEntity.zipDownloadUrl, downloadTask);
        }
    }

    public class MusicDownloadCallback implements DownloadListener<MusicEntity> {
        public WeakReference<DownloadListener<MusicEntity>> callbackRef;
        /**
         * Makes onDownloadStart reach the listener at most once per callback.
         */
        public boolean started = false;
        /**
         * First exception reported to this callback, carried into the final result even if a later
         * finish has none.
         */
        public Exception error;

        public MusicDownloadCallback(DownloadListener<MusicEntity> callback) {
            callbackRef = new WeakReference<>(callback);
        }

        @Override
        public void onProgress(int progress) {
            DownloadListener<MusicEntity> callback = callbackRef.get();
            if (callback != null) {
                callback.onProgress(progress);
            }
        }

        @Override
        public void onDownloadStart() {
            if (started) return;
            started = true;

            DownloadListener<MusicEntity> callback = callbackRef.get();
            if (callback != null) {
                callback.onDownloadStart();
            }
        }

        @Override
        public void onFinish(DownloadZipResult<MusicEntity> result) {
            // Looked up by result.resource, so removal only takes effect if that object is equal
            // to the entity used as the key in download.
            ConcurrentHashMap<String, MusicDownloadTask<MusicEntity>> downloadTaskMap = downloadTasks.get(result.resource);

            // keep the first error seen for this entity
            if (error == null) {
                error = result.exception;
            }

            if (downloadTaskMap != null) {
                // Example: an entity with tasks for two URLs; the first finish leaves one entry,
                // so the entity stays mapped and the method returns early; the second finish
                // empties the map, removes the entity and falls through.
                downloadTaskMap.remove(result.downloadUrl);
                if (downloadTaskMap.isEmpty()) {
                    downloadTasks.remove(result.resource);
                }
            }

            // report only once every task of this entity has finished
            if (downloadTasks.get(result.resource) != null) return;

            try {
                if (error != null) {
                    // A stored error replaces the exception of the result being reported, so the
                    // listener sees a failure if any earlier finish gave this callback one.
                    result.exception = error;
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            DownloadListener<MusicEntity> callback = callbackRef.get();
            if (callback != null) {
                callback.onFinish(result);
            }
        }
    }
}
