/*
 * Envelope mapping string keys to ApiVo entries, reachable only through getData.
 */
package com.zalvono.dschat.data.vo;

import java.util.Map;

public class QueryVo extends BasicVo {
    private Map<String, ApiVo> data;

    public Map<String, ApiVo> getData() {
        return data;
    }
}
