/*
 * A surface callback whose create, change and destroy handlers all do nothing, so registering it
 * has no effect.
 */
package app.editor.media;

import android.view.SurfaceHolder;

public class PreviewSurfaceCallback implements SurfaceHolder.Callback {

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
