/*
 * Gates analytics event logging behind a stored switch combined with the GDPR agreement's
 * isAgreeUdc flag, builds a Bundle of parameters for each UI action and hands it to
 * FirebaseAnalytics. init() must run first, because it installs the analytics instance and
 * re-applies the stored switch, and both setEnabled and logEvent throw IllegalStateException
 * without it. Each record function checks isEnabled() first and returns early, so nothing is
 * logged or accumulated while disabled. Three pieces of state carry across calls: the drawer open
 * timestamp, the channel entry time with its pending load_prev flag, and a comma-joined list of
 * search fields awaiting recordSearch().
 */
package com.zalvono.dschat.util

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.annotation.VisibleForTesting
import androidx.appcompat.app.AlertDialog
import com.google.firebase.analytics.FirebaseAnalytics
import com.zalvono.dschat.App
import com.zalvono.dschat.R
import com.zalvono.sylibx.gdprhelper.GDPRHelper
import java.util.concurrent.atomic.AtomicLong

object UDCHelper {
    /**
     * Null until one of the init overloads runs; setEnabled and logEvent read it and throw with
     * MESSAGE_NOT_INIT while it is still null.
     */
    private var mFirebaseAnalytics: FirebaseAnalytics? = null

    private const val PREF_UDC = "UDCSettings"
    private const val PREF_KEY_ENABLE = "enable"

    /**
     * Holds the time setDrawerOpenTime() stamped, or 0 when no stamp is pending;
     * getDrawerOpenTime() swaps it back to 0 so each stamp is consumed once.
     */
    private val mDrawerOpenTime = AtomicLong(0) //Milli seconds
    private var mLastEnterChannelTime = 0L //Milli seconds
    /**
     * True when no load_prev event is pending; starting true means recordLoadPrev() does nothing
     * until setEnterChannel() has armed it.
     */
    private var mLoadPrevRecorded = true
    /**
     * Search fields gathered by collectSearchField(), emptied once recordSearch() has logged them.
     */
    private var mSearchFields = ""

    private const val SECOND_SCALE = 1000L

    //Bucketing of load_prev durations in seconds
    private const val LOAD_PREV_UPPER_BOUND = 30
    private const val LOAD_PREV_STEP_SIZE = 5

    /**
     * Forward counts at or above this value are reported as this value.
     */
    private const val FORWARD_TARGETS_UPPER_BOUND = 5

    private const val MESSAGE_NOT_INIT = "Not call init() before use mFirebaseAnalytics"

    @JvmStatic
    fun isEnabled(): Boolean {
        return getPreference()
    }

    @JvmStatic
    fun setEnabled(enable: Boolean) {
        val firebaseAnalytics = mFirebaseAnalytics ?: throw IllegalStateException(MESSAGE_NOT_INIT)
        // Turning collection off clears the timing state, so after re-enabling no drawer duration
        // or load_prev is measured across the disabled period.
        if (!enable) {
            mDrawerOpenTime.set(0)
            mLastEnterChannelTime = 0
            mLoadPrevRecorded = true
        }
        firebaseAnalytics.setAnalyticsCollectionEnabled(enable)
        setPreference(enable)
    }

    private fun getPreference(): Boolean {
        val enable = getContext().getSharedPreferences(PREF_UDC, Context.MODE_PRIVATE).getBoolean(PREF_KEY_ENABLE, false)
        // Enabled only when the stored flag (false if never written) and the agreement's
        // isAgreeUdc are both true, so withdrawn agreement silences every record function without
        // touching the stored flag.
        return enable && GDPRHelper.getAgreementInfo(getContext()).isAgreeUdc
    }

    private fun setPreference(enable: Boolean) {
        getContext().getSharedPreferences(PREF_UDC, Context.MODE_PRIVATE).edit().putBoolean(PREF_KEY_ENABLE, enable).apply()
    }

    @JvmStatic
    fun init() {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext())
        // Re-applies the effective state and writes it back: if the agreement was withdrawn, the
        // stored flag becomes false and collection is switched off.
        setEnabled(getPreference())
    }

    @VisibleForTesting
    @JvmStatic
    fun init(firebase: FirebaseAnalytics) {
        // Same as init() but with a supplied instance instead of FirebaseAnalytics.getInstance.
        mFirebaseAnalytics = firebase
        setEnabled(getPreference())
    }

    @VisibleForTesting
    @JvmStatic
    fun getContext(): Context {
        // Every SharedPreferences and GDPR lookup in this object resolves its Context here.
        return App.context
    }

    @VisibleForTesting
    @JvmStatic
    fun getBundle(): Bundle {
        return Bundle()
    }

    @VisibleForTesting
    @JvmStatic
    fun getCurrentTime(): Long {
        return System.currentTimeMillis()
    }

    //Drawer to enter channel/conversation
    @JvmStatic
    fun getDrawerOpenTime(): Long {
        // getAndSet makes reading and resetting one atomic step, so two callers cannot both
        // consume the same stamp.
        return mDrawerOpenTime.getAndSet(0)
    }

    @JvmStatic
    fun setDrawerOpenTime() {
        mDrawerOpenTime.set(getCurrentTime())
    }

    @JvmStatic
    fun recordDrawerFunctions(option: String) {
        if (!isEnabled()) {
            return
        }
        var duration = 0L
        // Consuming the stamp means only the first drawer event after setDrawerOpenTime() carries
        // a duration; opened at 10_000 ms and recorded at 12_500 ms gives 2_500, while the next
        // event gets none.
        val drawerOpenTime = getDrawerOpenTime()
        if (drawerOpenTime > 0) {
            val diff = getCurrentTime() - drawerOpenTime
            duration = diff
        }
        val bundle = getBundle().apply {
            putString(UDCParam.OPTION, option)
            // A zero or negative difference leaves the duration key out of the bundle.
            if (duration > 0) {
                putLong(UDCParam.DURATION, duration)
            }
        }
        logEvent("drawer_function", bundle)
    }

    //For single message, show more option menu
    @JvmStatic
    fun recordMoreOptions(option: String) {
        if (!isEnabled()) {
            return
        }
        val bundle = getBundle().apply {
            putString(UDCParam.OPTION, option)
        }
        logEvent("more_option", bundle)
    }

    //In channel/conversation, bottom part functions
    @JvmStatic
    fun recordPostFunctions(option: String) {
        if (!isEnabled()) {
            return
        }
        val bundle = getBundle().apply {
            putString(UDCParam.OPTION, option)
        }
        logEvent("post_function", bundle)
    }

    //View member
    @JvmStatic
    fun recordViewMember(option: String) {
        if (!isEnabled()) {
            return
        }
        val bundle = getBundle().apply {
            putString(UDCParam.ENTRY, option)
        }
        logEvent("view_member", bundle)
    }

    //Add members
    @JvmStatic
    fun recordAddMember(option: String) {
        if (!isEnabled()) {
            return
        }
        val bundle = getBundle().apply {
            putString(UDCParam.ENTRY, option)
        }
        logEvent("add_member", bundle)
    }

    //Fields of searching
    @JvmStatic
    fun collectSearchField(field: String) {
        if (!isEnabled()) {
            return
        }
        // Joins with commas: collecting from and then keyword yields from,keyword.
        if (mSearchFields.isNotEmpty()) {
            mSearchFields += ","
        }
        mSearchFields += field
    }

    @JvmStatic
    fun recordSearch(field: String) {
        // Adds this field, then logs everything collected so far as one search event.
        collectSearchField(field)
        recordSearch()
    }

    @JvmStatic
    fun recordSearch() {
        if (!isEnabled()) {
            return
        }
        // With nothing collected, no search event is sent.
        if (mSearchFields.isEmpty()) {
            return
        }
        val bundle = getBundle().apply {
            putString(UDCParam.FIELD, mSearchFields)
        }
        logEvent("search", bundle)
        mSearchFields = ""
    }

    @JvmStatic
    fun setEnterChannel() {
        // If the previous entry's load_prev is still pending, it is flushed before the new entry
        // overwrites the start time.
        if (!mLoadPrevRecorded) {
            //Non-zero start time so the pending record is logged at the upper bound
            mLastEnterChannelTime = 1
            recordLoadPrev()
        }
        mLastEnterChannelTime = getCurrentTime()
        // Arms recordLoadPrev() for this entry; only the first call after this logs.
        mLoadPrevRecorded = false
    }

    @JvmStatic
    fun recordLoadPrev() {
        if (!isEnabled()) {
            return
        }
        // Logs at most once per channel entry: the flag blocks repeats, and a zero start time
        // means no entry has been armed.
        if (!mLoadPrevRecorded && mLastEnterChannelTime != 0L) {
            // Whole seconds by integer division, e.g. 17_999 ms gives 17.
            val duration = (getCurrentTime() - mLastEnterChannelTime) / SECOND_SCALE
            // Values above 30 are clamped to 30; otherwise buckets are 0, 5, 10 up to 30, so 17 s
            // becomes 15 and exactly 30 stays 30.
            val strDuration = if (duration > LOAD_PREV_UPPER_BOUND) {
                LOAD_PREV_UPPER_BOUND.toString()
            } else {
                //Round down to a multiple of the step size
                ((duration / LOAD_PREV_STEP_SIZE) * LOAD_PREV_STEP_SIZE).toString()
            }
            val bundle = getBundle().apply {
                putString(UDCParam.DURATION, strDuration)
            }
            logEvent("load_prev", bundle)

            mLoadPrevRecorded = true
        }
    }

    //Voice message
    @JvmStatic
    fun recordVoiceMessage(
        isCancel: Boolean = false,
        isDirectlySend: Boolean = false,
        isPlayBeforeSend: Boolean = false,
        isStopThenSend: Boolean = false
    ) {
        if (!isEnabled()) {
            return
        }
        // Every flag writes the same key, so when several are true the last matching one wins,
        // e.g. stop_then_send over play_before_send; with no flag set, an event with an empty
        // bundle is still logged.
        val bundle = getBundle().apply {
            if (isCancel) {
                putString(UDCParam.VOICE_MESSAGE_COUNT, UDCValue.VoiceMessage.VOICE_MESSAGE_CANCEL)
            }
            if (isDirectlySend) {
                putString(UDCParam.VOICE_MESSAGE_COUNT, UDCValue.VoiceMessage.VOICE_MESSAGE_DIRECT_SEND)
            }
            if (isPlayBeforeSend) {
                putString(UDCParam.VOICE_MESSAGE_COUNT, UDCValue.VoiceMessage.VOICE_MESSAGE_PLAY_BEFORE_SEND)
            }
            if (isStopThenSend) {
                putString(UDCParam.VOICE_MESSAGE_COUNT, UDCValue.VoiceMessage.VOICE_MESSAGE_STOP_THEN_SEND)
            }
        }

        logEvent("voice_message", bundle)
    }

    @JvmStatic
    fun recordApiMaxVersion(userApiMaxVersion: Int, postApiMaxVersion: Int, channelApiMaxVersion: Int) {
        if (!isEnabled()) {
            return
        }
        val bundle = getBundle().apply {
            // Version numbers are sent as strings.
            putString(UDCParam.API_USER_MAX_VERSION, userApiMaxVersion.toString())
            putString(UDCParam.API_POST_MAX_VERSION, postApiMaxVersion.toString())
            putString(UDCParam.API_CHANNEL_MAX_VERSION, channelApiMaxVersion.toString())
        }

        logEvent("api_max_version", bundle)
    }

    @JvmStatic
    fun recordForwardTarget(target: String, count: Int) {
        if (!isEnabled()) {
            return
        }
        // An empty target sends nothing.
        if (target.isEmpty()) {
            return
        }
        // Builds target_count, capping the count, e.g. target x with count 3 gives x_3 and with
        // count 8 gives x_5.
        val combinedTarget = if (count < FORWARD_TARGETS_UPPER_BOUND) {
            target + "_" + count.toString()
        } else {
            target + "_" + FORWARD_TARGETS_UPPER_BOUND.toString()
        }

        val bundle = getBundle().apply {
            putString(UDCParam.TARGET, combinedTarget)
        }

        logEvent("forward_targets", bundle)
    }

    @JvmStatic
    private fun logEvent(key: String, params: Bundle) {
        // Every caller has passed an enabled check, but this still throws if init() never ran,
        // since isEnabled() reads only preferences and does not need the instance.
        val firebaseAnalytics = mFirebaseAnalytics ?: throw IllegalStateException(MESSAGE_NOT_INIT)
        firebaseAnalytics.logEvent(key, params)
    }

    @JvmStatic
    fun showFireBaseDisableAlertDialog(activity: Activity) {
        // Only informs: the OK button has no listener, so tapping it just closes the dialog.
        AlertDialog.Builder(activity).apply {
            setMessage(R.string.message_disable_firebase)
            setPositiveButton(R.string.str_ok, null)
        }.show()
    }

}
