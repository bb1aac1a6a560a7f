/*
 * Keeps the app's socket.io connection to the chat server and turns the events it pushes into
 * local state changes. socketIO() registers one listener per server event; each listener parses
 * its payload with Gson and posts it as a Message to SocketHandler, which runs on a dedicated
 * HandlerThread and calls the matching private method of this class. Those methods write to the
 * local database and preferences through DatabaseHelper and PreferencesHelper, and announce
 * results on the default EventBus. Most of them block on their Rx chain, so that handler's
 * database work ends before the worker thread takes the next message. The socket field is shared
 * state: resetSocketIO swaps in a socket built from the stored base URL, and the activate,
 * deactivate, typing and disconnect calls act on whichever socket is current at the time.
 */
package com.zalvono.dschat.data.remote;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zalvono.dschat.data.ApiManager;
import com.zalvono.dschat.data.event.ChannelEvent;
import com.zalvono.dschat.data.event.CommentEvent;
import com.zalvono.dschat.data.event.GuestEvent;
import com.zalvono.dschat.data.event.LinkEvent;
import com.zalvono.dschat.data.event.PasscodeEvent;
import com.zalvono.dschat.data.event.PassphraseEvent;
import com.zalvono.dschat.data.event.PostEvent;
import com.zalvono.dschat.data.event.SchedulePostEvent;
import com.zalvono.dschat.data.event.SnoozeEvent;
import com.zalvono.dschat.data.event.UserEvent;
import com.zalvono.dschat.data.exception.ApiException;
import com.zalvono.dschat.data.key.Base64ChatKeyPair;
import com.zalvono.dschat.data.local.DatabaseHelper;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.local.SpannableParser;
import com.zalvono.dschat.data.model.Api;
import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.data.model.ChannelPreference;
import com.zalvono.dschat.data.model.Extra;
import com.zalvono.dschat.data.model.Post;
import com.zalvono.dschat.data.model.SchedulePost;
import com.zalvono.dschat.data.model.SystemProp;
import com.zalvono.dschat.data.model.UpdateInfo;
import com.zalvono.dschat.data.model.User;
import com.zalvono.dschat.data.vo.chat.BroadcastVo;
import com.zalvono.dschat.data.vo.chat.BrokenUserVo;
import com.zalvono.dschat.data.vo.chat.ChannelGlobalHideVo;
import com.zalvono.dschat.data.vo.chat.ChannelNotificationVo;
import com.zalvono.dschat.data.vo.chat.ChannelVo;
import com.zalvono.dschat.data.vo.chat.DisjoinVo;
import com.zalvono.dschat.data.vo.chat.KeyPairVo;
import com.zalvono.dschat.data.vo.chat.PostCreateVo;
import com.zalvono.dschat.data.vo.chat.PostVo;
import com.zalvono.dschat.data.vo.chat.PreferenceVo;
import com.zalvono.dschat.data.vo.chat.ProfileVo;
import com.zalvono.dschat.data.vo.chat.SettingVo;
import com.zalvono.dschat.data.vo.chat.TypingVo;
import com.zalvono.dschat.data.vo.chat.UpdateKeyVo;
import com.zalvono.dschat.data.vo.chat.UserVo;
import com.zalvono.dschat.injection.qualifier.ApplicationContext;
import com.zalvono.dschat.injection.scope.UserScope;
import com.zalvono.dschat.util.UrlUtil;
import com.zalvono.dschat.util.VoUtil;
import com.zalvono.dschat.util.encrypt.ChatSodiumUtil;

import io.socket.client.IO;
import io.socket.client.Manager;
import io.socket.client.Socket;
import io.socket.engineio.client.Transport;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import org.apache.commons.lang3.math.NumberUtils;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Actions;
import rx.schedulers.Schedulers;

import syno.chat.admin.Setting;

@UserScope
public class SocketHelper {
    /**
     * Also names the worker thread, which becomes "SocketHelper-worker".
     */
    private static final String TAG = "SocketHelper";

    /**
     * Optional key in post.subscribe and post.unsubscribe payloads; when it is present, its value
     * replaces the channel's stored order time.
     */
    private static final String JSON_CHANNEL_ORDER_TIME = "channel_order_time";

    public static final int currentSocketFunctionVersion = 0;
    public static final int currentSocketArchitectureVersion = 2;

    private final Context context;
    /**
     * Not final because resetSocketIO replaces it; it starts as the injected socket, and every
     * emit in this class goes to the current value.
     */
    private Socket socket;
    private final DatabaseHelper databaseHelper;
    private final PreferencesHelper preferencesHelper;
    private final Gson gson;
    private final WebApiService webApiService;
    private final ApiManager apiManager;
    /**
     * Every parsed socket event is handled on this thread, one message at a time, instead of on
     * the socket library's event thread.
     */
    private final HandlerThread mHandlerThread;
    /**
     * Built on mHandlerThread's looper, so handleMessage and all the private event methods it
     * calls run on the worker thread.
     */
    private final SocketHandler mHandler;
    /**
     * Used only by setSchedulePost, to turn a scheduled message's text into a Spannable.
     */
    private final SpannableParser mSpannableParser;
    /**
     * provideSocket gives this client to both the polling and the websocket transport.
     */
    private final OkHttpClient mOkHttpClient;

    /**
     * Copies the injected dependencies, then starts the worker thread before asking for its
     * looper; HandlerThread.getLooper() returns null for a thread that has not been started, and
     * the handler could not then be built.
     */
    @Inject
    SocketHelper(@ApplicationContext Context context, Socket socket, DatabaseHelper databaseHelper,
            PreferencesHelper preferencesHelper, Gson gson, WebApiService webApiService,
            ApiManager apiManager,
            SpannableParser spannableParser,
            OkHttpClient okHttpClient) {
        this.context = context;
        this.socket = socket;
        this.databaseHelper = databaseHelper;
        this.preferencesHelper = preferencesHelper;
        this.gson = gson;
        this.webApiService = webApiService;
        this.apiManager = apiManager;
        mSpannableParser = spannableParser;
        mOkHttpClient = okHttpClient;

        mHandlerThread = new HandlerThread(TAG + "-worker");
        mHandlerThread.start();
        mHandler = new SocketHandler(mHandlerThread.getLooper(), this);
    }

    /**
     * Returns the socket at once in an Observable; when the socket is not yet connected, the
     * connection only completes later, and completion is reported through the client.init listener
     * and LinkEvent rather than through this Observable. When already connected, no listener is
     * re-registered and no new connect is started.
     */
    public Observable<Socket> socketIO() {

        // already connected: only restore the activate state
        if (socket.connected()) {
            if (preferencesHelper.isSocketActive()) {
                activateSocketIO();
            } else {
                deactivateSocketIO();
            }

            return Observable.just(socket);
        }

        // Drops every listener registered on this socket by an earlier call, so the chain below
        // does not attach a second handler for each event when socketIO() runs again before the
        // connection is up.
        socket.off();

        // The connect_error, connect_timeout and reconnect listeners only log and change no state.
        socket.on("connect_error",
                args -> Log.e(TAG, "event connect error: " + args[0]))
                .on("connect_timeout",
                        args -> Log.e(TAG, "event connect timeout: " + args[0])
                ).on("reconnect",
                args -> Log.e(TAG, "event reconnect: " + args[0])
        ).on("client.init", args -> {
            // Handshake from the server: the payload carries the connection id and, optionally,
            // the server's socket version. Any exception inside is logged and posted as
            // LinkEvent.exception, and in that case client.initdone is not emitted.
            Log.e(TAG, "client.init" + args[0]);
            if (args[0] instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) args[0];
                try {
                    // getString throws when "id" is absent, which sends control to the catch block
                    // before anything is stored.
                    String connId = jsonObject.getString("id");
                    if (jsonObject.has("version")) {
                        final String socketVersion = jsonObject.getString("version");
                        // The stored version must be compared before putSocketVersion overwrites
                        // it; swapping the two steps would make the versions always match, so a
                        // change would never set the update-check flag.
                        if (!preferencesHelper.getSocketVersion().equals(socketVersion)) {
                            preferencesHelper.putIsNeedToCheckUpdateApp(true);
                        }
                        preferencesHelper.putSocketVersion(socketVersion);
                        // Posted whenever the payload carries a version, even when it equals the
                        // stored one.
                        EventBus.getDefault().post(LinkEvent.checkVersion());

                        Log.e(TAG, "socket io version: " + socketVersion);
                    }

                    Log.e(TAG, "conn_id: " + connId);
                    // Stored so that getConnId can fall back to it when the socket is disconnected
                    // or the live id cannot be read.
                    preferencesHelper.putConnId(connId);
                    EventBus.getDefault().post(LinkEvent.success());

                    // Replays the activation state the user last set, read from preferences, on
                    // the new connection.
                    if (preferencesHelper.isSocketActive()) {
                        activateSocketIO();
                    } else {
                        deactivateSocketIO();
                    }

                    // restore activate state, then finish the connection progress
                    socket.emit("client.initdone");
                } catch (final Exception e) {
                    Log.e(TAG, "client.init failed: ", e);
                    EventBus.getDefault().post(LinkEvent.exception(e));
                }
            }
        }).on("client.post.create", args -> {
            // Each listener below follows the same pattern: skip a payload that is not a
            // JSONObject, turn it into a string, let Gson build the type that SocketHandler casts
            // msg.obj back to for that code, and queue it on the worker thread. The Gson type here
            // and the cast in handleMessage must be changed together.
            Log.e(TAG, "client.post.create" + args[0]);
            if (args[0] instanceof JSONObject) {
                String obj = ((JSONObject) args[0]).toString();
                PostCreateVo postCreateVo = gson.fromJson(obj, PostCreateVo.class);

                Message msg = Message.obtain();
                msg.what = SocketHandler.MSG_CLIENT_POST_CREATE;
                msg.obj = postCreateVo;
                mHandler.sendMessage(msg);
            }
        })
                .on("client.channel.join", args -> {
                    // Parsed into a ChannelVo that may also carry the joining user; joinChannel
                    // stores both.
                    Log.e(TAG, "client.channel.join" + args[0]);
                    if (args[0] instanceof JSONObject) {
                        String obj = ((JSONObject) args[0]).toString();
                        ChannelVo channelVo = gson.fromJson(obj, ChannelVo.class);

                        Message msg = Message.obtain();
                        msg.what = SocketHandler.MSG_CLIENT_CHANNEL_JOIN;
                        msg.obj = channelVo;
                        mHandler.sendMessage(msg);
                    }
                })
                .on("client.channel.typing", args -> {
                    Log.e(TAG, "client.channel.typing" + args[0]);
                    if (args[0] instanceof JSONObject) {
                        String obj = ((JSONObject) args[0]).toString();
                        // The legacy typing payload is a map with Integer keys whose values are
                        // lists of user ids; TypeToken keeps the generic types so Gson builds
                        // Integer keys and Integer list elements.
                        Type type = new TypeToken<Map<Integer, List<Integer>>>() {}.getType();
                        Map<Integer, List<Integer>> result = gson.fromJson(obj, type);

                        Message msg = Message.obtain();
                        msg.what = SocketHandler.MSG_CLIENT_CHANNEL_TYPING;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                })
                .on("client.channel.typing_v2", args -> {
                    Log.e(TAG, "client.channel.typing_v2" + args[0]);
                    if (args[0] instanceof JSONObject) {
                        String obj = ((JSONObject) args[0]).toString();
                        // Version 2 of the typing event carries its channel id inside TypingVo
                        // instead of as a map key.
                        TypingVo result = gson.fromJson(obj, TypingVo.class);

                        Message msg = Message.obtain();
                        msg.what = SocketHandler.MSG_CLIENT_CHANNEL_TYPING_V2;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                })
                .on("client.user.update", args -> {
                    Log.e(TAG, "client.user.update" + args[0]);
                    if (args[0] instanceof JSONObject) {
                        String obj = ((JSONObject) args[0]).toString();
                        // Same UserVo type the user.update broadcast is parsed into; both paths
                        // end in updateUser(UserVo).
                        UserVo userVo = gson.fromJson(obj, UserVo.class);

                        Message msg = Message.obtain();
                        msg.what = SocketHandler.MSG_CLIENT_USER_UPDATE;
                        msg.obj = userVo;
                        mHandler.sendMessage(msg);
                    }
                })
                .on("client.channel.disjoin", args -> {
                    Log.e(TAG, "client.channel.disjoin" + args[0]);
                    if (args[0] instanceof JSONObject) {
                        String obj = ((JSONObject) args[0]).toString();
                        DisjoinVo disjoinVo = gson.fromJson(obj, DisjoinVo.class);

                        Message msg = Message.obtain();
                        msg.what = SocketHandler.MSG_CLIENT_CHANNEL_DISJOIN;
                        msg.obj = disjoinVo;
                        mHandler.sendMessage(msg);
                    }
                })
                .on("client.channel.brokenuser", args -> {
                    Log.e(TAG, "client.channel.brokenuser" + args[0]);
                    if (args[0] instanceof JSONObject) {
                        String obj = ((JSONObject) args[0]).toString();
                        // Only the broken user's id and the channel id are used, by brokenUser.
                        BrokenUserVo brokenUserVo = gson.fromJson(obj, BrokenUserVo.class);

                        Message msg = Message.obtain();
                        msg.what = SocketHandler.MSG_CHANNEL_BROKENUSER;
                        msg.obj = brokenUserVo;
                        mHandler.sendMessage(msg);
                    }
                })
                .on("client.channel.hide_global", args -> {
                    Log.e(TAG, "client.channel.hide_global" + args[0]);
                    if (args[0] instanceof JSONObject) {
                        String obj = ((JSONObject) args[0]).toString();
                        // hide_global and unhide_global share ChannelGlobalHideVo and differ only
                        // in the message code sent.
                        ChannelGlobalHideVo channelGlobalHideVo = gson.fromJson(
                                obj, ChannelGlobalHideVo.class);

                        Message msg = Message.obtain();
                        msg.what = SocketHandler.MSG_CHANNEL_GLOBAL_HIDE;
                        msg.obj = channelGlobalHideVo;
                        mHandler.sendMessage(msg);
                    }
                })
                .on("client.channel.unhide_global", args -> {
                    Log.e(TAG, "client.channel.unhide_global" + args[0]);
                    if (args[0] instanceof JSONObject) {
                        String obj = ((JSONObject) args[0]).toString();
                        ChannelGlobalHideVo channelGlobalHideVo = gson.fromJson(
                                obj, ChannelGlobalHideVo.class);

                        Message msg = Message.obtain();
                        msg.what = SocketHandler.MSG_CHANNEL_GLOBAL_UNHIDE;
                        msg.obj = channelGlobalHideVo;
                        mHandler.sendMessage(msg);
                    }
                })
                .on("client.user.updatekey", args -> {
                    Log.e(TAG, "client.user.updatekey" + args[0]);
                    if (args[0] instanceof JSONObject) {
                        String obj = ((JSONObject) args[0]).toString();
                        // UpdateKeyVo carries the user id, the key fields and the channels whose
                        // stored data updateKey merges.
                        UpdateKeyVo updateKeyVo = gson.fromJson(obj, UpdateKeyVo.class);

                        Message msg = Message.obtain();
                        msg.what = SocketHandler.MSG_CLIENT_USER_UPDATEKEY;
                        msg.obj = updateKeyVo;
                        mHandler.sendMessage(msg);
                    }
                })
                .on("client.broadcast", args -> {
                    // Generic envelope: a type string picks the message code and the data object
                    // is passed on as a raw JsonObject, which each handler method parses itself.
                    Log.e(TAG, "client.broadcast" + args[0]);
                    if (args[0] instanceof JSONObject) {
                        JSONObject object = (JSONObject) args[0];
                        // These defaults make a Gson failure, a missing type or missing data all
                        // reach the early return below, so no message is sent.
                        String type = "";
                        JsonObject data = null;
                        try {
                            BroadcastVo broadcastVo = gson.fromJson(object.toString(),
                                    BroadcastVo.class);
                            type = broadcastVo.type;
                            data = broadcastVo.data;
                        } catch (Exception e) {
                            Log.e(TAG, "client broadcast JSONObject to broadcastVo exception", e);
                        }

                        if (TextUtils.isEmpty(type) || data == null) {
                            Log.e(TAG, "client broadcast type or data is null", null);
                            return;
                        }
                        // msg.obj is the same data object for every type; only msg.what depends on
                        // the type string.
                        final Message msg = Message.obtain();
                        msg.obj = data;
                        switch (type) {
                            case "post.delete":
                                msg.what = SocketHandler.MSG_POST_DELETE;
                                break;
                            // Two broadcast types share one message code, and both end in
                            // deletePostByAdmin.
                            case "post.delete_search_list":
                            case "post.delete_batch":
                                msg.what = SocketHandler.MSG_POST_DELETE_BY_ADMIN;
                                break;
                            case "post.unstar":
                                msg.what = SocketHandler.MSG_POST_UNSTAR;
                                break;
                            case "post.star":
                                msg.what = SocketHandler.MSG_POST_STAR;
                                break;
                            case "post.update":
                                msg.what = SocketHandler.MSG_POST_UPDATE;
                                break;
                            case "post.subscribe":
                                msg.what = SocketHandler.MSG_POST_SUBSCRIBE;
                                break;
                            case "post.unsubscribe":
                                msg.what = SocketHandler.MSG_POST_UNSUBSCRIBE;
                                break;
                            case "post.schedule.set":
                                msg.what = SocketHandler.MSG_POST_SCHEDULE_SET;
                                break;
                            case "post.schedule.delete":
                                msg.what = SocketHandler.MSG_POST_SCHEDULE_DELETE;
                                break;
                            case "post.reminder.set":
                                msg.what = SocketHandler.MSG_POST_REMINDER_SET;
                                break;
                            case "post.reminder.delete":
                                msg.what = SocketHandler.MSG_POST_REMINDER_DELETE;
                                break;
                            case "channel.preference":
                                msg.what = SocketHandler.MSG_CHANNEL_PREFERENCE;
                                break;
                            case "channel.view_comment":
                                msg.what = SocketHandler.MSG_CHANNEL_VIEW_COMMENT;
                                break;
                            case "post.unpin":
                                msg.what = SocketHandler.MSG_POST_UNPIN;
                                break;
                            case "post.pin":
                                msg.what = SocketHandler.MSG_POST_PIN;
                                break;
                            case "channel.unstar":
                                msg.what = SocketHandler.MSG_CHANNEL_UNSTAR;
                                break;
                            case "channel.star":
                                msg.what = SocketHandler.MSG_CHANNEL_STAR;
                                break;
                            case "user.delete":
                                msg.what = SocketHandler.MSG_USER_DELETE;
                                break;
                            case "user.update":
                                msg.what = SocketHandler.MSG_USER_UPDATE;
                                break;
                            case "user.create":
                                msg.what = SocketHandler.MSG_USER_CREATE;
                                break;
                            case "channel.update":
                                msg.what = SocketHandler.MSG_CHANNEL_UPDATE;
                                break;
                            case "channel.show":
                                msg.what = SocketHandler.MSG_CHANNEL_SHOW;
                                break;
                            case "channel.hide":
                                msg.what = SocketHandler.MSG_CHANNEL_HIDE;
                                break;
                            case "notification.create":
                                msg.what = SocketHandler.MSG_NOTIFICATION_CREATE;
                                break;
                            case "channel.view":
                                msg.what = SocketHandler.MSG_CHANNEL_VIEW;
                                break;
                            case "channel.typing":
                                msg.what = SocketHandler.MSG_CHANNEL_TYPING;
                                break;
                            case "setting.update":
                                msg.what = SocketHandler.MSG_SETTING_UPDATE;
                                break;
                            case "channel.rescue":
                                msg.what = SocketHandler.MSG_CHANNEL_RESCUE;
                                break;
                            case "channel.archive":
                                msg.what = SocketHandler.MSG_CHANNEL_ARCHIVE;
                                break;
                            // Types with no case here send nothing.
                            default:
                                // ignore unknown type
                                return;
                        }
                        mHandler.sendMessage(msg);
                    } else {
                        Log.e(TAG, "client broadcast: `" + args[0] + "` is not JSONObject", null);
                    }
                });

        // Runs for each transport the engine creates, for example the first polling transport and
        // a later websocket upgrade, and gives each its own cookie list, so cookies received on
        // one transport are sent only by that transport.
        socket.io().on("transport", args -> {
            if (args[0] instanceof Transport) {
                Transport transport = (Transport) args[0];

                final List<String> cookies = new ArrayList<>();
                transport.on("requestHeaders", args1 -> {
                    try {
                        @SuppressWarnings("unchecked")
                        Map<String, List<String>> headers = (Map<String, List<String>>) args1[0];
                        if (headers != null) {
                            // Sends the stored cookies plus one "id=<sid>" entry, built fresh for
                            // each request so the stored list does not grow.
                            final List<String> requestCookies = new ArrayList<>(cookies);
                            requestCookies.add("id=" + preferencesHelper.getSid());
                            // put replaces any Cookie header already in the map, so the outgoing
                            // cookies are exactly the stored ones plus the id entry.
                            headers.put("Cookie", requestCookies);
                        }
                    } catch (ClassCastException cce) {
                    }
                }).on("responseHeaders", args1 -> {
                    try {
                        @SuppressWarnings("unchecked")
                        Map<String, List<String>> headers = (Map<String, List<String>>) args1[0];
                        if (headers != null) {
                            List<String> values = headers.get("Set-Cookie");
                            if (values != null) {
                                // Set-Cookie values replace the whole list.
                                cookies.clear();
                                cookies.addAll(values);
                            }
                        }
                    } catch (ClassCastException cce) {
                    }
                });
            }
        });

        // connect() is asynchronous; the Observable below emits before the handshake, and
        // client.init marks when the connection is ready.
        socket.connect();
        return Observable.just(socket);
    }

    /**
     * When disconnected, returns the id stored by the last client.init. When connected, reads the
     * engine.io session id through reflection, from the private "engine" field of Manager and the
     * private "id" field of the engine socket; if either field is absent, getDeclaredField throws,
     * the error is logged, and the stored id is returned, as it also is when the id read is empty.
     */
    public String getConnId() {
        final String connId = preferencesHelper.getConnId();
        if (!socket.connected()) {
            return connId;
        }

        String socketId = "";
        try {
            Field engineField = Manager.class.getDeclaredField("engine");
            engineField.setAccessible(true);
            Object engine = engineField.get(socket.io());
            Field idField = io.socket.engineio.client.Socket.class.getDeclaredField("id");
            idField.setAccessible(true);
            socketId = (String) idField.get(engine);
        } catch (Exception e) {
            Log.e(TAG, "getConnId failed: ", e);
        }

        return !TextUtils.isEmpty(socketId) ? socketId : connId;
    }

    /**
     * Builds a new socket from the stored base URL; when no base URL is stored, the current socket
     * is left untouched. The new socket has no listeners and is not connected, so socketIO() must
     * be called afterwards to register handlers and connect.
     */
    public void resetSocketIO() {
        final Socket socket = provideSocket();
        if (socket == null) {
            return;
        }

        if (this.socket != null) {
            // Listeners are removed before disconnecting, so the disconnect of the old socket
            // reaches none of this class's handlers.
            this.socket.off();
            this.socket.disconnect();
        }
        this.socket = socket;
    }

    /**
     * Returns null when no base URL is stored. The host comes from the URL that
     * UrlUtil.parseRealUrl derives, while the socket path is built from the stored base URL's own
     * encoded path.
     */
    private Socket provideSocket() {
        HttpUrl baseUrl = preferencesHelper.getBaseUrl();

        if (baseUrl == null) {
            return null;
        }

        String encodedPath = baseUrl.encodedPath();
        URI uri = UrlUtil.parseRealUrl(baseUrl).uri();

        IO.Options options = new IO.Options();
        // Plain concatenation expects the encoded path to end in a slash: a base path of "/" gives
        // "/sc/socket.io", and "/chat/" gives "/chat/sc/socket.io".
        options.path = encodedPath + "sc/socket.io";
        options.query = "client=mobile";
        // Lists HTTP long-polling before websocket, so the connection opens over polling and may
        // then upgrade to websocket.
        options.transports = new String[] {"polling", "websocket"};

        // Sets the library-wide defaults and this socket's options to the same client, so sockets
        // later built from IO defaults also share its connection pool and settings.
        IO.setDefaultOkHttpWebSocketFactory(mOkHttpClient);
        IO.setDefaultOkHttpCallFactory(mOkHttpClient);
        options.callFactory = mOkHttpClient;
        options.webSocketFactory = mOkHttpClient;

        return IO.socket(uri, options);
    }

    /**
     * The stored flag is what socketIO() and client.init replay on reconnect; while the socket
     * field is null, neither the emit nor the flag change happens.
     */
    public void activateSocketIO() {
        if (socket != null) {
            socket.emit("client.user.activate");
            preferencesHelper.setSocketActive(true);
        }
    }

    public void deactivateSocketIO() {
        if (socket != null) {
            socket.emit("client.user.deactivate");
            preferencesHelper.setSocketActive(false);
        }
    }

    /**
     * Besides disconnecting, resets the stored activation flag and drops every message still
     * queued for the worker thread, so events received before the disconnect but not yet handled
     * are discarded.
     */
    public void disconnectSocketIO() {
        if (socket != null) {
            socket.disconnect();
            preferencesHelper.resetSocketActive();
        }

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Sends the given time as the payload of the typing event; no local state changes.
     */
    public void typing(long time) {
        if (socket != null) {
            socket.emit("client.user.typing", time);
        }
    }

    public void clearTyping() {
        if (socket != null) {
            socket.emit("client.user.clear_typing");
        }
    }

    /**
     * Dispatches socket events to the helper on a worker thread.
     */
    private static class SocketHandler extends Handler {
        /**
         * A weak reference, so that messages waiting in the queue do not keep the helper alive;
         * once it has been collected, handleMessage ignores every message.
         */
        private final WeakReference<SocketHelper> mHelper;

        /**
         * Codes are used only inside this class; their values matter only in being distinct, since
         * handleMessage switches on them and the socket listeners set them.
         */
        static final int MSG_CLIENT_POST_CREATE = 1;
        static final int MSG_CLIENT_CHANNEL_JOIN = 2;
        static final int MSG_CLIENT_CHANNEL_DISJOIN = 3;
        static final int MSG_CLIENT_CHANNEL_TYPING = 4;
        static final int MSG_CLIENT_USER_UPDATE = 5;
        static final int MSG_POST_UPDATE = 6;
        static final int MSG_POST_STAR = 7;
        static final int MSG_POST_UNSTAR = 8;
        static final int MSG_POST_DELETE = 9;
        static final int MSG_USER_CREATE = 10;
        static final int MSG_USER_UPDATE = 11;
        static final int MSG_USER_DELETE = 12;
        static final int MSG_CHANNEL_STAR = 13;
        static final int MSG_CHANNEL_UNSTAR = 14;
        static final int MSG_POST_PIN = 15;
        static final int MSG_POST_UNPIN = 16;
        static final int MSG_CHANNEL_UPDATE = 17;
        static final int MSG_CHANNEL_SHOW = 18;
        static final int MSG_CHANNEL_HIDE = 19;
        static final int MSG_NOTIFICATION_CREATE = 20;
        static final int MSG_CHANNEL_VIEW = 21;
        static final int MSG_CHANNEL_TYPING = 22;
        static final int MSG_SETTING_UPDATE = 23;
        static final int MSG_CHANNEL_RESCUE = 24;
        static final int MSG_CLIENT_USER_UPDATEKEY = 25;
        static final int MSG_CHANNEL_ARCHIVE = 26;
        static final int MSG_CHANNEL_BROKENUSER = 27;
        static final int MSG_CLIENT_CHANNEL_TYPING_V2 = 28;
        static final int MSG_POST_REMINDER_SET = 29;
        static final int MSG_POST_REMINDER_DELETE = 30;
        static final int MSG_POST_SCHEDULE_SET = 31;
        static final int MSG_POST_SCHEDULE_DELETE = 32;
        static final int MSG_POST_SUBSCRIBE = 33;
        static final int MSG_POST_UNSUBSCRIBE = 34;
        static final int MSG_CHANNEL_VIEW_COMMENT = 35;
        static final int MSG_CHANNEL_PREFERENCE = 36;
        static final int MSG_CHANNEL_GLOBAL_HIDE = 37;
        static final int MSG_CHANNEL_GLOBAL_UNHIDE = 38;
        static final int MSG_POST_DELETE_BY_ADMIN = 39;

        SocketHandler(Looper looper, SocketHelper socketHelper) {
            super(looper);
            mHelper = new WeakReference<>(socketHelper);
        }

        /**
         * Casts msg.obj to the type the sending listener stored for that code, so a mismatch
         * between sender and case fails here with ClassCastException. Codes without a case are
         * ignored.
         */
        @Override
        public void handleMessage(Message message) {
            final SocketHelper socketHelper = mHelper.get();
            if (socketHelper == null) {
                return;
            }
            switch (message.what) {
                case MSG_CLIENT_POST_CREATE:
                    socketHelper.createPost((PostCreateVo) message.obj);
                    break;
                case MSG_CLIENT_CHANNEL_JOIN:
                    socketHelper.joinChannel((ChannelVo) message.obj);
                    break;
                case MSG_CLIENT_CHANNEL_DISJOIN:
                    socketHelper.disjoinChannel((DisjoinVo) message.obj);
                    break;
                // The cast to the generic map type is unchecked; it relies on the typing listener
                // having parsed the payload with the matching TypeToken.
                case MSG_CLIENT_CHANNEL_TYPING:
                    //noinspection unchecked
                    socketHelper.typingChannel((Map<Integer, List<Integer>>) message.obj);
                    break;
                case MSG_CLIENT_CHANNEL_TYPING_V2:
                    socketHelper.typingChannelV2((TypingVo) message.obj);
                    break;
                case MSG_CLIENT_USER_UPDATE:
                    socketHelper.updateUser((UserVo) message.obj);
                    break;
                case MSG_POST_UPDATE:
                    socketHelper.updatePost((JsonObject) message.obj);
                    break;
                case MSG_POST_STAR:
                    socketHelper.starPost((JsonObject) message.obj);
                    break;
                case MSG_POST_UNSTAR:
                    socketHelper.unstarPost((JsonObject) message.obj);
                    break;
                case MSG_POST_DELETE:
                    socketHelper.deletePost((JsonObject) message.obj);
                    break;
                case MSG_USER_CREATE:
                    socketHelper.createUser((JsonObject) message.obj);
                    break;
                // Calls the JsonObject overload, which parses the payload into a UserVo and then
                // delegates to the overload used for client.user.update.
                case MSG_USER_UPDATE:
                    socketHelper.updateUser((JsonObject) message.obj);
                    break;
                case MSG_USER_DELETE:
                    socketHelper.deleteUser((JsonObject) message.obj);
                    break;
                case MSG_CHANNEL_STAR:
                    socketHelper.starChannel((JsonObject) message.obj);
                    break;
                case MSG_CHANNEL_UNSTAR:
                    socketHelper.unstarChannel((JsonObject) message.obj);
                    break;
                case MSG_POST_PIN:
                    socketHelper.pinPost((JsonObject) message.obj);
                    break;
                case MSG_POST_UNPIN:
                    socketHelper.unpinPost((JsonObject) message.obj);
                    break;
                case MSG_CHANNEL_UPDATE:
                    socketHelper.updateChannel((JsonObject) message.obj);
                    break;
                case MSG_CHANNEL_SHOW:
                    socketHelper.showChannel((JsonObject) message.obj);
                    break;
                case MSG_CHANNEL_HIDE:
                    socketHelper.hideChannel((JsonObject) message.obj);
                    break;
                case MSG_CHANNEL_VIEW:
                    socketHelper.viewChannel((JsonObject) message.obj);
                    break;
                case MSG_SETTING_UPDATE:
                    socketHelper.updateSetting((JsonObject) message.obj);
                    break;
                case MSG_CHANNEL_RESCUE:
                    socketHelper.rescueChannel((JsonObject) message.obj);
                    break;
                case MSG_CLIENT_USER_UPDATEKEY:
                    socketHelper.updateKey((UpdateKeyVo) message.obj);
                    break;
                case MSG_CHANNEL_ARCHIVE:
                    socketHelper.archiveChannel((JsonObject) message.obj);
                    break;
                case MSG_CHANNEL_BROKENUSER:
                    socketHelper.brokenUser((BrokenUserVo) message.obj);
                    break;
                case MSG_POST_REMINDER_SET:
                    socketHelper.setReminder((JsonObject) message.obj);
                    break;
                case MSG_POST_REMINDER_DELETE:
                    socketHelper.deleteReminder((JsonObject) message.obj);
                    break;
                case MSG_POST_SCHEDULE_SET:
                    socketHelper.setSchedulePost((JsonObject) message.obj);
                    break;
                case MSG_POST_SCHEDULE_DELETE:
                    socketHelper.deleteSchedulePost((JsonObject) message.obj);
                    break;
                case MSG_POST_SUBSCRIBE:
                    socketHelper.subscribePost((JsonObject) message.obj);
                    break;
                case MSG_POST_UNSUBSCRIBE:
                    socketHelper.unsubscribePost((JsonObject) message.obj);
                    break;
                case MSG_CHANNEL_VIEW_COMMENT:
                    socketHelper.channelViewCommentAt((JsonObject) message.obj);
                    break;
                case MSG_CHANNEL_PREFERENCE:
                    socketHelper.updateChannelPreference((JsonObject) message.obj);
                    break;
                case MSG_CHANNEL_GLOBAL_HIDE:
                    socketHelper.globalHideChannel((ChannelGlobalHideVo) message.obj);
                    break;
                case MSG_CHANNEL_GLOBAL_UNHIDE:
                    socketHelper.globalUnHideChannel((ChannelGlobalHideVo) message.obj);
                    break;
                case MSG_POST_DELETE_BY_ADMIN:
                    socketHelper.deletePostByAdmin((JsonObject) message.obj);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Classifies the new post, then updates counters and storage. Examples: threadId 0 is a plain
     * post; postId 42 with threadId 42 is a thread root; postId 43 with threadId 42 is a comment.
     * Only for the channel the user has entered is the post stored, its system props handled and,
     * for a comment, the thread's comment count updated; every channel gets increaseUnread.
     */
    private void createPost(PostCreateVo postCreateVo) {
        final int channelId = postCreateVo.channelId;
        final PostVo postVo = postCreateVo.data;
        final boolean isComment = postVo.threadId != 0 && postVo.threadId != postVo.postId;
        // Looked up with threadId even for plain posts; for a thread root the thread id equals the
        // post id, so it checks whether that thread is subscribed.
        final boolean isSubscribed = databaseHelper.isSubscribedPost(channelId, postVo.threadId);
        // Server feature flags from ApiManager; each branch below runs only when the server
        // reports the matching API and version.
        final boolean supportPostSubscribe = apiManager.support("SYNO.Chat.Post.Subscribe", 1);
        boolean supportOrderTime = apiManager.support("SYNO.Chat.Channel", 5);

        // Built once from the payload and shared by the storage, system-prop and unread steps
        // below.
        final Post socketPost = new Post.Builder().create(postVo).build();
        // update local unread comment count of subscribed threads
        if (supportPostSubscribe && isSubscribed) {
            // Both counters are raised only for threads the user has subscribed to, and only when
            // the server supports subscriptions.
            increaseUnreadComment(channelId, postVo.creatorId, socketPost.mentions());
            increaseUnreadThreadMap(channelId, postVo.creatorId, postVo.threadId);
        }

        // A plain post or thread root always moves the channel's order time to its creation time;
        // a comment moves it only when its thread is subscribed.
        if (supportOrderTime && (!isComment || isSubscribed)) {
            updateChannelOrderTime(channelId, postVo.createAt);
        }

        // update space that user is inside
        if (channelId == preferencesHelper.getEnteredChannelId()) {
            if (supportPostSubscribe && isComment) {
                // Not awaited: this chain fetches from the server, so it may finish after
                // createPostAndHashTag and increaseUnread have run.
                increasePostCommentCount(channelId, socketPost.postId(),
                        socketPost.threadId(), postCreateVo.userId);
            }
            createPostAndHashTag(socketPost, channelId, postVo.hashtags);
            handleSystemProps(socketPost);
            increaseUnread(channelId, socketPost);
        } else {
            // update MySpace & rest of the channels user joined
            increaseUnread(channelId, socketPost);
        }
    }

    /**
     * Blocks until the database call finishes; errors are logged and not passed on, so createPost
     * goes on either way.
     */
    private void increaseUnreadComment(int channelId, int creatorId, int[] mentions) {
        Observable.defer(() -> {
            databaseHelper.increaseUnreadComment(channelId, creatorId, mentions);
            return Observable.empty();
        }).toBlocking()
                .subscribe(Actions.empty(),
                        t -> Log.e(TAG, "increaseUnreadComment() failed:", t));
    }

    /**
     * Fetches the full comment from the server, which also stores it, posts a CommentEvent, raises
     * the comment count of the post with the comment's threadId, stores that updated post and
     * posts a PostEvent.update carrying the user id from the create payload. Not awaited, so the
     * worker thread does not wait for the network call.
     */
    private void increasePostCommentCount(final int channelId, final long postId, final long threadId,
            final int userId) {
        Observable.defer(() -> fetchPost(channelId, postId, threadId))
                .flatMap(post -> {
                    EventBus.getDefault().post(CommentEvent.create(post));
                    return databaseHelper.increaseCommentCount(post.threadId());
                })
                .flatMap(databaseHelper::setPost)
                .subscribe(post -> EventBus.getDefault().post(PostEvent.update(post, userId)),
                        t -> Log.e(TAG, "increasePostCommentCount", t));
    }

    /**
     * Updates the channel's hashtag list first when the post has tags, then stores the post,
     * blocking until both finish. Only a plain post or thread root posts PostEvent.create; a
     * comment is stored silently and reaches listeners through the CommentEvent paths instead.
     */
    private void createPostAndHashTag(final Post socketPost, final int channelId,
            final List<String> hashtags) {
        Observable.defer(() -> {
            if (hashtags == null || hashtags.isEmpty()) {
                // An empty list stands in for the hashtag result, so flatMap still runs and the
                // post is stored even without tags.
                return Observable.just(Collections.emptyList());
            }
            return databaseHelper.updateChannelHashtags(channelId, hashtags);
        }).flatMap(channels -> databaseHelper.setPost(socketPost))
                .toBlocking()
                .subscribe(post -> {
                    if (post == null) {
                        Log.e(TAG, "createPostAndHashTag() post is null", null);
                        return;
                    }
                    if (post.threadId() == 0 || post.postId() == post.threadId()) {
                        EventBus.getDefault().post(PostEvent.create(post));
                    }
                }, t -> Log.e(TAG, "createPostAndHashTag", t));
    }

    /**
     * Acts on system posts whose event is thread.create or comment.create by fetching the post
     * they refer to; every other event, or a post with no system props, does nothing.
     * thread.create blocks and posts PostEvent.create; comment.create runs asynchronously and also
     * raises the thread's comment count.
     */
    private void handleSystemProps(final Post post) {
        if (post == null || post.system() == null || post.system().event() == null) {
            return;
        }
        final String event = post.system().event();
        Observable<Post> fetchPostObsv;
        final SystemProp systemProp = post.system();
        switch (event) {
            case "thread.create":
                fetchPostObsv = Observable.defer(
                        () -> fetchPost(systemProp.channelId(), systemProp.postId(), null));
                fetchPostObsv.toBlocking().subscribe(
                        postFetch -> EventBus.getDefault().post(PostEvent.create(postFetch)),
                        t -> Log.e(TAG, "handleSystemProps", t));
                break;
            case "comment.create":
                fetchPostObsv = Observable.defer(() -> {
                    final int channelId = systemProp.channelId();
                    final long threadId = systemProp.threadId();

                    return fetchPost(channelId, systemProp.postId(), threadId);
                });
                fetchPostObsv.flatMap(post1 -> {
                    EventBus.getDefault().post(CommentEvent.create(post1));
                    final long threadId = systemProp.threadId();

                    return databaseHelper.increaseCommentCount(threadId);
                })
                        .flatMap(databaseHelper::setPost)
                        .subscribe(
                                p -> EventBus.getDefault().post(PostEvent.update(p)),
                                t -> Log.e(TAG, "handleSystemProps", t));
                break;
            default:
                break;
        }
    }

    /**
     * Decides which system posts increaseUnread skips. Guest kicked, disjoin and guest invited are
     * always skipped. A join is skipped only when its target list exists and excludes me; a join
     * naming me still counts. A channel update is skipped only when it changes exactly one
     * attribute and that attribute is "purpose", so infos for purpose and name together count as
     * unread. Everything else counts.
     */
    private boolean isSpecialSystemPost(final Post post) {
        if (post == null || post.system() == null) {
            return false;
        }

        final int myUserId = preferencesHelper.getMyUserId();
        final SystemProp systemProp = post.system();
        final List<Integer> targetUserIds = systemProp.targetUserIds();
        final Extra extra = systemProp.extra();
        switch (systemProp.event()) {
            case "channel.guest.kicked":
            case "channel.disjoin":
            case "channel.guest.invited":
                return true;
            case "channel.join":
                return targetUserIds != null && !targetUserIds.contains(myUserId);
            case "channel.update":
                if (extra == null) {
                    break;
                }
                final List<UpdateInfo> infos = extra.updateInfo;
                if (infos != null && infos.size() == 1) {
                    UpdateInfo info = infos.get(0);
                    if (info == null) {
                        break;
                    }
                    return "purpose".equals(info.attr);
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Not awaited; the write completes on whatever scheduler the database observable uses.
     */
    private void updateChannelOrderTime(int channelId, long orderTime) {
        databaseHelper.setChannelOrderTime(channelId, orderTime)
                .subscribe(Actions.empty(),
                        t -> Log.e(TAG, "updateChannelOrderTime", t));
    }

    /**
     * Skips special system posts, and skips comments when the server supports subscriptions, since
     * those are counted per thread by increaseUnreadComment. Without subscription support a
     * comment raises the channel's unread count like any other post. The write is not awaited.
     */
    private void increaseUnread(final int channelId, final Post post) {
        boolean isComment = post.threadId() != 0 && post.threadId() != post.postId();
        final boolean isSupport = apiManager.support("SYNO.Chat.Post.Subscribe", 1);
        if (!isSpecialSystemPost(post) && !(isComment && isSupport)
                ) {
            Observable.defer(() -> databaseHelper
                    .increaseUnread(channelId, post.creatorId(), post.mentions()))
                    .subscribe(Actions.empty(),
                            t -> Log.e(TAG, "increaseUnread", t));
        }
    }

    /**
     * Raises the per-thread unread counter in the channel row, but not for my own posts and not
     * when the server lacks version 2 of the subscribe API. Example: map {42: 2} becomes {42: 3};
     * a thread with no entry gets 1; a channel with no map gets a new map {42: 1}.
     */
    private void increaseUnreadThreadMap(final int channelId, final int creatorId,
            final long threadId) {

        final boolean supportPostThread = apiManager
                .support("SYNO.Chat.Post.Subscribe", 2);
        if (preferencesHelper.getMyUserId() == creatorId || !supportPostThread) {
            //is my post or no support thread map
            return;
        }

        Observable.defer(() -> databaseHelper.queryChannel(channelId))
                .flatMap(channel -> {
                    HashMap<Long, Integer> unreadThreadMap = channel.unreadThreadMap();
                    int unreadCount = 0;
                    if (unreadThreadMap != null && unreadThreadMap.containsKey(threadId)) {
                        // Present keys hold a boxed count; unboxing a null value stored under the
                        // key would throw here, and the error would only be logged.
                        unreadCount = unreadThreadMap.get(threadId);
                    }
                    unreadCount++;
                    if (unreadThreadMap == null) {
                        unreadThreadMap = new HashMap<>();
                    }
                    unreadThreadMap.put(threadId, unreadCount);
                    final Channel updateChannel = channel.newBuilder()
                            .unreadThreadMap(unreadThreadMap).build();
                    return databaseHelper.setChannel(updateChannel);
                })
                .toBlocking()
                .subscribe(Actions.empty(),
                        t -> Log.e(TAG, "increaseUnreadThreadMap() failed:", t));
    }

    /**
     * Zeroes one thread's counter and takes it off the channel's unread comment total, floored at
     * zero. Example: total 5 and thread count 3 give 2; total 5 and thread count 7 give max(-2, 0)
     * = 0. A thread with no entry subtracts nothing. The event is posted before the channel is
     * saved.
     */
    private void resetSingleThreadCount(final int channelId, final long threadId) {
        Observable.defer(() -> databaseHelper.queryChannel(channelId)
        ).flatMap(channel -> {
            HashMap<Long, Integer> unreadThreadMap = channel.unreadThreadMap();
            int threadCount = 0;
            if (unreadThreadMap != null && unreadThreadMap.containsKey(threadId)) {
                threadCount = unreadThreadMap.get(threadId);
                unreadThreadMap.put(threadId, 0);
            }
            // NumberUtils.max keeps the total from going negative when the per-thread count
            // exceeds it.
            int commentCount = NumberUtils.max(channel.unreadComment() - threadCount, 0);
            final Channel updateChannel = channel.newBuilder()
                    .unreadComment(commentCount)
                    .unreadThreadMap(unreadThreadMap)
                    .build();
            EventBus.getDefault().post(ChannelEvent.viewSingleThread(updateChannel, threadId));
            return databaseHelper.setChannel(updateChannel);
        })
                .toBlocking()
                .subscribe(Actions.empty(),
                        t -> Log.e(TAG, "resetSingleThreadCount", t));

    }

    /**
     * Stores the new last-view-comment time first; the channel that update emits is then given an
     * emptied thread map, announced and saved, blocking until done.
     */
    private void resetAllThreadCount(final int channelId, final long lastViewCommentAt) {

        Observable.defer(
                () -> databaseHelper.updateLastViewCommentAt(channelId, lastViewCommentAt)
        ).flatMap(channel -> {
            final HashMap<Long, Integer> unreadThreadMap = channel.unreadThreadMap();
            unreadThreadMap.clear();
            Channel updateChannel = channel.newBuilder()
                    .unreadThreadMap(unreadThreadMap)
                    .build();
            EventBus.getDefault().post(ChannelEvent.viewAllThreads(updateChannel));
            return databaseHelper.setChannel(updateChannel);
        })
                .toBlocking()
                .subscribe(Actions.empty(),
                        t -> Log.e(TAG, "resetAllThreadCount", t));

    }

    /**
     * Stores the user embedded in the payload first, even when the channel id is missing. Then
     * merges the payload into the stored channel, or builds a new one, marks it joined and saves
     * it, blocking until done.
     */
    private void joinChannel(ChannelVo channelVo) {
        if (channelVo == null) {
            return;
        }

        UserVo userVo = channelVo.user;
        if (userVo != null) {
            User user = new User.Builder().create(userVo).build();
            databaseHelper.setUser(user)
                    .toBlocking()
                    .subscribe(Actions.empty(),
                            throwable -> Log.e(TAG, "client.channel.join" +
                                    "update user fail", throwable));
        }

        final Integer channelId = channelVo.channelId;
        if (channelId == null) {
            return;
        }

        Observable.defer(() -> {
            // firstOrDefault(null) turns "no such channel" into null, which selects the
            // new-builder branch below.
            Channel queryChannel = databaseHelper.queryChannel(channelId)
                    .toBlocking().firstOrDefault(null);
            Integer myUserId = preferencesHelper.getMyUserId();
            Channel.Builder channelBuilder;
            if (queryChannel != null) {
                // Integer.equals returns false when the payload has no user id, so such a payload
                // is treated as another user's join.
                boolean isMyUserId = myUserId.equals(channelVo.userId);
                channelBuilder = queryChannel
                        .newBuilder()
                        .fetchFromChannelVo(channelVo);
                if (!isMyUserId) {
                    // For another user's join the stored encrypted channel key is set again over
                    // whatever fetchFromChannelVo put there; only my own join takes the key from
                    // the payload.
                    channelBuilder.channelKeyEnc(queryChannel.channelKeyEnc());
                }
            } else {
                channelBuilder = new Channel.Builder().fetchFromChannelVo(channelVo);
            }
            if (!myUserId.equals(channelVo.invitorId)
                    && TextUtils.equals(channelVo.type, "anonymous")) {
                channelBuilder.lastHideAt(System.currentTimeMillis());
            }
            Channel channelUpdate = channelBuilder.isJoined(true).build();
            return databaseHelper.setChannel(channelUpdate);
        })
                .toBlocking()
                .subscribe(
                        Actions.empty(),
                        t -> Log.e(TAG, "client.channel.join", t));
    }

    private void disjoinChannel(DisjoinVo disjoinVo) {
        if (disjoinVo == null) {
            return;
        }
        if (disjoinVo.userId == preferencesHelper.getMyUserId()) {
            Observable.defer(() -> {
                final int channelId = preferencesHelper.getEnteredChannelId();
                if (channelId == disjoinVo.channelId) {
                    EventBus.getDefault().post(ChannelEvent.disjoin(disjoinVo.channelId));
                    final int mySpaceId = preferencesHelper.getMySpaceChannelId();
                    // The entered channel id must change before LinkEvent.enter is posted, so
                    // listeners reading preferences see the new channel.
                    preferencesHelper.putEnteredChannelId(mySpaceId);
                    EventBus.getDefault().post(LinkEvent.enter(mySpaceId));
                }
                if (disjoinVo.isClose) {
                    return databaseHelper.closeChannel(disjoinVo.channelId);
                } else {
                    return databaseHelper.disjoin(disjoinVo.channelId);
                }
            })
                    .toBlocking()
                    .subscribe(
                            Actions.empty(),
                            t -> Log.e(TAG, "client.channel.disjoin", t));
        }
    }

    /**
     * Legacy typing handler. An empty map posts one typing event with no users, which clears the
     * indicator; otherwise each map entry posts its own event with the members typing, after my
     * own id is removed.
     */
    private void typingChannel(Map<Integer, List<Integer>> typingMap) {
        if (typingMap.isEmpty()) {
            EventBus.getDefault().post(
                    ChannelEvent.typing(Collections.emptyList())
            );
            return;
        }

        for (Map.Entry<Integer, List<Integer>> entry : typingMap.entrySet()) {
            final List<Integer> data = entry.getValue();
            Observable.defer(() -> {
                // Boxing picks List.remove(Object); with a plain int, remove(int) would delete by
                // index instead, for example dropping 7 from [5, 7] when my id is 1. The list
                // inside the parsed map is changed in place.
                data.remove(Integer.valueOf(preferencesHelper.getMyUserId()));
                return databaseHelper.queryMembers(data);
            })
                    .toBlocking()
                    .subscribe(
                            users -> EventBus.getDefault().post(ChannelEvent.typing(users)),
                            t -> Log.e(TAG, "client.channel.typing", t));
        }
    }

    /**
     * Same as typingChannel, but for one channel whose id is passed along in every event; a null
     * or empty id list posts the empty event.
     */
    private void typingChannelV2(TypingVo typingVo) {
        // get from typingVo
        final int channelId = typingVo.channelId;
        final List<Integer> typingUserIds = typingVo.typingUserIds;

        if (typingUserIds == null || typingUserIds.isEmpty()) {
            EventBus.getDefault().post(
                    ChannelEvent.typingV2(channelId, Collections.emptyList())
            );
            return;
        }

        Observable.defer(() -> {
            typingUserIds.remove(Integer.valueOf(preferencesHelper.getMyUserId()));
            return databaseHelper.queryMembers(typingUserIds);
        })
                .toBlocking()
                .subscribe(
                        users -> EventBus.getDefault().post(ChannelEvent.typingV2(
                                channelId, users
                        )),
                        t -> Log.e(TAG, "client.channel.typing_v2", t));
    }

    /**
     * For my own user, also applies key and snooze settings from the profile before storing the
     * user row; for anyone else only the row is stored. Blocks until the row is written.
     */
    private void updateUser(UserVo userVo) {
        if (userVo == null) {
            return;
        }

        Observable.defer(() -> {
            final ProfileVo userProps = userVo.userProps;
            if (userProps != null
                    && preferencesHelper.getMyUserId() == userVo.userId) {
                final KeyPairVo keyPairVo = userProps.keyPair;
                if (keyPairVo != null) {
                    preferencesHelper.setBase64KeyPair(keyPairVo.publicKey, keyPairVo.privateKeyEnc);
                }
                final PreferenceVo preferenceVo = userProps.preference;
                if (preferenceVo != null) {
                    // Shifts the server's snooze time by the stored time difference; for example,
                    // a snooze of 1000 and a difference of 200 store 800, and that value is also
                    // what the event carries.
                    final long snoozeAt = preferenceVo.snooze - preferencesHelper.getTimeDiff();
                    preferencesHelper.setSnooze(snoozeAt);
                    preferencesHelper.setScheduleSnoozeEnable(preferenceVo.snoozeScheduleEnable);
                    // When the schedule is disabled, the stored start and end are left as they
                    // were, so turning it back on elsewhere finds the old window.
                    if (preferenceVo.snoozeScheduleEnable) {
                        preferencesHelper.setScheduleSnoozeStart(preferenceVo.snoozeScheduleStart);
                        preferencesHelper.setScheduleSnoozeEnd(preferenceVo.snoozeScheduleEnd);
                    }
                    EventBus.getDefault().post(SnoozeEvent.update(snoozeAt));
                    EventBus.getDefault().post(SnoozeEvent.updateSchedule());
                }
            }
            User user = new User.Builder().create(userVo).build();
            return databaseHelper.setUser(user);
        })
                .toBlocking()
                .subscribe(
                        Actions.empty(),
                        t -> Log.e(TAG, "client.user.update", t));
    }

    /**
     * Parses the payload into a PostVo, updates the channel's hashtags when the post has any, then
     * stores the rebuilt post and posts an update event only when storage returns a post. A
     * malformed payload is logged and dropped.
     */
    private void updatePost(JsonObject json) {
        PostVo postVo;
        try {
            postVo = gson.fromJson(json, PostVo.class);
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "updatePost failed(): ", e);
            return;
        }

        if (postVo == null) {
            return;
        }

        Observable.defer(() -> {
            final int channelId = postVo.channelId;
            final List<String> hashTags = postVo.hashtags;
            if (hashTags == null || hashTags.isEmpty()) {
                // An empty list lets the chain go on to the post update when the edited post has
                // no tags.
                return Observable.just(Collections.emptyList());
            }

            return databaseHelper.updateChannelHashtags(channelId, hashTags);
        })
                .flatMap(hashTags -> {
                    final Post post = new Post.Builder().create(postVo).build();
                    return databaseHelper.setPost(post, true);
                })
                .toBlocking()
                .subscribe(post -> {
                    if (post != null) {
                        EventBus.getDefault().post(PostEvent.update(post));
                    }
                }, t -> Log.e(TAG, "post.update", t));
    }

    /**
     * Only the post id is taken from the parsed payload; the star is applied locally and the
     * starred post is announced.
     */
    private void starPost(JsonObject json) {
        PostVo postVo;
        try {
            postVo = gson.fromJson(json, PostVo.class);
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "starPost failed: ", e);
            return;
        }

        if (postVo == null) {
            return;
        }
        Observable.defer(() -> databaseHelper.starPost(postVo.postId))
                .toBlocking()
                .subscribe(
                        post -> EventBus.getDefault().post(PostEvent.star(post)),
                        t -> Log.e(TAG, "post.star", t));
    }

    /**
     * channel_id and user_id are read and discarded, which makes them required: if either is
     * missing, get returns null, the chained call throws, and the catch logs it before anything
     * changes.
     */
    private void unstarPost(JsonObject json) {
        try {
            json.get("channel_id").getAsInt();
            final long postId = json.get("post_id").getAsLong();
            json.get("user_id").getAsInt();

            Observable.defer(() -> databaseHelper.unstarPost(postId))
                    .toBlocking()
                    .subscribe(
                            post -> EventBus.getDefault().post(PostEvent.unstar(post)),
                            t -> Log.e(TAG, "post.unstar", t));
        } catch (Exception e) {
            Log.e(TAG, "unstarPost failed: ", e);
        }
    }

    /**
     * For a comment, first lowers its thread's comment count and announces the updated thread,
     * blocking until done. The delete event is then posted before the rows are removed: the post's
     * comments go first, then the post itself.
     */
    private void deletePost(JsonObject json) {
        PostVo postVo;
        try {
            postVo = gson.fromJson(json, PostVo.class);
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "deletePost failed: ", e);
            return;
        }

        if (postVo == null) {
            return;
        }

        final int channelId = postVo.channelId;
        final long postId = postVo.postId;
        final long threadId = postVo.threadId;

        // first update comment count if needed
        if (threadId != 0 && threadId != postId) {
            // An empty result becomes null, in which case no update event is posted.
            Post updatePost = databaseHelper.decreaseCommentCount(threadId).toBlocking()
                    .firstOrDefault(null);
            if (updatePost != null) {
                EventBus.getDefault().post(PostEvent.update(updatePost));
            }
        }
        EventBus.getDefault().post(PostEvent.delete(channelId, postId, threadId));

        Observable.defer(() -> databaseHelper.deleteComments(postId))
                .flatMap(integer -> databaseHelper.deletePost(postId))
                .toBlocking()
                .subscribe(Actions.empty(),
                        t -> Log.e(TAG, "deletePost() failed: ", t));
    }

    /**
     * Parses the payload and stores the new user row, blocking until done; bad JSON is logged and
     * dropped.
     */
    private void createUser(JsonObject json) {
        UserVo user;
        try {
            user = gson.fromJson(json, UserVo.class);
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "createUser failed: ", e);
            return;
        }
        if (user == null) {
            return;
        }

        Observable.defer(() -> {
            User userObj = new User.Builder().create(user).build();
            return databaseHelper.setUser(userObj);
        })
                .toBlocking()
                .subscribe(
                        Actions.empty(),
                        t -> Log.e(TAG, "user.create", t));
    }

    /**
     * Parses the broadcast payload and hands it to updateUser(UserVo), so a user.update broadcast
     * and client.user.update follow the same path.
     */
    private void updateUser(JsonObject json) {
        UserVo user;
        try {
            user = gson.fromJson(json, UserVo.class);
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "updateUser failed: ", e);
            return;
        }
        if (user == null) {
            return;
        }

        updateUser(user);
    }

    /**
     * Deletes the user locally and posts UserEvent.disable with whatever user the deletion emits;
     * a payload without user_id is logged and ignored.
     */
    private void deleteUser(JsonObject json) {
        try {
            final int userId = json.get("user_id").getAsInt();
            Observable.defer(() -> databaseHelper.deleteUser(userId))
                    .toBlocking()
                    .subscribe(
                            user -> EventBus.getDefault().post(UserEvent.disable(user)),
                            t -> Log.e(TAG, "user.delete", t));
        } catch (Exception e) {
            Log.e(TAG, "deleteUser failed: ", e);
        }
    }

    /**
     * channel_id and user_id are read only so that a payload missing either fails here;
     * last_pin_at is stored with the pin.
     */
    private void pinPost(JsonObject json) {
        try {
            json.get("channel_id").getAsInt();
            final long postId = json.get("post_id").getAsLong();
            final long lastPinAt = json.get("last_pin_at").getAsLong();
            json.get("user_id").getAsInt();

            Observable.defer(() -> databaseHelper.pinPost(postId, lastPinAt))
                    .toBlocking()
                    .subscribe(
                            post -> EventBus.getDefault().post(PostEvent.pin(post)),
                            t -> Log.e(TAG, "post.pin", t));
        } catch (Exception e) {
            Log.e(TAG, "pinPost failed: ", e);
        }
    }

    /**
     * Same required-field reads as pinPost, without a pin time.
     */
    private void unpinPost(JsonObject json) {
        try {
            json.get("channel_id").getAsInt();
            final long postId = json.get("post_id").getAsLong();
            json.get("user_id").getAsInt();

            Observable.defer(() -> databaseHelper.unpinPost(postId))
                    .toBlocking()
                    .subscribe(
                            post -> EventBus.getDefault().post(PostEvent.unpin(post)),
                            t -> Log.e(TAG, "post.unpin", t));
        } catch (Exception e) {
            Log.e(TAG, "unpinPost failed: ", e);
        }
    }

    /**
     * The null check on the boxed channel id must come before unboxing it into an int, which would
     * otherwise throw.
     */
    private void starChannel(JsonObject json) {
        ChannelVo channel;
        try {
            channel = gson.fromJson(json, ChannelVo.class);
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "starChannel failed: ", e);
            return;
        }

        if (channel == null || channel.channelId == null) {
            return;
        }
        final int channelId = channel.channelId;
        Observable.defer(() -> databaseHelper.setChannelStar(channelId, true))
                .toBlocking()
                .subscribe(Actions.empty(),
                        t -> Log.e(TAG, "channel.star", t));
    }

    /**
     * Mirror of starChannel that clears the star flag.
     */
    private void unstarChannel(JsonObject json) {
        ChannelVo channel;
        try {
            channel = gson.fromJson(json, ChannelVo.class);
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "unstarChannel failed: ", e);
            return;
        }

        if (channel == null || channel.channelId == null) {
            return;
        }
        final int channelId = channel.channelId;
        Observable.defer(() -> databaseHelper.setChannelStar(channelId, false))
                .toBlocking()
                .subscribe(Actions.empty(),
                        t -> Log.e(TAG, "channel.unstar", t));
    }

    /**
     * Builds a ChannelPreference from the payload's notification preference alone and replaces the
     * channel's whole preference with it, so any field the payload does not set takes the
     * builder's default.
     */
    private void updateChannelPreference(JsonObject json) {
        ChannelNotificationVo channelVo;
        try {
            channelVo = gson.fromJson(json, ChannelNotificationVo.class);
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "updateChannelPreference failed: ", e);
            return;
        }

        if (channelVo == null || channelVo.notificationPreferenceVo == null) {
            return;
        }

        ChannelPreference.Builder builder = new ChannelPreference.Builder();
        channelVo.notificationPreferenceVo.attachToBuilder(builder);

        Observable.defer(() -> databaseHelper.queryChannel(channelVo.channelId))
                .flatMap(channel -> {
                    final Channel updateChannel = channel.newBuilder()
                            .channelPreference(builder.build())
                            .build();
                    return databaseHelper.setChannel(updateChannel);
                }).toBlocking()
                .subscribe(Actions.empty(),
                        t -> Log.e(TAG, "channel.preference", t));
    }

    /**
     * Stamps the channel with the device's current time, not a server time, as its global hide
     * time.
     */
    private void globalHideChannel(ChannelGlobalHideVo data) {
        if (data == null) {
            return;
        }

        Observable.defer(() ->
                databaseHelper.queryChannel(data.channelId)
        ).flatMap(channel -> {
            final Channel updateChannel = channel.newBuilder()
                    .hideGlobalAt(System.currentTimeMillis())
                    .build();
            return databaseHelper.setChannel(updateChannel);
        })
                .toBlocking()
                .subscribe(Actions.empty(),
                        t -> Log.e(TAG, "client.channel.hide_global", t));
    }

    /**
     * A global hide time of zero marks the channel as not globally hidden, the reverse of
     * globalHideChannel.
     */
    private void globalUnHideChannel(ChannelGlobalHideVo data) {
        if (data == null) {
            return;
        }

        Observable.defer(() ->
                databaseHelper.queryChannel(data.channelId)
        ).flatMap(channel -> {
            final Channel updateChannel = channel.newBuilder()
                    .hideGlobalAt(0)
                    .build();
            return databaseHelper.setChannel(updateChannel);
        })
                .toBlocking()
                .subscribe(Actions.empty(),
                        t -> Log.e(TAG, "client.channel.unhide_global", t));
    }

    /**
     * Merges the payload into the stored channel through fetchFromChannelVo and saves it, blocking
     * until done.
     */
    private void updateChannel(JsonObject json) {
        ChannelVo channel;
        try {
            channel = gson.fromJson(json, ChannelVo.class);
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "updateChannel failed: ", e);
            return;
        }

        if (channel == null || channel.channelId == null) {
            return;
        }

        Observable.defer(() -> databaseHelper.queryChannel(channel.channelId))
                .flatMap(channelDb -> {
                    final Channel updateChannel = channelDb.newBuilder()
                            .fetchFromChannelVo(channel)
                            .build();
                    return databaseHelper.setChannel(updateChannel);
                })
                .toBlocking()
                .subscribe(Actions.empty(),
                        t -> Log.e(TAG, "channel.update", t));
    }

    /**
     * Showing a channel is stored as a last hide time of zero; user_id is read only as a required
     * field.
     */
    private void showChannel(JsonObject json) {
        try {
            final int channelId = json.get("channel_id").getAsInt();
            json.get("user_id").getAsInt();

            Observable.defer(() -> databaseHelper.updateLastHideAt(channelId, 0))
                    .toBlocking()
                    .subscribe(Actions.empty(),
                            t -> Log.e(TAG, "channel.hide", t));
        } catch (Exception e) {
            Log.e(TAG, "showChannel failed: ", e);
        }
    }

    /**
     * Stores the server's last_hide_at as is, unlike globalHideChannel, which uses the local
     * clock.
     */
    private void hideChannel(JsonObject json) {
        try {
            final int channelId = json.get("channel_id").getAsInt();
            final long lastHideAt = json.get("last_hide_at").getAsLong();
            json.get("user_id").getAsInt();

            Observable.defer(() -> databaseHelper.updateLastHideAt(channelId, lastHideAt))
                    .toBlocking()
                    .subscribe(Actions.empty(),
                            t -> Log.e(TAG, "channel.hide", t));
        } catch (Exception e) {
            Log.e(TAG, "hideChannel failed: ", e);
        }
    }

    /**
     * Stores the server's last view time for the channel; all three fields are required.
     */
    private void viewChannel(JsonObject json) {
        try {
            final long lastViewAt = json.get("last_view_at").getAsLong();
            final int channelId = json.get("channel_id").getAsInt();
            json.get("user_id").getAsInt();

            Observable.defer(() -> databaseHelper.updateLastViewAt(channelId, lastViewAt))
                    .toBlocking()
                    .subscribe(Actions.empty(),
                            t -> Log.e(TAG, "channel.view", t));
        } catch (Exception e) {
            Log.e(TAG, "viewChannel failed: ", e);
        }
    }

    /**
     * Applies server-wide settings to preferences. Events are posted for encryption only when it
     * changes, and for guest access on every update.
     */
    private void updateSetting(JsonObject json) {
        SettingVo setting;
        try {
            setting = gson.fromJson(json, SettingVo.class);
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "updateSetting failed: ", e);
            return;
        }

        if (setting == null) {
            return;
        }

        // MB
        final long fileSizeLimit = setting.fileSizeLimit * 1024L * 1024L;
        preferencesHelper.setFileSizeLimit(fileSizeLimit);

        final boolean allowEncryption = setting.allowEncryption;
        // Compared before storing, so PassphraseEvent fires only on a real change.
        if (preferencesHelper.allowEncryption() != allowEncryption) {
            preferencesHelper.allowEncryption(allowEncryption);
            EventBus.getDefault().post(PassphraseEvent.allow(allowEncryption));
        }

        if (setting.allowGuest) {
            EventBus.getDefault().post(GuestEvent.enable());
        } else {
            EventBus.getDefault().post(GuestEvent.disable());
        }
        preferencesHelper.setAllowGuest(setting.allowGuest);

        final String defaultNotificationType = setting.defaultNotificationType;
        // An empty type from the server keeps the stored one; an equal one skips the write.
        if (!TextUtils.isEmpty(defaultNotificationType)
                && !preferencesHelper.getDefaultNotificationType().equals(defaultNotificationType)) {
            preferencesHelper.setDefaultNotificationType(defaultNotificationType);
        }

        // Read status is stored as off when the server does not support it, whatever the payload
        // says.
        final boolean allowReadStatus = Setting.isSupportReadStatus(apiManager)
                && setting.allowReadStatus;
        preferencesHelper.allowReadStatus(allowReadStatus);

        // On servers without edit support, the stored edit settings are left as they were.
        if (Setting.isSupportEditAllPost(apiManager)) {
            preferencesHelper.setAllowEditMessage(setting.allowEditMessage);
            preferencesHelper.setAllowEditMessageTimeInMinute(setting.allowEditMessageTimeInMinute);
        }
    }

    /**
     * Takes the rescued user off the channel's broken-user list, blocking until done, then merges
     * the payload into the stored channel. A payload without channel id or user id is dropped
     * before any change.
     */
    private void rescueChannel(JsonObject json) {
        ChannelVo channelVo;
        try {
            channelVo = gson.fromJson(json, ChannelVo.class);
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "SocketHelper::rescueChannel failed: ", e);
            return;
        }

        if (channelVo == null || channelVo.channelId == null || channelVo.userId == null) {
            return;
        }

        final int channelId = channelVo.channelId;
        final int brokenUserId = channelVo.userId;

        List<Integer> broken = new ArrayList<>();
        broken.add(brokenUserId);
        databaseHelper.deleteChannelBrokenUsers(channelId, broken)
                .toBlocking()
                .firstOrDefault(null);

        Observable.defer(() -> databaseHelper.queryChannel(channelId))
                .flatMap(channel -> {
                    final Channel.Builder builder = channel.newBuilder()
                            .fetchFromChannelVo(channelVo);

                    // If broken user is not myself
                    if (!Integer.valueOf(preferencesHelper.getMyUserId()).equals(brokenUserId)) {
                        builder.channelKeyEnc(channel.channelKeyEnc());
                    }

                    return databaseHelper.setChannel(builder.build());
                })
                .toBlocking()
                .subscribe(Actions.empty(),
                        t -> Log.e(TAG, "channel.rescue", t));
    }

    /**
     * Merges each payload channel that has an id into its stored row, then, when the update is for
     * me, replaces the local key pair; finally it updates the user's member row. Channels without
     * an id are skipped.
     */
    private void updateKey(UpdateKeyVo updateKeyVo) {
        if (updateKeyVo == null) {
            return;
        }
        if (updateKeyVo.channels != null) {
            for (ChannelVo channelVo : updateKeyVo.channels) {
                if (channelVo.channelId == null) {
                    continue;
                }

                databaseHelper.queryChannel(channelVo.channelId)
                        .flatMap(channel -> {
                            final Channel updateChannel = channel.newBuilder()
                                    .fetchFromChannelVo(channelVo)
                                    .build();
                            return databaseHelper.setChannel(updateChannel);
                        })
                        .toBlocking()
                        .subscribe(Actions.empty(),
                                t -> Log.e(TAG, "client.user.updatekey", t));
            }
        }

        final int userId = preferencesHelper.getMyUserId();
        if (userId == updateKeyVo.userId) {
            String base64PublicKey = "";
            // A new key pair is generated only when none is stored, and only its public half is
            // taken; a public key in the payload takes precedence. If the payload has none and a
            // pair is already stored, base64PublicKey keeps its initial value.
            if (preferencesHelper.getBase64KeyPair() == null) {
                base64PublicKey = ChatSodiumUtil.generateKeyPair().getBase64PublicKey();
            }
            base64PublicKey = updateKeyVo.publicKey != null ? updateKeyVo.publicKey : base64PublicKey;
            String base64PrivateKey = updateKeyVo.privateKeyEnc != null ? updateKeyVo.privateKeyEnc
                    : null;
            final Base64ChatKeyPair
                    base64KeyPair = new Base64ChatKeyPair(base64PublicKey, "", base64PrivateKey);
            preferencesHelper.setBase64KeyPair(base64KeyPair);
            EventBus.getDefault().post(PasscodeEvent.keyUpdate());
        }

        // Runs for every user, not only for me: the public key is replaced only when the payload
        // has one, while the encrypted private key is written only into my own row, even when the
        // payload's value is null.
        databaseHelper.queryMember(updateKeyVo.userId)
                .flatMap(user -> {
                    final User.Builder builder = user.newBuilder();
                    if (updateKeyVo.publicKey != null) {
                        builder.publicKey(updateKeyVo.publicKey);
                    }
                    if (userId == user.userId()) {
                        builder.privateKeyEnc(updateKeyVo.privateKeyEnc);
                    }
                    User updateUser = builder.build();
                    return databaseHelper.setUser(updateUser);
                })
                .toBlocking()
                .subscribe(Actions.empty(),
                        t -> Log.e(TAG, "client.user.updatekey", t));
    }

    /**
     * Lists the post through the server's post API, with "thread" requested as extra data, stores
     * the first post returned and emits the stored post. Without that API registered it emits an
     * error. A response failing validation emits that error; a response with no data or no posts
     * completes empty, so later steps in the caller's chain do not run.
     */
    private Observable<Post> fetchPost(final int channelId, final Long postId,
            final Long threadId) {
        Api api = apiManager.get("SYNO.Chat.Post");
        if (api == null) {
            return Observable.error(ApiException.noSuchApi("SYNO.Chat.Post"));
        }

        List<String> additional = new ArrayList<>();
        // The two zeros passed after channelId are fixed by this call and do not depend on the
        // event.
        additional.add("thread");
        return webApiService.listPosts(
                api.path, "SYNO.Chat.Post", "list", 1,
                postId, threadId, channelId, 0, 0,
                additional
        ).flatMap(postResponse -> {
            try {
                VoUtil.validate("SYNO.Chat.Post", postResponse);
            } catch (ApiException e) {
                Log.e(TAG, "fetchPost() failed: ", e);
                return Observable.error(e);
            }

            if (postResponse.data == null
                    || postResponse.data.posts == null) {
                return Observable.empty();
            }

            final PostVo postVo = postResponse.data.posts[0];
            final Post post = new Post.Builder()
                    .create(postVo)
                    .build();
            return databaseHelper.setPost(post);
        });
    }

    /**
     * Removes every locally stored post of the channel. The delete is scheduled on the io
     * scheduler and not awaited, so the worker thread goes on at once; the result is observed on
     * the main thread.
     */
    private void archiveChannel(JsonObject json) {
        ChannelVo channelVo;
        try {
            channelVo = gson.fromJson(json, ChannelVo.class);
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "archiveChannel failed: ", e);
            return;
        }

        if (channelVo == null || channelVo.channelId == null) {
            return;
        }

        final int channelId = channelVo.channelId;

        databaseHelper.deleteChannelPosts(channelId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(Actions.empty(),
                        t -> Log.e(TAG, "channel.archive", t));
    }

    /**
     * Adds the user named in the payload to the channel's broken-user list in the database.
     */
    private void brokenUser(BrokenUserVo brokenUserVo) {
        if (brokenUserVo == null) {
            return;
        }

        final List<Integer> users = new ArrayList<>();
        users.add(brokenUserVo.userId);
        databaseHelper.addChannelBrokenUsers(brokenUserVo.channelId, users);
    }

    /**
     * Stores the reminder time for the post and announces it only when storage returns a post;
     * channel_id and user_id are read only as required fields.
     */
    private void setReminder(JsonObject json) {
        try {
            json.get("channel_id").getAsInt();
            final long postId = json.get("post_id").getAsLong();
            final long remindAt = json.get("remind_at").getAsLong();
            json.get("user_id").getAsInt();

            Observable.defer(() -> databaseHelper.setReminder(postId, remindAt))
                    .toBlocking()
                    .subscribe(
                            post -> {
                                if (post != null) {
                                    EventBus.getDefault()
                                            .post(PostEvent.setReminder(post));
                                }
                            },
                            t -> Log.e(TAG, "post.reminder.set", t));
        } catch (Exception e) {
            Log.e(TAG, "setReminder failed: ", e);
        }
    }

    /**
     * Clears the post's reminder, with the same required fields and null check as setReminder.
     */
    private void deleteReminder(JsonObject json) {
        try {
            json.get("channel_id").getAsInt();
            final long postId = json.get("post_id").getAsLong();
            json.get("user_id").getAsInt();

            Observable.defer(() -> databaseHelper.deleteReminder(postId))
                    .toBlocking()
                    .subscribe(
                            post -> {
                                if (post != null) {
                                    EventBus.getDefault()
                                            .post(PostEvent.deleteReminder(post));
                                }
                            },
                            t -> Log.e(TAG, "post.reminder.delete", t));
        } catch (Exception e) {
            Log.e(TAG, "deleteReminder failed: ", e);
        }
    }

    /**
     * Nothing is stored locally: the scheduled post is built from the payload, with its text
     * parsed into a Spannable, and only travels through the event.
     */
    private void setSchedulePost(JsonObject json) {
        final int channelId = json.get("channel_id").getAsInt();
        final int cronjobId = json.get("cronjob_id").getAsInt();
        final String message = json.get("message").getAsString();
        final long sendAt = json.get("send_at").getAsLong();
        json.get("user_id").getAsInt();

        final Spannable spannable = mSpannableParser.parseNormal(message, false);
        final SchedulePost post = new SchedulePost.Builder()
                .message(message)
                .cronjobId(cronjobId)
                .sendAt(sendAt)
                .spannable(spannable)
                .build();
        EventBus.getDefault().post(SchedulePostEvent.set(channelId, post));
    }

    /**
     * Announces the removal of the scheduled job by channel and cronjob id; nothing local is
     * written.
     */
    private void deleteSchedulePost(JsonObject json) {
        final int channelId = json.get("channel_id").getAsInt();
        final int cronjobId = json.get("cronjob_id").getAsInt();
        json.get("user_id").getAsInt();

        EventBus.getDefault().post(SchedulePostEvent.delete(channelId, cronjobId));
    }

    /**
     * Every field is read before the user check, so a payload missing any of them is logged even
     * when it is not mine. Only the user who subscribed applies it: the post is added to the
     * channel's subscribed set, the order time is replaced when the payload carries one, and the
     * event reports the executor and the comment count.
     */
    private void subscribePost(JsonObject json) {
        try {
            final int channelId = json.get("channel_id").getAsInt();
            final long postId = json.get("post_id").getAsLong();
            final int operatorUserId = json.get("user_id").getAsInt();
            final int executorUserId = json.get("executor_user_id").getAsInt();
            final int commentCount = json.get("comment_count").getAsInt();

            if (preferencesHelper.getMyUserId() != operatorUserId) {
                return;
            }

            Observable.defer(() -> databaseHelper.addChannelSubscribePost(channelId, postId))
                    .flatMap(channel -> {
                        if (json.has(JSON_CHANNEL_ORDER_TIME)) {
                            long orderTime = json.get(JSON_CHANNEL_ORDER_TIME)
                                    .getAsLong();
                            return databaseHelper.setChannelOrderTime(channelId, orderTime);
                        }
                        // Without an order time the channel from the previous step passes through,
                        // so the event still fires.
                        return Observable.just(channel);
                    })
                    .toBlocking()
                    .subscribe(
                            channel -> EventBus.getDefault()
                                    .post(PostEvent.subscribe(channelId, postId, executorUserId,
                                            commentCount)),
                            t -> Log.e(TAG, "post.subscribe", t));
        } catch (Exception e) {
            Log.e(TAG, "subscribePost failed: ", e);
        }
    }

    /**
     * Undoes subscribePost for the operating user: removes the post from the channel's subscribed
     * set and applies an order time when one is sent.
     */
    private void unsubscribePost(JsonObject json) {
        try {
            final int channelId = json.get("channel_id").getAsInt();
            final long postId = json.get("post_id").getAsLong();
            final int operatorUserId = json.get("user_id").getAsInt();

            if (preferencesHelper.getMyUserId() != operatorUserId) {
                return;
            }

            Observable.defer(() -> databaseHelper
                    .deleteChannelSubscribePost(channelId, postId))
                    .flatMap(channel -> {
                        if (json.has(JSON_CHANNEL_ORDER_TIME)) {
                            long orderTime = json.get(JSON_CHANNEL_ORDER_TIME)
                                    .getAsLong();
                            return databaseHelper.setChannelOrderTime(channelId, orderTime);
                        }
                        return Observable.just(channel);
                    })
                    .toBlocking()
                    .subscribe(
                            channel -> EventBus.getDefault().post(
                                    PostEvent.unsubscribe(channelId, postId)),
                            t -> Log.e(TAG, "post.unsubscribe", t));
        } catch (Exception e) {
            Log.e(TAG, "unsubscribePost failed: ", e);
        }
    }

    /**
     * Only my own view events count. Without version 2 of the subscribe API, only the
     * last-view-comment time is stored, on the io scheduler and not awaited. With it, a payload
     * naming a thread clears that thread's counter, and one without clears every thread's counter
     * and stores the time.
     */
    private void channelViewCommentAt(JsonObject json) {
        try {
            final int channelId = json.get("channel_id").getAsInt();
            final long lastViewCommentAt = json.get("last_view_comment_at").getAsLong();
            final int operatorUserId = json.get("user_id").getAsInt();
            final boolean isSubscribePostSupported = apiManager
                    .support("SYNO.Chat.Post.Subscribe", 2);

            if (preferencesHelper.getMyUserId() != operatorUserId) {
                return;
            }

            if (!isSubscribePostSupported) {
                Observable.defer(
                        () -> databaseHelper.updateLastViewCommentAt(channelId, lastViewCommentAt))
                        .subscribeOn(Schedulers.io())
                        .subscribe(Actions.empty(),
                                t -> Log.e(TAG, "channel.view_comment", t));
                return;
            }
            if (json.get("thread_id") != null) {
                resetSingleThreadCount(channelId, json.get("thread_id").getAsLong());
                return;
            }
            //reset unread comment count
            resetAllThreadCount(channelId, lastViewCommentAt);

        } catch (Exception e) {
            Log.e(TAG, "channelViewCommentAt failed: ", e);
        }
    }

    private void deletePostByAdmin(JsonObject jsonObject) {
        try {
            JsonArray channels = jsonObject.getAsJsonArray("channel_id_list");
            int enteredSpaceId = preferencesHelper.getEnteredChannelId();

            for (int i = 0; i < channels.size(); i++) {
                final int channelId = Integer.parseInt(channels.get(i).toString());
                if (enteredSpaceId == channelId) {
                    EventBus.getDefault().post(PostEvent.deleteByAdmin(enteredSpaceId));
                    break;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "deletePostByAdmin failed: ", e);
        }
    }
}
