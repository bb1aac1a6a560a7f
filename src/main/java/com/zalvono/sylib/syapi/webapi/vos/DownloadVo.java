package com.zalvono.sylib.syapi.webapi.vos;

/**
 * Where a download was written: the temporary file while it runs, the target path, and its size.
 */
public class DownloadVo {
    public String filePath;
    /**
     * The file that is written while the download runs. filePath is where the result belongs.
     */
    public String filePathTemp;
    public long size;
}
