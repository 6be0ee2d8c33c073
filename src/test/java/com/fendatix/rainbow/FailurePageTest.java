package com.fendatix.rainbow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.fendatix.base.support.helper.RouterHelper;
import com.fendatix.rainbow.activity.CommonTitleContentActivity;
import com.fendatix.rainbow.activity.HomeActivity;
import com.fendatix.rainbow.failure.FailureFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The failure page (main 18), as a payment screen opens it when a payment fails. */
public class FailurePageTest extends BackendTest {

    @Test
    public void routeFailureShowsTheFailurePage() throws Exception {
        StartApp.grantPermissionsAndPlace();
        Activity screen = Robolectric.buildActivity(HomeActivity.class, HomeActivity.createIntent()).setup().get();
        RouterHelper.App.routeFailure(screen);
        Activity failure = StartApp.follow(screen, 1);
        assertTrue(String.valueOf(failure), failure instanceof CommonTitleContentActivity);
        assertTrue(((CommonTitleContentActivity) failure).getSupportFragmentManager()
                .findFragmentById(R.id.id_content) instanceof FailureFragment);
        assertEquals("操作失败，请稍后重试", ((TextView) failure.findViewById(R.id.id_txt_failure)).getText().toString());
    }
}
