package com.fendetra.lovewallpaper.core;

public class FileNameUtil {

    /** The last path segment, e.g. "http://host/a/b.apk" gives "b.apk". */
    public static String toFileName(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }

    public static String getFileName(String id) {
        return toFileName(id);
    }
}
