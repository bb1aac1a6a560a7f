/*
 * Names the SYNO.Core.Desktop.Timeout API, version 1 and its check method.
 */
package com.zalvono.dschat.data.remote.api;

public class CoreDesktopTimeout {
    public static final String API = "SYNO.Core.Desktop.Timeout";

    public static final int VERSION = 1;

    @Method public static final String CHECK = "check";
}
