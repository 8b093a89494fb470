/*
 * Builds UndoableOp instances for audio edits. The overload called picks the command class, and in
 * the three-argument form an OperationType picks it.
 */
package app.edit.history.command;

import app.edit.OverlayAudioClip;

import app.edit.history.UndoableOp;

import com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.bean.VEChartletBean;
import com.zenvoria.videoeditor.timeline.track.QHVCEditOverlayTrack;

/**
 * 命令行工厂，用于初始化各种命令行操作实现
 */

public class CommandFactory {

    /**
     * The overload with an int time always returns a CopyCommand, which also mutes and locks that
     * position.
     */
    public static UndoableOp create(VEChartletBean chartletBean, QHVCEditOverlayTrack track, int selectTime) {
        return new CopyCommand(chartletBean, track, selectTime);
    }

    public static UndoableOp create(VEChartletBean selected, VEChartletBean chartletBean, OverlayAudioClip oldClip, OverlayAudioClip newClip) {
        return new ReplaceCommand(selected, chartletBean, oldClip, newClip);
    }

    /**
     * Returns null when selected or overlayTrack is null, and also for EXTRACT and EDIT. ADD and
     * COPY both give an AddCommand. HistoryManager.push ignores null, so these ops are not
     * recorded.
     */
    public static UndoableOp create(OperationType operationType, VEChartletBean selected, QHVCEditOverlayTrack overlayTrack) {
        if (selected != null && overlayTrack != null) {
            switch (operationType) {
                case ADD:
                case COPY:
                    return new AddCommand(selected, overlayTrack);
                case DELETE:
                    return new DeleteCommand(selected, overlayTrack);
                case SPLIT:
                    return new SplitCommand(selected, overlayTrack);
                default:
                    break;
            }
        }
        return null;
    }

    public static enum OperationType {
        ADD,
        DELETE,
        SPLIT,
        COPY,
        EXTRACT,
        EDIT;
    }
}
