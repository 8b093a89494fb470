/*
 * Bundles optional filter, effect and adjust commands so they can be replayed as one undo step.
 * Any of the three may be null and is then skipped. redo and undo both run the commands in the
 * same order: filter, then effect, then adjust. The title shown by describe must be set through
 * refreshTitle, which picks the first present command's description.
 */
package undo.adjust;

import app.core.AppContext;
import app.edit.history.UndoableOp;

import com.trailblazer.supercut.R;

public class UndoGroupCommand implements UndoableOp {
    public FilterUndoCommand filterCommand;
    public EffectUndoCommand effectCommand;
    public AdjustUndoCommand adjustCommand;

    /**
     * Stays null until refreshTitle runs, and describe returns it as is.
     */
    public String title;

    @Override
    public String describe() {
        return title;
    }

    @Override
    public boolean redo() {
        // The filter command always runs if present. After any failure, && skips the later
        // commands. With no commands at all, the result is true.
        boolean success = true;
        if (filterCommand != null) {
            success = filterCommand.redo();
        }

        if (effectCommand != null) {
            success = success && effectCommand.redo();
        }

        if (adjustCommand != null) {
            success = success && adjustCommand.redo();
        }

        return success;
    }

    @Override
    public boolean undo() {
        // The order is the same as in redo, not reversed. The filter command runs first, and any
        // failure skips the commands after it.
        boolean success = true;

        if (filterCommand != null) {
            success = filterCommand.undo();
        }

        if (effectCommand != null) {
            success = success && effectCommand.undo();
        }

        if (adjustCommand != null) {
            success = success && adjustCommand.undo();
        }

        return success;
    }

    // Takes the title of the first present command; the argument is not used.
    public void refreshTitle(int clip) {
        if (filterCommand != null) {
            this.title = filterCommand.describe();
        } else if (effectCommand != null) {
            this.title = effectCommand.describe();
        } else if (adjustCommand != null) {
            this.title = adjustCommand.describe();
        } else {
            // With no commands, the adjust title is used.
            this.title = AppContext.getContext().getString(R.string.undo_adjust);
        }

    }

    public void setFilterCommand(FilterUndoCommand filterCommand) {
        this.filterCommand = filterCommand;
    }

    public void setEffectCommand(EffectUndoCommand effectCommand) {
        this.effectCommand = effectCommand;
    }

    public void setAdjustCommand(AdjustUndoCommand adjustCommand) {
        this.adjustCommand = adjustCommand;
    }

    public AdjustUndoCommand getAdjustCommand() {
        return adjustCommand;
    }

    public EffectUndoCommand getEffectCommand() {
        return effectCommand;
    }

    public FilterUndoCommand getFilterCommand() {
        return filterCommand;
    }
}
