/*
 * Pairs this app with a notification service over two channels, both run by the SnsClient a
 * subclass supplies: web API calls and register requests sent to a site URL. Site, token, a cached
 * UUID and a target id valid for 30 seconds persist in private SharedPreferences, while the DS ids
 * live only in fields. The public pair, update and unpair methods resolve these values lazily. The
 * first getTargetId or getToken call may therefore fetch token info and send a register-pair
 * request before the requested action runs. The unpair methods then clear the cached DS info and,
 * depending on flags, the target id.
 */
package com.zalvono.sylib.syapi.sns;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.zalvono.sylib.syapi.sns.request.SnsRegisterRequest;
import com.zalvono.sylib.syapi.sns.request.SnsRequest;
import com.zalvono.sylib.syapi.sns.request.SnsRequestCall;
import com.zalvono.sylib.syapi.sns.response.SnsPairResponseVo;
import com.zalvono.sylib.syapi.sns.response.SnsResponseVo;
import com.zalvono.sylib.syapi.webapi.net.ApiRequestCall;
import com.zalvono.sylib.syapi.webapi.net.exceptions.NoApiException;
import com.zalvono.sylib.syapi.webapi.request.ApiPersonalNotificationMobile;
import com.zalvono.sylib.syapi.webapi.request.ApiPersonalNotificationToken;
import com.zalvono.sylib.syapi.webapi.vos.response.BasicResponseVo;
import com.zalvono.sylib.syapi.webapi.vos.response.PersonalNotificationMobilePairVo;
import com.zalvono.sylib.syapi.webapi.vos.response.PersonalNotificationMobileStatVo;
import com.zalvono.sylib.syapi.webapi.vos.response.PersonalNotificationTokenGetResponseVo;

import java.io.IOException;

public abstract class SnsFlowHelper {

	private static final String TAG = SnsFlowHelper.class.getSimpleName();

	/**
	 * Name of the private preferences file that holds every key below.
	 */
	private static final String PREF__PAIR_INFO = "pref_pair_info";
	private static final String ARG__SNS_SITE = "sns_site";
	private static final String ARG__DS_TOKEN = "ds_token";
	private static final String ARG__TARGET_ID = "target_id";
	private static final String ARG__TARGET_ID_EXPIRE_TIME = "target_id_expire_time";
	private static final String ARG__UUID  = "uuid";

	private static final String PATH_REGISTER = "register.php";

	/**
	 * Sentinel that getTargetId treats like a missing cache entry, which forces a fresh target id
	 * request.
	 */
	private static final int TARGET_ID_NONE = -1;
	/**
	 * Milliseconds a cached target id stays valid: setTargetId at time T stores expiry T + 30000,
	 * and getCacheTargetId discards the id from T + 30000 on.
	 */
	private static final int TARGET_ID_VALIDITY_PERIOD = 30000;


	/**
	 * Uses the package name as the SNS event category as well.
	 */
	public SnsFlowHelper(Context context, String packageName){
		this(context , packageName , packageName);
	}

	public SnsFlowHelper(Context context, String packageName, String snsEventCategory){
		this.mContext = context;
		this.mPackage = packageName;
		this.mSnsEventCategory = snsEventCategory;
	}

	/**
	 * isPaired is true for AlreadyPaired and PairSuccess and false for PairFailed.
	 */
	public static enum PairResult{
		AlreadyPaired(true),
		PairSuccess(true),
		PairFailed(false);

		public final boolean isPaired;
		private PairResult(boolean isPaired){
			this.isPaired = isPaired;
		}
	}

	/**
	 * getSnsClient calls this again on every client use; returning null makes those calls throw a
	 * NoSnsClient SnsException.
	 */
	protected abstract SnsClient generateSnsClient();

	protected final SharedPreferences getSnsPreferences() {
		return mContext.getSharedPreferences(PREF__PAIR_INFO, Context.MODE_PRIVATE);
	}

	/**
	 * Returns the stored site. When the key is absent, requestTokenInfoGet first stores both site
	 * and token, or throws NoToken.
	 */
	protected String getSnsSite() throws SnsException{

		SharedPreferences preferences = getSnsPreferences();
		if(!preferences.contains(ARG__SNS_SITE)){
			requestTokenInfoGet();
		}
		return preferences.getString(ARG__SNS_SITE , "");
	}

	/**
	 * Uses the same lazy fetch as getSnsSite, so a call to either one fills both values.
	 */
	protected String getToken() throws SnsException{
		SharedPreferences preferences = getSnsPreferences();
		if(!preferences.contains(ARG__DS_TOKEN)){
			requestTokenInfoGet();
		}
		return preferences.getString(ARG__DS_TOKEN , "");
	}

	/**
	 * Prefers the unexpired cached id. On a miss or the -1 sentinel it requests a new id over the
	 * network, and a null from that request becomes a NoTargetId exception.
	 */
	protected Long getTargetId() throws SnsException{

		Long targetId = getCacheTargetId();
		if(targetId == null || targetId.longValue() == TARGET_ID_NONE){
			targetId = requestToGetTargetId();
		}

		if(targetId == null)
			throw SnsException.generateInstance_NoTargetId();
		
		return targetId;
	}

	/**
	 * Returns null when nothing is cached or the entry has expired. An expired entry is also
	 * removed, so the next call skips the expiry check.
	 */
	protected Long getCacheTargetId(){
		Long targetId = null;
		SharedPreferences preferences = getSnsPreferences();
		if(preferences.contains(ARG__TARGET_ID)){
			// A missing expiry reads as 0, which is always in the past, so an id stored without an
			// expiry counts as expired.
			long expireTime = preferences.getLong(ARG__TARGET_ID_EXPIRE_TIME, 0);
			if(expireTime > System.currentTimeMillis())
				targetId = preferences.getLong(ARG__TARGET_ID , TARGET_ID_NONE);
			else{
				clearTargetId();
			}
		}
		return targetId;
	}

	private void clearTargetId(){
		getSnsPreferences()
				.edit()
				.remove(ARG__TARGET_ID)
				.remove(ARG__TARGET_ID_EXPIRE_TIME)
				.apply();
	}

	/**
	 * Held in memory only and never persisted: it is set only by requestQueryPairStat or a
	 * successful pair.
	 */
	protected String getDsId(){
		return mDsId;
	}

	protected String getDsAccountId(){
		return mDsAccountId;
	}


	/**
	 * Turns a null client from the subclass factory into a NoSnsClient exception at once, rather
	 * than failing later on a null.
	 */
	private SnsClient getSnsClient() throws SnsException{
		SnsClient snsClient = generateSnsClient();
		if(snsClient == null){
			throw SnsException.generateInstance_NoSnsClient();
		}
		return snsClient;
	}


	private String mSnsEventCategory;
	private String mPackage;
	private Context mContext;
	
	private String mDsId;
	private String mDsAccountId;
	
	
	/**
	 * requestToPair(long) already throws on a null or unsuccessful reply, so this either returns
	 * true or throws.
	 */
	private boolean internallyRequestPair() throws SnsException {
		BasicResponseVo result = requestToPair(getTargetId());
		if(!result.isSuccess())
			throw SnsException.generateInstance_ErrorInResult();
		return result.isSuccess();
	}

	/**
	 * Unlike the other internal calls, this returns an unsuccessful reply as false instead of
	 * throwing.
	 */
	private boolean internallyRequestUpdate() throws SnsException {
		SnsRequestCall<SnsRegisterRequest, SnsResponseVo> update = generateUpdate();
		SnsResponseVo result = doSnsRequest(getSnsSite(), update);
		return result.isSuccess();
	}

	/**
	 * Building the unpair call resolves the target id, which may send a fresh target id request. A
	 * null or unsuccessful reply throws ErrorInResult.
	 */
	private boolean internallyRequestUnPairAccount() throws SnsException {
		BasicResponseVo result;
		result = doWebApiRequest(generateUnPairAccount());
		if (result == null || !result.isSuccess())
			throw SnsException.generateInstance_ErrorInResult();
		return result.isSuccess();
	}

	/**
	 * The token is resolved before the site; when neither is stored, one token fetch supplies
	 * both.
	 */
	private boolean internallyRequestUnPairDS() throws SnsException {

		SnsRequestCall<SnsRegisterRequest, SnsResponseVo> unpairDS = generateUnPairDS(getToken());
		SnsResponseVo result = doSnsRequest(getSnsSite(), unpairDS);
		if(!result.isSuccess())
			throw SnsException.generateInstance_ErrorInResult();
		return result.isSuccess();
	}

	/**
	 * Logs and swallows any SnsException and always returns true, so requestToUnPairAll reports
	 * success whatever the server answered.
	 */
	private boolean internallyRequestUnPairAll(){
		SnsRequestCall<SnsRegisterRequest, SnsResponseVo> unpairAll = null;
		try {
			unpairAll = generateUnPairAll();
			doSnsRequest(getSnsSite(), unpairAll);
		} catch (SnsException e) {
			Log.e(TAG, "internallyRequestUnPairAll() failed: " , e);
		}
		return true;
	}

	/**
	 * Queries whether this device is already paired and stores the returned DS pair info.
	 * @throws SnsException
	 */
	private boolean requestQueryPairStat() throws SnsException {
		// Building the stat request resolves the target id first, which may fetch token info and
		// send a register-pair request.
		ApiRequestCall<PersonalNotificationMobileStatVo> stat = new ApiPersonalNotificationMobile().setAsStat(generateSnsPairInstance());
		PersonalNotificationMobileStatVo statResult = doWebApiRequest(stat);
		if(statResult == null)
			return false;
		// The DS ids are stored whether or not the device is paired.
		setSasPairInfo(statResult.getDsId() , statResult.getDsAccountId());
		return statResult.isPaired();
	}
	
	
	/**
	 * Checks pairing first, so a device that is already paired skips the pair call. The target id
	 * resolved for the stat query is cached, and the pair call reuses it if it is still within its
	 * 30 seconds.
	 */
	public PairResult requestToPair() throws SnsException{

		if (requestQueryPairStat()) {
			return PairResult.AlreadyPaired;
		}

		final boolean paired = internallyRequestPair();
		return paired ? PairResult.PairSuccess : PairResult.PairFailed;
		
	}
	
	public boolean requestToUpdate() throws SnsException{
		final boolean isUpdateSuccess = internallyRequestUpdate();
		return isUpdateSuccess;
	}
		
		
	public final boolean requestToUnPairAccount() throws SnsException{
		return requestToUnPairAccount(false);
	}
		
	/**
	 * A failed call still runs clearDataAfterUnPair with isUnpaired false before rethrowing. DS
	 * info is therefore dropped on every path, and the target id too when clearDataAnyway is true
	 * and isToClearTargetIdWhenUnPair allows it.
	 */
	public boolean requestToUnPairAccount(boolean clearDataAnyway) throws SnsException{
		final boolean isUnpaired;
		try {
			isUnpaired = internallyRequestUnPairAccount();
		} catch (Throwable e) {
			clearDataAfterUnPair(false, clearDataAnyway);
			// Precise rethrow: the try block throws only SnsException or unchecked types, so
			// rethrowing the Throwable fits the throws clause.
			throw e;
		}
		clearDataAfterUnPair(isUnpaired, clearDataAnyway);
		return isUnpaired;
	}
		
	public final boolean requestToUnPairDS() throws SnsException{
		return requestToUnPairDS(false);
	}
		
	/**
	 * Follows the same clean-up rules as requestToUnPairAccount, applied to the register-site
	 * unpair.
	 */
	public boolean requestToUnPairDS(boolean clearDataAnyway) throws SnsException{
		final boolean isUnparied;
		try {
			isUnparied = internallyRequestUnPairDS();
		} catch (Throwable e) {
			clearDataAfterUnPair(false, clearDataAnyway);
			throw e;
		}
		clearDataAfterUnPair(isUnparied , clearDataAnyway);

		return isUnparied;
	}

	/**
	 * Example: with isUnpaired false, clearDataAnyway true and the default hook returning true,
	 * both the target id and DS info are cleared; with both flags false, only site and token are
	 * removed.
	 */
	private void clearDataAfterUnPair(boolean isUnpaired, boolean clearDataAnyway) {
		if((isUnpaired || clearDataAnyway) && isToClearTargetIdWhenUnPair())
			clearTargetId();
		clearDsInfo();
	}

	public final boolean requestToUnPairAll(){
		return requestToUnPairAll(false);
	}

	/**
	 * internallyRequestUnPairAll returns true every time, so the target id is always cleared here,
	 * and isToClearTargetIdWhenUnPair is not consulted.
	 */
	public boolean requestToUnPairAll(boolean clearDataAnyway){
		final boolean isUnpaired = internallyRequestUnPairAll();
		if(isUnpaired || clearDataAnyway)
			clearTargetId();

		clearDsInfo();
		return isUnpaired;
	}

	/**
	 * With site and token removed, the next getSnsSite or getToken call fetches fresh token info.
	 */
	private void clearDsInfo(){
		getSnsPreferences().edit()
				.remove(ARG__SNS_SITE)
				.remove(ARG__DS_TOKEN)
				.apply();
	}

	/**
	 * Subclasses may return false to keep the cached target id after an account or DS unpair;
	 * requestToUnPairAll ignores this hook.
	 */
	protected boolean isToClearTargetIdWhenUnPair(){
		return true;
	}

	/**
	 * Fetches fresh token info, which stores site and token, then sends a register-pair request to
	 * that site and caches the returned target id with a new expiry. An unsuccessful reply returns
	 * null.
	 */
	private Long requestToGetTargetId() throws SnsException{
		PersonalNotificationTokenGetResponseVo tokenInfo = requestTokenInfoGet();
		SnsRequestCall<SnsRegisterRequest, SnsPairResponseVo> snsPair = generateSnsPair(tokenInfo);

		SnsPairResponseVo snsPairResult;
		snsPairResult = doSnsRequest(tokenInfo.getSite(), snsPair);

		if(snsPairResult.isSuccess()){
			final long targetId = snsPairResult.getTargetId();
			setTargetId(targetId);
			return targetId;
		}
		return null;
	}

	/**
	 * apply() updates the in-memory preferences at once, so an immediate getCacheTargetId sees the
	 * new id and expiry.
	 */
	protected void setTargetId(long targetId){
		final long targetIdExpireTime = System.currentTimeMillis() + TARGET_ID_VALIDITY_PERIOD;
		getSnsPreferences()
				.edit()
				.putLong(ARG__TARGET_ID , targetId)
				.putLong(ARG__TARGET_ID_EXPIRE_TIME , targetIdExpireTime)
				.apply();
	}

	private ApiRequestCall<PersonalNotificationTokenGetResponseVo> generateTokenGetRequest(){
		return new ApiPersonalNotificationToken().setAsGet();
	}

	/**
	 * The pair call carries the package and target id, the client's device info, its multi-user
	 * flag and the event category.
	 */
	private ApiRequestCall<PersonalNotificationMobilePairVo> generateMobilePairRequest(long targetId) throws SnsException{
		return new ApiPersonalNotificationMobile().setAsPair(
				new SnsPairInstance(mPackage , targetId),
				generateSnsPairClient(),
				getSnsClient().isSasSupportMultiUser(),
				mSnsEventCategory);
	}

	/**
	 * A null or unsuccessful reply throws NoToken before anything is stored, which leaves the
	 * previous site and token in place.
	 */
	private PersonalNotificationTokenGetResponseVo requestTokenInfoGet() throws SnsException{
		PersonalNotificationTokenGetResponseVo tokenInfo = doWebApiRequest(generateTokenGetRequest());
		if(tokenInfo == null || !tokenInfo.isSuccess())
			throw SnsException.generateInstance_NoToken();
		setTokenInfo(tokenInfo);
		return tokenInfo;
	}

	protected void setTokenInfo(PersonalNotificationTokenGetResponseVo tokenInfo){
		getSnsPreferences().edit()
				.putString(ARG__SNS_SITE , tokenInfo.getSite())
				.putString(ARG__DS_TOKEN , tokenInfo.getToken())
				.apply();
	}

	/**
	 * On success, the returned DS ids replace the in-memory values.
	 */
	private PersonalNotificationMobilePairVo requestToPair(long targetId) throws SnsException{

		PersonalNotificationMobilePairVo result = doWebApiRequest(generateMobilePairRequest(targetId));

		// A null result is reported as ErrorInResult, like an unsuccessful one.
		if(result == null || !result.isSuccess())
			throw SnsException.generateInstance_ErrorInResult();

		setSasPairInfo(result.getDsId(), result.getDsAccountId());
		return result;
	}

	private void setSasPairInfo(String dsId, String dsAccountId) {
		mDsId = dsId;
		mDsAccountId = dsAccountId;
	}


	/**
	 * Public, and it may make network calls through getTargetId when no unexpired id is cached.
	 */
	public SnsPairInstance generateSnsPairInstance() throws SnsException{
		Long targetId = getTargetId();
		return new SnsPairInstance(mPackage , targetId);
	}
	
	private SnsDeviceInfo generateSnsPairClient() throws SnsException {
		return getSnsClient().generateSnsPairClient();
	}


	/**
	 * The first non-empty registration id is stored under the uuid key and reused after that, even
	 * if the client's id later changes. While the id is empty, nothing is stored and "" is
	 * returned, so the next call asks the client again.
	 */
	private String getUUID() throws SnsException{
		SharedPreferences preferences = getSnsPreferences();
		if(!preferences.contains(ARG__UUID)) {
			// The registration id is cached as the device UUID
			String uuid = getSnsClient().getRegistrationId();
			if(!TextUtils.isEmpty(uuid))
				preferences.edit().putString(ARG__UUID, uuid).apply();
		}
		return preferences.getString(ARG__UUID , "");
	}

	/**
	 * Not cached: unlike getUUID, each call asks the client again.
	 */
	public String getRegistrationId() throws SnsException {
		return getSnsClient().getRegistrationId();
	}

	private int getServiceProvider() throws SnsException{
		return getSnsClient().getServiceProvider();
	}


	/**
	 * Transport failures from the client become ErrorInDoWebApi with the cause attached; every
	 * caller here handles a null reply on its own.
	 */
	private <ResultVo extends BasicResponseVo> ResultVo doWebApiRequest(ApiRequestCall<ResultVo> requestCall) throws SnsException{
		try {
			return getSnsClient().doWebApiRequest(requestCall);
		} catch (NoApiException | IOException e) {
			Log.e(TAG, "doWebApiRequest() failed: " , e);
			e.printStackTrace();
			throw SnsException.generateInstance_ErrorInDoWebApi(e);
		}
	}

	private <RequestParamsType extends SnsRequest, ResponseType extends SnsResponseVo> ResponseType doSnsRequest(String site, SnsRequestCall<RequestParamsType, ResponseType> snsRequestCall)
			throws SnsException{


		// An empty or null site means no token info is known, which is reported as NoToken.
		if(TextUtils.isEmpty(site)){
			throw SnsException.generateInstance_NoToken();
		}

		// Avoids a double slash: the sites "a/b" and "a/b/" both become "a/b/register.php".
		String url = (site.endsWith("/")) ? site + PATH_REGISTER : site + "/" + PATH_REGISTER;
		return getSnsClient().doSnsRequest(url, snsRequestCall);

	}
	
	
	/**
	 * Gathers the UUID, device info, SDK info for the service provider and the registration id,
	 * each through the client, then packs them with the token info into a pair request.
	 */
	private SnsRequestCall<SnsRegisterRequest, SnsPairResponseVo> generateSnsPair(PersonalNotificationTokenGetResponseVo tokenInfo ) throws SnsException{
		final String uuid = getUUID();
		SnsRegisterRequest params = new SnsRegisterRequest();
		SnsDeviceInfo snsDeviceInfo = generateSnsPairClient();
		SnsRegisterRequest.SdkInfo sdkInfo = SnsRegisterRequest.SdkInfo.getInstance(getServiceProvider());

		return 	params.setAsPair(tokenInfo, mSnsEventCategory, uuid, snsDeviceInfo, getRegistrationId(), sdkInfo);
	}

	private ApiRequestCall<BasicResponseVo> generateUnPairAccount() throws SnsException{
		SnsPairInstance snsPairInstance = generateSnsPairInstance();
		boolean sasSupportMultiUser = getSnsClient().isSasSupportMultiUser();
		return new ApiPersonalNotificationMobile().setAsUnPair(snsPairInstance, sasSupportMultiUser);
	}

	/**
	 * Takes the token from the caller instead of resolving it, so the unpair uses the token its
	 * caller already looked up.
	 */
	private SnsRequestCall<SnsRegisterRequest, SnsResponseVo> generateUnPairDS(String token) throws SnsException{
		String uuid = getUUID();
		SnsRegisterRequest snsRegisterRequest = new SnsRegisterRequest();
		return snsRegisterRequest.setAsUnPair(token, mPackage, uuid);
	}

	/**
	 * Needs no token itself, but the caller still resolves the site, which may fetch token info.
	 */
	private SnsRequestCall<SnsRegisterRequest, SnsResponseVo> generateUnPairAll() throws SnsException {
		String uuid = getUUID();
		SnsRegisterRequest snsRegisterRequest = new SnsRegisterRequest();
		return snsRegisterRequest.setAsUnPairAll(mPackage, uuid);
	}

	/**
	 * Carries the same device, SDK and registration data as a pair request, but no token info.
	 */
	private SnsRequestCall<SnsRegisterRequest, SnsResponseVo> generateUpdate() throws SnsException{
		String uuid = getUUID();
		SnsRegisterRequest snsRegisterRequest = new SnsRegisterRequest();
		SnsDeviceInfo snsDeviceInfo = generateSnsPairClient();
		SnsRegisterRequest.SdkInfo sdkInfo = SnsRegisterRequest.SdkInfo.getInstance(getServiceProvider());

		return snsRegisterRequest.setAsUpdate(mPackage, uuid, snsDeviceInfo, getRegistrationId(), sdkInfo);
	}

}
