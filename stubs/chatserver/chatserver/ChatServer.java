// Chat server stand-in (stubs/chatserver): transport of the stand-in NAS chat service. One port on
// 127.0.0.1 carries the web API (/webapi/*), /webman/pingpong.cgi, stickers (/sc/stickers/*), the
// QuickConnect relay service (/Serv.php) and socket.io (/sc/socket.io, netty-socketio); a second
// port serves the same over HTTPS, with a self-signed certificate made when it starts.
package chatserver;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.HandshakeData;
import com.corundumstudio.socketio.SocketIOChannelInitializer;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;

import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpHeaderValues;
import io.netty.handler.codec.http.HttpHeaders;
import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpUtil;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.codec.http.QueryStringDecoder;
import io.netty.handler.codec.http.cookie.Cookie;
import io.netty.handler.codec.http.cookie.ServerCookieDecoder;
import io.netty.handler.codec.http.multipart.Attribute;
import io.netty.handler.codec.http.multipart.DefaultHttpDataFactory;
import io.netty.handler.codec.http.multipart.FileUpload;
import io.netty.handler.codec.http.multipart.HttpPostRequestDecoder;
import io.netty.handler.codec.http.multipart.InterfaceHttpData;
import io.netty.handler.ssl.SslHandler;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

public class ChatServer implements ChatApi.Push {

    public static final String SOCKET_CONTEXT = "/sc/socket.io";

    private final int requestedPort;
    private final ChatState state = new ChatState();
    private final ChatAuth auth;
    private final ChatApi api;
    private SocketIOServer io, httpsIo;
    private ScheduledExecutorService ticker;
    private int port, httpsPort;

    /** A socket.io connection: its user and the channel it entered (for typing). */
    private static class Conn {
        final SocketIOClient client;
        final int userId;
        volatile int channelId;

        Conn(SocketIOClient client, int userId) {
            this.client = client;
            this.userId = userId;
        }
    }

    private final Map<UUID, Conn> conns = new ConcurrentHashMap<>();
    private final Map<Integer, Set<Integer>> typing = new ConcurrentHashMap<>();

    /** Port from the system property chatserver.port; 0 (the default) takes any free port. */
    public ChatServer() {
        this(Integer.getInteger("chatserver.port", 0));
    }

    public ChatServer(int port) {
        this.requestedPort = port;
        state.load(ChatState.readSeed());
        auth = new ChatAuth(state);
        api = new ChatApi(state, auth);
        api.setPush(this);
    }

    /** Args: the HTTP port (HTTPS on the next one), then "allow_encryption" to allow encrypted channels. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("chatserver.port", 5000);
        ChatServer server = new ChatServer(port);
        server.setAllowEncryption(Arrays.asList(args).contains("allow_encryption"));
        server.start();
        System.out.println(server.getBaseUrl());
        System.out.println(server.getHttpsUrl());
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        Thread.currentThread().join();
    }

    /** The admin setting allow_encryption (off in the seed); the app then logs in over HTTPS only. */
    public void setAllowEncryption(boolean allow) {
        state.adminSetting.addProperty("allow_encryption", allow);
    }

    public synchronized void start() {
        HeldCertificate certificate = new HeldCertificate.Builder()
                .commonName("127.0.0.1")
                .addSubjectAlternativeName("127.0.0.1")
                .build();
        for (int attempt = 1; ; attempt++) {
            port = requestedPort > 0 ? requestedPort : freePort();
            // HTTPS on the next port when one is asked for, as a NAS pairs 5000 with 5001.
            httpsPort = requestedPort > 0 ? requestedPort + 1 : freePort();
            api.snsSite = getBaseUrl() + "sns/";
            try {
                io = listen(port, null);
                httpsIo = listen(httpsPort, new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslContext());
                break;
            } catch (Exception e) {
                // A port the probe found free can be taken before it is bound (or both probes
                // give the same one): try other free ones.
                stop();
                if (requestedPort > 0 || attempt == 5) {
                    throw e;
                }
            }
        }
        ticker = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "chatserver-schedule");
            t.setDaemon(true);
            return t;
        });
        ticker.scheduleWithFixedDelay(api::postDueSchedules, 1, 1, TimeUnit.SECONDS);
    }

    /** Starts one listener; both share the connections, so pushes reach clients of either. */
    private SocketIOServer listen(int listenPort, SSLContext tls) {
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(listenPort);
        config.setContext(SOCKET_CONTEXT);
        config.setMaxHttpContentLength(64 << 20);
        config.setMaxFramePayloadLength(64 << 20);
        config.getSocketConfig().setReuseAddress(true);
        config.setAuthorizationListener(data -> userOf(data) != null);
        SocketIOServer io = new SocketIOServer(config);
        io.setPipelineFactory(new SocketIOChannelInitializer() {
            @Override
            protected void initChannel(Channel ch) throws Exception {
                super.initChannel(ch);
                // After the encoder, so replies written here are encoded; before the socket.io
                // handlers, which turn away every path outside their context.
                ch.pipeline().addAfter(HTTP_ENCODER, "chatApi", new HttpApiHandler());
                if (tls != null) {
                    SSLEngine engine = tls.createSSLEngine();
                    engine.setUseClientMode(false);
                    ch.pipeline().addFirst("tls", new SslHandler(engine));
                }
            }
        });
        io.addConnectListener(this::onConnect);
        io.addDisconnectListener(client -> {
            Conn conn = conns.remove(client.getSessionId());
            if (conn != null) {
                clearTyping(conn);
            }
        });
        io.addEventListener("client.initdone", Object.class, (client, data, ack) -> { });
        io.addEventListener("client.user.activate", Object.class, (client, data, ack) -> setStatus(client, "online"));
        io.addEventListener("client.user.deactivate", Object.class, (client, data, ack) -> setStatus(client, "offline"));
        io.addEventListener("client.user.typing", Object.class, (client, data, ack) -> {
            Conn conn = conns.get(client.getSessionId());
            if (conn != null && conn.channelId > 0) {
                typing.computeIfAbsent(conn.channelId, k -> ConcurrentHashMap.newKeySet()).add(conn.userId);
                sendTyping(conn);
            }
        });
        io.addEventListener("client.user.clear_typing", Object.class, (client, data, ack) -> {
            Conn conn = conns.get(client.getSessionId());
            if (conn != null) {
                clearTyping(conn);
            }
        });
        io.start();
        return io;
    }

    public synchronized void stop() {
        if (ticker != null) {
            ticker.shutdownNow();
            ticker = null;
        }
        if (io != null) {
            io.stop();
            io = null;
        }
        if (httpsIo != null) {
            httpsIo.stop();
            httpsIo = null;
        }
        conns.clear();
    }

    public int getPort() {
        return port;
    }

    /** "http://127.0.0.1:<port>/", the address the app logs in to. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + port + "/";
    }

    /** "https://127.0.0.1:<port>/", the same server over HTTPS. */
    public String getHttpsUrl() {
        return "https://127.0.0.1:" + httpsPort + "/";
    }

    public int getHttpsPort() {
        return httpsPort;
    }

    public ChatState getState() {
        return state;
    }

    public ChatAuth getAuth() {
        return auth;
    }

    private static int freePort() {
        try (ServerSocket s = new ServerSocket(0, 0, InetAddress.getByName("127.0.0.1"))) {
            return s.getLocalPort();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- socket.io ----

    /** The session of a handshake: cookie "id" (as the app sends it) or the _sid query field. */
    private Integer userOf(HandshakeData data) {
        for (String header : data.getHttpHeaders().getAll(HttpHeaderNames.COOKIE)) {
            for (Cookie cookie : ServerCookieDecoder.LAX.decode(header)) {
                if ("id".equals(cookie.name())) {
                    Integer user = auth.userOf(cookie.value());
                    if (user != null) {
                        return user;
                    }
                }
            }
        }
        String sid = data.getSingleUrlParam("_sid");
        return sid == null ? null : auth.userOf(sid.replace("\"", ""));
    }

    private void onConnect(SocketIOClient client) {
        Integer user = userOf(client.getHandshakeData());
        if (user == null) {
            client.disconnect();
            return;
        }
        conns.put(client.getSessionId(), new Conn(client, user));
        Map<String, Object> init = new LinkedHashMap<>();
        init.put("id", client.getSessionId().toString());
        init.put("version", state.version);
        client.sendEvent("client.init", init);
    }

    private void setStatus(SocketIOClient client, String status) {
        Conn conn = conns.get(client.getSessionId());
        if (conn == null) {
            return;
        }
        synchronized (api) {
            ChatState.User u = state.users.get(conn.userId);
            if (u != null && !status.equals(u.status)) {
                u.status = status;
                for (int other : state.users.keySet()) {
                    if (other != u.id) {
                        emit(List.of(other), "client.user.update", state.userJson(u, other), null);
                    }
                }
            }
        }
    }

    private void sendTyping(Conn conn) {
        int channelId = conn.channelId;
        ChatState.Channel ch = state.channels.get(channelId);
        if (ch == null) {
            return;
        }
        JsonObject o = new JsonObject();
        o.addProperty("channel_id", channelId);
        JsonArray ids = new JsonArray();
        typing.getOrDefault(channelId, Set.of()).forEach(ids::add);
        o.add("0", ids);
        emit(new ArrayList<>(ch.members.keySet()), "client.channel.typing_v2", o, conn.client.getSessionId().toString());
    }

    private void clearTyping(Conn conn) {
        Set<Integer> set = typing.get(conn.channelId);
        if (set != null && set.remove(conn.userId)) {
            sendTyping(conn);
        }
    }

    @Override
    public void emit(Collection<Integer> userIds, String event, JsonObject data, String exceptConnId) {
        Set<Integer> targets = new HashSet<>(userIds);
        Object payload = toJava(data);
        for (Conn conn : conns.values()) {
            if (targets.contains(conn.userId) && !conn.client.getSessionId().toString().equals(exceptConnId)) {
                conn.client.sendEvent(event, payload);
            }
        }
    }

    @Override
    public void enter(String connId, int channelId) {
        try {
            Conn conn = conns.get(UUID.fromString(connId));
            if (conn != null) {
                clearTyping(conn);
                conn.channelId = channelId;
            }
        } catch (IllegalArgumentException notOurs) {
            // An id this server never handed out enters nothing.
        }
    }

    /** Plain maps, lists and numbers for netty-socketio's Jackson, with integers kept integral. */
    static Object toJava(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (e.isJsonObject()) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                map.put(f.getKey(), toJava(f.getValue()));
            }
            return map;
        }
        if (e.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement x : e.getAsJsonArray()) {
                list.add(toJava(x));
            }
            return list;
        }
        if (e.getAsJsonPrimitive().isBoolean()) {
            return e.getAsBoolean();
        }
        if (e.getAsJsonPrimitive().isNumber()) {
            String n = e.getAsString();
            return n.contains(".") || n.contains("e") || n.contains("E") ? (Object) Double.parseDouble(n) : (Object) Long.parseLong(n);
        }
        return e.getAsString();
    }

    // ---- HTTP ----

    private class HttpApiHandler extends ChannelInboundHandlerAdapter {
        @Override
        public void channelRead(ChannelHandlerContext ctx, Object msg) {
            if (!(msg instanceof FullHttpRequest)) {
                ctx.fireChannelRead(msg);
                return;
            }
            FullHttpRequest req = (FullHttpRequest) msg;
            QueryStringDecoder uri = new QueryStringDecoder(req.uri());
            if (uri.path().startsWith(SOCKET_CONTEXT)) {
                ctx.fireChannelRead(msg);
                return;
            }
            FullHttpResponse res;
            try {
                res = route(req, uri);
            } catch (Exception e) {
                e.printStackTrace();
                res = text(HttpResponseStatus.INTERNAL_SERVER_ERROR, e.toString());
            } finally {
                req.release();
            }
            boolean keepAlive = HttpUtil.isKeepAlive(req);
            HttpUtil.setContentLength(res, res.content().readableBytes());
            if (keepAlive) {
                res.headers().set(HttpHeaderNames.CONNECTION, HttpHeaderValues.KEEP_ALIVE);
                ctx.writeAndFlush(res);
            } else {
                ctx.writeAndFlush(res).addListener(ChannelFutureListener.CLOSE);
            }
        }
    }

    private FullHttpResponse route(FullHttpRequest req, QueryStringDecoder uri) throws Exception {
        String path = uri.path();
        if (path.equals("/webman/pingpong.cgi")) {
            JsonObject o = new JsonObject();
            o.addProperty("success", true);
            o.addProperty("ezid", state.ezid);
            // Boot is always reported as done here, with a fixed true, rather than reflecting the
            // state of a real device that may still be starting.
            o.addProperty("boot_done", true);
            return json(o, null, false);
        }
        if (path.startsWith("/webapi/")) {
            ChatApi.Call call = new ChatApi.Call();
            for (Map.Entry<String, List<String>> e : uri.parameters().entrySet()) {
                call.params.put(e.getKey(), e.getValue().get(0));
            }
            if (req.method() == HttpMethod.POST && req.content().isReadable()) {
                readBody(req, call);
            }
            call.sid = sessionOf(req.headers(), call.params.get("_sid"));
            if (path.endsWith("query.cgi") && !call.params.containsKey("api")) {
                call.params.put("api", "SYNO.API.Info");
            }
            ChatApi.Reply reply = api.handle(call);
            if (reply.bytes != null) {
                FullHttpResponse res = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.OK,
                        Unpooled.wrappedBuffer(reply.bytes));
                res.headers().set(HttpHeaderNames.CONTENT_TYPE, reply.mime);
                return res;
            }
            return json(reply.json, reply.sessionCookie, reply.clearCookie);
        }
        if (path.startsWith("/sc/stickers/")) {
            String[] parts = path.split("/");
            try {
                byte[] png = api.stickerPng(Integer.parseInt(parts[3]));
                FullHttpResponse res = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.OK,
                        Unpooled.wrappedBuffer(png));
                res.headers().set(HttpHeaderNames.CONTENT_TYPE, "image/png");
                return res;
            } catch (RuntimeException e) {
                return text(HttpResponseStatus.NOT_FOUND, "no such sticker");
            }
        }
        if (path.equals("/sns/register.php")) {
            // The push relay: every action (pair, unpair, update) succeeds.
            JsonObject data = new JsonObject();
            data.addProperty("target_id", 1);
            JsonObject reply = new JsonObject();
            reply.addProperty("success", true);
            reply.add("data", data);
            return json(reply, null, false);
        }
        if (path.equals("/Serv.php")) {
            return json(relay(req.content().toString(StandardCharsets.UTF_8)), null, false);
        }
        if (path.equals("/")) {
            return text(HttpResponseStatus.OK, "chat server stand-in\n");
        }
        return text(HttpResponseStatus.NOT_FOUND, "not found: " + path);
    }

    private static void readBody(FullHttpRequest req, ChatApi.Call call) throws Exception {
        String type = req.headers().get(HttpHeaderNames.CONTENT_TYPE, "");
        if (type.startsWith("multipart/") || type.startsWith("application/x-www-form-urlencoded")) {
            HttpPostRequestDecoder decoder = new HttpPostRequestDecoder(new DefaultHttpDataFactory(false), req,
                    StandardCharsets.UTF_8);
            try {
                for (InterfaceHttpData data : decoder.getBodyHttpDatas()) {
                    if (data instanceof FileUpload) {
                        FileUpload f = (FileUpload) data;
                        ChatApi.Upload upload = new ChatApi.Upload();
                        upload.fileName = f.getFilename();
                        upload.mime = f.getContentType();
                        upload.bytes = f.get();
                        call.files.put(f.getName(), upload);
                    } else if (data instanceof Attribute) {
                        call.params.put(data.getName(), ((Attribute) data).getValue());
                    }
                }
            } finally {
                decoder.destroy();
            }
        } else {
            QueryStringDecoder form = new QueryStringDecoder("?" + req.content().toString(StandardCharsets.UTF_8));
            for (Map.Entry<String, List<String>> e : form.parameters().entrySet()) {
                call.params.put(e.getKey(), e.getValue().get(0));
            }
        }
    }

    private static String sessionOfCookies(HttpHeaders headers) {
        for (String header : headers.getAll(HttpHeaderNames.COOKIE)) {
            for (Cookie cookie : ServerCookieDecoder.LAX.decode(header)) {
                if ("id".equals(cookie.name())) {
                    return cookie.value();
                }
            }
        }
        return null;
    }

    /** The _sid field wins over the cookie, as it names the session explicitly. */
    private static String sessionOf(HttpHeaders headers, String sidParam) {
        if (sidParam != null && !sidParam.isEmpty()) {
            return sidParam.replace("\"", "");
        }
        return sessionOfCookies(headers);
    }

    /** The QuickConnect relay service's get_server_info: this very server, reached on 127.0.0.1. */
    private JsonObject relay(String body) {
        JsonObject reply = new JsonObject();
        JsonObject request;
        try {
            request = JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            reply.addProperty("errno", 1);
            reply.addProperty("errinfo", "bad request");
            return reply;
        }
        String serverId = ChatState.str(request, "serverID", "");
        if (!"get_server_info".equals(ChatState.str(request, "command", ""))
                || !serverId.equalsIgnoreCase(state.quickConnectId)) {
            reply.addProperty("errno", 4);
            reply.addProperty("errinfo", "alias not found");
            return reply;
        }
        JsonObject server = new JsonObject();
        server.addProperty("serverID", state.quickConnectId);
        server.addProperty("serverID2", state.ezid);
        JsonArray interfaces = new JsonArray();
        JsonObject lan = new JsonObject();
        lan.addProperty("ip", "127.0.0.1");
        interfaces.add(lan);
        server.add("interface", interfaces);
        server.add("fingerprints", new JsonArray());
        JsonObject service = new JsonObject();
        service.addProperty("port", port);
        service.addProperty("ext_port", 0);
        service.addProperty("relay_port", 0);
        reply.addProperty("errno", 0);
        reply.add("server", server);
        reply.add("service", service);
        return reply;
    }

    private static FullHttpResponse json(JsonObject o, String sessionCookie, boolean clearCookie) {
        FullHttpResponse res = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.OK,
                Unpooled.copiedBuffer(o.toString(), StandardCharsets.UTF_8));
        res.headers().set(HttpHeaderNames.CONTENT_TYPE, "application/json; charset=UTF-8");
        if (sessionCookie != null) {
            res.headers().add(HttpHeaderNames.SET_COOKIE, "id=" + sessionCookie + "; Path=/; HttpOnly");
        } else if (clearCookie) {
            res.headers().add(HttpHeaderNames.SET_COOKIE, "id=; Path=/; Max-Age=0");
        }
        return res;
    }

    private static FullHttpResponse text(HttpResponseStatus status, String text) {
        FullHttpResponse res = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, status,
                Unpooled.copiedBuffer(text, StandardCharsets.UTF_8));
        res.headers().set(HttpHeaderNames.CONTENT_TYPE, "text/plain; charset=UTF-8");
        return res;
    }
}
