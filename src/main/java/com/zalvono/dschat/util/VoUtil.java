package com.zalvono.dschat.util;

import com.zalvono.dschat.data.exception.ApiException;
import com.zalvono.dschat.data.vo.BasicVo;

/**
 * Checks the common reply envelope of a web API call.
 */
public class VoUtil {

    private VoUtil() {
    }

    /**
     * Throws an ApiException carrying the api name and the server's error code when the reply is
     * missing or reports success = false. A failed reply without an error block gets code 0.
     */
    public static void validate(String api, BasicVo vo) throws ApiException {
        if (vo == null) {
            throw new ApiException(api, 0, "empty response");
        }
        // Only the success flag decides. An error block on a successful reply is ignored.
        if (!vo.success) {
            int code = vo.error != null ? vo.error.code : 0;
            // Error details become text through toString and are "" when absent.
            String detail = (vo.error != null && vo.error.errors != null) ? vo.error.errors.toString() : "";
            throw new ApiException(api, code, detail);
        }
    }
}
