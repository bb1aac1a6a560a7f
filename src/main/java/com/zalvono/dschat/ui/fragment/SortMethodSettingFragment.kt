/*
 * Settings screen that ties four list preferences to string properties of the current
 * SortMethodPreferences value. On create, each list found by key shows the stored value when it is
 * not empty and gets listeners that write to storage. Every write goes through
 * updateSortPreference. That method calls the copy function of the latest value by reflection with
 * only the matching parameter set, then passes the result to PreferencesHelper. A property whose
 * name matches no copy parameter is never written.
 */
package com.zalvono.dschat.ui.fragment

import android.os.Bundle
import android.preference.ListPreference
import android.preference.Preference

import com.zalvono.dschat.R
import com.zalvono.dschat.data.local.PreferencesHelper
import com.zalvono.dschat.data.local.preferences.SortMethodPreferences

import javax.inject.Inject

import kotlin.reflect.KProperty
import kotlin.reflect.full.findParameterByName

class SortMethodSettingFragment : BasePreferenceFragment() {

    @Inject lateinit var mPreferencesHelper: PreferencesHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addPreferencesFromResource(R.xml.preference_sort_method)
        initSortMethodPreference()
    }

    private fun initSortMethodPreference() {
        // The property references below are bound to this snapshot object rather than to later
        // values.
        val sortPreference = mPreferencesHelper.sortMethodPreferences.latest

        // A key that is missing from the XML or is not a ListPreference maps to null and is
        // skipped.
        mapOf(
            findPreference(KEY_FAVORITE) as? ListPreference to sortPreference::favoriteSortMethod,
            findPreference(KEY_CHANNEL) as? ListPreference to sortPreference::channelSortMethod,
            findPreference(KEY_CONVERSATION) as? ListPreference to sortPreference::conversationSortMethod,
            findPreference(KEY_CHAT_BOT) as? ListPreference to sortPreference::chatBotSortMethod
        ).forEach { (key, value) ->
            key ?: return@forEach
            // An empty stored string keeps the list value declared in the XML.
            value.get().takeIf { it != "" }?.let { key.value = it }
            // Unchecked cast; each referenced property is treated as a String property.
            val stringProperty = value as KProperty<String>
            // Clicking writes the value shown at click time to storage even if the user does
            // not pick another one.
            key.onPreferenceClickListener = getClickListener(stringProperty, key.value)
            key.onPreferenceChangeListener = getChangeListener(stringProperty)
        }
    }

    private fun getClickListener(
        stringProperty: KProperty<String>,
        value: String
    ): Preference.OnPreferenceClickListener {
        return Preference.OnPreferenceClickListener {
            // Uses the list's current value when the clicked preference is a ListPreference,
            // otherwise the value captured at setup.
            updateSortPreference(stringProperty, (it as? ListPreference)?.value ?: value)
            true
        }
    }

    private fun getChangeListener(stringProperty: KProperty<String>): Preference.OnPreferenceChangeListener {
        // Returning true accepts the change, so the ListPreference also keeps the new value
        // itself.
        return Preference.OnPreferenceChangeListener { _, newValue ->
            updateSortPreference(stringProperty, newValue.toString())
            true
        }
    }

    private fun updateSortPreference(stringProperty: KProperty<String>, value: String) {
        // copy is taken from latest at write time, so the other sort fields keep their newest
        // values.
        val copyFunction = mPreferencesHelper.sortMethodPreferences.latest::copy
        // callBy fills every other parameter with copy's defaults, which are the current object's
        // values; a name with no matching parameter returns without writing.
        val parameter = copyFunction.findParameterByName(stringProperty.name) ?: return
        mPreferencesHelper.setSortMethodPreferences(copyFunction.callBy(
            mapOf(parameter to value)
        ))
    }

    companion object {
        /**
         * Keys of the list preferences in the preference_sort_method XML.
         */
        private const val KEY_FAVORITE = "favorite_sort_by"
        private const val KEY_CHANNEL = "channel_sort_by"
        private const val KEY_CONVERSATION = "conversation_sort_by"
        private const val KEY_CHAT_BOT = "chat_bot_sort_by"
    }
}
