package com.zalvono.sylib.syapi.request;

/**
 * Object to store request parameter's attributes, e.g., encrypted needs.
 */
public class RequestParamAttributes
{
    /**
     * Defaults to false, so params are encrypted unless this is set.
     */
    boolean mToKeepPlainInEncryption; // default=false

    public void setToKeepPlainInEncryption(boolean keepPlainInEncryption)
    {
        mToKeepPlainInEncryption = keepPlainInEncryption;
    }

    public boolean isToKeepPlainInEncryption()
    {
        return mToKeepPlainInEncryption;
    }
}
