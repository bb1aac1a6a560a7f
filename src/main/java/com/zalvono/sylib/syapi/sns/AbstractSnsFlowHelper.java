/*
 * Pairs this device with a NAS notification service and removes the pairing. Pairing fetches a
 * notification token through the web API and registers the device at the token's site to get a
 * target id. It then pairs that target id through the web API. Subclasses supply the SnsClient,
 * the token and mobile-pair requests and the pair-status query. The client is created lazily and
 * reused, while the token, target id and paired flag are instance state that the unpair methods
 * reset. The target id is also stored in SharedPreferences, which is cleared before each new
 * registration.
 */
package com.zalvono.sylib.syapi.sns;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.zalvono.sylib.syapi.sns.request.SnsRegisterRequest;
import com.zalvono.sylib.syapi.sns.request.SnsRequest;
import com.zalvono.sylib.syapi.sns.request.SnsRequestCall;
import com.zalvono.sylib.syapi.sns.response.SnsPairInfoResponseVo;
import com.zalvono.sylib.syapi.sns.response.SnsPairResponseVo;
import com.zalvono.sylib.syapi.sns.response.SnsResponseVo;
import com.zalvono.sylib.syapi.webapi.net.ApiRequestCall;
import com.zalvono.sylib.syapi.webapi.net.exceptions.NoApiException;
import com.zalvono.sylib.syapi.webapi.vos.response.BasicResponseVo;
import com.zalvono.sylib.syapi.webapi.vos.response.PersonalNotificationTokenGetResponseVo;

import java.io.IOException;

abstract class AbstractSnsFlowHelper {
    private static final String TAG = "AbstractSnsFlowHelper";

    /**
     * Appended to the token's site URL in doSnsRequest to form the register endpoint.
     */
    private static final String PATH_REGISTER = "register.php";
    /**
     * Name of the preferences file and key that hold the last registered target id.
     */
    private static final String PREF__TARGET_ID = "pref_targetID";
    private static final String ARG__TARGET_ID = "arg_targetID";

    /**
     * Overwritten by every requestToPair, with the status query or the pairing result; reset to
     * false by both unpair methods.
     */
    private boolean mIsSnsPaired = false;
    protected String mPackage;
    /**
     * Null until makeSureTargetId succeeds, and again after either unpair method.
     */
    private Long mTargetId;
    private Context mContext;
    private SnsClient mSnsClient;
    private PersonalNotificationTokenGetResponseVo mToken;

    public AbstractSnsFlowHelper(String packageName, Context context) {
        mPackage = packageName;
        mContext = context;
    }

    /**
     * The token is fetched once and cached. Only requestToUnPair, requestToUnPairAll and an unsuccessful fetch clear it,
     * so a cached token is reused even after its success check has passed.
     */
    private void makeSureToken() throws SnsException {
        if (mToken == null) {
            mToken = requestTokenGet();
        }

        if (mToken == null) {
            throw SnsException.generateInstance_NoToken();
        }

        // An unsuccessful token is dropped so that the next call fetches a new one instead of
        // failing on the same object.
        if (!mToken.isSuccess()) {
            mToken = null;
            throw SnsException.generateInstance_NoToken();
        }
    }

    /**
     * The target id is not cached: each call registers again and overwrites mTargetId, and a null
     * from an unsuccessful registration becomes a NoTargetId error.
     */
    protected void makeSureTargetId() throws SnsException {
        mTargetId = requestToGetTargetId();
        if (mTargetId == null) {
            throw SnsException.generateInstance_NoTargetId();
        }
    }

    protected void makeSureSnsClient() throws SnsException {
        // A null from generateSnsClient is not stored as a result, so the next call tries to
        // create the client again.
        if (mSnsClient == null) {
            mSnsClient = generateSnsClient();
        }

        if (mSnsClient == null) {
            throw SnsException.generateInstance_NoSnsClient();
        }
    }

    public void requestSnsPairInfo() throws SnsException {
        // Ask NAS for pairing information.
        makeSureSnsClient();

        // Uses a freshly fetched token rather than the cached mToken.
        PersonalNotificationTokenGetResponseVo response = requestTokenGet();
        if (!response.isSuccess()) {
            throw SnsException.generateInstance_ErrorInResult();
        }

        SnsRequestCall<SnsRegisterRequest, SnsPairInfoResponseVo> call = generatePairInfo(response);
        // Nothing is returned, so callers learn of failure only through the SnsException thrown on
        // the way.
        SnsPairInfoResponseVo result = doSnsRequest(response.getSite(), call);
    }

    /**
     * Pair synology account with server. Get an notification target id back.
     */
    private boolean internallyRequestPair() throws SnsException {
        makeSureTargetId();

        // requestToPair already throws on an unsuccessful response, so reaching the return below
        // means success and it yields true.
        BasicResponseVo basicResponseVo = requestToPair(mTargetId);
        if (!basicResponseVo.isSuccess()) {
            throw SnsException.generateInstance_ErrorInResult();
        }

        return basicResponseVo.isSuccess();
    }

    /**
     * Un-Pair synology account with server. Removes this device from SNS List in NAS.
     */
    private boolean internallyRequestUnPair() throws SnsException {
        // Unpairing may use a token cached from an earlier call.
        makeSureToken();

        SnsRequestCall<SnsRegisterRequest, SnsResponseVo> snsUnPairRequestCall = generateUnPair(this.mToken);

        final SnsResponseVo result = doSnsRequest(mToken.getSite(), snsUnPairRequestCall);

        if (!result.isSuccess()) {
            throw SnsException.generateInstance_ErrorInResult();
        }

        return result.isSuccess();
    }

    /**
     * UnPair all devices of this account. This will clear registration of all you devices out of NAS.
     */
    private boolean internallyRequestUnPairAll() {
        // SnsException is logged and swallowed here, so this method returns true even when the
        // request failed.
        try {
            makeSureToken();

            // Unpair-all carries only package and UUID; the token is still needed because its site
            // gives the request URL.
            SnsRequestCall<SnsRegisterRequest, SnsResponseVo> snsUnPairRequestCall = generateUnPairAll();

            doSnsRequest(mToken.getSite(), snsUnPairRequestCall);

        } catch (SnsException e) {
            Log.e(TAG, "internallyRequestUnPairAll() failed: ", e);
        }

        return true;
    }

    /**
     * Pair the device with the notification center.
     */
    public boolean requestToPair() throws SnsException {
        // Asks the subclass first and runs the full registration and pairing only when the device
        // is not already paired.
        mIsSnsPaired = this.requestQueryPairStat();
        if (!this.mIsSnsPaired) {
            mIsSnsPaired = this.internallyRequestPair();
        }

        return mIsSnsPaired;
    }

    /**
     * Un-pair the device from the notification center.
     */
    public boolean requestToUnPair() throws SnsException {
        // If internallyRequestUnPair throws, the paired flag, target id and token keep their old
        // values.
        boolean result = this.internallyRequestUnPair();

        mIsSnsPaired = false;
        mTargetId = null;
        this.mToken = null;

        return result;
    }

    /**
     * Un-pair all devices of this account from the notification center.
     */
    public boolean requestToUnPairAll() throws SnsException {
        // internallyRequestUnPairAll never throws SnsException, so this always clears the state
        // and returns true.
        boolean result = this.internallyRequestUnPairAll();

        mIsSnsPaired = false;
        mTargetId = null;
        this.mToken = null;

        return result;
    }

    /**
     * Query the NAS and ask if this device is registered.
     *
     * @return true if this device is paired.
     * @throws SnsException
     */
    public abstract boolean requestQueryPairStat() throws SnsException;

    /**
     * Ask NAS for a target id.
     *
     * @return a target id.
     */
    private Long requestToGetTargetId() throws SnsException {
        // Clearing the saved id first means a failed registration leaves no stale id behind.
        removeTargetIdFromPreference();

        makeSureSnsClient();

        PersonalNotificationTokenGetResponseVo response = requestTokenGet();
        // A missing or failed token throws, but a failed registration below returns null, leaving
        // the caller to decide.
        if (response == null || !response.isSuccess()) {
            throw SnsException.generateInstance_ErrorInResult();
        }

        SnsRequestCall<SnsRegisterRequest, SnsPairResponseVo> call = generatePair(response);
        SnsPairResponseVo result = doSnsRequest(response.getSite(), call);
        if (!result.isSuccess()) {
            return null;
        }

        long targetId = result.getTargetId();
        // The id reaches preferences only after a successful registration.
        saveTargetIdToPreference(targetId);

        return targetId;
    }

    private void saveTargetIdToPreference(long targetId) {
        // Mode 0 is Context.MODE_PRIVATE; apply() writes the change to disk asynchronously.
        SharedPreferences preferences = mContext.getSharedPreferences(PREF__TARGET_ID, 0);
        preferences.edit().putLong(ARG__TARGET_ID, targetId).apply();
    }

    private void removeTargetIdFromPreference() {
        SharedPreferences preferences = mContext.getSharedPreferences(PREF__TARGET_ID, 0);
        preferences.edit().remove(ARG__TARGET_ID).apply();
    }

    /**
     * Issues a new web API call every time; caching of the result is done only by makeSureToken.
     */
    private PersonalNotificationTokenGetResponseVo requestTokenGet() throws SnsException {
        makeSureSnsClient();

        ApiRequestCall<PersonalNotificationTokenGetResponseVo> request = generateTokenGetRequest();
        return doWebApiRequest(request);
    }

    private BasicResponseVo requestToPair(long targetId) throws SnsException {
        makeSureSnsClient();

        // Only a non-null, successful response is returned; anything else becomes an ErrorInResult
        // exception.
        BasicResponseVo basicResponseVo = doWebApiRequest(generateMobilePairRequest(targetId));
        if (basicResponseVo == null || !basicResponseVo.isSuccess()) {
            throw SnsException.generateInstance_ErrorInResult();
        }

        return basicResponseVo;
    }

    protected abstract ApiRequestCall<PersonalNotificationTokenGetResponseVo> generateTokenGetRequest();

    /**
     * Builds the request that asks the NAS for this device's pairing information.
     */
    private SnsRequestCall<SnsRegisterRequest, SnsPairInfoResponseVo> generatePairInfo(PersonalNotificationTokenGetResponseVo token) throws SnsException {
        String uuid = getUUID();
        return new SnsRegisterRequest().setAsPairInfo(token, uuid);
    }

    private SnsRequestCall<SnsRegisterRequest, SnsPairResponseVo> generatePair(PersonalNotificationTokenGetResponseVo token) throws SnsException {
        String uuid = getUUID();

        SnsRegisterRequest request = new SnsRegisterRequest();
        // Device details come from the SnsClient, which is created here if needed.
        SnsDeviceInfo snsDeviceInfo = generateSnsPairClient();

        SnsRequestCall<SnsRegisterRequest, SnsPairResponseVo> pairRequest;
        // 1: Baidu, 2: Xiaomi, 3: Xinge, anything else: GCM
        switch (getServiceProvider()) {
            case 1:
                pairRequest = request.setAsPairBaidu(token, mPackage, uuid, getRegistrationId(), snsDeviceInfo);
                break;
            case 2:
                pairRequest = request.setAsPairXiaomi(token, mPackage, uuid, getRegistrationId(), snsDeviceInfo);
                break;
            case 3:
                pairRequest = request.setAsPairXinge(token, mPackage, uuid, getRegistrationId(), snsDeviceInfo);
                break;
            default:
                pairRequest = request.setAsPairGCM(token, mPackage, uuid, getRegistrationId(), snsDeviceInfo);
                break;
        }

        return pairRequest;
    }

    private SnsRequestCall<SnsRegisterRequest, SnsResponseVo> generateUnPair(PersonalNotificationTokenGetResponseVo token) throws SnsException {
        String uuid = getUUID();
        // Unpairing this device sends the token with package and UUID, while unpair-all sends only
        // package and UUID.
        return new SnsRegisterRequest().setAsUnPair(token, mPackage, uuid);
    }

    private SnsRequestCall<SnsRegisterRequest, SnsResponseVo> generateUnPairAll() throws SnsException {
        String uuid = getUUID();
        return new SnsRegisterRequest().setAsUnPairAll(mPackage, uuid);
    }

    protected abstract ApiRequestCall<BasicResponseVo> generateMobilePairRequest(long targetId) throws SnsException;

    protected abstract SnsClient generateSnsClient();

    public String getRegistrationId() throws SnsException {
        makeSureSnsClient();
        return mSnsClient.getRegistrationId();
    }

    @ServiceProvider
    private int getServiceProvider() throws SnsException {
        makeSureSnsClient();
        return mSnsClient.getServiceProvider();
    }

    protected SnsDeviceInfo generateSnsPairClient() throws SnsException {
        makeSureSnsClient();
        return mSnsClient.generateSnsPairClient();
    }

    protected String getUUID() throws SnsException {
        makeSureSnsClient();
        return mSnsClient.getUUID();
    }

    /**
     * Uses the current mTargetId, which is null before pairing or after an unpair.
     */
    protected SnsPairInstance generateSnsPairInstance() throws SnsException {
        return new SnsPairInstance(mPackage, mTargetId);
    }

    protected <ResultVo extends BasicResponseVo> ResultVo doWebApiRequest(ApiRequestCall<ResultVo> request) throws SnsException {
        makeSureSnsClient();

        try {
            return mSnsClient.doWebApiRequest(request);
        } catch (NoApiException | IOException e) {
            Log.e(TAG, "doWebApiRequest() failed: ", e);
            e.printStackTrace();
            throw SnsException.generateInstance_ErrorInDoWebApi(e);
        }
    }

    private <RequestParamsType extends SnsRequest, ResponseType extends SnsResponseVo> ResponseType doSnsRequest(String baseUrl, SnsRequestCall<RequestParamsType, ResponseType> reqCall) throws SnsException {
        // An empty or null site is reported as a missing token, because the site comes from the
        // token response.
        if (TextUtils.isEmpty(baseUrl)) {
            throw SnsException.generateInstance_NoToken();
        }

        makeSureSnsClient();

        // Ensures exactly one slash before the endpoint name: a site "x" becomes "x/register.php"
        // and "x/" also becomes "x/register.php".
        if (!baseUrl.endsWith("/")) {
            baseUrl += "/";
        }

        baseUrl += PATH_REGISTER;
        return mSnsClient.doSnsRequest(baseUrl, reqCall);
    }
}
