/*
 * Asks a server which web APIs it offers. call() posts an SYNO.API.Info "query" form to
 * webapi/query.cgi under the given base URL, parses the JSON reply into a QueryVo, validates it
 * and returns it paired with that base URL. The OkHttp client is built once in the constructor.
 * setDelay only takes effect if it is called before call(), and getCall only has a value once
 * call() has started.
 */
package com.zalvono.dschat.data.remote;

import android.content.Context;
import android.util.Pair;

import com.google.gson.Gson;
import com.zalvono.dschat.data.vo.QueryVo;
import com.zalvono.dschat.util.VoUtil;
import com.zalvono.sylib.interceptor.RelayInterceptor;
import com.zalvono.sylib.util.IOUtils;
import com.zalvono.sylib.sycertificatemanager.interceptor.SynoCertificateInterceptor;
import com.zalvono.sylibx.syhttp3.interceptors.UserAgentInterceptor;

import java.io.Reader;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class QueryCallable implements Callable<Pair<URL, QueryVo>> {
    private static final String TAG = QueryCallable.class.getSimpleName();

    private final URL mUrl;
    private final OkHttpClient mClient;
    private Call mCall;
    private long mDelay = -1;

    public QueryCallable(URL url, String password, Context context) {
        mUrl = url;

        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS);
        // OkHttp runs application interceptors in the order they are added, so the relay step sees
        // each request before the certificate and user-agent steps.
        builder.addInterceptor(new RelayInterceptor());
        builder.addInterceptor(new SynoCertificateInterceptor(builder, context, password));
        builder.addInterceptor(new UserAgentInterceptor());
        mClient = builder.build();
    }

    /**
     * Stored as milliseconds, so setDelay(2, TimeUnit.SECONDS) gives 2000. The default of -1, like
     * 0, means no pause.
     */
    public void setDelay(long delay, TimeUnit unit) {
        mDelay = unit.toMillis(delay);
    }

    @Override
    public Pair<URL, QueryVo> call() throws Exception {
        final HttpUrl httpUrl = HttpUrl.get(mUrl).newBuilder()
                .addPathSegments("webapi/query.cgi")
                .build();

        final RequestBody formBody = new FormBody.Builder()
                .add("api", "SYNO.API.Info")
                .add("method", "query")
                .add("version", Integer.toString(1))
                .add("query", "all")
                .build();

        final Request request = new Request.Builder()
                .url(httpUrl)
                .post(formBody)
                .build();

        mCall = mClient.newCall(request);
        final Response response = mCall.execute();

        Reader reader = null;
        try {
            reader = response.body().charStream();
            QueryVo vo = new Gson().fromJson(reader, QueryVo.class);
            VoUtil.validate("SYNO.API.Info", vo);
            // The pause comes after parsing and validation, so a bad reply throws at once and only
            // a valid result is held back.
            if (mDelay > 0) {
                Thread.sleep(mDelay);
            }
            return new Pair<>(mUrl, vo);
        } finally {
            // Runs after success and after any parse, validation or interrupt failure, so the
            // reader is released in every case.
            IOUtils.closeSilently(reader);
        }
    }

    /**
     * Null until call() has created the request; after that, the OkHttp Call can be cancelled from
     * another thread.
     */
    public Call getCall() {
        return mCall;
    }
}
