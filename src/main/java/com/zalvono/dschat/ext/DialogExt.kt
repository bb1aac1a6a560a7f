package com.zalvono.dschat.ext

import android.app.Activity
import android.app.Dialog
import androidx.appcompat.app.AlertDialog

// auto check activity state before show alert dialog
fun AlertDialog.Builder.tryShow(activity: Activity?) {
    // Showing on a finishing activity would leak or crash the window, so it is skipped.
    if (activity != null && !activity.isFinishing) {
        show()
    }
}

// auto check activity state before show dialog
fun Dialog.tryShow(activity: Activity?) {
    // Also skips a dialog already showing, so repeated calls do not reshow it.
    if (activity != null && !activity.isFinishing && !isShowing) {
        show()
    }
}
