/*
 * Shows a single-column choice list in a dialog at the bottom of the screen. Builder collects the
 * context, listener and title, and build() inflates the layout. setPicker fills a NumberPicker
 * with the string form of each option. Submit closes the dialog and reports the chosen index when
 * options were set.
 */
package com.fendatix.base.widget.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.fendatix.base.R;

import java.util.List;

/**
 * 底部弹出的单列选项选择器：setPicker 给出选项，点“确定”把选中的下标交给
 * OnOptionsSelectListener（只有一列，options2/options3 为 0）。
 */
public class OptionsPickerView {

    /**
     * 选项选中监听
     */
    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    private final Dialog dialog;
    private final NumberPicker picker;

    private OptionsPickerView(Builder builder) {
        dialog = new Dialog(builder.context);
        // No title bar; the layout has its own tvTitle.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(builder.context).inflate(R.layout.pickerview_options, null);
        ((TextView) view.findViewById(R.id.tvTitle)).setText(builder.titleText);
        picker = (NumberPicker) view.findViewById(R.id.options1);
        // The wheel stops at the first and last option.
        picker.setWrapSelectorWheel(false);
        view.findViewById(R.id.btnCancel).setOnClickListener(v -> dialog.dismiss());
        view.findViewById(R.id.btnSubmit).setOnClickListener(v -> {
            dialog.dismiss();
            // After an empty or missing setPicker there are no displayed values, so submit closes
            // the dialog without calling the listener.
            if (builder.listener != null && picker.getMaxValue() >= picker.getMinValue()
                    && picker.getDisplayedValues() != null) {
                builder.listener.onOptionsSelect(picker.getValue(), 0, 0, v);
            }
        });
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // The dialog fills the screen width and hugs the bottom edge.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * 设置选项，并选中第一项
     */
    public void setPicker(List<?> options) {
        // Clearing displayed values before the range changes keeps the old array from being read
        // against the new range.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        if (options == null || options.isEmpty()) {
            picker.setMaxValue(0);
            return;
        }
        String[] values = new String[options.size()];
        for (int i = 0; i < values.length; i++) {
            // Each option is shown as String.valueOf of the item.
            values[i] = String.valueOf(options.get(i));
        }
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        // Every call selects the first option again.
        picker.setValue(0);
    }

    public void show() {
        dialog.show();
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        /**
         * Defaults to an empty title; the listener may be null, in which case submit only closes
         * the dialog.
         */
        private String titleText = "";

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String titleText) {
            this.titleText = titleText;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }
}
