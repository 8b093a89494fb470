/*
 * Keeps the edit history as two stacks of UndoableOp in one shared instance. Callers push each
 * finished op, and undo and redo move the top op to the other stack, run it, and move it back if
 * it reports failure. After each attempt every OperationListener gets the op and its result, the
 * optional StateListener learns whether each stack is non-empty, and a successful step posts a
 * NamedIndex event with a localized undo or redo label and the op's describe() text.
 */
package app.edit.history;

import app.core.AppContext;

import app.edit.event.NamedIndex;

import com.trailblazer.supercut.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 所有编辑操作栈管理类
 */

public class HistoryManager {
    /**
     * 所有操作都会压入该栈
     */
    public Stack<UndoableOp> undoStack = new Stack<>();
    /**
     * Holds ops that were undone. push() adds to undoStack and empties this stack.
     */
    public Stack<UndoableOp> redoStack = new Stack<>();
    public List<OperationListener> listeners = new ArrayList<>();

    public static final HistoryManager getInstance() {
        return SingletonHolder.getInstance();
    }

    public void addListener(OperationListener listener) {
        listeners.add(listener);
    }

    public void removeListener(OperationListener listener) {
        listeners.remove(listener);
    }

    public boolean canUndo() {
        return undoStack != null && !undoStack.empty();
    }

    /**
     * 逻辑操作后，压入栈
     *
     * @param op
     */
    public void push(UndoableOp op) {
        // A null op is ignored. A real op empties redoStack, since undone ops can no longer be
        // redone after a new edit.
        if (op != null) {
            undoStack.push(op);
            redoStack.clear();
        }
    }

    public void undo(StateListener listener) {
        // Returns before any listener or event fires when there is nothing to undo.
        if (undoStack.empty()) {
            return;
        }
        UndoableOp op = undoStack.pop();
        redoStack.push(op);
        boolean redo = op.undo();
        // A failed undo puts the op back on undoStack. For example, with undo [A, B] and an empty
        // redo stack, a failed B.undo() leaves both stacks as they were and the StateListener gets
        // (true, false).
        if (!redo) {
            UndoableOp restored = redoStack.pop();
            undoStack.push(restored);
        }
        if (listeners != null && !listeners.isEmpty()) {
            for (OperationListener opListener :
                    listeners) {
                opListener.onUndo(op, redo);
            }
        }
        if (listener != null) {
            listener.onStateChanged(!undoStack.empty(), !redoStack.empty());
        }
        if (redo == true) {
            EventBus.getDefault().post(new NamedIndex(String.format("%s: %s", AppContext.getContext().getString(R.string.undo), op.describe()), 0));
        }
    }

    public void redo(StateListener listener) {
        if (redoStack.empty()) {
            return;
        }
        UndoableOp op = redoStack.pop();
        undoStack.push(op);
        boolean redo = op.redo();
        // Works like undo: a failed op.redo() returns the op to redoStack.
        if (!redo) {
            UndoableOp restored = undoStack.pop();
            redoStack.push(restored);
        }
        if (listeners != null && !listeners.isEmpty()) {
            for (OperationListener opListener :
                    listeners) {
                opListener.onRedo(op, redo);
            }
        }
        if (listener != null) {
            listener.onStateChanged(!undoStack.empty(), !redoStack.empty());
        }
        if (redo == true) {
            EventBus.getDefault().post(new NamedIndex(String.format("%s: %s", AppContext.getContext().getString(R.string.redo), op.describe()), 0));
        }
    }

    public boolean canRedo() {
        return redoStack != null && !redoStack.empty();
    }

    /**
     * Also drops every listener, so each one has to be added again.
     */
    public void clear() {
        undoStack.clear();
        redoStack.clear();
        listeners.clear();
    }

    public static class SingletonHolder {
        public static final HistoryManager INSTANCE = new HistoryManager();

        public static HistoryManager getInstance() {
            return INSTANCE;
        }
    }

    public interface OperationListener {
        void onUndo(UndoableOp command, boolean undoResult);

        void onRedo(UndoableOp command, boolean redoResult);
    }

    public interface StateListener {
        void onStateChanged(boolean canUndo, boolean canRedo);
    }
}
