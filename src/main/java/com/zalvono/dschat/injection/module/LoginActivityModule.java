/*
 * Supplies a single LoginActivity and an activity-scoped OkHttpClient to Dagger. The client gets
 * long timeouts and two interceptors. Its TLS socket factory makes trust decisions through the
 * shared MyVerifyCertsManager singleton. The "verify_certificate" boolean in the activity's
 * default shared preferences chooses how hostnames are checked.
 */
package com.zalvono.dschat.injection.module;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zalvono.certmanager.MyVerifyCertsManager;
import com.zalvono.dschat.injection.scope.ActivityScope;
import com.zalvono.dschat.ui.activity.LoginActivity;
import com.zalvono.sylib.interceptor.CertificateInterceptor;
import com.zalvono.sylib.interceptor.RelayInterceptor;

import dagger.Provides;

import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.TrustManager;

import okhttp3.OkHttpClient;

import org.apache.http.conn.ssl.AbstractVerifier;
import org.apache.http.conn.ssl.StrictHostnameVerifier;

@dagger.Module
public class LoginActivityModule {

    /**
     * Both providers use this one activity: it is returned as-is, and it is the Context used to
     * read preferences.
     */
    private LoginActivity mLoginActivity;

    public LoginActivityModule(LoginActivity loginActivity) {
        mLoginActivity = loginActivity;
    }

    @ActivityScope
    @Provides LoginActivity provideLoginActivity() { return mLoginActivity; }

    @ActivityScope
    @Provides OkHttpClient provideOkHttpClient() {
        OkHttpClient.Builder client = new OkHttpClient.Builder()
                .connectTimeout(120L, TimeUnit.SECONDS)
                .readTimeout(120L, TimeUnit.SECONDS);
        // OkHttp runs application interceptors in the order they are added, so RelayInterceptor
        // sees each request before CertificateInterceptor does.
        client.addInterceptor(new RelayInterceptor());
        client.addInterceptor(new CertificateInterceptor());
        Context context = mLoginActivity;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to false when the preference has never been written, which selects the
        // non-strict verifier branch below.
        final boolean verifyCertificated = sharedPreferences.getBoolean("verify_certificate", false);
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            // The manager is a process-wide singleton. The two flags set here are shared with
            // every other user of it and are overwritten each time this provider builds a client.
            final MyVerifyCertsManager myVerifyCertsManager = MyVerifyCertsManager.getInstance();
            myVerifyCertsManager.setNeedVerifyCertificate(verifyCertificated);
            myVerifyCertsManager.setIsLegalCertificate(true);
            TrustManager[] tm = {myVerifyCertsManager};
            // Passing null key managers means no client certificate is offered, and the manager is
            // the only trust manager the context consults.
            sc.init(null, tm, new SecureRandom());
            if (verifyCertificated) {
                client.hostnameVerifier(new StrictHostnameVerifier());
            } else {
                client.hostnameVerifier(new AbstractVerifier() {
                    @Override
                    public void verify(String host, String[] cns, String[] subjectAlts)
                        throws SSLException {
                        try {
                            super.verify(host, cns, subjectAlts, true);
                        } catch (SSLException e) {
                            myVerifyCertsManager.setIsLegalCertificate(false);
                            e.printStackTrace();
                        }
                    }
                });
            }
            client.sslSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
        }
        return client.build();
    }

}
