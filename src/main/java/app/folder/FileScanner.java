/*
 * Lists the visible subdirectories of a directory and reports them through a ListCallback. The
 * callback runs on the same thread, before the method returns.
 */
package app.folder;

import com.syrovio.editor.editor.ui.adapter.folder.FileParcelable;

import java.io.File;
import java.util.ArrayList;

public class FileScanner {

    /**
     * Nothing is listed, and the callback is never invoked, when the path is not a readable
     * directory.
     */
    public static void scanDirectory(String directoryPath, ListCallback callback) {
        File dir = new File(directoryPath);
        if(isReadableDir(dir))
            listSubdirectories(directoryPath, callback);
    }

    /**
     * Every entry becomes a FileParcelable, but only non-hidden directories are kept. Any
     * exception during listing is swallowed, so the callback still fires exactly once with
     * whatever was gathered. The same list is also returned.
     */
    public static ArrayList<FileParcelable> listSubdirectories(String dir, ListCallback callback) {
        File list = new File(dir);
        ArrayList<FileParcelable> listFile = new ArrayList<>();
        try {

            if (list.exists() && list.isDirectory()) {
                for (File file : list.listFiles()) {
                    FileParcelable dirFile = new FileParcelable(file.getPath(), file.lastModified(), file.isDirectory());
                    dirFile.setName(file.getName());
                    if(file.isDirectory() && !file.isHidden())
                        listFile.add(dirFile);
                }
            }
        } catch (Exception ignored){


        }
        callback.onListed(listFile);
        return listFile;
    }

    public static boolean isReadableDir(File folder){
        if(folder.canRead() && folder.isDirectory())
            return true;
        else return false;
    }

}
