/*
 * Queries ConnectivityManager for the active network. isNetworkAvailable reports whether one
 * exists and is available. isWifiConnected checks only that its type is Wi-Fi, and returns false
 * when the service or an active network is missing.
 */
package app.editor.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.core.AppContext;

public class NetworkUtils {

	/**
	 * 网络可用
	 *
	 * @return 网络是否可用
	 */
	public static boolean isNetworkAvailable() {
		Context context = AppContext.getContext();
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();

		return info != null && info.isAvailable();
	}

	/**
	 * 判断Wi-Fi是否连接
	 *
	 * @return Wi-Fi是否连接
	 */
	public static boolean isWifiConnected() {
		ConnectivityManager manager = (ConnectivityManager) AppContext
				.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}

		NetworkInfo info = manager.getActiveNetworkInfo();
		return (info != null && info.getType() == ConnectivityManager.TYPE_WIFI);
	}

}
