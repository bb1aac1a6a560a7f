/*
 * Supplies the SNS base client with device details and HTTP transport: the push provider code, the
 * matching registration token from preferences and the app version, plus JSON-decoded POST calls.
 * Web API calls use the injected OkHttpClient and a URL built from the stored base URL and the
 * ApiManager entry. SNS calls use a second client that the constructor builds with its own TLS and
 * hostname checks.
 */
package com.zalvono.dschat.service;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zalvono.dschat.data.ApiManager;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.Api;
import com.zalvono.dschat.injection.qualifier.ApplicationContext;
import com.zalvono.dschat.injection.scope.UserScope;
import com.zalvono.dschat.util.LoggerUtil;
import com.zalvono.sylib.syapi.sns.SnsClient;
import com.zalvono.sylib.syapi.sns.request.SnsRequest;
import com.zalvono.sylib.syapi.sns.request.SnsRequestCall;
import com.zalvono.sylib.syapi.sns.request.SnsRequestInterpreter;
import com.zalvono.sylib.syapi.sns.response.SnsResponseVo;
import com.zalvono.sylib.syapi.webapi.net.ApiRequestCall;
import com.zalvono.sylib.syapi.webapi.net.exceptions.NoApiException;
import com.zalvono.sylib.syapi.webapi.request.ApiRequestInterpreter;
import com.zalvono.sylib.syapi.webapi.vos.response.BasicResponseVo;
import com.zalvono.sylib.util.IOUtils;
import com.zalvono.sylibx.pushutil.common.PushUtil;
import com.zalvono.sylibx.syhttp3.TrustManagerProvider;
import com.zalvono.sylibx.syhttp3.VerifyCertsManager;

import java.io.IOException;
import java.io.Reader;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.apache.http.conn.ssl.StrictHostnameVerifier;

@UserScope
public class MySnsClient extends SnsClient {
	public static final String SYNO_NO_RETRY = "SYNO-NO-RETRY";

	/**
	 * context for application
	 */
	private Context context;
	private OkHttpClient client;
	private PreferencesHelper preferencesHelper;
	private ApiManager apiManager;
	private Gson gson;
	/**
	 * Built in the constructor by initSnsClient, so it exists before any SNS request is sent.
	 */
	private OkHttpClient snsClient;

	@Inject
	MySnsClient(@ApplicationContext Context context,
	            OkHttpClient client,
	            PreferencesHelper preferencesHelper,
	            ApiManager apiManager,
	            Gson gson) {
		this.context = context;
		this.client = client;
		this.preferencesHelper = preferencesHelper;
		this.apiManager = apiManager;
		this.gson = gson;

		initSnsClient();
	}

	@Override
	protected int getServiceProvider() {
		// The two listed provider types give 1 and 2; every other type falls to 0.
		switch (PushUtil.getServiceProviderType()) {
			case XIAOMI:
				return 1;
			case GETUI:
				return 2;
			default:
				return 0;
		}
	}

	@Override
	protected String getRegistrationId() {
		// Codes must match getServiceProvider: 0, its fallback, reads the default-provider token.
		switch (getServiceProvider()) {
			case 1:
				return preferencesHelper.getXiaomiRegId();
			case 2:
				return preferencesHelper.getGetUiTokenId();
			case 0:
				return preferencesHelper.getFCMToken();
			default:
				return "";
		}
	}

	@Override
	protected int getApiPersonalNotificationMobileMaxVersion() {
		return 1;
	}

	@Override
	protected String getAppVersion() {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);

			// Pads the code to three digits: name "2.1" with code 7 gives "2.1-007".
			return String.format(Locale.getDefault(), "%s-%03d", packageInfo.versionName, packageInfo.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// An unknown package yields an empty version string.
			return "";
		}
	}

	@Override
	public <ResultVo extends BasicResponseVo> ResultVo doWebApiRequest(ApiRequestCall<ResultVo> requestCall) throws NoApiException, IOException {
		HttpUrl baseUrl = preferencesHelper.getBaseUrl();
		// A missing base URL fails as IOException before any request is built.
		if (baseUrl == null) {
			throw new IOException("preference baseUrl is null: ");
		}

		String apiName = requestCall.getRequest().getApiName();
		Api api = apiManager.get(apiName);
		if (api == null) {
			throw new IOException("No such api: " + apiName);
		}
		// addPathSegments splits on slashes, so api path "entry.cgi" appends the segments webapi
		// and entry.cgi after the base path.
		HttpUrl reqUrl = baseUrl.newBuilder()
				.addPathSegments("webapi/" + api.path)
				.build();
		RequestBody requestBody = new ApiRequestInterpreter(apiManager).generateRequestBody(requestCall.getRequest());
		// Every web API call is a POST with the SYNO_NO_RETRY header set to 1.
		Request request = new Request.Builder()
				.header(SYNO_NO_RETRY, "1")
				.url(reqUrl)
				.post(requestBody)
				.build();

		Reader responseReader = null;
		try {
			// The body streams straight into Gson; finally closes the reader whether parsing
			// succeeds or not.
			responseReader = client.newCall(request).execute().body().charStream();
			return gson.fromJson(responseReader, requestCall.getReturnType());
		} catch (JsonSyntaxException e) {
			// Malformed JSON is rethrown as IOException, keeping callers to the declared
			// exceptions.
			throw new IOException("gson.fromJson() error: ");
		} finally {
			IOUtils.closeSilently(responseReader);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public <RequestParamsType extends SnsRequest, ResponseType extends SnsResponseVo> ResponseType doSnsRequest(String snsURL,
	                                                                                                            SnsRequestCall<RequestParamsType, ResponseType> requestCall) {
		SnsRequestInterpreter interpreter = new SnsRequestInterpreter();
		Request request;
		Class<ResponseType> returnClass = requestCall.getReturnType();

		String response = "";
		RequestBody requestBody = interpreter.generateRequestBody(requestCall);
		request = new Request.Builder()
				.header(SYNO_NO_RETRY, "1")
				.url(snsURL)
				.post(requestBody)
				.build();

		try {
			response = snsClient.newCall(request).execute().body().string();
			return new Gson().fromJson(response, returnClass);
		} catch (Exception e) {
			LoggerUtil.e("doSnsRequest() failed: " + response, e);
			// Any failure yields an object parsed from a fixed body with success false instead of
			// an exception.
			return new Gson().fromJson("{\"success\":false}", returnClass);
		}
	}

	private void initSnsClient() {
		OkHttpClient.Builder builder = new OkHttpClient.Builder()
				.connectTimeout(30, TimeUnit.SECONDS)
				.readTimeout(30, TimeUnit.SECONDS);

		builder.hostnameVerifier(new StrictHostnameVerifier());

		try {
			SSLContext ctx = SSLContext.getInstance("TLS");
			// Trust decisions go to the VerifyCertsManager instance obtained with flag true.
			ctx.init(null, new TrustManager[]{VerifyCertsManager.getInstance(true)}, new SecureRandom());
			SSLSocketFactory ssf = ctx.getSocketFactory();

			// OkHttp needs the matching X509TrustManager alongside the socket factory.
			builder.sslSocketFactory(ssf, TrustManagerProvider.INSTANCE.tryToGetX509TrustManager(ssf));
		} catch (Exception e) {
			// If TLS setup throws, the builder keeps the default socket factory and only the
			// timeouts and hostname verifier apply.
			e.printStackTrace();
		}
		snsClient = builder.build();
	}
}
