/*
 * On module start-up, after the base setup, registers a UserRouterProvider with the local router
 * under the provider name user.
 */
package com.fendatix.userlib.core;

import com.fendatix.corelib.multiprocess.BaseApplicationLogic;
import com.fendatix.corelib.router.LocalRouter;

public class UserApplication extends BaseApplicationLogic {

    @Override
    public void onCreate() {
        super.onCreate();
        LocalRouter.getInstance(mApplication).registerProvider("user", new UserRouterProvider());
    }

}
