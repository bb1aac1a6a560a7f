// Chat server stand-in (stubs/chatserver): SYNO.API.Encryption / SYNO.API.Auth of the stand-in,
// i.e. the RSA key the app encrypts its login with, account and one-time code checks, sessions.
package chatserver;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

public class ChatAuth {

    public static final String CIPHER_KEY = "__cIpHeRtExT";
    public static final String CIPHER_TOKEN = "__cIpHeRtOkEn";

    private final ChatState state;
    private final KeyPair keyPair;
    private final SecureRandom random = new SecureRandom();
    /** sid -> user id */
    private final Map<String, Integer> sessions = new ConcurrentHashMap<>();

    public ChatAuth(ChatState state) {
        this.state = state;
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048, random);
            keyPair = generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Base64 X.509 SubjectPublicKeyInfo, which the app's CgiEncryption reads first. */
    public String publicKeyBase64() {
        return Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded());
    }

    JsonObject encryptionInfo() {
        JsonObject o = new JsonObject();
        o.addProperty("cipherkey", CIPHER_KEY);
        o.addProperty("ciphertoken", CIPHER_TOKEN);
        o.addProperty("public_key", publicKeyBase64());
        o.addProperty("server_time", System.currentTimeMillis() / 1000);
        return o;
    }

    /**
     * Replaces the cipher parameter by the form fields it carries: RSA PKCS#1 v1.5 blocks of
     * modulus size, base64 as a whole, holding "k=v&k=v&token=time".
     */
    Map<String, String> decryptParams(Map<String, String> params) {
        String cipher = params.get(CIPHER_KEY);
        if (cipher == null) {
            return params;
        }
        Map<String, String> result = new LinkedHashMap<>(params);
        result.remove(CIPHER_KEY);
        try {
            byte[] data = Base64.getMimeDecoder().decode(cipher);
            int block = (((RSAPublicKey) keyPair.getPublic()).getModulus().bitLength() + 7) / 8;
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int off = 0; off < data.length; off += block) {
                out.write(rsa.doFinal(data, off, Math.min(block, data.length - off)));
            }
            for (String pair : out.toString(StandardCharsets.UTF_8).split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                result.put(k, v);
            }
        } catch (Exception e) {
            throw new ChatApi.ApiError(400);
        }
        return result;
    }

    /** Returns the login data (sid, did); throws 400 bad account/password, 401 disabled, 403/404 code. */
    JsonObject login(Map<String, String> rawParams) {
        Map<String, String> params = decryptParams(rawParams);
        String account = params.get("account");
        String passwd = params.get("passwd");
        ChatState.User user = account == null ? null : state.userByName(account);
        if (user == null || !"human".equals(user.type) || user.password == null || !user.password.equals(passwd)) {
            throw new ChatApi.ApiError(400);
        }
        if (user.disabled) {
            throw new ChatApi.ApiError(401);
        }
        JsonObject data = new JsonObject();
        if (user.otpCode != null) {
            String deviceId = params.get("device_id");
            boolean trusted = deviceId != null && user.trustedDevices.contains(deviceId);
            if (!trusted) {
                String code = params.get("otp_code");
                if (code == null || code.isEmpty()) {
                    throw new ChatApi.ApiError(403);
                }
                // Compares the code with one fixed code stored on the user, so the same code is
                // accepted every time, whereas a real one-time code changes over time and a used
                // or expired one is rejected.
                if (!user.otpCode.equals(code.trim())) {
                    throw new ChatApi.ApiError(404);
                }
                if ("yes".equals(params.get("enable_device_token"))) {
                    String did = token(16);
                    user.trustedDevices.add(did);
                    data.addProperty("did", did);
                }
            }
        }
        String sid = token(24);
        sessions.put(sid, user.id);
        data.addProperty("sid", sid);
        data.addProperty("is_portal_port", false);
        return data;
    }

    /** Starts a session without the login form, for tests that only need a signed-in client. */
    public String openSession(int userId) {
        String sid = token(24);
        sessions.put(sid, userId);
        return sid;
    }

    void logout(String sid) {
        if (sid != null) {
            sessions.remove(sid);
        }
    }

    /** The user of a session id, or null when it is unknown. */
    Integer userOf(String sid) {
        return sid == null ? null : sessions.get(sid);
    }

    private String token(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }
}
