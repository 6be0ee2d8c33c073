/*
 * Shows one outlet on a map: a marker at the outlet, the user's own position, and a walking route
 * from the user to the outlet, with a child bottom panel that gets the route's distance and time.
 * initData reads the outlet from the arguments and then checks location permission; once granted,
 * initMap sets up the map and marker and initLocation starts continuous location. The first
 * successful fix starts one walking-route search, whose result draws an overlay and fills the
 * bottom panel. Marker images come from the outlet's image list, and an OutletImgEvent can swap
 * the marker picture to another index of that list.
 */
package com.fendatix.maplib.mvp.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.fendatix.base.app.BaseApplication;
import com.fendatix.base.event.OutletImgEvent;
import com.fendatix.base.fragment.DkBaseFragment;
import com.fendatix.base.support.helper.ConstantHelper;
import com.fendatix.base.support.helper.RouterHelper;
import com.fendatix.base.support.helper.URLHelper;
import com.fendatix.base.support.utils.GpsUtils;
import com.fendatix.common.img.OnImgLoadListener;
import com.fendatix.common.img.ZImageLoader;
import com.fendatix.common.utils.android.NetUtils;
import com.fendatix.common.utils.java.PreferenceUtils;
import com.fendatix.maplib.R;
import com.fendatix.maplib.listener.RouteSearchAdapter;
import com.fendatix.maplib.mvp.presenter.ChargingPilePresenter;
import com.fendatix.maplib.overlay.CustomWalkRouteOverlay;
import com.fendatix.maplib.utils.AMapUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own location listener, marker click listener, map LocationSource and click handler
 * for the locate button, so all location and map callbacks arrive here and share the fields below.
 */
public class OutletDetailFragment extends DkBaseFragment implements ActivityCompat.OnRequestPermissionsResultCallback, View.OnClickListener, AMapLocationListener, AMap.OnMarkerClickListener, LocationSource {

  public static final int PERMISSIONS_REQUEST_CODE = 1;
  private CircleImageView mImgHolder;
  private MapView mMapView;
  private AppCompatImageView mImgLocation;
  private AMapLocationClient mLocationClient = null;
  private AMapLocationClientOption mLocationOption = null;
  /**
   * Holds the latest successful fix; it stays null until onLocationChanged accepts one, which
   * onClick uses to decide whether it can recenter.
   */
  private LatLng mLocationLatLng = null;
  /**
   * One-shot flags: mIsToCenter makes only the first fix move the camera, and mIsGot (below) makes
   * only the first fix start a route search.
   */
  private boolean mIsToCenter = false;
  /**
   * Set only in onDestroy; deactivate does nothing until it is true.
   */
  private boolean mIsActivityOnDestroy = false;
  private OnLocationChangedListener mLocationChangedListener;
  private OutletsDetailBottomFragment mOutletsDetailFragment;
  private MyLocationStyle mLocationStyle;
  private String mOutletName = "";
  private String mOutletAddr = "";
  /**
   * Outlet coordinates from the arguments; a zero in either one makes addMarkerToMap skip the
   * marker.
   */
  private double mLat = 0;
  private double mLng = 0;
  private AMap mAMap;
  private RouteSearch mRouteSearch;
  private CustomWalkRouteOverlay mWalkRouteOverlay;
  private boolean mIsGot = false;
  private MarkerOptions mMarkerOptions;
  private Marker mMarker;
  private ArrayList<String> mImgUrls;
  /**
   * Index into mImgUrls of the image now shown on the marker, and the index the gallery opens at
   * when the marker is tapped.
   */
  private int mCurrentShowingIndex = 0;

  public OutletDetailFragment() {
  }

  /**
   * Reuses an existing client if activate already made one, but always replaces its options and
   * restarts it.
   */
  private void initLocation() {
    //初始化client
    if (mLocationClient == null) {
      mLocationClient = new AMapLocationClient(getActivity().getApplicationContext());
    }
    //设置定位参数
    mLocationOption = new AMapLocationClientOption();
    mLocationOption.setOnceLocation(false);
    // 设置是否返回地址信息
    mLocationOption.setNeedAddress(true);
    // Continuous updates (once-location off) every 20 seconds, with a 15 second network timeout.
    mLocationOption.setInterval(20 * 1000);
    // 设置网络请求超时时间
    mLocationOption.setHttpTimeOut(15 * 1000);
    // Picks the mode from what is available: GPS on gives high accuracy, else a network connection
    // gives battery saving, else device sensors only.
    if (GpsUtils.isOPen(getActivity())) {
      mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
    } else if (NetUtils.isConnected(getActivity())) {
      mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
    } else {
      mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);
    }
    //设置定位监听
    mLocationClient.setLocationListener(this);
    //设置定位参数
    mLocationClient.setLocationOption(mLocationOption);
    mLocationClient.startLocation();
  }

  /**
   * Destroys the client and clears both fields, so a later initLocation or activate builds a fresh
   * client.
   */
  private void stopLocation() {
    // 停止定位
    if (mLocationClient != null) {
      mLocationClient.onDestroy();
      mLocationClient = null;
      mLocationOption = null;
    }
  }

  private void initRouteSearch() {
    mRouteSearch = new RouteSearch(getActivity());
    // The adapter lets only the walk-route callback be overridden; results go to
    // dealWalkRouteSearched on the fragment.
    mRouteSearch.setRouteSearchListener(new RouteSearchAdapter() {
      @Override
      public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
        super.onWalkRouteSearched(result, errorCode);
        dealWalkRouteSearched(result, errorCode);
      }
    });
  }

  @SuppressLint("InflateParams")
  private View initLocationView() {
    // Inflated without a parent because the view is only rendered into a bitmap icon, never
    // attached to the layout.
    View viewLocation = LayoutInflater.from(getActivity()).inflate(R.layout.icon_location_layout, null);

    CircleImageView imgHeader = (CircleImageView) viewLocation.findViewById(R.id.id_img_location_header);

    displayImgLocation(imgHeader, viewLocation);

    return viewLocation;
  }

  /**
   * The location style is built only after the header image settles, on success or on failure, so
   * the icon bitmap includes whatever the image view holds by then.
   */
  private void displayImgLocation(final CircleImageView imgHeader, final View viewLocation) {
    if (!TextUtils.isEmpty(BaseApplication.getHeaderUrl())) {
      ZImageLoader.get(getActivity()).displayImg(imgHeader, BaseApplication.getHeaderUrl(), new OnImgLoadListener() {
        @Override
        public void onLoadComplete() {
          initLocationStyle(viewLocation);
        }

        @Override
        public void onLoadFailure(Exception e) {
          initLocationStyle(viewLocation);
        }
      });
    } else {
      // Without a header URL the default image is set at once and the style built straight away.
      imgHeader.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_location_header_default));
      initLocationStyle(viewLocation);
    }
  }

  private void initLocationStyle(View viewLocation) {
    mLocationStyle = new MyLocationStyle();
    mLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromView(viewLocation));
    // Alpha 0 makes the accuracy circle's border and fill invisible, so only the icon marks the
    // user.
    mLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
    mLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
    mLocationStyle.myLocationType(6);
    // Called on every resume, possibly before initMap has fetched the map; then the style is only
    // kept in mLocationStyle.
    if (mAMap != null) {
      mAMap.setMyLocationStyle(mLocationStyle);
    }
  }

  /**
   * The keys written here must match the ones initData reads: outletName, outletAddr, lat, lng,
   * imgList.
   */
  public static OutletDetailFragment newInstance(String name, String addr, double lat, double lng, ArrayList<String> imgUrls) {
    Bundle bundle = new Bundle();
    bundle.putString("outletName", name);
    bundle.putString("outletAddr", addr);
    bundle.putDouble("lat", lat);
    bundle.putDouble("lng", lng);
    bundle.putStringArrayList("imgList", imgUrls);
    OutletDetailFragment fragment = new OutletDetailFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  private void initView(View view) {
    view.findViewById(R.id.id_img_close).setOnClickListener(view1 -> titleLeftClicked());
    mImgHolder = (CircleImageView) view.findViewById(R.id.id_img_holder);
    mMapView = (MapView) view.findViewById(R.id.id_map);
    mImgLocation = (AppCompatImageView) view.findViewById(R.id.id_img_location);

    mImgLocation.setOnClickListener(this);
  }

  @Override
  public void onClick(View view) {
    // Priority: if a route is drawn, fit the camera to it; else if a nonzero fix exists, zoom to
    // it at level 15; else re-fetch the map and start location again.
    if (mWalkRouteOverlay != null) {
      mWalkRouteOverlay.zoomToSpan();
    } else if (mLocationLatLng != null && (mLocationLatLng.latitude != 0 || mLocationLatLng.longitude != 0)) {
      mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mLocationLatLng, 15));
    } else {
      // Clearing mAMap makes initMap get the map again from mMapView before redoing its setup and
      // adding the marker.
      mAMap = null;
      initMap();
      initLocation();
    }
  }

  /**
   * With permission already granted the map and location start at once; otherwise they start later
   * from onRequestPermissionsResult, and if the user refuses nothing starts.
   */
  private void initPermissionAndMap() {
    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
        != PackageManager.PERMISSION_GRANTED) {
      if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission
          .ACCESS_FINE_LOCATION)) {
        //提示用户需要授予权限
        showPermissionValidDialog();
      } else {
        //申请权限
        requestPermissions(new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSIONS_REQUEST_CODE);
      }
    } else {
      initMap();
      initLocation();
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Only the first entry of grantResults is checked, matching the single permission requested.
    if (requestCode == PERMISSIONS_REQUEST_CODE && grantResults.length > 0
        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      initMap();
      initLocation();
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_outlet_detail_layout;
  }

  @Override
  protected void init(Bundle savedInstanceState, View rootView) {
    super.init(savedInstanceState, rootView);
    initView(rootView);
    // The MapView needs its onCreate here, and the onResume, onPause and onDestroy below, to
    // follow the fragment lifecycle.
    mMapView.onCreate(savedInstanceState);
  }

  private void initMap() {
    if (mAMap == null) {
      mAMap = mMapView.getMap();
    }

    //开启本地高德地图样式配置文件
    mAMap.setCustomMapStylePath(ConstantHelper.CUSTOM_MAP_DIR + "map_config.data");
    mAMap.setMapCustomEnable(true);

    mAMap.setLocationSource(this);
    // Starts the camera at the last fix saved by onLocationChanged, if any, so the map opens near
    // the user before a new fix arrives.
    LatLng lastPoint = PreferenceUtils.getObject(getActivity(), "userLatLng", LatLng.class);
    if (lastPoint != null) {
      mAMap.moveCamera(CameraUpdateFactory.newLatLng(lastPoint));
    }
    mAMap.moveCamera(CameraUpdateFactory.zoomTo(15));

    mAMap.getUiSettings().setCompassEnabled(false);
    mAMap.getUiSettings().setMyLocationButtonEnabled(false);
    mAMap.getUiSettings().setZoomControlsEnabled(false);
    mAMap.getUiSettings().setRotateGesturesEnabled(false);
    mAMap.getUiSettings().setTiltGesturesEnabled(false);
    mAMap.setOnMarkerClickListener(this);
    mAMap.setMyLocationEnabled(true);

    //添加Marker到地图上
    addMarkerToMap();
  }

  private void addMarkerToMap() {
    // Either coordinate being zero skips the marker, for example lat 0 with lng 116 gives no
    // marker and no mMarker.
    if (mLng == 0 || mLat == 0) {
      return;
    }

    LatLng desLatLng = new LatLng(mLat, mLng);
    mMarkerOptions = new MarkerOptions();
    mMarkerOptions.position(desLatLng);

    // The label text is left as in the layout unless images exist, in which case it reads "查看图片"
    // and tapping the marker opens the gallery.
    View view = LayoutInflater.from(getActivity()).inflate(R.layout.icon_for_outlets_detail_layout, null);
    AppCompatTextView txtText = (AppCompatTextView) view.findViewById(R.id.id_txt_holder);
    if (mImgUrls != null && mImgUrls.size() != 0) {
      txtText.setText("查看图片");
    }
    mMarkerOptions.icon(BitmapDescriptorFactory.fromView(view));
    mMarker = mAMap.addMarker(mMarkerOptions);
    // This title is how dealMarkerClicked tells the outlet marker from other markers.
    mMarker.setTitle("Des");

    if (mImgUrls != null && mImgUrls.size() != 0) {
      String url = mImgUrls.get(0);
      // The first image is loaded into mImgHolder and its bitmap is then copied into the marker
      // icon; this relies on the loader setting a BitmapDrawable.
      ZImageLoader.get(getActivity()).displayImg(mImgHolder, url, new OnImgLoadListener() {
        @Override
        public void onLoadComplete() {
          Bitmap desBitmap = ((BitmapDrawable) mImgHolder.getDrawable()).getBitmap();
          updateMarkerView(desBitmap);
        }

        @Override
        public void onLoadFailure(Exception e) {

        }
      });
    }
  }

  /**
   * The arguments must be read before initPermissionAndMap, because initMap's addMarkerToMap uses
   * mLat, mLng and mImgUrls.
   */
  @Override
  protected void initData() {
    super.initData();

    //获取传递过来的数据
    Bundle bundle = getArguments();
    mOutletName = bundle.getString("outletName");
    mOutletAddr = bundle.getString("outletAddr");
    mLat = bundle.getDouble("lat", 0);
    mLng = bundle.getDouble("lng", 0);
    mImgUrls = bundle.getStringArrayList("imgList");
    //检查权限并初始化地图
    initPermissionAndMap();

    initRouteSearch();

    //初始化脚布数据
    FragmentManager fragmentManager = getChildFragmentManager();
    // Reuses a bottom panel already in the child manager, so the panel is not added twice when the
    // fragment's views are rebuilt.
    mOutletsDetailFragment = (OutletsDetailBottomFragment) fragmentManager.findFragmentById(R
        .id.id_content);
    if (mOutletsDetailFragment == null) {
      mOutletsDetailFragment = new OutletsDetailBottomFragment();

      // The panel uses its own key names, name and addr, not the ones this fragment was given.
      bundle = new Bundle();
      bundle.putString("name", mOutletName);
      bundle.putString("addr", mOutletAddr);
      bundle.putDouble("lat", mLat);
      bundle.putDouble("lng", mLng);
      mOutletsDetailFragment.setArguments(bundle);

      FragmentTransaction ft = fragmentManager.beginTransaction();
      ft.add(R.id.id_content, mOutletsDetailFragment).commit();
    }
  }

  @Override
  protected ChargingPilePresenter createPresenter() {
    return new ChargingPilePresenter();
  }

  @Override
  protected boolean isBindEventBusHere() {
    return true;
  }

  /**
   * 激活定位
   */
  @Override
  public void activate(OnLocationChangedListener listener) {
    mLocationChangedListener = listener;
    if (mLocationClient == null) {
      mLocationClient = new AMapLocationClient(getActivity());
      mLocationOption = new AMapLocationClientOption();
      //设置定位监听
      mLocationClient.setLocationListener(this);
      //设置为高精度定位模式
      mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
      //设置定位参数
      mLocationClient.setLocationOption(mLocationOption);
      mLocationClient.startLocation();
    }
  }

  /**
   * 停止定位
   */
  @Override
  public void deactivate() {
    // Because the flag is set only in onDestroy, the call from onPause leaves location running and
    // the listener in place.
    if (mIsActivityOnDestroy) {
      mLocationChangedListener = null;
      if (mLocationClient != null) {
        mLocationClient.stopLocation();
        mLocationClient.onDestroy();
      }
      mLocationClient = null;
    }
  }

  @Override
  public void onLocationChanged(AMapLocation amapLocation) {
    // Fixes are ignored until the map has activated this source, and any fix with a nonzero error
    // code is dropped.
    if (mLocationChangedListener != null && amapLocation != null) {
      if (amapLocation != null && amapLocation.getErrorCode() == 0) {
        mLocationChangedListener.onLocationChanged(amapLocation);
        mLocationLatLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
        // Saves the fix for initMap's next start and publishes it through the shared URLHelper
        // coordinates.
        PreferenceUtils.putObject(getActivity(), "userLatLng", mLocationLatLng);
        URLHelper.lat = mLocationLatLng.latitude;
        URLHelper.lng = mLocationLatLng.longitude;
        if (!mIsToCenter) {
          mIsToCenter = true;
          // On the first fix only: zoom to 13 and pan to the user; later fixes leave the camera
          // alone.
          mAMap.moveCamera(CameraUpdateFactory.zoomTo(13));
          mAMap.animateCamera(CameraUpdateFactory.changeLatLng(mLocationLatLng));
        }
        if (!mIsGot) {
          mIsGot = true;
          // The route runs from the first fix to the outlet; with no marker (a zero coordinate)
          // the search still uses those zero values.
          searchWalkPath(new LatLonPoint(mLocationLatLng.latitude, mLocationLatLng.longitude), new LatLonPoint
              (mLat, mLng));
        }
      }
    }
  }

  /**
   * 显示需要定位权限的对话框
   */
  private void showPermissionValidDialog() {
    // Only the positive button does anything: it asks for the permission again with the same
    // request code.
    new MaterialDialog.Builder(getActivity())
        .title(getStringResource(R.string.prompt))
        .content(getStringResource(R.string.location_permission_tip))
        .positiveText(getStringResource(R.string.sure))
        .onPositive((dialog, which) -> requestPermissions(new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSIONS_REQUEST_CODE)).build()
        .show();
  }

  @Override
  public boolean onMarkerClick(Marker marker) {
    dealMarkerClicked(marker);
    // Returning true consumes the tap, so the map's own marker behaviour does not run.
    return true;
  }

  private void dealMarkerClicked(Marker marker) {
    String title = marker.getTitle();
    if (!TextUtils.isEmpty(title) && title.equals("Des")) {
      if (mImgUrls != null && mImgUrls.size() != 0) {
        // Opens the gallery on the whole URL list, starting at the image currently on the marker.
        RouterHelper.Img.routeImageGallery(getRxContext(), mImgUrls, mCurrentShowingIndex);
      }
    }
  }

  private void searchWalkPath(LatLonPoint startPoint, LatLonPoint endPoint) {
    // 路径规划的起点和终点
    final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
    RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo);
    mRouteSearch.calculateWalkRouteAsyn(query);
  }

  private void dealWalkRouteSearched(WalkRouteResult result, int resultCode) {
    // Only code 1000 with a non-null result counts as success; anything else shows the
    // cannot-find-route toast.
    if (result != null && resultCode == 1000) {
      List<WalkPath> list = result.getPaths();
      if (list == null || list.size() == 0) {
        com.fendatix.common.utils.android.T.showShort(getActivity(), getStringResource(R.string.cannot_find_route));
        return;
      }
      //获取第一条步行线路的数据
      WalkPath walkPath = list.get(0);
      float distance = walkPath.getDistance();
      long time = walkPath.getDuration();
      // The overlay needs a context, so it is skipped if the fragment is detached, but the panel
      // is still updated below.
      if (getActivity() != null) {
        mWalkRouteOverlay = new CustomWalkRouteOverlay(
            getActivity(), mAMap, walkPath, result.getStartPos(),
            result.getTargetPos());
        // Clears any previous route lines before drawing, then fits the camera to the route;
        // onClick later reuses zoomToSpan.
        mWalkRouteOverlay.removeFromMap();
        mWalkRouteOverlay.addToMap(false);
        mWalkRouteOverlay.zoomToSpan();
      }
      // Duration and distance are cast to int before formatting; the duration feeds the walk-time
      // label and the distance the distance label.
      String dur = AMapUtil.getFriendlyTime((int) time);
      String dis = AMapUtil.getFriendlyLength((int) distance);
      mOutletsDetailFragment.updateWalkDistance(dur);
      mOutletsDetailFragment.updateDistance(dis);
    } else {
      com.fendatix.common.utils.android.T.showShort(getActivity(), getStringResource(R.string.cannot_find_route));
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    mMapView.onPause();
    // With mIsActivityOnDestroy still false here, this call changes nothing.
    deactivate();
  }

  @Override
  public void onResume() {
    super.onResume();
    mMapView.onResume();
    // Rebuilds the user's location icon on each resume so a changed header image shows.
    initLocationView();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    mMapView.onDestroy();
    // The flag is set before stopLocation so a later deactivate from the map also clears its
    // listener and client.
    mIsActivityOnDestroy = true;
    stopLocation();
  }

  /**
   * Rebuilds the marker view each time from the layout with the image shown, and needs mMarker to
   * exist; both callers run only after the marker is added.
   */
  private void updateMarkerView(Bitmap desBitmap) {
    if (getActivity() != null) {
      View view = LayoutInflater.from(getActivity()).inflate(R.layout.icon_for_outlets_detail_layout, null);
      AppCompatTextView txtText = (AppCompatTextView) view.findViewById(R.id.id_txt_holder);
      txtText.setText("查看图片");
      CircleImageView imgInside = (CircleImageView) view.findViewById(R.id.id_img_inside);
      imgInside.setImageBitmap(desBitmap);
      imgInside.setVisibility(View.VISIBLE);
      view.findViewById(R.id.id_img_wrapper).setVisibility(View.VISIBLE);
      mMarker.setIcon(BitmapDescriptorFactory.fromView(view));
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void receivedUpdateMarkerCommand(OutletImgEvent event) {
    if (event != null) {
      int currentIndex = event.mImgIndex;
      // Ignores the event when the index is unchanged, no marker exists or the index is past the
      // list; for example with 3 images index 2 loads the third URL, while index 3 is dropped.
      if (currentIndex != mCurrentShowingIndex && mMarker != null
          && mImgUrls != null && mImgUrls.size() > currentIndex) {
        mCurrentShowingIndex = currentIndex;
        ZImageLoader.get(getActivity()).displayImg(mImgHolder, mImgUrls.get(mCurrentShowingIndex), new
            OnImgLoadListener() {
              @Override
              public void onLoadComplete() {
                Bitmap desBitmap = ((BitmapDrawable) mImgHolder.getDrawable()).getBitmap();
                updateMarkerView(desBitmap);
              }

              @Override
              public void onLoadFailure(Exception e) {

              }
            });

      }
    }
  }
}
