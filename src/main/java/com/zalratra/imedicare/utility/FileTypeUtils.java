/*
 * Reduces a name to its lowercased extension and compares it with fixed lists.
 */
package com.zalratra.imedicare.utility;

import android.net.Uri;

import java.util.Arrays;
import java.util.List;

/**
 * Tells file types apart by the extension of a file name or of a URL's path.
 */
public class FileTypeUtils {

    private static final List<String> IMAGE_EXTENSIONS = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");

    private static String extension(String name) {
        int dot = name.lastIndexOf('.');
        // Takes the text after the last dot and lowercases it, so SCAN.JPG gives jpg; a name with
        // no dot matches no type.
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
    }

    public static boolean isImage(String name) {
        return IMAGE_EXTENSIONS.contains(extension(name));
    }

    public static boolean isPdf(String name) {
        return extension(name).equals("pdf");
    }

    /**
     * Looks at the path only, so a query string after ".pdf" does not matter.
     */
    public static boolean isPdfUrl(String url) {
        // For example, in .../doc.pdf?v=2 the path ends in doc.pdf, so the result is true; a null
        // path gives false.
        String path = Uri.parse(url).getPath();
        return path != null && isPdf(path);
    }
}
