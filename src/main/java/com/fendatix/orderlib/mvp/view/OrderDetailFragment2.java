/*
 * Shows one car-rental order, either a normal order or a long-term one, and drives it through its
 * states: waiting for pickup with a countdown and a cancel option, in use with car controls and a
 * 30-second billing poll, and, for unpaid long-term orders, choosing a payment method and a
 * coupon. initData reads the arguments set by newInstance, and refreshOrderState then picks the
 * layout from the order's status. Each presenter callback that stores a newer order model calls
 * refreshOrderState(false) again, so the init flag separates first display from animated
 * transitions. Fields such as payType, couponLimit, selectedCouponId and operationType are shared
 * between click handlers, dialogs and the pay amount calculation, so their values depend on the
 * order in which those ran. Paid orders, and returned normal orders that are still unpaid, end the
 * screen by starting another OrderContentActivity page and finishing the host activity.
 */
package com.fendatix.orderlib.mvp.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fendatix.base.activity.pay.PayActivity;
import com.fendatix.base.event.LongOrderStateChangedEvent;
import com.fendatix.base.event.OrderFinishedEvent;
import com.fendatix.base.event.OrderStateChangedEvent;
import com.fendatix.base.fragment.DkBaseFragment;
import com.fendatix.base.model.CarOrderModel;
import com.fendatix.base.model.CouponModel;
import com.fendatix.base.model.LongCarOrderModel;
import com.fendatix.base.model.LongOrderBillingModel;
import com.fendatix.base.model.OrderBillingModel;
import com.fendatix.base.model.PayRequestModel;
import com.fendatix.base.model.UserCompanyModel;
import com.fendatix.base.model.UserModel;
import com.fendatix.base.model.base.CommonDataModel;
import com.fendatix.base.model.base.CommonListDataModel;
import com.fendatix.base.support.helper.OrderStatusHelper;
import com.fendatix.base.support.helper.RouterHelper;
import com.fendatix.base.support.helper.URLHelper;
import com.fendatix.base.support.utils.DoubleUtils;
import com.fendatix.base.widget.pickerview.OptionsPickerView;
import com.fendatix.common.img.ZImageLoader;
import com.fendatix.common.support.EventBusHelper;
import com.fendatix.common.utils.android.DensityUtils;
import com.fendatix.common.utils.android.T;
import com.fendatix.common.utils.android.ViewClickUtils;
import com.fendatix.common.utils.java.DateTimeUtils;
import com.fendatix.orderlib.R;
import com.fendatix.orderlib.mvp.OrderContentActivity;
import com.fendatix.orderlib.mvp.presenter.OrderListPresenter;
import com.fendatix.orderlib.mvp.view2.OrderListView;
import com.google.gson.Gson;

import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Acts both as the view that receives the presenter's callbacks and as the single click listener.
 * onClick dispatches on the view id, so any newly bound clickable view needs a branch there.
 */
public class OrderDetailFragment2 extends DkBaseFragment<OrderListView, OrderListPresenter> implements View.OnClickListener, OrderListView {
  /**
   * Keys passed to showOperationDialog, whose switches compare them by string value; two of them
   * are also values of the operationType field.
   */
  private static final String OPERATION_GETTING_CAR = "OPERATION_GETTING_CAR";
  private static final String OPERATION_UNLOCK = "OPERATION_UNLOCK";
  private static final String OPERATION_WHISTLE = "OPERATION_WHISTLE";
  private static final String OPERATION_CANCEL_ORDER = "OPERATION_CANCEL_ORDER";
  private static final String OPERATION_RETURN_CAR = "OPERATION_RETURN_CAR";
  private static final String OPERATION_RETURN_AREA = "OPERATION_RETURN_AREA";
  /**
   * Values of payType. They choose between the account request and the PayActivity channel in
   * submitPayment, and they pick the labels in getPayTypeName and updatePayAmountHint.
   */
  private static final String PAY_BY_ACCOUNT = "PAY_BY_ACCOUNT";
  private static final String PAY_BY_WE_CHAT = "PAY_BY_WE_CHAT";
  private static final String PAY_BY_ALI = "PAY_BY_ALI";
  private static final String OPERATION_RETURN = "OPERATION_RETURN";
  private static final String OPERATION_PAY = "OPERATION_PAY";

  /**
   * SUCCESS_TEXT is also the server message that showOrderDetail and showLongOrderDetail replace
   * with successMessage. The other texts are put into successMessage just before a car command is
   * sent.
   */
  private static final String SUCCESS_TEXT = "成功";
  private static final String WHISTLE_SUCCESS_TEXT = "鸣笛操作成功";
  private static final String LOCK_SUCCESS_TEXT = "锁门操作成功";
  private static final String UNLOCK_SUCCESS_TEXT = "开锁操作成功";
  private static final String GET_CAR_SUCCESS_TEXT = "取车成功";
  private static final String RETURN_CAR_SUCCESS_TEXT = "还车成功";

  private AppCompatTextView toolbarRightText; // 取消订单
  private AppCompatImageView carImage; // 车辆图片
  private AppCompatImageView longOrderMarkerImage; //长租标志
  private LinearLayout bonusLayout; // 优惠信息布局
  private AppCompatImageView bonusImage;
  private AppCompatTextView bonusInfoText;
  private LinearLayout carModelLayout;
  private AppCompatTextView carModelText;
  private AppCompatTextView outletNameText;
  private AppCompatImageView outletNameArrowImage;
  private AppCompatTextView mileageTipText; //里程
  private AppCompatTextView mileageText; //里程
  private AppCompatTextView electricityTipText; //电量
  private AppCompatTextView electricityText; //电量
  private AppCompatTextView orderTimeTipText; //订单时间
  private AppCompatTextView orderTimeText; //订单时间
  private AppCompatTextView orderStatusText; //订单状态
  private AppCompatTextView priceMinuteText; //订单单价
  private AppCompatTextView usingMinuteText; //订单用时
  private AppCompatTextView priceElectricityDiffText; //电量单价
  private AppCompatTextView usingElectricityDiffText; //用电量差

  private AppCompatTextView countDownText; //倒计时
  private RelativeLayout constantLayout; // 金额行
  private AppCompatTextView constantPriceText; // 金额
  private LinearLayout evidenceLayout; // 获取凭证布局
  private AppCompatTextView evidenceText; // 获取凭证文本

  private LinearLayout fourOperationLayout; // 四个基本操作
  private AppCompatImageButton whistleButton; // 鸣笛
  private AppCompatImageButton unlockButton; // 开锁
  private AppCompatImageButton lockDoorButton; //锁门
  private AppCompatImageButton returnAreaButton; //查找还车区域

  private LinearLayout payLayout; // 支付布局
  private RelativeLayout payAccountLayout; //账户支付布局
  private AppCompatTextView accountBalanceText; //账户金额
  private AppCompatImageView accountSelectImage; //账户支付选择

  private RelativeLayout couponLayout; //优惠券支付布局
  private AppCompatTextView couponText; //优惠券金额

  private RelativeLayout payWechatLayout; //微信支付布局
  private AppCompatImageView wechatSelectImage; //微信支付选择

  private RelativeLayout payAliLayout; //支付宝支付布局
  private AppCompatImageView aliSelectImage; //支付宝支付选择

  private LinearLayout gotCarOperationLayout; //取车操作布局
  private AppCompatButton getCarButton; // 取车按钮
  private AppCompatButton whistleOperationButton; // 鸣笛按钮
  private AppCompatButton otherOperationButton; // 其他操作按钮

  private boolean isLongOrder; // 是否是长租订单
  /**
   * Counts down to automatic cancellation. Each startCountDown replaces it, and it is disposed
   * when the order leaves the pickup state or the fragment is destroyed.
   */
  private Disposable countDownDisposable; // 用来倒计时的对象
  private CarOrderModel carOrder;
  private LongCarOrderModel longCarOrder;
  private UserModel user;

  /**
   * Can change without a click: updatePayAmountHint moves it from account to PAY_BY_WE_CHAT when
   * the balance is below the amount, and forces it back to account when the amount is zero.
   */
  private String payType = PAY_BY_ACCOUNT; // 支付类型
  private OrderBillingModel orderBilling;// 订单计费信息
  private LongOrderBillingModel longOrderBilling; // 长租计费信息

  // 根据订单状态改变相应的操作
  private String operationType = OPERATION_RETURN;
  /**
   * Built once, lazily, by initCouponPicker; its option list is reset from couponOptions each time
   * it is shown.
   */
  private OptionsPickerView couponPicker; // 优惠券选择器
  /**
   * Labels shown by the picker. Position i matches coupons.get(i), and the final 不使用优惠券 label
   * matches the blank CouponModel that bindCoupons appends.
   */
  private List<String> couponOptions = new ArrayList<>();
  /**
   * -1 means no coupon. buildPayParams then leaves out the coupon key, and PayActivity receives
   * -1.
   */
  private long selectedCouponId = -1;
  private List<CouponModel> coupons;
  /**
   * Limit code of the chosen coupon, read by calculatePayAmount. Null, as after picking no coupon,
   * makes the full total payable.
   */
  private String couponLimit; // 优惠券的计费限制类型
  private String successMessage = SUCCESS_TEXT; // 操作成功的提示
  /**
   * Polls billing every 30 seconds while the car is in use. It is started in showGotCarState and
   * stopped on destroy or when user data arrives in showCompanies.
   */
  private Disposable refreshDisposable;
  private boolean cancelRequested = false; // true代表倒计时结束后需要发起取消订单的请求


  @Override protected OrderListPresenter createPresenter() {
    return new OrderListPresenter();
  }

  @Override protected int getLayoutId() {
    return R.layout.fragment_order_layout;
  }

  /**
   * The toolbar's right text acts as the cancel-order button; refreshOrderState shows it only
   * while the car waits to be picked up.
   */
  @Override protected void init(Bundle state, View root) {
    super.init(state, root);
    ((AppCompatImageView) root.findViewById(R.id.id_toolbar_left)).setOnClickListener(
        v -> titleLeftClicked());
    toolbarRightText = (AppCompatTextView) root.findViewById(R.id.id_toolbar_right);
    toolbarRightText.setOnClickListener(this);
    toolbarRightText.setText("取消订单");
    bindViews(root);
  }

  /**
   * The first newInstance never stores isLongOrder, so the default false selects the normal
   * branch. A missing model returns before refreshOrderState, which leaves the layout unfilled and
   * starts no state.
   */
  @Override protected void initData() {
    super.initData();
    Bundle extras = getArguments();
    user = (UserModel) extras.getSerializable("userModel");
    isLongOrder = extras.getBoolean("isLongOrder", false);
    if (!isLongOrder) { // 普通订单
      carOrder = (CarOrderModel) extras.getSerializable("model");
      if (carOrder == null) {
        return;
      }
      loadCarImage(carOrder.car_img);
      showBonusInfo();
      showOrderInfo();
    } else { // 长租订单
      longCarOrder = (LongCarOrderModel) extras.getSerializable("long_model");
      if (longCarOrder == null) {
        return;
      }
      longOrderMarkerImage.setVisibility(View.VISIBLE);
      loadCarImage(longCarOrder.car_img);
      showOrderInfo();
    }
    // Passing true lets the state setup show its layouts at once instead of animating them.
    refreshOrderState(true);
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Request codes 11 and 12 are the ones submitPayment uses when it starts PayActivity for
    // PAY_BY_ALI and PAY_BY_WE_CHAT. Result codes other than OK and CANCELED are ignored.
    switch (requestCode) {
      case 11:
      case 12:
        // RESULT_OK finishes the order as newly paid, with a toast; RESULT_CANCELED routes to the
        // failure page.
        if (resultCode == getActivity().RESULT_OK) {
          onPaySuccess(false);
        } else if (resultCode == getActivity().RESULT_CANCELED) {
          routeToFailure();
        }
        break;
    }
  }

  @Override public void onClick(View v) {
    // Taps that ViewClickUtils.isFastClick reports are dropped, so a car command or a dialog is
    // not triggered twice by a double tap.
    if (ViewClickUtils.isFastClick(v)) {
      return;
    }
    int viewId = v.getId();
    if (viewId == R.id.id_toolbar_right) {
      showCancelOrderDialog();
    } else if (viewId == R.id.id_img_car) {
      showBigCarImage();
    } else if (viewId == R.id.id_item_outlet_name) {
      routeToOutletDetail();
    } else if (viewId == R.id.id_rl_constant) {
      openBillingDetail();
    } else if (viewId == R.id.id_txt_get_evidence) {
      openOrderEvidence();
    } else if (viewId == R.id.id_btn_get_car) {
      showGetCarDialog();
    } else if (viewId == R.id.id_img_btn_unlock) {
      // Unlock is sent directly, without a confirmation dialog, using control type 1 and the
      // unlock progress text. This is the same request that sendOperation(1, 1) would build.
      setSuccessMessage(UNLOCK_SUCCESS_TEXT);
      if (!isLongOrder) {
        presenter.operateCar(buildOperationParams("1"), getOperationMessage(1));
      } else {
        presenter.operateLongCar(buildOperationParams("1"), getOperationMessage(1));
      }
    } else if (viewId == R.id.id_btn_whistle
        || viewId == R.id.id_img_btn_whistle) {
      // The pickup-stage whistle button and the in-use whistle icon both send the same command.
      whistleCar();
    } else if (viewId == R.id.id_img_btn_lock_door) {
      lockDoor();
    } else if (viewId == R.id.id_img_btn_return_area) {
      showReturnAreaDialog();
    } else if (viewId == R.id.id_btn_other_operation) {
      onOtherOperationClicked();
    } else if (viewId == R.id.id_rl_pay_user_account) {
      selectAccountPay();
    } else if (viewId == R.id.id_rl_pay_wechat) {
      selectWeChatPay();
    } else if (viewId == R.id.id_rl_pay_ali) {
      selectAliPay();
    } else if (viewId == R.id.id_rl_coupon) {
      onCouponLayoutClicked();
    }
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // Without these, the countdown would keep writing text and could open the auto-cancel dialog,
    // and the poll would keep requesting billing after the fragment is gone.
    disposeCountDown();
    disposeRefresh();
  }

  /**
   * 路由到错误的页面
   */
  private void routeToFailure() {
    RouterHelper.App.routeFailure(getActivity());
  }

  /**
   * 取消订单对话框
   */
  private void showCancelOrderDialog() {
    showOperationDialog(OPERATION_CANCEL_ORDER);
  }

  /**
   * 显示大图
   */
  private void showBigCarImage() {
    // Reads car_img from whichever model is active. The carImage view and the fixed name
    // imgOrderCar are handed to the router along with the URL.
    String imageUrl = isLongOrder ? longCarOrder.car_img : carOrder.car_img;
    RouterHelper.Img.routeBigImage(getRxContext(), imageUrl, "imgOrderCar", this.carImage,
        "TYPE_URL");
  }

  /**
   * 路由到网点详情
   */
  private void routeToOutletDetail() {
    // The fifth argument comes from outlet_imgs for normal orders but from image for long orders.
    if (!isLongOrder) {
      RouterHelper.Map.routeOutletDetail(getRxContext(), carOrder.outlet,
          carOrder.outlet_addr,
          carOrder.outlet_lat,
          carOrder.outlet_lnt,
          carOrder.outlet_imgs);
    } else {
      RouterHelper.Map.routeOutletDetail(getRxContext(), longCarOrder.outlet,
          longCarOrder.outlet_addr,
          longCarOrder.outlet_lat,
          longCarOrder.outlet_lnt,
          longCarOrder.image);
    }
  }

  /**
   * 计费详情
   */
  private void openBillingDetail() {
    // Opens the billing page with the billing data fetched most recently; before any billing
    // response arrives, that argument is null.
    if (!isLongOrder) {
      startActivity(OrderContentActivity.createCarOrderBillingIntent(
          9, carOrder, orderBilling, true));
    } else {
      startActivity(OrderContentActivity.createLongCarOrderBillingIntent(
          10, longCarOrder, longOrderBilling, true));
    }
  }

  /**
   * 订单凭证
   */
  private void openOrderEvidence() {
    // The first argument is 7 for normal orders and 8 for long orders; only the order number is
    // passed.
    if (!isLongOrder) {
      startActivity(OrderContentActivity.createIntentWithOrderId(7, carOrder.order_no));
    } else {
      startActivity(OrderContentActivity.createIntentWithOrderId(8, longCarOrder.order_no));
    }
  }

  /**
   * 显示取车对话框
   */
  private void showGetCarDialog() {
    showOperationDialog(OPERATION_GETTING_CAR);
  }

  /**
   * 鸣笛操作
   */
  private void whistleCar() {
    // The toast text is set first because showOrderDetail reads successMessage when the server
    // answers 成功. Control type 3 and message type 3 are both the whistle.
    setSuccessMessage(WHISTLE_SUCCESS_TEXT);
    sendOperation(3, 3);
  }

  /**
   * 取车后操作
   */
  private void showOtherOperationsAnimation() {
    // Reveals the in-use controls after pickup. The evidence row is hidden while the
    // four-operation layout grows from half to full scale over one second.
    otherOperationButton.setVisibility(View.VISIBLE);
    ValueAnimator animator = ValueAnimator.ofFloat(0.5f, 1.0f);
    animator.setDuration(1000);
    animator.start();
    evidenceLayout.setVisibility(View.GONE);
    // Scale is set to 0.5 before the layout becomes visible, so it does not show at full size
    // before the first animation frame.
    ViewCompat.setScaleX(fourOperationLayout, 0.5f);
    ViewCompat.setScaleY(fourOperationLayout, 0.5f);
    fourOperationLayout.setVisibility(View.VISIBLE);
    animator.addUpdateListener(animation -> {
      float value = (float) animation.getAnimatedValue();
      ViewCompat.setScaleX(fourOperationLayout, value);
      ViewCompat.setScaleY(fourOperationLayout, value);
    });
    animator.addListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        otherOperationButton.setVisibility(View.VISIBLE);
      }
    });
  }

  /**
   * 锁门操作
   */
  private void lockDoor() {
    setSuccessMessage(LOCK_SUCCESS_TEXT);
    sendOperation(2, 2);
  }

  /**
   * 是否还车区域
   */
  private void showReturnAreaDialog() {
    showOperationDialog(OPERATION_RETURN_AREA);
  }

  /**
   * 其他操作
   */
  private void onOtherOperationClicked() {
    // operationType is OPERATION_RETURN while the car is in use and OPERATION_PAY in the
    // long-order pay state, so the same button either returns the car or pays. Any other value
    // does nothing.
    if (operationType.equals(OPERATION_RETURN)) {
      showReturnCarDialog();
    } else if (operationType.equals(OPERATION_PAY)) {
      showPayDialog();
    }
  }

  /**
   * 还车对话框
   */
  private void showReturnCarDialog() {
    showOperationDialog(OPERATION_RETURN_CAR);
  }

  /**
   * 支付对话框
   */
  private void showPayDialog() {
    // Only the positive button acts; the empty negative handler just lets the dialog close. The
    // prompt names the current payType, which updatePayAmountHint may already have switched.
    new MaterialDialog.Builder(getActivity()).title(
        getStringResource(R.string.prompt))
        .content(MessageFormat.format("确定使用{0}支付吗", getPayTypeName()))
        .positiveText(getStringResource(R.string.sure))
        .onPositive((dialog, which) -> {
          submitPayment();
        })
        .onNegative((dialog, which) -> {
        })
        .negativeText("取消")
        .build()
        .show();
  }

  /**
   * 支付操作
   */
  private void submitPayment() {
    // The amount is computed before the switch, but only the third-party branches pass it on.
    // Account payment sends just the order, type and coupon from buildPayParams.
    double amount = calculatePayAmount();
    switch (payType) {
      case PAY_BY_ACCOUNT:
        presenter.payOrder(buildPayParams());
        break;
      case PAY_BY_ALI:
        // PayActivity receives the amount, the channel number (1 here, 2 for PAY_BY_WE_CHAT), the
        // constant 2, the long order's number and the coupon id. Its result comes back to
        // onActivityResult under code 11.
        startActivityForResult(PayActivity.newIntent(amount, 1, 2, longCarOrder.order_no, selectedCouponId),
                11);
        break;
      case PAY_BY_WE_CHAT:
        startActivityForResult(PayActivity.newIntent(amount, 2, 2, longCarOrder.order_no, selectedCouponId),
                12);
        break;

    }
  }

  /**
   * 获取当前支付类型的名称
   *
   * @return 返回指定的支付类型，默认是账户支付
   */
  private String getPayTypeName() {
    // Falls back to the account label when payType holds none of the three constants.
    String payText = "示例出行账户";
    switch (payType) {
      case PAY_BY_ACCOUNT:
        payText = "示例出行账户";
        break;
      case PAY_BY_WE_CHAT:
        payText = "微信";
        break;
      case PAY_BY_ALI:
        payText = "支付宝";
        break;
    }
    return payText;
  }

  /**
   * 选择账户支付
   */
  private void selectAccountPay() {
    // Each selector sets payType, refreshes the check marks, then recomputes the hint with
    // isBalance true so that a forced switch is announced by a toast. Choosing account with too
    // little balance is therefore undone right away.
    payType = PAY_BY_ACCOUNT;
    updatePayTypeSelection();
    updatePayAmountHint(true);
  }

  /**
   * 选择微信支付
   */
  private void selectWeChatPay() {
    payType = PAY_BY_WE_CHAT;
    updatePayTypeSelection();
    updatePayAmountHint(true);
  }

  /**
   * 选择支付宝支付
   */
  private void selectAliPay() {
    payType = PAY_BY_ALI;
    updatePayTypeSelection();
    updatePayAmountHint(true);
  }

  /**
   * 更新支付布局的操作显示
   */
  private void updatePayTypeSelection() {
    // When payType is one of the constants, exactly one check mark is visible; INVISIBLE keeps
    // each mark's space in its row.
    accountSelectImage.setVisibility(payType.equals(PAY_BY_ACCOUNT) ? View.VISIBLE : View.INVISIBLE);
    wechatSelectImage.setVisibility(
        payType.equals(PAY_BY_WE_CHAT) ? View.VISIBLE : View.INVISIBLE);
    aliSelectImage.setVisibility(payType.equals(PAY_BY_ALI) ? View.VISIBLE : View.INVISIBLE);
  }

  /**
   * 计算支付金额
   * 总价不大于0或没有限制类型: 总价
   * 通用(0): 总价-优惠券>0时, 总价-优惠券  否则为0
   * 限租金(1): 优惠券-租金>=0时, 总价-租金  否则总价-优惠券
   * 限保险(2): 保险-优惠券>0时, 总价-优惠券  否则总价-保险
   * 限电量(4): 电量<0时, 总价+电量  电量-优惠券>0时, 总价-优惠券  否则总价-电量
   *
   * @return 计算支付金额并返回
   */
  private double calculatePayAmount() {
    double total; // 总费用
    double rent; //租金
    double insurance; //保险
    double electric; //电量
    double privilege;// 优惠券
    total = longCarOrder.total;
    rent = longCarOrder.rent;
    insurance = longCarOrder.insurance;
    electric = longCarOrder.battery;
    // The coupon value comes from the displayed text, not from the coupon model. The leading ¥ and
    // space are stripped and the rest is parsed, so the text formats set by bindCoupons and the
    // picker must stay parseable.
    String couponText = this.couponText.getText().toString().replaceAll("¥ ", "");
    // With no coupons, the 不使用 label, or unparseable text, the privilege is 0.
    if (coupons != null && coupons.size() != 0 && !couponText.contains("不使用")) {
      try {
        privilege = Double.parseDouble(couponText);
      } catch (Exception e) {
        privilege = 0;
      }
    } else {
      privilege = 0;
    }
    // For a positive total, limit "5" keeps the insurance to pay, and a limit outside "0", "1",
    // "2", "4" and "5" counts as a general coupon, as its label says.
    double totalAgain = 0;
    // A total of zero or less, such as a refund due, is returned unchanged whatever coupon is
    // chosen.
    if (total <= 0) {
      totalAgain = total;
    } else if (couponLimit != null) {
      // Rent-limited coupon, with total 100 and rent 60: a coupon of 80 covers all the rent and
      // leaves 40; a coupon of 30 leaves 70.
      if (couponLimit.equals("1")) {
        totalAgain = privilege - rent >= 0 ? total - rent : total - privilege;
      } else if (couponLimit.equals("0")) {
        totalAgain = total - privilege > 0 ? total - privilege : totalAgain;
      } else if (couponLimit.equals("2")) {
        totalAgain = insurance - privilege > 0 ? total - privilege : total - insurance;
      } else if (couponLimit.equals("4")) {
        totalAgain =
            electric < 0 ? (total + electric) : (electric - privilege > 0 ? total - privilege
                : total - electric);
      } else if (couponLimit.equals("5")) {
        totalAgain = total - insurance - privilege > 0 ? total - privilege : insurance;
      } else {
        totalAgain = total - privilege > 0 ? total - privilege : totalAgain;
      }
    } else {
      // couponLimit is null before any coupon list is bound and after the picker's no-coupon
      // choice.
      totalAgain = total;
    }
    // The result goes through DoubleUtils.formatTwo before it is shown or paid.
    return DoubleUtils.formatTwo(totalAgain);
  }

  /**
   * 点击优惠券布局时调用
   */
  private void onCouponLayoutClicked() {
    // Does nothing until a coupon list has been bound, so the picker never opens empty.
    if (coupons == null || coupons.size() == 0) {
      return;
    }
    if (couponOptions.size() == 0) {
      return;
    }
    showCouponPicker();
  }

  /**
   * 取消订单
   */
  private void cancelOrder() {
    // isLongOrder chooses both the presenter method and, inside buildCancelOrderParams, the URL.
    if (!isLongOrder) {
      presenter.cancelOrder(buildCancelOrderParams(carOrder.order_no));
    } else {
      presenter.cancelLongOrder(buildCancelOrderParams(longCarOrder.order_no));
    }
  }

  /**
   * 生成一个新的订单详情
   *
   * @param carOrder 订单模型
   * @param user 用户模型
   * @return 新生成的订单详情对象
   */
  public static OrderDetailFragment2 newInstance(CarOrderModel carOrder, UserModel user) {
    // Stores no isLongOrder flag, so initData treats this fragment as a normal order.
    Bundle args = new Bundle();
    args.putSerializable("model", carOrder);
    args.putSerializable("userModel", user);
    OrderDetailFragment2 fragment = new OrderDetailFragment2();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * 生成一个新的长租订单详情
   *
   * @param longCarOrder 长租订单
   * @param user 用户模型
   * @return 新生成的订单详情对象
   */
  public static OrderDetailFragment2 newInstance(LongCarOrderModel longCarOrder, UserModel user,
      boolean isLongCar) {
    // If isLongCar is false, the order is stored under long_model while initData looks under
    // model, so initData returns early without filling the screen.
    Bundle args = new Bundle();
    args.putSerializable("long_model", longCarOrder);
    args.putSerializable("userModel", user);
    args.putBoolean("isLongOrder", isLongCar);
    OrderDetailFragment2 fragment = new OrderDetailFragment2();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * 根据操作类型，显示不同的操作提示
   *
   * @param type 操作类型
   * @return 提示信息
   */
  private String getOperationMessage(int type) {
    // Any type outside 1 to 5 gets the generic waiting text. Pickup sends control type 1 but uses
    // message type 5.
    String messageStr = "请稍候...";
    if (type == 1) {
      messageStr = "正在开锁...";
    } else if (type == 2) {
      messageStr = "正在锁门...";
    } else if (type == 3) {
      messageStr = "正在鸣笛...";
    } else if (type == 4) {
      messageStr = "正在还车...";
    } else if (type == 5) {
      messageStr = "正在取车...";
    }
    return messageStr;
  }

  /**
   * 构造网络请求参数，请求优惠券列表
   *
   * @param type 1:普通订单 2:长租订单
   * @param orderId 订单编号
   * @return 返回生成的参数Map
   */
  private HashMap<String, Object> buildCouponListParams(int type, long orderId) {
    // type is 1 for normal orders and 2 for long ones. Gson turns the map into JSON, and
    // URLHelper.getCouponList turns that into the map the presenter receives.
    HashMap<String, Object> params = new HashMap<>();
    params.put("type", type);
    params.put("orderId", orderId);
    return URLHelper.getCouponList(new Gson().toJson(params));
  }

  /**
   * 构造取消订单参数
   *
   * @param orderId 订单id
   * @return 返回参数Map值
   */
  private HashMap<String, Object> buildCancelOrderParams(long orderId) {
    // For order id 123 the JSON body is {"orderId":123}; isLongOrder picks the long or the normal
    // cancel request.
    HashMap<String, Object> params = new HashMap<>();
    params.put("orderId", orderId);
    String paramStr = new Gson().toJson(params);
    return isLongOrder ? URLHelper.cancelLongOrder(paramStr) : URLHelper.cancelOrder(paramStr);
  }

  /**
   * 更新价格信息
   *
   * @param total 订单金额
   * @param minute 订单时长
   * @param bat 订单电量差
   */
  private void updateOrderSummary(double total, String minute, double bat) {
    // The status comes from the active order model, not from the billing data passed in.
    String status =
        OrderStatusHelper.getStrByOrderStatus(isLongOrder ? longCarOrder.status : carOrder.status);
    // Before pickup nothing is written, so the price row keeps its layout text.
    if (!status.equals("STATUS_GETTING_CAR")) {
      constantPriceText.setText("¥ " + DoubleUtils.formatTwo(total));
      if (!isLongOrder) {
        // Normal orders count minutes and long orders count days; 35 minutes reads /35分钟+.
        usingMinuteText.setText("/" + minute + "分钟+");
      } else {
        usingMinuteText.setText("/" + minute + "天+");
      }
      // After return, the battery difference is recomputed from the model's pickup and return
      // levels instead of the caller's bat: pickup 80 and return 55 give 25.
      if (status.equals("STATUS_RETURNED_CAR") || status.equals("STATUS_FINISHED")) {
        bat = isLongOrder
            ? (longCarOrder.takeBattery - longCarOrder.retBattery)
            : (carOrder.takeBattery - carOrder.retBattery);
      }
      usingElectricityDiffText.setText("/" + DoubleUtils.getFormatDoubleString(bat) + "%电量差");
    }
  }

  /**
   * 发送汽车操作
   *
   * @param controlType 操作指令 1:开锁/取车 2:锁门 3:鸣笛 4:还车
   * @param messageType 提示文字的类型
   */
  private void sendOperation(int controlType, int messageType) {
    // controlType travels as a string in the operation JSON; messageType only picks the progress
    // text.
    if (!isLongOrder) {
      presenter.operateCar(buildOperationParams("" + controlType),
          getOperationMessage(messageType));
    } else {
      presenter.operateLongCar(buildOperationParams("" + controlType),
          getOperationMessage(messageType));
    }
  }

  /**
   * 从屏幕右侧滑入的动画
   *
   * @param layout 布局
   * @param startDelay 滑入的延时，避免同时出现
   */
  private void slideInView(View layout, long startDelay) {
    // The view is placed one screen width (mScreenWidth) to the right before it is made visible,
    // so it enters from off screen, accelerating over 800 ms after startDelay.
    ViewCompat.setTranslationX(layout, mScreenWidth);
    layout.setVisibility(View.VISIBLE);
    ObjectAnimator slideAnimator =
        ObjectAnimator.ofFloat(layout, "translationX", mScreenWidth, 0);
    slideAnimator.setInterpolator(new AccelerateInterpolator());
    slideAnimator.setDuration(800);
    slideAnimator.setStartDelay(startDelay);
    slideAnimator.start();
  }

  /**
   * 释放订阅者
   *
   * @param subscription rx的订阅者
   */
  private void disposeSubscription(Disposable subscription) {
    // Null or already disposed subscriptions are skipped, so both dispose helpers may run before
    // anything has started, and more than once.
    if (subscription != null && !subscription.isDisposed()) {
      subscription.dispose();
    }
  }

  /**
   * 调整dialog的大小
   *
   * @param materialDialog dialog
   */
  private void adjustDialogWindow(MaterialDialog materialDialog) {
    // Both dialogs call this before show(). The window becomes 250 dp wide with the rect_white_ten
    // background and a height that wraps its content.
    WindowManager.LayoutParams params = materialDialog.getWindow().getAttributes();
    materialDialog.getWindow().setBackgroundDrawable(
        getResources().getDrawable(R.drawable.rect_white_ten));
    params.width = DensityUtils.dp2px(getActivity(), 250);
    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
    materialDialog.getWindow().setAttributes(params);
  }

  /**
   * 显示长租计费信息
   *
   * @param billingModel 长租费用信息
   */
  private void showLongOrderBilling(LongOrderBillingModel billingModel) {
    // A null billing model is ignored, and longOrderBilling keeps its previous value.
    if (billingModel != null) {
      longOrderBilling = billingModel;
      String status = OrderStatusHelper.getStrByOrderStatus(longOrderBilling.status);
      // After return, the mileage and battery rows show order times (see showOrderTimes), so live
      // range and battery are written only before return. The price summary is updated either way.
      if (!status.equals("STATUS_RETURNED_CAR") && !status.equals("STATUS_FINISHED")) {
        showBillingTexts(DoubleUtils.getFormatDoubleString(billingModel.endurance),
            billingModel.ev_battery + "");
      }
      updateOrderSummary(billingModel.total,
          DoubleUtils.getFormatDoubleString(billingModel.duration), billingModel.bat);
    }
  }

  /**
   * 显示计费信息
   *
   * @param billingModel 费用信息
   */
  private void showOrderBilling(OrderBillingModel billingModel) {
    if (billingModel != null) {
      // Normal orders always overwrite the mileage and battery rows; a returned normal order that
      // is unpaid leaves this screen in refreshOrderState instead of reaching the times view.
      orderBilling = billingModel;
      showBillingTexts(orderBilling.endurance, orderBilling.ev_battery);
      updateOrderSummary(billingModel.total, orderBilling.duration, billingModel.bat);
    }
  }

  private void setSuccessMessage(String successMessage) {
    this.successMessage = successMessage;
  }

  /**
   * 显示计费文本信息
   *
   * @param mileage 公里数
   * @param electricity 电量
   */
  private void showBillingTexts(String mileage, String electricity) {
    // Also resets the tip labels, because showOrderTimes reuses these rows. An empty value shows
    // as --公里 or --%.
    mileageTipText.setText("当前可续航");
    electricityTipText.setText("当前电量");
    mileageText.setText(valueOrDash(mileage) + "公里");
    electricityText.setText(valueOrDash(electricity) + "%");
  }

  /**
   * 显示网点的名称
   *
   * @param name 网点名称
   * @param hasRoute 是否可以提供到达网点的路由
   */
  private void showOutletName(String name, boolean hasRoute) {
    // With hasRoute true the name becomes a click target, which onClick sends to
    // routeToOutletDetail, and the arrow shows; false removes the listener and hides the arrow.
    // The pickup stage passes the outlet name with a route, and later stages pass the address
    // without one.
    outletNameText.setText(valueOrDash(name));
    outletNameText.setOnClickListener(hasRoute ? this : null);
    outletNameArrowImage.setVisibility(hasRoute ? View.VISIBLE : View.GONE);
  }

  /**
   * Central state switch, run with init true from initData and false after each newer order model
   * arrives. Statuses other than the four handled here change nothing.
   */
  private void refreshOrderState(boolean init) {
    String status;
    String paymentStatus;
    if (!isLongOrder) {
      status = OrderStatusHelper.getStrByOrderStatus(carOrder.status);
      paymentStatus = OrderStatusHelper.getStrByPayment(carOrder.payment);
    } else {
      status = OrderStatusHelper.getStrByOrderStatus(longCarOrder.status);
      paymentStatus = OrderStatusHelper.getLongStrByPayment(longCarOrder.payment);
    }
    switch (status) {
      // Waiting for pickup: billing is fetched, the cancel countdown starts and manual
      // cancellation is offered.
      case "STATUS_GETTING_CAR": // 去取车
        startGettingCarCountDown();
        showToolbarRight();
        break;
      case "STATUS_GOT_CAR":// 已取车，计费中
        hideToolbarRight();
        showGotCarState(init);
        break;
      case "STATUS_RETURNED_CAR":// 已还车
      case "STATUS_FINISHED":  //订单完成
        // An order that is already paid goes straight to the result page without the payment
        // toast.
        if (paymentStatus.equals("PAYMENT_PAID")) {
          onPaySuccess(true);
        } else {
          // Unpaid normal orders are handed to OrderContentActivity page 3 with the order and
          // user, and this screen closes; only long orders are paid here.
          if (!isLongOrder) { // 订单未支付，如果是普通订单，跳转到订单内容页面
            startActivity(OrderContentActivity.createCarOrderIntent(3, carOrder, user));
            getActivity().finish();
          } else { // 订单未支付，如果是长租订单，仍然在当前页面，显示支付的内容
            hideToolbarRight();
            showPaidState(init);
          }
        }
        break;
    }
  }

  /**
   * Same JSON shape as the cancel request; isLongOrder chooses the long or the normal billing URL.
   */
  private HashMap<String, Object> buildOrderBillingParams(long orderId) {
    HashMap<String, Object> params = new HashMap<>();
    params.put("orderId", orderId);
    String paramStr = new Gson().toJson(params);
    return isLongOrder ? URLHelper.getLongOrderBilling(paramStr) : URLHelper.getOrderBilling(
        paramStr);
  }

  /**
   * 绑定所有的View
   *
   * @param root 根视图
   */
  private void bindViews(View root) {
    /*----全局布局----*/
    carImage = (AppCompatImageView) root.findViewById(R.id.id_img_car);
    longOrderMarkerImage =
        (AppCompatImageView) root.findViewById(R.id.id_img_long_order_marker);
    bonusLayout = (LinearLayout) root.findViewById(R.id.id_ll_bonus_wrapper);
    bonusImage = (AppCompatImageView) root.findViewById(R.id.id_img_bonus);
    bonusInfoText = (AppCompatTextView) root.findViewById(R.id.id_txt_bonus_info);
    carModelLayout = (LinearLayout) root.findViewById(R.id.id_ll_car_model_wrapper);
    carModelText = (AppCompatTextView) root.findViewById(R.id.id_txt_car_model_and_num);
    outletNameText = (AppCompatTextView) root.findViewById(R.id.id_item_outlet_name);
    outletNameArrowImage =
        (AppCompatImageView) root.findViewById(R.id.id_img_outlet_name_right);

    /*----订单信息布局----*/
    mileageTipText = (AppCompatTextView) root.findViewById(R.id.id_txt_car_mileage_tip);
    mileageText = (AppCompatTextView) root.findViewById(R.id.id_txt_car_mileage);
    electricityTipText =
        (AppCompatTextView) root.findViewById(R.id.id_txt_electricity_percent_tip);
    electricityText =
        (AppCompatTextView) root.findViewById(R.id.id_txt_electricity_percent);
    orderTimeTipText = (AppCompatTextView) root.findViewById(R.id.id_txt_order_time_tip);
    orderTimeText = (AppCompatTextView) root.findViewById(R.id.id_txt_order_time);
    orderStatusText = (AppCompatTextView) root.findViewById(R.id.id_txt_order_status);
    priceMinuteText =
        (AppCompatTextView) root.findViewById(R.id.id_txt_order_price_minute);
    usingMinuteText = (AppCompatTextView) root.findViewById(R.id.id_txt_using_minute);
    priceElectricityDiffText =
        (AppCompatTextView) root.findViewById(R.id.id_txt_order_price_electricity_diff);
    usingElectricityDiffText =
        (AppCompatTextView) root.findViewById(R.id.id_txt_using_electricity_diff);


    /*----计费信息布局----*/
    countDownText = (AppCompatTextView) root.findViewById(R.id.id_txt_count_down);
    constantLayout = (RelativeLayout) root.findViewById(R.id.id_rl_constant);
    constantPriceText =
        (AppCompatTextView) root.findViewById(R.id.id_txt_constant_price);
    evidenceLayout = (LinearLayout) root.findViewById(R.id.id_ll_get_evidence);
    evidenceText = (AppCompatTextView) root.findViewById(R.id.id_txt_get_evidence);
    constantPriceText =
        (AppCompatTextView) root.findViewById(R.id.id_txt_constant_price);

    /*----操作布局----*/
    fourOperationLayout = (LinearLayout) root.findViewById(R.id.id_ll_four_operation);
    whistleButton = (AppCompatImageButton) root.findViewById(R.id.id_img_btn_whistle);
    unlockButton = (AppCompatImageButton) root.findViewById(R.id.id_img_btn_unlock);
    lockDoorButton =
        (AppCompatImageButton) root.findViewById(R.id.id_img_btn_lock_door);
    returnAreaButton =
        (AppCompatImageButton) root.findViewById(R.id.id_img_btn_return_area);

    /*----支付布局----*/
    payLayout = (LinearLayout) root.findViewById(R.id.id_ll_pay);
    payAccountLayout = (RelativeLayout) root.findViewById(R.id.id_rl_pay_user_account);
    accountBalanceText =
        (AppCompatTextView) root.findViewById(R.id.id_txt_account_balance);
    accountSelectImage =
        (AppCompatImageView) root.findViewById(R.id.id_img_account_select);
    couponLayout = (RelativeLayout) root.findViewById(R.id.id_rl_coupon);
    couponText = (AppCompatTextView) root.findViewById(R.id.id_txt_coupon);
    payWechatLayout = (RelativeLayout) root.findViewById(R.id.id_rl_pay_wechat);
    wechatSelectImage =
        (AppCompatImageView) root.findViewById(R.id.id_img_we_chat_select);
    payAliLayout = (RelativeLayout) root.findViewById(R.id.id_rl_pay_ali);
    aliSelectImage = (AppCompatImageView) root.findViewById(R.id.id_img_ali_select);

    /*----取车操作布局----*/
    gotCarOperationLayout =
        (LinearLayout) root.findViewById(R.id.id_ll_got_car_operation);
    getCarButton = (AppCompatButton) root.findViewById(R.id.id_btn_get_car);
    whistleOperationButton = (AppCompatButton) root.findViewById(R.id.id_btn_whistle);
    otherOperationButton =
        (AppCompatButton) root.findViewById(R.id.id_btn_other_operation);

    /*----设置点击事件----*/
    carImage.setOnClickListener(this);
    constantLayout.setOnClickListener(this);
    evidenceText.setOnClickListener(this);
    getCarButton.setOnClickListener(this);
    whistleOperationButton.setOnClickListener(this);
    unlockButton.setOnClickListener(this);
    lockDoorButton.setOnClickListener(this);
    returnAreaButton.setOnClickListener(this);
    whistleButton.setOnClickListener(this);
    otherOperationButton.setOnClickListener(this);
    payAccountLayout.setOnClickListener(this);
    couponLayout.setOnClickListener(this);
    payWechatLayout.setOnClickListener(this);
    payAliLayout.setOnClickListener(this);
  }

  /**
   * 加载汽车图片
   */
  private void loadCarImage(String url) {
    // An empty or null URL leaves the layout's own image in place.
    if (!TextUtils.isEmpty(url)) {
      ZImageLoader.get(carImage.getContext()).displayImg(carImage, url);
    }
  }

  /**
   * 显示已取车的状态
   *
   * @param init 是否为初始化
   */
  private void showGotCarState(boolean init) {
    // Pickup has happened, so the countdown stops. Setting operationType to RETURN makes the
    // bottom button offer returning the car.
    disposeCountDown();
    showOutletName(isLongOrder ? longCarOrder.outlet_addr : carOrder.outlet_addr, false);
    orderStatusText.setText("计费");
    gotCarOperationLayout.setVisibility(View.GONE);
    countDownText.setVisibility(View.GONE);
    operationType = OPERATION_RETURN;
    otherOperationButton.setText("还车");
    showBillingSummary();
    // Restarts the billing poll each time this state is shown; the previous timer is disposed
    // first, so timers do not stack.
    startRefreshing();
    // On first display the controls appear directly. Later they animate in only if still hidden,
    // so a refresh while the car is already in use does not replay the animation.
    if (init) {
      evidenceLayout.setVisibility(View.GONE);
      fourOperationLayout.setVisibility(View.VISIBLE);
      otherOperationButton.setVisibility(View.VISIBLE);
    } else {
      if (fourOperationLayout.getVisibility() == View.GONE) {
        showOtherOperationsAnimation();
      }
    }
  }

  /**
   * 更新倒计时文本数据
   *
   * @param time 剩余秒数
   */
  private void updateCountDown(Long time) {
    // A negative remainder shows 00:00 and opens the auto-cancel dialog.
    if (time < 0) {
      countDownText.setText(MessageFormat.format("{0}:{1}后取消", "00", "00"));
      showAutoCancelDialog();
    } else {
      // Minutes and seconds are zero padded to two digits: 270 seconds shows 04:30后取消 and 65 shows
      // 01:05后取消.
      countDownText.setText(MessageFormat.format("{0}:{1}后取消",
          time / 60 < 10 ? "0" + time / 60 : time / 60, time % 60 < 10 ? "0" + time % 60 : time % 60));
    }
  }

  /**
   * 进行定时的倒计时
   *
   * @param orderTime 订单创建时间
   */
  private void startCountDown(String orderTime) throws ParseException {
    // Any earlier countdown is disposed, so only one timer writes the text.
    disposeCountDown();
    // 取车倒计时
    SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    Date beginTime = dft.parse(orderTime);
    // The pickup window, added to the order time, is 15 minutes for normal orders and 30 for long
    // ones.
    int countDownTime = isLongOrder ? 15 * 2 : 15;
    beginTime.setTime(beginTime.getTime() + countDownTime * 60 * 1000);// 设置时间
    // Whole seconds left until the deadline: a normal order placed at 10:00:00, viewed at
    // 10:10:30, gives 270.
    long startL = (beginTime.getTime() - new Date().getTime()) / 1000;
    // Emits at once and then every second. With startL 270, take(startL + 1) yields 271 ticks
    // mapped to 270 down to 0, and completion then opens the auto-cancel dialog. If the deadline
    // has passed, take(0) completes immediately and the dialog appears at once.
    countDownDisposable = Flowable.interval(0L, 1L, TimeUnit.SECONDS)
        .take((long) (int) (startL + 1 < 0 ? 0 : startL + 1))
        .map(aLong -> startL - aLong)
        .observeOn(AndroidSchedulers.mainThread())
        .doOnNext((Consumer<Long>) aLong -> updateCountDown(aLong))
        .doOnComplete(() -> showAutoCancelDialog())
        .doOnError((Consumer<Throwable>) throwable -> {
        })
        .subscribe();
  }

  /**
   * 展示支付页面
   *
   * @param init 是否为初始化
   */
  private void showPaidState(boolean init) {
    // Pay state for an unpaid returned long order: car controls and pickup rows are hidden,
    // payment rows are shown, and the bottom button becomes the pay button.
    orderStatusText.setText("计费");
    showOutletName(isLongOrder ? longCarOrder.outlet_addr : carOrder.outlet_addr, false);
    gotCarOperationLayout.setVisibility(View.GONE);
    countDownText.setVisibility(View.GONE);
    otherOperationButton.setVisibility(View.VISIBLE);
    evidenceLayout.setVisibility(View.GONE);
    fourOperationLayout.setVisibility(View.GONE);
    payLayout.setVisibility(View.VISIBLE);
    // Only a transition into this state slides the four payment rows in; first display shows them
    // at once.
    if (!init) {
      animatePayLayouts();
    } else {
      payAccountLayout.setVisibility(View.VISIBLE);
      couponLayout.setVisibility(View.VISIBLE);
      payWechatLayout.setVisibility(View.VISIBLE);
      payAliLayout.setVisibility(View.VISIBLE);
    }
    operationType = OPERATION_PAY;
    // This first hint may rest on old user data and no coupons; showCompanies and showCoupons
    // recompute it when their data arrives.
    updatePayAmountHint(false);
    showOrderTimes();
    // Requests the user balance, fresh billing through fetchOrder, and the coupon list through
    // fetchOrderBilling.
    fetchUserInfo();
    fetchOrder();
    fetchOrderBilling();
  }

  /**
   * 构造操作汽车的参数
   *
   * @param controlType 操作指令 1:开锁/取车 2:锁门 3:鸣笛 4:还车
   * @return 返回参数map值
   */
  private HashMap<String, Object> buildOperationParams(String controlType) {
    // For order 123 and unlock, the body holds orderId 123 and controlType "1".
    HashMap<String, Object> params = new HashMap<>();
    params.put("orderId", isLongOrder ? longCarOrder.order_no : carOrder.order_no);
    params.put("controlType", controlType);
    return URLHelper.submitOperation(new Gson().toJson(params));
  }

  /**
   * 释放倒计时
   */
  private void disposeCountDown() {
    disposeSubscription(countDownDisposable);
  }

  /**
   * 获取当前的订单列表，用于判断订单是否被取消
   */
  private void fetchCurrentOrder(boolean cancel) {
    // The cancel flag is handed to the presenter unchanged; isLongOrder decides which order list
    // is requested.
    if (!isLongOrder) {
      presenter.loadCurrentOrders(buildCurrentOrderParams(), cancel);
    } else {
      presenter.loadLongOrders(buildCurrentOrderParams(), cancel);
    }
  }

  /**
   * 释放定时刷新器
   */
  private void disposeRefresh() {
    disposeSubscription(refreshDisposable);
  }

  /**
   * 操作对话框
   *
   * @param operation 操作名称
   */
  private void showOperationDialog(String operation) {
    // An empty operation name does nothing. The texts are filled after show(), on views of the
    // inflated layout held in view.
    if (!TextUtils.isEmpty(operation)) {
      View view = LayoutInflater.from(getActivity())
          .inflate(R.layout.dialog_for_order_operation_layout, null);
      MaterialDialog materialDialog =
          new MaterialDialog.Builder(getActivity()).customView(view, false)
              .cancelable(true)
              .build();
      adjustDialogWindow(materialDialog);
      materialDialog.show();
      AppCompatTextView infoText =
          (AppCompatTextView) view.findViewById(R.id.id_txt_dialog_info);
      AppCompatTextView sureText = (AppCompatTextView) view.findViewById(R.id.id_txt_sure);
      AppCompatTextView knowText = (AppCompatTextView) view.findViewById(R.id.id_txt_know);
      // The secondary text only closes the dialog.
      knowText.setOnClickListener(v -> materialDialog.dismiss());
      AppCompatImageView topImage = (AppCompatImageView) view.findViewById(R.id.id_img_top);
      // The confirm text runs the action for the captured operation and then always closes the
      // dialog.
      sureText.setOnClickListener(v -> {
        switch (operation) {
          case OPERATION_GETTING_CAR:
            setSuccessMessage(GET_CAR_SUCCESS_TEXT);
            sendOperation(1, 5);
            break;
          case OPERATION_CANCEL_ORDER:
            cancelOrder();
            break;
          case OPERATION_UNLOCK:
            setSuccessMessage(UNLOCK_SUCCESS_TEXT);
            sendOperation(1, 1);
            break;
          case OPERATION_WHISTLE:
            setSuccessMessage(WHISTLE_SUCCESS_TEXT);
            sendOperation(3, 3);
            break;
          case OPERATION_RETURN_CAR:
            setSuccessMessage(RETURN_CAR_SUCCESS_TEXT);
            sendOperation(4, 4);
            break;
          case OPERATION_RETURN_AREA:
            // Routes to the return-area map with the car's position; the last argument is true for
            // long orders.
            if (!isLongOrder) {
              RouterHelper.Map.routeReturnArea(getRxContext(), carOrder.order_no,
                  carOrder.car_lat, carOrder.car_lng, false);
            } else {
              RouterHelper.Map.routeReturnArea(getRxContext(), longCarOrder.order_no,
                  longCarOrder.car_lat, longCarOrder.car_lng, true);
            }
            break;
          default:
            break;
        }
        materialDialog.dismiss();
      });
      // This local int shadows the field operationType and only picks the dialog texts, so it does
      // not change what the bottom button does. Names without a case here, and code 2, keep the
      // texts of the inflated layout.
      int operationType = -1;
      switch (operation) {
        case OPERATION_GETTING_CAR:
          operationType = 1;
          break;
        case OPERATION_CANCEL_ORDER:
          operationType = 0;
          break;
        case OPERATION_WHISTLE:
          operationType = 2;
          break;
        case OPERATION_RETURN_AREA:
          operationType = 4;
          break;
        case OPERATION_RETURN_CAR:
          operationType = 3;
          break;
      }
      switch (operationType) {
        case 0: { // 取消订单
          infoText.setText(getString(R.string.car_return));
          sureText.setText(getString(R.string.cancelNowOrder));
          knowText.setText(getString(R.string.not_return_deposit));
          topImage.setImageResource(R.mipmap.icon_popup_3);
          break;
        }
        case 1: { // 取车
          infoText.setText(R.string.car_unlock_dialogMsg);
          sureText.setText(R.string.car_unlock_btnMsg);
          knowText.setText(R.string.cancel);
          topImage.setImageResource(R.mipmap.icon_popup_4);
          break;
        }
        case 3: { // 还车
          infoText.setText(getString(R.string.car_revertCar));
          sureText.setText(getString(R.string.car_confirmBack));
          knowText.setText(R.string.cancel);
          topImage.setImageResource(R.mipmap.icon_popup_6);
          break;
        }
        case 4: { // 还车区域
          infoText.setText(getString(R.string.car_reverCarArea_dialogMsg));
          sureText.setText(R.string.car_reverCarArea_btnMsg);
          topImage.setImageResource(R.mipmap.icon_popup_5);
          break;
        }
      }
    }
  }

  /**
   * 支付成功
   *
   * @param paySuccess 是否为已支付的订单，为false时提示支付成功
   */
  private void onPaySuccess(boolean paySuccess) {
    // paySuccess true means the order was already paid on entry, so the 支付成功 toast is skipped.
    // Either way, other screens are told the order changed and finished, the result page opens
    // with code 11 or 12, and this activity closes.
    if (!paySuccess) {
      T.showShort(getActivity(), "支付成功");
    }
    postOrderStateChanged();
    EventBusHelper.post(new OrderFinishedEvent(true));
    if (isLongOrder) {
      startActivity(OrderContentActivity.createIntentWithOrderId(12, longCarOrder.order_no));
    } else {
      startActivity(OrderContentActivity.createIntentWithOrderId(11, carOrder.order_no));
    }
    getActivity().finish();
  }

  /**
   * 如果字符串为空用 -- 替代
   *
   * @param text 原始字符串
   * @return 如果原始字符串为空，则返回 --
   */
  private String valueOrDash(String text) {
    // Missing model fields show as -- instead of an empty row.
    return TextUtils.isEmpty(text) ? "--" : text;
  }

  /**
   * 设置优惠信息
   */
  private void showBonusInfo() {
    // Called only for normal orders. isbonus 1 shows the bonus banner and removes the car model
    // row's top margin.
    if (carOrder.isbonus == 1) {
      bonusLayout.setVisibility(View.VISIBLE);
      ViewGroup.MarginLayoutParams layoutParams =
          (ViewGroup.MarginLayoutParams) carModelLayout.getLayoutParams();
      layoutParams.topMargin = 0;
      carModelLayout.setLayoutParams(layoutParams);
      // bonusType 1 is a discount: a bonusCounponOrDiscount of 0.8 is multiplied by 10 and shows
      // as 8折. Other types show the value as an amount taken off.
      if (carOrder.bonusType == 1) {
        bonusImage.setImageResource(R.mipmap.icon_discount);
        bonusInfoText.setTextColor(Color.parseColor("#F97E00"));
        bonusInfoText.setText(
            MessageFormat.format("红包车！下单即享{0}折用车", carOrder.bonusCounponOrDiscount * 10.0));
      } else {
        bonusImage.setImageResource(R.mipmap.icon_minus);
        bonusInfoText.setTextColor(Color.parseColor("#FF3E37"));
        bonusInfoText.setText(
            MessageFormat.format("红包车！用车立减{0}元", carOrder.bonusCounponOrDiscount));
      }
    }
  }

  /**
   * 设置应付费用提示
   */
  private void updatePayAmountHint(boolean isBalance) {
    // Without user data the button text stays as it is.
    if (user != null) {
      double value2 = calculatePayAmount();
      String pay = "";
      // A negative amount is a refund: -12.5 shows as returning ¥ 12.5, and payType is left
      // unchanged.
      if (value2 < 0) {
        pay = MessageFormat.format("示例出行向您帐户返还¥ {0}",
            (0 - DoubleUtils.formatTwo(value2)));
      } else {
        // haveEnough is true when the balance is below the amount. For example, a balance of 30
        // against 50 moves an account choice to PAY_BY_WE_CHAT, with a toast only when the user
        // has just tapped a method.
        boolean haveEnough = user.remain < value2;
        if (haveEnough && payType.equals(PAY_BY_ACCOUNT) && value2 > 0) { // 余额不足，选择第三方支付
          payType = PAY_BY_WE_CHAT;
          if (isBalance) {
            T.showShort(getActivity(), "账户余额不足以支付该订单产生的费用");
          }
        }
        // A zero amount can only be settled from the account, so this overrides any method,
        // including the switch just above.
        if (value2 == 0) {
          payType = PAY_BY_ACCOUNT;
          if (isBalance) {
            T.showShort(getActivity(), "支付金额为0，只能选择示例出行账户支付");
          }
        }
        // Check marks are refreshed because payType may have changed above. For 50.0 with
        // PAY_BY_WE_CHAT, the text reads 微信还需支付50.0元.
        updatePayTypeSelection();
        if (payType.equals(PAY_BY_ACCOUNT)) {
          pay = "示例出行账户" + "还需支付" + value2 + "元";
        } else if (payType.equals(PAY_BY_WE_CHAT)) {
          pay = "微信" + "还需支付" + value2 + "元";
        } else if (payType.equals(PAY_BY_ALI)) {
          pay = "支付宝" + "还需支付" + value2 + "元";
        }
      }
      // In the pay state this button runs showPayDialog, so its label is the hint itself.
      otherOperationButton.setText(pay);
    }
  }

  /**
   * 显示订单信息
   */
  private void showOrderInfo() {
    // Normal orders show the minute and battery prices. Long orders show the day price and switch
    // the duration suffix to days before any billing arrives.
    orderTimeTipText.setText("下单");
    if (!isLongOrder) {
      carModelText.setText(valueOrDash(carOrder.car_no + "/" + valueOrDash(carOrder.car_model)));
      orderTimeText.setText(DateTimeUtils.getTimeInfo(carOrder.start_time));
      priceMinuteText.setText(carOrder.priceMinute);
      priceElectricityDiffText.setText("" + carOrder.priceBattery);
    } else {
      usingMinuteText.setText("/天+");
      carModelText.setText(valueOrDash(longCarOrder.car_no + "/" + valueOrDash(longCarOrder.car_model)));
      orderTimeText.setText(DateTimeUtils.getTimeInfo(longCarOrder.start_time));
      priceMinuteText.setText(longCarOrder.priceDay + "");
      priceElectricityDiffText.setText(longCarOrder.priceBatteryDf + "");
    }
  }

  private void showToolbarRight() {
    toolbarRightText.setVisibility(View.VISIBLE);
  }

  private void hideToolbarRight() {
    toolbarRightText.setVisibility(View.GONE);
  }

  /**
   * 开始去取车时需要显示的状态
   */
  private void startGettingCarCountDown() {
    // Billing is requested before the countdown, so it still happens when the order time fails to
    // parse. That failure is caught and logged, and showOutletName is then skipped.
    fetchOrder();
    try {
      if (!isLongOrder) {
        startCountDown(carOrder.start_time);
        showOutletName(carOrder.outlet, true);
      } else {
        startCountDown(longCarOrder.start_time);
        showOutletName(longCarOrder.outlet, true);
      }
    } catch (Exception e) {
      Log.e(TAG, "count down err:" + e);
    }
  }

  /**
   * 获取订单计费信息
   */
  private void fetchOrder() {
    // If presenter is null, the billing request is skipped silently.
    if (presenter != null) {
      if (!isLongOrder) {
        presenter.loadOrderBilling(buildOrderBillingParams(carOrder.order_no));
      } else {
        presenter.loadLongOrderBilling(buildOrderBillingParams(longCarOrder.order_no));
      }
    }
  }

  /**
   * 获取用户信息
   */
  private void fetchUserInfo() {
    presenter.loadUserInfo(buildUserInfoParams());
  }

  /**
   * 获取优惠券列表
   */
  private void fetchOrderBilling() {
    // Asks for coupons with type 2 for long orders and type 1 for normal ones.
    presenter.loadCouponList(buildCouponListParams(isLongOrder ? 2 : 1,
        isLongOrder ? longCarOrder.order_no : carOrder.order_no));
  }

  /**
   * 动画式显示支付方式和优惠券
   */
  private void animatePayLayouts() {
    // Each row starts 100 ms after the one before, so the rows arrive one after another.
    slideInView(payAccountLayout, 0);
    slideInView(couponLayout, 100);
    slideInView(payWechatLayout, 200);
    slideInView(payAliLayout, 300);
  }

  /**
   * 订单超时未取车，系统自动取消的提示框
   */
  private void showAutoCancelDialog() {
    // The window length is the same 15 or 30 minutes that startCountDown uses; it is formatted
    // into the car_autoCancel text through %s.
    int orderType = isLongOrder ? 15 * 2 : 15;
    View view = LayoutInflater.from(getActivity())
        .inflate(R.layout.dialog_order_auto_cancel_layout, null);
    AppCompatTextView tipText =
        (AppCompatTextView) view.findViewById(R.id.id_txt_dialog_message);
    tipText.setText(String.format(getStringResource(R.string.car_autoCancel), "" + orderType));
    // The dialog cannot be cancelled, so the user must press the button. The button sets
    // cancelRequested and asks for the current order list, whose handler then either closes the
    // screen for an order already cancelled or sends the cancel.
    MaterialDialog materialDialog =
        new MaterialDialog.Builder(getActivity()).customView(view, false)
            .cancelable(false)
            .build();
    adjustDialogWindow(materialDialog);
    materialDialog.show();
    view.findViewById(R.id.id_btn_sure).setOnClickListener(v -> {
      materialDialog.dismiss();
      cancelRequested = true;
      fetchCurrentOrder(true);
    });
  }

  /**
   * 用于判断订单是否被取消的参数
   *
   * @return 返回参数
   */
  private HashMap<String, Object> buildCurrentOrderParams() {
    // Normal orders send an empty JSON object. Long orders ask for page 0 with one entry and type
    // 0, and the list handlers look only at that first entry.
    HashMap<String, Object> params = new HashMap<>();
    if (isLongOrder) {
      params.put("pageNo", 0);
      params.put("pageSize", 1);
      params.put("type", 0);
    }
    String paramStr = new Gson().toJson(params);
    return !isLongOrder ? URLHelper.getCurrentOrderList(paramStr) : URLHelper.getLongOrderList(
        paramStr);
  }

  /**
   * 获取用户信息的参数
   *
   * @return 返回参数值
   */
  private HashMap<String, Object> buildUserInfoParams() {
    HashMap<String, Object> params = new HashMap<>();
    // Gson turns the empty map into {}.
    return URLHelper.getUserInfo(new Gson().toJson(params));
  }

  /**
   * 订单被成功取消
   */
  private void onOrderCancelled() {
    // Shows a toast and closes the activity, both for an order found already cancelled and after a
    // cancel reply.
    getRxContext().toastL("当前订单已取消");
    getActivity().finish();
  }

  /**
   * 获取支付参数
   *
   * @return 返回支付参数
   */
  private HashMap<String, Object> buildPayParams() {
    HashMap<String, Object> params = new HashMap<>();
    // Sends the order, type 0 and, only when one is selected, the coupon id: order 123 with coupon
    // 9 gives all three keys.
    params.put("order", isLongOrder ? longCarOrder.order_no : carOrder.order_no);
    params.put("type", 0);
    if (selectedCouponId != -1) {
      params.put("coupon", selectedCouponId);
    }
    return URLHelper.payOrder(new Gson().toJson(params));
  }

  /**
   * 更新账户余额
   */
  private void updateAccountBalance() {
    if (user != null) {
      // Showing the balance also refreshes the pay hint; isBalance is false, so there are no
      // toasts.
      accountBalanceText.setText(MessageFormat.format("账户可用余额（¥ {0}）", user.remain));
      updatePayAmountHint(false);
    }
  }

  /**
   * 绑定优惠券的数据
   */
  private void bindCoupons() {
    // A null or empty list leaves couponOptions, selectedCouponId and couponLimit as they were.
    if (coupons == null || coupons.size() == 0) {
      return;
    }
    couponOptions.clear();
    // The first coupon is preselected: its id, limit and amount become the current choice before
    // the user opens the picker.
    CouponModel coupon = coupons.get(0);
    selectedCouponId = coupon.id;
    couponLimit = coupon.limit;
    couponText.setText("¥ " + DoubleUtils.formatTwo(coupon.amount));
    for (CouponModel item : coupons) {
      String limit = item.limit;
      double amount = item.amount;
      // The cast drops any decimals, so the comparison tells whole amounts apart: 10.0 shows as
      // 10, and 12.5 stays 12.5.
      int amountInt = (int) amount;
      // 整数金额不显示小数部分
      String amountText = amount == amountInt ? "" + amountInt : "" + amount;
      // With no expiry text the label just ends with ); otherwise expire_day and 后过期 come before
      // it.
      String message = TextUtils.isEmpty(item.expire_day) ? ")" : " " + item.expire_day + "后过期)";
      String message2;

      // Limit "3" and any other unlisted value are shown, and counted by calculatePayAmount, as a
      // general coupon.
      switch (limit) {
        case "0":
          message2 = "(通用优惠券";
          break;
        case "1":
          message2 = "(限抵扣时长租金";
          break;
        case "2":
          message2 = "(限抵扣保险";
          break;
        case "5":
          message2 = "(不可抵扣保险";
          break;
        case "4":
          message2 = "(限抵扣电量差";
          break;
        default:
          message2 = "(通用优惠券";
          break;
      }

      // An amount of 10 with limit 1 and no expiry gives ¥ 10(限抵扣时长租金).
      couponOptions.add("¥ " + amountText + message2 + message);
    }
    // The label and the blank CouponModel are added together, so the picker's index still maps to
    // coupons. This also changes the list that came from the callback.
    couponOptions.add("不使用优惠券");
    coupons.add(new CouponModel());
  }

  /**
   * 初始化优惠券选择器
   */
  private void initCouponPicker() {
    // The picker is created once. Its callback reads coupons at the moment of selection, so lists
    // bound later are used without rebuilding it.
    if (couponPicker == null) {
      couponPicker = new OptionsPickerView.Builder(getActivity(), (options1, option2, options3, v1) -> {
        String value;
        CouponModel couponModel = coupons.get(options1);
        // A null entry, or one with amount 0, means no coupon: the id goes back to -1 and the
        // limit to null, so calculatePayAmount charges the full total.
        if (couponModel == null || couponModel.amount == 0) {
          value = "不使用优惠券";
          selectedCouponId = -1;
          couponLimit = null;
        } else {
          selectedCouponId = coupons.get(options1).id;
          // The picked amount is shown as ¥ and a space followed by the raw double, such as ¥
          // 10.0, which calculatePayAmount parses back.
          value = "¥ " + couponModel.amount;
          couponLimit = couponModel.limit; // 设置每种优惠券的对应的支持支付的类型
        }
        couponText.setText(value);
        updatePayAmountHint(false);
      })
      .setTitleText("选择优惠券")
      .build();
    }
  }

  /**
   * 显示优惠券提示框
   */
  private void showCouponPicker() {
    initCouponPicker();
    // The options are set again on every show, so a list rebuilt by bindCoupons is picked up.
    couponPicker.setPicker(couponOptions);
    couponPicker.show();
  }

  /**
   * 发送订单状态被刷新了的事件
   */
  private void postOrderStateChanged() {
    // The event type follows the order type; both events carry an empty string.
    EventBusHelper.post(
        isLongOrder ? new LongOrderStateChangedEvent("") : new OrderStateChangedEvent(""));
  }

  /**
   * 显示下单、取车、还车三个时间
   */
  private void showOrderTimes() {
    // In the pay state, the mileage, battery and order-time rows are relabelled to show the order,
    // pickup and return times.
    mileageTipText.setText("下单");
    electricityTipText.setText("取车");
    orderTimeTipText.setText("还车");
    if (!isLongOrder) {
      mileageText.setText(DateTimeUtils.getTimeInfo(carOrder.start_time));
      electricityText.setText(DateTimeUtils.getTimeInfo(carOrder.take_time));
      orderTimeText.setText(DateTimeUtils.getTimeInfo(carOrder.ret_time));
    } else {
      mileageText.setText(DateTimeUtils.getTimeInfo(longCarOrder.start_time));
      electricityText.setText(DateTimeUtils.getTimeInfo(longCarOrder.take_time));
      orderTimeText.setText(DateTimeUtils.getTimeInfo(longCarOrder.ret_time));
    }
  }

  /**
   * 取车后，显示总金额和汽车电量
   */
  private void showBillingSummary() {
    // Uses the totals stored on the order model, so the price row is filled before the first
    // billing response.
    if (!isLongOrder) {
      if (carOrder != null) {
        updateOrderSummary(carOrder.total,
            DoubleUtils.getFormatDoubleString(carOrder.duration), carOrder.bat);
      }
    } else {
      if (longCarOrder != null) {
        updateOrderSummary(longCarOrder.total,
            DoubleUtils.getFormatDoubleString(longCarOrder.duration), longCarOrder.bat);
      }
    }
  }

  @Override public void showLongBilling(CommonDataModel<LongOrderBillingModel> data) {
    showLongOrderBilling(data.data);
  }

  @Override
  public void showOrders(CommonListDataModel<Object, CarOrderModel> data) {
    // An empty list, or a first order whose status is 3, means the order is no longer running, and
    // the screen closes.
    if (data == null
        || data.list == null
        || data.list.size() == 0
        || data.list.get(0).status.equals("3")) {
      onOrderCancelled();
    } else {
      // After the auto-cancel dialog, an order that is still running is cancelled once. The flag
      // is cleared first, so a later list does not cancel it again.
      if (cancelRequested) {
        cancelRequested = false;
        cancelOrder();
        return;
      }
      // Otherwise the first listed order replaces the model, and the state refreshes as a
      // transition.
      carOrder = data.list.get(0);
      refreshOrderState(false);
    }
  }

  @Override public void showCarError(Throwable t) {
    // Resets the pending success text, so a later 成功 reply is not shown with this failed command's
    // message.
    setSuccessMessage(SUCCESS_TEXT);
    T.showShort(getActivity(), "操作失败");
  }

  public void startRefreshing() {
    disposeRefresh();
    // Emits immediately and then every 30 seconds. Flowable.interval runs on RxJava's computation
    // scheduler by default, so fetchOrder is called off the main thread.
    refreshDisposable = Flowable.interval(0L, 30L, TimeUnit.SECONDS).subscribe(v -> fetchOrder());
  }

  @Override public void showOrder(CommonDataModel<CarOrderModel> data) {
    // Any order delivered here is taken as a completed cancellation: other screens are notified
    // and this one closes.
    postOrderStateChanged();
    onOrderCancelled();
  }

  @Override public void showLongOrders(CommonListDataModel<Object, LongCarOrderModel> data) {
    if (data == null
        || data.list == null
        || data.list.size() == 0
        || data.list.get(0).status.equals("3")) {
      onOrderCancelled();
    } else {
      if (cancelRequested) {
        cancelRequested = false;
        cancelOrder();
        return;
      }
      longCarOrder = data.list.get(0);
      refreshOrderState(false);
    }
  }

  @Override public void showLongError(Throwable t) {

  }

  @Override public void showLongOrder(CommonDataModel<LongCarOrderModel> data) {
    postOrderStateChanged();
    onOrderCancelled();
  }

  @Override public void showCompanies(CommonListDataModel<UserModel, UserCompanyModel> data) {
    // Takes the user from data.data; besides updating the balance, this also stops the billing
    // poll.
    if (data.data != null) {
      user = data.data;
      disposeRefresh();
      updateAccountBalance();
    }
  }

  @Override public void showOrderDetail(CommonDataModel<CarOrderModel> data) {
    if (data.data != null) {
      postOrderStateChanged();
      if (!TextUtils.isEmpty(data.message)) {
        // A 成功 reply is replaced by the text chosen before the command, such as 鸣笛操作成功; other
        // messages are shown as received.
        if (data.message.equals(SUCCESS_TEXT)) {
          T.showShort(getActivity(), successMessage);
        } else {
          T.showShort(getActivity(), data.message);
        }
      }
      carOrder = data.data;
      refreshOrderState(false);
      // If the order is still waiting for pickup, the current order list is fetched without the
      // cancel flag.
      if (OrderStatusHelper.getStrByOrderStatus(data.data.status)
          .equals("STATUS_GETTING_CAR")) {
        fetchCurrentOrder(false);
      }
    }
  }

  @Override public void showCoupons(CommonListDataModel<Object, CouponModel> data) {
    // The list is stored as given and then extended by bindCoupons. A null list skips binding but
    // still recomputes the hint.
    coupons = data.list;
    bindCoupons();
    updatePayAmountHint(false);
  }

  @Override public void showLongOrderDetail(CommonDataModel<LongCarOrderModel> data) {
    // Same flow as showOrderDetail, applied to the long order model.
    if (data.data != null) {
      postOrderStateChanged();
      if (!TextUtils.isEmpty(data.message)) {
        if (data.message.equals(SUCCESS_TEXT)) {
          T.showShort(getActivity(), successMessage);
        } else {
          T.showShort(getActivity(), data.message);
        }
      }
      longCarOrder = data.data;
      refreshOrderState(false);
      if (OrderStatusHelper.getStrByOrderStatus(data.data.status)
          .equals("STATUS_GETTING_CAR")) {
        fetchCurrentOrder(false);
      }
    }
  }

  @Override public void showBilling(CommonDataModel<OrderBillingModel> data) {
    showOrderBilling(data.data);
  }

  @Override public void showPayRequest(CommonDataModel<PayRequestModel> data) {
    // Any pay request reply is handled as a new successful payment, with the payment toast.
    onPaySuccess(false);
  }

}
