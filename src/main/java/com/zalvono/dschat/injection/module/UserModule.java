/*
 * Builds the objects that belong to one signed-in user and hands them to Dagger's user scope. It
 * supplies the account given at construction and one OkHttpClient with persistent cookies,
 * 30-second timeouts and four interceptors. The REST service, the stream service and the Socket.IO
 * socket are all built from that client and the account's baseUrl. The module must be created with
 * a Context and a MyAccount before the component asks it for anything.
 */
package com.zalvono.dschat.injection.module;

import android.content.Context;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.zalvono.dschat.data.ApiManager;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.MyAccount;
import com.zalvono.dschat.data.remote.StreamService;
import com.zalvono.dschat.data.remote.SynoSharedPrefsCookiePersistor;
import com.zalvono.dschat.data.remote.WebApiService;
import com.zalvono.dschat.data.remote.interceptor.RetryInterceptor;
import com.zalvono.dschat.injection.scope.UserScope;
import com.zalvono.dschat.util.UrlUtil;
import com.zalvono.sylib.interceptor.RelayInterceptor;
import com.zalvono.sylib.sycertificatemanager.interceptor.SynoCertificateInterceptor;
import com.zalvono.sylibx.syhttp3.interceptors.UserAgentInterceptor;

import dagger.Module;
import dagger.Provides;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

@Module
public class UserModule {
    private final Context mContext;
    private final MyAccount mMyAccount;
    
    public UserModule(Context context, MyAccount myAccount) {
        // Keeping the application context, not the one passed in, stops a shorter-lived context
        // such as an Activity from being held for as long as the user scope lives.
        mContext = context.getApplicationContext();
        mMyAccount = myAccount;
    }
    
    @UserScope
    @Provides
    MyAccount provideLinkUser() {
        return mMyAccount;
    }
    
    @UserScope
    @Provides
    OkHttpClient provideOkHttpClient(PreferencesHelper preferencesHelper, ApiManager mApiManager) {
        // The certificate interceptor gets this address, read from preferences, not
        // mMyAccount.baseUrl.
        String address = preferencesHelper.getInputField().address;
        // Cookies sit in an in-memory SetCookieCache and are stored through
        // SynoSharedPrefsCookiePersistor, so sessions are kept across clients.
        PersistentCookieJar persistentCookieJar =
                new PersistentCookieJar(new SetCookieCache(), new SynoSharedPrefsCookiePersistor(mContext));
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .cookieJar(persistentCookieJar);
            
            // OkHttp runs application interceptors in the order they are added, so each call
            // passes relay, then retry, then certificate, then user-agent handling.
            builder.addInterceptor(new RelayInterceptor());
            builder.addInterceptor(new RetryInterceptor(mContext, preferencesHelper, mApiManager));
            // This interceptor takes the builder itself before build() is called.
            builder.addInterceptor(new SynoCertificateInterceptor(builder, mContext, address));
            builder.addInterceptor(new UserAgentInterceptor());
            
            return builder.build();
    }
    
    @UserScope
    @Provides
    WebApiService provideWebApiService(OkHttpClient okHttpClient) {
        // Both services share the client from provideOkHttpClient, so they share its cookies and
        // interceptors.
        return WebApiService.Creator.newService(okHttpClient, mMyAccount.baseUrl);
    }
    
    @UserScope
    @Provides
    StreamService provideStreamService(OkHttpClient okHttpClient) {
        return StreamService.Creator.newService(okHttpClient, mMyAccount.baseUrl);
    }
    
    @UserScope
    @Provides
    Socket provideSocket(final OkHttpClient okHttpClient) {
        
        HttpUrl baseUrl = mMyAccount.baseUrl;
        String path = baseUrl.encodedPath();
        
        // The socket connects to the URI of this rewritten URL, but its path comes from the
        // original baseUrl.
        HttpUrl realBaseUrl = UrlUtil.parseRealUrl(baseUrl);
        IO.Options opts = new IO.Options();
        opts.path = path + "sc/socket.io";
        opts.query = "client=mobile";
        // Polling is listed first, so the connection opens over HTTP polling and can then move to
        // websocket.
        opts.transports = new String[] {"polling", "websocket"};
        
        // These calls change static defaults for every socket IO creates afterwards; the two
        // options below tie this one socket to the same client.
        IO.setDefaultOkHttpWebSocketFactory(okHttpClient);
        IO.setDefaultOkHttpCallFactory(okHttpClient);
        
        opts.callFactory = okHttpClient;
        opts.webSocketFactory = okHttpClient;
        
        return IO.socket(realBaseUrl.uri(), opts);
    }
}
