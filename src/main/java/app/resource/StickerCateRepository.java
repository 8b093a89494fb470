/*
 * Manages sticker categories. It exposes all categories from the database as LiveData, seeds
 * bundled categories from assets once, downloads each category's static and dynamic zip archives,
 * fetches remote lists, and turns the extracted files into StickerModel lists. downloadTasks holds
 * running tasks per category, keyed by URL. Both downloads of one category share a
 * StickerDownloadCallback, which removes finished tasks; only when the category has none left does
 * it stamp and save the entity and report to the listener. Asset and network work runs on
 * GlobalPool, and list results are posted back to the main thread.
 */
package app.resource;

import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import app.core.AppContext;
import app.download.DownloadListener;
import app.download.DownloadTask;
import app.download.DownloadZipResult;
import app.download.StickerCateDownloadTask;
import app.download.StickerIconDownloadTask;
import app.editor.util.CateIconUtils;
import app.editor.util.FileUtils2;
import app.http.ApiException;
import app.http.HttpClient;
import app.http.ResultCallback;
import app.json.GsonHolder;
import app.log.Logger2;
import app.prefs.AppPrefs;
import app.storage.ZipUtils;
import app.threadpool.GlobalPool;

import com.google.gson.JsonObject;

import com.syrovio.editor.editor.database.DatabaseManager;
import com.syrovio.editor.editor.database.dao.StickerCateDao;
import com.syrovio.editor.editor.database.entity.resource.StickerCateEntity;
import com.syrovio.editor.editor.http.model.BasePageResponse;
import com.syrovio.editor.editor.model.StickerModel;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StickerCateRepository {

	public StickerCateDao dao;
    /** onFinished -> remove(); isEmpty() -> remove(); onStart -> put() */
    public Map<StickerCateEntity, ConcurrentHashMap<String, DownloadTask<StickerCateEntity>>> downloadTasks = new ConcurrentHashMap<>();

	/**
	 * A query result obtained once in the constructor and shared by every observer registered
	 * through observeAllStickers.
	 */
	public LiveData<List<StickerCateEntity>> allStickers;


    // ---------------------------------------------------
    // 单例
    public static volatile StickerCateRepository instance;

    public static StickerCateRepository getInstance() {
        if (instance == null) {
            synchronized (StickerCateRepository.class) {
                if (instance == null) {
                    instance = new StickerCateRepository();
                }
            }
        }
        return instance;
    }

    // ---------------------------------------------------
    // 构造与成员
    public StickerCateRepository() {
        allStickers = getDao().loadAll();
    }

    public final StickerCateDao getDao() {
        if (dao == null) {
            dao = DatabaseManager.getInstance().getAppDatabase().stickerCateDao();
        }

        return dao;
    }

    public void preloadLocalStickers() {
        // The flag is set only after seeding ends, so a run that stops early is tried again on the
        // next call.
        if (AppPrefs.isStickerInitialized()) {
            return;
        }

        GlobalPool.execute(() -> {
            AssetManager assetManager =  AppContext.getContext().getAssets();
        	String json = FileUtils2.readAssetText(AppContext.getContext(), "sticker/local_sticker.json");
        	List<StickerCateEntity> stickerList = GsonHolder.getGson().fromJson(json, new StickerCateListToken(this).getType());
        	// If parsing yields null, nothing is inserted and the flag stays unset.
        	if (stickerList == null) {
        		return;
			}

            // 本地分类按顺序排在最前
            int order = 0;
			for (StickerCateEntity stickerCateEntity : stickerList) {
                if (stickerCateEntity.id < 0) {
                    // Only bundled entries with negative ids get a descending stamp: the first
                    // gets Long.MAX_VALUE and the second Long.MAX_VALUE - 1, so they stay above
                    // any real download time and keep their file order.
                    stickerCateEntity.downloadTime = Long.MAX_VALUE - order;
                    ++order;
                }
			}

			getDao().insert(stickerList.toArray(new StickerCateEntity[0]));

			for (StickerCateEntity stickerCateEntity : stickerList) {
                // Each category has its own try, so a missing archive skips only that category,
                // and the flag below is still set.
                try {
                    InputStream inputStream = assetManager.open("sticker/zip/" + stickerCateEntity.id + "_static.zip");
                    copyStream(inputStream, CateIconUtils.getZipFile(0, stickerCateEntity.id), CateIconUtils.getStaticDir(stickerCateEntity.id));
                    if (!TextUtils.isEmpty(stickerCateEntity.dynamicResourceUrl)) {
                        inputStream = assetManager.open("sticker/zip/" + stickerCateEntity.id + "_dynamic.zip");
                        copyStream(inputStream, CateIconUtils.getZipFile(1, stickerCateEntity.id), CateIconUtils.getDynamicDir(stickerCateEntity.id));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
			}

            AppPrefs.markStickerInitialized();
        });
    }

	/**
	 * try-with-resources closes both streams before unzipping, so the zip is complete on disk; the
	 * stream passed in is closed even if opening the output file or writing fails.
	 */
	public final void copyStream(InputStream inputStream, File zipFile, String cacheDir) throws IOException {
		//写入文件
		try (InputStream input = inputStream; FileOutputStream fileOutputStream = new FileOutputStream(zipFile)) {
			byte[] temp = new byte[1024];
			int i = 0;
			// read returns -1 at the end of the stream, which ends the loop; bytes are written in
			// chunks of up to 1024.
			while ((i = input.read(temp)) > 0) {
				fileOutputStream.write(temp, 0, i);
			}
		}
		// 解压
		ZipUtils.unzip(zipFile.getAbsolutePath(), cacheDir);
	}

	public final void startStaticDownload(StickerCateEntity stickerCate, StickerDownloadCallback callback) {
        // Ids of zero or below, including the bundled negative ids, are never downloaded.
        if (stickerCate.id <= 0L) {
            return;
        }

        // The outer key is the category object, so lookups rely on StickerCateEntity equality; the
        // inner map keys tasks by URL, so the static and dynamic downloads of one category sit
        // side by side.
        ConcurrentHashMap<String, DownloadTask<StickerCateEntity>> downloadTaskMap = downloadTasks.get(stickerCate);
        if (downloadTaskMap == null) {
            downloadTaskMap = new ConcurrentHashMap<>();
            downloadTasks.put(stickerCate, downloadTaskMap);
        }
        DownloadTask<StickerCateEntity> task = downloadTaskMap.get(stickerCate.zipDownloadUrl);
        // Only a running task for the same URL blocks a new one; a finished or still pending task
        // is replaced.
        if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }

        // 开始下载
        task = new StickerIconDownloadTask(
                stickerCate.zipDownloadUrl,
                CateIconUtils.getZipFile(0, stickerCate.id).getAbsolutePath(),
                CateIconUtils.getStaticDir(stickerCate.id),
                stickerCate,
                callback);
        task.execute();
        // Stored under its URL so StickerDownloadCallback.onFinish can remove it by
        // result.downloadUrl.
        downloadTaskMap.put(stickerCate.zipDownloadUrl, task);
	}

	public final void startDynamicDownload(StickerCateEntity stickerCate, StickerDownloadCallback callback) {
        // Categories without a dynamic URL start nothing here, which leaves the static task as the
        // only one tracked.
        if (stickerCate.id <= 0L || TextUtils.isEmpty(stickerCate.dynamicResourceUrl)) {
            return;
        }

        ConcurrentHashMap<String, DownloadTask<StickerCateEntity>> downloadTaskMap = downloadTasks.get(stickerCate);
        if (downloadTaskMap == null) {
            downloadTaskMap = new ConcurrentHashMap<>();
            downloadTasks.put(stickerCate, downloadTaskMap);
        }
        DownloadTask<StickerCateEntity> task = downloadTaskMap.get(stickerCate.dynamicResourceUrl);
        if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }

        // 开始下载
        task = new StickerCateDownloadTask(
                stickerCate.dynamicResourceUrl,
                CateIconUtils.getZipFile(1, stickerCate.id).getAbsolutePath(),
                CateIconUtils.getDynamicDir(stickerCate.id),
                stickerCate,
                callback);
        task.execute();
        downloadTaskMap.put(stickerCate.dynamicResourceUrl, task);
    }

	public void observeAllStickers(LifecycleOwner owner, Observer<List<StickerCateEntity>> observer) {
		allStickers.observe(owner, observer);
	}

	/**
	 * 获取sticker分类的详情
	 */
	public void fetchStickerDetail(long stickerId, ResultCallback<StickerCateEntity> callback) {
        JsonObject request = new JsonObject();
        request.addProperty("id", Long.valueOf(stickerId));
        HttpClient.getInstance().loadAsync("getStickerDetail", request, callback, StickerCateEntity.class);
    } 

	public void fetchStickerList(ResultCallback<BasePageResponse<StickerCateEntity>> callback) {
        GlobalPool.execute(() -> {
            try {
                // Page 1 with a size of 10000 fetches the whole list in one blocking call on the
                // pool thread.
                final BasePageResponse<StickerCateEntity> response = HttpClient.getInstance().loadPage("getStickerList", null, 1, 10000, StickerCateEntity.class);
                GlobalPool.postToMain(() -> {
                    if (callback != null) {
                        callback.onSuccess(response);
                    }
                });
            } catch (Exception ex) {
                // Every failure reaches the callback on the main thread as an ApiException; other
                // exceptions are wrapped and keep only their message. A null callback is ignored.
                GlobalPool.postToMain(() -> {
                    if (callback != null) {
                        if (ex instanceof ApiException) {
                            callback.onError((ApiException) ex);
                        } else {
                            callback.onError(new ApiException(ex.getMessage()));
                        }

                    }
                });
            }
        });
	}

    /**
     * @see StickerCateEntity
     */
	public static List<StickerModel> buildStickerModels(StickerCateEntity stickerCate) {
		List<StickerModel> stickers = new ArrayList<>();

		// Returns an empty list, never null, for a null category or when the static zip file is
		// absent.
		if (stickerCate == null) {
            return stickers;
        }

        File staticDir = CateIconUtils.getZipFile(0, stickerCate.id);
        File dynamicDir = CateIconUtils.getZipFile(1, stickerCate.id);

		final boolean isStaticInitialized = staticDir.exists();
		final boolean isDynamicInitialized = dynamicDir.exists();

        if (!isStaticInitialized) {
            return stickers;
        }

        // Stickers are numbered from 1 to stickerCount inclusive: a count of 3 gives indices 1, 2
        // and 3, and a count of 0 gives an empty list.
        for (int i = 1; i <= stickerCate.stickerCount; i++) {
            String downloadIconPath = CateIconUtils.getStickerIconPath(stickerCate.id, i);
            StickerModel sticker = new StickerModel(downloadIconPath, stickerCate.id);
            // If the dynamic zip file exists, every sticker of the category is marked as animated.
            if (isDynamicInitialized) {
                sticker.isGif = true;
                sticker.mGifPath = CateIconUtils.getGifPath(stickerCate.id, i);
                sticker.mDynamicPath = CateIconUtils.getDynamicFramesDir(stickerCate.id, i);
                File[] files = new File(sticker.mDynamicPath).listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        return pathname.getAbsolutePath().endsWith(".png");
                    }
                });
                // frameRate is the number of .png files in the frames directory, or 0 when that
                // directory cannot be listed.
                sticker.frameRate = files != null ? files.length : 0;
            }
            sticker.mCateId = stickerCate.id;
            sticker.index = i;
            stickers.add(sticker);
        }

		return stickers;
	}

	public void downloadSticker(StickerCateEntity stickerCate, DownloadListener<StickerCateEntity> listener) {
		// One callback serves both downloads, so the listener hears one start and one finish per
		// category.
		StickerDownloadCallback callback = new StickerDownloadCallback(listener);
        StickerCateRepository.this.startStaticDownload(stickerCate, callback);
        StickerCateRepository.this.startDynamicDownload(stickerCate, callback);
	}

    /**
     * Joins the static and dynamic download results of one category; the listener is held weakly,
     * so events are dropped once it has been collected.
     */
    public class StickerDownloadCallback implements DownloadListener<StickerCateEntity> {

        /**
         * Holds the first exception from either task; later ones are ignored.
         */
        public Exception error;
        public boolean started = false;
        public WeakReference<DownloadListener<StickerCateEntity>> listener;

        public StickerDownloadCallback(DownloadListener<StickerCateEntity> listener) {
            this.listener = new WeakReference<>(listener);
        }

        @Override
        public void onDownloadStart() {
            Logger2.logInfo("start Download");
            // Stops the second task's start event from reaching the listener again.
            if (started) {
                return;
            }
            started = true;
            DownloadListener<StickerCateEntity> listener = this.listener.get();
            if (listener != null) {
                listener.onDownloadStart();
            }
        }

        @Override
        public void onProgress(int percent) {
            Logger2.logInfo("onProgress:" + percent);
            DownloadListener<StickerCateEntity> listener = this.listener.get();
            if (listener != null) {
                listener.onProgress(percent);
            }
        }

        @Override
        public void onFinish(final DownloadZipResult<StickerCateEntity> result) {
            Logger2.logInfo("onFinish:" + result.toString());

            // Both tasks carry the same category object, so they share this map.
            ConcurrentHashMap<String, DownloadTask<StickerCateEntity>> downloadTaskMap = downloadTasks.get(result.resource);
            if (error == null) {
                error = result.exception;
            }
            if (downloadTaskMap != null) {
                downloadTaskMap.remove(result.downloadUrl);
                if (downloadTaskMap.isEmpty()) {
                    downloadTasks.remove(result.resource);
                }
            }

            // A remaining entry means the other task has not finished, so this result is not
            // forwarded.
            if (downloadTasks.get(result.resource) != null) {
                // 仍有任务在执行
                return;
            }

            try {
                if (error == null) {
                    // On success the current time is stamped before the category row is saved.
                    result.resource.downloadTime = System.currentTimeMillis();
                    getDao().insert(result.resource);
                } else {
                    // The first error is reported even if this task succeeded: if the static
                    // download fails with E1 and the dynamic one later succeeds, the final result
                    // carries E1 and nothing is saved.
                    result.exception = error;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            DownloadListener<StickerCateEntity> listener = this.listener.get();
            if (listener != null) {
                listener.onFinish(result);
            }
        }
    }

}
