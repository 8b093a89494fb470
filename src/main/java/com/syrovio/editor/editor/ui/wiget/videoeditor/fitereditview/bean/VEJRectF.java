/*
 * A RectF that also carries a second rectangle and four draw coordinates as public fields. Each
 * constructor only forwards to RectF, so those fields start out null or zero.
 */
package com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.bean;

import android.graphics.Rect;
import android.graphics.RectF;

public class VEJRectF extends RectF {

    public RectF drawRect;
    public float drawLeft;
    public float drawTop;
    public float drawRight;
    public float drawBottom;


    public VEJRectF(float left, float top, float right, float bottom) {
        super(left, top, right, bottom);
    }

    public VEJRectF() {
        super();
    }

    public VEJRectF(Rect r) {
        super(r);
    }

    public VEJRectF(RectF r) {
        super(r);
    }
}
