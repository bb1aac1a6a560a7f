package com.zalvono.dschat.data;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zalvono.dschat.data.exception.ApiException;
import com.zalvono.dschat.data.exception.DbUuidException;
import com.zalvono.dschat.data.key.Base64ChatKeyPair;
import com.zalvono.dschat.data.local.DatabaseHelper;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.local.SpannableParser;
import com.zalvono.dschat.data.model.Api;
import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.data.model.Members;
import com.zalvono.dschat.data.model.MyAccount;
import com.zalvono.dschat.data.model.User;
import com.zalvono.dschat.data.remote.SocketHelper;
import com.zalvono.dschat.data.remote.StreamService;
import com.zalvono.dschat.data.remote.WebApiService;
import com.zalvono.dschat.data.remote.api.ChatChannel;
import com.zalvono.dschat.data.remote.api.ChatUser;
import com.zalvono.dschat.data.remote.api.CompoundJsonable;
import com.zalvono.dschat.data.vo.ApiVo;
import com.zalvono.dschat.data.vo.BasicVo;
import com.zalvono.dschat.data.vo.EncryptVo;
import com.zalvono.dschat.data.vo.LoginVo;
import com.zalvono.dschat.data.vo.chat.ChannelSingleVo;
import com.zalvono.dschat.data.vo.chat.ChannelVo;
import com.zalvono.dschat.data.vo.chat.KeyPairVo;
import com.zalvono.dschat.data.vo.chat.ProfileVo;
import com.zalvono.dschat.data.vo.chat.UserLoginVo;
import com.zalvono.dschat.data.vo.chat.UserVo;
import com.zalvono.dschat.data.vo.chat.UsersVo;
import com.zalvono.dschat.injection.qualifier.ApplicationContext;
import com.zalvono.dschat.injection.scope.UserScope;
import com.zalvono.dschat.service.MySnsFlowHelper;
import com.zalvono.dschat.util.CgiEncryption;
import com.zalvono.dschat.util.DownloadCache;
import com.zalvono.dschat.util.LoggerUtil;
import com.zalvono.dschat.util.VoUtil;
import com.zalvono.dschat.util.encrypt.ChatSodiumUtil;
import com.zalvono.sylib.trustdevice.TrustDeviceManager;

import io.socket.client.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import okhttp3.OkHttpClient;

import rx.Observable;

import syno.api.Auth;
import syno.api.Encryption;
import syno.api.Info;
import android.text.Spannable;
import android.util.Base64;
import android.util.Pair;
import com.google.gson.JsonArray;
import com.google.gson.JsonSyntaxException;
import com.zalvono.dschat.App;
import com.zalvono.dschat.data.event.ChannelEvent;
import com.zalvono.dschat.data.event.SnoozeEvent;
import com.zalvono.dschat.data.exception.ChatSodiumException;
import com.zalvono.dschat.data.exception.HttpsRequiredException;
import com.zalvono.dschat.data.exception.OGException;
import com.zalvono.dschat.data.key.ChatKeyPair;
import com.zalvono.dschat.data.model.Action;
import com.zalvono.dschat.data.model.ActionTmp;
import com.zalvono.dschat.data.model.Anonymous;
import com.zalvono.dschat.data.model.Archive;
import com.zalvono.dschat.data.model.Attachment;
import com.zalvono.dschat.data.model.AttachmentTmp;
import com.zalvono.dschat.data.model.ChannelPreference;
import com.zalvono.dschat.data.model.FileProp;
import com.zalvono.dschat.data.model.Hashtag;
import com.zalvono.dschat.data.model.Post;
import com.zalvono.dschat.data.model.Prop;
import com.zalvono.dschat.data.model.Query;
import com.zalvono.dschat.data.model.SchedulePost;
import com.zalvono.dschat.data.model.Sticker;
import com.zalvono.dschat.data.model.VoteChoice;
import com.zalvono.dschat.data.model.VoteOptions;
import com.zalvono.dschat.data.remote.api.ChatChannelAnonymous;
import com.zalvono.dschat.data.remote.api.ChatChannelNamed;
import com.zalvono.dschat.data.remote.api.ChatPost;
import com.zalvono.dschat.data.vo.chat.AclRuleVo;
import com.zalvono.dschat.data.vo.chat.AnonymousVo;
import com.zalvono.dschat.data.vo.chat.ApiPostVo;
import com.zalvono.dschat.data.vo.chat.ArchiveVo;
import com.zalvono.dschat.data.vo.chat.ChannelPreferenceVo;
import com.zalvono.dschat.data.vo.chat.MyUserVo;
import com.zalvono.dschat.data.vo.chat.PostVo;
import com.zalvono.dschat.data.vo.chat.PostsVo;
import com.zalvono.dschat.data.vo.chat.PreferenceVo;
import com.zalvono.dschat.data.vo.chat.PreferencesVo;
import com.zalvono.dschat.data.vo.chat.SasEncryptVo;
import com.zalvono.dschat.data.vo.chat.SchedulePostVo;
import com.zalvono.dschat.data.vo.chat.SettingVo;
import com.zalvono.dschat.data.vo.chat.StickersVo;
import com.zalvono.dschat.data.vo.chat.VoteChoiceVo;
import com.zalvono.dschat.util.FileUtil;
import com.zalvono.dschat.util.SyMultipartBody;
import com.zalvono.dschat.util.SyRequestBody;
import com.zalvono.dschat.util.UrlUtil;
import com.zalvono.sylib.syapi.sns.SnsException;
import com.zalvono.sylib.syapi.sns.SnsFlowHelper;
import com.zalvono.sylib.syapi.sns.SnsPairInstance;
import com.zalvono.sylibx.pushutil.common.PushUtil;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import org.greenrobot.eventbus.EventBus;
import org.opengraph.OpenGraph;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import syno.chat.admin.Setting;
import syno.chat.channel.Named;
import syno.chat.channel.Preference;

/**
 * AccountManager manages one user account.
 * Exposes all request to caller.
 */
@UserScope
public class AccountManager {

    private static final String TAG = "AccountManager";

    /**
     * Wall-clock millis of the last pair request that pair() let through. The initial 0 lets the
     * first call pass, because any current time is more than 5000 ms after it. The field is
     * written only inside the synchronized pair().
     */
    private volatile long mLastPairTimeStamp = 0L;

    /**
     * Application context, used for TrustDeviceManager in login, the App foreground check in
     * viewChannel and starting the push service in pair.
     */
    private final Context context;
    /**
     * Used directly for multipart uploads (createFilePost, setUser, createVote), the raw download
     * in fetchFile, and its cookie jar when building the streaming URL.
     */
    private final OkHttpClient okHttpClient;
    /**
     * Typed endpoint calls; each returns an Observable of a response object whose envelope is then
     * checked with VoUtil.validate.
     */
    private final WebApiService webApiService;
    /**
     * Binary endpoints whose ResponseBody is mapped to an InputStream; closing that stream is left
     * to the subscriber.
     */
    private final StreamService streamService;
    /**
     * Table of API names to path, version range and request format; empty until queryAll has
     * stored the server's answer.
     */
    private final ApiManager apiManager;
    /**
     * Local store. Most server results pass through it, so emitted models are usually the
     * database's copy rather than the parsed response.
     */
    private final DatabaseHelper databaseHelper;
    /**
     * Holds account-wide values shared between methods: base URL, server clock difference, own
     * user id, cached key pair, database uuid, snooze state and admin settings.
     */
    private final PreferencesHelper preferencesHelper;
    /**
     * Push pairing helper, used by pair, unpair, unpairAll and the share-key exchange.
     */
    private final MySnsFlowHelper snsFlowHelper;
    private final Gson gson;
    /**
     * Disk cache keyed by the URL strings built in getHashKeyForCache.
     */
    private final DownloadCache downloadCache;
    /**
     * Owns the socket connection; its connection id is sent by several requests through getConnId.
     */
    private final SocketHelper socketHelper;
    /**
     * Used only by listSchedulePost, to turn scheduled message text into a Spannable.
     */
    private final SpannableParser mSpannableParser;

    /**
     * Receives every collaborator from the injector and keeps it in a final field. The constructor
     * does no I/O, so all network and database work starts in the request methods.
     */
    @Inject
    public AccountManager(
            @ApplicationContext Context context, OkHttpClient client, WebApiService webApiService,
            StreamService streamService, ApiManager apiManager,
            DatabaseHelper databaseHelper, PreferencesHelper preferencesHelper,
            MySnsFlowHelper helper, Gson gson, DownloadCache downloadCache,
            SocketHelper socketHelper, SpannableParser spannableParser) {
        this.context = context;
        this.okHttpClient = client;
        this.webApiService = webApiService;
        this.streamService = streamService;
        this.apiManager = apiManager;
        this.databaseHelper = databaseHelper;
        this.preferencesHelper = preferencesHelper;
        this.snsFlowHelper = helper;
        this.gson = gson;
        this.downloadCache = downloadCache;
        this.socketHelper = socketHelper;
        mSpannableParser = spannableParser;
    }

    /**
     * Query all APIs
     * @return success or error
     */
    public Observable<Void> queryAll() {
        // Asks the info endpoint for the full list of APIs the server offers. This call does not
        // use apiManager itself, because that table is exactly what it fills.
        final Info cgi = new Info.Builder()
                .query("all")
                .build("query");
        return webApiService.query("query.cgi", cgi).map(vo -> {
            try {
                // An invalid envelope is logged and rethrown inside map, so it reaches the
                // subscriber as onError rather than escaping to the caller.
                VoUtil.validate("SYNO.API.Info", vo);
            } catch (ApiException e) {
                LoggerUtil.e("queryAll() failed ", e);
                throw e;
            }
            // The name-to-ApiVo map is merged into apiManager; later get calls for names such as
            // the auth, post or channel APIs depend on this step having succeeded.
            final Map<String, ApiVo> infoMap = vo.getData();
            apiManager.putAll(infoMap);
            // The Void stream carries no data; the single null item only signals that the table
            // has been loaded.
            return null;
        });
    }

    /**
     * Fetch encrypt information for process account and password.
     * @return CipherDataVo
     */
    public Observable<EncryptVo.CipherDataVo> fetchEncrypt() {
        // Errors with noSuchApi when the API table lacks the encryption entry, for example before
        // queryAll has run.
        final Api api = apiManager.get("SYNO.API.Encryption");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.API.Encryption"));
        }
        // The getinfo call returns the server public key, cipher key name, cipher token and server
        // time, which login hands to CgiEncryption.
        final Encryption cgi = new Encryption.Builder().build("getinfo");
        return webApiService.encrypt(api.path, cgi).map(vo -> {
            try {
                VoUtil.validate("SYNO.API.Encryption", vo);
            } catch (ApiException e) {
                Log.e(TAG, "fetchEncrypt() failed: ", e);
                throw e;
            }
            // The emitted cipher data is meant to be passed unchanged into login.
            return vo.data;
        });
    }

    /**
     * Login processes.
     * @param myAccount account info
     * @param encryptData encrypt info for process account and password
     * @return Observable<LoginVo.SidVo>
     */
    public Observable<LoginVo.SidVo> login(MyAccount myAccount, EncryptVo.CipherDataVo encryptData) {
        // Looks up the auth API for its path. Without it, the stream errors before any credential
        // is prepared or encrypted.
        Api api = apiManager.get("SYNO.API.Auth");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.API.Auth"));
        }
        // Credentials start as a plain map and are replaced by their encrypted form a few lines
        // below.
        Map<String, String> params = new HashMap<>();
        params.put("account", myAccount.account);
        params.put("passwd", myAccount.password);
        String otpCode = myAccount.otpCode;
        // The one-time code and the trust-device choice are added only when a code was entered, so
        // a plain password login sends neither field.
        if (!TextUtils.isEmpty(otpCode)) {
            params.put("otp_code", otpCode);
            params.put("enable_device_token", myAccount.trustDevice ? "yes" : "no");
        }

        // CgiEncryption is fed the server's base64 PKCS public key, cipher key and cipher token
        // from fetchEncrypt's result, then turns the whole parameter map into its encrypted form.
        CgiEncryption cgiEncrypt = new CgiEncryption();
        cgiEncrypt.setPublicKeyFromB64PKCS(encryptData.public_key);
        cgiEncrypt.setCipherText(encryptData.cipherkey);
        cgiEncrypt.setCipherToken(encryptData.ciphertoken);
        // The time bias is server seconds minus local seconds. For example, a server_time of 1000
        // and a local clock of 990 give a bias of 10.
        long currTimeSec = System.currentTimeMillis() / 1000;
        cgiEncrypt.setTimeBias(encryptData.server_time - (int) currTimeSec);
        // From here params holds what encryptFromParamList returned. The device id and device name
        // put after this line are added to that map without passing through the encryption.
        params = cgiEncrypt.encryptFromParamList(params);

        // The client time sent with the login is in whole seconds, the same value used for the
        // bias above.
        String clientTime = Long.toString(currTimeSec);
        String deviceName = Build.MODEL + " - Chat";

        // Trust-device ids are stored per server address in the form host:port, combined with the
        // account name.
        String serverAddress = myAccount.baseUrl.host() + ':' + myAccount.baseUrl.port();
        TrustDeviceManager trustDeviceManager = TrustDeviceManager.getInstance(context);
        String deviceId = trustDeviceManager.getDeviceId(serverAddress, myAccount.account);
        // The device id is sent only when TrustDeviceManager has one stored for this host:port and
        // account.
        if (!TextUtils.isEmpty(deviceId)) {
            params.put("device_id", deviceId);
        }
        // The device name is the platform's model string followed by " - Chat".
        params.put("device_name", deviceName);

        // Builds a version 6 login request with session name "Chat", the client time and the mixed
        // encrypted and plain parameters.
        final Auth cgi = new Auth.Builder()
                .session("Chat")
                .clientTime(clientTime)
                .params(params)
                .build("login", Auth.VERSION_6);
        return webApiService.auth(api.path, cgi).map(vo -> {
            try {
                VoUtil.validate("SYNO.API.Auth", vo);
            } catch (ApiException e) {
                LoggerUtil.e("login() failed: ", e);
                throw e;
            }
            // When the server returns a device id, it is saved under the same host:port and
            // account key. The next login reads it back at the lookup above.
            String did = vo.data.did;
            if (did != null) {
                trustDeviceManager.addDeviceId(serverAddress, myAccount.account, did);
            }
            return vo.data;
        });
    }

    /**
     * Logout process.
     * @param sid cgi sid
     * @return Boolean
     */
    public Observable<Boolean> logout(String sid) {
        // Ends the given session through the auth API at version 6. The emitted Boolean is the
        // response's success flag after validation.
        final Api api = apiManager.get("SYNO.API.Auth");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.API.Auth"));
        }
        final Auth cgi = new Auth.Builder().session(sid).build("logout", Auth.VERSION_6);
        return webApiService.logout(api.path, cgi).map(vo -> {
            try {
                VoUtil.validate("SYNO.API.Auth", vo);
            } catch (ApiException e) {
                Log.e(TAG, "logout() failed: ", e);
                throw e;
            }
            return vo.success;
        });
    }

    /**
     * Start socketIO connection.
     * @return Observable<Socket>
     */
    public Observable<Socket> socketIO() {
        // Delegates to SocketHelper, which owns the connection. This class keeps no socket state
        // of its own.
        return socketHelper.socketIO();
    }

    /**
     * This method and the three after it are plain pass-throughs to SocketHelper; any ordering
     * rules between them belong to that helper.
     */
    public void activateSocketIO() {
        socketHelper.activateSocketIO();
    }

    public void deactivateSocketIO() {
        socketHelper.deactivateSocketIO();
    }

    public void disconnectSocketIO() {
        socketHelper.disconnectSocketIO();
    }

    public void resetSocketIO() {
        socketHelper.resetSocketIO();
    }

    /**
     * Calls the check method of the desktop timeout API at version 1. A missing API or a failed
     * validation arrives as onError; otherwise the success flag is emitted.
     */
    public Observable<Boolean> checkLink() {
        final Api api = apiManager.get("SYNO.Core.Desktop.Timeout");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Core.Desktop.Timeout"));
        }

        return webApiService.checkLink(
                api.path, "SYNO.Core.Desktop.Timeout", "check", 1).map(vo -> {
                    try {
                        VoUtil.validate("SYNO.Core.Desktop.Timeout", vo);
                    } catch (ApiException e) {
                        Log.e(TAG, "checkLink() failed: ", e);
                        throw e;
                    }
                    return vo.success;
                });
    }

    /**
     * Chat-level login that seeds values later calls read from preferences: the server clock
     * difference, the database uuid, the own user id and the admin flag.
     */
    public Observable<Boolean> userLogin() {
        final Api api = apiManager.get("SYNO.Chat.User");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.User"));
        }

        // Taken when this method is called, not when the request is subscribed, so a late
        // subscription makes the measured round trip look longer.
        final long requestTimeMillis = System.currentTimeMillis();
        return webApiService.getUserLogin(api.path, "SYNO.Chat.User", "login", 1)
                .map(vo -> {
                    try {
                        VoUtil.validate("SYNO.Chat.User", vo);
                    } catch (ApiException e) {
                        Log.e(TAG, "userLogin() failed: ", e);
                        throw e;
                    }
                    UserLoginVo loginVo = vo.data;
                    if (loginVo != null) {
                        long responseTimeMillis = System.currentTimeMillis();
                        long requestDurationMillis = responseTimeMillis - requestTimeMillis;
                        // Assumes the server stamped its time halfway through the round trip. For
                        // example, a request at 1000, a response at 1400 and a server currentTime
                        // of 5000 give 5000 - 1400 + 400 / 2 = 3800. Local time plus 3800 then
                        // estimates server time everywhere getTimeDiff is used.
                        long timeDiff = loginVo.currentTime - responseTimeMillis + requestDurationMillis / 2;
                        preferencesHelper.putTimeDiff(timeDiff);

                        // verify database uuid
                        String dbUuidLocal = preferencesHelper.getDbUuid();
                        // The first login stores the server's uuid. A later login that reports a
                        // different one fails the stream with DbUuidException, and the user id and
                        // admin flag below are then not updated.
                        if (TextUtils.isEmpty(dbUuidLocal)) {
                            preferencesHelper.putDbUuid(loginVo.dbUuid);
                        } else if (!TextUtils.equals(dbUuidLocal, loginVo.dbUuid)) {
                            throw new DbUuidException(dbUuidLocal, loginVo.dbUuid);
                        }

                        // preferences
                        UserLoginVo.UserInfoVo userVo = loginVo.user;
                        if (userVo != null) {
                            // The own user id stored here is what fetchUsers compares against to
                            // cache the key pair, and what createTempPost stamps as the creator.
                            preferencesHelper.putMyUserId(userVo.userId);
                            preferencesHelper.putAdmin(userVo.isAdmin);
                        }
                    }
                    // Emits true even when the response had no data and nothing was stored.
                    return true;
                });
    }

    /**
     * Loads human and bot users in one compound request and replaces the local user table with the
     * combined result.
     */
    public Observable<List<User>> fetchUsers() {
        Api userApi = apiManager.get("SYNO.Chat.User");
        if (userApi == null) {
            return Observable.error(
                ApiException.noSuchApi("SYNO.Chat.User"));
        }

        // construct compound
        Api reqApi = apiManager.get("SYNO.Entry.Request");
        if (reqApi == null) {
            return Observable.error(
                ApiException.noSuchApi("SYNO.Entry.Request"));
        }

        Api usrApi = apiManager.get("SYNO.Chat.User");
        if (usrApi == null) {
            return Observable.error(
                ApiException.noSuchApi("SYNO.Chat.User"));
        }

        // The compound holds two list calls, humans then bots, sent together in parallel mode.
        CompoundJsonable compound = getFetchUsersCompound(usrApi);
        Map<String, String> compoundMap = createParallelRequestMap(compound);
        return webApiService
                .listUsers(reqApi.path, "SYNO.Entry.Request",
                    "request", 2, compoundMap)
                .flatMap(vo -> {
                    try {
                        VoUtil.validate("SYNO.Entry.Request", vo);
                    } catch (ApiException e) {
                        Log.e(TAG, "fetchUsers() failed: ", e);
                        return Observable.error(e);
                    }

                    // validate each compound result
                    if (vo.data != null) {
                        List<JsonObject> results = vo.data.result;
                        if (results != null) {
                            for (JsonObject result : results) {
                                // Each sub-result is parsed as a BasicVo only to check its own
                                // envelope. A single failing sub-call fails the whole fetch before
                                // anything is written.
                                BasicVo resultVo = gson.fromJson(result, BasicVo.class);
                                try {
                                    VoUtil.validate(
                                        "SYNO.Chat.Channel.Named", resultVo);
                                } catch (ApiException e) {
                                    Log.e(TAG, "fetchUsers() failed: ", e);
                                    return Observable.error(e);
                                }
                            }
                        }
                    }

                    // Users from both sub-results are collected into one list, so resetUsers
                    // receives humans and bots together.
                    if (vo.data != null && vo.data.result != null) {
                        List<User> users = new ArrayList<>();
                        for (JsonObject result : vo.data.result) {
                            UsersVo usersVo = gson.fromJson(result, UsersVo.class);

                            if (usersVo.data != null && usersVo.data.users != null) {
                                for (UserVo userVo : usersVo.data.users) {
                                    // preferences
                                    ProfileVo profile = userVo.userProps;
                                    // The key pair is cached only from the profile whose id equals
                                    // the stored own user id. The public key and encrypted private
                                    // key saved here are what channel-key decryption elsewhere
                                    // reads through getBase64KeyPair.
                                    if (profile != null && profile.keyPair != null &&
                                            preferencesHelper.getMyUserId() == userVo.userId) {
                                        final KeyPairVo keyPairVo = profile.keyPair;
                                        preferencesHelper.setBase64KeyPair(
                                                keyPairVo.publicKey, keyPairVo.privateKeyEnc);
                                    }

                                    User user = new User.Builder()
                                            .create(userVo)
                                            .build();
                                    users.add(user);
                                }
                            }
                        }
                        // resetUsers is given the complete list, whereas the partial fetch by id
                        // below uses setUsers.
                        return databaseHelper.resetUsers(users);
                    }

                    // With no data or no result array, nothing is written and the stream completes
                    // without emitting.
                    return Observable.empty();
                });
    }

    /**
     * Both sub-calls use one version, chosen from 2 and 1 by the user API entry, and differ only
     * in the user type string.
     */
    private CompoundJsonable getFetchUsersCompound(Api usrApi) {
        final int version = usrApi.getMaxAvailableVersion(2, 1);
        final ChatUser bodyHuman = new ChatUser("list", version, "human");
        final ChatUser bodyBot = new ChatUser("list", version, "bot");
        return bodyHuman.plus(bodyBot);
    }

    /**
     * Fetches only the given human user ids directly from the user API, with no compound request,
     * and merges them through setUsers. The ids are sent as a JSON array such as [3,7].
     */
    public Observable<List<User>> fetchUsers(List<Integer> userIds) {
        Api api = apiManager.get("SYNO.Chat.User");
        if (api == null) {
            return Observable.error(
                    ApiException.noSuchApi("SYNO.Chat.User"));
        }

        int version = api.getMaxAvailableVersion(2, 1);
        return webApiService.listUsers(api.path, "SYNO.Chat.User",
                        "list", version, "human", gson.toJson(userIds))
                .flatMap(vo -> {
                    try {
                        VoUtil.validate("SYNO.Chat.User", vo);
                    } catch (ApiException e) {
                        Log.e(TAG, "fetchUsers() failed: ", e);
                        return Observable.error(e);
                    }

                    List<User> users = new ArrayList<>();
                    for (UserVo userVo : vo.data.users) {
                        User user = new User.Builder()
                                .create(userVo)
                                .build();
                        users.add(user);
                    }

                    return databaseHelper.setUsers(users);
                });
    }

    /**
     * Checks the member API first, then resolves the channel through queryChannel. That call may
     * fetch joined channels from the server when the channel is not stored locally.
     */
    public Observable<Members> fetchChannelMembers(final int channelId) {
        Api api = apiManager.get("SYNO.Chat.Channel.Member");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Channel.Member"));
        }

        // directly return members for chat-bot
        return queryChannel(channelId).flatMap(channel -> {
            // Chat-bot channels skip the server call: the member ids already on the channel become
            // the members, and the deleted list is empty.
            if (channel != null && channel.isChatBot()) {
                return Observable.just(
                        new Members(channel.members(), new ArrayList<>()));
            }

            // get server-side members
            return webApiService
                    .getChannelMember(api.path, "SYNO.Chat.Channel.Member",
                        "get", 1, channelId)
                    .flatMap(vo -> {
                        try {
                            VoUtil.validate("SYNO.Chat.Channel.Member", vo);
                        } catch (ApiException e) {
                            return Observable.error(e);
                        }
                        // The current member ids and the broken ids are stored together for the
                        // channel. setChannelMember's result is what subscribers receive.
                        List<Integer> members = vo.data.userIds;
                        List<Integer> deleted = vo.data.brokenUserIds;
                        return databaseHelper.setChannelMember(channelId, members, deleted);
                    });
        });
    }

    /**
     * Lists the channel's hashtags from the server at version 1. The result of setChannelHashtags
     * is what subscribers receive.
     */
    public Observable<List<String>> fetchChannelHashtag(final int channelId) {
        Api api = apiManager.get("SYNO.Chat.Channel.Hashtag");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Channel.Hashtag"));
        }

        // get server-side hashtags
        return webApiService
                .getChannelHashtag(api.path, "SYNO.Chat.Channel.Hashtag",
                    "list", 1, channelId)
                .flatMap(vo -> {
                    try {
                        VoUtil.validate("SYNO.Chat.Channel.Hashtag", vo);
                    } catch (ApiException e) {
                        return Observable.error(e);
                    }
                    List<String> hashtags = vo.data.hashtags;
                    return databaseHelper.setChannelHashtags(channelId, hashtags);
                });
    }

    /**
     * Lists channels filtered by the is_joined string, for example "true" as used by queryChannel.
     * The version is chosen from 5, 4, 2 and 1.
     */
    public Observable<List<Channel>> fetchChannels(String isJoined) {
        Api api = apiManager.get("SYNO.Chat.Channel");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Channel"));
        }

        int version = api.getMaxAvailableVersion(5, 4, 2, 1);
        // Map.of rejects a null value, so isJoined must not be null.
        Map<String, String> params = Map.of("is_joined", isJoined);
        // concatMap subscribes to the database write for one response before handling the next, so
        // stored batches keep their order.
        return webApiService
                .listChannels(api.path, "SYNO.Chat.Channel",
                    "list", version, params)
                .concatMap(vo -> {
                    try {
                        VoUtil.validate("SYNO.Chat.Channel", vo);
                    } catch (ApiException e) {
                        Log.e(TAG, "fetchChannels() failed: ", e);
                        return Observable.error(e);
                    }

                    List<Channel> channels = new ArrayList<>();
                    if (vo.data != null && vo.data.channels != null) {
                        for (ChannelVo channelVo : vo.data.channels) {
                            Channel channel = new Channel.Builder()
                                    .fetchFromChannelVo(channelVo)
                                    .build();
                            channels.add(channel);
                        }
                    }

                    // Passes true here and false from the id-based fetch below. What the flag
                    // changes is decided inside setChannels.
                    return databaseHelper.setChannels(channels, true);
                });
    }

    /**
     * Fetches the given channel ids as one compound of get calls, one per id, and stores whatever
     * parses successfully.
     */
    public Observable<List<Channel>> fetchChannels(List<Integer> channelIds) {
        Api api = apiManager.get("SYNO.Chat.Channel");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Channel"));
        }

        // construct compound
        Api reqApi = apiManager.get("SYNO.Entry.Request");
        if (reqApi == null) {
            return Observable.error(
                ApiException.noSuchApi("SYNO.Entry.Request"));
        }

        CompoundJsonable compound = getFetchChannelsCompound(channelIds, api);
        Map<String, String> compoundMap = createParallelRequestMap(compound);
        return webApiService
                .getChannels(reqApi.path, "SYNO.Entry.Request",
                    "request", 2, compoundMap)
                .concatMap(vo -> {
                    try {
                        VoUtil.validate("SYNO.Entry.Request", vo);
                    } catch (ApiException e) {
                        Log.e(TAG, "fetchChannels() failed: ", e);
                        return Observable.error(e);
                    }

                    ArrayList<Channel> channels = new ArrayList<>();
                    if (vo.data != null && vo.data.result != null) {
                        // Invalid or empty sub-results are dropped, so the stored list can be
                        // shorter than channelIds.
                        parseChannelCompoundResult(vo.data.result, channels);
                    }

                    return databaseHelper.setChannels(channels, false);
                });
    }

    /**
     * Builds one channel get per id, all at the same version chosen from 5, 4, 2 and 1. An empty
     * id list gives an empty compound.
     */
    private CompoundJsonable getFetchChannelsCompound(List<Integer> channelIds, Api api) {
        final int version = api.getMaxAvailableVersion(5, 4, 2, 1);
        List channels = new ArrayList<>();
        for (int channelId : channelIds) {
            channels.add(new ChatChannel("get", version, channelId));
        }
        return new CompoundJsonable(channels);
    }

    /**
     * Parses every sub-result as a single-channel response. A sub-result that fails validation or
     * carries no channel is skipped rather than failing the batch.
     */
    private void parseChannelCompoundResult(List<JsonObject> jsonObjects, List<Channel> list) {
        for (JsonObject jsonObject : jsonObjects) {
            ChannelSingleVo vo = gson.fromJson(jsonObject, ChannelSingleVo.class);
            try {
                Channel channel = buildChannelFromVo(vo);
                if (channel != null) {
                    list.add(channel);
                }
            } catch (ApiException ignored) {
                // ignore invalid channel
            }
        }
    }

    /**
     * Fetches one channel, stores it and emits the stored copy. The version is chosen from 4, 2
     * and 1.
     */
    public Observable<Channel> fetchChannel(final int id) {
        Api api = apiManager.get("SYNO.Chat.Channel");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Channel"));
        }

        int version = api.getMaxAvailableVersion(4, 2, 1);
        // The onErrorReturn at the end replaces any failure, whether network or validation, with
        // the locally stored channel read by a blocking query, or with null when none is stored.
        return webApiService
                .getChannel(api.path, "SYNO.Chat.Channel", "get", id, version)
                .concatMap(vo -> {
                    try {
                        Channel channel = buildChannelFromVo(vo);
                        if (channel == null) {
                            // A valid response without channel data emits null rather than an
                            // error.
                            return Observable.just(null);
                        }
                        return databaseHelper.setChannel(channel);
                    } catch (ApiException e) {
                        Log.e(TAG, "fetchChannel() failed: ", e);
                        return Observable.error(e);
                    }
                })
                .onErrorReturn(e -> databaseHelper.queryChannel(id).toBlocking().firstOrDefault(null));
    }

    /**
     * A failed validation is thrown as ApiException to the caller. A valid response without
     * channel data returns null, which fetchChannel emits and parseChannelCompoundResult skips.
     */
    private Channel buildChannelFromVo(ChannelSingleVo vo) throws ApiException {
        VoUtil.validate("SYNO.Chat.Channel", vo);
        if (vo.data != null && vo.data.channel != null) {
            return new Channel.Builder().fetchFromChannelVo(vo.data.channel).build();
        }
        return null;
    }

    /**
     * Sends the enter method with the socket connection id. An empty id fails with emptyConnId
     * before any request is made.
     */
    public Observable<Boolean> enterChannel(int channelId) {
        Api api = apiManager.get("SYNO.Chat.Channel");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Channel"));
        }

        final String connId = getConnId();
        if (TextUtils.isEmpty(connId)) {
            return Observable.error(ApiException.emptyConnId("SYNO.Chat.Channel"));
        }

        int version = api.getMaxAvailableVersion(2, 1);
        // The connection id is sent JSON-encoded, that is, wrapped in quotes. The version is
        // chosen from 2 and 1.
        return webApiService.enterChannel(
                api.path, "SYNO.Chat.Channel",
                "enter", version, channelId, gson.toJson(connId))
                .map(vo -> {
                    try {
                        VoUtil.validate("SYNO.Chat.Channel", vo);
                    } catch (ApiException e) {
                        Log.e(TAG, "enterChannel() failed: ", e);
                        throw e;
                    }
                    return true;
                });
    }

    /**
     * Re-encrypts an encrypted channel's key for another user. The key is unwrapped with the own
     * cached key pair, wrapped again with the target user's public key, and only that wrapped form
     * is sent with the rescue method.
     */
    public Observable<Boolean> rescueChannel(final Channel channel, final int userId) {
        Api api = apiManager.get("SYNO.Chat.Channel");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Channel"));
        }

        // The target user's stored record supplies the public key. All key work happens inside
        // flatMap, so it runs only when the stream is subscribed.
        return databaseHelper.queryMember(userId).flatMap(
                user -> {
                    Base64ChatKeyPair base64KeyPair = preferencesHelper.getBase64KeyPair();
                    // Without a cached key pair the channel key cannot be unwrapped, so the stream
                    // errors with a NullPointerException naming the reason.
                    if (base64KeyPair == null) {
                        return Observable.error(new NullPointerException("Key pair is null"));
                    }

                    byte[] channelKey = ChatSodiumUtil
                            .decryptBase64ChannelKey(
                                    channel.channelKeyEnc(), base64KeyPair.getPublicKey(),
                                        base64KeyPair.getPrivateKey());
                    // A null result from decryption is also turned into an error before anything
                    // is sent.
                    if (channelKey == null) {
                        return Observable.error(new NullPointerException("Unable to decrypt channel key"));
                    }

                    String base64KeyReenc = ChatSodiumUtil
                            .encryptBase64ChannelKey(channelKey, user.publicKey());
                    return webApiService.rescueChannel(
                            api.path, "SYNO.Chat.Channel", "rescue", 1,
                            userId, channel.channelId(), gson.toJson(base64KeyReenc));
                })
                .map(vo -> {
                    try {
                        VoUtil.validate("SYNO.Chat.Channel", vo);
                    } catch (ApiException e) {
                        Log.e(TAG, "rescueChannel() failed: ", e);
                        throw e;
                    }
                    return true;
                });
    }





    /**
     * Lists image posts in a post id range and emits them without touching the database. The
     * version is chosen from 3, 2 and 1.
     */
    public Observable<List<Post>> fetchImagePosts(Long postIdFrom, Long postIdTo,
                                                  int prevCount, int nextCount, int limit) {
        Api api = apiManager.get("SYNO.Chat.Post");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post"));
        }

        // Negative ids are treated as no bound and become null; for example, -1 for postIdFrom
        // sets no lower limit.
        if (postIdFrom != null && postIdFrom < 0) {
            postIdFrom = null;
        }
        if (postIdTo != null && postIdTo < 0) {
            postIdTo = null;
        }

        int version = api.getMaxAvailableVersion(3, 2, 1);
        // Asks only for posts that have an image, and requests the extra fields post id, file
        // props, message, thread id and channel id. Both lists are sent as JSON arrays.
        List<String> has = new ArrayList<>();
        has.add("image");
        List<String> additional = new ArrayList<>();
        Collections.addAll(additional, "post_id", "file_props", "message", "thread_id", "channel_id");
        return webApiService.listImagePosts(api.path, "SYNO.Chat.Post", "list", version,
                postIdFrom, postIdTo, prevCount, nextCount, limit, gson.toJson(has),
                gson.toJson(additional)).flatMap(vo -> {
            try {
                VoUtil.validate("SYNO.Chat.Post", vo);
            } catch (ApiException e) {
                Log.e(TAG, "listImagePosts() failed: ", e);
                return Observable.error(e);
            }
            List<Post> postList = new ArrayList<>();
            if (vo.data != null && vo.data.posts != null) {
                for (PostVo postVo : vo.data.posts) {
                    postList.add(new Post.Builder().create(postVo).build());
                }
            }
            // The posts are emitted as built; unlike the other list calls, nothing is stored.
            return Observable.just(postList);
        });
    }

    /**
     * Merges the fetched page through setPosts. The variant below hands the page to resetPosts for
     * the channel instead.
     */
    public Observable<List<Post>> fetchServerPosts(Long fromPostId, int channelId, int prevCount, int nextCount) {
        return internalFetchServerPosts(fromPostId, channelId, prevCount, nextCount, false);
    }

    public Observable<List<Post>> fetchServerPostsAndReset(Long fromPostId, int channelId, int prevCount, int nextCount) {
        return internalFetchServerPosts(fromPostId, channelId, prevCount, nextCount, true);
    }

    /**
     * Shared body of the two wrappers above; isReset chooses between resetPosts and setPosts.
     */
    private Observable<List<Post>> internalFetchServerPosts(Long fromPostId, int channelId, int prevCount, int nextCount, boolean isReset) {
        Api api = apiManager.get("SYNO.Chat.Post");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post"));
        }

        // A negative anchor id becomes null. The thread id argument of the list call is always
        // null here.
        if (fromPostId != null && fromPostId < 0) {
            fromPostId = null;
        }
        final int version = api.getMaxAvailableVersion(2, 1);
        List<String> has = new ArrayList<>();
        // The has list ["thread"] is sent with every page request made here.
        has.add("thread");
        return webApiService.listPosts(api.path, "SYNO.Chat.Post", "list", version, fromPostId, null, channelId, prevCount, nextCount, has)
                .flatMap(vo -> {
                    try {
                        VoUtil.validate("SYNO.Chat.Post", vo);
                    } catch (ApiException e) {
                        Log.e(TAG, "internalFetchServerPosts() failed: ", e);
                        return Observable.error(e);
                    }
                    // Set Posts
                    List<Post> postList = new ArrayList<>();
                    if (vo.data != null && vo.data.posts != null) {
                        for (PostVo postVo : vo.data.posts) {
                            postList.add(new Post.Builder().create(postVo).build());
                        }
                    }
                    if(isReset) {
                        return databaseHelper.resetPosts(channelId, postList);
                    } else {
                        return databaseHelper.setPosts(postList);
                    }
                });
    }

    public Observable<Post> fetchPost(int channelId, long postId) {
        return fetchPost(channelId, null, postId);
    }

    /**
     * Fetches one post by anchoring the list call on postId with zero posts before and after,
     * stores the first result and emits the stored copy. The whole chain subscribes on the io
     * scheduler.
     */
    public Observable<Post> fetchPost(int channelId, Long threadId, long postId) {
        Api api = apiManager.get("SYNO.Chat.Post");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post"));
        }

        final int version = api.getMaxAvailableVersion(2, 1);
        List<String> has = new ArrayList<>();
        has.add("thread");
        return webApiService.listPosts(api.path, "SYNO.Chat.Post", "list", version, postId, threadId, channelId, 0, 0, has)
                .flatMap(vo -> {
                    try {
                        VoUtil.validate("SYNO.Chat.Post", vo);
                    } catch (ApiException e) {
                        Log.e(TAG, "fetchPost() failed: ", e);
                        return Observable.error(e);
                    }
                    // Set Post
                    if (vo.data == null || vo.data.posts == null || vo.data.posts.length <= 0) {
                        // An empty or missing post list completes without emitting, so queryPost
                        // callers receive no item.
                        return Observable.empty();
                    }
                    PostVo postVo = vo.data.posts[0];
                    Post post = new Post.Builder().create(postVo).build();
                    return databaseHelper.setPost(post);
                }).subscribeOn(Schedulers.io());
    }

    /**
     * Checks which of the given post ids still exist on the server. Each id becomes its own list
     * sub-request in one parallel compound; ids with a valid, non-empty answer are stored and all
     * others are emitted. For example, ids [5, 6, 7] with answers for 5 and 7 emit [6].
     */
    public Observable<List<Long>> fetchInValidPostIds(int channelId, List<Long> postIds) {
        Api api = apiManager.get("SYNO.Chat.Post");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post"));
        }

        Api entryApi = apiManager.get("SYNO.Entry.Request");
        if (entryApi == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Entry.Request"));
        }

        // Merge the per-post requests into one parallel request
        Map<String, String> requests = createParallelRequestMap(getFetchInvalidPostIdsCompound(channelId, postIds, api));
        return webApiService.fetchMultiplePost(entryApi.path, "SYNO.Entry.Request", "request", 2, requests)
                .flatMap(vo -> {
                    try {
                        VoUtil.validate("SYNO.Entry.Request", vo);
                    } catch (ApiException e) {
                        Log.e(TAG, "fetchInValidPostIds() failed: ", e);
                        return Observable.error(e);
                    }
                    // Set Posts
                    List<Long> validIds = new ArrayList<>();
                    if (vo.data != null && vo.data.result != null) {
                        for (JsonObject res : vo.data.result) {
                            PostsVo postsVo = gson.fromJson(res, PostsVo.class);
                            try {
                                VoUtil.validate("SYNO.Chat.Post", postsVo);
                            } catch (ApiException e) {
                                // A failed sub-request counts its id as invalid rather than
                                // failing the whole check.
                                continue;
                            }
                            if (postsVo.data == null || postsVo.data.posts == null || postsVo.data.posts.length <= 0) {
                                continue;
                            }
                            PostVo postVo = postsVo.data.posts[0];
                            Post post = new Post.Builder().create(postVo).build();
                            databaseHelper.setPost(post);
                            validIds.add(post.postId());
                        }
                    }
                    // Starts from a copy, so the caller's list is not modified. removeAll drops
                    // every occurrence of a valid id, duplicates included.
                    List<Long> invalidIds = new ArrayList<>(postIds);
                    invalidIds.removeAll(validIds);
                    return Observable.just(invalidIds);
                });
    }

    /**
     * Each sub-request anchors on one post id with zero neighbours and the same ["thread"] has
     * list that fetchPost uses. Map.of throws when the id is null.
     */
    private CompoundJsonable getFetchInvalidPostIdsCompound(int channelId, List<Long> postIds, Api api) {
        int version = api.getMaxAvailableVersion(2, 1);
        List<ChatPost> posts = new ArrayList<>();
        for (Long postId : postIds) {
            posts.add(new ChatPost("list", version,
                    Map.of("channel_id", channelId,
                            "post_id", postId,
                            "prev_count", 0,
                            "next_count", 0,
                            "has", gson.toJson(List.of("thread")))));
        }
        return new CompoundJsonable(posts);
    }

    /**
     * Lists the comments of threadId around fromPostId with the given counts and merges them
     * through setPosts. No has filter is sent.
     */
    public Observable<List<Post>> fetchComments(int channelId, Long threadId, Long fromPostId, int prevCount, int nextCount) {
        Api api = apiManager.get("SYNO.Chat.Post");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post"));
        }

        final int version = api.getMaxAvailableVersion(2, 1);
        return webApiService.listPosts(api.path, "SYNO.Chat.Post", "list", version, fromPostId, threadId, channelId, prevCount, nextCount, null)
                .flatMap(vo -> {
                    try {
                        VoUtil.validate("SYNO.Chat.Post", vo);
                    } catch (ApiException e) {
                        Log.e(TAG, "fetchComments() failed: ", e);
                        return Observable.error(e);
                    }
                    // Set Posts
                    List<Post> postList = new ArrayList<>();
                    if (vo.data != null && vo.data.posts != null) {
                        for (PostVo postVo : vo.data.posts) {
                            postList.add(new Post.Builder().create(postVo).build());
                        }
                    }
                    return databaseHelper.setPosts(postList);
                });
    }

    /**
     * Same request as fetchComments, but the page goes to resetCommentPosts for the channel.
     */
    public Observable<List<Post>> fetchCommentsAndReset(int channelId, Long threadId, Long fromPostId, int prevCount, int nextCount) {
        Api api = apiManager.get("SYNO.Chat.Post");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post"));
        }

        final int version = api.getMaxAvailableVersion(2, 1);
        return webApiService.listPosts(api.path, "SYNO.Chat.Post", "list", version, fromPostId, threadId, channelId, prevCount, nextCount, null)
                .flatMap(vo -> {
                    try {
                        VoUtil.validate("SYNO.Chat.Post", vo);
                    } catch (ApiException e) {
                        Log.e(TAG, "fetchCommentsAndReset() failed: ", e);
                        return Observable.error(e);
                    }
                    // Set Posts
                    List<Post> postList = new ArrayList<>();
                    if (vo.data != null && vo.data.posts != null) {
                        for (PostVo postVo : vo.data.posts) {
                            postList.add(new Post.Builder().create(postVo).build());
                        }
                    }
                    return databaseHelper.resetCommentPosts(channelId, postList);
                });
    }

    /**
     * Lists archives at version 1, passing the JSON string "encrypted" as the extra argument, and
     * emits them without storing. renewKey reads this list with a blocking call.
     */
    public Observable<List<Archive>> fetchArchives() {
        Api api = apiManager.get("SYNO.Chat.Archive");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Archive"));
        }

        return webApiService.listArchives(api.path, "SYNO.Chat.Archive", "list", 1, gson.toJson("encrypted"))
                .flatMap(vo -> {
                    try {
                        VoUtil.validate("SYNO.Chat.Archive", vo);
                    } catch (ApiException e) {
                        Log.e(TAG, "fetchArchives() failed: ", e);
                        return Observable.error(e);
                    }
                    List<Archive> archives = new ArrayList<>();
                    if (vo.data != null && vo.data.archives != null) {
                        for (ArchiveVo archiveVo : vo.data.archives) {
                            archives.add(new Archive.Builder().create(archiveVo).build());
                        }
                    }
                    return Observable.just(archives);
                });
    }

    /**
     * Returns the message unchanged when the channel is missing, is not encrypted, or no key pair
     * is cached. Otherwise the channel key is unwrapped with the own key pair and the text is
     * encrypted with it; a crypto failure is thrown as ChatSodiumException.
     */
    private String encryptMessageForChannel(Channel channel, String message) throws ChatSodiumException {
        if (channel != null && channel.encrypted()) {
            Base64ChatKeyPair base64ChatKeyPair = preferencesHelper.getBase64KeyPair();
            if (base64ChatKeyPair != null) {
                byte[] channelKey = ChatSodiumUtil.decryptBase64ChannelKey(channel.channelKeyEnc(),
                        base64ChatKeyPair.getPublicKey(), base64ChatKeyPair.getPrivateKey());
                return ChatSodiumUtil.encryptMessage(message, channelKey);
            }
        }
        return message;
    }

    /**
     * Convenience form for a top-level post; the null thread id becomes thread 0 in the
     * placeholder.
     */
    public Observable<Post> createTempPost(int channelId, String message, String type) {
        return createTempPost(channelId, null, message, type);
    }

    /**
     * Stores a local placeholder post before any server call. createServerPost later sends it and
     * stores the server's copy carrying the same tmpPostId.
     */
    public Observable<Post> createTempPost(int channelId, Long threadId, String message, String type) {
        // The current millis serve as both postId and tmpPostId until the server's copy replaces
        // this row.
        long tmpPostId = System.currentTimeMillis();
        long createdAt = System.currentTimeMillis();
        // createAt uses the server clock estimate; for example, a local time of 1,000,000 plus a
        // stored difference of 3,800 gives 1,003,800.
        long serverTime = preferencesHelper.getTimeDiff() + createdAt;

        return databaseHelper.queryChannel(channelId)
                .map(channel -> {
                    // State 1 marks the placeholder; createServerPost stores state 0 after a
                    // successful send and state 2 after a failed one.
                    Post.Builder builder = new Post.Builder()
                            .channelId(channelId)
                            .postId(tmpPostId)
                            .tmpPostId(tmpPostId)
                            .creatorId(preferencesHelper.getMyUserId())
                            .createAt(serverTime)
                            .threadId(threadId != null ? threadId : 0)
                            .type(type)
                            .state(1);

                    // For an encrypted channel the placeholder already holds ciphertext, and its
                    // prop is flagged as encrypted.
                    String encryptMsg = encryptMessageForChannel(channel, message);
                    if (channel != null && channel.encrypted()) {
                        builder.prop(new Prop.Builder().encrypted(true).build());
                    }
                    builder.message(encryptMsg);
                    return builder.build();
                }).flatMap(databaseHelper::setPost);
    }

    public Observable<Post> createServerPost(Post post) {
        return createServerPost(post, false);
    }

    /**
     * Sends a post built by createTempPost and writes the outcome back over the placeholder. Any
     * failure in the send or its validation becomes a stored state 2 copy instead of an error.
     */
    public Observable<Post> createServerPost(Post post, boolean isThread) {
        Api api = apiManager.get("SYNO.Chat.Post");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post"));
        }

        // API Version
        final int version = api.getMaxAvailableVersion(7, 4, 1);

        final int channelId = post.channelId();
        final long tmpPostId = post.tmpPostId();
        final String connId = getConnId();
        // Thread 0 means no thread and is sent as null.
        final Long threadId = post.threadId() != 0 ? post.threadId() : null;
        final String type = post.type();

        // Blocking database read on the calling thread, used to decide whether the text must be
        // encrypted.
        Channel channel = databaseHelper.queryChannel(channelId).toBlocking().firstOrDefault(null);

        String encMsg;
        try {
            encMsg = encryptMessageForChannel(channel, post.message());
        } catch (ChatSodiumException e) {
            return Observable.error(e);
        }
        // The connection id, the message and the temp id (as a string) are sent JSON-encoded. The
        // version is chosen from 7, 4 and 1.
        return webApiService.createPost(api.path, "SYNO.Chat.Post", "create", version, channelId,
                gson.toJson(connId), threadId, type, gson.toJson(encMsg), isThread, gson.toJson(String.valueOf(tmpPostId)))
                .map(vo -> {
                    try {
                        VoUtil.validate("SYNO.Chat.Post", vo);
                    } catch (ApiException e) {
                        // Error 413 posts a global-hide event for the channel on the default
                        // EventBus before the exception is rethrown.
                        if (e.getError() == 413) {
                            EventBus.getDefault().post(ChannelEvent.globalHide(post.channelId()));
                        }
                        Log.e(TAG, "createServerPost() failed: ", e);
                        throw e;
                    }
                    // The new post's hashtags are merged into the channel's stored hashtag list
                    // before the post itself is built.
                    updateDbHashtagList(channelId, vo);

                    // The server's post keeps the placeholder's tmpPostId and gets state 0. If
                    // anything above fails, the onErrorReturn below substitutes the original
                    // placeholder with state 2, which is still stored and ordered, so the send
                    // error does not reach the subscriber.
                    return new Post.Builder().create(vo.data).tmpPostId(tmpPostId).state(0).build();
                })
                .onErrorReturn(t -> post.newBuilder().state(2).build())
                .flatMap(databaseHelper::setPost)
                .flatMap(insertPost -> {
                    // For either outcome, the channel's order time becomes the stored post's
                    // createAt.
                    databaseHelper.setChannelOrderTime(insertPost.channelId(), insertPost.createAt());
                    return Observable.just(insertPost);
                });
    }

    /**
     * Merges the stored hashtags with the new post's hashtags, keeping the stored order and
     * appending new ones. For example, stored [a, b] and post [b, c] give [a, b, c]. The stored
     * list is read with a blocking first().
     */
    private void updateDbHashtagList(int channelId, ApiPostVo vo) {
        List<String> listClone = new ArrayList<>(databaseHelper.queryChannelHashtags(channelId).toBlocking().first());
        for (String hashtag : vo.data.hashtags) {
            if (!listClone.contains(hashtag)) {
                listClone.add(hashtag);
            }
        }
        databaseHelper.setChannelHashtags(channelId, listClone);
    }

    /**
     * Uploads a file post as a multipart body. The HTTP call runs synchronously with execute()
     * while this method runs, so it must be called off the main thread; the returned Observable
     * only wraps the database write.
     */
    public Observable<Post> createFilePost(int channelId, String connId, long threadId, String message,
                                           String fileName, File voiceRecordFile, File file, boolean isThread,
                                           SyRequestBody.ProgressListener progressListener) {
        Api api = apiManager.get("SYNO.Chat.Post");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post"));
        }

        HttpUrl httpUrl;
        final int version = api.getMaxAvailableVersion(4, 1);

        HttpUrl baseUrl = preferencesHelper.getBaseUrl();
        // Without a stored base URL there is nothing to build the upload URL from, so the call
        // errors.
        if (baseUrl == null) {
            return Observable.error(new RuntimeException("baseUrl is null"));
        }
        // The API name, method, version and channel travel as query parameters, while the content
        // goes in the form body. The version is chosen from 4 and 1.
        HttpUrl.Builder requestUrl = baseUrl.newBuilder()
                .addPathSegments("webapi/" + api.path)
                .addQueryParameter("api", "SYNO.Chat.Post")
                .addQueryParameter("method", "create")
                .addQueryParameter("version", Integer.toString(version))
                .addQueryParameter("channel_id", Integer.toString(channelId));

        // A thread id is sent only when positive; 0 means a top-level post.
        if (threadId > 0) {
            requestUrl.addQueryParameter("thread_id", Long.toString(threadId));
        }
        if (isThread) {
            requestUrl.addQueryParameter("is_thread", Boolean.toString(true));
        }

        String mimeType = FileUtil.getFileMimeType(fileName);
        // A voice clip is recognised by a file name starting with "voiceMessage" and an aac mime
        // type. Its length in seconds is then added as voice_msg_length.
        if(fileName.startsWith("voiceMessage") && mimeType != null && mimeType.contains("aac"))
            requestUrl.addQueryParameter("voice_msg_length", Integer.toString(FileUtil.getVoiceMessageDurationInSecond(voiceRecordFile, file)));

        httpUrl = requestUrl.build();

        String encMsg = message;
        String encFileName = fileName;

        // Blocking channel lookup. For encrypted channels both the message and the file name are
        // encrypted with the unwrapped channel key, while the file bytes are sent as given.
        Channel channel = databaseHelper.queryChannel(channelId).toBlocking().firstOrDefault(null);
        if(channel != null && channel.encrypted()) {
            Base64ChatKeyPair base64ChatKeyPair = preferencesHelper.getBase64KeyPair();

            if (base64ChatKeyPair != null) {
                try {
                    byte[] channelKey = ChatSodiumUtil.decryptBase64ChannelKey(channel.channelKeyEnc(), base64ChatKeyPair.getPublicKey(), base64ChatKeyPair.getPrivateKey());
                    encMsg = ChatSodiumUtil.encryptMessage(message, channelKey);
                    encFileName = ChatSodiumUtil.encryptFileName(fileName, channelKey);
                } catch (ChatSodiumException e) {
                    return Observable.error(e);
                }
            }
        }

        // The file part is wrapped in SyRequestBody together with progressListener. The connection
        // id, type "file" and the message go as plain form fields.
        SyMultipartBody requestBody = new SyMultipartBody.Builder()
                .setType(SyMultipartBody.FORM)
                .addFormDataPart("conn_id", connId)
                .addFormDataPart("type", "file")
                .addFormDataPart("message", encMsg)
                .addFormDataPart("file", encFileName,
                        SyRequestBody.create(MediaType.parse("application/octet-stream"), file, progressListener))
                .build();

        Request request = new Request.Builder()
                .url(httpUrl)
                .post(requestBody)
                .build();

        // try-with-resources closes the reader and the response once parsing is done.
        try (Response response = okHttpClient.newCall(request).execute();
             Reader reader = response.body().charStream()) {
            ApiPostVo vo = gson.fromJson(reader, ApiPostVo.class);
            // ApiException is not in the catch list below, so a failed validation propagates to
            // the caller as an exception rather than as an error Observable.
            VoUtil.validate("SYNO.Chat.Post", vo);
            Post post = new Post.Builder().create(vo.data).build();
            return databaseHelper.setPost(post);
        } catch(IOException | JsonSyntaxException e) {
            Log.e(TAG, "createPost() failed: ", e);
            return Observable.error(e);
        }
    }

    /**
     * Edits a post's text on the server, encrypting it first for encrypted channels, then reloads
     * the post with fetchPost so the database holds the server's version. The version is chosen
     * from 8, 4 and 1.
     */
    public Observable<Post> setPost(int channelId, Long threadId, long postId, String message) {
        Api api = apiManager.get("SYNO.Chat.Post");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post"));
        }

        String encMsg = message;
        Channel channel = databaseHelper.queryChannel(channelId).toBlocking().firstOrDefault(null);
        if(channel != null && channel.encrypted()) {
            Base64ChatKeyPair base64ChatKeyPair = preferencesHelper.getBase64KeyPair();

            if (base64ChatKeyPair != null) {
                try {
                    byte[] channelKey = ChatSodiumUtil.decryptBase64ChannelKey(channel.channelKeyEnc(), base64ChatKeyPair.getPublicKey(), base64ChatKeyPair.getPrivateKey());
                    encMsg = ChatSodiumUtil.encryptMessage(message, channelKey);
                } catch (ChatSodiumException e) {
                    return Observable.error(e);
                }
            }
        }

        // API Version
        final int version = api.getMaxAvailableVersion(8, 4, 1);

        return webApiService.setPost(api.path, "SYNO.Chat.Post", "set", version, channelId, threadId, postId, gson.toJson(encMsg))
                .flatMap(vo -> {
                    try {
                        VoUtil.validate("SYNO.Chat.Post", vo);
                    } catch (ApiException e) {
                        Log.e(TAG, "setPost() failed: ", e);
                        return Observable.error(e);
                    }
                    // The reload anchors on the same channel, thread and post id, and its stored
                    // result is what subscribers receive.
                    return fetchPost(channelId, threadId, postId);
                });
    }


    /**
     * Changes the text of an unsent placeholder in the database only. A thread id selects the
     * comment lookup; otherwise the post is looked up by its temp id.
     */
    public Observable<Post> setTemp(int channelId, Long threadId, long tempId, String message) {
        Observable<Post> postObservable;
        if (threadId != null)
            postObservable = databaseHelper.queryComment(threadId, tempId);
        else
            postObservable = databaseHelper.queryPost(tempId);

        // The new text is encrypted the same way as in createTempPost, so the placeholder keeps
        // the form createServerPost expects.
        Channel channel = databaseHelper.queryChannel(channelId).toBlocking().firstOrDefault(null);
        if (channel != null && channel.encrypted()) {
            Base64ChatKeyPair chatKeyPair = preferencesHelper.getBase64KeyPair();
            if (chatKeyPair != null) {
                try {
                    message = ChatSodiumUtil.encryptMessage(message,
                            ChatSodiumUtil.decryptBase64ChannelKey(channel.channelKeyEnc(),
                                    chatKeyPair.getPublicKey(), chatKeyPair.getPrivateKey()));
                } catch (ChatSodiumException e) {
                    return Observable.error(e);
                }
            }
        }
        // A final copy is needed because the lambda below cannot capture the reassigned parameter.
        final String messageSave = message;
        return postObservable.flatMap(post -> {
            Post newPost = post.newBuilder().message(messageSave).build();
            return databaseHelper.setPost(newPost);
        });
    }

    /**
     * Deletes on the server first. Only after validation are the post's local comments and then
     * the post itself removed, so a server failure leaves the database unchanged. The version is
     * chosen from 8 and 1.
     */
    public Observable<Boolean> deletePost(long postId) {
        final Api chatApi = apiManager.get("SYNO.Chat.Post");
        if (chatApi == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post"));
        }
        final int version = chatApi.getMaxAvailableVersion(8, 1);
        return webApiService.deletePost(chatApi.path, "SYNO.Chat.Post", "delete",
                version, postId).flatMap(webApiVo -> {
            try {
                VoUtil.validate("SYNO.Chat.Post", webApiVo);
            } catch (ApiException e) {
                Log.e(TAG, "deletePost() failed: ", e);
                return Observable.error(e);
            }
            return databaseHelper.deleteComments(postId);
        }).flatMap(success -> databaseHelper.deletePost(postId));
    }

    /**
     * Local-only removal of the given comment ids.
     */
    public Observable<Boolean> deleteComments(List<Long> commentIds) {
        return databaseHelper.deleteComments(commentIds);
    }

    /**
     * Deletes an unsent placeholder from the database only.
     */
    public Observable<Boolean> deleteTemp(long postId) {
        return databaseHelper.deletePost(postId);
    }

    /**
     * A non-empty reaction string is sent JSON-encoded; otherwise the numeric reaction id is used.
     * The request is made at version 1, emits the validated success flag and does not update the
     * database.
     */
    public Observable<Boolean> setPostReaction(long postId, String reactionStr, int reactionId,
            int version) {
        final Api chatApi = apiManager.get("SYNO.Chat.Post.Reaction");
        if (chatApi == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post.Reaction"));
        }
        return (!TextUtils.isEmpty(reactionStr)
                ? webApiService.setPostReaction(chatApi.path, "SYNO.Chat.Post.Reaction",
                    "set", 1, postId, gson.toJson(reactionStr))
                : webApiService.setPostReaction(chatApi.path, "SYNO.Chat.Post.Reaction",
                    "set", 1, postId, reactionId)).map(webApiVo -> {
            try {
                VoUtil.validate("SYNO.Chat.Post.Reaction", webApiVo);
            } catch (ApiException e) {
                Log.e(TAG, "setPostReaction() failed: ", e);
                throw e;
            }
            return webApiVo.success;
        });
    }

    /**
     * Mirror of setPostReaction using the delete method, with the same choice between reaction
     * string and reaction id.
     */
    public Observable<Boolean> deletePostReaction(long postId, String reactionStr,
            int reactionId, int version) {
        final Api chatApi = apiManager.get("SYNO.Chat.Post.Reaction");
        if (chatApi == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post.Reaction"));
        }
        return (!TextUtils.isEmpty(reactionStr)
                ? webApiService.deletePostReaction(chatApi.path, "SYNO.Chat.Post.Reaction",
                    "delete", 1, postId, gson.toJson(reactionStr))
                : webApiService.deletePostReaction(chatApi.path, "SYNO.Chat.Post.Reaction",
                    "delete", 1, postId, reactionId)).map(webApiVo -> {
            try {
                VoUtil.validate("SYNO.Chat.Post.Reaction", webApiVo);
            } catch (ApiException e) {
                Log.e(TAG, "deletePostReaction() failed: ", e);
                throw e;
            }
            return webApiVo.success;
        });
    }

    /**
     * Removes one hashtag from a post on the server, sending the tag text JSON-encoded, and then
     * removes it locally.
     */
    public Observable<Boolean> deletePostHashtag(long postId, Hashtag tag) {
        final Api chatApi = apiManager.get("SYNO.Chat.Post.Hashtag");
        if (chatApi == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post.Hashtag"));
        }
        return webApiService.deletePostHashtag(chatApi.path, "SYNO.Chat.Post.Hashtag",
                "delete", 1, postId, gson.toJson(tag.getHashtag()))
                .flatMap(webApiVo -> {
                    try {
                        VoUtil.validate("SYNO.Chat.Post.Hashtag", webApiVo);
                    } catch (ApiException e) {
                        Log.e(TAG, "deletePostHashtag() failed: ", e);
                        return Observable.error(e);
                    }
                    return databaseHelper.deletePostHashtag(postId, tag);
                });
    }

    /**
     * Adds the hashtag on the server first; only after validation is it recorded locally through
     * setPostHashtag.
     */
    public Observable<Boolean> setPostHashtag(long postId, Hashtag tag) {
        final Api chatApi = apiManager.get("SYNO.Chat.Post.Hashtag");
        if (chatApi == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post.Hashtag"));
        }
        return webApiService.setPostHashtag(chatApi.path, "SYNO.Chat.Post.Hashtag",
                "set", 1, postId, gson.toJson(tag.getHashtag()))
                .flatMap(webApiVo -> {
                    try {
                        VoUtil.validate("SYNO.Chat.Post.Hashtag", webApiVo);
                    } catch (ApiException e) {
                        Log.e(TAG, "deletePostHashtag() failed: ", e);
                        return Observable.error(e);
                    }
                    return databaseHelper.setPostHashtag(postId, tag);

                });
    }

    /**
     * Flattens the server's sticker categories into one list in which every sticker carries its
     * category id, name and emoji flag, then stores the list. For example, two categories with 3
     * and 5 stickers give 8 entries; categories without a sticker array are skipped.
     */
    public Observable<List<Sticker>> fetchStickers() {
        final Api chatApi = apiManager.get("SYNO.Chat.Sticker");
        if (chatApi == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Sticker"));
        }
        return webApiService.listSticker(chatApi.path, "SYNO.Chat.Sticker",
                "list", 1).flatMap(stickersVo -> {
            try {
                VoUtil.validate("SYNO.Chat.Sticker", stickersVo);
            } catch (ApiException e) {
                Log.e(TAG, "fetchStickers() failed: ", e);
                return Observable.error(e);
            }
            List<Sticker> stickers = new ArrayList<>();
            if (stickersVo.data != null && stickersVo.data.categories != null) {
                for (StickersVo.CategoryVo categoryVo : stickersVo.data.categories) {
                    if (categoryVo.stickers != null) {
                        int categoryId = categoryVo.categoryId;
                        boolean isEmoji = categoryVo.isEmoji;
                        String categoryName = categoryVo.name;
                        for (StickersVo.StickerVo stickerVo : categoryVo.stickers) {
                            stickers.add(new Sticker.Builder()
                                    .categoryId(categoryId)
                                    .isEmoji(isEmoji)
                                    .categoryName(categoryName)
                                    .stickerId(stickerVo.stickerId)
                                    .name(stickerVo.name)
                                    .keywords(stickerVo.keywords)
                                    .supportSkin(stickerVo.supportSkin)
                                    .build());
                        }
                    }
                }
            }
            return databaseHelper.setStickers(stickers);
        });
    }

    /**
     * Resolves the sticker id for the keyword from the local sticker table, then downloads that
     * sticker with the skin tone.
     */
    public Observable<InputStream> fetchSticker(String keyword, String skinTone) {
        if (apiManager.get("SYNO.Chat.Sticker") == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Sticker"));
        }
        return queryStickerId(keyword).flatMap(id -> streamService.getSticker(id, skinTone))
                .map(ResponseBody::byteStream);
    }

    /**
     * Downloads directly by id. Only the API's presence is checked; getSticker is given just the
     * id and skin tone.
     */
    public Observable<InputStream> fetchSticker(int id, String skinTone) {
        if (apiManager.get("SYNO.Chat.Sticker") == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Sticker"));
        }
        return streamService.getSticker(id, skinTone)
                .map(ResponseBody::byteStream);
    }

    /**
     * Streams a user's avatar; the type and mtime are passed with the request at version 1.
     */
    public Observable<InputStream> fetchAvatar(int userId, String type, long mtime) {
        final Api chatApi = apiManager.get("SYNO.Chat.User.Avatar");
        if (chatApi == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.User.Avatar"));
        }
        return streamService.getAvatar(chatApi.path, "SYNO.Chat.User.Avatar",
                "get", 1, userId, type, mtime)
                .map(ResponseBody::byteStream);
    }

    /**
     * The user list must not be null. A null or empty key list sends no channel_key_encs field at
     * all instead of an empty array.
     */
    public Observable<Boolean> inviteNamed(int channelId, List<User> userList, List<String> encryptedKeys) {
        final Api chatApi = apiManager.get("SYNO.Chat.Channel.Named");
        if (chatApi == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Channel.Named"));
        }
        // Only the invited users' ids are sent, as a JSON array.
        List<Integer> userIdList = new ArrayList<>();
        for (User user : userList) {
            userIdList.add(user.userId());
        }

        String encryptedKeysStr = null;
        if (encryptedKeys != null && !encryptedKeys.isEmpty()) {
            encryptedKeysStr = gson.toJson(encryptedKeys);
        }
        return webApiService.inviteNamed(chatApi.path, "SYNO.Chat.Channel.Named",
                "invite", 1, channelId,
                gson.toJson(userIdList), encryptedKeysStr)
                .flatMap(webApiVo -> {
                    try {
                        VoUtil.validate("SYNO.Chat.Channel.Named", webApiVo);
                    } catch (ApiException e) {
                        Log.e(TAG, "inviteNamed() failed: ", e);
                        return Observable.error(e);
                    }
                    // Local membership is updated only for the user ids, not for the invited
                    // members' keys.
                    return databaseHelper.inviteChannelMember(channelId, userIdList);
                });
    }

    /**
     * Opens an unencrypted two-person conversation between the given user and the own user,
     * reading both records locally first.
     */
    public Observable<Integer> initiateAnonymous(int userId) {
        List<Integer> userIdList = new ArrayList<>();
        userIdList.add(userId);
        userIdList.add(preferencesHelper.getMyUserId());
        return queryMembers(userIdList).flatMap(userList ->
                initiateAnonymous(userList, false));
    }

    /**
     * Reuses a stored conversation whose member set and encryption setting match. Only when none
     * is found does it ask the server, generating a new channel key and wrapping it for each
     * member when encrypted.
     */
    public Observable<Integer> initiateAnonymous(List<User> userList, boolean encrypted) {
        // Blocking map of users to ids; the order follows userList.
        List<Integer> userIdList = Observable.from(userList).map(User::userId)
                .toList().toBlocking().firstOrDefault(Collections.emptyList());
        Channel channel = databaseHelper.queryChannel(userIdList, encrypted)
                .toBlocking().firstOrDefault(null);
        if (channel != null) {
            return Observable.just(channel.channelId());
        }
        final Api chatApi = apiManager.get("SYNO.Chat.Channel.Anonymous");
        if (chatApi == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Channel.Anonymous"));
        }
        List<String> base64ChannelKeys = null;
        if (encrypted) {
            // One fresh channel key is wrapped separately with each member's public key, giving a
            // key list in the same order as userIdList. If key generation returns null, the list
            // stays null and gson sends the text null.
            String channelKey = ChatSodiumUtil.genChannelKey();
            if (channelKey != null) {
                try {
                    base64ChannelKeys = Observable.from(userList).map(
                            user -> ChatSodiumUtil.encryptBase64ChannelKey(
                                    channelKey, user.publicKey()))
                            .toList().toBlocking().firstOrDefault(null);
                } catch (ChatSodiumException e) {
                    return Observable.error(e);
                }
            }
        }
        return webApiService.initiateAnonymous(chatApi.path, "SYNO.Chat.Channel.Anonymous",
                "initiate", 1,
                gson.toJson(userIdList), gson.toJson(base64ChannelKeys), encrypted)
                .flatMap(anonymousVo -> {
                    try {
                        VoUtil.validate("SYNO.Chat.Channel.Anonymous", anonymousVo);
                    } catch (ApiException e) {
                        Log.e(TAG, "initiateAnonymous() failed: ", e);
                        return Observable.error(e);
                    }
                    // Emits the server's channel id; the new channel is not stored here.
                    return Observable.just(anonymousVo.data.channelId);
                });
    }

    /**
     * Opens one unencrypted two-person conversation per user in a single parallel compound and
     * emits the channel ids in result order. Any failed sub-result fails the whole call.
     */
    public Observable<List<Integer>> initiateMultipleAnonymous(final List<User> userList) {
        if (apiManager.get("SYNO.Chat.Channel.Anonymous") == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Channel.Anonymous"));
        }
        final Api entryApi = apiManager.get("SYNO.Entry.Request");
        if (entryApi == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Entry.Request"));
        }
        CompoundJsonable compoundJsonable = getInitiateMultipleAnonymousCompound(userList);
        Map<String, String> compoundMap = createParallelRequestMap(compoundJsonable);

        return webApiService.initiateMultipleAnonymous(entryApi.path, "SYNO.Entry.Request", "request",
                2, compoundMap).flatMap(webApiVo -> {
                    try {
                        VoUtil.validate("SYNO.Entry.Request", webApiVo);
                    } catch (ApiException e) {
                        Log.e(TAG, "initiateMultipleAnonymous() failed: ", e);
                        return Observable.error(e);
                    }
                    List<Integer> channelIdList = new ArrayList<>();
                    if (webApiVo.data != null && webApiVo.data.result != null) {
                        for (JsonObject jsonObject : webApiVo.data.result) {
                            AnonymousVo anonymousVo = gson.fromJson(jsonObject, AnonymousVo.class);
                            try {
                                VoUtil.validate("SYNO.Chat.Channel.Anonymous", anonymousVo);
                                if (anonymousVo.data != null) {
                                    channelIdList.add(anonymousVo.data.channelId);
                                }
                            } catch (ApiException e) {
                                Log.e(TAG, "initiateMultipleAnonymous() failed: ", e);
                                return Observable.error(e);
                            }
                        }
                    }
                    return Observable.just(channelIdList);
                });
    }

    /**
     * Each sub-call pairs one user id with the own id. For example, users 4 and 9 with own id 1
     * give [4,1] and [9,1], all at version 1 and unencrypted.
     */
    private CompoundJsonable getInitiateMultipleAnonymousCompound(final List<User> userList) {
        int myId = preferencesHelper.getMyUserId();
        List<ChatChannelAnonymous> anonymousList = new ArrayList<>();

        for (User user : userList) {
            int userId = user.userId();
            JsonArray jaUserIds = new JsonArray();
            jaUserIds.add(userId);
            jaUserIds.add(myId);

            ChatChannelAnonymous anonymous = new ChatChannelAnonymous(
                    "initiate", 1, Map.of(
                    "user_ids", jaUserIds,
                    "encrypted", false));
            anonymousList.add(anonymous);
        }
        return new CompoundJsonable(anonymousList);
    }

    /**
     * Needs version 2 of the conversation API. The name and description are sent JSON-encoded, and
     * only the success flag is emitted.
     */
    public Observable<Boolean> promoteChannel(int channelId, String name, String description) {
        final Api chatApi = apiManager.get("SYNO.Chat.Channel.Anonymous");
        if (chatApi == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Channel.Anonymous"));
        }
        if (chatApi.maxVersion < 2) {
            return Observable.error(ApiException.apiVersionNotSupport("SYNO.Chat.Channel.Anonymous", "promote"));
        }
        return webApiService.promoteChannel(chatApi.path, "SYNO.Chat.Channel.Anonymous",
                "promote", 2, channelId, gson.toJson(name),
                gson.toJson(description)).map(webApiVo -> {
                    try {
                        VoUtil.validate("SYNO.Chat.Channel.Anonymous", webApiVo);
                    } catch (ApiException e) {
                        Log.e(TAG, "promote channel failed: ", e);
                        throw e;
                    }
                    return webApiVo.success;
                });
    }

    /**
     * Needs version 2 of the channel API; only the success flag is emitted and nothing changes
     * locally.
     */
    public Observable<Boolean> archiveChannel(int channelId) {
        final Api chatApi = apiManager.get("SYNO.Chat.Channel");
        if (chatApi == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Channel"));
        }
        if (chatApi.maxVersion < 2) {
            return Observable.error(ApiException.apiVersionNotSupport("SYNO.Chat.Channel", "archive"));
        }
        return webApiService.archiveChannel(chatApi.path, "SYNO.Chat.Channel",
                "archive", 2, channelId).map(webApiVo -> {
            try {
                VoUtil.validate("SYNO.Chat.Channel", webApiVo);
            } catch (ApiException e) {
                Log.e(TAG, "archive channel failed: ", e);
                throw e;
            }
            return webApiVo.success;
        });
    }

    /**
     * Needs version 2 and sends the connection id. After success, the local closeChannel result is
     * emitted; a validation error thrown inside flatMap still reaches the subscriber as onError.
     */
    public Observable<Channel> closeChannel(int channelId) {
        final Api chatApi = apiManager.get("SYNO.Chat.Channel");
        if (chatApi == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Channel"));
        }
        if (chatApi.maxVersion < 2) {
            return Observable.error(ApiException.apiVersionNotSupport("SYNO.Chat.Channel", "close"));
        }
        String connId = getConnId();
        return webApiService.closeChannel(chatApi.path, "SYNO.Chat.Channel",
                "close", 2, channelId, connId).flatMap(webApiVo -> {
                    try {
                        VoUtil.validate("SYNO.Chat.Channel", webApiVo);
                    } catch (ApiException e) {
                        Log.e(TAG, "close channel failed: ", e);
                        throw e;
                    }
                    return databaseHelper.closeChannel(channelId);
                });
    }

    /**
     * Stars on the server, then emits the Post returned by databaseHelper.starPost.
     */
    public Observable<Post> starPost(long postId) {
        final Api chatApi = apiManager.get("SYNO.Chat.Post");
        if (chatApi == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post"));
        }
        return webApiService.starPost(chatApi.path, "SYNO.Chat.Post",
                "star", 1, postId)
                .flatMap(webApiVo -> {
                    try {
                        VoUtil.validate("SYNO.Chat.Post", webApiVo);
                    } catch (ApiException e) {
                        Log.e(TAG, "starPost() failed: ", e);
                        return Observable.error(e);
                    }
                    return databaseHelper.starPost(postId);
                });
    }

    /**
     * Unstars on the server, then emits the Post returned by databaseHelper.unstarPost.
     */
    public Observable<Post> unstarPost(long postId) {
        final Api chatApi = apiManager.get("SYNO.Chat.Post");
        if (chatApi == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post"));
        }
        return webApiService.unstarPost(chatApi.path, "SYNO.Chat.Post",
                "unstar", 1, postId)
                .flatMap(webApiVo -> {
                    try {
                        VoUtil.validate("SYNO.Chat.Post", webApiVo);
                    } catch (ApiException e) {
                        Log.e(TAG, "unstarPost() failed: ", e);
                        return Observable.error(e);
                    }
                    return databaseHelper.unstarPost(postId);
                });
    }

    /**
     * Needs version 2; sticks the post on the server first and locally afterwards.
     */
    public Observable<Post> stickPost(long postId) {
        final Api chatApi = apiManager.get("SYNO.Chat.Post");
        if (chatApi == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post"));
        }
        if (chatApi.maxVersion < 2) {
            return Observable.error(ApiException.apiVersionNotSupport("SYNO.Chat.Post", "stick"));
        }
        return webApiService.stickPost(chatApi.path, "SYNO.Chat.Post",
                "stick", 2, postId)
                .flatMap(webApiVo -> {
                    try {
                        VoUtil.validate("SYNO.Chat.Post", webApiVo);
                    } catch (ApiException e) {
                        Log.e(TAG, "stickPost() failed: ", e);
                        return Observable.error(e);
                    }
                    return databaseHelper.stickPost(postId);
                });
    }

    /**
     * Needs version 2; reverses stickPost, first on the server and then locally.
     */
    public Observable<Post> unStickPost(long postId) {
        final Api chatApi = apiManager.get("SYNO.Chat.Post");
        if (chatApi == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post"));
        }
        if (chatApi.maxVersion < 2) {
            return Observable.error(ApiException.apiVersionNotSupport("SYNO.Chat.Post", "unstick"));
        }
        return webApiService.unStickPost(chatApi.path, "SYNO.Chat.Post",
                "unstick", 2, postId)
                .flatMap(webApiVo -> {
                    try {
                        VoUtil.validate("SYNO.Chat.Post", webApiVo);
                    } catch (ApiException e) {
                        Log.e(TAG, "unstickPost() failed: ", e);
                        return Observable.error(e);
                    }
                    return databaseHelper.unStickPost(postId);
                });
    }

    /**
     * Streams the thumbnail for the given size name at version 1.
     */
    public Observable<InputStream> fetchThumbnail(long postId, String size) {
        final Api chatApi = apiManager.get("SYNO.Chat.Post.File");
        if (chatApi == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post.File"));
        }
        return streamService.thumbnail(chatApi.path, "SYNO.Chat.Post.File",
                "thumbnail", 1, postId, size)
                .map(ResponseBody::byteStream);
    }

    /**
     * Streams the original file through the get method at version 1.
     */
    public Observable<InputStream> fetchFile(long postId) {
        final Api chatApi = apiManager.get("SYNO.Chat.Post.File");
        if (chatApi == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post.File"));
        }
        return streamService.getFile(chatApi.path, "SYNO.Chat.Post.File",
                "get", 1, postId).map(ResponseBody::byteStream);
    }

    /**
     * Downloads a post's file through a raw POST so the content length can be emitted as well.
     * Image posts use the thumbnail method with the optional size; other posts use get.
     */
    public Observable<Pair<InputStream, Long>> fetchFile(long postId, String thumbnailSize) {
        final Api chatApi = apiManager.get("SYNO.Chat.Post.File");
        if (chatApi == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post.File"));
        }
        // Image posts are downloaded through the thumbnail method
        boolean hasThumbnail = databaseHelper.queryPost(postId).map(post -> {
            FileProp fileProp = post.file();
            if (fileProp != null && fileProp.isImage()) {
                return true;
            }
            return false;
        }).toBlocking().firstOrDefault(false);

        HttpUrl baseUrl = preferencesHelper.getBaseUrl();
        if (baseUrl == null) {
            return Observable.error(new RuntimeException("baseUrl is null"));
        }
        final HttpUrl url = baseUrl.newBuilder()
                .addPathSegments("webapi/" + chatApi.path)
                .build();
        FormBody.Builder formBodyBuilder = new FormBody.Builder()
                .add("api", "SYNO.Chat.Post.File")
                .add("method", hasThumbnail ? "thumbnail" : "get")
                .add("version", Integer.toString(1))
                .add("post_id", Long.toString(postId));

        // The size is sent JSON-encoded, and only for images.
        if (hasThumbnail && !TextUtils.isEmpty(thumbnailSize)) {
            String type = gson.toJson(thumbnailSize);
            formBodyBuilder.add("type", type);
        }

        final FormBody formBody = formBodyBuilder.build();
        final Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();

        // The call runs on subscription. content-length defaults to 0 when the header is absent,
        // and a non-numeric value makes Long.valueOf throw, which becomes onError. The response
        // stays open, so the subscriber must close the stream.
        return Observable.fromCallable(() -> {
            Call call = okHttpClient.newCall(request);
            Response response = call.execute();
            InputStream inputStream = response.body().byteStream();
            String contentLengthHeader = response.header("content-length", "0");
            long contentLength = Long.valueOf(contentLengthHeader);
            return new Pair<>(inputStream, contentLength);
        });
    }









    /**
     * Builds a GET URL for a post's file, with the session id from the cookie jar placed in the
     * _sid query parameter. Returns an empty string when the file API or the base URL is missing.
     */
    public String getStreamingUrlOfPostId(long postId) {
        Api postFileApi = apiManager.get("SYNO.Chat.Post.File");
        if (postFileApi == null) { return ""; }

        HttpUrl baseUrl = preferencesHelper.getBaseUrl();
        if (baseUrl == null) { return ""; }

        String encodedPath = baseUrl.encodedPath();
        // parseRealUrl gives the URL to build on, and newBuilder(encodedPath) resolves the base
        // URL's path against it. OkHttp returns null from newBuilder when that path cannot be
        // resolved, which leads to the empty result.
        HttpUrl realUrl = UrlUtil.parseRealUrl(baseUrl);

        HttpUrl.Builder replace = realUrl.newBuilder(encodedPath);
        if (replace == null) { return ""; }
        replace.addPathSegments("webapi/" + postFileApi.path);

        HttpUrl url = replace.build();

        String sid = "";
        // Cookies for the built URL are scanned for one named id, ignoring case. If several match,
        // the last one wins; with none, the sid stays empty.
        List<Cookie> cookies = okHttpClient.cookieJar().loadForRequest(url);
        for (Cookie cookie : cookies) {
            if (cookie.name().equalsIgnoreCase("id")) {
                sid = cookie.value();
            }
        }

        // The result looks like <url>?api=…&method=get&version=1&post_id=42&_sid=<sid>;
        // String.format does not URL-encode the values.
        return String.format(
                Locale.US,
                "%s?api=%s&method=%s&version=%s&post_id=%s&_sid=%s",
                url,
                "SYNO.Chat.Post.File",
                "get",
                1,
                postId,
                sid
        );
    }

    /**
     * Calls the og method for the given URL, sent JSON-encoded, and streams the raw response body.
     */
    public Observable<InputStream> fetchOG(long postId, String url) {
        Api postFileApi = apiManager.get("SYNO.Chat.Post.File");
        if (postFileApi == null) { return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post.File")); }

        return streamService.og(
                postFileApi.path,
                "SYNO.Chat.Post.File",
                "og",
                1,
                postId,
                gson.toJson(url)
        ).map(inputStreamResponseBody -> inputStreamResponseBody.byteStream());
    }

    /**
     * Creates a named channel using the request format from the API entry and emits the new
     * channel id. Nothing is stored locally.
     */
    public Observable<Integer> createNamed(String channelName, String purpose, String type, boolean encrypted) {
        Api namedApi = apiManager.get("SYNO.Chat.Channel.Named");
        if (namedApi == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Channel.Named"));
        }
        Named named = new Named.Builder()
                .name(channelName)
                .purpose(purpose)
                .type(type)
                .encrypted(encrypted)
                .build("create", namedApi.requestFormat);
        return webApiService.createNamed(namedApi.path, named)
                .map(response -> {
                    try {
                        VoUtil.validate("SYNO.Chat.Channel.Named", response);
                    } catch (ApiException e) {
                        Log.e(TAG, "createNamed() failed: ", e);
                        throw e;
                    }
                    return response.data.channelId;
                });
    }

    /**
     * Emits the validated success flag; the local channel data is not refreshed here.
     */
    public Observable<Boolean> joinNamed(int channelId, String passphrase) {
        Api namedApi = apiManager.get("SYNO.Chat.Channel.Named");
        if (namedApi == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Channel.Named"));
        }

        // The passphrase is sent as a JSON string, or left out when empty
        String tmpPassphrase = null;
        if (!TextUtils.isEmpty(passphrase)) {
            tmpPassphrase = gson.toJson(passphrase);
        }
        return webApiService.joinNamed(
                namedApi.path,
                "SYNO.Chat.Channel.Named",
                "join",
                1,
                channelId,
                tmpPassphrase
        )
                .map(response -> {
                    try {
                        VoUtil.validate("SYNO.Chat.Channel.Named", response);
                    } catch (ApiException e) {
                        Log.e(TAG, "joinNamed() failed: ", e);
                        throw e;
                    }
                    return response.success;
                });
    }

    /**
     * Removes users through one kick sub-call per user in a single parallel compound. The local
     * member list changes only after the batch and every sub-result have validated.
     */
    public Observable<Boolean> kickUsers(int channelId, List<Integer> userIdList) {
        Api namedApi = apiManager.get("SYNO.Chat.Channel.Named");
        if (namedApi == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Channel.Named"));
        }

        Api compoundApi = apiManager.get("SYNO.Entry.Request");
        if (compoundApi == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Entry.Request"));
        }

        CompoundJsonable compoundJsonable = getKickUserCompound(channelId, userIdList);
        Map<String, String> compoundMap = createParallelRequestMap(compoundJsonable);
        return webApiService.kickUsers(
                compoundApi.path,
                "SYNO.Entry.Request",
                "request",
                2,
                compoundMap
        ).flatMap(entryRequestVo -> {
            try {
                VoUtil.validate("SYNO.Entry.Request", entryRequestVo);
            } catch (ApiException e) {
                Log.e(TAG, "kickUsers() failed: ", e);
                return Observable.error(e);
            }

            if (entryRequestVo.data != null && entryRequestVo.data.result != null) {
                for (JsonObject resultOne : entryRequestVo.data.result) {
                    BasicVo basicVo = gson.fromJson(resultOne, BasicVo.class);
                    try {
                        VoUtil.validate("SYNO.Chat.Channel.Named", basicVo);
                    } catch (ApiException e) {
                        Log.e(TAG, "kickUsers() failed: ", e);
                        return Observable.error(e);
                    }
                }
            }

            return databaseHelper.kickUsers(channelId, userIdList);
        });
    }

    /**
     * For example, channel 12 and users [4, 9] give two kick calls with user_id 4 and 9, both at
     * version 1.
     */
    private CompoundJsonable getKickUserCompound(int channelId, List<Integer> userIdList) {
        List kickChannelNamedFunctions = new ArrayList<>();
        for (int userId : userIdList) {
            ChatChannelNamed kick = new ChatChannelNamed(
                    "kick", 1, channelId,
                    Map.of("user_id", userId)
            );
            kickChannelNamedFunctions.add(kick);
        }
        return new CompoundJsonable(kickChannelNamedFunctions);
    }

    /**
     * Updates name, purpose and star state in one compound of two calls. The local channel is
     * updated only when both calls succeed.
     */
    public Observable<Boolean> setNamed(
            int channelId,
            String newChannelName,
            String newChannelPurpose,
            boolean newStar
    ) {
        Api compoundApi = apiManager.get("SYNO.Entry.Request");
        if (compoundApi == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Entry.Request"));
        }

        if (apiManager.get("SYNO.Chat.Channel.Named") == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Channel.Named"));
        }

        if (apiManager.get("SYNO.Chat.Channel") == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Channel"));
        }

        CompoundJsonable compoundJsonable = getNamedCompound(
                channelId, newChannelName, newChannelPurpose, newStar
        );
        Map<String, String> compoundMap = createParallelRequestMap(compoundJsonable);

        return webApiService.setNamed(
                compoundApi.path,
                "SYNO.Entry.Request",
                "request",
                2,
                compoundMap
        ).flatMap(entryRequestVo -> {
            try {
                VoUtil.validate("SYNO.Entry.Request", entryRequestVo);
            } catch (ApiException e) {
                Log.e(TAG, "setNamed() failed: ", e);
                return Observable.error(e);
            }

            if (entryRequestVo.data != null && entryRequestVo.data.result != null) {
                for (JsonObject resultOne : entryRequestVo.data.result) {
                    BasicVo basicVo = gson.fromJson(resultOne, BasicVo.class);
                    try {
                        VoUtil.validate("SYNO.Chat.Channel.Named", basicVo);
                    } catch (ApiException e) {
                        Log.e(TAG, "setNamed() failed: ", e);
                        return Observable.error(e);
                    }
                }
            }

            return databaseHelper.setChannel(channelId, newChannelName, newChannelPurpose, newStar);
        });
    }

    /**
     * Map.of rejects nulls, so name and purpose must not be null. The star flag chooses the star
     * or unstar method on the channel API.
     */
    private CompoundJsonable getNamedCompound(
            int channelId,
            String newChannelName,
            String newChannelPurpose,
            boolean newStar
    ) {
        ChatChannelNamed namedSetJsonable = new ChatChannelNamed(
                "set", 1, channelId,
                Map.of("name", newChannelName, "purpose", newChannelPurpose)
        );
        String starMethod = newStar ? "star"
                                    : "unstar";
        ChatChannel channelSetJsonable = new ChatChannel(starMethod, 1, channelId);
        return namedSetJsonable.plus(channelSetJsonable);
    }

    /**
     * Every compound request in this class takes this form: the compound's JSON text plus mode
     * "parallel".
     */
    private Map<String, String> createParallelRequestMap(CompoundJsonable compoundJsonable) {
        Map<String, String> compoundMap = new HashMap<>();
        compoundMap.put("compound", compoundJsonable.toString());
        compoundMap.put("mode", "parallel");
        return compoundMap;
    }

    /**
     * Stars or unstars using the channel API's request format. Only the success flag is emitted;
     * unlike setNamed, nothing is written locally.
     */
    public Observable<Boolean> starChannel(int channelId, boolean star) {
        Api channelApi = apiManager.get("SYNO.Chat.Channel");
        if (channelApi == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Channel"));
        }

        String method = star ? "star"
                             : "unstar";
        syno.chat.Channel channelJsonable = new syno.chat.Channel.Builder()
                .channelId(channelId)
                .build(method, channelApi.requestFormat);

        return webApiService.starChannel(channelApi.path, channelJsonable)
                .map(response -> {
                    try {
                        VoUtil.validate("SYNO.Chat.Channel", response);
                    } catch (ApiException e) {
                        Log.e(TAG, "starChannel() failed: ", e);
                        throw e;
                    }
                    return response.success;
                });
    }

    /**
     * Leaves a named channel on the server at version 1 and emits the success flag.
     */
    public Observable<Boolean> disjoin(int channelId) {
        Api namedApi = apiManager.get("SYNO.Chat.Channel.Named");
        if (namedApi == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Channel.Named"));
        }

        return webApiService.disjoin(
                namedApi.path,
                "SYNO.Chat.Channel.Named",
                "disjoin",
                1,
                channelId
        )
                .map(response -> {
                    try {
                        VoUtil.validate("SYNO.Chat.Channel.Named", response);
                    } catch (ApiException e) {
                        Log.e(TAG, "disjoin() failed: ", e);
                        throw e;
                    }
                    return response.success;
                });
    }

    /**
     * Needs version 2. Sends no connection id and does not update the database, unlike
     * closeChannel.
     */
    public Observable<Boolean> close(int channelId) {
        Api apiChannel = apiManager.get("SYNO.Chat.Channel");
        if (apiChannel == null) {
            return Observable.error((ApiException.noSuchApi("SYNO.Chat.Channel")));
        }

        if (apiChannel.maxVersion < 2) {
            return Observable.error((ApiException.apiVersionNotSupport(
                    "SYNO.Chat.Channel",
                    "close"
            )));
        }

        return webApiService.close(
                apiChannel.path,
                "SYNO.Chat.Channel",
                "close",
                2,
                channelId
        )
                .map(response -> {
                    try {
                        VoUtil.validate("SYNO.Chat.Channel", response);
                    } catch (ApiException e) {
                        Log.e(TAG, "close() failed: ", e);
                        throw e;
                    }
                    return response.success;
                });
    }

    /**
     * Defaults the paging to offset 0 and limit 100.
     */
    public Observable<List<Post>> search(
            List<Integer> fromList,
            List<Integer> inList,
            long after,
            long before,
            String keyword,
            List<String> hashtagList,
            List<Integer> mentionList,
            List<String> hasList,
            List<String> fileTypeList
    ) {
        return search(fromList, inList, after, before, keyword, hashtagList,
                      mentionList, hasList, fileTypeList,
                      0, 100);
    }

    /**
     * Defaults the order to "DESC".
     */
    public Observable<List<Post>> search(
            List<Integer> fromList,
            List<Integer> inList,
            long after,
            long before,
            String keyword,
            List<String> hashtagList,
            List<Integer> mentionList,
            List<String> hasList,
            List<String> fileTypeList,
            int offset,
            int limit
    ) {
        return search(fromList, inList, after, before, keyword, hashtagList,
                      mentionList, hasList, fileTypeList,
                      offset, limit, "DESC");
    }

    /**
     * Defaults both sort parameters to null.
     */
    public Observable<List<Post>> search(
            List<Integer> fromList,
            List<Integer> inList,
            long after,
            long before,
            String keyword,
            List<String> hashtagList,
            List<Integer> mentionList,
            List<String> hasList,
            List<String> fileTypeList,
            int offset,
            int limit,
            String order
    ) {
        return search(fromList, inList, after, before, keyword, hashtagList,
                      mentionList, hasList, fileTypeList,
                      offset, limit, order, null, null);
    }

    /**
     * Searches posts. Each filter is added only when set and is JSON-encoded; the results are
     * stored with setPosts and emitted from there.
     */
    public Observable<List<Post>> search(
            List<Integer> fromList,
            List<Integer> inList,
            long after,
            long before,
            String keyword,
            List<String> hashtagList,
            List<Integer> mentionList,
            List<String> hasList,
            List<String> fileTypeList,
            int offset,
            int limit,
            String order,
            List<String> sortByArrayList,
            String sortBy
    ) {
        Api searchApi = apiManager.get("SYNO.Chat.Post");
        if (searchApi == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post"));
        }

        // The version is chosen from 5, 3 and 2; it decides below whether the has list is split.
        int version = searchApi.getMaxAvailableVersion(5, 3, 2);

        Map<String, String> searchMap = new HashMap<>();
        if (fromList != null) {
            searchMap.put("from", gson.toJson(fromList));
        }

        if (inList != null) {
            searchMap.put("in", gson.toJson(inList));
        }

        // A zero or negative time bound means no bound.
        if (after > 0) {
            searchMap.put("after", gson.toJson(after));
        }

        if (before > 0) {
            searchMap.put("before", gson.toJson(before));
        }

        if (keyword != null) {
            searchMap.put("keyword", gson.toJson(keyword));
        }

        if (hashtagList != null) {
            searchMap.put("hashtag", gson.toJson(hashtagList));
        }

        if (mentionList != null) {
            searchMap.put("mention", gson.toJson(mentionList));
        }

        // At version 3 or above, has [file, link] sends post_type ["file"] and has ["link"], and
        // has [file] alone sends post_type ["file"] with an empty has array. Below version 3 the
        // list goes out unchanged; an empty or null list sends neither field.
        if (hasList != null && hasList.size() != 0) {
            List<String> tempPostType = new ArrayList<>(hasList);
            // From version 3 on, "file" and "vote" are sent as post_type instead of has
            if (version >= 3) {
                List<String> oldPostType = new ArrayList<>();
                if (tempPostType.contains("file")) {
                    tempPostType.remove("file");
                    oldPostType.add("file");
                }
                if (tempPostType.contains("vote")) {
                    tempPostType.remove("vote");
                    oldPostType.add("vote");
                }
                if (oldPostType.size() > 0) {
                    searchMap.put("post_type", gson.toJson(oldPostType));
                }
            }

            searchMap.put("has", gson.toJson(tempPostType));
        }

        if (fileTypeList != null) {
            searchMap.put("file_type", gson.toJson(fileTypeList));
        }

        // An offset of 0 is sent; the limit is sent only when positive.
        if (offset >= 0) {
            searchMap.put("offset", gson.toJson(offset));
        }

        if (limit > 0) {
            searchMap.put("limit", gson.toJson(limit));
        }

        if (sortByArrayList != null && sortByArrayList.size() != 0) {
            searchMap.put("sort_by_array", gson.toJson(sortByArrayList));
        }

        if (sortBy != null){
            searchMap.put("sort_by", gson.toJson(sortBy));
        }

        return webApiService.search(
                searchApi.path,
                "SYNO.Chat.Post",
                "search",
                version,
                searchMap
        ).flatMap(postResultSearchVo -> {
            try {
                VoUtil.validate("SYNO.Chat.Post", postResultSearchVo);
            } catch (ApiException e) {
                Log.e(TAG, "search() failed: ", e);
                return Observable.error(e);
            }

            List<Post> posts = new ArrayList<>();
            if (postResultSearchVo.data != null && postResultSearchVo.data.searchResults != null) {
                for (PostVo postVo : postResultSearchVo.data.searchResults) {
                    posts.add(new Post.Builder().create(postVo).build());
                }
            }

            return databaseHelper.setPosts(posts);
        });
    }

    /**
     * Needs API version 5 and always calls version 5. Thread roots and their related comments are
     * stored together, then read back from the database by id, so subscribers get the stored
     * copies.
     */
    public Observable<List<Post>> fetchThreadList(
            int channelId,
            int offset,
            int limit,
            int relatedCommentCount
    ) {
        Api api = apiManager.get("SYNO.Chat.Post");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post"));
        }

        if (api.maxVersion < 5) {
            return Observable.error((ApiException.apiVersionNotSupport(
                    "SYNO.Chat.Channel",
                    "thread_list"
            )));
        }

        Map<String, String> searchMap = new HashMap<>();
        if (offset >= 0) {
            searchMap.put("offset", gson.toJson(offset));
        }

        if (limit > 0) {
            searchMap.put("limit", gson.toJson(limit));
        }

        // The related comment count is sent only when positive.
        if (relatedCommentCount > 0) {
            searchMap.put("related_comment_count", gson.toJson(relatedCommentCount));
        }

        return webApiService.listThread(
                api.path,
                "SYNO.Chat.Post",
                "thread_list",
                5,
                channelId,
                searchMap
        ).flatMap(postResultThreadListVo -> {
            try {
                VoUtil.validate("SYNO.Chat.Post", postResultThreadListVo);
            } catch (ApiException e) {
                Log.e(TAG, "fetchThreadList() failed: ", e);
                return Observable.error(e);
            }

            List<Post> posts = new ArrayList<>();
            if (postResultThreadListVo.data != null && postResultThreadListVo.data.searchResults != null) {
                for (PostVo postVo : postResultThreadListVo.data.searchResults) {
                    posts.add(new Post.Builder().create(postVo).build());
                }
            }

            if (postResultThreadListVo.data != null && postResultThreadListVo.data.relatedPosts != null) {
                for (PostVo postVo : postResultThreadListVo.data.relatedPosts) {
                    posts.add(new Post.Builder().create(postVo).build());
                }
            }

            return databaseHelper.setPosts(posts);
        }).flatMap(posts -> {
            // An empty page is emitted as is, skipping the database read.
            if (posts.isEmpty()) {
                return Observable.just(posts);
            }
            List<Long> postIdList = new ArrayList<>();
            for (Post post : posts) {
                postIdList.add(post.postId());
            }
            // Passes null as the order string for the read-back.
            return databaseHelper.queryPosts(postIdList, null);
        });
    }

    /**
     * Like search, but at version 3, 2 or 1, with the has list sent as given and a related comment
     * count. Results are read back from the database in the order the caller asks for.
     */
    public Observable<List<Post>> searchSubscribes(
            List<Integer> fromList,
            List<Integer> inList,
            long after,
            long before,
            String keyword,
            List<String> hashtagList,
            List<Integer> mentionList,
            List<String> hasList,
            List<String> fileTypeList,
            int offset,
            int limit,
            String order,
            int relatedCommentCount,
            String sortBy
    ) {
        Api api = apiManager.get("SYNO.Chat.Post");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post"));
        }

        int version = api.getMaxAvailableVersion(3, 2, 1);

        Map<String, String> searchMap = new HashMap<>();
        if (fromList != null) {
            searchMap.put("from", gson.toJson(fromList));
        }

        if (inList != null) {
            searchMap.put("in", gson.toJson(inList));
        }

        if (after > 0) {
            searchMap.put("after", gson.toJson(after));
        }

        if (before > 0) {
            searchMap.put("before", gson.toJson(before));
        }

        if (keyword != null) {
            searchMap.put("keyword", gson.toJson(keyword));
        }

        if (hashtagList != null) {
            searchMap.put("hashtag", gson.toJson(hashtagList));
        }

        if (mentionList != null) {
            searchMap.put("mention", gson.toJson(mentionList));
        }

        // Unlike search, a non-null has list, even an empty one, goes out unchanged and is never
        // split into post_type.
        if (hasList != null) {
            searchMap.put("has", gson.toJson(hasList));
        }

        if (fileTypeList != null) {
            searchMap.put("file_type", gson.toJson(fileTypeList));
        }

        if (offset >= 0) {
            searchMap.put("offset", gson.toJson(offset));
        }

        if (limit > 0) {
            searchMap.put("limit", gson.toJson(limit));
        }

        if (relatedCommentCount > 0) {
            searchMap.put("related_comment_count", gson.toJson(relatedCommentCount));
        }

        if (sortBy != null){
            searchMap.put("sort_by", gson.toJson(sortBy));
        }

        return webApiService.search(
                api.path,
                "SYNO.Chat.Post",
                "search",
                version,
                searchMap
        ).flatMap(postResultSearchVo -> {
            try {
                VoUtil.validate("SYNO.Chat.Post", postResultSearchVo);
            } catch (ApiException e) {
                Log.e(TAG, "search() failed: ", e);
                return Observable.error(e);
            }

            List<Post> posts = new ArrayList<>();
            if (postResultSearchVo.data != null && postResultSearchVo.data.searchResults != null) {
                for (PostVo postVo : postResultSearchVo.data.searchResults) {
                    posts.add(new Post.Builder().create(postVo).build());
                }
            }

            if (postResultSearchVo.data != null && postResultSearchVo.data.relatedPosts != null) {
                for (PostVo postVo : postResultSearchVo.data.relatedPosts) {
                    posts.add(new Post.Builder().create(postVo).build());
                }
            }

            return databaseHelper.setPosts(posts);
        }).flatMap(posts -> {
            if (posts.isEmpty()) {
                return Observable.just(posts);
            }
            List<Long> postIdList = new ArrayList<>();
            for (Post post : posts) {
                postIdList.add(post.postId());
            }
            // The read-back uses the caller's order string, for example "ASC" or "DESC".
            return databaseHelper.queryPosts(postIdList, order);
        });
    }

    public Boolean isSupportDefaultNotificationType() {
        return apiManager.support("SYNO.Chat.Channel.Preference", 3);
    }

    public Boolean isSupportSubscribeApi() {
        // The mere presence of the subscribe API counts as support; no version is checked.
        return apiManager.get("SYNO.Chat.Post.Subscribe") != null;
    }

    public boolean isSupportExemptSpecialCharacter() {
        return apiManager.support("SYNO.Chat.User", 3);
    }

    /**
     * Answered from the database only.
     */
    public Boolean isSubscribedPost(long postId, int channelId) {
        return databaseHelper.isSubscribedPost(channelId, postId);
    }

    public boolean isSupportSortChannelByMethod() {
        return apiManager.support("SYNO.Chat.Channel", 5);
    }

    public long getLastViewCommentAt(int channelId) {
        return databaseHelper.getLastViewCommentAt(channelId);
    }

    /**
     * Subscribes to a post on the server, then records it on the channel locally and emits the
     * updated channel.
     */
    public Observable<Channel> subscribePost(long postId, int channelId) {
        Api api = apiManager.get("SYNO.Chat.Post.Subscribe");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post.Subscribe"));
        }

        return webApiService.subscribe(
                api.path,
                "SYNO.Chat.Post.Subscribe",
                "create",
                1,
                postId
        ).flatMap(postSubscribeVo -> {
            try {
                VoUtil.validate("SYNO.Chat.Post.Subscribe", postSubscribeVo);
            } catch (ApiException e) {
                Log.e(TAG, "subscribePost() failed: ", e);
                return Observable.error(e);
            }

            return databaseHelper.addChannelSubscribePost(channelId, postId);
        });
    }

    /**
     * Unsubscribes on the server, then removes the post from the channel's local subscription
     * list.
     */
    public Observable<Channel> unsubscribePost(long postId, int channelId) {
        Api api = apiManager.get("SYNO.Chat.Post.Subscribe");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post.Subscribe"));
        }

        return webApiService.unsubscribe(
                api.path,
                "SYNO.Chat.Post.Subscribe",
                "delete",
                1,
                postId
        ).flatMap(postSubscribeVo -> {
            try {
                VoUtil.validate("SYNO.Chat.Post.Subscribe", postSubscribeVo);
            } catch (ApiException e) {
                Log.e(TAG, "unsubscribePost() failed: ", e);
                return Observable.error(e);
            }

            return databaseHelper.deleteChannelSubscribePost(channelId, postId);
        });
    }

    /**
     * Sends the view method for all threads with the connection id, at a version chosen from 2 and
     * 1. The server's lastViewCommentAt is then stored on the channel.
     */
    public Observable<Channel> viewChannelAllThreads(int channelId) {
        Api api = apiManager.get("SYNO.Chat.Post.Subscribe");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post.Subscribe"));
        }

        String connId = getConnId();
        int version = api.getMaxAvailableVersion(2, 1);
        return webApiService.viewChannelAllThreads(
                api.path,
                "SYNO.Chat.Post.Subscribe",
                "view",
                version,
                channelId,
                connId
        ).flatMap(postSubscribeVo -> {
            try {
                VoUtil.validate("SYNO.Chat.Post.Subscribe", postSubscribeVo);
            } catch (ApiException e) {
                Log.e(TAG, "viewChannelAllThreads() failed: ", e);
                return Observable.error(e);
            }

            return databaseHelper.updateLastViewCommentAt(channelId, postSubscribeVo.data.lastViewCommentAt);
        });
    }

    /**
     * Always uses version 2, which isSupportViewSingleThread checks for. Emits the channel through
     * queryChannel, which fetches joined channels when it is not stored.
     */
    public Observable<Channel> viewChannelSingleThread(int channelId, Long threadId) {
        Api api = apiManager.get("SYNO.Chat.Post.Subscribe");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post.Subscribe"));
        }

        String connId = getConnId();
        return webApiService.viewChannelSingleThread(
                api.path,
                "SYNO.Chat.Post.Subscribe",
                "view",
                2,
                channelId,
                threadId,
                connId
        ).flatMap(postSubscribeVo -> {
            try {
                VoUtil.validate("SYNO.Chat.Post.Subscribe", postSubscribeVo);
            } catch (ApiException e) {
                Log.e(TAG, "viewChannelSingleThread() failed: ", e);
                return Observable.error(e);
            }

            return queryChannel(channelId);
        });
    }

    public boolean isSupportViewSingleThread() {
        return apiManager.support("SYNO.Chat.Post.Subscribe", 2);
    }

    public Observable<Channel> setChannel(Channel channel) {
        return databaseHelper.setChannel(channel);
    }



    // region Increase

    public Observable<Post> increaseCommentCount(long postId) {
        // Local-only increment of the post's comment count.
        return databaseHelper.increaseCommentCount(postId);
    }

    // endregion

    // region Pinned post

    public Observable<Post> pinPost(long postId) {
        // pinPost and unpinPost share webApiService.pin and differ only in the method string and
        // the local update.
        final Api api = apiManager.get("SYNO.Chat.Post");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post"));
        }

        return webApiService.pin(api.path, "SYNO.Chat.Post", "pin", 1, postId)
            .flatMap(vo -> {
                try {
                    VoUtil.validate("SYNO.Chat.Post", vo);
                } catch (ApiException e) {
                    Log.e(TAG, "pinPost() failed: ", e);
                    return Observable.error(e);
                }
                // After successfully pinning the post, update db as well.
                return databaseHelper.pinPost(postId);
            });
    }

    public Observable<Post> unpinPost(long postId) {
        final Api api = apiManager.get("SYNO.Chat.Post");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post"));
        }

        return webApiService.pin(api.path, "SYNO.Chat.Post", "unpin", 1, postId)
            .flatMap(vo -> {
                try {
                    VoUtil.validate("SYNO.Chat.Post", vo);
                } catch (ApiException e) {
                    Log.e(TAG, "pinPost() failed: ", e);
                    return Observable.error(e);
                }
                // After successfully unpinning the post, update db as well.
                return databaseHelper.unpinPost(postId);
            });
    }

    // endregion

    // region User

    public Observable<User> setUser(String nicknameStr, String descriptionStr, String emailStr, File file) {
        // Updates nickname, description, email and optionally the avatar through a multipart POST.
        // The request runs on subscription inside fromCallable, and try-with-resources closes the
        // response.
        final Api api = apiManager.get("SYNO.Chat.User");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.User"));
        }

        final HttpUrl url = preferencesHelper.getBaseUrl()
            .newBuilder()
            .addPathSegments("webapi/" + api.path)
            .addQueryParameter("api", "SYNO.Chat.User")
            .addQueryParameter("method", "set")
            .addQueryParameter("version", Integer.toString(1))
            .build();

        final SyMultipartBody.Builder builder = new SyMultipartBody.Builder()
            .setType(SyMultipartBody.FORM)
            .addFormDataPart("nickname", nicknameStr)
            .addFormDataPart("description", descriptionStr)
            .addFormDataPart("email", emailStr);

        // The avatar part is sent with the fixed file name "blob" and a generic binary media type.
        if (file != null) {
            builder.addFormDataPart("avatar", "blob", RequestBody.create(MediaType.parse("application/octet-stream"), file));
        }

        final SyMultipartBody body = builder.build();

        final Request request = new Request.Builder()
            .url(url)
            .post(body)
            .build();

        return Observable.fromCallable(() -> {
            try (Response response = okHttpClient.newCall(request).execute()) {
                final String str = response.body().string();
                Log.e(TAG, "result: " + str);
                final MyUserVo myUserVo = gson.fromJson(str, MyUserVo.class);
                // A validation failure, or a missing user in the response, is thrown in the
                // callable and becomes onError. Otherwise the user is stored and emitted by
                // setUser.
                VoUtil.validate("SYNO.Chat.User", myUserVo);
                final UserVo userVo = myUserVo.data;
                if (userVo == null) {
                    throw new IOException("userVo == null");
                }
                return new User.Builder().create(userVo).build();
            }
        })
            .flatMap(databaseHelper::setUser);
    }

    /**
     * Deletes the profile photo, then sets the chat profile fields with avatarReset. Only the
     * second response is validated, and the resulting user is stored.
     */
    public Observable<User> removeAvatar(String nickname, String description, String email, boolean avatarReset) {
        Api photoApi = apiManager.get("SYNO.Personal.Profile.Photo");
        if (photoApi == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Personal.Profile.Photo"));
        }

        final Api userApi = apiManager.get("SYNO.Chat.User");
        if (userApi == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.User"));
        }

        return webApiService.deletePhoto(photoApi.path, "SYNO.Personal.Profile.Photo", "delete", 1)
            .flatMap(vo -> webApiService.setUser(userApi.path, "SYNO.Chat.User", "set", 1, gson.toJson(nickname), gson.toJson(description), gson.toJson(email), avatarReset))
            .flatMap(vo -> {
                try {
                    VoUtil.validate("SYNO.Chat.User", vo);
                } catch (ApiException e) {
                    Log.e(TAG, "removeAvatar() failed: ", e);
                    return Observable.error(e);
                }
                final UserVo userVo = vo.data;
                if (userVo == null) {
                    return Observable.error(new IOException("userVo == null"));
                }
                final User user = new User.Builder().create(userVo).build();
                return databaseHelper.setUser(user);
            });
    }

    /**
     * Set the user's key pair.
     *
     * @param publicKey     base64 public key
     * @param privateKeyEnc base64 private key, encrypted with the passphrase
     * @return a User model in database
     */
    public Observable<User> setUser(String publicKey, String privateKeyEnc) {
        final Api api = apiManager.get("SYNO.Chat.User");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.User"));
        }

        // Both keys are sent JSON-encoded at version 1.
        final Observable<MyUserVo> userVoObservable =
            webApiService.setUser(api.path, "SYNO.Chat.User", "set", 1, gson.toJson(publicKey), gson.toJson(privateKeyEnc));

        return userVoObservable
            .flatMap(vo -> {
                try {
                    VoUtil.validate("SYNO.Chat.User", vo);
                } catch (ApiException e) {
                    Log.e(TAG, "setUser() failed: ", e);
                    return Observable.error(e);
                }
                final UserVo userVo = vo.data;
                if (userVo == null) {
                    return Observable.error(new IOException("userVo == null"));
                }
                final User user = new User.Builder().create(userVo).build();
                return databaseHelper.setUser(user);
            });
    }

    /**
     * Servers at version 2 or higher also receive the connection id; older ones get version 1 with
     * the password only. The password is sent JSON-encoded.
     */
    public Observable<Boolean> changePassword(String password) {
        final Api api = apiManager.get("SYNO.Chat.User");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.User"));
        }
        final int maxVersion = api.maxVersion;
        if (maxVersion >= 2) {
            return changePasswordV2(password, getConnId());
        } else {
            return changePasswordV1(password);
        }
    }

    private Observable<Boolean> changePasswordV1(String password) {
        final Api api = apiManager.get("SYNO.Chat.User");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.User"));
        }
        return webApiService.changePassword(api.path, "SYNO.Chat.User", "change_password", 1, gson.toJson(password))
            .map(vo -> {
                try {
                    VoUtil.validate("SYNO.Chat.User", vo);
                } catch (ApiException e) {
                    Log.e(TAG, "change password() failed: ", e);
                    throw e;
                }
                return vo.success;
            });
    }

    private Observable<Boolean> changePasswordV2(String password, String connId) {
        final Api api = apiManager.get("SYNO.Chat.User");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.User"));
        }
        return webApiService.changePassword(api.path, "SYNO.Chat.User", "change_password", 2, gson.toJson(password), gson.toJson(connId))
            .map(vo -> {
                try {
                    VoUtil.validate("SYNO.Chat.User", vo);
                } catch (ApiException e) {
                    Log.e(TAG, "change password() failed: ", e);
                    throw e;
                }
                return vo.success;
            });
    }

    /**
     * Stores a new key pair on the server at version 2 with the connection id, without
     * re-encrypting any channel key. It then writes the keys into the own user record before
     * emitting the success flag; the key pair cached in preferences is not touched here.
     */
    public Observable<Boolean> updateKey(String publicKey, String privateKeyEnc) {
        final Api api = apiManager.get("SYNO.Chat.User");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.User"));
        }

        if (api.maxVersion < 2) {
            return Observable.error(ApiException.apiVersionNotSupport("SYNO.Chat.Post", "update_key"));
        }

        final String connId = getConnId();
        if (TextUtils.isEmpty(connId)) {
            return Observable.error(ApiException.emptyConnId("SYNO.Chat.Channel"));
        }

        return webApiService.updateKey(api.path, "SYNO.Chat.User", "update_key", 2, gson.toJson(connId), gson.toJson(publicKey), gson.toJson(privateKeyEnc))
            .flatMap(vo -> {
                try {
                    VoUtil.validate("SYNO.Chat.User", vo);
                } catch (ApiException e) {
                    Log.e(TAG, "updateKey() failed: ", e);
                    throw e;
                }
                return updateKeyToMyUserDatabase(publicKey, privateKeyEnc)
                    .map(v -> vo.success);
            });
    }

    /**
     * Copies the own user record with the new keys and stores it; a missing record fails with
     * NullPointerException.
     */
    private Observable<User> updateKeyToMyUserDatabase(String publicKey, String privateKeyEnc) {
        return databaseHelper.queryUser(preferencesHelper.getMyUserId())
            .flatMap(user -> {
                if (user != null) {
                    final User newUser = user.newBuilder()
                        .publicKey(publicKey)
                        .privateKeyEnc(privateKeyEnc)
                        .build();
                    return databaseHelper.setUser(newUser);
                } else {
                    return Observable.error(new NullPointerException("My user is null"));
                }
            });
    }

    /**
     * Renew the user's key pair and re-encrypt the keys of encrypted channels and archives
     * with the new public key.
     *
     * @param publicKey     new public key
     * @param privateKeyEnc new encrypted private key
     * @return success or fail
     */
    public Observable<Boolean> renewKey(String publicKey, String privateKeyEnc) {
        final Api api = apiManager.get("SYNO.Chat.User");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.User"));
        }

        if (api.maxVersion < 2) {
            return Observable.error(ApiException.apiVersionNotSupport("SYNO.Chat.Post", "update_key"));
        }

        final String connId = getConnId();
        if (TextUtils.isEmpty(connId)) {
            return Observable.error(ApiException.emptyConnId("SYNO.Chat.Channel"));
        }

        // The old pair is required to unwrap the existing channel and archive keys before they can
        // be wrapped with the new public key.
        final Base64ChatKeyPair oldBase64KeyPair = preferencesHelper.getBase64KeyPair();
        if (oldBase64KeyPair == null) {
            return Observable.error(new NullPointerException("Old key pair is null"));
        }

        // Both lists are loaded with blocking calls on the calling thread, and fetchArchives makes
        // a network request.
        final List<Channel> encryptedChannels = databaseHelper.queryEncryptedChannels()
            .map(channels -> channels)
            .toBlocking()
            .firstOrDefault(null);

        final List<Archive> archives = fetchArchives()
            .map(archiveList -> archiveList)
            .toBlocking()
            .firstOrDefault(null);

        // Ids and keys are kept in parallel lists, so index i in each pair of lists belongs to the
        // same channel or archive.
        final List<Integer> encryptedChannelIds = new ArrayList<>();
        final List<String> encryptedChannelKeys = new ArrayList<>();
        final List<Integer> encryptedArchiveIds = new ArrayList<>();
        final List<String> encryptedArchiveKeys = new ArrayList<>();

        // Re-encrypt every channel key that can be decrypted with the old key pair.
        for (Channel channel : encryptedChannels) {
            if (!TextUtils.isEmpty(channel.channelKeyEnc())) {
                try {
                    final byte[] channelKey = ChatSodiumUtil.decryptBase64ChannelKey(
                        channel.channelKeyEnc(),
                        oldBase64KeyPair.getPublicKey(),
                        oldBase64KeyPair.getPrivateKey()
                    );
                    // A channel whose key cannot be unwrapped, whether by a null result or a
                    // ChatSodiumException, is left out of the update.
                    if (channelKey == null) {
                        continue;
                    }

                    final String newChannelKeyEnc = ChatSodiumUtil.encryptBase64ChannelKey(
                        channelKey, publicKey);

                    encryptedChannelIds.add(channel.channelId());
                    encryptedChannelKeys.add(newChannelKeyEnc);
                } catch (ChatSodiumException ignored) {
                }
            }
        }

        // Same for the channel keys of archives.
        for (Archive archive : archives) {
            if (!TextUtils.isEmpty(archive.channel().channelKeyEnc())) {
                try {
                    final byte[] channelKey = ChatSodiumUtil.decryptBase64ChannelKey(
                        archive.channel().channelKeyEnc(),
                        oldBase64KeyPair.getPublicKey(),
                        oldBase64KeyPair.getPrivateKey()
                    );
                    if (channelKey == null) {
                        continue;
                    }

                    final String newChannelKeyEnc = ChatSodiumUtil.encryptBase64ChannelKey(
                        channelKey, publicKey);

                    encryptedArchiveIds.add(archive.archiveId());
                    encryptedArchiveKeys.add(newChannelKeyEnc);
                } catch (ChatSodiumException ignored) {
                }
            }
        }

        // All four lists go JSON-encoded together with the new keys in a single update_key call.
        return webApiService.updateKey(
            api.path,
            "SYNO.Chat.User",
            "update_key",
            2,
            gson.toJson(connId),
            gson.toJson(publicKey),
            gson.toJson(privateKeyEnc),
            gson.toJson(encryptedChannelIds),
            gson.toJson(encryptedChannelKeys),
            gson.toJson(encryptedArchiveIds),
            gson.toJson(encryptedArchiveKeys)
        )
            .map(vo -> {
                try {
                    VoUtil.validate("SYNO.Chat.User", vo);
                } catch (ApiException e) {
                    Log.e(TAG, "renewKey() failed: ", e);
                    throw e;
                }

                // After server success only the channel keys are written locally; the archive keys
                // are sent to the server only.
                databaseHelper.updateChannelEncryptKeys(encryptedChannelIds, encryptedChannelKeys);

                return vo.success;
            });
    }

    // endregion

    // region File

    /**
     * Query a cached file.
     *
     * @param postId post id
     * @param type   image file type name
     * @return input stream of the cached file
     */
    public Observable<InputStream> queryFileFromCache(long postId, int channelId, String type) {
        final Api api = apiManager.get("SYNO.Chat.Post.File");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post.File"));
        }

        final HttpUrl baseUrl = preferencesHelper.getBaseUrl();
        if (baseUrl == null) {
            return Observable.error(new RuntimeException("baseUrl is null"));
        }

        // The cache key is the download URL for this post, type and channel, so it equals the key
        // storeFileToCache used for the same inputs.
        final String key = getHashKeyForCache(baseUrl, postId, type, api, channelId);

        return Observable.just(downloadCache.getInputStreamFromDiskCache(key));
    }

    /**
     * Store the downloaded file.
     */
    public Observable<File> storeFileToCache(int channelId, long postId, String type, File file) {
        // Adds the file under the URL-shaped key, then flushes the cache on an io thread without
        // waiting. The file is emitted at once, possibly before the flush finishes.
        final Api api = apiManager.get("SYNO.Chat.Post.File");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post.File"));
        }

        final HttpUrl baseUrl = preferencesHelper.getBaseUrl();
        if (baseUrl == null) {
            return Observable.error(new RuntimeException("baseUrl is null"));
        }

        final String key = getHashKeyForCache(baseUrl, postId, type, api, channelId);
        downloadCache.addFileToCache(key, file);

        // Flush the cache asynchronously on an io thread.
        Observable.fromCallable(() -> {
            downloadCache.flush();
            return null;
        })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe();

        return Observable.just(file);
    }

    /**
     * Builds the same request URL fetchFile would use and returns it as a string: images get
     * method thumbnail plus a JSON-encoded type, other posts get method get. The image check reads
     * the post through queryPost with a blocking call, which may fetch it from the server.
     */
    private String getHashKeyForCache(HttpUrl baseUrl, long postId, String type, Api api, int channelId) {
        boolean isImage = queryPost(channelId, postId)
            .map(post -> {
                final FileProp file = post.file();
                return file != null && file.isImage();
            }).toBlocking().firstOrDefault(false);

        final HttpUrl.Builder builder = baseUrl
            .newBuilder()
            .addPathSegments("webapi/" + api.path)
            .addQueryParameter("api", "SYNO.Chat.Post.File")
            .addQueryParameter("method", isImage ? "thumbnail" : "get")
            .addQueryParameter("version", Integer.toString(1))
            .addQueryParameter("post_id", Long.toString(postId));

        if (isImage && !TextUtils.isEmpty(type)) {
            builder.addQueryParameter("type", gson.toJson(type));
        }

        return builder.build().toString();
    }

    // endregion

    // region Channel

    public Observable<ChannelPreference> fetchChannelPreference(int channelId) {
        // Reads the channel's preferences at a version chosen from 2 and 1. The response's
        // preference data fills a ChannelPreference builder through attachToBuilder.
        final Api api = apiManager.get("SYNO.Chat.Channel.Preference");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Channel.Preference"));
        }
        final int version = api.getMaxAvailableVersion(2, 1);
        final Preference preference = new Preference.Builder()
            .channelId(channelId)
            .build("get", version, api.requestFormat);

        return webApiService.getChannelPreference(api.path, preference)
            .map(vo -> {
                try {
                    VoUtil.validate("SYNO.Chat.Channel.Preference", vo);
                } catch (ApiException e) {
                    Log.e(TAG, "fetchChannelPreference() failed: ", e);
                    throw e;
                }
                ChannelPreferenceVo.PreferenceDataVo data = vo.data;
                if (data != null && data.preferences != null) {
                    final ChannelPreference.Builder builder = new ChannelPreference.Builder();
                    data.preferences.attachToBuilder(builder);
                    return builder.build();
                } else {
                    // Missing preference data emits null.
                    return null;
                }
            });
    }

    /**
     * Sets the mobile notification type at a version chosen from 3, 2 and 1 and emits the success
     * flag.
     */
    public Observable<Boolean> setChannelPreference(int channelId, String notificationType) {
        final Api api = apiManager.get("SYNO.Chat.Channel.Preference");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Channel.Preference"));
        }
        final int version = api.getMaxAvailableVersion(3, 2, 1);
        final Preference preference = new Preference.Builder()
            .channelId(channelId)
            .notificationMobile(notificationType)
            .build("set", version, api.requestFormat);

        return webApiService.setChannelPreference(api.path, preference)
            .map(vo -> {
                try {
                    VoUtil.validate("SYNO.Chat.Channel.Preference", vo);
                } catch (ApiException e) {
                    Log.e(TAG, "setChannelPreference() failed: ", e);
                    throw e;
                }
                return vo.success;
            });
    }

    /**
     * If app is in background, we do nothing and return local channel.
     * Otherwise, we will update last_view_at from server.
     *
     * @param force make a api request, even if the app is in the background
     */
    public Observable<Channel> viewChannel(int channelId, boolean force) {
        final boolean isForeground = App.getInstance(context).isForeground();
        if (!isForeground && !force) {
            // In the background without force, the server is not told anything and the stored
            // channel is returned, or a fetched one when it is not stored.
            return queryChannel(channelId);
        }

        final String connId = getConnId();
        final Api api = apiManager.get("SYNO.Chat.Channel");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Channel"));
        }

        final int version = api.getMaxAvailableVersion(2, 1);

        return webApiService
            .viewChannel(api.path, "SYNO.Chat.Channel", "view", version, channelId, gson.toJson(connId))
            .flatMap(vo -> {
                try {
                    VoUtil.validate("SYNO.Chat.Channel", vo);
                } catch (ApiException e) {
                    Log.e(TAG, "viewChannel() failed: ", e);
                    return Observable.error(e);
                }

                // Use the server's last_view_at, or the server-adjusted current time if it is missing.
                long lastViewAt;
                if (vo.data != null && vo.data.lastViewAt != 0) {
                    lastViewAt = vo.data.lastViewAt;
                } else {
                    // For example, a local time of 1,000,000 with a difference of 3,800 stores
                    // 1,003,800.
                    lastViewAt = System.currentTimeMillis() + preferencesHelper.getTimeDiff();
                }
                return databaseHelper.updateLastViewAt(channelId, lastViewAt);
            });
    }

    // endregion

    // region Admin settings

    /**
     * Fetch admin setting from server, store into preference.
     */
    public Observable<Boolean> fetchAdminSetting(HttpUrl baseUrl) {
        final Api api = apiManager.get("SYNO.Chat.Admin.Setting");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Admin.Setting"));
        }
        // The version is chosen from 4 and 1; the server's settings are copied into preferences
        // inside map.
        final int version = api.getMaxAvailableVersion(4, 1);
        final Setting setting = new Setting.Builder().build("get", version, api.requestFormat);

        return webApiService.getAdminSetting(api.path, setting)
            .map(vo -> {
                try {
                    VoUtil.validate("SYNO.Chat.Admin.Setting", vo);
                } catch (ApiException e) {
                    Log.e(TAG, "fetchAdminSetting() failed: ", e);
                    throw e;
                }

                final SettingVo data = vo.data;
                if (data != null) {
                    // Convert MByte to Byte
                    long fileSizeLimit = data.fileSizeLimit * 1048576L;
                    preferencesHelper.setFileSizeLimit(fileSizeLimit);

                    boolean allowEncryption = data.allowEncryption;
                    // Encryption allowed over plain HTTP throws HttpsRequiredException inside map,
                    // so the stream errors. The file size limit stored above stays, but none of
                    // the later settings are written.
                    if (allowEncryption && !baseUrl.isHttps()) {
                        throw new HttpsRequiredException();
                    }
                    preferencesHelper.allowEncryption(allowEncryption);

                    String defaultNotificationType = data.defaultNotificationType;
                    // An empty default type keeps the previously stored one.
                    if (!TextUtils.isEmpty(defaultNotificationType)) {
                        preferencesHelper.setDefaultNotificationType(defaultNotificationType);
                    }

                    preferencesHelper.setAllowGuest(data.allowGuest);

                    // On servers without read-status support, these five flags are written as
                    // false.
                    boolean allowReadStatus = false;
                    boolean forceAdFullName = false;
                    boolean nicknameReadOnly = false;
                    boolean emailReadOnly = false;
                    boolean descriptionReadOnly = false;
                    if (Setting.isSupportReadStatus(apiManager)) {
                        allowReadStatus = data.allowReadStatus;
                        forceAdFullName = data.forceAdFullName;
                        List<String> readonlyProfileStr = data.readonlyProfile;
                        // readonlyProfile holds field names; nickname, email and desc are the ones
                        // checked.
                        nicknameReadOnly = readonlyProfileStr.contains("nickname");
                        emailReadOnly = readonlyProfileStr.contains("email");
                        descriptionReadOnly = readonlyProfileStr.contains("desc");
                    }

                    preferencesHelper.allowReadStatus(allowReadStatus);
                    preferencesHelper.forceAdFullName(forceAdFullName);
                    preferencesHelper.readonlyNickname(nicknameReadOnly);
                    preferencesHelper.readonlyEmail(emailReadOnly);
                    preferencesHelper.readonlyDesc(descriptionReadOnly);

                    // Edit permissions are written only when supported, so older servers leave
                    // whatever was stored before.
                    if (Setting.isSupportEditAllPost(apiManager)) {
                        preferencesHelper.setAllowEditMessage(data.allowEditMessage);
                        preferencesHelper.setAllowEditMessageTimeInMinute(data.allowEditMessageTimeInMinute);
                    }
                }

                return vo.success;
            });
    }

    // endregion

    // region Post (edit)

    /**
     * Fetch the editable post id of a channel.
     */
    public Observable<Long> fetchEditable(int channelId) {
        // Emits the post id the server reports as editable for the channel.
        final Api api = apiManager.get("SYNO.Chat.Post");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post"));
        }
        return webApiService
            .listEditable(api.path, "SYNO.Chat.Post", "list_editable", 1, channelId)
            .map(vo -> {
                try {
                    VoUtil.validate("SYNO.Chat.Post", vo);
                } catch (ApiException e) {
                    Log.e(TAG, "fetchEditable() failed: ", e);
                    throw e;
                }
                return vo.data.postId;
            });
    }

    /**
     * Fetch the editable post id of a thread.
     */
    public Observable<Long> fetchThreadEditable(int channelId, long threadPostId) {
        // Same as fetchEditable, for a thread identified by its root post id.
        final Api api = apiManager.get("SYNO.Chat.Post");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post"));
        }
        return webApiService
            .listThreadEditable(api.path, "SYNO.Chat.Post", "list_editable", 1, channelId, threadPostId)
            .map(vo -> {
                try {
                    VoUtil.validate("SYNO.Chat.Post", vo);
                } catch (ApiException e) {
                    Log.e(TAG, "fetchEditable() failed: ", e);
                    throw e;
                }
                return vo.data.postId;
            });
    }

    // endregion

    // region Snooze

    /**
     * Set snooze end time.
     */
    public Observable<Long> setSnooze(long snoozeDuration) {
        final Api api = apiManager.get("SYNO.Chat.User.Preference");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.User.Preference"));
        }

        // The end time is sent in server time and emitted in local time. For example, local
        // 1,000,000, a difference of 3,000 and a duration of 600,000 send 1,603,000 and emit
        // 1,600,000.
        final long snoozeEndTime = System.currentTimeMillis() + preferencesHelper.getTimeDiff() + snoozeDuration;
        return webApiService.setUserPreference(api.path, "SYNO.Chat.User.Preference", "set", 1, snoozeEndTime)
            .map(vo -> {
                try {
                    VoUtil.validate("SYNO.Chat.User.Preference", vo);
                } catch (ApiException e) {
                    Log.e(TAG, "setSnooze() failed: ", e);
                    throw e;
                }
                // The difference is read again here, so a change made between sending and emitting
                // shifts the result.
                return snoozeEndTime - preferencesHelper.getTimeDiff();
            });
    }

    // endregion





    public Observable<Long> getSnooze() {
        // Reads the snooze state at a version chosen from 3 and 1, stores it in preferences and
        // announces it on the EventBus. The emitted value is always 0.
        Api api = apiManager.get("SYNO.Chat.User.Preference");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.User.Preference"));
        }

        final int version = api.getMaxAvailableVersion(3, 1);
        return webApiService
                .getUserPreference(api.path, "SYNO.Chat.User.Preference", "get", version)
                .map(response -> {
                    try {
                        VoUtil.validate("SYNO.Chat.User.Preference", response);
                    } catch (ApiException e) {
                        Log.e(TAG, "getSnooze() failed: ", e);
                        throw e;
                    }

                    PreferencesVo.DataVo dataVo = response.data;
                    if (dataVo != null) {
                        PreferenceVo preferenceVo = dataVo.preferences;
                        if (preferenceVo != null) {
                            if (preferenceVo.snooze > 0) {
                                // shift the server timestamp by the stored clock difference
                                long snoozeTill = preferenceVo.snooze - preferencesHelper.getTimeDiff();
                                // Only a positive snooze is stored and posted; 0 leaves the
                                // previous value in place.
                                preferencesHelper.setSnooze(snoozeTill);
                                EventBus.getDefault().post(SnoozeEvent.update(snoozeTill));
                            }

                            // Schedule fields exist only from version 3. The enable flag is always
                            // stored there, start and end only while enabled, and an update event
                            // is posted either way.
                            if (version >= 3) {
                                preferencesHelper.setScheduleSnoozeEnable(preferenceVo.snoozeScheduleEnable);
                                if (preferenceVo.snoozeScheduleEnable) {
                                    preferencesHelper.setScheduleSnoozeStart(preferenceVo.snoozeScheduleStart);
                                    preferencesHelper.setScheduleSnoozeEnd(preferenceVo.snoozeScheduleEnd);
                                }

                                EventBus.getDefault().post(SnoozeEvent.updateSchedule());
                            }
                        }
                    }

                    return 0L;
                });
    }

    public Observable<Boolean> setScheduleSnooze(boolean enable,
                                                 int start,
                                                 int end) {

        // Needs version 3; the enable flag, start and end are sent as given and only the success
        // flag is emitted.
        Api api = apiManager.get("SYNO.Chat.User.Preference");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.User.Preference"));
        }

        if (api.maxVersion < 3) {
            return Observable.error(ApiException.apiVersionNotSupport("SYNO.Chat.User.Preference", "set"));
        }

        return webApiService.setScheduleSnooze(api.path, "SYNO.Chat.User.Preference", "set", 3, enable, start, end)
                .map((response) -> {
                    try {
                        VoUtil.validate("SYNO.Chat.User.Preference", response);
                    } catch (ApiException e) {
                        Log.e(TAG, "setSnooze() failed: ", e);
                        throw e;
                    }

                    return response.success;
                });
    }

    public Observable<Boolean> notifyEncrypt(List<Integer> userIds) {
        Api api = apiManager.get("SYNO.Chat.User");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.User"));
        }

        // The user ids travel as one JSON array string.
        return webApiService.notifyEncrypt(api.path, "SYNO.Chat.User", "notify_encrypt", 1, gson.toJson(userIds))
                .map((response) -> {
                    try {
                        VoUtil.validate("SYNO.Chat.User", response);
                    } catch (ApiException e) {
                        Log.e(TAG, "notifyEncrypt() failed: ", e);
                        throw e;
                    }

                    return response.success;
                });
    }

    /**
     * Turns the server's rule list into a name-to-allowed map, writes it into the own user record
     * and emits it. With no rules, an empty map is emitted and the user record is left unchanged.
     */
    public Observable<HashMap<String, Boolean>> fetchAcl() {
        Api api = apiManager.get("SYNO.Chat.Misc");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Misc"));
        }

        return webApiService
                .fetchAcl(api.path, "SYNO.Chat.Misc", "acl", 1)
                .flatMap((response) -> {
                    try {
                        VoUtil.validate("SYNO.Chat.Misc", response);
                    } catch (ApiException e) {
                        Log.e(TAG, "fetchAcl() failed: ", e);
                        throw e;
                    }

                    List<AclRuleVo> rules = response.data.acls;
                    HashMap<String, Boolean> map = new HashMap<>();

                    if (rules != null) {
                        for (AclRuleVo rule : rules) {
                            map.put(rule.aclName, rule.allow);
                        }

                        int userId = preferencesHelper.getMyUserId();
                        // Blocking read of the own user record on the thread that delivers the
                        // response.
                        User me = databaseHelper.queryUser(userId).toBlocking().firstOrDefault(null);
                        User.Builder userBuilder = me.newBuilder()
                                .aclRules(map);
                        databaseHelper.setUser(userBuilder.build());
                    }
                    return Observable.just(map);
                });
    }

    /**
     * Asks the guest API about a share URL, sent JSON-encoded, and emits the username in the
     * response.
     */
    public Observable<String> queryGuestAccount(String shareUrl) {
        Api api = apiManager.get("SYNO.SAS.Guest");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.SAS.Guest"));
        }

        return webApiService.queryGuestAccount(api.path, "SYNO.SAS.Guest", "stat", 1, gson.toJson(shareUrl))
                .flatMap((response) -> {
                    try {
                        VoUtil.validate("SYNO.Chat.Post", response);
                    } catch (ApiException e) {
                        Log.e(TAG, "queryGuestAccount() failed: ", e);
                        return Observable.error(e);
                    }
                    return Observable.just(response.data.username);
                });
    }

    /**
     * The pair instance is read on subscription, and a fresh key pair is generated for every call.
     * Its public key is base64-encoded without line breaks before being sent.
     */
    public Observable<Boolean> sasKeyExchange() {
        Api api = apiManager.get("SYNO.SAS.Encryption");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.SAS.Encryption"));
        }

        return Observable.fromCallable(snsFlowHelper::getSnsPairInstance)
                .flatMap((snsInstance) -> {
                            ChatKeyPair chatKeyPair = ChatSodiumUtil.generateKeyPair();
                            String publicKey = Base64.encodeToString(chatKeyPair.getPublicKey(), Base64.NO_WRAP);
                            return getSasExchangeObservable(snsInstance, api, publicKey, chatKeyPair);
                        }
                );
    }

    /**
     * Derives a shared key from the own pair and the server's public key. If the response has
     * encryptedData, it is base64-decoded to JSON holding function, ciphertext and nonce,
     * decrypted with that shared key, and stored when a value results. The success flag is emitted
     * either way.
     */
    private Observable<Boolean> getSasExchangeObservable(SnsPairInstance snsInstance,
                                                         Api api,
                                                         String publicKey,
                                                         ChatKeyPair chatKeyPair) {
        return webApiService.sasKeyExchange(api.path, "SYNO.SAS.Encryption", "exchange", 1, gson.toJson(publicKey), snsInstance.getTargetId(), snsInstance.getPackageName())
                .flatMap((response) -> {
                    try {
                        VoUtil.validate("SYNO.Chat.Post", response);
                        String shareKey = ChatSodiumUtil.computeSasShareKey(
                                chatKeyPair.getPublicKey(),
                                chatKeyPair.getPrivateKey(),
                                response.data.publicKey
                        );

                        if (response.data.encryptedData != null) {
                            byte[] decodedResult =
                                    Base64.decode(response.data.encryptedData.getBytes(), Base64.NO_WRAP);
                            String body = new String(decodedResult, StandardCharsets.UTF_8);

                            SasEncryptVo keys = gson.fromJson(body, SasEncryptVo.class);
                            String decryptedKey = ChatSodiumUtil.decryptSasSecretKey(keys.function, keys.ciphertext, keys.nonce, shareKey);
                            if (decryptedKey != null) {
                                preferencesHelper.setSasShareKey(decryptedKey);
                            }
                        }
                    } catch (ApiException e) {
                        Log.e(TAG, "sasKeyExchange() failed: ", e);
                        return Observable.error(e);
                    }

                    return Observable.just(response.success);
                });
    }

    /**
     * remindAt is sent as given, and only the success flag is emitted.
     */
    public Observable<Boolean> setReminder(long postId, long remindAt) {
        Api api = apiManager.get("SYNO.Chat.Post.Reminder");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post.Reminder"));
        }

        return webApiService.setReminder(api.path, "SYNO.Chat.Post.Reminder", "set", 1, postId, remindAt)
                .map(response -> {
                    try {
                        VoUtil.validate("SYNO.Chat.Post.Reminder", response);
                    } catch (ApiException e) {
                        Log.e(TAG, "setReminder() failed: ", e);
                        throw e;
                    }

                    return response.success;
                });
    }

    /**
     * Emits the reminder time taken from the response data.
     */
    public Observable<Long> getReminder(long postId) {
        Api api = apiManager.get("SYNO.Chat.Post.Reminder");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post.Reminder"));
        }

        return webApiService.getReminder(api.path, "SYNO.Chat.Post.Reminder", "get", 1, postId)
                .map(response -> {
                    try {
                        VoUtil.validate("SYNO.Chat.Post.Reminder", response);
                    } catch (ApiException e) {
                        Log.e(TAG, "getReminder() failed: ", e);
                        throw e;
                    }

                    return response.data.remindAt;
                });
    }

    /**
     * Deletes the post's reminder on the server and emits the success flag.
     */
    public Observable<Boolean> deleteReminder(long postId) {
        Api api = apiManager.get("SYNO.Chat.Post.Reminder");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post.Reminder"));
        }

        return webApiService.deleteReminder(api.path, "SYNO.Chat.Post.Reminder", "delete", 1, postId)
                .map(response -> {
                    try {
                        VoUtil.validate("SYNO.Chat.Post.Reminder", response);
                    } catch (ApiException e) {
                        Log.e(TAG, "deleteReminder() failed: ", e);
                        throw e;
                    }

                    return response.success;
                });
    }

    /**
     * Loads the user's reminder posts in a channel and emits them after saving them to the
     * database.
     */
    public Observable<List<Post>> listReminder(int channelId) {
        Api api = apiManager.get("SYNO.Chat.Post.Reminder");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post.Reminder"));
        }

        return webApiService.listReminder(api.path, "SYNO.Chat.Post.Reminder", "list", 1, channelId)
                .flatMap(response -> {
                    try {
                        VoUtil.validate("SYNO.Chat.Post.Reminder", response);
                    } catch (ApiException e) {
                        Log.e(TAG, "listReminder() failed: ", e);
                        throw e;
                    }

                    List<Post> postList = new ArrayList<>();
                    if (response.data != null && response.data.posts != null) {
                        for (PostVo postVo : response.data.posts) {
                            Post post = new Post.Builder()
                                    .create(postVo)
                                    .build();
                            postList.add(post);
                        }
                    }
                    // The posts are stored and the stored list is what subscribers receive.
                    return databaseHelper.setPosts(postList);
                });
    }

    /**
     * Schedules the JSON-encoded message for sendAt and emits the cron job id that
     * editSchedulePost and deleteSchedulePost take.
     */
    public Observable<Integer> createSchedulePost(int channelId,
                                                  long replyThreadId,
                                                  String message,
                                                  long sendAt) {
        Api api = apiManager.get("SYNO.Chat.Post.Schedule");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post.Schedule"));
        }

        return webApiService.createSchedulePost(api.path, "SYNO.Chat.Post.Schedule", "create", 1, channelId, gson.toJson(message), sendAt)
                .map(response -> {
                    try {
                        VoUtil.validate("SYNO.Chat.Post.Schedule", response);
                    } catch (ApiException e) {
                        Log.e(TAG, "createSchedulePost() failed: ", e);
                        throw e;
                    }
                    return response.data.cronjobId;
                });
    }

    /**
     * Changes the message and send time of a scheduled post identified by its cron job id.
     */
    public Observable<Boolean> editSchedulePost(int cronjobId,
                                                String message,
                                                long sendAt) {
        Api api = apiManager.get("SYNO.Chat.Post.Schedule");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post.Schedule"));
        }

        return webApiService.setSchedulePost(api.path, "SYNO.Chat.Post.Schedule", "set", 1, cronjobId, gson.toJson(message), sendAt)
                .map(response -> {
                    try {
                        VoUtil.validate("SYNO.Chat.Post.Schedule", response);
                    } catch (ApiException e) {
                        Log.e(TAG, "setSchedulePost() failed: ", e);
                        throw e;
                    }

                    return response.success;
                });
    }

    public Observable<Boolean> deleteSchedulePost(long cronjobId) {
        Api api = apiManager.get("SYNO.Chat.Post.Schedule");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post.Schedule"));
        }

        return webApiService.deleteSchedulePost(api.path, "SYNO.Chat.Post.Schedule", "delete", 1, cronjobId)
                .map(response -> {
                    try {
                        VoUtil.validate("SYNO.Chat.Post.Schedule", response);
                    } catch (ApiException e) {
                        Log.e(TAG, "deleteSchedulePost() failed: ", e);
                        throw e;
                    }

                    return response.success;
                });
    }

    /**
     * Scheduled posts are not stored. Each message is parsed to a Spannable with mSpannableParser
     * and emitted together with its cron job id and send time.
     */
    public Observable<List<SchedulePost>> listSchedulePost(int channelId) {
        Api api = apiManager.get("SYNO.Chat.Post.Schedule");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post.Schedule"));
        }

        return webApiService.listSchedule(api.path, "SYNO.Chat.Post.Schedule", "list", 1, channelId)
                .map((response) -> {
                    try {
                        VoUtil.validate("SYNO.Chat.Post.Schedule", response);
                    } catch (ApiException e) {
                        Log.e(TAG, "listSchedulePost() failed: ", e);
                        throw e;
                    }

                    List<SchedulePost> list = new ArrayList<>();

                    if (response.data != null && response.data.schedulePosts != null) {
                        for (SchedulePostVo postVo : response.data.schedulePosts) {
                            Spannable spannable = mSpannableParser.parseNormal(postVo.message, false);
                            SchedulePost post = new SchedulePost.Builder()
                                    .message(postVo.message)
                                    .cronjobId(postVo.cronjobId)
                                    .sendAt(postVo.sendAt)
                                    .spannable(spannable)
                                    .build();
                            list.add(post);
                        }
                    }
                    return list;
                });
    }

    /**
     * Needs version 3. The target channel ids go as a JSON array, and only the success flag is
     * emitted.
     */
    public Observable<Boolean> forwardPost(long postId, List<Integer> channelIdList) {
        Api api = apiManager.get("SYNO.Chat.Post");

        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post"));
        }

        if (api.maxVersion < 3) {
            return Observable.error(ApiException.apiVersionNotSupport("SYNO.Chat.Post", "forward"));
        }

        return webApiService.forwardPost(api.path, "SYNO.Chat.Post", "forward", 3, postId, gson.toJson(channelIdList))
                .map((response) -> {
                    try {
                        VoUtil.validate("SYNO.Chat.Post", response);
                    } catch (ApiException e) {
                        Log.e(TAG, "forwardPost() failed: ", e);
                        throw e;
                    }

                    return response.success;
                });
    }

    /**
     * Creates a vote post synchronously, like createFilePost: the request executes while this
     * method runs, and only the database write is wrapped in the Observable. The question, choices
     * and options travel JSON-encoded in the query string.
     */
    public Observable<Post> createVote(int channelId,
                                       String question,
                                       List<VoteChoice> choiceList,
                                       VoteOptions options,
                                       String fileName,
                                       File file,
                                       SyRequestBody.ProgressListener progressListener) {
        Api api = apiManager.get("SYNO.Chat.Post.Vote");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post.Vote"));
        }

        HttpUrl.Builder httpBuilder = preferencesHelper.getBaseUrl().newBuilder()
                .addPathSegments("webapi/" + api.path)
                .addQueryParameter("api", "SYNO.Chat.Post.Vote")
                .addQueryParameter("method", "create")
                .addQueryParameter("version", Integer.toString(1))
                .addQueryParameter("channel_id", Integer.toString(channelId))
                .addQueryParameter("message", gson.toJson(question))
                .addQueryParameter("choices", gson.toJson(choiceList))
                .addQueryParameter("options", gson.toJson(options));

        Request.Builder requestBuilder = new Request.Builder().url(httpBuilder.build());
        // Without a file name no body is attached, so OkHttp sends the request as a GET; with one,
        // the multipart body makes it a POST.
        if (!TextUtils.isEmpty(fileName)) {
            RequestBody body = new SyMultipartBody.Builder()
                    .setType(SyMultipartBody.FORM)
                    .addFormDataPart("type", "file")
                    .addFormDataPart("file", fileName,
                            SyRequestBody.create(MediaType.parse("application/octet-stream"), file, progressListener))
                    .build();
            requestBuilder.post(body);
        }
        Request request = requestBuilder.build();

        try (Response response = okHttpClient.newCall(request).execute();
             Reader charStream = response.body().charStream()) {
            ApiPostVo vo = gson.fromJson(charStream, ApiPostVo.class);

            // As in createFilePost, a failed validation propagates as an exception, because only
            // IOException and JsonSyntaxException are caught.
            VoUtil.validate("SYNO.Chat.Post.Vote", vo);

            final Post post = new Post.Builder()
                    .create(vo.data)
                    .build();

            return databaseHelper.setPost(post);
        } catch (IOException | JsonSyntaxException e) {
            Log.e(TAG, "createPost() failed: ", e);
            return Observable.error(e);
        }
    }

    public Observable<Boolean> editVote(int channelId,
                                        long postId,
                                        String question,
                                        List<VoteChoice> choiceList,
                                        VoteOptions options,
                                        boolean updateMessage) {
        Api api = apiManager.get("SYNO.Chat.Post.Vote");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post.Vote"));
        }

        // When updateMessage is true, the question, choices and options are sent; when false, only
        // the options are sent.
        if (updateMessage) {
            return webApiService.editVote(api.path, "SYNO.Chat.Post.Vote", "set", 1, channelId, postId, gson.toJson(question), gson.toJson(choiceList), gson.toJson(options))
                    .map((response) -> {
                        try {
                            VoUtil.validate("SYNO.Chat.Post.Vote", response);
                        } catch (ApiException e) {
                            Log.e(TAG, "editVote() failed: ", e);
                            throw e;
                        }
                        return response.success;
                    });
        } else {
            return webApiService.editVote(api.path, "SYNO.Chat.Post.Vote", "set", 1, channelId, postId, gson.toJson(options))
                    .map((response) -> {
                        try {
                            VoUtil.validate("SYNO.Chat.Post.Vote", response);
                        } catch (ApiException e) {
                            Log.e(TAG, "editVote() failed: ", e);
                            throw e;
                        }
                        return response.success;
                    });
        }
    }

    /**
     * Maps each choice to its id, text, count and voter ids; the choices are not stored.
     */
    public Observable<List<VoteChoice>> getVoteChoices(long postId) {
        Api api = apiManager.get("SYNO.Chat.Post.Vote");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post.Vote"));
        }

        return webApiService.getVoteChoices(api.path, "SYNO.Chat.Post.Vote", "get_choices", 1, postId)
                .map(response -> {
                    try {
                        VoUtil.validate("SYNO.Chat.Post.Vote", response);
                    } catch (ApiException e) {
                        Log.e(TAG, "getVoteChoices() failed: ", e);
                        throw e;
                    }

                    List<VoteChoice> choices = new ArrayList<>();
                    if (response.data != null && response.data.choices != null) {
                        for (VoteChoiceVo choiceVo : response.data.choices) {
                            VoteChoice choice = new VoteChoice.Builder()
                                    .id(choiceVo.id)
                                    .text(choiceVo.text)
                                    .count(choiceVo.count)
                                    .userIds(choiceVo.voters)
                                    .build();
                            choices.add(choice);
                        }
                    }
                    return choices;
                });
    }

    /**
     * The chosen ids go as a JSON array.
     */
    public Observable<Boolean> vote(long postId, List<String> choiceIds) {
        Api api = apiManager.get("SYNO.Chat.Post.Vote");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post.Vote"));
        }

        return webApiService.vote(api.path, "SYNO.Chat.Post.Vote", "vote", 1, postId, gson.toJson(choiceIds))
                .map(response -> {
                    try {
                        VoUtil.validate("SYNO.Chat.Post.Vote", response);
                    } catch (ApiException e) {
                        Log.e(TAG, "vote() failed: ", e);
                        throw e;
                    }

                    return response.success;
                });
    }

    /**
     * Emits the id the server assigns to the new option.
     */
    public Observable<String> createVoteOption(long postId, String optionText) {
        Api api = apiManager.get("SYNO.Chat.Post.Vote");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post.Vote"));
        }

        return webApiService.createVoteOption(api.path, "SYNO.Chat.Post.Vote", "create_option", 1, postId, gson.toJson(optionText))
                .map(response -> {
                    try {
                        VoUtil.validate("SYNO.Chat.Post.Vote", response);
                    } catch (ApiException e) {
                        Log.e(TAG, "createVoteOption() failed: ", e);
                        throw e;
                    }

                    return response.data.id;
                });
    }


    /**
     * Closes the vote on the server and emits the success flag; the local post is not updated
     * here.
     */
    public Observable<Boolean> closeVote(long postId) {
        Api api = apiManager.get("SYNO.Chat.Post.Vote");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post.Vote"));
        }
        return webApiService.closeVote(api.path, "SYNO.Chat.Post.Vote", "close", 1, postId)
                .map(vo -> {
                    try {
                        VoUtil.validate("SYNO.Chat.Post.Vote", vo);
                    } catch (ApiException e) {
                        Log.e(TAG, "closeVote() failed: ", e);
                        throw e;
                    }
                    return vo.success;
                });
    }

    /**
     * Deletes the vote on the server and emits the success flag; the local post is not updated
     * here.
     */
    public Observable<Boolean> deleteVote(long postId) {
        Api api = apiManager.get("SYNO.Chat.Post.Vote");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post.Vote"));
        }
        return webApiService.deleteVote(api.path, "SYNO.Chat.Post.Vote", "delete", 1, postId)
                .map(vo -> {
                    try {
                        VoUtil.validate("SYNO.Chat.Post.Vote", vo);
                    } catch (ApiException e) {
                        Log.e(TAG, "deleteVote() failed: ", e);
                        throw e;
                    }
                    return vo.success;
                });
    }

    /**
     * Calls get_read_status at version 6 and emits either the read or the unread user ids, as the
     * fixed-size list view Arrays.asList gives of the returned array.
     */
    public Observable<List<Integer>> fetchReadUsers(long postId, boolean isReadUser) {
        Api api = apiManager.get("SYNO.Chat.Post");
        return api != null ? webApiService.fetchReadStatus(api.path, "SYNO.Chat.Post", "get_read_status",
                6, postId).map(vo -> {
            try {
                VoUtil.validate("SYNO.Chat.Post.Vote", vo);
            } catch (ApiException e) {
                Log.e(TAG, "fetchReadUsers() failed: ", e);
                throw e;
            }
            return isReadUser ? Arrays.asList(vo.data.readUsers) : Arrays.asList(vo.data.unreadUsers);
        }) : Observable.error(ApiException.noSuchApi("SYNO.Chat.Post"));
    }

    /**
     * The OpenGraph object is built while this method runs, not on subscription. Any exception it
     * throws is wrapped in OGException and emitted as an error.
     */
    public Observable<OpenGraph> fetchOpenGraph(String url) {
        try {
            return Observable.just(new OpenGraph(url, true));
        } catch (Exception e) {
            return Observable.error(new OGException(e));
        }
    }

    public void typing(long channelId) {
        socketHelper.typing(0);
    }

    public void clearTyping() {
        socketHelper.clearTyping();
    }

    /**
     * Allows at most one pairing request per 5000 ms. For example, with the last accepted call at
     * 10,000, a call at 13,000 errors with "Request too fast", while one at 15,001 passes. The
     * timestamp is updated before requestToPair runs, so a failed request still starts the window.
     */
    public synchronized Observable<SnsFlowHelper.PairResult> pair() {
        try {
            if (!TextUtils.isEmpty(snsFlowHelper.getRegistrationId())) {
                long lastTimeStamp = mLastPairTimeStamp;
                long currTimeStamp = System.currentTimeMillis();
                if (currTimeStamp - lastTimeStamp > 5000) { // This blocks user from requesting to pair more than once every 5 sec
                    mLastPairTimeStamp = currTimeStamp;
                    return Observable.just(snsFlowHelper.requestToPair());
                } else {
                    return Observable.error(new IllegalStateException("Request too fast"));
                }
            } else {
                // Without a registration id, the push service is started and the call errors with
                // the no-token SnsException.
                PushUtil.startPushService(context);
                return Observable.error(SnsException.generateInstance_NoToken());
            }
        } catch (SnsException e) {
            return Observable.error(e);
        }
    }

    public Observable<Boolean> unpair() {
        try {
            // The unpair request runs while this method runs; only its result is wrapped in the
            // Observable.
            return Observable.just(snsFlowHelper.requestToUnPairAccount(true));
        } catch (SnsException e) {
            return Observable.error(e);
        }
    }

    public Observable<Boolean> unpairAll() {
        // Also runs at call time rather than on subscription.
        return Observable.just(snsFlowHelper.requestToUnPairAll(true));
    }

    // observe local database

    public Observable<User> observeDBUser(int id) {
        return databaseHelper.observeUser(id);
    }

    public Observable<User> queryUser(int id) {
        return databaseHelper.queryUser(id);
    }

    public Observable<List<Channel>> observeChannels(boolean excludeHiddenChannel) {
        return databaseHelper.observeChannels(excludeHiddenChannel);
    }

    public Observable<List<User>> observeVisibleChatBots() {
        return databaseHelper.observeVisibleChatBots();
    }

    /**
     * Returns the raw response without validation, so callers check its success flag themselves.
     */
    public Observable<BasicVo> createSlashCommand(int channelId, String command, int stick) {
        Api slashApi = apiManager.get("SYNO.Chat.Webhook.Slash");
        if (slashApi == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Webhook.Slash"));
        }
        return webApiService.createSlashCommand(slashApi.path, "SYNO.Chat.Webhook.Slash", "execute", 1, channelId, command, stick);
    }

    /**
     * Makes one server request for bot users and keeps only those with a non-empty slash command,
     * merging them through setUsers.
     */
    public Observable<List<User>> observeServerSlashCommands() {
        Api userApi = apiManager.get("SYNO.Chat.User");
        if (userApi == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.User"));
        }
        int version = userApi.getMaxAvailableVersion(2, 1);
        return webApiService.listBots(userApi.path, "SYNO.Chat.User", "list", version, "bot")
                .flatMap(vo -> {
                    try {
                        VoUtil.validate("SYNO.Chat.User", vo);
                    } catch (ApiException e) {
                        Log.e(TAG, "observeSlashCommands() failed: ", e);
                        return Observable.error(e);
                    }
                    List<User> slashCommands = new ArrayList<>();
                    for (UserVo bot : vo.data.users) {
                        if (bot.slashProps != null && !TextUtils.isEmpty(bot.slashProps.cmd)) {
                            slashCommands.add(new User.Builder().create(bot).build());
                        }
                    }
                    return databaseHelper.setUsers(slashCommands);
                });
    }

    public Observable<List<User>> querySlashCommands() {
        return databaseHelper.querySlashCommands();
    }

    /**
     * Returns the stored chat-bot channel for the bot and the own user when one exists. Otherwise
     * it initiates one on the server, marks it as joined and stores it; a response without data
     * passes null to setChannel.
     */
    public Observable<Channel> initChatBot(int chatBotId) {
        final List<Integer> pair = new ArrayList<>();
        pair.add(chatBotId);
        pair.add(preferencesHelper.getMyUserId());
        Channel channel = databaseHelper.queryChatBotChannel(pair).toBlocking().firstOrDefault(null);
        if (channel != null) {
            return Observable.just(channel);
        }
        Api chatBotApi = apiManager.get("SYNO.Chat.Channel.Chatbot");
        if (chatBotApi == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Channel.Chatbot"));
        }
        return webApiService.initiateChatBot(chatBotApi.path, "SYNO.Chat.Channel.Chatbot", "initiate",
                gson.toJson(chatBotId), 1)
                .concatMap(vo -> {
                    try {
                        VoUtil.validate("SYNO.Chat.Channel.Chatbot", vo);
                    } catch (ApiException e) {
                        Log.e(TAG, "initiateChatBot() failed: ", e);
                        throw e;
                    }
                    Channel chatBotChannel = vo.data != null ? new Channel.Builder()
                            .fetchFromChannelVo(vo.data).isJoined(true).build() : null;
                    return databaseHelper.setChannel(chatBotChannel);
                });
    }

    public Observable<Boolean> unsubscribeChatBot(Channel channel) {
        if (channel == null) {
            return Observable.just(false);
        }
        // The bot is the first member whose id differs from the own id; if none is found, -1 is
        // sent. A null channel emits false without making a request.
        int myId = preferencesHelper.getMyUserId();
        int chatBotId = -1;
        for (int id : channel.members()) {
            if (id != myId) {
                chatBotId = id;
                break;
            }
        }
        Api chatBotApi = apiManager.get("SYNO.Chat.Channel.Chatbot");
        if (chatBotApi == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Channel.Chatbot"));
        }
        return webApiService.unsubscribeChatBot(chatBotApi.path, "SYNO.Chat.Channel.Chatbot", "block",
                gson.toJson(chatBotId), 1)
                .map(vo -> {
                    try {
                        VoUtil.validate("SYNO.Chat.Post.Vote", vo);
                    } catch (ApiException e) {
                        Log.e(TAG, "unsubscribeChatBot() failed: ", e);
                        throw e;
                    }
                    return vo.success;
                });
    }

    /**
     * Emits the blocked bot ids as listed by the server.
     */
    public Observable<List<Integer>> listBlockedChatBots() {
        Api chatBotApi = apiManager.get("SYNO.Chat.Channel.Chatbot");
        if (chatBotApi == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Channel.Chatbot"));
        }
        return webApiService.listBlockedChatBots(chatBotApi.path, "SYNO.Chat.Channel.Chatbot", "list_blocked", 1)
                .map(vo -> {
                    try {
                        VoUtil.validate("SYNO.Chat.Post.Vote", vo);
                    } catch (ApiException e) {
                        Log.e(TAG, "listBlockedChatBots() failed: ", e);
                        throw e;
                    }
                    return vo.data.blockUserIds;
                });
    }

    /**
     * Sends the pressed button of a bot attachment. The action at actionIdx becomes a one-item
     * action list carrying its index, name, type and value, wrapped with the attachment index and
     * callback id.
     */
    public Observable<Boolean> triggerChatBotAttachment(long postId,
                                                        Attachment pressedAttachment, int attchIdx, int actionIdx) {
        Api chatBotApi = apiManager.get("SYNO.Chat.Post.Attachment");
        if (chatBotApi == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post.Attachment"));
        }
        //-- build the action array
        List<ActionTmp> triggeredActions = new ArrayList<>();
        Action pressedAction = (pressedAttachment != null && pressedAttachment.actions() != null
                && pressedAttachment.actions().size() > actionIdx) ? pressedAttachment.actions().get(actionIdx) : null;
        if (pressedAction != null) {
            ActionTmp triggeredAction = new ActionTmp.Builder()
                    .idx(actionIdx)
                    .name(pressedAction.name())
                    .type(pressedAction.type())
                    .value(pressedAction.value())
                    .build();
            triggeredActions.add(triggeredAction);
        }
        //-- build the callback
        AttachmentTmp attchTmp = pressedAttachment != null && triggeredActions.size() > 0 ?
                new AttachmentTmp.Builder().idx(attchIdx).callbackId(pressedAttachment.callbackId()).actionTmps(triggeredActions).build() : null;
        // A missing attachment, or an actionIdx past the end of its action list, emits false
        // without making a request.
        if (attchTmp == null) {
            return Observable.just(false);
        }
        return webApiService.triggerChatBotAttachment(chatBotApi.path, "SYNO.Chat.Post.Attachment", "trigger", 1,
                postId, gson.toJson(attchTmp)).map(vo -> {
            try {
                VoUtil.validate("SYNO.Chat.Post.Attachment", vo);
            } catch (ApiException e) {
                Log.e(TAG, "triggerChatBotAttachment() failed: ", e);
                throw e;
            }
            return vo.success;
        });
    }

    /**
     * Applies updateAnonymousUsers to each channel and emits them as one list in input order.
     */
    public Observable<List<Channel>> updateAnonymousUsers(List<Channel> channels) {
        return Observable.from(channels)
                .map(databaseHelper::updateAnonymousUsers)
                .toList();
    }

    public Observable<List<Channel>> observeNamedChannels() {
        return databaseHelper.observeNamedChannels();
    }

    public Observable<List<Channel>> observeJoinedChannels() {
        return databaseHelper.observeJoinedChannels();
    }

    public Observable<List<Channel>> observeConversations() {
        return databaseHelper.observeAnonymousChannels();
    }

    public Observable<List<Channel>> querySearchableChannels() {
        return databaseHelper.observeSearchableChannels();
    }

    /**
     * Follows the channel's member id list and switches to observing those users; a null id list
     * emits nothing for that update.
     */
    public Observable<List<User>> observeChannelMembers(final int channelId) {
        return databaseHelper.observeChannelMembers(channelId).flatMap(members ->
                members != null ? observeMembers(members) : Observable.empty());
    }

    /**
     * One-shot version of observeChannelMembers, reading the ids and then the users.
     */
    public Observable<List<User>> queryChannelMembers(final int channelId) {
        return databaseHelper.queryMembers(channelId).flatMap(members ->
                members != null ? queryMembers(members) : Observable.empty());
    }

    public Observable<List<String>> observeDBChannelHashtags(int channelId) {
        return databaseHelper.observeChannelHashtags(channelId);
    }

    public Observable<List<String>> queryChannelHashtags(int channelId) {
        return databaseHelper.queryChannelHashtags(channelId);
    }

    public Observable<Post> observePost(long postId) {
        return databaseHelper.observePost(postId);
    }

    public Observable<List<Post>> observeDBNewestPosts(int channelId, int count) {
        return databaseHelper.observeNewestPosts(channelId, count);
    }

    public Observable<List<Post>> queryDBNewestPosts(int channelId, int count) {
        return databaseHelper.queryPosts(-1L, channelId, count, -1);
    }

    public Observable<List<Post>> queryDBPosts(int targetChannel, long postId, int halfPageSize) {
        return databaseHelper.queryPosts(postId, targetChannel, halfPageSize, halfPageSize);
    }

    public Observable<Boolean> updateAllOutdatedPosts(int channelId) {
        return databaseHelper.updateAllOutdatedPosts(channelId);
    }

    public Observable<List<Post>> updateAndQueryOutdatedParents(int channelId) {
        return databaseHelper.updateAndQueryOutdatedParents(channelId);
    }

    public Observable<List<Post>> updateAndQueryOutdatedComments(int channelId, long parentId) {
        return databaseHelper.updateAndQueryOutdatedComments(channelId, parentId);
    }

    public Observable<List<Post>> observeAllOutDatedPosts() {
        return databaseHelper.observeAllOutDatedPosts();
    }

    public Observable<List<Post>> queryAllComments(int channelId, long parentId) {
        return databaseHelper.queryAllComments(channelId, parentId);
    }

    public Observable<List<Post>> queryOutDatedComments(int channelId, long parentId) {
        return databaseHelper.queryOutdatedComments(channelId, parentId);
    }

    public Observable<List<Post>> observeOutDatedComments(int channelId, long parentId) {
        return databaseHelper.observeOutdatedComments(channelId, parentId);
    }

    public Observable<List<Post>> queryPosts(long startPostId, int targetChannelId, int limit,
                                             int offset) {
        return databaseHelper.queryPosts(startPostId, targetChannelId, limit, offset);
    }

    public Observable<List<Post>> queryPosts(List<Long> ids) {
        return databaseHelper.queryPosts(ids, "ASC");
    }

    public Observable<List<Post>> observePosts(List<Long> ids) {
        return databaseHelper.observePosts(ids, "ASC");
    }

    public Observable<List<Post>> observeComments(int channelId, long parentId) {
        return databaseHelper.observeComments(channelId, parentId);
    }

    /**
     * When the channel is not stored, joined channels are fetched from the server and the matching
     * one is emitted. If none matches, that update emits nothing.
     */
    public Observable<Channel> observeDBChannel(int channelId) {
        return databaseHelper.observeChannel(channelId)
                .flatMap(channel -> {
                    if (channel == null) {
                        return fetchChannels("true").flatMapIterable(channels -> channels)
                                .filter(ch -> ch.channelId() == channelId);
                    } else {
                        return Observable.just(channel);
                    }
                });
    }

    public Observable<Channel> queryChannel(List<Integer> members, boolean conversationOnly) {
        return databaseHelper.queryChannel(members, conversationOnly);
    }

    public Observable<List<Channel>> queryChannels(List<Integer> channelIdList) {
        return databaseHelper.queryChannels(channelIdList);
    }

    public Observable<Boolean> hasTalkedToDisabledUsers() {
        return databaseHelper.hasTalkedToDisabledUsers();
    }

    /**
     * Same fallback as observeDBChannel, plus updateAnonymousUsers on the fetched channel.
     */
    public Observable<Channel> queryChannel(int channelId) {
        return databaseHelper.queryChannel(channelId)
                .flatMap(channel -> {
                    if (channel == null) {
                        return fetchChannels("true").flatMapIterable(chs -> chs)
                                .filter(cn -> cn.channelId() == channelId)
                                .map(databaseHelper::updateAnonymousUsers);
                    } else {
                        return Observable.just(channel);
                    }
                });
    }

    /**
     * Returns the requested channel when usable, otherwise the own space channel. A stored channel
     * falls back when it is not joined, is hidden, is encrypted with no private key, or is a chat
     * bot that is missing, disabled, deleted or has no outgoing URL. An unstored channel is
     * fetched and used if joined and not hidden; otherwise the space channel, or null.
     */
    public Observable<Channel> queryChannelOrDefault(int channelId) {
        int mySpaceChannelId = preferencesHelper.getMySpaceChannelId();
        return databaseHelper.queryChannel(channelId)
                .flatMap(channel -> {
                    if (channel == null) {
                        return fetchChannels("true").flatMapIterable(chs -> chs)
                                .filter(cn -> cn.channelId() == channelId || cn.channelId() == mySpaceChannelId)
                                .toList()
                                .map(chs -> {
                                    Channel mySpaceChannel = null;
                                    if (chs == null || chs.isEmpty()) {
                                        return mySpaceChannel;
                                    } else {
                                        for (Channel chn : chs) {
                                            if (chn.channelId() == channelId && !chn.isGlobalHide() && chn.isJoined()) {
                                                return chn;
                                            } else if (chn.channelId() == mySpaceChannelId) {
                                                mySpaceChannel = chn;
                                            }
                                        }
                                    }
                                    return mySpaceChannel;
                                });
                    } else {
                        if (!channel.isJoined() || (Base64ChatKeyPair.noPrivateKey(preferencesHelper.getBase64KeyPair()) && channel.encrypted()) || channel.isGlobalHide()) {
                            return queryChannel(mySpaceChannelId);
                        }
                        if (channel.isChatBot()) {
                            int myUserId = preferencesHelper.getMyUserId();
                            List<Integer> members = channel.members();
                            if (members == null || members.size() < 2) {
                                return queryChannel(mySpaceChannelId);
                            }
                            // The bot is whichever of the first two members is not the own user;
                            // its record is read with a blocking call.
                            User chatBot = queryUser(members.get(0) != myUserId ? members.get(0) : members.get(1)).toBlocking().firstOrDefault(null);
                            if (chatBot == null || chatBot.isDisabled() || chatBot.isDeleted() || !chatBot.hasChatBotOutgoingUrl()) {
                                return queryChannel(mySpaceChannelId);
                            }
                        }
                        return Observable.just(channel);
                    }
                });
    }

    public Observable<Integer> queryStickerId(String emoji) {
        return databaseHelper.getStickerId(emoji);
    }

    public Observable<List<Integer>> observeChannelMemberIds(int channelId) {
        return databaseHelper.observeChannelMembers(channelId);
    }

    public Observable<List<User>> observeMembersExcept(List<Integer> excludedIds,
                                                       boolean excludeChatBot) {
        return databaseHelper.observeMembersExcept(excludedIds, excludeChatBot);
    }

    /**
     * Guests are dropped unless guests are allowed, and that setting is read again for every
     * emitted list.
     */
    public Observable<List<User>> observeHumans() {
        return databaseHelper.observeHumans()
                .map(users -> Observable.from(users)
                        .filter(u -> !u.isGuest() || preferencesHelper.getAllowGuest())
                        .toList().toBlocking().firstOrDefault(Collections.<User>emptyList()));
    }

    public Observable<List<User>> observeHumansAndChatBots() {
        return databaseHelper.observeHumansAndChatBots();
    }

    public Observable<List<User>> queryHumansAndChatBots() {
        return databaseHelper.queryHumansAndChatBots();
    }

    public Observable<List<User>> observeMembers(List<Integer> memberIds) {
        return databaseHelper.observeMembers(memberIds);
    }

    public Observable<List<User>> queryMembers(List<Integer> memberIds) {
        return databaseHelper.queryMembers(memberIds);
    }

    public Observable<User> queryMember(int userId) {
        return databaseHelper.queryMember(userId);
    }

    public Observable<List<Anonymous>> observeAnonymous() {
        return databaseHelper.observeAnonymous();
    }

    public Observable<List<Sticker>> queryEmojis() {
        return databaseHelper.queryEmojis();
    }

    public Observable<List<Sticker>> observeEmojiRecent() {
        return databaseHelper.observeStickerRecent(true);
    }

    public Observable<List<Sticker>> observeStickerRecent() {
        return databaseHelper.observeStickerRecent(false);
    }

    public Observable<List<Sticker>> observeStickers(int packId) {
        return databaseHelper.observeStickers(packId);
    }

    /**
     * Tries the stored post first. Otherwise fetchPost loads, stores and emits it, or completes
     * empty when the server has none.
     */
    public Observable<Post> queryPost(int channelId, long postId) {
        return databaseHelper.queryPost(postId)
                .flatMap(post -> post != null ? Observable.just(post) :
                        fetchPost(channelId, postId));
    }

    /**
     * Makes sure the post is stored, then switches to observing it, so later database changes are
     * emitted too.
     */
    public Observable<Post> observeAndFetchPost(int channelId, long postId) {
        return databaseHelper.queryPost(postId)
                .flatMap(post -> post != null ? Observable.just(post) :
                        fetchPost(channelId, postId))
                .flatMap(post -> observePost(postId));
    }

    /**
     * Tries the stored comment first. Otherwise the comment list around postId is fetched with
     * zero neighbours, and its first item is emitted.
     */
    public Observable<Post> queryComment(int channelId, long parentId, long postId) {
        return databaseHelper.queryComment(parentId, postId)
                .flatMap(post ->
                        post != null ? Observable.just(post) :
                                fetchComments(channelId, parentId, postId, 0, 0)
                                        .flatMap(posts -> posts != null && !posts.isEmpty() ?
                                                Observable.just(posts.get(0)) : null));
    }

    /**
     * Like queryComment, then keeps observing the stored comment.
     */
    public Observable<Post> observeAndFetchComment(int channelId, long parentId, long postId) {
        return databaseHelper.queryComment(parentId, postId)
                .flatMap(post ->
                        post != null ? Observable.just(post) :
                                fetchComments(channelId, parentId, postId, 0, 0)
                                        .flatMap(posts -> posts != null && !posts.isEmpty() ?
                                                Observable.just(posts.get(0)) : null))
                .flatMap(post -> databaseHelper.observeComment(parentId, postId));
    }

    public Observable<List<Query>> queryQueries() {
        return databaseHelper.observeQueries();
    }

    public Observable<Boolean> saveQuery(Query query) {
        return databaseHelper.saveQuery(query);
    }

    public Observable<Boolean> deleteQuery(Query query) {
        return databaseHelper.deleteQuery(query);
    }

    public Observable<Boolean> setUnread(int channelId, int unreadMessages) {
        return databaseHelper.setUnread(channelId, unreadMessages);
    }

    public Observable<Sticker> updatePositionAndRecent(Sticker sticker) {
        return databaseHelper.updatePositionAndRecent(sticker);
    }

    /**
     * Id of the current socket connection; enterChannel, createServerPost, viewChannel,
     * closeChannel, thread views and password and key updates send it.
     */
    public String getConnId() {
        return socketHelper.getConnId();
    }

    /**
     * Delegates to removeAll; closeDb below only closes the database.
     */
    public void clearDb() {
        databaseHelper.removeAll();
    }

    public void closeDb() {
        databaseHelper.close();
    }
}
