/*
 * Provides two activity helpers. One clears the activity stack and opens the login screen in a new
 * task. The other reports whether an activity's lifecycle has reached RESUMED.
 */
package com.zalvono.dschat.util

import android.app.Activity
import android.content.Intent

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import com.zalvono.dschat.ui.activity.LoginActivity

object ActivityUtil {

    @JvmStatic
    fun navigateToLoginActivity(activity: Activity) {
        // Finishes this activity and the ones below it with the same affinity before login is
        // started.
        ActivityCompat.finishAffinity(activity)
        val intent = Intent(activity, LoginActivity::class.java).apply {
            addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        activity.startActivity(intent)
    }

    @JvmStatic
    fun checkActivityIsResumed(activity: Activity?): Boolean {
        // Null and non-AppCompat activities return false, because only AppCompatActivity is read
        // as a LifecycleOwner here.
        if (activity !is AppCompatActivity) {
            return false
        }
        val owner = activity as LifecycleOwner
        val lifecycle = owner.lifecycle
        val state = lifecycle.currentState

        return state.isAtLeast(Lifecycle.State.RESUMED)
    }
}
