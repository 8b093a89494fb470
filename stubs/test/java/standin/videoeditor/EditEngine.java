package standin.videoeditor;

import com.zenvoria.videoeditor.file.QHVCEditVideoInfo;
import com.zenvoria.videoeditor.timeline.QHVCEditTimeLine;
import com.zenvoria.videoeditor.timeline.base.QHVCEditFrameBase;
import com.zenvoria.videoeditor.timeline.clip.QHVCEditClip;
import com.zenvoria.videoeditor.timeline.effect.QHVCEditEffect;
import com.zenvoria.videoeditor.timeline.effect.QHVCEditVideoEffect;
import com.zenvoria.videoeditor.timeline.track.QHVCEditTrack;
import com.zenvoria.videoeditor.timeline.transition.QHVCEditVideoTransition;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the state of the vendor video SDK's native engine (libvideoeditor, not available),
 * which the shadows in this package give to the SDK's native methods. It keeps what the Java side
 * adds, edits and deletes: timelines (by handle) with their output settings, their tracks, each
 * track's clips in play order and its transitions by clip index, and the effects added through the
 * timeline, a track or a clip. Each entry is a copy of the Java object's values taken when it was
 * added or edited, as the engine reads them. Durations come from the clips' source ranges and
 * speeds; times are in ms. It decodes, renders and encodes nothing. Like the native library, it
 * lives as long as the process (Robolectric's sandbox), so timelines held by the app's singletons
 * stay valid from one test to the next until they are released.
 */
final class EditEngine {

    static final class Timeline {
        final QHVCEditTimeLine java;
        final List<Track> tracks = new ArrayList<>();
        final Map<Long, Effect> effects = new HashMap<>();
        final List<Long> effectOrder = new ArrayList<>();
        String exportPath;
        int width, height, fps, videoBps, audioBps, iFrameInterval, volume;
        float speed;

        Timeline(QHVCEditTimeLine java) {
            this.java = java;
            resetConfig();
        }

        void resetConfig() {
            exportPath = java.getExportPath();
            width = java.getOutputWidth();
            height = java.getOutputHeight();
            fps = java.getVideoFps();
            videoBps = java.getVideoBps();
            audioBps = java.getAudioBps();
            iFrameInterval = java.getVideoIFrameInterval();
            speed = java.getSpeed();
            volume = java.getVolume();
        }

        Track track(long id) {
            for (Track track : tracks) {
                if (track.id == id) return track;
            }
            return null;
        }

        /**
         * The sequence tracks set the length; overlays only count on a timeline without one.
         */
        long duration(boolean realSpeed) {
            long sequence = -1, overlay = 0;
            for (Track track : tracks) {
                long d = track.duration(-1, realSpeed);
                if (track.arrangement == QHVCEditTrack.Arrangement.Sequence) {
                    sequence = Math.max(sequence, d);
                } else {
                    overlay = Math.max(overlay, d);
                }
            }
            long d = sequence >= 0 ? sequence : overlay;
            return realSpeed ? (long) (d / speed) : d;
        }
    }

    static final class Track {
        final QHVCEditTrack java;
        final long id;
        final int arrangement, type;
        float speed;
        int volume;
        final List<Clip> clips = new ArrayList<>();
        final Map<Integer, Transition> transitions = new TreeMap<>();

        Track(QHVCEditTrack java) {
            this.java = java;
            id = java.getId();
            arrangement = java.getArrangement();
            type = java.getType();
            edit();
        }

        void edit() {
            speed = java.getSpeed();
            volume = java.getVolume();
        }

        Clip clip(long id) {
            for (Clip clip : clips) {
                if (clip.id == id) return clip;
            }
            return null;
        }

        /**
         * A sequence plays its clips one after another; an overlay ends with its last clip. With
         * sequenceIndex >= 0, only that clip of the sequence.
         */
        long duration(int sequenceIndex, boolean realSpeed) {
            long d = 0;
            for (int i = 0; i < clips.size(); i++) {
                Clip clip = clips.get(i);
                if (arrangement == QHVCEditTrack.Arrangement.Sequence) {
                    if (sequenceIndex < 0 || sequenceIndex == i) d += clip.duration();
                } else {
                    d = Math.max(d, Math.max(clip.time, 0) + clip.duration());
                }
            }
            return realSpeed ? (long) (d / speed) : d;
        }
    }

    static final class Clip {
        final QHVCEditClip java;
        final long id;
        String path;
        int type, index, rotate, volume;
        long start, end, time, fileDuration;
        float speed;

        Clip(QHVCEditClip java) {
            this.java = java;
            id = java.getId();
            QHVCEditVideoInfo info = MediaProbe.probe(java.getPath());
            fileDuration = info == null ? 0 : info.getDuration();
            edit();
        }

        void edit() {
            path = java.getPath();
            type = java.getType();
            index = java.getIndex();
            rotate = java.getRotate();
            volume = java.getVolume();
            start = Math.max(java.getStartTime(), 0);
            end = java.getEndTime() >= 0 ? java.getEndTime() : fileDuration;
            time = java.getTime();
            speed = java.getSpeed();
        }

        /**
         * The source range played at the clip's speed.
         */
        long duration() {
            return (long) (Math.max(end - start, 0) / speed);
        }
    }

    static final class Effect {
        final long id, ownerId;
        final String kind;
        long start, end, clipId;
        int clipIndex;
        String description;

        Effect(QHVCEditFrameBase owner, QHVCEditEffect java) {
            id = java.getId();
            ownerId = owner.getId();
            kind = java.getClass().getSimpleName();
            edit(java);
        }

        void edit(QHVCEditEffect java) {
            start = java.getStartTime();
            end = java.getEndTime();
            clipId = java.getClipId();
            clipIndex = java.getClipIndex();
            description = java instanceof QHVCEditVideoEffect ? ((QHVCEditVideoEffect) java).getLogString() : java.toString();
        }
    }

    static final class Transition {
        final long id;
        int clipIndex, type;
        long duration;

        Transition(QHVCEditVideoTransition java) {
            id = java.getId();
            clipIndex = java.getClipIndex();
            type = java.getType();
            duration = java.getDuration();
        }
    }

    static final Map<Long, Timeline> timelines = new HashMap<>();
    static long nextHandle = 1;

    static synchronized long createTimeline(QHVCEditTimeLine java) {
        long handle = nextHandle++;
        timelines.put(handle, new Timeline(java));
        return handle;
    }

    static synchronized Timeline timeline(QHVCEditTimeLine java) {
        return java == null ? null : timelines.get(java.handle);
    }

    static synchronized Track track(QHVCEditTimeLine java, long trackId) {
        Timeline timeline = timeline(java);
        return timeline == null ? null : timeline.track(trackId);
    }

    /**
     * What an export of the timeline renders, as JSON; null for an unknown timeline or one without
     * clips.
     */
    static synchronized String renderList(QHVCEditTimeLine java) {
        Timeline timeline = timeline(java);
        if (timeline == null || timeline.tracks.stream().allMatch(t -> t.clips.isEmpty())) {
            return null;
        }
        try {
            JSONObject out = new JSONObject()
                    .put("path", timeline.exportPath)
                    .put("width", timeline.width)
                    .put("height", timeline.height)
                    .put("fps", timeline.fps)
                    .put("videoBps", timeline.videoBps)
                    .put("audioBps", timeline.audioBps)
                    .put("iFrameInterval", timeline.iFrameInterval)
                    .put("speed", timeline.speed)
                    .put("volume", timeline.volume)
                    .put("duration", timeline.duration(true));
            JSONArray tracks = new JSONArray();
            for (Track track : timeline.tracks) {
                JSONArray clips = new JSONArray();
                for (Clip clip : track.clips) {
                    clips.put(new JSONObject()
                            .put("id", clip.id)
                            .put("path", clip.path)
                            .put("type", clip.type)
                            .put("start", clip.start)
                            .put("end", clip.end)
                            .put("time", clip.time)
                            .put("speed", clip.speed)
                            .put("volume", clip.volume)
                            .put("rotate", clip.rotate)
                            .put("duration", clip.duration()));
                }
                JSONArray transitions = new JSONArray();
                for (Transition transition : track.transitions.values()) {
                    transitions.put(new JSONObject()
                            .put("clipIndex", transition.clipIndex)
                            .put("type", transition.type)
                            .put("duration", transition.duration));
                }
                tracks.put(new JSONObject()
                        .put("id", track.id)
                        .put("arrangement", track.arrangement)
                        .put("type", track.type)
                        .put("speed", track.speed)
                        .put("volume", track.volume)
                        .put("clips", clips)
                        .put("transitions", transitions));
            }
            out.put("tracks", tracks);
            JSONArray effects = new JSONArray();
            for (long id : timeline.effectOrder) {
                Effect effect = timeline.effects.get(id);
                effects.put(new JSONObject()
                        .put("id", effect.id)
                        .put("owner", effect.ownerId)
                        .put("kind", effect.kind)
                        .put("start", effect.start)
                        .put("end", effect.end)
                        .put("clipId", effect.clipId)
                        .put("clipIndex", effect.clipIndex)
                        .put("description", effect.description));
            }
            out.put("effects", effects);
            return out.toString(2);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private EditEngine() {
    }
}
