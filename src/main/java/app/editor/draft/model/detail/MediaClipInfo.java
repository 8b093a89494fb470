/*
 * Gson-serialised record of one media clip: source path and mime type, timeline range, and real
 * and result ranges. It also holds the clip and render rectangles, rotation and flips, background
 * settings, effect range, asset bounds, and the lock, reverse and intensity values.
 */
package app.editor.draft.model.detail;

import com.google.gson.annotations.SerializedName;
import app.geometry.Bounds;

public class MediaClipInfo {
    /**
     * Each SerializedName key matches its field name. A field can therefore be renamed without
     * changing the stored JSON, as long as the annotation string stays the same.
     */
    @SerializedName("path")
    public String path;
    @SerializedName("mimeType")
    public String mimeType;
    @SerializedName("type")
    public int type;
    @SerializedName("volume")
    public int volume;
    @SerializedName("timeLineStartTime")
    public long timeLineStartTime;
    @SerializedName("timeLineEndTime")
    public long timeLineEndTime;
    @SerializedName("isExtracted")
    public boolean isExtracted;
    @SerializedName("realStartTime")
    public long realStartTime;
    @SerializedName("realEndTime")
    public long realEndTime;
    @SerializedName("resultStartTime")
    public long resultStartTime;
    @SerializedName("resultEndTime")
    public long resultEndTime;

    /**
     * The original pixel size is stored as ints, while the clip and render rectangles below are
     * floats.
     */
    @SerializedName("clipOriginWidth")
    public int clipOriginWidth;
    @SerializedName("clipOriginHeight")
    public int clipOriginHeight;
    @SerializedName("clipX")
    public float clipX;
    @SerializedName("clipY")
    public float clipY;
    @SerializedName("clipWidth")
    public float clipWidth;
    @SerializedName("clipHeight")
    public float clipHeight;
    @SerializedName("renderX")
    public float renderX;
    @SerializedName("renderY")
    public float renderY;
    @SerializedName("renderWidth")
    public float renderWidth;
    @SerializedName("renderHeight")
    public float renderHeight;

    @SerializedName("rotateType")
    public int rotateType;
    @SerializedName("angle")
    public int angle;
    @SerializedName("verticalFlip")
    public boolean verticalFlip;
    @SerializedName("horizontalFlip")
    public boolean horizontalFlip;
    @SerializedName("isEmpty")
    public boolean isEmpty;
    @SerializedName("blurLevel")
    public int blurLevel;
    @SerializedName("bgImgPath")
    public String bgImgPath;
    @SerializedName("color")
    public int color;
    /**
     * Gson builds this class through its default constructor, so a draft without the operateType
     * key keeps -1, while other missing ints read as 0.
     */
    @SerializedName("operateType")
    public int operateType = -1;
    @SerializedName("effectStart")
    public long effectStart;
    @SerializedName("effectEnd")
    public long effectEnd;
    @SerializedName("assetInfo")
    public Bounds assetInfo;
    @SerializedName("locked")
    public boolean locked;
    @SerializedName("reversed")
    public boolean reversed;
    @SerializedName("backgroundType")
    public int backgroundType;
    @SerializedName("intensity")
    public int intensity;
}
