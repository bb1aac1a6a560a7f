/*
 * Re-authenticates when a JSON reply signals a dead session, then sends the request again.
 * intercept forwards the request and decodes a JSON body as BasicVo. On error code 105 or 119 it
 * runs fetchEncrypt and then login under a lock, stores the new sid in PreferencesHelper and
 * proceeds with the request a second time, returning that response without checking it. The skip
 * flag and error code in PreferencesHelper are shared state: login sets them on certain failures,
 * and once they are set intercept reports the stored code through AuthManager and returns the
 * error body instead of logging in.
 */
package com.zalvono.dschat.data.remote.interceptor;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zalvono.dschat.data.ApiManager;
import com.zalvono.dschat.data.AuthManager;
import com.zalvono.dschat.data.exception.ApiException;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.Api;
import com.zalvono.dschat.data.model.MyAccount;
import com.zalvono.dschat.data.remote.api.ApiAuth;
import com.zalvono.dschat.data.remote.api.ApiEncryption;
import com.zalvono.dschat.data.remote.api.WebApi;
import com.zalvono.dschat.data.vo.BasicVo;
import com.zalvono.dschat.data.vo.EncryptVo;
import com.zalvono.dschat.data.vo.LoginVo;
import com.zalvono.dschat.injection.qualifier.ApplicationContext;
import com.zalvono.dschat.util.CgiEncryption;
import com.zalvono.dschat.util.UrlUtil;
import com.zalvono.dschat.util.VoUtil;
import com.zalvono.sylib.trustdevice.TrustDeviceManager;
import com.zalvono.sylib.util.IOUtils;

import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Logs in again when a JSON response reports an invalid or expired session, then re-sends the request.
 */
public class RetryInterceptor implements Interceptor {
    /**
     * Any request carrying this header, whatever its value, passes through without the session
     * check.
     */
    public static final String SYNO_NO_RETRY = "SYNO-NO-RETRY";

    private static final String TAG = RetryInterceptor.class.getSimpleName();

    private final Context mContext;
    /**
     * Source of the saved account and of the skip flag with its error code; the sid from each
     * re-login is written here.
     */
    private final PreferencesHelper mPreferencesHelper;
    private final Gson mGson;
    /**
     * Looks up each API's entry so its request path can be built; a missing entry makes the
     * re-login fail.
     */
    private final ApiManager mApiManager;

    public RetryInterceptor(
            @ApplicationContext Context context,
            PreferencesHelper preferencesHelper,
            ApiManager apiManager
    ) {
        mContext = context;
        mGson = new Gson();
        mPreferencesHelper = preferencesHelper;
        mApiManager = apiManager;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);

        // A response with no body has nothing to inspect, so it is returned untouched.
        if (request.header(SYNO_NO_RETRY) != null || response.body() == null) {
            return response;
        }

        MediaType mediaType = response.body().contentType();
        // Only a json subtype is parsed; for example application/json; charset=utf-8 qualifies,
        // while text/html is returned as is.
        if (mediaType == null || !TextUtils.equals(mediaType.subtype(), "json")) {
            return response;
        }

        // string() reads the whole body and closes it, so every later path that returns the
        // original response must rebuild a body from this string.
        String body = response.body().string();
        try {
            BasicVo basicVo = (new Gson()).fromJson(body, BasicVo.class);
            // 105 and 119 mean the session is no longer valid
            if (basicVo.error != null
                    && (basicVo.error.code == 105 || basicVo.error.code == 119)) {

                // Serializes re-logins so that only one encryption-and-login exchange runs at a
                // time, and the skip flag and sid are read and written under the lock.
                synchronized (this) {
                    // login sets this flag after an ApiException that asks for no more retries;
                    // from then on each session error returns its own body and publishes an
                    // ApiException built from the saved code, without a new login.
                    if (mPreferencesHelper.getSkipRetryLogin()) {
                        int apiErrorCode = mPreferencesHelper.getApiErrorCode();
                        ApiException apiException = new ApiException("SYNO.API.Auth", apiErrorCode, "");
                        AuthManager.getInstance().setException(apiException);
                        return response.newBuilder()
                                .body(ResponseBody.create(mediaType, body))
                                .build();
                    }

                    // The encryption info must come first, because login encrypts the credentials
                    // with its public key and cipher token; the sid is stored before the request
                    // is sent again.
                    EncryptVo.CipherDataVo encrypt = fetchEncrypt(chain);
                    LoginVo.SidVo sidVo = login(chain, encrypt);
                    mPreferencesHelper.putSid(sidVo.sid);
                }
                // retry request
                request = request.newBuilder()
                        .build();
                // The retried response is returned to the caller in place of the original error
                // body.
                return chain.proceed(request);
            }
        } catch (Exception e) {
            // Any failure ends here and falls through to return the original body: a bad JSON
            // body, a null BasicVo from an empty body, a failed re-login, or an IOException from
            // the second request.
            Log.e(TAG, "intercept() failed: " + body, e);
        }

        // Reached when no session error was found or the retry failed; the reply keeps its status
        // and headers and gets a fresh copy of the body.
        ResponseBody newBody = ResponseBody.create(mediaType, body);
        return response.newBuilder()
                .body(newBody)
                .build();
    }

    /**
     * Fetches the encryption parameters with a form POST of api, method and version 1 to the
     * original host, and returns the data part once VoUtil.validate has checked the reply.
     */
    private EncryptVo.CipherDataVo fetchEncrypt(Chain chain) throws IOException, ApiException, JsonSyntaxException {
        Api api = mApiManager.get(ApiEncryption.API);
        if (api == null) {
            throw ApiException.noSuchApi(ApiEncryption.API);
        }

        Request req = chain.request();
        HttpUrl url = req.url();
        // Only the path changes; the scheme, host, port and any query of the original URL carry
        // over, as do its headers.
        url = url.newBuilder()
                 .encodedPath(UrlUtil.getReplacedApiPath(url, api))
                 .build();

        FormBody formBody = new FormBody.Builder()
                .add(WebApi.API, ApiEncryption.API)
                .add(WebApi.METHOD, ApiEncryption.GET_INFO)
                .add(WebApi.VERSION, Integer.toString(ApiEncryption.VERSION))
                .build();

        req = req.newBuilder()
                 .url(url)
                 .post(formBody)
                 .build();

        Response res = chain.proceed(req);
        Reader reader = null;
        EncryptVo vo;
        try {
            reader = res.body().charStream();
            vo = mGson.fromJson(reader, EncryptVo.class);
            VoUtil.validate(api.name, vo);
        } finally {
            // Closing the reader also releases the response body, even when parsing or validation
            // throws.
            IOUtils.closeSilently(reader);
        }

        return vo.data;
    }

    /**
     * Builds and sends an encrypted SYNO.API.Auth login for the saved account and returns its sid
     * data; a null account throws IOException before any request is made.
     */
    private LoginVo.SidVo login(Chain chain, EncryptVo.CipherDataVo encrypt) throws IOException, ApiException, JsonSyntaxException {
        Api api = mApiManager.get(ApiAuth.API);
        if (api == null) {
            throw ApiException.noSuchApi(ApiAuth.API);
        }

        MyAccount account = mPreferencesHelper.getAccount();
        if (account == null) {
            throw new IOException("preference account is null");
        }

        // Encrypt parameters
        Map<String, String> params = new HashMap<>();
        params.put(ApiAuth.ACCOUNT, account.account);
        params.put(ApiAuth.PASSWORD, account.password);
        String otpCode = account.otpCode;
        // The OTP code and the trust-device choice are sent only when an OTP code is saved; a true
        // trustDevice sends yes.
        if (!TextUtils.isEmpty(otpCode)) {
            params.put(ApiAuth.OTP_CODE, otpCode);
            params.put(ApiAuth.ENABLE_DEVICE_TOKEN, account.trustDevice ? "yes" : "no");
        }
        CgiEncryption encryptor = new CgiEncryption();
        encryptor.setPublicKeyFromB64PKCS(encrypt.public_key);
        encryptor.setCipherText(encrypt.cipherkey);
        encryptor.setCipherToken(encrypt.ciphertoken);
        long ts = System.currentTimeMillis() / 1000;
        // The bias is server time minus client time in seconds; a server_time of 5000 with a ts of
        // 4990 gives 10.
        encryptor.setTimeBias(encrypt.server_time - (int) ts);
        // The returned map holds the encrypted form fields; client_time and session, added next,
        // stay unencrypted.
        Map<String, String> encryptedParams = encryptor.encryptFromParamList(params);

        // login params
        encryptedParams.put(ApiAuth.CLIENT_TIME, Long.toString(ts));
        encryptedParams.put(ApiAuth.SESSION, "Chat");

        // device_id
        String site = account.baseUrl.host() + ":" + account.baseUrl.port();
        // Device ids are keyed by host:port plus the account name; a URL without an explicit port
        // yields the scheme default, such as 443 for https. A stored id is sent only when it is
        // not empty.
        TrustDeviceManager trustDeviceManager = TrustDeviceManager.getInstance(mContext);
        String deviceId = trustDeviceManager.getDeviceId(site, account.account);
        if (!TextUtils.isEmpty(deviceId)) {
            encryptedParams.put(ApiAuth.SZ_DEVICE_ID, deviceId);
        }
        encryptedParams.put(ApiAuth.SZ_DEVICE_NAME, Build.MODEL + " - Chat");

        Request req = chain.request();
        HttpUrl url = req.url();
        url = url.newBuilder()
                .encodedPath(UrlUtil.getReplacedApiPath(url, api))
                .build();

        FormBody.Builder builder = new FormBody.Builder()
                .add(WebApi.API, ApiAuth.API)
                .add(WebApi.METHOD, ApiAuth.LOGIN)
                .add(WebApi.VERSION, Integer.toString(ApiAuth.VERSION));
        // HashMap iteration order is unspecified, so the encrypted fields follow api, method and
        // version in no fixed order.
        for (Map.Entry<String, String> entry : encryptedParams.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        FormBody formBody = builder.build();

        req = req.newBuilder()
                .url(url)
                .post(formBody)
                .build();

        Response res = chain.proceed(req);
        Reader reader = null;
        LoginVo vo;
        try {
            reader = res.body().charStream();
            vo = mGson.fromJson(reader, LoginVo.class);
            VoUtil.validate(api.name, vo);
            String did = vo.data.did;
            // A did in the reply is saved under the same site and account, so later logins send it
            // as device_id.
            if(did != null) {
                trustDeviceManager.addDeviceId(site, account.account, did);
            }
        } catch (ApiException e) {
            // Marks the account so that intercept stops logging in again and reports this code
            // instead; the exception is rethrown in every case, and intercept's catch turns it
            // into the original error response.
            if (e.shouldSkipRetryLogin()) {
                mPreferencesHelper.setApiErrorCode(e.getError());
                mPreferencesHelper.setSkipRetryLogin(true);
            }
            throw e;
        } finally {
            IOUtils.closeSilently(reader);
        }

        return vo.data;
    }
}
