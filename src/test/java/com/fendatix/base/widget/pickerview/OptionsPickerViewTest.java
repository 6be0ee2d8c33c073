/*
 * Builds an OptionsPickerView whose listener captures the first-level index, loads three
 * single-level options and shows it. The test then turns the options1 wheel to the last entry and
 * taps submit. The listener must receive index 2, and the dialog must be closed.
 */
package com.fendatix.base.widget.pickerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.widget.NumberPicker;

import com.fendatix.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OptionsPickerViewTest {

    @Test
    public void confirmingHandsThePickedIndexToTheListener() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // A one-element array lets the lambda write the result, and -1 shows whether the listener
        // was ever called.
        final int[] picked = {-1};
        OptionsPickerView picker = new OptionsPickerView.Builder(activity,
                (options1, options2, options3, v) -> picked[0] = options1)
                .setTitleText("选择优惠券").build();
        picker.setPicker(Arrays.asList("¥ 5", "¥ 10", "不使用优惠券"));
        picker.show();

        Dialog dialog = ShadowDialog.getLatestDialog();
        NumberPicker wheel = (NumberPicker) dialog.findViewById(R.id.options1);
        // Three options give wheel values 0 to 2, so 2 is the last entry.
        assertEquals(2, wheel.getMaxValue());
        wheel.setValue(2);
        dialog.findViewById(R.id.btnSubmit).performClick();

        assertEquals(2, picked[0]);
        assertFalse(dialog.isShowing());
    }
}
