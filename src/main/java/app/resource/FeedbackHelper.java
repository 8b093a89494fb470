/*
 * Drives feedback by email. queryMailApps finds activities that accept a message/rfc822 send
 * intent, keeps the recommended or mail-named ones, and puts recommended entries first.
 * sendFeedback then opens the chosen activity with the user's text followed by a device report.
 * The singleton keeps the last query result, and getMailApps returns that same live list, which
 * the next query clears and refills.
 */
package app.resource;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;

import app.core.AppContext;
import app.core.DeviceLocale;
import app.editor.util.CpuInfo;
import app.editor.util.DimenUtils;
import app.editor.util.FileSizeFormatter;
import app.editor.util.MemoryUtils;
import app.editor.util.PackageUtils;
import app.editor.util.StorageUtils;

import com.syrovio.editor.editor.model.FeedbackAppInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 用户反馈
 */
public class FeedbackHelper {

    public static volatile FeedbackHelper instance;

    /**
     * Double-checked locking; the volatile field makes the finished instance visible to other
     * threads once it is published.
     */
    public static FeedbackHelper getInstance() {
        if (instance == null) {
            synchronized (FeedbackHelper.class) {
                if (instance == null) {
                    instance = new FeedbackHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Built once when the class initializes, so brand, memory, screen, locale and version values
     * reflect that moment, not the time of sending; the leading blank lines and separator keep the
     * report below the user's text.
     */
    public static String deviceInfo = "\r\n\r\n\r\n\r\n\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\r\n" +
            "For fixing problem, please keep info below:\r\n" +
            String.format(Locale.ENGLISH, "Brand: %s\r\n", Build.BRAND) +
            String.format(Locale.ENGLISH, "Model: %s\r\n", Build.MODEL) +
            String.format(Locale.ENGLISH, "CPU: %s Cores %s\r\n", CpuInfo.getCoreCountFromDirs(), FileSizeFormatter.formatCompactSize(CpuInfo.getMaxFreq())) +
            String.format(Locale.ENGLISH, "RAM: %s\r\n", MemoryUtils.getTotalMemoryText()) +
            String.format(Locale.ENGLISH, "Storage: %s\r\n", FileSizeFormatter.formatSize(StorageUtils.getStorageSize(), false)) +
            String.format(Locale.ENGLISH, "Resolution: %dx%d\r\n", DimenUtils.getScreenWidth(AppContext.getContext()), DimenUtils.getScreenHeight(AppContext.getContext())) +
            String.format(Locale.ENGLISH, "System Language: %s\r\n", DeviceLocale.languageCode) +
            String.format(Locale.ENGLISH, "Country: %s\r\n", DeviceLocale.countryCode) +
            String.format(Locale.ENGLISH, "Android Version: %s\r\n", Build.VERSION.RELEASE) +
            String.format(Locale.ENGLISH, "From %s %s(%s)\r\n", "EasyCut", PackageUtils.getVersionName(), PackageUtils.getVersionCode()) +
            String.format(Locale.ENGLISH, "Channel: %s", DeviceLocale.appName);


    /**
     * Package names that mark an app as recommended; filled by queryMailApps.
     */
    public ArrayList<String> mailPackageNames = new ArrayList<>(5);
    public ArrayList<FeedbackAppInfo> mailApps = new ArrayList<>();

    /**
     * 返回上次查询到的能发送邮件的app列表
     */
    public List<FeedbackAppInfo> getMailApps() {
        return mailApps;
    }

    public List<FeedbackAppInfo> queryMailApps() {
        mailApps.clear();
        mailPackageNames.add("com.google.android.gm");
        mailPackageNames.add("com.microsoft.office.outlook");
        mailPackageNames.add("com.samsung.android.email.provider");
        mailPackageNames.add("com.yahoo.mobile.client.android.mail");
        mailPackageNames.add("ru.mail.mailapp");

        PackageManager pm = AppContext.getContext().getPackageManager();
        Intent it = new Intent(Intent.ACTION_SEND, null);
        it.setType("message/rfc822");
        List<ResolveInfo> list = pm.queryIntentActivities(it, 0);

        for (int i = 0; i < list.size(); i++) {
            ResolveInfo ri = list.get(i);
            boolean isRecommed = mailPackageNames.contains(ri.activityInfo.packageName);
            // An activity is kept if its package is listed or its package name ends in mail, so a
            // package such as a.b.email passes while a.b.messenger is dropped.
            if (!isRecommed && !ri.activityInfo.packageName.endsWith("mail")) {
                continue;
            }

            //两个特殊邮件app只保留指定的发送界面
            //QQ邮箱只保留 LaunchComposeMail
            if (TextUtils.equals(ri.activityInfo.packageName, "com.tencent.androidqqmail") && !ri.activityInfo.name.endsWith("LaunchComposeMail")) {
                // These packages can expose several send activities; only the one whose class name
                // has the given suffix is kept.
                continue;
            }
            //mail.ru 只保留 SharingActivity
            if (TextUtils.equals(ri.activityInfo.packageName, "ru.mail.mailapp") && !ri.activityInfo.name.endsWith("SharingActivity")) {
                continue;
            }

            // One entry per kept activity, so an app with two matching activities appears twice.
            FeedbackAppInfo app = new FeedbackAppInfo();
            app.appName = ri.loadLabel(pm).toString();
            app.icon = ri.loadIcon(pm);
            app.packageName = ri.activityInfo.packageName;
            app.launcherName = ri.activityInfo.name;
            app.isSelfFeedback = false;
            app.isRecommed = isRecommed;
            mailApps.add(app);
        }

        // 推荐置顶
        if (mailApps.size() > 1) {
            // Collections.sort is stable, so recommended apps move to the front while each group
            // keeps the order that queryIntentActivities returned.
            Collections.sort(mailApps, new Comparator<FeedbackAppInfo>() {
                @Override
                public int compare(FeedbackAppInfo app1, FeedbackAppInfo app2) {
                    if (app1.isRecommed != app2.isRecommed) {
                        return app1.isRecommed ? -1 : 1;
                    }
                    return 0;
                }
            });
        }
        return mailApps;
    }

    /**
     * 反馈方式 -- 发送邮件
     *
     * @param mailApp :邮件app信息
     * @param content :邮件内容
     */
    public void sendFeedback(FeedbackAppInfo mailApp, String content) {
        // Returns silently if the app was removed since the query.
        if (!PackageUtils.isAppInstalled(mailApp.packageName)) {
            return;
        }

        Intent it = new Intent(Intent.ACTION_SEND);
        it.setType("message/rfc822");
        it.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
        ComponentName cn = new ComponentName(mailApp.packageName, mailApp.launcherName);
        it.setComponent(cn);
        // The component and class name pin the exact activity that was chosen, so the system
        // chooser is not shown.
        it.setClassName(mailApp.packageName, mailApp.launcherName);
        it.putExtra(Intent.EXTRA_TEXT, content + deviceInfo);
        // Needed because the launch uses the application context rather than an activity.
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            AppContext.getContext().startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
