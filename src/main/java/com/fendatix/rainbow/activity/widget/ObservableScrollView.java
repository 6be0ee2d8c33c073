/*
 * ScrollView that reports its vertical scroll position to one listener while touched and after the
 * finger lifts, until scrolling comes to rest. onTouchEvent reports getScrollY on each touch event
 * and, on ACTION_UP, posts a message to the handler. The handler compares the current position
 * with lastScrollY, re-posts itself every 5 ms while they differ and reports each reading, so the
 * last report is the resting position. Without a listener the polling still runs but nothing is
 * reported.
 */
package com.fendatix.rainbow.activity.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 可以监听滑动停止的ScrollView控件
 */

public class ObservableScrollView extends ScrollView {

    private int lastScrollY;
    private OnScrollListener scrollListener;
    @SuppressWarnings("HandlerLeak")
    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int scrollY = ObservableScrollView.this.getScrollY();

            // 此时的距离和记录下的距离不相等，在隔5毫秒给handler发送消息
            if (lastScrollY != scrollY) {
                lastScrollY = scrollY;
                scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(), 5);
            }
            if (scrollListener != null) {
                scrollListener.onScroll(scrollY);
            }

        }
    };

    public ObservableScrollView(Context context) {
        this(context, null);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollListener != null) {
            // Sets the baseline that the first poll after ACTION_UP compares against; this only
            // happens when a listener is set.
            lastScrollY = this.getScrollY();
            scrollListener.onScroll(lastScrollY);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(), 5);
                break;
        }
        return super.onTouchEvent(ev);
    }


    public void setOnScrollListener(OnScrollListener listener) {
        this.scrollListener = listener;
    }

    public interface OnScrollListener {
        void onScroll(int scrollY);
    }

}
