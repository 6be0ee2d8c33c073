package com.fendatix.corelib.router;

import java.util.HashMap;

/**
 * Knows which connect service serves the local router of each process.
 */
public class WideRouter {

    private static final HashMap<String, Class<? extends LocalRouterConnectService>> sLocalRouters = new HashMap<>();

    public static void registerLocalRouter(String processName, Class<? extends LocalRouterConnectService> serviceClass) {
        sLocalRouters.put(processName, serviceClass);
    }
}
