/*
 * Turns an AbstractRequest's parameters into an OkHttp body. A request with any file becomes a
 * multipart form in which values are plain text and each file part gets a mime type from its
 * extension; a request without files becomes a URL-encoded form whose value format follows the
 * request's JSON flag. Subclasses can override the write steps to change either body.
 */
package com.zalvono.sylib.syapi.request;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.google.gson.JsonElement;
import com.zalvono.sylib.syapi.webapi.net.SynoRequestUtils;
import com.zalvono.sylibx.syhttp3.requestBody.SyMultipartBuilder;

import io.reactivex.Observer;
import io.reactivex.subjects.PublishSubject;

import java.io.File;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public abstract class AbstractRequestInterpreter<RequestType extends AbstractRequest> {

    public RequestBody generateRequestBody(RequestType request) {
        // Passes a null observer down to the multipart writer.
        return generateRequestBody(request, null /* observer */);
    }

    public RequestBody generateRequestBody(RequestType request, Observer<Long> observer) {
        if (request.getRequestParams().isWithFiles()) {
            SyMultipartBuilder multipartBuilder = new SyMultipartBuilder();
            multipartBuilder.type(SyMultipartBuilder.FORM);
            writeRequestToSyMultipartBuilder(multipartBuilder, request, observer);
            return multipartBuilder.build();
        } else {
            FormBody.Builder formEncodingBuilder = new FormBody.Builder();
            writeRequestToFormEncodingBuilder(formEncodingBuilder, request);
            return formEncodingBuilder.build();
        }
    }

    protected void writeRequestToSyMultipartBuilder(final SyMultipartBuilder builder, final RequestType request) {
        // Supplies a fresh PublishSubject created right here, so progress goes to a subject
        // nothing else holds.
        writeRequestToSyMultipartBuilder(builder, request, PublishSubject.<Long>create() /* observer */);
    }

    protected void writeRequestToSyMultipartBuilder(final SyMultipartBuilder builder, final RequestType request, final Observer<Long> observer) {
        writeToSyMultipartBuilder(request.getRequestParams(), builder, observer);
    }

    protected void writeRequestToFormEncodingBuilder(final FormBody.Builder builder, final RequestType request) {
        writeToFormEncodingBuilder(request.getRequestParams(), builder, request.isForJsonFormat());
    }

    private void writeToSyMultipartBuilder(final RequestParams requestParams, final SyMultipartBuilder builder, final Observer<Long> observer){
        Map<String, JsonElement> paramsCopy = requestParams.getParamsCopy();
        for (Map.Entry<String, JsonElement> param : paramsCopy.entrySet()) {
            String key = param.getKey();
            JsonElement jsonValue = param.getValue();
            // Multipart values ignore the JSON flag: strings go raw, while arrays, objects and
            // JSON null go as JSON text.
            String value = jsonValue.isJsonPrimitive() ? jsonValue.getAsString() : jsonValue.toString();
            builder.addFormDataPart(key, value);
        }

        Map<String, FileParams> filesCopy = requestParams.getFilesCopy();
        for (Map.Entry<String, FileParams> fileParamsEntry : filesCopy.entrySet()) {
            String key = fileParamsEntry.getKey();
            FileParams fileParams = fileParamsEntry.getValue();
            String name = fileParams.fileName;
            File file = fileParams.file;
            long offset = fileParams.offset;

            String mimeType = null;
            // lastDotIndex > 0 skips names with no dot and names that start with their only dot,
            // such as ".bashrc". Example: "photo.jpg" gives the extension "jpg".
            int lastDotIndex = name.lastIndexOf('.');
            if (lastDotIndex > 0) {
                String extension = name.substring(lastDotIndex + 1);
                MimeTypeMap singleton = MimeTypeMap.getSingleton();
                mimeType = singleton.getMimeTypeFromExtension(extension);
            }

            // Missing or unknown extensions fall back to a generic type, so MediaType.parse gets a
            // fixed string.
            if (TextUtils.isEmpty(mimeType))
                mimeType = "application/octet-stream"; // generic mime type

            // offset and observer are handed to SynoRequestUtils.create, which builds the file
            // body.
            final RequestBody requestBody = SynoRequestUtils.create(MediaType.parse(mimeType), file, offset, observer);
            builder.addFormDataPart(key, name, requestBody);
        }
    }

    /**
     * Public so other code can form-encode a RequestParams without a request; only values are
     * written, and files in it are ignored.
     */
    public void writeToFormEncodingBuilder(final RequestParams requestParams, final FormBody.Builder builder, final boolean formatInJson){
        Map<String, JsonElement> paramsCopy = requestParams.getParamsCopy();
        for (Map.Entry<String, JsonElement> param : paramsCopy.entrySet()) {
            String key = param.getKey();
            JsonElement jsonValue = param.getValue();
            String value = interpreteJsonValue(jsonValue, formatInJson);
            builder.add(key, value);
        }
    }

    /**
     * Example: with formatInJson, the string abc becomes "abc" and 5 stays 5; without it, abc
     * stays abc, while [1,2] and null are written as JSON text either way.
     */
    protected String interpreteJsonValue(JsonElement jsonValue, boolean formatInJson) {
        return formatInJson ? jsonValue.toString() : (jsonValue.isJsonPrimitive() ? jsonValue.getAsString() : jsonValue.toString());
    }
}
