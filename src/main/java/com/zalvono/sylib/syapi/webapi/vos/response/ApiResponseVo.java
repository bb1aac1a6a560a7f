package com.zalvono.sylib.syapi.webapi.vos.response;

import com.zalvono.sylib.syapi.webapi.vos.ApiVo;

import java.util.Collections;
import java.util.Map;

/**
 * SYNO.API.Info reply: API name to path and versions.
 */
public class ApiResponseVo extends BasicResponseVo {
    /**
     * Null when the reply has no data field. Read it through getData, which never returns null.
     */
    private Map<String, ApiVo> data;

    /**
     * Never null; an empty map when the reply had no data.
     */
    public Map<String, ApiVo> getData() {
        return data == null ? Collections.<String, ApiVo>emptyMap() : data;
    }
}
