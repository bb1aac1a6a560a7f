/*
 * Runs the client's web API code against a real chat server started fresh for each test on a free
 * port, and against a MockWebServer where only the raw form body matters. The helpers run in a
 * fixed order. discover queries the API table into an ApiManager, service builds a client with a
 * persistent cookie jar, and login uses the paths discovery found. The same service object is then
 * reused for later calls. Other tests check how error codes are interpreted, which candidate URLs
 * an address gives and how relay resolution behaves. Relay records and a system property are
 * global, so setUp and tearDown reset them.
 */
package com.zalvono.dschat.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.util.Pair;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.zalvono.dschat.AppTestRunner;
import com.zalvono.dschat.R;
import com.zalvono.dschat.data.exception.ApiException;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.Api;
import com.zalvono.dschat.data.remote.QueryCallable;
import com.zalvono.dschat.data.remote.SynoSharedPrefsCookiePersistor;
import com.zalvono.dschat.data.remote.WebApiService;
import com.zalvono.dschat.data.remote.api.ChatUser;
import com.zalvono.dschat.data.vo.CompoundVo;
import com.zalvono.dschat.data.vo.EncryptVo;
import com.zalvono.dschat.data.vo.LoginVo;
import com.zalvono.dschat.data.vo.QueryVo;
import com.zalvono.dschat.data.vo.chat.UserVo;
import com.zalvono.dschat.data.vo.chat.UsersVo;
import com.zalvono.dschat.util.CgiEncryption;
import com.zalvono.dschat.util.VoUtil;
import com.zalvono.sylib.syapi.webapi.data.ConnectData;
import com.zalvono.sylib.syapi.webapi.net.exceptions.NotLoginException;
import com.zalvono.sylib.syapi.webapi.net.exceptions.WebApiErrorException;
import com.zalvono.sylib.syapi.webapi.net.exceptions.interpreters.WebApiErrorInterpreter;
import com.zalvono.sylib.syapi.webapi.request.ApiAuth;
import com.zalvono.sylib.syapi.webapi.request.ApiInfo;
import com.zalvono.sylibx.syhttp3.relay.RelayRecord;
import com.zalvono.sylibx.syhttp3.relay.RelayRecordKey;
import com.zalvono.sylibx.syhttp3.relay.RelayResolveManager;
import com.zalvono.sylibx.syhttp3.relay.utils.RelayUtil;
import com.zalvono.sylibx.webapi.retrofitConverter.ApiName;
import com.zalvono.sylibx.webapi.retrofitConverter.DsmApiConverterFactory;
import com.zalvono.sylibx.webapi.retrofitConverter.Method;
import com.zalvono.sylibx.webapi.retrofitConverter.NoDoubleQuoteParam;
import com.zalvono.sylibx.webapi.retrofitConverter.Param;
import com.zalvono.sylibx.webapi.retrofitConverter.ParamMap;
import com.zalvono.sylibx.webapi.retrofitConverter.Version;

import java.io.IOException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

import chatserver.ChatServer;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.ResponseBody;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import syno.api.Auth;
import syno.api.Encryption;

/**
 * The web API rules the jobs rest on: API discovery, request encoding, encrypted login, compound
 * requests, error codes, candidate URLs and QuickConnect resolution, against the chat server
 * stand-in (or a MockWebServer where only the wire form matters).
 */
@RunWith(AppTestRunner.class)
public class WebApiRulesTest {

    /**
     * One Gson serves the PreferencesHelper behind each ApiManager and the parsing of raw compound
     * results.
     */
    private final Gson gson = new Gson();
    private Context app;
    private ChatServer server;
    private String address;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Port 0 lets the system pick a free port, which is read back through getPort.
        server = new ChatServer(0);
        server.start();
        // A scheme-less host and port, as a user would type it, so ConnectData turns it into
        // candidate URLs.
        address = "127.0.0.1:" + server.getPort();
        // Relay records live in a global store, so clearing them stops one test's resolution from
        // leaking into the next.
        RelayUtil.clearAllRelayRecords();
    }

    @After
    public void tearDown() {
        server.stop();
        // Only the relay test sets this property, and clearing it keeps that relay URL out of
        // later tests.
        System.clearProperty(RelayUtil.PROPERTY_RELAY_SERVICE_URL);
        RelayUtil.clearAllRelayRecords();
    }

    /** As LoginActivity: the first candidate URL is queried and its table goes into the ApiManager. */
    private ApiManager discover(String typedAddress) throws Exception {
        // Only the first candidate is queried; no later candidate is tried as a fallback.
        URL url = new ConnectData(typedAddress, false).getPossibleUrlList().get(0);
        // The reply pairs the URL that answered with the parsed QueryVo, and only the table half
        // is used.
        Pair<URL, QueryVo> reply = new QueryCallable(url, typedAddress, app).call();
        // The ApiManager is backed by preferences, so putAll also stores the table, which the
        // first test reads back through a new instance.
        ApiManager apis = new ApiManager(new PreferencesHelper(app, gson));
        apis.putAll(reply.second.getData());
        return apis;
    }

    private WebApiService service() {
        OkHttpClient client = new OkHttpClient.Builder()
                .cookieJar(new PersistentCookieJar(new SetCookieCache(), new SynoSharedPrefsCookiePersistor(app)))
                .build();
        return WebApiService.Creator.newService(client, HttpUrl.get(server.getBaseUrl()));
    }

    /** As AccountManager.login: account and password go only inside the cipher parameter. */
    private LoginVo login(WebApiService service, ApiManager apis, String account, String password) {
        // Fetches the server's public key, cipher key name, cipher token and server time from the
        // path discovery recorded for SYNO.API.Encryption.
        EncryptVo encryptVo = service.encrypt(apis.get("SYNO.API.Encryption").path,
                new Encryption.Builder().build("getinfo")).toBlocking().single();
        VoUtil.validate("SYNO.API.Encryption", encryptVo);
        EncryptVo.CipherDataVo cipher = encryptVo.data;
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("passwd", password);
        CgiEncryption encryption = new CgiEncryption();
        encryption.setPublicKeyFromB64PKCS(cipher.public_key);
        encryption.setCipherText(cipher.cipherkey);
        encryption.setCipherToken(cipher.ciphertoken);
        long now = System.currentTimeMillis() / 1000;
        // The bias is server seconds minus client seconds. For example, a server time of 1000
        // against a local 990 gives 10.
        encryption.setTimeBias(cipher.server_time - (int) now);
        // The plain map is replaced by the encrypted one, and the next assertion proves its only
        // key is the server's cipher key name, so neither field goes out readable.
        params = encryption.encryptFromParamList(params);
        assertEquals(Collections.singleton(cipher.cipherkey), params.keySet());
        // Added after encryption, so the device name is sent in plain form beside the cipher
        // field.
        params.put("device_name", "test - Chat");
        // clientTime reuses the same seconds value the bias was computed from, and the login is
        // built at version 6.
        Auth auth = new Auth.Builder().session("Chat").clientTime(Long.toString(now)).params(params).build("login", 6);
        // The reply is returned without validation, so callers can inspect both successful and
        // error envelopes.
        return service.auth(apis.get("SYNO.API.Auth").path, auth).toBlocking().single();
    }

    @Test
    public void apiInfoQueryFillsTheApiManagerAndIsKeptForTheNextStart() throws Exception {
        // Discovery must come first, because every check below reads the table it filled.
        ApiManager apis = discover(address);

        Api post = apis.get("SYNO.Chat.Post");
        assertEquals("entry.cgi", post.path);
        assertEquals(8, post.maxVersion);
        // support is true up to and including maxVersion 8 and false above it.
        assertTrue(apis.support("SYNO.Chat.Post", 8));
        assertFalse(apis.support("SYNO.Chat.Post", 9));
        // An API missing from the table gives false rather than an exception.
        assertFalse(apis.support("SYNO.No.Such", 1));
        // The sylib request classes read the same table through ApiRetriever.
        assertEquals("entry.cgi", apis.retrieve("SYNO.Entry.Request").getPath());
        assertEquals(2, apis.retrieve("SYNO.Entry.Request").getMaxVersion());

        // A fresh ApiManager over fresh preferences sees the table without any new query, which
        // proves putAll persisted it.
        ApiManager nextStart = new ApiManager(new PreferencesHelper(app, gson));
        assertEquals(3, nextStart.get("SYNO.Chat.User").maxVersion);
        assertEquals("query.cgi", nextStart.get("SYNO.API.Info").path);
    }

    @Test
    public void cgiEncryptedLoginIsReadByTheServerAndAWrongPasswordBecomesTheShownError() throws Exception {
        ApiManager apis = discover(address);
        WebApiService service = service();

        // The correct password yields a non-empty session id.
        LoginVo ok = login(service, apis, "alice", "alice-pass");
        VoUtil.validate("SYNO.API.Auth", ok);
        assertFalse(ok.data.sid.isEmpty());

        // The wrong password reuses the same service; the error envelope arrives as a LoginVo
        // because the login helper does not validate.
        LoginVo bad = login(service, apis, "alice", "wrong-pass");
        try {
            VoUtil.validate("SYNO.API.Auth", bad);
            fail("wrong password accepted");
        } catch (ApiException e) {
            // Code 400 from the auth API maps to the invalid account or password message and is
            // flagged to skip retrying the login.
            assertEquals(400, e.getError());
            assertEquals(R.string.error_invalid_account_password, e.getResId());
            assertTrue(e.shouldSkipRetryLogin());
        }
    }

    @Test
    public void compoundRequestIsSplitBackIntoOneResultPerRequestInOrder() throws Exception {
        ApiManager apis = discover(address);
        WebApiService service = service();
        // The compound request below is sent through this logged-in service.
        VoUtil.validate("SYNO.API.Auth", login(service, apis, "alice", "alice-pass"));

        // As AccountManager.fetchUsers: human and bot lists in one parallel SYNO.Entry.Request,
        // plus a request at a version the server does not offer.
        int version = apis.get("SYNO.Chat.User").getMaxAvailableVersion(2, 1);
        // Each plus appends one request, so the compound value lists three in order, the last at
        // version 99.
        Map<String, String> compound = new HashMap<>();
        compound.put("compound", new ChatUser("list", version, "human").plus(new ChatUser("list", version, "bot"))
                .plus(new ChatUser("list", 99, "human")).toString());
        compound.put("mode", "parallel");
        // The outer request is SYNO.Entry.Request at version 2 on the path discovery recorded for
        // it.
        CompoundVo vo = service.listUsers(apis.get("SYNO.Entry.Request").path, "SYNO.Entry.Request", "request", 2,
                compound).toBlocking().single();
        // The outer envelope validates even though one inner request failed; that failure shows
        // only through hasFail.
        VoUtil.validate("SYNO.Entry.Request", vo);

        // Results keep request order: index 0 holds humans, 1 holds bots and 2 holds the failed
        // request.
        assertEquals(3, vo.data.result.size());
        assertTrue(vo.data.hasFail);
        // Each result is raw JSON that is parsed on its own into UsersVo.
        assertEquals(Arrays.asList("alice", "bob", "carol"), names(gson.fromJson(vo.data.result.get(0), UsersVo.class)));
        assertEquals(Arrays.asList("synobot", "weatherbot", "poll"), names(gson.fromJson(vo.data.result.get(1), UsersVo.class)));
        try {
            // The inner failure surfaces only when that single result is validated, and its code
            // 104 maps to the server version message.
            VoUtil.validate("SYNO.Chat.User", gson.fromJson(vo.data.result.get(2), UsersVo.class));
            fail("unsupported version accepted");
        } catch (ApiException e) {
            assertEquals(104, e.getError());
            assertEquals(R.string.error_version_server, e.getResId());
        }
    }

    /**
     * Validates first, so a failed result throws instead of giving an empty list; otherwise
     * returns usernames in server order.
     */
    private static List<String> names(UsersVo vo) {
        VoUtil.validate("SYNO.Chat.User", vo);
        List<String> names = new ArrayList<>();
        for (UserVo user : vo.data.users) {
            names.add(user.username);
        }
        return names;
    }

    /** A request body the way the maker's sylibx web APIs declare theirs. */
    static class SampleRequest {
        @ApiName String api = "SYNO.Sample";
        @Method String method = "set";
        @Version int version = 2;
        @Param String number = "12";
        @Param String negative = "-3";
        @Param String dash = "-";
        @Param String empty = "";
        @Param String text = "a b&c";
        @Param Integer count = 5;
        /**
         * The expected map has no key for this field, so a null parameter is left out of the body.
         */
        @Param String missing = null;
        /**
         * SerializedName renames the form key to display_name.
         */
        @Param @SerializedName("display_name") String displayName = "Alice";
        @NoDoubleQuoteParam String query = "42";
        /**
         * Map entries become top-level form fields beside the others.
         */
        @ParamMap Map<String, String> extra = new LinkedHashMap<>(Collections.singletonMap("mode", "7"));
    }

    /**
     * Two ways of sending through DsmApiConverterFactory: one annotated body object, or plain form
     * fields.
     */
    interface SampleService {
        @POST("webapi/entry.cgi")
        Call<ResponseBody> send(@Body SampleRequest request);

        @FormUrlEncoded
        @POST("webapi/entry.cgi")
        Call<ResponseBody> sendFields(@Field("id") String id, @Field("name") String name, @Field("limit") Integer limit);
    }

    @Test
    public void annotatedRequestCarriesApiMethodVersionAndQuotesNumberLikeStrings() throws Exception {
        MockWebServer web = new MockWebServer();
        // Binds to loopback on a free port.
        web.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        try {
            // One canned reply per call, consumed in order by the two requests.
            web.enqueue(new MockResponse().setBody("{\"success\":true}"));
            web.enqueue(new MockResponse().setBody("{\"success\":true}"));
            SampleService service = new Retrofit.Builder()
                    .baseUrl(web.url("/"))
                    .addConverterFactory(DsmApiConverterFactory.create())
                    .build()
                    .create(SampleService.class);

            service.send(new SampleRequest()).execute();
            RecordedRequest request = web.takeRequest();
            // The charset parameter is cut off so only the media type is compared.
            assertEquals("application/x-www-form-urlencoded", request.getHeader("Content-Type").split(";")[0]);
            // Map equality ignores order, so this checks the field set and values, not their
            // sequence.
            Map<String, String> form = form(request.getBody().readUtf8());
            Map<String, String> expected = new LinkedHashMap<>();
            expected.put("api", "SYNO.Sample");
            expected.put("method", "set");
            expected.put("version", "2");
            // Number-like strings are wrapped in double quotes: "12" and "-3" gain quotes and the
            // empty string becomes a pair of quotes. A lone dash, free text and a real Integer go
            // out bare.
            expected.put("number", "\"12\"");
            expected.put("negative", "\"-3\"");
            expected.put("dash", "-");
            expected.put("empty", "\"\"");
            expected.put("text", "a b&c");
            expected.put("count", "5");
            expected.put("display_name", "Alice");
            expected.put("query", "42");
            expected.put("mode", "7");
            assertEquals(expected, form);

            // Plain form fields follow the same rule: "007" is quoted, while the Integer 3 and
            // free text are not.
            service.sendFields("007", "bob", 3).execute();
            Map<String, String> fields = form(web.takeRequest().getBody().readUtf8());
            assertEquals("\"007\"", fields.get("id"));
            assertEquals("bob", fields.get("name"));
            assertEquals("3", fields.get("limit"));
        } finally {
            web.shutdown();
        }
    }

    /**
     * Splits on '&', then on the first '=' only, and URL-decodes both sides. Every pair must
     * contain '=', because indexOf returns -1 otherwise and substring throws.
     */
    private static Map<String, String> form(String body) throws Exception {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }

    @Test
    public void errorCodeBecomesLoginOrPlainErrorByRequest() {
        // The same code is interpreted per request. For an auth request, 400 becomes a
        // NotLoginException carrying the invalid account message.
        WebApiErrorException authError = new WebApiErrorInterpreter(app, new ApiAuth()).interpreteAsWebApiErrorException(400);
        assertTrue(authError instanceof NotLoginException);
        assertEquals(400, authError.getWebApiError().getErrorCode());
        assertEquals(app.getString(R.string.error_invalid_account_password), authError.getErrorMessage());

        // For an info request, the same 400 stays a plain error.
        WebApiErrorException infoError = new WebApiErrorInterpreter(app, new ApiInfo()).interpreteAsWebApiErrorException(400);
        assertFalse(infoError instanceof NotLoginException);
        // Code 119 is flagged for a connection recovery attempt.
        assertTrue(new WebApiErrorInterpreter(app, new ApiInfo()).interpreteAsWebApiErrorException(119)
                .isToTryRecoverConnection());

        // A TLS handshake failure is treated as a login problem carrying its own fixed code.
        WebApiErrorException certificate = new WebApiErrorInterpreter(app, new ApiInfo())
                .interpreteAsWebApiErrorException(new SSLHandshakeException("changed"));
        assertTrue(certificate instanceof NotLoginException);
        assertEquals(29020401, certificate.getWebApiError().getErrorCode());
        // A plain IOException yields null rather than an error object.
        assertNull(new WebApiErrorInterpreter(app, new ApiInfo()).interpreteAsWebApiErrorException(new IOException("reset")));
    }

    @Test
    public void candidateUrlsForAnAddressAndForAQuickConnectId() throws Exception {
        // With HTTPS on, the surrounding spaces are trimmed and two candidates result: the host
        // without a port, then port 5001.
        assertEquals(Arrays.asList(new URL("https://nas.example.com"), new URL("https://nas.example.com:5001")),
                new ConnectData(" nas.example.com ", true).getPossibleUrlList());
        // The four-argument form with HTTPS off gives three HTTP candidates: no port, 5000 and
        // 8000.
        assertEquals(Arrays.asList(new URL("http://nas.example.com"), new URL("http://nas.example.com:5000"),
                        new URL("http://nas.example.com:8000")),
                new ConnectData("nas.example.com", false, true, true).getPossibleUrlList());
        // A typed scheme and port win over the HTTPS box, and the path is kept.
        assertEquals(Collections.singletonList(new URL("http://nas.example.com:8080/chat")),
                new ConnectData("http://nas.example.com:8080/chat", true).getPossibleUrlList());
        // A bare name like standin gives only the 5001 candidate, not the two a dotted host gets.
        assertEquals(Collections.singletonList(new URL("https://standin:5001")),
                new ConnectData("standin", true).getPossibleUrlList());
        // An empty address gives no candidates, so discover would fail at get(0).
        assertTrue(new ConnectData("", true).getPossibleUrlList().isEmpty());
    }

    @Test
    public void quickConnectIdResolvesToTheServerAndFollowsItWhenItMoves() throws Exception {
        // Points relay lookups at the local server, so standin can be resolved through it.
        System.setProperty(RelayUtil.PROPERTY_RELAY_SERVICE_URL, server.getBaseUrl());

        // The login query to "standin" reaches the stand-in through the relay resolution.
        ApiManager apis = discover("standin");
        // The path proves the table came from the local server reached through relay resolution.
        assertEquals("entry.cgi", apis.get("SYNO.Chat.Post").path);
        // The resolved record is cached and holds the plain HTTP URL of the local server.
        RelayRecord record = RelayResolveManager.getInstance().getResolvedRecord("standin", false);
        assertEquals(new URL("http://127.0.0.1:" + server.getPort()), record.getRealURL());

        // Events are kept as strings so both their order and their content can be asserted at
        // once.
        List<String> heard = new ArrayList<>();
        RelayResolveManager.Callback callback = new RelayResolveManager.Callback() {
            @Override
            public void onConnectivityChanged(RelayRecordKey key, RelayRecord oldRecord, RelayRecord newRecord) {
                heard.add("moved " + oldRecord.getRealUrlString() + " -> " + newRecord.getRealUrlString());
            }

            @Override
            public void onConnectFail(IOException ioe, RelayRecordKey key, RelayRecord record) {
                heard.add("fail " + key.getServerId());
            }

            @Override
            public void onPunchTimeout(String serverID, String serviceID, int port) {
            }
        };
        // The manager is a singleton, so the callback is removed in finally to keep it out of
        // other tests.
        RelayResolveManager.getInstance().registerCallback(callback);
        // Created outside try so that finally can stop it, and started only once the first check
        // has passed.
        ChatServer moved = new ChatServer(0);
        try {
            // Rechecking against an unchanged relay URL resolves to the same address and fires no
            // callback.
            RelayResolveManager.getInstance().checkQuickConnectDiskCache(RelayRecordKey.getInstance("standin", false));
            assertTrue(heard.toString(), heard.isEmpty());

            moved.start();
            // Repointing the relay at the second server makes the next check see a new address.
            System.setProperty(RelayUtil.PROPERTY_RELAY_SERVICE_URL, moved.getBaseUrl());
            RelayResolveManager.getInstance().checkQuickConnectDiskCache(RelayRecordKey.getInstance("standin", false));
            // An id the relay does not know produces onConnectFail with that id.
            RelayResolveManager.getInstance().checkQuickConnectDiskCache(RelayRecordKey.getInstance("nosuchnas", false));
            // The trailing slash is stripped from the base URLs to match the form getRealUrlString
            // returns.
            assertEquals(Arrays.asList("moved " + server.getBaseUrl().replaceAll("/$", "") + " -> "
                    + moved.getBaseUrl().replaceAll("/$", ""), "fail nosuchnas"), heard);
            // The cached record now follows the moved server's port.
            assertEquals(moved.getPort(),
                    RelayResolveManager.getInstance().getResolvedRecord("standin", false).getRealURL().getPort());
        } finally {
            RelayResolveManager.getInstance().unregisterCallback(callback);
            // Only the second server is stopped here; tearDown stops the first.
            moved.stop();
        }
    }
}
