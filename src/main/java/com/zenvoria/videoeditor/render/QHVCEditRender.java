package com.zenvoria.videoeditor.render;

import com.zenvoria.videoeditor.timeline.base.QHVCEditObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The render objects (video effects and transitions) by id. Effects and transitions are registered
 * here before they are added to the engine, which then finds the object to draw by its id.
 */
public class QHVCEditRender {

    private static final Map<Long, QHVCEditObject> sObjects = new HashMap<>();

    public static synchronized void addObject(QHVCEditObject object) {
        if (object != null) {
            sObjects.put(object.getId(), object);
        }
    }

    public static synchronized QHVCEditObject getObject(long id) {
        return sObjects.get(id);
    }
}
