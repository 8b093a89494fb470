/*
 * Shows a horizontal row of highlight color swatches and a slider for choosing and tuning one
 * color-quality effect on the clip identified by compId. When the view is created it reads the
 * clip id, clones the cached effect map as the starting state, builds the swatch list and seeds
 * each swatch's slider value from that state or from a default intensity. Slider drags and swatch
 * taps record effect-type-to-intensity pairs in a separate session map, push that map to
 * CacheManager and post QualityConfig events on EventBus. Releasing the view folds the session map
 * into the original and reapplies it, and the create*Params methods build EffectState snapshots
 * from both maps.
 */
package app.editor.audio.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;

import app.editor.base.EditBaseFragment;
import app.editor.effect.QualityEffectUtil;
import app.editor.timeline.effectdata.EffectState;
import app.edit.event.QualityConfig;
import app.edit.timeline.CacheManager;
import app.edit.timeline.VideoTimelineManager;
import app.log.Logger2;
import app.statistics.StatisticsManager;
import app.timeline.model.ClipInfo;
import app.timeline.model.MapState;
import app.editor.util.DimenUtils;
import com.syrovio.editor.editor.ui.wiget.seekbar.OnRangeChangedListener;

import de.hdodenhof.circleimageview.CircleImageView;
import com.syrovio.editor.editor.ui.wiget.seekbar.RangeSeekBar;
import com.zenvoria.videoeditor.timeline.effect.QHVCEditQualityEffect;
import com.trailblazer.supercut.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ColorAdjustFragment extends EditBaseFragment {
    private ColorAdapter colorAdapter;
    private RangeSeekBar seekBar;
    private TextView valueText;
    /**
     * True only between the slider's start-touch and stop-touch callbacks, so that programmatic
     * setProgress calls update the label but never apply an effect.
     */
    private boolean isTracking = false;
    //这里保留了一份，后面需要创建特效用到
    private MapState originalClipEffectMap;
    /**
     * Holds only the changes made while this view is open, keyed by effect type id with the slider
     * value as the value. It is recreated empty on every loadEffectStates call.
     */
    private MapState finalClipEffectMap;
    private int compId;
    /**
     * Maps each swatch label to its effect type id. The cancel entry uses -1, and the six colors
     * use 19 to 24, which all fall inside the 18 < id < 25 window checked before posting events.
     */
    private static HashMap<String, Integer> colorMap = new HashMap<>();

    /**
     * Kept in the same order as the adapter positions, so an adapter index can be used directly as
     * an index into this list.
     */
    private List<ClipInfo> colorItems = new ArrayList<>();

    static {
        colorMap.put("取消", -1);
        colorMap.put("高光洋红色", 24);
        colorMap.put("高光橙色", 19);
        colorMap.put("高光奶油色", 20);
        colorMap.put("高光黄色", 21);
        colorMap.put("高光绿色", 22);
        colorMap.put("高光蓝色", 23);
    }

    @Override
    public void onPrepareView() {
        super.onPrepareView();
    }

    @Override
    public void onReleaseView() {
        super.onReleaseView();
        // The session values overwrite the original ones for the same type. For example, original
        // {19:40} plus session {19:70, 22:55} becomes {19:70, 22:55}. The merged map is then
        // cached and reposted with clip index -1.
        originalClipEffectMap.map.putAll(finalClipEffectMap.map);
        CacheManager.getInstance().addClipInfos(originalClipEffectMap.map);
        //同步到timeline里面
        applyEffectsToClips(-1, originalClipEffectMap.map);
    }

    @Override
    public void requestRefresh() {
        super.requestRefresh();
        CacheManager.getInstance().mergeClipInfo(originalClipEffectMap);

        // If the clip had no saved effects, only a type-3 QualityConfig is posted. Otherwise the
        // merged map is reapplied to this clip.
        if (originalClipEffectMap == null || !originalClipEffectMap.hasEntries()) {
            EventBus.getDefault().post(new QualityConfig(compId, 3));
        } else {
            HashMap<Integer, Integer> params = mergeOriginalAndCurrent();
            applyEffectsToClips(compId, params);
        }
    }

    /**
     * params keeps the original intensities and adds only new types at their default intensity,
     * while totalMap lets session values override the original ones. For example, original {19:40}
     * and session {19:70, 22:55} give params {19:40, 22:default} and totalMap {19:70, 22:55}.
     */
    public EffectState createSnapshotParams() {
        HashMap<Integer, Integer> params = new HashMap<>();
        HashMap<Integer, Integer> totalMap = new HashMap<>();
        params.putAll(originalClipEffectMap.map);
        totalMap.putAll(originalClipEffectMap.map);
        totalMap.putAll(finalClipEffectMap.map);

        for (Map.Entry<Integer, Integer> entry : finalClipEffectMap.map.entrySet()) {
            if (!originalClipEffectMap.map.containsKey(entry.getKey())) {
                int intensity = QualityEffectUtil.getIntensityPercent(entry.getKey());
                params.put(entry.getKey(), intensity);
            }
        }
        return new EffectState(compId, params, totalMap, null);
    }

    /**
     * Builds the same two maps as createSnapshotParams and also copies the current timeline
     * quality effects. Other clips are copied in full, while for this clip any type edited in this
     * session is left out.
     */
    public EffectState createFullParams() {
        HashMap<Integer, Integer> params = new HashMap<>();
        HashMap<Integer, Integer> totalMap = new HashMap<>();
        params.putAll(originalClipEffectMap.map);
        totalMap.putAll(originalClipEffectMap.map);
        totalMap.putAll(finalClipEffectMap.map);

        for (Map.Entry<Integer, Integer> entry : finalClipEffectMap.map.entrySet()) {
            if (!originalClipEffectMap.map.containsKey(entry.getKey())) {
                int intensity = QualityEffectUtil.getIntensityPercent(entry.getKey());
                params.put(entry.getKey(), intensity);
            }
        }

        HashMap<Integer, HashMap<Integer, QHVCEditQualityEffect>> qualityEffects = new HashMap<>();
        HashMap<Integer, HashMap<Integer, QHVCEditQualityEffect>> previousQualityEffects = VideoTimelineManager.getInstance().getQualityEffects();
        for (Map.Entry<Integer, HashMap<Integer, QHVCEditQualityEffect>> entry : previousQualityEffects.entrySet()) {
            int cmpId = entry.getKey();
            HashMap<Integer, QHVCEditQualityEffect> effects = entry.getValue();
            if (cmpId != compId) {
                HashMap<Integer, QHVCEditQualityEffect> temps = new HashMap<>();
                for (Map.Entry<Integer, QHVCEditQualityEffect> tempEntry : effects.entrySet()) {
                    QHVCEditQualityEffect effect = VideoTimelineManager.getInstance().copyQualityEffect(tempEntry.getKey(), tempEntry.getValue());
                    temps.put(tempEntry.getKey(), effect);
                }
                qualityEffects.put(cmpId, temps);
                continue;
            }
            HashMap<Integer, QHVCEditQualityEffect> temps = new HashMap<>();
            for (Map.Entry<Integer, QHVCEditQualityEffect> tempEntry : effects.entrySet()) {
                //如果在当前是新生效的，那就不要复制了
                if (finalClipEffectMap.map.containsKey(tempEntry.getKey())) {
                    continue;
                }
                QHVCEditQualityEffect effect = VideoTimelineManager.getInstance().copyQualityEffect(tempEntry.getKey(), tempEntry.getValue());
                temps.put(tempEntry.getKey(), effect);
            }

            //全部都是当前要用的，那就排除最终结果了
            if (temps.isEmpty()) {
                continue;
            }

            qualityEffects.put(cmpId, temps);
        }

        return new EffectState(compId, params, totalMap, qualityEffects);
    }

    /**
     * For a key present in both maps, the original intensity wins. A key found only in the session
     * map gets the default intensity for its type, not the slider value.
     */
    private HashMap<Integer, Integer> mergeOriginalAndCurrent() {
        HashMap<Integer, Integer> effectMap = new HashMap<>();
        effectMap.putAll(originalClipEffectMap.map);
        for (Map.Entry<Integer, Integer> entry : finalClipEffectMap.map.entrySet()) {
            if (!originalClipEffectMap.map.containsKey(entry.getKey())) {
                int intensity = QualityEffectUtil.getIntensityPercent(entry.getKey());
                effectMap.put(entry.getKey(), intensity);
            }
        }
        return effectMap;
    }

    /**
     * If there is no "clipId" argument, compId keeps whatever setClipId or the field default gave
     * it.
     */
    private void readClipId() {
        Bundle bundle = getArguments();
        if (null == bundle) {
            return;
        }
        if (bundle.containsKey("clipId")) {
            compId = bundle.getInt("clipId");
        }
    }

    /**
     * When findClipInfo throws a RuntimeException, the view starts from an empty MapState for this
     * clip. This must run before the adapter is built, because it replaces colorItems.
     */
    public void loadEffectStates() {
        try {
            originalClipEffectMap = CacheManager.getInstance().findClipInfo(compId).clone();
        } catch (RuntimeException e) {
            e.printStackTrace();
            originalClipEffectMap = new MapState(compId);
        }
        finalClipEffectMap = new MapState(compId);

        colorItems = buildColorItems();
        syncProgressFromStates();
    }

    public void refreshAdapter() {
        if (colorAdapter != null) {
            // After this call the adapter shares the fragment's list object instead of the copy
            // made in its constructor.
            colorAdapter.setItems(colorItems);
            colorAdapter.notifyDataSetChanged();
        }
    }

    public void updateSeekBar() {
        if (colorAdapter == null || seekBar == null) {
            return;
        }
        colorAdapter.setItems(colorItems);
        // Restores the slider to the value stored on the selected swatch and hides the slider when
        // the cancel swatch at index 0 is selected.
        ClipInfo item = colorItems.get(colorAdapter.getSelectedIndex());
        seekBar.setProgress(item.order);
        updateSeekVisibility(colorAdapter.getSelectedIndex());
    }

    /**
     * 加载界面逻辑:
     * <p>
     * 1.如果有快照数据就直接取到
     * 2.如果没有快照数据就取默认强度
     */
    private void syncProgressFromStates() {
        if (colorItems == null) {
            return;
        }

        for (int i = 0; i < colorItems.size(); i++) {
            ClipInfo item = colorItems.get(i);
            int tabType = colorOfIndex(i);
            // A saved value is used only when the original map actually contains that type. In
            // every other case the default intensity for the type is used.
            if (originalClipEffectMap == null || !originalClipEffectMap.hasEntries()) {
                item.order = QualityEffectUtil.getIntensityPercent(tabType);
            } else if (originalClipEffectMap.map.containsKey(tabType)) {
                item.order = originalClipEffectMap.map.get(tabType);
            } else {
                item.order = QualityEffectUtil.getIntensityPercent(tabType);
            }
        }
    }

    private void setupViews(View root) {
        // Order matters here. The items must exist before the adapter is created, and the seek bar
        // must exist before setupRecycler, which passes it to the adapter and sets its progress.
        // updateSeekBar needs both.
        loadEffectStates();
        setupSeekBar(root);
        setupRecycler(root);
        updateSeekBar();
    }

    public List<ClipInfo> buildColorItems() {
        List<ClipInfo> tabItems = new ArrayList<>();
        String[] names = new String[]{
                "取消",
                "高光洋红色",
                "高光橙色",
                "高光奶油色",
                "高光黄色",
                "高光绿色",
                "高光蓝色"
        };

        String[] values = new String[]{
                "#ffffff",
                "#FF8383",
                "#FFAD83",
                "#83FCFF",
                "#FFF683",
                "#99FF83",
                "#3D4EFF"};
        for (int i = 0; i < names.length; i++) {
            // The names and values arrays are parallel, so each label and color at index i belong
            // to the same swatch. The colorMap lookup below always finds a key, because the names
            // match its keys exactly.
            ClipInfo item = new ClipInfo(i, names[i], Color.parseColor(values[i]));
            item.binding = new ClipInfo.EffectBinding();

            //binding对应的是特效信息
            item.binding.id = colorMap.get(names[i]);
            item.binding.info = QHVCEditQualityEffect.getInfoByType(item.binding.id);

            //order对应的是进度条的值
            item.order = QualityEffectUtil.getIntensityPercent(item.binding.id);
            tabItems.add(item);
        }
        return tabItems;
    }

    /**
     * Returns the position of the swatch whose effect type equals quality. If nothing matches, it
     * returns 0, the cancel swatch, whose id -1 is later rejected by the 18 < id < 25 check.
     */
    public int indexOfColor(int quality) {
        int defaultIndex = 0;

        if (colorItems == null || colorItems.isEmpty()) {
            return defaultIndex;
        }
        for (int i = 0; i < colorItems.size(); i++) {
            if (colorItems.get(i) == null || colorItems.get(i).binding == null) {
                continue;
            }
            int target = colorItems.get(i).binding.id;
            if (quality == target) {
                return i;
            }
        }
        return defaultIndex;
    }

    /**
     * Returns the effect type id bound to an adapter position, or 0 when the list is empty or the
     * item has no binding.
     */
    public int colorOfIndex(int index) {
        int defaultQuality = 0;
        if (colorItems == null || colorItems.isEmpty()) {
            return defaultQuality;
        }
        if (colorItems.get(index) == null || colorItems.get(index).binding == null) {
            return defaultQuality;
        }
        return colorItems.get(index).binding.id;
    }

    /**
     * Saves progress on the selected swatch so that selecting it again restores the slider. It
     * posts a live type-2 QualityConfig for this clip and records the value in the session map,
     * which is then cached.
     */
    private void applyQuality(int progress) {
        ClipInfo curItem = colorAdapter.getSelectedItem();
        if (null == curItem) {
            Logger2.logErrorArgs("VideoBaseFragment", "adjust quality with something wrong");
            return;
        }
        if (null != curItem && null != curItem.binding && null != curItem.binding.info) {
            curItem.order = progress;
            // 只有 18 到 25 之间的类型才创建特效
            if (curItem.binding.id > 18
                    && curItem.binding.id < 25) {
                EventBus.getDefault().post(new QualityConfig(
                        compId,
                        2,
                        curItem.binding.id,
                        progress,
                        curItem.binding.info.lutPath,
                        curItem.binding.info.lutPath2
                ));
            }
        }
        //获取当前选中的索引
        finalClipEffectMap.map.put(colorOfIndex(colorAdapter.getSelectedIndex()), progress);
        CacheManager.getInstance().addClipInfo(finalClipEffectMap);
    }

    public void setClipId(int clipId) {
        this.compId = clipId;
    }

    //滑动条显示
    private void updateSeekVisibility(int selectedIndex) {
        if (selectedIndex == 0) {
            valueText.setVisibility(View.GONE);
            seekBar.setVisibility(View.GONE);
        } else {
            valueText.setVisibility(View.VISIBLE);
            seekBar.setVisibility(View.VISIBLE);
        }
    }

    private class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {

        class ColorViewHolder extends RecyclerView.ViewHolder {
            public View rootLayout;
            CircleImageView circleImage;

            ColorViewHolder(View itemView) {
                super(itemView);
                rootLayout = itemView.findViewById(R.id.layout_root);
                circleImage = (CircleImageView) itemView.findViewById(R.id.iv_circle_image);
            }
        }

        /**
         * Starts at 0, so the cancel swatch is highlighted until the user taps another one.
         */
        private int selectedIndex = 0;
        private List<ClipInfo> items = new ArrayList<>();
        private RangeSeekBar seekBar;


        public ColorAdapter(List<ClipInfo> items, RangeSeekBar seekBar) {
            // Copies the list but not its ClipInfo objects, so changes to order made through
            // applyQuality are seen by both lists.
            this.items = new ArrayList<>(items);
            this.seekBar = seekBar;
        }

        @Override
        public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ve_adjust_color_item, parent, false);
            ColorViewHolder holder = new ColorViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(ColorViewHolder holder, int position) {
            ClipInfo item = items.get(position);

            if (position == 0) {
                holder.circleImage.setImageDrawable(ContextCompat.getDrawable(ColorAdjustFragment.this.getContext(), R.drawable.icon_ve_color_adjust_cancle_red));
            } else {
                holder.circleImage.setImageDrawable(new ColorDrawable(item.value));
            }

            //item背景点击事件
            holder.rootLayout.setOnClickListener(v -> {
                //seekBar设置进度条
                seekBar.setProgress(item.order);
                selectedIndex = position;
                // Rebinds every row so that only the newly selected swatch gets the border.
                notifyDataSetChanged();
                //根据是否取消操作 ，控制seekbar是否有进度显示
                updateSeekVisibility(position);
                // Cancel passes true to applyQualityPreset and disables the slider. Any other
                // swatch passes false, enables the slider and immediately reapplies that swatch's
                // stored intensity.
                if (position == 0) {
                    VideoTimelineManager.getInstance().applyQualityPreset(compId, true);
                    seekBar.setEnabled(false);
                } else {
                    //颜色名，赋值给eventName
                    String eventName = item.label;
                    //点击一个item发送一个普通事件
                    StatisticsManager.getInstance()
                            .sendNormalExtras("video",
                                    "filter_click", new String[]{"adjust_click", eventName});
                    VideoTimelineManager.getInstance().applyQualityPreset(compId, false);
                    seekBar.setEnabled(true);
                    applyQuality(item.order);
                }

            });

            holder.circleImage.setBorderColor(Color.WHITE);
            if(position == selectedIndex){
                // The selected swatch gets a 2dp white ring, converted to pixels for the current
                // display. All other swatches get a zero-width border.
                holder.circleImage.setBorderWidth(DimenUtils.dpToPx(ColorAdjustFragment.this.getContext(), 2.0));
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

        public int getSelectedIndex() {
            return selectedIndex;

        }

        //拿到selectedindex对应的数据
        public ClipInfo getSelectedItem() {
            if (items != null && !items.isEmpty()) {
                // Returns null instead of throwing when selectedIndex is past the end of the
                // current list.
                if (selectedIndex < items.size()) {
                    return items.get(selectedIndex);
                }
            }
            return null;
        }

        public void setItems(List<ClipInfo> originItems) {
            this.items = originItems;
        }
    }


    private void setupRecycler(View root) {
        colorAdapter = new ColorAdapter(colorItems, seekBar);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        RecyclerView recyclerView = (RecyclerView) root.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(colorAdapter);
        // The 0 orientation value matches the horizontal layout, so dividers are drawn between
        // columns.
        DividerItemDecoration itemDecorationItem = new DividerItemDecoration(getActivity(), 0);
        itemDecorationItem.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ve_adjust_color_item_divider));
        recyclerView.addItemDecoration(itemDecorationItem);
        ClipInfo item = colorItems.get(0);
        // Starts the slider at the cancel swatch's default intensity, which matches selectedIndex
        // 0.
        seekBar.setProgress(item.order);
    }

    private void setupSeekBar(View root) {
        valueText = (TextView) root.findViewById(R.id.color_value);
        seekBar = (RangeSeekBar) root.findViewById(R.id.adjust_seek_bar);
        seekBar.setIndicatorTextDecimalFormat("0");

        // Stays disabled until a color swatch is tapped, because index 0 means no effect is
        // selected.
        seekBar.setEnabled(false);

        seekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser) {
                // Fires both for user drags and for programmatic setProgress calls. The value is
                // cast to int, so 42.7 is shown and applied as 42.
                valueText.setText(String.format(getString(R.string.ve_color_adjust_percentage), (int) min) + "%");

                if (isTracking) {
                    applyQuality((int) min);
                }
            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
                isTracking = false;
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
                isTracking = true;
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.fragment_ve_adjust_color, container, false);
        // The clip id has to be read before setupViews, because loadEffectStates looks up the
        // cache by compId.
        readClipId();
        setupViews(root);
        // Inflate the layout for this fragment
        return root;
    }

    /**
     * Posts a QualityConfig for each type in effectMap that matches a swatch. A currentClipIndex
     * of -1 is what onReleaseView passes. Unknown types resolve to the cancel swatch and are
     * skipped by the id range check.
     */
    private void applyEffectsToClips(int currentClipIndex, HashMap<Integer, Integer> effectMap) {
        for (Map.Entry<Integer, Integer> entry : effectMap.entrySet()) {
            int effectIndex = indexOfColor(entry.getKey());
            if (colorItems == null || colorItems.isEmpty() || effectIndex >= colorItems.size()) {
                continue;
            }
            ClipInfo data = colorItems.get(effectIndex);
            if (null == data || null == data.binding || null == data.binding.info) {
                continue;
            }

            if (data.binding.id > 18
                    && data.binding.id < 25) {
                EventBus.getDefault().post(new QualityConfig(
                        currentClipIndex,
                        2,
                        data.binding.id,
                        entry.getValue(),
                        data.binding.info.lutPath,
                        data.binding.info.lutPath2
                ));
            }

        }
    }
}
