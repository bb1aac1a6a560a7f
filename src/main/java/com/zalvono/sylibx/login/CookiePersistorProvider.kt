/*
 * Builds a new encrypted cookie persistor on each call, using the application context and the
 * manager's libCookieName, and is exposed as a plain function object.
 */
package com.zalvono.sylibx.login

import android.content.Context
import com.zalvono.sylibx.webapi.EncryptedSharedPrefsCookiePersistor

internal class CookiePersistorProvider(
    private val context: Context,
    private val manager: LoginManager
) : () -> EncryptedSharedPrefsCookiePersistor {
    override fun invoke(): EncryptedSharedPrefsCookiePersistor {
        return EncryptedSharedPrefsCookiePersistor(context.applicationContext, manager.libCookieName)
    }
}
