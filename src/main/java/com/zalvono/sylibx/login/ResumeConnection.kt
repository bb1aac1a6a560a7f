/*
 * Resumes a saved login by testing the base URL, then calling doResume; any exception, including a
 * null baseUrl, goes to onLoginFail.
 */
package com.zalvono.sylibx.login

import com.zalvono.sylibx.login.model.LoginData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive

suspend fun CoroutineScope.resumeConnection(
	loginData: LoginData,
	loginManager: LoginManager
) {
	try {
		loginManager.testPortAndQueryAllForUrls(loginData, listOf(loginData.baseUrl!!.toUrl()))
		ensureActive()
		loginManager.doResume(loginData)
	} catch (e: Exception) {
		loginManager.onLoginFail(e, loginData)
	}
}
