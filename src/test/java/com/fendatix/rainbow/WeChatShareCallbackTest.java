/*
 * Checks how WXEntryActivity handles two requests WeChat can send. fromWeChat writes each request
 * into a Bundle with toBundle and delivers it as extras of an explicit intent. A GetMessageFromWX
 * request must finish the entry screen and start SplashActivity. A ShowMessageFromWX request
 * carrying an app-extend object must finish it without starting anything.
 */
package com.fendatix.rainbow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fendatix.rainbow.activity.SplashActivity;
import com.fendatix.rainbow.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** WeChat's calls into the app through ShareSDK's handler, wxapi/WXEntryActivity. */
public class WeChatShareCallbackTest extends BackendTest {

    @Test
    public void weChatAskingForContentOpensTheAppAndShowingSharedContentJustCloses() throws Exception {
        Activity asked = fromWeChat(new GetMessageFromWX.Req());
        assertTrue(asked.isFinishing());
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());

        ShowMessageFromWX.Req show = new ShowMessageFromWX.Req();
        // The String cast picks the constructor that takes a file path over the one that takes
        // file bytes.
        show.message = new WXMediaMessage(new WXAppExtendObject("invite=RB0001", (String) null));
        Activity shown = fromWeChat(show);
        assertTrue(shown.isFinishing());
        // null means the show request started nothing; the Splash intent from the first request
        // was already taken off the queue.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** WXEntryActivity opened as WeChat opens it, with the request in its extras. */
    private static Activity fromWeChat(BaseReq request) {
        Bundle extras = new Bundle();
        // toBundle writes the request's fields as the extras WXEntryActivity reads.
        request.toBundle(extras);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(extras);
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }
}
