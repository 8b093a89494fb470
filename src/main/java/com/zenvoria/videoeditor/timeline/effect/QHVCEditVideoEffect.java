/*
 * Abstract base for video effects. It adds a render z-order and declares the drawer codes and the
 * log string that each subclass supplies. toString joins them as the action summary followed
 * directly by the subclass's JSON.
 */
package com.zenvoria.videoeditor.timeline.effect;

import com.zenvoria.videoeditor.log.QHVCEditLogger;
import com.zenvoria.videoeditor.timeline.base.QHVCEditFrameBase;

import java.util.Locale;

import org.json.JSONObject;

public abstract class QHVCEditVideoEffect extends QHVCEditEffect {

    public int mRenderZOrder = 1;

    public void setRenderZOrder(int order){
        mRenderZOrder = order;
        QHVCEditLogger.i(getClass().getSimpleName(),getClass().getSimpleName()+" setRenderZOrder:"+order);
    }

    public abstract int getDrawerType();

    public abstract int getDrawerMainType();

    public JSONObject action;

    public QHVCEditVideoEffect(QHVCEditFrameBase base) {
        super(base);
    }

    public abstract String getLogString();

    /**
     * Locale.US keeps the digits ASCII whatever the device locale is. A filter with the default
     * z-order gives "drawerType:2 drawerMainType1 renderZOrder1".
     */
    public String getAction() {
        return String.format(Locale.US, "drawerType:%d drawerMainType%d renderZOrder%d",
                getDrawerType(), getDrawerMainType(),mRenderZOrder);
    }
    @Override
    public String toString() {
        return getAction()+getLogString();
    }
}
