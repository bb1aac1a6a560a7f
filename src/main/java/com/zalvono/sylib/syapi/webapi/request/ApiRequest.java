/*
 * Adds what the network layer needs to send a request: a fresh parameter set, a version lookup,
 * typed ApiRequestCall factories, and per-request extra data and HTTP headers. Each generate*Call
 * method wraps this request with a call type, and generateCall(Class) means a normal call.
 */
package com.zalvono.sylib.syapi.webapi.request;

import com.zalvono.sylib.syapi.request.RequestParams;
import com.zalvono.sylib.syapi.webapi.net.Api;
import com.zalvono.sylib.syapi.webapi.net.ApiRequestCall;
import com.zalvono.sylib.syapi.webapi.net.ApiRetriever;

import java.util.HashMap;
import java.util.Map;

public abstract class ApiRequest extends AbstractApiRequest {
	private static String EXTRA_DATA_KEY__ENCRYPTION_CIPHER = "encryption_cipher";

	private Map<String, Object> mExtraDataMap = new HashMap<String, Object>();
	private Map<String, String> mHeaderMap = new HashMap<String, String>();

	protected ApiRequest(String apiName) {
		super(apiName);
	}

	protected ApiRequest(String apiName, VersionComputer versionComputer) {
		super(apiName, versionComputer);
	}

	protected ApiRequest(String apiName, boolean isJsonFormatParam) {
		super(apiName, isJsonFormatParam);
	}

	@Override
	protected void generateRequestParams() {
		mRequestParams = new RequestParams();
	}

	/**
	 * Empty hook that subclasses in this package may override; ApiCompound uses it to rebuild its
	 * compound parameter.
	 */
	void prepare(ApiRetriever apiRetriever) {
	}

	/**
	 * Looks up the server's Api entry by name and lets the current VersionComputer pick the
	 * version, the same value generateJsonObject writes.
	 */
	int retrieveVersion(ApiRetriever apiRetriever) {
		Api api = apiRetriever.retrieve(mApiName);
		return mVersionComputer.computeVersion(api);
	}

	protected final <T> ApiRequestCall<T> generateCall(Class<T> type) {
		return generateNormalCall(type);
	}

	protected final <T> ApiRequestCall<T> generateCall(ApiRequestCall.Type callType, Class<T> type) {
		return new ApiRequestCall<T>(callType, this, type);
	}

	protected final <T> ApiRequestCall<T> generateNormalCall(Class<T> type) {
		return generateCall(ApiRequestCall.Type.Normal, type);
	}

	protected final <T> ApiRequestCall<T> generateDownloadCall(Class<T> type) {
		return generateCall(ApiRequestCall.Type.Download, type);
	}

	protected final <T> ApiRequestCall<T> generateRecoverableDownloadCall(Class<T> type) {
		return generateCall(ApiRequestCall.Type.RecoverableDownload, type);
	}

	protected final <T> ApiRequestCall<T> generateUploadCall(Class<T> type) {
		return generateCall(ApiRequestCall.Type.Upload, type);
	}

	protected final <T> ApiRequestCall<T> generateRecoverableUploadCall(Class<T> type) {
		return generateCall(ApiRequestCall.Type.RecoverableUpload, type);
	}

	protected final <T> ApiRequestCall<T> generateDebugCall(Class<T> type) {
		return generateCall(ApiRequestCall.Type.Debug, type);
	}

	public final void putExtraData(String tag, Object data) {
		this.mExtraDataMap.put(tag, data);
	}

	public final Object getExtraData(String tag) {
		return this.mExtraDataMap.get(tag);
	}

	public final void putHeader(String tag, String data) {
		this.mHeaderMap.put(tag, data);
	}

	/**
	 * Returns a copy, so changes made by the caller do not reach this request's headers.
	 */
	public final Map<String, String> getHeaders() {
		return new HashMap<String, String>(this.mHeaderMap);
	}

	public final <T> void putEncryptionCipher(T cipher) {
		this.putExtraData(EXTRA_DATA_KEY__ENCRYPTION_CIPHER, cipher);
	}

	/**
	 * The cast is unchecked: the caller's T must match the type stored by putEncryptionCipher, or
	 * a ClassCastException appears where the result is used; returns null if nothing was stored.
	 */
	@SuppressWarnings("unchecked")
	public final <T> T getEncryptionCipher() {
		return (T)getExtraData(EXTRA_DATA_KEY__ENCRYPTION_CIPHER);
	}

}
