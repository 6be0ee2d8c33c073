/*
 * Bottom panel of the outlet detail screen: it shows the outlet name and address from its
 * arguments, shows distance and walking time when the parent calls the two update methods, and
 * opens a navigation dialog to the outlet when the nav icon is tapped.
 */
package com.fendatix.maplib.mvp.fragment;

import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.fendatix.base.fragment.DkBaseFragment;
import com.fendatix.common.base.RxBasePresenter;
import com.fendatix.maplib.R;
import com.fendatix.maplib.utils.NavUtils;

public class OutletsDetailBottomFragment extends DkBaseFragment implements View.OnClickListener {
  private AppCompatTextView mTxtName;
  private AppCompatTextView mTxtAddr;
  private AppCompatTextView mTxtDistance;
  private AppCompatTextView mWalkDistance;
  private AppCompatImageView mImgNav;
  private LatLng mLatLng;

  public OutletsDetailBottomFragment() {
  }

  private void initView(View view, Bundle bundle) {
    mTxtName = (AppCompatTextView) view.findViewById(R.id.id_txt_name);
    mTxtAddr = (AppCompatTextView) view.findViewById(R.id.id_txt_addr);
    mTxtDistance = (AppCompatTextView) view.findViewById(R.id.id_txt_distance);
    mWalkDistance = (AppCompatTextView) view.findViewById(R.id.id_txt_walk_distance);
    mImgNav = (AppCompatImageView) view.findViewById(R.id.id_img_nav);
    mImgNav.setOnClickListener(this);

    // With no arguments mLatLng stays null and the nav icon does nothing.
    if (bundle != null) {
      // The lat and lng keys default to 0 if missing, which still gives a non-null mLatLng.
      mLatLng = new LatLng(bundle.getDouble("lat"), bundle.getDouble("lng"));
      mTxtName.setText(bundle.getString("name"));
      mTxtAddr.setText(bundle.getString("addr"));
    }
  }

  @Override
  public void onClick(View view) {
    if (mLatLng != null) {
      NavUtils.showNavigatingDialog(getActivity(), mLatLng);
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_outlet_detail_bottom_layout;
  }

  @Override
  protected void init(Bundle savedInstanceState, View rootView) {
    super.init(savedInstanceState, rootView);
    initView(rootView, getArguments());
  }

  @Override
  protected RxBasePresenter createPresenter() {
    return null;
  }

  @Override
  protected boolean isBindEventBusHere() {
    return false;
  }

  public void updateDistance(String dis) {
    // An empty or null distance shows "--" instead.
    if (TextUtils.isEmpty(dis)) {
      mTxtDistance.setText("--");
      return;
    }
    mTxtDistance.setText(dis);
  }

  public void updateWalkDistance(String time) {
    // The raw text is set first and then replaced: empty time shows the failure message, otherwise
    // "步行" is put in front, so "12分钟" becomes "步行12分钟".
    mWalkDistance.setText(time);
    if (TextUtils.isEmpty(time)) {
      mWalkDistance.setText("步行时间计算失败");
      return;
    }
    mWalkDistance.setText("步行" + time);
  }
}
