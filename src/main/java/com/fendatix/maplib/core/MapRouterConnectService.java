/*
 * Router connection service for this module, adding nothing to LocalRouterConnectService.
 */
package com.fendatix.maplib.core;

import com.fendatix.corelib.router.LocalRouterConnectService;

public class MapRouterConnectService extends LocalRouterConnectService {
}
