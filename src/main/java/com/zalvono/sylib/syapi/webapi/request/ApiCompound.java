package com.zalvono.sylib.syapi.webapi.request;

import com.google.gson.JsonObject;
import com.zalvono.sylib.syapi.webapi.net.ApiRequestCall;
import com.zalvono.sylib.syapi.webapi.net.ApiRetriever;
import com.zalvono.sylib.syapi.webapi.vos.response.CompoundResponseVo;

import java.util.ArrayList;
import java.util.List;

/**
 * This class build compound request, merge multiple requests as one request.
 *
 */
public class ApiCompound extends ApiRequest {
	private static final String API_NAME = "SYNO.Entry.Request";
	private static final String MODE__PARALLEL = "parallel";

	private static final String PARAM_KEY__STOP_WHEN_ERROR = "stop_when_error";
	private static final String PARAM_KEY__MODE = "mode";
	private static final String PARAM_KEY__COMPOUND = "compound";

	private enum Method implements AbstractApiRequest.Method {
		REQUEST("request");

		private String value;

		// Constructor
		Method(String v) {
			value = v;
		}

		@Override
		public String toString() {
			return value;
		}
	}

	private static final String METHOD_NAME_REQUEST = "request";

	private List<ApiRequest> mRequestList = new ArrayList<ApiRequest>();

	/**
	 * Construct the API request.
	 */
	public ApiCompound() {
		super(API_NAME);
	}

	/**
	 * Set the request list to the compound request. Default stopWhenError parameter is false.
	 *@param requestList The request list to the compound request.
	 *@return The ApiRequestCall of the Compound.
	 */
	public ApiRequestCall<CompoundResponseVo> setAsRequest(List<ApiRequest> requestList) {
		return setAsRequest(requestList, false);
	}

	/**
	 * Set the request list to the compound request and if the stopWhenError is true, the compound request would stop executing the following request when it encounter error.
	 *@param requestList The request list to the compound request.
	 *@param stopWhenError The compound request would stop executing the following request when it encounter error if stopWhenError is true.
	 *@return The ApiRequestCall of the Compound.
	 */
	public ApiRequestCall<CompoundResponseVo> setAsRequest(List<ApiRequest> requestList, boolean stopWhenError) {
		return setAsRequest(requestList, stopWhenError, false);
	}

	/**
	 * Set the request list to the compound request and if the stopWhenError is true, the compound request would stop executing the following request when it encounter error. The isParallel is used to determine whether the request would be executed in the same time or not.
	 *@param requestList The request list to the compound request.
	 *@param stopWhenError The compound request would stop executing the following request when it encounter error if stopWhenError is true.
	 *@param isParallel The requests in the request list would be executed in the same time if the value is true.
	 *@return The ApiRequestCall of the Compound.
	 */
	public ApiRequestCall<CompoundResponseVo> setAsRequest(List<ApiRequest> requestList, boolean stopWhenError, boolean isParallel) {
		setApiMethod(Method.REQUEST);
		// stop_when_error is always sent, as false by default; mode is sent only for parallel
		// runs.
		putParam(PARAM_KEY__STOP_WHEN_ERROR, stopWhenError);

		if (isParallel) {
			putParam(PARAM_KEY__MODE, MODE__PARALLEL);
		}

		// The list is copied, so later changes to the caller's list do not affect this request,
		// while calling this again replaces the earlier sub-requests.
		this.mRequestList.clear();
		this.mRequestList.addAll(requestList);

		return generateCall(CompoundResponseVo.class);
	}

	/**
	 * Each sub-request is rendered with its own api, method and version against the same
	 * retriever, and any compound param from an earlier run is removed first, so preparing twice
	 * does not nest or keep stale entries.
	 */
	private void prepareCompound(ApiRetriever apiRetriever) {
		removeParam(PARAM_KEY__COMPOUND);
		List<JsonObject> jsonList = new ArrayList<JsonObject>();
		for (AbstractApiRequest request : mRequestList) {
			jsonList.add(request.generateJsonObject(apiRetriever));
		}
		putParam(PARAM_KEY__COMPOUND, jsonList);
	}

	/**
	 * Generate the json object of the request.
	 */
	@Override
	protected JsonObject generateJsonObject(ApiRetriever apiRetriever) {
		prepareCompound(apiRetriever);
		return super.generateJsonObject(apiRetriever);
	}

	@Override
	void prepare(ApiRetriever apiRetriever) {
		super.prepare(apiRetriever);
		prepareCompound(apiRetriever);
	}
}
