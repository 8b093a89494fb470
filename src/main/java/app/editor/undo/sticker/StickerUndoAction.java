/*
 * Shared state for sticker undo steps: add and delete use original and track, split also uses
 * pieces, and edit uses original and edited.
 */
package app.editor.undo.sticker;

import app.edit.history.UndoableOp;
import app.editor.sticker2.Sticker;

import com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.bean.VEChartletBean;

public abstract class StickerUndoAction implements UndoableOp {

    public VEChartletBean original;
    public VEChartletBean edited;
    public VEChartletBean[] pieces;
    public Sticker track;
}
