/*
 * Undo step for a playback speed change. Redo posts a FloatHolder carrying the new speed and undo
 * one carrying the old speed to the default EventBus, and subscribers apply the value.
 */
package app.editor.undo.speed;

import app.core.AppContext;
import app.edit.event.FloatHolder;
import app.edit.history.UndoableOp;

import com.trailblazer.supercut.R;

import org.greenrobot.eventbus.EventBus;

public class SpeedUndoAction implements UndoableOp {

    /**
     * The 1.0f defaults are always replaced by the only constructor.
     */
    public float oldSpeed = 1.0f;
    public float newSpeed = 1.0f;

    public SpeedUndoAction(float oldSpeed, float newSpeed) {
        this.oldSpeed = oldSpeed;
        this.newSpeed = newSpeed;
    }

    public static SpeedUndoAction create(float oldSpeed, float newSpeed) {
        return new SpeedUndoAction(oldSpeed, newSpeed);
    }

    @Override
    public boolean redo() {
        EventBus.getDefault().post(new FloatHolder(newSpeed));
        return true;
    }

    @Override
    public boolean undo() {
        EventBus.getDefault().post(new FloatHolder(oldSpeed));
        return true;
    }

    @Override
    public String describe() {
        return AppContext.getContext().getString(R.string.undo_speed);
    }
}
