/*
 * Names the SYNO.Personal.Profile.Photo API, version 1 and its delete method.
 */
package com.zalvono.dschat.data.remote.api;

public class ProfilePhoto {
    public static final String API = "SYNO.Personal.Profile.Photo";
    public static final int VERSION = 1;

    // method
    @Method public static final String DELETE = "delete";
}
