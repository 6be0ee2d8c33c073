/*
 * Declares a user-module LocalRouterConnectService subclass that adds or overrides nothing.
 */
package com.fendatix.userlib.core;

import com.fendatix.corelib.router.LocalRouterConnectService;

public class UserRouterConnectService extends LocalRouterConnectService {

}
