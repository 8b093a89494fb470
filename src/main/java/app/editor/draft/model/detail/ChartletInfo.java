/*
 * Gson-serialised description of a timeline chartlet: group position, back color, icon, text and
 * text size, width and width ratio, audio durations, id and type, a wave array and a background
 * rectangle.
 */
package app.editor.draft.model.detail;

import android.graphics.RectF;

import com.google.gson.annotations.SerializedName;

public class ChartletInfo {
    @SerializedName("groupPosition")
    public int groupPosition = -1;

    @SerializedName("backColor")
    public int backColor;

    @SerializedName("iconId")
    public int iconId;

    @SerializedName("text")
    public String text;

    @SerializedName("chartletWidthRatio")
    public float chartletWidthRatio;

    @SerializedName("audioDuration")
    public long audioDuration;

    @SerializedName("actualTotalAudioDuration")
    public long actualTotalAudioDuration;

    @SerializedName("canStretch")
    public boolean canStretch;

    /**
     * The JSON key is chartleWidth, not the field name, so changing the key stops earlier drafts
     * from filling this field.
     */
    @SerializedName("chartleWidth")
    public float chartletWidth;

    @SerializedName("textSize")
    public int textSize;

    @SerializedName("waveArray")
    public float[] waveArray;

    @SerializedName("backRectF")
    public RectF backRectF;

    @SerializedName("audioId")
    public long audioId;

    @SerializedName("audioType")
    public int audioType;

}
