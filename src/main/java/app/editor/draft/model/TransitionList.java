package app.editor.draft.model;

import app.edit.TransitionHolder;
import app.edit.timeline.VideoTimelineManager;
import app.editor.draft.model.detail.TransitionInfo;
import app.json.GsonHolder;

import com.syrovio.editor.editor.database.entity.VideoDraftEntity;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Draft model for transitions, serialised by Gson as a list under the key transitions.
 * fillFromTimeline rebuilds the list from the timeline's transition holders, load replaces it from
 * the entity's transitions JSON, and clear empties it.
 */
public class TransitionList implements DraftPart{
    @SerializedName("transitions")
    public List<TransitionInfo> clips = new ArrayList<>();

    @Override
    public void load(VideoDraftEntity entity) {
        // If the stored JSON is null or has no transitions list, the current clips are kept rather
        // than cleared.
        TransitionList file = GsonHolder.getGson().fromJson(entity.transitions, TransitionList.class);
        if (file != null && file.clips != null) {
            this.clips = file.clips;
        }
    }

    public void fillFromTimeline(VideoDraftEntity entity){
        ArrayList<TransitionHolder> transitions = VideoTimelineManager.getInstance().getTransitions();

        // With a null or empty timeline list the previous clips stay. Otherwise the list is
        // rebuilt and holders whose transition is null are skipped, so three holders with one null
        // give two entries.
        if (transitions != null && !transitions.isEmpty()){
            clips.clear();
            for (int i = 0; i < transitions.size(); i++) {
                TransitionHolder transitionHolder = transitions.get(i);
                if (transitionHolder.transition != null){
                    TransitionInfo transitionInfo = new TransitionInfo();
                    transitionInfo.trackIndex = transitionHolder.order;
                    transitionInfo.transitionType = transitionHolder.transition.getType();
                    transitionInfo.duration = transitionHolder.transition.getDuration();
                    clips.add(transitionInfo);
                }
            }
        }
    }

    @Override
    public void clear() {
        clips.clear();
    }

}
