/*
 * Base for the audio edit commands, holding the chartlet and overlay track they act on. It gives
 * every subclass the same localized undo_audio label for history messages.
 */
package app.edit.history.command;

import app.core.AppContext;

import app.edit.history.UndoableOp;

import com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.bean.VEChartletBean;
import com.zenvoria.videoeditor.timeline.track.QHVCEditOverlayTrack;
import com.trailblazer.supercut.R;

/**
 * 所有音频类操作
 */

public abstract class AudioEditCommand implements UndoableOp {
    public VEChartletBean chartlet;
    public QHVCEditOverlayTrack track;

    @Override
    public String describe() {
        return AppContext.getContext().getString(R.string.undo_audio);
    }
}
