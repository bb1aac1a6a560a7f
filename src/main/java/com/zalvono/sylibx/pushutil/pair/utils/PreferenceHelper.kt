/*
 * Persists push pairing state in the private "pref_push_pair" SharedPreferences file. Each key is
 * exposed as a property whose getter reads it directly and whose setter writes through putValue.
 * The String getters return "" for a missing key, except sasShareKey, which returns null. Setting
 * targetId also stamps its expiry, and the clear methods drop related groups of keys in one edit.
 * migration copies uuid and sasShareKey only once, guarded by the stored isMigrated flag.
 */
package com.zalvono.sylibx.pushutil.pair.utils

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit

class PreferenceHelper(context: Context) {
    private val mPrefs: SharedPreferences =
        context.getSharedPreferences(PREF_PUSH_PAIR, Context.MODE_PRIVATE)

    /**
     * ###### ServiceToken
     */
    var serviceToken: String
        get() = mPrefs.getString(KEY__SERVICE_TOKEN, null) ?: ""
        set(value) {
            mPrefs.putValue(KEY__SERVICE_TOKEN, value)
        }

    /**
     * ###### Target Id
     *
     */
    var targetId: String
        set(value) {
            mPrefs.putValue(KEY__TARGET_ID, value)
            // The expiry is written after the id and counts from the current clock: a set at
            // 1,000,000 ms stores 1,030,000.
            targetIdExpireTime = ObjectProvider.providerTimestamp() + TARGET_ID_VALIDITY_PERIOD
        }
        get() = mPrefs.getString(KEY__TARGET_ID, null) ?: ""

    /**
     * The setter is private, so the expiry only changes through targetId. It reads 0 when never
     * set or after clearing, which lies before any current timestamp.
     */
    var targetIdExpireTime: Long
        private set(value) {
            mPrefs.putValue(KEY__TARGET_ID_EXPIRE_TIME, value)
        }
        get() = mPrefs.getLong(KEY__TARGET_ID_EXPIRE_TIME, 0L)

    /**
     * Removes the id and its expiry together, so no stale expiry outlives its id.
     */
    fun clearTargetId() {
        mPrefs.remove(KEY__TARGET_ID, KEY__TARGET_ID_EXPIRE_TIME)
    }

    /**
     * ###### DS-Url
     */
    var snsSite: String
        get() = mPrefs.getString(KEY__SNS_SITE, null) ?: ""
        set(value) {
            mPrefs.putValue(KEY__SNS_SITE, value)
        }

    /**
     * ###### RegisterToken
     */
    var registerToken: String
        get() = mPrefs.getString(KEY__REGISTER_TOKEN, null) ?: ""
        set(value) {
            mPrefs.putValue(KEY__REGISTER_TOKEN, value)
        }

    fun clearDsInfo() {
        mPrefs.remove(KEY__SNS_SITE, KEY__REGISTER_TOKEN)
    }

    /**
     * ###### UUID
     * Migration
     */
    var uuid: String
        get() = mPrefs.getString(KEY__UUID, null) ?: ""
        set(value) {
            mPrefs.putValue(KEY__UUID, value)
        }

    /**
     * ###### DSID
     */
    var dsId: String
        get() = mPrefs.getString(KEY__DS_ID, null) ?: ""
        set(value) {
            mPrefs.putValue(KEY__DS_ID, value)
        }

    var dsAccountId: String
        get() = mPrefs.getString(KEY__DS_ACCOUNT_ID, null) ?: ""
        set(value) {
            mPrefs.putValue(KEY__DS_ACCOUNT_ID, value)
        }

    /**
     * ###### SAS ShareKey
     * Migration
     */
    var sasShareKey: String?
        get() = mPrefs.getString(KEY__SAS_SHARE_KEY, null)
        set(value) {
            // Assigning null removes the key instead of storing text.
            mPrefs.putValue(KEY__SAS_SHARE_KEY, value)
        }

    /**
     * ###### Migrated
     * Migration
     */
    internal var isMigrated: Boolean
        get() = mPrefs.getBoolean(KEY__IS_MIGRATED, false)
        set(value) {
            mPrefs.putValue(KEY__IS_MIGRATED, value)
        }

    fun clearAccountInfo() {
        mPrefs.remove(KEY__SAS_SHARE_KEY, KEY__DS_ID, KEY__DS_ACCOUNT_ID)
    }

    /**
     * Runs only while isMigrated is false, and later calls ignore their arguments. The flag is set
     * last, after both values are written.
     */
    fun migration(uuid: String, sasShareKey: String) {
        if (!isMigrated) {
            this.uuid = uuid
            this.sasShareKey = sasShareKey
            isMigrated = true
        }
    }

    /**
     * Each call is its own edit. androidx edit defaults to apply(), so the value is visible in
     * memory at once and reaches disk asynchronously. Types other than Boolean, Int and Long are
     * stored via toString.
     */
    private fun <T> SharedPreferences.putValue(key: String, value: T) {
        edit {
            when (value) {
                null -> remove(key)
                is Boolean -> putBoolean(key, value)
                is Int -> putInt(key, value)
                is Long -> putLong(key, value)
                else -> putString(key, value.toString())
            }
        }
    }

    /**
     * All the given keys are removed in a single edit.
     */
    private fun SharedPreferences.remove(vararg keys: String) {
        edit {
            for (key in keys) {
                remove(key)
            }

        }
    }

    companion object {
        private const val PREF_PUSH_PAIR = "pref_push_pair"
        private const val KEY__SERVICE_TOKEN = "service_token"
        private const val KEY__TARGET_ID = "target_id"
        private const val KEY__TARGET_ID_EXPIRE_TIME = "target_id_expire_time"
        private const val KEY__UUID = "uuid"
        private const val KEY__SNS_SITE = "sns_site"
        private const val KEY__REGISTER_TOKEN = "register_token"
        private const val KEY__SAS_SHARE_KEY = "sas_share_key"
        private const val KEY__DS_ID = "ds_id"
        private const val KEY__DS_ACCOUNT_ID = "ds_account_id"


        private const val KEY__IS_MIGRATED = "is_migrated"

        // 30 seconds
        private const val TARGET_ID_VALIDITY_PERIOD = 3 * 10 * 1000
    }

}
