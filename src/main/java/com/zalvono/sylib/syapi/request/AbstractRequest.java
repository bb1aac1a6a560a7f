/*
 * Base class for API requests: subclasses fill a RequestParams through the typed putParam helpers
 * and can attach RequestParamAttributes to keys. Every non-file helper turns a null value into an
 * explicit JSON null instead of dropping the key. A flag tells the interpreter whether form values
 * go out as JSON text. mRequestParams has no initializer here, so a subclass must set it before
 * any helper or getter runs.
 */
package com.zalvono.sylib.syapi.request;

import com.google.gson.JsonElement;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

abstract public class AbstractRequest {

    protected RequestParams mRequestParams;

    /**
     * When true, AbstractRequestInterpreter writes every URL-encoded form value as JSON text, so
     * the string abc is sent as "abc" with quotes.
     */
    private boolean mJsonFormatForParameterInUrl;

    protected void setForJsonFormat(boolean json) {
        mJsonFormatForParameterInUrl = json;
    }

    public boolean isForJsonFormat() {
        return mJsonFormatForParameterInUrl;
    }

    public RequestParams getRequestParams() {
        return mRequestParams;
    }

    public Map<String, JsonElement> getParamsCopy() {
        return mRequestParams.getParamsCopy();
    }

    protected final void putNullParam(final String key) {
        mRequestParams.putNullParam(key);
    }

    /**
     * Null is stored as JSON null, so the key is still sent, as x=null in a form body; removeParam
     * is the way to omit a key.
     */
    protected final void putParam(final String key, final Boolean val) {
        if (val != null)
            mRequestParams.putParam(key, val);
        else
            putNullParam(key);
    }

    protected final void putParam(final String key, final Number val) {
        if (val != null)
            mRequestParams.putParam(key, val);
        else
            putNullParam(key);
    }

    protected final void putParam(final String key, final Character val) {
        if (val != null)
            mRequestParams.putParam(key, val);
        else
            putNullParam(key);
    }

    protected final void putParam(final String key, final String val) {
        if (val != null)
            mRequestParams.putParam(key, val);
        else
            putNullParam(key);
    }

    protected final void putParam(final String key, final List val) {
        if (val != null)
            mRequestParams.putParam(key, val);
        else
            putNullParam(key);
    }

    protected final void putParam(final String key, final Map val) {
        if (val != null)
            mRequestParams.putParam(key, val);
        else
            putNullParam(key);
    }

    protected final void putParam(final String name, final File val) {
        putParam(name, val, 0);
    }

    /**
     * Stores the file under the key "file" in the separate file map, so a second call replaces the
     * first, and any file switches the body to multipart.
     */
    protected final void putParam(final String name, final File val, long offset) {
        mRequestParams.putParam(name, val, offset);
    }

    protected final void putParam(final String key, final String name, final File val) {
        putParam(key, name, val, 0);
    }

    /**
     * key is the form field; name is the file name sent and the source of the mime type.
     */
    protected final void putParam(final String key, final String name, final File val, long offset) {
        mRequestParams.putParam(key, name, val, offset);
    }

    final public void appendExtraParams(RequestParams params) {
        mRequestParams.appendExtraParams(params);
    }

    protected final void removeParam(final String key) {
        mRequestParams.removeParam(key);
    }

    /**
     * Attributes are kept apart from values, so removeParam leaves a key's attributes in place;
     * removeParamAttributes clears them.
     */
    private Map<String, RequestParamAttributes> mParamAttributes = new HashMap<>();

    final public RequestParamAttributes getParamAttributes(String key) {
        return mParamAttributes.get(key);
    }

    /**
     * Creates the entry on first use, so callers can set flags on a key without checking for it.
     */
    final protected RequestParamAttributes getOrNewParamAttributes(String key) {
        if (!mParamAttributes.containsKey(key)) {
            mParamAttributes.put(key, new RequestParamAttributes());
        }
        return mParamAttributes.get(key);
    }

    final protected void removeParamAttributes(final String key) {
        mParamAttributes.remove(key);
    }

    public AbstractRequest() {
    }

}
