/*
 * Deduplicates thumbnail decodes across callers and fans results out to listeners.
 * requestThumbnail gives each distinct parameter set an id, starts one decode per id with the id
 * as the last thumbnailer argument, then registers the caller under that id. The thumbnailer calls
 * back with that id as ex; every result is cached and forwarded to the listeners of that id.
 * Registering replays cached results for the id first, so late callers still receive frames
 * decoded before they joined.
 */
package app.editor.thumbnail;

import android.annotation.SuppressLint;

import com.zenvoria.videoeditor.thumbnailer.QHVCEditVideoFileThumbnailer;
import com.zenvoria.videoeditor.thumbnailer.QHVCEditVideoThumbnail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ThumbnailManager implements QHVCEditVideoFileThumbnailer.QHVCEditVideoFileThumbnailerListener {
    /**
     * One delivered frame kept for replay; errorCode holds the callback's ex value, which is the
     * request id.
     */
    public class CachedThumbnail {

        public QHVCEditVideoThumbnail thumbnail;
        public int state;
        public int errorCode;

        public CachedThumbnail(QHVCEditVideoThumbnail thumbnail, int state, int errorCode) {
            this.thumbnail = thumbnail;
            this.state = state;
            this.errorCode = errorCode;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public int getState() {
            return state;
        }

        public QHVCEditVideoThumbnail getThumbnail() {
            return thumbnail;
        }
    }

    /**
     * The seven values that identify a decode; id stays -1 until requestThumbnail finds or assigns
     * one.
     */
    public class ThumbnailRequest {
        public String path;
        public int width, height;
        public long startTime, endTime;
        public int rotation;
        public int mode;
        public int id = -1;

        public ThumbnailRequest(String path, int w, int h, long start, long end, int rotation, int mode) {
            this.path = path;
            this.width = w;
            this.height = h;
            this.startTime = start;
            this.endTime = end;
            this.rotation = rotation;
            this.mode = mode;
        }

        /**
         * Compares every field except id; the argument's path must be non-null, since equals is
         * called on it.
         */
        public boolean matches(ThumbnailRequest r) {
            boolean result =
                    (r.path.equals(path)) &&
                            (r.width == width) && (r.height == height) &&
                            (r.startTime == startTime) && (r.endTime == endTime) &&
                            (r.rotation == rotation) && (r.mode == mode);

            return result;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }

    /**
     * Created eagerly, so getInstance's null branch runs only if the field is set to null
     * elsewhere.
     */
    public static ThumbnailManager instance = new ThumbnailManager();

    /**
     * Maps a request id to the listeners waiting on it; a list can stay empty after unregistering.
     */
    @SuppressLint("UseSparseArrays")
    public HashMap<Integer, ArrayList<QHVCEditVideoFileThumbnailer.QHVCEditVideoFileThumbnailerListener>> listeners = new HashMap<>();

    public QHVCEditVideoFileThumbnailer thumbnailer;

    /**
     * Next id to hand out; starts at 0 and is shared by all instances.
     */
    public static AtomicInteger requestCounter = new AtomicInteger(0);

    /**
     * Within this class entries are only added, so every delivered frame remains available for
     * replay.
     */
    public List<CachedThumbnail> cachedResults = new ArrayList<>();
    /**
     * Guards cachedResults and listeners so caching and replay cannot interleave with fan-out.
     */
    public final Object lock = new Object();

    /**
     * Every distinct request made, searched linearly to reuse an id.
     */
    public List<ThumbnailRequest> requests =  new ArrayList<>();

    public static ThumbnailManager getInstance() {
        if (instance == null) {
            instance = new ThumbnailManager();
        }
        return instance;
    }

    public ThumbnailManager() {
        thumbnailer = new QHVCEditVideoFileThumbnailer(this);
    }

    @Override
    public void thumbnailerCallback(QHVCEditVideoThumbnail thumbnail, int state, int ex) {
        // A null thumbnail is dropped: neither cached nor forwarded.
        if (thumbnail != null) {
            CachedThumbnail cachedThumbnail = new CachedThumbnail(thumbnail, state, ex);
            synchronized (lock) {
                cachedResults.add(cachedThumbnail);

                // Listeners run on the thumbnailer's callback thread while the lock is held.
                ArrayList<QHVCEditVideoFileThumbnailer.QHVCEditVideoFileThumbnailerListener> listeners =
                    this.listeners.get(ex);
                if (listeners != null) {
                    for (QHVCEditVideoFileThumbnailer.QHVCEditVideoFileThumbnailerListener listener : listeners) {
                        listener.thumbnailerCallback(thumbnail, state, ex);
                    }
                }
            }
        }
    }

    /**
     * Replay and registration share the lock used for caching and fan-out, so each result reaches
     * a newly registered listener exactly once: either it was cached before this call and is
     * replayed, or it arrives later and is forwarded. A listener registered again gets the replay
     * again, although the list keeps one entry.
     */
    public final void registerListener(QHVCEditVideoFileThumbnailer.QHVCEditVideoFileThumbnailerListener listener, int execCode) {
        synchronized (lock) {
            for (CachedThumbnail cachedThumbnail : cachedResults) {
                if (cachedThumbnail.getErrorCode() == execCode) {
                    listener.thumbnailerCallback(
                            cachedThumbnail.getThumbnail(),
                            cachedThumbnail.getState(),
                            cachedThumbnail.getErrorCode());

                }
            }

            ArrayList<QHVCEditVideoFileThumbnailer.QHVCEditVideoFileThumbnailerListener> all =
                    listeners.get(execCode);
            if (all == null) {
                all = new ArrayList<>();
            }
            if (!all.contains(listener)) {
                all.add(listener);
            }
            // Needed when the list was created above; for an existing list it stores the same
            // object again.
            listeners.put(execCode, all);
        }
    }

    public void requestThumbnail(
            QHVCEditVideoFileThumbnailer.QHVCEditVideoFileThumbnailerListener listener,
            String path,
            int width,
            int height,
            long startTime,
            long endTime,
            int rotation,
            int mode) {
        // A zero-length range is widened by one, so start 5000 and end 5000 become 5000 to 5001;
        // the widened end is part of the key and is passed to the decoder.
        if (endTime == startTime) endTime = startTime + 1;
        ThumbnailRequest request = new ThumbnailRequest(
            path,
            width,
            height,
            startTime,
            endTime,
            rotation,
            mode);
        // No break, but requests only gains entries that matched nothing, so at most one entry
        // matches.
        for (ThumbnailRequest old : requests) {
            if (old.matches(request)) {
                request.setId(old.getId());
            }
        }
        if (request.getId() == -1) {
            request.setId(requestCounter.get());
            requests.add(request);
            requestCounter.set(requestCounter.get() + 1);
            // The id goes to the thumbnailer as the last argument and returns as ex in
            // thumbnailerCallback, which is how results find their listeners.
            thumbnailer.getVideoThumbnail(path, width, height, startTime, endTime, rotation, mode, request.getId());
        }
        // Runs for new and repeated requests alike; for a repeated one, frames already decoded are
        // replayed right here on the caller's thread.
        registerListener(listener, request.getId());
    }

    /**
     * Removes the listener from every id's list; cached results and the lists themselves are kept.
     */
    public void unregisterListener(QHVCEditVideoFileThumbnailer.QHVCEditVideoFileThumbnailerListener l) {
        synchronized (lock) {
            for (ArrayList<QHVCEditVideoFileThumbnailer.QHVCEditVideoFileThumbnailerListener> ll : listeners.values()) {
                if (ll.contains(l)) {
                    ll.remove(l);
                }
            }
        }
    }
}
