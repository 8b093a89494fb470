package com.zenvoria.videoeditor.render;

import com.zenvoria.videoeditor.render.drawer.QHVCEditDrawerBase;
import com.zenvoria.videoeditor.render.drawer.changer.QHVCDynamicSubtitleDrawer;
import com.zenvoria.videoeditor.render.drawer.changer.QHVCEditDelogDrawer;
import com.zenvoria.videoeditor.render.drawer.changer.QHVCEditFilterDrawer;
import com.zenvoria.videoeditor.render.drawer.changer.QHVCEditKenburnsDrawer;
import com.zenvoria.videoeditor.render.drawer.changer.QHVCEditMonochromeDrawer;
import com.zenvoria.videoeditor.render.drawer.changer.QHVCEditMosaicDrawer;
import com.zenvoria.videoeditor.render.drawer.changer.QHVCEditQualityDrawer;
import com.zenvoria.videoeditor.render.drawer.changer.QHVCEditReplaceColorDrawer;
import com.zenvoria.videoeditor.render.drawer.changer.QHVCEditShakeDrawer;
import com.zenvoria.videoeditor.render.drawer.changer.QHVCEditTikTokDrawer;
import com.zenvoria.videoeditor.render.drawer.changer.QHVCEditWiggleDrawer;
import com.zenvoria.videoeditor.render.drawer.connecter.QHVCEditConnectTransferDrawer;
import com.zenvoria.videoeditor.render.drawer.mixer.QHVCEditBlendDrawer;
import com.zenvoria.videoeditor.timeline.base.QHVCEditObject;
import com.zenvoria.videoeditor.timeline.effect.QHVCEditVideoEffect;
import com.zenvoria.videoeditor.timeline.transition.QHVCEditVideoTransition;

import java.util.HashMap;
import java.util.Map;

/**
 * The drawers of the render objects (video effects and transitions) by id. Effects and
 * transitions are registered here before they are added to the engine, which then finds by the
 * object's id the drawer made for it when it was registered.
 */
public class QHVCEditRender {

    private static final Map<Long, QHVCEditDrawerBase> sDrawers = new HashMap<>();

    public static synchronized void addObject(QHVCEditObject object) {
        if (object != null) {
            // A drawer holds GL objects, so one registered again keeps the drawer it has.
            if (!sDrawers.containsKey(object.getId())) {
                QHVCEditDrawerBase drawer = createDrawer(object);
                if (drawer != null) {
                    drawer.setQHVCEditObject(object);
                    sDrawers.put(object.getId(), drawer);
                }
            }
        }
    }

    /**
     * Transitions draw through the transfer drawer; effects through the drawer of their drawer main
     * type (1 changer, 2 mixer) and drawer type. Returns null for objects without a Java drawer:
     * image (main type 0) and transfer (main type 3) effects, and custom effects (changer type 0),
     * which draw themselves.
     */
    public static QHVCEditDrawerBase createDrawer(QHVCEditObject object) {
        if (object instanceof QHVCEditVideoTransition) {
            return new QHVCEditConnectTransferDrawer();
        }
        if (!(object instanceof QHVCEditVideoEffect)) {
            return null;
        }
        QHVCEditVideoEffect effect = (QHVCEditVideoEffect) object;
        if (effect.getDrawerMainType() == 2 && effect.getDrawerType() == 4) {
            return new QHVCEditBlendDrawer();
        }
        if (effect.getDrawerMainType() != 1) {
            return null;
        }
        switch (effect.getDrawerType()) {
            case 2:
                return new QHVCEditFilterDrawer();
            case 3:
                return new QHVCEditReplaceColorDrawer();
            case 7:
                return new QHVCEditMonochromeDrawer();
            case 8:
                return new QHVCEditTikTokDrawer();
            case 9:
                return new QHVCEditKenburnsDrawer();
            case 10:
                return new QHVCEditQualityDrawer();
            case 11:
                return new QHVCEditDelogDrawer();
            case 12:
                return new QHVCDynamicSubtitleDrawer();
            case 13:
                return new QHVCEditMosaicDrawer();
            case 14:
                return new QHVCEditWiggleDrawer();
            case 15:
                return new QHVCEditShakeDrawer();
            default:
                return null;
        }
    }
}
