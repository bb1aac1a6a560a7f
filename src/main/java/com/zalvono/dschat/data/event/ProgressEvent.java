/*
 * Reports transfer progress in one of two shapes chosen by the factory. upload and download fill
 * filename, read and total for one file, while uploadMulti fills filename, currentFile,
 * numOfFiles, currentRead and currentTotal; the fields of the other shape stay 0. Receivers pick
 * the getters by action(), since for example total() is 0 on an upload_multi event.
 */
package com.zalvono.dschat.data.event;

public class ProgressEvent {
    public static final String ACTION_UPLOAD = "upload";
    public static final String ACTION_DOWNLOAD = "download";
    public static final String ACTION_UPLOAD_MULTI = "upload_multi";

    private String action;
    public String action() {
        return action;
    }

    private String filename;
    public String filename() {
        return filename;
    }

    private long read;
    public long read() {
        return read;
    }

    private long total;
    public long total() {
        return total;
    }

    private int currentFile;
    public int currentFile() {
        return currentFile;
    }

    private int numOfFiles;
    public int numOfFiles() {
        return numOfFiles;
    }

    private long currentRead;
    public long currentRead() {
        return currentRead;
    }

    private long currentTotal;
    public long currentTotal() {
        return currentTotal;
    }

    /*
     * Constructer
     */

    private ProgressEvent(String action, String filename, long read, long total) {
        // Nothing checks that read is at most total or that total is positive; upload("a.jpg",
        // 512, 2048) just stores 512 and 2048, and any ratio is left to the receiver, which must
        // cope with total 0.
        this.action   = action;
        this.filename = filename;
        this.read     = read;
        this.total    = total;
    }


    private ProgressEvent(
            String action,
            String filename,
            int currentFile,
            int numOfFiles,
            long currentRead,
            long currentTotal) {
        // The position values are stored unchecked, so currentFile may be any int relative to
        // numOfFiles.
        this.action     = action;
        this.filename   = filename;
        this.currentFile = currentFile;
        this.numOfFiles = numOfFiles;
        this.currentRead = currentRead;
        this.currentTotal = currentTotal;
    }

    //======================== Constructer end ============================


    /*
     * Static Constructor
     */
    public static ProgressEvent upload(String filename, long read, long total) {
        return new ProgressEvent(ACTION_UPLOAD, filename, read, total);
    }

    public static ProgressEvent uploadMulti(
            String filename,
            int currentFile,
            int numOfFiles,
            long currentRead,
            long currentTotal) {
        return new ProgressEvent(ACTION_UPLOAD_MULTI, filename, currentFile, numOfFiles, currentRead, currentTotal);
    }

    public static ProgressEvent download(String filename, long read, long total) {
        return new ProgressEvent(ACTION_DOWNLOAD, filename, read, total);
    }
}
