/*
 * Sends the filled-in feedback form as an HTTP POST. doNetworkAction turns every key of the JSON
 * object into a form field, posts it to CommentFragment.FEEDBACK_URL on the calling thread and
 * returns the response body as text.
 */
package com.zalvono.sylib.ui.feedback;

import com.zalvono.sylib.net.NetworkTask;
import com.zalvono.sylibx.syhttp3.SyHttpClient;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Iterator;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Posts the fields of the filled-in feedback form to the feedback service; the result is the
 * service's JSON answer ({"success": 0|1}).
 */
class SendCommentTask extends NetworkTask<String> {

    private final JSONObject mJson;

    SendCommentTask(JSONObject json) {
        mJson = json;
    }

    @Override
    protected String doNetworkAction() throws Exception {
        FormBody.Builder body = new FormBody.Builder();
        // Each value goes through optString, so numbers and booleans are sent as their text form.
        Iterator<String> keys = mJson.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            body.add(key, mJson.optString(key));
        }
        Request request = new Request.Builder()
                .url(CommentFragment.FEEDBACK_URL)
                .post(body.build())
                .build();
        try (Response response = new SyHttpClient().newCall(request).execute()) {
            ResponseBody responseBody = response.body();
            // A non-2xx status or a missing body becomes an IOException, so the caller gets an
            // error instead of a reply to parse.
            if (!response.isSuccessful() || responseBody == null) {
                throw new IOException("feedback not sent: HTTP " + response.code());
            }
            return responseBody.string();
        }
    }
}
