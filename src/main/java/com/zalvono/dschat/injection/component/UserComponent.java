/*
 * User-scoped Dagger subcomponent installing UserModule and created from AppComponent. The
 * activity, service, worker, push and fragment subcomponents are built from it, and its
 * user-scoped objects are shared among all of them for one instance.
 */
package com.zalvono.dschat.injection.component;

import com.zalvono.dschat.injection.module.ActivityModule;
import com.zalvono.dschat.injection.module.FragmentModule;
import com.zalvono.dschat.injection.module.PushModule;
import com.zalvono.dschat.injection.module.ServiceModule;
import com.zalvono.dschat.injection.module.UserModule;
import com.zalvono.dschat.injection.scope.UserScope;

import dagger.Subcomponent;

@UserScope
@Subcomponent(modules = UserModule.class)
public interface UserComponent {
    ActivityComponent plus(ActivityModule activityModule);

    ServiceComponent plus(ServiceModule serviceModule);

    /**
     * Unlike the other factories here, this one takes no module argument.
     */
    IWorkerComponent plus();

    PushComponent plus(PushModule pushModule);

    FragmentComponent plus(FragmentModule fragmentModule);
}
