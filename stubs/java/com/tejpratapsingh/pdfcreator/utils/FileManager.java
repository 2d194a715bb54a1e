// Stand-in for com.tejpratapsingh.pdfcreator.utils.FileManager (PDF Creator), which no registry
// here serves. Written from this app's caller: a new empty file with the given extension in the
// app's cache folder (the folder the app's FileProvider shares).
package com.tejpratapsingh.pdfcreator.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class FileManager {

    private static final FileManager INSTANCE = new FileManager();

    public static FileManager getInstance() {
        return INSTANCE;
    }

    public File createTempFile(Context context, String extension, boolean deleteOnExit) throws IOException {
        File file = File.createTempFile("temp_", "." + extension, context.getCacheDir());
        if (deleteOnExit) {
            file.deleteOnExit();
        }
        return file;
    }
}
