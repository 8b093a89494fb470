/*
 * Static accessors that store and read app settings through PrefStore, each under a fixed key with
 * a default chosen by its getter. The home recommendation list round-trips as JSON through the
 * shared Gson instance, and reading it falls back to a bundled asset when nothing is cached.
 */
package app.prefs;

import android.text.TextUtils;

import app.core.AppContext;
import app.editor.util.FileUtils2;
import app.json.GsonHolder;
import app.storage.StoragePaths;

import com.google.gson.reflect.TypeToken;
import com.syrovio.editor.editor.model.HomeRecommendModel;

import java.util.List;

public class AppPrefs {

    public static void setKeepImportSticker(boolean keep) {
        PrefStore.putBoolean("KEY_KEEP_IMPORT_STICKER", keep);
    }

    public static void setFeedbackEmail(String email) {
        PrefStore.putString("KEY_FEEDBACK_EMAIL", email);
    }

    /**
     * An empty or absent cache reads the bundled local_recommend_config.json asset instead, so
     * both sources must hold a JSON array of HomeRecommendModel; a malformed string makes Gson
     * throw.
     */
    public static List<HomeRecommendModel> getHomeRecommendList() {
        String cache = PrefStore.getString("KEY_HOME_PAGE_CACHE", "");
        if (TextUtils.isEmpty(cache)) {
            cache = FileUtils2.readAssetText(AppContext.getAppContext(), "local_recommend/local_recommend_config.json");
        }

        return GsonHolder.getGson().fromJson(cache, new TypeToken<List<HomeRecommendModel>>() {
        }.getType());
    }

    /**
     * The three init flags are only ever set to true in this class; nothing here clears them.
     */
    public static void markFontInitialized() {
        PrefStore.putBoolean("KEY_IS_INIT_FONT", true);
    }

    public static void markLutInitialized() {
        PrefStore.putBoolean("KEY_IS_INIT_LUT", true);
    }

    public static void markStickerInitialized() {
        PrefStore.putBoolean("KEY_IS_INIT_STICKER", true);
    }

    public static boolean isFontInitialized() {
        return PrefStore.getBoolean("KEY_IS_INIT_FONT", false);
    }


    public static boolean isLutInitialized() {
        return PrefStore.getBoolean("KEY_IS_INIT_LUT", false);
    }

    public static boolean isStickerInitialized() {
        return PrefStore.getBoolean("KEY_IS_INIT_STICKER", false);
    }

    public static boolean isKeepImportSticker() {
        // Defaults to true, so imported stickers are kept until false is stored.
        return PrefStore.getBoolean("KEY_KEEP_IMPORT_STICKER", true);
    }

    /**
     * The stored flag is inverted: marking the guide shown writes false, which isShowGalleryGuide
     * then returns in place of its true default.
     */
    public static void markGalleryGuideShown() {
        PrefStore.putBoolean("KEY_IS_SHOW_GALLERY_GUIDE", false);
    }

    public static boolean isShowGalleryGuide() {
        return PrefStore.getBoolean("KEY_IS_SHOW_GALLERY_GUIDE", true);
    }

    /**
     * Written as JSON so getHomeRecommendList can parse it back with the same Gson.
     */
    public static void setHomeRecommendList(List<HomeRecommendModel> models) {
        PrefStore.putString("KEY_HOME_PAGE_CACHE", GsonHolder.getGson().toJson(models));
    }

    public static String getFeedbackEmail() {
        return PrefStore.getString("KEY_FEEDBACK_EMAIL", "");
    }

    public static void setDefaultSaveFolder(String path) {
        PrefStore.putString("KEY_DEFAULT_SAVE_FOLDER", path);
    }

    public static String getDefaultSaveFolder() {
        // Falls back to StoragePaths.rootDir while no folder has been stored.
        return PrefStore.getString("KEY_DEFAULT_SAVE_FOLDER", StoragePaths.rootDir);
    }

    /**
     * Like every key in this class it goes to the default preferences file, here under a
     * lower-case key name that readers must match exactly.
     */
    public static void setLastHttpReqTime(long t) {
        PrefStore.putLong("key_last_http_req_time", t);
    }
}
