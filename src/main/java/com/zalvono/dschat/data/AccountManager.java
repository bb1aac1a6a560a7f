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

@UserScope
public class AccountManager {

    private static final String TAG = "AccountManager";

    private volatile long mLastPairTimeStamp = 0L;

    private final Context context;
    private final OkHttpClient okHttpClient;
    private final WebApiService webApiService;
    private final StreamService streamService;
    private final ApiManager apiManager;
    private final DatabaseHelper databaseHelper;
    private final PreferencesHelper preferencesHelper;
    private final MySnsFlowHelper snsFlowHelper;
    private final Gson gson;
    private final DownloadCache downloadCache;
    private final SocketHelper socketHelper;
    private final SpannableParser mSpannableParser;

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
        // The result fills apiManager, which every other method uses to look up API paths and
        // versions. This call must complete before any of them can succeed.
        final Info cgi = new Info.Builder()
                .query("all")
                .build("query");
        return webApiService.query("query.cgi", cgi).map(vo -> {
            try {
                VoUtil.validate("SYNO.API.Info", vo);
            } catch (ApiException e) {
                LoggerUtil.e("queryAll() failed ", e);
                throw e;
            }
            final Map<String, ApiVo> infoMap = vo.getData();
            apiManager.putAll(infoMap);
            return null;
        });
    }

    /**
     * Fetch encrypt information for process account and password.
     * @return CipherDataVo
     */
    public Observable<EncryptVo.CipherDataVo> fetchEncrypt() {
        final Api api = apiManager.get("SYNO.API.Encryption");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.API.Encryption"));
        }
        final Encryption cgi = new Encryption.Builder().build("getinfo");
        return webApiService.encrypt(api.path, cgi).map(vo -> {
            try {
                VoUtil.validate("SYNO.API.Encryption", vo);
            } catch (ApiException e) {
                Log.e(TAG, "fetchEncrypt() failed: ", e);
                throw e;
            }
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
        Api api = apiManager.get("SYNO.API.Auth");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.API.Auth"));
        }
        Map<String, String> params = new HashMap<>();
        params.put("account", myAccount.account);
        params.put("passwd", myAccount.password);
        String otpCode = myAccount.otpCode;
        // The otp code and the trust-device flag are only sent when a code was entered. Without a
        // code, enable_device_token is omitted entirely instead of being sent as "no".
        if (!TextUtils.isEmpty(otpCode)) {
            params.put("otp_code", otpCode);
            params.put("enable_device_token", myAccount.trustDevice ? "yes" : "no");
        }

        CgiEncryption cgiEncrypt = new CgiEncryption();
        cgiEncrypt.setPublicKeyFromB64PKCS(encryptData.public_key);
        cgiEncrypt.setCipherText(encryptData.cipherkey);
        cgiEncrypt.setCipherToken(encryptData.ciphertoken);
        long currTimeSec = System.currentTimeMillis() / 1000;
        // The time bias is the server clock minus the local clock in whole seconds, so the
        // encryption can stamp values in server time. Example: server_time 1700000100 with a local
        // time of 1700000000 gives a bias of 100. The cast to int truncates the local seconds
        // before subtracting.
        cgiEncrypt.setTimeBias(encryptData.server_time - (int) currTimeSec);
        // This replaces params with the encrypted form. Everything added after this point, such as
        // device_id and device_name, is sent in plain form.
        params = cgiEncrypt.encryptFromParamList(params);

        String clientTime = Long.toString(currTimeSec);
        String deviceName = Build.MODEL + " - Chat";

        // The device id is keyed by host:port plus account, so the same account on another port or
        // host gets a separate trusted-device entry.
        String serverAddress = myAccount.baseUrl.host() + ':' + myAccount.baseUrl.port();
        TrustDeviceManager trustDeviceManager = TrustDeviceManager.getInstance(context);
        String deviceId = trustDeviceManager.getDeviceId(serverAddress, myAccount.account);
        if (!TextUtils.isEmpty(deviceId)) {
            params.put("device_id", deviceId);
        }
        params.put("device_name", deviceName);

        // The session name "Chat" and version 6 of the auth API are used. logout() uses the same
        // version.
        final Auth cgi = new Auth.Builder()
                .session("Chat")
                .clientTime(clientTime)
                .params(params)
                .build("login", 6);
        return webApiService.auth(api.path, cgi).map(vo -> {
            try {
                VoUtil.validate("SYNO.API.Auth", vo);
            } catch (ApiException e) {
                LoggerUtil.e("login() failed: ", e);
                throw e;
            }
            // A did is only returned when the server issues a device token. Storing it lets the
            // next login send device_id and can skip the otp step.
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
        final Api api = apiManager.get("SYNO.API.Auth");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.API.Auth"));
        }
        final Auth cgi = new Auth.Builder().session(sid).build("logout", 6);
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
        // Connection state is kept by SocketHelper. These methods only pass the calls through to
        // it.
        return socketHelper.socketIO();
    }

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

    public Observable<Boolean> userLogin() {
        final Api api = apiManager.get("SYNO.Chat.User");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.User"));
        }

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
                        // Clock offset estimate assumes the server stamped currentTime halfway
                        // through the round trip. Example: request at 1000, response at 1400
                        // (duration 400), server time 5000 gives 5000 - 1400 + 200 = 3800 ms.
                        long timeDiff = loginVo.currentTime - responseTimeMillis + requestDurationMillis / 2;
                        preferencesHelper.putTimeDiff(timeDiff);

                        // verify database uuid
                        String dbUuidLocal = preferencesHelper.getDbUuid();
                        // The first login on this install records the server's database uuid. Any
                        // later login that reports a different uuid fails with DbUuidException
                        // rather than silently mixing data from two databases. An empty local
                        // value is always overwritten, even when the server sends a null uuid.
                        if (TextUtils.isEmpty(dbUuidLocal)) {
                            preferencesHelper.putDbUuid(loginVo.dbUuid);
                        } else if (!TextUtils.equals(dbUuidLocal, loginVo.dbUuid)) {
                            throw new DbUuidException(dbUuidLocal, loginVo.dbUuid);
                        }

                        // preferences
                        UserLoginVo.UserInfoVo userVo = loginVo.user;
                        // The user id saved here is what fetchUsers() later compares against to
                        // decide whose key pair to store, so userLogin() has to run first for that
                        // match to succeed.
                        if (userVo != null) {
                            preferencesHelper.putMyUserId(userVo.userId);
                            preferencesHelper.putAdmin(userVo.isAdmin);
                        }
                    }
                    return true;
                });
    }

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

                    if (vo.data != null && vo.data.result != null) {
                        List<User> users = new ArrayList<>();
                        for (JsonObject result : vo.data.result) {
                            UsersVo usersVo = gson.fromJson(result, UsersVo.class);

                            if (usersVo.data != null && usersVo.data.users != null) {
                                for (UserVo userVo : usersVo.data.users) {
                                    // preferences
                                    ProfileVo profile = userVo.userProps;
                                    // Only the current user's own key pair is saved to
                                    // preferences. This depends on getMyUserId() having been set
                                    // by userLogin().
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
                        // resetUsers is given the full combined human and bot list, so the whole
                        // result set is passed together rather than one list per sub-request.
                        return databaseHelper.resetUsers(users);
                    }

                    // With no data or no result list, the stream completes without emitting and
                    // without touching the database.
                    return Observable.empty();
                });
    }

    private CompoundJsonable getFetchUsersCompound(Api usrApi) {
        // Version 2 is used when the server offers it, otherwise version 1. The same version is
        // used for both the human and bot list requests.
        final int version = usrApi.getMaxAvailableVersion(2, 1);
        final ChatUser bodyHuman = new ChatUser("list", version, "human");
        final ChatUser bodyBot = new ChatUser("list", version, "bot");
        // These two requests are sent as one parallel compound request. The results come back as a
        // list with one entry per sub-request.
        return bodyHuman.plus(bodyBot);
    }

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
                    // vo.data and its users list are not null-checked here, unlike the compound
                    // variant above.
                    for (UserVo userVo : vo.data.users) {
                        User user = new User.Builder()
                                .create(userVo)
                                .build();
                        users.add(user);
                    }

                    // setUsers is used here, where the full fetch uses resetUsers, because this
                    // call covers only the given ids.
                    return databaseHelper.setUsers(users);
                });
    }

    public Observable<Members> fetchChannelMembers(final int channelId) {
        Api api = apiManager.get("SYNO.Chat.Channel.Member");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Channel.Member"));
        }

        // directly return members for chat-bot
        return queryChannel(channelId).flatMap(channel -> {
            // A chat-bot channel's members are taken from the local channel, with no server call
            // and no deleted list. When the channel is null or is not a bot, the member API is
            // queried.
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
                        List<Integer> members = vo.data.userIds;
                        List<Integer> deleted = vo.data.brokenUserIds;
                        // brokenUserIds are stored as the deleted members alongside the active
                        // ones.
                        return databaseHelper.setChannelMember(channelId, members, deleted);
                    });
        });
    }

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

    public Observable<List<Channel>> fetchChannels(String isJoined) {
        Api api = apiManager.get("SYNO.Chat.Channel");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Channel"));
        }

        int version = api.getMaxAvailableVersion(5, 4, 2, 1);
        // Map.of rejects a null value, so isJoined must not be null.
        Map<String, String> params = Map.of("is_joined", isJoined);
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

                    // The true flag here versus false in the id-based fetch marks whether this is
                    // the full list listing.
                    return databaseHelper.setChannels(channels, true);
                });
    }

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
                        // Channels whose sub-result fails validation are dropped one by one. This
                        // differs from fetchUsers, where one failure fails all.
                        parseChannelCompoundResult(vo.data.result, channels);
                    }

                    return databaseHelper.setChannels(channels, false);
                });
    }

    private CompoundJsonable getFetchChannelsCompound(List<Integer> channelIds, Api api) {
        final int version = api.getMaxAvailableVersion(5, 4, 2, 1);
        // A raw list is used so the ChatChannel entries can be handed straight to
        // CompoundJsonable. The result holds one "get" request per id, in the given order.
        List channels = new ArrayList<>();
        for (int channelId : channelIds) {
            channels.add(new ChatChannel("get", version, channelId));
        }
        return new CompoundJsonable(channels);
    }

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

    public Observable<Channel> fetchChannel(final int id) {
        Api api = apiManager.get("SYNO.Chat.Channel");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Channel"));
        }

        int version = api.getMaxAvailableVersion(4, 2, 1);
        return webApiService
                .getChannel(api.path, "SYNO.Chat.Channel", "get", id, version)
                .concatMap(vo -> {
                    try {
                        Channel channel = buildChannelFromVo(vo);
                        if (channel == null) {
                            // This emits a null Channel when the response carries no channel data.
                            return Observable.just(null);
                        }
                        return databaseHelper.setChannel(channel);
                    } catch (ApiException e) {
                        Log.e(TAG, "fetchChannel() failed: ", e);
                        return Observable.error(e);
                    }
                })
                .onErrorReturn(e -> (Channel) databaseHelper.queryChannel(id).toBlocking().firstOrDefault(null));
    }

    /**
     * Throws when the response fails validation. Returns null when the response is valid but holds
     * no channel.
     */
    private Channel buildChannelFromVo(ChannelSingleVo vo) throws ApiException {
        VoUtil.validate("SYNO.Chat.Channel", vo);
        if (vo.data != null && vo.data.channel != null) {
            return new Channel.Builder().fetchFromChannelVo(vo.data.channel).build();
        }
        return null;
    }

    public Observable<Boolean> enterChannel(int channelId) {
        Api api = apiManager.get("SYNO.Chat.Channel");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Channel"));
        }

        // The socket connection id is required so the server can tie the entered channel to this
        // connection. Without one, the request is never sent.
        final String connId = getConnId();
        if (TextUtils.isEmpty(connId)) {
            return Observable.error(ApiException.emptyConnId("SYNO.Chat.Channel"));
        }

        int version = api.getMaxAvailableVersion(2, 1);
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

    public Observable<Boolean> rescueChannel(final Channel channel, final int userId) {
        Api api = apiManager.get("SYNO.Chat.Channel");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Channel"));
        }

        return databaseHelper.queryMember(userId).flatMap(
                user -> {
                    Base64ChatKeyPair base64KeyPair = preferencesHelper.getBase64KeyPair();
                    if (base64KeyPair == null) {
                        return Observable.error(new NullPointerException("Key pair is null"));
                    }

                    // The channel key is decrypted with this user's own key pair, then encrypted
                    // again for the target user's public key. The server only ever receives the
                    // key encrypted for that user.
                    byte[] channelKey = ChatSodiumUtil
                            .decryptBase64ChannelKey(
                                    channel.channelKeyEnc(), base64KeyPair.getPublicKey(),
                                        base64KeyPair.getPrivateKey());
                    // A null result means the stored key pair cannot open this channel's key. The
                    // call fails before any request is made.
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

}
