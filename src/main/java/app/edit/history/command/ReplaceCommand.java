/*
 * Records the swap of one audio chartlet for another through rebindOverlay. Redo binds newChartlet
 * with newClip in place of chartlet, and undo binds chartlet with oldClip back in place of
 * newChartlet. A status of 0 means success, and unlike the other commands, no EditorState event is
 * posted.
 */
package app.edit.history.command;

import app.edit.OverlayAudioClip;
import app.edit.timeline.VideoTimelineManager;

import com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.bean.VEChartletBean;

/**
 * 替换命令行
 */

public class ReplaceCommand extends AudioEditCommand {
    public VEChartletBean newChartlet;
    public OverlayAudioClip oldClip;
    public OverlayAudioClip newClip;

    public ReplaceCommand(VEChartletBean chartletBean, VEChartletBean newChartlet,
                          OverlayAudioClip oldClip, OverlayAudioClip newClip) {
        this.chartlet = chartletBean;
        this.newChartlet = newChartlet;
        this.oldClip = oldClip;
        this.newClip = newClip;
    }

    @Override
    public boolean redo() {
        int replaceStatus = VideoTimelineManager.getInstance().rebindOverlay(chartlet, newChartlet, newClip);
        return replaceStatus == 0;
    }

    @Override
    public boolean undo() {
        int undoStatus = VideoTimelineManager.getInstance().rebindOverlay(newChartlet,
                chartlet, oldClip);
        return undoStatus == 0;
    }
}
