/*
 * Receives, exactly once per listing, the directory entries FileScanner collected.
 */
package app.folder;

import com.syrovio.editor.editor.ui.adapter.folder.FileParcelable;

import java.util.ArrayList;

public interface ListCallback {
    public void onListed(ArrayList<FileParcelable> result);
}
