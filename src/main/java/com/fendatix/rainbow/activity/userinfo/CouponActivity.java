/*
 * Coupon list with a gift-code exchange box. The list loads through the base list activity,
 * starting with firstLoad in init and then loadData, which always asks for type 0 coupons. Tapping
 * exchange sends the typed code through the presenter. On a successful reply, onExchangeResult
 * posts REFRESH_COMMAND on the event bus, toasts the server message and reloads the list.
 */
package com.fendatix.rainbow.activity.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fendatix.base.activity.RxLceeListActivity;
import com.fendatix.base.model.CommonDataModel;
import com.fendatix.base.model.NormalResponseModel;
import com.fendatix.base.support.helper.URLHelper;
import com.fendatix.base.support.utils.T;
import com.fendatix.common.adapter.SuperAdapter;
import com.fendatix.common.base.BasePresenter;
import com.fendatix.common.support.EventBusHelper;
import com.fendatix.rainbow.R;
import com.fendatix.rainbow.adapter.CouponAdapter;
import com.fendatix.rainbow.app.App;
import com.fendatix.rainbow.presenter.userinfo.CouponPresenter;
import com.fendatix.rainbow.view.userinfo.CouponView;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

public class CouponActivity extends RxLceeListActivity implements CouponView {
  private EditText codeEdit;
  private Button exchangeButton;

  public static Intent createIntent() {
    return new Intent(App.getCoreApplication(), CouponActivity.class);
  }

  /**
   * Wraps {"exchangeCode": code} as JSON via URLHelper.getGiftCode. The code is sent exactly as
   * typed, without trimming.
   */
  private HashMap<String, Object> buildExchangeParams(String code) {
    HashMap<String, Object> map = new HashMap<>();
    map.put("exchangeCode", code);
    String json = new Gson().toJson(map);
    return URLHelper.getGiftCode(json);
  }

  private void onExchangeClick(View view) {
    String code = codeEdit.getText().toString();
    // Empty input sends nothing and shows no message. Whitespace-only text counts as non-empty and
    // is sent.
    if (!TextUtils.isEmpty(code)) {
      ((CouponPresenter) presenter).exchangeGiftCode(buildExchangeParams(code));
    }
  }

  final void closePage(View view) {
    finish();
  }

  /**
   * Unlike the billing list, no pageNo or pageSize is sent, so every load, including load-more,
   * sends the same {"type":0} request.
   */
  private HashMap<String, Object> buildCouponListParams() {
    HashMap<String, Object> map = new HashMap<>();
    map.put("type", 0);
    String json = new Gson().toJson(map);
    return URLHelper.getCouponList(json);
  }

  private void bindViews() {
    codeEdit = (EditText) findViewById(R.id.id_edit_coupon_giftCode);
    exchangeButton = (Button) findViewById(R.id.id_btn_coupon_exchange);
    exchangeButton.setOnClickListener(this::onExchangeClick);
  }

  @Override public void onMaxPageLoaded(int maxPage) {
    setMaxPage(maxPage);
  }

  @Override public void onExchangeResult(CommonDataModel<NormalResponseModel> result) {
    // A failed exchange does nothing here. Only success notifies other listeners, toasts and
    // reloads.
    if (result.success) {
      EventBusHelper.post("REFRESH_COMMAND");
      T.showShort(getRxContext(), result.message);
      // Reloads with isLoadMore true rather than calling firstLoad.
      loadData(true);
    }
  }

  protected CouponPresenter newPresenter() {
    return new CouponPresenter();
  }

  @Override protected BasePresenter createPresenter() {
    return newPresenter();
  }

  @Override public SuperAdapter getAdapter(List list) {
    return new CouponAdapter(getViewContext(), list,
        R.layout.recycler_item_coupon_layout);
  }

  @Override public int getEmptyImage() {
    return R.mipmap.icon_nocoupon;
  }

  @Override public String getEmptyMessage() {
    return getString(R.string.coupon_empty_list);
  }

  @Override protected int getLayoutId() {
    return R.layout.activity_coupon;
  }

  @Override protected void init(Bundle savedInstanceState) {
    super.init(savedInstanceState);
    ((AppCompatImageView) findViewById(R.id.id_toolbar_left)).setOnClickListener(this::closePage);
    ((AppCompatTextView) findViewById(R.id.id_toolbar_title)).setText("优惠券");
    //bind views
    bindViews();
    // bindViews runs before the first load, so the exchange button is wired before list data
    // arrives.
    firstLoad();
  }

  @Override public void loadData(boolean isLoadMore) {
    ((CouponPresenter) presenter).loadCouponList(isLoadMore, buildCouponListParams());
  }
}
