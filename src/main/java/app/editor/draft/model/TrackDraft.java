package app.editor.draft.model;

import app.json.GsonHolder;
import app.edit.timeline.VideoTimelineManager;
import app.edit.timeline.ChooserState;

import com.google.gson.annotations.SerializedName;

import com.syrovio.editor.editor.database.entity.VideoDraftEntity;
import com.zenvoria.videoeditor.timeline.track.QHVCEditSequenceTrack;

import java.util.List;

/**
 * Speed and output size of the preview timeline plus chooser size and offsets, kept as JSON in
 * entity.track.
 */
public class TrackDraft implements DraftPart {

    @SerializedName("speed")
    public float speed;
    @SerializedName("outputWidth")
    public int outputWidth;
    @SerializedName("outputHeight")
    public int outputHeight;
    public int trackWidth;
    public int trackHeight;
    public int trackOffsetX;
    public int trackOffsetY;

    /**
     * Copies every field from the parsed object, including the four without a name annotation.
     */
    public void load(VideoDraftEntity entity) {
        TrackDraft track = GsonHolder.getGson().fromJson(entity.track, TrackDraft.class);
        speed = track.speed;
        outputWidth = track.outputWidth;
        outputHeight = track.outputHeight;
        trackWidth = track.trackWidth;
        trackHeight = track.trackHeight;
        trackOffsetX = track.trackOffsetX;
        trackOffsetY = track.trackOffsetY;
    }


    public void save(VideoDraftEntity entity) {
        List<QHVCEditSequenceTrack> tracks = VideoTimelineManager.getInstance().getSequenceTracks();
        // Without sequence tracks nothing is updated, and earlier values stay in place.
        if (tracks == null || tracks.isEmpty()) {
            return;
        }
        this.speed = VideoTimelineManager.getInstance().getPreviewTimeLine().getSpeed();
        this.outputWidth = VideoTimelineManager.getInstance().getPreviewTimeLine().getOutputWidth();
        this.outputHeight = VideoTimelineManager.getInstance().getPreviewTimeLine().getOutputHeight();

        this.trackWidth = ChooserState.getInstance().getWidth();
        this.trackHeight = ChooserState.getInstance().getHeight();
        // The offsets are the x and y of the chooser's getRatio() result.
        this.trackOffsetX = ChooserState.getInstance().getRatio().x;
        this.trackOffsetY = ChooserState.getInstance().getRatio().y;
    }

}
