/*
 * Unchecked exception recording a file size and the limit it was checked against. It sets no
 * message, so handlers read both values through the accessors.
 */
package com.zalvono.dschat.data.exception;

public class EncryptFileLimitException extends RuntimeException {

    private long fileSize;
    private long limit;

    public EncryptFileLimitException(long fileSize, long limit) {
        this.fileSize = fileSize;
        this.limit = limit;
    }

    public long fileSize() { return fileSize; }
    public long limit() { return limit; }
}
