/*
 * Two int status codes for an outcome: OK is 0, ERROR is 1.
 */
package com.zalvono.dschat.data.model;

public class Result {

    public static final int OK = 0;
    public static final int ERROR = 1;
}
