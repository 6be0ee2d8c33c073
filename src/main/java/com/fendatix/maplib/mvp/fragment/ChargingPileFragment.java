/*
 * Shows charging piles on a map around the user's position. initData fetches the city list if it
 * is not cached and checks the fine location permission. Once the permission is granted, initMap
 * sets up the map and initLocation starts a repeating location client. Each valid fix in
 * onLocationChanged feeds the map's location layer, stores the position and asks the presenter for
 * the piles of the matched city. onGetChargingPileSuccess adds one animated marker per pile, and
 * tapping a marker opens a bottom popup with the pile's details and a navigation button.
 */
package com.fendatix.maplib.mvp.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.PopupWindow;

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
import com.amap.api.maps.model.animation.Animation;
import com.fendatix.base.app.BaseApplication;
import com.fendatix.base.fragment.DkBaseFragment;
import com.fendatix.base.model.ChargingPileModel;
import com.fendatix.base.model.CityModel;
import com.fendatix.base.model.MyChargingPileModel;
import com.fendatix.base.support.helper.ConstantHelper;
import com.fendatix.base.support.helper.URLHelper;
import com.fendatix.base.support.utils.DoubleUtils;
import com.fendatix.base.support.utils.GpsUtils;
import com.fendatix.common.img.OnImgLoadListener;
import com.fendatix.common.img.ZImageLoader;
import com.fendatix.common.utils.android.DensityUtils;
import com.fendatix.common.utils.android.NetUtils;
import com.fendatix.common.utils.java.PreferenceUtils;
import com.fendatix.maplib.R;
import com.fendatix.maplib.mvp.presenter.ChargingPilePresenter;
import com.fendatix.maplib.mvp.view.ChargingPileView;
import com.fendatix.maplib.utils.LatLngUtil;
import com.fendatix.maplib.utils.MarkerAnimationUtils;
import com.fendatix.maplib.utils.NavUtils;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 地图找桩
 */
public class ChargingPileFragment extends DkBaseFragment<ChargingPileView, ChargingPilePresenter> implements
        ActivityCompat.OnRequestPermissionsResultCallback, View.OnClickListener, AMapLocationListener,
        AMap.OnMarkerClickListener, LocationSource, ChargingPileView {
    /**
     * Request code used by initPermissionAndMap and showPermissionValidDialog;
     * onRequestPermissionsResult ignores results carrying any other code.
     */
    public static final int PERMISSIONS_REQUEST_CODE = 1;
    private MapView mMapView;
    private AMap mAMap;
    private AppCompatImageView mImgLocation;
    /**
     * Rebuilt by initLocationStyle every time the avatar view is prepared, and applied to the map
     * only if mAMap exists at that moment.
     */
    private MyLocationStyle mLocationStyle;
    /* ====================================== 定位相关变量 ====================================== */
    private AMapLocationClient mLocationClient = null;
    private AMapLocationClientOption mLocationOption = null;
    private LocationSource.OnLocationChangedListener mLocationChangedListener;
    /**
     * Last valid fix from onLocationChanged, null until the first one arrives; onClick and the
     * distance shown in dealMarkerClicked treat null or (0,0) as no known position.
     */
    private LatLng mLocationLatLng = null;
    /**
     * Set on the first valid fix, so the zoom to 13 and the centring on the user happen only once
     * per fragment instance.
     */
    private boolean mIsToCenter = false;
    /* =============================== 添加Marker相关 ======================================= */
    private MarkerOptions mMarkerOptions;
    /* ================================= 坐标点点击之后选中状态添加pop相关 =================================== */
    private View mPopView;
    private AppCompatImageView mImgNav;//导航
    private AppCompatTextView mTxtName;//名称
    private AppCompatTextView mTxtAddress;//地址
    private AppCompatTextView mTxtDistance;//距离
    /**
     * Marker tapped most recently; the popup's dismiss listener resets this field's icon, so it
     * must be assigned before showCarListPop runs.
     */
    private Marker mMarker;
    /**
     * Title of the tapped marker split on commas; indexes 0 and 1 hold latitude and longitude.
     */
    private String[] mClickMarkerInfo;
    private boolean mIsActivityOnResume = false;
    /**
     * Set in onDestroy; deactivate tears the location client down only once this is true.
     */
    private boolean mIsActivityOnDestroy = false;

    private boolean mIsGot = false;//避免多次获取充电桩信息数据

    /**
     * Built once by initMarkerAnimation on first use and shared by every marker added afterwards.
     */
    private Animation mMarkerAnimation;

    /**
     * The arguments bundle is empty; nothing in this fragment reads arguments back.
     */
    public static ChargingPileFragment newInstance() {
        Bundle args = new Bundle();
        ChargingPileFragment fragment = new ChargingPileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected ChargingPilePresenter createPresenter() {
        return new ChargingPilePresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_charging_pile_layout;
    }

    @Override
    protected void init(Bundle savedInstanceState, View view) {
        super.init(savedInstanceState, view);
        initView(view);
        // The MapView must receive onCreate with the saved state before getMap is used; onResume,
        // onPause and onDestroy below forward the matching lifecycle calls.
        mMapView.onCreate(savedInstanceState);//此方法必须重写
    }

    @Override
    protected void initData() {
        super.initData();
        // The city list is requested before the permission check, so the fetch can already be
        // under way when the first fix needs it in checkCityValid.
        getCityList();//获取城市列表信息
        initPermissionAndMap();//权限检查
    }

    /**
     * 获取城市列表信息
     */
    private void getCityList() {
        // Fetches only when the application-wide list is null; checkCityValid asks again whenever
        // it finds no list or no match.
        if (BaseApplication.getCityList() == null) {
            presenter.getCityList(URLHelper.getMapForCityList());
        }
    }

    /**
     * 初始化视图
     *
     * @param view 需要初始化的父类视图
     */
    private void initView(View view) {
        mMapView = (MapView) view.findViewById(R.id.id_map);
        mImgLocation = (AppCompatImageView) view.findViewById(R.id.id_img_location);
        mImgLocation.setOnClickListener(this);
        initCarListPopView();
    }

    /**
     * 权限监测然后绘制地图
     */
    private void initPermissionAndMap() {
        // There are three paths: if the permission is granted, the map and location start at once;
        // if it was refused before, an explanatory dialog is shown whose confirm button requests
        // it; otherwise it is requested directly. The outcome of a request arrives in
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission
                    .ACCESS_FINE_LOCATION)) {
                showPermissionValidDialog();
            } else {
                requestPermissions(new String[]{Manifest.permission
                        .ACCESS_FINE_LOCATION}, PERMISSIONS_REQUEST_CODE);
            }
        } else {
            initMap();//获取地图相关信息
            initLocation();//初始化定位相关
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked because a single permission is requested; on
        // denial neither initMap nor initLocation runs.
        if (requestCode == PERMISSIONS_REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initMap();//获取地图相关信息
            initLocation();//初始化定位相关
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        // Rebuilds the location icon from the current header URL each time the fragment resumes.
        initLocationView();
        mIsActivityOnResume = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
        mIsActivityOnResume = false;
        // deactivate acts only once mIsActivityOnDestroy is true, so on an ordinary pause this
        // call changes nothing.
        deactivate();//停止定位
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        mIsActivityOnDestroy = true;
        // Destroys the client and clears the field, so a later initLocation starts from nothing.
        stopLocation();//销毁定位

    }

    /**
     * 初始化定位蓝点视图
     */
    private View initLocationView() {
        // Inflated without a parent because the view is only rendered into a bitmap by
        // BitmapDescriptorFactory.fromView in initLocationStyle.
        View locationView = LayoutInflater.from(getActivity()).inflate(R.layout
                .icon_location_layout, null);
        CircleImageView imgCircle = (CircleImageView) locationView.findViewById(R.id.id_img_location_header);
        displayImgLocation(imgCircle, locationView);//显示头像
        return locationView;
    }

    private void displayImgLocation(CircleImageView imgLocation, final View locationView) {
        // With a header URL, the style is built in the loader callback on success and on failure
        // alike, so the bitmap snapshot is taken after loading ends. Without a URL, the default
        // drawable is set and the style is built at once.
        if (!TextUtils.isEmpty(BaseApplication.getHeaderUrl())) {
            //显示头像
            ZImageLoader.get(getActivity()).displayImg(imgLocation, BaseApplication.getHeaderUrl(),
                    new OnImgLoadListener() {
                        @Override
                        public void onLoadComplete() {
                            initLocationStyle(locationView);
                        }

                        @Override
                        public void onLoadFailure(Exception e) {
                            initLocationStyle(locationView);
                        }
                    });
        } else {
            imgLocation.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_location_header_default));
            initLocationStyle(locationView);
        }
    }

    /**
     * 实例化定位相关参数
     *
     * @param locationView 定位蓝点View
     */
    private void initLocationStyle(View locationView) {
        mLocationStyle = new MyLocationStyle();
        // fromView renders the view as it is now, which is why the avatar has to be in place
        // before this call.
        mLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromView(locationView));
        mLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));//定位圆圈覆盖物一圈颜色(需要透明全透明)
        mLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));//定位圆圈内部颜色(需要透明全透明)
        mLocationStyle.myLocationType(6);
        // When this runs before initMap has created the map, the style is only kept in
        // mLocationStyle and is not applied.
        if (mAMap != null) {
            mAMap.setMyLocationStyle(mLocationStyle);
        }
    }

    /**
     * 初始地图
     */
    private void initMap() {
        if (mAMap == null) {
            // The existing map object is reused unless onClick has cleared mAMap to force setup to
            // run again.
            mAMap = mMapView.getMap();
        }
        // 需要在地图加载图片之前设置(这里修改为自定义样式)
        mAMap.setCustomMapStylePath(ConstantHelper.CUSTOM_MAP_DIR + "map_config.data");
        mAMap.setMapCustomEnable(true);
        // Together with setMyLocationEnabled below, this makes the map call activate with the
        // listener that onLocationChanged feeds.
        mAMap.setLocationSource(this);// 设置定位监听
        //绘制地图首先去移动到用户上一次位置 （注意我们是使用Object对象去存储的）
        LatLng userLastLatLng = PreferenceUtils.getObject(getRxContext(), "userLatLng", LatLng.class);
        if (userLastLatLng != null) {
            mAMap.moveCamera(CameraUpdateFactory.newLatLng(userLastLatLng));
        }
        // Zoom level 15 applies until the first valid fix, which sets zoom 13 and recentres.
        mAMap.moveCamera(CameraUpdateFactory.zoomTo(15));
        mAMap.getUiSettings().setCompassEnabled(false);//指南针
        mAMap.getUiSettings().setMyLocationButtonEnabled(false); // 设置默认定位按钮是否显示
        mAMap.getUiSettings().setZoomControlsEnabled(false);
        mAMap.getUiSettings().setRotateGesturesEnabled(false);//旋转
        mAMap.getUiSettings().setTiltGesturesEnabled(false);//倾斜
        // Marker taps are routed to onMarkerClick.
        mAMap.setOnMarkerClickListener(this);
        mAMap.setMyLocationEnabled(true);
    }

    /**
     * 显示权限监测Dialog
     */
    private void showPermissionValidDialog() {
        new MaterialDialog.Builder(getActivity())
                .title(getStringResource(R.string.prompt))
                .content(getStringResource(R.string.location_permission_tip))
                .positiveText(getStringResource(R.string.sure))
                .onPositive((dialog, which) -> {
                    requestPermissions(new String[]{Manifest.permission
                            .ACCESS_FINE_LOCATION}, PERMISSIONS_REQUEST_CODE);
                })
                .build()
                .show();
    }


    @Override
    public void onClick(View v) {
        // If a fix exists and is not (0,0), the camera animates back to it at zoom 15. Otherwise
        // the map reference is dropped and map setup plus a fresh location client run again.
        if (mLocationLatLng != null) {
            if (mLocationLatLng.latitude != 0 || mLocationLatLng.longitude != 0) {
                mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mLocationLatLng, 15));
            } else {
                mAMap = null;
                initMap();
                initLocation();
            }
        } else {
            mAMap = null;
            initMap();
            initLocation();
        }
    }

    /**
     * 初始化定位
     */
    private void initLocation() {
        // Any earlier client, including one made in activate, is destroyed first so repeated calls
        // do not leave an older client attached.
        stopLocation();
        mLocationClient = new AMapLocationClient(getActivity().getApplicationContext());
        mLocationOption = new AMapLocationClientOption();
        // Continuous mode: a fix is requested every 20 000 ms, and each network request times out
        // after 15 000 ms.
        mLocationOption.setOnceLocation(false);
        mLocationOption.setNeedAddress(true);//如果为true则解析定位的地址信息
        mLocationOption.setInterval(20 * 1000);
        mLocationOption.setHttpTimeOut(15 * 1000);
        // GPS on selects high accuracy. GPS off with a network connection selects battery saving.
        // With neither, only device sensors are used.
        if (GpsUtils.isOPen(getActivity())) {
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        } else {
            if (NetUtils.isConnected(getActivity())) {
                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
            } else {
                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);
            }
        }
        mLocationClient.setLocationListener(this);//设置定位监听
        mLocationClient.setLocationOption(mLocationOption);//初始化定位
        mLocationClient.startLocation();
    }

    /**
     * 停止定位并彻底销毁
     */
    private void stopLocation() {
        // Does nothing when no client exists, so it can be called before any client has been made.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();//销毁定位客户端
            mLocationClient = null;
            mLocationOption = null;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A fix is dropped if its error code is non-zero or if activate has not yet supplied a
        // listener; in that case no position is stored and no pile lookup is made.
        if (mLocationChangedListener != null && aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            //将定位结果给到mLocationChangedListener
            mLocationChangedListener.onLocationChanged(aMapLocation);
            // 将定位的经纬度相关信息传递出去.
            mLocationLatLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
            //存储用户最后一次位置
            PreferenceUtils.putObject(getRxContext(), "userLatLng", mLocationLatLng);
            // Also copied into URLHelper's static lat and lng fields.
            URLHelper.lat = mLocationLatLng.latitude;
            URLHelper.lng = mLocationLatLng.longitude;
            mLocationCity = aMapLocation.getCity();
            if (!mIsToCenter) {
                mIsToCenter = true;
                // The zoom is set instantly and only then is the camera animated to the user, so
                // the first fix ends at zoom 13 centred on the user.
                mAMap.moveCamera(CameraUpdateFactory.zoomTo(13));//放大到13
                //首次定位移动到所在位置
                mAMap.animateCamera(CameraUpdateFactory.changeLatLng(mLocationLatLng));//将用户位置移动到中心
            }
            //获取充电桩信息
            if (!mIsGot) {
                // The flag is set only once a valid city is found, so later fixes retry the
                // lookup while it returns -1.
                long cityId = checkCityValid(mLocationCity);
                if (cityId != -1) {
                    mIsGot = true;
                    loadData(cityId);
                }
            }
        }
    }

    /**
     * City name of the latest valid fix, matched against the city list in checkCityValid.
     */
    private String mLocationCity;

    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        // The map's listener is always stored. A new client is created only when initLocation has
        // not already made one, and this fallback client uses high accuracy with otherwise default
        // options.
        mLocationChangedListener = onLocationChangedListener;
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(getActivity());
            mLocationOption = new AMapLocationClientOption();
            // 设置定位监听
            mLocationClient.setLocationListener(this);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置定位参数
            mLocationClient.setLocationOption(mLocationOption);
            mLocationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        // Runs only after onDestroy; clearing the listener makes later fixes fail the check in
        // onLocationChanged.
        if (mIsActivityOnDestroy) {
            mLocationChangedListener = null;
            if (mLocationClient != null) {
                mLocationClient.stopLocation();
                mLocationClient.onDestroy();
            }
            mLocationClient = null;
        }
    }

    /**
     * 初始CarListPop视图
     */
    private void initCarListPopView() {
        //初始化paopao View
        mPopView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_for_car_list_pop, null);
        // The popup view is inflated once and reused by every PopupWindow that showCarListPop
        // creates; its text views are refilled on each marker tap.
        mImgNav = (AppCompatImageView) mPopView.findViewById(R.id.id_img_nav);
        mTxtName = (AppCompatTextView) mPopView.findViewById(R.id.id_txt_name);
        mTxtDistance = (AppCompatTextView) mPopView.findViewById(R.id.id_txt_distance);
        mTxtAddress = (AppCompatTextView) mPopView.findViewById(R.id.id_txt_addr);
    }

    /**
     * marker 点击事件
     *
     * @param marker marker对象
     * @return 返回true
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        dealMarkerClicked(marker);
        // Returning true consumes the tap, so the map's default marker-click behaviour does not
        // run.
        return true;
    }

    /**
     * 处理产品Marker点击事件
     *
     * @param marker marker对象
     */
    private void dealMarkerClicked(Marker marker) {
        // Markers without a title are ignored; addMarkerToMap gives every pile marker a title.
        if (!TextUtils.isEmpty(marker.getTitle())) {
            mMarker = marker;
            mClickMarkerInfo = marker.getTitle().split(",");
            //选中（大）
            View selectDraw = LayoutInflater.from(getActivity()).inflate(R.layout
                    .icon_for_charging_pile_pressed, null);
            // The icon switches to the large pressed layout; the popup's dismiss listener swaps it
            // back to the normal one.
            mMarker.setIcon(BitmapDescriptorFactory.fromView(selectDraw));
            // Latitude and longitude are read back from the title by position, in the order
            // addMarkerToMap writes it. Changing that order on either side breaks the click
            // handling.
            LatLng pileLatLng = new LatLng(Double.parseDouble(mClickMarkerInfo[0]), Double
                    .parseDouble(mClickMarkerInfo[1]));
            //更改屏幕中心位置到当前点击处marker处 (弹出来的Window不要挡住产品view)
            Point mapPoint = mAMap.getProjection().toScreenLocation(pileLatLng);
            //PopuWindow的高度为117 ，转化为经纬度绕行的高度为25dp
            LatLng toLatLng = mAMap.getProjection().fromScreenLocation(new Point(mapPoint.x, mapPoint.y + DensityUtils
                    .dp2px(getActivity(), 25)));
            mAMap.animateCamera(CameraUpdateFactory.changeLatLng(toLatLng));
            showCarListPop(pileLatLng);
            // The cast relies on addMarkerToMap having stored the pile model as the marker object.
            ChargingPileModel pile = (ChargingPileModel) marker.getObject();
            // Empty names and addresses are shown as the unknown-text string through getText.
            mTxtName.setText(getText(pile.name));
            mTxtAddress.setText(getText(pile.address));
            //计算距离
            if (mLocationLatLng != null && (mLocationLatLng.latitude != 0 || mLocationLatLng.longitude != 0) &&
                    pileLatLng != null && (pileLatLng.latitude != 0 | pileLatLng.longitude != 0)) {
                // The result of getDistance is divided by 1000, formatted by DoubleUtils.formatTwo
                // and suffixed with KM. When the user's position is null or (0,0), or the pile is
                // at (0,0), the text is "--".
                String distance = DoubleUtils.formatTwo(LatLngUtil.getDistance(mLocationLatLng,
                        pileLatLng) / 1000) + "KM";
                mTxtDistance.setText(distance);
            } else {
                mTxtDistance.setText("--");
            }
            //跳转到高德地图导航
            if (pileLatLng != null) {
                // The listener is replaced on every tap, so the button navigates to the most
                // recently tapped pile.
                mImgNav.setOnClickListener(v -> NavUtils.showNavigatingDialog(getActivity(), pileLatLng));
            }
        }
    }

    /**
     * 获取充电桩信息
     *
     * @param cityId 城市Id
     */
    private void loadData(long cityId) {
        // The request map comes from getChargingPileListMap, and the answer arrives in
        // onGetChargingPileSuccess.
        presenter.getChargingPileList(getChargingPileListMap(cityId));
    }

    /**
     * 获取获取充电桩信息
     *
     * @return Map 请求网络数据的Map集合
     */
    @NonNull
    private HashMap<String, Object> getChargingPileListMap(long cityId) {
        HashMap<String, Object> params = new HashMap<>();
        // The city id goes under the key "host" and is turned into a JSON string before URLHelper
        // wraps it; for example, id 12 becomes {"host":12}.
        params.put("host", cityId);
        String param = new Gson().toJson(params);
        return URLHelper.getChargingPileList(param);
    }

    /**
     * 检查当前城市
     *
     * @param city 定位获取的城市名
     * @return cityId = -1 标记为无效城市
     */
    private long checkCityValid(String city) {
        // Returns the id of the first city whose non-empty name is contained in the located city
        // name; for example, a located "Shenzhen City" matches an entry "Shenzhen". A null list or
        // no match triggers a new list request and returns -1.
        List<CityModel> cityList = BaseApplication.getCityList();
        if (cityList == null) {
            presenter.getCityList(URLHelper.getMapForCityList());
            return -1;
        } else {
            for (CityModel cityModel : cityList) {
                String cityName = cityModel.city;
                if (!TextUtils.isEmpty(cityName) && city.contains(cityName)) {
                    return cityModel.id;
                }
            }
        }
        //不采取定位城市,获取城市列表重新定位
        presenter.getCityList(URLHelper.getMapForCityList());
        return -1;
    }

    /**
     * 初始化Marker动画
     *
     * @param marker Marker
     */
    private void initMarkerAnimation(@NonNull Marker marker) {
        // addMarkerToMap returns null for piles with a zero coordinate, and those are skipped
        // here.
        if (marker != null) {
            if (mMarkerAnimation == null) {
                mMarkerAnimation = MarkerAnimationUtils.getScaleAnimation(0.5f, 1f, 0.5f, 1f, 300, new
                        LinearInterpolator());
            }
            // Every marker starts the shared animation right after it is added to the map.
            marker.setAnimation(mMarkerAnimation);
            marker.startAnimation();
        }
    }

    /**
     * 显示CarListPop对话框
     *
     * @param carLatLng 产品位置经纬度
     */
    private void showCarListPop(LatLng carLatLng) {
        // A new window is created on every tap: full width, 117 dp tall, placed at the bottom of
        // the map view. Because it is focusable and touchable outside, a tap outside it or the
        // back key dismisses it, which runs the icon reset.
        PopupWindow popupWindow = new PopupWindow(mPopView, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils
                .dp2px(getActivity(), 117), false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setAnimationStyle(R.style.map_main_anim_style);
        popupWindow.setOnDismissListener(() -> {
            //取消（小）
            View cancelDraw = LayoutInflater.from(getActivity()).inflate(R.layout
                    .icon_for_charging_pile_normal, null);
            // Reads mMarker when the popup is dismissed, not when it is created, so it acts on
            // whatever marker the field holds at that time.
            mMarker.setIcon(BitmapDescriptorFactory.fromView(cancelDraw));
        });
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(mMapView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 根据单独返回值获取显示码
     *
     * @param str str值
     * @return 如果str为空显示为未知
     */
    private String getText(String str) {
        return TextUtils.isEmpty(str) ? getStringResource(R.string.unkown) : str;
    }

    /**
     * 更新Marker信息到视图
     *
     * @param chargingPileModels 充电桩列表数据
     */
    private void updateMapMarker(List<ChargingPileModel> chargingPileModels) {
        // One marker is added per pile in list order; a pile skipped by addMarkerToMap gets no
        // animation.
        for (ChargingPileModel chargingPileModel : chargingPileModels) {
            initMarkerAnimation(addMarkerToMap(chargingPileModel));//添加Marker到地图
        }
    }

    /**
     * 添加Marker到地图
     *
     * @param chargingPileModel 充电桩模型
     * @return Marker 静态可用充电Marker
     */
    private Marker addMarkerToMap(@NonNull ChargingPileModel chargingPileModel) {
        double lng = chargingPileModel.longitude;
        double lat = chargingPileModel.latitude;
        // A pile with either coordinate exactly zero gets no marker, and null is returned.
        if (lng == 0 || lat == 0) {
            return null;
        }
        LatLng markerLt = new LatLng(lat, lng);
        // mMarkerOptions is shared across all piles: its position and icon are overwritten for
        // each pile just before addMarker is called.
        mMarkerOptions.position(markerLt);
        View pileNormal = LayoutInflater.from(getActivity()).inflate(R.layout.icon_for_charging_pile_normal,
                null);
        mMarkerOptions.icon(BitmapDescriptorFactory.fromView(pileNormal));
        //添加Marker到地图
        Marker addMarker = mAMap.addMarker(mMarkerOptions);
        // Builds the title "lat,lng,name,address,id" that dealMarkerClicked splits on commas. The
        // pile itself is kept as the marker's object for its name and address.
        StringBuilder sb = new StringBuilder();
        sb.append(lat).append(",").append(lng).append(",").append(chargingPileModel.name).append(",").append
                (chargingPileModel.address).append(",").append(chargingPileModel.id);
        addMarker.setTitle(sb.toString());
        addMarker.setObject(chargingPileModel);
        return addMarker;
    }

    @Override
    public void onGetChargingPileSuccess(MyChargingPileModel result) {
        // A null or empty list returns early and leaves the map unchanged.
        if (result.list == null || result.list.size() == 0) {
            return;
        }
        //初始化Marker样式
        if (mMarkerOptions == null) {
            // The options object is created lazily before the first batch because addMarkerToMap
            // writes into it.
            mMarkerOptions = new MarkerOptions();
        }
        updateMapMarker(result.list);
    }
}
