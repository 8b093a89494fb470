/*
 * Mutable selection: indices start as {-1}, plus index, strength and Uri.
 */
package app.editor.model2;

import android.net.Uri;

public class SelectionState {
    public int[] indices = {-1};
    public int index = 0;
    public float strength;
    public Uri uri;
}
