/*
 * Keeps shared editing state in one lazily created instance: LUT filters keyed by clip index,
 * timing, clip-info and crop entries held in sets and matched on one key field, locked ids and an
 * integer table. The apply and add methods read the first sequence track from VideoTimelineManager
 * and write one entry per clip through the single-entry methods, which update a matching stored
 * entry in place or add a new one. The find methods return a new default object on a miss without
 * storing it. Each clear method resets a different subset.
 */
package app.edit.timeline;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import app.timeline.model.CropState;
import app.timeline.model.Dimension;
import app.timeline.model.MapState;

import com.syrovio.editor.editor.model.LutFilterModel;
import com.zenvoria.videoeditor.timeline.clip.QHVCEditSequenceClip;
import com.zenvoria.videoeditor.timeline.track.QHVCEditSequenceTrack;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class CacheManager {

    public int index;
    public Context context;
    /**
     * Default directory under external storage; setContext replaces the last segment with the
     * package name when one is available.
     */
    public String cacheDir = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "vedit";
    public Map<Integer, LutFilterModel> lutFilters = new HashMap<>();
    public HashSet<Dimension> timings = new HashSet<>();
    public HashSet<MapState> clipInfos = new HashSet<>();
    public HashSet<CropState> segments = new HashSet<>();
    public HashSet<Long> lockedIds = new HashSet<>();
    public Hashtable<Integer, Integer> cachedValues = new Hashtable<>();

    public static CacheManager instance;

    public static synchronized CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
        if (this.context != null) {
            String packageName = this.context.getPackageName();
            if (!TextUtils.isEmpty(packageName)) {
                cacheDir = Environment.getExternalStorageDirectory().getAbsolutePath()
                        + File.separator + packageName;
            }
        }
    }

    public void clearAll() {
        lutFilters.clear();
        timings.clear();
        clipInfos.clear();
        segments.clear();
        lockedIds.clear();
        if (cachedValues != null) {
            cachedValues.clear();
        }
    }

    /**
     * Only the first track's clips get an entry, keyed by clip id cast to int; with no tracks
     * nothing changes.
     */
    public void applyTimingToAll(int timing) {
        List<QHVCEditSequenceTrack> videoTracks = VideoTimelineManager.getInstance()
                .getSequenceTracks();
        if (videoTracks == null || videoTracks.isEmpty()) {
            return;
        }
        QHVCEditSequenceTrack firstTrack = videoTracks.get(0);
        for (QHVCEditSequenceClip clip : firstTrack.getClips()) {
            putTiming(new Dimension((int) clip.getId(), timing));
        }
    }

    /**
     * Unlike the timing and clip-info variants, this keys by clip index rather than clip id; a
     * null model removes each clip's filter through putLutFilter.
     */
    public void applyLutToAll(LutFilterModel model) {
        List<QHVCEditSequenceTrack> videoTracks = VideoTimelineManager.getInstance()
                .getSequenceTracks();
        if (videoTracks == null || videoTracks.isEmpty()) {
            return;
        }
        QHVCEditSequenceTrack firstTrack = videoTracks.get(0);
        for (QHVCEditSequenceClip clip : firstTrack.getClips()) {
            putLutFilter(clip.getIndex(), model);
        }
    }

    /**
     * Every clip on the first track gets a MapState built from the same info map, merged into any
     * stored entry for that clip id.
     */
    public void addClipInfos(HashMap<Integer, Integer> info) {
        List<QHVCEditSequenceTrack> videoTracks = VideoTimelineManager.getInstance()
                .getSequenceTracks();
        if (videoTracks == null || videoTracks.isEmpty()) {
            return;
        }
        QHVCEditSequenceTrack firstTrack = videoTracks.get(0);
        for (QHVCEditSequenceClip clip : firstTrack.getClips()) {
            addClipInfo(new MapState((int) clip.getId(), info));
        }
    }

    public void clearLutFilters() {
        lutFilters.clear();
    }

    /**
     * Clears LUT filters, timings, crop segments and cached values, but leaves clip infos and
     * locked ids.
     */
    public void clearTimings() {
        lutFilters.clear();
        timings.clear();
        segments.clear();
        if (cachedValues != null) {
            cachedValues.clear();
        }
    }

    public void clearTimingEntries() {
        timings.clear();
    }

    /**
     * Null removes the entry, so a later getLutFilter for that index returns null.
     */
    public void putLutFilter(int index, LutFilterModel lutFilter) {
        if (lutFilter == null) {
            lutFilters.remove(index);
        } else {
            lutFilters.put(index, lutFilter);
        }
    }

    /**
     * Linear search with width as the key; on a match only height is copied into the stored
     * object, e.g. stored (5, 100) plus (5, 200) leaves one entry (5, 200), and the passed object
     * is not added.
     */
    public void putTiming(Dimension timing) {
        if (timings == null || timing == null) {
            return;
        }
        Dimension stored = null;
        for (Dimension item : timings) {
            if (item.width == timing.width) {
                stored = item;
                break;
            }
        }
        if (stored != null) {
            stored.height = timing.height;
            return;
        }
        timings.add(timing);
    }

    /**
     * Matches on size and adds the new map's entries over the stored map, so stored {1:10, 2:20}
     * plus {2:5} becomes {1:10, 2:5}.
     */
    public void addClipInfo(MapState clipInfo) {
        if (clipInfos == null || clipInfo == null) {
            return;
        }
        MapState stored = null;
        for (MapState item : clipInfos) {
            if (item.size == clipInfo.size) {
                stored = item;
                break;
            }
        }
        if (stored != null) {
            stored.map.putAll(clipInfo.map);
            return;
        }
        clipInfos.add(clipInfo);
    }

    /**
     * Same match as addClipInfo, but the stored map is cleared first, so stored {1:10, 2:20} plus
     * {2:5} becomes {2:5}.
     */
    public void mergeClipInfo(MapState clipInfo) {
        if (clipInfos == null || clipInfo == null) {
            return;
        }
        MapState stored = null;
        for (MapState item : clipInfos) {
            if (item.size == clipInfo.size) {
                stored = item;
                break;
            }
        }
        if (stored != null) {
            stored.map.clear();
            stored.map.putAll(clipInfo.map);
            return;
        }
        clipInfos.add(clipInfo);
    }

    /**
     * Matches on mode; a match gets ratio and both rects copied in by reference, otherwise the
     * segment itself is stored.
     */
    public void putSegment(CropState segment) {
        if (segments == null || segment == null) {
            return;
        }
        CropState stored = null;
        for (CropState item : segments) {
            if (item.mode == segment.mode) {
                stored = item;
                break;
            }
        }
        if (stored != null) {
            stored.ratio = segment.ratio;
            stored.cropRect = segment.cropRect;
            stored.originRect = segment.originRect;
            return;
        }
        segments.add(segment);
    }

    /**
     * Only the index is stored; the type argument is not read.
     */
    public void setIndex(int index, int type) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void lock(long id) {
        lockedIds.add(id);
    }

    public boolean isLocked(long id) {
        return lockedIds.contains(id);
    }

    public void unlock(long id) {
        lockedIds.remove(id);
    }

    /**
     * A miss returns a new MapState for the id that is not in the set, so changes to it are kept
     * only if passed to addClipInfo or mergeClipInfo.
     */
    public MapState findClipInfo(int id) {
        if (clipInfos == null || clipInfos.isEmpty()) {
            return new MapState(id);
        }
        for (MapState clipInfo : clipInfos) {
            if (clipInfo != null && clipInfo.size == id) {
                return clipInfo;
            }
        }
        return new MapState(id);
    }

    public LutFilterModel getLutFilter(int index) {
        if (lutFilters.containsKey(index)) {
            return lutFilters.get(index);
        }
        return null;
    }

    /**
     * Gives the stored height for the matching width, or -1 when no entry matches.
     */
    public int getTimingValue(int width) {
        if (timings == null && timings.isEmpty()) {
            return -1;
        }
        for (Dimension item : timings) {
            if (item != null && item.width == width) {
                return item.height;
            }
        }
        return -1;
    }

    /**
     * A match returns the stored object itself, so editing it changes the cache; a miss gives a
     * new, unstored entry with height -1.
     */
    public Dimension findTiming(int width) {
        if (timings == null && timings.isEmpty()) {
            return new Dimension(width, -1);
        }
        for (Dimension item : timings) {
            if (item != null && item.width == width) {
                return item;
            }
        }
        return new Dimension(width, -1);
    }

    /**
     * Returns null, not a default, when no segment has the mode.
     */
    public CropState findSegment(int mode) {
        if (segments == null || segments.isEmpty()) {
            return null;
        }
        for (CropState segment : segments) {
            if (segment != null && segment.mode == mode) {
                return segment;
            }
        }
        return null;
    }

    public String getCacheDir() {
        return cacheDir;
    }

    public void clearClipInfos() {
        clipInfos.clear();
    }
}
