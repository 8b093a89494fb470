/*
 * Prepares files on disk and hashes them. createFile makes a file plus any missing parent folders
 * through ensureDirectory, and fileMd5 digests a file's content and renders it through bytesToHex.
 * Failures are printed and reported as null.
 */
package app.net.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

/**
 * 文件工具类
 */
public class FileUtils2 {
    /**
     * 创建文件（父文件夹不存在时一并创建）
     */
    public static File createFile(String filepath) {
        if (TextUtils.isEmpty(filepath)) return null;
        File file = new File(filepath);
        if (file.isFile()) return file;
        // A bare name with no folder has a null parent, so it returns null here.
        if (ensureDirectory(file.getParentFile()) == null) return null;
        try {
            // createNewFile returns false when something, such as a folder, already occupies the
            // path, which also ends in null.
            if (file.createNewFile()) return file;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取文件md5
     */
    public static String fileMd5(File file) {
        if (file == null || !file.isFile()) return null;
        byte[] bt = new byte[1024];
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            FileInputStream in = new FileInputStream(file);
            try {
                int len;
                // Reads in 1024-byte chunks, so a large file is never held in memory whole.
                while ((len = in.read(bt, 0, 1024)) != -1) {
                    digest.update(bt, 0, len);
                }
            } finally {
                in.close();
            }
        } catch (Exception error) {
            error.printStackTrace();
            return null;
        }
        return bytesToHex(digest.digest());
    }

    /**
     * 确保文件夹存在：路径上若有同名文件则删除，再创建文件夹
     */
    public static File ensureDirectory(File file) {
        if (file == null) return null;
        if (file.isDirectory()) return file;
        // Walks upward from the target and deletes only the nearest regular file in the way, so
        // that mkdirs can then create the chain.
        for (File temp = file; temp != null; temp = temp.getParentFile()) {
            if (temp.isFile()) {
                temp.delete();
                break;
            }
        }
        file.mkdirs();
        return file;
    }

    /**
     * 字节数组转小写十六进制字符串，空数组返回null
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder("");
        if (bytes == null || bytes.length <= 0) return null;
        for (byte value : bytes) {
            // Masking makes the byte unsigned, so -1 becomes 255, written "ff". 10 becomes "a" and
            // is padded to "0a", which keeps an MD5 at 32 characters.
            String hex = Integer.toHexString(value & 0xff);
            if (hex.length() < 2) {
                builder.append(0);
            }
            builder.append(hex);
        }
        return builder.toString();
    }
}
