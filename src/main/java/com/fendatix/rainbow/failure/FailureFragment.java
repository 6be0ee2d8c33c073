/*
 * Shows a failure notice screen. newInstance stores the message in the fragment arguments under
 * the key "failure". init finds the title view, and initData reads the message back and shows it.
 * initData uses the view that init assigns, so init has to run first.
 */
package com.fendatix.rainbow.failure;

import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;

import com.fendatix.base.fragment.DkBaseFragment;
import com.fendatix.rainbow.R;

/**
 * 失败提示页面
 */
public class FailureFragment extends DkBaseFragment {
    private AppCompatTextView mTxtTitle;

    public static FailureFragment newInstance() {
        // An empty message leaves the layout's own title text in place, because initData skips
        // blank values.
        return newInstance("");
    }

    /**
     * 设置提示文案
     *
     * @param failure 提示文案
     * @return 失败提示页面
     */
    public static FailureFragment newInstance(String failure) {

        Bundle args = new Bundle();

        args.putString("failure", failure);
        FailureFragment fragment = new FailureFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_failure_layout;
    }

    @Override
    protected void init(Bundle savedInstanceState, View view) {
        super.init(savedInstanceState, view);
        mTxtTitle = (AppCompatTextView) view.findViewById(R.id.id_txt_failure);
    }

    @Override
    protected void initData() {
        super.initData();
        //获取参数
        String title = getArguments().getString("failure");
        //设置参数
        if (!TextUtils.isEmpty(title)) {
            // The text is only replaced when the argument is non-empty. A null or empty message
            // keeps the layout's default text.
            mTxtTitle.setText(title);
        }

    }
}
