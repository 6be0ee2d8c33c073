/*
 * Application start-up hook for the web module. It starts pre-initialising the Tencent X5 web
 * core, keeps the shared flag WebConstant.sQbSdkInitialized up to date, starts WebInitService, and
 * then registers WebProvider under "web" with the local router.
 */
package com.fendatix.weblib.core;

import com.fendatix.base.constant.WebConstant;
import com.fendatix.corelib.multiprocess.BaseApplicationLogic;
import com.fendatix.corelib.router.LocalRouter;
import com.fendatix.weblib.service.WebInitService;
import com.tencent.smtt.sdk.QbSdk;

public class WebApplicationLogic extends BaseApplicationLogic {
    @Override
    public void onCreate() {
        super.onCreate();
        preInitQb();
        LocalRouter.getInstance(mApplication).registerProvider("web", new WebProvider());
    }

    private void preInitQb() {
        if (!QbSdk.isTbsCoreInited()) {
            // The flag is cleared before the asynchronous preInit, so pages opened before either
            // callback fires use the system WebView fragment.
            WebConstant.sQbSdkInitialized = false;
            QbSdk.preInit(mApplication, new QbSdk.PreInitCallback() {
                @Override
                public void onCoreInitFinished() {
                    WebConstant.sQbSdkInitialized = true;
                }

                @Override
                public void onViewInitFinished(boolean b) {
                    WebConstant.sQbSdkInitialized = true;
                }
            });
        } else {
            WebConstant.sQbSdkInitialized = true;
        }
        WebInitService.start(mApplication);
    }
}
