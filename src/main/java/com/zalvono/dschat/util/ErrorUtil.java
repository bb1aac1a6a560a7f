/*
 * Maps failures to a user-facing alert dialog and tears down a signed-in session. The showError
 * overloads funnel into the four-argument form. That form sends certificate failures to
 * ChatCertificateUtil when given a FragmentActivity, and otherwise picks a message string by
 * exception type. logout unpairs the account and clears Glide's disk cache on an IO thread, then
 * runs release on the main thread after either success or failure. Meanwhile it disconnects the
 * socket, finishes tasks and opens login right away. release clears notifications, the database,
 * preferences, scheduled work, Glide's memory cache, cookies and the user component.
 */
package com.zalvono.dschat.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.work.WorkManager;

import com.bumptech.glide.Glide;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.zalvono.dschat.App;
import com.zalvono.dschat.R;
import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.exception.ApiException;
import com.zalvono.dschat.data.exception.BetaException;
import com.zalvono.dschat.data.exception.ChatSodiumException;
import com.zalvono.dschat.data.exception.DbUuidException;
import com.zalvono.dschat.data.exception.EncryptFileLimitException;
import com.zalvono.dschat.data.exception.FileLimitException;
import com.zalvono.dschat.data.exception.HttpsRequiredException;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.remote.SynoSharedPrefsCookiePersistor;
import com.zalvono.dschat.data.worker.ClearReadNotificationWorker;
import com.zalvono.sylibx.syhttp3.relay.RelayException;

import java.io.FileNotFoundException;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ErrorUtil {

    private static final String TAG = ErrorUtil.class.getSimpleName();

    public static void showError(final Context context, Throwable throwable) {
        // Defaults to theme 0, which uses the context's own dialog theme, and a null listener, so
        // OK just dismisses the dialog.
        showError(context, throwable, null );
    }

    public static void showError(final Context context, int themeResId, Throwable throwable) {
        showError(context, themeResId, throwable, null);
    }

    public static void showError(final Context context, Throwable throwable, DialogInterface.OnClickListener l) {
        showError(context, 0, throwable, l);
    }

    /**
     * Only the two certificate exception types are acted on; any other throwable is ignored and no
     * dialog appears.
     */
    public static void showCertificateError(final FragmentActivity activity, Throwable throwable) {
        if ((throwable instanceof SSLPeerUnverifiedException) || (throwable instanceof SSLHandshakeException)) {
            ChatCertificateUtil.handleCertificateError(throwable, activity);
        }
    }

    public static void showError(final Context context, int themeResId, Throwable throwable, DialogInterface.OnClickListener l) {
        // Certificate failures reach ChatCertificateUtil only with a FragmentActivity; with any
        // other context they fall through to the message dialog below.
        if (((throwable instanceof SSLPeerUnverifiedException) || (throwable instanceof SSLHandshakeException)) && context instanceof FragmentActivity) {
            ChatCertificateUtil.handleCertificateError(throwable, (FragmentActivity) context);
        } else {
            // Used for any type not matched below and for a RelayException with any other errno.
            String message = context.getString(R.string.error_network_not_available);
            if (throwable instanceof ApiException) {
                message = context.getString(((ApiException) throwable).getResId());
            } else if (throwable instanceof SSLPeerUnverifiedException) {
                message = context.getString(R.string.error_certificate_is_replaced);
            } else if (throwable instanceof SSLException) {
                message = context.getString(R.string.error_ssl);
            } else if (throwable instanceof FileLimitException) {
                message = context.getString(R.string.error_file_size_exceed);
            } else if (throwable instanceof EncryptFileLimitException) {
                // Converts the byte limit to whole megabytes; for example, 52,428,800 / 1024 /
                // 1024 = 50.
                message = context.getString(R.string.error_encrypt_max_file_size, ((EncryptFileLimitException) throwable).limit() / 1024 / 1024);
            } else if (throwable instanceof HttpsRequiredException) {
                message = context.getString(R.string.error_not_allow_http);
            } else if (throwable instanceof DbUuidException) {
                message = context.getString(R.string.session_expired_login_again);
            } else if (throwable instanceof RelayException) {
                final RelayException relayException = (RelayException) throwable;
                if (relayException.getErrno() == RelayException.ERRNO_TUNNEL_DISABLED) {
                    message = context.getString(R.string.error_tunnel_disabled);
                }
            } else if (throwable instanceof  BetaException) {
                // Error code 100 means the server version message; any other code means the chat
                // package was not found.
                message = ((BetaException) throwable).error() != 100 ?
                        context.getString(R.string.error_chat_package_not_found) :
                        context.getString(R.string.error_version_server);
            } else if (throwable instanceof ChatSodiumException) {
                message = context.getString(R.string.error_broken_channel);
            } else if (throwable instanceof FileNotFoundException) {
                message = context.getString(R.string.error_file_not_found);
            }
            AlertDialog.Builder builder;
            // Zero or a negative value falls back to the context's default dialog theme.
            if (themeResId > 0) {
                builder = new AlertDialog.Builder(context, themeResId);
            } else {
                builder = new AlertDialog.Builder(context);
            }
            builder.setTitle(R.string.error)
                    .setMessage(message)
                    .setPositiveButton(R.string.str_ok, l)
                    .show();
        }
    }

    /**
     * The defer makes unpair() run only at subscription, on the IO thread, and Glide requires
     * clearDiskCache to run off the main thread. The subscription returns immediately, so the
     * disconnect, task finish and login navigation below happen before unpair completes. release
     * then runs on the main thread whether unpair succeeded or failed, and the Boolean result is
     * ignored.
     */
    public static void logout(final Activity activity,
                              AccountManager accountManager,
                              PreferencesHelper preferencesHelper,
                              WorkManager workManager,
                              ChatShortcutManager shortcutManager) {
        Observable.defer(new Func0<Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call() {
                return accountManager.unpair();
            }
        }).map(new Func1<Boolean, Boolean>() {
            @Override
            public Boolean call(Boolean success) {
                Glide.get(activity).clearDiskCache();
                return success;
            }
        }).observeOn(AndroidSchedulers.mainThread())
          .subscribeOn(Schedulers.io())
          .subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean result) {
                release(activity, accountManager, preferencesHelper, workManager, shortcutManager);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Log.e(TAG, "logout failed: ", throwable);
                release(activity, accountManager, preferencesHelper, workManager, shortcutManager);
            }
        });
        accountManager.disconnectSocketIO();
        ActivityTaskUtil.finishAppAllTasks(activity);
        ActivityUtil.navigateToLoginActivity(activity);
    }

    /**
     * The server logout runs on its own thread, blocking, with errors discarded; nothing waits for
     * it, so the local cleanup below proceeds at once on the calling thread.
     */
    public static void release(Activity activity,
                               AccountManager accountManager,
                               PreferencesHelper preferencesHelper,
                               WorkManager workManager,
                               ChatShortcutManager shortcutManager) {
        new Thread(() -> {
            try {
                accountManager.logout("Chat").toBlocking().firstOrDefault(false);
            } catch (Exception ignored) {
            }
        }).start();
        ClearReadNotificationWorker.cancelScheduled(activity);
        PushNotificationUtils.clearAllNotification(activity);
        accountManager.clearDb();
        accountManager.closeDb();
        preferencesHelper.clear();
        workManager.cancelAllWork();
        // Glide requires clearMemory on the main thread, which logout's observeOn provides.
        Glide.get(activity).clearMemory();
        // A new jar over the shared-preferences persistor, so clearing it wipes the stored cookies
        // as well as its own empty in-memory cache.
        PersistentCookieJar cookieJar = new PersistentCookieJar(
                new SetCookieCache(),
                new SynoSharedPrefsCookiePersistor(activity.getApplicationContext()));
        cookieJar.clear();
        App.getInstance(activity).releaseUserComponent();
        // Dynamic shortcuts are removed only on Android 11 (API 30) and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            shortcutManager.removeAllDynamicShortCuts();
        }
    }

}
