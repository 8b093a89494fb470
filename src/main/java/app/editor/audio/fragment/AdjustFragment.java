/*
 * Edits per-clip quality adjustments through a horizontal list of twelve items driven by one range
 * seek bar. On view creation, clipId is read from the arguments, the clip's saved
 * type-to-intensity values are cloned from CacheManager into originalEffects, and the items are
 * built with default intensities that are then overwritten by saved values. Every seek-bar drag or
 * item click goes through applyValue, which updates the selected item, posts a QualityConfig on
 * the EventBus and records the value in editedEffects. The two build methods turn the before and
 * after maps into undo commands; onReleaseView and requestRefresh either commit the edits or
 * re-post the saved values.
 */
package app.editor.audio.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.AppContext;
import app.editor.base.EditBaseFragment;
import app.editor.effect.QualityEffectUtil;
import com.syrovio.editor.editor.ui.wiget.seekbar.OnRangeChangedListener;
import app.edit.event.BundleHolder;
import app.edit.event.IntPair;
import app.edit.event.QualityConfig;
import app.edit.timeline.CacheManager;
import app.edit.timeline.VideoTimelineManager;
import app.log.Logger2;
import app.statistics.StatisticsManager;
import app.timeline.model.ClipInfo;
import app.timeline.model.MapState;
import app.editor.timeline.effectdata.EffectState;
import undo.adjust.AdjustUndoCommand;
import undo.adjust.UndoCommandFactory;

import com.syrovio.editor.editor.ui.wiget.seekbar.RangeSeekBar;
import com.zenvoria.videoeditor.timeline.effect.QHVCEditQualityEffect;
import com.trailblazer.supercut.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AdjustFragment extends EditBaseFragment {

  public RangeSeekBar seekBar;
  public List<ClipInfo> items = new ArrayList<>();
  public AdjustAdapter adapter;
  public int clipId;
  /**
   * Snapshot of the clip's saved values, taken once in loadEffects; onReleaseView merges the edits
   * into it.
   */
  public MapState originalEffects;
  /**
   * Type ids changed in this session, mapped to their latest value; emptied in loadEffects and
   * filled only by applyValue.
   */
  public MapState editedEffects;
  /**
   * True only between touch start and touch stop, so setProgress calls made in code do not reach
   * applyValue through onRangeChanged.
   */
  public boolean seeking;

  @Override public void onPrepareView() {
    super.onPrepareView();
  }

  /**
   * Edited values win on duplicate keys, so the merged map is the final state; it is cached and
   * then re-posted with target clip id -1.
   */
  @Override public void onReleaseView() {
    super.onReleaseView();
    originalEffects.map.putAll(editedEffects.map);
    CacheManager.getInstance().addClipInfos(originalEffects.map);
    applyEffectMap(-1, originalEffects.map);
  }

  /**
   * Re-posts the pre-edit values for this clip. If nothing was saved, a single QualityConfig with
   * mode 3 is posted instead.
   */
  @Override public void requestRefresh() {
    super.requestRefresh();
    CacheManager.getInstance().mergeClipInfo(originalEffects);
    if (originalEffects != null && originalEffects.hasEntries()) applyEffectMap(clipId, collectEffectValues());
    else EventBus.getDefault().post(new QualityConfig(clipId, 3));
  }

  @Override public void refreshContent() {
    EventBus.getDefault().post(new IntPair(clipId, 0));
  }

  /**
   * Undo data for this clip only. The origin map holds the saved values plus a default intensity
   * for each type that was edited but never saved; the new map holds the saved values overridden
   * by the edits. Example: original {1:40}, edited {1:60, 5:30}, default for type 5 is D, giving
   * origin {1:40, 5:D} and new {1:60, 5:30}.
   */
  public AdjustUndoCommand buildOriginalEffects() {
    HashMap<Integer,Integer> originMap = new HashMap<>();
    HashMap<Integer,Integer> newMap = new HashMap<>();
    originMap.putAll(originalEffects.map);
    newMap.putAll(originalEffects.map);
    newMap.putAll(editedEffects.map);
    for (Map.Entry<Integer,Integer> to : editedEffects.map.entrySet()) {
      if (!originalEffects.map.containsKey(to.getKey())){
          originMap.put(to.getKey(), QualityEffectUtil.getIntensityPercent(to.getKey()));
      }
    }
    EffectState state = new EffectState(clipId,originMap,newMap,null);
    return UndoCommandFactory.createAdjustCommand(state);
  }

  /**
   * Uses the same origin and new maps as buildOriginalEffects, but the EffectState targets clip -1
   * and also carries copies of the quality effects of every clip held by VideoTimelineManager.
   */
  public AdjustUndoCommand buildAllEffects() {
    HashMap<Integer,Integer> originMap = new HashMap<>();
    HashMap<Integer,Integer> newMap = new HashMap<>();
    originMap.putAll(originalEffects.map);
    newMap.putAll(originalEffects.map);
    newMap.putAll(editedEffects.map);
    for (Map.Entry<Integer,Integer> to : editedEffects.map.entrySet()) {
      if (!originalEffects.map.containsKey(to.getKey())){
        originMap.put(to.getKey(), QualityEffectUtil.getIntensityPercent(to.getKey()));
      }
    }

    //求其他片段的queffects
    HashMap<Integer, HashMap<Integer,QHVCEditQualityEffect>> effectMap = new HashMap<>();
    HashMap<Integer, HashMap<Integer, QHVCEditQualityEffect>> qualityEffects = VideoTimelineManager.getInstance().getQualityEffects();
    Iterator<Map.Entry<Integer, HashMap<Integer, QHVCEditQualityEffect>>> iterator = qualityEffects.entrySet().iterator();
    while (iterator.hasNext()){
      Map.Entry<Integer, HashMap<Integer, QHVCEditQualityEffect>> next = iterator.next();
      int key = next.getKey();
      HashMap<Integer, QHVCEditQualityEffect> value = next.getValue();
      // Other clips keep all of their effects, each copied through copyQualityEffect.
      if (key != clipId){
        HashMap<Integer,QHVCEditQualityEffect> singleEffect = new HashMap<>();
        Iterator<Map.Entry<Integer, QHVCEditQualityEffect>> iterator1 = value.entrySet().iterator();
        while (iterator1.hasNext()){
          Map.Entry<Integer, QHVCEditQualityEffect> next1 = iterator1.next();
          QHVCEditQualityEffect copyEffect = VideoTimelineManager.getInstance().copyQualityEffect(next1.getKey(), next1.getValue());
          singleEffect.put(next1.getKey(),copyEffect);
        }
        effectMap.put(key,singleEffect);
      }else{
        HashMap<Integer,QHVCEditQualityEffect> singleEffect = new HashMap<>();
        Iterator<Map.Entry<Integer, QHVCEditQualityEffect>> iterator1 = value.entrySet().iterator();
        while (iterator1.hasNext()){
          Map.Entry<Integer, QHVCEditQualityEffect>
              next1 = iterator1.next();
          // For this clip, only types the user did not edit are copied, because the edited ones
          // are already described by the origin and new maps.
          if (!editedEffects.map.containsKey(next1.getKey())){
            QHVCEditQualityEffect copyEffect = VideoTimelineManager.getInstance()
                .copyQualityEffect(next1.getKey(), next1.getValue());
            singleEffect.put(next1.getKey(),copyEffect);
          }
        }
        // If every effect of this clip was edited, no entry is added for it.
        if (!singleEffect.isEmpty()){
          effectMap.put(key,singleEffect);
        }
      }
    }
    EffectState state = new EffectState(-1,originMap,newMap,effectMap);
    return UndoCommandFactory.createAdjustCommand(state);
  }

  /**
   * Builds the pre-edit state: the saved values, plus the default intensity for each type that was
   * touched only in this session. Edited values are never included. Example: original {2:50},
   * edited {2:70, 7:10} gives {2:50, 7:default for 7}.
   */
  public final HashMap<Integer, Integer> collectEffectValues() {
    HashMap<Integer, Integer> effects = new HashMap<Integer, Integer>();
    effects.putAll(originalEffects.map);
    for (Map.Entry<Integer, Integer> ed : editedEffects.map
        .entrySet()) {
      if (!originalEffects.map.containsKey(ed.getKey())){
        effects.put(ed.getKey(), QualityEffectUtil.getIntensityPercent(ed.getKey()));
      }
    }

    return effects;
  }

  public final void readClipId() {
    Bundle bundle = getArguments();
    // If the argument is missing, clipId keeps its current value, for example one set through
    // setClipId.
    if (bundle != null && bundle.containsKey("clipId")){
      clipId = bundle.getInt("clipId");
    }
  }


  /**
   * Must run after clipId is known. Items are created before syncItemValues because syncing writes
   * into them.
   */
  public void loadEffects() {
    try {
      originalEffects = CacheManager.getInstance().findClipInfo(clipId).clone();
    } catch (RuntimeException e) {
      e.printStackTrace();
      originalEffects = new MapState(clipId);
    }
    editedEffects = new MapState(clipId);
    items = createAdjustItems();
    syncItemValues();
  }

  /**
   * Points the adapter at the fragment's own list, replacing the copy the adapter made in its
   * constructor.
   */
  public void applyAdjustments() {
    if (adapter != null){
      adapter.setItems(items);
      adapter.notifyDataSetChanged();
    }
  }

  /**
   * Also calls applyValue, so on first display the selected type (index 0) is recorded in
   * editedEffects even before the user touches anything.
   */
  public void refreshSeekBar() {
    if (adapter != null && seekBar != null){
      ClipInfo itemBean = items.get(adapter.getSelectedIndex());
      seekBar.setProgress(itemBean.order);
      applyValue(itemBean.order);
    }
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    trackScreen(getString(R.string.txt_adjust));
    View view = inflater.inflate(R.layout.fragment_ve_adjust, container,false);
    // Must precede initViews, since loadEffects looks the clip up by clipId.
    readClipId();
    initViews(view);
    return view;
  }

  /**
   * The seek bar is found before the recycler view because the adapter stores the seek bar
   * reference. refreshSeekBar runs last because it needs both.
   */
  public final void initViews(View view) {
    loadEffects();
    initSeekBar(view);
    initRecyclerView(view);
    refreshSeekBar();

  }

  public final void initRecyclerView(View view) {
    // The adapter copies the list but shares the ClipInfo objects, so value changes made through
    // either list are visible in both.
    adapter = new AdjustAdapter(items, seekBar);
    LinearLayoutManager manager = new LinearLayoutManager(getActivity());
    manager.setOrientation(RecyclerView.HORIZONTAL);
    RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
    recyclerView.setLayoutManager(manager);
    recyclerView.setAdapter(adapter);
  }

  /**
   * Positions map to type ids through getTypeAt. Items whose type has no saved value keep the
   * default set in createAdjustItems.
   */
  public final void syncItemValues() {
    if (items == null) return;

    for (int i = 0; i < items.size(); ++i) {
      ClipInfo itemBean = items.get(i);
      int typeId = getTypeAt(i);
      if (originalEffects != null && originalEffects.hasEntries()) {
        if (originalEffects.map.containsKey(typeId))
          itemBean.order = originalEffects.map.get(typeId);
      }
    }

  }

  /**
   * imgs, texts and ids are parallel arrays indexed together. The loop is bounded by imgs.length,
   * so a shorter texts or ids array would throw.
   */
  public List<ClipInfo> createAdjustItems() {
    List<ClipInfo> items = new ArrayList<ClipInfo>();
    int[] imgs = new int[] {
      R.drawable.icon_ve_adjust_brightness, R.drawable.icon_ve_adjust_contrast,
      R.drawable.icon_ve_adjust_warmth, R.drawable.icon_ve_adjust_tint,
      R.drawable.icon_ve_adjust_saturation, R.drawable.icon_ve_adjust_fade,
      R.drawable.icon_ve_adjust_highlights, R.drawable.icon_ve_adjust_shadows,
      R.drawable.icon_ve_adjust_vignette, R.drawable.icon_ve_adjust_color,
        R.drawable.icon_ve_adjust_sharpen,
        R.drawable.icon_ve_adjust_grain
    };
    String[] texts = new String[] {
        AppContext.getContext().getString(R.string.txt_brightness),
        AppContext.getContext().getString(R.string.txt_contrast),
        AppContext.getContext().getString(R.string.txt_warmth),
        AppContext.getContext().getString(R.string.txt_tint),
        AppContext.getContext().getString(R.string.txt_saturation),
        AppContext.getContext().getString(R.string.txt_fade),
        AppContext.getContext().getString(R.string.txt_highlights),
        AppContext.getContext().getString(R.string.txt_shadow),
        AppContext.getContext().getString(R.string.txt_vignette),
        AppContext.getContext().getString(R.string.txt_color),
            AppContext.getContext().getString(R.string.txt_sharpen),
            AppContext.getContext().getString(R.string.txt_grain)
    };
    // quality effect type ids, in the same order as the icons
    int[] ids = new int[] {
      1, 2,
      5, 6,
      7, 12,
      13, 14,
      10, 8,
      16,
        17
    };

    for (int i = 0; i < imgs.length; ++i) {
      ClipInfo item = new ClipInfo(i, imgs[i], texts[i]);
      item.binding = new ClipInfo.EffectBinding();
      item.binding.id = ids[i];
      item.binding.info = QHVCEditQualityEffect.getInfoByType(item.binding.id);
      // Each item starts at the default intensity for its type; syncItemValues may overwrite it
      // later.
      item.order = QualityEffectUtil.getIntensityPercent(item.binding.id);
      items.add(item);
    }
    return items;
  }

  /**
   * An unknown type id, or an empty list, returns 0. Applying {99:40} through applyEffectMap
   * therefore posts type 1 with value 40.
   */
  public int findIndexByType(int typeId) {
    if (items == null || items.isEmpty()) return 0;
    for (int i = 0; i < items.size(); i++) {
      if (items.get(i) == null || items.get(i).binding == null) continue;
      if (typeId == items.get(i).binding.id) return i;
    }
    return 0;
  }

  public int getTypeAt(final int pos) {
    // Returns 0 when there is no binding. A pos past the end still throws from get.
    if (items == null || items.isEmpty() || items.get(pos) == null || items.get(pos).binding == null) return 0;
     return items.get(pos).binding.id;
  }

  /**
   * The value is stored under the selected type even when the item has no binding info and nothing
   * is posted.
   */
  public final void applyValue(int value) {
    ClipInfo itemBean = adapter.getSelectedItem();
    if (itemBean == null) {
      Logger2.logErrorArgs("VideoBaseFragment", new Object[]{"adjust quality with something wrong"});
      return;
    }
    if (itemBean != null && itemBean.binding != null && itemBean.binding.info != null) {
      itemBean.order = value;
      QualityConfig qualityConfig = new QualityConfig(clipId, 2,
          itemBean.binding.id, value, itemBean.binding.info.lutPath, itemBean.binding.info.lutPath2);
      EventBus.getDefault().post(qualityConfig);
    }
    // A repeated type simply overwrites its earlier value, so only the last slider position per
    // type is kept.
    editedEffects.map.put(getTypeAt(adapter.getSelectedIndex()), value);
    CacheManager.getInstance().addClipInfo(editedEffects);
  }

  public void setClipId(int clipId) {
    this.clipId = clipId;
  }

  @Override public void setUserVisibleHint(boolean visible) {
    // Read before super.setUserVisibleHint(visible) runs, so the comparison uses getUserVisibleHint() as it was before.
    boolean updateValue = visible != getUserVisibleHint();
    super.setUserVisibleHint(visible);
    // Posts only on a real change to visible while the fragment is resumed; repeated calls with
    // the same value post nothing.
    if (isResumed() && updateValue && getUserVisibleHint()) {
      EventBus.getDefault().post(new IntPair(clipId, 0));
    }
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
  }

  public final void initSeekBar(View view) {
    seekBar = view.findViewById(R.id.adjust_seek_bar);
    // The pattern "0" shows the thumb indicator as a whole number.
    seekBar.setIndicatorTextDecimalFormat("0");
    seekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
      @Override public void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser) {
        // Only the left thumb value is used, truncated to int, so 42.9 becomes 42.
        if (seeking) applyValue((int) min);
      }

      @Override public void onStartTrackingTouch(RangeSeekBar seekBar, boolean isLeft) {
        seeking = true;
      }

      @Override public void onStopTrackingTouch(RangeSeekBar seekBar, boolean isLeft) {
        seeking = false;
      }
    });
  }

  /**
   * Called with clipId from requestRefresh and with -1 from onReleaseView. Values are sent with
   * the lut paths of the matching item.
   */
  public final void applyEffectMap(int targetClipId, HashMap<Integer, Integer> effects) {
    for (Map.Entry<Integer, Integer> entry : effects.entrySet()) {
      int index = findIndexByType(entry.getKey());
      if (items != null && index < items.size()) {
        ClipInfo itemBean = items.get(index);
        if (itemBean != null && itemBean.binding != null && itemBean.binding.info != null) {
          int typeId = itemBean.binding.id;
          // only type ids from 1 to 17 are sent
          if (typeId > 0 && itemBean.binding.id < 18) {
            QualityConfig qualityConfig = new QualityConfig(targetClipId, 2, itemBean.binding.id,
                entry.getValue(), itemBean.binding.info.lutPath, itemBean.binding.info.lutPath2);
            EventBus.getDefault().post(qualityConfig);
          }
        }
      }
    }
  }

  /**
   * Inner class: clicks use the fragment's clipId and applyValue. selectedIndex starts at 0, which
   * matches refreshSeekBar on first display.
   */
  public class AdjustAdapter extends RecyclerView.Adapter<AdjustAdapter.AdjustViewHolder> {

    public List<ClipInfo> items;
    public int selectedIndex = 0;
    public RangeSeekBar seekBar;

    public AdjustAdapter(List<ClipInfo> items, RangeSeekBar rangeSeekBar) {
      this.items = new ArrayList<>(items);
      this.seekBar = rangeSeekBar;
    }

    @Override public void onBindViewHolder(AdjustViewHolder holder, int position) {
      ClipInfo itemBean = items.get(position);
      holder.label.setText(itemBean.label);
      holder.icon.setImageResource(itemBean.typeId);
      holder.rootView.setOnClickListener(v -> {
        // The color item is recognised by its label, not by its type id. It posts a BundleHolder
        // naming VideoFilterFragment with the clipId and returns, so it never becomes the selected
        // item.
        if (TextUtils.equals(itemBean.label, AppContext.getContext().getString(R.string.txt_color))) {
          Bundle args = new Bundle();
          args.putInt("clipId", clipId);
          final BundleHolder event = new BundleHolder(VideoFilterFragment.class.getName());
          event.resetFlag();
          event.setBundle(args);
          EventBus.getDefault().post(event);
          return;
        }
        String label = itemBean.label;
        StatisticsManager.getInstance().sendNormalExtras("video", "filter_click",
            new String[]{"adjust_click", label});
        // setProgress runs while seeking is false, so it triggers no apply. selectedIndex is then
        // updated before applyValue, so the value lands on the clicked type.
        seekBar.setProgress(itemBean.order);
        selectedIndex = position;
        applyValue(itemBean.order);
        // Full rebind so the previous selection's icon is dimmed.
        notifyDataSetChanged();
      });

      // Unselected icons are drawn at 25% opacity.
      if (position != selectedIndex) holder.icon.setAlpha(0.25f);
      else holder.icon.setAlpha(1.0f);
    }

    public int getSelectedIndex() {
      return selectedIndex;
    }

    public ClipInfo getSelectedItem() {
      // Returns null when the index is past the end; applyValue logs and stops in that case.
      if (items != null && !items.isEmpty() && selectedIndex < items.size()) return items.get(selectedIndex);
      return null;
    }

    @Override public AdjustViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      View view = inflater.inflate(R.layout.item_adjust, parent, false);
      return new AdjustViewHolder(view);
    }

    @Override public int getItemCount() {
      return items != null ? items.size() : 0;
    }

    public void setItems(List<ClipInfo> items) {
      // Stores the reference without copying, unlike the constructor.
      this.items = items;
    }

    public class AdjustViewHolder extends RecyclerView.ViewHolder {

      public ImageView icon;
      public TextView label;

      public View rootView;

      public AdjustViewHolder(View itemView) {
        super(itemView);
        rootView = itemView.findViewById(R.id.layout_root);
        icon = itemView.findViewById(R.id.iv_image);
        label = itemView.findViewById(R.id.tv_text);
      }
    }
  }
}
