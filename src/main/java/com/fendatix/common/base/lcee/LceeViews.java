package com.fendatix.common.base.lcee;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.fendatix.common.R;

/**
 * The view switching shared by {@link RxLceeActivity}, {@link RxLceeFragment} and
 * {@link com.fendatix.common.base.lce.RxLceActivity}: loading, content and error views of one
 * layout, and the empty view (inside the content) filled with the screen's empty message and image.
 */
public class LceeViews {

    static void fillEmptyView(View emptyView, String message, int image) {
        AppCompatTextView text = (AppCompatTextView) emptyView.findViewById(R.id.id_txt_empty);
        text.setText(message);
        AppCompatImageView img = (AppCompatImageView) emptyView.findViewById(R.id.id_img_empty);
        if (image != 0) {
            img.setImageResource(image);
            img.setVisibility(View.VISIBLE);
        } else {
            img.setVisibility(View.GONE);
        }
    }

    /**
     * A refresh keeps the content on screen; a first load shows only the loading view.
     */
    public static void showLoading(View loading, View content, View error, boolean pullToRefresh) {
        if (!pullToRefresh) {
            loading.setVisibility(View.VISIBLE);
            content.setVisibility(View.GONE);
            error.setVisibility(View.GONE);
        }
    }

    public static void showContent(View loading, View content, View error) {
        loading.setVisibility(View.GONE);
        error.setVisibility(View.GONE);
        content.setVisibility(View.VISIBLE);
    }

    /**
     * A failed refresh keeps the content on screen; a failed first load shows the error view.
     */
    public static void showError(View loading, View content, View error, boolean pullToRefresh) {
        loading.setVisibility(View.GONE);
        if (!pullToRefresh) {
            content.setVisibility(View.GONE);
            error.setVisibility(View.VISIBLE);
        }
    }
}
