/*
 * Carries login input: the account and password from the constructor, plus an optional OTP code,
 * trust-device flag and device token set afterwards. The account is fixed once built; every other
 * field has a setter.
 */
package com.zalvono.sylib.syapi.webapi.data;

public class LoginData {
    private String mAccount;
    private String mPassword;
    private boolean mEnableTrustDevice;
    private String mDeviceToken;
    private String mOTPCode;

    /**
     * The OTP code stays null with this constructor; in both constructors the trust-device flag
     * starts false and the device token null.
     */
    public LoginData(String account, String password) {
        mAccount = account;
        mPassword = password;
    }

    public LoginData(String account, String password, String otpcode) {
        mAccount = account;
        mPassword = password;
        mOTPCode = otpcode;
    }

    public final String getAccount() {
        return mAccount;
    }

    public final String getPassword() {
        return mPassword;
    }

    public final void setPassword(final String password) {
        mPassword = password;
    }

    public final String getOtpCode() {
        return mOTPCode;
    }

    public final void setOtpCode(final String otpCode) {
        mOTPCode = otpCode;
    }

    public boolean isEnableTrustDevice(){
        return mEnableTrustDevice;
    }

    public final void setEnableTrustDevice(final boolean enableTrustDevice) {
        mEnableTrustDevice = enableTrustDevice;
    }

    public final String getDeviceToken() {
        return mDeviceToken;
    }

    public final void setDeviceToken(final String deviceToken) {
        mDeviceToken = deviceToken;
    }
}
