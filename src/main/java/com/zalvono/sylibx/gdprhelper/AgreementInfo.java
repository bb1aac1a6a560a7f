package com.zalvono.sylibx.gdprhelper;

/**
 * The user's answer to the agreement dialog: terms accepted, and usage-data collection allowed.
 */
public class AgreementInfo {

    private final boolean mIsAgreed;
    private final boolean mIsAgreeUdc;

    public AgreementInfo(boolean isAgreed, boolean isAgreeUdc) {
        mIsAgreed = isAgreed;
        mIsAgreeUdc = isAgreed && isAgreeUdc;
    }

    public boolean isAgreed() {
        return mIsAgreed;
    }

    public boolean isAgreeUdc() {
        return mIsAgreeUdc;
    }
}
