/*
 * Sets up the editing SDK at startup. It stores a user id and a channel on the SDK config
 * singletons, and signs the account with an MD5 built by computeUserSign from key, timestamp and
 * random value. It then passes the signature and those same inputs to QHVCEditConfig. Last, it
 * starts a background copy of the editing assets on any launch where the copy has not yet finished
 * once. initDemo relies on AppContext already holding a context, since CacheManager and the
 * preferences store both read it.
 */
package app.edit;

import app.core.AppContext;
import app.edit.timeline.CacheManager;
import app.editor.util.AssetCopier;

import com.zenvoria.videoeditor.config.QHVCEditConfig;
import com.zenvoria.videoeditor.tools.QHVCEditPreferencesTools;
import com.qihoo.livecloud.sdk.QHVCSdk;
import com.qihoo.livecloud.tools.MD5;

import java.util.Random;

/**
 * 初始账号信息和必要配置工具类
 */
public class EditorDemo {

    /**
     * 初始工具
     */
    public static void initDemo() {
        // The user id is set only when the SDK already has a config object; otherwise this step is
        // skipped without error.
        if (QHVCSdk.getInstance().getConfig() != null) {
            QHVCSdk.getInstance().getConfig().setUserId("12345678");
        }
        QHVCEditConfig.getInstance().setChannelId("edit_demo");
        QHVCEditConfig.setLogLevel(2);
        Random rand = new Random(100000000);
        String random = "" + rand.nextInt();
        // The timestamp is in whole seconds, since integer division drops the milliseconds:
        // 12345678 ms becomes "12345".
        String timestamp = "" + System.currentTimeMillis() / 1000;
        // The same key, timestamp and random strings are stored on the config below, so they must
        // match the ones hashed into the signature.
        String userSign = computeUserSign("YOUR_APP_KEY", "YOUR_SECRET_KEY", timestamp, random);
        QHVCEditConfig.getInstance().setAK("YOUR_APP_KEY");
        QHVCEditConfig.getInstance().setUserSign(userSign);
        QHVCEditConfig.getInstance().setRandom(random);
        QHVCEditConfig.getInstance().setTimestamp(timestamp);

        String authInfo = "eyJwYWNrYWdlIjoiY29tLmdwc29mdC52aWRlb2VkaXRvcmRlbW8iLCJyZXN1bHQiOnRydWUsImV4cGlyZV9kYXRlIjoiNnBxeWZMcWtjQ1klM0QifQ%3D%3D";
        QHVCEditConfig.getInstance().setLocalAuthorizationInfo(authInfo);

        CacheManager.getInstance().setContext(AppContext.getAppContext());
        final QHVCEditPreferencesTools tools =
                new QHVCEditPreferencesTools(AppContext.getContext(), "QHVCEditDemo");
        // The flag is written after the copy completes, so the asset copy runs again on a later
        // launch until it has finished once for this preferences store.
        if (!tools.getBoolean("key_video_edit_init", false)) {
            // The copy runs on a new thread, so initDemo returns before the assets are in place.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    AssetCopier.copyVideoEditAssets(AppContext.getContext().getAssets());
                    tools.putBoolean("key_video_edit_init", true);
                }
            }).start();
        }
    }

    /**
     * Joins the pairs with no separators between them and appends the secret last, then returns
     * the SDK's MD5 of that text; for ak "a", timestamp "1", random "2" and sk "s" the hashed text
     * is "ak=ar=1random=2s".
     */
    public static String computeUserSign(String ak, String sk,
                                         String timestamp, String random) {
        String fmt = "%s=%s%s=%s%s=%s%s";
        String skContent = String.format(fmt,
                "ak", ak,
                "r", timestamp,
                "random", random,
                sk);
        String val = MD5.encryptMD5(skContent);

        return val;
    }

}
