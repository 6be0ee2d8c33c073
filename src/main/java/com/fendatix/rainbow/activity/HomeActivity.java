/*
 * Runs the home map screen. It centers a map on the device location, reverse-geocodes the point
 * where the map comes to rest, loads outlets for the matched city as markers, and turns a marker
 * tap into a car list, a walking route and, after user checks, an order submission. Camera moves
 * flow through onCameraChangeFinish to refreshAddress, onRegeocodeSearched, a debounced
 * OutletsLoadTask and the presenter, whose callbacks (showOutlets, showUserList, showOrder,
 * showOrderList and others) update the views. The flag inUsingCarState switches the screen between
 * the plain map and the outlet-selection panel. The tag on noAuthText records which top tip is
 * showing, and one static handler carries every delayed task.
 */
package com.fendatix.rainbow.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.fendatix.base.activity.DkBasePermissionActivity;
import com.fendatix.base.constant.AppConstant;
import com.fendatix.base.event.AppUpdateEvent;
import com.fendatix.base.event.HomeCreateInitEvent;
import com.fendatix.base.event.OrderFinishedEvent;
import com.fendatix.base.event.ReLoginEvent;
import com.fendatix.base.event.SharingSuccessEvent;
import com.fendatix.base.model.AdModel;
import com.fendatix.base.model.CarModel;
import com.fendatix.base.model.CarOrderModel;
import com.fendatix.base.model.CityModel;
import com.fendatix.base.model.LoginModel;
import com.fendatix.base.model.LongCarOrderModel;
import com.fendatix.base.model.OutletsModel;
import com.fendatix.base.model.PriceModel;
import com.fendatix.base.model.SharingModel;
import com.fendatix.base.model.UserCompanyModel;
import com.fendatix.base.model.UserModel;
import com.fendatix.base.model.base.CommonDataModel;
import com.fendatix.base.model.base.CommonListDataModel;
import com.fendatix.base.support.helper.ConstantHelper;
import com.fendatix.base.support.helper.OrderStatusHelper;
import com.fendatix.base.support.helper.RouterHelper;
import com.fendatix.base.support.helper.URLHelper;
import com.fendatix.base.support.utils.DoubleUtils;
import com.fendatix.base.support.utils.GpsUtils;
import com.fendatix.base.support.utils.SettingUtils;
import com.fendatix.base.support.utils.UserUtils;
import com.fendatix.base.widget.NumberAnimTextView;
import com.fendatix.base.widget.slidinguppanel.SlidingUpPanelLayout;
import com.fendatix.common.cache.ACache;
import com.fendatix.common.download.RetrofitDownloadAdapter;
import com.fendatix.common.download.RetrofitDownloadConfig;
import com.fendatix.common.download.RetrofitDownloadManager;
import com.fendatix.common.img.OnImgLoadListener;
import com.fendatix.common.img.ZImageLoader;
import com.fendatix.common.netstate.NetChangeObserver;
import com.fendatix.common.netstate.NetStateReceiver;
import com.fendatix.common.support.ActivityManagerHelper;
import com.fendatix.common.utils.android.DensityUtils;
import com.fendatix.common.utils.android.NetUtils;
import com.fendatix.common.utils.android.T;
import com.fendatix.common.utils.android.ViewClickUtils;
import com.fendatix.common.utils.java.DateTimeUtils;
import com.fendatix.common.utils.java.PreferenceUtils;
import com.fendatix.maplib.listener.RouteSearchAdapter;
import com.fendatix.maplib.overlay.CustomWalkRouteOverlay;
import com.fendatix.maplib.utils.AMapUtil;
import com.fendatix.maplib.utils.LatLngUtil;
import com.fendatix.maplib.utils.MarkerAnimationUtils;
import com.fendatix.rainbow.R;
import com.fendatix.rainbow.activity.ad.AdSmallDialogActivity;
import com.fendatix.rainbow.app.App;
import com.fendatix.rainbow.home.HomeDragFragment;
import com.fendatix.rainbow.presenter.car.CarPresenter;
import com.fendatix.rainbow.service.HomeCreateInitService;
import com.fendatix.rainbow.service.HomeResumeInitService;
import com.fendatix.rainbow.car.OrderView;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own click, location, marker-click, location-source, geocode and network listener,
 * and as the OrderView the presenter reports to. Every callback below therefore runs on this one
 * instance and reads and writes the same fields.
 */
public class HomeActivity extends DkBasePermissionActivity<OrderView, CarPresenter> implements ActivityCompat.OnRequestPermissionsResultCallback, View.OnClickListener, AMapLocationListener, AMap.OnMarkerClickListener, LocationSource, GeocodeSearch.OnGeocodeSearchListener, NetChangeObserver, OrderView {
    //位置权限回调码
    public static final int LOCATION_PERMISSION_REQUEST_CODE = 1;
    //标识是否进行了芝麻认证，true为进行了认证
    public static boolean zhimaAuthStarted = false;
    //定义一个handler对象，主要是用于更新ui功能
    private static Handler mainHandler = new Handler();
    //声明AMapLocationClient类对象，定位发起端
    private AMapLocationClient locationClient = null;
    //声明定位参数
    private AMapLocationClientOption locationOption = null;
    //当前位置的经纬度
    private LatLng currentLatLng = null;
    //上次网络连接的时间
    private long lastNetConnectTime = 0;
    //标识路径规划是否空闲
    private boolean routeSearchIdle = true;
    //为false时忽略下一次相机移动事件
    private boolean handleNextCameraMove = true;
    //标识是否正在下订单
    private boolean isOrdering = false;
    //保存附近网点的集合
    private List<OutletsModel> outletsList = new ArrayList<>();
    //离手机最近的网点
    private OutletsModel nearestOutlet = null;
    //缩放级别是否改变
    private boolean zoomChanged = false;
    //是否销毁
    private boolean isDestroyed = false;
    //是否处于Resume生命周期
    private boolean isResumed = false;
    //是否在订单结束的时候展示优惠券
    private boolean showCouponOnFinish = false;
    //地图view
    private MapView mapView;
    //地图
    private AMap aMap;
    //位置类型
    private MyLocationStyle myLocationStyle;
    //网点标记
    private MarkerOptions markerOptions;
    //定位功能
    private LocationSource.OnLocationChangedListener locationChangedListener;
    //当前城市信息
    private String currentCity;
    //路线
    private CustomWalkRouteOverlay walkRouteOverlay;
    //经纬度地址转换
    private GeocodeSearch geocodeSearch;
    //中间地点信息
    private LatLonPoint searchPoint;
    //地图停留的经纬度
    private LatLng cameraTarget;
    //路径规划
    private RouteSearch routeSearch;
    //中心标记点
    private Marker centerMarker;
    //定位失败次数
    private int locationFailureCount = 0;
    //权限提示
    private MaterialDialog locationErrorDialog;
    //权限提示
    private MaterialDialog.Builder locationErrorDialogBuilder;
    //车辆订单是否执行过动画
    private boolean carOrderAnimated;
    //长租订单是否执行过动画
    private boolean longOrderAnimated;
    //车辆订单图片是否加载完成
    private boolean carImageLoaded = false;
    //长租订单图片是否加载完成
    private boolean longCarImageLoaded = false;
    //弹窗广告是否显示过一次
    private boolean adShownOnce;
    //面板是否正在滑动
    private boolean isPanelSliding;
    //当前登录用户
    private UserModel currentUser;
    //中心marker设置在屏幕上的像素
    private Point centerScreenPoint;

    /**********************************View**********************************/
    //顶部栏
    private RelativeLayout topBarLayout;
    //搜索layout
    private RelativeLayout searchLayout;
    //认证提示
    private FrameLayout noAuthLayout;
    /**
     * Its tag records which tip is shown: 0 none yet (set in initViews), 1 the network tip
     * (onNetDisConnected), 2 the certify tip and 3 the zhima tip (updateAuthState). onNoAuthClick
     * and the hide logic branch on it and cast getTag to int, so the tag must be set before any of
     * them run.
     */
    private AppCompatTextView noAuthText;
    //已选中的地址
    private AppCompatTextView selectedAddressText;
    //车辆订单的view
    private RelativeLayout carOrderLayout;
    private AppCompatTextView carOrderNumText;
    private AppCompatImageView carOrderImage;
    private AppCompatTextView carOrderTypeText;
    private AppCompatTextView carOrderStatusText;
    /**
     * setNumberString is given orderUnitPrice as the start value and the new total as the end
     * value, so the displayed price counts up from the previous total.
     */
    private NumberAnimTextView carOrderPriceText;
    //长租订单
    private RelativeLayout longOrderLayout;
    private AppCompatTextView longOrderNumText;
    private AppCompatImageView longOrderImage;
    private AppCompatTextView longOrderTypeText;
    private AppCompatTextView longOrderStatusText;
    private NumberAnimTextView longOrderPriceText;
    //地图定位按钮
    private AppCompatImageView locationButton;
    //用车指南按钮
    private AppCompatImageView usingGuideButton;
    //分享
    private AppCompatImageView shareButton;
    //正在用车 按钮
    private FrameLayout usingCarLayout;
    /**
     * Driven by a touch listener set in initViews rather than by onClick.
     */
    private AppCompatImageView usingCarButton;
    //关闭地图按钮
    private AppCompatImageView closeButton;
    //确定订单按钮
    private AppCompatButton confirmButton;
    /**********************************ListData**********************************/
    //地图描点任务
    private OutletsLoadTask outletsLoadTask;
    //车辆订单任务
    private CarOrderRefreshTask carOrderRefreshTask;
    //长租订单任务
    private LongOrderRefreshTask longOrderRefreshTask;

    /**********************************Tools**********************************/
    //选中的网点标记
    private Marker selectedOutletMarker;
    //上滑
    private SlidingUpPanelLayout slidingPanel;
    /**
     * Built once in animateMarker and reused for every outlet marker.
     */
    private Animation scaleAnimation;
    /**
     * Fragment inside the sliding panel that holds the outlet's car list, the selected car and
     * company, and the distance and walking time; it is found or created in initFragmentAndPanel.
     */
    private HomeDragFragment carListFragment;
    /**
     * Popup ad still waiting to be shown; launching the ad screen clears it, and showPopupAd
     * retries while it is non-null.
     */
    private CommonListDataModel<Object, AdModel> popupAd;
    /**
     * Latest ad list, opened by the top-right toolbar entry and kept across recreation through
     * onSaveInstanceState.
     */
    private CommonListDataModel<Object, AdModel> bannerAd;
    /**
     * Taken from the first ad item when its title matches the guide title in handleHomeInitData.
     */
    private String usingGuideUrl;
    private MaterialDialog downloadDialog;
    private MaterialDialog reLoginDialog;
    private MaterialDialog updateDialog;
    /**
     * Newest order from showOrderList; null when there is none or after resetCarOrder.
     */
    private CarOrderModel currentCarOrder;
    private LongCarOrderModel currentLongCarOrder;
    /**
     * True while an outlet is selected and the panel shows its cars; set by onOutletInfoClick and
     * enterUsingCarMode, cleared by returnToMainPanel. While it is true, outlet replies and
     * address refreshes are skipped.
     */
    private boolean inUsingCarState;
    //定位是否初始化完毕
    private boolean locationInitialized;
    //最近一次缩放级别
    private float lastZoom;
    private String lastRegion;
    /**
     * City name from the latest reverse geocode; used to look up the city id for outlets and
     * prices, and passed to the address search.
     */
    private String cityName;
    /**
     * Time of the last ACTION_DOWN on the map; onCameraChangeFinish compares against it to spot a
     * camera move that ended within 180 ms of a touch.
     */
    private long lastMapTouchTime;
    /**
     * Start value for the next price count animation, shared by both order bars: each update
     * animates from it to the new total and then stores that total. receivedOrderFinishedCommand
     * resets it to "0".
     */
    private String orderUnitPrice = "0";

    /**********************************常用方法**********************************/
    //未登录时跳转登录
    private boolean ensureLoggedIn() {
        //登录跳转
        if (TextUtils.isEmpty(App.getToken())) {
            // goLogin also clears the stored token, header address and mobile before opening the
            // login screen; the false return tells callers to stop.
            goLogin();
            return false;
        } else {
            return true;
        }
    }

    //面板是否处于展开状态
    private boolean isPanelExpanded() {
        // Anchored, expanded and dragging all count as expanded here; only hidden and collapsed do
        // not.
        return slidingPanel != null && slidingPanel.getPanelState() != SlidingUpPanelLayout.PanelState.HIDDEN && slidingPanel.getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED;
    }

    /**
     * Reached from showUserList when an order is attempted and certify is neither "1" nor "3". The
     * positive button goes through routeLicenceAuth, which picks between a fresh and the existing
     * user.
     */
    private void showUnAuthDialog(final UserModel userModel) {
        new MaterialDialog.Builder(this)
                .title(getStringResource(R.string.prompt))
                .content(getStringResource(R.string.un_auth_tip))
                .positiveText(getStringResource(R.string.auth_now))
                .negativeText(R.string.know)
                .negativeColor(Color.parseColor("#A9A9A9"))
                .onPositive((dialog, which) -> routeLicenceAuth(userModel))
                .build().show();
    }

    /**
     * Because && binds tighter than ||, the tip shows when certify is neither "3" nor "1", or when
     * certify is "1" with margin below margin_system and both zhima and type not "1". Example:
     * certify "1", margin 200, margin_system 500, zhima "0", type "0" gives tag 3 and the zhima
     * tip; certify "0" gives tag 2. Otherwise only a tag 2 or 3 tip is hidden, so a network tip
     * (tag 1) stays.
     */
    private void updateAuthState(UserModel userModel) {
        if (userModel != null && !userModel.certify.equals("3") && (!userModel.certify.equals("1") || !(userModel.margin >= userModel.margin_system) && !userModel.zhima.equals("1") && !userModel.type.equals("1"))) {
            if (!userModel.certify.equals("1")) {
                noAuthText.setTag(2);
                showNoAuthTip(UserUtils.getUserAuthTip(userModel.certify));
            } else {
                noAuthText.setTag(3);
                showNoAuthTip(UserUtils.getZhiMaAuthTip(userModel.zhima));
            }
        } else if (((int) noAuthText.getTag()) == 2 || ((int) noAuthText.getTag()) == 3) {
            //无需提示时隐藏认证提示
            hideNoAuthTip();
        }
    }

    /**
     * The text is replaced on every call, but visibility and margin change only when the layout is
     * not yet visible; the search bar's top margin drops to 0 to make room, and hideNoAuthTip
     * restores -10 dp.
     */
    private void showNoAuthTip(String text) {
        noAuthText.setText(text);
        if (noAuthLayout.getVisibility() != View.VISIBLE) {
            noAuthLayout.setVisibility(View.VISIBLE);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) searchLayout.getLayoutParams();
            params.topMargin = DensityUtils.dp2px(this, 0);
            searchLayout.setLayoutParams(params);
        }
    }

    private void hideNoAuthTip() {
        if (noAuthLayout.getVisibility() != View.GONE) {
            noAuthLayout.setVisibility(View.GONE);
            noAuthText.setText("");
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) searchLayout.getLayoutParams();
            params.topMargin = DensityUtils.dp2px(this, -10);
            searchLayout.setLayoutParams(params);
        }
    }

    private void setViewScale(View view, float value) {
        view.setScaleX(value);
        view.setScaleY(value);
    }

    //fade 渐变设置属性动画
    private void fadeIn(View target) {
        // Animates from half to full opacity without touching visibility, so callers make the view
        // VISIBLE first, as updateCarOrderView does.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(target, "alpha", 0.5f, 1f);
        alpha.setDuration(500);
        alpha.start();
    }

    //fade 渐变设置属性动画
    private void fadeOut(final View target) {
        // The view becomes GONE only when the 300 ms fade ends; adding the listener after start
        // still works because the end is reported on a later frame.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(target, "alpha", 1f, 0.0f);
        alpha.setDuration(300);
        alpha.start();
        alpha.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                target.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Run by OutletsLoadTask; cancelRequest is called on the presenter before the new load is
     * sent, and the reply arrives in showOutlets(CommonListDataModel).
     */
    private void loadOutlets(long cityId) {
        presenter.cancelRequest();
        presenter.loadOutlets(buildOutletParams(cityId));
    }

    private void handlePoiResult(Intent data) {
        if (data != null) {
            // Moving the camera triggers onCameraChangeFinish, which re-derives searchPoint and
            // cameraTarget from the new center and refreshes the address.
            searchPoint = data.getParcelableExtra("poi");
            if (searchPoint != null) {
                aMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(searchPoint.getLatitude(), searchPoint.getLongitude())));
            }
        }
    }

    /**
     * Orders whose status string is STATUS_RETURNED_CAR, or STATUS_FINISHED with PAYMENT_UNPAID,
     * open the payment route; every other status opens the order route. The panel is reset
     * afterwards in both cases.
     */
    private void onCarOrderClick() {
        //登录判断
        if (TextUtils.isEmpty(App.getToken())) {
            goLogin();
            return;
        }
        //跳转到订单页面
        if (currentCarOrder != null) {
            final String orderStatus = OrderStatusHelper.getStrByOrderStatus(currentCarOrder.status);
            final String orderPayment = OrderStatusHelper.getStrByPayment(currentCarOrder.payment);
            if (orderStatus.equals("STATUS_RETURNED_CAR") || (orderStatus.equals("STATUS_FINISHED") && orderPayment.equals("PAYMENT_UNPAID"))) {
                RouterHelper.Order.routeOrderPay(this, currentCarOrder, currentUser, "imgOrderCar", carOrderImage);
            } else {
                RouterHelper.Order.routeOrder(this, currentCarOrder, currentUser, "imgOrderCar", carOrderImage);
            }
            returnToMainPanel();
        }
    }

    /**
     * Long orders always open the order route, with no payment branch, and need a loaded order to
     * do anything.
     */
    private void onLongOrderClick() {
        //登录判断
        if (TextUtils.isEmpty(App.getToken())) {
            goLogin();
            return;
        }
        //跳转路由
        if (currentLongCarOrder != null) {
            RouterHelper.Order.routeOrder(this, currentLongCarOrder, currentUser, "imgOrderCar", longOrderImage);
            returnToMainPanel();
        }
    }

    /**
     * Tag 1 (network tip) opens system settings before any login check. Otherwise, with a loaded
     * user, the branches run in order: certify "2" or "4" opens the message list, certify "0"
     * opens licence auth, and certify "1" with zhima "0", or any zhima "2", opens zhima auth;
     * other combinations do nothing.
     */
    private void onNoAuthClick() {
        int tag = (int) noAuthText.getTag();
        if (tag == 1) {
            startActivity(new Intent(Settings.ACTION_SETTINGS));
            return;
        }

        //登录跳转
        if (TextUtils.isEmpty(App.getToken())) {
            goLogin();
            return;
        }
        //认证跳转
        if (currentUser != null) {
            if (currentUser.certify.equals("2") || currentUser.certify.equals("4")) {
                //跳转到消息列表
                RouterHelper.User.routeMsgList(this);
                return;
            }

            if (currentUser.certify.equals("0")) {
                routeLicenceAuth(currentUser);
                return;
            }

            if ((currentUser.certify.equals("1") && currentUser.zhima.equals("0"))
                    || currentUser.zhima.equals("2")) {
                RouterHelper.User.routeZhiMaAuth(this, currentUser);
            }
        }
    }

    /**
     * A missing, empty or "0" certify starts from a new empty UserModel; any other value passes
     * the existing user on.
     */
    private void routeLicenceAuth(UserModel userModel) {
        if (userModel == null || TextUtils.isEmpty(userModel.certify) || userModel.certify.equals("0")) {
            //执行新的认证流程
            RouterHelper.User.routeLicenceAuth(this, new UserModel());
        } else {
            RouterHelper.User.routeLicenceAuth(this, userModel);
        }
    }

    /**
     * Outlets with zero cars never enter outletsList (see showOutlets), so an empty list means no
     * outlet with cars is loaded, and the search stops before the network check.
     */
    private void showNearestOutlet() {

        if (outletsList.size() == 0) {
            T.showShort(this, "暂无可用车辆");
            return;
        }

        if (!NetUtils.isConnected(this)) {
            T.showShort(this, "网络连接超时");
            return;
        }

        // The distance scan runs off the main thread while holding the outletsList lock, the same
        // lock showOutlets holds while refilling the list; the marker lookup and the panel update
        // are posted back through mainHandler.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Starting at Double.MAX_VALUE lets the first outlet always win, so with a
                // non-empty list nearestOutlet ends as that list's closest entry.
                double nearest = Double.MAX_VALUE;
                synchronized (outletsList) {
                    for (OutletsModel outlet : outletsList) {

                        //找出离地图中心最近的网点
                        double distance = LatLngUtil.getDistance(cameraTarget, new LatLng(Double.valueOf(outlet.lat), Double.valueOf(outlet.lng)));
                        if (distance < nearest) {
                            nearestOutlet = outlet;
                            nearest = distance;
                        }
                    }
                }

                if (nearestOutlet != null) {
                    mainHandler.post(new Runnable() {
                        @SuppressWarnings("all")
                        @Override
                        public void run() {
                            //最近网点与地图中心的距离
                            double distance = LatLngUtil.getDistance(cameraTarget, new LatLng(Double.valueOf(nearestOutlet.lat), Double.valueOf(nearestOutlet.lng)));
                            //超过十公里则提示
                            if (distance > 10 * 1000) {
                                T.showShort(HomeActivity.this, "附近十公里内暂无可用车辆");
                                return;
                            }

                            // The info string below must be built exactly as createOutletMarker
                            // builds marker titles, because the loop finds the matching marker by
                            // comparing titles and onOutletInfoClick parses the same seven fields.
                            double lng = Double.valueOf(nearestOutlet.lng);
                            double lat = Double.valueOf(nearestOutlet.lat);
                            //信息拼接
                            String outletInfo = lat + "," + lng
                                    + "," + nearestOutlet.name + "," + nearestOutlet.address
                                    + "," + nearestOutlet.id + "," + nearestOutlet.count
                                    + "," + nearestOutlet.bonus_car;
                            //位置图标
                            List<Marker> markerList = aMap.getMapScreenMarkers();
                            // Only markers currently on screen are searched; if the nearest
                            // outlet's marker is off screen, selectedOutletMarker keeps its
                            // previous value while the panel still opens for this outlet.
                            for (Marker marker : markerList) {
                                if (marker != null && !TextUtils.isEmpty(marker.getTitle()) && marker.getTitle().equals(outletInfo)) {
                                    selectedOutletMarker = marker;
                                }
                            }
                            onOutletInfoClick(outletInfo, nearestOutlet.image);
                        }
                    });
                }
            }
        });
        thread.start();
    }

    /**
     * Returns null when either coordinate parses to exactly 0, so such outlets get no marker;
     * animateMarker skips that null. markerOptions is one shared object whose position and icon
     * are overwritten for each marker, so it must exist before this runs (showOutlets(data)
     * creates it).
     */
    private Marker createOutletMarker(@NonNull OutletsModel outlet) {
        double lng = Double.valueOf(outlet.lng);
        double lat = Double.valueOf(outlet.lat);
        if (lng == 0 || lat == 0) {
            //location不正确
            return null;
        }
        LatLng outletLatLng = new LatLng(lat, lng);
        markerOptions.position(outletLatLng);
        Marker outletMarker;
        View markerView;
        //判断是否为活动位置
        if (outlet.bonus_car == 1) {
            // bonus_car 1 uses the red-packet layout and any other value the plain layout; both
            // show the car count, and updateOrderIcon repeats this same choice.
            markerView = LayoutInflater.from(HomeActivity.this).inflate(R.layout.icon_red_packet, null);
            AppCompatTextView count = (AppCompatTextView) markerView.findViewById(R.id.id_txt_red_car_count);
            count.setText(outlet.count + "");
        } else {
            markerView = LayoutInflater.from(HomeActivity.this).inflate(R.layout.icon_for_map, null);
            AppCompatTextView count = (AppCompatTextView) markerView.findViewById(R.id.id_txt_car_count);
            count.setText(outlet.count + "");
        }
        // fromView renders the inflated view into a bitmap, so the count text must already be set
        // at this point.
        markerOptions.icon(BitmapDescriptorFactory.fromView(markerView));
        outletMarker = aMap.addMarker(markerOptions);

        //标记点的信息
        String outletInfo = lat + "," + lng
                + "," + outlet.name + "," + outlet.address
                + "," + outlet.id + "," + outlet.count + "," +
                outlet.bonus_car;
        // The title carries seven comma-separated fields: lat, lng, name, address, id, count,
        // bonus_car, e.g. "30.25,120.16,North Gate,1 Main St,15,3,0". onOutletInfoClick splits it
        // back apart and requires exactly seven parts, so a comma inside the name or address makes
        // the tap do nothing. The snippet carries the image address.
        outletMarker.setTitle(outletInfo);
        outletMarker.setSnippet(outlet.image);
        return outletMarker;
    }

    //在屏幕中心添加一个标记
    private void addCenterMarker() {
        // The marker is pinned to the screen pixel of the camera target, so it stays in the middle
        // while the map pans; centerScreenPoint is kept so returnToMainPanel can re-pin it. It
        // runs when the map loads and after every clearOutlets, because clearing the map removes
        // it.
        LatLng currentTarget = aMap.getCameraPosition().target;
        centerScreenPoint = aMap.getProjection().toScreenLocation(currentTarget);
        //添加中心Marker
        MarkerOptions centerOption = new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .title("center marker")
                .icon(BitmapDescriptorFactory.fromView(LayoutInflater.from(HomeActivity.this).inflate(R.layout.marker_for_map_search_layout, null)));
        centerMarker = aMap.addMarker(centerOption);
        centerMarker.setPositionByPixels(centerScreenPoint.x, centerScreenPoint.y);
    }

    //创建定位中的marker点
    private View createLocationMarkerView() {
        // Called from onResume and showUserList so the location icon follows the current header
        // image; the icon itself is set in loadHeaderImage's callbacks.
        View view = LayoutInflater.from(this).inflate(R.layout.icon_location_layout, null);
        CircleImageView locationHeaderView = (CircleImageView) view.findViewById(R.id.id_img_location_header);
        loadHeaderImage(locationHeaderView, view);
        return view;
    }

    //更新当前车辆订单
    private void updateCarOrderView(CarOrderModel carOrder) {
        // A null order leaves the views unchanged; resetCarOrder is what hides them. The fade-in
        // runs once per order until resetCarOrder clears carOrderAnimated, and the car image is
        // requested only until one load completes.
        if (carOrder != null) {
            carOrderLayout.setVisibility(View.VISIBLE);
            if (!carOrderAnimated) {
                carOrderAnimated = true;
                fadeIn(carOrderLayout);
            }
            carOrderNumText.setText(TextUtils.isEmpty(carOrder.car_no) ? "--" : carOrder.car_no);
            carOrderTypeText.setText(TextUtils.isEmpty(carOrder.car_model) ? "--" : "车型" + carOrder.car_model);
            //车辆订单状态
            String orderStatus = OrderStatusHelper.getTextByOrderStatus(carOrder.status);
            String orderPayment = OrderStatusHelper.getTextByPayment(carOrder.payment);
            // When the status text reads finished but payment is not paid, the payment text is
            // shown in place of the status.
            if (orderStatus.equals("已完成") && !orderPayment.equals("已支付")) {
                carOrderStatusText.setText(orderPayment);
            } else {
                carOrderStatusText.setText(orderStatus);
            }
            //订单的价格
            carOrderPriceText.setPrefixString("¥");
            // Example: with orderUnitPrice "0" and a total of 12.5, the price animates from 0 to
            // the formatted total, and orderUnitPrice then holds that total, so the next refresh
            // animates from it.
            carOrderPriceText.setNumberString(orderUnitPrice, "" + DoubleUtils.formatTwo(carOrder.total));
            orderUnitPrice = "" + DoubleUtils.formatTwo(carOrder.total);
            if (!TextUtils.isEmpty(carOrder.car_img) && !carImageLoaded) {
                ZImageLoader.get(HomeActivity.this).displayImg(carOrderImage, carOrder.car_img, new OnImgLoadListener() {
                    @Override
                    public void onLoadComplete() {
                        carImageLoaded = true;
                    }

                    @Override
                    public void onLoadFailure(Exception e) {
                    }
                });
            }
        }
    }

    //更新长租订单
    private void updateLongOrderView(LongCarOrderModel carOrder) {
        // Mirrors updateCarOrderView with the long-order views, flags and payment text; both share
        // orderUnitPrice, so an update to one order moves the start value of the other's
        // animation.
        if (carOrder != null) {
            longOrderLayout.setVisibility(View.VISIBLE);
            if (!longOrderAnimated) {
                longOrderAnimated = true;
                fadeIn(longOrderLayout);
            }
            longOrderNumText.setText(TextUtils.isEmpty(carOrder.car_no) ? "--" : carOrder.car_no);
            longOrderTypeText.setText(TextUtils.isEmpty(carOrder.car_model) ? "--" : "车型" + carOrder.car_model);
            //车辆订单状态
            String orderStatus = OrderStatusHelper.getTextByOrderStatus(carOrder.status);
            String orderPayment = OrderStatusHelper.getLongTextByPayment(carOrder.payment);
            if (orderStatus.equals("已完成") && !orderPayment.equals("已支付")) {
                longOrderStatusText.setText(orderPayment);
            } else {
                longOrderStatusText.setText(orderStatus);
            }
            //订单的价格
            longOrderPriceText.setPrefixString("¥");
            longOrderPriceText.setNumberString(orderUnitPrice, "" + DoubleUtils.formatTwo(carOrder.total));
            orderUnitPrice = "" + DoubleUtils.formatTwo(carOrder.total);
            if (!TextUtils.isEmpty(carOrder.car_img) && !longCarImageLoaded) {
                ZImageLoader.get(HomeActivity.this).displayImg(longOrderImage, carOrder.car_img, new OnImgLoadListener() {
                    @Override
                    public void onLoadComplete() {
                        longCarImageLoaded = true;
                    }

                    @Override
                    public void onLoadFailure(Exception e) {
                    }
                });
            }
        }
    }

    //网点信息展示点击
    private void onOutletInfoClick(final String outletInfo, String snippet) {
        // Worked example: the title "30.25,120.16,North Gate,1 Main St,15,3,0" gives count info[5]
        // = "3", so cars load and a route is planned. Count "0" opens the no-car dialog unless a
        // selection is already active, in which case the panel still updates. A title that does
        // not split into seven parts does nothing.
        String[] info = null;
        if (outletInfo != null && outletInfo.split(",").length == 7) {
            info = outletInfo.split(",");
            double lat = Double.valueOf(info[0]);
            double lng = Double.valueOf(info[1]);
            if ((info[5] != null && !info[5].equals("0")) || inUsingCarState) {
                //加载网点下的车辆列表
                removeWalkRoute();
                carListFragment.loadOutletCars(info, snippet);
                //步行路线规划
                LatLonPoint outletPoint = new LatLonPoint(lat, lng);
                // Distance and time are cleared before planning so stale values do not show until
                // onWalkRouteResult fills them in.
                carListFragment.setDistance("");
                carListFragment.setWalkingTime("");
                planWalkRoute(outletPoint);
                if (!inUsingCarState) {
                    inUsingCarState = true;
                    enterUsingCarMode();
                }
            } else {
                showNoCarDialog(info[2], info[3], lat, lng, snippet);
            }
        }
    }

    //路径计算完成回调
    private void onWalkRouteResult(WalkRouteResult result, int errorCode) {
        // Set idle first, so a failed or empty search still lets planWalkRoute start the next one;
        // only errorCode 1000 with a result is treated as a route.
        routeSearchIdle = true;
        if (result != null && errorCode == 1000) {
            List<WalkPath> walkPaths = result.getPaths();
            if (walkPaths == null || walkPaths.size() == 0) {
                T.showShort(HomeActivity.this, getStringResource(R.string.cannot_find_route));
                return;
            }

            // If returnToMainPanel ran while the search was pending, the route is not drawn.
            if (!inUsingCarState) {
                return;
            }

            // Only the first path is used; its float distance and long duration are cast to int
            // for formatting.
            WalkPath amapWalkPath = walkPaths.get(0);
            float distance = amapWalkPath.getDistance();
            long duration = amapWalkPath.getDuration();

            walkRouteOverlay = new CustomWalkRouteOverlay(
                    this, aMap, amapWalkPath,
                    result.getStartPos(),
                    result.getTargetPos());
            // The previous overlay was already removed by removeWalkRoute in onOutletInfoClick;
            // this pair draws the new one.
            walkRouteOverlay.removeFromMap();
            walkRouteOverlay.addToMap();

            //路程时间
            String walkTime = AMapUtil.getFriendlyTime((int) duration);

            //路程长度
            String length = AMapUtil.getFriendlyLength((int) distance);

            //更新界面
            carListFragment.setWalkingTime(walkTime);
            carListFragment.setDistance(length);
        } else {
            T.showShort(HomeActivity.this, getStringResource(R.string.cannot_find_route));
        }
    }

    //移除路径方法
    private void removeWalkRoute() {
        if (walkRouteOverlay != null) {
            walkRouteOverlay.removeFromMap();
        }
    }

    //网点没车时候的弹窗
    private void showNoCarDialog(String outletsName, String outletAddress, final double latitude, final double longitude, final String snippet) {
        // Only reached when the outlet count is "0" outside using-car mode; tapping the outlet
        // name opens its detail with the same coordinates and image, and closes the dialog.
        View dialogView = LayoutInflater.from(HomeActivity.this).inflate(R.layout.dialog_outlet_no_car_layout, null);
        final MaterialDialog dialog = new MaterialDialog.Builder(this).customView(dialogView, false).build();
        setDialogWidth(dialog);
        dialog.show();
        dialogView.findViewById(R.id.id_img_order_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        //网点名称
        AppCompatTextView outletsNameText = (AppCompatTextView) dialogView.findViewById(R.id.id_txt_dialog_outlets_name);
        outletsNameText.setText(outletsName);
        outletsNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouterHelper.Map.routeOutletDetail(HomeActivity.this, outletsName, outletAddress, latitude, longitude, snippet);
                dialog.dismiss();
            }
        });
    }

    //添加动画
    private void animateMarker(@NonNull final Marker marker) {
        // The null check covers createOutletMarker's null return despite the annotation. The scale
        // animation (0.5 to 1 on both axes over 300 ms, linear) is built once and shared by all
        // markers.
        if (marker != null) {
            if (scaleAnimation == null) {
                scaleAnimation =
                        MarkerAnimationUtils.getScaleAnimation(0.5f, 1f, 0.5f, 1f, 300, new LinearInterpolator());
            }
            marker.setAnimation(scaleAnimation);
            marker.startAnimation();
        }
    }

    /**********************************地图部分**********************************/
    //设置网点
    private void showOutlets(List<OutletsModel> outlets) {
        // Holds the outletsList lock for the whole refill so showNearestOutlet's background scan
        // never sees a half-filled list. Every outlet gets a marker, but only outlets with a
        // non-zero count go into outletsList, so the nearest-outlet search skips empty outlets.
        synchronized (outletsList) {
            clearOutlets();
            for (OutletsModel outlet : outlets) {
                if (outlet.count != 0) {
                    outletsList.add(outlet);
                }
                Marker marker = createOutletMarker(outlet);
                animateMarker(marker);
            }
        }
    }

    //清除所有网点
    private void clearOutlets() {
        // Clearing the map removes every marker, the center marker included, so addCenterMarker
        // re-adds it after the list is emptied.
        aMap.clear(true);
        outletsList.clear();
        addCenterMarker();
    }

    private void planWalkRoute(LatLonPoint end) {
        // Only one walk search runs at a time; while routeSearchIdle is false, later requests are
        // dropped rather than queued. The start point is searchPoint, the map center, not the
        // device location.
        if (routeSearchIdle) {
            routeSearchIdle = false;
            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(searchPoint, end);
            RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo);
            routeSearch.calculateWalkRouteAsyn(query);
        }
    }

    //回到上次停留的位置
    private void moveToLocation() {
        // A target of exactly (0,0) counts as unset. handleNextCameraMove is cleared so the
        // camera-finish caused by this animation is skipped once.
        if (cameraTarget != null && (cameraTarget.latitude != 0 || cameraTarget.longitude != 0)) {
            handleNextCameraMove = false;
            aMap.animateCamera(CameraUpdateFactory.changeLatLng(cameraTarget));
        }
    }

    //刷新地址信息
    public void refreshAddress() {
        selectedAddressText.setText(getStringResource(R.string.search_addr_tip));
        // The reply arrives in onRegeocodeSearched, which replaces the placeholder text set just
        // above.
        RegeocodeQuery query = new RegeocodeQuery(searchPoint, 200, GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(query);
    }

    private HashMap<String, Object> buildOutletParams(long hostId) {
        HashMap<String, Object> params = new HashMap<>();
        // The host id is serialised into a JSON string with Gson, and URLHelper builds the request
        // map from it; the other build*Params methods follow the same pattern.
        params.put("host", hostId);
        return URLHelper.getOutletsList(new Gson().toJson(params));
    }

    private HashMap<String, Object> buildPriceParams(long modelId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("modelId", modelId);
        // findCityId returns -1, and starts a city list reload, when cityName is not matched; that
        // -1 is then sent as hostId.
        params.put("hostId", findCityId(cityName));
        return URLHelper.getPrice(new Gson().toJson(params));
    }

    private void enterUsingCarMode() {
        // The center marker is hidden by alpha rather than removed, so returnToMainPanel can show
        // it again. Anchoring at 0.6 here makes the panel listener move the anchor to 0.75 200 ms
        // later.
        if (centerMarker != null) {
            centerMarker.setAlpha(0);
        }
        inUsingCarState = true;
        slidingPanel.setAnchorPoint(0.6f);
        slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
        topBarLayout.setVisibility(View.GONE);
        searchLayout.setVisibility(View.GONE);
        // Order bars are hidden only when an order exists; returnToMainPanel shows them again
        // through the update methods.
        if (currentCarOrder != null) {
            carOrderLayout.setVisibility(View.GONE);
        }
        if (currentLongCarOrder != null) {
            longOrderLayout.setVisibility(View.GONE);
        }
        closeButton.setVisibility(View.VISIBLE);
        usingCarLayout.setVisibility(View.GONE);
        confirmButton.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds the selected outlet's icon with the same two layouts as createOutletMarker; it does
     * nothing when no marker has been selected.
     */
    public void updateOrderIcon(boolean bonusCar, String count) {
        if (selectedOutletMarker != null) {
            //更新选中网点的图标
            View markerView;
            if (bonusCar) {
                markerView = LayoutInflater.from(this).inflate(R.layout.icon_red_packet, null);
                AppCompatTextView countText = (AppCompatTextView) markerView.findViewById(R.id.id_txt_red_car_count);
                countText.setText(count);
            } else {
                markerView = LayoutInflater.from(this).inflate(R.layout.icon_for_map, null);
                AppCompatTextView countText = (AppCompatTextView) markerView.findViewById(R.id.id_txt_car_count);
                countText.setText(count);
            }
            selectedOutletMarker.setIcon(BitmapDescriptorFactory.fromView(markerView));
        }
    }

    //更新确认用车按钮背景色
    public void updateLoginButtonBackground(String carColor) {
        // The first character of carColor picks the button colour; an empty or unmatched carColor
        // uses the default.
        if (TextUtils.isEmpty(carColor)) {
            confirmButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_login));
        } else if (carColor.startsWith("红")) {
            confirmButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_login_red));
        } else if (carColor.startsWith("粉")) {
            confirmButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_login_pink));
        } else if (carColor.startsWith("橙")) {
            confirmButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_login_orange));
        } else if (carColor.startsWith("绿")) {
            confirmButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_login_green));
        } else {
            confirmButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_login));
        }
    }

    /**
     * isShowPrompt is true when called from showUserList after an order finished and false from
     * showSharing; it changes only the heading line. moneyAmount is printed by string
     * concatenation, so 5.0 shows as "5.0".
     */
    private void showOrderFinishedDialog(double moneyAmount, boolean isShowPrompt) {
        View view = LayoutInflater.from(HomeActivity.this).inflate(R.layout.dialog_order_finished_layout, null);
        AppCompatTextView couponText = (AppCompatTextView) view.findViewById(R.id.id_txt_order_coupon_money);
        couponText.setText(moneyAmount + "");

        //提示语
        AppCompatTextView messageText = (AppCompatTextView) view.findViewById(R.id.id_txt_dialog_message);
        messageText.setText(moneyAmount + "元租车券已放置在您的账户中");

        //从订单页回来需要显示的提示语
        AppCompatTextView messageTopText = (AppCompatTextView) view.findViewById(R.id.id_txt_dialog_message_top);
        if (isShowPrompt) {
            messageTopText.setText("恭喜客官!");
        } else {
            //从分享回来的提示
            messageTopText.setText("分享成功!");
        }

        final MaterialDialog dialog = new MaterialDialog.Builder(this).customView(view, false).build();
        setDialogWidth(dialog);
        dialog.show();
        //立即查看
        view.findViewById(R.id.id_txt_order_watch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouterHelper.User.routeCoupon(HomeActivity.this);
                dialog.dismiss();
            }
        });

        //关闭回调
        view.findViewById(R.id.id_img_order_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }


    //显示下载升级dialog
    private View downloadView;
    private ProgressBar downloadProgressBar;
    private AppCompatTextView downloadPercentLeft;
    private AppCompatTextView downloadPercentRight;

    /**
     * The view and dialog are built once and reused. The first call only shows the dialog; the bar
     * and texts are written from the next call on. The user cannot cancel it, and it closes
     * through dismissDownloadDialog.
     */
    private void showDownloadProgress(int progress) {
        if (downloadView == null) {
            downloadView = LayoutInflater.from(HomeActivity.this).inflate(R.layout.dialog_download_layout, null);
            downloadProgressBar = (ProgressBar) downloadView.findViewById(R.id.id_progress_bar);
            downloadPercentLeft = (AppCompatTextView) downloadView.findViewById(R.id.id_percent_tip_left);
            downloadPercentRight = (AppCompatTextView) downloadView.findViewById(R.id.id_percent_tip_right);
        }

        if (downloadDialog == null) {
            downloadDialog = new MaterialDialog.Builder(this).customView(downloadView, false).cancelable(false).build();
        }

        if (!downloadDialog.isShowing()) {
            downloadDialog.show();
        } else {
            //更新进度
            downloadProgressBar.setProgress(progress);
            downloadPercentLeft.setText(progress + "%");
            downloadPercentRight.setText(progress + "/100");
        }
    }

    private void dismissDownloadDialog() {
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.dismiss();
        }
    }

    /**
     * Reached from showUserList when remain is negative; the positive button opens account
     * charging.
     */
    private void showBalanceNotEnoughDialog(double balance, int type, String depositMoney, final String tel) {
        new MaterialDialog.Builder(this)
                .title(getStringResource(R.string.prompt))
                .content(getStringResource(R.string.balance_not_enough_tip))
                .positiveText(getStringResource(R.string.go_changing))
                .negativeText(R.string.know)
                .negativeColor(Color.parseColor("#A9A9A9"))
                .onPositive((dialog, which) -> RouterHelper.User.routeAccountCharging(HomeActivity.this))
                .build().show();
    }

    /**
     * A dialog already showing blocks a second one, so repeated ReLoginEvents produce one dialog.
     */
    private void showReLoginDialog(String tip) {
        //避免同时多个弹窗
        if (reLoginDialog != null && reLoginDialog.isShowing()) {
            return;
        }

        reLoginDialog = new MaterialDialog.Builder(this)
                .title(getStringResource(R.string.prompt))
                .content(tip)
                .positiveText(getStringResource(R.string.app_re_login))
                .onPositive((dialog, which) -> goLogin())
                .build();
        reLoginDialog.show();
    }

    /**
     * cancelable(false) leaves the buttons as the only way out, and each close triggers
     * showPopupAd, so an ad held back while this dialog was open appears afterwards. Cancel with
     * isForceUpdate "1" finishes the activity; any other value just closes.
     */
    private void showVersionDialog(String isForceUpdate, final String url) {
        updateDialog = new MaterialDialog.Builder(this)
                .content(getStringResource(R.string.update_info_tip))
                .positiveText(getStringResource(R.string.update))
                .negativeText(getStringResource(R.string.cancel))
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        showPopupAd();
                    }
                })
                .cancelable(false)
                .onPositive((dialog, which) -> {
                    //下载apk文件
                    downloadUpdate(url);
                })
                .onNegative((dialog, which) -> {
                    if (TextUtils.isEmpty(isForceUpdate) || !isForceUpdate.equals("1")) {
                        return;
                    }

                    finish();
                })
                .build();
        updateDialog.show();
    }

    private void downloadUpdate(final String url) {
        T.showShort(this, "home packageName:" + getPackageName());
        // Saved as rainbow.apk in the app's external files directory and installed automatically
        // when the download succeeds.
        final File destination = new File(getExternalFilesDir(null) + File.separator + "rainbow.apk");
        RetrofitDownloadConfig config = new RetrofitDownloadConfig.Builder(this).setSavingFile(destination)
                .setNotification(null).setPackageName(getPackageName())
                .setAutoInstallApk(true).setRetrofitDownloadAdapter(new RetrofitDownloadAdapter() {
                    @Override
                    public void onDownloadError(Throwable t) {
                        super.onDownloadError(t);
                        T.showShort(HomeActivity.this, getStringResource(R.string.download_failure) + ":" + t);
                        dismissDownloadDialog();
                    }

                    @Override
                    public void onDownloadFailure(int status, String message) {
                        super.onDownloadFailure(status, message);
                        dismissDownloadDialog();
                        T.showShort(HomeActivity.this, getStringResource(R.string.download_failure) + ":" + message);
                    }

                    @Override
                    public void onDownloadSuccess(int status, String absolutePath) {
                        super.onDownloadSuccess(status, absolutePath);
                        dismissDownloadDialog();
                    }

                    @Override
                    public void onDownloading(int status, String message, long totalBytes, long downloadedBytes) {
                        super.onDownloading(status, message, totalBytes, downloadedBytes);
                        if (totalBytes > 0) {
                            // Multiplying by 1f first keeps the division in floating point: 512 of
                            // 2048 bytes gives 0.25 * 100 = 25. With a total of 0 or less, no
                            // progress is shown.
                            int progress = (int) (1f * downloadedBytes / totalBytes * 100);
                            showDownloadProgress(progress);
                        }
                    }
                }).build();
        RetrofitDownloadManager manager = new RetrofitDownloadManager(config);
        manager.downloadFile(url);
    }

    //显示登录后的优惠券
    private void showCouponDialog(double couponPrice) {
        View view = LayoutInflater.from(HomeActivity.this).inflate(R.layout.dialog_user_register_layout, null);
        final MaterialDialog dialog = new MaterialDialog.Builder(this).customView(view, false).build();
        setDialogWidth(dialog);
        dialog.show();
        //优惠券展示
        AppCompatTextView priceText = (AppCompatTextView) view.findViewById(R.id.id_txt_coupon_amount);
        // MessageFormat formats the double with the default locale's number format, so 10.0 prints
        // as "10" and 1234.5 as "1,234.5".
        priceText.setText(MessageFormat.format("恭喜获赠{0}元优惠券", couponPrice));

        //立即使用点击
        view.findViewById(R.id.id_btn_using_right_away).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void setDialogWidth(MaterialDialog dialog) {
        // 250 dp wide, with height wrapping the content and a white background drawable; callers
        // apply this to a built dialog.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        dialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.rect_white_ten));
        params.width = DensityUtils.dp2px(this, 250);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
    }

    private void loadHeaderImage(CircleImageView headView, final View markerView) {
        // The location icon is set in every outcome (loaded, failed or no header address) because
        // fromView captures the marker view as it is at that moment.
        if (!TextUtils.isEmpty(App.getHeaderUrl())) {
            ZImageLoader.get(this).displayImg(headView, App.getHeaderUrl(), new OnImgLoadListener() {
                @Override
                public void onLoadComplete() {
                    setLocationIcon(markerView);
                }

                @Override
                public void onLoadFailure(Exception e) {
                    setLocationIcon(markerView);
                }
            });
        } else {
            headView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_location_header_default));
            setLocationIcon(markerView);
        }
    }

    private void setLocationIcon(final View locationMarkerView) {
        // A new style is built on every call; the fully transparent stroke and fill leave only the
        // custom icon visible.
        myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromView(locationMarkerView));
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.myLocationType(6);
        aMap.setMyLocationStyle(myLocationStyle);
    }

    private void showDepositDialog(final String currentMobile, final double needCharging) {
        //保证金充值
        View view = LayoutInflater.from(HomeActivity.this).inflate(R.layout.dialog_deposit_charging_layout, null);
        AppCompatTextView priceText = (AppCompatTextView) view.findViewById(R.id.id_txt_deposit_tip);
        // needCharging is margin_system minus margin from showUserList, e.g. 500 − 200 = 300,
        // formatted by MessageFormat.
        priceText.setText(MessageFormat.format("您的信征认证通过啦！只需要缴纳\n¥{0}保证金就可以使用我们的服务啦！", needCharging));
        final MaterialDialog dialog = new MaterialDialog.Builder(this).customView(view, false).build();
        setDialogWidth(dialog);
        dialog.show();
        //芝麻认证
        View zhiMaView = view.findViewById(R.id.id_ll_zhima_auth);
        zhiMaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // zhimaAuthStarted is a public static flag, set here before routing to zhima auth.
                zhimaAuthStarted = true;
                RouterHelper.User.routeZhiMaAuth(HomeActivity.this, currentUser);
                dialog.dismiss();
            }
        });

        //保证金充值
        view.findViewById(R.id.id_deposit_charging).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouterHelper.User.routeDepositCharging(HomeActivity.this, currentMobile, needCharging);
                dialog.dismiss();
            }
        });
    }

    //展示价格
    public void showPriceDialog(PriceModel price) {
        // Each formatter returns "" for a price of 0. The dialog appears only if at least one of
        // the three is non-empty; empty sections are hidden, while the minute and battery lines
        // always show.
        final String wholeDayStr = formatMoneyForDay(price.wholedayPrice);
        final String daytimeStr = formatMoneyForDaytime(price.daytimePrice);
        final String nightStr = formatMoneyForNight(price.nightPrice);
        if (!TextUtils.isEmpty(wholeDayStr + daytimeStr + nightStr)) {
            View view = LayoutInflater.from(HomeActivity.this).inflate(R.layout.dialog_price_layout, null);
            //标准计费规则
            AppCompatTextView ruleTitle = (AppCompatTextView) view.findViewById(R.id.id_txt_tip_1);
            SpannableString ruleTitleStr = new SpannableString("标准计费规则：" + "按分钟+电量差计算");
            // The three spans cover only the label prefix, so that part is black, bold and 14 dip
            // while the rest keeps the layout's style; the sections below use the same scheme.
            ruleTitleStr.setSpan(new ForegroundColorSpan(Color.BLACK), 0, "标准计费规则：".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ruleTitleStr.setSpan(new StyleSpan(Typeface.BOLD), 0, "标准计费规则：".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ruleTitleStr.setSpan(new AbsoluteSizeSpan(14, true), 0, "标准计费规则：".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ruleTitle.setText(ruleTitleStr);
            //日封顶
            TextView wholeDayPriceText = (TextView) view.findViewById(R.id.id_txt_price_whole_day);
            //白天段
            TextView daytimePriceText = (TextView) view.findViewById(R.id.id_txt_price_daytime);
            //夜间段
            TextView nightPriceText = (TextView) view.findViewById(R.id.id_txt_price_night);
            TextView minuteTitle = (TextView) view.findViewById(R.id.id_txt_min_price_tip);
            SpannableString minuteTitleStr = new SpannableString("分钟：" + MessageFormat.format("{0}元/分钟，App上打开车门时开始计费", price.priceMinute));
            minuteTitleStr.setSpan(new ForegroundColorSpan(Color.BLACK), 0, "分钟：".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            minuteTitleStr.setSpan(new StyleSpan(Typeface.BOLD), 0, "分钟：".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            minuteTitleStr.setSpan(new AbsoluteSizeSpan(14, true), 0, "分钟：".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            minuteTitle.setText(minuteTitleStr);
            //电量差
            TextView batteryTitle = (TextView) view.findViewById(R.id.id_txt_battery_price_tip);
            SpannableString batteryTitleStr = new SpannableString("电量差：" + MessageFormat.format("即用车期间所耗的电量，{0}元/单位电量，若还车时电量高于取车电量（自行充电等），则同样按{0}元/单位电量补贴给用户（电费补贴自动在用车费用中抵扣，当补贴超出用车费用时，超出部分将充入账户余额）", price.batteryPrice));
            batteryTitleStr.setSpan(new ForegroundColorSpan(Color.BLACK), 0, "电量差：".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            batteryTitleStr.setSpan(new StyleSpan(Typeface.BOLD), 0, "电量差：".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            batteryTitleStr.setSpan(new AbsoluteSizeSpan(14, true), 0, "电量差：".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            batteryTitle.setText(batteryTitleStr);
            if (TextUtils.isEmpty(wholeDayStr)) {
                wholeDayPriceText.setVisibility(View.GONE);
            } else {
                SpannableString wholeDayTitleStr = new SpannableString(MessageFormat.format("日封顶价{0}元：", price.wholedayPrice) + wholeDayStr);
                // The styled range is the whole string minus the description, i.e. just the price
                // label prefix built by MessageFormat.
                wholeDayTitleStr.setSpan(new ForegroundColorSpan(Color.BLACK), 0, wholeDayTitleStr.length() - wholeDayStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                wholeDayTitleStr.setSpan(new StyleSpan(Typeface.BOLD), 0, wholeDayTitleStr.length() - wholeDayStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                wholeDayTitleStr.setSpan(new AbsoluteSizeSpan(14, true), 0, wholeDayTitleStr.length() - wholeDayStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                wholeDayPriceText.setText(wholeDayTitleStr);
            }
            if (TextUtils.isEmpty(daytimeStr)) {
                daytimePriceText.setVisibility(View.GONE);
            } else {
                SpannableString daytimeTitleStr = new SpannableString(MessageFormat.format("白天包段{0}元：", price.daytimePrice) + daytimeStr);
                daytimeTitleStr.setSpan(new ForegroundColorSpan(Color.BLACK), 0, daytimeTitleStr.length() - daytimeStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                daytimeTitleStr.setSpan(new StyleSpan(Typeface.BOLD), 0, daytimeTitleStr.length() - daytimeStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                daytimeTitleStr.setSpan(new AbsoluteSizeSpan(14, true), 0, daytimeTitleStr.length() - daytimeStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                daytimePriceText.setText(daytimeTitleStr);
            }
            if (TextUtils.isEmpty(nightStr)) {
                nightPriceText.setVisibility(View.GONE);
            } else {
                // This plain text is replaced by the styled text a few lines below.
                nightPriceText.setText(nightStr);
                SpannableString nightTitleStr = new SpannableString(MessageFormat.format("夜间包段{0}元：", price.nightPrice) + nightStr);
                nightTitleStr.setSpan(new ForegroundColorSpan(Color.BLACK), 0, nightTitleStr.length() - nightStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                nightTitleStr.setSpan(new StyleSpan(Typeface.BOLD), 0, nightTitleStr.length() - nightStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                nightTitleStr.setSpan(new AbsoluteSizeSpan(14, true), 0, nightTitleStr.length() - nightStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                nightPriceText.setText(nightTitleStr);
            }

            new MaterialDialog.Builder(this).customView(view, true).positiveText(getStringResource(R.string.know)).build().show();
        }
    }

    //展示价格
    public void showPriceFromCar(CarModel newModel) {
        // Non-empty price strings are parsed with Double.valueOf, which throws
        // NumberFormatException on non-numeric text; empty ones leave the PriceModel field as
        // constructed. A null model shows nothing.
        if (newModel != null) {
            PriceModel price = new PriceModel();
            price.batteryPrice = newModel.priceBattery;
            if (!TextUtils.isEmpty(newModel.priceMinute)) {
                price.priceMinute = Double.valueOf(newModel.priceMinute);
            }
            if (!TextUtils.isEmpty(newModel.priceDay)) {
                price.wholedayPrice = Double.valueOf(newModel.priceDay);
            }
            if (!TextUtils.isEmpty(newModel.priceDaytime)) {
                price.daytimePrice = Double.valueOf(newModel.priceDaytime);
            }
            if (!TextUtils.isEmpty(newModel.priceNight)) {
                price.nightPrice = Double.valueOf(newModel.priceNight);
            }
            showPriceDialog(price);
        }
    }

    /**
     * A price of exactly 0 yields "", which hides the line in showPriceDialog; the daytime and
     * night variants below work the same way.
     */
    private String formatMoneyForDay(double money) {
        String text;
        if (money == 0) {
            text = "";
        } else {
            text = MessageFormat.format("24小时内用车享受{0}元封顶价格，超出按正常计费", money);
        }
        return text;
    }

    private String formatMoneyForDaytime(double money) {
        String text;
        if (money == 0) {
            text = "";
        } else {
            text = MessageFormat.format("只要在8:00至18:00期间内租金封顶价为:{0}元，不满{0}元则按正常价格计费", money);
        }
        return text;
    }

    private String formatMoneyForNight(double money) {
        String text;
        if (money == 0) {
            text = "";
        } else {
            text = MessageFormat.format("在18:00至次日8:00期间用车享受{0}元封顶价，超出按正常计费", money);
        }
        return text;
    }

    /**********************************订单监测部分**********************************/
    //获取线上订单
    private void refreshCarOrders() {
        // When logged out, the bar is faded out and the state cleared without a request. A pending
        // poll is removed first so at most one CarOrderRefreshTask is queued; showOrderList
        // decides whether to queue the next one.
        if (TextUtils.isEmpty(App.getToken())) {
            resetCarOrder();
            return;
        }

        if (carOrderRefreshTask != null) {
            mainHandler.removeCallbacks(carOrderRefreshTask);
        }

        presenter.loadCurrentOrders(buildCurrentOrderParams());
    }

    //获取长租
    private void refreshLongOrders() {
        // Same pattern as refreshCarOrders, for the long order bar and LongOrderRefreshTask.
        if (TextUtils.isEmpty(App.getToken())) {
            resetLongOrder();
            return;
        }

        if (longOrderRefreshTask != null) {
            mainHandler.removeCallbacks(longOrderRefreshTask);
        }
        presenter.loadLongOrders(buildLongOrderParams());
    }

    private HashMap<String, Object> buildOrderSubmitParams() {
        HashMap<String, Object> params = new HashMap<>();
        // unitMember is added only when a company is selected (-1 means none), so personal orders
        // omit it.
        params.put("carId", carListFragment.getSelectedCarId());
        long companyId = carListFragment.getSelectedCompanyId();
        if (companyId != -1) {
            params.put("unitMember", companyId);
        }
        return URLHelper.orderSubmit(new Gson().toJson(params));
    }

    private HashMap<String, Object> buildCurrentOrderParams() {
        HashMap<String, Object> params = new HashMap<>();
        return URLHelper.getCurrentOrderList(new Gson().toJson(params));
    }

    private HashMap<String, Object> buildLongOrderParams() {
        HashMap<String, Object> params = new HashMap<>();
        // Only one item is requested because showLongOrderList looks only at the first entry.
        params.put("pageNo", 0);
        params.put("pageSize", 1);
        params.put("type", 0);
        return URLHelper.getLongOrderList(new Gson().toJson(params));
    }

    private void resetCarOrder() {
        // Clearing the flags makes the next order fade in again and reload its image.
        carOrderAnimated = false;
        currentCarOrder = null;
        carImageLoaded = false;
        //隐藏订单状态信息条
        fadeOut(carOrderLayout);
    }

    private void resetLongOrder() {
        longOrderAnimated = false;
        longCarImageLoaded = false;
        currentLongCarOrder = null;
        //隐藏订单状态信息条
        fadeOut(longOrderLayout);
    }

    /**********************************订单处理部分**********************************/
    public void returnToMainPanel() {
        // Reverses enterUsingCarMode: it shows the center marker, collapses the panel, restores
        // the bars and buttons, removes the route and re-pins the center marker to
        // centerScreenPoint. The panel part is skipped when slidingPanel is null, but the fragment
        // still scrolls to the top.
        if (centerMarker != null) {
            centerMarker.setAlpha(1);
        }

        //当前模式为返回主页面模式
        if (slidingPanel != null) {
            inUsingCarState = false;
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            topBarLayout.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.VISIBLE);
            if (currentCarOrder != null) {
                updateCarOrderView(currentCarOrder);
            }
            if (currentLongCarOrder != null) {
                updateLongOrderView(currentLongCarOrder);
            }
            closeButton.setVisibility(View.GONE);
            usingCarLayout.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.GONE);
            carListFragment.showSlideUpButton();
            //移除路线
            removeWalkRoute();
            //中心位置
            if (centerMarker != null && centerScreenPoint != null) {
                centerMarker.setPositionByPixels(centerScreenPoint.x, centerScreenPoint.y);
            }
        }
        carListFragment.scrollToTop();
    }

    public void expandPanel() {
        slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
    }

    public void setHorizontalScrollableView(View view) {
        slidingPanel.setHorizontalScrollableView(view);
    }

    public void setScrollableView(View view) {
        slidingPanel.setScrollableView(view);
    }

    /**********************************生命周期**********************************/
    @Override
    protected CarPresenter createPresenter() {
        return new CarPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_layout;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // initViews must run first because it finds mapView, and mapView.onCreate must run before
        // checkLocationPermission can call initMap, which reads the map. initFragmentAndPanel sets
        // carListFragment, which onResume then uses.
        super.init(savedInstanceState);
        initViews();
        mapView.onCreate(savedInstanceState);
        setEnableDoubleClickExitApplication(true);
        checkLocationPermission();
        initGeocoder();
        initRouteSearch();
        initFragmentAndPanel();
        HomeCreateInitService.start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the login screen started by goLogin; 2 is the address search result.
        switch (requestCode) {
            //地址搜索返回
            case 2:
                handlePoiResult(data);
                break;
            //登录返回
            case 1:
                handleLoginResult(data);
                break;
        }
    }

    //处理登录返回结果
    private void handleLoginResult(Intent data) {
        // A first login (login_times 0 or 1) with coupon_count above 0 shows the coupon dialog
        // after 1 s, passing coupon_count as the amount. User info is reloaded even when data is
        // null.
        if (data != null) {
            LoginModel model = (LoginModel) data.getSerializableExtra("login");
            //第一次登录
            if ((model.login_times <= 1) && model.coupon_count > 0) {
                //显示优惠券
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showCouponDialog(model.coupon_count);
                    }
                }, 1000);
            }
        }
        loadUserInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // hideAuthTipIfTagged hides only the network tip (tag 1).
        if (NetUtils.isConnected(this)) {
            hideAuthTipIfTagged();
        }
        // Rebuilding the location marker view refreshes the header image on the location icon.
        createLocationMarkerView();
        isResumed = true;
        showPopupAd();
        //退出登录时重新刷新列表
        if (TextUtils.isEmpty(App.getToken())) {
            carListFragment.setCompanies(null);
        }
        // Registered here and removed in onPause, so network callbacks arrive only while resumed.
        NetStateReceiver.registerObserver(this);
        NetStateReceiver.registerNetworkStateReceiver(this);
        HomeResumeInitService.start(this);
        refreshCarOrders();
        refreshLongOrders();
        loadUserInfo();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // Setting isResumed false stops new order polls from being queued and blocks the delayed
        // ad; the deactivate call below acts only once isDestroyed is set, so location keeps
        // running while paused.
        isResumed = false;
        //停止定位
        deactivate();
        //取消广播监听器
        removeNetObserver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        isDestroyed = true;
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }

        // Because mainHandler is static, this drops every pending task, including polls, outlet
        // loads and delayed dialogs.
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the banner ad survives recreation; popupAd, orders and outlets are loaded again.
        outState.putSerializable("banner", bannerAd);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Unchecked cast of the stored Serializable back to the ad model.
        bannerAd = (CommonListDataModel<Object, AdModel>) savedInstanceState.getSerializable("banner");
    }

    //请求权限回调处理
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case LOCATION_PERMISSION_REQUEST_CODE: {
                // Only a grant initialises the map and location; a denial leaves both untouched
                // until the location button calls initMap again.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //权限授予，初始化地图
                    initMap();
                    initLocation();
                }
            }
        }
    }

    /**********************************返回**********************************/
    //EventBus 分享返回
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receivedGetCouponCommand(SharingSuccessEvent event) {
        // Only a successful share triggers the coupon request.
        if (event != null && event.mIsSharingSuccess) {
            presenter.loadCoupon(buildCouponParams(), true);
        }
    }

    //EventBus 已完成订单返回
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receivedOrderFinishedCommand(OrderFinishedEvent event) {
        // Resets the price animation start and sets showCouponOnFinish, which showUserList
        // consumes once, on the next reply that carries a non-zero couponPrice.
        if (event != null && event.mIsOrderFinished) {
            orderUnitPrice = "0";
            showCouponOnFinish = true;
            presenter.loadUserInfo(buildUserInfoParams());
        }
    }

    //EventBus 版本更新
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receivedOrderFinishedCommand(AppUpdateEvent event) {
        // Ignored while a download is showing. The first event always shows a dialog; later ones
        // show another only when none is showing and the update is forced ("1").
        if (event != null && !TextUtils.isEmpty(event.mUrl) && (downloadDialog == null || !downloadDialog.isShowing())) {
            if (updateDialog == null) {
                showVersionDialog(event.mIsForceUpdate, event.mUrl);
            } else if (!updateDialog.isShowing()) {
                if (event.mIsForceUpdate.equals("1")) {
                    showVersionDialog(event.mIsForceUpdate, event.mUrl);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receivedReLoginCommand(ReLoginEvent event) {
        if (event != null) {
            // When another activity is on top, this one is started first so the dialog appears
            // over the home screen.
            if (!(ActivityManagerHelper.getManager().currentActivity() instanceof HomeActivity)) {
                startActivity(createIntent());
            }
            showReLoginDialog(event.mReLoginTip);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receivedOrderFinishedCommand(HomeCreateInitEvent event) {
        if (event != null) {
            handleHomeInitData(event.mModel);
        }
    }

    //处理首页初始化返回的广告数据
    private void handleHomeInitData(CommonListDataModel<Object, AdModel> advertise) {
        // Only the first ad item decides. A title equal to the guide title stores its content as
        // the guide URL; any other non-empty title makes the list the banner and, once per
        // activity instance, the popup.
        if (advertise != null && advertise.list != null && advertise.list.size() != 0) {
            String title = advertise.list.get(0).title;
            if (!TextUtils.isEmpty(title)) {
                if (title.equals("用车指南")) {
                    usingGuideUrl = advertise.list.get(0).content;
                } else {
                    bannerAd = advertise;
                    if (!adShownOnce) {
                        popupAd = advertise;
                        adShownOnce = true;
                        showAdDialog(advertise);
                    }
                }
            }
        }
    }

    private void showAdDialog(CommonListDataModel<Object, AdModel> advertise) {
        if (advertise.list != null && advertise.list.size() != 0 && advertise.list.get(0) != null) {
            //APP处于前台且没有更新弹窗时显示
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isResumed) {
                        if ((updateDialog == null || !updateDialog.isShowing()) && (downloadDialog == null || !downloadDialog.isShowing())) {
                            Date lastShowTime = (Date) ACache.get(App.getCoreApplication()).getAsObject("ad_dialog_show_time");
                            if (lastShowTime == null || !DateTimeUtils.isSameDay(lastShowTime, new Date()) || advertise.list.get(0).isRepeat != 0) {
                                startActivity(AdSmallDialogActivity.createIntent(advertise));
                                popupAd = null;
                            }
                        }
                    }
                }
            }, 2000);
        }
    }

    private HashMap<String, Object> buildUserInfoParams() {
        HashMap<String, Object> params = new HashMap<>();
        return URLHelper.getUserInfo(new Gson().toJson(params));
    }

    private void loadUserInfo() {
        // When logged out, updateAuthState(null) hides a certify or zhima tip without any request.
        if (!TextUtils.isEmpty(App.getToken())) {
            presenter.loadUserInfo(buildUserInfoParams());
        } else {
            updateAuthState(null);
        }
    }

    /**********************************事件工具**********************************/
    private void checkLocationPermission() {
        // With the permission granted, the map and location are set up at once. Otherwise the code
        // shows either the rationale dialog, whose button asks again, or the system request; the
        // answer lands in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                showLocationPermissionTip();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION_REQUEST_CODE);
            }
        } else {
            initMap();
            initLocation();
        }
    }

    //初始化地址解析功能
    private void initGeocoder() {
        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);
    }

    //初始化路线规划功能
    private void initRouteSearch() {
        routeSearch = new RouteSearch(this);
        // RouteSearchAdapter supplies empty callbacks; only the walk result is used, and it is
        // forwarded to onWalkRouteResult.
        routeSearch.setRouteSearchListener(new RouteSearchAdapter() {

            @Override
            public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int errorCode) {
                super.onWalkRouteSearched(walkRouteResult, errorCode);
                onWalkRouteResult(walkRouteResult, errorCode);
            }
        });
    }

    //初始化Fragment和SlidingUpPanel
    private void initFragmentAndPanel() {
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        // After recreation the fragment manager already holds the fragment, so it is looked up
        // before a new one is added.
        carListFragment = (HomeDragFragment) fragmentManager.findFragmentById(R.id.id_dragView);
        if (carListFragment == null) {
            carListFragment = new HomeDragFragment();
            fragmentManager.beginTransaction().add(R.id.id_dragView, carListFragment).commit();
        }
        slidingPanel = (SlidingUpPanelLayout) findViewById(R.id.id_sliding_layout);
        slidingPanel.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                // While this is true, map taps and marker taps are ignored; any state change
                // clears it.
                isPanelSliding = true;
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                isPanelSliding = false;
                // enterUsingCarMode anchors at 0.6, and the first state change after that
                // re-anchors at 0.75 after 200 ms; from then on the anchor is 0.75, so this branch
                // does not repeat.
                if (((SlidingUpPanelLayout) panel).getAnchorPoint() == 0.6f) {
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            slidingPanel.setAnchorPoint(0.75f, false);
                            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
                        }
                    }, 200);
                }

                // Expanded shows the fragment's close button; every other state shows its slide-up
                // button. The home close button shows only when anchored or dragging and in
                // using-car mode.
                if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    carListFragment.setDragBackground(false);
                    carListFragment.showCloseButton();
                } else {
                    carListFragment.setDragBackground(true);
                    carListFragment.showSlideUpButton();
                }

                if (newState == SlidingUpPanelLayout.PanelState.ANCHORED || newState == SlidingUpPanelLayout.PanelState.DRAGGING) {
                    showMapButtons();
                } else {
                    hideMapButtons();
                }
            }
        });
    }

    private HashMap<String, Object> buildCouponParams() {
        HashMap<String, Object> params = new HashMap<>();
        return URLHelper.getCoupon(new Gson().toJson(params));
    }

    private void showMapButtons() {
        if (inUsingCarState) {
            closeButton.setVisibility(View.VISIBLE);
        }
    }

    private void hideMapButtons() {
        closeButton.setVisibility(View.GONE);
    }

    private void goLogin() {
        // Clears the car order bar and the stored session data before launching login with request
        // code 1, which onActivityResult handles.
        resetCarOrder();
        App.setHeaderUrl(null);
        App.clearToken();
        App.clearUserMobile();
        startActivityForResult(CommonTitleContentActivity.createIntent(AppConstant.LOGIN), 1);
    }

    //初始化地图设置
    private void initMap() {
        //设置地图
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        aMap.setCustomMapStylePath(ConstantHelper.CUSTOM_MAP_DIR + "map_config.data");
        aMap.setMapCustomEnable(true);
        aMap.setLocationSource(this);//设置了定位的监听
        // The last saved fix, written by onLocationChanged, opens the map near the user before a
        // new fix arrives; zoom is set to 15 either way.
        LatLng latLng = PreferenceUtils.getObject(getRxContext(), "userLatLng", LatLng.class);
        if (latLng != null) {
            aMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        }
        aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
        aMap.getUiSettings().setGestureScaleByMapCenter(true);
        aMap.getUiSettings().setCompassEnabled(false);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        aMap.getUiSettings().setTiltGesturesEnabled(false);

        aMap.setOnMarkerClickListener(this);// 设置点击marker事件监听器
        aMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。

        aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Only the touch-down time is kept; onCameraChangeFinish uses it.
                        lastMapTouchTime = System.currentTimeMillis();
                        break;
                }
            }
        });

        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // lastZoom is 0 until the first fix sets it to 15, so zoom changes are not tracked
                // before then. A changed zoom sets zoomChanged, which stops the next
                // onRegeocodeSearched from reloading outlets; in using-car mode handling ends
                // here.
                if (lastZoom != 0) {
                    if (cameraPosition.zoom != lastZoom) {
                        lastZoom = cameraPosition.zoom;
                        zoomChanged = true;
                        if (inUsingCarState) {
                            return;
                        }
                    }
                }

                // True here means "handle this move". moveToLocation sets it to false, so the
                // camera move its own animation causes is skipped once, and the flag is set back
                // to true at that point.
                if (handleNextCameraMove) {
                    // A move that ends within 180 ms of the last touch-down, with no zoom change,
                    // snaps back to cameraTarget instead of becoming a new center. Example: touch
                    // at 1000 ms and finish at 1100 ms gives 100 < 180, so moveToLocation runs.
                    if (System.currentTimeMillis() - lastMapTouchTime < 180 && !zoomChanged) {
                        moveToLocation();
                        return;
                    }
                    // Otherwise the resting center becomes both searchPoint and cameraTarget; the
                    // address is refreshed only outside using-car mode.
                    searchPoint = new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude);
                    cameraTarget = new LatLng(cameraPosition.target.latitude, cameraPosition.target.longitude);
                    if (!inUsingCarState) {
                        refreshAddress();
                    }
                } else {
                    handleNextCameraMove = true;
                }
            }
        });

        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                // Added once the map has loaded, so the projection can convert the camera target
                // to a screen pixel.
                addCenterMarker();
            }
        });
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (isPanelSliding) {
                    return;
                }
                // A tap on the map closes an anchored or expanded panel; collapsed or hidden
                // panels are left alone.
                if (isPanelExpanded()) {
                    returnToMainPanel();
                }
            }
        });
    }

    //激活定位
    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        // Called by the map once this is its location source; the listener is stored so
        // onLocationChanged can forward fixes. A client is created and started only if none exists
        // yet.
        locationChangedListener = onLocationChangedListener;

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
    public void deactivate() {
        // Acts only once isDestroyed is true, so the call from onPause leaves the client running.
        if (isDestroyed) {
            locationChangedListener = null;
            if (locationClient != null) {
                locationClient.stopLocation();
                locationClient.onDestroy();
            }
            locationClient = null;
        }
    }


    private void removeNetObserver() {
        NetStateReceiver.removeRegisterObserver(this);
        NetStateReceiver.unRegisterNetworkStateReceiver(this);
    }

    //位置发生改变
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A fix counts only with a listener present and error code 0. Each success closes the
        // location error dialog, feeds the map, saves the position for the next start and updates
        // URLHelper's static lat and lng.
        if (locationChangedListener != null && aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            if (locationErrorDialog != null && locationErrorDialog.isShowing()) {
                locationErrorDialog.dismiss();
            }

            locationChangedListener.onLocationChanged(aMapLocation);
            currentLatLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
            PreferenceUtils.putObject(getRxContext(), "userLatLng", currentLatLng);
            URLHelper.lat = currentLatLng.latitude;
            URLHelper.lng = currentLatLng.longitude;

            currentCity = aMapLocation.getCity();
            // Only the first fix moves the camera: zoom 15, lastZoom 15 so zoom tracking starts,
            // then an animated move to the fix.
            if (!locationInitialized) {
                locationInitialized = true;
                //画中心位置
                aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
                lastZoom = 15;
                aMap.animateCamera(CameraUpdateFactory.changeLatLng(currentLatLng));
            }
        } else {
            // Failures are counted without being reset on success, and every fifth one resets the
            // count. The dialog then shows only when resumed, online, with a client and with no
            // coordinate ever stored (URLHelper lat and lng both 0). The builder and dialog are
            // made once and reused.
            ++locationFailureCount;
            if (locationFailureCount >= 5) {
                locationFailureCount = 0;
                if (locationClient != null && NetUtils.isConnected(this) && (URLHelper.lat == 0 && URLHelper.lng == 0)) {
                    if (!isResumed) {
                        return;
                    }

                    if (locationErrorDialogBuilder == null) {
                        locationErrorDialogBuilder = new MaterialDialog.Builder(this)
                                .title(getStringResource(R.string.prompt))
                                .content("示例用车App无法获取设备的当前位置，可能是您拒绝了示例用车App的定位权限，请前往示例用车\"权限管理\"界面手动允许定位权限。")
                                .positiveText("前往设置").negativeText("继续使用").cancelable(false)
                                .onPositive((dialog, which) -> SettingUtils.jumpToAppInfo(HomeActivity.this));
                    }

                    if (locationErrorDialog == null) {
                        locationErrorDialog = locationErrorDialogBuilder.build();
                    }

                    if (!locationErrorDialog.isShowing()) {
                        locationErrorDialog.show();
                    }
                }
            }
        }
    }

    private void showPopupAd() {
        if (popupAd != null) {
            showAdDialog(popupAd);
        }
    }

    //根据名字查找城市ID，找不到时重新加载城市列表
    private long findCityId(String cityName) {
        // Matches by containment: a geocoded name such as "Example City" matches a list entry
        // "Example". No match, or no list, returns -1 and asks the presenter for the city list so
        // a later call can succeed.
        List<CityModel> cityList = App.getCityList();
        if (cityList != null) {
            for (CityModel city : cityList) {
                if (!TextUtils.isEmpty(city.city) && cityName.contains(city.city)) {
                    return city.id;
                }
            }
            presenter.loadCityList(URLHelper.getMapForCityList());
            return -1;
        }
        presenter.loadCityList(URLHelper.getMapForCityList());
        return -1;
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int resultCode) {
        // Only resultCode 1000 with a formatted address is used; any other outcome shows the
        // failure text.
        if (resultCode == 1000) {
            if (result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null) {
                String province = result.getRegeocodeAddress().getProvince();
                cityName = result.getRegeocodeAddress().getCity();
                String region = province + cityName;
                String address = result.getRegeocodeAddress().getFormatAddress();
                selectedAddressText.setText(TextUtils.isEmpty(address) ? "地址搜索失败..." : address);
                animateCenterMarker();
                //执行点的加载
                long cityId = findCityId(cityName);
                // For a matched city, outlets load 300 ms after the last geocode and replace any
                // pending load, so quick successive moves send one request. After a zoom change no
                // load is scheduled and zoomChanged is cleared, so the next move loads again; an
                // unmatched city keeps zoomChanged as it is.
                if (cityId != -1) {
                    if (!zoomChanged) {
                        if (outletsLoadTask != null) {
                            mainHandler.removeCallbacks(outletsLoadTask);
                        }
                        outletsLoadTask = new OutletsLoadTask(cityId);
                        mainHandler.postDelayed(outletsLoadTask, 300);
                    }
                    zoomChanged = false;
                    if (TextUtils.isEmpty(lastRegion) || !lastRegion.equals(region)) {
                        lastRegion = region;
                    }
                }
            } else {
                //地址搜索失败
                selectedAddressText.setText("地址搜索失败...");
            }
        } else {
            //地址搜索失败
            selectedAddressText.setText("地址搜索失败...");
        }
    }

    /**
     * The target is 20 dp above the marker. The interpolator goes out and back: v 0 gives 0, 0.25
     * gives 0.375, 0.5 gives 0.5, 0.75 about 0.067, 1 gives 0. The marker therefore rises about
     * halfway (some 10 dp) and lands where it began within 300 ms.
     */
    public void animateCenterMarker() {
        if (centerMarker != null) {
            LatLng centerMarkerLatlng = centerMarker.getPosition();
            //将目标点转换到屏幕中的点
            Point midPoint = aMap.getProjection().toScreenLocation(centerMarkerLatlng);
            //获取目标点向上移动一段距离之后的点
            midPoint.y -= DensityUtils.dp2px(HomeActivity.this, 20);
            //将middle点转换成经纬度点
            LatLng midLatlng = aMap.getProjection().fromScreenLocation(midPoint);
            //动画播放
            Animation animation = new TranslateAnimation(midLatlng);
            animation.setInterpolator(new Interpolator() {
                @Override
                public float getInterpolation(float v) {
                    if (v <= 0.5) {
                        return (float) (0.5 - 2 * (0.5 - v) * (0.5 - v));
                    } else {
                        return (float) (0.5 - Math.sqrt((v - 0.5f) * (1.5f - v)));
                    }
                }
            });
            animation.setDuration(300);
            centerMarker.setAnimation(animation);
            centerMarker.startAnimation();
        }
    }

    /**
     * The poll tasks re-enter the refresh methods, which remove any pending copy and reload;
     * showOrderList and showLongOrderList decide whether to queue the next run.
     */
    @SuppressWarnings("all")
    private class CarOrderRefreshTask implements Runnable {
        @Override
        public void run() {
            refreshCarOrders();
        }
    }

    @SuppressWarnings("all")
    private class LongOrderRefreshTask implements Runnable {
        @Override
        public void run() {
            refreshLongOrders();
        }
    }

    @SuppressWarnings("all")
    private class OutletsLoadTask implements Runnable {

        /**
         * The city id from onRegeocodeSearched, captured when the task is made so later geocodes
         * cannot change a pending task.
         */
        private long hostId;

        public OutletsLoadTask(long hostId) {
            this.hostId = hostId;
        }

        @Override
        public void run() {
            loadOutlets(hostId);
        }
    }

    /**
     * 初始化View控件
     */
    private void initViews() {
        mapView = (MapView) this.findViewById(R.id.id_map);
        topBarLayout = (RelativeLayout) this.findViewById(R.id.id_top_bar_layout);
        View userInfoLayout = topBarLayout.findViewById(R.id.id_toolbar_left_circle_img);
        userInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat taps are ignored; a logged-out user is sent to login instead of the
                // user screen.
                if (ViewClickUtils.isFastClick(v)) {
                    return;
                }
                if (ensureLoggedIn()) {
                    RouterHelper.User.routeUser(HomeActivity.this);
                }
            }
        });
        //弹窗广告的入口
        View adInfoLayout = topBarLayout.findViewById(R.id.id_toolbar_right);
        adInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the banner clears popupAd, so showPopupAd does not queue the same ad
                // again.
                if (bannerAd != null && isResumed) {
                    startActivity(AdSmallDialogActivity.createIntent(bannerAd));
                    popupAd = null;
                }
            }
        });
        noAuthText = (AppCompatTextView) this.findViewById(R.id.id_txt_none_auth);
        // Starts at 0 so the int casts of getTag never meet null.
        noAuthText.setTag(0);
        noAuthLayout = (FrameLayout) this.findViewById(R.id.id_fl_none_auth);
        noAuthLayout.setOnClickListener(this);
        selectedAddressText = (AppCompatTextView) this.findViewById(R.id.id_txt_selected_addr);
        searchLayout = (RelativeLayout) this.findViewById(R.id.id_rl_search);
        searchLayout.setOnClickListener(this);
        carOrderLayout = (RelativeLayout) this.findViewById(R.id.id_rl_order);
        carOrderLayout.setOnClickListener(this);
        carOrderNumText = (AppCompatTextView) this.findViewById(R.id.id_txt_order_car_num);
        carOrderImage = (AppCompatImageView) this.findViewById(R.id.id_img_order_car);
        carOrderTypeText = (AppCompatTextView) this.findViewById(R.id.id_txt_order_car_type);
        carOrderPriceText = (NumberAnimTextView) this.findViewById(R.id.id_txt_order_car_price);
        carOrderStatusText = (AppCompatTextView) this.findViewById(R.id.id_txt_order_car_status);
        longOrderLayout = (RelativeLayout) this.findViewById(R.id.id_rl_long_order);
        longOrderLayout.setOnClickListener(this);
        longOrderNumText = (AppCompatTextView) this.findViewById(R.id.id_txt_long_order_car_num);
        longOrderImage = (AppCompatImageView) this.findViewById(R.id.id_img_long_order_car);
        longOrderTypeText = (AppCompatTextView) this.findViewById(R.id.id_txt_long_order_car_type);
        longOrderPriceText = (NumberAnimTextView) this.findViewById(R.id.id_txt_long_order_car_price);
        longOrderStatusText = (AppCompatTextView) this.findViewById(R.id.id_txt_long_order_car_status);
        locationButton = (AppCompatImageView) this.findViewById(R.id.id_img_init_location);
        locationButton.setOnClickListener(this);
        usingGuideButton = (AppCompatImageView) this.findViewById(R.id.id_img_using_guide);
        usingGuideButton.setOnClickListener(this);
        shareButton = (AppCompatImageView) this.findViewById(R.id.id_img_share);
        shareButton.setOnClickListener(this);
        usingCarLayout = (FrameLayout) this.findViewById(R.id.id_fl_using_car);
        usingCarButton = (AppCompatImageView) this.findViewById(R.id.id_img_using_car);
        usingCarButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Scales to 0.95 on press and back to 1 on release; the release also starts the
                // nearest-outlet search. Returning true consumes the touch, so no click is
                // dispatched.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        setViewScale(usingCarButton, 0.95f);
                        break;
                    case MotionEvent.ACTION_UP:
                        setViewScale(usingCarButton, 1.00f);
                        showNearestOutlet();
                        break;
                }
                return true;
            }
        });
        closeButton = (AppCompatImageView) this.findViewById(R.id.id_img_close_home);
        closeButton.setOnClickListener(this);
        confirmButton = (AppCompatButton) this.findViewById(R.id.id_btn_using_car_confirm);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Fast repeats are dropped for every view routed through here.
        if (ViewClickUtils.isFastClick(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.id_rl_order:
                onCarOrderClick();//订单点击
                break;
            case R.id.id_rl_long_order:
                onLongOrderClick();//长租点击
                break;
            //左上，认证提示
            case R.id.id_fl_none_auth:
                onNoAuthClick();
                break;
            //搜索
            case R.id.id_rl_search:
                RouterHelper.Map.routeAddressSearch(HomeActivity.this, currentCity, cityName);
                break;
            //定位到我的位置
            case R.id.id_img_init_location:
                // Without a fix (null or exactly 0,0) the map and location are set up again, with
                // aMap nulled first so initMap fetches it fresh from mapView; with a fix the
                // camera animates to it at zoom 15.
                if (currentLatLng == null || (currentLatLng.latitude == 0 && currentLatLng.longitude == 0)) {
                    aMap = null;
                    initMap();
                    initLocation();
                } else {
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 15));
                }
                break;
            //查看用车指南
            case R.id.id_img_using_guide:
                RouterHelper.Web.routeWeb(this, "USING_GUIDE", usingGuideUrl);
                break;
            //用车点击
            case R.id.id_btn_using_car_confirm: {
                // Checks login and car selection; the order is sent only after fresh user info
                // arrives in showUserList.
                checkBeforeOrder();
                break;
            }
            case R.id.id_img_close_home:
                returnToMainPanel();
                break;
            case R.id.id_img_share:
                RouterHelper.App.routeSharing(this);
                break;
        }
    }

    /**
     * Chooses the mode from what is available: GPS on gives high accuracy, otherwise a network
     * connection gives battery saving, otherwise device sensors only. Updates every 20 s with a 15
     * s HTTP timeout. Location is started here only when a client that was already running is
     * replaced.
     */
    private void initLocation() {
        boolean wasStarted = locationClient != null && locationClient.isStarted();
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        //初始化定位
        locationClient = new AMapLocationClient(getApplicationContext());
        //初始化AMapLocationClientOption对象
        locationOption = new AMapLocationClientOption();
        //设置是否只定位一次
        locationOption.setOnceLocation(false);
        //设置是否返回地址信息
        locationOption.setNeedAddress(true);
        //设置定位间隔,单位毫秒
        locationOption.setInterval(20 * 1000);
        //设置定位超时时间
        locationOption.setHttpTimeOut(15 * 1000);
        //给定位客户端对象设置定位参数
        if (GpsUtils.isOPen(this)) {
            //启动GPS
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        } else {
            if (NetUtils.isConnected(this)) {
                //启动网络
                locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
            } else {
                //设备传感器
                locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);
            }
        }

        locationClient.setLocationListener(HomeActivity.this);
        locationClient.setLocationOption(locationOption);
        if (wasStarted) {
            locationClient.startLocation();
        }
    }

    private void showLocationPermissionTip() {
        // The positive button requests the permission; the answer reaches
        // onRequestPermissionsResult.
        new MaterialDialog.Builder(HomeActivity.this)
                .title(getStringResource(R.string.prompt))
                .content(getStringResource(R.string.location_permission_tip))
                .positiveText(getStringResource(R.string.sure))
                .onPositive((dialog, which) -> {
                    //授予位置权限
                    ActivityCompat.requestPermissions(HomeActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION_REQUEST_CODE);
                })
                .build().show();
    }

    @Override
    public void onNetConnected(int type) {
        // Connect events less than 1 s apart are dropped: events at 5000 and 5600 ms give a 600 ms
        // gap, so the second returns. lastNetConnectTime starts at 0, so the first event passes.
        long currentTime = System.currentTimeMillis();
        long diffTime = currentTime - lastNetConnectTime;
        lastNetConnectTime = System.currentTimeMillis();
        if (diffTime < 1000) {
            return;
        }

        final UserModel user = this.currentUser;
        if (!TextUtils.isEmpty(App.getToken()) && user == null) {
            loadUserInfo();
        }

        // The && binds only to the second test, so a null bannerAd, or a null city list below,
        // restarts the service whether or not it is running; an empty guide URL or empty city list
        // restarts it only when it is idle.
        if (bannerAd == null || (TextUtils.isEmpty(usingGuideUrl) && !HomeCreateInitService.isRunning())) {
            HomeCreateInitService.start(HomeActivity.this);
        }

        if (App.getCityList() == null || (App.getCityList().size() == 0 && !HomeResumeInitService.isRunning())) {
            HomeResumeInitService.start(HomeActivity.this);
        }

        //登录并且有芝麻认证,有认证等级
        if (TextUtils.isEmpty(App.getToken()) || user == null || TextUtils.isEmpty(user.zhima) || TextUtils.isEmpty(user.certify)) {
            // With no login or incomplete user data, only a network tip is hidden; a user with
            // zhima "1" and certify "3" or "1" is treated the same way, and everyone else goes
            // through updateAuthState.
            hideAuthTipIfTagged();
            return;
        }

        //芝麻认证通过，且资质认证中或已认证
        if (user.zhima.equals("1") && (user.certify.equals("3") || user.certify.equals("1"))) {
            hideAuthTipIfTagged();
            return;
        }

        updateAuthState(user);
    }

    //仅隐藏网络异常提示
    private void hideAuthTipIfTagged() {
        // Only a tag 1 (network) tip is hidden here; certify and zhima tips stay.
        if (((int) noAuthText.getTag()) != 1) {
            return;
        }
        hideNoAuthTip();
    }

    @Override
    public void onNetDisConnected() {
        // Tag 1 marks the network tip, and its text replaces whatever tip was shown.
        noAuthText.setTag(1);
        showNoAuthTip(getStringResource(R.string.app_home_network_error));
    }

    public static Intent createIntent() {
        // Targets this activity through the application context; receivedReLoginCommand uses it to
        // bring the home screen back.
        return new Intent(App.getCoreApplication(), HomeActivity.class);
    }

    /**********************************订单相关**********************************/
    private void checkBeforeOrder() {
        if (ensureLoggedIn()) {
            //已登录，获取用户信息后下单
            if (carListFragment.getSelectedCarId() == -1) {
                T.showShort(this, "暂无可用车辆");
            } else {
                isOrdering = true;
                presenter.loadUserInfo(buildUserInfoParams());
            }
        }
    }

    @Override
    public void showUserList(CommonListDataModel<UserModel, UserCompanyModel> data) {
        // During an order attempt the company list is left as it is. Companies show only when the
        // list is non-empty and the user's type is "1"; otherwise the list is cleared.
        if (!isOrdering && data != null) {
            if (data.list == null || data.list.size() <= 0 || data.data == null || !data.data.type.equals("1")) {//个人用户不显示
                carListFragment.setCompanies(null);
            } else {
                carListFragment.setCompanies(data.list);
            }
        }

        // showCouponOnFinish is consumed only by a reply with a non-zero couponPrice; a zero one
        // leaves it set for the next reply.
        if (data != null && data.data != null && data.data.couponPrice != 0 && showCouponOnFinish) {
            showCouponOnFinish = false;
            showOrderFinishedDialog(data.data.couponPrice, true);
        }

        if (data != null && data.data != null) {
            UserModel user = data.data;
            currentUser = user;
            updateAuthState(user);
            App.saveUserMobile(user.mobile);
            // orderCount and orderFourHour are cast to int for the fragment.
            carListFragment.setRentType((int) user.orderCount);
            carListFragment.setNewUserFlag((int) user.orderFourHour);

            // The header address is stored first so the rebuilt location marker shows the new
            // avatar.
            App.setHeaderUrl(user.header_img);
            createLocationMarkerView();

            // The order checks run once because isOrdering is cleared first. For certify "1" and
            // type not "1", margin must reach margin_system or zhima be "1", and remain must not
            // be negative; e.g. margin 200, margin_system 500, zhima "0" opens the deposit dialog
            // for 300. Type "1" users skip both checks. Certify "3" shows a message; anything else
            // opens the unauth dialog.
            if (isOrdering) {
                isOrdering = false;
                if (!TextUtils.isEmpty(user.certify) && user.certify.equals("1")) {
                    if (user.zhima == null) {
                        user.zhima = "0";
                    }

                    if (!user.type.equals("1")) {
                        //押金不足且未通过芝麻认证
                        if (user.margin < user.margin_system && !user.zhima.equals("1")) {
                            showDepositDialog(user.mobile, user.margin_system - user.margin);
                            return;
                        }

                        //余额不足
                        if (user.remain < 0) {
                            showBalanceNotEnoughDialog(user.remain, Integer.valueOf(user.type), user.margin + "", user.tel);
                            return;
                        }
                    }

                    presenter.submitOrder(buildOrderSubmitParams());
                } else if (user.certify.equals("3")) {
                    T.showShort(this, "证件信息正在审核中，暂无法下单！");
                } else {
                    showUnAuthDialog(user);
                }
            }
        } else if (isOrdering) {
            // A reply without user data during an order attempt only shows a message.
            T.showShort(this, "确认用车失败，无法获取用户信息");
        }
    }

    //跳转到订单详情
    @Override
    public void showOrder(final CommonDataModel<CarOrderModel> data) {
        if (data != null && data.data != null) {
            //下单成功
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    RouterHelper.Order.routeOrder(HomeActivity.this, data.data, currentUser);
                }
            }, 100);
            returnToMainPanel();
        } else {
            T.showShort(this, "用车失败, " + (data != null ? data.message : ""));
        }
    }

    @Override
    public void showSharing(CommonDataModel<SharingModel> data) {
        // Only a non-zero coupon from sharing shows the dialog, with the sharing heading.
        if (data != null && data.data != null && data.data.coupon != 0) {
            showOrderFinishedDialog(data.data.coupon, false);
        }
    }

    @Override
    public void showOrderList(CommonListDataModel<Object, CarOrderModel> data) {
        // Only the first entry is used. An empty or missing status, or "3" or "6", clears the bar;
        // any other status shows it. Status "1" while resumed queues a refresh 45 s later; other
        // statuses cancel a pending one.
        if (data == null || data.list == null || data.list.size() == 0 || data.list.get(0) == null) {
            resetCarOrder();
        } else {
            currentCarOrder = data.list.get(0);
            if (TextUtils.isEmpty(currentCarOrder.status) || currentCarOrder.status.equals("3") || currentCarOrder.status.equals("6")) {
                resetCarOrder();
            } else {
                updateCarOrderView(currentCarOrder);
                //等待状态，获取新消息
                if (!TextUtils.isEmpty(currentCarOrder.status) && currentCarOrder.status.equals("1") && isResumed) {
                    carOrderRefreshTask = new CarOrderRefreshTask();
                    mainHandler.postDelayed(carOrderRefreshTask, 45000);
                } else if (carOrderRefreshTask != null) {
                    mainHandler.removeCallbacks(carOrderRefreshTask);
                }
            }
        }
    }

    @Override
    public void showLongOrderList(CommonListDataModel<Object, LongCarOrderModel> data) {
        // Same rules as showOrderList, applied to the long order bar and LongOrderRefreshTask.
        if (data == null || data.list == null || data.list.size() == 0 || data.list.get(0) == null) {
            resetLongOrder();
        } else {
            currentLongCarOrder = data.list.get(0);
            if (TextUtils.isEmpty(currentLongCarOrder.status) || currentLongCarOrder.status.equals("3") || currentLongCarOrder.status.equals("6")) {
                resetLongOrder();
            } else {
                updateLongOrderView(currentLongCarOrder);
                //等待状态，获取新消息
                if (!TextUtils.isEmpty(currentLongCarOrder.status) && currentLongCarOrder.status.equals("1") && isResumed) {
                    longOrderRefreshTask = new LongOrderRefreshTask();
                    mainHandler.postDelayed(longOrderRefreshTask, 45000);
                } else if (longOrderRefreshTask != null) {
                    mainHandler.removeCallbacks(longOrderRefreshTask);
                }
            }
        }
    }

    @Override
    public void showOutlets(CommonListDataModel<Object, OutletsModel> data) {
        // Outlet replies are dropped in using-car mode or when empty, so an empty reply keeps the
        // old markers. markerOptions is created here because createOutletMarker reuses it.
        if (!inUsingCarState && data != null && data.list != null && data.list.size() != 0) {
            if (markerOptions == null) {
                markerOptions = new MarkerOptions();
            }
            showOutlets(data.list);
        }
    }

    @Override
    public void showPrice(CommonDataModel<PriceModel> data) {
        // The price body is passed on as is; showPriceDialog reads its fields.
        showPriceDialog(data.data);
    }

    /**********************************接口回调**********************************/
    //网点marker的点击
    @Override
    public boolean onMarkerClick(Marker marker) {
        //是否为网点
        if (!TextUtils.isEmpty(marker.getTitle())) {
            //面板正在滑动时，忽略点击事件
            if (isPanelSliding) {
                return true;
            }

            //更改选中网点
            this.selectedOutletMarker = marker;
            // The center marker also has a title, so its taps arrive here too; that title does not
            // split into seven parts, so onOutletInfoClick ignores it.
            onOutletInfoClick(marker.getTitle(), marker.getSnippet());
        }
        // True is returned for every marker, so the map's default handling of the tap never runs.
        return true;
    }
}
