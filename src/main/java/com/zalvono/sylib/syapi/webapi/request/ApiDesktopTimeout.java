/*
 * Builds the one call this API offers here: setAsCheck sets the "check" method before
 * generateCall, and the reply is read into BasicResponseVo, so the caller gets the success flag
 * and any error code.
 */
package com.zalvono.sylib.syapi.webapi.request;

import com.zalvono.sylib.syapi.webapi.net.ApiRequestCall;
import com.zalvono.sylib.syapi.webapi.vos.response.BasicResponseVo;

/**
 * SYNO.Core.Desktop.Timeout check: succeeds while the login session is still alive.
 */
public class ApiDesktopTimeout extends ApiRequest {
	public static final String API_NAME = "SYNO.Core.Desktop.Timeout";

	private enum Method implements AbstractApiRequest.Method {
		CHECK("check");

		private String value;

		Method(String v) {
			value = v;
		}

		@Override
		public String toString() {
			return value;
		}
	}

	public ApiDesktopTimeout() {
		super(API_NAME);
	}

	public ApiRequestCall<BasicResponseVo> setAsCheck() {
		setApiMethod(Method.CHECK);
		return generateCall(BasicResponseVo.class);
	}
}
