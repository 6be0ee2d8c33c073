/*
 * Maps the router action names "web" and "webDialog" to WebAction and DialogAction.
 */
package com.fendatix.weblib.core;

import com.fendatix.corelib.ZRouterProvider;

public class WebProvider extends ZRouterProvider {
    @Override
    protected void registerActions() {
        registerAction("web", new WebAction());
        registerAction("webDialog", new DialogAction());
    }
}
