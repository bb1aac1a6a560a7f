package com.zalvono.dschat.util;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Fragment transactions and dialog dismissals that are safe after the state was saved.
 */
public class FragmentUtil {

    private FragmentUtil() {
    }

    /**
     * Replaces the content of containerId with an open transition and puts the change on the
     * back stack under tag, so back removes the panel again.
     */
    public static void replaceFragmentWithBackStackAndAnimation(FragmentManager fm, Fragment fragment, int containerId, String tag) {
        if (fm == null || fm.isDestroyed()) {
            return;
        }
        fm.beginTransaction()
          .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
          .replace(containerId, fragment, tag)
          .addToBackStack(tag)
          .commitAllowingStateLoss();
    }

    /** Dismisses only while the fragment is added and its state is not saved. */
    public static void safeDismiss(DialogFragment fragment) {
        if (fragment == null || !fragment.isAdded()) {
            return;
        }
        FragmentManager fm = fragment.getParentFragmentManager();
        if (fm.isStateSaved()) {
            return;
        }
        fragment.dismiss();
    }

    /** Dismisses an added fragment even after its state was saved. */
    public static void safeDismissAllowStateLoss(DialogFragment fragment) {
        if (fragment == null || !fragment.isAdded()) {
            return;
        }
        fragment.dismissAllowingStateLoss();
    }
}
