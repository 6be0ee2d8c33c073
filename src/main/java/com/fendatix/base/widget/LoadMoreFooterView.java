/*
 * Shows the state of a paging list's footer: a content container hidden for GONE and visible
 * otherwise, a progress bar only while LOADING, and a text naming the state. The status is kept in
 * a field, so it can be set before the child views exist, and onFinishInflate finds the children
 * and applies it. canLoadMore reads the same field, letting the list decide whether to start
 * another page.
 */
package com.fendatix.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fendatix.base.R;

/**
 * The footer of a load-more list: hidden, loading, failed or at the end of the data.
 */
public class LoadMoreFooterView extends FrameLayout {

    public enum Status {
        GONE, LOADING, ERROR, THE_END
    }

    /**
     * Starts as GONE; setStatus can record a new value before the children are found.
     */
    private Status status = Status.GONE;
    private View loadingView;
    private ProgressBar progressBar;
    private TextView textView;

    public LoadMoreFooterView(Context context) {
        this(context, null);
    }

    public LoadMoreFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The guard in setStatus tests only loadingView, so all three views count as found once
        // this one is.
        loadingView = findViewById(R.id.id_load_more_content);
        progressBar = (ProgressBar) findViewById(R.id.id_load_more_progress);
        textView = (TextView) findViewById(R.id.id_load_more_text);
        setStatus(status);
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
        // Before inflation the views are null, so only the field changes and onFinishInflate
        // applies the stored status later.
        if (loadingView == null) {
            return;
        }
        loadingView.setVisibility(status == Status.GONE ? View.GONE : View.VISIBLE);
        progressBar.setVisibility(status == Status.LOADING ? View.VISIBLE : View.GONE);
        switch (status) {
            case LOADING:
                textView.setText(R.string.load_more_loading);
                break;
            case ERROR:
                textView.setText(R.string.load_more_error);
                break;
            case THE_END:
                textView.setText(R.string.load_more_the_end);
                break;
            // GONE keeps the previous text; it is hidden along with the container.
            default:
                break;
        }
    }

    /**
     * More can be loaded unless a load is running or the end was reached.
     */
    public boolean canLoadMore() {
        // GONE allows a first load and ERROR a retry, while LOADING blocks a second request at the
        // same time and THE_END stops paging.
        return status == Status.GONE || status == Status.ERROR;
    }
}
