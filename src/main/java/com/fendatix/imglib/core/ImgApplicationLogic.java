/*
 * Registers an ImgRouterProvider under the name "img" with the LocalRouter, once the base onCreate
 * has run.
 */
package com.fendatix.imglib.core;

import com.fendatix.corelib.multiprocess.BaseApplicationLogic;
import com.fendatix.corelib.router.LocalRouter;

public class ImgApplicationLogic extends BaseApplicationLogic
{
    @Override
    public void onCreate()
    {
        super.onCreate();
        LocalRouter.getInstance(mApplication).registerProvider("img",new ImgRouterProvider());
    }
}
