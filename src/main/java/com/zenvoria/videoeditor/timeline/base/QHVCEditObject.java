/*
 * Gives every edit object a process-wide id and an optional parent link.
 */
package com.zenvoria.videoeditor.timeline.base;

import com.zenvoria.videoeditor.log.QHVCEditLogger;

import java.util.concurrent.atomic.AtomicLong;

/**
 * QHVCEditObject
 */
public class QHVCEditObject {

    public long id;

    public QHVCEditObject parent;

    /**
     * Shared by all subclasses; getAndIncrement hands out 0, 1, 2 and so on, so ids never repeat
     * within a process, even across threads.
     */
    public static AtomicLong pId = new AtomicLong(0);

    public QHVCEditObject() {
        this.id = QHVCEditObject
                .pId.getAndIncrement();
        QHVCEditLogger.i(getClass().getSimpleName(), getClass().getSimpleName()
                + " id:" + id);
    }

    public long getId() {
        return id;
    }

    public void setParent(QHVCEditObject parent) {
        this.parent = parent;
    }

    public QHVCEditObject getParent() {
        return this.parent;
    }

}
