/*
 * Plain holder for a sticker's saved placement, size, timing, path, model and text data. Both the
 * full constructor and update copy their arguments and then push stickerId into the model when one
 * is given, keeping the two ids equal.
 */
package app.editor.sticker2;

import com.syrovio.editor.editor.database.entity.TextStickerEntity;
import com.syrovio.editor.editor.model.StickerModel;

public class StickerState {

    public StickerState() {

    }

    public StickerState(float angle, float width, float height,
                        float stickerX, float stickerY, String path, long createTime,
                        long updateTime, StickerModel model, long stickerId,
                        TextStickerEntity textEntity, float opacity) {
        super();
        this.angle = angle;
        this.width = width;
        this.height = height;
        this.stickerX = stickerX;
        this.stickerY = stickerY;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.path = path;
        this.stickerId = stickerId;
        this.model = model;
        this.textEntity = textEntity;
        this.opacity = opacity;

        // A null model is allowed and simply skips the id sync.
        if (this.model != null)
            this.model.stickerId = this.stickerId;

    }

    public float opacity;

    public boolean flipped;

    public long stickerId;

    public long createTime;

    public long updateTime;

    public float stickerX;

    public float stickerY;

    public float width;

    public float height;

    public StickerModel model;

    public String path;

    public float pivotX;

    public float pivotY;

    public float angle;

    /**
     * Nine slots, the size of a 3x3 Matrix value array.
     */
    public float[] matrixValues = new float[9];

    public TextStickerEntity textEntity;

    /**
     * Leaves opacity, textEntity, flipped, pivot and matrixValues untouched, so those keep their
     * earlier values.
     */
    public void update(float angle, float width, float height,
                       float stickerX, float stickerY, String path, long createTime,
                       long updateTime, StickerModel model, long stickerId) {
        this.angle = angle;
        this.width = width;
        this.height = height;
        this.stickerX = stickerX;
        this.stickerY = stickerY;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.path = path;
        this.stickerId = stickerId;
        this.model = model;

        if (this.model != null)
            this.model.stickerId = this.stickerId;
    }

    @Override
    public String toString() {
        // Lists only angle, size, position and path.
        return "angle = " + angle + ", width = " + width + ", height = " + height
                + ", stickerX = " + stickerX + ", stickerY = " + stickerY + ", "
                + "path = " + path;
    }

}
