/*
 * Static helpers that swap the certificate list or detail fragment into android.R.id.content, so
 * the fragment fills the activity's root content view; each call builds the fragment from its
 * arguments and commits the transaction.
 */
package com.zalvono.sylib.sycertificatemanager.ui;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalvono.sylib.sycertificatemanager.ui.fragment.AllCertificateFragment;
import com.zalvono.sylib.sycertificatemanager.ui.fragment.CertificateInfoFragment;

/**
 * Puts the certificate screens into the activity's content view.
 */
public class NavigationController {

    private static final int CONTAINER_ID = android.R.id.content;

    /**
     * Not added to the back stack, so back does not return to the fragment the list replaced.
     */
    public static void showAllCertificateFragment(FragmentManager fragmentManager, String userInputAddress) {
        fragmentManager.beginTransaction()
                .replace(CONTAINER_ID, AllCertificateFragment.newInstance(userInputAddress),
                        AllCertificateFragment.class.getSimpleName())
                .commit();
    }

    /**
     * @param addToBackStack true when opened from the list, so back returns to it
     */
    public static void showCertificateInfoFragment(FragmentManager fragmentManager, String commonName, String authority,
                                                   String expireAt, String sha256, String sha1, String userInputAddress,
                                                   boolean canRemove, boolean addToBackStack) {
        // Tagged with the class's simple name, so findFragmentByTag with that name locates it.
        FragmentTransaction transaction = fragmentManager.beginTransaction()
                .replace(CONTAINER_ID, CertificateInfoFragment.newInstance(commonName, authority, expireAt, sha256, sha1,
                        userInputAddress, canRemove), CertificateInfoFragment.class.getSimpleName());
        // Without a back stack entry, back does not restore the fragment this screen replaced.
        if (addToBackStack) {
            transaction.addToBackStack(CertificateInfoFragment.class.getSimpleName());
        }
        transaction.commit();
    }
}
