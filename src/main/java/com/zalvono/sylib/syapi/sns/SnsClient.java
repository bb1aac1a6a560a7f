package com.zalvono.sylib.syapi.sns;

import android.os.Build;

import com.zalvono.sylib.syapi.sns.request.SnsRequest;
import com.zalvono.sylib.syapi.sns.request.SnsRequestCall;
import com.zalvono.sylib.syapi.sns.response.SnsResponseVo;
import com.zalvono.sylib.syapi.webapi.net.ApiRequestCall;
import com.zalvono.sylib.syapi.webapi.net.exceptions.NoApiException;
import com.zalvono.sylib.syapi.webapi.vos.response.BasicResponseVo;

import java.io.IOException;

/**
 * What the pairing flow needs from the app: how to reach the NAS web API and the SNS server, and
 * which push registration this device has.
 */
public abstract class SnsClient {

    /**
     * SYNO.Personal.Notification.Mobile accepts allow_multiuser from version 2 on.
     */
    private static final int MULTI_USER_MIN_VERSION = 2;

    /**
     * One of the ServiceProvider values.
     */
    @ServiceProvider
    protected abstract int getServiceProvider();

    protected abstract String getRegistrationId();

    protected abstract int getApiPersonalNotificationMobileMaxVersion();

    protected abstract String getAppVersion();

    /**
     * NoApiException means the server lacks the API or version the request needs.
     */
    public abstract <ResultVo extends BasicResponseVo> ResultVo doWebApiRequest(ApiRequestCall<ResultVo> requestCall) throws NoApiException, IOException;

    public abstract <RequestParamsType extends SnsRequest, ResponseType extends SnsResponseVo> ResponseType doSnsRequest(String snsURL,
                                                                                                                         SnsRequestCall<RequestParamsType, ResponseType> requestCall);

    /**
     * For example, a server whose highest version is 1 gives false, and 2 or more gives true.
     */
    protected boolean isSasSupportMultiUser() {
        return getApiPersonalNotificationMobileMaxVersion() >= MULTI_USER_MIN_VERSION;
    }

    /**
     * Name "Manufacturer Model", the app version, and the Android release.
     */
    protected SnsDeviceInfo generateSnsPairClient() {
        // Build.MODEL goes into the name and is also set on its own.
        SnsDeviceInfo deviceInfo = new SnsDeviceInfo(Build.MANUFACTURER + " " + Build.MODEL, getAppVersion(), Build.VERSION.RELEASE);
        deviceInfo.setModel(Build.MODEL);
        return deviceInfo;
    }

    /**
     * The registration id doubles as the device's UUID towards SNS.
     */
    protected String getUUID() {
        // A new registration id therefore also means a new UUID towards SNS.
        return getRegistrationId();
    }
}
