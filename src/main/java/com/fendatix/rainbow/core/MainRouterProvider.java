/*
 * Registers three actions with the provider under the keys sync, async and attach, each backed by
 * a single action instance.
 */
package com.fendatix.rainbow.core;

import com.fendatix.corelib.ZRouterProvider;

public class MainRouterProvider extends ZRouterProvider {

    @Override
    protected void registerActions() {
        registerAction("sync", new NavigationRouterAction());

        registerAction("async", new AsyncRouterAction());
        registerAction("attach", new AttachRouterAction());
    }
}
