/*
 * Keeps a module's actions in a name map filled by the subclass's registerActions. The constructor
 * calls it, so it runs before the subclass's own field initializers.
 */
package com.fendatix.corelib;

import java.util.HashMap;

/**
 * A module's set of actions, by name.
 */
public abstract class ZRouterProvider {

    private final HashMap<String, ZRouterAction> mActions = new HashMap<>();

    public ZRouterProvider() {
        registerActions();
    }

    protected abstract void registerActions();

    protected void registerAction(String actionName, ZRouterAction action) {
        mActions.put(actionName, action);
    }

    /**
     * Unknown names return null, which LocalRouter answers with a not-found result.
     */
    public ZRouterAction findAction(String actionName) {
        return mActions.get(actionName);
    }
}
