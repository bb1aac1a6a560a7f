/*
 * Carries a push payload's raw, encrypted and extra fields, either passed directly or copied from
 * a PushNotificationVo.
 */
package com.zalvono.sylibx.pushutil.pair.data

import com.zalvono.sylibx.pushutil.pair.vos.PushNotificationVo

class PushContent<T>(
    val rawData: String? = null,
    val encryptedData: String? = null,
    val extraData: T? = null
) {
    constructor(pushNotificationVo: PushNotificationVo<T>): this(
        pushNotificationVo.rawData,
        pushNotificationVo.encryptedData,
        pushNotificationVo.extraData
    )

    /**
     * This is the only mutable field; it stays null until a caller assigns it, since neither
     * constructor sets it.
     */
    var decryptedData: String? = null
}
