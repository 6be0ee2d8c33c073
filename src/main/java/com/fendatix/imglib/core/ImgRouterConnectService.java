/*
 * Inherits all behavior of LocalRouterConnectService unchanged under its own class.
 */
package com.fendatix.imglib.core;

import com.fendatix.corelib.router.LocalRouterConnectService;

public class ImgRouterConnectService extends LocalRouterConnectService
{

}
