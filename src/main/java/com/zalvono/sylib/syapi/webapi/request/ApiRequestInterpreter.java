/*
 * Builds okhttp request bodies for web API calls, adding the API name, version and method before
 * the base class writes the request's own parameters. generateRequestBody first prepares the
 * request against the retriever and stores its version in mVersion, which both writer overrides
 * read, so that field holds the version of the request most recently passed through
 * generateRequestBody. When cipher data has been set, form bodies carry encrypted parameters
 * instead of plain ones, while the multipart path adds no encryption here. computeQuery renders a
 * generated body to text.
 */
package com.zalvono.sylib.syapi.webapi.request;

import com.google.gson.JsonElement;
import com.zalvono.sylib.syapi.request.AbstractRequestInterpreter;
import com.zalvono.sylib.syapi.request.RequestParamAttributes;
import com.zalvono.sylib.syapi.request.RequestParams;
import com.zalvono.sylib.syapi.webapi.data.EncryptionCipherData;
import com.zalvono.sylib.syapi.webapi.net.ApiRetriever;
import com.zalvono.sylibx.syhttp3.requestBody.SyMultipartBuilder;

import io.reactivex.Observer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.Okio;

public class ApiRequestInterpreter extends AbstractRequestInterpreter<ApiRequest> {

    private static final String API = "api";
    private static final String VERSION = "version";
    private static final String METHOD = "method";

    /**
     * Null until setForEncryption is called; while null, form parameters are written without
     * encryption.
     */
    private EncryptionCipherData mEncryptionCipherData;
    private int mVersion;
    private ApiRetriever mApiRetriever;

    public ApiRequestInterpreter(ApiRetriever apiRetriever) {
        this.mApiRetriever = apiRetriever;
    }

    public void setForEncryption(EncryptionCipherData encryptionCipherData) {
        mEncryptionCipherData = encryptionCipherData;
    }

    @Override
    public RequestBody generateRequestBody(ApiRequest request) {
        return generateRequestBody(request, null);
    }

    @Override
    public RequestBody generateRequestBody(ApiRequest request, Observer<Long> progressObserver) {
        // Preparation and version lookup run before delegating so that mVersion already holds this
        // request's version when the writer overrides read it.
        request.prepare(mApiRetriever);
        this.mVersion = request.retrieveVersion(mApiRetriever);
        return super.generateRequestBody(request, progressObserver);
    }

    // Serializes the generated request body into a string
    public String computeQuery(ApiRequest apiRequest) {
        final RequestBody body = generateRequestBody(apiRequest);
        final ByteArrayOutputStream requestBodyStr = new ByteArrayOutputStream();
        final BufferedSink sink = Okio.buffer(Okio.sink(requestBodyStr));
        try {
            // On IOException the stack trace is printed and the bytes written so far, possibly
            // none, are returned.
            body.writeTo(sink);
            sink.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // ByteArrayOutputStream.toString decodes the bytes with the platform default charset.
        return requestBodyStr.toString();
    }

    @Override
    protected void writeRequestToSyMultipartBuilder(SyMultipartBuilder builder, ApiRequest request, Observer<Long> progressObserver) {
        builder.addFormDataPart(API, request.getApiName());
        builder.addFormDataPart(VERSION, Integer.toString(mVersion));
        builder.addFormDataPart(METHOD, request.getMethod());
        super.writeRequestToSyMultipartBuilder(builder, request, progressObserver);
    }

    @Override
    protected void writeRequestToFormEncodingBuilder(FormBody.Builder builder, ApiRequest request) {
        builder.add(API, request.getApiName());
        builder.add(VERSION, Integer.toString(mVersion));
        builder.add(METHOD, request.getMethod());

        final boolean forJsonFormat = request.isForJsonFormat();

        final boolean isToDoEncryption = (mEncryptionCipherData != null);
        final RequestParams requestParams;
        if (isToDoEncryption) {
            requestParams = new RequestParams();

            // Milliseconds since the epoch, divided down to whole seconds and cast to int; for
            // example 12,345 ms gives 12.
            final int timeStampSeconds = (int)(System.currentTimeMillis() / 1000);
            final List<Map.Entry<String, String>> copyOfParamsToEncrypt = new ArrayList<>();
            for (Map.Entry<String, JsonElement> paramEntry : request.getRequestParams().getParamsCopy().entrySet()) {
                // for encryption
                final String key = paramEntry.getKey();
                final JsonElement jsonValue = paramEntry.getValue();
                final boolean isToKeepPlain;
                {
                    // Parameters without attributes are encrypted by default; only those flagged
                    // keep-plain pass through unchanged as their original JSON values.
                    final RequestParamAttributes paramAttributes = request.getParamAttributes(key);
                    if (paramAttributes != null) {
                        isToKeepPlain = paramAttributes.isToKeepPlainInEncryption();
                    } else {
                        isToKeepPlain = false;
                    }
                }

                if (isToKeepPlain) {
                    requestParams.putParam(key, jsonValue);
                } else {
                    // Converted to text using the request's JSON-format setting, since the cipher
                    // works on string pairs.
                    final String strValue = interpreteJsonValue(jsonValue, forJsonFormat);
                    copyOfParamsToEncrypt.add(new AbstractMap.SimpleEntry<String, String>(key, strValue));
                }
            }
            // All non-plain pairs are encrypted in one call with the same timestamp, and the
            // returned pairs are added next to the plain ones under whatever keys the cipher gives
            // them.
            final List<Map.Entry<String, String>> encryptedParams = mEncryptionCipherData.encrypt(copyOfParamsToEncrypt, timeStampSeconds);
            for (Map.Entry<String, String> entry : encryptedParams) {
                requestParams.putParam(entry.getKey(), entry.getValue());
            }
            // end: encryption
        } else {
            requestParams = request.getRequestParams();
        }

        // In the encrypted path the format flag is forced to false because the encrypted values
        // are already strings built with the request's format applied.
        if (isToDoEncryption) {
            super.writeToFormEncodingBuilder(requestParams, builder, false);
        } else {
            super.writeToFormEncodingBuilder(requestParams, builder, forJsonFormat);
        }
    }
}
