/*
 * Declares no fields or methods, so it holds no state and has no behaviour.
 */
package com.qihoo.livecloud.recordkit.record;

public class NativeRecordManager {
}
