/*
 * Response value object that adds one download payload, set and read through accessors, to the
 * basic response fields.
 */
package com.zalvono.sylib.syapi.webapi.vos.response;

import com.zalvono.sylib.syapi.webapi.vos.DownloadVo;

public class DownloadResponseVo extends BasicResponseVo {

    private DownloadVo downloadVo;

    public DownloadVo getDownloadVo() {
        return downloadVo;
    }

    public void setDownloadVo(DownloadVo downloadVo) {
        this.downloadVo = downloadVo;
    }
}
