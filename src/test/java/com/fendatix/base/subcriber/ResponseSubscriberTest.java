/*
 * Starts a BackendServer for each test and points ConfigurationHelper at it through a system
 * property. MainService calls built by ManagerFactory are then passed through ResponseTransformer
 * into a ResponseSubscriber subclass tied to a live screen. The tests cover four outcomes: data
 * reaching success, a business error shown as a toast, an expired token that is emptied while the
 * screen receives a ReLoginEvent, and a refused connection that shows the network error text. The
 * call helper waits by idling the main looper until the subscriber completes or fails.
 */
package com.fendatix.base.subcriber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fendatix.base.R;
import com.fendatix.base.app.BaseApplication;
import com.fendatix.base.data.MainService;
import com.fendatix.base.event.ReLoginEvent;
import com.fendatix.base.model.LoginModel;
import com.fendatix.base.model.UserCompanyModel;
import com.fendatix.base.model.UserModel;
import com.fendatix.base.model.base.CommonDataModel;
import com.fendatix.base.model.base.CommonListDataModel;
import com.fendatix.base.support.helper.URLHelper;
import com.fendatix.base.support.utils.SPUtils;
import com.fendatix.common.api.ManagerFactory;
import com.fendatix.common.api.ResponseTransformer;
import com.fendatix.common.base.BasePresenter;
import com.fendatix.common.base.RxBaseActivity;
import com.fendatix.common.base.RxBaseView;
import com.fendatix.common.support.ConfigurationHelper;
import com.fendatix.server.BackendServer;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Flowable;

/**
 * ResponseSubscriber's paths for calls made through ManagerFactory and MainService to the backend
 * stand-in: success, business error, expired token and refused connection.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ResponseSubscriberTest.TestApp.class)
public class ResponseSubscriberTest {

    /**
     * The same number is used for the SMS request and for the login, so the code the server stored
     * for it is the one read back.
     */
    private static final String MOBILE = "13800000001";

    /**
     * Empties the router, logic and multi-process hooks, so that only BaseApplication's own setup
     * runs under Robolectric.
     */
    public static class TestApp extends BaseApplication {
        @Override
        public void initializeAllProcessRouter() {
        }

        @Override
        protected void initializeLogic() {
        }

        @Override
        public boolean needMultipleProcess() {
            return false;
        }
    }

    /** A screen that, like the app's screens, hears ReLoginEvent. */
    public static class ScreenActivity extends RxBaseActivity<RxBaseView, BasePresenter<RxBaseView>> {
        /**
         * This list fills only if the event bus delivers a ReLoginEvent to this screen.
         */
        final List<ReLoginEvent> reLogins = new ArrayList<>();

        @Override
        protected BasePresenter<RxBaseView> createPresenter() {
            return null;
        }

        @Subscribe
        public void onReLogin(ReLoginEvent event) {
            reLogins.add(event);
        }
    }

    /** Keeps what reaches success() and notes when the call is over. */
    private static class Recorder<T> extends ResponseSubscriber<T> {
        T data;
        boolean done;

        Recorder(RxBaseView view) {
            super(view, false);
        }

        @Override
        public void success(T data) {
            this.data = data;
        }

        @Override
        public void onComplete() {
            // Completion does not call super; it only marks the end for the polling loop in call.
            done = true;
        }

        @Override
        public void onError(Throwable e) {
            // super.onError runs before done is set, so whatever the base class does on error
            // (toast, token, event) has already happened when call returns and the test asserts.
            super.onError(e);
            done = true;
        }
    }

    private BackendServer server;
    private ScreenActivity screen;
    private MainService service;

    @Before
    public void setUp() throws Exception {
        server = new BackendServer();
        server.start();
        // The property is set before getManager, so the service is built against this server's
        // address.
        System.setProperty(ConfigurationHelper.BASE_URL_PROPERTY, server.getBaseUrl());
        screen = Robolectric.buildActivity(ScreenActivity.class).setup().get();
        service = ManagerFactory.getFactory().getManager(MainService.class);
    }

    @After
    public void tearDown() {
        server.stop();
        // The property is cleared so that later tests do not see an address from a stopped server.
        System.clearProperty(ConfigurationHelper.BASE_URL_PROPERTY);
    }

    private <T> Recorder<T> call(Flowable<T> request) throws InterruptedException {
        Recorder<T> recorder = new Recorder<>(screen);
        request.compose(new ResponseTransformer<>()).subscribe(recorder);
        // The loop waits at most 1000 rounds of 10 ms, about ten seconds, and idles the main
        // looper each round so that results posted there are delivered.
        for (int i = 0; i < 1000 && !recorder.done; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If the call never ends, the test fails here instead of asserting on half-arrived state.
        assertTrue("the call ended", recorder.done);
        return recorder;
    }

    private String login() throws InterruptedException {
        // The SMS request must come first so the server holds a code for this number, and the
        // login then reads that code back from the server.
        call(service.getSmsCode(URLHelper.sendLoginSms("{\"username\":\"" + MOBILE + "\"}")));
        Recorder<CommonDataModel<LoginModel>> login = call(service.loginBySmsCode(URLHelper.loginV2(
                "{\"mobile\":\"" + MOBILE + "\",\"smsCode\":\"" + server.getSmsCode(MOBILE) + "\"}")));
        // login.data is the CommonDataModel and its data is the LoginModel; a failed login leaves
        // login.data null, so this line would throw.
        return login.data.data.token;
    }

    @Test
    public void successReachesSuccess() throws Exception {
        // The fresh token is saved under the key token, the same key the expired-token test
        // overwrites, before user info is requested.
        SPUtils.put(RuntimeEnvironment.getApplication(), "token", login());

        Recorder<CommonListDataModel<UserModel, UserCompanyModel>> info =
                call(service.getUserInfo(URLHelper.getUserInfo("{}")));

        assertEquals(MOBILE, info.data.data.mobile);
        // The list part of the CommonListDataModel must hold exactly one entry.
        assertEquals(1, info.data.list.size());
    }

    @Test
    public void businessErrorShowsItsMessage() throws Exception {
        call(service.getSmsCode(URLHelper.sendLoginSms("{\"username\":\"" + MOBILE + "\"}")));

        Recorder<CommonDataModel<LoginModel>> login = call(service.loginBySmsCode(URLHelper.loginV2(
                "{\"mobile\":\"" + MOBILE + "\",\"smsCode\":\"wrong\"}")));

        assertNull(login.data);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void expiredTokenClearsItAndAsksToLogInAgain() throws Exception {
        SPUtils.put(RuntimeEnvironment.getApplication(), "token", "expired");

        Recorder<CommonListDataModel<UserModel, UserCompanyModel>> info =
                call(service.getUserInfo(URLHelper.getUserInfo("{}")));

        assertNull(info.data);
        // After the rejected call, the stored token reads back as an empty string, and exactly one
        // ReLoginEvent has reached the screen.
        assertEquals("", BaseApplication.getToken());
        assertEquals(1, screen.reLogins.size());
    }

    @Test
    public void refusedConnectionShowsNetworkError() throws Exception {
        int closedPort;
        // Opening a socket on port 0 and closing it gives a port that nothing listens on, so the
        // connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // This overrides the address set in setUp, and tearDown still clears it.
        System.setProperty(ConfigurationHelper.BASE_URL_PROPERTY, "http://127.0.0.1:" + closedPort + "/");

        // A new manager is fetched after the override; the service field still points at the
        // running server.
        call(ManagerFactory.getFactory().getManager(MainService.class)
                .getUserInfo(URLHelper.getUserInfo("{}")));

        assertEquals(screen.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
    }
}
