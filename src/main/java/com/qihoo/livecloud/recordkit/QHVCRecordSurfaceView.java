/*
 * A GLSurfaceView subclass that only passes its context and XML attributes on to the base view.
 */
package com.qihoo.livecloud.recordkit;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class QHVCRecordSurfaceView extends GLSurfaceView
{
    public QHVCRecordSurfaceView(Context context) {
        super(context);
    }

    public QHVCRecordSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
