package com.zalvono.sylib.syapi.webapi.request;

import com.zalvono.sylib.syapi.webapi.net.ApiRequestCall;
import com.zalvono.sylib.syapi.webapi.vos.response.ApiResponseVo;

/**
 * SYNO.API.Info query: lists the APIs the server offers with their paths and versions.
 */
public class ApiInfo extends ApiRequest {
	public static final String API_NAME = "SYNO.API.Info";

	private static final String PARAM_KEY__QUERY = "query";
	private static final String QUERY_ALL = "all";

	private enum Method implements AbstractApiRequest.Method {
		QUERY("query");

		private String value;

		Method(String v) {
			value = v;
		}

		@Override
		public String toString() {
			return value;
		}
	}

	public ApiInfo() {
		// query=all is sent as is, not as the JSON string "all"
		super(API_NAME, false);
	}

	public ApiRequestCall<ApiResponseVo> setAsQuery() {
		setApiMethod(Method.QUERY);
		// query=all asks for every API at once, so the reply lists them all.
		putParam(PARAM_KEY__QUERY, QUERY_ALL);
		return generateCall(ApiResponseVo.class);
	}

	/**
	 * Asks only about SYNO.API.Info itself; a cheap way to tell whether a URL leads to a NAS.
	 */
	public ApiRequestCall<ApiResponseVo> setAsQuerySelf() {
		setApiMethod(Method.QUERY);
		// The query names only SYNO.API.Info, so the reply holds just that entry.
		putParam(PARAM_KEY__QUERY, API_NAME);
		return generateCall(ApiResponseVo.class);
	}
}
