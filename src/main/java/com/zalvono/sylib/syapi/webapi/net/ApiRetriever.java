package com.zalvono.sylib.syapi.webapi.net;

/**
 * Looks up a web API entry by its name, e.g. "SYNO.API.Auth".
 */
public interface ApiRetriever {
    /**
     * The name is the full API name, as held by the API_NAME constants of the request classes.
     */
    Api retrieve(String name);
}
