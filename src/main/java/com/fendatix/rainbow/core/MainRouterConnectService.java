/*
 * Concrete subclass of LocalRouterConnectService that adds nothing; all of its behaviour is
 * inherited.
 */
package com.fendatix.rainbow.core;

import com.fendatix.corelib.router.LocalRouterConnectService;

public class MainRouterConnectService extends LocalRouterConnectService {
}
