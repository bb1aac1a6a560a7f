/*
 * Turns SSL handshake and peer-verification failures into alerts for the user. The
 * handleCertificateError overloads act only on SSLHandshakeException or
 * SSLPeerUnverifiedException, and send them either to a dialog on an Activity or to a notification
 * built from a plain Context. The dialog path looks up the certificate in use for the address in
 * CertificateStorageManager. With no certificate it shows a generic OK dialog. Otherwise its
 * dialog message carries two clickable spans, and its positive button stores the certificate as
 * trusted before calling CallBack.trust. Every dialog shares one request code, and none is added
 * while the activity is finishing or destroyed or an AlertFragment is already attached.
 */
package com.zalvono.sylib.sycertificatemanager.util;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

import androidx.annotation.StringRes;
import androidx.core.app.NotificationCompat;

import com.zalvono.sylib.sycertificatemanager.CertificateItem;
import com.zalvono.sylibx.sycertificatemanager.CertificateStorageManager;
import com.zalvono.sylib.sycertificatemanager.R;
import com.zalvono.sylib.sycertificatemanager.helper.NotificationHelper;
import com.zalvono.sylib.sycertificatemanager.model.NotificationAttribute;
import com.zalvono.sylib.sycertificatemanager.ui.activity.AbstractCertificateManageActivity;
import com.zalvono.sylib.sycertificatemanager.ui.fragment.CertificateInfoFragment;
import com.zalvono.sylib.sycertificatemanager.ui.span.CertificateSpan;
import com.zalvono.sylib.sycertificatemanager.ui.span.CertificateURLSpan;

import java.util.HashMap;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

public class CertificateUtil {
    /**
     * Single id passed to NotificationHelper for every certificate alert notification built here.
     */
    private static final int NOTIFICATION_ID = 2541;
    /**
     * Request code given to every dialog built here; the click callbacks receive it but never
     * inspect it.
     */
    private static final int REQUEST_CODE = 9487;
    /**
     * Target of the span placed over the how-to-create-trusted-certificate text in the dialog
     * message.
     */
    public static final String URL = "https://www.vendor.example/knowledgebase/DSM/tutorial/Network/How_to_enable_HTTPS_and_create_a_certificate_signing_request";

    /**
     * Receives the user's decision: trust after the positive button of the certificate dialog,
     * unTrust after its negative button or after OK on the generic dialog.
     */
    public interface CallBack {
        void trust();

        void unTrust();
    }

    /**
     * Optional overrides for the button labels; a method that returns 0 keeps the default label
     * for that button.
     */
    public interface ButtonCallBack {
        @StringRes int getPositiveButtonRes();

        @StringRes int getNegativeButtonRes();
    }

    /**
     * @param activity                   The activity that will show the alert dialog
     * @param manageActivityClassFactory The certificate manage activity class passed on with the certificate data
     */
    public static void handleCertificateError(
            final String address,
            final Throwable throwable,
            final Activity activity,
            final CallBack callBack,
            final ButtonCallBack buttonCallBack,
            final Class<? extends AbstractCertificateManageActivity> manageActivityClassFactory) {
        // Any other throwable is ignored, so callers can pass every network error here and only
        // certificate failures lead to a dialog.
        if (throwable instanceof SSLHandshakeException || throwable instanceof SSLPeerUnverifiedException) {
            showCertificateAlertDialogIfNecessary(address, activity, callBack, buttonCallBack, manageActivityClassFactory, throwable);
        }
    }

    /**
     * Equals to {@link CertificateUtil#handleCertificateError(String, Throwable, Activity, CallBack, ButtonCallBack, Class)} with null address
     */
    public static void handleCertificateError(
            final Throwable throwable,
            final Activity activity,
            final CallBack callBack,
            final ButtonCallBack buttonCallBack,
            final Class<? extends AbstractCertificateManageActivity> manageActivityClassFactory) {
        handleCertificateError(null, throwable, activity, callBack, buttonCallBack, manageActivityClassFactory);
    }

    /**
     * Equals to {@link CertificateUtil#handleCertificateError(String, Throwable, Activity, CallBack, ButtonCallBack, Class)} with null buttonCallBack
     */
    public static void handleCertificateError(
            final String address,
            final Throwable throwable,
            final Activity activity,
            final CallBack callBack,
            final Class<? extends AbstractCertificateManageActivity> manageActivityClassFactory) {
        handleCertificateError(address, throwable, activity, callBack, null, manageActivityClassFactory);
    }

    /**
     * Equals to {@link CertificateUtil#handleCertificateError(String, Throwable, Activity, CallBack, ButtonCallBack, Class)} with null address and buttonCallBack
     */
    public static void handleCertificateError(
            final Throwable throwable,
            final Activity activity,
            final CallBack callBack,
            final Class<? extends AbstractCertificateManageActivity> manageActivityClassFactory) {
        handleCertificateError(null, throwable, activity, callBack, null, manageActivityClassFactory);
    }

    /**
     * Notification variant for callers that have no Activity; it uses the same SSL exception
     * filter, but it offers no trust or untrust decision.
     */
    public static void handleCertificateError(
            final String address,
            final Throwable throwable,
            final Context context,
            NotificationAttribute notificationAttribute) {
        if (throwable instanceof SSLHandshakeException || throwable instanceof SSLPeerUnverifiedException) {
            showCertificateAlertNotification(address, context, notificationAttribute);
        }
    }

    public static void handleCertificateError(
            final Throwable throwable,
            final Context context,
            NotificationAttribute notificationAttribute) {
        handleCertificateError(null, throwable, context, notificationAttribute);
    }

    /**
     * Shows the certificate dialog for an item the caller already has. It skips the exception
     * filter, the storage lookup and the legality check, and it passes no ButtonCallBack, so the
     * default labels are used.
     */
    public static void handleCertificateError(final CertificateItem certificateItem,
                                              CallBack callBack,
                                              final Activity activity,
                                              final Class<? extends AbstractCertificateManageActivity> manageActivityClassFactory) {
        // A finishing or destroyed activity cannot host the dialog, so the request is dropped
        // without calling the callback.
        if (activity.isDestroyed() || activity.isFinishing()) {
            return;
        }

        // Prevents a second alert from stacking on one that is already showing.
        if (isDialogAlreadyShown(activity)) return;
        showCertificateAlertDialog(activity, callBack, null, certificateItem, manageActivityClassFactory);
    }

    private static void showCertificateAlertDialogIfNecessary(
            final String address,
            final Activity activity,
            final CallBack callBack,
            final ButtonCallBack buttonCallBack,
            final Class<? extends AbstractCertificateManageActivity> manageActivityClassFactory,
            final Throwable throwable) {
        if (activity.isDestroyed() || activity.isFinishing()) {
            return;
        }

        if (isDialogAlreadyShown(activity)) return;
        // Storage lookup by address; a null result means there are no certificate details to show.
        final CertificateItem certificateItem = CertificateStorageManager.getCurrentUsedCertificateItem(address);
        if (certificateItem == null) {
            // Without details there is nothing to trust, so only an informational dialog with an
            // OK button is shown.
            showGeneralCertificateAlertDialog(activity, throwable, callBack);
            return;
        }
        // When storage reports the certificate as legal, no dialog is shown and the callback is
        // never called.
        if (CertificateStorageManager.isLegalCertificate()) {
            return;
        }
        showCertificateAlertDialog(activity, callBack, buttonCallBack, certificateItem, manageActivityClassFactory);
    }

    private static void showCertificateAlertDialog(final Activity activity,
                                                   final CallBack callBack, final ButtonCallBack buttonCallBack,
                                                   final CertificateItem certificateItem,
                                                   final Class<? extends AbstractCertificateManageActivity> manageActivityClassFactory) {
        // The builder and the storage manager come from the application context; the activity
        // supplies only the message and the fragment manager.
        final Context appContext = activity.getApplicationContext();
        final CertificateStorageManager certificateStorageManager = CertificateStorageManager.getInstance(appContext);
        // Example: a ButtonCallBack that returns 0 for the positive label still gets
        // str_certificate_accept, and a null ButtonCallBack gets both defaults.
        int positiveButtonRes = buttonCallBack != null && buttonCallBack.getPositiveButtonRes() != 0
                ? buttonCallBack.getPositiveButtonRes() : R.string.str_certificate_accept;
        int negativeButtonRes = buttonCallBack != null && buttonCallBack.getNegativeButtonRes() != 0
                ? buttonCallBack.getNegativeButtonRes() : R.string.str_cancel;

        // Not cancelable, so the dialog can only be closed through one of its buttons.
        AlertDialogHelper.Builder builder = new AlertDialogHelper.Builder(appContext, REQUEST_CODE)
                .setTitle(R.string.str_certificate_not_trust_alert_subject)
                .setMessage(getCertificateAlertMessage(activity, certificateItem, manageActivityClassFactory))
                .setPositiveButton(positiveButtonRes)
                .setNegativeButton(negativeButtonRes)
                .setCancelable(false)
                .setCallBack(new AlertDialogHelper.ClickCallbacks() {
                    @Override
                    public void onDialogButtonClicked(int requestCode, int button, HashMap<String, Object> data) {
                        // Button index 0 is the positive button and 1 the negative button; any
                        // other value does nothing.
                        switch (button) {
                            // positive button
                            case 0:
                                // The certificate is recorded as trusted before trust() runs, so
                                // the callback sees the stored state.
                                if (certificateStorageManager != null) {
                                    certificateStorageManager.addTrustedCertificate(certificateItem);
                                }
                                if (callBack != null) {
                                    callBack.trust();
                                }
                                break;
                            // negative button
                            case 1:
                                if (callBack != null) {
                                    callBack.unTrust();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                })
                .setData(getCertificateItemData(certificateItem, manageActivityClassFactory))
                .setFragmentManger(activity.getFragmentManager());
        builder.build().show();
    }

    /**
     * Packs the certificate fields and the manage-activity class under CertificateInfoFragment
     * argument keys, and this map travels with the dialog as its data.
     */
    private static HashMap<String, Object> getCertificateItemData(final CertificateItem certificateItem, Class<? extends AbstractCertificateManageActivity> manageActivityClassFactory) {
        final HashMap<String, Object> data = new HashMap<>();
        data.put(CertificateInfoFragment.ARGS_CERTIFICATE_MANAGE_ACTIVITY_CLASS, manageActivityClassFactory);
        data.put(CertificateInfoFragment.ARGS_COMMON_NAME, certificateItem.getCommonName());
        data.put(CertificateInfoFragment.ARGS_AUTHORITHY, certificateItem.getAuthority());
        // Expiry is optional; when it is null the key is left out rather than mapped to null.
        if (certificateItem.getExpireAt() != null) {
            data.put(CertificateInfoFragment.ARGS_EXPIRE_AT, TimeUtil.getExpireDateTime(certificateItem.getExpireAt()));
        }
        data.put(CertificateInfoFragment.ARGS_FINGERPRINT_SHA256, certificateItem.getSha256());
        data.put(CertificateInfoFragment.ARGS_FINGERPRINT_SHA1, certificateItem.getSha1());
        data.put(CertificateInfoFragment.ARGS_USER_INPUT_ADDRESS, certificateItem.getUserInputAddress());
        return data;
    }

    private static void showGeneralCertificateAlertDialog(final Activity activity, final Throwable throwable, final CallBack callBack) {
        final String description = activity.getString(R.string.str_connection_ssl_error);
        // A peer-unverified failure gets the replaced-certificate text; a handshake failure gets
        // the generic SSL connection text.
        final String alertMessage = (throwable instanceof SSLPeerUnverifiedException) ?
                activity.getString(R.string.error_certificate_is_replaced) :
                description;

        new AlertDialogHelper.Builder(activity, REQUEST_CODE)
                .setTitle(R.string.str_certificate_not_trust_alert_subject)
                .setMessage(alertMessage)
                .setPositiveButton(R.string.str_ok)
                .setCancelable(false)
                .setCallBack(new AlertDialogHelper.ClickCallbacks() {
                    @Override
                    public void onDialogButtonClicked(int requestCode, int button, HashMap<String, Object> data) {
                        // The dialog has only an OK button, and pressing it reports unTrust
                        // because nothing was accepted.
                        switch (button) {
                            // positive button
                            case 0:
                                if (callBack != null) {
                                    callBack.unTrust();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                })
                .setFragmentManger(activity.getFragmentManager())
                .build().show();
    }

    private static void showCertificateAlertNotification(final String address, final Context context, NotificationAttribute notificationAttribute) {
        // Used only to build the message; a null item yields the plain error_ssl text.
        final CertificateItem certificateItem = CertificateStorageManager.getCurrentUsedCertificateItem(address);
        final String title = context.getString(R.string.str_certificate_not_trust_alert_subject);
        // Auto-cancel removes the notification once it is tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(getCertificateAlertMessage(context, certificateItem));
        // A small icon of 0 is treated as unset and is not applied.
        if (notificationAttribute.getSmallIcon() != 0) {
            builder.setSmallIcon(notificationAttribute.getSmallIcon());
        }
        // Without an intent, tapping the notification only dismisses it.
        if (notificationAttribute.getIntent() != null) {
            builder.setContentIntent(notificationAttribute.getIntent());
        }
        NotificationHelper.getInstance(context).showNotification(builder, NOTIFICATION_ID);
    }

    /**
     * Plain-text message for notifications, which carry no clickable spans.
     */
    private static CharSequence getCertificateAlertMessage(final Context context, final CertificateItem certificateItem) {
        if (certificateItem == null) {
            return context.getString(R.string.error_ssl);
        }
        // Any exception while filling the template falls through to an empty message.
        try {
            String host = certificateItem.getUserInputAddress();
            String message = context.getString(R.string.str_android_certificate_not_trust_alert_content);
            String part2 = context.getString(R.string.str_view_certificate_detail);
            String part3 = context.getString(R.string.str_how_to_create_trusted_certificate);
            // Fills the placeholders {0} with the host, {1} with the detail text and {2} with the
            // how-to text. For example, the template "Cannot trust {0}. {1} {2}" with host
            // host.local becomes "Cannot trust host.local. " followed by both texts.
            return message.replace("{0}", host).replace("{1}", part2).replace("{2}", part3);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Dialog message built from the same template as the notification variant, with spans over the
     * detail part and the how-to part.
     */
    private static CharSequence getCertificateAlertMessage(final Activity activity,
                                                           final CertificateItem certificateItem,
                                                           final Class<? extends AbstractCertificateManageActivity> manageActivityClassFactory) {
        final Context context = activity.getApplicationContext();
        // Expects a non-null item; unlike the notification variant, there is no null branch here.
        final String userInput = certificateItem.getUserInputAddress();
        try {
            String message = context.getString(R.string.str_android_certificate_not_trust_alert_content);
            String part2 = context.getString(R.string.str_view_certificate_detail);
            String part3 = context.getString(R.string.str_how_to_create_trusted_certificate);
            message = message.replace("{0}", userInput).replace("{1}", part2).replace("{2}", part3);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(message);


            // Each span is placed by searching the filled message for its part text, so the first
            // occurrence of that text gets the span. For example, part2 found at index 40 with
            // length 12 is spanned from 40 to 52.
            int start = message.indexOf(part2);
            // Exclusive bounds keep text inserted at either edge of the span unstyled.
            spannableStringBuilder.setSpan(
                    new CertificateSpan(context),
                    start,
                    start + part2.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            int startKB = message.indexOf(part3);
            // Span over the how-to text, pointing at URL.
            spannableStringBuilder.setSpan(
                    new CertificateURLSpan(URL, context),
                    startKB,
                    startKB + part3.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableStringBuilder;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    // Check if there is a certificate alert dialog.
    private static boolean isDialogAlreadyShown(final Activity activity) {
        // Matches fragments tagged with the simple name of AlertFragment; a null fragment manager
        // counts as no dialog shown.
        final FragmentManager fragmentManager = activity.getFragmentManager();
        return fragmentManager != null && fragmentManager.findFragmentByTag(AlertDialogHelper.AlertFragment.class.getSimpleName()) != null;
    }
}
