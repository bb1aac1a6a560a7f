/*
 * Builds the get call on SYNO.Personal.Notification.Token: setAsGet sets the "get" method before
 * generateCall, whose reply type is PersonalNotificationTokenGetResponseVo; this class adds no
 * parameters of its own.
 */
package com.zalvono.sylib.syapi.webapi.request;

import com.zalvono.sylib.syapi.webapi.net.ApiRequestCall;
import com.zalvono.sylib.syapi.webapi.vos.response.PersonalNotificationTokenGetResponseVo;

/**
 * SYNO.Personal.Notification.Token get: the token and SNS site the device registers with.
 */
public class ApiPersonalNotificationToken extends ApiRequest {
	public static final String API_NAME = "SYNO.Personal.Notification.Token";

	private enum Method implements AbstractApiRequest.Method {
		GET("get");

		private String value;

		Method(String v) {
			value = v;
		}

		@Override
		public String toString() {
			return value;
		}
	}

	public ApiPersonalNotificationToken() {
		super(API_NAME);
	}

	public ApiRequestCall<PersonalNotificationTokenGetResponseVo> setAsGet() {
		setApiMethod(Method.GET);
		return generateCall(PersonalNotificationTokenGetResponseVo.class);
	}
}
