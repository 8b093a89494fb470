/*
 * Extracts every entry of a zip archive into a target folder, creating that folder first, and
 * skips any entry whose resolved path would land outside it. Per-entry read or write IOExceptions
 * are printed, and extraction moves on to the next entry. Any other throwable closes the open
 * streams and the archive and is rethrown.
 */
package app.storage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils {

    /**
     * Canonical paths resolve .. segments and symlinks before comparing; the added separator stops
     * a sibling such as /data/out2 from passing for /data/out.
     */
    private static boolean isInsideDir(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        if (targetPath.equals(basePath)) {
            return true;
        }
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.startsWith(prefix);
    }

    public static void unzip(String zipFile, String location) throws IOException {
        int BUFFER_SIZE = 1024;
        ZipFile zip = null;
        try {
            zip = new ZipFile(zipFile);
            Enumeration<?> zipEntries = zip.entries();
            new File(location).mkdirs();
            // getCanonicalPath drops this trailing separator, and isInsideDir adds it back when it
            // builds the prefix.
            File baseDir = new File(location + File.separator);
            while (zipEntries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) zipEntries.nextElement();
                String zipEntryName = entry.getName();
                InputStream in = null;
                FileOutputStream output = null;
                byte[] buffer = new byte[BUFFER_SIZE];
                int count = 0;
                String path;
                if (entry.isDirectory()) {
                    path = entry.getName();
                    // Directory entry names end with a slash, which is cut off before the folder
                    // is made; a directory outside the target is skipped silently.
                    File dir = new File(location + File.separator + path.substring(0, path.length() - 1));
                    if (isInsideDir(baseDir, dir)) {
                        dir.mkdirs();
                    }
                } else {
                    try {
                        File file = new File(location + File.separator + entry.getName());
                        if (!isInsideDir(baseDir, file)) {
                            continue;
                        }
                        // Creates parent folders for names using either backslash or slash, e.g.
                        // a/b/c.png makes location/a/b before the file is opened.
                        if(zipEntryName.lastIndexOf("\\")!=-1)new File(location+File.separator+zipEntryName.substring(0,zipEntryName.lastIndexOf("\\"))).mkdirs();
                        if(zipEntryName.lastIndexOf("/")!=-1)new File(location+File.separator+zipEntryName.substring(0,zipEntryName.lastIndexOf("/"))).mkdirs();
                        in = zip.getInputStream(entry);
                        FileOutputStream out = new FileOutputStream(file);
                        output = out;
                        // Copies in 1024-byte chunks until read returns -1 at the end of the
                        // entry.
                        while (true) {
                            int read = in.read(buffer);
                            count = read;
                            if (read == -1) {
                                break;
                            }
                            out.write(buffer, 0, count);
                        }
                        output.flush();
                    } catch (IOException ex) {
                        // A failed entry is only reported; the streams are still closed just below
                        // and the loop continues.
                        ex.printStackTrace();
                    } catch (Throwable th) {
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                        }
                        if (output != null) {
                            try {
                                output.close();
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                        }
                        throw th;
                    }
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    }
                    if (output != null) {
                        try {
                            output.close();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
            try {
                zip.close();
                return;
            } catch (IOException ex) {
                ex.printStackTrace();
                return;
            }
        } catch (Throwable th) {
            // 出错时关闭压缩文件后继续抛出
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            throw th;
        }
    }
}
