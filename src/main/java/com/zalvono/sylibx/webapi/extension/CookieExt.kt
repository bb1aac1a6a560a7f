package com.zalvono.sylibx.webapi.extension

import okhttp3.Cookie

/**
 * The same cookie for another domain; a host-only cookie stays host-only.
 */
fun Cookie.copy(domain: String): Cookie {
    val builder = Cookie.Builder()
        .name(name)
        .value(value)
        .path(path)
    if (hostOnly) builder.hostOnlyDomain(domain) else builder.domain(domain)
    // Only persistent cookies carry an expiry. Setting one on a session cookie would make the copy
    // persistent.
    if (persistent) builder.expiresAt(expiresAt)
    if (secure) builder.secure()
    if (httpOnly) builder.httpOnly()
    return builder.build()
}
