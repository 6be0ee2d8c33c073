/*
 * Shows charging piles on an AMap map around the user's position. init wires the toolbar and a
 * reusable bottom popup, loads the city list if it isn't cached, and checks fine-location
 * permission before setting up the map and starting a location client. Each successful fix saves
 * the position to preferences and URLHelper, centres the camera on the first fix, and matches the
 * fix's city name against the cached city list. Once a city matches, the presenter requests that
 * city's piles, and showChargingPiles adds one animated marker per pile. Tapping a marker parses
 * the details packed into its title and opens the popup, and dismissing the popup restores the
 * marker's normal icon.
 */
package com.fendatix.rainbow.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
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

import com.afollestad.materialdialogs.DialogAction;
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
import com.fendatix.base.activity.DkBasePermissionActivity;
import com.fendatix.base.model.ChargingPileModel;
import com.fendatix.base.model.CityModel;
import com.fendatix.base.model.CommonListDataModel;
import com.fendatix.base.support.helper.ConstantHelper;
import com.fendatix.base.support.helper.URLHelper;
import com.fendatix.base.support.utils.DensityUtils;
import com.fendatix.base.support.utils.DoubleUtils;
import com.fendatix.common.base.BasePresenter;
import com.fendatix.common.utils.android.ImageLoaderUtil;
import com.fendatix.common.utils.java.PreferenceUtils;
import com.fendatix.maplib.utils.LatLngUtil;
import com.fendatix.maplib.utils.MarkerAnimationUtils;
import com.fendatix.maplib.utils.NavUtils;
import com.fendatix.rainbow.R;
import com.fendatix.rainbow.app.App;
import com.fendatix.rainbow.presenter.ChargingPilePresenter;
import com.fendatix.rainbow.view.ChargingPileView;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;

/**
 * 充电桩
 */
public class ChargingPileActivity extends DkBasePermissionActivity implements ActivityCompat.OnRequestPermissionsResultCallback, View.OnClickListener, AMapLocationListener, AMap.OnMarkerClickListener, LocationSource, ChargingPileView {


    /**
     * 位置服务权限请求代码
     */
    public static final int REQUEST_LOCATION_PERMISSION = 1;
    private MapView mapView;
    private AppCompatImageView locationImage;
    private AMap aMap;
    private MyLocationStyle myLocationStyle;
    private LocationSource.OnLocationChangedListener locationChangedListener;
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    /**
     * resumed is set in onResume and cleared in onPause; destroyed lets deactivate tear down the
     * client only after onDestroy; cityQueried keeps the pile request to a single send.
     */
    private boolean resumed, destroyed, cityQueried;
    /**
     * Makes onLocationChanged zoom and centre the camera only on the first successful fix, so
     * later fixes don't pull the view away from where the user panned.
     */
    private boolean initialCameraMoved;
    /**
     * Null until the first successful fix; onClick and showMarkerDetail also treat (0, 0) as no
     * position.
     */
    private LatLng userLatLng = null;
    private String city;
    private View popupView;
    private AppCompatImageView navImage;
    private AppCompatTextView nameText;
    private AppCompatTextView distanceText;
    private AppCompatTextView addressText;
    /**
     * Created lazily in showChargingPiles and reused for every pile; createChargingPileMarker
     * overwrites its position and icon before each addMarker call.
     */
    private MarkerOptions markerOptions;
    private Marker selectedMarker;
    /**
     * Title of selectedMarker split into lat, lng, name, address and id, in that order.
     */
    private String[] selectedMarkerParts;
    /**
     * Built on first use and then shared by every marker's grow-in animation.
     */
    private Animation markerAnimation;

    /**
     * 通过城市名称匹配到城市id，匹配不到时重新请求城市列表
     *
     * @param city
     * @return
     */
    private long findCityId(String city) {
        // The city list is the app-wide cache; it is null until a city-list request has filled it.
        List<CityModel> models = App.getCityList();
        if (models != null) {
            for (CityModel model : models) {
                // Uses a substring test, so a located city "Foo City" matches a list entry "Foo",
                // and the first match in list order wins. Empty entries are skipped because every
                // string contains the empty string and would match them.
                if (!TextUtils.isEmpty(model.city) && city.contains(model.city)) {
                    return model.id;
                }
            }
        }
        ((ChargingPilePresenter) presenter).requestCityList(URLHelper.getMapForCityList());
        return -1L;
    }

    public static Intent newIntent() {
        // Builds the explicit intent on the application context, so callers need no activity
        // reference.
        return new Intent(App.getCoreApplication(), ChargingPileActivity.class);
    }

    /**
     * 创建充电桩图标
     *
     * @param chargingPileModel 充电桩数据模型
     * @return marker
     */
    private Marker createChargingPileMarker(@NonNull ChargingPileModel chargingPileModel) {
        Marker marker = null;
        // Coordinates arrive as strings and are parsed here.
        double longitude = Double.valueOf(chargingPileModel.longitude);
        double latitutde = Double.valueOf(chargingPileModel.latitude);
        // A pile with either coordinate exactly 0 gets no marker and null is returned;
        // startMarkerAnimation ignores null.
        if (longitude != 0 && latitutde != 0) {
            LatLng ll = new LatLng(latitutde, longitude);
            markerOptions.position(ll);
            // Inflated fresh for each pile and turned into the icon bitmap.
            View view = LayoutInflater.from(this).inflate(R.layout.icon_for_charging_pile_normal, null);
            markerOptions.icon(BitmapDescriptorFactory.fromView(view));
            marker = aMap.addMarker(markerOptions);
            StringBuilder sb = new StringBuilder();
            // The title packs lat, lng, name, address and id in that order, separated by the
            // U+001F unit separator, and showMarkerDetail splits on it and reads parts 0 to 3 by
            // position, so commas inside the name or address are kept intact.
            sb.append(latitutde).append("\u001F")
                    .append(longitude).append("\u001F")
                    .append(chargingPileModel.name).append("\u001F")
                    .append(chargingPileModel.address).append("\u001F")
                    .append(chargingPileModel.id);
            // Title is the only place the pile data is kept on the marker; showMarkerDetail reads
            // it back instead of looking up a model.
            marker.setTitle(sb.toString());
        }
        return marker;
    }

    /**
     * 请求指定城市下的充电桩
     *
     * @param cityId 城市id
     */
    private void requestChargingPiles(long cityId) {
        ((ChargingPilePresenter) presenter).requestChargingPileList(buildChargingPileParams(cityId));
    }

    /**
     * 显示充电桩信息
     *
     * @param model
     */
    @Override
    public void showChargingPiles(final CommonListDataModel<Object, ChargingPileModel> model) {
        // A null or empty list adds nothing, and markers added by earlier calls are left on the
        // map.
        if (model.list != null && model.list.size() != 0) {
            if (markerOptions == null) {
                markerOptions = new MarkerOptions();
            }
            addChargingPileMarkers(model.list);
        }
    }

    /**
     * 自定义定位图标
     *
     * @param iconView 定位图标view
     */
    private void applyLocationStyle(View iconView) {
        myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromView(iconView));
        // Fully transparent stroke and fill, so only the custom icon is drawn and no accuracy
        // circle shows.
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.myLocationType(6);
        // Before setupMap has set aMap, the style is only kept in the field and is not applied.
        if (aMap != null) {
            aMap.setMyLocationStyle(myLocationStyle);
        }
    }

    /**
     * 请求位置权限
     */
    private void requestLocationPermission(MaterialDialog dialog, DialogAction action) {
        // The dialog and action arguments are not used; the signature lets this method serve as
        // the dialog's button callback in showPermissionRationale.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_PERMISSION);
    }

    /**
     * 显示充电桩概览信息
     */
    private void showChargingPilePopup(LatLng latLng) {
        // A new window is built on each tap around the single popupView, 117 dp high and as wide
        // as the screen.
        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this, 117));
        // A transparent background together with outside-touchable lets a tap outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setAnimationStyle(R.style.map_main_anim_style);
        // Dismissing the popup by any route puts the selected marker back to its normal icon.
        popupWindow.setOnDismissListener(this::resetSelectedMarkerIcon);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        View parent = getWindow().getDecorView();
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 显示导航对话
     */
    private void showNavigationDialog(LatLng latLng, View v) {
        NavUtils.showNavigatingDialog(this, latLng);
    }

    /**
     * 以生长的方式显示marker
     */
    private void startMarkerAnimation(@NonNull Marker marker) {
        // Markers skipped for zero coordinates come through as null and are left alone.
        if (marker != null) {
            if (markerAnimation == null) {
                // Scales from half size to full size in both axes over 300 ms with a linear rate.
                markerAnimation = MarkerAnimationUtils.getScaleAnimation(0.5f, 1f, 0.5f, 1f, 300, new LinearInterpolator());
            }
            marker.setAnimation(markerAnimation);
            marker.startAnimation();
        }
    }

    /**
     * 加载已经缓存的用户头像
     */
    private void loadHeaderImage(final CircleImageView headerView, final View locationView) {
        // With no cached header URL, the default image is set and the style is applied at once
        // without a network load.
        if (!TextUtils.isEmpty(App.getUserHeaderUrl())) {
            // The three callbacks that receive no bitmap reset the header to the default image.
            // All callbacks except the first then call applyLocationStyle, which rebuilds the
            // location icon from locationView with whatever image it now holds.
            ImageLoaderUtil.getInstance(this).displayImage(headerView, App.getUserHeaderUrl(), new com.d.a.b.f.a_2() {
                @Override
                public void a(String imageUri, View view) {
                    headerView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_location_header_default));
                }

                @Override
                public void a(String imageUri, View view, Bitmap loadedImage) {
                    applyLocationStyle(locationView);
                }

                @Override
                public void a(String imageUri, View view, com.d.a.b.a.b_2 failReason) {
                    headerView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_location_header_default));
                    applyLocationStyle(locationView);
                }

                @Override
                public void b(String imageUri, View view) {
                    headerView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_location_header_default));
                    applyLocationStyle(locationView);
                }
            });
        } else {
            headerView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_location_header_default));
            applyLocationStyle(locationView);
        }
    }

    /**
     * 添加充电桩图标
     *
     * @param chargingPileModels 充电桩集合
     */
    private void addChargingPileMarkers(List<ChargingPileModel> chargingPileModels) {
        for (ChargingPileModel chargingPileModel : chargingPileModels) {
            Marker marker = createChargingPileMarker(chargingPileModel);
            startMarkerAnimation(marker);
        }
    }

    /**
     * 若s为空时，返回"未知"字样
     *
     * @param s
     * @return
     */
    private String valueOrUnknown(String s) {
        // Empty or null text becomes the localised "unknown" string, so popup fields are never
        // blank.
        return TextUtils.isEmpty(s) ? getStringResource(R.string.unkown) : s;
    }

    private HashMap<String, Object> buildChargingPileParams(long cityId) {
        // For city id 12 the JSON is {"host":12}; URLHelper wraps it into the request parameter
        // map.
        HashMap<String, Object> params = new HashMap<>();
        params.put("host", cityId);
        return URLHelper.getChargingPileList(new Gson().toJson(params));
    }

    private void onBackClicked(View v) {
        finish();
    }

    /**
     * 点击marker事件,显示marker的信息
     *
     * @param marker marker
     */
    private void showMarkerDetail(Marker marker) {
        // Markers with no title are ignored, and only pile markers get a title in this class.
        if (!TextUtils.isEmpty(marker.getTitle())) {
            selectedMarker = marker;
            // Splitting on the separator written by createChargingPileMarker keeps commas inside
            // the name or address intact.
            selectedMarkerParts = marker.getTitle().split("\u001F");
            View view = LayoutInflater.from(this).inflate(R.layout.icon_for_charging_pile_pressed, null);
            selectedMarker.setIcon(BitmapDescriptorFactory.fromView(view));
            // Parts 0 and 1 are the latitude and longitude in that order.
            final LatLng latLng = new LatLng(Double.parseDouble(selectedMarkerParts[0]), Double.parseDouble(selectedMarkerParts[1]));
            Point point = aMap.getProjection().toScreenLocation(latLng);
            // Converts the pile to screen coordinates, takes the point 25 dp below it and centres
            // the camera there. The pile then sits 25 dp above the centre, clear of the bottom
            // popup.
            aMap.animateCamera(CameraUpdateFactory.changeLatLng(aMap.getProjection().fromScreenLocation(new Point(point.x, point.y + DensityUtils.dp2px(this, 25)))));
            showChargingPilePopup(latLng);
            nameText.setText(valueOrUnknown(selectedMarkerParts[2]));
            addressText.setText(valueOrUnknown(selectedMarkerParts[3]));
            // Distance is shown only when both the user fix and the pile have non-zero
            // coordinates; otherwise "--" is shown.
            if (null != userLatLng && (userLatLng.latitude != 0 || userLatLng.longitude != 0) && null != latLng && (latLng.latitude != 0 | latLng.longitude != 0)) {
                // The getDistance result is divided by 1000 and shown with a KM suffix, formatted
                // by DoubleUtils.formatTwo.
                double distance = LatLngUtil.getDistance(userLatLng, latLng) / 1000;
                distanceText.setText(DoubleUtils.formatTwo(Double.valueOf(distance)) + "KM");
            } else {
                distanceText.setText("--");
            }
            if (latLng != null) {
                // The listener is replaced on every tap, so navigation always targets the pile
                // shown last.
                navImage.setOnClickListener(v -> showNavigationDialog(latLng, v));
            }
        }
    }

    private void initViews() {

        AppCompatImageView leftImage = (AppCompatImageView) findViewById(R.id.id_toolbar_left);
        leftImage.setOnClickListener(this::onBackClicked);
        AppCompatTextView titleText = (AppCompatTextView) findViewById(R.id.id_toolbar_title);
        titleText.setText(getStringResource(R.string.charging_pile));

        mapView = (MapView) findViewById(R.id.id_map);
        locationImage = (AppCompatImageView) findViewById(R.id.id_img_location);
        locationImage.setOnClickListener(this);

        // The popup views are inflated once here, and showMarkerDetail only changes their text.
        initPopupViews();

    }

    /**
     * 初始化选择充电桩之后的popup
     */
    private void initPopupViews() {
        popupView = LayoutInflater.from(this).inflate(R.layout.layout_for_car_list_pop, null);
        navImage = (AppCompatImageView) popupView.findViewById(R.id.id_img_nav);
        nameText = (AppCompatTextView) popupView.findViewById(R.id.id_txt_name);
        distanceText = (AppCompatTextView) popupView.findViewById(R.id.id_txt_distance);
        addressText = (AppCompatTextView) popupView.findViewById(R.id.id_txt_addr);
    }

    private void checkLocationPermission() {
        //检查位置服务权限是否开启
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // If the user has denied the permission before, an explanation dialog comes first and
            // its confirm button asks again.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                showPermissionRationale();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_PERMISSION);
            }
        } else {
            // With the permission already granted, the map is set up before location starts, so
            // aMap exists when the first fix arrives.
            setupMap();
            startLocation();
        }
    }

    /**
     * 创建定位客户端并设置定位参数
     */
    private void startLocation() {
        // Any earlier client is destroyed first, so only one client feeds onLocationChanged.
        releaseLocationClient();
        locationClient = new AMapLocationClient(getApplicationContext());
        locationOption = new AMapLocationClientOption();
        // Keeps locating every 20 s. The address must be included because onLocationChanged reads
        // the city name from each fix.
        locationOption.setOnceLocation(false);
        locationOption.setNeedAddress(true);
        locationOption.setInterval(20000);
        locationOption.setHttpTimeOut(15000);
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationClient.setLocationListener(this);
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }

    /**
     * 显示权限请求的原因给用户
     */
    private void showPermissionRationale() {
        new MaterialDialog.Builder(this)
                .a((CharSequence) getStringResource(R.string.prompt))
                .b(getStringResource(R.string.location_permission_tip))
                .c(getStringResource(R.string.sure))
                .a(this::requestLocationPermission)
                .h()
                .show();
    }

    /**
     * 初始化高德地图配置
     */
    private void setupMap() {
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        // Loads the custom map style file from the app's map directory and turns it on.
        aMap.setCustomMapStylePath(ConstantHelper.CUSTOM_MAP_DIR + "map_config.data");
        aMap.setMapCustomEnable(true);
        // Makes this activity the location provider for the my-location layer enabled at the end
        // of this method.
        aMap.setLocationSource(this);
        // Starts the camera at the last saved fix, if one exists, before any new fix arrives.
        LatLng location = PreferenceUtils.getObject(getRxContext(), "userLatLng", LatLng.class);
        if (null != location) {
            aMap.moveCamera(CameraUpdateFactory.newLatLng(location));
        }
        aMap.moveCamera(CameraUpdateFactory.zoomTo(15f));
        aMap.getUiSettings().setCompassEnabled(false);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        aMap.getUiSettings().setTiltGesturesEnabled(false);
        aMap.setOnMarkerClickListener(this);
        aMap.setMyLocationEnabled(true);
    }

    /**
     * 创建位置头像图像
     */
    private View createLocationHeaderView() {
        // The header image loads asynchronously, and the loader callbacks apply the location
        // style, not this method.
        View view = LayoutInflater.from(this).inflate(R.layout.icon_location_layout, null);
        CircleImageView profileImage = (CircleImageView) view.findViewById(R.id.id_img_location_header);
        loadHeaderImage(profileImage, view);
        return view;
    }

    private void releaseLocationClient() {
        if (null != locationClient) {
            // Clearing both fields lets activate and startLocation build a fresh client later.
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    private void loadCityListIfNeeded() {
        if (App.getCityList() == null) {
            ((ChargingPilePresenter) presenter).requestCityList(URLHelper.getMapForCityList());
        }
    }

    /**
     * Needs selectedMarker to be set; the popup that triggers this only opens after
     * showMarkerDetail has set it.
     */
    final void resetSelectedMarkerIcon() {
        View view = LayoutInflater.from(this).inflate(R.layout.icon_for_charging_pile_normal, null);
        selectedMarker.setIcon(BitmapDescriptorFactory.fromView(view));
    }

    protected ChargingPilePresenter newPresenter() {
        return new ChargingPilePresenter();
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // The listener must be stored before fixes are used: onLocationChanged drops every fix
        // while it is null.
        locationChangedListener = listener;
        // A client is created here only when none exists, for example when the map activates
        // before startLocation has run.
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            locationOption = new AMapLocationClientOption();
            //设置定位监听
            locationClient.setLocationListener(this);
            //设置为高精度定位模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            locationClient.setLocationOption(locationOption);
            //启动定位
            locationClient.startLocation();
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void deactivate() {
        // onPause also calls this, but until onDestroy has run nothing is torn down, so locating
        // goes on while the activity is paused.
        if (destroyed) {
            locationChangedListener = null;
            if (null != locationClient) {
                locationClient.stopLocation();
                locationClient.onDestroy();
            }
            locationClient = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_charging_pile_layout;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // Views come first so mapView exists for mapView.onCreate and for setupMap inside
        // checkLocationPermission.
        initViews();
        loadCityListIfNeeded();
        mapView.onCreate(savedInstanceState);
        checkLocationPermission();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_img_location:
                // With no usable fix, aMap is cleared so setupMap fetches the map again, and
                // locating restarts. Otherwise the camera just animates to the user.
                if (null == userLatLng || (userLatLng.latitude == 0 && userLatLng.longitude == 0)) {
                    aMap = null;
                    setupMap();
                    startLocation();
                } else {
                    aMap.animateCamera(CameraUpdateFactory.changeLatLng(userLatLng));
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        destroyed = true;
        // Destroying the client here stops further fixes after the activity is gone.
        releaseLocationClient();
    }

    /**
     * 定位结果回调
     *
     * @param amapLocation 位置信息
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Fixes are ignored until activate has supplied the listener, and fixes with a non-zero
        // error code are dropped.
        if (locationChangedListener != null && amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                locationChangedListener.onLocationChanged(amapLocation);
                userLatLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                PreferenceUtils.putObject(getRxContext(), "userLatLng", userLatLng);
                // URLHelper keeps the position statically, so later requests built there carry the
                // current fix.
                URLHelper.lat = userLatLng.latitude;
                URLHelper.lng = userLatLng.longitude;
                city = amapLocation.getCity();
                if (!initialCameraMoved) {
                    initialCameraMoved = true;
                    // Zoom 13 on the first fix replaces the zoom of 15 that setupMap set.
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(13f));
                    aMap.animateCamera(CameraUpdateFactory.changeLatLng(userLatLng));
                }
                if (!cityQueried) {
                    // Set only once a city matches, so a -1 result (no city match) is retried on
                    // later fixes and the pile request goes out once.
                    long cityId = findCityId(city);
                    // cityQueried is set only after a match, so a -1 result is retried on later
                    // fixes.
                    if (cityId != -1L) {
                        cityQueried = true;
                        requestChargingPiles(cityId);
                    }
                }
            }
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        showMarkerDetail(marker);
        // Returning true marks the click as handled by this activity.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        resumed = false;
        // Calling deactivate here changes nothing until destroyed is set, as that method only acts
        // after onDestroy.
        deactivate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // Rebuilds the location icon on every resume. applyLocationStyle sets the style on aMap
        // only once setupMap has run.
        createLocationHeaderView();
        resumed = true;
    }

}
