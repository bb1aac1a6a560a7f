// Chat server stand-in (stubs/chatserver): the web API methods (SYNO.API.*, SYNO.Entry.Request,
// SYNO.Chat.*, SYNO.Personal.*, SYNO.SAS.*) working on ChatState, and the pushes they cause.
package chatserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.goterl.lazysodium.SodiumAndroid;
import com.goterl.lazysodium.interfaces.KeyExchange;
import com.goterl.lazysodium.interfaces.SecretBox;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

public class ChatApi {

    /** A failed call; the code is the one the app's ErrorUtil / ApiException read. */
    public static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code) {
            super("error " + code);
            this.code = code;
        }
    }

    public static class Upload {
        String fileName, mime;
        byte[] bytes;
    }

    /** One call: form and query fields merged, uploaded parts, session id and connection. */
    public static class Call {
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, Upload> files = new HashMap<>();
        String sid;
        int userId;
    }

    /** A JSON answer, or raw bytes for files, thumbnails, avatars and stickers. */
    public static class Reply {
        JsonObject json;
        byte[] bytes;
        String mime;
        String sessionCookie;
        boolean clearCookie;

        static Reply json(JsonObject json) {
            Reply r = new Reply();
            r.json = json;
            return r;
        }

        static Reply bytes(byte[] bytes, String mime) {
            Reply r = new Reply();
            r.bytes = bytes;
            r.mime = mime;
            return r;
        }
    }

    /** What the socket side offers the API: pushes to users' connections, and the entered channel. */
    public interface Push {
        void emit(Collection<Integer> userIds, String event, JsonObject data, String exceptConnId);

        void enter(String connId, int channelId);
    }

    private static final String[][] APIS = {
            // name, path, min, max, request format
            {"SYNO.API.Info", "query.cgi", "1", "1", ""},
            {"SYNO.API.Auth", "entry.cgi", "1", "6", ""},
            {"SYNO.API.Encryption", "entry.cgi", "1", "1", ""},
            {"SYNO.Entry.Request", "entry.cgi", "1", "2", "JSON"},
            {"SYNO.Core.Desktop.Timeout", "entry.cgi", "1", "1", ""},
            {"SYNO.Chat.Admin.Setting", "entry.cgi", "1", "4", "JSON"},
            {"SYNO.Chat.Archive", "entry.cgi", "1", "1", "JSON"},
            {"SYNO.Chat.Channel", "entry.cgi", "1", "5", "JSON"},
            {"SYNO.Chat.Channel.Anonymous", "entry.cgi", "1", "2", "JSON"},
            {"SYNO.Chat.Channel.Chatbot", "entry.cgi", "1", "1", "JSON"},
            {"SYNO.Chat.Channel.Hashtag", "entry.cgi", "1", "1", "JSON"},
            {"SYNO.Chat.Channel.Member", "entry.cgi", "1", "1", "JSON"},
            {"SYNO.Chat.Channel.Named", "entry.cgi", "1", "1", "JSON"},
            {"SYNO.Chat.Channel.Preference", "entry.cgi", "1", "3", "JSON"},
            {"SYNO.Chat.Misc", "entry.cgi", "1", "1", "JSON"},
            {"SYNO.Chat.Post", "entry.cgi", "1", "8", "JSON"},
            {"SYNO.Chat.Post.Attachment", "entry.cgi", "1", "1", "JSON"},
            {"SYNO.Chat.Post.File", "entry.cgi", "1", "1", "JSON"},
            {"SYNO.Chat.Post.Hashtag", "entry.cgi", "1", "1", "JSON"},
            {"SYNO.Chat.Post.Reaction", "entry.cgi", "1", "1", "JSON"},
            {"SYNO.Chat.Post.Reminder", "entry.cgi", "1", "1", "JSON"},
            {"SYNO.Chat.Post.Schedule", "entry.cgi", "1", "1", "JSON"},
            {"SYNO.Chat.Post.Subscribe", "entry.cgi", "1", "2", "JSON"},
            {"SYNO.Chat.Post.Vote", "entry.cgi", "1", "1", "JSON"},
            {"SYNO.Chat.Sticker", "entry.cgi", "1", "2", "JSON"},
            {"SYNO.Chat.User", "entry.cgi", "1", "3", "JSON"},
            {"SYNO.Chat.User.Avatar", "entry.cgi", "1", "1", "JSON"},
            {"SYNO.Chat.User.Preference", "entry.cgi", "1", "3", "JSON"},
            {"SYNO.Chat.Webhook.Slash", "entry.cgi", "1", "1", "JSON"},
            {"SYNO.Personal.Profile.Photo", "entry.cgi", "1", "1", ""},
            {"SYNO.Personal.Notification.Mobile", "entry.cgi", "1", "3", ""},
            {"SYNO.Personal.Notification.Token", "entry.cgi", "1", "1", ""},
            {"SYNO.Personal.Notification.Settings", "entry.cgi", "1", "1", ""},
            {"SYNO.SAS.Encryption", "entry.cgi", "1", "1", ""},
            {"SYNO.SAS.Guest", "entry.cgi", "1", "1", ""},
    };
    private static final Set<String> NO_SESSION = new HashSet<>(Arrays.asList(
            "SYNO.API.Info", "SYNO.API.Encryption", "SYNO.API.Auth"));
    private static final String[] ACLS = {"channel_kick", "channel_anonymous", "channel_archive", "channel_close",
            "guest_manage", "webhook_create", "webhook_read", "channel_encryption"};

    private final ChatState st;
    private final ChatAuth auth;
    private Push push;
    /** Each user's paired devices, by the push relay's target id of the device and its token. */
    private final Map<Integer, Set<String>> pairedTargets = new HashMap<>();
    /** The push secret of each device ("user:target"), handed over by the SAS key exchange. */
    private final Map<String, byte[]> pushSecrets = new HashMap<>();
    /** Pushes sent to each device ("user:target") through the push relay, until the push service delivers them. */
    private final Map<String, List<String>> pushes = new HashMap<>();
    private static final SodiumAndroid SODIUM = new SodiumAndroid();
    /** The push relay's (SNS) address; the app posts to its register.php, which the transport serves. */
    String snsSite = "127.0.0.1";

    public ChatApi(ChatState state, ChatAuth auth) {
        this.st = state;
        this.auth = auth;
    }

    void setPush(Push push) {
        this.push = push;
    }

    // ---- entry ----

    /** Runs one call and wraps it in the {success, data | error} envelope. */
    public synchronized Reply handle(Call call) {
        try {
            postDueSchedules();
            return invoke(call);
        } catch (ApiError e) {
            return Reply.json(error(e.code));
        } catch (RuntimeException e) {
            e.printStackTrace();
            return Reply.json(error(117));
        }
    }

    static JsonObject error(int code) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        JsonObject err = new JsonObject();
        err.addProperty("code", code);
        o.add("error", err);
        return o;
    }

    static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    private Reply invoke(Call call) {
        String api = call.params.get("api");
        String method = str(call, "method", null);
        String version = str(call, "version", null);
        if (api == null || method == null || version == null) {
            throw new ApiError(101);
        }
        String[] info = apiInfo(api);
        if (info == null) {
            throw new ApiError(102);
        }
        int v = parseInt(version);
        if (v < Integer.parseInt(info[2]) || v > Integer.parseInt(info[3])) {
            throw new ApiError(104);
        }
        if (!NO_SESSION.contains(api) || "logout".equals(method)) {
            Integer user = auth.userOf(call.sid);
            if (user == null || !st.users.containsKey(user)) {
                throw new ApiError(119);
            }
            call.userId = user;
        }
        switch (api) {
            case "SYNO.API.Info":
                return Reply.json(ok(query(str(call, "query", "all"))));
            case "SYNO.API.Encryption":
                return Reply.json(ok(auth.encryptionInfo()));
            case "SYNO.API.Auth":
                if ("login".equals(method)) {
                    JsonObject data = auth.login(call.params);
                    Reply r = Reply.json(ok(data));
                    r.sessionCookie = data.get("sid").getAsString();
                    return r;
                }
                if ("logout".equals(method)) {
                    auth.logout(call.sid);
                    auth.logout(str(call, "session", null));
                    Reply r = Reply.json(ok(null));
                    r.clearCookie = true;
                    return r;
                }
                throw new ApiError(103);
            case "SYNO.Entry.Request":
                return Reply.json(ok(compound(call)));
            default:
                Object result = chat(api, method, v, call);
                if (result instanceof Reply) {
                    return (Reply) result;
                }
                return Reply.json(ok((JsonElement) result));
        }
    }

    static String[] apiInfo(String api) {
        for (String[] a : APIS) {
            if (a[0].equals(api)) {
                return a;
            }
        }
        return null;
    }

    private JsonObject query(String query) {
        JsonObject data = new JsonObject();
        Set<String> wanted = new HashSet<>(Arrays.asList(query.split(",")));
        for (String[] a : APIS) {
            if (wanted.contains("all") || wanted.contains(a[0])) {
                JsonObject o = new JsonObject();
                o.addProperty("path", a[1]);
                o.addProperty("minVersion", Integer.parseInt(a[2]));
                o.addProperty("maxVersion", Integer.parseInt(a[3]));
                o.addProperty("requestFormat", a[4]);
                data.add(a[0], o);
            }
        }
        return data;
    }

    /** SYNO.Entry.Request: each entry runs with the caller's session; results keep their order. */
    private JsonObject compound(Call outer) {
        JsonArray list;
        try {
            list = JsonParser.parseString(outer.params.getOrDefault("compound", "[]")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new ApiError(101);
        }
        boolean sequential = "sequential".equals(str(outer, "mode", "parallel"));
        boolean stopWhenError = "true".equals(str(outer, "stop_when_error", "false"));
        JsonArray results = new JsonArray();
        boolean hasFail = false;
        for (JsonElement e : list) {
            JsonObject req = e.getAsJsonObject();
            Call call = new Call();
            call.sid = outer.sid;
            for (Map.Entry<String, JsonElement> f : req.entrySet()) {
                JsonElement value = f.getValue();
                if (value.isJsonNull()) {
                    continue;
                }
                call.params.put(f.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
            JsonObject res;
            try {
                if ("SYNO.Entry.Request".equals(call.params.get("api"))) {
                    throw new ApiError(103);
                }
                res = invoke(call).json;
                if (res == null) {
                    throw new ApiError(103);
                }
            } catch (ApiError err) {
                res = error(err.code);
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("api", call.params.get("api"));
            entry.addProperty("method", call.params.get("method"));
            entry.addProperty("version", parseInt(call.params.getOrDefault("version", "0")));
            for (Map.Entry<String, JsonElement> f : res.entrySet()) {
                entry.add(f.getKey(), f.getValue());
            }
            results.add(entry);
            if (!res.get("success").getAsBoolean()) {
                hasFail = true;
                if (sequential && stopWhenError) {
                    break;
                }
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("has_fail", hasFail);
        data.add("result", results);
        return data;
    }

    // ---- parameters: JSON-valued ones arrive as JSON text ("\"text\"", "[1,2]", "5") ----

    static String str(Call c, String key, String def) {
        String raw = c.params.get(key);
        if (raw == null || raw.equals("null")) {
            return def;
        }
        if (raw.length() >= 2 && raw.startsWith("\"") && raw.endsWith("\"")) {
            try {
                return JsonParser.parseString(raw).getAsString();
            } catch (RuntimeException ignored) {
                return raw;
            }
        }
        return raw;
    }

    static String req(Call c, String key) {
        String v = str(c, key, null);
        if (v == null) {
            throw new ApiError(120);
        }
        return v;
    }

    static int parseInt(String s) {
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            throw new ApiError(120);
        }
    }

    static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(s.trim());
            } catch (RuntimeException e2) {
                throw new ApiError(120);
            }
        }
    }

    static int intp(Call c, String key) {
        return parseInt(req(c, key));
    }

    static int intp(Call c, String key, int def) {
        String v = str(c, key, null);
        return v == null || v.isEmpty() ? def : parseInt(v);
    }

    static long longp(Call c, String key, long def) {
        String v = str(c, key, null);
        return v == null || v.isEmpty() ? def : parseLong(v);
    }

    static boolean boolp(Call c, String key) {
        String v = str(c, key, "false");
        return v.equals("true") || v.equals("1") || v.equals("yes");
    }

    static JsonArray arrp(Call c, String key) {
        String v = str(c, key, null);
        if (v == null || v.isEmpty()) {
            return null;
        }
        try {
            JsonElement e = JsonParser.parseString(v);
            if (e.isJsonArray()) {
                return e.getAsJsonArray();
            }
            JsonArray a = new JsonArray();
            a.add(e);
            return a;
        } catch (RuntimeException e) {
            JsonArray a = new JsonArray();
            for (String part : v.split(",")) {
                a.add(part.trim());
            }
            return a;
        }
    }

    static List<Integer> intList(JsonArray a) {
        List<Integer> list = new ArrayList<>();
        if (a != null) {
            for (JsonElement e : a) {
                list.add(parseInt(e.getAsString()));
            }
        }
        return list;
    }

    static List<String> strList(JsonArray a) {
        List<String> list = new ArrayList<>();
        if (a != null) {
            for (JsonElement e : a) {
                list.add(e.isJsonPrimitive() ? e.getAsString() : e.toString());
            }
        }
        return list;
    }

    // ---- helpers on state ----

    private ChatState.Channel channel(Call c) {
        return channel(c, intp(c, "channel_id"));
    }

    /** A channel the caller may see: a member, or the channel is public. */
    private ChatState.Channel channel(Call c, int id) {
        ChatState.Channel ch = st.channels.get(id);
        if (ch == null || ch.archived) {
            throw new ApiError(404);
        }
        if (!ch.members.containsKey(c.userId) && !"public".equals(ch.type)) {
            throw new ApiError(403);
        }
        return ch;
    }

    private ChatState.Channel joined(Call c, int id) {
        ChatState.Channel ch = channel(c, id);
        if (!ch.members.containsKey(c.userId)) {
            throw new ApiError(403);
        }
        return ch;
    }

    private ChatState.Post post(Call c) {
        ChatState.Post p = st.posts.get(longp(c, "post_id", -1));
        if (p == null || p.deleted) {
            throw new ApiError(402);
        }
        channel(c, p.channelId);
        return p;
    }

    private ChatState.Member member(Call c, ChatState.Channel ch) {
        ChatState.Member m = ch.members.get(c.userId);
        if (m == null) {
            throw new ApiError(403);
        }
        return m;
    }

    private void emit(Collection<Integer> users, String event, JsonObject data, String exceptConn) {
        if (push != null) {
            push.emit(users, event, data, exceptConn);
        }
    }

    private void broadcast(Collection<Integer> users, String type, JsonObject data, String exceptConn) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.add("data", data);
        emit(users, "client.broadcast", o, exceptConn);
    }

    /** The channel as each joining user sees it, with user_id (that user) and invitor_id (whose call brought it in). */
    private void emitEach(Collection<Integer> users, String event, ChatState.Channel ch, int invitorId, String exceptConn) {
        for (int u : new ArrayList<>(users)) {
            JsonObject o = st.channelJson(ch, u);
            o.addProperty("user_id", u);
            o.addProperty("invitor_id", invitorId);
            emit(List.of(u), event, o, exceptConn);
        }
    }

    private JsonObject ids(String key1, Number v1, String key2, Number v2, int userId) {
        JsonObject o = new JsonObject();
        o.addProperty(key1, v1);
        if (key2 != null) {
            o.addProperty(key2, v2);
        }
        o.addProperty("user_id", userId);
        return o;
    }

    private static JsonObject obj(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private static JsonObject obj(String key, Number value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        return o;
    }

    /** Creates a post, counts it for the members and pushes client.post.create to their clients. */
    ChatState.Post createPost(ChatState.Channel ch, int userId, String message, String type, long threadId,
                              String exceptConn) {
        if (ch.hideGlobalAt > 0) {
            throw new ApiError(413);
        }
        if (threadId > 0) {
            ChatState.Post root = st.posts.get(threadId);
            if (root == null || root.deleted || root.channelId != ch.id) {
                throw new ApiError(402);
            }
        }
        ChatState.Post p = st.addPost(ch, userId, message, type, threadId, st.now());
        ChatState.Member m = ch.members.get(userId);
        if (m != null) {
            m.lastViewAt = Math.max(m.lastViewAt, p.createAt);
            m.lastHideAt = 0;
            if (threadId > 0) {
                m.subscribes.add(threadId);
                ChatState.Post root = st.posts.get(threadId);
                ChatState.Member rootMember = ch.members.get(root.creatorId);
                if (rootMember != null) {
                    rootMember.subscribes.add(threadId);
                }
            }
        }
        return p;
    }

    void announcePost(ChatState.Channel ch, ChatState.Post p, String exceptConn) {
        for (int u : new ArrayList<>(ch.members.keySet())) {
            JsonObject o = new JsonObject();
            o.addProperty("user_id", p.creatorId);
            o.addProperty("channel_id", ch.id);
            o.add("data", st.postJson(p, u));
            emit(List.of(u), "client.post.create", o, exceptConn);
            if (u != p.creatorId) {
                pushPost(ch, p, u);
            }
        }
    }

    /**
     * The push of a post to each paired device of a member: the text in raw_data, or once the device
     * has its push secret, in encrypted_data with only the channel and the sender in raw_data.
     */
    private void pushPost(ChatState.Channel ch, ChatState.Post p, int userId) {
        String from = (ch.name.isEmpty() ? "" : "[#" + ch.name + "] ") + st.users.get(p.creatorId).nickname;
        String text = from + ": " + p.message;
        JsonObject extra = new JsonObject();
        extra.addProperty("channel_id", ch.id);
        extra.addProperty("post_id", p.id);
        extra.addProperty("thread_id", p.threadId == p.id ? 0 : p.threadId);
        extra.addProperty("timestamp", p.createAt);
        for (String target : pairedTargets.getOrDefault(userId, new HashSet<>())) {
            String device = userId + ":" + target;
            JsonObject msg = new JsonObject();
            byte[] secret = pushSecrets.get(device);
            msg.addProperty("raw_data", secret == null ? text : from);
            if (secret != null) {
                msg.addProperty("encrypted_data", secretBox(text.getBytes(StandardCharsets.UTF_8), secret));
            }
            msg.add("extra_data", extra);
            pushes.computeIfAbsent(device, k -> new ArrayList<>()).add(msg.toString());
        }
    }

    /** The push service's side: the "msg" of each push waiting for the device, handed over once. */
    public synchronized List<String> takePushes(int userId, String targetId) {
        List<String> waiting = pushes.remove(userId + ":" + targetId);
        return waiting == null ? new ArrayList<>() : waiting;
    }

    /** Base64 of the JSON {function, nonce, ciphertext} of crypto_secretbox_easy, as the app reads it. */
    private static String secretBox(byte[] message, byte[] key) {
        byte[] nonce = new byte[SecretBox.NONCEBYTES];
        SODIUM.randombytes_buf(nonce, nonce.length);
        byte[] cipher = new byte[message.length + SecretBox.MACBYTES];
        SODIUM.crypto_secretbox_easy(cipher, message, message.length, nonce, key);
        java.util.Base64.Encoder b64 = java.util.Base64.getEncoder();
        JsonObject o = new JsonObject();
        o.addProperty("function", "crypto_secretbox_easy");
        o.addProperty("nonce", b64.encodeToString(nonce));
        o.addProperty("ciphertext", b64.encodeToString(cipher));
        return b64.encodeToString(o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void announceUpdate(ChatState.Post p) {
        ChatState.Channel ch = st.channels.get(p.channelId);
        for (int u : new ArrayList<>(ch.members.keySet())) {
            broadcast(List.of(u), "post.update", st.postJson(p, u), null);
        }
    }

    private JsonObject postList(Collection<ChatState.Post> list, int viewer) {
        JsonArray a = new JsonArray();
        for (ChatState.Post p : list) {
            a.add(st.postJson(p, viewer));
        }
        return obj("posts", a);
    }

    // ---- SYNO.Chat.* and the rest ----

    private Object chat(String api, String method, int version, Call c) {
        switch (api + ":" + method) {
            case "SYNO.Core.Desktop.Timeout:check":
                // Always succeeds with no data, without looking at how long the session has been
                // idle.
                return null;

            // --- users ---
            case "SYNO.Chat.User:login": {
                ChatState.User u = st.users.get(c.userId);
                JsonObject user = new JsonObject();
                user.addProperty("user_id", u.id);
                user.addProperty("is_admin", u.admin);
                JsonObject o = new JsonObject();
                o.add("user", user);
                o.addProperty("db_uuid", st.dbUuid);
                o.addProperty("current_time", System.currentTimeMillis());
                o.addProperty("first_time", false);
                u.status = "online";
                return o;
            }
            case "SYNO.Chat.User:get":
                return st.userJson(user(intp(c, "user_id", c.userId)), c.userId);
            case "SYNO.Chat.User:list": {
                String type = str(c, "type", "human");
                List<Integer> only = intList(arrp(c, "user_ids"));
                JsonArray a = new JsonArray();
                for (ChatState.User u : st.users.values()) {
                    if (u.type.equals(type) && (only.isEmpty() || only.contains(u.id))) {
                        a.add(st.userJson(u, c.userId));
                    }
                }
                return obj("users", a);
            }
            case "SYNO.Chat.User:set": {
                ChatState.User u = st.users.get(c.userId);
                u.nickname = str(c, "nickname", u.nickname);
                u.description = str(c, "description", u.description);
                u.email = str(c, "email", u.email);
                u.publicKey = str(c, "public_key", u.publicKey);
                u.privateKeyEnc = str(c, "private_key_enc", u.privateKeyEnc);
                Upload avatar = c.files.get("avatar");
                if (avatar != null) {
                    u.avatar = avatar.bytes;
                }
                if (boolp(c, "avatar_reset")) {
                    u.avatar = null;
                }
                u.updateAt = u.avatarVersion = st.now();
                emitEachUser("client.user.update", u);
                return st.userJson(u, c.userId);
            }
            case "SYNO.Chat.User:change_password":
                st.users.get(c.userId).password = req(c, "password");
                return null;
            case "SYNO.Chat.User:update_key": {
                ChatState.User u = st.users.get(c.userId);
                u.publicKey = req(c, "public_key");
                u.privateKeyEnc = req(c, "private_key_enc");
                List<Integer> chIds = intList(arrp(c, "channel_ids"));
                List<String> keys = strList(arrp(c, "channel_keys"));
                for (int i = 0; i < chIds.size() && i < keys.size(); i++) {
                    ChatState.Channel ch = st.channels.get(chIds.get(i));
                    if (ch != null && ch.members.containsKey(u.id)) {
                        ch.members.get(u.id).channelKeyEnc = keys.get(i);
                    }
                }
                JsonObject o = new JsonObject();
                o.addProperty("user_id", u.id);
                o.addProperty("public_key", u.publicKey);
                o.addProperty("private_key_enc", u.privateKeyEnc);
                o.add("channels", new JsonArray());
                emit(List.of(u.id), "client.user.updatekey", o, str(c, "conn_id", null));
                return null;
            }
            case "SYNO.Chat.User:notify_encrypt":
                // Accepted and ignored: nothing is stored and no push is sent.
                return null;
            case "SYNO.Chat.User.Avatar:get": {
                ChatState.User u = user(intp(c, "user_id"));
                return u.avatar != null ? Reply.bytes(u.avatar, "image/png")
                        : Reply.bytes(png(120, avatarColor(u.id), u.username.substring(0, 1)), "image/png");
            }
            case "SYNO.Personal.Profile.Photo:delete":
                st.users.get(c.userId).avatar = null;
                return null;
            case "SYNO.Chat.User.Preference:get":
                return obj("preferences", st.preferenceJson(st.users.get(c.userId)));
            case "SYNO.Chat.User.Preference:set": {
                ChatState.User u = st.users.get(c.userId);
                u.snooze = longp(c, "snooze", u.snooze);
                if (c.params.containsKey("schedule_snooze_enable")) {
                    u.scheduleSnoozeEnable = boolp(c, "schedule_snooze_enable");
                    u.scheduleSnoozeStart = intp(c, "schedule_snooze_start", u.scheduleSnoozeStart);
                    u.scheduleSnoozeEnd = intp(c, "schedule_snooze_end", u.scheduleSnoozeEnd);
                }
                emit(List.of(u.id), "client.user.update", st.userJson(u, u.id), null);
                return null;
            }

            // --- channels ---
            case "SYNO.Chat.Channel:list": {
                String joined = str(c, "is_joined", "");
                JsonArray a = new JsonArray();
                for (ChatState.Channel ch : st.channels.values()) {
                    if (ch.archived) {
                        continue;
                    }
                    boolean member = ch.members.containsKey(c.userId);
                    boolean visible = member || "public".equals(ch.type);
                    if (visible && (joined.isEmpty() || (joined.equals("true") == member))) {
                        a.add(st.channelJson(ch, c.userId));
                    }
                }
                return obj("channels", a);
            }
            case "SYNO.Chat.Channel:get":
                return obj("channel", st.channelJson(channel(c), c.userId));
            case "SYNO.Chat.Channel:enter": {
                ChatState.Channel ch = channel(c);
                if (push != null) {
                    push.enter(str(c, "conn_id", ""), ch.id);
                }
                return null;
            }
            case "SYNO.Chat.Channel:view": {
                ChatState.Channel ch = channel(c);
                ChatState.Member m = member(c, ch);
                m.lastViewAt = st.now();
                for (ChatState.Post p : st.channelPosts(ch.id)) {
                    p.readBy.add(c.userId);
                }
                JsonObject o = new JsonObject();
                o.addProperty("channel_id", ch.id);
                o.addProperty("last_view_at", m.lastViewAt);
                o.addProperty("user_id", c.userId);
                broadcast(List.of(c.userId), "channel.view", o, str(c, "conn_id", null));
                return obj("last_view_at", m.lastViewAt);
            }
            case "SYNO.Chat.Channel:close":
            case "SYNO.Chat.Channel:hide": {
                ChatState.Channel ch = channel(c);
                ChatState.Member m = member(c, ch);
                m.lastHideAt = Math.max(st.now(), ch.lastPostAt);
                JsonObject o = new JsonObject();
                o.addProperty("channel_id", ch.id);
                o.addProperty("last_hide_at", m.lastHideAt);
                o.addProperty("user_id", c.userId);
                broadcast(List.of(c.userId), "channel.hide", o, str(c, "conn_id", null));
                return null;
            }
            case "SYNO.Chat.Channel:star":
            case "SYNO.Chat.Channel:unstar": {
                ChatState.Channel ch = channel(c);
                member(c, ch).star = method.equals("star");
                broadcast(List.of(c.userId), "channel." + method, st.channelJson(ch, c.userId), null);
                return null;
            }
            case "SYNO.Chat.Channel:archive": {
                ChatState.Channel ch = joined(c, intp(c, "channel_id"));
                ch.archived = true;
                for (int u : ch.members.keySet()) {
                    broadcast(List.of(u), "channel.archive", st.channelJson(ch, u), null);
                }
                return null;
            }
            case "SYNO.Chat.Channel:rescue": {
                ChatState.Channel ch = joined(c, intp(c, "channel_id"));
                int target = intp(c, "user_id");
                ChatState.Member m = ch.members.get(target);
                if (m == null) {
                    throw new ApiError(403);
                }
                m.channelKeyEnc = req(c, "channel_key_enc");
                broadcast(List.of(target), "channel.rescue", st.channelJson(ch, target), null);
                return null;
            }
            case "SYNO.Chat.Archive:list": {
                JsonArray a = new JsonArray();
                for (ChatState.Channel ch : st.channels.values()) {
                    if (ch.archived && ch.members.containsKey(c.userId)) {
                        JsonObject arch = new JsonObject();
                        arch.addProperty("archive_id", ch.id);
                        arch.add("props", obj("channel", st.channelJson(ch, c.userId)));
                        a.add(arch);
                    }
                }
                return obj("archives", a);
            }
            case "SYNO.Chat.Channel.Member:get": {
                ChatState.Channel ch = channel(c);
                JsonArray ids = new JsonArray();
                ch.members.keySet().forEach(ids::add);
                JsonObject o = new JsonObject();
                o.add("user_ids", ids);
                o.add("broken_user_ids", new JsonArray());
                return o;
            }
            case "SYNO.Chat.Channel.Hashtag:list": {
                JsonArray tags = new JsonArray();
                st.channelHashtags(channel(c).id).forEach(tags::add);
                return obj("hashtags", tags);
            }
            case "SYNO.Chat.Channel.Preference:get":
                return obj("preferences", st.channelPreferenceJson(member(c, channel(c))));
            case "SYNO.Chat.Channel.Preference:set": {
                ChatState.Channel ch = channel(c);
                ChatState.Member m = member(c, ch);
                m.notificationMobile = str(c, "notification_mobile", m.notificationMobile);
                m.notificationDesktop = str(c, "notification_desktop", m.notificationDesktop);
                if (c.params.containsKey("notification_mute")) {
                    m.mute = boolp(c, "notification_mute");
                }
                JsonObject o = new JsonObject();
                o.addProperty("channel_id", ch.id);
                o.add("preferences", st.channelPreferenceJson(m));
                broadcast(List.of(c.userId), "channel.preference", o, null);
                return null;
            }
            case "SYNO.Chat.Channel.Named:create": {
                ChatState.Channel ch = new ChatState.Channel();
                ch.id = st.nextChannelId++;
                String type = str(c, "type", "public");
                ch.type = "private".equals(type) ? "private" : "public";
                ch.name = req(c, "name");
                ch.purpose = str(c, "purpose", "");
                ch.creatorId = c.userId;
                ch.createAt = ch.lastPostAt = st.now();
                ChatState.Member m = new ChatState.Member();
                m.joinAt = ch.createAt;
                m.lastViewAt = ch.createAt;
                m.channelKeyEnc = str(c, "channel_key_enc", null);
                ch.encrypted = boolp(c, "encrypted");
                ch.members.put(c.userId, m);
                st.channels.put(ch.id, ch);
                emitEach(List.of(c.userId), "client.channel.join", ch, c.userId, null);
                return st.channelJson(ch, c.userId);
            }
            case "SYNO.Chat.Channel.Named:set": {
                ChatState.Channel ch = joined(c, intp(c, "channel_id"));
                ch.name = str(c, "name", ch.name);
                ch.purpose = str(c, "purpose", ch.purpose);
                for (int u : ch.members.keySet()) {
                    broadcast(List.of(u), "channel.update", st.channelJson(ch, u), null);
                }
                return null;
            }
            case "SYNO.Chat.Channel.Named:invite": {
                ChatState.Channel ch = joined(c, intp(c, "channel_id"));
                List<Integer> added = new ArrayList<>();
                List<Integer> ids = intList(arrp(c, "user_ids"));
                // each invited member's channel key, sealed for that member, pairs with its user id
                List<String> keys = strList(arrp(c, "channel_key_encs"));
                for (int i = 0; i < ids.size(); i++) {
                    int id = ids.get(i);
                    if (st.users.containsKey(id) && !ch.members.containsKey(id)) {
                        ChatState.Member m = new ChatState.Member();
                        m.joinAt = m.lastViewAt = st.now();
                        m.channelKeyEnc = i < keys.size() ? keys.get(i) : null;
                        ch.members.put(id, m);
                        added.add(id);
                    }
                }
                if (!added.isEmpty()) {
                    membershipPost(ch, c.userId, "channel.join", added);
                    emitEach(added, "client.channel.join", ch, c.userId, null);
                }
                return null;
            }
            case "SYNO.Chat.Channel.Named:join": {
                // channel() lets only members (its creator, those invited) into a non-public channel
                ChatState.Channel ch = channel(c);
                if (!ch.members.containsKey(c.userId)) {
                    ChatState.Member m = new ChatState.Member();
                    m.joinAt = m.lastViewAt = st.now();
                    ch.members.put(c.userId, m);
                    membershipPost(ch, c.userId, "channel.join", List.of(c.userId));
                    emitEach(List.of(c.userId), "client.channel.join", ch, c.userId, null);
                }
                // the passphrase a member joins with is its channel key, sealed for that member
                String key = str(c, "passphrase", null);
                if (key != null) {
                    ch.members.get(c.userId).channelKeyEnc = key;
                }
                return null;
            }
            case "SYNO.Chat.Channel.Named:disjoin":
                leave(joined(c, intp(c, "channel_id")), c.userId, c.userId);
                return null;
            case "SYNO.Chat.Channel.Named:kick": {
                ChatState.Channel ch = joined(c, intp(c, "channel_id"));
                int target = intp(c, "user_id");
                if (!ch.members.containsKey(target)) {
                    throw new ApiError(400);
                }
                leave(ch, target, c.userId);
                return null;
            }
            case "SYNO.Chat.Channel.Anonymous:initiate": {
                Set<Integer> ids = new java.util.TreeSet<>(intList(arrp(c, "user_ids")));
                ids.add(c.userId);
                for (int id : ids) {
                    user(id);
                }
                boolean encrypted = boolp(c, "encrypted");
                for (ChatState.Channel ch : st.channels.values()) {
                    if ("anonymous".equals(ch.type) && !ch.archived && ch.encrypted == encrypted
                            && ch.members.keySet().equals(ids)) {
                        return st.channelJson(ch, c.userId);
                    }
                }
                ChatState.Channel ch = new ChatState.Channel();
                ch.id = st.nextChannelId++;
                ch.type = "anonymous";
                ch.creatorId = c.userId;
                ch.encrypted = encrypted;
                ch.createAt = ch.lastPostAt = st.now();
                List<String> keys = strList(arrp(c, "channel_keys"));
                int i = 0;
                for (int id : intList(arrp(c, "user_ids"))) {
                    ChatState.Member m = new ChatState.Member();
                    m.joinAt = m.lastViewAt = ch.createAt;
                    m.channelKeyEnc = i < keys.size() ? keys.get(i) : null;
                    ch.members.put(id, m);
                    i++;
                }
                ch.members.computeIfAbsent(c.userId, k -> new ChatState.Member());
                st.channels.put(ch.id, ch);
                emitEach(ch.members.keySet(), "client.channel.join", ch, c.userId, null);
                return st.channelJson(ch, c.userId);
            }
            case "SYNO.Chat.Channel.Anonymous:promote": {
                ChatState.Channel ch = joined(c, intp(c, "channel_id"));
                ch.type = "private";
                ch.name = req(c, "name");
                ch.purpose = str(c, "purpose", "");
                for (int u : ch.members.keySet()) {
                    broadcast(List.of(u), "channel.update", st.channelJson(ch, u), null);
                }
                return null;
            }
            case "SYNO.Chat.Channel.Chatbot:trigger":
            case "SYNO.Chat.Channel.Chatbot:initiate": {
                ChatState.User bot = user(intp(c, "bot_id"));
                if (!"bot".equals(bot.type)) {
                    throw new ApiError(400);
                }
                for (ChatState.Channel ch : st.channels.values()) {
                    if ("chatbot".equals(ch.type) && ch.members.containsKey(bot.id) && ch.members.containsKey(c.userId)) {
                        return st.channelJson(ch, c.userId);
                    }
                }
                ChatState.Channel ch = new ChatState.Channel();
                ch.id = st.nextChannelId++;
                ch.type = "chatbot";
                ch.creatorId = bot.id;
                ch.createAt = ch.lastPostAt = st.now();
                ch.members.put(bot.id, new ChatState.Member());
                ChatState.Member m = new ChatState.Member();
                m.lastViewAt = ch.createAt;
                ch.members.put(c.userId, m);
                st.channels.put(ch.id, ch);
                if (bot.welcomeNote != null) {
                    createPost(ch, bot.id, bot.welcomeNote, "normal", 0, null);
                }
                return st.channelJson(ch, c.userId);
            }
            case "SYNO.Chat.Channel.Chatbot:block":
                st.users.get(c.userId).blockedBots.add(intp(c, "bot_id"));
                return null;
            case "SYNO.Chat.Channel.Chatbot:list_blocked": {
                JsonArray a = new JsonArray();
                st.users.get(c.userId).blockedBots.forEach(a::add);
                return obj("blocked_user_ids", a);
            }
            case "SYNO.Chat.Channel.Chatbot:delete": {
                int botId = intp(c, "bot_id");
                for (ChatState.Channel ch : st.channels.values()) {
                    if ("chatbot".equals(ch.type) && ch.members.containsKey(botId) && ch.members.containsKey(c.userId)) {
                        leave(ch, c.userId, c.userId);
                        return null;
                    }
                }
                throw new ApiError(400);
            }
            case "SYNO.Chat.Post.Attachment:trigger": {
                // The bot that posted the buttons answers the one pressed.
                ChatState.Post p = post(c);
                JsonObject pressed = JsonParser.parseString(req(c, "actions")).getAsJsonObject();
                JsonArray attachments = p.attachments == null ? new JsonArray() : p.attachments.getAsJsonArray("attachments");
                int idx = pressed.get("idx").getAsInt();
                if (idx < 0 || idx >= attachments.size() || !ChatState.str(attachments.get(idx).getAsJsonObject(),
                        "callback_id", "").equals(ChatState.str(pressed, "callback_id", null))) {
                    throw new ApiError(400);
                }
                JsonObject action = pressed.getAsJsonArray("actions").get(0).getAsJsonObject();
                ChatState.Channel ch = st.channels.get(p.channelId);
                ChatState.Post reply = createPost(ch, p.creatorId, "You chose: " + ChatState.str(action, "value", ""),
                        "normal", 0, null);
                announcePost(ch, reply, null);
                return null;
            }

            // --- posts ---
            case "SYNO.Chat.Post:list":
                return listPosts(c);
            case "SYNO.Chat.Post:thread_list": {
                ChatState.Channel ch = channel(c);
                int related = intp(c, "related_comment_count", 0);
                List<ChatState.Post> roots = new ArrayList<>();
                for (ChatState.Post p : st.channelPosts(ch.id)) {
                    if (p.threadId == p.id && p.commentCount > 0) {
                        roots.add(p);
                    }
                }
                Collections.reverse(roots);
                roots = page(roots, intp(c, "offset", 0), intp(c, "limit", 50));
                List<ChatState.Post> relatedPosts = new ArrayList<>();
                for (ChatState.Post root : roots) {
                    List<ChatState.Post> comments = comments(root);
                    relatedPosts.addAll(comments.subList(Math.max(0, comments.size() - related), comments.size()));
                }
                return searchResult(roots, relatedPosts, c, intp(c, "offset", 0), intp(c, "limit", 50));
            }
            case "SYNO.Chat.Post:search":
                return search(c);
            case "SYNO.Chat.Post:list_editable": {
                ChatState.Channel ch = channel(c);
                long thread = longp(c, "thread_id", 0);
                long last = 0;
                for (ChatState.Post p : st.channelPosts(ch.id)) {
                    boolean inScope = thread > 0 ? p.threadId == thread && p.id != thread : p.threadId == p.id;
                    if (inScope && p.creatorId == c.userId && "normal".equals(p.type)) {
                        last = p.id;
                    }
                }
                return obj("post_id", last);
            }
            case "SYNO.Chat.Post:create": {
                ChatState.Channel ch = joined(c, intp(c, "channel_id"));
                Upload file = c.files.get("file");
                String type = file != null ? "file" : str(c, "type", "normal");
                String conn = str(c, "conn_id", null);
                ChatState.Post p = createPost(ch, c.userId, str(c, "message", ""), type,
                        longp(c, "thread_id", 0), conn);
                if (file != null) {
                    p.file = fileData(file, str(c, "voice_msg_length", null) != null);
                    p.file.voiceLength = intp(c, "voice_msg_length", 0);
                }
                announcePost(ch, p, conn);
                botReply(ch, p);
                return st.postJson(p, c.userId);
            }
            case "SYNO.Chat.Post:set": {
                ChatState.Post p = post(c);
                if (p.creatorId != c.userId) {
                    throw new ApiError(403);
                }
                st.setMessage(p, req(c, "message"), st.channels.get(p.channelId));
                p.updateAt = st.now();
                announceUpdate(p);
                return st.postJson(p, c.userId);
            }
            case "SYNO.Chat.Post:delete": {
                ChatState.Post p = post(c);
                ChatState.User me = st.users.get(c.userId);
                if (p.creatorId != c.userId && !me.admin) {
                    throw new ApiError(403);
                }
                deletePost(p);
                return null;
            }
            case "SYNO.Chat.Post:star":
            case "SYNO.Chat.Post:unstar": {
                ChatState.Post p = post(c);
                if (method.equals("star")) {
                    p.starredBy.add(c.userId);
                    broadcast(List.of(c.userId), "post.star", st.postJson(p, c.userId), null);
                } else {
                    p.starredBy.remove(c.userId);
                    broadcast(List.of(c.userId), "post.unstar", ids("channel_id", p.channelId, "post_id", p.id, c.userId), null);
                }
                return null;
            }
            case "SYNO.Chat.Post:stick":
            case "SYNO.Chat.Post:unstick": {
                ChatState.Post p = post(c);
                p.sticky = method.equals("stick");
                announceUpdate(p);
                return null;
            }
            case "SYNO.Chat.Post:pin":
            case "SYNO.Chat.Post:unpin": {
                ChatState.Post p = post(c);
                p.lastPinAt = method.equals("pin") ? st.now() : 0;
                JsonObject o = ids("channel_id", p.channelId, "post_id", p.id, c.userId);
                if (method.equals("pin")) {
                    o.addProperty("last_pin_at", p.lastPinAt);
                }
                broadcast(st.channels.get(p.channelId).members.keySet(), "post." + method, o, null);
                return null;
            }
            case "SYNO.Chat.Post:forward": {
                ChatState.Post origin = post(c);
                for (int chId : intList(arrp(c, "channel_ids"))) {
                    ChatState.Channel ch = joined(c, chId);
                    ChatState.Post p = createPost(ch, c.userId, origin.message, origin.type, 0, null);
                    p.file = origin.file;
                    JsonObject fw = new JsonObject();
                    fw.addProperty("type", "post");
                    fw.addProperty("origin_channel_id", origin.channelId);
                    fw.addProperty("origin_create_at", origin.createAt);
                    fw.addProperty("origin_post_id", origin.id);
                    fw.addProperty("origin_thread_id", origin.threadId);
                    fw.addProperty("origin_user_id", origin.creatorId);
                    p.forward = fw;
                    announcePost(ch, p, null);
                }
                return null;
            }
            case "SYNO.Chat.Post:get_read_status": {
                ChatState.Post p = post(c);
                ChatState.Channel ch = st.channels.get(p.channelId);
                JsonArray read = new JsonArray();
                JsonArray unread = new JsonArray();
                for (Map.Entry<Integer, ChatState.Member> e : ch.members.entrySet()) {
                    int u = e.getKey();
                    if (u == p.creatorId || "bot".equals(st.users.get(u).type)) {
                        continue;
                    }
                    (p.readBy.contains(u) || e.getValue().lastViewAt >= p.createAt ? read : unread).add(u);
                }
                JsonObject o = new JsonObject();
                o.add("read_users", read);
                o.add("unread_users", unread);
                return o;
            }
            case "SYNO.Chat.Post.File:get": {
                ChatState.Post p = post(c);
                if (p.file == null) {
                    throw new ApiError(402);
                }
                return Reply.bytes(p.file.bytes, p.file.mime);
            }
            case "SYNO.Chat.Post.File:thumbnail": {
                ChatState.Post p = post(c);
                if (p.file == null) {
                    throw new ApiError(402);
                }
                return p.file.image ? Reply.bytes(p.file.bytes, p.file.mime)
                        : Reply.bytes(png(64, Color.LIGHT_GRAY, "F"), "image/png");
            }
            case "SYNO.Chat.Post.File:og":
                post(c);
                return Reply.bytes(png(64, Color.GRAY, "W"), "image/png");
            case "SYNO.Chat.Post.Hashtag:set":
            case "SYNO.Chat.Post.Hashtag:delete": {
                ChatState.Post p = post(c);
                String tag = req(c, "hashtag").replaceFirst("^#", "");
                if (method.equals("set")) {
                    p.hashtags.putIfAbsent(tag, c.userId);
                } else {
                    p.hashtags.remove(tag);
                }
                announceUpdate(p);
                return null;
            }
            case "SYNO.Chat.Post.Reaction:set":
            case "SYNO.Chat.Post.Reaction:delete": {
                ChatState.Post p = post(c);
                ChatState.Sticker sticker = reactionSticker(c);
                ChatState.Reaction r = null;
                for (ChatState.Reaction x : p.reactions) {
                    if (x.stickerId == sticker.id && x.name.equals(sticker.name)) {
                        r = x;
                    }
                }
                if (method.equals("set")) {
                    if (r == null) {
                        r = new ChatState.Reaction();
                        r.stickerId = sticker.id;
                        r.name = sticker.name;
                        p.reactions.add(r);
                    }
                    if (!r.userIds.contains(c.userId)) {
                        r.userIds.add(c.userId);
                    }
                } else if (r != null) {
                    r.userIds.remove(Integer.valueOf(c.userId));
                    if (r.userIds.isEmpty()) {
                        p.reactions.remove(r);
                    }
                }
                announceUpdate(p);
                return null;
            }
            case "SYNO.Chat.Post.Reminder:get": {
                Long at = post(c).reminders.get(c.userId);
                return obj("remind_at", at == null ? 0 : at);
            }
            case "SYNO.Chat.Post.Reminder:set": {
                ChatState.Post p = post(c);
                long at = longp(c, "remind_at", 0);
                p.reminders.put(c.userId, at);
                JsonObject o = ids("channel_id", p.channelId, "post_id", p.id, c.userId);
                o.addProperty("remind_at", at);
                broadcast(List.of(c.userId), "post.reminder.set", o, null);
                return null;
            }
            case "SYNO.Chat.Post.Reminder:delete": {
                ChatState.Post p = post(c);
                p.reminders.remove(c.userId);
                broadcast(List.of(c.userId), "post.reminder.delete", ids("channel_id", p.channelId, "post_id", p.id, c.userId), null);
                return null;
            }
            case "SYNO.Chat.Post.Reminder:list": {
                int channelId = intp(c, "channel_id");
                List<ChatState.Post> list = new ArrayList<>();
                for (ChatState.Post p : st.posts.values()) {
                    if (!p.deleted && p.reminders.containsKey(c.userId) && p.channelId == channelId) {
                        list.add(p);
                    }
                }
                list.sort((a, b) -> Long.compare(a.reminders.get(c.userId), b.reminders.get(c.userId)));
                return postList(page(list, intp(c, "offset", 0), intp(c, "limit", 100)), c.userId);
            }
            case "SYNO.Chat.Post.Schedule:list": {
                ChatState.Channel ch = channel(c);
                JsonArray a = new JsonArray();
                for (ChatState.Schedule s : st.schedules.values()) {
                    if (s.channelId == ch.id && s.userId == c.userId) {
                        a.add(scheduleJson(s));
                    }
                }
                return obj("schedule_posts", a);
            }
            case "SYNO.Chat.Post.Schedule:get":
                return scheduleJson(schedule(c));
            case "SYNO.Chat.Post.Schedule:create": {
                ChatState.Channel ch = joined(c, intp(c, "channel_id"));
                ChatState.Schedule s = new ChatState.Schedule();
                s.id = st.nextSchedule++;
                s.channelId = ch.id;
                s.userId = c.userId;
                s.message = req(c, "message");
                s.sendAt = longp(c, "send_at", 0);
                st.schedules.put(s.id, s);
                JsonObject o = scheduleJson(s);
                o.addProperty("channel_id", s.channelId);
                o.addProperty("user_id", c.userId);
                broadcast(List.of(c.userId), "post.schedule.set", o, null);
                return obj("cronjob_id", s.id);
            }
            case "SYNO.Chat.Post.Schedule:set": {
                ChatState.Schedule s = schedule(c);
                s.message = str(c, "message", s.message);
                s.sendAt = longp(c, "send_at", s.sendAt);
                JsonObject o = scheduleJson(s);
                o.addProperty("channel_id", s.channelId);
                o.addProperty("user_id", c.userId);
                broadcast(List.of(c.userId), "post.schedule.set", o, null);
                return null;
            }
            case "SYNO.Chat.Post.Schedule:delete": {
                ChatState.Schedule s = schedule(c);
                st.schedules.remove(s.id);
                broadcast(List.of(c.userId), "post.schedule.delete", ids("channel_id", s.channelId, "cronjob_id", s.id, c.userId), null);
                return null;
            }
            case "SYNO.Chat.Post.Subscribe:create":
            case "SYNO.Chat.Post.Subscribe:delete": {
                ChatState.Post p = post(c);
                ChatState.Channel ch = st.channels.get(p.channelId);
                ChatState.Member m = member(c, ch);
                JsonObject o = ids("channel_id", p.channelId, "post_id", p.id, c.userId);
                if (method.equals("create")) {
                    m.subscribes.add(p.threadId);
                    o.addProperty("executor_user_id", c.userId);
                    o.addProperty("comment_count", p.commentCount);
                    broadcast(List.of(c.userId), "post.subscribe", o, null);
                } else {
                    m.subscribes.remove(p.threadId);
                    broadcast(List.of(c.userId), "post.unsubscribe", o, null);
                }
                return null;
            }
            case "SYNO.Chat.Post.Subscribe:view": {
                ChatState.Channel ch = channel(c);
                ChatState.Member m = member(c, ch);
                m.lastViewCommentAt = st.now();
                long thread = longp(c, "thread_id", 0);
                JsonObject o = ids("channel_id", ch.id, "last_view_comment_at", m.lastViewCommentAt, c.userId);
                if (thread > 0) {
                    o.addProperty("thread_id", thread);
                }
                broadcast(List.of(c.userId), "channel.view_comment", o, str(c, "conn_id", null));
                JsonObject data = obj("last_view_comment_at", m.lastViewCommentAt);
                data.addProperty("thread_id", thread);
                return data;
            }
            case "SYNO.Chat.Post.Vote:create": {
                ChatState.Channel ch = joined(c, intp(c, "channel_id"));
                ChatState.Vote vote = new ChatState.Vote();
                vote.question = str(c, "message", str(c, "question", ""));
                setChoices(vote, arrp(c, "choices"));
                setOptions(vote, c);
                ChatState.Post p = createPost(ch, c.userId, vote.question, "vote", 0, null);
                p.vote = vote;
                Upload file = c.files.get("file");
                if (file != null) {
                    p.file = fileData(file, false);
                }
                announcePost(ch, p, null);
                return st.postJson(p, c.userId);
            }
            case "SYNO.Chat.Post.Vote:set": {
                ChatState.Post p = votePost(c);
                if (c.params.containsKey("question")) {
                    p.vote.question = req(c, "question");
                    st.setMessage(p, p.vote.question, st.channels.get(p.channelId));
                }
                if (c.params.containsKey("choices")) {
                    setChoices(p.vote, arrp(c, "choices"));
                }
                setOptions(p.vote, c);
                p.updateAt = st.now();
                announceUpdate(p);
                return null;
            }
            case "SYNO.Chat.Post.Vote:get_choices":
                return obj("choices", st.choicesJson(votePost(c).vote));
            case "SYNO.Chat.Post.Vote:vote": {
                ChatState.Post p = votePost(c);
                if (!"open".equals(p.vote.state)) {
                    throw new ApiError(400);
                }
                List<String> chosen = strList(arrp(c, "choice_ids"));
                for (List<Integer> voters : p.vote.voters.values()) {
                    voters.remove(Integer.valueOf(c.userId));
                }
                for (String id : chosen) {
                    p.vote.voters.computeIfAbsent(id, k -> new ArrayList<>()).add(c.userId);
                }
                announceUpdate(p);
                return null;
            }
            case "SYNO.Chat.Post.Vote:create_option": {
                ChatState.Post p = votePost(c);
                String id = Integer.toString(p.vote.nextChoice++);
                p.vote.choices.add(new String[]{id, req(c, "text")});
                announceUpdate(p);
                return obj("id", new JsonPrimitive(id));
            }
            case "SYNO.Chat.Post.Vote:close": {
                ChatState.Post p = votePost(c);
                p.vote.state = "close";
                announceUpdate(p);
                return null;
            }
            case "SYNO.Chat.Post.Vote:delete":
                deletePost(votePost(c));
                return null;
            case "SYNO.Chat.Sticker:list":
                return obj("categories", st.stickerCategories);
            case "SYNO.Chat.Sticker:get":
                return Reply.bytes(stickerPng(intp(c, "sticker_id")), "image/png");
            case "SYNO.Chat.Webhook.Slash:execute": {
                ChatState.Channel ch = joined(c, intp(c, "channel_id"));
                String command = req(c, "command");
                String name = command.replaceFirst("^/", "").split("\\s+", 2)[0];
                ChatState.User bot = null;
                for (ChatState.User u : st.users.values()) {
                    if ("slash".equals(u.botType) && name.equals(u.cmd)) {
                        bot = u;
                    }
                }
                if (bot == null) {
                    throw new ApiError(404);
                }
                String rest = command.contains(" ") ? command.substring(command.indexOf(' ') + 1) : "";
                ChatState.Post p = createPost(ch, bot.id, "@u:" + c.userId + " /" + name + " " + rest, "normal", 0, null);
                announcePost(ch, p, null);
                return null;
            }
            case "SYNO.Chat.Misc:acl": {
                boolean admin = st.users.get(c.userId).admin;
                JsonArray a = new JsonArray();
                for (String acl : ACLS) {
                    JsonObject o = new JsonObject();
                    o.addProperty("acl_name", acl);
                    o.addProperty("allow", admin || !acl.startsWith("guest") && !acl.startsWith("webhook"));
                    a.add(o);
                }
                return obj("acls", a);
            }
            case "SYNO.Chat.Admin.Setting:get":
                return st.adminSetting;

            // --- push pairing on the NAS side; the push services themselves are outside ---
            case "SYNO.Personal.Notification.Mobile:pair":
            case "SYNO.Personal.Notification.Mobile:stat":
            case "SYNO.Personal.Notification.Mobile:get": {
                String target = str(c, "target_id", "0");
                Set<String> paired = pairedTargets.computeIfAbsent(c.userId, k -> new HashSet<>());
                if (method.equals("pair")) {
                    paired.add(target);
                }
                JsonObject o = new JsonObject();
                o.addProperty("ds_id", "Core-NC-" + st.ezid);
                o.addProperty("ds_id_account", "Core-NC-" + st.ezid + "-" + c.userId);
                o.addProperty("is_paired", paired.contains(target));
                return o;
            }
            case "SYNO.Personal.Notification.Mobile:unpair": {
                String target = str(c, "target_id", "0");
                pairedTargets.getOrDefault(c.userId, new HashSet<>()).remove(target);
                pushSecrets.remove(c.userId + ":" + target);
                pushes.remove(c.userId + ":" + target);
                return null;
            }
            // Both methods ignore every argument and answer an empty object, so nothing about the
            // device is recorded or returned here, unlike the server this imitates, which acts on
            // the call.
            case "SYNO.Personal.Notification.Mobile:update":
            case "SYNO.Personal.Notification.Mobile:pull":
                return new JsonObject();
            case "SYNO.Personal.Notification.Token:get": {
                JsonObject o = new JsonObject();
                // A fixed token and OAuth id built only from the caller's user id, not ones issued
                // by a push service; the site is whatever snsSite holds.
                o.addProperty("token", "stand-in-token-" + c.userId);
                o.addProperty("oauth_id", "stand-in-oauth-" + c.userId);
                o.addProperty("site", snsSite);
                return o;
            }
            case "SYNO.Personal.Notification.Settings:get": {
                JsonObject o = new JsonObject();
                o.addProperty("package", str(c, "package", "com.zalvono.dschat"));
                o.addProperty("email_enable", false);
                o.addProperty("mobile_enable", true);
                o.addProperty("desktop_enable", true);
                o.add("email_provider", new JsonArray());
                o.addProperty("email_recipient", st.users.get(c.userId).email);
                return o;
            }
            case "SYNO.Personal.Notification.Settings:set":
                // Every argument is dropped and nothing is kept, so a later Settings:get still
                // answers the same fixed values, unlike the server this imitates, which stores the
                // settings sent.
                return null;
            case "SYNO.SAS.Encryption:exchange": {
                // A new push secret for the device, sent under the key both sides derive from the two
                // public keys (crypto_kx: the server's transmit key is the app's receive key).
                byte[] appKey = java.util.Base64.getDecoder().decode(req(c, "public_key"));
                byte[] publicKey = new byte[KeyExchange.PUBLICKEYBYTES];
                byte[] secretKey = new byte[KeyExchange.SECRETKEYBYTES];
                byte[] rx = new byte[KeyExchange.SESSIONKEYBYTES];
                byte[] tx = new byte[KeyExchange.SESSIONKEYBYTES];
                SODIUM.crypto_kx_keypair(publicKey, secretKey);
                if (appKey.length != publicKey.length
                        || SODIUM.crypto_kx_server_session_keys(rx, tx, publicKey, secretKey, appKey) != 0) {
                    throw new ApiError(120);
                }
                byte[] secret = new byte[SecretBox.KEYBYTES];
                SODIUM.randombytes_buf(secret, secret.length);
                pushSecrets.put(c.userId + ":" + req(c, "target_id"), secret);
                JsonObject o = new JsonObject();
                o.addProperty("public_key", java.util.Base64.getEncoder().encodeToString(publicKey));
                o.addProperty("encrypted_data", secretBox(secret, tx));
                return o;
            }
            case "SYNO.SAS.Guest:stat":
                // Every caller gets the same fixed username, whatever its session or user.
                return obj("username", new JsonPrimitive("guest"));
            default:
                throw new ApiError(103);
        }
    }

    private ChatState.User user(int id) {
        ChatState.User u = st.users.get(id);
        if (u == null) {
            throw new ApiError(400);
        }
        return u;
    }

    private void emitEachUser(String event, ChatState.User u) {
        for (int other : st.users.keySet()) {
            emit(List.of(other), event, st.userJson(u, other), null);
        }
    }

    private void leave(ChatState.Channel ch, int userId, int executor) {
        Set<Integer> before = new HashSet<>(ch.members.keySet());
        ch.members.remove(userId);
        membershipPost(ch, executor, executor == userId ? "channel.disjoin" : "channel.kick", List.of(userId));
        JsonObject o = new JsonObject();
        o.addProperty("user_id", userId);
        o.addProperty("channel_id", ch.id);
        o.addProperty("executor_user_id", executor);
        o.addProperty("is_close", false);
        emit(before, "client.channel.disjoin", o, null);
    }

    /** The system post a membership change leaves in the channel. */
    private void membershipPost(ChatState.Channel ch, int trigger, String event, List<Integer> targets) {
        ChatState.Post p = st.addPost(ch, trigger, "", "system", 0, st.now());
        JsonObject sys = new JsonObject();
        sys.addProperty("event", event);
        sys.addProperty("channel_id", ch.id);
        sys.addProperty("channel_name", ch.name);
        sys.addProperty("trigger_user_id", trigger);
        JsonArray t = new JsonArray();
        targets.forEach(t::add);
        sys.add("target_user_ids", t);
        sys.add("extra", new JsonObject());
        p.system = sys;
        announcePost(ch, p, null);
    }

    private void deletePost(ChatState.Post p) {
        p.deleted = true;
        if (p.threadId != p.id) {
            ChatState.Post root = st.posts.get(p.threadId);
            if (root != null && root.commentCount > 0) {
                root.commentCount--;
            }
        } else {
            for (ChatState.Post comment : comments(p)) {
                comment.deleted = true;
            }
        }
        ChatState.Channel ch = st.channels.get(p.channelId);
        for (int u : ch.members.keySet()) {
            broadcast(List.of(u), "post.delete", st.postJson(p, u), null);
        }
    }

    private List<ChatState.Post> comments(ChatState.Post root) {
        List<ChatState.Post> list = new ArrayList<>();
        for (ChatState.Post p : st.channelPosts(root.channelId)) {
            if (p.threadId == root.id && p.id != root.id) {
                list.add(p);
            }
        }
        return list;
    }

    private static <T> List<T> page(List<T> list, int offset, int limit) {
        int from = Math.min(Math.max(offset, 0), list.size());
        int to = limit > 0 ? Math.min(list.size(), from + limit) : list.size();
        return new ArrayList<>(list.subList(from, to));
    }

    /**
     * Chat.Post list: the thread (thread_id) or the channel's top-level posts around post_id,
     * prev_count older and next_count newer; without post_id the newest prev_count. With has
     * ["image"] and no channel it pages the image posts of post_id_from's channel.
     */
    private JsonObject listPosts(Call c) {
        int prev = intp(c, "prev_count", 0);
        int next = intp(c, "next_count", 0);
        List<String> has = strList(arrp(c, "has"));
        long anchor = longp(c, "post_id", -1);
        if (!c.params.containsKey("channel_id") && has.contains("image")) {
            long from = longp(c, "post_id_from", -1);
            long to = longp(c, "post_id_to", -1);
            long ref = from > 0 ? from : to;
            if (ref <= 0) {
                return postList(List.of(), c.userId);
            }
            ChatState.Channel ch = channel(c, ChatState.channelOf(ref));
            List<ChatState.Post> images = new ArrayList<>();
            for (ChatState.Post p : st.channelPosts(ch.id)) {
                if (p.file != null && p.file.image && (from <= 0 || p.id >= from) && (to <= 0 || p.id <= to)) {
                    images.add(p);
                }
            }
            int limit = intp(c, "limit", 0);
            return postList(limit > 0 && images.size() > limit ? images.subList(images.size() - limit, images.size())
                    : images, c.userId);
        }
        ChatState.Channel ch = channel(c);
        long thread = longp(c, "thread_id", 0);
        if (anchor > 0 && prev == 0 && next == 0) {
            ChatState.Post p = st.posts.get(anchor);
            return postList(p != null && !p.deleted && p.channelId == ch.id ? List.of(p) : List.of(), c.userId);
        }
        List<ChatState.Post> scope = new ArrayList<>();
        for (ChatState.Post p : st.channelPosts(ch.id)) {
            if (thread > 0 ? p.threadId == thread : p.threadId == p.id) {
                scope.add(p);
            }
        }
        List<ChatState.Post> out = new ArrayList<>();
        if (anchor <= 0) {
            int n = prev > 0 ? prev : next;
            out.addAll(scope.subList(Math.max(0, scope.size() - n), scope.size()));
        } else {
            int i = 0;
            while (i < scope.size() && scope.get(i).id < anchor) {
                i++;
            }
            boolean found = i < scope.size() && scope.get(i).id == anchor;
            out.addAll(scope.subList(Math.max(0, i - prev), i));
            if (found) {
                out.add(scope.get(i));
                i++;
            }
            out.addAll(scope.subList(i, Math.min(scope.size(), i + next)));
        }
        return postList(out, c.userId);
    }

    private JsonObject search(Call c) {
        List<Integer> from = intList(arrp(c, "from"));
        List<Integer> in = intList(arrp(c, "in"));
        List<Integer> mention = intList(arrp(c, "mention"));
        List<String> tags = strList(arrp(c, "hashtag"));
        List<String> has = strList(arrp(c, "has"));
        has.addAll(strList(arrp(c, "post_type")));
        List<String> fileTypes = strList(arrp(c, "file_type"));
        long after = longp(c, "after", 0);
        long before = longp(c, "before", 0);
        String keyword = str(c, "keyword", "");
        String lowerKeyword = keyword.toLowerCase(Locale.ROOT).trim();
        List<ChatState.Post> hits = new ArrayList<>();
        for (ChatState.Post p : st.posts.values()) {
            ChatState.Channel ch = st.channels.get(p.channelId);
            if (p.deleted || ch.archived || !ch.members.containsKey(c.userId) || "system".equals(p.type)) {
                continue;
            }
            if ((!from.isEmpty() && !from.contains(p.creatorId)) || (!in.isEmpty() && !in.contains(p.channelId))) {
                continue;
            }
            if ((after > 0 && p.createAt < after) || (before > 0 && p.createAt > before)) {
                continue;
            }
            if (!lowerKeyword.isEmpty() && !matchesKeyword(p, lowerKeyword)) {
                continue;
            }
            if (!tags.isEmpty() && tags.stream().noneMatch(t -> p.hashtags.containsKey(t.replaceFirst("^#", "")))) {
                continue;
            }
            if (!mention.isEmpty() && mention.stream().noneMatch(p.mentions::contains)) {
                continue;
            }
            if (!has.isEmpty() && has.stream().noneMatch(h -> hasKind(p, h, c.userId))) {
                continue;
            }
            if (!fileTypes.isEmpty() && (p.file == null || fileTypes.stream().noneMatch(
                    t -> p.file.mime.startsWith(t) || p.file.name.toLowerCase(Locale.ROOT).endsWith("." + t)))) {
                continue;
            }
            hits.add(p);
        }
        boolean asc = "asc".equalsIgnoreCase(str(c, "order", "desc"));
        hits.sort((a, b) -> asc ? Long.compare(a.createAt, b.createAt) : Long.compare(b.createAt, a.createAt));
        int offset = intp(c, "offset", 0);
        int limit = intp(c, "limit", 100);
        List<ChatState.Post> pageHits = page(hits, offset, limit);
        List<ChatState.Post> related = new ArrayList<>();
        int relatedCount = intp(c, "related_comment_count", 0);
        if (relatedCount > 0) {
            for (ChatState.Post root : pageHits) {
                List<ChatState.Post> comments = comments(root);
                related.addAll(comments.subList(Math.max(0, comments.size() - relatedCount), comments.size()));
            }
        }
        return searchResult(pageHits, related, c, offset, limit);
    }

    private static boolean matchesKeyword(ChatState.Post p, String keyword) {
        if (p.message.toLowerCase(Locale.ROOT).contains(keyword)) {
            return true;
        }
        return p.file != null && p.file.name.toLowerCase(Locale.ROOT).contains(keyword);
    }

    private boolean hasKind(ChatState.Post p, String kind, int viewer) {
        switch (kind) {
            case "file":
                return p.file != null;
            case "image":
                return p.file != null && p.file.image;
            case "vote":
                return p.vote != null;
            case "link":
            case "url":
                return p.message.contains("http://") || p.message.contains("https://");
            case "star":
                return p.starredBy.contains(viewer);
            case "pin":
                return p.lastPinAt > 0;
            case "sticky":
                return p.sticky;
            case "thread":
            case "comment":
                return p.commentCount > 0;
            case "subscribe": {
                ChatState.Member m = st.channels.get(p.channelId).members.get(viewer);
                return m != null && m.subscribes.contains(p.id);
            }
            case "reminder":
                return p.reminders.containsKey(viewer);
            case "mention":
                return p.mentions.contains(viewer);
            default:
                return false;
        }
    }

    private JsonObject searchResult(List<ChatState.Post> hits, List<ChatState.Post> related, Call c, int offset, int limit) {
        JsonArray a = new JsonArray();
        hits.forEach(p -> a.add(st.postJson(p, c.userId)));
        JsonArray r = new JsonArray();
        related.forEach(p -> r.add(st.postJson(p, c.userId)));
        JsonObject o = new JsonObject();
        o.add("search_results", a);
        o.add("related_posts", r);
        o.addProperty("offset", offset);
        o.addProperty("limit", limit);
        return o;
    }

    private ChatState.Sticker reactionSticker(Call c) {
        String emoji = str(c, "emoji", null);
        if (emoji == null) {
            ChatState.Sticker s = st.stickers.get(intp(c, "sticker_id"));
            if (s == null) {
                throw new ApiError(400);
            }
            return s;
        }
        String bare = emoji.replaceAll("^:|:$", "");
        for (ChatState.Sticker s : st.stickers.values()) {
            if (s.name.equals(bare) || s.keywords.contains(emoji)) {
                return s;
            }
        }
        ChatState.Sticker s = new ChatState.Sticker();
        s.id = 0;
        s.name = emoji;
        return s;
    }

    private ChatState.Schedule schedule(Call c) {
        ChatState.Schedule s = st.schedules.get(intp(c, "cronjob_id"));
        if (s == null || s.userId != c.userId) {
            throw new ApiError(404);
        }
        return s;
    }

    private static JsonObject scheduleJson(ChatState.Schedule s) {
        JsonObject o = new JsonObject();
        o.addProperty("message", s.message);
        o.addProperty("send_at", s.sendAt);
        o.addProperty("cronjob_id", s.id);
        return o;
    }

    /** Sends the scheduled posts whose time has come. */
    synchronized void postDueSchedules() {
        long now = System.currentTimeMillis();
        for (ChatState.Schedule s : new ArrayList<>(st.schedules.values())) {
            if (s.sendAt > 0 && s.sendAt <= now) {
                st.schedules.remove(s.id);
                ChatState.Channel ch = st.channels.get(s.channelId);
                if (ch != null && ch.members.containsKey(s.userId) && !ch.archived) {
                    ChatState.Post p = createPost(ch, s.userId, s.message, "normal", 0, null);
                    announcePost(ch, p, null);
                }
                broadcast(List.of(s.userId), "post.schedule.delete", ids("channel_id", s.channelId, "cronjob_id", s.id, s.userId), null);
            }
        }
    }

    private ChatState.Post votePost(Call c) {
        ChatState.Post p = post(c);
        if (p.vote == null) {
            throw new ApiError(400);
        }
        return p;
    }

    private static void setChoices(ChatState.Vote vote, JsonArray choices) {
        vote.choices.clear();
        if (choices == null) {
            return;
        }
        for (JsonElement e : choices) {
            String id;
            String text;
            if (e.isJsonObject()) {
                JsonObject o = e.getAsJsonObject();
                id = ChatState.str(o, "id", null);
                text = ChatState.str(o, "text", "");
            } else {
                id = null;
                text = e.getAsString();
            }
            if (id == null || id.isEmpty()) {
                id = Integer.toString(vote.nextChoice++);
            }
            vote.choices.add(new String[]{id, text});
        }
    }

    private static void setOptions(ChatState.Vote vote, Call c) {
        String options = str(c, "options", null);
        if (options != null) {
            try {
                vote.options = JsonParser.parseString(options).getAsJsonObject();
            } catch (RuntimeException ignored) {
                throw new ApiError(120);
            }
        }
    }

    private static ChatState.FileData fileData(Upload upload, boolean voice) {
        ChatState.FileData f = new ChatState.FileData();
        f.name = upload.fileName == null ? "file" : upload.fileName;
        f.bytes = upload.bytes;
        f.voice = voice;
        f.mtime = System.currentTimeMillis();
        String lower = f.name.toLowerCase(Locale.ROOT);
        f.mime = guessMime(lower, upload.mime);
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(upload.bytes));
            if (img != null) {
                f.image = true;
                f.width = img.getWidth();
                f.height = img.getHeight();
            }
        } catch (Exception ignored) {
        }
        return f;
    }

    private static String guessMime(String name, String sent) {
        String[][] types = {{".png", "image/png"}, {".jpg", "image/jpeg"}, {".jpeg", "image/jpeg"},
                {".gif", "image/gif"}, {".mp4", "video/mp4"}, {".aac", "audio/aac"}, {".m4a", "audio/mp4"},
                {".pdf", "application/pdf"}, {".txt", "text/plain"}};
        for (String[] t : types) {
            if (name.endsWith(t[0])) {
                return t[1];
            }
        }
        return sent != null && !sent.isEmpty() ? sent : "application/octet-stream";
    }

    /** The chat bot of a chatbot channel answers every post there. */
    private void botReply(ChatState.Channel ch, ChatState.Post p) {
        if (!"chatbot".equals(ch.type)) {
            return;
        }
        for (int id : ch.members.keySet()) {
            ChatState.User bot = st.users.get(id);
            if (bot != null && "chatbot".equals(bot.botType) && id != p.creatorId
                    && !st.users.get(p.creatorId).blockedBots.contains(id)) {
                ChatState.Post reply = createPost(ch, id, "You said: " + p.message, "normal", 0, null);
                reply.attachments = JsonParser.parseString("{\"attachments\":[{\"text\":\"More?\",\"callback_id\":\"more\","
                        + "\"actions\":[{\"type\":\"button\",\"name\":\"more\",\"value\":\"forecast\",\"text\":\"Forecast\"}]}]}")
                        .getAsJsonObject();
                announcePost(ch, reply, null);
            }
        }
    }

    static Color avatarColor(int userId) {
        return new Color((int) ((userId * 2654435761L) & 0xffffff));
    }

    byte[] stickerPng(int stickerId) {
        ChatState.Sticker s = st.stickers.get(stickerId);
        String label = s == null ? "?" : s.name.substring(0, 1);
        return png(128, avatarColor(stickerId + 7), label);
    }

    /** A square PNG of one colour with a letter on it. */
    static byte[] png(int size, Color color, String letter) {
        try {
            BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(color);
            g.fillRect(0, 0, size, size);
            try {
                g.setColor(Color.WHITE);
                g.setFont(g.getFont().deriveFont(size / 2f));
                g.drawString(letter.toUpperCase(Locale.ROOT), size / 3, size * 2 / 3);
            } catch (Throwable noFonts) {
                // Headless machines without fonts still get the coloured square.
            }
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
