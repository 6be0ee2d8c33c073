/*
 * Places two children: the first child fills the top, and the second is a panel that
 * ViewDragHelper moves up and down. Panel positions are kept as a slide offset (0 collapsed,
 * anchorPoint anchored, 1 expanded, negative hidden) and turned into a top coordinate with
 * slideRange. Drags and settle animations report DRAGGING while the panel moves. When the helper
 * goes idle, the final offset becomes EXPANDED, ANCHORED, COLLAPSED or HIDDEN. Touch interception
 * hands a gesture to the horizontal or vertical scrollable child in the cases shown in
 * onInterceptTouchEvent.
 */
package com.fendatix.base.widget.slidinguppanel;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.fendatix.base.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部上滑面板：第一个子 View 是主内容，第二个是可上下拖动的面板。
 * 面板收起时露出 umanoPanelHeight 高，可停在锚点 (umanoAnchorPoint，占可滑动距离的比例) 或完全展开。
 * 面板展开时，setScrollableView 给出的列表未滚到顶部前由列表自己滚动；
 * 在 setHorizontalScrollableView 给出的控件上横向滑动不会拖动面板。
 */
public class SlidingUpPanelLayout extends ViewGroup {

    /**
     * DRAGGING is set only internally while the panel moves; setPanelState rejects it.
     */
    public enum PanelState {
        EXPANDED, COLLAPSED, ANCHORED, HIDDEN, DRAGGING
    }

    /**
     * 面板滑动和状态变化的监听
     */
    public interface PanelSlideListener {
        /**
         * @param panel       面板 View
         * @param slideOffset 0 收起，1 完全展开
         */
        void onPanelSlide(View panel, float slideOffset);

        /**
         * @param panel 本 SlidingUpPanelLayout
         */
        void onPanelStateChanged(View panel, PanelState previousState, PanelState newState);
    }

    /**
     * Drives panel drags and settle animations; its callbacks live in DragHelperCallback.
     */
    private final ViewDragHelper dragHelper;
    /** 每帧推进一次面板的滑动动画，直到停下 */
    private final Runnable settleTask = new Runnable() {
        @Override
        public void run() {
            // continueSettling returns true while the panel is still moving, so the task reposts
            // itself each frame until the panel stops.
            if (dragHelper.continueSettling(true)) {
                ViewCompat.postOnAnimation(SlidingUpPanelLayout.this, this);
            }
        }
    };
    /**
     * Listeners are copied before each notification, so one may add another during a callback.
     */
    private final List<PanelSlideListener> listeners = new ArrayList<>();
    /**
     * Height of the collapsed panel that stays visible, in pixels.
     */
    private int panelHeight;
    /**
     * Offset of the ANCHORED stop, kept in (0, 1]; the default 1 puts it at the expanded position.
     */
    private float anchorPoint;
    /**
     * When true the main view keeps its full height and the panel lies over it.
     */
    private boolean overlayContent;
    private PanelState slideState;
    /**
     * Current position as an offset: 0 collapsed, 1 expanded, negative when hidden.
     */
    private float slideOffset;
    /**
     * Travel between collapsed and expanded: the panel's measured height minus panelHeight, at
     * least 0.
     */
    private int slideRange;
    /**
     * While true, the next layout puts the panel at the offset for slideState instead of keeping
     * slideOffset.
     */
    private boolean firstLayout = true;
    private View mainView;
    private View slideableView;
    private View scrollableView;
    private View horizontalScrollableView;
    /**
     * Set for the current gesture when it belongs to a child rather than the panel.
     */
    private boolean unableToDrag;
    private boolean downOnHorizontalView;
    private float initialMotionX;
    private float initialMotionY;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingUpPanelLayout);
        // The 68dp default is rounded to the nearest pixel, e.g. (int)(68 × 2.625 + 0.5) = 179 at
        // density 2.625.
        panelHeight = a.getDimensionPixelSize(R.styleable.SlidingUpPanelLayout_umanoPanelHeight,
                (int) (68 * context.getResources().getDisplayMetrics().density + 0.5f));
        anchorPoint = a.getFloat(R.styleable.SlidingUpPanelLayout_umanoAnchorPoint, 1f);
        overlayContent = a.getBoolean(R.styleable.SlidingUpPanelLayout_umanoOverlay, false);
        // The initial-state attribute is read as a PanelState ordinal.
        slideState = PanelState.values()[a.getInt(R.styleable.SlidingUpPanelLayout_umanoInitialState,
                PanelState.COLLAPSED.ordinal())];
        a.recycle();
        // 0.5f is the sensitivity passed to ViewDragHelper.create.
        dragHelper = ViewDragHelper.create(this, 0.5f, new DragHelperCallback());
    }

    public void addPanelSlideListener(PanelSlideListener listener) {
        listeners.add(listener);
    }

    public PanelState getPanelState() {
        return slideState;
    }

    public float getAnchorPoint() {
        return anchorPoint;
    }

    /**
     * 设置锚点，下次布局时面板直接（无动画）移到当前状态对应的位置
     */
    public void setAnchorPoint(float anchorPoint) {
        setAnchorPoint(anchorPoint, true);
    }

    /**
     * @param relayout true：下次布局时面板直接移到当前状态对应的位置；
     *                 false：面板留在原处，之后的 setPanelState 以动画滑到新位置
     */
    public void setAnchorPoint(float anchorPoint, boolean relayout) {
        // Values outside (0, 1] are ignored.
        if (anchorPoint > 0 && anchorPoint <= 1) {
            this.anchorPoint = anchorPoint;
            if (relayout) {
                // This makes onLayout recompute slideOffset from the current state.
                firstLayout = true;
                requestLayout();
            }
        }
    }

    public void setScrollableView(View scrollableView) {
        this.scrollableView = scrollableView;
    }

    public void setHorizontalScrollableView(View horizontalScrollableView) {
        this.horizontalScrollableView = horizontalScrollableView;
    }

    /**
     * 切换面板状态：已布局时以动画滑过去，滑动结束后通知状态变化
     */
    public void setPanelState(PanelState state) {
        if (state == null || state == PanelState.DRAGGING) {
            throw new IllegalArgumentException("Panel state cannot be null or DRAGGING.");
        }
        // Before the first layout there is no position to animate from, so the state is only
        // stored and onLayout places the panel.
        if (firstLayout || slideableView == null) {
            setPanelStateInternal(state);
            return;
        }
        int top = computePanelTop(offsetFor(state));
        // If the panel is already at the target, no settle runs and no idle callback comes, so the
        // state is set here. Otherwise it changes when the helper goes idle after the slide.
        if (top == slideableView.getTop()) {
            setPanelStateInternal(state);
        } else if (dragHelper.smoothSlideViewTo(slideableView, slideableView.getLeft(), top)) {
            ViewCompat.postOnAnimation(this, settleTask);
        }
    }

    private void setPanelStateInternal(PanelState state) {
        if (slideState == state) {
            return;
        }
        PanelState previous = slideState;
        slideState = state;
        // The main view's measured height depends on whether the panel is hidden, so entering or
        // leaving HIDDEN needs a new measure.
        if (previous == PanelState.HIDDEN || state == PanelState.HIDDEN) {
            requestLayout();
        }
        for (PanelSlideListener listener : new ArrayList<>(listeners)) {
            listener.onPanelStateChanged(this, previous, state);
        }
    }

    private float offsetFor(PanelState state) {
        switch (state) {
            case EXPANDED:
                return 1f;
            case ANCHORED:
                return anchorPoint;
            case HIDDEN:
                // Negative by panelHeight / slideRange, which moves the panel's top down by
                // panelHeight so it leaves the bottom edge.
                return slideRange == 0 ? 0 : -(float) panelHeight / slideRange;
            default:
                return 0f;
        }
    }

    private int computePanelTop(float offset) {
        // Example: height 1000, no padding, panelHeight 68 and a panel measured at 600 give
        // slideRange 532. The top is then 932 at offset 0, 666 at 0.5 and 400 at 1.
        return getMeasuredHeight() - getPaddingBottom() - panelHeight - (int) (offset * slideRange);
    }

    private float computeSlideOffset(int top) {
        // Inverse of computePanelTop: with the numbers above, top 666 gives (932 − 666) / 532 =
        // 0.5.
        return slideRange == 0 ? 0 : (float) (computePanelTop(0) - top) / slideRange;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children are read again in onMeasure, so later changes to them are picked up too.
        mainView = getChildAt(0);
        slideableView = getChildAt(1);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // After reattaching, the next layout places the panel from its state.
        firstLayout = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Takes the full spec sizes, whatever the modes.
        setMeasuredDimension(width, height);
        mainView = getChildAt(0);
        slideableView = getChildAt(1);
        int innerWidth = width - getPaddingLeft() - getPaddingRight();
        int innerHeight = height - getPaddingTop() - getPaddingBottom();
        if (mainView != null) {
            // Unless overlaying or hidden, the main view ends panelHeight above the bottom, so the
            // collapsed panel does not cover it.
            int mainHeight = overlayContent || slideState == PanelState.HIDDEN ? innerHeight : innerHeight - panelHeight;
            mainView.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, mainHeight), MeasureSpec.EXACTLY));
        }
        if (slideableView != null) {
            LayoutParams lp = slideableView.getLayoutParams();
            int heightSpec;
            // A wrap_content panel may grow to the inner height, match_parent fills it, and a
            // fixed height is used as given.
            if (lp.height == LayoutParams.WRAP_CONTENT) {
                heightSpec = MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.AT_MOST);
            } else if (lp.height == LayoutParams.MATCH_PARENT) {
                heightSpec = MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY);
            } else {
                heightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
            }
            slideableView.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY), heightSpec);
            // Recomputed on every measure, so offsets map to new tops after a resize.
            slideRange = Math.max(0, slideableView.getMeasuredHeight() - panelHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Later layouts keep slideOffset, so a relayout leaves the panel where a drag or settle
        // put it.
        if (firstLayout) {
            slideOffset = offsetFor(slideState);
        }
        if (mainView != null) {
            mainView.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + mainView.getMeasuredWidth(),
                    getPaddingTop() + mainView.getMeasuredHeight());
        }
        if (slideableView != null) {
            int top = computePanelTop(slideOffset);
            slideableView.layout(getPaddingLeft(), top, getPaddingLeft() + slideableView.getMeasuredWidth(),
                    top + slideableView.getMeasuredHeight());
        }
        firstLayout = false;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || slideableView == null) {
            // abort() stops any drag or settle in progress.
            dragHelper.abort();
            return false;
        }
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialMotionX = x;
                initialMotionY = y;
                // A gesture that starts outside the panel never drags it.
                unableToDrag = !isViewUnder(slideableView, x, y);
                downOnHorizontalView = horizontalScrollableView != null && isViewUnder(horizontalScrollableView, x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                float adx = Math.abs(x - initialMotionX);
                float ady = Math.abs(y - initialMotionY);
                // Both hand-offs below need movement past the touch slop. The horizontal one
                // applies only while the panel is not already being dragged, and the vertical one
                // only when the touch began on the scrollable view.
                int slop = dragHelper.getTouchSlop();
                // 在横向列表上横向滑动：交给列表
                if (downOnHorizontalView && adx > slop && adx > ady
                        && dragHelper.getViewDragState() != ViewDragHelper.STATE_DRAGGING) {
                    unableToDrag = true;
                }
                // 展开时列表没滚到顶，或手指上移：由列表滚动
                if (scrollableView != null && slideState == PanelState.EXPANDED && ady > slop
                        && isViewUnder(scrollableView, initialMotionX, initialMotionY)
                        && (y < initialMotionY || scrollableView.canScrollVertically(-1))) {
                    // Example: expanded with the list at its top, a downward move stays with the
                    // panel and collapses it; an upward move, or any move while the list is
                    // scrolled down, goes to the list.
                    unableToDrag = true;
                }
                break;
            default:
                break;
        }
        if (unableToDrag) {
            // cancel() clears the helper's half-started tracking, and returning false leaves the
            // rest of the gesture to the child.
            dragHelper.cancel();
            return false;
        }
        // Otherwise ViewDragHelper decides from the event whether to capture the panel.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || slideableView == null) {
            return super.onTouchEvent(ev);
        }
        // Returning false for a down outside the panel lets the gesture go to views underneath.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && !isViewUnder(slideableView, ev.getX(), ev.getY())) {
            return false;
        }
        dragHelper.processTouchEvent(ev);
        return true;
    }

    /**
     * 本布局坐标 (x, y) 是否落在 view（可以是深层子 View）上
     */
    private boolean isViewUnder(View view, float x, float y) {
        if (view == null || view.getVisibility() != VISIBLE) {
            return false;
        }
        // Screen positions are compared, so view may be nested at any depth below this layout; the
        // right and bottom edges are exclusive.
        int[] viewLocation = new int[2];
        view.getLocationOnScreen(viewLocation);
        int[] parentLocation = new int[2];
        getLocationOnScreen(parentLocation);
        float screenX = parentLocation[0] + x;
        float screenY = parentLocation[1] + y;
        return screenX >= viewLocation[0] && screenX < viewLocation[0] + view.getWidth()
                && screenY >= viewLocation[1] && screenY < viewLocation[1] + view.getHeight();
    }

    private class DragHelperCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the panel can be captured, and not during a gesture handed to a child.
            return !unableToDrag && child == slideableView;
        }

        @Override
        public void onViewDragStateChanged(int state) {
            // Reached when a drag or settle ends; the state follows from where the panel stopped.
            if (state != ViewDragHelper.STATE_IDLE || slideableView == null) {
                return;
            }
            slideOffset = computeSlideOffset(slideableView.getTop());
            if (slideOffset >= 1f) {
                setPanelStateInternal(PanelState.EXPANDED);
            } else if (slideOffset == 0f) {
                setPanelStateInternal(PanelState.COLLAPSED);
            } else if (slideOffset < 0f) {
                setPanelStateInternal(PanelState.HIDDEN);
            } else {
                setPanelStateInternal(PanelState.ANCHORED);
            }
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            slideOffset = computeSlideOffset(top);
            // Every move, including slides started by setPanelState, reports DRAGGING until the
            // helper goes idle.
            setPanelStateInternal(PanelState.DRAGGING);
            for (PanelSlideListener listener : new ArrayList<>(listeners)) {
                listener.onPanelSlide(slideableView, slideOffset);
            }
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            float target;
            // A fling up (negative yvel) goes to the next stop above and a fling down to the next
            // stop below. With no velocity the midpoints decide. Example with anchor 0.5: 0.8 →
            // expanded (≥ 0.75), 0.3 → anchored (≥ 0.25), 0.2 → collapsed; a fling up from 0.3 →
            // anchor, from 0.6 → expanded.
            if (yvel < 0) {
                target = slideOffset < anchorPoint ? anchorPoint : 1f;
            } else if (yvel > 0) {
                target = slideOffset > anchorPoint ? anchorPoint : 0f;
            } else if (slideOffset >= (1f + anchorPoint) / 2) {
                target = 1f;
            } else if (slideOffset >= anchorPoint / 2) {
                target = anchorPoint;
            } else {
                target = 0f;
            }
            if (dragHelper.settleCapturedViewAt(releasedChild.getLeft(), computePanelTop(target))) {
                ViewCompat.postOnAnimation(SlidingUpPanelLayout.this, settleTask);
            }
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return slideRange;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Limits drags to between the expanded and collapsed tops (400 to 932 in the example
            // above), so dragging alone never hides the panel.
            return Math.min(Math.max(top, computePanelTop(1f)), computePanelTop(0f));
        }
    }
}
