/*
 * Turns an SnsRequest into an OkHttp request body, adding the request's action as an "action"
 * field ahead of the params the base interpreter writes. Both the multipart and the form-encoded
 * path add this field, so the action is sent whichever of the two builders is used.
 */
package com.zalvono.sylib.syapi.sns.request;

import com.zalvono.sylib.syapi.request.AbstractRequestInterpreter;
import com.zalvono.sylib.syapi.sns.response.SnsResponseVo;
import com.zalvono.sylibx.syhttp3.requestBody.SyMultipartBuilder;

import io.reactivex.Observer;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class SnsRequestInterpreter extends AbstractRequestInterpreter<SnsRequest> {
    private static final String KEY_ACTION = "action";

    /**
     * Generate request body by specific request.
     *
     * @param requestCall specific by subclass set for subclass call method
     * @param <RequestParamsType> request part
     */
    public <RequestParamsType extends SnsRequest, ResponseType extends SnsResponseVo> RequestBody generateRequestBody(SnsRequestCall<RequestParamsType, ResponseType> requestCall) {
        // Unwraps the request from the call; the call's type and response class play no part in
        // the body.
        return generateRequestBody(requestCall.getRequest());
    }

    /**
     * invoked when multipart builder used
     */
    @Override
    protected void writeRequestToSyMultipartBuilder(SyMultipartBuilder multipartBuilder, SnsRequest request, Observer<Long> observerProgress) {
        // Added before super writes the params, so "action" is the first part; a request whose
        // setAction was never called passes null here.
        multipartBuilder.addFormDataPart(KEY_ACTION, request.getAction());
        super.writeRequestToSyMultipartBuilder(multipartBuilder, request, observerProgress);
    }

    @Override
    protected void writeRequestToFormEncodingBuilder(FormBody.Builder formEncodingBuilder, SnsRequest request) {
        // Same ordering as the multipart path: the action field first, then the base class's
        // params.
        formEncodingBuilder.add(KEY_ACTION, request.getAction());
        super.writeRequestToFormEncodingBuilder(formEncodingBuilder, request);
    }
}
