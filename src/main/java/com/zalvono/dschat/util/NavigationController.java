package com.zalvono.dschat.util;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Opens fragments and dialog fragments inside a host's fragment manager.
 */
public class NavigationController {

    private NavigationController() {
    }

    /** Shows dialog under its class name; a second copy is not stacked on an open one. */
    public static void showDialogFragment(FragmentManager fm, DialogFragment dialog) {
        // A destroyed manager cannot run transactions, so the call is dropped without any error.
        if (fm == null || fm.isDestroyed()) {
            return;
        }
        String tag = dialog.getClass().getSimpleName();
        // The tag is only the class's simple name. Any open dialog of the same class blocks a new
        // one, whatever arguments the new one carries.
        if (fm.findFragmentByTag(tag) != null) {
            return;
        }
        // After state is saved, show() would throw. The add is committed allowing state loss, so
        // the dialog may be missing once the host is recreated.
        if (fm.isStateSaved()) {
            fm.beginTransaction().add(dialog, tag).commitAllowingStateLoss();
        } else {
            dialog.show(fm, tag);
        }
    }

    /**
     * Replaces the content of containerId with fragment, optionally animated and on the back stack
     * (tagged with the fragment's class name).
     */
    public static void replaceFragmentToActivityWithBackStack(FragmentManager fm, Fragment fragment, int containerId,
                                                              boolean addToBackStack, boolean animate) {
        if (fm == null || fm.isDestroyed()) {
            return;
        }
        String tag = fragment.getClass().getSimpleName();
        FragmentTransaction transaction = fm.beginTransaction();
        if (animate) {
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        }
        transaction.replace(containerId, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        // If this runs after state is saved, the replace and its back-stack entry may be lost when
        // the host is restored.
        transaction.commitAllowingStateLoss();
    }
}
