/*
 * Routes editor log messages either to an installed callback or to the platform Logger plus a file
 * log keyed by a lazily created log id. Every method checks sQHVCEditLoggerCallback first: when it
 * is set, the prefixed message goes there with no level filtering. Otherwise the message is
 * dropped if sLevel is above its level, or else written to the console logger with the prefix and
 * to Logger.f without it. setLogLevel keeps sLevel, the LogEntry logger and the native library in
 * step.
 */
package com.zenvoria.videoeditor.log;

import com.qihoo.livecloud.tools.LogEntry;
import com.qihoo.livecloud.tools.Logger;

import java.util.Locale;

public class QHVCEditLogger {
	
	public static final String prefix = "[VE_LOG] ";
	
	/**
	 * Stays negative until logGetLogId creates the logger; a failed creation leaves it negative,
	 * so the next call tries again.
	 */
	public static int sLogId = -1;
	// levels: 0 verbose, 1 debug, 2 info, 3 warning, 4 error
	public static int sLevel = 2;
	/**
	 * When non-null, this receives messages at every level and replaces both console and file
	 * output.
	 */
	public static QHVCEditLoggerCallback sQHVCEditLoggerCallback;
	
	public static void d(String tag, String format, Object... args){
		// Formatting runs before the callback and level checks, so a bad format string throws even
		// for a message that would have been filtered out.
		String message = String.format(Locale.US, format, args);
		if(sQHVCEditLoggerCallback != null){
			sQHVCEditLoggerCallback.log(1, prefix + message);
			return;
		}
		// With the default sLevel of 2, debug (1) and verbose (0) messages return here; setting
		// sLevel to 1 lets debug through.
		if(sLevel > 1){
			return;
		}
		Logger.d(tag, prefix + message);
		Logger.f(logGetLogId(), 1, tag, message);
	}
	
	public static void e(String tag, String format, Object... args){
		String message = String.format(Locale.US, format, args);
		if(sQHVCEditLoggerCallback != null){
			sQHVCEditLoggerCallback.log(4, prefix + message);
			return;
		}
		// Error is level 4, so only an sLevel above 4 silences it.
		if(sLevel > 4){
			return;
		}
		Logger.e(tag, prefix + message);
		Logger.f(logGetLogId(), 4, tag, message);
	}
	
	public static void i(String tag, String format, Object... args){
		String message = String.format(Locale.US, format, args);
		if(sQHVCEditLoggerCallback != null){
			sQHVCEditLoggerCallback.log(2, prefix + message);
			return;
		}
		if(sLevel > 2){
			return;
		}
		Logger.i(tag, prefix + message);
		Logger.f(logGetLogId(), 2, tag, message);
	}
	
	public static void v(String tag, String format, Object... args){
		String message = String.format(Locale.US, format, args);
		if(sQHVCEditLoggerCallback != null){
			sQHVCEditLoggerCallback.log(0, prefix + message);
			return;
		}
		if(sLevel > 0){
			return;
		}
		Logger.v(tag, prefix + message);
		Logger.f(logGetLogId(), 0, tag, message);
	}
	
	public static void w(String tag, String format, Object... args){
		String message = String.format(Locale.US, format, args);
		if(sQHVCEditLoggerCallback != null){
			sQHVCEditLoggerCallback.log(3, prefix + message);
			return;
		}
		if(sLevel > 3){
			return;
		}
		Logger.w(tag, prefix + message);
		Logger.f(logGetLogId(), 3, tag, message);
	}

	/**
	 * The unformatted overloads skip String.format, so a msg containing % is logged exactly as
	 * given.
	 */
	public static void d(String tag, String msg){
		if(sQHVCEditLoggerCallback != null){
			sQHVCEditLoggerCallback.log(1, prefix + msg);
			return;
		}
		if(sLevel > 1){
			return;
		}
		Logger.d(tag, prefix + msg);
		Logger.f(logGetLogId(), 1, tag, msg);
	}

	public static void e(String tag, String msg){
		if(sQHVCEditLoggerCallback != null){
			sQHVCEditLoggerCallback.log(4, prefix + msg);
			return;
		}
		if(sLevel > 4){
			return;
		}
		Logger.e(tag, prefix + msg);
		Logger.f(logGetLogId(), 4, tag, msg);
	}

	public static void i(String tag, String msg){
		if(sQHVCEditLoggerCallback != null){
			sQHVCEditLoggerCallback.log(2, prefix + msg);
			return;
		}
		if(sLevel > 2){
			return;
		}
		Logger.i(tag, prefix + msg);
		Logger.f(logGetLogId(), 2, tag, msg);
	}

	public static void v(String tag, String msg){
		if(sQHVCEditLoggerCallback != null){
			sQHVCEditLoggerCallback.log(0, prefix + msg);
			return;
		}
		if(sLevel > 0){
			return;
		}
		Logger.v(tag, prefix + msg);
		Logger.f(logGetLogId(), 0, tag, msg);
	}

	public static void w(String tag, String msg){
		if(sQHVCEditLoggerCallback != null){
			sQHVCEditLoggerCallback.log(3, prefix + msg);
			return;
		}
		if(sLevel > 3){
			return;
		}
		Logger.w(tag, prefix + msg);
		Logger.f(logGetLogId(), 3, tag, msg);
	}
	
	/**
	 * Passes the native level through unchanged and writes only to the file log under the tag
	 * VE_LOG, never to the console logger.
	 */
	public static void logFromNative(int level, String msg){
		if(sQHVCEditLoggerCallback != null){
			sQHVCEditLoggerCallback.log(level, prefix + msg);
			return;
		}
		// Same rule as the Java-side methods: a message is logged only when its level is at least
		// sLevel.
		if(sLevel > level){
			return;
		}
		Logger.f(logGetLogId(), level, "VE_LOG", msg);
	}

	public static int logGetLogId(){
		if(sLogId < 0){
			sLogId = LogEntry.createLogger("QHVCEdit");
		}
		// Checked again after the create attempt, so a failure is reported on every call while the
		// id stays negative.
		if(sLogId < 0){
			Logger.e(prefix, "LogEntry.createLogger failed");
		}
		return sLogId;
	}

	public static native void setLogLevelNative(int logLevel);
	
	public static void setLogLevel(int logLevel){
		// sLevel is set first, so Java-side filtering changes before the LogEntry and native
		// calls; each logGetLogId call here may also create the logger.
		sLevel = logLevel;
		LogEntry.logSetLogLevel(logGetLogId(), logLevel);
		LogEntry.logSetLogFileLevel(logGetLogId(), logLevel);
		setLogLevelNative(logLevel);
	}
	
	public static void setLoggerCallback(QHVCEditLoggerCallback callback){
		sQHVCEditLoggerCallback = callback;
	}
	
	public interface QHVCEditLoggerCallback{
		public void log(int level, String msg);
	}
	
	static {
        // Needed before setLogLevelNative can be called; this is the same library that
        // QHVCEditVideoInfo loads.
        System.loadLibrary("videoeditor");
    }
}
