package app.net.callback;

/**
 * 回调分发工具类。
 */
public final class CallbackUtils {

    /**
     * 空实现，不做任何处理。
     */
    public static void dispatch(DownloadListener listener, String url) {
    }
}
