/*
 * Shows the fee breakdown of a finished car order and lets the user pick a coupon and a pay
 * channel, then pay. The presenter chain runs in order: initData draws the order from the
 * arguments and asks for user info; showCompanies stores the user, shows the balance, asks for
 * coupons only when the total is above zero, and asks for the order detail; showOrder copies the
 * server fees and recomputes the amount due. Coupon choice, pay type and the fee fields of model
 * are shared state that refreshPayAmount and computePayMoney read on every change. Account payment
 * returns through showPayRequest, while Alipay and WeChat return through onActivityResult.
 */
package com.fendatix.orderlib.mvp.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fendatix.base.activity.pay.PayActivity;
import com.fendatix.base.event.OrderFinishedEvent;
import com.fendatix.base.event.OrderStateChangedEvent;
import com.fendatix.base.fragment.DkBaseFragment;
import com.fendatix.base.model.CarOrderModel;
import com.fendatix.base.model.CouponModel;
import com.fendatix.base.model.LongCarOrderModel;
import com.fendatix.base.model.OrderBillingModel;
import com.fendatix.base.model.PayRequestModel;
import com.fendatix.base.model.UserCompanyModel;
import com.fendatix.base.model.UserModel;
import com.fendatix.base.model.base.CommonDataModel;
import com.fendatix.base.model.base.CommonListDataModel;
import com.fendatix.base.support.helper.RouterHelper;
import com.fendatix.base.support.helper.URLHelper;
import com.fendatix.base.support.utils.DoubleUtils;
import com.fendatix.base.support.utils.SnackBarUtil;
import com.fendatix.base.widget.pickerview.OptionsPickerView;
import com.fendatix.common.img.ZImageLoader;
import com.fendatix.common.support.EventBusHelper;
import com.fendatix.common.utils.android.DensityUtils;
import com.fendatix.common.utils.android.T;
import com.fendatix.common.utils.android.ViewClickUtils;
import com.fendatix.common.utils.java.DateTimeUtils;
import com.fendatix.orderlib.R;
import com.fendatix.orderlib.mvp.OrderContentActivity;
import com.fendatix.orderlib.mvp.presenter.OrderDetailPresenter2;
import com.fendatix.orderlib.mvp.view2.PayView;
import com.google.gson.Gson;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 订单支付
 */
public class OrderPayFragment extends DkBaseFragment<PayView, OrderDetailPresenter2> implements View.OnClickListener, PayView {

  /**
   * Values of payType; refreshPayAmount, confirmPay, getPayString and updatePayInfo compare
   * against these exact strings, so a new channel must be added in all four.
   */
  private static final String payTypeAccount = "PAY_BY_ACCOUNT";

  private static final String payTypeWeChat = "PAY_BY_WE_CHAT";

  private static final String payTypeAli = "PAY_BY_ALI";
  private AppCompatTextView finalFeeView;
  private RelativeLayout accountRow;
  private AppCompatTextView accountBalanceView;
  private AppCompatImageView accountSelectIcon;
  private RelativeLayout weChatRow;
  private AppCompatImageView weChatSelectIcon;
  private RelativeLayout aliRow;
  private AppCompatImageView aliSelectIcon;
  private AppCompatButton payButton;
  private OptionsPickerView pvOptions;

  /**
   * The order being paid; showOrderDetail overwrites its total, rent, insurance and battery with
   * server values, and computePayMoney reads them from here.
   */
  private CarOrderModel model;
  private UserModel userModel;
  /**
   * Limit code of the selected coupon, null when none is chosen; computePayMoney picks its
   * deduction rule from it.
   */
  private String limit;

  /**
   * Arguments are read back in initData under the same "model" and "userModel" keys.
   */
  public static OrderPayFragment newInstance(CarOrderModel model, UserModel userModel) {
    Bundle bundle = new Bundle();
    bundle.putSerializable("model", model);
    bundle.putSerializable("userModel", userModel);
    OrderPayFragment orderPayFragment = new OrderPayFragment();
    orderPayFragment.setArguments(bundle);
    return orderPayFragment;
  }

  /**
   * Same as the other factory but also stores an isLongOrder flag; initData reads "model" back as
   * a CarOrderModel.
   */
  public static OrderPayFragment newInstance(LongCarOrderModel model, UserModel userModel, boolean isLong) {
    Bundle bundle = new Bundle();
    bundle.putSerializable("model", model);
    bundle.putSerializable("userModel", userModel);
    bundle.putSerializable("isLongOrder", isLong);
    OrderPayFragment orderPayFragment = new OrderPayFragment();
    orderPayFragment.setArguments(bundle);
    return orderPayFragment;
  }

  /**
   * Maps a control progress step to a waiting message: 1 to 4 each have their own text, and any
   * other value gets the generic one.
   */
  private String getLoadingText(int progress) {
    String loadingText = "请稍候...";
    if (progress == 1) {
      loadingText = "正在开锁...";
    } else if (progress == 2) {
      loadingText = "正在锁门...";
    } else if (progress == 3) {
      loadingText = "正在鸣笛...";
    } else if (progress == 4) {
      loadingText = "正在还车...";
    }
    return loadingText;
  }

  private HashMap<String, Object> createUserInfoRequest() {
    HashMap<String, Object> paramsMap = new HashMap<>();
    // Gson turns the empty map into "{}", so the user info request carries no parameters.
    return URLHelper.getUserInfo(new Gson().toJson(paramsMap));
  }

  /**
   * Builds a vehicle control request keyed by the order number and the given control type.
   */
  private HashMap<String, Object> submitControl(String type) {
    HashMap<String, Object> paramsMap = new HashMap<>();
    paramsMap.put("orderId", model.order_no);
    paramsMap.put("controlType", type);
    return URLHelper.submitOperation(new Gson().toJson(paramsMap));
  }

  /**
   * With isPlain true only the times and fee lines are drawn from the argument data; with false
   * the server values are also copied into the stored order and the discount and amount due are
   * recomputed.
   */
  private void showOrderDetail(CarOrderModel model, boolean isPlain) {
    if (model != null) {
      // The three times are always read from the stored order, while the fee lines below use the
      // passed model.
      orderTimeView.setText(DateTimeUtils.getTimeInfo(this.model.start_time));
      gotTimeView.setText(DateTimeUtils.getTimeInfo(this.model.take_time));
      returnTimeView.setText(DateTimeUtils.getTimeInfo(this.model.ret_time));
      durationView.setText("时长费（" + DoubleUtils.getFormatDoubleString(model.duration) + "分钟）");
      durationFeeView.setText("¥ " + DoubleUtils.formatTwo(model.rentDiscountBefore));
      // Electricity difference is battery at pickup minus battery at return, e.g. 80 - 65 gives
      // "15%".
      electricityDiffView.setText("电量差（" + DoubleUtils.getFormatDoubleString((model.takeBattery - model.retBattery)) + "%）");
      electricityDiffFeeView.setText("¥ " + DoubleUtils.formatTwo(model.battery));
      if (!isPlain) {
        totalFeeView.setText("总价：¥ " + DoubleUtils.formatTwo(model.totalDiscountBefore));
        this.model.total = model.total;
        this.model.rent = model.rent;
        this.model.insurance = model.insurance;
        this.model.battery = model.battery;
        // Server-side discount plus the extra discount amount; updateCouponTotal adds the chosen
        // coupon on top of this.
        mDiscountAmount = model.discountAmount + (model.nurturDiscount);
        updateCouponTotal();
        // Runs after the fee fields above are copied, since computePayMoney reads them from the
        // stored order.
        refreshPayAmount(false);

        if (model.nurturDiscount > 0) {
          insuranceDivider.setVisibility(View.VISIBLE);
          insuranceLayout.setVisibility(View.VISIBLE);
          // Shown as a negative amount, e.g. a discount of 5 prints "¥ -5.00"-style text via
          // formatTwo.
          insuranceSumView.setText("¥ " + DoubleUtils.formatTwo(0 - model.nurturDiscount));
        }
        // The row is gated on bonusCounponOrDiscount but displays discountAmount.
        if (model.bonusCounponOrDiscount > 0) {
          redPacketDivider.setVisibility(View.VISIBLE);
          redPacketLayout.setVisibility(View.VISIBLE);
          redPacketSumView.setText("¥ " + DoubleUtils.formatTwo(0 - model.discountAmount));
        }
      }
    }
  }

  /**
   * The toast is skipped when useCoupons is true. Listeners get a state-changed event and then a
   * finished event before the order content screen opens and the host activity closes.
   */
  private void payOrderSuccess(boolean useCoupons) {
    if (!useCoupons) {
      T.showShort(getActivity(), "支付成功");
    }
    postOrderStateChanged();
    EventBusHelper.post(new OrderFinishedEvent(true));
    Intent intent = OrderContentActivity.createIntentWithOrderId(11, model.order_no);
    startActivity(intent);
    getActivity().finish();
  }

  private String checkUIString(String info) {
    // Shows "--" for a null or empty value.
    return TextUtils.isEmpty(info) ? "--" : info;
  }

  @Override
  protected OrderDetailPresenter2 createPresenter() {
    return new OrderDetailPresenter2();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_order_pay_layout;
  }

  @Override
  protected void init(Bundle savedInstanceState, View mainView) {
    super.init(savedInstanceState, mainView);
    initToolbar(mainView, "").setNavigationOnClickListener(v -> titleLeftClicked());
    findViews(mainView);
  }

  @Override
  protected void initData() {
    super.initData();
    Bundle arguments = getArguments();
    this.model = (CarOrderModel) arguments.getSerializable("model");
    if (model != null) {
      userModel = (UserModel) arguments.getSerializable("userModel");
      if (!TextUtils.isEmpty(model.car_img)) {
        ZImageLoader.get(carImage.getContext()).displayImg(carImage, model.car_img);
      }
      // The outer check never sees an empty string because of the "/" join, so only the model part
      // can become "--".
      carModelView.setText(checkUIString(model.car_no + "/" + checkUIString(model.car_model)));
      // Plain pass only: totals, discounts and the pay amount wait for showOrder, after the user
      // balance is known.
      showOrderDetail(model, true);
      presenter.loadUserInfo(createUserInfoRequest());
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // 11 is the Alipay request and 12 the WeChat request started in confirmPay; any other result
    // code is ignored.
    switch (requestCode) {
      case 11:
      case 12:
        if (resultCode == getActivity().RESULT_OK) {
          payOrderSuccess(false);
        } else if (resultCode == getActivity().RESULT_CANCELED) {
          onPayFailed();
        }
        break;
    }
  }

  @Override
  public void onClick(View view) {
    // Drops repeated taps on the same view so one click cannot open two dialogs or start two
    // payments.
    if (ViewClickUtils.isFastClick(view)) {
      return;
    }
    int viewId = view.getId();
    if (viewId == R.id.id_img_car) {
      showCarImage();
    } else if (viewId == R.id.id_txt_coupon_info) {
      onCouponInfoClicked();
    } else if (viewId == R.id.id_btn_pay) {
      confirmPay();
    } else if (viewId == R.id.id_rl_pay_user_account) {
      selectAccountPay();
    } else if (viewId == R.id.id_rl_pay_wechat) {
      selectWeChatPay();
    } else if (viewId == R.id.id_rl_pay_ali) {
      selectAliPay();
    }
  }

  @Override
  public void showCompanies(CommonListDataModel<UserModel, UserCompanyModel> userModelUserCompanyModelCommonListDataModel) {
    if (userModelUserCompanyModelCommonListDataModel.data != null) {
      userModel = userModelUserCompanyModelCommonListDataModel.data;
      showUserRemain();
      // Coupons are requested only when there is something to pay, so a zero or negative total
      // never shows the coupon row.
      if (model.total > 0) {//仅当有金额的时候才去请求
        presenter.loadCouponList(createCouponListRequest());
      }
      presenter.loadOrderDetail(createOrderDetailRequest());
    }
  }

  @Override
  public void showError(Throwable e) {
    // Any presenter error still loads the order detail, so the fee lines and amount due get filled
    // in.
    presenter.loadOrderDetail(createOrderDetailRequest());
  }

  @Override
  public void showOrder(CommonDataModel<CarOrderModel> orderData) {
    showOrderDetail(orderData.data, false);
  }

  /**
   * 查询优惠券返回结果
   */
  @Override
  public void showCoupons(CommonListDataModel<Object, CouponModel> couponListCommonListDataModel) {
    // An empty or missing list leaves the coupon row hidden and triggers no extra detail load.
    if (couponListCommonListDataModel.list != null && couponListCommonListDataModel.list.size() != 0) {
      mCouponDivider.setVisibility(View.VISIBLE);
      mCouponRow.setVisibility(View.VISIBLE);
      mCoupons = couponListCommonListDataModel.list;
      setupCoupons();
      // Reloads the detail so the pay amount is recomputed against the preselected coupon.
      presenter.loadOrderDetail(createOrderDetailRequest());
    }
  }

  @Override
  public void showPayRequest(CommonDataModel<PayRequestModel> payRequestModelCommonDataModel) {
    payOrderSuccess(false);
  }

  @Override
  public void showBilling(CommonDataModel<OrderBillingModel> orderBillingModelCommonDataModel) {
  }

  private HashMap<String, Object> createOrderDetailRequest() {
    HashMap<String, Object> paramsMap = new HashMap<>();
    paramsMap.put("orderId", model.order_no);
    return URLHelper.getOrderDetail(new Gson().toJson(paramsMap));
  }

  private CoordinatorLayout coordinatorLayout;
  private AppBarLayout appBarLayout;
  private AppCompatTextView toolbarTitle;
  private AppCompatImageView carImage;
  private AppCompatTextView carModelView;
  private AppCompatTextView orderTimeView;
  private AppCompatTextView gotTimeView;
  private AppCompatTextView returnTimeView;
  private AppCompatTextView durationView;
  private AppCompatTextView durationFeeView;
  private AppCompatTextView electricityDiffView;
  private AppCompatTextView electricityDiffFeeView;
  private View insuranceDivider;
  private FrameLayout insuranceLayout;
  private AppCompatTextView insuranceSumView;
  private View redPacketDivider;
  private FrameLayout redPacketLayout;
  private AppCompatTextView redPacketSumView;
  private View mCouponDivider;
  private RelativeLayout mCouponRow;
  private AppCompatTextView mCouponInfoView;
  private AppCompatTextView totalFeeView;
  private AppCompatTextView mCouponTotalFeeView;
  /**
   * Account payment is the default; refreshPayAmount may switch it to WeChat when the balance is
   * short.
   */
  private String payType = payTypeAccount;

  private void findViews(View mainView) {
    toolbarTitle = (AppCompatTextView) mainView.findViewById(R.id.id_toolbar_title);
    toolbarTitle.setAlpha(0);
    carImage = (AppCompatImageView) mainView.findViewById(R.id.id_img_car);
    carImage.setOnClickListener(this);
    carModelView = (AppCompatTextView) mainView.findViewById(R.id.id_txt_car_model_and_num);
    // Collapse range of the app bar in pixels, from a 56dp collapsed height to a 257dp expanded
    // height.
    float hMin = DensityUtils.dp2px(getActivity(), 56);
    float hMax = DensityUtils.dp2px(getActivity(), 257);
    coordinatorLayout = (CoordinatorLayout) mainView.findViewById(R.id.id_coordinator);
    appBarLayout = (AppBarLayout) mainView.findViewById(R.id.appbar);
    appBarLayout.addOnOffsetChangedListener((appBarLayout, offset) -> {
      // Offset runs from 0 (expanded) to minus the range (collapsed), so titleScale goes from 1 to
      // 0. With a 201dp range and an offset of -100.5dp, the car image is at half size and the
      // title at half alpha.
      float titleScale = 1f - -offset / (hMax - hMin);
      toolbarTitle.setAlpha(1 - titleScale);
      carImage.setScaleX(titleScale);
      carImage.setScaleY(titleScale);
    });

    orderTimeView = (AppCompatTextView) mainView.findViewById(R.id.id_txt_order_time);
    gotTimeView = (AppCompatTextView) mainView.findViewById(R.id.id_txt_got_time);
    returnTimeView = (AppCompatTextView) mainView.findViewById(R.id.id_txt_return_time);
    durationView = (AppCompatTextView) mainView.findViewById(R.id.id_txt_duration);
    durationFeeView = (AppCompatTextView) mainView.findViewById(R.id.id_txt_duration_fee);
    electricityDiffView = (AppCompatTextView) mainView.findViewById(R.id.id_txt_electricity_diff);
    electricityDiffFeeView = (AppCompatTextView) mainView.findViewById(R.id.id_txt_electricity_diff_fee);
    insuranceDivider = mainView.findViewById(R.id.id_divider_bao_top);
    insuranceLayout = (FrameLayout) mainView.findViewById(R.id.id_fl_bao);
    insuranceSumView = (AppCompatTextView) mainView.findViewById(R.id.id_txt_bao_sum);
    redPacketDivider = mainView.findViewById(R.id.id_divider_red_packet_top);

    redPacketLayout = (FrameLayout) mainView.findViewById(R.id.id_fl_red_packet);
    redPacketSumView = (AppCompatTextView) mainView.findViewById(R.id.id_txt_red_packet_sum);
    mCouponDivider = mainView.findViewById(R.id.id_divider_coupon_top);
    mCouponRow = (RelativeLayout) mainView.findViewById(R.id.id_rl_coupon);
    mCouponInfoView = (AppCompatTextView) mainView.findViewById(R.id.id_txt_coupon_info);
    mCouponInfoView.setOnClickListener(this);
    totalFeeView = (AppCompatTextView) mainView.findViewById(R.id.id_txt_total_fee);
    mCouponTotalFeeView = (AppCompatTextView) mainView.findViewById(R.id.id_txt_coupon_total_fee);
    finalFeeView = (AppCompatTextView) mainView.findViewById(R.id.id_txt_final_fee);
    accountRow = (RelativeLayout) mainView.findViewById(R.id.id_rl_pay_user_account);
    accountBalanceView = (AppCompatTextView) mainView.findViewById(R.id.id_txt_account_balance);
    accountSelectIcon = (AppCompatImageView) mainView.findViewById(R.id.id_img_account_select);
    accountRow.setOnClickListener(this);
    weChatRow = (RelativeLayout) mainView.findViewById(R.id.id_rl_pay_wechat);
    weChatSelectIcon = (AppCompatImageView) mainView.findViewById(R.id.id_img_we_chat_select);
    weChatRow.setOnClickListener(this);
    aliRow = (RelativeLayout) mainView.findViewById(R.id.id_rl_pay_ali);
    aliSelectIcon = (AppCompatImageView) mainView.findViewById(R.id.id_img_ali_select);
    aliRow.setOnClickListener(this);
    payButton = (AppCompatButton) mainView.findViewById(R.id.id_btn_pay);
    payButton.setOnClickListener(this);
  }

  /**
   * 刷新支付金额
   * 当变动的时候支付金额，切换支付方式的时候调用
   * 当账户的余额不足的时候自动切换成微信支付
   */
  private void refreshPayAmount(boolean needChangePaystyle) {
    String payTitle = "";
    if (userModel != null) {
      double money = computePayMoney();
      // A negative amount means money flows back to the user, so the title states a refund of the
      // absolute value and no pay type is changed.
      if (money < 0) {
        payTitle = MessageFormat.format("示例出行向您帐户返还¥ {0}", 0 - DoubleUtils.formatTwo(money));
      } else {

        // True when the account balance cannot cover the amount, e.g. a balance of 10 against 12.5
        // due.
        boolean payMoney = userModel.remain < money;

        Log.e("Order", "user remain:" + userModel.remain);
        Log.e("Order", "payMoney:" + money);

        // Switches away from the account only when it is the selected type and something is
        // actually due; the snackbar shows only for user-driven changes.
        if (payMoney && payType.equals(payTypeAccount) && money > 0) {
          payType = payTypeWeChat;//余额不足，切成微信支付
          if (needChangePaystyle) {
            SnackBarUtil.ShortSnackbar(coordinatorLayout, "账户余额不足以支付该订单产生的费用", 1).show();
          }
        }

        // A zero amount forces account payment whatever was selected, since no external payment is
        // needed.
        if (money == 0) {//支付金额为0，只能使用账户支付
          payType = payTypeAccount;
          if (needChangePaystyle) {
            SnackBarUtil.ShortSnackbar(coordinatorLayout, "支付金额为0，只能选择示例出行账户支付", 1).show();
          }
        }

        // Redraws the check marks because payType may have changed in the two blocks above.
        updatePayInfo();
        if (payType.equals(payTypeAccount)) {
          payTitle = "示例出行账户还需支付" + money + "元";
        } else if (payType.equals(payTypeWeChat)) {
          payTitle = "微信还需支付" + money + "元";
        } else if (payType.equals(payTypeAli)) {
          payTitle = "支付宝还需支付" + money + "元";
        }
      }
      payButton.setText(payTitle);
      // The amount due is drawn on every pass, including the refund case.
      finalFeeView.setText("¥ " + DoubleUtils.formatTwo(money));//实付款
    }
  }

  /**
   * 获取优惠券列表请求
   */
  private HashMap<String, Object> createCouponListRequest() {
    HashMap<String, Object> paramsMap = new HashMap<>();
    // Requests coupons usable on this order.
    paramsMap.put("type", 1);
    paramsMap.put("orderId", model.order_no);
    return URLHelper.getCouponList(new Gson().toJson(paramsMap));
  }

  private HashMap<String, Object> createPayRequest() {
    HashMap<String, Object> paramsMap = new HashMap<>();
    paramsMap.put("order", model.order_no);
    paramsMap.put("type", 0);
    // A coupon id of -1 means none chosen, so the key is left out.
    if (mCouponId != -1) {
      paramsMap.put("coupon", mCouponId);
    }
    return URLHelper.payOrder(new Gson().toJson(paramsMap));
  }

  private void showUserRemain() {
    if (userModel != null) {
      accountBalanceView.setText(MessageFormat.format("账户可用余额（¥ {0}）", userModel.remain));
    }
  }

  private void setupCoupons() {
    // Nothing to label when no coupons were returned.
    if (mCoupons == null || mCoupons.size() == 0) {
      return;
    }
    mCouponLabels.clear();
    // With a positive total the first coupon is preselected and its amount shown in the coupon
    // text, which is what computePayMoney parses.
    if (model != null && model.total > 0) {//仅当有金额的时候才默认选中第一张优惠券
      CouponModel couponModel = mCoupons.get(0);
      mCouponId = couponModel.id;
      limit = couponModel.limit;
      mCouponInfoView.setText("¥ " + DoubleUtils.formatTwo(couponModel.amount));
      mCurrentCouponAmount = couponModel.amount;
      updateCouponTotal();
    }
    for (CouponModel tmp : mCoupons) {
      String limit = tmp.limit;
      String canUse = "(通用优惠券";
      double amount = tmp.amount;
      int iAmount = (int) amount;
      // Drops a trailing ".0" for whole amounts: 5.0 prints as "5", 5.5 stays "5.5".
      String sAmount = (amount == iAmount ? iAmount + "" : amount + "");
      String expire = TextUtils.isEmpty(tmp.expire_day) ? ")" : " " + tmp.expire_day + "后过期)";
      // Unlisted limit codes keep the general coupon wording set above.
      switch (limit) {
        case "1":
          canUse = "(限抵扣时长租金";
          break;
        case "2":
          canUse = "(限抵扣保险";
          break;
        case "0":
          canUse = "(通用优惠券";
          break;
        case "4":
          canUse = "(限抵扣电量差";
          break;
        case "5":
          canUse = "(不可抵扣保险";
          break;
      }
      canUse = "¥ " + sAmount + canUse + expire;
      mCouponLabels.add(canUse);
    }
    // The extra label and the empty model keep mCoupons index-aligned with mCouponLabels, so the
    // picker's selected index maps straight back to a coupon.
    mCouponLabels.add("不使用优惠券");
    CouponModel empty = new CouponModel();
    mCoupons.add(empty);

  }


  private void initPvOptions() {
    // Without an attached activity the picker cannot be built.
    if (getActivity() == null) {
      return;
    }
    // Built once and reused; showCouponPicker refreshes its labels on every open.
    if (pvOptions == null) {
      pvOptions = new OptionsPickerView.Builder(getActivity(), (options1, option2, options3, v) -> {
        CouponModel model = mCoupons.get(options1);
        String coupon;
        // A null entry or an amount of 0 counts as no coupon, which covers the trailing "no
        // coupon" choice and clears id, limit and amount together.
        if (model == null || model.amount == 0) {
          coupon = ("不使用优惠券");
          mCouponId = -1;
          limit = null;
          mCurrentCouponAmount = 0;
        } else {
          coupon = ("¥ " + model.amount);
          mCouponId = mCoupons.get(options1).id;
          mCurrentCouponAmount = model.amount;
          limit = model.limit;
        }
        // Updates the discount text and the coupon label before refresh, since computePayMoney
        // parses the amount back out of that label.
        updateCouponTotal();
        mCouponInfoView.setText(coupon);
        refreshPayAmount(false);

      }).setTitleText("选择优惠券").build();
    }
  }

  private void showCouponPicker() {
    initPvOptions();
    // Labels are set on every open so a reloaded coupon list is reflected.
    pvOptions.setPicker(mCouponLabels);
    pvOptions.show();
  }

  private void postOrderStateChanged() {
    // Posted before the finished event in payOrderSuccess.
    EventBusHelper.post(new OrderStateChangedEvent(""));
  }

  private void onPayFailed() {
    // Runs when an external payment screen returns canceled.
    RouterHelper.App.routeFailure(getActivity());
  }

  /**
   * Builds a billing query for the order number.
   */
  private HashMap<String, Object> createBillingRequest() {
    HashMap<String, Object> paramsMap = new HashMap<>();
    paramsMap.put("orderId", model.order_no);
    return URLHelper.getOrderBilling(new Gson().toJson(paramsMap));
  }

  private void showCarImage() {
    RouterHelper.Img.routeBigImage(getRxContext(), model.car_img, "imgOrderCar", carImage, "TYPE_URL");
  }

  private void confirmPay() {
    // Computed once here; the amount sent to the pay screen is the value at the moment the dialog
    // opens.
    double payMoney = computePayMoney();
    new MaterialDialog.Builder(getActivity()).title(getStringResource(R.string.prompt))
        .content("确定使用" + getPayString() + "支付吗")
        .positiveText(getStringResource(R.string.sure))
        .onPositive((dialog, which) -> {
          // Account payment goes through the presenter and ends in showPayRequest; Alipay and
          // WeChat open the pay screen with a different channel argument each and request codes 11
          // and 12, which onActivityResult handles.
          switch (payType) {
            //账户支付
            case payTypeAccount:
              presenter.payOrder(createPayRequest());
              break;
            //支付宝支付
            case payTypeAli:
              startActivityForResult(PayActivity.newIntent(payMoney, 1, 2, model.order_no, mCouponId), 11);
              break;
            //微信支付
            case payTypeWeChat:
              startActivityForResult(PayActivity.newIntent(payMoney, 2, 2, model.order_no, mCouponId), 12);
              break;
          }
        })
        .onNegative((dialog, which) -> {
        }).negativeText("取消").build().show();
  }

  private String getPayString() {
    // Account wording is the fallback for any unknown pay type.
    String payStr = "示例出行账户";
    switch (payType) {
      case payTypeAccount:
        payStr = "示例出行账户";
        break;
      case payTypeAli:
        payStr = "支付宝";
        break;
      case payTypeWeChat:
        payStr = "微信";
        break;
    }
    return payStr;
  }

  private void selectAccountPay() {
    // Set before refresh so refreshPayAmount sees the user's choice and can override it with a
    // message.
    payType = payTypeAccount;
    updatePayInfo();
    refreshPayAmount(true);
  }

  private void selectWeChatPay() {
    payType = payTypeWeChat;
    updatePayInfo();
    refreshPayAmount(true);
  }

  private void selectAliPay() {
    payType = payTypeAli;
    updatePayInfo();
    refreshPayAmount(true);
  }

  private void updatePayInfo() {
    accountSelectIcon.setVisibility(payType.equals(payTypeAccount) ? View.VISIBLE : View.INVISIBLE);
    weChatSelectIcon.setVisibility(payType.equals(payTypeWeChat) ? View.VISIBLE : View.INVISIBLE);
    aliSelectIcon.setVisibility(payType.equals(payTypeAli) ? View.VISIBLE : View.INVISIBLE);
  }

  /**
   * Server discounts for the order, set in showOrderDetail.
   */
  private double mDiscountAmount;
  /**
   * Amount of the chosen coupon, 0 when none; only used for the discount text.
   */
  private double mCurrentCouponAmount;
  /**
   * Picker labels, one per entry in mCoupons, with the last one meaning no coupon.
   */
  private List<String> mCouponLabels = new ArrayList<>();
  /**
   * Id of the chosen coupon; -1 means none and keeps it out of the pay request.
   */
  private long mCouponId = -1;
  private List<CouponModel> mCoupons;

  private void updateCouponTotal() {
    Log.e("Order", "updateCouponTotal mDiscountAmount--->" + mDiscountAmount);
    Log.e("Order", "updateCouponTotal mCurrentCouponAmount--->" + mCurrentCouponAmount);
    Log.e("Order", "updateCouponTotal--->" + DoubleUtils.formatTwo(mDiscountAmount + mCurrentCouponAmount));
    // Shows the combined discount, e.g. 3 from the server plus a 5 coupon prints "优惠：¥ 8.00"-style
    // text.
    mCouponTotalFeeView.setText("优惠：¥ " + DoubleUtils.formatTwo(mDiscountAmount + mCurrentCouponAmount));
  }

  //计算支付金额
  private double computePayMoney() {
    double payMoney = 0;
    double totalfee = model.total;
    double rent = model.rent;
    double insurance = model.insurance;
    double battery = model.battery;
    double couponAmount = 0d;
    // The coupon amount is taken from the displayed label, not from mCurrentCouponAmount, so the
    // label must hold "¥ " plus a number or the no-coupon text.
    String couponInfoViewText = mCouponInfoView.getText().toString();
    couponInfoViewText = couponInfoViewText.replaceAll("¥ ", "");
    // An unparsable label counts as no coupon amount.
    if (mCoupons != null && mCoupons.size() != 0 && !couponInfoViewText.contains("不使用")) {
      try {
        couponAmount = Double.parseDouble(couponInfoViewText);
      } catch (Exception e) {
        couponAmount = 0;
      }
    }

    // Each coupon kind caps the deduction at the fee it may cover. Example with total 30 and rent
    // 20: a limit "1" coupon of 25 gives 30 - 20 = 10, and one of 15 gives 30 - 15 = 15. Any limit
    // not listed here counts as a general coupon, as its label says.
    if (totalfee <= 0) {//如果总金额不大于0，无需计算
      payMoney = totalfee;
    } else if (limit == null) {//如果没有使用优惠券，就直接映射
      payMoney = totalfee;
    } else if (limit.equals("1")) {//如果优惠券限用在时长费，最多抵扣时长费
      payMoney = (couponAmount - rent >= 0) ? totalfee - rent : totalfee - couponAmount;
    } else if (limit.equals("0")) {//如果优惠券通用
      // A coupon at or above the total leaves the amount at 0: total 30 and a 35 coupon give 0.
      payMoney = totalfee - couponAmount > 0 ? totalfee - couponAmount : payMoney;
    } else if (limit.equals("2")) {//如果限用在保险
      // Total 30, insurance 10 and a coupon of 4 give 26; a coupon of 12 gives 20.
      payMoney = (insurance - couponAmount > 0) ? totalfee - couponAmount : totalfee - insurance;
    } else if (limit.equals("4")) {//如果限用在电池
      if (battery < 0) {//电量差费用小于0，直接计入总价
        // A negative battery fee is added to the total: total 30 and battery -3 give 27.
        payMoney = totalfee + battery;
      } else {
        payMoney = (battery - couponAmount > 0) ? totalfee - couponAmount : totalfee - battery;
      }
    } else if (limit.equals("5")) {//如果不可抵扣保险，最多抵扣保险以外的费用
      // When the coupon plus insurance reaches the total, the amount due falls back to the
      // insurance fee alone.
      payMoney = (totalfee - insurance - couponAmount > 0) ? totalfee - couponAmount : insurance;
    } else {//其他优惠券按通用优惠券计算
      payMoney = totalfee - couponAmount > 0 ? totalfee - couponAmount : payMoney;
    }

    // Rounded to two decimals so the button text and the amount passed to the pay screen match the
    // displayed fee.
    payMoney = DoubleUtils.formatTwo(payMoney);
    return payMoney;
  }

  /**
   * 当选择优惠券的时候
   */
  private void onCouponInfoClicked() {
    // With no coupons or labels yet, the list is fetched again; showCoupons then fills both and
    // shows the row, and the next tap opens the picker.
    if (mCoupons == null || mCoupons.size() == 0 || mCouponLabels.size() == 0) {
      presenter.loadCouponList(createCouponListRequest());
    } else {
      showCouponPicker();
    }
  }
}
