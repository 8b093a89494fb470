/*
 * Requests thumbnails for one clip through the shared ThumbnailManager and turns each delivered
 * frame into a fixed-size ObjectHolder for a LoadListener. load() clears the accumulated list and
 * registers this loader for the clip's request. The manager then calls thumbnailerCallback once
 * per frame, including frames replayed from its cache. Each frame is reported to the listener at
 * once. When a callback carries state 1, the whole accumulated list is also posted to the UI
 * thread. stop() detaches the loader from every request in the manager.
 */
package app.editor.thumbnail;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import app.core.AppContext;
import app.edit.EditSequenceClip;
import app.editor.util.BitmapUtils;
import app.editor.util.DimenUtils;
import app.log.Logger2;
import app.timeline.model.ObjectHolder;

import com.zenvoria.videoeditor.thumbnailer.QHVCEditVideoFileThumbnailer;
import com.zenvoria.videoeditor.thumbnailer.QHVCEditVideoThumbnail;
import com.qihoo.livecloud.tools.GPThreadTools;
import com.trailblazer.supercut.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads thumbnails of a clip and passes them to a listener.
 */
public class ThumbnailLoader implements QHVCEditVideoFileThumbnailer.QHVCEditVideoFileThumbnailerListener {
    /**
     * Checked for null before each call, so clearing it stops delivery without unregistering.
     */
    public LoadListener listener;
    public EditSequenceClip clip;

    public int mode;
    public int width, height;

    public List<ObjectHolder> items = new ArrayList<>();

    public interface LoadListener {
        void onThumbnailLoaded(ObjectHolder item, long offset, long duration, EditSequenceClip clip);

        void onThumbnailLoaded(List<ObjectHolder> items, long offset, long duration, EditSequenceClip clip);
    }

    /**
     * Tile size is fixed here at 36 x 54 dp in pixels, so every delivered bitmap has these
     * dimensions whatever size was requested.
     */
    public ThumbnailLoader(LoadListener listener, EditSequenceClip clip, int mode) {
        this.listener = listener;
        this.clip = clip;
        this.mode = mode;

        width = DimenUtils.dpToPx(AppContext.getContext(), 36.0F);
        height = DimenUtils.dpToPx(AppContext.getContext(), 54.0F);
    }

    /**
     * Cached frames stay in the manager, so a later load() with the same parameters replays them
     * without decoding again.
     */
    public void stop() {
        ThumbnailManager.getInstance().unregisterListener(this);
    }

    public void load() {
        items.clear();
        // The request height follows the clip's frame size (its layer and priority hold the probed
        // width and height); the result is rescaled to width x height below anyway.
        float rate = (float) clip.getLayer() / clip.getPriority();
        // The manager keys the request on all these values, so loaders for the same clip range and
        // size share one decode. With a positive layer and zero priority, rate is infinite and the
        // requested height is 0.
        ThumbnailManager.getInstance().requestThumbnail(this,
                clip.getPath(),
                width, (int) (width / rate),
                clip.getStartTime(), clip.getEndTime(),
                clip.getRotate(),
                mode);
    }

    @Override
    public void thumbnailerCallback(QHVCEditVideoThumbnail thumbnail, int state, int ex) {
        // The manager forwards only non-null thumbnails, so thumbnail can be dereferenced here;
        // its image must be non-null too.
        Logger2.logDebugArgs("ThumbnailLoader", new Object[]{
                "thumbnailer callback ex = " +
                        ex + ", img index = " + thumbnail.getIndex() +
                        ", state = " + state +
                        ", w = " + thumbnail.getImage().getWidth() +
                        ", h = " + thumbnail.getImage().getHeight() +
                        ", path = " + thumbnail.getVideoPath()
        });

        Bitmap bmp = thumbnail.getImage();
        // Reversed clips show a placeholder drawable instead of the decoded frame, but each
        // callback still yields one item.
        if (clip.isReversed()) {
            Drawable dw = AppContext.getContext().getResources().getDrawable(R.drawable.ic_ve_empty);
            bmp = BitmapUtils.drawableToBitmap(dw, width, height);
        }

        bmp = BitmapUtils.scaleBitmap(bmp, width, height);
        ObjectHolder item = new ObjectHolder(bmp,
                thumbnail.getIndex(),
                thumbnail.getRotation());

        // Items accumulate in arrival order and are cleared only when load() starts a request, so
        // the list delivered on completion holds every frame received since then.
        items.add(item);
        // The single-frame call runs on the callback's thread and comes before the state check, so
        // the last frame arrives alone and then again inside the list.
        if (listener != null) {
            listener.onThumbnailLoaded(item, clip.getId(), clip.getDuration(true), clip);
        }

        switch (state) {

            case 0x0:
                break;

            case 0x1:
                // The lambda reads items when it runs, not a snapshot, so a load() that clears the
                // list before then empties what the listener receives.
                GPThreadTools.runOnUiThread(() -> {
                    if (listener != null) {
                        listener.onThumbnailLoaded(items, clip.getId(), clip.getDuration(true), clip);
                    }
                });

                break;
            default:
                // Codes other than 0, 1 and -100 pass without any action.
                if (state == -100) {
                    Logger2.logErrorArgs("ThumbnailLoader",
                            new Object[]{"thumbnailerCallback failed, code = " + state});
                }
                break;
        }
    }
}
