package com.fendatix.common.swipe;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Swipe back: a drag that starts at the left edge of a screen moves its content to the right, and
 * a release past the close distance finishes the activity. Each activity calls
 * {@link #onCreate}, {@link #onPostCreate} and {@link #onDestroy} from its own life cycle and
 * sets its page up through {@link #getCurrentPage}. The screen below shows through only when
 * the activity's theme is translucent (android:windowIsTranslucent).
 */
public class SwipeBackManager {

    private static final List<SwipeBackPage> PAGES = new ArrayList<>();

    public static void onCreate(Activity activity) {
        PAGES.add(new SwipeBackPage(activity));
    }

    /**
     * Puts the activity's content into the swipe layout, once its layout is set.
     */
    public static void onPostCreate(Activity activity) {
        SwipeBackPage page = getCurrentPage(activity);
        if (page != null) {
            page.attach();
        }
    }

    public static void onDestroy(Activity activity) {
        SwipeBackPage page = getCurrentPage(activity);
        if (page != null) {
            PAGES.remove(page);
        }
    }

    public static SwipeBackPage getCurrentPage(Activity activity) {
        for (SwipeBackPage page : PAGES) {
            if (page.activity == activity) {
                return page;
            }
        }
        return null;
    }

    private static SwipeBackPage getPrePage(SwipeBackPage page) {
        int index = PAGES.indexOf(page);
        return index > 0 ? PAGES.get(index - 1) : null;
    }

    /**
     * The swipe back settings of one activity.
     */
    public static class SwipeBackPage {

        private final Activity activity;
        private SwipeBackLayout layout;
        private boolean enable = true;
        private int edgeSize;
        private float sensitivity = 1f;
        private float closePercent = 0.5f;
        private boolean relateEnable;
        private int relateOffset;

        SwipeBackPage(Activity activity) {
            this.activity = activity;
            edgeSize = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.1f);
        }

        public SwipeBackPage setSwipeBackEnable(boolean enable) {
            this.enable = enable;
            return this;
        }

        /**
         * The width in pixels of the left edge where a swipe may start.
         */
        public SwipeBackPage setSwipeEdge(int edgeSize) {
            this.edgeSize = edgeSize;
            return this;
        }

        /**
         * The width of the left edge as a part of the screen width.
         */
        public SwipeBackPage setSwipeEdgePercent(float percent) {
            edgeSize = (int) (activity.getResources().getDisplayMetrics().widthPixels * percent);
            return this;
        }

        /**
         * The higher, the shorter the move that starts a drag.
         */
        public SwipeBackPage setSwipeSensitivity(float sensitivity) {
            this.sensitivity = sensitivity;
            return this;
        }

        /**
         * The part of the width past which a release closes the screen.
         */
        public SwipeBackPage setClosePercent(float closePercent) {
            this.closePercent = closePercent;
            return this;
        }

        /**
         * Whether the screen below moves along, from relateOffset pixels to the left.
         */
        public SwipeBackPage setSwipeRelateEnable(boolean relateEnable) {
            this.relateEnable = relateEnable;
            return this;
        }

        public SwipeBackPage setSwipeRelateOffset(int relateOffset) {
            this.relateOffset = relateOffset;
            return this;
        }

        private void attach() {
            if (layout != null) {
                return;
            }
            // The window's background moves onto the content, so that it slides along with it.
            TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
            int background = a.getResourceId(0, 0);
            a.recycle();
            activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            View content = decor.getChildAt(0);
            decor.removeView(content);
            if (content.getBackground() == null && background != 0) {
                content.setBackgroundResource(background);
            }
            layout = new SwipeBackLayout(this, content);
            decor.addView(layout);
        }

        private void onSwipe(float fraction) {
            SwipeBackPage pre = getPrePage(this);
            if (relateEnable && pre != null && pre.layout != null) {
                pre.layout.content.setTranslationX(fraction == 0 ? 0 : -relateOffset * (1 - fraction));
            }
        }
    }

    /**
     * Holds the activity's content and drags it to the right.
     */
    private static class SwipeBackLayout extends FrameLayout {

        private final SwipeBackPage page;
        private final View content;
        private final ViewDragHelper dragHelper;
        /**
         * Whether the current touch went down on the left edge.
         */
        private boolean edgeTouch;

        SwipeBackLayout(SwipeBackPage page, View content) {
            super(page.activity);
            this.page = page;
            this.content = content;
            addView(content);
            dragHelper = ViewDragHelper.create(this, page.sensitivity, new ViewDragHelper.Callback() {
                @Override
                public boolean tryCaptureView(View child, int pointerId) {
                    return edgeTouch && child == SwipeBackLayout.this.content;
                }

                @Override
                public int getViewHorizontalDragRange(View child) {
                    return getWidth();
                }

                @Override
                public int clampViewPositionHorizontal(View child, int left, int dx) {
                    return Math.max(0, Math.min(left, getWidth()));
                }

                @Override
                public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                    page.onSwipe(getWidth() == 0 ? 0 : (float) left / getWidth());
                    if (left >= getWidth()) {
                        page.activity.finish();
                        page.activity.overridePendingTransition(0, 0);
                    }
                }

                @Override
                public void onViewReleased(View releasedChild, float xvel, float yvel) {
                    boolean close = releasedChild.getLeft() > getWidth() * page.closePercent;
                    dragHelper.settleCapturedViewAt(close ? getWidth() : 0, 0);
                    invalidate();
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                edgeTouch = page.enable && ev.getX() <= page.edgeSize;
            }
            return edgeTouch && dragHelper.shouldInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (!edgeTouch) {
                return super.onTouchEvent(event);
            }
            dragHelper.processTouchEvent(event);
            return true;
        }

        @Override
        public void computeScroll() {
            if (dragHelper.continueSettling(true)) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        }
    }
}
