/*
 * Sends push payloads into the app's push client and checks the notifications it posts and what
 * each one opens. Each push delivers a payload once the client has a client id, waits for a new
 * notification and returns it. The tests then fire its content intent and read the started
 * activity.
 */
package com.fendatix.rainbow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.fendatix.rainbow.activity.HomeActivity;
import com.fendatix.weblib.mvp.WebContentActivity;
import com.igexin.sdk.PushManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.List;

/** Push: a pass-through message through the GeTui stand-in becomes a notification whose tap opens its own screen. */
public class PushMessageTest extends BackendTest {

    @Test
    public void messagesBecomeNotificationsThatOpenTheirPageOrHome() throws Exception {
        String page = server.getBaseUrl() + "img/ad_popup_page.png";
        String other = server.getBaseUrl() + "img/ad_banner_0.png";
        // Two web messages with different URLs check that each notification keeps its own URL
        // rather than sharing one intent.
        Notification web = push("{\"title\":\"新年用车优惠\",\"content\":\"点击查看活动详情\",\"redirect\":\"0\",\"url\":\"" + page + "\"}");
        Notification second = push("{\"title\":\"周末特惠\",\"content\":\"点击查看\",\"redirect\":\"0\",\"url\":\"" + other + "\"}");
        assertEquals("新年用车优惠", web.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("点击查看活动详情", web.extras.getString(Notification.EXTRA_TEXT));
        Intent opened = tap(web);
        assertEquals(WebContentActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(page, opened.getStringExtra("url"));
        assertEquals(other, tap(second).getStringExtra("url"));

        // A message with redirect "1" and no URL opens Home instead of a web page.
        Notification home = push("{\"title\":\"订单已结束\",\"content\":\"请及时支付订单费用\",\"redirect\":\"1\"}");
        assertEquals(HomeActivity.class.getName(), tap(home).getComponent().getClassName());
    }

    @Test
    public void anUnparsablePayloadPostsNothing() throws Exception {
        int before = notifications().size();
        // The raw text is not JSON; the valid push after it waits for its own notification, so any
        // notification from the text would be counted too.
        deliver("收到一条透传测试消息");
        push("{\"title\":\"新年用车优惠\",\"content\":\"点击查看\",\"redirect\":\"1\"}");
        // Exactly one more notification means the text posted nothing.
        assertEquals(before + 1, notifications().size());
    }

    /** The payload delivered as GeTui's server does, once the app's push client is online; the notification it gave. */
    private static Notification push(String payload) throws Exception {
        // The count is taken before delivery so the wait can tell when a new notification has been
        // posted.
        int before = notifications().size();
        deliver(payload);
        assertTrue(runUntil(5, () -> notifications().size() > before));
        // The newest notification is the last in the manager's list.
        return notifications().get(notifications().size() - 1);
    }

    private static void deliver(String payload) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Messages can only be delivered once the push client has registered and holds a client
        // id.
        assertTrue(runUntil(5, () -> PushManager.getInstance().getClientid(app) != null));
        // The payload is sent as UTF-8 bytes; delivery must be accepted for the test to continue.
        assertTrue(PushManager.getInstance().deliverMessage(app, "task", "message", payload.getBytes(StandardCharsets.UTF_8)));
        // The posting runs on the looper, so time is let pass after delivering.
        StartApp.run100ms();
    }

    private static List<Notification> notifications() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** What a tap on the notification starts. */
    private static Intent tap(Notification notification) throws Exception {
        // Sending the content intent starts its activity, which Robolectric records instead of
        // launching, so the next started activity is what the tap opened.
        notification.contentIntent.send();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
