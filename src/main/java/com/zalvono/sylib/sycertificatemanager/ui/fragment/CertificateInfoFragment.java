/*
 * Shows one certificate's details: its common name in the toolbar, plus authority, expiry text and
 * both fingerprints, all taken from fragment arguments. When removal is allowed, the remove button
 * looks up the stored trusted entry by SHA-256 fingerprint and address, deletes it if found, and
 * pops the back stack either way.
 */
package com.zalvono.sylib.sycertificatemanager.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.zalvono.sylib.sycertificatemanager.CertificateItem;
import com.zalvono.sylibx.sycertificatemanager.CertificateStorageManager;
import com.zalvono.sylib.sycertificatemanager.R;
import com.zalvono.sylib.sycertificatemanager.util.ThemeUtil;

public class CertificateInfoFragment extends Fragment {

    public static String ARGS_USER_INPUT_ADDRESS = "args_user_input_address";
    public static String ARGS_COMMON_NAME = "args_common_name";
    public static String ARGS_AUTHORITHY = "args_authority";
    public static String ARGS_EXPIRE_AT = "args_expire_at";
    public static String ARGS_FINGERPRINT_SHA256 = "args_fingerprint_sha256";
    public static String ARGS_FINGERPRINT_SHA1 = "args_fingerprint_sha1";
    public static String ARGS_CAN_REMOVE = "args_can_remove";
    public static String ARGS_CERTIFICATE_MANAGE_ACTIVITY_CLASS = "certificateManageActivityClass";

    /**
     * Obtained in onCreate; removeCertificateAndPopup relies on it being set.
     */
    private CertificateStorageManager mCertificateStorageManager;
    private String mCommonName;
    private String mAuthority;
    private String mExpireAt;
    private String mSHA256;
    private String mSHA1;
    private String mUserInputAddress;
    /**
     * Stays false when no arguments are given, which hides the remove button.
     */
    private boolean mCanRemove = false;

    /**
     * Empty strings are not stored, and onCreate reads absent keys back as empty strings, so null
     * and empty inputs both end up as blank text. canRemove is always stored.
     */
    public static CertificateInfoFragment newInstance(String commonName, String authority, String expireAt, String sha256, String sha1, String userInputAddress, boolean canRemove) {
        CertificateInfoFragment fragment = new CertificateInfoFragment();
        Bundle args = new Bundle();
        if (!TextUtils.isEmpty(commonName)) args.putString(ARGS_COMMON_NAME, commonName);
        if (!TextUtils.isEmpty(authority)) args.putString(ARGS_AUTHORITHY, authority);
        if (!TextUtils.isEmpty(expireAt)) args.putString(ARGS_EXPIRE_AT, expireAt);
        if (!TextUtils.isEmpty(sha256)) args.putString(ARGS_FINGERPRINT_SHA256, sha256);
        if (!TextUtils.isEmpty(sha1)) args.putString(ARGS_FINGERPRINT_SHA1, sha1);
        if (!TextUtils.isEmpty(userInputAddress)) args.putString(ARGS_USER_INPUT_ADDRESS, userInputAddress);
        args.putBoolean(ARGS_CAN_REMOVE, canRemove);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);

        Bundle args = getArguments();
        // With no arguments, the text fields stay null and mCanRemove stays false.
        if (args != null) {
            mCommonName = args.getString(ARGS_COMMON_NAME, "");
            mAuthority = args.getString(ARGS_AUTHORITHY, "");
            mExpireAt = args.getString(ARGS_EXPIRE_AT, "");
            mSHA256 = args.getString(ARGS_FINGERPRINT_SHA256, "");
            mSHA1 = args.getString(ARGS_FINGERPRINT_SHA1, "");
            mUserInputAddress = args.getString(ARGS_USER_INPUT_ADDRESS, "");
            mCanRemove = args.getBoolean(ARGS_CAN_REMOVE, false);
        }

        mCertificateStorageManager = CertificateStorageManager.getInstance(getContext());
        // A retained instance survives configuration changes without onCreate running again, so
        // the fields read from the arguments stay in place.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_certificate_info, container, false);

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Simulate a back key press
                View rootView = v.getRootView();
                rootView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                rootView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            }
        });
        toolbar.setTitle(mCommonName);
        ThemeUtil.setToolbarTheme(getActivity(), toolbar);

        ((TextView) view.findViewById(R.id.authority)).setText(mAuthority);
        ((TextView) view.findViewById(R.id.expire_at)).setText(mExpireAt);
        ((TextView) view.findViewById(R.id.sha256)).setText(mSHA256);
        ((TextView) view.findViewById(R.id.sha1)).setText(mSHA1);
        // The list fragment passes false for the certificate in use, so the button appears only
        // for other trusted certificates.
        if (mCanRemove) {
            view.findViewById(R.id.remove).setVisibility(View.VISIBLE);
            view.findViewById(R.id.remove).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeCertificateAndPopup();
                }
            });
        } else {
            view.findViewById(R.id.remove).setVisibility(View.GONE);
        }

        return view;
    }

    private void removeCertificateAndPopup() {
        // The lookup needs both the SHA-256 fingerprint and the address. If nothing matches,
        // nothing is deleted, but the screen is still closed.
        final CertificateItem certificateItem = mCertificateStorageManager.getTrustedCertificateItem(mSHA256, mUserInputAddress);
        if (certificateItem != null) {
            mCertificateStorageManager.deleteTrustedCertificate(certificateItem);
        }
        // getActivity is checked because the fragment may already be detached when the click
        // arrives.
        if (getActivity() != null) getActivity().getSupportFragmentManager().popBackStack();
    }

}
