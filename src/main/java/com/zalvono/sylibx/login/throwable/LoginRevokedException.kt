/*
 * Exception for login data that is revoked and needs re-authentication.
 */
package com.zalvono.sylibx.login.throwable

class LoginRevokedException :
    Exception("This login data is revoked, please re-authenticate.")
