/*
 * Thin static entry points that build each undo command from its state object by delegating to
 * that command's create method.
 */
package undo.adjust;

import app.editor.timeline.effectdata.EffectState;
import app.editor.timeline.effectdata.FilterEffectState;
import app.editor.timeline.effectdata.TikTokEffectState;

public class UndoCommandFactory {
    public static FilterUndoCommand createFilterCommand(FilterEffectState state) {
        return FilterUndoCommand.create(state);
    }

    public static EffectUndoCommand createEffectCommand(TikTokEffectState state) {
        return EffectUndoCommand.create(state);
    }

    public static AdjustUndoCommand createAdjustCommand(EffectState state) {
        return AdjustUndoCommand.create(state);
    }
}
