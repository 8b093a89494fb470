/*
 * Process-wide singleton holding chartlet beans in indexed groups. Callers reach it through
 * getInstance, size the list with ensureGroups, fill the groups, and look up which group holds a
 * given audio id.
 */
package app.editor.media;

import com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.bean.VEChartletBean;

import java.util.ArrayList;
import java.util.List;

public class ChartletCache {
    public static volatile ChartletCache instance;
    public List<List<VEChartletBean>> groups = new ArrayList<>();

    /**
     * Double-checked locking; the volatile field lets other threads see the fully built instance
     * once it has been assigned.
     */
    public static ChartletCache getInstance() {
        if (instance == null) {
            synchronized (ChartletCache.class) {
                if (instance == null) {
                    instance = new ChartletCache();
                }
            }
        }
        return instance;
    }

    /**
     * Scans the groups in order and returns the index of the first one containing a bean with this
     * audioId; it returns -1 when there is no match or no groups.
     */
    public int indexOfAudio(long audioId) {
        for (int i = 0; i < groups.size(); i++) {
            List<VEChartletBean> group = groups.get(i);
            for (int j = 0; j < group.size(); j++) {
                VEChartletBean bean = group.get(j);
                if (audioId == bean.audioId) {
                    return i;
                }
            }
        }
        return -1;
    }

    public void clear() {
        groups.clear();
    }

    /**
     * Returns the field's own list object, so any change a caller makes alters the cache itself.
     */
    public List<List<VEChartletBean>> getGroups() {
        return groups;
    }

    public void ensureGroups(int size) {
        // The bound is inclusive, so size 2 makes sure of three groups; existing groups stay, so
        // repeated calls add nothing more.
        for (int i = groups.size(); i <= size; i++) {
            groups.add(new ArrayList<>());
        }
    }
}
