/*
 * Static entry points for server calls built on HttpClient: a module callback that stores the home
 * list, a paged home-list fetch, and a feedback upload. Both requests run on a GlobalPool thread
 * and post their result back through GlobalPool.postToMain, so ResultCallback methods run on the
 * main thread. Any failure reaches onError as an ApiException; other exceptions are wrapped with
 * their message and errno -1.
 */
package app.http;

import android.os.Build;

import app.core.AppContext;
import app.editor.util.CpuInfo;
import app.editor.util.DimenUtils;
import app.json.GsonHolder;
import app.json.type.TypeBuilder;
import app.log.Logger2;
import app.prefs.AppPrefs;
import app.threadpool.GlobalPool;

import com.syrovio.editor.editor.http.model.BasePageResponse;
import com.syrovio.editor.editor.model.HomeRecommendModel;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Locale;

public class AppService {

    /**
     * Caches the home list that ModuleLoader fetches at start-up, so the home screen opens on it.
     */
    public static final ModuleCallback homePageCache = new ModuleCallback() {
        @Override
        public void onSuccess(JsonObject jsonData) {
            // TypeBuilder supplies the parameterised type BasePageResponse<HomeRecommendModel>,
            // which Gson needs because a plain class literal loses the generic argument to
            // erasure.
            TypeBuilder builder = TypeBuilder.of(BasePageResponse.class);
            builder.addTypeParam(HomeRecommendModel.class);
            BasePageResponse<HomeRecommendModel> resp = GsonHolder.getGson().fromJson(jsonData, builder.build());
            // A response without a data list leaves the stored list as it was.
            if (resp != null && resp.dataList != null) {
                AppPrefs.setHomeRecommendList(resp.dataList);
            }
        }

        @Override
        public void onError(Exception ex) {
            Logger2.logWarn("AppService", ex);
        }
    };

    public static void loadHomeRecommend(ResultCallback<List<HomeRecommendModel>> resultCallback) {
        GlobalPool.execute(() -> {
            try {
                // Asks for page 1 with a page size of 10000, so up to that many items arrive in a
                // single page.
                BasePageResponse<HomeRecommendModel> resp = HttpClient.getInstance()
                        .loadPage("getHomePageList", null,
                                1, 10000, HomeRecommendModel.class);
                GlobalPool.postToMain(() -> {
                    if (resultCallback != null) {
                        // The callback receives only dataList; the response's paging fields are
                        // dropped.
                        resultCallback.onSuccess(resp.dataList);
                    }
                });
            } catch (Exception e) {
                GlobalPool.postToMain(() -> {
                    if (resultCallback != null) {
                        if (e instanceof ApiException) {
                            resultCallback.onError((ApiException) e);
                        } else {
                            resultCallback.onError(new ApiException(e.getMessage()));
                        }
                    }
                });
            }
        });
    }

    public static void uploadFeedback(String content, String email, ResultCallback<Void> resultCallback) {
        // The request body is built on the calling thread, so screen and CPU details are read
        // there before the upload is queued.
        JsonObject request = new JsonObject();
        request.addProperty("firmware_info", "");
        request.addProperty("sys_version", Build.VERSION.RELEASE);
        // Locale.ENGLISH keeps ASCII digits whatever the device locale, giving e.g. 1080x2340.
        request.addProperty("screen_resolution", String.format(Locale.ENGLISH, "%dx%d",
            DimenUtils.getScreenWidth(AppContext.getContext()),
            DimenUtils.getScreenHeight(AppContext.getContext())));
        request.addProperty("cpu_core", CpuInfo.getCoreCountFromDirs());
        request.addProperty("cpu_model", CpuInfo.getCpuDescription());
        request.addProperty("cpu_freq", CpuInfo.getMaxFreq());
        request.addProperty("message", content);
        request.addProperty("contact", email);

        GlobalPool.execute(() -> {
            try {
                // The uploadUserFeedback module is sent alone; the result is typed Void, so only
                // success or failure matters to the caller.
                Void result = HttpClient.getInstance().loadData(
                        "uploadUserFeedback", request, Void.class);
                GlobalPool.postToMain(() -> {
                    if (resultCallback != null) {
                        resultCallback.onSuccess(result);
                    }
                });
            } catch (Exception e) {
                GlobalPool.postToMain(() -> {
                    if (resultCallback != null) {
                        if (e instanceof ApiException) {
                            resultCallback.onError((ApiException) e);
                        } else {
                            resultCallback.onError(new ApiException(e.getMessage()));
                        }
                    }
                });
            }
        });
    }
}
