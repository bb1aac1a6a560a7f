/*
 * Finds the first name in a folder not taken by an existing file, numbering copies before the
 * extension.
 */
package com.zalvono.sylib.util;

import java.io.File;

/**
 * Picks a name in a folder that no file has yet: "a.txt", then "a (1).txt", "a (2).txt" ...
 */
public class UniqueFileNameGenerator {

    private final File mDirectory;
    private final String mFileName;

    public UniqueFileNameGenerator(File directory, String fileName) {
        mDirectory = directory;
        mFileName = fileName;
    }

    public File determineUniqueFile() {
        File file = new File(mDirectory, mFileName);
        if (!file.exists()) {
            return file;
        }
        // Only a dot after the first character splits off the extension: "a.tar.gz" gives "a.tar
        // (1).gz", while ".nomedia" gives ".nomedia (1)".
        int dot = mFileName.lastIndexOf('.');
        String base = dot > 0 ? mFileName.substring(0, dot) : mFileName;
        String extension = dot > 0 ? mFileName.substring(dot) : "";
        for (int i = 1; ; i++) {
            file = new File(mDirectory, base + " (" + i + ")" + extension);
            if (!file.exists()) {
                return file;
            }
        }
    }
}
