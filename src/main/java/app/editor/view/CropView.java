/*
 * Crop view contract: sets indices, the image Uri and progress, exposes the selection state, and
 * finishes.
 */
package app.editor.view;

import android.net.Uri;

import app.editor.model2.SelectionState;

public interface CropView {

    void setIndices(int... indices);

    void setImageUri(Uri uri);

    void setProgress(float progress);

    SelectionState getSelectionState();

    void finish();
}
