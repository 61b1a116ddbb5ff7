package app.files;

import java.util.Locale;

/**
 * Parts of file names.
 */
public final class FileNames {

    private FileNames() {
    }

    /** The extension of the name in lower case, without the dot; empty when it has none. */
    public static String getExtension(String name) {
        if (name == null) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        int slash = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        if (dot <= slash + 1 || dot == name.length() - 1) {
            return "";
        }
        return name.substring(dot + 1).toLowerCase(Locale.ENGLISH);
    }
}
