/*
 * Read-only message screen with no presenter (createPresenter returns null). It reads a MsgModel
 * from the serializable "model" extra and shows its title and content. When launched through
 * createIntent alone, no model is present and both texts keep their layout values.
 */
package com.fendatix.rainbow.activity.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.TextView;

import com.fendatix.base.activity.DkBaseActivity;
import com.fendatix.base.model.MsgModel;
import com.fendatix.common.base.BasePresenter;
import com.fendatix.rainbow.R;
import com.fendatix.rainbow.app.App;

public class MsgDetailActivity extends DkBaseActivity {
  private TextView titleText, detailText;
  private MsgModel msg;

  public static Intent createIntent() {
    return new Intent(App.getCoreApplication(), MsgDetailActivity.class);
  }

  /**
   * The model is put under the "model" key, which init reads back with getSerializableExtra.
   */
  public static Intent createIntentWithModel(MsgModel model) {
    Intent intent = createIntent();
    intent.putExtra("model", model);
    return intent;
  }

  private void close(View view) {
    finish();
  }

  private void bindViews() {
    titleText = (TextView) findViewById(R.id.id_txt_msg_title);
    detailText = (TextView) findViewById(R.id.id_txt_msg_detail);
    // Skipped for an intent from createIntent, which carries no model.
    if (msg != null) {
      titleText.setText(msg.title);
      detailText.setText(msg.content);
    }
  }

  @Override protected BasePresenter createPresenter() {
    return null;
  }

  @Override protected int getLayoutId() {
    return R.layout.activity_msg_detail;
  }

  @Override protected void init(Bundle savedInstanceState) {
    super.init(savedInstanceState);
    // Must be read before bindViews, which fills the views from msg.
    msg = (MsgModel) getIntent().getSerializableExtra("model");
    //bind views
    bindViews();
    ((AppCompatImageView) findViewById(R.id.id_toolbar_left)).setOnClickListener(this::close);
    ((AppCompatTextView) findViewById(R.id.id_toolbar_title)).setText("消息详情");
  }
}
