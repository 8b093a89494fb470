/*
 * Models one clip placed on a timeline track: its time span, its running offsets along the track,
 * its on-screen rectangle and the thumbnail frames drawn inside it. Clips are laid out by passing
 * the previous TrackClip to a constructor. That constructor starts this clip's offsets at the
 * previous offsetEnd and its rectangle at the previous right edge, then sizes the rectangle from
 * the summed bitmap widths. The offset setters and the frames constructor mirror offsets into the
 * clip's crop start and end. Widths are rebuilt from ObjectHolder values, each of which must be a
 * Bitmap.
 */
package app.editor.thumbnail;

import android.graphics.Bitmap;
import android.graphics.RectF;

import app.edit.EditSequenceClip;
import app.geometry.Bounds;
import app.geometry.Region;
import app.timeline.model.ObjectHolder;

import java.util.ArrayList;
import java.util.List;

public class TrackClip {
    public EditSequenceClip clip;

    public long timelineStart;
    public long duration;
    /**
     * Both constructors fill index and clipId from the clip's effect start and effect end values.
     */
    public long index;
    public long clipId;

    /**
     * The frames constructor takes these from the clip's start and end time, the other constructor
     * from its trim in and out.
     */
    public long sourceStart, sourceEnd;
    public List<ObjectHolder> frames = new ArrayList<>();
    /**
     * Read only by recomputeLeadingWidth; addLeadingFrame is the way entries get in.
     */
    public List<ObjectHolder> leadingFrames = new ArrayList<>();
    /**
     * Offsets accumulate along the track in the same units as duration; after construction
     * offsetEnd equals offsetStart plus duration.
     */
    public long offsetStart;
    public long offsetEnd;

    /**
     * Left null when no previous clip with bounds is given and setBounds has not been called;
     * updateBoundsWidth then does nothing.
     */
    public RectF bounds;
    public boolean expanded;

    /**
     * Width from whichever recompute ran last, all frames or only leading frames; totalWidth also
     * grows in addFrame.
     */
    public float frameWidth;
    public float totalWidth;

    public boolean enabled;
    public boolean visible;
    public boolean locked;

    public Bounds effect;
    public Region effectConfig;

    public List<Bitmap> leadingBitmaps = new ArrayList<>();
    public List<Bitmap> frameBitmaps = new ArrayList<>();

    public boolean highlighted;
    public boolean ready;

    /**
     * Lists are copied into new ArrayLists so later adds do not touch the original, but the clip,
     * effect, config and the bitmaps themselves are shared. leadingFrames and the boolean flags
     * are not copied and start empty or false.
     */
    public TrackClip copy() {
        TrackClip copy = new TrackClip();

        copy.timelineStart = timelineStart;
        copy.duration = duration;
        copy.index = index;
        copy.clipId = clipId;

        copy.sourceEnd = sourceEnd;
        copy.sourceStart = sourceStart;
        copy.frames = frames;

        copy.offsetStart = offsetStart;
        copy.offsetEnd = offsetEnd;

        copy.bounds = new RectF(bounds);
        copy.frameWidth = frameWidth;
        copy.totalWidth = totalWidth;
        copy.clip = clip;
        copy.effect = effect;
        copy.effectConfig = effectConfig;

        copy.frames = new ArrayList<>(frames);
        copy.leadingBitmaps = new ArrayList<>(leadingBitmaps);
        copy.frameBitmaps = new ArrayList<>(frameBitmaps);

        return copy;
    }

    public TrackClip() {

    }

    /**
     * Rebuilds both bitmap lists from frames and sums their widths, so leadingBitmaps ends up
     * holding the frame bitmaps too. Three 96-pixel frames give 288; an empty list gives 0.
     */
    public float recomputeWidth() {
        float total = 0f;

        frameBitmaps.clear();
        leadingBitmaps.clear();

        for (int i = 0; i < frames.size(); i++) {
            ObjectHolder holder = frames.get(i);

            Bitmap bm = (Bitmap) holder.value;
            total += bm.getWidth();
            frameBitmaps.add(bm);
            leadingBitmaps.add(bm);
        }

        frameWidth = total;
        totalWidth = frameWidth;

        return frameWidth;
    }

    /**
     * Sets frameWidth but leaves totalWidth and frameBitmaps as they were.
     */
    public float recomputeLeadingWidth() {
        float total = 0f;
        leadingBitmaps.clear();

        for (int i = 0; i < leadingFrames.size(); i++) {
            Bitmap leadingBitmap = (Bitmap) leadingFrames.get(i).value;
            total += leadingBitmap.getWidth();
            leadingBitmaps.add(leadingBitmap);
        }

        frameWidth = total;

        return frameWidth;
    }

    /**
     * Keeps the left edge and moves the right edge to left plus the recomputed width.
     */
    public void updateBoundsWidth() {
        if (bounds == null) {
            return;
        }

        float newWidth = recomputeWidth();
        bounds.right = bounds.left + newWidth;
    }

    public void addLeadingFrame(ObjectHolder holder) {
        leadingFrames.add(holder);
        recomputeLeadingWidth();
    }

    /**
     * Incremental: only totalWidth and frameBitmaps change, while frameWidth, leadingBitmaps and
     * bounds stay as they were; appendFrame below does a full recompute instead.
     */
    public void addFrame(ObjectHolder holder) {
        frames.add(holder);
        Bitmap bm = (Bitmap) holder.value;
        totalWidth += (float) bm.getWidth();
        frameBitmaps.add(bm);
    }

    public void appendFrame(ObjectHolder holder) {
        frames.add(holder);
        recomputeWidth();
    }

    public float getTotalWidth() {
        return totalWidth;
    }

    /**
     * Places the clip on the track right after {@code lastCopied}, if given.
     */
    public TrackClip(long timelineStart,
                     long duration,
                     List<ObjectHolder> frames,
                     EditSequenceClip copied,
                     TrackClip lastCopied) {
        this.clip = copied;
        this.timelineStart = timelineStart;
        this.duration = duration;

        // The clip must be non-null from here on, since it is read for the fields below.
        this.index = clip.getEffectStart();
        this.clipId = clip.getEffectEnd();

        this.sourceStart = clip.getStartTime();
        this.sourceEnd = clip.getEndTime();

        // Chaining example: a previous offsetEnd of 3000 and duration 2000 give offsets 3000 to
        // 5000, written to the clip's crop range. A previous right edge of 288 with 192 pixels of
        // frames gives bounds 288 to 480.
        if (lastCopied != null) {
            this.offsetStart = lastCopied.getOffsetEnd();
            clip.setCropStart(offsetStart);

            if (lastCopied.getBounds() != null) {
                this.bounds = new RectF(lastCopied.getBounds());
                this.bounds.left = lastCopied.getBounds().right;
            }
        } else {
            // Without a previous clip the crop start is not written and bounds stay null, though
            // the crop end below is still set.
            offsetStart = 0;
        }

        this.offsetEnd = offsetStart + duration;
        clip.setCropEnd(offsetEnd);

        this.frames = frames;

        // Also fills both bitmap lists from the given frames, which must not be null.
        this.frameWidth = recomputeWidth();
        this.totalWidth = frameWidth;

        if (bounds != null) {
            bounds.right = bounds.left + totalWidth;
        }

        effect = copied.getAssetInfo();
    }

    public TrackClip(long timelineStart,
                     long duration,
                     EditSequenceClip clip,
                     TrackClip lastClip) {
        this.clip = clip;
        this.timelineStart = timelineStart;
        this.duration = duration;

        this.index = clip.getEffectStart();
        this.clipId = clip.getEffectEnd();

        this.sourceStart = clip.getTrimIn();
        this.sourceEnd = clip.getTrimOut();

        // Unlike the frames constructor, the offset is taken only when the previous clip has
        // bounds; otherwise offsetStart keeps its default 0. Crop values on the clip are not
        // written here.
        if (lastClip != null) {
            if (lastClip.getBounds() != null) {
                this.offsetStart = lastClip.getOffsetEnd();
                this.bounds = new RectF(lastClip.getBounds());
                this.bounds.left = lastClip.getBounds().right;
            }
        } else {
            offsetStart = 0;
        }

        this.offsetEnd = offsetStart + duration;

        // leadingFrames is still empty at this point, so the width is 0 and bounds.right equals
        // bounds.left until leading frames are added.
        this.frameWidth = recomputeLeadingWidth();

        if (bounds != null) {
            bounds.right = bounds.left + frameWidth;
        }

        effect = clip.getAssetInfo();
    }

    public EditSequenceClip getClip() {
        return clip;
    }

    /**
     * Delegates to the clip, unlike clipId, which holds the effect end value.
     */
    public long getId() {
        return clip.getId();
    }

    public int getClipIndex() {
        return clip.getIndex();
    }

    public void setClip(EditSequenceClip clip) {
        this.clip = clip;
    }

    public List<Bitmap> getLeadingBitmaps() {
        return leadingBitmaps;
    }

    public void setLeadingBitmaps(List<Bitmap> leadingBitmaps) {
        this.leadingBitmaps = leadingBitmaps;
    }

    public void addLeadingBitmap(Bitmap leadingBitmap) {
        this.leadingBitmaps.add(leadingBitmap);
    }

    public void clearLeadingBitmaps() {
        this.leadingBitmaps.clear();
    }

    public void setSourceStart(long sourceStart) {
        this.sourceStart = sourceStart;
    }

    public void setSourceEnd(long sourceEnd) {
        this.sourceEnd = sourceEnd;
    }

    public long getDuration() {
        return duration;
    }

    public long getIndex() {
        return index;
    }

    public long getClipId() {
        return clipId;
    }

    public long getSourceStart() {
        return sourceStart;
    }

    public long getSourceEnd() {
        return sourceEnd;
    }

    /**
     * Source start 1000 and end 4000 give 3000.
     */
    public long getSourceLength() {
        return sourceEnd - sourceStart;
    }

    /**
     * Counts frameBitmaps, which can differ from frames after setFrameBitmaps.
     */
    public int getFrameCount() {
        return frameBitmaps.size();
    }

    public List<ObjectHolder> getFrames() {
        return frames;
    }

    public long getOffsetStart() {
        return offsetStart;
    }

    public long getOffsetEnd() {
        return offsetEnd;
    }

    public List<Bitmap> getFrameBitmaps() {
        return frameBitmaps;
    }

    public void setFrameBitmaps(List<Bitmap> frameBitmaps) {
        this.frameBitmaps = frameBitmaps;
    }

    public void setIndex(long index) {
        this.index = index;
    }

    public void setClipId(long clipId) {
        this.clipId = clipId;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean e) {
        this.expanded = e;
    }

    public void setBounds(RectF bounds) {
        this.bounds = bounds;
    }

    public RectF getBounds() {
        return bounds;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public float getFrameWidth() {
        return frameWidth;
    }

    public void setFrameWidth(float frameWidth) {
        this.frameWidth = frameWidth;
    }

    /**
     * Also writes the crop start on the clip, which must be set.
     */
    public void setOffsetStart(long offsetStart) {
        this.offsetStart = offsetStart;
        clip.setCropStart(offsetStart);
    }

    /**
     * Mirrors into the clip's crop end the same way.
     */
    public void setOffsetEnd(long offsetEnd) {
        this.offsetEnd = offsetEnd;
        clip.setCropEnd(offsetEnd);
    }

    public void setEffect(Bounds effect) {
        this.effect = effect;
    }

    public Region getEffectConfig() {
        return effectConfig;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean selected) {
        this.highlighted = selected;
    }
}
