/*
 * Binds the action name "img" to a new ImageOpenAction for this provider.
 */
package com.fendatix.imglib.core;

import com.fendatix.corelib.ZRouterProvider;

public class ImgRouterProvider extends ZRouterProvider
{
    @Override
    protected void registerActions()
    {
        registerAction("img", new ImageOpenAction());
    }
}
