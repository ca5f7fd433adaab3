/*
 * Extracts parts of slash-separated paths.
 */
package com.tornevik.symbiosis.util;

public class FileUtil {
    /**
     * The path "a/b/c.png" with no extension gives "c". A path with no slash yields the whole
     * string before the extension is removed.
     */
    public static String getFileName(String path, boolean includeExtension) {
        int index = path.lastIndexOf("/");
        String fileName = path.substring(index + 1);
        if (includeExtension) {
            return fileName;
        }
        index = fileName.lastIndexOf('.');
        return fileName.substring(0, index);
    }

    public static String getTilesetArtPath(String path) {
        int index = path.indexOf("tileset art/");
        return path.substring(index);
    }
}
