/*
 * Immutable file part of a request: the file, the name sent for it and an upload offset that
 * defaults to 0.
 */
package com.zalvono.sylib.syapi.request;

import java.io.File;

public class FileParams {
    final String fileName;
    final File file;
    final long offset;

    public FileParams(String _fileName, File _file) {
        this(_fileName, _file, 0);
    }

    public FileParams(String _fileName, File _file, long _offset) {
        fileName = _fileName;
        file = _file;
        offset = _offset;
    }
}
