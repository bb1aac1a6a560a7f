/*
 * Base for SNS API requests: it holds the action name and a fresh RequestParams, and turns the
 * request into a typed SnsRequestCall. All the generate helpers funnel into generateCall(type,
 * class) and differ only in the RequestCall.Type they pass. Subclasses set the action and params
 * first and then call one of the helpers, as SnsRegisterRequest does.
 */
package com.zalvono.sylib.syapi.sns.request;

import com.zalvono.sylib.syapi.request.AbstractRequest;
import com.zalvono.sylib.syapi.request.RequestCall;
import com.zalvono.sylib.syapi.request.RequestParams;
import com.zalvono.sylib.syapi.sns.response.SnsResponseVo;

/**
 * All request classes to SNS api module must inherit this class.
 */
public abstract class SnsRequest extends AbstractRequest {

    private String mAction;

    protected SnsRequest() {
        this(true);
    }

    /**
     * Every instance starts with its own empty RequestParams, so params never carry over between
     * request objects.
     */
    protected SnsRequest(boolean isJsonFormatParam) {
        this.setForJsonFormat(isJsonFormatParam);
        mRequestParams = new RequestParams();
    }

    /**
     * Returns a raw SnsRequestCall whose response class is SnsResponseVo; T plays no part.
     */
    protected final <T extends SnsResponseVo> SnsRequestCall generateCall() {
        return generateCall(SnsResponseVo.class);
    }

    /**
     * Defaults to a Normal call.
     */
    protected final <S extends SnsRequest, T extends SnsResponseVo> SnsRequestCall<S, T> generateCall(Class<T> returnTypeClass) {
        return generateNormalCall(returnTypeClass);
    }

    @SuppressWarnings("unchecked")
    protected final <S extends SnsRequest, T extends SnsResponseVo> SnsRequestCall<S, T> generateCall(RequestCall.Type type, Class<T> returnTypeClass) {
        // The cast to S is unchecked and erased, so S is whatever the caller's target type infers,
        // e.g. SnsRegisterRequest when setAsPair returns SnsRequestCall<SnsRegisterRequest,
        // SnsPairResponseVo>.
        return new SnsRequestCall<>(type, (S) this, returnTypeClass);
    }

    protected final <S extends SnsRequest, T extends SnsResponseVo> SnsRequestCall<S, T> generateNormalCall(Class<T> returnTypeClass) {
        return generateCall(RequestCall.Type.Normal, returnTypeClass);
    }

    protected final <S extends SnsRequest, T extends SnsResponseVo> SnsRequestCall<S, T> generateDownloadCall(Class<T> returnTypeClass) {
        return generateCall(RequestCall.Type.Download, returnTypeClass);
    }

    protected final <S extends SnsRequest, T extends SnsResponseVo> SnsRequestCall<S, T> generateUploadCall(Class<T> returnTypeClass) {
        return generateCall(RequestCall.Type.Upload, returnTypeClass);
    }

    protected final <S extends SnsRequest, T extends SnsResponseVo> SnsRequestCall<S, T> generateDebugCall(Class<T> returnTypeClass) {
        return generateCall(RequestCall.Type.Debug, returnTypeClass);
    }

    /**
     * return the generated request object, make builder design-pattern
     * @param action action string
     */
    protected SnsRequest setAction(String action) {
        // Replaces any earlier action; until this is called, getAction returns null.
        this.mAction = action;
        return this;
    }

    public String getAction() {
        return this.mAction;
    }
}
