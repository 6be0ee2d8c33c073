/*
 * Shows an about screen. init wires the toolbar back button and title, and prints the version
 * passed in the launching intent. It then asks the presenter for ad info of type 3, using
 * parameters built by loadAdPic. When showAdInfo is called back, the first ad's content replaces
 * the profile text; in every other case the layout's text stays.
 */
package com.fendatix.rainbow.activity.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;

import com.fendatix.base.activity.DkBaseActivity;
import com.fendatix.base.model.AdModel;
import com.fendatix.base.model.CommonListDataModel;
import com.fendatix.base.support.helper.URLHelper;
import com.fendatix.common.base.BasePresenter;
import com.fendatix.rainbow.R;
import com.fendatix.rainbow.app.App;
import com.fendatix.rainbow.presenter.userinfo.AboutUsPresenter;
import com.fendatix.rainbow.view.userinfo.AboutUsView;
import com.google.gson.Gson;

import java.util.HashMap;

public class AboutUsActivity extends DkBaseActivity implements AboutUsView {
  private AppCompatTextView versionText, profileText;

  /**
   * The version travels as the "version" extra, which init reads back. The intent is built from
   * App.getCoreApplication() rather than from a calling activity.
   */
  public static Intent createIntent(String version) {
    Intent intent = new Intent(App.getCoreApplication(), AboutUsActivity.class);
    intent.putExtra("version", version);
    return intent;
  }

  /**
   * Serializes {"type": type} with Gson (type 3 becomes {"type":3}) and passes that JSON to
   * URLHelper.getAdPic, which returns the parameter map for the presenter.
   */
  private HashMap<String, Object> loadAdPic(int type) {
    HashMap<String, Object> map = new HashMap();
    map.put("type", type);
    String json = new Gson().toJson(map);
    return URLHelper.getAdPic(json);
  }

  private void close(View view) {
    finish();
  }

  protected AboutUsPresenter newPresenter() {
    return new AboutUsPresenter();
  }

  @Override public void showAdInfo(CommonListDataModel<Object, AdModel> result) {
    // Each link of the chain is checked. A null result, empty list, null first item or blank
    // content leaves the default profile text. Only list item 0 is ever shown.
    if (result != null && result.list != null && !result.list.isEmpty()
        && result.list.get(0) != null &&
        !TextUtils.isEmpty(result.list.get(0).content)) {
      profileText.setText(result.list.get(0).content);
    }
  }

  @Override protected BasePresenter createPresenter() {
    return newPresenter();
  }

  @Override protected int getLayoutId() {
    return R.layout.activity_about_us_layout;
  }

  @Override protected void init(Bundle savedInstanceState) {
    super.init(savedInstanceState);
    ((AppCompatImageView) findViewById(R.id.id_toolbar_left)).setOnClickListener(this::close);
    ((AppCompatTextView) findViewById(R.id.id_toolbar_title)).setText(
        getStringResource(R.string.about_us));
    //bind views
    versionText = (AppCompatTextView) findViewById(R.id.id_txt_version);
    profileText = (AppCompatTextView) findViewById(R.id.id_txt_profile);
    String version = getIntent().getStringExtra("version");
    // Skipped when the extra is missing or empty, so the version view keeps its layout text; a
    // version "1.2" is shown as 版本号v1.2.
    if (!TextUtils.isEmpty(version)) {
      versionText.setText("版本号v" + version);
    }
    //load pic info
    ((AboutUsPresenter) presenter).loadAdInfo(loadAdPic(3));
  }
}
