/*
 * Router connect service for the order module that adds nothing to LocalRouterConnectService.
 */
package com.fendatix.orderlib.core;

import com.fendatix.corelib.router.LocalRouterConnectService;

public class OrderRouterConnectService extends LocalRouterConnectService {
}
