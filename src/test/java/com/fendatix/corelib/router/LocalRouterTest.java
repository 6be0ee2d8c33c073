/*
 * Exercises the local router under a test application that registers three application logics. Two
 * are for this process, at priorities 10 and 99, and one is for a separate process name. The
 * high-priority logic registers a provider "main" with an async and an attach action, which the
 * routing tests call through RouterRequest. The tests check the creation order of the logics, that
 * a synchronous action completes inside route and an asynchronous one does not, and that unknown
 * providers or actions come back as not-found results.
 */
package com.fendatix.corelib.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.fendatix.corelib.ZRouterActionResult;
import com.fendatix.corelib.ZRouterApplication;
import com.fendatix.corelib.ZRouterProvider;
import com.fendatix.corelib.multiprocess.BaseApplicationLogic;
import com.fendatix.rainbow.core.AsyncRouterAction;
import com.fendatix.rainbow.core.AttachRouterAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = LocalRouterTest.RouterApp.class)
public class LocalRouterTest {

    /**
     * Static so that logic instances, which the framework creates, can record their onCreate
     * calls; cleared in initializeLogic so each fresh application starts from an empty list.
     */
    static final List<String> created = new ArrayList<>();

    /**
     * Set as the Robolectric application, so its initializeLogic runs when the application is
     * created for each test.
     */
    public static class RouterApp extends ZRouterApplication {
        @Override
        public void initializeAllProcessRouter() {
        }

        @Override
        protected void initializeLogic() {
            created.clear();
            // Registered lowest priority first, so the expected order of high then low must come
            // from priority and not from registration order.
            registerApplicationLogic("com.fendatix.rainbow", 10, Low.class);
            // Registered under a different process name; the creation-order test expects it to be
            // absent.
            registerApplicationLogic("com.fendatix.rainbow:push", 50, OtherProcess.class);
            registerApplicationLogic("com.fendatix.rainbow", 99, High.class);
        }

        @Override
        public boolean needMultipleProcess() {
            return true;
        }
    }

    public static class High extends BaseApplicationLogic {
        @Override
        public void onCreate() {
            created.add("high");
            // The provider exists only once this logic's onCreate has run at application start,
            // before any test body uses "main".
            LocalRouter.getInstance(mApplication).registerProvider("main", new ZRouterProvider() {
                @Override
                protected void registerActions() {
                    registerAction("async", new AsyncRouterAction());
                    registerAction("attach", new AttachRouterAction());
                }
            });
        }
    }

    public static class Low extends BaseApplicationLogic {
        @Override
        public void onCreate() {
            created.add("low");
        }
    }

    public static class OtherProcess extends BaseApplicationLogic {
        @Override
        public void onCreate() {
            created.add("other");
        }
    }

    /**
     * Initialized when the test instance is built, after Robolectric has created the RouterApp.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void logicsOfThisProcessAreCreatedByPriority() {
        // Only the two logics of this process appear, highest priority first.
        assertEquals(Arrays.asList("high", "low"), created);
        assertSame(app, ZRouterApplication.getCoreApplication());
    }

    @Test
    public void syncActionRunsInlineAndObjectGoesToItsOverload() throws Exception {
        Object view = new Object();
        Future<ZRouterActionResult> withObject = LocalRouter.getInstance(app).route(app,
                RouterRequest.obtain(app).provider("main").action("attach").object(view));
        // Done straight after route, which shows the attach action ran on the calling thread; the
        // test expects the passed object back in the result's object slot.
        assertTrue(withObject.isDone());
        assertSame(view, withObject.get().getObject());
        assertEquals("success", withObject.get().getMsg());
    }

    @Test
    public void asyncActionRunsOffTheMainThread() throws Exception {
        Future<ZRouterActionResult> result = LocalRouter.getInstance(app).route(app,
                RouterRequest.obtain(app).provider("main").action("async").data("1", "a").data("2", "b"));
        // Not yet done after route, so the async action's work is still pending; get waits up to
        // 10 s, and the test expects the values a and b joined as ab.
        assertFalse(result.isDone());
        assertEquals("ab", result.get(10, TimeUnit.SECONDS).getData());
    }

    @Test
    public void unknownProviderOrActionIsReported() throws Exception {
        // Unknown names still produce a result through get rather than an exception.
        ZRouterActionResult noProvider = LocalRouter.getInstance(app).route(app,
                RouterRequest.obtain(app).provider("nope").action("attach")).get();
        ZRouterActionResult noAction = LocalRouter.getInstance(app).route(app,
                RouterRequest.obtain(app).provider("main").action("nope")).get();
        // Both lookups report CODE_NOT_FOUND, and each message must name the missing key.
        assertEquals(ZRouterActionResult.CODE_NOT_FOUND, noProvider.getCode());
        assertTrue(noProvider.getMsg().contains("nope"));
        assertEquals(ZRouterActionResult.CODE_NOT_FOUND, noAction.getCode());
        assertTrue(noAction.getMsg().contains("nope"));
    }
}
