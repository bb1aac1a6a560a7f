/*
 * Queues socket activate, deactivate and disconnect requests as background work and forwards each
 * one to the account manager. Each work item first resolves the service component through
 * BaseService and injects the account manager. If no component exists, which happens when there is
 * no user component and no saved account, the service stops and the action is dropped.
 */
package com.zalvono.dschat.data.service;

import android.content.Context;
import android.content.Intent;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.injection.component.ServiceComponent;

import javax.inject.Inject;

public class SocketService extends BaseService {

    private static final String TAG = SocketService.class.getSimpleName();

    private static final String ACTION_ACTIVATE = "activate";
    private static final String ACTION_DEACTIVATE = "deactivate";
    private static final String ACTION_DISCONNECT = "disconnect";

    @Inject
    AccountManager mAccountManager;

    /**
     * All three request methods use job ID 10112 and differ only in the intent action.
     */
    public static void activate(Context context) {
        Intent intent = new Intent(context, SocketService.class);
        intent.setAction(ACTION_ACTIVATE);
        enqueueWork(context, SocketService.class, 10112, intent);
    }

    public static void deactivate(Context context) {
        Intent intent = new Intent(context, SocketService.class);
        intent.setAction(ACTION_DEACTIVATE);
        enqueueWork(context, SocketService.class, 10112, intent);
    }

    public static void disconnect(Context context) {
        Intent intent = new Intent(context, SocketService.class);
        intent.setAction(ACTION_DISCONNECT);
        enqueueWork(context, SocketService.class, 10112, intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // A missing intent or action ends the item before any component lookup.
        if (intent == null || intent.getAction() == null)
            return;

        ServiceComponent serviceComponent = getServiceComponent();
        if (serviceComponent == null) {
            stopSelf();
            return;
        } else {
            // Injection runs on every work item; after the first, BaseService returns its cached
            // component.
            serviceComponent.inject(this);
        }

        // Actions other than the three constants fall through the switch with no effect.
        switch (intent.getAction()) {
            case ACTION_ACTIVATE:
                mAccountManager.activateSocketIO();
                break;
            case ACTION_DEACTIVATE:
                mAccountManager.deactivateSocketIO();
                break;
            case ACTION_DISCONNECT:
                mAccountManager.disconnectSocketIO();
                break;
        }
    }
}
