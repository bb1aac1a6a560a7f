package com.zalvono.sylib.syapi.webapi.request;

import android.content.Context;
import android.text.TextUtils;

import com.zalvono.sylib.syapi.webapi.data.LoginData;
import com.zalvono.sylib.syapi.webapi.misc.RealSystemFacade;
import com.zalvono.sylib.syapi.webapi.misc.SystemFacade;
import com.zalvono.sylib.syapi.webapi.net.Api;
import com.zalvono.sylib.syapi.webapi.net.ApiRequestCall;
import com.zalvono.sylib.syapi.webapi.net.exceptions.Common;
import com.zalvono.sylib.syapi.webapi.vos.response.BasicResponseVo;
import com.zalvono.sylib.syapi.webapi.vos.response.LoginResponseVo;

/**
 * Generate authentication request with {@link VersionComputer} and building an authentication request by given parameters.
 *
 */
public class ApiAuth extends ApiRequest {
	public static final String API_NAME = "SYNO.API.Auth";
	private static final int INERNAL_AUTH_ERR__BASE = 29020400;
	public static final int INERNAL_AUTH_ERR__CERTIFICATE_DIFFER = INERNAL_AUTH_ERR__BASE + 1;

	private static final int API_VERSION = 1;
	private static final int API_VERSION_PORTAL = 4;
	private static final int API_VERSION_OTP_ENFORCED = 5;
	public static final int API_VERSION_OTP_REMEMBER_DEVICE = 6;

	private static final String DEVICE_NAME_FORMAT = "%s - %s";

	private static final String PARAM_KEY__ENABLE_DEVICE_TOKEN__VALUE_YES = "yes";
	private static final String PARAM_KEY__ENABLE_DEVICE_TOKEN__VALUE_NO = "no";

	private static final String PARAM_KEY__DEVICE_NAME = "device_name";
	private static final String PARAM_KEY__DEVICE_ID = "device_id";
	private static final String PARAM_KEY__ENABLE_DEVICE_TOKEN = "enable_device_token";
	private static final String PARAM_KEY_ACCOUNT = "account";
	private static final String PARAM_KEY_PASSWD = "passwd";
	private static final String PARAM_KEY_SESSION = "session";
	private static final String PARAM_KEY_OTP_CODE = "otp_code";

	private enum Method implements AbstractApiRequest.Method {
		LOGIN("login"),
		LOGOUT("logout");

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

	private static final String METHOD_NAME_LOGIN = "login";
	private static final String METHOD_NAME_LOGOUT = "logout";

	private SystemFacade mSystemFacade = new RealSystemFacade();

	/**
	 * Construct the API request.
	 */
	public ApiAuth() {
		// Login and logout parameters are not sent in JSON format, unlike the default of the other
		// constructors.
		super(API_NAME, false);
	}

	/**
	 * Create an error builder and register the errors to it. Default errors are registered in the method: {@link #createBaseErrorBuilder(Context)}, so this method should call {@link #createBaseErrorBuilder(Context)} to register default errors.
	 * Example : <br>
	 * protected WebApiError.Builder createErrorBuilder(Context context)
	 * {  WebApiError.Builder errorBuilder =  super.createErrorBuilder(context) <br>
	 * errorBuilder.registerError(123?, R.string.Error123)) <br>
	 * return errorBuilder <br>
	 * }
	 *@param context The context.
	 *@return The error builder to create error for users.
	 */
	@Override
	protected WebApiError.Builder createErrorBuilder(Context context) {
		WebApiError.Builder errorBuilder = super.createErrorBuilder(context);
		for (Common.WEBAPI_AUTH_ERROR webApiError : Common.WEBAPI_AUTH_ERROR.values()) {
			errorBuilder.registerError(webApiError.code, webApiError.stringResource);
		}
		return errorBuilder;
	}

	/**
	 * Set fake or real facade to get system information.
	 * @param systemFacade The system facade.
	 */
	public void setSystemFacade(final SystemFacade systemFacade) {
		this.mSystemFacade = systemFacade;
	}

	/**
	 * Set up a login request with the account and password of <code>loginData</code>. The OTP code, the trusted-device flag and the device token are sent when given.
	 *@param sessionData The session data.
	 *@param clientPackageName The client package name, used in the device name.
	 *@param loginData The login data to pass into the setAsLogin method.
	 *@return The ApiRequestCall of the LoginResponseVo.
	 */
	public ApiRequestCall<LoginResponseVo> setAsLogin(final String sessionData, final String clientPackageName, final LoginData loginData) {
		// Picks the highest of versions 6, 5 and 4 that the server supports, and falls back to 1
		// when it supports none of them.
		setVersionComputer(new VersionComputer() {
			@Override
			public int computeVersion(Api api) {
				int version = 1;
				if (api.supportVersion(API_VERSION_OTP_REMEMBER_DEVICE)) {
					version = API_VERSION_OTP_REMEMBER_DEVICE;
				} else if (api.supportVersion(API_VERSION_OTP_ENFORCED)) {
					version = API_VERSION_OTP_ENFORCED;
				} else if (api.supportVersion(API_VERSION_PORTAL)) {
					version = API_VERSION_PORTAL;
				}
				return version;
			}
		});
		// The device name has the form "model - package", for example a model "X1" with package
		// "a.b" gives "X1 - a.b".
		String deviceName = String.format(DEVICE_NAME_FORMAT, mSystemFacade.model(), clientPackageName);

		setApiMethod(Method.LOGIN);
		putParam(PARAM_KEY_SESSION, sessionData);
		// The session param is marked to stay plain text even when the other params are encrypted.
		getOrNewParamAttributes(PARAM_KEY_SESSION).setToKeepPlainInEncryption(true);
		putParam(PARAM_KEY_ACCOUNT, loginData.getAccount());
		putParam(PARAM_KEY_PASSWD, loginData.getPassword());
		putParam(PARAM_KEY__DEVICE_NAME, deviceName);
		// The OTP code is sent only when it is non-empty, and the trusted-device flag only
		// alongside it; "no" is never sent, so leaving the flag out stands for not trusting the
		// device.
		if (!TextUtils.isEmpty(loginData.getOtpCode())) {
			putParam(PARAM_KEY_OTP_CODE, loginData.getOtpCode());
			final boolean enableDeviceToken = loginData.isEnableTrustDevice();
			final String enableDeviceTokenValue = enableDeviceToken ? PARAM_KEY__ENABLE_DEVICE_TOKEN__VALUE_YES : PARAM_KEY__ENABLE_DEVICE_TOKEN__VALUE_NO;
			if(enableDeviceToken) {
				putParam(PARAM_KEY__ENABLE_DEVICE_TOKEN, enableDeviceTokenValue);
			}
		}
		// A stored device token is sent as device_id even without an OTP code.
		if (!TextUtils.isEmpty(loginData.getDeviceToken())) {
			putParam(PARAM_KEY__DEVICE_ID, loginData.getDeviceToken());
		}

		return generateCall(LoginResponseVo.class);
	}

	/**
	 * Log out a session
	 *@param session The session to logout
	 *@return The ApiRequestCall of the BasicResponseVo.
	 */
	public ApiRequestCall<BasicResponseVo> setAsLogout(String session) {
		// Logout uses version 6 when the server supports it, otherwise 1, and skips versions 4 and
		// 5.
		setVersionComputer(new VersionComputer() {
			@Override
			public int computeVersion(Api api) {
				int version = 1;
				if (api.supportVersion(API_VERSION_OTP_REMEMBER_DEVICE)) {
					version = API_VERSION_OTP_REMEMBER_DEVICE;
				}
				return version;
			}
		});
		setApiMethod(Method.LOGOUT);
		putParam(PARAM_KEY_SESSION, session);

		return generateCall(BasicResponseVo.class);
	}

}
