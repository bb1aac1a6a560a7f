/*
 * Unchecked exception with a file size and a limit, readable through accessors, and no message
 * text.
 */
package com.zalvono.dschat.data.exception;

public class FileLimitException extends RuntimeException {

    private long fileSize;
    private long limit;

    public FileLimitException(long fileSize, long limit) {
        this.fileSize = fileSize;
        this.limit = limit;
    }

    public long fileSize() { return fileSize; }
    public long limit() { return limit; }
}
