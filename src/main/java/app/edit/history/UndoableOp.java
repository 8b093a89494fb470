package app.edit.history;

/**
 * 所有操作统一接口
 */

public interface UndoableOp {
    /**
     * 撤销操作
     *
     * @return 是否撤销成功
     */
    boolean undo();

    /**
     * 重做操作
     *
     * @return 是否重做成功
     */
    boolean redo();

    /**
     * 获取操作名
     *
     * @return op name
     */
    String describe();
}
