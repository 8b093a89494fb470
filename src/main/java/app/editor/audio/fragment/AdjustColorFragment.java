/*
 * Edits per-clip shadow colour adjustments: a horizontal colour list picks an effect type and a
 * seek bar sets its percentage. onCreateView reads the clip id, loads the cached MapState into
 * currentState, builds the filter list and wires the seek bar and adapter, in that order. Each
 * user change posts a QualityConfig on the EventBus and records the value in defaultState, which
 * CacheManager also receives. currentState keeps what was cached when the screen opened, while
 * defaultState collects this session's edits; the snapshot builders and refresh paths combine the
 * two maps.
 */
package app.editor.audio.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.edit.event.QualityConfig;
import app.editor.base.EditBaseFragment;
import app.editor.effect.QualityEffectUtil;
import app.editor.timeline.effectdata.EffectState;
import app.edit.timeline.CacheManager;
import app.edit.timeline.VideoTimelineManager;
import app.log.Logger2;
import app.statistics.StatisticsManager;
import app.timeline.model.ClipInfo;
import app.timeline.model.MapState;

import com.syrovio.editor.editor.ui.wiget.seekbar.OnRangeChangedListener;
import app.editor.util.DimenUtils;

import de.hdodenhof.circleimageview.CircleImageView;
import com.syrovio.editor.editor.ui.wiget.seekbar.RangeSeekBar;
import com.zenvoria.videoeditor.timeline.effect.QHVCEditQualityEffect;
import com.trailblazer.supercut.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * The fragment's methods share the filters list, the two MapState fields and the adapter's
 * selected index, so setupViews must run before any method that reads them.
 */
public class AdjustColorFragment extends EditBaseFragment {

    public ColorAdapter colorAdapter;
    public RangeSeekBar seekBar;
    public TextView valueText;
    /**
     * Maps each label in createFilterList to an effect type id; the first entry's -1 marks the
     * cancel item, and the other six ids run from 25 to 30.
     */
    public static HashMap<String, Integer> effectTypeMap = new HashMap<>();
    /**
     * currentState is a clone of the cached state for clipId, or an empty state if the lookup
     * threw; defaultState starts empty and receives every value set through applyQuality.
     */
    public MapState currentState,defaultState;

    //当前正在编辑的clipId
    public int clipId;
    /**
     * Entries line up with effectTypeMap by label, and index 0 is always the cancel item.
     */
    public List<ClipInfo> filters = new ArrayList<>();
    static{
        effectTypeMap.put("取消", -1);
        effectTypeMap.put("阴影红色", 25);
        effectTypeMap.put("阴影橙色", 26);
        effectTypeMap.put("阴影黄色", 27);
        effectTypeMap.put("阴影绿色", 28);
        effectTypeMap.put("阴影蓝色", 29);
        effectTypeMap.put("阴影紫色", 30);
    }

    @Override
    public void onPrepareView() {
        super.onPrepareView();
    }

    @Override
    public void onReleaseView() {
        super.onReleaseView();
        // Session edits overwrite the cached values key by key, so a type edited here replaces the
        // value that was loaded for it.
        currentState.map.putAll(defaultState.map);
        CacheManager.getInstance().addClipInfos(currentState.map);
        // Re-posts every merged value through applyEffects with clip id -1 rather than the field
        // clipId.
        applyEffects(-1,currentState.map);
    }

    @Override
    public void requestRefresh() {
        super.requestRefresh();
        // If currentState holds no entries, a QualityConfig with mode 3 is posted for the clip;
        // otherwise the merged map is applied.
        CacheManager.getInstance().mergeClipInfo(currentState);
        if (currentState == null || !currentState.hasEntries()) {
            // 没有效果
            EventBus.getDefault().post(new QualityConfig(clipId, 3));
        } else {
            applyEffects(clipId, mergedProgress());
        }
    }

    /**
     * Builds a before/after pair of maps for the clip, for example current {25:40} and session
     * {25:60, 27:30} give old {25:40, 27:default(27)} and new {25:60, 27:30}.
     */
    public EffectState buildSnapshot() {
        HashMap<Integer,Integer> oldmap = new HashMap<>();
        HashMap<Integer,Integer> newmap = new HashMap<>();
        oldmap.putAll(currentState.map);
        newmap.putAll(currentState.map);
        newmap.putAll(defaultState.map);

        // A type edited only in this session had no cached value, so its "before" value falls back
        // to the default intensity from QualityEffectUtil.
        for(Map.Entry<Integer,Integer> entry:defaultState.map.entrySet()){
            if(!currentState.map.containsKey(entry.getKey())){
                oldmap.put(entry.getKey(), QualityEffectUtil.getIntensityPercent(entry.getKey()));
            }
        }

        return new EffectState(clipId,oldmap,newmap,null);
    }


    /**
     * Builds the same two maps as buildSnapshot and also a copy of the timeline's quality effects,
     * keyed by clip id and then by effect type.
     */
    public EffectState buildFullSnapshot() {
        HashMap<Integer,Integer> oldmap = new HashMap<>();
        HashMap<Integer,Integer> newmap = new HashMap<>();
        oldmap.putAll(currentState.map);
        newmap.putAll(currentState.map);
        newmap.putAll(defaultState.map);
        for(Map.Entry<Integer,Integer> entry:defaultState.map.entrySet()){
            if(!currentState.map.containsKey(entry.getKey())){
                oldmap.put(entry.getKey(), QualityEffectUtil.getIntensityPercent(entry.getKey()));
            }
        }


        // Effects of other clips are copied whole through copyQualityEffect, so later edits to the
        // live effects leave the copy unchanged.
        HashMap<Integer, HashMap<Integer, QHVCEditQualityEffect>> cloneNoCurrentQualityEffects = new HashMap<>();
        for(Map.Entry<Integer, HashMap<Integer, QHVCEditQualityEffect>> entry : VideoTimelineManager.getInstance().getQualityEffects().entrySet()) {
            int key = entry.getKey();
            HashMap<Integer, QHVCEditQualityEffect> value = entry.getValue();
            if (key != clipId) {
                HashMap<Integer, QHVCEditQualityEffect> clone = new HashMap<>();
                for(Map.Entry<Integer, QHVCEditQualityEffect> e : value.entrySet()){
                    QHVCEditQualityEffect qualityEffect = VideoTimelineManager.getInstance().copyQualityEffect(e.getKey(), e.getValue());
                    clone.put(e.getKey(), qualityEffect);
                }
                cloneNoCurrentQualityEffects.put(key, clone);
            } else {
                HashMap<Integer, QHVCEditQualityEffect> clone = new HashMap<>();
                for(Map.Entry<Integer, QHVCEditQualityEffect> e : value.entrySet()){
                    // For the edited clip, types changed this session are left out of the copy,
                    // because their new values are already carried in newmap.
                    if (!defaultState.map.containsKey(e.getKey())) {
                        QHVCEditQualityEffect qualityEffect = VideoTimelineManager.getInstance().copyQualityEffect(e.getKey(), e.getValue());
                        clone.put(e.getKey(), qualityEffect);
                    }
                }
                // When every effect of this clip was edited this session, the clip gets no entry
                // at all rather than an empty map.
                if(!clone.isEmpty()){
                    cloneNoCurrentQualityEffects.put(key, clone);
                }
            }
        }

        return new EffectState(clipId, oldmap, newmap, cloneNoCurrentQualityEffects);
    }

    /**
     * Unlike buildSnapshot's new map, this keeps the cached values and uses default intensities,
     * not session values, for types edited only in this session: current {25:40} with session
     * {27:30} gives {25:40, 27:default(27)}.
     */
    public final HashMap<Integer,Integer> mergedProgress() {
        HashMap<Integer,Integer> mergeMap = new HashMap<>();
        mergeMap.putAll(currentState.map);
        for(Map.Entry<Integer,Integer> entry:defaultState.map.entrySet()){
            if(!currentState.map.containsKey(entry.getKey())){
                mergeMap.put(entry.getKey(),QualityEffectUtil.getIntensityPercent(entry.getKey()));
            }
        }
        return mergeMap;
    }

    public final void readClipIdArgument() {
        Bundle args = getArguments();
        if (args != null && args.containsKey("clipId")) {
            clipId = args.getInt("clipId");
        }
    }

    /**
     * A failed cache lookup or clone only prints the stack trace, and editing then starts from an
     * empty state for the clip.
     */
    public void loadEditState() {
        try {
            currentState = CacheManager.getInstance().findClipInfo(clipId).clone();
        } catch (RuntimeException e) {
            e.printStackTrace();
            currentState = new MapState(clipId);
        }
        // Session edits always start empty on load, so values set before this load are not carried
        // over.
        defaultState = new MapState(clipId);
        filters = createFilterList();
        syncProgressFromState();
    }

    /**
     * After setItems the adapter holds the fragment's own list, so it and the fragment see the
     * same ClipInfo objects.
     */
    public void refreshAdapter() {
        if (colorAdapter != null) {
            colorAdapter.setItems(filters);
            colorAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Moves the seek bar to the stored percentage of the selected item and shows or hides the
     * controls for it; the listener does not post anything here because dragging is false.
     */
    public void restoreSelection() {
        if (colorAdapter != null && seekBar != null) {
            colorAdapter.setItems(filters);
            ClipInfo currentFilter = filters.get(colorAdapter.getSelectedPosition());
            seekBar.setProgress(currentFilter.order);
            updateVisibility(colorAdapter.getSelectedPosition());
        }
    }

    /**
     * A cached value wins over the default intensity for each type; the cancel item with id -1
     * always takes its default.
     */
    public final void syncProgressFromState() {
        if (filters == null) {
            return;
        }
        for (int index = 0; index < filters.size(); index++) {
            ClipInfo item = filters.get(index);
            int type = getTypeAt(index);
            if (currentState != null && currentState.hasEntries() && currentState.map.containsKey(type)) {
                item.order = currentState.map.get(type);
            } else {
                item.order = QualityEffectUtil.getIntensityPercent(type);
            }
        }
    }

    public final void setupViews(View view) {
        loadEditState();
        setupSeekBar(view);
        setupRecyclerView(view);
        restoreSelection();
    }

    /**
     * The seek bar starts disabled and is enabled only when a colour other than the cancel item is
     * tapped.
     */
    public final void setupSeekBar(View view) {
        valueText = view.findViewById(R.id.color_value);
        seekBar = view.findViewById(R.id.adjust_seek_bar);
        seekBar.setIndicatorTextDecimalFormat("0");
        seekBar.setEnabled(false);

        seekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar leftSeekBar, float leftValue, float rightValue, boolean isFromUser) {
                // The float value is truncated, so 37.9 shows as 37%.
                int currentProgress = (int) leftValue;
                valueText.setText(String.format(getString(R.string.ve_color_adjust_percentage), currentProgress) + "%");
                // Only drags by the user post effects; calls to setProgress from selection code
                // also fire this listener and must not post an event.
                if (dragging) {
                    applyQuality(currentProgress);
                }

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar seekBar, boolean isLeft) {
                dragging = false;
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar seekBar, boolean isLeft) {
                dragging = true;
            }
        });
    }

    /**
     * Posts mode 2 with the selected type, percentage and LUT paths, then stores the percentage in
     * defaultState and passes that state to CacheManager.
     */
    public final void applyQuality(int progress) {
        ClipInfo currentFilter = colorAdapter.getSelectedItem();
        if (currentFilter == null) {
            Logger2.logErrorArgs("VideoBaseFragment", "adjust quality with something wrong");
            return;
        }

        if (currentFilter != null & currentFilter.binding != null & currentFilter.binding.info != null) {
            // Update current item percentage
            currentFilter.order = progress;

            QualityConfig qualityConfig = new QualityConfig(clipId, 2,
                    currentFilter.binding.id, progress, currentFilter.binding.info.lutPath,currentFilter.binding.info.lutPath2);

            // Notify
            EventBus.getDefault().post(qualityConfig);
        }

        // Keyed by type id, so moving the slider again on the same colour replaces the earlier
        // value instead of adding one.
        defaultState.map.put(getTypeAt(colorAdapter.getSelectedPosition()), progress);
        CacheManager.getInstance().addClipInfo(defaultState);
    }

    public void setClipId(int clipId) {
        this.clipId = clipId;
    }

    /**
     * Position 0 is the cancel item, which has no adjustable strength, so the percentage text and
     * seek bar are hidden.
     */
    public final void updateVisibility(int position) {
        if (position == 0) {
            valueText.setVisibility(View.GONE);
            seekBar.setVisibility(View.GONE);
        } else {
            valueText.setVisibility(View.VISIBLE);
            seekBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The adapter receives a copy of filters at this point; restoreSelection later hands it the
     * list itself.
     */
    public final void setupRecyclerView(View view) {
        colorAdapter = new ColorAdapter(filters, seekBar);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(colorAdapter);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), LinearLayoutManager.HORIZONTAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ve_adjust_color_item_divider));
        recyclerView.addItemDecoration(dividerItemDecoration);
        // Shows the cancel item's percentage first, matching the adapter's initial selection at
        // index 0.
        ClipInfo info = filters.get(0);
        seekBar.setProgress(info.order);
    }

    /**
     * Labels and colours are parallel arrays and must keep the same length and order; each label
     * must also be a key of effectTypeMap, or unboxing the null lookup result throws.
     */
    public List<ClipInfo> createFilterList() {
        List<ClipInfo> res = new ArrayList<>();
        String[] filterNames = {"取消", "阴影红色", "阴影橙色", "阴影黄色", "阴影绿色", "阴影蓝色", "阴影紫色"};
        String[] filterColors = {"#ffffff", "#FF8383", "#FFAD83", "#FFF683", "#99FF83", "#3D4EFF", "#A883FF"
        };
        for (int i = 0; i < filterNames.length; i++) {
            ClipInfo model = new ClipInfo(i, filterNames[i], Color.parseColor(filterColors[i]));
            model.binding = new ClipInfo.EffectBinding();
            // For the cancel label this gives -1, and its info comes from getInfoByType(-1).
            model.binding.id = effectTypeMap.get(filterNames[i]);
            model.binding.info = QHVCEditQualityEffect.getInfoByType(model.binding.id);
            model.order = QualityEffectUtil.getIntensityPercent(model.binding.id);
            res.add(model);
        }
        return res;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_ve_adjust_color, container, false);
        readClipIdArgument();
        setupViews(rootView);
        return rootView;
    }

    /**
     * Draws one circle per colour, with a 2 dp border marking the selected one, and a tap changes
     * the selection and applies the effect.
     */
    public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {

        public int selectedIndex = 0;
        public RangeSeekBar seekBar;
        public List<ClipInfo> items = new ArrayList<>();

        /**
         * The list is copied, but the ClipInfo objects inside are shared with the fragment.
         */
        public ColorAdapter(List<ClipInfo> list, RangeSeekBar seekBar) {
            items = new ArrayList<>(list);
            this.seekBar = seekBar;
        }

        public int getSelectedPosition() {
            return selectedIndex;
        }

        /**
         * Returns null on an empty list or an out-of-range index instead of throwing; applyQuality
         * logs and returns early in that case.
         */
        public ClipInfo getSelectedItem() {
            if (items == null || items.isEmpty() || selectedIndex >= items.size()) {
                return null;
            }
            return items.get(selectedIndex);
        }

        @Override
        public ColorAdapter.ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ve_adjust_color_item, parent, false);
            return new ColorAdapter.ColorViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ColorAdapter.ColorViewHolder holder, final int position) {
            final ClipInfo item = items.get(position);
            if (position == 0) {
                holder.circleImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_ve_color_adjust_cancle_red));
            } else {
                holder.circleImage.setImageDrawable(new ColorDrawable(item.value));
            }

            // The seek bar is moved before the index changes, so the listener's text shows the new
            // item's percentage; a full rebind then moves the border to the tapped item.
            holder.rootView.setOnClickListener(v -> {
                seekBar.setProgress(item.order);
                selectedIndex = position;
                notifyDataSetChanged();
                updateVisibility(position);
                if (position == 0) {
                    // The flag passed to applyQualityPreset is true only for the cancel item, and
                    // tapping a colour applies that item's stored percentage at once.
                    VideoTimelineManager.getInstance().applyQualityPreset(clipId, true);
                    seekBar.setEnabled(false);
                } else {
                    String param_value = item.label;
                    StatisticsManager.getInstance().sendNormalExtras("video", "filter_click", new String[]{ "adjust_click", param_value });
                    VideoTimelineManager.getInstance().applyQualityPreset(clipId, false);
                    seekBar.setEnabled(true);
                    applyQuality(item.order);
                }
            });
            // -1 is the ARGB value for opaque white; only the border width marks the selection.
            holder.circleImage.setBorderColor(-1);

            if (position == selectedIndex) {
                holder.circleImage.setBorderWidth(DimenUtils.dpToPx(getContext(), 2.0));
            } else {
                holder.circleImage.setBorderWidth(0);
            }

        }

        @Override
        public int getItemCount() {
            if (items != null) {
                return items.size();
            }
            return 0;
        }

        /**
         * Replaces the list by reference without notifying; refreshAdapter calls
         * notifyDataSetChanged after it.
         */
        public void setItems(List<ClipInfo> items) {
            this.items = items;
        }

        public class ColorViewHolder extends RecyclerView.ViewHolder {
            public CircleImageView circleImage;
            public View rootView;

            public ColorViewHolder(View itemView) {
                super(itemView);

                rootView = itemView.findViewById(R.id.layout_root);
                circleImage = itemView.findViewById(R.id.iv_circle_image);
            }
        }
    }

    /**
     * Set by the seek bar's touch callbacks, so it is true only while the user's finger is on the
     * bar.
     */
    public boolean dragging;

    /**
     * An unknown type returns 0, the cancel item, and callers must therefore not read a 0 result
     * as a match.
     */
    public int findPositionOfType(int type) {
        if(filters==null||filters.isEmpty()){
           return 0;
        }
        for (int i = 0; i < filters.size(); i++) {
            if(filters.get(i)!=null&&filters.get(i).binding!=null)
            if (type==filters.get(i).binding.id) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Returns 0 for an empty list or an item without a binding; otherwise the id from
     * effectTypeMap, so index 2 gives 26.
     */
    public int getTypeAt(int position) {
        if (filters==null||filters.isEmpty()||filters.get(position)==null||filters.get(position).binding==null) {
            return 0;
        } else {
            return filters.get(position).binding.id;
        }
    }

    /**
     * Each entry becomes one mode-2 QualityConfig event for the given clip id, with the LUT paths
     * of the matching filter.
     */
    public final void applyEffects(int clipId,HashMap<Integer,Integer> mergedData) {
        for (Map.Entry<Integer,Integer> entry:mergedData.entrySet()) {
            int position = findPositionOfType(entry.getKey());
            // Types missing from filters map to position 0, whose id -1 fails the range test
            // below, so such keys post nothing.
            if (filters!=null&&position < filters.size()) {
                ClipInfo item = filters.get(position);
                // only the shadow color effect types are applied here
                if(item!=null&&item.binding!=null&&(item.binding.id > 24)&&(item.binding.id < 31)){
                    if(item.binding.info!=null){
                        QualityConfig qualityConfig1 = new QualityConfig(clipId, 2,
                                item.binding.id, entry.getValue(), item.binding.info.lutPath,item.binding.info.lutPath2);
                        // Notify
                        EventBus.getDefault().post(qualityConfig1);
                    }
                }

            }
        }
    }
}
