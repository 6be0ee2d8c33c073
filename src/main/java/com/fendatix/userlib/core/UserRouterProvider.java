/*
 * Exposes UserRouterAction to the router under the action name user.
 */
package com.fendatix.userlib.core;

import com.fendatix.corelib.ZRouterProvider;

public class UserRouterProvider extends ZRouterProvider {
    @Override
    protected void registerActions() {
        registerAction("user", new UserRouterAction());
    }
}
