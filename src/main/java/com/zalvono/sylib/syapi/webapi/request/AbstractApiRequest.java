/*
 * Holds the shared state of a Web API request and turns it into the JSON body sent to the server.
 * A subclass fixes the API name in its constructor and sets the method and parameters in its setAs
 * methods. generateJsonObject then writes api, method and the version its VersionComputer picks
 * for the server's Api entry, followed by every parameter. Error builders are cached per concrete
 * request class, so a subclass extends createErrorBuilder once and getError reuses the result.
 */
package com.zalvono.sylib.syapi.webapi.request;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalvono.sylib.syapi.request.AbstractRequest;
import com.zalvono.sylib.syapi.webapi.net.Api;
import com.zalvono.sylib.syapi.webapi.net.ApiRetriever;
import com.zalvono.sylib.syapi.webapi.net.exceptions.Common;

import java.util.HashMap;
import java.util.Map;

/**
 * Base class of the Web API requests: holds the API name, method and version computer.
 *
 */
public abstract class AbstractApiRequest extends AbstractRequest {
	/**
	 * Used by the constructors that take no VersionComputer; the one-argument form also defaults
	 * to JSON-format parameters through the constructor chain.
	 */
	private final static int WEBAPI_DEFAULT_API_VERSION = 1;

	private final static String API = "api";
	private final static String METHOD = "method";
	private final static String VERSION = "version";

	/**
	 * Each request's enum implements this, and toString gives the method name written into the
	 * JSON and returned by getMethod.
	 */
	public interface Method {
		@Override
		String toString();
	}

	/**
	 * Static and keyed by the concrete class, so all instances of one request type share a
	 * builder, built with the Context passed on the first getError for that class; later contexts
	 * are not used.
	 */
	private static final Map<Class, WebApiError.Builder> sErrorBuilderMap = new HashMap<Class, WebApiError.Builder>();

	protected String mApiName;
	protected String mDownloadFileName;
	protected VersionComputer mVersionComputer;
	private Method mMethod;
	private boolean mIsCanceled = false;
	private Object mTag = null;

	/**
	 * generateRequestParams is called here, before any subclass field initializers run, so an
	 * override may only set state declared in this class or its parents.
	 */
	protected AbstractApiRequest(String apiName, VersionComputer versionComputer, boolean isJsonFormatParam) {
		super();
		setForJsonFormat(isJsonFormatParam);
		setApiName(apiName);
		setVersionComputer(versionComputer);
		generateRequestParams();
	}

	protected AbstractApiRequest(String apiName) {
		this(apiName, new SimpleVersionComputer(WEBAPI_DEFAULT_API_VERSION));
	}

	protected AbstractApiRequest(String apiName, boolean isJsonFormatParam) {
		this(apiName, new SimpleVersionComputer(WEBAPI_DEFAULT_API_VERSION), isJsonFormatParam);
	}

	protected AbstractApiRequest(String apiName, VersionComputer versionComputer) {
		this(apiName, versionComputer, true);
	}

	protected abstract void generateRequestParams();

	protected final WebApiError.Builder createBaseErrorBuilder(Context context) {
		WebApiError.Builder errorBuilder = new WebApiError.Builder(context);
		for (Common.INTERNAL_NETWORK_ERROR webApiError : Common.INTERNAL_NETWORK_ERROR.values()) {
			errorBuilder.registerError(webApiError.code, webApiError.stringResource);
		}
		for (Common.WEBAPI_ERROR webApiError : Common.WEBAPI_ERROR.values()) {
			errorBuilder.registerError(webApiError.code, webApiError.stringResource);
		}
		return errorBuilder;
	}

	protected WebApiError.Builder createErrorBuilder(Context context) {
		return createBaseErrorBuilder(context);
	}

	/**
	 * A cache miss calls the overridable createErrorBuilder, so subclass registrations are
	 * included; for example, two ApiAuth requests share one builder that also holds the auth
	 * errors.
	 */
	protected final WebApiError.Builder getErrorBuilder(Context context) {
		final Class requestClass =  this.getClass();
		WebApiError.Builder builder = sErrorBuilderMap.get(requestClass);
		if(null == builder) {
			builder = createErrorBuilder(context);
			sErrorBuilderMap.put(requestClass, builder);
		}
		return builder;
	}

	public WebApiError getError(Context context, int errorCode) {
		return getErrorBuilder(context).build(this, errorCode);
	}

	protected void setApiName(String apiName) {
		this.mApiName = apiName;
	}

	protected void setApiMethod(Method method) {
		this.mMethod = method;
	}

	/**
	 * Set the version decider.
	 * @param versionComputer The version decider of the request.
	 */
	protected void setVersionComputer(VersionComputer versionComputer) {
		this.mVersionComputer = versionComputer;
	}

	public void tag(Object tag) {
		this.mTag = tag;
	}

	public Object getTag() {
		return this.mTag;
	}

	/**
	 * setApiMethod must have been called first, otherwise mMethod is null and toString throws.
	 * Parameters are added after the three header fields, so a parameter named api, method or
	 * version replaces that field.
	 */
	protected JsonObject generateJsonObject(ApiRetriever apiRetriever) {
		Api api = apiRetriever.retrieve(mApiName);

		JsonObject json = new JsonObject();
		json.addProperty(AbstractApiRequest.API, mApiName);
		json.addProperty(AbstractApiRequest.METHOD, mMethod.toString());
		json.addProperty(AbstractApiRequest.VERSION, mVersionComputer.computeVersion(api));
		for (Map.Entry<String, JsonElement> entry : getParamsCopy().entrySet()) {
			json.add(entry.getKey(), entry.getValue());
		}

		return json;
	}

	public String getDownloadFileName() {
		return mDownloadFileName;
	}

	public String getApiName() {
		return mApiName;
	}

	public String getMethod() {
		return mMethod.toString();
	}

	/**
	 * Only sets a flag, which this class never clears.
	 */
	public void setCanceled() {
		mIsCanceled = true;
	}

	public boolean isCanceled() {
		return mIsCanceled;
	}

}
