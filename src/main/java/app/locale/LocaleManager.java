/*
 * Keeps the user's chosen language in private preferences and applies it to the app's resources. A
 * choice is stored as its Locale language tag, or as an empty string for following the system, and
 * is read back by matching that tag against the Language entries. applyLanguage saves a new
 * choice, updates the given context's resources, then keeps re-applying the locale to the
 * Application's resources until it holds. wrapContext builds a context that uses the saved locale.
 * setApplication must be called before anything reaches updateAppLocale, which reads the static
 * application field.
 */
package app.locale;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;
import java.util.Objects;

/**
 * 多语言管理类
 **/
public class LocaleManager {

    //存储语言使用的SharePreference
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("local_language", Context.MODE_PRIVATE);
    }

    //保存语言到App配置
    public static void saveLanguage(Context context, Language language) {
        if (language == null || language == Language.SYSTEM) {
            // SYSTEM and null are both saved as an empty string, which parseLanguage maps back to
            // SYSTEM.
            getPreferences(context).edit().putString("key_local_language", "").apply();
        } else {
            getPreferences(context).edit().putString("key_local_language", language.locale.toLanguageTag()).apply();
        }
    }

    //从App配置中获取多语言
    public static Language getLanguage(Context context) {
        SharedPreferences preferences = getPreferences(context);
        String languageTag = preferences.getString("key_local_language", "");
        return parseLanguage(languageTag);
    }

    public static Language parseLanguage(String languageTag) {
        if (TextUtils.isEmpty(languageTag)) return Language.SYSTEM;
        for (Language language : Language.values()) {
            if (language == Language.SYSTEM) continue;
            // Full tags are compared, so SIMPLIFIED_CHINESE saved as "zh-CN" matches only that
            // entry; a tag that matches no entry falls through to SYSTEM.
            if (language.locale.toLanguageTag().equals(languageTag)) return language;
        }
        return Language.SYSTEM;
    }

    /**
     * 应用语言
     *
     * @return boolean 是否发生语言变换
     */
    public static boolean applyLanguage(Context context, Language language) {
        Language preLanguage = getLanguage(context);
        // When the saved choice already equals the requested one it returns false and leaves
        // resources alone, so selecting the current language again does nothing.
        if (preLanguage == language) return false;
        saveLanguage(context, language);
        Locale locale;//若选择的是跟随系统
        if (language == Language.SYSTEM) {//让系统选，拿到系统的设置语言
            // Following the system reads the device-wide configuration, not the app's own, which
            // may still hold the previous manual choice.
            locale = getConfigLocale(Resources.getSystem().getConfiguration());
        } else {//否则拿用户选择的设置语言
            locale = language.locale;//根据用户手动选择的来设置语言
        }
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        // Starts the retry loop with count 0 on a main-looper handler, so every later pass runs on
        // the main thread.
        updateAppLocale(locale, 0, new Handler(Looper.getMainLooper()));
        return true;
    }

    /**
     * 包装一个上下文并使用指定语言
     */
    public static Context wrapContext(Context context) {
        Language language = getLanguage(context);
        // Below API 24, or when following the system, the context is returned unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && language != null && language != Language.SYSTEM) {
            return createLocalizedContext(context, language);
        } else {
            return context;
        }
    }

    /**
     * 根据指定语言创建一个新的上下文
     */
    public static Context createLocalizedContext(Context context, Language language) {
        Resources resources = context.getResources();
        Locale locale = language.locale;
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        // The LocaleList is set only above API 24, strictly greater, so on API 24 itself only
        // setLocale is applied.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            LocaleList localeList = new LocaleList(locale);
            configuration.setLocales(localeList);
        }
        return context.createConfigurationContext(configuration);
    }

    /********************************************** 以下是相关工具类 ****************************************************/

    //应用的对象
    public static Application application;

    //初始化多语言管理类的对象
    public static void setApplication(Application app) {
        application = app;
    }

    /**
     * Writes the locale into the application's configuration. If a handler is given and the locale
     * read before this write differed, it posts itself again after 16 ms with num raised by one.
     * The loop ends once a pass finds the configuration already holding the locale. For a locale
     * that never holds, passes run with num 0 through 20, and the last one logs an error, so the
     * retries last about 320 ms at most.
     */
    public static void updateAppLocale(Locale locale, int num, Handler handler) {
        Resources resources = application.getResources();
        Configuration conf = resources.getConfiguration();
        //先判断应用中语言的设置状态
        Locale cLocale = getConfigLocale(conf);
        setConfigLocale(conf, locale);
        //真正配置语言
        application.getResources().updateConfiguration(conf, resources.getDisplayMetrics());
        //为空则不处理
        if (handler == null) return;
        //语言未发生变化
        if (isSameLocale(cLocale, locale)) return;
        //若累计长时间没修改就停止
        if (num >= 20) {
            Log.e("LanguageUtils", "appLocal didn't update.");
            return;
        }
        handler.postDelayed(() -> updateAppLocale(locale, num + 1, handler), 16);
    }

    //是否是相同的语言
    public static boolean isSameLocale(Locale first, Locale second) {
        //是否是两个不同的Locale
        if (!Objects.equals(second.getLanguage(), first.getLanguage()) || !Objects.equals(second.getCountry(), first.getCountry())) {
            // Reached when language or country differ; variants, scripts and extensions are not
            // compared.
            return false;
        }
        return true;
    }

    //获取App的Locale设置，根据系统版本来确定使用哪个API
    public static Locale getConfigLocale(Configuration configuration) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//Android7.0 多语言设置
            return configuration.getLocales().get(0);
        } else {
            return configuration.locale;
        }
    }

    //设置Configuration的Locale
    public static void setConfigLocale(Configuration configuration, Locale locale) {
        // Sets only the legacy locale field, which getConfigLocale reads on versions before API
        // 24.
        configuration.locale = locale;
    }

}
