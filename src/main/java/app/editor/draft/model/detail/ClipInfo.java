/*
 * Gson-serialised clip entry: file path, result range, crop duration, timeline start, volume,
 * fade-in and fade-out configs and a nested ChartletInfo.
 */
package app.editor.draft.model.detail;

import com.google.gson.annotations.SerializedName;

public class ClipInfo {
    @SerializedName("path")
    public String path;

    @SerializedName("resultStartTime")
    public long resultStartTime;

    @SerializedName("resultEndTime")
    public long resultEndTime;

    @SerializedName("cropDuration")
    public long cropDuration;

    @SerializedName("timeLineStartTime")
    public long timeLineStartTime;

    @SerializedName("volume")
    public int volume;

    @SerializedName("fadeIn")
    public FadeConfig fadeIn;

    @SerializedName("fadeOut")
    public FadeConfig fadeOut;

    /**
     * This field has no SerializedName, so its own name, chartletInfo, is used as the JSON key.
     */
    public ChartletInfo chartletInfo;

}
