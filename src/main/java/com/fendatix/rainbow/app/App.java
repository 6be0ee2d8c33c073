/*
 * Sets up the application: it registers the local router and six application-logic classes. On
 * creation it runs analytics, HTTP client, crash logging and init-service setup, but only in the
 * process named com.fendatix.rainbow. needMultipleProcess returns true, so onCreate can also run
 * in other processes, where these steps are skipped. Low-memory and trim callbacks are passed on
 * to ZImageLoader.
 */
package com.fendatix.rainbow.app;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.fendatix.base.app.BaseApplication;
import com.fendatix.base.support.utils.AppUtils;
import com.fendatix.common.api.HttpLoggingInterceptor;
import com.fendatix.common.api.cookie.CookieJarImpl;
import com.fendatix.common.api.cookie.store.MemoryCookieStore;
import com.fendatix.common.crash.CrashHandler;
import com.fendatix.common.img.ZImageLoader;
import com.fendatix.common.support.ConfigurationHelper;

import com.fendatix.corelib.router.WideRouter;
import com.fendatix.imglib.core.ImgApplicationLogic;
import com.fendatix.maplib.core.MapApplicationLogic;
import com.fendatix.orderlib.core.OrderApplicationLogic;
import com.fendatix.rainbow.R;
import com.fendatix.rainbow.core.MainApplicationLogic;
import com.fendatix.rainbow.core.MainRouterConnectService;
import com.fendatix.rainbow.service.AppInitService;
import com.fendatix.userlib.core.UserApplication;
import com.fendatix.weblib.core.WebApplicationLogic;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class App extends BaseApplication {

    /* Setup app analytics */
    private void setupAnalytics() {
        MobclickAgent.setDebugMode(false);
        MobclickAgent.setCheckDevice(false);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
    }

    /* Setup network client */
    private void setupHttpClient() {
        ConfigurationHelper.setBaseUrl("http://api.service.example/");
        ConfigurationHelper.setModalLoadingColor(R.color.colorAccent);
        ConfigurationHelper.enableScreenPortrait();
        // Both timeouts are 30000 ms, that is 30 seconds, and cookies are kept through
        // CookieJarImpl in a MemoryCookieStore.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(30000L, TimeUnit.MILLISECONDS)
                .readTimeout(30000L, TimeUnit.MILLISECONDS)
                .cookieJar(new CookieJarImpl(new MemoryCookieStore()));
        // The logging interceptor is added only when ConfigurationHelper says network parameters
        // are shown. It must be added before build, because the built client keeps only the
        // interceptors present at that moment.
        if (ConfigurationHelper.isShowNetworkParams()) {
            builder.addInterceptor(new HttpLoggingInterceptor());
        }
        OkHttpClient client = builder.build();
        ConfigurationHelper.setOkhttpClient(client);
    }

    private void setupCrashHandler() {
        CrashHandler.init((thread, ex) -> {
            // The crash callback posts its logging to the main looper. Any throwable raised while
            // logging is swallowed inside the posted task.
            new Handler(Looper.getMainLooper()).post(() -> {
                try {
                    Log.e("App", "CrashException:" + thread + "-->", ex);
                } catch (Throwable e) {
                    // ignore
                }
            });
        });
    }

    /* Start init service */
    private void startInitService() {
        AppInitService.start(this);
    }

    @Override
    public void initializeAllProcessRouter() {
        WideRouter.registerLocalRouter("com.fendatix.rainbow", MainRouterConnectService.class);
    }

    @Override
    protected void initializeLogic() {
        // Each logic class is registered for the main process name with its own priority, from 999
        // down to 994 in the order listed.
        registerApplicationLogic("com.fendatix.rainbow", 999, MainApplicationLogic.class);
        registerApplicationLogic("com.fendatix.rainbow", 998, OrderApplicationLogic.class);
        registerApplicationLogic("com.fendatix.rainbow", 997, MapApplicationLogic.class);
        registerApplicationLogic("com.fendatix.rainbow", 996, ImgApplicationLogic.class);
        registerApplicationLogic("com.fendatix.rainbow", 995, WebApplicationLogic.class);
        registerApplicationLogic("com.fendatix.rainbow", 994, UserApplication.class);
    }

    @Override
    public boolean needMultipleProcess() {
        return true;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Compares the running process name with the main package name. In a second process, for
        // example, all four setup steps are skipped.
        if (TextUtils.equals(AppUtils.getProcessName(this), "com.fendatix.rainbow")) {
            setupAnalytics();
            setupHttpClient();
            setupCrashHandler();
            startInitService();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        ZImageLoader.get(this).clearAllMemoryCache();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        ZImageLoader.get(this).onTrimMemory(level);
    }
}
