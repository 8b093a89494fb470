/*
 * Holds the file chooser's shared state in one lazily created instance: output size, scale,
 * rotation, volume, grid column count, position, total duration, an aspect ratio, a selected file
 * and two file lists. The list helpers take the list to act on as an argument, so they work on
 * files, pendingFiles or any other list. reset drops the singleton so the next getInstance builds
 * a new one.
 */
package app.edit.timeline;

import android.text.TextUtils;

import com.syrovio.editor.editor.work.photoedit.model.Ratio;
import com.syrovio.editor.editor.work.videoeditor.filechooser.VEFileManager.VEFile;

import java.util.ArrayList;
import java.util.List;

public class ChooserState {

    public int width;
    public int volume;
    public int height;
    public int scale;
    public int rotation;
    public int columnCount = 3;
    public int position;
    public long totalDuration;

    public Ratio ratio = new Ratio();

    public VEFile selectedFile;
    public List<VEFile> files = new ArrayList<>();
    public List<VEFile> pendingFiles = new ArrayList<>();

    public static ChooserState instance;

    public static synchronized ChooserState getInstance() {
        if (instance == null) {
            instance = new ChooserState();
        }
        return instance;
    }

    /**
     * Copies the incoming list before appending; a null argument throws from the ArrayList
     * constructor.
     */
    public void addFiles(List<VEFile> files) {
        this.files.addAll(new ArrayList<>(files));
    }

    /**
     * Matches on path; the loop keeps the last match, so with duplicate paths only the last one is
     * removed. An empty or null name does nothing.
     */
    public void removeFileByName(String fileName, List<VEFile> files) {
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        VEFile found = null;
        for (int i = 0; i < files.size(); i++) {
            VEFile file = files.get(i);
            if (fileName.equals(file.path)) {
                found = file;
            }
        }
        if (found != null) {
            files.remove(found);
        }
    }

    public Ratio getRatio() {
        return ratio;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getPosition() {
        return position;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public int getHeight() {
        return height;
    }

    public int getScale() {
        return scale;
    }

    public int getRotation() {
        return rotation;
    }

    public VEFile getSelectedFile() {
        return selectedFile;
    }

    public List<VEFile> getFiles() {
        return files;
    }

    public int getVolume() {
        return volume;
    }

    public int getWidth() {
        return width;
    }

    public void insertFile(VEFile file, List<VEFile> files) {
        files.add(file);
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public List<VEFile> getPendingFiles() {
        return pendingFiles;
    }

    /**
     * Returns the last file whose path equals the name, or null when the name is empty or nothing
     * matches.
     */
    public VEFile findFileByName(String name, List<VEFile> files) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        VEFile found = null;
        for (int i = 0; i < files.size(); i++) {
            VEFile file = files.get(i);
            if (name.equals(file.path)) {
                found = file;
            }
        }
        return found;
    }

    public void clearPendingFiles() {
        pendingFiles.clear();
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Clears files and nulls the singleton; pendingFiles and the other fields are left as they
     * are, and a caller still holding this object keeps using it.
     */
    public void reset() {
        if (instance != null) {
            if (files != null) {
                files.clear();
            }
            instance = null;
        }
    }

    public void setTotalDuration(long totalDuration) {
        this.totalDuration = totalDuration;
    }

    public void setRatio(Ratio ratio) {
        this.ratio = ratio;
    }

    public void setSelectedFile(VEFile file) {
        this.selectedFile = file;
    }
}
