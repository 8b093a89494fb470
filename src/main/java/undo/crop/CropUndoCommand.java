/*
 * Records a clip crop before and after an edit, with each crop held as a rect pair and a Ratio,
 * and replays either one on the host clip. redo and undo both call cropClip with the same
 * ratioType and treat a null result as failure. On success they store a CropState in CacheManager
 * and post EditorState(6).
 */
package undo.crop;

import android.graphics.Rect;
import android.util.Log;
import android.util.Pair;

import app.core.AppContext;
import app.edit.event.EditorState;
import app.geometry.Bounds;
import app.geometry.Region;
import app.edit.history.UndoableOp;
import app.editor.thumbnail.TrackClip;
import app.edit.timeline.CacheManager;
import app.edit.timeline.VideoTimelineManager;
import app.timeline.model.CropState;

import com.syrovio.editor.editor.work.photoedit.model.Ratio;
import com.trailblazer.supercut.R;
import org.greenrobot.eventbus.EventBus;

public class CropUndoCommand implements UndoableOp {

    public int ratioType;
    /**
     * first is the crop rect and second the origin rect. Both are passed to cropClip in that
     * order.
     */
    public Pair<Rect, Rect> originalCrop;
    public Pair<Rect, Rect> newCrop;
    /**
     * Only the cached CropState uses the Ratio values. cropClip gets ratioType instead.
     */
    public Ratio originalRatio;
    public Ratio newRatio;
    public TrackClip host;

    /**
     * The rects and ratios are stored as given, without copying.
     */
    public CropUndoCommand(TrackClip host, Rect original, Rect originalOrigin, Rect newCrop, Rect newOrigin, Ratio originalRatio, Ratio newRatio, int ratioType) {
        this.originalCrop = new Pair<>(original, originalOrigin);
        this.newCrop = new Pair<>(newCrop, newOrigin);
        this.originalRatio = originalRatio;
        this.newRatio = newRatio;
        this.ratioType = ratioType;
        this.host = host;
    }

    public static CropUndoCommand create(TrackClip host, Rect original, Rect originalOrigin, Rect newCrop, Rect newOrigin, Ratio originalRatio, Ratio newRatio, int ratioType) {
        return new CropUndoCommand(host, original, originalOrigin, newCrop, newOrigin, originalRatio, newRatio, ratioType);
    }

    @Override
    public String describe() {
        return AppContext.getContext().getString(R.string.undo_crop);
    }


    @Override
    public boolean redo() {
        // A null result counts as failure, and then neither the cache nor listeners are updated.
        Pair<Bounds, Region> crop = VideoTimelineManager.getInstance().cropClip(host, newCrop.first, newCrop.second, ratioType);
        Log.d("info", "裁剪 重做: " + "是否成功 = " + (crop != null) );
        if (crop != null) {
            CacheManager.getInstance().putSegment(new CropState(ratioType, newRatio, newCrop.first, newCrop.second));
            EventBus.getDefault().post(new EditorState(6));
        }
        return crop != null;
    }

    @Override
    public boolean undo() {
        // undo uses the same ratioType as redo. Only the rects and the Ratio stored in the cache
        // differ.
        Pair<Bounds, Region> crop = VideoTimelineManager.getInstance().cropClip(host, originalCrop.first, originalCrop.second, ratioType);
        Log.d("info", "裁剪 撤销: " + "是否成功 = " + (crop != null) );
        if (crop != null) {
            CacheManager.getInstance().putSegment(new CropState(ratioType, originalRatio, originalCrop.first, originalCrop.second));
            EventBus.getDefault().post(new EditorState(6));
        }
        return crop != null;
    }
}
