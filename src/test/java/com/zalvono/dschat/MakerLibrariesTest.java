package com.zalvono.dschat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.google.gson.Gson;
import com.zalvono.dschat.data.key.Base64ChatKeyPair;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.remote.QueryCallable;
import com.zalvono.dschat.data.remote.SynoSharedPrefsCookiePersistor;
import com.zalvono.dschat.ui.activity.LoginActivity;
import com.zalvono.sylib.sycertificatemanager.CertificateItem;
import com.zalvono.sylibx.gdprhelper.AgreementInfo;
import com.zalvono.sylibx.gdprhelper.GDPRHelper;
import com.zalvono.sylibx.passcode.PassCodeObserver;
import com.zalvono.sylibx.passcode.ui.PassCodeActivity;
import com.zalvono.sylibx.passcode.utils.PassCodeSettings;
import com.zalvono.sylibx.sycertificatemanager.CertificateStorageManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.time.Duration;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import io.reactivex.observers.TestObserver;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The rules of the maker's libraries the jobs rest on: encrypted preferences and cookies, trusted
 * certificates, the passcode lock and the terms-of-use gate, as the app uses them.
 */
@RunWith(AppTestRunner.class)
public class MakerLibrariesTest {

    /**
     * Robolectric's application for the running test; each preferences file read below belongs to
     * it.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    private static void idle() {
        // Runs tasks posted to the main looper, so shown dialogs and handled clicks take effect
        // before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void secretsStoredThroughPreferencesHelperReadBackAndAreNotPlainText() {
        PreferencesHelper prefs = new PreferencesHelper(app, new Gson());
        // Both values carry the marker "SECRET", which the raw dump below must not contain.
        prefs.putSid("sid-SECRET-1");
        prefs.setBase64KeyPair(new Base64ChatKeyPair("pub-key", "priv-SECRET-2", "enc"));

        // A second helper over the same file, so the values come back from storage rather than
        // from the first object's fields.
        PreferencesHelper reopened = new PreferencesHelper(app, new Gson());
        assertEquals("sid-SECRET-1", reopened.getSid());
        assertEquals("priv-SECRET-2", reopened.getBase64KeyPair().getPrivateKey());
        // getAll().toString() renders every stored key and value, so a plain-text secret anywhere
        // in the file would show.
        String stored = app.getSharedPreferences(PreferencesHelper.PREF_FILE_NAME, Context.MODE_PRIVATE).getAll().toString();
        assertFalse(stored, stored.contains("SECRET"));
    }

    @Test
    public void persistentCookiesSurviveARestartEncryptedAndLogoutDropsOnlyTheSessionId() throws Exception {
        MockWebServer web = new MockWebServer();
        // Port 0 lets the system choose a free port.
        web.start(InetAddress.getByName("127.0.0.1"), 0);
        try {
            // id and lang carry Max-Age and so persist; tmp has no expiry and lives only for the
            // session.
            web.enqueue(new MockResponse()
                    .addHeader("Set-Cookie", "id=SECRETSID; Max-Age=3600; Path=/")
                    .addHeader("Set-Cookie", "lang=SECRETLANG; Max-Age=3600; Path=/")
                    .addHeader("Set-Cookie", "tmp=SESSIONONLY; Path=/"));
            get(web, newJar());
            String stored = app.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE).getAll().toString();
            assertFalse(stored, stored.contains("SECRET"));

            // A new jar over the same store, as after a restart: persistent cookies only.
            PersistentCookieJar restarted = newJar();
            web.enqueue(new MockResponse());
            get(web, restarted);
            // Skipping one request drops the first get, so this reads the Cookie header sent after
            // the restart; tmp is gone with the session.
            assertEquals("id=SECRETSID; lang=SECRETLANG", sorted(web, 1));

            // Clearing the restarted jar and then using a fresh jar over the same store shows what
            // clearing left in storage. The two earlier requests were already taken, so nothing is
            // skipped.
            restarted.clear();
            web.enqueue(new MockResponse());
            get(web, newJar());
            assertEquals("lang=SECRETLANG", sorted(web, 0));
        } finally {
            web.shutdown();
        }
    }

    private PersistentCookieJar newJar() {
        return new PersistentCookieJar(new SetCookieCache(), new SynoSharedPrefsCookiePersistor(app));
    }

    private static void get(MockWebServer web, PersistentCookieJar jar) throws IOException {
        new OkHttpClient.Builder().cookieJar(jar).build()
                .newCall(new Request.Builder().url(web.url("/webapi/entry.cgi")).build()).execute().close();
    }

    private static String sorted(MockWebServer web, int skip) throws InterruptedException {
        for (int i = 0; i < skip; i++) {
            web.takeRequest(5, java.util.concurrent.TimeUnit.SECONDS);
        }
        String cookie = web.takeRequest(5, java.util.concurrent.TimeUnit.SECONDS).getHeader("Cookie");
        // A missing header counts as no cookies; sorting makes the comparison independent of the
        // order the jar sends them in.
        String[] parts = cookie == null ? new String[0] : cookie.split("; ");
        java.util.Arrays.sort(parts);
        return String.join("; ", parts);
    }

    @Test
    public void trustedCertificateIsKeptAndMatchedOnTheNextConnection() throws Exception {
        X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(resource("tls/selfsigned-cert.pem"));
        String keyPem = new String(resource("tls/selfsigned-key.pem").readAllBytes(), StandardCharsets.US_ASCII);
        // Removes the PEM armour lines and all whitespace, leaving the base64 body, which is
        // decoded as PKCS#8.
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(
                Base64.decode(keyPem.replaceAll("-----[A-Z ]+-----|\\s", ""), Base64.DEFAULT)));
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        keyStore.load(null, null);
        // Empty passwords for both the store entry and the key manager; the key store exists only
        // in memory.
        keyStore.setKeyEntry("nas", key, new char[0], new X509Certificate[]{cert});
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, new char[0]);
        SSLContext tls = SSLContext.getInstance("TLS");
        // The server side needs only its key; null trust managers and a null random source take
        // the defaults.
        tls.init(kmf.getKeyManagers(), null, null);

        MockWebServer web = new MockWebServer();
        // false serves HTTPS directly rather than through a proxy tunnel.
        web.useHttps(tls.getSocketFactory(), false);
        web.start(InetAddress.getByName("127.0.0.1"), 0);
        try {
            String address = "https://127.0.0.1:" + web.getPort();
            URL url = new URL(address);
            // Both flags are set true first, so the false read after the call shows that the call
            // itself cleared the second flag.
            CertificateStorageManager.setIsLegalCertificate(true);
            CertificateStorageManager.setIsLegalOrTrustedCertificate(true);
            try {
                // No response is enqueued: the connection is expected to fail at the handshake.
                new QueryCallable(url, address, app).call();
                fail("self-signed certificate accepted");
            } catch (IOException expected) {
                // not trusted yet
            }
            assertFalse(CertificateStorageManager.isLegalOrTrustedCertificate());
            CertificateItem seen = CertificateStorageManager.getCurrentUsedCertificateItem(address);
            assertNotNull(seen);
            // Compares the SHA-256 of the DER encoding, in lowercase hex, with the stored
            // fingerprint after non-hex characters are stripped and letters lowercased, e.g.
            // "AB:CD" becomes "abcd".
            assertEquals(hex(MessageDigest.getInstance("SHA-256").digest(cert.getEncoded())), seen.getSha256().replaceAll("[^0-9a-fA-F]", "").toLowerCase());

            // The user trusts it, as the certificate dialog does; the next connection passes.
            CertificateStorageManager.getInstance(app).addTrustedCertificate(seen);
            CertificateStorageManager.setIsLegalCertificate(true);
            CertificateStorageManager.setIsLegalOrTrustedCertificate(true);
            web.enqueue(new MockResponse().setBody("{\"success\":true,\"data\":{}}"));
            // Only a trusted connection reaches the enqueued envelope whose success flag is read
            // here.
            assertTrue(new QueryCallable(url, address, app).call().second.success);
            // The certificate is not legal as issued, yet it is trusted: the two flags now differ.
            assertFalse(CertificateStorageManager.isLegalCertificate());
            assertTrue(CertificateStorageManager.isLegalOrTrustedCertificate());
            // The stored trust is kept in the certificate manager's preferences file, found there
            // by its fingerprint.
            assertTrue(app.getSharedPreferences("sycertificatemanager", Context.MODE_PRIVATE).getAll().toString()
                    .contains(seen.getSha256()));

            // Trust is per typed address: the same certificate under another address is refused.
            try {
                new QueryCallable(url, "other.example.com", app).call();
                fail("certificate trusted for another address accepted");
            } catch (IOException expected) {
                // trusted only for the address it was accepted under
            }
        } finally {
            web.shutdown();
        }
    }

    private static InputStream resource(String name) {
        InputStream in = MakerLibrariesTest.class.getClassLoader().getResourceAsStream(name);
        assertNotNull(name, in);
        return in;
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // A byte formats as unsigned two-digit hex, e.g. -1 gives "ff" and 10 gives "0a".
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    @Test
    public void passcodeLockShowsOnReturnFromBackgroundOnlyWithAPasscodeSet() {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        // With no passcode, starting a screen launches no lock.
        assertNull("no passcode, no lock", shadowOf(screen.get()).getNextStartedActivity());

        PassCodeSettings.setPassCode("1357");
        PassCodeObserver.onUnlocked();
        background(screen);
        // Restart and resume bring the screen back to the foreground, after which the next started
        // activity is read.
        screen.restart().resume();
        assertLocked(screen.get());

        // With a grace period the lock waits until the app was away longer than it.
        app.getSharedPreferences(PassCodeSettings.PREF_NAME, Context.MODE_PRIVATE).edit()
                .putString(PassCodeSettings.KEY_EXPIRATION, "60").commit();
        PassCodeObserver.onUnlocked();
        background(screen);
        // idleFor moves the main looper's clock forward for the time spent away. The grace value
        // was written as the string "60"; 30 s away gives no lock and 61 s does, so it counts
        // seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        screen.restart().resume();
        assertNull(shadowOf(screen.get()).getNextStartedActivity());
        background(screen);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        screen.restart().resume();
        assertLocked(screen.get());

        // With the passcode cleared, even a stay past the grace period starts no lock.
        PassCodeSettings.clearPassCode();
        background(screen);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        screen.restart().resume();
        assertNull(shadowOf(screen.get()).getNextStartedActivity());
    }

    private static void background(ActivityController<Activity> screen) {
        screen.pause().stop();
        // The observer must have seen the app leave the foreground, or the later lock checks would
        // prove nothing.
        assertFalse(PassCodeObserver.isForeground());
    }

    private static void assertLocked(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no passcode lock", next);
        // Compares class names because the started intent names its target by component.
        assertEquals(PassCodeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void loginScreenWaitsForTheTermsAgreementAndClosesWhenDeclined() {
        // Subscribed before any screen opens, so each agreement emitted during the test is
        // recorded.
        TestObserver<AgreementInfo> agreed = GDPRHelper.getAgreementInfoOnGdprAgreed(app).test();

        LoginActivity declined = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idle();
        // Skipping the terms closes the login screen and emits nothing.
        termsDialog(declined).findViewById(R.id.gdpr_skip).performClick();
        idle();
        assertTrue(declined.isFinishing());
        agreed.assertNoValues();

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idle();
        termsDialog(login).findViewById(R.id.gdpr_agree).performClick();
        idle();
        // The usage-data question follows; either answer completes the agreement.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(login.isFinishing());
        agreed.assertValueCount(1);
        assertTrue(agreed.values().get(0).isAgreed());
        // isAgreeUdc is false because the negative button answered the usage-data question.
        assertFalse(agreed.values().get(0).isAgreeUdc());

        // A third screen shows no terms dialog, and a new subscription gets the stored agreement
        // at once.
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idle();
        assertNull(next.getSupportFragmentManager().findFragmentByTag("GDPRDialogFragment"));
        assertTrue(GDPRHelper.getAgreementInfoOnGdprAgreed(app).test().values().get(0).isAgreed());
    }

    private static Dialog termsDialog(LoginActivity activity) {
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("GDPRDialogFragment");
        assertNotNull("terms dialog not shown", fragment);
        // isShowing checks that the dialog is on screen, not just that the fragment was added.
        assertTrue(fragment.getDialog().isShowing());
        return fragment.getDialog();
    }
}
