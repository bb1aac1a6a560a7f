/*
 * Draws chat links in the status blue colour without an underline and decides what a tap does. A
 * tap first goes to UrlUtil.jumpChannel; if that returns true, nothing else happens. Otherwise,
 * links marked safe open through URLSpan's default click handling. Other links open only after the
 * user confirms in a dialog.
 */
package com.zalvono.dschat.widget

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.text.TextPaint
import android.text.style.URLSpan
import android.util.Log
import android.view.View
import com.zalvono.dschat.App
import com.zalvono.dschat.R
import com.zalvono.dschat.data.local.DatabaseHelper
import com.zalvono.dschat.data.model.Url
import com.zalvono.dschat.util.UrlUtil

class ChatURLSpan(url: String, private val mIsSafeUrl: Boolean, private val mDatabaseHelper: DatabaseHelper) : URLSpan(url) {
    override fun updateDrawState(ds: TextPaint) {
        ds.color = App.context.getColor(R.color.c22_status_blue)
        ds.isUnderlineText = false
    }

    override fun onClick(widget: View) {
        try {
            val url = Url.Builder()
                    .url(url)
                    .build()
            // A true result ends the click here, so links it handles never reach URLSpan's view
            // intent or the confirmation dialog.
            if (UrlUtil.jumpChannel(App.context, url, mDatabaseHelper)) {
                return
            }
            if (mIsSafeUrl) {
                super.onClick(widget)
            } else {
                AlertDialog.Builder(widget.context)
                        .setMessage(R.string.unsafe_website_confirm_open)
                        .setPositiveButton(R.string.open) { _: DialogInterface?, _: Int -> super@ChatURLSpan.onClick(widget) }
                        .setNegativeButton(R.string.str_cancel, null)
                        .show()
            }
        } catch (e: ActivityNotFoundException) {
            Log.e(TAG, "Activity was not found for intent, $url")
        }
    }

    companion object {
        private const val TAG = "ChatURLSpan"
    }
}
