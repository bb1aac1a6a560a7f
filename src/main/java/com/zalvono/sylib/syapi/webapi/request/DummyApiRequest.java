package com.zalvono.sylib.syapi.webapi.request;

import com.zalvono.sylib.syapi.webapi.net.ApiRequestCall;
import com.zalvono.sylib.syapi.webapi.vos.response.BasicResponseVo;

/**
 * A request that is never sent: a work that has nothing to ask uses it, and compound requests
 * leave it out.
 */
public class DummyApiRequest extends ApiRequest {
	/**
	 * An empty name, since this request stands for no real API.
	 */
	private static final String API_NAME = "";

	private enum Method implements AbstractApiRequest.Method {
		DUMMY("dummy");

		private String value;

		Method(String v) {
			value = v;
		}

		@Override
		public String toString() {
			return value;
		}
	}

	public DummyApiRequest() {
		super(API_NAME);
		// The method is set in the constructor, so generateCall() works without a setAs step.
		setApiMethod(Method.DUMMY);
	}

	public ApiRequestCall<BasicResponseVo> generateCall() {
		// Built with Type.Dummy rather than the type the other requests get from generateCall.
		return generateCall(ApiRequestCall.Type.Dummy, BasicResponseVo.class);
	}
}
