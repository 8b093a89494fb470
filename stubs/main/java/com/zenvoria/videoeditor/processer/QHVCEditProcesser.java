package com.zenvoria.videoeditor.processer;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zenvoria.videoeditor.log.QHVCEditLogger;
import com.zenvoria.videoeditor.timeline.QHVCEditTimeLine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the vendor video SDK's exporter, whose decoders, renderer and encoder are native
 * and not available. It encodes no pixels: it reports progress to its callback on the main thread
 * and then writes, at the timeline's export path, the list of what it was asked to render (tracks,
 * clips with ranges and speeds, effects, transitions, output size, fps and bit rates). That list
 * comes from the engine through native_get_render_list, which the engine's stand-in provides.
 */
public class QHVCEditProcesser {

    public static final int STATE_PROGRESS = 0;
    public static final int STATE_DONE = 1;
    public static final int STATE_CANCEL = 2;
    public static final int STATE_FAILED = -100;

    private static final String TAG = "QHVCEditProcesser";
    private static final int PROGRESS_STEPS = 10;

    private final QHVCEditTimeLine timeLine;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private QHVCEditProcesserCallback callback;
    private boolean exporting;
    private float progress;

    public QHVCEditProcesser(QHVCEditTimeLine timeLine) {
        this.timeLine = timeLine;
    }

    public int init(QHVCEditProcesserCallback callback) {
        this.callback = callback;
        return 0;
    }

    /**
     * Starts the export; -1 while one is running. Progress 0, 10, ... 100 is reported step by step,
     * then done, or failed when the timeline has nothing to render or the file cannot be written.
     */
    public int export() {
        if (exporting) {
            return -1;
        }
        exporting = true;
        progress = 0;
        handler.post(new Runnable() {
            int step = 0;

            @Override
            public void run() {
                if (!exporting) {
                    return;
                }
                if (step <= PROGRESS_STEPS) {
                    progress = 100f * step / PROGRESS_STEPS;
                    report(STATE_PROGRESS, progress);
                    step++;
                    handler.post(this);
                    return;
                }
                exporting = false;
                report(writeRenderList() ? STATE_DONE : STATE_FAILED, progress);
            }
        });
        return 0;
    }

    /**
     * Stops a running export and reports it cancelled; nothing is written.
     */
    public int cancelToExport() {
        if (!exporting) {
            return -1;
        }
        exporting = false;
        handler.removeCallbacksAndMessages(null);
        report(STATE_CANCEL, progress);
        return 0;
    }

    public void release() {
        exporting = false;
        handler.removeCallbacksAndMessages(null);
        callback = null;
    }

    private boolean writeRenderList() {
        String path = timeLine.getExportPath();
        String list = native_get_render_list(timeLine);
        if (TextUtils.isEmpty(path) || list == null) {
            QHVCEditLogger.e(TAG, "export failed, path: " + path + ", nothing to render: " + (list == null));
            return false;
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(list.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            QHVCEditLogger.e(TAG, "export failed: " + e);
            return false;
        }
    }

    private void report(int state, float progress) {
        QHVCEditProcesserCallback cb = callback;
        if (cb != null) {
            cb.onProcessState(state, progress);
        }
    }

    /**
     * The timeline's tracks, clips, effects, transitions and output settings as text, or null when
     * the engine has nothing to render.
     */
    private native String native_get_render_list(QHVCEditTimeLine timeLine);
}
