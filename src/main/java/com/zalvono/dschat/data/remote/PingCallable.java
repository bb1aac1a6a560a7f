package com.zalvono.dschat.data.remote;

import android.content.Context;

import com.google.gson.Gson;
import com.zalvono.dschat.data.vo.BasicVo;
import com.zalvono.dschat.util.VoUtil;
import com.zalvono.sylib.interceptor.RelayInterceptor;
import com.zalvono.sylib.util.IOUtils;
import com.zalvono.sylib.sycertificatemanager.interceptor.SynoCertificateInterceptor;
import com.zalvono.sylibx.syhttp3.interceptors.UserAgentInterceptor;

import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asks one candidate server address whether a DSM answers there (webman/pingpong.cgi) and
 * returns that address, so the first of several candidates to answer can be picked.
 */
public class PingCallable implements Callable<URL> {

    private final URL mUrl;
    private final OkHttpClient mClient;

    public PingCallable(URL url, String address, Context context) {
        mUrl = url;
        // Each candidate gets its own client with 10 second connect and read limits, so an address
        // that never answers fails within those limits rather than the client defaults.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(new RelayInterceptor());
        // As in QueryCallable: records the server's certificate under the typed address, so an
        // untrusted one can be shown to the user.
        builder.addInterceptor(new SynoCertificateInterceptor(builder, context, address));
        // UserAgentInterceptor goes last, because application interceptors run in the order they
        // were added. The certificate interceptor gets the builder before build() is called.
        mClient = builder.addInterceptor(new UserAgentInterceptor()).build();
    }

    /**
     * Throws an IOException when nothing answers and an ApiException when the answer reports no
     * success.
     */
    @Override
    public URL call() throws Exception {
        final HttpUrl httpUrl = HttpUrl.get(mUrl).newBuilder()
                .addPathSegments("webman/pingpong.cgi")
                .addQueryParameter("quickconnect", "true")
                .build();
        final Request request = new Request.Builder()
                .url(httpUrl)
                .get()
                .build();

        Reader reader = null;
        try (Response response = mClient.newCall(request).execute()) {
            // A non-2xx status counts as no answer, and the status code is kept in the message.
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("ping " + httpUrl + " failed: " + response.code());
            }
            reader = response.body().charStream();
            BasicVo vo = new Gson().fromJson(reader, BasicVo.class);
            VoUtil.validate("webman/pingpong.cgi", vo);
            // The candidate is returned rather than the ping URL, so callers get back the address
            // they passed in.
            return mUrl;
        } finally {
            // closeSilently keeps an error while closing from replacing the result or the
            // exception of the try block.
            IOUtils.closeSilently(reader);
        }
    }
}
