/*
 * Builds the SNS requests that pair, unpair, unpair-all and update this device's push
 * registration. Each setAs method sets an action string, puts its params into the request, and
 * wraps this request in an SnsRequestCall bound to the expected response type. The pair and update
 * forms share setApiVersion and putInfoParams, so both send the same device and push-SDK fields.
 * None of the setAs methods clears params left by an earlier call on the same instance, while
 * setAction replaces the previous action.
 */
package com.zalvono.sylib.syapi.sns.request;

import com.zalvono.sylib.syapi.sns.ServiceProvider;
import com.zalvono.sylib.syapi.sns.SnsDeviceInfo;
import com.zalvono.sylib.syapi.sns.response.SnsPairResponseVo;
import com.zalvono.sylib.syapi.sns.response.SnsResponseVo;
import com.zalvono.sylib.syapi.webapi.vos.response.PersonalNotificationTokenGetResponseVo;

public class SnsRegisterRequest extends SnsRequest {
    /**
     * Pairs the value sent under "sdk" with the param name the registration id is sent under; all
     * three constants use "registration_id" for that name.
     */
    public enum SdkInfo {
        GCM("GCM", "registration_id"),
        GETUI("GETUI", "registration_id"),
        XIAOMI("XMPUSH", "registration_id");

        String sdkValue;
        String registrationIdKey;

        SdkInfo(String sdkValue, String registrationIdKey) {
            this.sdkValue = sdkValue;
            this.registrationIdKey = registrationIdKey;
        }

        /**
         * Any provider code other than ServiceProvider.XIAOMI or ServiceProvider.GETUI, including
         * unknown codes, falls back to GCM.
         */
        public static SdkInfo getInstance(int serviceProvider) {
            switch (serviceProvider) {
                case ServiceProvider.XIAOMI:
                    return XIAOMI;
                case ServiceProvider.GETUI:
                    return GETUI;
                default:
                    return GCM;
            }
        }
    }

    private static final String ACTION_PAIR = "android_pair";
    private static final String ACTION_UNPAIR = "android_unpair";
    private static final String ACTION_UNPAIR_ALL = "android_unpair_all";
    private static final String ACTION_UPDATE = "android_update";

    private static final String PARAM_KEY__REGISTER_TOKEN = "register_token";
    private static final String PARAM_KEY__OAUTH_ID = "oauth_id";
    private static final String PARAM_KEY__EVENT_CATEGORY = "event_category";
    private static final String PARAM_KEY__REGISTRATION_ID = "registration_id";

    private static final String PARAM_KEY__API_VERSION = "api_version";

    private static final String PARAM_KEY__UUID = "uuid";
    private static final String PARAM_KEY__MODEL = "model";
    private static final String PARAM_KEY__NAME = "name";
    private static final String PARAM_KEY__APP_VERSION = "app_version";
    private static final String PARAM_KEY__ANDROID_VERSION = "android_version";
    private static final String PARAM_KEY__SDK = "sdk";

    /**
     * Passes false as isJsonFormatParam, whereas the no-argument SnsRequest constructor passes
     * true.
     */
    public SnsRegisterRequest() {
        super(false);
    }

    /**
     * Pair needs the register token and OAuth id from the notification-token response in addition
     * to the device fields. The token response, deviceInfo and sdk are all dereferenced, so none
     * may be null. The call is typed to parse into SnsPairResponseVo.
     */
    public SnsRequestCall<SnsRegisterRequest, SnsPairResponseVo> setAsPair(PersonalNotificationTokenGetResponseVo personalNotificationTokenGetVo, String eventCategory, String uuid, SnsDeviceInfo deviceInfo, String registrationId, SdkInfo sdk) {
        setAction(ACTION_PAIR);
        putParam(PARAM_KEY__REGISTER_TOKEN, personalNotificationTokenGetVo.getToken());
        putParam(PARAM_KEY__OAUTH_ID, personalNotificationTokenGetVo.getOAuthId());

        setApiVersion();

        putInfoParams(eventCategory,uuid,deviceInfo,registrationId,sdk);
        return generateCall(SnsPairResponseVo.class);
    }

    private void setApiVersion(){
        // Sent as an Integer rather than a string; only pair and update add it, and both unpair
        // requests go without it.
        putParam(PARAM_KEY__API_VERSION, Integer.valueOf(2));
    }

    private void putInfoParams(String eventCategory,String uuid, SnsDeviceInfo deviceInfo, String registrationId, SdkInfo sdk){
        putParam(PARAM_KEY__EVENT_CATEGORY, eventCategory);
        putParam(PARAM_KEY__UUID, uuid);
        putParam(PARAM_KEY__MODEL, deviceInfo.getModel());
        putParam(PARAM_KEY__NAME, deviceInfo.getName());
        putParam(PARAM_KEY__APP_VERSION, deviceInfo.getAppVersion());
        putParam(PARAM_KEY__ANDROID_VERSION, deviceInfo.getOsVersion());

        // The param name comes from the chosen SdkInfo, so switching provider changes both this
        // name and the sdk value below.
        putParam(sdk.registrationIdKey, registrationId);
        putParam(PARAM_KEY__SDK, sdk.sdkValue);
    }

    /**
     * Unpair identifies the registration by register token, event category and uuid only; no
     * device info or api version is sent.
     */
    public SnsRequestCall<SnsRegisterRequest, SnsResponseVo> setAsUnPair(String registerToken, String eventCategory, String uuid) {
        setAction(ACTION_UNPAIR);
        putParam(PARAM_KEY__EVENT_CATEGORY, eventCategory);
        putParam(PARAM_KEY__REGISTER_TOKEN, registerToken);
        putParam(PARAM_KEY__UUID, uuid);
        return generateCall(SnsResponseVo.class);
    }

    /**
     * Sends no register token, so the request is scoped only by event category and uuid.
     */
    public SnsRequestCall<SnsRegisterRequest, SnsResponseVo> setAsUnPairAll(String eventCategory, String uuid) {
        setAction(ACTION_UNPAIR_ALL);
        putParam(PARAM_KEY__EVENT_CATEGORY, eventCategory);
        putParam(PARAM_KEY__UUID, uuid);
        return generateCall(SnsResponseVo.class);
    }

    /**
     * Sends the same fields as pair minus the register token and OAuth id, and the response is
     * parsed as a plain SnsResponseVo.
     */
    public SnsRequestCall<SnsRegisterRequest, SnsResponseVo> setAsUpdate(String eventCategory,String uuid,SnsDeviceInfo deviceInfo,String registrationId,SdkInfo sdk) {
        setAction(ACTION_UPDATE);

        setApiVersion();

        putInfoParams(eventCategory,uuid,deviceInfo,registrationId,sdk);
        return generateCall(SnsResponseVo.class);
    }
}
