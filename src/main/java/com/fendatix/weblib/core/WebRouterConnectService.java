/*
 * LocalRouterConnectService subclass with no added members or overrides.
 */
package com.fendatix.weblib.core;

import com.fendatix.corelib.router.LocalRouterConnectService;

public class WebRouterConnectService extends LocalRouterConnectService {
}
