/*
 * Registers MapAction as action map, so requests go to provider map, action map.
 */
package com.fendatix.maplib.core;

import com.fendatix.corelib.ZRouterProvider;

public class MapProvider extends ZRouterProvider {
    @Override
    protected void registerActions() {
        registerAction("map", new MapAction());
    }
}
