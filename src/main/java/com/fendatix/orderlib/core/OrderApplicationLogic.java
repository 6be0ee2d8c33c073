/*
 * Registers the order module's router provider under the key "order" on creation, after the base
 * application logic's own setup has run.
 */
package com.fendatix.orderlib.core;

import com.fendatix.corelib.multiprocess.BaseApplicationLogic;
import com.fendatix.corelib.router.LocalRouter;

/**
 * description:订单模块路由器逻辑
 */
public class OrderApplicationLogic extends BaseApplicationLogic {

    @Override
    public void onCreate() {
        super.onCreate();
        LocalRouter.getInstance(mApplication).registerProvider(
                "order",
                new OrderRouterProvider()
        );
    }
}
