package com.zalvono.sylibx.syhttp3

import java.security.KeyStore
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

object TrustManagerProvider {

    /**
     * The platform's default trust manager, built from the system trust store; null if the
     * platform has none.
     */
    @JvmStatic
    fun getX509TrustManager(): X509TrustManager? {
        return try {
            val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            factory.init(null as KeyStore?)
            // The factory may return other kinds of trust manager, so only the first X509 one is
            // taken.
            factory.trustManagers.filterIsInstance<X509TrustManager>().firstOrNull()
        } catch (e: Exception) {
            null
        }
    }

    /**
     * OkHttp wants the trust manager next to the socket factory, for cleaning certificate chains;
     * the factory's own one cannot be read back, so the platform default stands in for it.
     */
    @JvmStatic
    fun tryToGetX509TrustManager(sslSocketFactory: SSLSocketFactory): X509TrustManager {
        // Throws instead of returning null, because OkHttp's sslSocketFactory call needs a trust
        // manager.
        return getX509TrustManager() ?: throw IllegalStateException("no X509TrustManager for $sslSocketFactory")
    }
}
