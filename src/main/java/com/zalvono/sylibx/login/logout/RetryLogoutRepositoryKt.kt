/*
 * Provides the preferences DataStore that RetryLogoutRepository uses for retry-logout records,
 * under one fixed file name.
 */
@file:JvmName("RetryLogoutRepositoryKt")

package com.zalvono.sylibx.login.logout

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

internal val Context.retryLogoutStore: DataStore<Preferences> by preferencesDataStore("sylibxLoginRetryLogout")
