/*
 * Gives any object a TAG: its simple class name, or the full name for anonymous classes.
 */
package com.zalvono.sylibx.webapi.interfaces

interface LogInterface {
	val <T : Any> T.TAG: String get() = if (javaClass.isAnonymousClass) javaClass.name else javaClass.simpleName
}
