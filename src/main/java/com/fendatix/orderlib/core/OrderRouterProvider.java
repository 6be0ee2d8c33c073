/*
 * Order module router provider, registering a single OrderRouterAction under the action name
 * "order".
 */
package com.fendatix.orderlib.core;

import com.fendatix.corelib.ZRouterProvider;

/**
 * description:订单模块路由器
 */
public class OrderRouterProvider extends ZRouterProvider {
    @Override
    protected void registerActions() {
        registerAction("order", new OrderRouterAction());
    }
}
