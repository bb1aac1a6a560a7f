/*
 * Keeps a login button enabled only while both the address and account text fields are non-empty.
 * The state is checked once at setup and again on every text change in either field.
 */
package com.zalvono.sylibx.switchaccount.core.ui.util

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

object LoginUIUtil {
    fun setTextChangeListener(addressText: TextView, accountText: TextView, loginBtn: View) {
        // Sets the initial state before any typing, since the watchers fire only on later changes.
        setLoginBtnEnable(addressText, accountText, loginBtn)
        // Each field gets its own watcher instance, and calling this again on the same views adds
        // more watchers.
        addressText.addTextChangedListener(getTextWatcher(addressText, accountText, loginBtn))
        accountText.addTextChangedListener(getTextWatcher(addressText, accountText, loginBtn))
    }

    private fun getTextWatcher(addressText: TextView, accountText: TextView, loginBtn: View): TextWatcher {
        return object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                setLoginBtnEnable(addressText, accountText, loginBtn)
            }

            override fun afterTextChanged(editable: Editable) {}
        }
    }

    private fun setLoginBtnEnable(addressText: TextView, accountText: TextView, loginBtn: View) {
        val enable = addressText.text.isNotEmpty() && accountText.text.isNotEmpty()
        loginBtn.isEnabled = enable
    }
}
