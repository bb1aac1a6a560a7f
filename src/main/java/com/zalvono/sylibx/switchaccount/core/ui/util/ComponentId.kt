/*
 * Maps each required login-screen field to its view id and checks that a layout contains all of
 * them, failing fast with one exception that names every missing component.
 */
package com.zalvono.sylibx.switchaccount.core.ui.util

import android.text.TextUtils
import android.view.View

import androidx.annotation.IdRes

import com.zalvono.sylibx.switchaccount.R

enum class ComponentId(viewName: String, @param:IdRes val resId: Int) {
    ADDRESS("login_field_address", R.id.login_field_address),
    ACCOUNT("login_field_account", R.id.login_field_account),
    PASSWORD("login_field_password", R.id.login_field_password),
    HTTPS("login_field_https_checkbox", R.id.login_field_https_checkbox),
    SWITCH("login_field_switch_account", R.id.login_field_switch_account),
    SETTING("login_setting", R.id.login_setting),
    LOGIN("btn_login", R.id.btn_login);

    /**
     * The generic return lets callers receive the view as the type they expect; null means the id
     * is not found under parent.
     */
    fun <T : View?> findView(parent: View): T? {
        return parent.findViewById(resId)
    }

    companion object {
        fun checkUiComponents(parent: View, vararg ignore: ComponentId) {
            // Starts from every constant and drops those listed in ignore, so a layout may omit,
            // for example, SWITCH and SETTING and still pass.
            val components: MutableList<ComponentId> = ArrayList(listOf(*values()))
            if (ignore.isNotEmpty()) {
                components.removeAll(ArrayList(listOf(*ignore)))
            }
            val missed = ArrayList<String>()
            for (id in components) {
                if (id.findView<View?>(parent) == null) {
                    missed.add(id.name)
                }
            }
            // Any missing view throws, for example "Missing components : [ LOGIN ], please check
            // your layout xml."
            if (missed.size > 0) {
                throw RuntimeException(
                        "Missing components : [ " + TextUtils.join(
                                " , ",
                                missed
                        ) + " ], please check your layout xml."
                )
            }
        }
    }
}
