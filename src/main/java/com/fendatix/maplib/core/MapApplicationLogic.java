/*
 * Module start-up hook: after the base onCreate runs, it registers this module's router provider
 * under the name map.
 */
package com.fendatix.maplib.core;

import com.fendatix.corelib.multiprocess.BaseApplicationLogic;
import com.fendatix.corelib.router.LocalRouter;

public class MapApplicationLogic extends BaseApplicationLogic {
    @Override
    public void onCreate() {
        super.onCreate();
        LocalRouter.getInstance(mApplication).registerProvider("map", new MapProvider());
    }
}
