/*
 * Adds the current session id to a request URL as a query parameter.
 */
package com.zalvono.sylib.syapi.webapi.net;

import com.zalvono.sylib.syapi.webapi.work.environment.WorkEnvironment;

public class NetUtils {

    private static final String SID_PATTERN = "_sid=%%22%s%%22";

    /**
     * The URL must already have a query: "q.cgi?a=1" with id "abc" gives
     * "q.cgi?a=1&_sid=%22abc%22".
     */
    public static String appendSessionId(WorkEnvironment workEnvironment, String url) {
        return (url + "&" + String.format(SID_PATTERN, workEnvironment.getConnectionManager()
                .getSessionId()));
    }
}
