/*
 * Shows one car rental order: a map with the car's marker and a walking route from the user's
 * position, the order's details rendered by status code, and, for statuses "4" and "5", a payment
 * panel with coupon and pay-method choice. init reads the CarOrderModel from the "model" extra,
 * builds the views, renders them with updateViewsByStatus and asks OrderPresenter for billing,
 * user and coupon data. Each presenter callback stores its result in a field (carOrder, billing,
 * user, coupons) and renders again. Car operations go through OrderDialogActivity, whose result
 * code picks submitOperation or cancelOrder in onActivityResult. One subscription field serves
 * both the pickup count-down and the billing refresh, so every unsubscribe stops whichever one is
 * current.
 */
package com.fendatix.rainbow.activity.order;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import c.e_2;
import c.k_2;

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
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.fendatix.base.activity.DkBasePermissionActivity;
import com.fendatix.base.event.OrderFinishedEvent;
import com.fendatix.base.event.OrderStateChangedEvent;
import com.fendatix.base.model.CarOrderModel;
import com.fendatix.base.model.CommonDataModel;
import com.fendatix.base.model.CommonListDataModel;
import com.fendatix.base.model.CouponModel;
import com.fendatix.base.model.OrderBillingModel;
import com.fendatix.base.model.PayRequestModel;
import com.fendatix.base.model.UserCompanyModel;
import com.fendatix.base.model.UserModel;
import com.fendatix.base.support.helper.URLHelper;
import com.fendatix.base.support.utils.DoubleUtils;
import com.fendatix.base.support.utils.T;
import com.fendatix.base.widget.pickerview.OptionsPickerView;
import com.fendatix.common.base.BasePresenter;
import com.fendatix.common.netstate.NetworkUtils;
import com.fendatix.common.support.EventBusHelper;
import com.fendatix.common.utils.android.ImageLoaderUtil;
import com.fendatix.common.utils.java.DateTimeUtils;
import com.fendatix.maplib.overlay.CustomWalkRouteOverlay;
import com.fendatix.rainbow.R;
import com.fendatix.rainbow.activity.failure.FailureActivity;
import com.fendatix.rainbow.activity.pay.PayActivity;
import com.fendatix.rainbow.app.App;
import com.fendatix.rainbow.presenter.order.OrderPresenter;
import com.fendatix.rainbow.view.order.OrderView;
import com.google.gson.Gson;

import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 支持定位、导航、支付、计时
 */
public class OrderActivity extends DkBasePermissionActivity implements View.OnClickListener, AMapLocationListener, LocationSource, RouteSearch.OnRouteSearchListener, OrderView {
    private AppCompatTextView statusText;//订单状态
    private AppCompatTextView countDownText;//定时取消订单
    private ScrollView scrollView;//scroll_View
    private LinearLayoutCompat contentLayout;
    private ImageView weixinCheck;//微信选中
    private ImageView accountCheck;//账户余额选中
    private ImageView aliPayCheck;//支付宝选中
    private TextView couponText;//优惠券面值及选中的类型
    private TextView accountText;//账户余额
    private LinearLayoutCompat orderLayout;//我的订单页面
    private AppCompatTextView addressText;
    /**
     * Filled once from carOrder.priceMinute in initViews.
     */
    private AppCompatTextView priceText;//priceMinute
    private OptionsPickerView pickerView;//优惠券picker
    /**
     * Id of the chosen coupon, or null for none; buildPayParams parses it as an int and
     * onPayConfirmed as a long, so it must hold digits.
     */
    private String couponId;//优惠券id
    private AppCompatTextView mileagePriceText;//priceMile
    private MapView mapView;//地图控件
    private AMap aMap;
    /**
     * 布局内容
     */
    private AppBarLayout titleBar;//titleLayout
    private FrameLayout mainFrame;//主界面
    private AppCompatTextView carNumText;//车号
    private AppCompatTextView orderTimeText;//订单时间
    private AppCompatTextView takeCarTimeText;//取车时间
    private AppCompatTextView revertCarTimeText;//还车时间
    private AppCompatTextView useTimeText;
    private AppCompatTextView useDistanceText;
    private AppCompatTextView moneyText;//钱
    private AppCompatImageButton singButton;//签到
    private AppCompatImageButton unlockButton;//解锁
    private AppCompatImageButton lockDoorButton;//落锁
    private AppCompatImageButton revertCarAreaButton;//还车区域
    private AppCompatButton orderDetailButton;//取消订单/还车
    private AppCompatImageView closeButton;
    private AppCompatImageView carImage;
    private AppCompatButton payButton;

    /**
     * 模型对象
     */
    private CarOrderModel carOrder;
    /**
     * Parsed from carOrder.order_no in init; a non-numeric order number throws there.
     */
    private long orderId;//订单ID
    /**
     * Created at the end of initViews and reused by every openOrderDialog call, which overwrites
     * the same two extras each time.
     */
    private Intent intent;
    /**
     * Written only by computePayText; showPayConfirm reads it for the zero-amount check and
     * onPayConfirmed passes it to PayActivity.
     */
    private double payAmount;//支付金额
    private UserModel user;
    /**
     * Null until the first onBillingLoaded; while null, the screen shows zero money, time and
     * distance, and tapping the order layout requests billing instead of opening it.
     */
    private OrderBillingModel billing;

    /**
     * 支付相关变量
     */
    private List<CouponModel> coupons;
    /**
     * Limit code of the chosen coupon; computePayText branches on "0", "1", "2", "4" and "5",
     * treats null as no coupon and treats any other code like "0".
     */
    private String couponLimit;//优惠券限制类别
    /**
     * Picker labels, one per coupon in the same order as coupons, ending with the "不使用优惠券" row.
     */
    private List<String> couponLabels;
    /**
     * One of the three literal pay-method strings; it prefixes the pay button text and selects the
     * branch in onPayConfirmed.
     */
    private String payType;
    /**
     * Coupon amounts sorted largest first, without the blank row; only its first element is read,
     * as the default coupon text.
     */
    private ArrayList<String> couponAmounts;

    /**
     * 定位相关变量
     */
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    /**
     * Last successful location result, used as the start of the walking route.
     */
    private LatLng currentLatLng = null;
    /**
     * Callback the map hands to activate; onLocationChanged forwards results only while it is set,
     * that is, between activate and deactivate.
     */
    private LocationSource.OnLocationChangedListener locationListener;
    /**
     * Holds the count-down from startCountDown or the refresh from startRefreshTimer, whichever
     * was stored last.
     */
    private k_2 countDownSubscription;//订阅管理
    /**
     * Lets onOrderUpdated request billing only once, on the first update that reports status "1".
     */
    private boolean firstLoad = true;//是否首次加载页面
    /**
     * 导航相关变量
     */
    private RouteSearch routeSearch;
    /**
     * The car's position, set at the end of init; a location result can start a route search only
     * after this is set.
     */
    private LatLonPoint targetPoint;
    private CustomWalkRouteOverlay walkOverlay;
    /**
     * Once true, no further route search is started and location results no longer move the
     * camera.
     */
    private boolean routeRequested = false;
    private MyLocationStyle locationStyle;
    private MarkerOptions markerOptions;
    /**
     * Keeps the camera from being centred on the user more than once when no route was requested.
     */
    private boolean cameraMoved = false;

    /**
     * Stores the order under "model", the key init reads back with getSerializableExtra.
     */
    public static Intent createIntent(CarOrderModel carOrder) {
        Intent intent = new Intent(App.getCoreApplication(), OrderActivity.class);
        intent.putExtra("model", carOrder);
        return intent;
    }

    /**
     * Same as the single-argument form, plus a "companyId" extra.
     */
    public static Intent createIntent(CarOrderModel carOrder, long companyId) {
        Intent intent = new Intent(App.getCoreApplication(), OrderActivity.class);
        intent.putExtra("model", carOrder);
        intent.putExtra("companyId", companyId);
        return intent;
    }

    /**
     * Puts the car icon on the map and moves the camera to it at zoom 16; returns null and does
     * nothing when both coordinates are zero.
     */
    private Marker addCarMarker(@NonNull LatLng latLng) {
        Marker marker = null;
        // The marker is skipped only when both coordinates are zero: (0, 0) is skipped, (0, 116.4)
        // still gets a marker.
        if (latLng != null && (latLng.longitude != 0 || latLng.latitude != 0)) {
            // 添加车辆位置标记
            markerOptions = new MarkerOptions();
            markerOptions.position(latLng);
            ImageView imageView = new ImageView(this);
            imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_car_location));
            markerOptions.icon(BitmapDescriptorFactory.fromView(imageView));
            marker = aMap.addMarker(markerOptions);
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));// 设置地图缩放级别
        }
        return marker;
    }

    private void finishOnClick(View v) {
        finish();
    }

    /**
     * Builds {"order", "type", "coupon"} as JSON for URLHelper.payOrder; "coupon" is left out when
     * couponId is null. The only caller passes type 0, for the account pay type.
     */
    private HashMap<String, Object> buildPayParams(int payType, String couponId) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("order", orderId);
        hashMap.put("type", payType);
        if (couponId != null) {
            hashMap.put("coupon", Integer.parseInt(couponId));
        }
        return URLHelper.payOrder(new Gson().toJson(hashMap));
    }

    /**
     * Wraps {"orderId": orderId} as JSON for URLHelper.getOrderBilling.
     */
    private HashMap<String, Object> buildBillingParams(long orderId) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("orderId", orderId);
        return URLHelper.getOrderBilling(new Gson().toJson(hashMap));
    }

    /**
     * Picker callback: pos1 indexes coupons, which shares its order with the picker labels. The
     * appended blank coupon has a null amount and clears the selection. Choosing a coupon of
     * amount "10" with limit "0" sets the text to "¥ 10", which computePayText later parses back
     * to 10.
     */
    final void onCouponSelected(int pos1, int pos2, int pos3, View v) {
        String couponText;
        if (coupons.get(pos1).getAmount() == null) {
            couponText = "不使用优惠券";
            couponId = null;
            couponLimit = null;
        } else {
            couponId = coupons.get(pos1).id;
            couponText = "¥ " + coupons.get(pos1).amount;
            couponLimit = coupons.get(pos1).limit;
        }
        // The coupon text view is where computePayText reads the coupon amount, so it must be
        // updated before the pay text is recomputed.
        this.couponText.setText(couponText);
        if (payType.equals("云途账户")) {
            payButton.setText(computePayText());
        } else {
            payButton.setText(computePayText());
        }
    }

    /**
     * Uses the pink selector when the car colour begins with "红色" and the default selector
     * otherwise; a null button is ignored.
     */
    private void setButtonBackground(AppCompatButton button, String carColor) {
        if (button != null) {
            if (!TextUtils.isEmpty(carColor) && carColor.startsWith("红色")) {
                button.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_login_pink));
            } else {
                button.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_login));
            }
        }
    }

    private void closeOnClick(View v) {
        finish();
    }

    /**
     * Asynchronous; the result arrives in onWalkRouteSearched through the listener set in init.
     */
    private void searchWalkRoute(LatLonPoint start, LatLonPoint end) {
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(start, end);
        RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo);
        routeSearch.calculateWalkRouteAsyn(query);
    }

    /**
     * Runs on each value of the refresh subscription and requests billing for the orderId field;
     * when the order's status is "2" it first unsubscribes the shared subscription, ending further
     * refreshes.
     */
    private void refreshBilling(Long orderId) {
        if (this.carOrder.status != null && this.carOrder.status.equals("2")) {
            countDownSubscription.unsubscribe();
        }
        if (presenter != null) {
            ((OrderPresenter) presenter).loadOrderBilling(buildBillingParams(this.orderId));
        }

    }

    /**
     * Opens the confirmation screen with request code 9; its reply is handled in onActivityResult
     * by result code. The extra key is spelled "oderId" as it stands.
     */
    private void openOrderDialog(Long orderId, String data) {
        intent.setClass(this, OrderDialogActivity.class);
        intent.putExtra("oderId", orderId);
        intent.putExtra("controlType", data);
        startActivityForResult(intent, 9);
    }

    /**
     * 判断是否为数字
     */
    public static boolean isNumeric(String str) {
        try {
            Double.parseDouble(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * 按金额降序排列
     */

    private static int compareCouponByAmount(CouponModel value1, CouponModel value2) {
        // Arguments are swapped to sort in descending order: amounts "5", "20", "10" sort as 20,
        // 10, 5. A null or non-numeric amount throws.
        return Double.valueOf(value2.amount).compareTo(Double.valueOf(value1.amount));
    }

    /**
     * 按金额降序排列
     */
    private static int compareAmountStrings(String value1, String value2) {
        // Same descending order for raw amount strings, so couponAmounts and coupons line up with
        // each other.
        return Double.valueOf(value2).compareTo(Double.valueOf(value1));
    }

    /**
     * Used by the count-down: with 11 minutes left, value 3 maps to 8.
     */
    private static Long subtractLong(long minutes1, Long minutes2) {
        return minutes1 - minutes2;
    }

    /**
     * Does nothing, so the cancel button starts no payment.
     */
    private static void ignoreDialogAction(MaterialDialog dialog, DialogAction which) {

    }

    /**
     * 确认支付后按支付方式发起支付
     */
    final void onPayConfirmed(MaterialDialog dialog, DialogAction which) {
        // An empty coupon text is set when the bill is all insurance; clearing the coupon here
        // means no coupon is sent with the payment.
        if (TextUtils.isEmpty(couponText.getText())) {
            couponId = null;
            couponLimit = null;
        }
        // The account option pays through the presenter, with its reply in onPayResult; the other
        // two open PayActivity with request codes 11 and 12, which onActivityResult checks, and
        // pass -1 when there is no coupon.
        switch (payType) {
            case "云途账户":
                ((OrderPresenter) presenter).payOrder(buildPayParams(0, couponId));
                break;
            case "支付宝":
                startActivityForResult(PayActivity.createIntent(payAmount, 1, 2, orderId, couponId == null ? -1L : Long.parseLong(couponId)), 11);
                break;
            case "微信":
                startActivityForResult(PayActivity.createIntent(payAmount, 2, 2, orderId, couponId == null ? -1L : Long.parseLong(couponId)), 12);
                break;
            default:
                break;
        }
    }

    /**
     * The (OrderPresenter) casts throughout the class rely on this being the presenter type.
     */
    protected OrderPresenter newPresenter() {
        return new OrderPresenter();
    }

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to newPresenter, so a subclass can replace the presenter in one place.
        return newPresenter();
    }

    @Override
    public void onOrderCancelled(CarOrderModel carOrder) {
        if (countDownSubscription != null && !countDownSubscription.isUnsubscribed()) {
            countDownSubscription.unsubscribe();
        }
        postOrderStateChanged();
        Toast.makeText(this, "订单已取消", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onOrderUpdated(CommonDataModel<CarOrderModel> data) {
        // A failed response is ignored. On success the server copy replaces carOrder: payment "2"
        // goes straight to the evaluation screen; status "4" reloads user, billing and coupons,
        // and each of those callbacks renders again. The first status "1" update also requests
        // billing.
        if (data.success) {
            postOrderStateChanged();
            if (!TextUtils.isEmpty(data.message)) {
                Toast.makeText(this, data.message, Toast.LENGTH_SHORT).show();
            }
            if (carOrder != null) {
                carOrder = null;
                carOrder = data.data;
                if (data.data.payment.equals("2")) {
                    startActivity(EvaluateActivity.createIntent(carOrder.car_color, orderId));
                    finish();
                } else {
                    if (data.data.status.equals("4")) {
                        ((OrderPresenter) presenter).loadUserInfo(buildUserParams());
                        ((OrderPresenter) presenter).loadOrderBilling(buildBillingParams(orderId));
                        ((OrderPresenter) presenter).loadCoupons(buildCouponParams());
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if (firstLoad) {
                        if (data.data.status.equals("1")) {
                            firstLoad = false;
                            ((OrderPresenter) presenter).loadOrderBilling(buildBillingParams(orderId));
                        }
                    }
                    // Renders with the new status, which also restarts the count-down or the
                    // refresh for statuses "0" and "1".
                    updateViewsByStatus(carOrder.status);
                }
            }
        }
    }


    @Override
    public void onUserInfoLoaded(CommonListDataModel<UserModel, UserCompanyModel> data) {
        // Needs payButton and couponText from the pay panel; loadUserInfo is only requested where
        // status is "4" or "5", where updateViewsByStatus inflates that panel. On success the pay
        // type resets to the account option.
        if (data == null || !data.success || data.data == null) {
            T.showShort(this, "获取用户信息失败");
        } else {
            payType = "云途账户";
            user = data.data;
            payButton.setText(computePayText());
            updateViewsByStatus(carOrder.status);
        }
    }

    @Override
    public void onBillingLoaded(OrderBillingModel data) {
        // After the car is returned (status "4"), the refresh timer is stopped so billing is no
        // longer polled.
        if (carOrder.status.equals("4")) {
            if (countDownSubscription != null && !countDownSubscription.isUnsubscribed()) {
                countDownSubscription.unsubscribe();
            }
        }
        Log.e(TAG, data.toString());
        // Both branches store the new billing and render, so the money, duration and mileage shown
        // follow the latest response.
        if (billing == null) {
            billing = data;
            updateViewsByStatus(carOrder.status);
        } else {
            billing = data;
            updateViewsByStatus(carOrder.status);
        }
    }

    @Override
    public void onPayResult(CommonDataModel<PayRequestModel> data) {
        Log.e(TAG, data.toString());
        // Only success is handled; a failed response leaves the screen as it is.
        if (data.success) {
            postOrderStateChanged();
            Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
            EventBusHelper.post(new OrderFinishedEvent(true));
            startActivity(EvaluateActivity.createIntent(carOrder.car_color, orderId));
            finish();
        }
    }

    @Override
    public void onCouponsLoaded(List<CouponModel> data) {
        // An empty list leaves coupons unchanged, so the pay panel shows "暂无可用优惠券". Otherwise the
        // largest coupon becomes the default. For example, a coupon of "5" with limit "0" and one
        // of "20" with limit "1" give coupons [20, 5, blank], labels "¥ 20(限抵扣时长租金)", "¥
        // 5(通用优惠券)", "不使用优惠券", and couponLimit "1".
        if (data.size() != 0) {
            coupons = data;
            couponAmounts = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                couponAmounts.add(data.get(i).amount);
            }
            Collections.sort(couponAmounts, OrderActivity::compareAmountStrings);//按金额降序
            Collections.sort(coupons, OrderActivity::compareCouponByAmount);//按金额降序,整个模型对象排序
            couponId = coupons.get(0).id;
            couponLimit = coupons.get(0).limit;
            couponLabels = new ArrayList<>();
            for (int i = 0; i < coupons.size(); i++) {
                String limit = coupons.get(i).limit;//限额类别
                String amount = coupons.get(i).amount;//优惠券面值
                // Codes without a label here, such as "3", get the plain amount label.
                if (limit.equals("0")) {
                    couponLabels.add("¥ " + amount + "(通用优惠券)");
                } else if (limit.equals("1")) {
                    couponLabels.add("¥ " + amount + "(限抵扣时长租金)");
                } else if (limit.equals("2")) {
                    couponLabels.add("¥ " + amount + "(限抵扣保险)");
                } else if (limit.equals("4")) {
                    couponLabels.add("¥ " + amount + "(限抵扣里程费)");
                } else if (limit.equals("5")) {
                    couponLabels.add("¥ " + amount + "(不可抵扣保险)");
                } else {
                    couponLabels.add("¥ " + coupons.get(i).amount);
                }
            }
            // The label and the blank model are appended after the loop, so both lists have one
            // more entry than the server returned, and the blank entry's null amount marks "no
            // coupon".
            couponLabels.add("不使用优惠券");
            CouponModel couponModel = new CouponModel();
            coupons.add(couponModel);
        }
        updateViewsByStatus(carOrder.status);
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        // Called through the map's LocationSource. The client from initLocation is reused while it
        // exists; a client rebuilt here after deactivate gets only high-accuracy mode, not the
        // interval, address and timeout settings from initLocation.
        locationListener = onLocationChangedListener;
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            locationOption = new AMapLocationClientOption();
            locationClient.setLocationListener(this);
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationClient.setLocationOption(locationOption);
        }
        locationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Only results with error code 0 are used. The first one that arrives once the car
        // position is known starts a single route search; this needs both car coordinates to be
        // non-zero, while addCarMarker needs only one. Without a route, the camera is centred on
        // the user once.
        if (locationListener != null && amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                locationListener.onLocationChanged(amapLocation); //显示系统小蓝点
                this.currentLatLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                if (!routeRequested && targetPoint != null && targetPoint.getLatitude() != 0 && targetPoint.getLongitude() != 0) {
                    routeRequested = true;
                    searchWalkRoute(new LatLonPoint(currentLatLng.latitude, currentLatLng.longitude), targetPoint);
                } else if (!cameraMoved && !routeRequested && amapLocation.getLongitude() != 0 && amapLocation.getLatitude() != 0) {
                    cameraMoved = true;
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude()), 16));
                }
            }
        }
    }

    @Override
    public void deactivate() {
        // Called from onPause; the client is destroyed and nulled so activate builds a new one
        // later.
        locationListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int rCode) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
        // Only errorCode 1000 with a non-empty path list is drawn; the first path is shown and the
        // map zooms to fit both of its ends.
        if (result != null && errorCode == 1000) {
            List<WalkPath> paths = result.getPaths();
            if (paths != null && paths.size() != 0) {
                WalkPath walkPath = paths.get(0);
                walkOverlay = new CustomWalkRouteOverlay(this, aMap, walkPath, result.getStartPos(), result.getTargetPos());
                walkOverlay.removeFromMap();
                walkOverlay.addToMap();
                walkOverlay.zoomToSpan();
            }
        }
    }

    @Override
    public void onRideRouteSearched(RideRouteResult result, int errorCode) {

    }

    @Override
    public void onBusRouteSearched(BusRouteResult result, int errorCode) {

    }

    /**
     * Binds the views and fills the fields that do not depend on status. It reads carOrder
     * throughout, so init must set carOrder before calling it.
     */
    public void initViews() {
        /**
         * normal toolbar
         */
        AppCompatImageView toolbar_left = (AppCompatImageView) findViewById(R.id.id_toolbar_left);
        // The toolbar's back icon closes the screen.
        toolbar_left.setOnClickListener(this::finishOnClick);
        AppCompatTextView tv_title = (AppCompatTextView) findViewById(R.id.id_toolbar_title);
        tv_title.setText("");
        titleBar = (AppBarLayout) findViewById(R.id.id_titleBar);
        closeButton = (AppCompatImageView) findViewById(R.id.id_img_close);
        closeButton.setOnClickListener(this);
        carImage = (AppCompatImageView) findViewById(R.id.id_img_carImg);
        mainFrame = (FrameLayout) findViewById(R.id.id_fl);
        countDownText = (AppCompatTextView) findViewById(R.id.id_txt_countDown);
        statusText = (AppCompatTextView) findViewById(R.id.id_txt_order_status);
        carNumText = (AppCompatTextView) findViewById(R.id.id_txt_carNum);
        orderTimeText = (AppCompatTextView) findViewById(R.id.id_txt_orderTime);
        takeCarTimeText = (AppCompatTextView) findViewById(R.id.id_txt_takeCarTime);
        revertCarTimeText = (AppCompatTextView) findViewById(R.id.id_txt_revertCarTime);
        useTimeText = (AppCompatTextView) findViewById(R.id.id_txt_useTime);
        useDistanceText = (AppCompatTextView) findViewById(R.id.id_txt_useDistance);
        moneyText = (AppCompatTextView) findViewById(R.id.id_txt_money);
        singButton = (AppCompatImageButton) findViewById(R.id.id_but_sing);
        singButton.setOnClickListener(this);
        unlockButton = (AppCompatImageButton) findViewById(R.id.id_but_unlock);
        unlockButton.setOnClickListener(this);
        lockDoorButton = (AppCompatImageButton) findViewById(R.id.id_but_lockDoor);
        lockDoorButton.setOnClickListener(this);
        revertCarAreaButton = (AppCompatImageButton) findViewById(R.id.id_but_revertCarArea);
        revertCarAreaButton.setOnClickListener(this);
        orderDetailButton = (AppCompatButton) findViewById(R.id.id_but_orderDetail);
        orderDetailButton.setOnClickListener(this);
        // The button's colour follows the car colour; the pay button gets the same treatment in
        // the status "4"/"5" branch.
        setButtonBackground(orderDetailButton, carOrder.car_color);
        orderLayout = (LinearLayoutCompat) findViewById(R.id.id_layout_myOrder);
        orderLayout.setOnClickListener(this);
        scrollView = (ScrollView) findViewById(R.id.id_scroll_order);
        contentLayout = (LinearLayoutCompat) findViewById(R.id.id_layout_order_content);
        addressText = (AppCompatTextView) findViewById(R.id.id_txt_carAddress);
        priceText = (AppCompatTextView) findViewById(R.id.id_txt_order_price);
        priceText.setText(carOrder.priceMinute);
        mileagePriceText = (AppCompatTextView) findViewById(R.id.id_txt_order_mileage_price);
        mileagePriceText.setText(carOrder.priceMile);
        ImageLoaderUtil.getInstance(getRxContext()).displayImage(carImage, carOrder.car_img);
        orderTimeText.setText(DateTimeUtils.getTimeInfo(carOrder.start_time));
        carNumText.setText(carOrder.car_model + "/" + carOrder.car_no);
        addressText.setText(com.fendatix.base.support.utils.TextUtils.getText(carOrder.outlet_addr) + "·"
                + com.fendatix.base.support.utils.TextUtils.getText(carOrder.outlet));
        // The reusable intent that openOrderDialog fills and launches.
        intent = new Intent();
    }

    /**
     * 根据订单状态刷新界面
     */
    private void updateViewsByStatus(String status) {
        // Runs after every callback, so each branch must be safe to repeat; with no billing yet,
        // the money reads "¥ 0" and time and distance read 0.
        Log.e(TAG, "carStatusInit" + status);
        takeCarTimeText.setText(DateTimeUtils.getTimeInfo(carOrder.take_time));
        revertCarTimeText.setText(DateTimeUtils.getTimeInfo(carOrder.ret_time));
        moneyText.setText(MessageFormat.format("¥ {0}", billing == null ? "0" : DoubleUtils.formatMoney(Double.parseDouble(billing.total))));
        useTimeText.setText(MessageFormat.format("/{0}分钟 + ", billing == null ? "0" : billing.duration));
        useDistanceText.setText(MessageFormat.format("/{0}公里", billing == null ? "0" : billing.mileage));
        switch (status) {
            // Each render in this status restarts the count-down from the order's start time;
            // startCountDown drops the previous subscription first. A bad time string is only
            // logged.
            case "0"://待取
                statusText.setText("待取");
                moneyText.setTextColor(getResources().getColor(R.color.gray_500));
                orderLayout.setClickable(false);
                orderDetailButton.setText("取消订单");
                lockDoorButton.setEnabled(false);
                try {
                    startCountDown(carOrder.start_time);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            // The scroll view slides to (0, 0) over 500 ms. The subscription is dropped before
            // startRefreshTimer because that method does not drop it itself, and every billing
            // reply renders here again, restarting the timer.
            case "1"://用车中
                titleBar.setVisibility(View.VISIBLE);
                mainFrame.setVisibility(View.GONE);
                closeButton.setImageResource(R.drawable.selector_nav_icon_back);
                countDownText.setVisibility(View.GONE);
                ObjectAnimator transAnimator1 = ObjectAnimator.ofFloat(scrollView, "y", scrollView.getY(), 0);
                ObjectAnimator transAnimator2 = ObjectAnimator.ofFloat(scrollView, "x", scrollView.getX(), 0);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(transAnimator2, transAnimator1);//执行多个动画
                animatorSet.setDuration(500);
                animatorSet.start();
                moneyText.setTextColor(getResources().getColor(R.color.black));
                orderLayout.setClickable(true);
                statusText.setText("计费");
                orderDetailButton.setText("还车");
                lockDoorButton.setEnabled(true);
                if (countDownSubscription != null && !countDownSubscription.isUnsubscribed()) {
                    countDownSubscription.unsubscribe();
                }
                startRefreshTimer();
                break;
            // Replaces the order content with a newly inflated pay panel on every render, so the
            // check marks reset and every pay view field is rebound to the new views.
            case "4":
            case "5":
                if (countDownSubscription != null && !countDownSubscription.isUnsubscribed()) {
                    countDownSubscription.unsubscribe();
                }
                titleBar.setVisibility(View.VISIBLE);
                mainFrame.setVisibility(View.GONE);
                countDownText.setVisibility(View.GONE);
                lockDoorButton.setClickable(false);
                contentLayout.removeAllViews();
                View payView = LayoutInflater.from(getRxContext()).inflate(R.layout.layout_order_detail_pay, null);
                contentLayout.addView(payView);
                payView.findViewById(R.id.id_layout_pay_userAccount).setOnClickListener(this);
                payView.findViewById(R.id.id_layout_pay_alipay).setOnClickListener(this);
                payView.findViewById(R.id.id_layout_pay_weixin).setOnClickListener(this);
                // Looked up on the activity rather than on payView; it resolves because payView
                // was added to the hierarchy just before.
                payButton = (AppCompatButton) findViewById(R.id.id_but_pay);
                payButton.setOnClickListener(this);
                setButtonBackground(payButton, carOrder.car_color);
                aliPayCheck = (ImageView) payView.findViewById(R.id.id_img_seltAliPay);
                accountCheck = (ImageView) payView.findViewById(R.id.id_img_seltAccout);
                weixinCheck = (ImageView) payView.findViewById(R.id.id_img_seltWeixin);
                couponText = (TextView) payView.findViewById(R.id.id_txt_coupon);
                accountText = (TextView) payView.findViewById(R.id.id_txt_account);
                if (!NetworkUtils.isConnectedByState(getRxContext())) {
                    payButton.setText("网络连接失败");
                    payButton.setClickable(false);
                }
                if (user != null) {
                    accountText.setText(MessageFormat.format("账户可用余额（¥ {0}）", user.remain));
                }
                // The button first shows the full total for the account option; when coupons
                // exist, computePayText then rewrites it with the default coupon applied.
                if (carOrder != null) {
                    double payAmount = Double.parseDouble(carOrder.total);
                    payButton.setText(MessageFormat.format("云途账户还需支付¥ {0}", DoubleUtils.formatMoney(payAmount)));
                }
                if (coupons == null || coupons.size() == 0) {
                    couponText.setText("暂无可用优惠券");
                    couponText.setClickable(false);
                } else {
                    // When total and insurance are the same string, for example "30.00" and
                    // "30.00", the coupon is left blank and cannot be tapped; onPayConfirmed then
                    // sends no coupon.
                    if (billing != null && !TextUtils.isEmpty(billing.total) && !TextUtils.isEmpty(billing.insurance)
                            && billing.total.equals(billing.insurance)) {
                        couponText.setText("");
                        couponText.setClickable(false);
                    } else {
                        payView.findViewById(R.id.id_layout_pay_coupon).setOnClickListener(this);
                        couponText.setText(MessageFormat.format("¥ {0}", couponAmounts.get(0)));
                    }
                    payType = "云途账户";
                    payButton.setText(computePayText());
                }
                break;
            // A cancelled order closes the screen.
            case "7"://已取消
                finish();
                break;
            // Every other status, such as "2", "3" or "6", only hides the count-down and relabels
            // the button.
            default:
                countDownText.setVisibility(View.GONE);
                orderDetailButton.setText("已取消作废");
                break;
        }
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // mapView.onCreate must run before initMap calls getMap. initLocation runs first so that,
        // when the map invokes activate, the configured client already exists.
        super.init(savedInstanceState);
        AppCompatImageView imageView = (AppCompatImageView) findViewById(R.id.id_img_close);
        imageView.setOnClickListener(this::closeOnClick);
        //地图、定位、导航
        mapView = (MapView) findViewById(R.id.id_map);
        mapView.onCreate(savedInstanceState);
        initLocation();
        initMap();
        routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(this);
        // The order must be in the "model" extra; without it the next line throws.
        carOrder = (CarOrderModel) getIntent().getSerializableExtra("model");
        orderId = Long.parseLong(carOrder.order_no);
        initViews();
        Log.e(TAG, carOrder.toString());
        updateViewsByStatus(carOrder.status);
        // Status "1" needs billing only; statuses "4" and "5" also need the wallet and coupons for
        // the pay panel.
        if (carOrder.status.equals("1")) {
            ((OrderPresenter) presenter).loadOrderBilling(buildBillingParams(orderId));//计费
        } else if (carOrder.status.equals("4") || carOrder.status.equals("5")) {//还车,根据还车的状态更改订单详情
            ((OrderPresenter) presenter).loadOrderBilling(buildBillingParams(orderId));
            ((OrderPresenter) presenter).loadUserInfo(buildUserParams());//用户钱包信息
            ((OrderPresenter) presenter).loadCoupons(buildCouponParams());//优惠券
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // The marker and target point are set last, so route searching starts with the location
        // results that arrive after this.
        if (carOrder != null) {
            LatLng carMarker = new LatLng(carOrder.car_lat, carOrder.car_lng);
            addCarMarker(carMarker);
            targetPoint = new LatLonPoint(carMarker.latitude, carMarker.longitude);
        }

    }

    /**
     * 下单15分钟后未取车则取消订单，每分钟刷新剩余时间
     */

    private void startCountDown(String orderTime) throws ParseException {
        // Called on every render in status "0", so the previous subscription is dropped before a
        // new one is stored.
        if (countDownSubscription != null && !countDownSubscription.isUnsubscribed()) {
            countDownSubscription.unsubscribe();
        }
        // Parsed in the device's default time zone; a string in another format throws
        // ParseException to the caller.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date limitDate = format.parse(orderTime);
        long limitTime = limitDate.getTime();
        limitTime += 15 * 60 * 1000;//加毫秒
        Date currentDate = new Date();
        long currentTime = currentDate.getTime();
        // Whole minutes left until the 15-minute limit, cut toward zero by integer division.
        // Ordered at 10:00:00 and now 10:03:30, the limit is 10:15:00, the gap is 11.5 minutes,
        // and interval is 11. An order older than the limit gives zero.
        long interval = Math.max(0L, (limitTime - currentTime) / (60 * 1000));
        // Each value tick is shown as interval minus tick: with interval 11, value 0 shows 11 and
        // value 11 shows 0. Errors are ignored.
        countDownSubscription = c.d_2
                .a(0L, 60L, TimeUnit.SECONDS)
                .j((int) (1 + interval))
                .r(tick -> subtractLong(interval, tick))//剩余分钟数
                .a(c.a.b.a_2.a())
                .b(new e_2() {
                    @Override
                    public void onNext(Object aLong) {
                        onTick((Long) aLong);
                    }

                    @Override
                    public void onCompleted() {
                        // Opens the confirmation screen with control type "8", which
                        // onActivityResult labels as a timeout cancel.
                        openOrderDialog(orderId, "8");
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    public void onTick(Long tick) {
                        countDownText.setText(MessageFormat.format("{0}分钟后取消", tick));
                        Log.e(TAG, MessageFormat.format("{0}分钟后取消", tick));
                    }
                });
    }

    /**
     * Control types "1" to "5" match the labels in onActivityResult: unlock, lock, sign in, return
     * car, return area.
     */
    private HashMap<String, Object> buildOperationParams(String type) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("orderId", orderId);
        hashMap.put("controlType", type);
        return URLHelper.submitOperation(new Gson().toJson(hashMap));
    }

    /**
     * Wraps {"orderId"} as JSON for URLHelper.cancelOrder.
     */
    private HashMap<String, Object> buildCancelParams() {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("orderId", this.orderId);
        return URLHelper.cancelOrder(new Gson().toJson(hashMap));
    }

    /**
     * Wraps {"type": 0, "orderId"} as JSON for URLHelper.getCouponList.
     */
    private HashMap<String, Object> buildCouponParams() {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("type", 0);
        hashMap.put("orderId", orderId);
        return URLHelper.getCouponList(new Gson().toJson(hashMap));
    }

    /**
     * The request body is an empty JSON object; URLHelper.getUserInfo supplies the rest.
     */
    private HashMap<String, Object> buildUserParams() {
        HashMap<String, Object> map = new HashMap<>();
        return URLHelper.getUserInfo(new Gson().toJson(map));
    }

    /**
     * 初始化定位参数
     */
    private void initLocation() {
        locationClient = new AMapLocationClient(getApplicationContext());
        locationOption = new AMapLocationClientOption();
        locationOption.setOnceLocation(false);//持续定位
        locationOption.setNeedAddress(true);
        locationOption.setInterval(20000);//设置定位间隔,单位毫秒
        locationOption.setHttpTimeOut(15000);//设置网络请求超时时间
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationClient.setLocationListener(this);
        locationClient.setLocationOption(locationOption);
    }

    /**
     * 初始化地图
     */
    private void initMap() {
        // The map object is fetched once and kept.
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        aMap.setLocationSource(this);// 设置定位监听
        aMap.moveCamera(CameraUpdateFactory.zoomTo(15));//放大或者缩小地图
        aMap.getUiSettings().setCompassEnabled(false);//取消指南针
        aMap.getUiSettings().setMyLocationButtonEnabled(false);//定位按钮不可见
        aMap.getUiSettings().setZoomControlsEnabled(true);//底部缩放控制显示
        aMap.getUiSettings().setRotateGesturesEnabled(false);//地图不可以旋转
        aMap.getUiSettings().setTiltGesturesEnabled(false);//地图不可以俯视
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        // 自定义系统定位蓝点
        locationStyle = new MyLocationStyle();
        ImageView imageView = new ImageView(this);
        imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_mark_location));
        locationStyle.myLocationIcon(BitmapDescriptorFactory.fromView(imageView));
        // Alpha 0 makes the accuracy circle's outline and fill fully transparent.
        locationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        locationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        locationStyle.myLocationType(5);
        aMap.setMyLocationStyle(locationStyle);//自定义系统定位蓝点
    }

    private void showPayConfirm() {
        // payAmount comes from the last computePayText call. With a total of 8 and a general
        // coupon of 10 it is 0.00, so the Alipay and WeChat options only show a notice and only
        // the account option can pay.
        if ((payType.equals("支付宝") | payType.equals("微信")) && payAmount == 0.00) {
            new MaterialDialog.Builder(this)
                    .a((CharSequence) getStringResource(R.string.prompt))
                    .b("当支付金额为零时，只能使用云途账户支付")
                    .c(getStringResource(R.string.sure)).h().show();
        } else {
            // The confirm button calls onPayConfirmed; the cancel button calls the no-op handler.
            new MaterialDialog.Builder(this)
                    .a((CharSequence) getStringResource(R.string.prompt))
                    .b(MessageFormat.format("确定使用{0}支付吗", payType))
                    .c(getStringResource(R.string.sure)).a(this::onPayConfirmed).b(OrderActivity::ignoreDialogAction).e("取消").h().show();
        }
    }


    /**
     * 计算支付按钮上显示的应付金额
     */
    private String computePayText() {
        // Reads the four amounts from carOrder, not from billing; every branch also stores
        // payAmount, and the result reads like payType + "还需支付¥ " + amount.
        String payAmountText = null;
        double total = Double.parseDouble(carOrder.total);//总费用
        double rent = Double.parseDouble(carOrder.rent);//租金
        double kilo = Double.parseDouble(carOrder.kilo);//里程费
        double insurance = Double.parseDouble(carOrder.insurance);//保险
        double couponAmount = 0;
        // The coupon amount is read back from the text view; text that is not a number after
        // removing "¥ ", such as "" or "暂无可用优惠券", counts as 0.
        String couponAmountText = couponText.getText().toString().replaceAll("¥ ", "");//去掉金额前缀
        if (isNumeric(couponAmountText)) {
            couponAmount = Double.parseDouble(couponAmountText);
        }
        // Examples below use total 50, rent 30, mileage 12 and insurance 8.
        if (couponLimit == null) {
            payAmount = total;
            payAmountText = MessageFormat.format(payType + "还需支付¥ {0}", DoubleUtils.formatMoney(payAmount));
        } else if (couponLimit.equals("1")) {//1优惠券限制用于抵扣租金
            // A rental-only coupon covers at most the rent: coupon 40 gives 50 − 30 = 20, coupon
            // 10 gives 40.
            if (couponAmount - rent >= 0) {
                payAmount = total - rent;
                payAmountText = MessageFormat.format(payType + "还需支付¥ {0}", DoubleUtils.formatMoney(payAmount));
            } else {
                payAmount = total - couponAmount;
                payAmountText = MessageFormat.format(payType + "还需支付¥ {0}", DoubleUtils.formatMoney(payAmount));
            }
        } else if (couponLimit.equals("0")) {//0优惠券可以用于抵扣全部
            // A general coupon is capped at zero: coupon 60 gives 0.00, coupon 10 gives 40.
            if (total - couponAmount > 0) {
                payAmount = total - couponAmount;
                payAmountText = MessageFormat.format(payType + "还需支付¥ {0}", DoubleUtils.formatMoney(payAmount));
            } else {
                payAmount = 0.00;
                payAmountText = MessageFormat.format(payType + "还需支付¥ {0}", DoubleUtils.formatMoney(payAmount));
            }
        } else if (couponLimit.equals("2")) {//限抵扣保险
            // An insurance-only coupon covers at most the insurance: coupon 5 gives 45, coupon 10
            // gives 50 − 8 = 42.
            if (insurance - couponAmount > 0) {
                payAmount = total - couponAmount;
                payAmountText = MessageFormat.format(payType + "还需支付¥ {0}", DoubleUtils.formatMoney(payAmount));
            } else {
                payAmount = total - insurance;
                payAmountText = MessageFormat.format(payType + "还需支付¥ {0}", DoubleUtils.formatMoney(payAmount));
            }
        } else if (couponLimit.equals("4")) {//限抵扣里程费
            // A mileage-only coupon covers at most the mileage fee: coupon 10 gives 40, coupon 20
            // gives 50 − 12 = 38.
            if (kilo - couponAmount > 0) {
                payAmount = total - couponAmount;
                payAmountText = MessageFormat.format(payType + "还需支付¥ {0}", DoubleUtils.formatMoney(payAmount));
            } else {
                payAmount = total - kilo;
                payAmountText = MessageFormat.format(payType + "还需支付¥ {0}", DoubleUtils.formatMoney(payAmount));
            }
        } else if (couponLimit.equals("5")) {//不可抵扣保险
            // A coupon that excludes insurance covers at most rent plus mileage (42): coupon 20
            // gives 30, coupon 50 leaves only the insurance, 8.
            if ((rent + kilo - couponAmount) > 0) {
                payAmount = total - couponAmount;
                payAmountText = MessageFormat.format(payType + "还需支付¥ {0}", DoubleUtils.formatMoney(payAmount));
            } else {
                payAmount = insurance;
                payAmountText = MessageFormat.format(payType + "还需支付¥ {0}", DoubleUtils.formatMoney(payAmount));
            }
        } else {//其他优惠券按通用优惠券计算
            // Any other limit code is treated as general and capped at zero.
            payAmount = total - couponAmount > 0 ? total - couponAmount : 0.00;
            payAmountText = MessageFormat.format(payType + "还需支付¥ {0}", DoubleUtils.formatMoney(payAmount));
        }
        return payAmountText;
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // Switches on resultCode whatever the request code was. Codes 1 to 5 are sent as the
        // operation type, and codes 7 and 8 cancel the order.
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, resultCode + "resultCode");
        switch (resultCode) {
            case 1://解锁
            case 2://落锁
            case 3://签到
            case 4://还车
            case 5://还车区域
                ((OrderPresenter) presenter).submitOperation(buildOperationParams(resultCode + ""));
                break;
            case 7://取消订单
            case 8://超时取消
                ((OrderPresenter) presenter).cancelOrder(buildCancelParams());
                break;
            default:
                break;
        }
        // RESULT_OK is -1 and RESULT_CANCELED is 0, so pay results never fall into the operation
        // cases above. Success repeats the onPayResult steps; cancellation opens the failure
        // screen.
        if (requestCode == 12 | requestCode == 11) {//微信，支付宝支付
            if (resultCode == RESULT_OK) {
                Log.e(TAG, "pay success");
                Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
                postOrderStateChanged();
                EventBusHelper.post(new OrderFinishedEvent(true));//发出订单结束消息
                startActivity(EvaluateActivity.createIntent(carOrder.car_color, orderId));
                finish();//订单结束调用
            } else if (resultCode == RESULT_CANCELED) {
                // The cancel intent may be null, so the result text is read only when present.
                String result = data == null ? null : data.getStringExtra("result");
                Log.e(TAG, "pay failure:" + result);

                startActivity(FailureActivity.newIntent());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The pay panel cases use views that exist only after the status "4"/"5" branch has
        // inflated the panel.
        switch (v.getId()) {
            case R.id.id_layout_myOrder:
                // Without billing, a tap requests it again instead of opening the billing screen.
                if (billing == null) {
                    Toast.makeText(this, "订单生成中，请稍后", Toast.LENGTH_SHORT).show();
                    ((OrderPresenter) presenter).loadOrderBilling(buildBillingParams(orderId));
                } else {
                    startActivity(OrderBillingActivity.createIntentWithModel(billing));
                }
                break;
            case R.id.id_img_close://关闭
                finish();
                break;
            case R.id.id_but_orderDetail:
                // While the car is not yet picked up (status "0"), the button confirms
                // cancellation ("7"); otherwise it confirms return ("4").
                if (carOrder.status.equals("0")) {
                    openOrderDialog(orderId, "7");
                } else {
                    openOrderDialog(orderId, "4");
                }
                break;
            case R.id.id_but_sing:
                ((OrderPresenter) presenter).submitOperation(buildOperationParams("3"));
                break;
            case R.id.id_but_unlock:
                // During use (status "1") unlocking is sent directly; in any other status it first
                // goes through the confirmation screen.
                if (carOrder.status.equals("1")) {
                    ((OrderPresenter) presenter).submitOperation(buildOperationParams("1"));
                } else {
                    openOrderDialog(orderId, "1");
                }
                break;
            case R.id.id_but_lockDoor:
                ((OrderPresenter) presenter).submitOperation(buildOperationParams("2"));
                break;
            case R.id.id_but_revertCarArea:
                // Started with startActivity, not for a result, so onActivityResult does not see
                // its outcome.
                startActivity(OrderDialogActivity.createIntentWithExtras(orderId, "5"));

                break;
//支付模块
            case R.id.id_layout_pay_userAccount://账户余额支付
                // Each pay option shows only its own check mark, then recomputes the pay text for
                // that option.
                accountCheck.setVisibility(View.VISIBLE);
                aliPayCheck.setVisibility(View.INVISIBLE);
                weixinCheck.setVisibility(View.INVISIBLE);
                payType = "云途账户";
                payButton.setText(computePayText());
                break;

            case R.id.id_layout_pay_coupon://选择优惠券
                // The picker is rebuilt on every tap from couponLabels; onCouponSelected maps the
                // chosen row back through coupons.
                if (coupons == null) {
                    couponText.setText("暂无可用优惠券");
                } else {
                    pickerView = new OptionsPickerView.Builder(getRxContext(), this::onCouponSelected).setTitleText("选择优惠券").build();
                    pickerView.setPicker(couponLabels);
                    pickerView.show();
                }
                break;
            case R.id.id_layout_pay_weixin://微信
                accountCheck.setVisibility(View.INVISIBLE);
                aliPayCheck.setVisibility(View.INVISIBLE);
                weixinCheck.setVisibility(View.VISIBLE);
                payType = "微信";
                payButton.setText(computePayText());
                break;

            case R.id.id_layout_pay_alipay://支付宝
                accountCheck.setVisibility(View.INVISIBLE);
                aliPayCheck.setVisibility(View.VISIBLE);
                weixinCheck.setVisibility(View.INVISIBLE);
                payType = "支付宝";
                String payAmountText = computePayText();
                payButton.setText(payAmountText);
                break;
            case R.id.id_but_pay:
                showPayConfirm();
                break;

        }

    }

    private void postOrderStateChanged() {
        // Posted with an empty string after every order change; the screens listening for this
        // event handle it.
        EventBusHelper.post(new OrderStateChangedEvent(""));
    }


    /**
     * 启动定时器，按30秒周期刷新计费
     */
    public void startRefreshTimer() {
        // Overwrites the shared field without dropping the old subscription, so callers must
        // unsubscribe first, as the status "1" branch does. Each value goes to refreshBilling.
        countDownSubscription = c.d_2.a(30L, TimeUnit.SECONDS)
                .g(this::refreshBilling);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_layout;
    }


    @Override
    protected void onResume() {
        // MapView needs the activity's lifecycle calls forwarded to it.
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // Location stops while the screen is paused and restarts only when activate is called
        // again.
        deactivate();
    }

    private void destroyLocation() {
        // The null check is needed because deactivate may already have destroyed and nulled the
        // client.
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        destroyLocation();
        // Stops the count-down or refresh so that no dialog, billing request or view update runs
        // after the activity is destroyed.
        if (countDownSubscription != null && !countDownSubscription.isUnsubscribed()) {
            countDownSubscription.unsubscribe();
        }
    }


}
