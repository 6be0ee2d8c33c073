/*
 * Holds providers by name in a process-wide singleton and turns each request into a FutureTask.
 * route looks up the provider, then the action, and wraps either the action's call or a not-found
 * result. The task runs on a cached thread pool when the action reports itself async, and on the
 * caller's thread otherwise. A synchronous result is therefore already complete when the future is
 * returned.
 */
package com.fendatix.corelib.router;

import android.content.Context;

import com.fendatix.corelib.ZRouterAction;
import com.fendatix.corelib.ZRouterActionResult;
import com.fendatix.corelib.ZRouterProvider;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * The router of this process: finds the provider's action for a request and runs it, inline when
 * the action is synchronous, on a worker thread when it is asynchronous.
 */
public class LocalRouter {

    private static LocalRouter sInstance;

    private final HashMap<String, ZRouterProvider> mProviders = new HashMap<>();
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    private LocalRouter() {
    }

    /**
     * Synchronized so only one instance is ever created; the context argument is not used.
     */
    public static synchronized LocalRouter getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LocalRouter();
        }
        return sInstance;
    }

    /**
     * A later registration under the same name replaces the earlier provider.
     */
    public void registerProvider(String providerName, ZRouterProvider provider) {
        mProviders.put(providerName, provider);
    }

    public Future<ZRouterActionResult> route(Context context, RouterRequest request) {
        ZRouterProvider provider = mProviders.get(request.getProvider());
        ZRouterAction action = provider == null ? null : provider.findAction(request.getAction());
        FutureTask<ZRouterActionResult> task;
        if (action == null) {
            // The message tells which lookup failed, the provider or the action within it; this
            // result always runs inline.
            String msg = provider == null ? "no provider " + request.getProvider()
                    : "no action " + request.getAction() + " in " + request.getProvider();
            task = new FutureTask<>(() -> new ZRouterActionResult.Builder()
                    .code(ZRouterActionResult.CODE_NOT_FOUND).msg(msg).build());
        } else if (request.getObject() != null) {
            task = new FutureTask<>(() -> action.invoke(context, request.getData(), request.getObject()));
        } else {
            task = new FutureTask<>(() -> action.invoke(context, request.getData()));
        }
        // isAsync is asked only when an action exists. An exception thrown by the action is held
        // by the FutureTask and surfaces from get as an ExecutionException.
        if (action != null && action.isAsync(context, request.getData())) {
            mExecutor.execute(task);
        } else {
            task.run();
        }
        return task;
    }
}
