/*
 * Inherits all behaviour from LocalRouterConnectService and adds no members of its own.
 */
package com.fendatix.rainbow.router;

import com.fendatix.corelib.router.LocalRouterConnectService;

public class MainRouterConnectService extends LocalRouterConnectService {
}
