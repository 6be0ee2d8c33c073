/*
 * Drives the long-term rental order screen: it loads a weekly price and banner ads on start, lets
 * the user pick an outlet and then a car through picker activities, and enables submit only when
 * both are chosen and the agreement box is ticked. Submitting first reloads the price for the
 * chosen car model. The callback flag then chains into a user-info load, whose result goes through
 * a deposit check, a balance check and a certification check before the order is sent. The
 * presenter calls back into the show* methods. Those methods share state through the outlet, car,
 * price and user fields.
 */
package com.fendatix.orderlib.mvp.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fendatix.base.app.BaseApplication;
import com.fendatix.base.fragment.DkBaseFragment;
import com.fendatix.base.model.AdModel;
import com.fendatix.base.model.LongCarModel;
import com.fendatix.base.model.LongCarOrderModel;
import com.fendatix.base.model.LongPriceModel;
import com.fendatix.base.model.NextOutletModel;
import com.fendatix.base.model.UserCompanyModel;
import com.fendatix.base.model.UserModel;
import com.fendatix.base.model.base.CommonDataModel;
import com.fendatix.base.model.base.CommonListDataModel;
import com.fendatix.base.model.base.CommonListPageDataModel;
import com.fendatix.base.support.helper.RouterHelper;
import com.fendatix.base.support.helper.URLHelper;
import com.fendatix.base.support.utils.DoubleUtils;
import com.fendatix.base.widget.RoundAngleImageView;
import com.fendatix.base.widget.banner.Banner;
import com.fendatix.base.widget.banner.loader.ImageLoader;
import com.fendatix.base.widget.banner.transformer.AccordionTransformer;
import com.fendatix.common.img.ZImageLoader;
import com.fendatix.common.utils.android.DensityUtils;
import com.fendatix.common.utils.android.NetUtils;
import com.fendatix.common.utils.android.T;
import com.fendatix.common.utils.android.ViewClickUtils;
import com.fendatix.orderlib.R;
import com.fendatix.orderlib.mvp.OrderContentActivity;
import com.fendatix.orderlib.mvp.OrderTitleContentActivity;
import com.fendatix.orderlib.mvp.presenter.LongOrderPresenter;
import com.fendatix.orderlib.mvp.view2.OrderMultiView;
import com.google.gson.Gson;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 长租Fragment
 */
public class LongOrderFragment extends DkBaseFragment<OrderMultiView, LongOrderPresenter> implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, OrderMultiView {

    private AppCompatTextView priceText;
    private AppCompatCheckBox agreementBox;
    private AppCompatTextView outletText;
    private AppCompatTextView carText;
    private AppCompatButton submitButton;
    /**
     * Chosen outlet; set only by setSelectedOutlet, and required before the car picker opens.
     */
    private NextOutletModel outlet;
    /**
     * Last price returned by the presenter; the intro dialog and the deposit check read it.
     */
    private LongPriceModel price;
    /**
     * Chosen car; reset to null whenever a new outlet is accepted, so it always belongs to the
     * current outlet.
     */
    private LongCarModel car;
    private Banner banner;
    /**
     * User returned by the last user-info load; the order flow and the order detail screen use it.
     */
    private UserModel user;
    /**
     * Filled by showCarPage together with carNames, which holds one display label per car.
     */
    private List<LongCarModel> cars;
    private List<String> carNames;

    public static LongOrderFragment newInstance() {
        Bundle args = new Bundle();
        LongOrderFragment fragment = new LongOrderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_long_order_layout;
    }

    @Override
    protected void init(Bundle savedInstanceState, View contentView) {
        super.init(savedInstanceState, contentView);
        bindViews(contentView);
    }

    private void bindViews(View view) {
        banner = (Banner) view.findViewById(R.id.id_banner);
        priceText = (AppCompatTextView) view.findViewById(R.id.id_txt_price);
        outletText = (AppCompatTextView) view.findViewById(R.id.id_txt_outlet_select);
        carText = (AppCompatTextView) view.findViewById(R.id.id_txt_car_select);
        agreementBox = (AppCompatCheckBox) view.findViewById(R.id.id_cb_agreement);
        agreementBox.setOnCheckedChangeListener(this);
        submitButton = (AppCompatButton) view.findViewById(R.id.id_btn_submit);
        view.findViewById(R.id.id_img_ask).setOnClickListener(this);
        view.findViewById(R.id.id_txt_user_agreement).setOnClickListener(this);
        agreementBox.setOnClickListener(this);
        outletText.setOnClickListener(this);
        carText.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // Initial price load with both flags false: it only fills the price text, with no dialog
        // and no order chain.
        presenter.loadLongOrderPrice(getOrderPriceParams(0), false, false);
        loadAds();
    }

    @Override
    public void showPrice(CommonDataModel<LongPriceModel> priceModelCommonDataModel, boolean callback, boolean showLoading) {
        if (priceModelCommonDataModel.data != null) {
            price = priceModelCommonDataModel.data;
            showWeekPrice();
            if (showLoading) showIntroDialog();
            if (callback) presenter.loadUserInfo(getUserInfoParams(), callback);
        }
    }

    private void showWeekPrice() {
        String temp = MessageFormat.format(" 按周计费，一周{0}元。",
                DoubleUtils.formatTwo(price.priceWeek));
        priceText.setText(temp);
    }

    @Override
    public void showCarPage(CommonListPageDataModel<Object, LongCarModel> objectLongCarModelCommonListPageDataModel) {
        // An empty or null list shows a toast and leaves the previous cars and carNames untouched.
        if (objectLongCarModelCommonListPageDataModel.list == null || objectLongCarModelCommonListPageDataModel.list.size() == 0) {
            T.showShort(getActivity(), "该网点暂无可用车辆");
            return;
        }
        cars = objectLongCarModelCommonListPageDataModel.list;
        carNames = buildCarNames();
        if (carNames != null && carNames.size() == 0) {

        }
    }

    /**
     * Builds labels as plate, colour in full-width brackets, padding spaces, then range in km; for
     * example plate A1, colour white and range 300 give "A1（white）             续航：300km".
     */
    private List<String> buildCarNames() {
        List<String> names = null;
        if (cars == null || cars.size() == 0) return null;
        names = new ArrayList<>();
        for (LongCarModel car : cars) {
            StringBuilder builder = new StringBuilder();
            builder.append(car.carNo).append("（").append(car.color).append("）")
                    .append("             ").append("续航：").append(car.endurance).append("km");
            names.add(builder.toString());
        }
        return names;
    }

    @Override
    public void showCompanies(CommonListDataModel<UserModel, UserCompanyModel> userModelUserCompanyModelCommonListDataModel, boolean isOrder) {
        if (userModelUserCompanyModelCommonListDataModel.data == null) {
            T.showShort(getActivity(), "无法获取用户信息");
            return;
        }
        user = userModelUserCompanyModelCommonListDataModel.data;
        BaseApplication.saveUserMobile(user.mobile);
        BaseApplication.setHeaderUrl(user.header_img);
        if (!checkBalance()) return;
        if (!isOrder) return;
        if (!TextUtils.isEmpty(user.certify) && user.certify.equals("1")) {
            if (user.remain < 0) {
                showBalanceDialog(user.remain, Integer.valueOf(user.type), user.margin + "", user.tel);
                return;
            }
            // Only reached when the deposit covers the margin, the user is certified and remain is
            // zero or positive; getSubmitParams reads car.id.
            presenter.submitLongOrder(getSubmitParams());
        } else if ("3".equals(user.certify)) {
            T.showShort(getActivity(), "证件信息正在审核中，暂无法下单！");
        } else {
            showAuthDialog(user);
        }
    }

    @Override
    public void showAds(CommonListDataModel<Object, AdModel> objectAdModelCommonListDataModel) {
        if (objectAdModelCommonListDataModel.list == null || objectAdModelCommonListDataModel.list.size() == 0) {
            banner.setVisibility(View.GONE);
            return;
        }
        if (objectAdModelCommonListDataModel != null && objectAdModelCommonListDataModel.list != null && objectAdModelCommonListDataModel.list.size() > 0) {
            List<String> pics = new ArrayList<>();
            List<String> strUrls = new ArrayList<>();
            for (AdModel ad : objectAdModelCommonListDataModel.list) {
                pics.add(ad.picUrl);
                strUrls.add(ad.content);
            }
            setupBanner(pics, strUrls);
        }
    }

    @Override
    public void showOrder(CommonDataModel<LongCarOrderModel> longCarOrderModelCommonDataModel) {
        // On success the order screen opens with the new order and the current user, and this
        // activity finishes so back does not return to the form.
        if (longCarOrderModelCommonDataModel.data != null) {
            T.showShort(getActivity(), "提交长租订单成功");
            startActivity(OrderContentActivity.createLongCarOrderIntent(2, longCarOrderModelCommonDataModel.data, user));
            getActivity().finish();
        }
    }

    private void setupBanner(List<String> picUrls, List<String> strUrls) {
        // The click handler checks the index against the link list and skips empty links, so an ad
        // without content is not clickable.
        banner.setOnBannerListener(position -> {
            if (strUrls != null && strUrls.size() > position && !TextUtils.isEmpty(strUrls.get(position)))
                RouterHelper.Web.routeWeb(getRxContext(), "TYPE_COMMON", strUrls.get(position));
        });
        banner.setImageLoader(new BannerImageLoader());
        banner.setPageTransformer(false, new AccordionTransformer());
        banner.setImages(picUrls);
        // Each banner page shows for 4000 ms before the accordion transition moves to the next.
        banner.setDelayTime(4000);
        banner.start();
    }

    @Override
    public void onClick(View v) {
        // 选车按钮只允许1秒点击1下
        if (v.getId() == R.id.id_txt_car_select) {
            // The car picker gets its own fixed 1000 ms throttle; every other view uses the shared
            // fast-click check. A throttled click returns before any action.
            if (ViewClickUtils.isSpecificTimeClick(v, 1_000)) return;
        } else if (ViewClickUtils.isFastClick(v)) {
            return;
        }

        if (v.getId() == R.id.id_img_ask) {
            if (price == null) {
                // With no price loaded yet, the price is fetched with showLoading true, so
                // showPrice opens the intro dialog once the data arrives.
                presenter.loadLongOrderPrice(getOrderPriceParams(0), false, true);
            } else {
                showIntroDialog();
            }
        } else if (v.getId() == R.id.id_txt_user_agreement) {
            RouterHelper.Web.routeWeb(getRxContext(), "TYPE_USER_AGREEMENT", null);
        } else if (v.getId() == R.id.id_txt_outlet_select) {
            // Request code 1 opens the outlet picker for a fixed city; the result comes back in
            // onActivityResult.
            startActivityForResult(OrderTitleContentActivity.createIntentWithCity(15, "杭州市"), 1);
        } else if (v.getId() == R.id.id_txt_car_select) {
            openCarSelect();
        } else if (v.getId() == R.id.id_btn_submit) {
            checkAndSubmit();
        }
    }

    private void openCarSelect() {
        // The car list depends on the outlet, so without one only a toast is shown.
        if (outlet == null) {
            T.showShort(getActivity(), "请先选择网点");
        } else {
            startActivityForResult(OrderTitleContentActivity.createIntentWithOutletId(14, outlet.id), 2);
        }
    }

    private void checkAndSubmit() {
        // The button is enabled only when car is non-null, so car.model is available here. The
        // price is reloaded for that model with callback true, which continues into the user-info
        // and order steps.
        presenter.loadLongOrderPrice(getOrderPriceParams(car.model), true, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns null data and changes nothing. After an outlet result the car
        // picker opens at once, even when the returned outlet was rejected; in that case the
        // earlier outlet is used, or the toast appears if there is none.
        if (data != null) {
            switch (requestCode) {
                case 1:
                    setSelectedOutlet((NextOutletModel) data.getSerializableExtra("next"));
                    openCarSelect();
                    break;
                case 2:
                    setSelectedCar((LongCarModel) data.getSerializableExtra("car"));
                    break;
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        updateSubmitEnabled(isChecked);
    }

    private void updateSubmitEnabled(boolean isChecked) {
        // All three conditions must hold: outlet chosen, car chosen, agreement ticked.
        boolean canSubmit = outlet != null && car != null && isChecked;
        submitButton.setEnabled(canSubmit);
    }

    private void setSelectedOutlet(NextOutletModel next) {
        // Results without a name or with id 0 are ignored. The old car is cleared before the new
        // outlet is stored, because a car from another outlet could otherwise still be submitted.
        if (next == null || TextUtils.isEmpty(next.name) || next.id == 0) return;
        clearSelectedCar();
        outlet = next;
        outletText.setTextColor(getResources().getColor(R.color.black_2));
        outletText.setText(next.name);
        updateSubmitEnabled(agreementBox.isChecked());
    }

    private void clearSelectedCar() {
        car = null;
        carText.setTextColor(getResources().getColor(R.color.gray_c3));
        carText.setText("请选择");
    }

    private void setSelectedCar(LongCarModel next) {
        // A car is accepted only with a non-empty model name and a non-zero id; the label shows
        // the plate number.
        if (next == null || TextUtils.isEmpty(next.modelName) || next.id == 0) return;
        car = next;
        carText.setTextColor(getResources().getColor(R.color.black_2));
        carText.setText(next.carNo);
        updateSubmitEnabled(agreementBox.isChecked());
    }

    private void showIntroDialog() {
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_long_order_introduction_layout, null);
        AppCompatTextView txtPriceInfo = (AppCompatTextView) dialogView.findViewById(R.id.id_txt_price_info);
        txtPriceInfo.setText(buildIntroText());
        new MaterialDialog.Builder(getActivity())
                .customView(dialogView, true)
                .positiveText("知道了")
                .build().show();
    }

    private SpannableStringBuilder buildIntroText() {
        // The first paragraph fills the margin and weekly price into a format resource. Resources
        // 2 to 5 are joined as the middle, and resource 6 is appended last.
        String content1 = String.format(getStringResource(R.string.long_order_introduction_content_1), DoubleUtils.getFormatDoubleString(price.priceMargin), DoubleUtils.getFormatDoubleString(price.priceWeek));
        StringBuilder content2 = new StringBuilder();
        content2.append(getStringResource(R.string.long_order_introduction_content_2))
                .append(getStringResource(R.string.long_order_introduction_content_3))
                .append(getStringResource(R.string.long_order_introduction_content_4))
                .append(getStringResource(R.string.long_order_introduction_content_5));
        String content3 = getStringResource(R.string.long_order_introduction_content_6);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(content1).append(content2).append(content3);
        // 设置颜色
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black_2)), builder.length() - content3.length(), builder.length() - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // 设置加粗
        builder.setSpan(new StyleSpan(Typeface.BOLD), builder.length() - content3.length(), builder.length() - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return builder;
    }

    @Override
    protected LongOrderPresenter createPresenter() {
        return new LongOrderPresenter();
    }

    @Override
    public void showError(Throwable throwable) {

    }

    /**
     * A carModelId of 0 leaves that key out; hostId is always sent as 1.
     */
    private static HashMap<String, Object> getOrderPriceParams(long carModelId) {
        HashMap<String, Object> params = new HashMap<>();
        if (carModelId != 0) params.put("carModelId", carModelId);
        params.put("hostId", 1);
        // The params are serialized to JSON and passed to URLHelper, whose returned map is what
        // the presenter receives; the same pattern is used by the helpers below.
        return URLHelper.getLongOrderPrice(new Gson().toJson(params));
    }

    private static HashMap<String, Object> getOrderCarListParams(long outletId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageNo", 0);
        params.put("pageSize", 50);
        params.put("outletId", outletId);
        return URLHelper.getLongOrderCarList(new Gson().toJson(params));
    }

    private static HashMap<String, Object> getUserInfoParams() {
        HashMap<String, Object> params = new HashMap<>();
        return URLHelper.getUserInfo(new Gson().toJson(params));
    }

    private static HashMap<String, Object> getAdPicParams(int type) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", type);
        return URLHelper.getAdPic(new Gson().toJson(params));
    }

    private HashMap<String, Object> getSubmitParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("carId", car.id);
        return URLHelper.longOrderSubmit(new Gson().toJson(params));
    }

    private boolean checkBalance() {
        // Returns false with no dialog if either the user or the price is still missing. For
        // example, a margin of 2000 against a user deposit of 500 opens the deposit dialog with a
        // total of 2000 and 1500 still owed.
        if (user == null || price == null) return false;
        if (price.priceMargin > user.margin) {
            showDepositDialog(user.mobile, DoubleUtils.formatTwo(price.priceMargin),
                    DoubleUtils.formatTwo(price.priceMargin - user.margin));
            return false;
        } else {
            return true;
        }
    }

    private void showBalanceDialog(double remain, int userType, String depositStr, String tel) {
        MaterialDialog.Builder dialog = new MaterialDialog.Builder(getActivity())
                .title(getStringResource(R.string.prompt))
                .content(getStringResource(R.string.balance_not_enough_tip))
                .positiveText(getStringResource(R.string.go_changing))
                .negativeText(R.string.know)
                .negativeColor(Color.parseColor("#A9A9A9"))
                .onPositive((dia, which) -> RouterHelper.User.routeAccountCharging(getRxContext()));

        dialog.build().show();
    }

    private void showAuthDialog(UserModel user) {
        MaterialDialog.Builder dialog = new MaterialDialog.Builder(getActivity())
                .title(getStringResource(R.string.prompt))
                .content(getStringResource(R.string.un_auth_tip))
                .positiveText(getStringResource(R.string.auth_now))
                .negativeText(R.string.know)
                .negativeColor(Color.parseColor("#A9A9A9"))
                .onPositive((dia, which) -> {
                    // A missing user, an empty certify value or "0" routes to licence auth with a
                    // fresh UserModel; otherwise the existing user is passed so their data is
                    // reused.
                    if (user == null || TextUtils.isEmpty(user.certify) || user.certify.equals("0")) {
                        RouterHelper.User.routeLicenceAuth(getRxContext(), new UserModel());
                        return;
                    }
                    RouterHelper.User.routeLicenceAuth(getRxContext(), user);
                });

        dialog.build().show();
    }

    private void showDepositDialog(String tel, double total, double deposit) {
        View dialogContent = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_long_order_deposit_charging_layout, null);
        AppCompatTextView txtContent = (AppCompatTextView) dialogContent.findViewById(R.id.id_txt_deposit_tip);
        txtContent.setText(MessageFormat.format("长租保证金为{0}，您还需缴纳\n{1}元押金就可以使用我们的服务", total, deposit));
        // The dialog cannot be cancelled, so only the two views wired up below close it.
        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .customView(dialogContent, false)
                .cancelable(false)
                .build();
        // The window attributes are changed after build and before show, giving the dialog a fixed
        // 250 dp width, wrapped height and a rounded white background.
        setDialogWindow(dialog);
        dialog.show();
        dialogContent.findViewById(R.id.id_txt_know).setOnClickListener(v -> dialog.dismiss());
        dialogContent.findViewById(R.id.id_ll_deposit_charging).setOnClickListener(v -> {
            // Passes the mobile number and the remaining deposit computed in checkBalance.
            RouterHelper.User.routeDepositCharging(getRxContext(), tel, deposit);
            dialog.dismiss();
        });
    }

    private void setDialogWindow(MaterialDialog dialog) {
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        dialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.rect_white_ten));
        params.width = DensityUtils.dp2px(getActivity(), 250);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
    }

    private void loadAds() {
        if (NetUtils.isConnected(getActivity())) {
            // Ads are requested only when a connection is present; offline, the banner keeps its
            // layout state and showAds is not reached.
            presenter.loadAgreement(getAdPicParams(8));
        }
    }

    public class BannerImageLoader extends ImageLoader {
        /**
         * The path is cast to String and the view to ImageView, so the banner must be given string
         * URLs and plain image views.
         */
        public void loadImage(final Context context, Object path, ImageView imageView) {
            ZImageLoader.get(context).displayImg(imageView, (String) path);
        }

        @Override
        public void displayImage(Context context, Object path, View view) {
            loadImage(context, path, (ImageView) view);
        }

        @Override
        public void displayImage(Context context, Object path, RoundAngleImageView imageView) {
        }

    }

}
