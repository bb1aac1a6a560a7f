/*
 * Hosts the certificate screens. onCreate applies a theme overlay, inflates the host layout, and
 * then opens either the detail screen for one certificate, built from intent extras, or the list
 * of all certificates for the address a subclass supplies. The activity also acts as the list
 * fragment's callback, turning a tapped CertificateItem into arguments for the detail screen.
 */
package com.zalvono.sylib.sycertificatemanager.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;

import androidx.appcompat.app.AppCompatActivity;

import com.zalvono.sylib.sycertificatemanager.CertificateItem;
import com.zalvono.sylib.sycertificatemanager.R;
import com.zalvono.sylib.sycertificatemanager.ui.NavigationController;
import com.zalvono.sylib.sycertificatemanager.ui.fragment.AllCertificateFragment;
import com.zalvono.sylib.sycertificatemanager.ui.fragment.CertificateInfoFragment;
import com.zalvono.sylib.sycertificatemanager.util.TimeUtil;

public abstract class AbstractCertificateManageActivity extends AppCompatActivity
        implements AllCertificateFragment.CallBack {

    public static final String SHOW_SINGLE_CERTIFICATE_INFO = "show_single_certificate_info";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the inflated views use the chosen overlay.
        initTheme();

        setContentView(R.layout.activity_manage_certificate);

        Bundle bundle = getIntent().getExtras();
        // A missing flag reads as false and shows the list; missing string extras become empty
        // strings.
        if (bundle != null && bundle.getBoolean(SHOW_SINGLE_CERTIFICATE_INFO)) {
            final String sha256 = bundle.getString(CertificateInfoFragment.ARGS_FINGERPRINT_SHA256, "");
            final String sha1 = bundle.getString(CertificateInfoFragment.ARGS_FINGERPRINT_SHA1, "");
            final String commonName = bundle.getString(CertificateInfoFragment.ARGS_COMMON_NAME, "");
            final String authority = bundle.getString(CertificateInfoFragment.ARGS_AUTHORITHY, "");
            final String expireAt = bundle.getString(CertificateInfoFragment.ARGS_EXPIRE_AT, "");
            final String userInputAddress = bundle.getString(CertificateInfoFragment.ARGS_USER_INPUT_ADDRESS, "");
            final boolean canRemove = bundle.getBoolean(CertificateInfoFragment.ARGS_CAN_REMOVE, false);
            NavigationController.showCertificateInfoFragment(getSupportFragmentManager(), commonName, authority, expireAt, sha256, sha1, userInputAddress, canRemove, false);

        } else {
            NavigationController.showAllCertificateFragment(getSupportFragmentManager(), getUserInputAddress());
        }
    }

    @Override
    public void onShowCertificateInfo(CertificateItem certificateItem, boolean canRemove) {
        // Items without an address are ignored, since the detail screen needs the address,
        // together with the SHA-256 fingerprint, to find the stored entry to remove.
        if (certificateItem == null || TextUtils.isEmpty(certificateItem.getUserInputAddress())) return;

        final String commonName = certificateItem.getCommonName();
        final String authority = certificateItem.getAuthority();
        // A null expiry becomes an empty string instead of being passed to TimeUtil.
        final String expireAt = certificateItem.getExpireAt() != null ? TimeUtil.getExpireDateTime(certificateItem.getExpireAt()) : "";
        final String sha256 = certificateItem.getSha256();
        final String sha1 = certificateItem.getSha1();
        final String userInputAddress = certificateItem.getUserInputAddress();
        NavigationController.showCertificateInfoFragment(getSupportFragmentManager(), commonName, authority, expireAt, sha256, sha1, userInputAddress, canRemove, true);
    }

    protected abstract String getUserInputAddress();

    protected void initTheme() {
        TypedValue typedValue = new TypedValue();
        // resolveAttribute is false when the theme does not define the attribute, so only a
        // defined, non-zero isLightTheme picks the force-light overlay; anything else gets the
        // day-night overlay.
        if (getTheme().resolveAttribute(R.attr.isLightTheme, typedValue, true) &&  typedValue.data != 0) {
            setTheme(R.style.ThemeOverlay_SyCertificate_ForceLight);
        } else {
            setTheme(R.style.ThemeOverlay_SyCertificate_DayNight);
        }
    }
}
