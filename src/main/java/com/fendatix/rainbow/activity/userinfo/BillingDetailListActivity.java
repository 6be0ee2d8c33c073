/*
 * Paged billing-detail list built on RxLceeListActivity. init wires the toolbar and calls
 * firstLoad, which runs loadData(false). loadData hands the presenter a request map built from the
 * inherited currentPage and a page size of 10. Rows are rendered by the BillingAdapter created in
 * getAdapter, and onMaxPageLoaded passes the server's page count to setMaxPage.
 */
package com.fendatix.rainbow.activity.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.fendatix.base.activity.RxLceeListActivity;
import com.fendatix.base.support.helper.URLHelper;
import com.fendatix.common.adapter.SuperAdapter;
import com.fendatix.common.base.BasePresenter;
import com.fendatix.rainbow.R;
import com.fendatix.rainbow.adapter.BillingAdapter;
import com.fendatix.rainbow.app.App;
import com.fendatix.rainbow.presenter.userinfo.BillingDetailPresenter;
import com.fendatix.rainbow.view.userinfo.BillingDetailView;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

public class BillingDetailListActivity extends RxLceeListActivity implements BillingDetailView {
  private BillingAdapter billingAdapter;

  public static Intent createIntent() {
    return new Intent(App.getCoreApplication(), BillingDetailListActivity.class);
  }

  private void closePage(View view) {
    finish();
  }

  /**
   * Serializes pageNo and pageSize with Gson and wraps the JSON with
   * URLHelper.getBillingDetailList; page 2 sends pageNo 2 and pageSize 10. currentPage is read at
   * call time, so it must already hold the wanted page.
   */
  private HashMap<String, Object> buildBillingListParams() {
    HashMap<String, Object> map = new HashMap<>();
    map.put("pageNo", this.currentPage);
    map.put("pageSize", 10);
    String json = new Gson().toJson(map);
    return URLHelper.getBillingDetailList(json);
  }

  @Override public void onMaxPageLoaded(int maxPage) {
    setMaxPage(maxPage);
  }

  protected BillingDetailPresenter newPresenter() {
    return new BillingDetailPresenter();
  }

  @Override protected BasePresenter createPresenter() {
    return newPresenter();
  }

  @Override public void firstLoad() {
    loadData(false);
  }

  /**
   * The adapter is kept in a field as well as returned to the base list.
   */
  @Override public SuperAdapter getAdapter(List list) {
    billingAdapter =
        new BillingAdapter(getViewContext(), list, R.layout.recycler_item_billing_layout);
    return billingAdapter;
  }

  /**
   * The image and message here are what an empty list shows.
   */
  @Override public int getEmptyImage() {
    return R.mipmap.icon_gray_website_letter;
  }

  @Override public String getEmptyMessage() {
    return "目前还没有消费记录";
  }

  @Override protected int getLayoutId() {
    return R.layout.activity_billing_detail;
  }

  @Override protected void init(Bundle savedInstanceState) {
    super.init(savedInstanceState);
    ((AppCompatImageView) findViewById(R.id.id_toolbar_left)).setOnClickListener(this::closePage);
    ((AppCompatTextView) findViewById(R.id.id_toolbar_title)).setText("资金明细");
    firstLoad();
  }

  /**
   * isLoadMore is forwarded unchanged; the page number comes from currentPage, not from this flag.
   */
  @Override public void loadData(boolean isLoadMore) {
    ((BillingDetailPresenter) presenter).loadBillingList(isLoadMore, buildBillingListParams());
  }
}
