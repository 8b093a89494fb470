/*
 * Declares an editor fragment that only marks itself uninitialized when constructed.
 */
package video.editor.preedit;

import app.editor.base.EditBaseFragment;

public class PreEditEmptyFragment extends EditBaseFragment {
    public PreEditEmptyFragment() {
        setInitialized(false);
    }
}
