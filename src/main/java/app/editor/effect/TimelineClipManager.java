/*
 * Keeps the editor's ordered list of TrackClip items in step with the clips of the first sequence
 * track from VideoTimelineManager. Each item holds pixel bounds, a source range and a timeline
 * offset range. Edits such as insert, duplicate, split, trim and delete first re-chain the bounds
 * and offsets of later items so each starts where the previous one ends. They then mirror the
 * change into the track's sequence clips, renumber the clip indices, and call updateTrack to
 * refresh the transition manager and the shared total duration. Other components learn of changes
 * through EditorState, TrackState or ChartletState events posted on the default EventBus, and one
 * shared instance is reached through getInstance.
 */
package app.editor.effect;

import android.graphics.Bitmap;

import app.core.AppContext;
import app.edit.EditSequenceClip;
import app.edit.TransitionHolder;
import app.edit.VideoTransitionManager;
import app.edit.event.ChartletState;
import app.edit.event.EditorState;
import app.edit.event.TrackState;
import app.timeline.TimeRange;
import app.editor.thumbnail.TrackClip;
import app.edit.timeline.ChooserState;
import app.edit.timeline.VideoTimelineManager;
import app.editor.util.BitmapUtils;
import app.editor.util.DimenUtils;
import app.editor.util.ToastUtils;

import com.zenvoria.videoeditor.timeline.clip.QHVCEditClip;
import com.zenvoria.videoeditor.timeline.clip.QHVCEditSequenceClip;
import com.zenvoria.videoeditor.timeline.track.QHVCEditSequenceTrack;
import com.trailblazer.supercut.R;

import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;

public class TimelineClipManager {

    /**
     * Lazily created shared instance; volatile so the double-checked lock in getInstance hands
     * other threads a fully built object.
     */
    public static volatile TimelineClipManager instance;

    /**
     * Duration of the first sequence track as last read by updateTrack, which also pushes it to
     * ChooserState.
     */
    public long totalDuration;
    /**
     * Only stored and returned by the setter and getter; no edit method here reads it.
     */
    public TrackClip selected;
    /**
     * Items in display order, expected to be contiguous in pixels and time. getClips hands out
     * this live list and setClips can replace it wholesale.
     */
    public List<TrackClip> clips = new ArrayList<>();

    public static TimelineClipManager getInstance() {
        // The first check skips the lock once the instance exists; the second, inside the lock,
        // stops two threads from both creating one.
        if (instance == null) {
            synchronized (TimelineClipManager.class) {
                if (instance == null) {
                    instance = new TimelineClipManager();
                }
            }
        }
        return instance;
    }

    /**
     * 插入子轨后只刷新轨道时长，不向轨道添加sequence
     *
     * @param clip
     * @param index
     */
    public void insertClipAndRefresh(TrackClip clip, int index) {
        // index may equal the list size, which appends at the end.
        if (clip == null || index < 0 || index > clips.size()) {
            return;
        }
        // Only the list and its layout change here; the track's sequence clips are untouched, and
        // updateTrack just re-reads the track's clips and duration.
        insertClip(clip, index);
        List<QHVCEditSequenceTrack> tracks = VideoTimelineManager.getInstance().getSequenceTracks();
        if (null != tracks && !tracks.isEmpty()) {
            updateTrack(tracks.get(0));
        }
    }

    /**
     * 复制子轨并插入到其后
     *
     * @param clip
     * @return
     */
    public TrackClip duplicateClip(TrackClip clip) {
        TrackClip newClip = null;
        if (clip == null) {
            return newClip;
        }
        // Uses the list's equals-based lookup, unlike indexOfSequence, which matches by the held
        // sequence clip.
        int oldIndex = clips.indexOf(clip);
        if (oldIndex < 0 || oldIndex >= clips.size()) {
            return newClip;
        }
        //拷贝子轨
        newClip = clip.copy();
        //重校子轨的UI坐标
        newClip.getBounds().left = clip.getBounds().right;
        // The copy sits right after the source in pixels, e.g. source bounds 100..250 and frame
        // width 150 give the copy 250..400.
        newClip.getBounds().right = newClip.getBounds().left + newClip.getFrameWidth();
        long dur = newClip.getSourceLength();
        // In time the copy starts at the source's offset end and lasts its own source length, e.g.
        // source offsets 0..3000 and length 3000 give 3000..6000.
        newClip.setOffsetStart(clip.getOffsetEnd());
        newClip.setOffsetEnd(clip.getOffsetEnd() + dur);
        //加入轨道
        clips.add(oldIndex + 1, newClip);
        // diff adds up the frame widths of items already moved, so each later item sits after the
        // copy plus those before it.
        int diff = 0;
        TrackClip last = newClip;
        for (int i = 0; i < clips.size(); ++i) {
            TrackClip t = clips.get(i);
            // Only items after the copy shift, and each one's offsets and its sequence clip's crop
            // range chain from the previous item's offset end.
            if (i > oldIndex + 1) {
                t.getBounds().left = newClip.getBounds().right + diff;
                t.getBounds().right = t.getBounds().left + t.getFrameWidth();
                dur = t.getSourceLength();
                t.setOffsetStart(last.getOffsetEnd());
                t.getClip().setCropStart(last.getOffsetEnd());
                t.setOffsetEnd(t.getOffsetStart() + dur);
                t.getClip().setCropEnd(t.getOffsetStart() + dur);
                diff += t.getFrameWidth();
                last = t;
            }
        }
        //修改sequence
        duplicateSequence(clip.getClip(), clip, newClip);
        return newClip;
    }

    /**
     * 按sequence查找子轨位置
     *
     * @param clip
     * @return
     */
    public final int indexOfSequence(TrackClip clip) {
        // Matches by identity of the held sequence clip, so a different TrackClip wrapping the
        // same sequence clip is still found; returns -1 when none matches.
        for (int i = 0; i < clips.size(); i++) {
            if (clips.get(i).getClip() == clip.getClip()) {
                return i;
            }
        }
        return -1;
    }

    public void deleteClip(TrackClip clip) {
        if (clip != null) {
            // The list is re-laid out and the item removed first; then the sequence clip leaves
            // the track, later indices drop by one and transitions shift.
            int index = indexOfSequence(clip);
            if (index >= 0 && index < clips.size()) {
                removeClipAt(clip, index);
                removeSequenceClip(clip.getClip());
            }
        }
    }

    /**
     * 从指定子轨开始重新计算时间范围
     *
     * @param clip
     */
    public void recalculateTimeline(TrackClip clip) {
        if (clip == null) {
            return;
        }
        int index = clips.indexOf(clip);
        if (index < 0 || index >= clips.size()) {
            return;
        }
        // The first item is anchored at time zero and any other starts at its predecessor's offset
        // end; pixel bounds are not touched.
        if (index > 0) {
            clip.setOffsetStart(clips.get(index - 1).getOffsetEnd());
            clip.setOffsetEnd(clip.getOffsetStart() + clip.getSourceLength());
        } else {
            clip.setOffsetStart(0L);
            clip.setOffsetEnd(clip.getSourceLength());
        }
        TrackClip last = clip;
        // Following items chain in order, e.g. lengths 2000, 1500 and 1000 from index 0 give
        // offsets 0..2000, 2000..3500 and 3500..4500.
        for (int i = 0; i < clips.size(); ++i) {
            TrackClip t = clips.get(i);
            if (i > index) {
                long dur = t.getSourceLength();
                t.setOffsetStart(last.getOffsetEnd());
                t.setOffsetEnd(t.getOffsetStart() + dur);
                last = t;
            }
        }
    }

    /**
     * @param sequence
     * @param clip
     * @param newClip
     */
    public void applySplit(EditSequenceClip sequence, TrackClip clip, TrackClip newClip) {
        // With no sequence track, neither the sequence clips nor listeners are touched, although
        // the caller has already changed the list.
        List<QHVCEditSequenceTrack> tracks = VideoTimelineManager.getInstance().getSequenceTracks();
        if (null != tracks && !tracks.isEmpty()) {
            QHVCEditSequenceTrack track = tracks.get(0);
            //修改原来的轨道图层范围
            sequence.setEndTime(clip.getSourceEnd() + 1);
            sequence.setCropStart(clip.getOffsetStart());
            sequence.setCropEnd(clip.getOffsetEnd() + 1);
            //动态裁剪，重新同步子轨
            clip.setClip(sequence);
            track.editClip(sequence);

            //添加一个新的sequence
            long start = sequence.getEndTime();
            int newIndex = sequence.getIndex() + 1;
            // VideoTimelineManager derives the new sequence clip from the original one and the
            // left item; it is then added to the track and registered with the manager.
            EditSequenceClip newClipData =
                VideoTimelineManager.getInstance().applyClipEffect(sequence, clip);
            newClipData.setStartTime(start);
            newClipData.setEndTime(newClip.getSourceEnd());
            newClipData.setIndex(newIndex);
            track.addClip(newClipData);
            VideoTimelineManager.getInstance().registerClip((QHVCEditClip) newClipData);
            //对比当前的索引，进行后续累加
            QHVCEditSequenceClip[] qhvcEditSequenceClips = track.getClips();
            // Every other sequence clip at or above the new index moves up by one so indices stay
            // unique, e.g. splitting clip 0 of 0, 1, 2 turns the old 1 and 2 into 2 and 3 while
            // the new clip takes 1.
            for (QHVCEditSequenceClip c : qhvcEditSequenceClips) {
                if (c.getIndex() >= newIndex && c != newClipData) {
                    c.setIndex(c.getIndex() + 1);
                }
            }
            //修改当前clip子轨，同步数据源
            newClipData.setCropStart(newClip.getOffsetStart());
            newClipData.setCropEnd(newClip.getOffsetEnd());
            newClipData.copyParamsFrom(sequence, track, clip);

            newClip.setClip(newClipData);
            //修改所有轨道图层范围
            updateTrack(track);

            // TrackState code 3 is posted, carrying the new sequence clip.
            TrackState trackState = new TrackState(3);
            trackState.setEnabled(true);
            trackState.setTrack(newClipData);

            EventBus.getDefault().post(trackState);
        }
    }

    /**
     * 获取子轨
     *
     * @return
     */
    public List<TrackClip> getClips() {
        return clips;
    }

    public void setSelected(TrackClip selected) {
        this.selected = selected;
    }

    /**
     * @param clip
     * @param index
     */
    public void updateClip(TrackClip clip, int index) {
        // Without a sequence track nothing happens, not even the list update.
        List<QHVCEditSequenceTrack> tracks = VideoTimelineManager.getInstance().getSequenceTracks();
        if (null == tracks || tracks.size() <= 0) {
            return;
        }
        QHVCEditSequenceTrack track = tracks.get(0);
        if (null != track && null != clip) {
            // List.set throws for an index outside the list; the entry there is overwritten and
            // later items are re-chained from it.
            clips.set(index, clip);
            //重校后续子轨
            relayoutAfter(clip, index);

            // A null sequence clip ends the call after the list and layout were updated, so the
            // track and listeners hear nothing.
            EditSequenceClip sequenceClip = clip.getClip();
            if (null == sequenceClip) {
                return;
            }
            // The sequence clip mirrors the item: start and end time come from the source range,
            // and the crop range runs from the offset start for the source length.
            sequenceClip.setStartTime(clip.getSourceStart());
            sequenceClip.setEndTime(clip.getSourceEnd());
            sequenceClip.setCropStart(clip.getOffsetStart());
            sequenceClip.setCropEnd(clip.getOffsetStart() + clip.getSourceLength());
            track.editClip(sequenceClip);
            //修改所有轨道图层范围
            updateTrack(track);
            EventBus.getDefault().post(new EditorState(0));
        }
    }

    /**
     * 第一个子轨的文件路径
     *
     * @return
     */
    public String getFirstClipPath() {
        // An empty list yields an empty string, but a first item with no sequence clip yields
        // null, so callers must handle both.
        if (clips.isEmpty()) {
            return "";
        }
        TrackClip clip = clips.get(0);
        if (null != clip) {
            QHVCEditClip qhvcEditClip = clip.getClip();
            if (null != qhvcEditClip) {
                return qhvcEditClip.getPath();
            }
        }
        return null;
    }

    public boolean isEmpty() {
        return clips.isEmpty();
    }

    public void release() {
        clearAll();
    }

    /**
     * 按子轨顺序重建轨道
     */
    public void rebuildTrack() {
        // getSequenceTracks must return a non-empty list here; only a null first track is checked.
        QHVCEditSequenceTrack track =
            VideoTimelineManager.getInstance().getSequenceTracks().get(0);
        if (null == track) {
            return;
        }
        QHVCEditSequenceClip[] clipArray = track.getClips();
        // If the track has no clips, nothing is re-added and no event is posted.
        if (null != clipArray && clipArray.length > 0) {
            // Before each old sequence clip is deleted, a transition found by that clip's index is
            // renumbered to the clip's array position plus one.
            for (int k = 0; k < clipArray.length; ++k) {
                QHVCEditSequenceClip clip = clipArray[k];
                int index = clip.getIndex();
                //找到相关序列
                TransitionHolder holder = VideoTimelineManager.getInstance().findTransitionByClipIndex(index);
                if (holder != null && null != holder.transition) {
                    holder.index = (k + 1);
                    holder.transition.setClipIndex(holder.index);
                }
                track.deleteClip(clip);
            }
            // Sequence clips are re-added in list order with indices 0 to n-1, so the track
            // follows the current list order.
            for (int k = 0; k < clips.size(); ++k) {
                TrackClip clip = clips.get(k);
                clip.getClip().setIndex(k);
                track.addClip(clip.getClip());
            }
            EventBus.getDefault().post(new EditorState(0));
        }
    }

    public void insertClip(TrackClip clip, int index) {
        if (clip == null || index < 0 || index > clips.size()) {
            return;
        }
        // Items after index move right by the inserted item's right bound and chain in time; the
        // inserted item's own bounds and offsets are used as given.
        clips.add(index, clip);
        int diff = 0;
        TrackClip last = clip;
        for (int i = 0; i < clips.size(); ++i) {
            TrackClip t = clips.get(i);
            if (i > index) {
                t.getBounds().left = clip.getBounds().right + diff;
                t.getBounds().right = t.getBounds().left + t.getFrameWidth();
                // Length comes from the sequence clip's getDuration(true) rather than the source
                // length used elsewhere, so every item after index needs a non-null sequence clip.
                long dur = t.getClip().getDuration(true);
                t.setOffsetStart(last.getOffsetEnd());
                t.setOffsetEnd(t.getOffsetStart() + dur);
                diff += t.getFrameWidth();
                last = t;
            }
        }
    }

    public void removeClipAt(TrackClip clip, int index) {
        if (index < 0 || index >= clips.size()) {
            return;
        }
        // Later items close the gap: the first follower takes the removed item's left bound and
        // offset start, and the rest chain on, e.g. removing offsets 2000..5000 with followers of
        // length 1000 and 500 gives 2000..3000 and 3000..3500.
        TrackClip last = clip;
        int diff = 0;
        for (int i = 0; i < clips.size(); ++i) {
            TrackClip t = clips.get(i);
            if (i > index) {
                t.getBounds().left = clip.getBounds().left + diff;
                t.getBounds().right = t.getBounds().left + t.getFrameWidth();
                long dur = t.getSourceLength();
                t.setOffsetStart(last == clip ? clip.getOffsetStart() : last.getOffsetEnd());
                t.setOffsetEnd(t.getOffsetStart() + dur);
                diff += t.getFrameWidth();
                last = t;
            }
        }
        // Removal comes after the loop, whose positions assume the entry is still in the list.
        clips.remove(index);
    }

    /**
     * 从轨道删除sequence，并修正后续索引
     *
     * @param clip
     */
    public final void removeSequenceClip(EditSequenceClip clip) {
        List<QHVCEditSequenceTrack> tracks = VideoTimelineManager.getInstance().getSequenceTracks();
        if (null != tracks && !tracks.isEmpty()) {
            QHVCEditSequenceTrack track = tracks.get(0);
            // After deletion, every remaining sequence clip with a greater index moves down by one
            // to close the gap.
            track.deleteClip(clip);
            track.editClip(clip);
            updateTrack(track);
            for (int k = 0; k < track.getClips().length; k++) {
                QHVCEditSequenceClip c = track.getClips()[k];
                int index = c.getIndex();
                if (index > clip.getIndex()) {
                    index--;
                    c.setIndex(index);
                }
            }
            // Transitions are cleared, then those after the removed index are shifted.
            VideoTimelineManager.getInstance().clearVideoTransitions();
            VideoTimelineManager.getInstance().shiftTransitionsAfter(clip.getIndex());
            // TrackState code 7 is posted, then ChartletState code 7 carrying the removed clip's
            // index as its layer.
            EventBus.getDefault().post(new TrackState(7));
            ChartletState chartletState = new ChartletState(7);
            chartletState.setLayer(clip.getIndex());
            EventBus.getDefault().post(chartletState);
        }
    }

    /**
     * 向轨道添加sequence，并修正后续索引
     *
     * @param clip
     */
    public final void addSequenceClip(EditSequenceClip clip) {
        List<QHVCEditSequenceTrack> tracks = VideoTimelineManager.getInstance().getSequenceTracks();
        if (null != tracks && !tracks.isEmpty()) {
            QHVCEditSequenceTrack track = tracks.get(0);
            // The clip must already carry its target index; every other clip at or above it moves
            // up by one, e.g. adding at 1 into 0, 1, 2 turns the old 1 and 2 into 2 and 3.
            track.addClip(clip);

            int index = clip.getIndex();
            QHVCEditSequenceClip[] clips = track.getClips();
            for (QHVCEditSequenceClip c : clips) {
                if (c.getIndex() >= index && c != clip) {
                    c.setIndex(c.getIndex() + 1);
                }
            }
            updateTrack(track);
            // Transitions are cleared and a gap is opened at the insert index, before EditorState
            // 0 and ChartletState 8, whose count is that index.
            VideoTimelineManager.getInstance().clearVideoTransitions();
            VideoTimelineManager.getInstance().insertTransitionGap(index);
            EventBus.getDefault().post(new EditorState(0));

            ChartletState chartletState = new ChartletState(8);
            chartletState.setCount(index);
            EventBus.getDefault().post(chartletState);
        }
    }

    /**
     * 轨道存在时返回子轨的拷贝
     *
     * @return
     */
    public List<TrackClip> copyClips() {
        // get(0) is called directly, so the track list must not be empty. A null first track
        // returns the live list instead of copies.
        List<QHVCEditSequenceTrack> sequenceTracks = VideoTimelineManager.getInstance().getSequenceTracks();
        QHVCEditSequenceTrack sequenceTrack = sequenceTracks.get(0);
        if (sequenceTrack == null) {
            return clips;
        }
        List<TrackClip> copies = new ArrayList<>();
        for (int index = 0; index < clips.size(); index++) {
            copies.add(clips.get(index).copy());
        }
        return copies;
    }

    public void deleteClips(TrackClip[] clips) {
        if (clips == null || clips.length == 0) {
            return;
        }
        // Items are removed one at a time, so each lookup sees the list and track indices left by
        // earlier removals.
        for (TrackClip clip : clips) {
            deleteClip(clip);
        }
    }


    public void addClips(TrackClip[] clips, int index) {
        if (clips == null || clips.length == 0) {
            return;
        }
        // Items go to consecutive positions index, index+1 and so on, keeping their order; an
        // out-of-range position makes addClip skip that item.
        for (int i = 0; i < clips.length; ++i) {
            TrackClip clip = clips[i];
            addClip(clip, index + i);
        }
    }

    public TrackClip getSelected() {
        return selected;
    }

    /**
     * 新增一个子轨
     *
     * @param clip
     * @param index
     */
    public void addClip(TrackClip clip, int index) {
        if (clip == null || index < 0 || index > clips.size()) {
            return;
        }
        // The list layout comes first; the sequence clip's own index, not the list position,
        // decides where it lands in the track.
        insertClip(clip, index);
        addSequenceClip(clip.getClip());
    }

    public int indexOf(TrackClip clip) {
        return clips.indexOf(clip);
    }

    public void clear() {
        // Only the list is emptied; the track and totalDuration keep their values.
        clips.clear();
    }

    public final void clearAll() {
        clear();
    }

    public final void updateFrames(TrackClip first, TrackClip second) {
        // Both halves of a split get their thumbnails re-cut for their new source ranges.
        cropFrames(first);
        cropFrames(second);
    }

    /**
     * ori, right and splitPos are pixel positions: the left part gets splitPos - ori and the right
     * part right - splitPos. Returns null when base is missing or not listed, or when either part
     * is too short.
     */
    public TrackClip[] splitClip(TrackClip base, float ori, float right, float splitPos) {

        if (base == null) {
            return null;
        }
        int index = clips.indexOf(base);
        if (index < 0 || index >= clips.size()) {
            return null;
        }
        TrackClip[] pair = new TrackClip[2];

        //-- remain ori data
        long oriEnd = base.getSourceEnd();
        float first = splitPos - ori;
        float second = right - splitPos;
        long dur = base.getSourceLength();

        // Each part's duration is estimated from its share of the frame width, e.g. length 4000,
        // width 400 and a left width of 80 give 800, below 1000, so a toast shows and nothing
        // changes.
        float whole = base.getFrameWidth();
        //任一部分短于1000时不分割
        if ((dur * (first / whole)) < 1000 ||
            (dur * (second / whole)) < 1000) {
            ToastUtils.showToast(R.string.toast_clip_video_too_short);
            return null;
        }
        //left
        long newEnd = (long) (base.getSourceStart() + (first / base.getTotalWidth()) * base.getDuration());
        base.setFrameWidth(first);
        base.setSourceEnd(newEnd);
        //校准子轨ref
        base.getBounds().right = base.getBounds().left + first;
        base.setHighlighted(false);
        base.setLocked(false);
        dur = base.getSourceLength();
        // The offset start is kept and the end is recomputed from the shortened source length.
        base.setOffsetStart(base.getOffsetStart());
        base.setOffsetEnd(base.getOffsetStart() + dur);
        //保存子轨数据
        pair[0] = base;
        //分割后从当前开始计算；
        //右侧图层
        TrackClip clip = base.copy();
        //--继承父子范围
        clip.setSourceStart(base.getSourceEnd());
        clip.setSourceEnd(oriEnd);
        //--子范围
        clip.setFrameWidth(second);
        clip.setLocked(true);
        clip.setHighlighted(true);
        //--新增加的item的范围
        clip.getBounds().left = base.getBounds().right;
        clip.getBounds().right = clip.getBounds().left + clip.getFrameWidth();
        //--计算新图层范围
        dur = clip.getSourceLength();
        clip.setOffsetStart(base.getOffsetEnd());
        clip.setOffsetEnd(clip.getOffsetStart() + dur);
        // The right item is listed before applySplit, which reads its source end and offsets for
        // the new sequence clip; later items are not re-chained here.
        clips.add(index + 1, clip);
        applySplit(base.getClip(), base, clip);
        //保存子轨数据
        pair[1] = clip;

        // Thumbnails are cut after applySplit, so both items show their final source ranges.
        updateFrames(pair[0], pair[1]);

        return pair;
    }

    public void moveClip(int fromIndex, int toIndex) {
        // Both are list positions and must be valid or get throws; the track move uses each item's
        // own clip index, and the list order is not changed here.
        TrackClip from = clips.get(fromIndex);
        TrackClip to = clips.get(toIndex);
        QHVCEditSequenceTrack track = VideoTimelineManager.getInstance().getSequenceTracks().get(0);
        if (track != null && from != null && to != null) {
            track.moveClip(from.getClipIndex(), to.getClipIndex());
        }
    }

    /**
     * 复制sequence并加入轨道
     *
     * @param sequence
     * @param clip
     * @param newClip
     */
    public final void duplicateSequence(EditSequenceClip sequence, TrackClip clip, TrackClip newClip) {
        List<QHVCEditSequenceTrack> tracks = VideoTimelineManager.getInstance().getSequenceTracks();
        if (null != tracks && !tracks.isEmpty()) {
            QHVCEditSequenceTrack track = tracks.get(0);
            // The copy's sequence clip takes the slot right after the source's, and every other
            // clip at or above that slot moves up by one.
            int index = sequence.getIndex() + 1;
            EditSequenceClip clipData = VideoTimelineManager.getInstance().applyClipEffect(sequence, clip);
            clipData.setIndex(index);
            track.addClip(clipData);
            VideoTimelineManager.getInstance().registerClip((QHVCEditClip) clipData);
            newClip.setClip(clipData);
            QHVCEditSequenceClip[] clipArray = track.getClips();
            for (QHVCEditSequenceClip c : clipArray) {
                if (c.getIndex() >= index && c != clipData) {
                    c.setIndex(c.getIndex() + 1);
                }
            }
            updateTrack(track);
            EventBus.getDefault().post(new EditorState(0));
        }
    }

    /**
     * 按range裁剪图层
     *
     * @param range
     * @param clip
     */
    public TrackClip trimClip(TimeRange range, TrackClip clip) {
        TrackClip base = clip;
        if (base == null) {
            return null;
        }
        int index = clips.indexOf(base);
        if (index < 0 || index > clips.size() - 1) {
            return null;
        }
        // range supplies the new source start and end, and its speed and scale act as fractions of
        // the width removed.
        base.setSourceStart(range.getStartTime());
        base.setSourceEnd(range.getEndTime());
        //----edit
        float newWidth = base.getFrameWidth() - range.getSpeed() * base.getFrameWidth() - range.getScale() * base.getFrameWidth();
        base.getBounds().right = base.getBounds().left + newWidth;
        base.setFrameWidth(base.getBounds().right - base.getBounds().left);
        long dur = base.getSourceLength();
        // The offset start is kept, and the end follows the new source length.
        base.setOffsetEnd(base.getOffsetStart() + dur);

        clips.set(index, base);
        // The sequence clip is synced to the trimmed item before later items are re-chained in
        // pixels and time.
        syncSequence(base.getClip(), base);

        //微调
        relayoutAfter(base, index);

        return base;
    }

    /**
     * leftRange describes the left part, and its left ratio is that part's share of the original
     * width. rightRange describes the right part, and its right ratio is that part's share. The left
     * part is a copy that replaces base in the list, the right part is inserted at index+1, and
     * later clips are re-chained after it in both pixels and time.
     */
    public TrackClip[] splitClipByRange(TimeRange leftRange, TimeRange rightRange, TrackClip clip) {
        TrackClip base = clip;
        if (base == null) {
            return null;
        }
        int index = clips.indexOf(base);
        if (index < 0 || index > clips.size() - 1) {
            return null;
        }
        TrackClip[] pair = new TrackClip[2];
        //优先对左侧的数据进行重新匹配
        TrackClip other = base.copy();
        float oriWidth = base.getFrameWidth();
        // Width example: 400 pixels and a left speed of 0.25 give 100 pixels.
        float newWidth = leftRange.getSpeed() * oriWidth;
        //left
        other.setSourceStart(base.getSourceStart());
        other.setSourceEnd(leftRange.getEndTime());
        //校准子轨ref
        other.getBounds().left = base.getBounds().left;
        other.setHighlighted(false);
        other.setLocked(false);
        //--新增加的item的范围
        other.getBounds().right = base.getBounds().left + newWidth;
        other.setFrameWidth(other.getBounds().right - other.getBounds().left);
        long dur = other.getSourceLength();
        other.setOffsetStart(base.getOffsetStart());
        other.setOffsetEnd(base.getOffsetStart() + dur);
        //保存子轨数据
        pair[0] = other;
        //update new clip
        clips.set(index, other);

        //重新建立子轨
        TrackClip clip1 = base.copy();
        //--继承父子范围
        float width = oriWidth * rightRange.getScale();
        clip1.setSourceStart(rightRange.getStartTime());
        clip1.setSourceEnd(base.getSourceEnd());
        clip1.setHighlighted(true);
        clip1.setLocked(true);
        //--新增加的item的范围
        clip1.getBounds().left = other.getBounds().right;
        clip1.getBounds().right = clip1.getBounds().left + width;
        clip1.setFrameWidth(clip1.getBounds().right - clip1.getBounds().left);
        //--计算新图层范围
        dur = clip1.getSourceLength();
        clip1.setOffsetStart(other.getOffsetEnd());
        clip1.setOffsetEnd(clip1.getOffsetStart() + dur);

        clips.add(index + 1, clip1);
        // The sequence clip held by base is rewritten for the left item, and a new one is added
        // for the right.
        applyRangeSplit(base.getClip(), other, clip1);
        //保存子轨数据
        pair[1] = clip1;
        //对后续图层的影响
        TrackClip prev = clip1;
        for (int kk = 0; kk < clips.size(); kk++) {
            TrackClip t = clips.get(kk);
            if (kk > index + 1) {
                t.getBounds().left = prev.getBounds().right;
                t.getBounds().right = t.getBounds().left + t.getFrameWidth();
                dur = t.getSourceLength();
                t.setOffsetStart(prev.getOffsetEnd());
                t.setOffsetEnd(t.getOffsetStart() + dur);
                prev = t;
            }
        }
        updateFrames(pair[0], pair[1]);
        return pair;
    }

    /**
     * 按裁剪范围截取缩略图
     *
     * @param base
     */
    public final void cropFrames(TrackClip base) {
        // Each thumbnail covers a fixed 36dp slot; the source start and end as fractions of the
        // full duration pick which slots fall inside the range.
        float width = DimenUtils.dpToPx(AppContext.getContext(), 36.0F);
        int ll = base.getFrameCount();
        long st = base.getSourceStart();
        long et = base.getSourceEnd();

        // lw is the slot width times one minus the start fraction, and the first bitmap is cut
        // from x = slot width times that fraction, e.g. 36px and a start at 0.25 give 27px from x
        // 9.
        float process = (float) st / base.getDuration();
        float process1 = process % 1.0F;
        float lw = (1.0F - process1) * width;

        float process3 = (float) et / base.getDuration();
        // rw uses the end fraction the same way, e.g. an end at 0.75 gives a 9px width at x 0.
        float rw = (1.0F - process3 % 1.0F) * width;

        float count = ll;
        // Slots run from the floor of count times the start fraction to the ceiling of count times
        // the end fraction, capped at the frame count, e.g. 10 frames with fractions 0.25 and 0.75
        // use slots 2 to 7.
        int start = (int) (count * process);
        if (process == 0.0F) {
            start = 0;
        }
        int end = (int) Math.ceil(count * process3);
        if (end > ll) {
            end = ll;
        }
        List<Bitmap> bmps = new ArrayList<>();
        for (int kk = start; kk < end; ++kk) {
            Bitmap bmp = (Bitmap) base.getFrames().get(kk).value;
            // When start and end - 1 are the same slot, the start crop is used, because it is
            // checked first.
            if (kk == start) {
                bmps.add(BitmapUtils.cropBitmap(bmp, (int) lw, bmp.getHeight(), (int) (width * process1)));
            } else if (kk == end - 1) {
                bmps.add(BitmapUtils.cropBitmap(bmp, (int) rw, bmp.getHeight(), 0));
            } else {
                bmps.add(BitmapUtils.cropBitmap(bmp, (int) width, bmp.getHeight(), 0));
            }
        }
        base.setFrameBitmaps(bmps);
    }

    /**
     * @param sequence
     * @param clip
     * @param newClip
     */
    public void applyRangeSplit(EditSequenceClip sequence, TrackClip clip, TrackClip newClip) {
        List<QHVCEditSequenceTrack> tracks = VideoTimelineManager.getInstance().getSequenceTracks();
        if (null != tracks && !tracks.isEmpty()) {
            QHVCEditSequenceTrack track = tracks.get(0);
            // The original sequence clip takes the left item's source range, with one added to the
            // end time, and its offsets as the crop range.
            sequence.setStartTime(clip.getSourceStart());
            sequence.setEndTime(clip.getSourceEnd() + 1);
            sequence.setCropStart(clip.getOffsetStart());
            sequence.setCropEnd(clip.getOffsetEnd());
            //update sequence
            clip.setClip(sequence);
            track.editClip(sequence);

            // The new sequence clip takes the next slot, and every other clip at or above it moves
            // up by one.
            int index = sequence.getIndex() + 1;
            EditSequenceClip clipData =
                VideoTimelineManager.getInstance().applyClipEffect(sequence, clip);
            clipData.setIndex(index);
            clipData.setStartTime(newClip.getSourceStart());
            clipData.setEndTime(newClip.getSourceEnd());
            track.addClip(clipData);
            QHVCEditSequenceClip[] clipArray = track.getClips();
            for (QHVCEditSequenceClip c : clipArray) {
                if (c.getIndex() >= index && c != clipData) {
                    c.setIndex(c.getIndex() + 1);
                }
            }
            // The crop comes from the right item's offsets; the clip is attached to newClip, and
            // EditorState 30 carries it to listeners.
            clipData.setCropStart(newClip.getOffsetStart());
            clipData.setCropEnd(newClip.getOffsetEnd());

            newClip.setClip(clipData);
            updateTrack(track);
            EditorState editorState = new EditorState(30);
            editorState.setClipInfo(clipData);
            EventBus.getDefault().post(editorState);
        }
    }

    public boolean hasMultipleClips() {
        return clips.size() > 1;
    }

    /**
     * Chains every item after index to its predecessor, starting from clip, in pixels and time,
     * e.g. a clip ending at 300px and 4000 followed by a 120px item of length 1500 gives 300..420
     * and 4000..5500.
     */
    public final void relayoutAfter(TrackClip clip, int index) {
        TrackClip last = clip;
        for (int i = 0; i < clips.size(); ++i) {
            TrackClip t = clips.get(i);
            if (i > index) {
                t.getBounds().left = last.getBounds().right;
                t.getBounds().right = t.getBounds().left + t.getFrameWidth();
                long dur = t.getSourceLength();
                t.setOffsetStart(last.getOffsetEnd());
                t.setOffsetEnd(t.getOffsetStart() + dur);
                last = t;
            }
        }
    }


    public void syncSequence(EditSequenceClip sequence, TrackClip clip) {
        List<QHVCEditSequenceTrack> tracks = VideoTimelineManager.getInstance().getSequenceTracks();
        if (null != tracks && !tracks.isEmpty()) {
            QHVCEditSequenceTrack track = tracks.get(0);
            // Mapping as in updateClip: times from the source range, crop from the offset start
            // for the source length; the track is then refreshed.
            sequence.setStartTime(clip.getSourceStart());
            sequence.setEndTime(clip.getSourceEnd());
            sequence.setCropStart(clip.getOffsetStart());
            sequence.setCropEnd(clip.getOffsetStart() + clip.getSourceLength());
            track.editClip(sequence);
            //修改所有轨道图层范围
            updateTrack(track);
        }
    }

    /**
     * 同步转场数据与轨道总时长
     *
     * @param track
     */
    public void updateTrack(QHVCEditSequenceTrack track) {
        if (track == null) {
            return;
        }
        QHVCEditSequenceClip[] clips =
            track.getClips();
        // The transition manager gets the track's current sequence clips, and the duration from
        // getDuration(true) goes to both totalDuration and ChooserState.
        VideoTransitionManager.getInstance().setClips(clips);
        totalDuration = track.getDuration(true);
        ChooserState.getInstance().setTotalDuration(totalDuration);
    }

    public void onClipsMoved(int startIndex, int endIndex) {
        // Offsets are re-chained from the lower of the two positions, since items before it keep
        // their place; pixel bounds are not touched, and both positions must be valid.
        int minStartIndex = Math.min(startIndex, endIndex);
        int index = minStartIndex - 1;
        TrackClip prev = clips.get(minStartIndex);
        if (index < 0) {
            prev.setOffsetStart(0L);
        } else {
            prev.setOffsetStart(clips.get(index).getOffsetEnd());
        }
        prev.setOffsetEnd(prev.getOffsetStart() + prev.getSourceLength());
        for (int kk = 0; kk < clips.size(); kk++) {
            TrackClip t = clips.get(kk);
            if (kk > minStartIndex) {
                t.setOffsetStart(prev.getOffsetEnd());
                t.setOffsetEnd(t.getOffsetStart() + t.getSourceLength());
                prev = t;
            }
        }

        // EditorState 22 carries the item now at startIndex.
        EditorState editorState = new EditorState(22);
        editorState.setRenderInfo(clips.get(startIndex));
        EventBus.getDefault().post(editorState);
    }

    public TrackClip getClip(int index) {
        // An out-of-range index gives null rather than an exception; findClip behaves the same.
        if (index < 0 || index > (clips.size() - 1)) {
            return null;
        }
        return clips.get(index);
    }

    public TrackClip findClip(int index) {
        if (index < 0 || index > (clips.size() - 1)) {
            return null;
        }
        return clips.get(index);
    }

    public void setClips(List<TrackClip> clips) {
        // Keeps the caller's list object itself, so later edits here change that list and the
        // caller's changes show here.
        this.clips = clips;
    }
}
