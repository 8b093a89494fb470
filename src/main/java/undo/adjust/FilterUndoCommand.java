/*
 * Records a LUT filter change on one track, or on all tracks when the track index is -1, and
 * replays it through VideoTimelineManager. create clones the start and end filter models and keeps
 * the per-track filter effects taken through copyFilterEffect. After a successful step,
 * CacheManager's LUT filters are updated to match and EditorState(32) is posted. undo on the
 * all-tracks path prefers the saved per-track effects, so each track gets back its own filter.
 */
package undo.adjust;

import android.util.Log;

import app.core.AppContext;
import app.edit.event.EditorState;
import app.edit.history.UndoableOp;
import app.editor.timeline.effectdata.FilterEffectState;
import app.edit.timeline.CacheManager;
import app.edit.timeline.VideoTimelineManager;

import com.syrovio.editor.editor.model.LutFilterModel;
import com.zenvoria.videoeditor.timeline.effect.QHVCEditVideoFilterEffect;
import com.trailblazer.supercut.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import org.greenrobot.eventbus.EventBus;

public class FilterUndoCommand implements UndoableOp {
    public HashMap<Integer, QHVCEditVideoFilterEffect> filters = new HashMap<>();
    public int filterType;
    public LutFilterModel originalFilter;
    public LutFilterModel newFilter;

    public static FilterUndoCommand create(FilterEffectState state) {
        FilterUndoCommand command = new FilterUndoCommand();
        command.filterType = state.trackIndex;

        // If clone throws, the field stays null. That null is then passed on unchanged to the
        // apply and cache calls in redo or undo.
        if (state.startLut != null) {
            try {
                command.originalFilter = state.startLut.clone();
            } catch (RuntimeException e) {
            }
        }
        if (state.endLut != null) {
            try {
                command.newFilter = state.endLut.clone();
            } catch (RuntimeException e) {
            }
        }

        if (!state.effects.isEmpty()) {
            for (Entry<Integer, QHVCEditVideoFilterEffect> entry : state.effects.entrySet()) {
                QHVCEditVideoFilterEffect copy = VideoTimelineManager.getInstance().copyFilterEffect(entry.getKey(), entry.getValue());
                command.filters.put(entry.getKey(), copy);
            }
        }

        return command;
    }

    @Override
    public String describe() {
        return AppContext.getContext().getString(R.string.undo_filter);
    }

    @Override
    public boolean redo() {
        boolean b = false;
        // The -1 path applies the new filter to every track and mirrors it with applyLutToAll.
        // Otherwise only filterType's track is set and cached.
        if(filterType ==-1){
            b =  VideoTimelineManager.getInstance().applyFilterToAll(newFilter);
            if(b ){
                CacheManager.getInstance().applyLutToAll(newFilter);
            }
        }else {
            b =  VideoTimelineManager.getInstance().applyFilterModel(filterType, newFilter) == 0;
            if (b) {
                CacheManager.getInstance().putLutFilter(filterType, newFilter);
            }
        }
        Log.d("info", "滤镜 重做: type " + newFilter + "是否成功 = " + b);
        if (b) {
            EventBus.getDefault().post(new EditorState(32));
        }
        return b;
    }

    @Override
    public boolean undo() {
        boolean b =false ;
        if (filterType == -1) {
            // With no saved effects, the original filter is applied to all tracks and the cached
            // filters are cleared. Unlike the other branch, the existing filters are not cleared
            // first.
            if (filters == null || filters.isEmpty()) {
                b = VideoTimelineManager.getInstance().applyFilterToAll(originalFilter);
                if (b) {
                    CacheManager.getInstance().clearLutFilters();
                }
            } else {
                // 恢复到所有item滤镜
                VideoTimelineManager.getInstance().allFiltersCleared();
                CacheManager.getInstance().clearLutFilters();
                b = true;
                Iterator<Entry<Integer, QHVCEditVideoFilterEffect>> iterator = filters.entrySet().iterator();
                while (iterator.hasNext()) {
                    Entry<Integer, QHVCEditVideoFilterEffect> entry = iterator.next();
                    // A nonzero return from addFilterEffect is a failure. From then on b stays
                    // false and the remaining entries are neither added nor cached.
                    if (b && VideoTimelineManager.getInstance().addFilterEffect(entry.getKey(), entry.getValue()) == 0) {
                        b = true;
                    } else {
                        b = false;
                    }
                    if (b) {
                        // Each restored track is cached with the LUT and intensity of the effect
                        // just added for it.
                        LutFilterModel restored = new LutFilterModel();
                        restored.lutImagePath = entry.getValue().getPath();
                        restored.intensity = entry.getValue().getIntensity();
                        CacheManager.getInstance().putLutFilter(entry.getKey(), restored);
                    }
                }
            }
        } else {
            // The single-track undo applies and caches the cloned original model for filterType.
            b = VideoTimelineManager.getInstance().applyFilterModel(filterType, originalFilter) == 0;
            if (b) {
                CacheManager.getInstance().putLutFilter(filterType, originalFilter);
            }
        }
        Log.d("info", "滤镜 撤销: type " + originalFilter + "是否成功 = " + b);
        if (b) {
            EventBus.getDefault().post(new EditorState(32));
        }
        return b;

    }
}
