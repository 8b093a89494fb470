/*
 * Orders layout elements in two stages. Folders are first grouped before or after files according
 * to folderPosition. The rest are then compared by the selected key, scaled by direction. Any
 * sortKey outside 0–3 leaves the order at 0, so only the folder grouping applies.
 */
package app.folder;

import com.syrovio.editor.editor.ui.adapter.folder.LayoutElementParcelable;

import java.util.Comparator;

public class LayoutComparator implements Comparator<LayoutElementParcelable> {
    // 0: folders first, 1: folders last, otherwise mixed
    public int folderPosition = 0;
    // 1 ascending, -1 descending
    public int direction = 1;
    // 0: title, 1: size, 2: modified date, 3: extension
    public int sortKey = 0;

    public LayoutComparator(int folderPosition, int sortKey, int direction) {
        this.folderPosition = folderPosition;
        this.direction = direction;
        this.sortKey = sortKey;
    }

    @Override
    public int compare(LayoutElementParcelable object1, LayoutElementParcelable object2) {
        // This grouping returns at once when exactly one side is a folder, so the key comparison
        // below only sees two folders, two files, or mixed pairs when folderPosition is neither 0
        // nor 1.
        if (folderPosition == 0) {
            if (isDir(object1) && !isDir(object2)) {
                return -1;
            }
            if (isDir(object2) && !isDir(object1)) {
                return 1;
            }
        } else if (folderPosition == 1) {
            if (isDir(object1) && !isDir(object2)) {
                return 1;
            }
            if (isDir(object2) && !isDir(object1)) {
                return -1;
            }
        }

        int result = 0;
        if (sortKey == 0) {
            // Multiplying by direction flips the order. With direction -1, "b" vs "A" gives a
            // positive compare, which becomes negative, so "b" comes first.
            result = object1.title.compareToIgnoreCase(object2.title);
            result *= direction;
        } else if (sortKey == 1) {
            result = (Long.valueOf(object1.size).compareTo(object2.size));
            result *= direction;
        } else if (sortKey == 2) {
            // Two folders compare by title, always ascending whatever the direction; a folder
            // sorts before a file.
            if (object1.isDirectory && object2.isDirectory) {
                result = object1.title.compareToIgnoreCase(object2.title);
            } else if (object1.isDirectory || object2.isDirectory) {
                result = object1.isDirectory ? -1 : 1;
            } else {
                result = (Long.valueOf(object1.modifiedDate).compareTo(object2.modifiedDate));
                result *= direction;
            }
        } else if (sortKey == 3) {
            // A pair involving a folder compares by title ascending and ignores direction.
            if (object1.isDirectory || object2.isDirectory) {
                result = object1.title.compareToIgnoreCase(object2.title);
            } else {
                String ext1 = getExtension(object1.title);
                String ext2 = getExtension(object2.title);
                // The extension match is case-sensitive, but getExtension already lowercases both
                // extensions. Equal extensions fall back to the title, in the same direction.
                result = ext1.compareTo(ext2);
                result *= direction;
                if (result == 0) {
                    result = object1.title.compareToIgnoreCase(object2.title);
                    result *= direction;
                }
            }
        }
        return result;
    }

    /**
     * Takes the text after the last dot, lowercased: "a.b.JPG" gives "jpg". With no dot,
     * lastIndexOf is -1, so the whole name is returned, as in "README" giving "readme".
     */
    public static String getExtension(String path) {
        int i = path.lastIndexOf(".");
        return path.substring(i + 1).toLowerCase();
    }

    public final boolean isDir(LayoutElementParcelable object){
        return object.isDirectory;
    }
}
