/*
 * Supplies the concrete activity classes that navigation helpers use as Intent targets, so a host
 * app decides which subclasses open for connections, the login portal, login and certificate
 * management.
 */
package com.zalvono.sylibx.switchaccount.core.ui.interfaces

import com.zalvono.sylibx.login.ui.BaseLoginActivity
import com.zalvono.sylibx.switchaccount.core.ui.activity.AbstractAllConnectionActivity
import com.zalvono.sylibx.switchaccount.core.ui.activity.AbstractSwitchLoginPortalActivity
import com.zalvono.sylib.sycertificatemanager.ui.activity.AbstractCertificateManageActivity

interface ActivityCallBack {
    val allConnectionActivityClass: Class<out AbstractAllConnectionActivity>
    val loginPortalActivityClass: Class<out AbstractSwitchLoginPortalActivity>
    val loginActivityClass: Class<out BaseLoginActivity>
    val certificateManageActivityClass: Class<out AbstractCertificateManageActivity>
}
