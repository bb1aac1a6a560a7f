/*
 * Wraps another WorkEnvironment and hands each call to it unchanged, passing arguments, return
 * values and thrown exceptions straight through. The proxy keeps no state of its own beyond the
 * wrapped reference. Setters such as setConnection or updateLoginData therefore change the wrapped
 * environment, and later reads through the proxy or through the wrapped object see the same
 * values. A subclass that overrides one method changes only that method, and every other call
 * still reaches the wrapped environment.
 */
package com.zalvono.sylib.syapi.webapi.work.environment;

import android.content.Context;

import com.zalvono.sylib.syapi.net.ProgressObserver;
import com.zalvono.sylib.syapi.webapi.data.ConnectData;
import com.zalvono.sylib.syapi.webapi.data.EncryptionCipherData;
import com.zalvono.sylib.syapi.webapi.data.LoginResponseData;
import com.zalvono.sylib.syapi.webapi.net.ApiManager;
import com.zalvono.sylib.syapi.webapi.net.ApiRequestCall;
import com.zalvono.sylib.syapi.webapi.net.ConnectionDataStore;
import com.zalvono.sylib.syapi.webapi.net.ConnectionManager;
import com.zalvono.sylib.syapi.webapi.net.exceptions.NoApiException;
import com.zalvono.sylib.syapi.webapi.net.exceptions.interpreters.WebApiErrorInterpreter;
import com.zalvono.sylib.syapi.webapi.request.ApiRequest;
import com.zalvono.sylib.syapi.webapi.vos.response.BasicResponseVo;
import com.zalvono.sylib.syapi.webapi.work.AbstractWork;
import com.zalvono.sylibx.login.model.LoginData;
import com.zalvono.sylibx.syhttp3.SyHttpClient;

import java.io.File;
import java.io.IOException;
import java.net.URL;

public class WorkEnvironmentProxy implements WorkEnvironment {

    /**
     * Set only by the constructor. Every method dereferences it, so a proxy built with null throws
     * NullPointerException on its first call rather than at construction.
     */
    private WorkEnvironment mWorkEnvironment;

    public WorkEnvironmentProxy(WorkEnvironment workEnvironment) {
        mWorkEnvironment = workEnvironment;
    }

    @Override
    public Context getContext() {
        return mWorkEnvironment.getContext();
    }

    @Override
    public ConnectionManager getConnectionManager() {
        return mWorkEnvironment.getConnectionManager();
    }

    @Override
    public ApiManager getApiManager() {
        return mWorkEnvironment.getApiManager();
    }

    @Override
    public File getFilesDir() {
        return mWorkEnvironment.getFilesDir();
    }

    @Override
    public File getCacheDir() {
        return mWorkEnvironment.getCacheDir();
    }

    @Override
    public ConnectionDataStore getConnectionDataStore() {
        return mWorkEnvironment.getConnectionDataStore();
    }

    @Override
    public ConnectionConfig getConnectionConfig() {
        return mWorkEnvironment.getConnectionConfig();
    }

    @Override
    public void setConnection(ConnectData connectData) {
        mWorkEnvironment.setConnection(connectData);
    }

    @Override
    public boolean isLogin() {
        return mWorkEnvironment.isLogin();
    }

    @Override
    public URL getUrl() {
        return mWorkEnvironment.getUrl();
    }

    @Override
    public boolean useHttps() {
        return mWorkEnvironment.useHttps();
    }

    @Override
    public String getAddress() {
        return mWorkEnvironment.getAddress();
    }

    @Override
    public String getAccount() {
        return mWorkEnvironment.getAccount();
    }

    @Override
    public String getPassword() {
        return mWorkEnvironment.getPassword();
    }

    /**
     * Returns the wrapped Boolean object as is, so a null from the wrapped environment reaches the
     * caller and would fail if unboxed into a boolean.
     */
    @Override
    public Boolean hasLoginInfo() {
        return mWorkEnvironment.hasLoginInfo();
    }

    @Override
    public SyHttpClient getHttpClient() {
        return mWorkEnvironment.getHttpClient();
    }

    /**
     * Clears the connection info held by the wrapped environment. The proxy caches nothing, so
     * isLogin, getAccount and the like then report whatever the wrapped environment now holds.
     */
    @Override
    public void clearAllConnectionInfo() {
        mWorkEnvironment.clearAllConnectionInfo();
    }

    @Override
    public void updateLoginData(LoginData loginData) {
        mWorkEnvironment.updateLoginData(loginData);
    }

    @Override
    public void updateLoginResponseData(LoginResponseData loginResponseData) {
        mWorkEnvironment.updateLoginResponseData(loginResponseData);
    }

    @Override
    public void setLoginSuccess(boolean success) {
        mWorkEnvironment.setLoginSuccess(success);
    }

    @Override
    public WebApiErrorInterpreter generateWebApiErrorInterpreter(ApiRequest apiRequest) {
        return mWorkEnvironment.generateWebApiErrorInterpreter(apiRequest);
    }

    /**
     * The checked NoApiException and IOException from the wrapped call propagate unchanged, and
     * the progress observer is handed over as given, including null.
     */
    @Override
    public <ResultVo extends BasicResponseVo> ResultVo doRequest(ApiRequestCall<ResultVo> apiRequestCall, ProgressObserver observerProgress) throws NoApiException, IOException {
        return mWorkEnvironment.doRequest(apiRequestCall, observerProgress);
    }

    /**
     * Each computeUrl overload calls the same overload on the wrapped environment, not another
     * overload here. A subclass that overrides only the three-argument form therefore does not
     * affect calls made through the one- or two-argument forms.
     */
    @Override
    public String computeUrl(ApiRequestCall apiRequestCall) {
        return mWorkEnvironment.computeUrl(apiRequestCall);
    }

    @Override
    public String computeUrl(ApiRequestCall apiRequestCall, boolean isForExternal) {
        return mWorkEnvironment.computeUrl(apiRequestCall, isForExternal);
    }

    @Override
    public String computeUrl(ApiRequestCall apiRequestCall, boolean isForExternal, boolean isWithSid) {
        return mWorkEnvironment.computeUrl(apiRequestCall, isForExternal, isWithSid);
    }

    /**
     * The wrapped environment receives the same request object the caller holds, so any changes it
     * makes to that object are visible to the caller.
     */
    @Override
    public <ResultVo> void onAfterPrepareRequest(ApiRequestCall<ResultVo> apiRequestCall) {
        mWorkEnvironment.onAfterPrepareRequest(apiRequestCall);
    }

    @Override
    public AbstractWork generateFetchWebApiWork() {
        return mWorkEnvironment.generateFetchWebApiWork();
    }

    @Override
    public LoginData generateReLoginData() {
        return mWorkEnvironment.generateReLoginData();
    }

    @Override
    public AbstractWork generateLogoutWork() {
        return mWorkEnvironment.generateLogoutWork();
    }

    @Override
    public boolean hasValidEncryptionCipherData() {
        return mWorkEnvironment.hasValidEncryptionCipherData();
    }

    @Override
    public EncryptionCipherData getEncryptionCipherData() {
        return mWorkEnvironment.getEncryptionCipherData();
    }

    /**
     * Stores the cipher data in the wrapped environment, and hasValidEncryptionCipherData and
     * getEncryptionCipherData read it back from there.
     */
    @Override
    public void setEncryptionCipherData(EncryptionCipherData encryptionCipherData) {
        mWorkEnvironment.setEncryptionCipherData(encryptionCipherData);
    }
}
