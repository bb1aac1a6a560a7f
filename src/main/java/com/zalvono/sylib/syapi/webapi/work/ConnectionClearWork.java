/*
 * Resets the shared environment's session state. onWork marks login as failed, clears all stored
 * connection info, and then asks the connection manager to cancel every work it is running.
 */
package com.zalvono.sylib.syapi.webapi.work;

import com.zalvono.sylib.syapi.webapi.net.ConnectionManager;
import com.zalvono.sylib.syapi.webapi.work.environment.WorkEnvironment;

public class ConnectionClearWork extends AbstractWork {

    public ConnectionClearWork(WorkEnvironment workEnvironment) {
        super(workEnvironment);
    }

    @Override
    protected void onWork() {
        final WorkEnvironment workEnvironment = getWorkEnvironment();
        final ConnectionManager connectionManager = workEnvironment.getConnectionManager();

        workEnvironment.setLoginSuccess(false);
        workEnvironment.clearAllConnectionInfo();

        connectionManager.cancelAllWorkingWork();
    }
}
