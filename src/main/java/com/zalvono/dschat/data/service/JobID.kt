package com.zalvono.dschat.data.service

object JobID {

    /**
     * Job ID for ConnectivityService.
     */
    const val ConnectivityService_JobID = 1 * 10000 + 115

}
