package com.midatia.common.kit.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Copies the stream into the file (replacing it) and closes the stream.
     */
    public static void writeFile(File file, InputStream in) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            out.close();
            in.close();
        }
    }

    /**
     * Like writeFile, but a failure is only logged.
     */
    public static void saveFile(File file, InputStream in) {
        try {
            writeFile(file, in);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The extension with its dot (".jpg"), or "" when the name has none.
     */
    public static String getFileSuffix(String file) {
        int dot = file.lastIndexOf('.');
        // A dot before the last slash belongs to a directory, so "a.b/c" has no suffix.
        if (dot < 0 || dot < file.lastIndexOf('/')) {
            return "";
        }
        // Example: "photo.tar.gz" gives ".gz" and "name." gives ".".
        return file.substring(dot);
    }
}
