/*
 * Shows a failure message passed in the intent. init wires the toolbar back button to finish and
 * copies the "failure" extra into the message view when it is non-empty.
 */
package com.fendatix.rainbow.activity.failure;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;

import com.fendatix.base.activity.DkBaseActivity;
import com.fendatix.common.base.BasePresenter;
import com.fendatix.rainbow.R;
import com.fendatix.rainbow.app.App;

public class FailureActivity extends DkBaseActivity {
    public static Intent newIntent() {
        return new Intent(App.getCoreApplication(), FailureActivity.class);
    }

    /**
     * Stores content under the "failure" key that init reads back. A null or empty content leaves
     * the message view as the layout defines it.
     */
    public static Intent newIntent(String content) {
        Intent intent = newIntent();
        intent.putExtra("failure", content);
        return intent;
    }

    private AppCompatTextView failureText;

    private void onBackClick(View v) {
        finish();
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter: the screen only displays data taken from its intent.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_failure_layout;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        ((AppCompatImageView) findViewById(R.id.id_toolbar_left)).setOnClickListener(this::onBackClick);
        ((AppCompatTextView) findViewById(R.id.id_toolbar_title)).setText("");
        String failure = getIntent().getStringExtra("failure");
        // failureText is looked up only inside this branch, so it stays null when no message was
        // passed.
        if (!TextUtils.isEmpty(failure)) {
            failureText = (AppCompatTextView) findViewById(R.id.id_txt_failure);
            failureText.setText(failure);
        }

    }
}
