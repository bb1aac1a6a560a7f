/*
 * Builds the requests that read and change a package's personal notification settings. setAsGet
 * sends only the package name, while setAsSetMobileEnable sends the package name plus the mobile,
 * desktop and email flags taken from a copy of the given settings whose mobile flag is replaced.
 */
package com.zalvono.sylib.syapi.webapi.request;

import com.zalvono.sylib.syapi.webapi.data.PersonalNotificationSettings;
import com.zalvono.sylib.syapi.webapi.net.ApiRequestCall;
import com.zalvono.sylib.syapi.webapi.vos.response.BasicResponseVo;
import com.zalvono.sylib.syapi.webapi.vos.response.PersonalNotificationSettingsVo;

public class ApiPersonalNotificationSetting extends ApiRequest {
	private static final String API_NAME = "SYNO.Personal.Notification.Settings";

	private static final String PARAM_KEY__PACKAGE = "package";
	private static final String PARAM_KEY__EMAIL_RECIPIENT = "email_recipient";
	private static final String PARAM_KEY__EMAIL_PROVIDER = "email_provider";
	private static final String PARAM_KEY__EMAIL_ENABLE = "email_enable";
	private static final String PARAM_KEY__DESKTOP_ENABLE = "desktop_enable";
	private static final String PARAM_KEY__MOBILE_ENABLE = "mobile_enable";
	private enum Method implements AbstractApiRequest.Method {
		SET("set"),
		GET("get");

		// Constructor
		Method(String v) {
			value = v;
		}

		private String value;

		@Override
		public String toString() {
			return value;
		}
	}

	private static final String METHOD_NAME_SET = "set";
	private static final String METHOD_NAME_GET = "get";

	public ApiPersonalNotificationSetting() {
		super(API_NAME);
	}

	public ApiRequestCall<PersonalNotificationSettingsVo> setAsGet(String pkgName) {
		// No VersionComputer is set, so the constructor's default version of 1 is used.
		setApiMethod(Method.GET);
		putParam(PARAM_KEY__PACKAGE, pkgName);
		return generateCall(PersonalNotificationSettingsVo.class);
	}

	public ApiRequestCall<BasicResponseVo> setAsSetMobileEnable(String pkgName, PersonalNotificationSettings personalNotificationSettings, boolean mobile_enable) {
		setApiMethod(Method.SET);
		putParam(PARAM_KEY__PACKAGE, pkgName);
		// The flag is set on a new object built from the given settings, so setMobileEnabled is
		// not called on the caller's instance.
		PersonalNotificationSettings personalNotification = new PersonalNotificationSettings(personalNotificationSettings);
		personalNotification.setMobileEnabled(mobile_enable);
		addParams(personalNotification);
		return generateCall(BasicResponseVo.class);
	}

	private void addParams(PersonalNotificationSettings pInfo) {
		putParam(PARAM_KEY__MOBILE_ENABLE, pInfo.isMobileEnabled());
		putParam(PARAM_KEY__DESKTOP_ENABLE, pInfo.isDesktopEnabled());
		putParam(PARAM_KEY__EMAIL_ENABLE, pInfo.isEmailEnabled());
		// Provider and recipient are sent only when email is enabled; with email off the request
		// carries just the three flags.
		if (pInfo.isEmailEnabled()) {
			putParam(PARAM_KEY__EMAIL_PROVIDER, pInfo.getEmailProvider());
			putParam(PARAM_KEY__EMAIL_RECIPIENT, pInfo.getEmailRecipient());
		}
	}
}
