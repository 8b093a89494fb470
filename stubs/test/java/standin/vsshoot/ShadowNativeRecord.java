/*
 * Keeps sessions in a static map guarded by the class lock, under handles from a counter that only
 * grows, so a handle is not given out twice in the process. Segment ids come from each session's
 * own counter, so ids of cut segments are not handed out again, and startedSegments sums that
 * counter over the sessions not yet destroyed, counting segments seeded at creation and those cut
 * since. Recording needs setConfig before startRecord, then data sends and stopRecord; backCut is
 * refused while a segment is open.
 */
package standin.vsshoot;

import com.qihoo.livecloud.recordkit.record.BackCutParam;
import com.qihoo.livecloud.recordkit.record.BackgroundMusic;
import com.qihoo.livecloud.recordkit.record.CombineStatusCallBack;
import com.qihoo.livecloud.recordkit.record.NativeRecord;
import com.qihoo.livecloud.recordkit.record.NativeRecordConfig;
import com.qihoo.livecloud.recordkit.record.RecordFileInfo;
import com.qihoo.livecloud.recordkit.record.SegmentConfig;
import com.qihoo.livecloud.recordkit.record.SegmentInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the record kit's native library libvsshoot (not available), as a Robolectric shadow
 * of NativeRecord's native methods. It keeps each record session (by handle): its config, its
 * background music and its segments, each with the settings it was started with and a duration
 * taken from the largest pts sent while it was open. It encodes, muxes and probes nothing: joining
 * segments and reading a file's info are refused (-1). Like the native library, it lives as long
 * as the process (Robolectric's sandbox).
 */
@Implements(NativeRecord.class)
public class ShadowNativeRecord {

    static final class Session {
        NativeRecordConfig config;
        BackgroundMusic music;
        final List<SegmentInfo> segments = new ArrayList<>();
        SegmentInfo open;
        int nextId;
    }

    private static final Map<Long, Session> sessions = new HashMap<>();
    private static long nextHandle = 1;

    /**
     * Segments started in all sessions so far, for tests.
     */
    public static synchronized int startedSegments() {
        int count = 0;
        for (Session s : sessions.values()) {
            count += s.nextId;
        }
        return count;
    }

    @Implementation
    protected long createRecordSession() {
        synchronized (ShadowNativeRecord.class) {
            sessions.put(nextHandle, new Session());
            return nextHandle++;
        }
    }

    @Implementation
    protected long createRecordSessionWithSegmentInfos(SegmentInfo[] segmentInfos, int count) {
        synchronized (ShadowNativeRecord.class) {
            Session session = new Session();
            for (int i = 0; i < count && i < segmentInfos.length; i++) {
                SegmentInfo copy = copy(segmentInfos[i], new SegmentInfo());
                copy.id = session.nextId++;
                session.segments.add(copy);
            }
            sessions.put(nextHandle, session);
            return nextHandle++;
        }
    }

    @Implementation
    protected void enablelog(int on) {
    }

    @Implementation
    protected int setConfig(long handle, NativeRecordConfig config) {
        Session s = session(handle);
        if (s == null || config == null) return -1;
        s.config = config;
        return 0;
    }

    /**
     * A count above 0 drops that many last segments, 0 drops all, and a count of -1 with a
     * duration cuts that many ms off the last segment (dropping it when nothing is left).
     */
    @Implementation
    protected int backCut(long handle, BackCutParam param) {
        Session s = session(handle);
        if (s == null || param == null || s.open != null) return -1;
        synchronized (ShadowNativeRecord.class) {
            if (param.back_cut_count == 0) {
                s.segments.clear();
            } else if (param.back_cut_count > 0) {
                for (int i = 0; i < param.back_cut_count && !s.segments.isEmpty(); i++) {
                    s.segments.remove(s.segments.size() - 1);
                }
            } else if (param.duration >= 0 && !s.segments.isEmpty()) {
                SegmentInfo last = s.segments.get(s.segments.size() - 1);
                last.duration -= (int) param.duration;
                if (last.duration <= 0) s.segments.remove(last);
            } else {
                return -1;
            }
        }
        return 0;
    }

    @Implementation
    protected int setBackgroundMusic(long handle, BackgroundMusic music) {
        Session s = session(handle);
        if (s == null) return -1;
        s.music = music;
        return 0;
    }

    @Implementation
    protected int getBackgroundMusic(long handle, BackgroundMusic music) {
        Session s = session(handle);
        if (s == null || s.music == null || music == null) return -1;
        music.filename = s.music.filename;
        music.volume = s.music.volume;
        music.vstartTime = s.music.vstartTime;
        music.startTime = s.music.startTime;
        music.endTime = s.music.endTime;
        music.loop = s.music.loop;
        return 0;
    }

    @Implementation
    protected int getRecordInfo(long handle, int id, SegmentInfo info) {
        Session s = session(handle);
        if (s == null || info == null) return -1;
        synchronized (ShadowNativeRecord.class) {
            for (SegmentInfo segment : s.segments) {
                if (segment.id == id) {
                    copy(segment, info);
                    return 0;
                }
            }
        }
        return -1;
    }

    /**
     * @return how many segments were copied
     */
    @Implementation
    protected int getRecordInfos(long handle, SegmentInfo[] infos, int max) {
        Session s = session(handle);
        if (s == null || infos == null) return -1;
        synchronized (ShadowNativeRecord.class) {
            int n = Math.min(Math.min(max, infos.length), s.segments.size());
            for (int i = 0; i < n; i++) {
                if (infos[i] == null) infos[i] = new SegmentInfo();
                copy(s.segments.get(i), infos[i]);
            }
            return n;
        }
    }

    /**
     * Opens a segment with the given settings; -1 without a config or while one is open.
     *
     * @return the segment's id
     */
    @Implementation
    protected int startRecord(long handle, SegmentConfig config) {
        Session s = session(handle);
        if (s == null || s.config == null || s.open != null || config == null) return -1;
        synchronized (ShadowNativeRecord.class) {
            SegmentInfo segment = new SegmentInfo();
            segment.id = s.nextId++;
            segment.filename = s.config.cache_path + "/" + segment.id + ".mp4";
            segment.speed = config.speed;
            segment.speedMode = config.speedMode;
            segment.volume = config.volume;
            segment.mute = config.mute;
            segment.pitch = config.pitch;
            s.open = segment;
            return segment.id;
        }
    }

    @Implementation
    protected int stopRecord(long handle) {
        Session s = session(handle);
        if (s == null || s.open == null) return -1;
        synchronized (ShadowNativeRecord.class) {
            s.segments.add(s.open);
            s.open = null;
        }
        return 0;
    }

    @Implementation
    protected void cancelCombine(long handle) {
    }

    @Implementation
    protected int startCombine(long handle, CombineStatusCallBack callBack) {
        return -1;
    }

    @Implementation
    protected int sendViedoData(long handle, byte[] data, int size, long pts, int isKeyFrame) {
        return received(handle, size, pts, false);
    }

    @Implementation
    protected int sendYUVViedoData(long handle, byte[] y, int ylen, byte[] u, int ulen, byte[] v, int vlen,
                                   long pts, int isKeyFrame) {
        return received(handle, ylen + ulen + vlen, pts, false);
    }

    @Implementation
    protected int sendAudioData(long handle, byte[] data, int size, long pts) {
        return received(handle, size, pts, true);
    }

    @Implementation
    protected int getRecordCount(long handle) {
        Session s = session(handle);
        return s == null ? 0 : s.segments.size();
    }

    @Implementation
    protected static int getFileInfo(String filename, RecordFileInfo recordFileInfo) {
        return -1;
    }

    @Implementation
    protected void destory(long handle) {
        synchronized (ShadowNativeRecord.class) {
            sessions.remove(handle);
        }
    }

    /**
     * Data sent while no segment is open is refused (-1).
     */
    private static int received(long handle, int size, long pts, boolean audio) {
        if (size <= 0) return -1;
        Session s = session(handle);
        if (s == null || s.open == null) return -1;
        synchronized (ShadowNativeRecord.class) {
            if (audio) {
                s.open.audio = 1;
            }
            s.open.duration = (int) Math.max(s.open.duration, pts);
        }
        return 0;
    }

    private static synchronized Session session(long handle) {
        return sessions.get(handle);
    }

    private static SegmentInfo copy(SegmentInfo from, SegmentInfo to) {
        to.id = from.id;
        to.duration = from.duration;
        to.speed = from.speed;
        to.speedMode = from.speedMode;
        to.volume = from.volume;
        to.mute = from.mute;
        to.pitch = from.pitch;
        to.filename = from.filename;
        to.audio = from.audio;
        to.valid = from.valid;
        return to;
    }
}
