package com.fendatix.common.utils.android;

import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendatix.common.R;

/**
 * 类描述：view 相关工具类
 */
public class ViewUtils {
    /**
     * Static and shared by every caller, so one check covers clicks on all views.
     */
    private static long lastClickTime;

    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        long sinceLastClick = now - lastClickTime;
        // A click within 500 ms of the last accepted one is fast and leaves lastClickTime
        // unchanged. For example, with a click accepted at 1000, a click at 1300 is fast and a
        // click at 1600 is accepted. A zero or negative gap is accepted.
        if (0 < sinceLastClick && sinceLastClick < 500) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * 提示消息
     *
     * @param view
     * @param imgRes   如不使用 传-1
     * @param msg      如不使用 null
     */
    public static void setEmptyMessage(View view, int imgRes, String msg) {
        // -1 skips the image and a null or empty msg skips the text; otherwise view must contain
        // the matching ids.
        if (imgRes != -1) {
            ImageView imageView = (ImageView) view.findViewById(R.id.empty_img);
            imageView.setImageResource(imgRes);
        }
        if (!TextUtils.isEmpty(msg)) {
            TextView textView = (TextView) view.findViewById(R.id.empty_text);
            textView.setText(msg);
        }
    }

    /**
     * Check if this is scrollable
     *
     * @param mView A subview to check for scrollability.
     * @return True if the view is able to be scrolled up, false otherwise.
     */
    public boolean canChildScrollUp(View mView) {
        // An empty list returns false; below API 14, other views also count a positive scrollY.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (mView instanceof AbsListView) {
                final AbsListView absListView = (AbsListView) mView;
                return absListView.getChildCount() > 0
                        && (absListView.getFirstVisiblePosition() > 0 || absListView
                        .getChildAt(0).getTop() < absListView.getPaddingTop());
            } else {
                return ViewCompat.canScrollVertically(mView, -1) || mView.getScrollY() > 0;
            }
        } else {
            // Direction -1 checks for scrolling up, toward the start of the content.
            return ViewCompat.canScrollVertically(mView, -1);
        }
    }

}
