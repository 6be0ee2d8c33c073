/*
 * On creation, registers a MainRouterProvider as "main" with the LocalRouter of the application
 * set through setApplication.
 */
package com.fendatix.rainbow.core;

import com.fendatix.corelib.multiprocess.BaseApplicationLogic;
import com.fendatix.corelib.router.LocalRouter;

public class MainApplicationLogic extends BaseApplicationLogic {

    @Override
    public void onCreate() {
        super.onCreate();
        LocalRouter.getInstance(mApplication).registerProvider("main", new MainRouterProvider());
    }
}
