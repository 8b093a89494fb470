/*
 * Carries one chartlet edit: a clip index, a CommandFactory operation type and the new chartlet
 * bean. No constructor sets layer or oldChartlet, so callers assign those fields directly.
 */
package app.edit.event;

import app.edit.history.command.CommandFactory;

import com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.bean.VEChartletBean;

public class ChartletClip {
    public int clipIndex;
    public int layer;
    public CommandFactory.OperationType operation;
    public VEChartletBean chartlet;
    public VEChartletBean oldChartlet;

    public ChartletClip(int index) {
        this.clipIndex = index;
    }
    public ChartletClip(int clipIndex, CommandFactory.OperationType operation,VEChartletBean chartlet) {
        this.clipIndex = clipIndex;
        this.chartlet = chartlet;
        this.operation = operation;
    }

}
