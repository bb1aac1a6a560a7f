package com.zalvono.sylib.syapi.webapi.request;

import com.zalvono.sylib.syapi.webapi.net.Api;

/**
 * Decides the version a request is sent with, from the versions the server offers for its API.
 */
public interface VersionComputer {
    /**
     * Given the server's entry for the API, returns the single version number to send.
     */
    int computeVersion(Api api);
}
