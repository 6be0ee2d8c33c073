/*
 * Checks two rules of the user library under Robolectric, with a plain Application configured in
 * place of the app's own. One is DriverCertifyFragment.isValidIdNumber; the other is how
 * PeccancyListFragment and PeccancyRecordFragment split violations by status.
 */
package com.fendatix.userlib.mvp.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.fendatix.base.model.PeccancyModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The ID-number rule of the licence upload and the status split of the two violation tabs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserRulesTest {

    @Test
    public void idNumberMustHave15Or18Characters() {
        // 15 and 18 characters pass, the 18-character case ending in X; 16 characters fail, and
        // empty and null give false rather than throwing.
        assertTrue(DriverCertifyFragment.isValidIdNumber("110101800101123"));
        assertTrue(DriverCertifyFragment.isValidIdNumber("11010119800101123X"));
        assertFalse(DriverCertifyFragment.isValidIdNumber("1101011980010112"));
        assertFalse(DriverCertifyFragment.isValidIdNumber(""));
        assertFalse(DriverCertifyFragment.isValidIdNumber(null));
    }

    @Test
    public void handledViolationsGoToTheRecordTabOnly() {
        PeccancyListFragment unhandledTab = PeccancyListFragment.newInstance();
        // PeccancyRecordFragment.newInstance is assignable to PeccancyListFragment, so both tabs
        // are asked through the same accepts method.
        PeccancyListFragment handledTab = PeccancyRecordFragment.newInstance();
        for (int status = 0; status <= 2; status++) {
            PeccancyModel model = new PeccancyModel();
            model.status = status;
            // For statuses 0 to 2, exactly one tab accepts each model, and the record tab accepts
            // only status 2.
            assertTrue(unhandledTab.accepts(model) != handledTab.accepts(model));
            assertTrue(handledTab.accepts(model) == (status == 2));
        }
    }
}
