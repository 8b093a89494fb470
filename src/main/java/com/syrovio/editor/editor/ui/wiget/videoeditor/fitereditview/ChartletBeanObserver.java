/*
 * Keeps at most one listener and passes each chartlet bean given to update on to it. With no
 * listener set, updates are dropped without error.
 */
package com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview;

import com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.bean.VEChartletBean;

/**
 * Forwards chartlet bean updates to a single registered observer.
 */

public class ChartletBeanObserver {

    public IChartletBeanObserver observer;

    public interface IChartletBeanObserver {
        void update(VEChartletBean chartletBean);
    }

    /**
     * Replaces any earlier listener; passing null stops forwarding.
     */
    public void setObserver(IChartletBeanObserver observer) {
        this.observer = observer;
    }

    public void update(VEChartletBean chartletBean) {
        if (observer != null) {
            observer.update(chartletBean);
        }
    }

}
