/*
 * Lists the subdirectories of one path on an AsyncTask worker thread and turns each into a
 * LayoutElementParcelable. It sorts them folders first, then by title ascending. It hands the list
 * to the callback on the main thread. FileScanner calls its listener before scanDirectory returns,
 * so resultArr is filled by the time sorting starts. The callback's onFolderFound runs on the
 * worker thread, while onResult runs on the main thread.
 */
package app.folder;

import android.content.Context;
import android.os.AsyncTask;

import com.syrovio.editor.editor.ui.adapter.folder.FileParcelable;
import com.syrovio.editor.editor.ui.adapter.folder.LayoutElementParcelable;

import java.util.ArrayList;
import java.util.Collections;

public class FileListTask extends AsyncTask<Void, Void, ArrayList<LayoutElementParcelable>> {

    public String path;
    public Context context;
    public LoadCallback<ArrayList<LayoutElementParcelable>> callback;

    public FileListTask(Context context, String path, LoadCallback<ArrayList<LayoutElementParcelable>> callback){
        this.path = path;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public ArrayList<LayoutElementParcelable> doInBackground(Void... voids) {
        // A task cancelled before it starts returns null; AsyncTask then calls onCancelled, not
        // onPostExecute.
        if (isCancelled()) return null;
        ArrayList<LayoutElementParcelable> resultArr= new ArrayList<>();
        FileScanner.scanDirectory(path, arr->{
            for (FileParcelable folder : arr) {
                resultArr.add(convertElement(folder));
            }
        });

        // Folder position 0 puts folders first and sort key 0 means title. Direction 1 means
        // ascending, case-insensitive.
        Collections.sort(resultArr, new LayoutComparator(0, 0, 1));
        return resultArr;
    }

    @Override
    public void onPostExecute(ArrayList<LayoutElementParcelable> arrayList) {
        super.onPostExecute(arrayList);
        // Called on the main thread by AsyncTask; the callback is used here without the null check
        // that convertElement makes.
        callback.onResult(arrayList);
    }

    /**
     * Fires onFolderFound once for every directory entry converted. Size is fixed at 0L and the
     * modified date is passed as its decimal string.
     */
    public final LayoutElementParcelable convertElement(FileParcelable fileItem) {

        if(fileItem.isDirectory()) if(callback != null) callback.onFolderFound();
        LayoutElementParcelable item = new LayoutElementParcelable(
                context,
                fileItem.getName(),
                fileItem.getPath(),
                0L,
                false,
                fileItem.getDate()+"",
                fileItem.isDirectory());

        return item;
    }

}
