/*
 * Holds the bindable fields for a recommended-login view. Assigning loginData fans it out into
 * address, account, scheme flag, avatar color and an uppercase initial, so one assignment
 * refreshes a layout bound to these ObservableFields. A null loginData resets them to defaults
 * (HTTPS on, empty texts) and clears hasLoginData.
 */
package com.zalvono.sylibx.login.ui.viewmodel

import android.app.Application
import android.content.Context
import android.content.res.ColorStateList
import androidx.core.content.ContextCompat
import androidx.databinding.ObservableField
import androidx.lifecycle.AndroidViewModel
import com.zalvono.sylib.utilities.util.AvatarColorUtil
import com.zalvono.sylibx.login.model.LoginData
import com.zalvono.sylibx.login.ui.R
import java.util.Locale

open class BaseRecommendViewModel(application: Application) : AndroidViewModel(application) {
	open var address: ObservableField<String> = ObservableField("")
	open var account: ObservableField<String> = ObservableField("")
	open var isHttps: ObservableField<Boolean> = ObservableField(true)
    open var hasLoginData: ObservableField<Boolean> = ObservableField(false)
    open var initialText: ObservableField<String> = ObservableField("")
	/**
	 * Starts with the first avatar color resource. The context it reads is a property getter
	 * declared below, so it is already usable while this initializer runs.
	 */
	open var avatarColor: ObservableField<ColorStateList> = ObservableField(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.avatarColor1)))
	
    open var loginData: LoginData? = null
		set(value) {
			isHttps.set(value?.isHttps ?: true)
            address.set(value?.userInputAddress ?: "")
            val accountName = value?.account ?: ""
            account.set(accountName)
            avatarColor.set(ColorStateList.valueOf(AvatarColorUtil.getAvatarColor(accountName, context)))
            hasLoginData.set(value != null)
            initialText.set(getInitialText(value))
            field = value
        }

	val context: Context
		get() = getApplication<Application>().applicationContext
	
	/**
	 * Returns the first character of the account, uppercased with Locale.US so the result does not
	 * vary with the device locale. For account "bob" it gives "B"; a null loginData or an empty
	 * account gives an empty string.
	 */
	private fun getInitialText(loginData: LoginData?): String {
        var initialText = ""
        val account = loginData?.account ?: ""
        if (account.isNotEmpty()) {
            val firstLetter = account.substring(0, 1)
            initialText = firstLetter.uppercase(Locale.US)
        }
        return initialText
    }

    // for unit test
    fun testGetInitialText(loginData: LoginData?): String {
        return getInitialText(loginData)
    }
}
