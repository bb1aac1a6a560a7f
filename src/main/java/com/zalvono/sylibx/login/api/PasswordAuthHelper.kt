/*
 * Declares PasswordAuthHelper, a class with no members, constructor parameters or behavior.
 */
package com.zalvono.sylibx.login.api

class PasswordAuthHelper
