package com.zalvono.sylibx.gdprhelper;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.pm.PackageInfoCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * The terms-of-use gate. An activity implementing Callbacks calls checkAgreement; once the user has
 * accepted the terms (now or earlier) it gets onGDPRAgreed. Without acceptance the activity is
 * closed. The answer is kept in the app's preferences.
 */
public class GDPRHelper {

    public interface Callbacks {
        /**
         * @param firstAgreed true when the user accepted just now, false for an earlier agreement
         * @param extras      the bundle given to checkAgreement
         */
        void onGDPRAgreed(boolean firstAgreed, AgreementInfo info, Bundle extras);
    }

    private static final String PREF_NAME = "sylibx_gdpr_helper";
    private static final String KEY_AGREED = "agreed";
    private static final String KEY_AGREE_UDC = "agree_udc";
    private static final String KEY_AGREED_VERSION = "agreed_version";
    private static final String DIALOG_TAG = "GDPRDialogFragment";

    private static volatile boolean sShowDialogAfterUpdate = false;
    private static volatile AppType sAppType;
    private static final PublishSubject<AgreementInfo> sAgreedSubject = PublishSubject.create();

    /**
     * Sets the terms variant and the data-collection provider the dialog names.
     */
    public static void init(Context context, AppType appType) {
        sAppType = appType;
    }

    /**
     * With true, an agreement given under an older app version no longer counts and the dialog is
     * shown again after an update.
     */
    public static void setShowDialogAfterUpdate(boolean showDialogAfterUpdate) {
        sShowDialogAfterUpdate = showDialogAfterUpdate;
    }

    public static AgreementInfo getAgreementInfo(Context context) {
        SharedPreferences pref = getPreferences(context);
        boolean agreed = pref.getBoolean(KEY_AGREED, false);
        if (agreed && sShowDialogAfterUpdate && pref.getLong(KEY_AGREED_VERSION, -1) != getVersionCode(context)) {
            agreed = false;
        }
        return new AgreementInfo(agreed, pref.getBoolean(KEY_AGREE_UDC, false));
    }

    /**
     * Emits the agreement once the terms are accepted: at once when they already are, else when the
     * user accepts them.
     */
    public static Observable<AgreementInfo> getAgreementInfoOnGdprAgreed(Context context) {
        final Context appContext = context.getApplicationContext();
        return Observable.defer(() -> {
            AgreementInfo info = getAgreementInfo(appContext);
            if (info.isAgreed()) {
                return Observable.just(info);
            }
            return sAgreedSubject.filter(AgreementInfo::isAgreed).take(1);
        });
    }

    public static void checkAgreement(FragmentActivity activity, FragmentManager fragmentManager, Bundle extras) {
        checkAgreement(activity, fragmentManager, extras, false);
    }

    /**
     * @param notifyIfAgreed whether an earlier agreement is reported to the activity at once (the
     *                       first check in onCreate); a repeated check (e.g. on a new intent) only
     *                       makes sure the dialog is up when needed
     */
    public static void checkAgreement(FragmentActivity activity, FragmentManager fragmentManager, Bundle extras,
                                      boolean notifyIfAgreed) {
        if (!(activity instanceof Callbacks)) {
            throw new IllegalArgumentException("The activity must implement GDPRHelper.Callbacks");
        }
        AgreementInfo info = getAgreementInfo(activity);
        if (info.isAgreed()) {
            if (notifyIfAgreed) {
                ((Callbacks) activity).onGDPRAgreed(false, info, extras);
            }
            return;
        }
        // A dialog restored with the activity (or already up) is kept rather than shown twice.
        if (fragmentManager.findFragmentByTag(DIALOG_TAG) != null || fragmentManager.isStateSaved()) {
            return;
        }
        GDPRDialogFragment.newInstance(extras).show(fragmentManager, DIALOG_TAG);
    }

    static void saveAgreement(Context context, boolean agreeUdc) {
        getPreferences(context).edit()
                .putBoolean(KEY_AGREED, true)
                .putBoolean(KEY_AGREE_UDC, agreeUdc)
                .putLong(KEY_AGREED_VERSION, getVersionCode(context))
                .commit();
        sAgreedSubject.onNext(getAgreementInfo(context));
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private static long getVersionCode(Context context) {
        try {
            return PackageInfoCompat.getLongVersionCode(
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0));
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * The terms dialog (layout dialog_gdpr_layout): "agree" accepts the terms and then asks about
     * usage-data collection; "skip" (not now) and back decline and close the activity.
     */
    public static class GDPRDialogFragment extends DialogFragment {

        private static final String ARG_EXTRAS = "extras";

        public static GDPRDialogFragment newInstance(Bundle extras) {
            GDPRDialogFragment fragment = new GDPRDialogFragment();
            Bundle args = new Bundle();
            args.putBundle(ARG_EXTRAS, extras);
            fragment.setArguments(args);
            return fragment;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            setCancelable(false);
            View view = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_gdpr_layout, null);
            TextView title = view.findViewById(R.id.intro_title);
            if (title != null) {
                title.setText(R.string.lib_gdpr_tos_title);
            }
            TextView content = view.findViewById(R.id.intro_content);
            if (content != null) {
                boolean china = sAppType != null && sAppType.isChina();
                content.setText(china ? R.string.lib_gdpr_tos_content_cn : R.string.lib_gdpr_tos_content);
                content.setMovementMethod(LinkMovementMethod.getInstance());
            }
            View agree = view.findViewById(R.id.gdpr_agree);
            if (agree != null) {
                agree.setOnClickListener(v -> onAgree());
            }
            View skip = view.findViewById(R.id.gdpr_skip);
            if (skip != null) {
                if (skip instanceof TextView) {
                    ((TextView) skip).setText(R.string.lib_gdpr_tos_btn_not_agree_for_now);
                }
                skip.setOnClickListener(v -> onDecline());
            }
            AlertDialog dialog = new AlertDialog.Builder(requireContext())
                    .setView(view)
                    .create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnKeyListener((d, keyCode, event) -> {
                if (keyCode == android.view.KeyEvent.KEYCODE_BACK && event.getAction() == android.view.KeyEvent.ACTION_UP) {
                    onDecline();
                    return true;
                }
                return false;
            });
            return dialog;
        }

        private void onAgree() {
            final FragmentActivity activity = requireActivity();
            String provider = sAppType != null && sAppType.getUdcProviderResId() != 0
                    ? getString(sAppType.getUdcProviderResId()) : "";
            dismissAllowingStateLoss();
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.lib_gdpr_udc_option_title)
                    .setMessage(activity.getString(R.string.lib_gdpr_udc_option_desc, provider))
                    .setCancelable(false)
                    .setPositiveButton(R.string.str_yes, (DialogInterface d, int which) -> agreed(activity, true))
                    .setNegativeButton(R.string.str_no, (DialogInterface d, int which) -> agreed(activity, false))
                    .show();
        }

        private void agreed(FragmentActivity activity, boolean agreeUdc) {
            saveAgreement(activity, agreeUdc);
            Bundle args = getArguments();
            Bundle extras = args == null ? null : args.getBundle(ARG_EXTRAS);
            if (activity instanceof Callbacks && !activity.isFinishing()) {
                ((Callbacks) activity).onGDPRAgreed(true, getAgreementInfo(activity), extras);
            }
        }

        private void onDecline() {
            FragmentActivity activity = getActivity();
            dismissAllowingStateLoss();
            if (activity != null) {
                Toast.makeText(activity, R.string.lib_gdpr_must_accept_to_use_app, Toast.LENGTH_LONG).show();
                activity.finish();
            }
        }
    }
}
