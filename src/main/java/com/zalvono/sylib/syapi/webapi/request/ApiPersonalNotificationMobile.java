/*
 * Builds the personal notification mobile requests that pair, query, update, pull and unpair a
 * device registration. Every setAs method sets the method, adds the package name and target id of
 * the pair instance and returns a call; pair and update also send the client's name, app version
 * and OS version. setAsPair, setAsStat and setAsUnPair install their own VersionComputer, while
 * setAsUpdate and setAsPull keep whatever computer the instance already holds.
 */
package com.zalvono.sylib.syapi.webapi.request;

import com.zalvono.sylib.syapi.sns.SnsDeviceInfo;
import com.zalvono.sylib.syapi.sns.SnsPairInstance;
import com.zalvono.sylib.syapi.webapi.net.Api;
import com.zalvono.sylib.syapi.webapi.net.ApiRequestCall;
import com.zalvono.sylib.syapi.webapi.vos.response.BasicResponseVo;
import com.zalvono.sylib.syapi.webapi.vos.response.PersonalNotificationMobilePairVo;
import com.zalvono.sylib.syapi.webapi.vos.response.PersonalNotificationMobileStatVo;

public class ApiPersonalNotificationMobile extends ApiRequest {
	public static final String API_NAME = "SYNO.Personal.Notification.Mobile";

	private static final String PARAM_KEY__OS_VERSION = "os_version";
	private static final String PARAM_KEY__APP_VERSION = "app_version";
	private static final String PARAM_KEY__NAME = "name";
	private static final String PARAM_KEY__TARGET_ID = "target_id";
	private static final String PARAM_KEY__PACKAGE = "package";
	private static final String PARAM_KEY__MULTI_USER = "allow_multiuser";
	private static final String PARAM_KEY__SNS_EVENT_CATEGORY = "sns_event_category";

	private enum Method implements AbstractApiRequest.Method {
		PAIR("pair"),
		PULL("pull"),
		STAT("stat"),
		UPDATE("update"),
		UNPAIR("unpair");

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

	private static final String METHOD_NAME_PAIR = "pair";
	private static final String METHOD_NAME_PULL = "pull";
	private static final String METHOD_NAME_STAT = "stat";
	private static final String METHOD_NAME_UPDATE = "update";
	private static final String METHOD_NAME_UNPAIR = "unpair";

	public ApiPersonalNotificationMobile() {
		super(API_NAME);
	}

	public ApiRequestCall<PersonalNotificationMobilePairVo> setAsPair(final SnsPairInstance pairInstance, final SnsDeviceInfo pairClient, final boolean isSupportMultiUser, final String snsEventCategoryString) {
		setApiMethod(Method.PAIR);
		// Picks the highest of 3, 2 or 1 the server allows: a max version of 4 gives 3, a max of 2
		// gives 2, and 1 or less gives 1.
		setVersionComputer(new VersionComputer() {
			@Override
			public int computeVersion(Api api) {
				if (api.getMaxVersion() >= 3) {
					return 3;
				} else if (api.getMaxVersion() >= 2) {
					return 2;
				} else {
					return 1;
				}
			}
		});
		addParamsForPairInstance(pairInstance);
		addParamsForPairClient(pairClient);
		// When false, allow_multiuser is left out rather than sent as false.
		if (isSupportMultiUser) {
			addParamsForMultiUser();
		}

		// The category is only sent when it differs from the package name
		if (!snsEventCategoryString.equals(pairInstance.getPackageName())) {
			putParam(PARAM_KEY__SNS_EVENT_CATEGORY, snsEventCategoryString);
		}
		return generateCall(PersonalNotificationMobilePairVo.class);
	}

	public ApiRequestCall<PersonalNotificationMobileStatVo> setAsStat(final SnsPairInstance pairInstance) {
		setApiMethod(Method.STAT);
		// Same rule capped at 2: a max version of 3 gives 2, and a max of 1 gives 1.
		setVersionComputer(new VersionComputer() {
			@Override
			public int computeVersion(Api api) {
				if (api.getMaxVersion() >= 2) {
					return 2;
				} else {
					return 1;
				}
			}
		});
		addParamsForPairInstance(pairInstance);
		return generateCall(PersonalNotificationMobileStatVo.class);
	}

	public ApiRequestCall<BasicResponseVo> setAsUpdate(SnsPairInstance pairInstance, SnsDeviceInfo pairClient) {
		// No VersionComputer is set here, so the version is the constructor's default of 1 unless
		// an earlier setAs call on this instance replaced the computer.
		setApiMethod(Method.UPDATE);
		addParamsForPairInstance(pairInstance);
		addParamsForPairClient(pairClient);
		return generateCall(BasicResponseVo.class);
	}

	public ApiRequestCall<BasicResponseVo> setAsPull(SnsPairInstance pairInstance) {
		// Like setAsUpdate, this keeps the current VersionComputer.
		setApiMethod(Method.PULL);
		addParamsForPairInstance(pairInstance);
		return generateCall(BasicResponseVo.class);
	}

	public ApiRequestCall<BasicResponseVo> setAsUnPair(final SnsPairInstance pairInstance, final boolean isSupportMultiUser) {
		setApiMethod(Method.UNPAIR);
		// Same cap at 2 as setAsStat, so a max version of 5 still sends 2.
		setVersionComputer(new VersionComputer() {
			@Override
			public int computeVersion(Api api) {
				if (api.getMaxVersion() >= 2) {
					return 2;
				} else {
					return 1;
				}
			}
		});
		addParamsForPairInstance(pairInstance);
		if (isSupportMultiUser) {
			addParamsForMultiUser();
		}
		return generateCall(BasicResponseVo.class);
	}

	/**
	 * Shared by all five setAs methods.
	 */
	private void addParamsForPairInstance(SnsPairInstance pairInstance) {
		putParam(PARAM_KEY__PACKAGE, pairInstance.getPackageName());
		putParam(PARAM_KEY__TARGET_ID, pairInstance.getTargetId());
	}

	private void addParamsForPairClient(SnsDeviceInfo pairClient) {
		putParam(PARAM_KEY__NAME, pairClient.getName());
		putParam(PARAM_KEY__APP_VERSION, pairClient.getAppVersion());
		putParam(PARAM_KEY__OS_VERSION, pairClient.getOsVersion());
	}

	private void addParamsForMultiUser() {
		putParam(PARAM_KEY__MULTI_USER, true);
	}
}
