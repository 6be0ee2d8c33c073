/*
 * Checks the message list and unread count against the backend. A route from Home opens the list,
 * a tapped row opens one message, and the title button deletes them all. After each step the
 * server's user JSON is read for `msgCount` and `messages`. The `home`, `next`, `rows` and
 * `tapRow` helpers come from UserScreenTest.
 */
package com.fendatix.rainbow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fendatix.base.support.helper.RouterHelper;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Messages (5): the list, one message (16), deleting them all. */
public class MessageJobTest extends UserScreenTest {

    @Test
    public void aTapReadsAndOpensTheMessageAndTheTitleButtonDeletesThemAll() throws Exception {
        loggedIn("13800000001");
        RouterHelper.User.routeMsgList(home());
        Activity messages = next().get();
        ViewGroup list = (ViewGroup) messages.findViewById(R.id.recyclerView);
        // The wait is not asserted; the next comparison fails if the three rows never came. Each
        // row reads as title and time joined by "|", newest first.
        runUntil(5, () -> rows(list).size() == 3);
        assertEquals(Arrays.asList("证件认证已通过|2026-12-10 10:00:00", "优惠券到账|2026-12-02 12:00:00",
                "欢迎使用彩虹出行|2026-12-01 09:00:00"), rows(list));

        tapRow(list, "优惠券到账");
        Activity message = next().get();
        assertEquals("优惠券到账", text(message, R.id.id_txt_msg_title));
        assertEquals("10元新用户用车券已放入您的账户。", text(message, R.id.id_txt_msg_detail));
        // Opening one unread message lowers the server's `msgCount` to "1".
        assertTrue(runUntil(5, () -> "1".equals(server.user("13800000001").get("msgCount").getAsString())));

        messages.findViewById(R.id.id_toolbar_right).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(runUntil(5, () -> rows(list).isEmpty()));
        assertEquals(0, server.user("13800000001").getAsJsonArray("messages").size());
        assertEquals("0", server.user("13800000001").get("msgCount").getAsString());
    }

    @Test
    public void readingAMessageLowersTheUnreadCountHomeShows() throws Exception {
        loggedIn("13900000016");
        RouterHelper.User.routeUser(home());
        ActivityController<Activity> centre = next();
        ViewGroup rows = (ViewGroup) centre.get().findViewById(R.id.id_list_view);
        // The failure message lists the rows, so a mismatch shows what the centre displayed.
        assertTrue(rows(rows).toString(), runUntil(5, () -> rows(rows).contains("消息|1条未读")));

        tapRow(rows, "消息");
        ViewGroup list = (ViewGroup) next().get().findViewById(R.id.recyclerView);
        tapRow(list, "欢迎使用彩虹出行");
        next();
        // Pausing and resuming the centre brings it back to the foreground, as returning from the
        // message does.
        centre.pause().resume();
        assertTrue(rows(rows).toString(), runUntil(5, () -> rows(rows).contains("消息")));
    }
}
