package standin.videoeditor;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.zenvoria.videoeditor.file.QHVCEditVideoInfo;
import com.zenvoria.videoeditor.thumbnailer.QHVCEditVideoFileThumbnailer;
import com.zenvoria.videoeditor.thumbnailer.QHVCEditVideoThumbnail;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the vendor video SDK's native thumbnailer, which decodes frames (not available).
 * For a file the probe can read, it delivers the requested number of frames (at least one) as
 * plain grey bitmaps of the requested size (the video's size when none is given), with the video's
 * rotation: code 0 for each frame and 1 with the last. An unreadable file gives -100 with no
 * thumbnail. The last argument of the request comes back as the callback's arg. Like the native
 * decoder, it answers from its own worker thread, after the request has returned.
 */
@Implements(QHVCEditVideoFileThumbnailer.class)
public class ShadowQHVCEditVideoFileThumbnailer {

    private static final Map<Long, QHVCEditVideoFileThumbnailer.QHVCEditVideoFileThumbnailerListener> listeners = new HashMap<>();
    private static long nextHandle = 1;
    private static final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "thumbnailer");
        thread.setDaemon(true);
        return thread;
    });

    @Implementation
    protected long create_video_thumbnailer_handle(int cacheSize, QHVCEditVideoFileThumbnailer.QHVCEditVideoFileThumbnailerListener listener) {
        synchronized (listeners) {
            long handle = nextHandle++;
            listeners.put(handle, listener);
            return handle;
        }
    }

    @Implementation
    protected void release_video_thumbnailer(long handle) {
        synchronized (listeners) {
            listeners.remove(handle);
        }
    }

    @Implementation
    protected void cancel_video_thumbnailer(long handle) {
    }

    @Implementation
    protected void get_video_thumbnail(long handle, String inputFile, int width, int height, long startTimeUs, long endTimeUs,
                                       int rotation, int count, String cachePath, boolean hardwareDecode, int ex) {
        QHVCEditVideoFileThumbnailer.QHVCEditVideoFileThumbnailerListener listener;
        synchronized (listeners) {
            listener = listeners.get(handle);
        }
        if (listener == null) {
            return;
        }
        worker.execute(() -> deliver(listener, inputFile, width, height, count, ex));
    }

    private static void deliver(QHVCEditVideoFileThumbnailer.QHVCEditVideoFileThumbnailerListener listener, String inputFile,
                                int width, int height, int count, int ex) {
        QHVCEditVideoInfo info = MediaProbe.probe(inputFile);
        if (info == null) {
            listener.thumbnailerCallback(null, -100, ex);
            return;
        }
        int w = width > 0 ? width : info.width, h = height > 0 ? height : info.height;
        int frames = Math.max(count, 1);
        for (int i = 0; i < frames; i++) {
            QHVCEditVideoThumbnail thumbnail = new QHVCEditVideoThumbnail();
            thumbnail.setIndex(i);
            thumbnail.setVideoPath(inputFile);
            thumbnail.setRotation(info.getRotarion());
            thumbnail.image = Bitmap.createBitmap(Math.max(w, 1), Math.max(h, 1), Bitmap.Config.ARGB_8888);
            thumbnail.image.eraseColor(Color.GRAY);
            listener.thumbnailerCallback(thumbnail, i == frames - 1 ? 1 : 0, ex);
        }
    }
}
