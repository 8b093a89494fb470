/*
 * Reports editing-session statistics through the Stats tool. notifySessionStart creates a session
 * id in sSid and opens a stats session with user, channel and network values. The two
 * notify...Complete methods then each post one result under that id, and notifySessionStop closes
 * and destroys the session and clears sSid. Every method is static synchronized, so calls
 * serialize on the class, and stop and the notify methods do nothing until a start has set sSid.
 */
package com.zenvoria.videoeditor.dot;

import com.zenvoria.videoeditor.config.QHVCEditConfig;
import com.qihoo.livecloud.recordkit.logUtil.RecordLogger;
import com.qihoo.livecloud.sdk.QHVCSdk;
import com.qihoo.livecloud.tools.MD5;
import com.qihoo.livecloud.tools.Stats;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class QHVCEditStatistics {

	public static final String TAG = "QHVCEditStatistics";
	public static final String MODULE_NAME = "edit";

	/**
	 * Current session id; null means no session is open, and the other methods test this before
	 * reporting.
	 */
	public static String sSid;

	public static synchronized void notifySessionStart(){
		// The id is the MD5 hash of the current time in milliseconds joined with a random int, so
		// each start gets a fresh id.
		sSid = MD5.encryptMD5(String.valueOf(System.currentTimeMillis()) + String.valueOf(new Random().nextInt()));

		// Each of uid, cid and nt falls back to the literal text "null" when the SDK has no
		// config.
		String uid = "null";
		if(QHVCSdk.getInstance().getConfig() != null){
			uid = QHVCSdk.getInstance().getConfig().getUserId();
		}

		String cid = "null";
		if(QHVCSdk.getInstance().getConfig() != null){
			cid = QHVCEditConfig.getInstance().getChannelId();
		}

		String nt = "null";
		if(QHVCSdk.getInstance().getConfig() != null){
			nt = QHVCSdk.getInstance().getConfig().getNetworkType();
		}

		Map<String, String> params = new HashMap<>();
		params.put("module", MODULE_NAME);
		params.put("sdk_ver", QHVCEditConfig.getVersion());

		Stats.sessionStart(sSid, uid, cid, nt, "", params);
		RecordLogger.i(TAG, String.format(Locale.US, "%s notifySessionStart sid:%s uid:%s cid:%s net:%s sdk_ver:%s", TAG, sSid, uid, cid, nt, QHVCEditConfig.getVersion()));
	}

	public static synchronized void notifySessionStop(){
		if(sSid == null){
			return;
		}

		// Stop is sent before destroy, and clearing sSid afterwards turns later notify calls and a
		// second stop into no-ops.
		Stats.sessionStop(sSid);
		Stats.sessionDestroy(sSid);
		sSid = null;
		RecordLogger.i(TAG, String.format("%s notifySessionStop", TAG));
	}

	public static synchronized void notifyProducerComplete(int result, Map<String, String> params){
		if(sSid == null){
			return;
		}

		Stats.notifyCommonStat(sSid, "edit_producer", 601, result, params);
		RecordLogger.i(TAG, TAG + " notifyProducerComplete " + result);
	}

	// 此统计点为 编辑流程中 选取缩略图流程
	public static synchronized void notifyThumbnailComplete(int result, Map<String, String> params){
		if(sSid == null){
			return;
		}

		Stats.notifyCommonStat(sSid, "edit_thumb", 611, result, params);
		RecordLogger.i(TAG, TAG + " notifyThumbnailComplete " + result);
	}
}
