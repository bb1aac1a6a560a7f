/*
 * Builds the getinfo call on SYNO.API.Encryption and reads the reply into
 * EncryptionGetInfoResponseVo; it is created with false as the second constructor argument, as
 * ApiInfo is, while ApiDesktopTimeout uses the one-argument form.
 */
package com.zalvono.sylib.syapi.webapi.request;

import com.zalvono.sylib.syapi.webapi.net.ApiRequestCall;
import com.zalvono.sylib.syapi.webapi.vos.response.EncryptionGetInfoResponseVo;

/**
 * SYNO.API.Encryption getinfo: the public key and cipher names that login parameters are
 * encrypted with.
 */
public class ApiEncrypt extends ApiRequest {
	public static final String API_NAME = "SYNO.API.Encryption";

	private enum Method implements AbstractApiRequest.Method {
		GET_INFO("getinfo");

		private String value;

		Method(String v) {
			value = v;
		}

		@Override
		public String toString() {
			return value;
		}
	}

	public ApiEncrypt() {
		super(API_NAME, false);
	}

	public ApiRequestCall<EncryptionGetInfoResponseVo> setAsGetInfo() {
		setApiMethod(Method.GET_INFO);
		return generateCall(EncryptionGetInfoResponseVo.class);
	}
}
