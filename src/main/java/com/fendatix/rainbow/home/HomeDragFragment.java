/*
 * Runs the home screen's draggable panel. The panel shows the cars at a chosen outlet, with the
 * company list beneath them. loadOutletCars resets the car details, shows the spinner, stores the
 * outlet fields and asks the presenter for the cars. The presenter answers through showCarList or
 * showError. showCarList fills a snapping recycler and shows the first car, and the recycler's
 * selection listener calls showCar for each car selected after that. The car details sit in a
 * ListView header above the companies. Company selection state lives in the static companies list
 * that the static CompanyAdapter reads. Many calls cast getActivity() to HomeActivity, so the host
 * must be that activity.
 */
package com.fendatix.rainbow.home;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.fendatix.base.fragment.DkBaseFragment;
import com.fendatix.base.model.CarModel;
import com.fendatix.base.model.UserCompanyModel;
import com.fendatix.base.model.base.CommonListPageDataModel;
import com.fendatix.base.support.helper.PathDataHelper;
import com.fendatix.base.support.helper.RouterHelper;
import com.fendatix.base.support.helper.URLHelper;
import com.fendatix.base.support.utils.DoubleUtils;
import com.fendatix.base.support.utils.StringUtils;
import com.fendatix.base.widget.ToggleButton;
import com.fendatix.base.widget.pathview.PathView;
import com.fendatix.base.widget.snappingrecyclerview.SnappingRecyclerView;
import com.fendatix.rainbow.R;
import com.fendatix.rainbow.activity.HomeActivity;
import com.fendatix.rainbow.adapter.CarAdapter;
import com.fendatix.rainbow.app.App;
import com.fendatix.rainbow.presenter.car.CarListPresenter;
import com.fendatix.rainbow.car.CarListView;
import com.google.gson.Gson;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 首页主布局中托动布局部分
 */
public class HomeDragFragment extends DkBaseFragment<CarListView, CarListPresenter>
        implements View.OnClickListener, CarListView {
    /**
     * Static, so every instance and every CompanyAdapter shares it. It is used only to post the
     * delayed toggle flips in getView.
     */
    private static Handler handler = new Handler();
    private FrameLayout dragLayout;
    private LinearLayout priceLayout;
    private AppCompatImageView closeImg, upImg;
    private ListView mAppListView;
    private View headerView;
    // 公司列表
    private static List<UserCompanyModel> companies = new ArrayList<>();
    /**
     * Created by the first setCompanies call (or by any call that cannot reuse it). Later calls
     * keep it and only refresh the data.
     */
    private CompanyAdapter companyAdapter;
    // 扣费类型
    private int rentType;

    private AppCompatTextView carNameText, rechargingText, outletNameText;
    private FrameLayout noCarView;
    private PathView noCarImage;
    private AppCompatTextView noCarText;
    private ProgressBar progressBar;
    /**
     * Holds -1 when no car is selected. showCar sets it back to -1 when given null, and otherwise
     * sets it to the id of the car it shows.
     */
    private long selectedCarId = -1;//记录选中车辆ID。

    private AppCompatTextView enduranceText,
            distanceText, //距离
            walkingTimeText, //步行
            batteryText, //电量
            priceText, //车的总价格
            dayPriceText; //日租相关信息
    private AppCompatImageView day_price_left, day_price_right;
    private View insuranceLine;
    private RelativeLayout insuranceView;
    private AppCompatTextView insuranceText; //保险价格
    /**
     * When this is 1, rentType is 0 and a login token exists, showCar shows the new-user promo
     * instead of the day price line.
     */
    private int newUserFlag;
    private SnappingRecyclerView mRecycler;
    //车的详情对象
    private CarModel carModel;
    private CarAdapter carAdapter;

    /**
     * The list from the last non-empty showCarList call. The recycler's selection listener looks
     * up cars in it by position.
     */
    private List<CarModel> models;
    private LinearLayout bonusView; //车辆活动区域。
    private AppCompatImageView bonusImageView; //车辆活动方式。
    private AppCompatTextView bonusTextView; //车辆活动基本信息。
    /**
     * This field and the next four are filled by loadOutletCars. onClick reads them to open the
     * outlet detail screen.
     */
    private String outletName;
    private String outletAddress;
    private double latitude;
    private double longitude;
    private ArrayList<String> services;

    /**
     * Returns defaultValue when value is null or "", and value otherwise.
     */
    private String valueOrDefault(String value, String defaultValue) {
        return !TextUtils.isEmpty(value) ? value : defaultValue;
    }

    /**
     * 请求车辆数据的公共方法
     *
     * @param outLetId 网点ID
     */
    private HashMap<String, Object> buildCarQuery(long outLetId) {
        HashMap<String, Object> map = new HashMap<>();
        // 页数
        map.put("pageNo", 0);
        // 每页大小
        map.put("pageSize", 200);
        map.put("outlets", outLetId);
        // The map is serialised to a JSON object with pageNo 0, pageSize 200 and outlets set to
        // the given id. That JSON is handed to URLHelper.getCarList, whose result becomes the
        // presenter's query.
        return URLHelper.getCarList(new Gson().toJson(map).toString());
    }

    /**
     * 显示车辆信息
     *
     * @param model 车辆详情
     */
    private void showCar(CarModel model) {
        // A null model only clears the selected id. All the detail views keep whatever they showed
        // before.
        if (null == model) {
            selectedCarId = -1;
            return;
        }
        carModel = model;

        // A bonusState of 1 reveals the bonus row. A ruleType of 1 picks the discount icon and
        // text, and any other ruleType picks the minus icon. In the discount text the rate is
        // multiplied by 10, so a discount of 0.8 is shown as 8.
        if (carModel.bonusState == 1) {
            bonusView.setVisibility(View.VISIBLE);
            if (carModel.ruleType == 1) {
                bonusImageView.setImageResource(R.mipmap.icon_discount);
                bonusTextView.setTextColor(Color.parseColor(""));
                bonusTextView.setText(MessageFormat.format("红包车！下单即享{0}折用车", carModel.discount * 10D));
            } else {
                bonusImageView.setImageResource(R.mipmap.icon_minus);
                bonusTextView.setTextColor(Color.parseColor(""));
                bonusTextView.setText(MessageFormat.format("", carModel.coupon));
            }
        } else {
            // INVISIBLE rather than GONE keeps the row's space, so the layout below it does not
            // shift between cars.
            bonusView.setVisibility(View.INVISIBLE);
        }

        ((HomeActivity) getActivity()).updateLoginButtonBackground(model.color);

        selectedCarId = model.id;
        carNameText.setText(orEmptyString(model.carNo) + "/" + orEmptyString(model.modelName));

        if (model.isCharging) {
            rechargingText.setVisibility(View.VISIBLE);
        } else {
            rechargingText.setVisibility(View.GONE);
        }

        batteryText.setText(valueOrDefault(model.evBattery, "") + "%");
        enduranceText.setText(orEmptyString(model.endurance) + "");

        String priceString = "";

        // The price text joins only the non-zero parts, in the order minute, mile, battery. For
        // example, minute "0.5", mile "1.2" and battery 0 give "0.5+ 1.2". The two string prices
        // go through Double.valueOf, which throws NumberFormatException on non-numeric text.
        if (!TextUtils.isEmpty(model.priceMinute) && Double.valueOf(model.priceMinute) != 0) {
            priceString = model.priceMinute + "";
        }
        if (!TextUtils.isEmpty(model.priceMile) && Double.valueOf(model.priceMile) != 0) {
            if (!TextUtils.isEmpty(priceString)) {
                priceString += "+ " + model.priceMile + "";
            } else {
                priceString += model.priceMile + "";
            }
        }
        if (model.priceBattery != 0) {
            if (!TextUtils.isEmpty(priceString)) {
                priceString += "+" + model.priceBattery + "";
            } else {
                priceString += model.priceBattery + "";
            }
        }
        if (!TextUtils.isEmpty(priceString)) {
            priceText.setText(priceString);
        } else {
            priceText.setText("");
        }

        // The check compares text, so only an exact "0" hides the insurance row and its divider.
        if (!TextUtils.isEmpty(model.priceInsurance) && !model.priceInsurance.equals("0")) {
            insuranceView.setVisibility(View.VISIBLE);
            insuranceLine.setVisibility(View.VISIBLE);
            insuranceText.setText(orEmptyString(model.priceInsurance) + "");
        } else {
            insuranceView.setVisibility(View.GONE);
            insuranceLine.setVisibility(View.GONE);
        }
        // The new-user promo needs a non-empty token, newUserFlag 1 and rentType 0. Otherwise the
        // day, daytime and night parts are joined; each part is empty when missing or "0". When
        // all three are empty, the day price text and its right icon are hidden.
        if (!TextUtils.isEmpty(App.getToken()) && newUserFlag == 1 && rentType == 0) {
            day_price_left.setVisibility(View.VISIBLE);
            dayPriceText.setText("新用户首单4小时免费 | 时长优惠");
        } else {
            day_price_left.setVisibility(View.GONE);
            String dayPriceInfo = formatDayPrice(model.priceDay) + formatDaytimePrice(model.priceDaytime) + formatNightPrice(model.priceNight);
            if (!TextUtils.isEmpty(dayPriceInfo)) {
                dayPriceText.setText("" + dayPriceInfo + ")");
                dayPriceText.setVisibility(View.VISIBLE);
                day_price_right.setVisibility(View.VISIBLE);
            } else {
                dayPriceText.setVisibility(View.GONE);
                day_price_right.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置暂无车辆时的路径动画数据
     *
     * @param pathData 路径数据
     */
    private void applyPathData(final PathDataHelper pathData) {
        // Loads the glyphs, fill colours, viewport and trace colours into the empty-state
        // PathView. rebuildGlyphData is called last, after every setter.
        noCarImage.setGlyphStrings(pathData.glyphs);
        noCarImage.setFillColors(pathData.colors);
        noCarImage.setViewportSize(pathData.width, pathData.height);
        noCarImage.setTraceResidueColor(0x32000000);
        noCarImage.setTraceColors(pathData.colors);
        noCarImage.rebuildGlyphData();
    }

    /**
     * 判断车辆列表中是否有有红包车辆信息。
     *
     * @param data 车辆详情集合。
     * @return 是否有红包车辆
     */
    private boolean hasBonusCar(List<CarModel> data) {
        // Returns true at the first car whose bonusState is 1. Returns false for a null or empty
        // list, or when no car has bonusState 1.
        if (null == data || data.size() == 0) {
            return false;
        }
        for (CarModel model :
                data) {
            if (model.bonusState == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * 车辆价格格式化。
     *
     * @param dayPrice 日租价格
     * @return 格式化后的价格
     */
    private String formatDayPrice(String dayPrice) {
        // Returns "" for an empty or "0" price, and otherwise the price text. The two methods
        // below follow the same rule for the daytime and night prices.
        if (TextUtils.isEmpty(dayPrice) || dayPrice.equals("0")) {
            return "";
        }
        return "" + orEmptyString(dayPrice) + "";
    }

    /**
     * 车辆价格格式化。
     *
     * @param dayTimePrice 日间价格
     * @return 格式化后的价格
     */
    private String formatDaytimePrice(String dayTimePrice) {
        if (TextUtils.isEmpty(dayTimePrice) || dayTimePrice.equals("0")) {
            return "";
        }
        return "" + orEmptyString(dayTimePrice) + "";
    }

    /**
     * 车辆价格格式化。
     *
     * @param nightPrice 夜间价格
     * @return 格式化后的价格
     */
    private String formatNightPrice(String nightPrice) {
        if (TextUtils.isEmpty(nightPrice) || nightPrice.equals("0")) {
            return "";
        }
        return "" + orEmptyString(nightPrice) + "";
    }

    /**
     * Binds the panel's buttons and builds the list header. The header's detail views are bound
     * before the header is added to the ListView. All of this runs during init, before
     * setCompanies gives the list an adapter.
     */
    private void bindDragViews(View view) {
        // 托动布局
        dragLayout = (FrameLayout) view.findViewById(R.id.id_ll_home_drag);
        dragLayout.setOnClickListener((v) -> {
            // 消除事件防止穿透
        });

        // 关闭按钮
        closeImg = (AppCompatImageView) view.findViewById(R.id.id_img_close);
        closeImg.setOnClickListener(v -> {
            ((HomeActivity) getActivity()).returnToMainPanel();
        });

        // 展开
        upImg = (AppCompatImageView) view.findViewById(R.id.id_img_slide_up);
        upImg.setOnClickListener(v -> {
            ((HomeActivity) getActivity()).expandPanel();
        });

        // Inflated with no parent, so it stays detached until addHeaderView attaches it to the
        // ListView.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.app_list_header_for_home_drag_layout, null);
        bindPriceViews(headerView);

        mAppListView = (ListView) view.findViewById(R.id.id_list_view);
        mAppListView.addHeaderView(headerView);
    }

    /**
     * 返回空字符串，如果为空。
     *
     * @param str 字符串。
     * @return 字符串或""
     */
    private String orEmptyString(String str) {
        return valueOrDefault(str, "");
    }

    /**
     * 绑定列表头部的车辆信息视图
     *
     * @param view 列表头部视图
     */
    private void bindPriceViews(View view) {
        // 详情
        priceLayout = (LinearLayout) view.findViewById(R.id.id_ll_price);
        // Passes the activity whatever carModel currently holds. That can be null before any car
        // has been shown, or a blank CarModel after a reset.
        priceLayout.setOnClickListener(v -> {
            ((HomeActivity) getActivity()).showPriceFromCar(carModel);
        });

        carNameText = (AppCompatTextView) view.findViewById(R.id.id_item_car_name);
        rechargingText = (AppCompatTextView) view.findViewById(R.id.id_item_car_recharging);
        outletNameText = (AppCompatTextView) view.findViewById(R.id.id_item_outlet_name);
        outletNameText.setOnClickListener(this);
        noCarView = (FrameLayout) view.findViewById(R.id.id_fl_no_car);
        noCarImage = (PathView) view.findViewById(R.id.id_path_empty);
        // The empty-state glyph is set once here. Later calls only start the animation.
        applyPathData(PathDataHelper.LOGO_120);
        noCarImage.setOnClickListener(v -> {
            // Tapping replays the animation, but only once the previous run has reached
            // STATE_FINISHED.
            if (noCarImage.getState() == PathView.STATE_FINISHED) {
                noCarImage.start();
            }
        });
        noCarText = (AppCompatTextView) view.findViewById(R.id.id_txt_no_car);
        progressBar = (ProgressBar) view.findViewById(R.id.id_outlets_progress_bar);

        enduranceText = (AppCompatTextView) view.findViewById(R.id.id_item_car_endurance_mile);
        distanceText = (AppCompatTextView) view.findViewById(R.id.id_item_car_distance_mile);
        walkingTimeText = (AppCompatTextView) view.findViewById(R.id.id_item_car_walking_time);
        batteryText = (AppCompatTextView) view.findViewById(R.id.id_item_car_color);
        priceText = (AppCompatTextView) view.findViewById(R.id.id_item_car_price);
        day_price_left = (AppCompatImageView) view.findViewById(R.id.id_img_item_car_day_price_left);
        day_price_right = (AppCompatImageView) view.findViewById(R.id.id_img_item_car_day_price_right);
        dayPriceText = (AppCompatTextView) view.findViewById(R.id.id_item_car_day_price);
        insuranceLine = view.findViewById(R.id.id_line_insurance);
        insuranceView = (RelativeLayout) view.findViewById(R.id.id_rl_insurance);
        insuranceText = (AppCompatTextView) view.findViewById(R.id.id_item_car_insurance);
        mRecycler = (SnappingRecyclerView) view.findViewById(R.id.id_snapping_recycler_view);
        bonusView = (LinearLayout) view.findViewById(R.id.id_ll_bonus_wrapper);
        bonusImageView = (AppCompatImageView) view.findViewById(R.id.id_img_bonus);
        bonusTextView = (AppCompatTextView) view.findViewById(R.id.id_txt_bonus_info);
        mRecycler.enableViewScaling(true);
        // Does nothing if no list has loaded or the position is past the list size. A negative
        // position is treated as 0, so the first car is shown.
        mRecycler.setOnViewSelectedListener((v, position) -> {
            if (null == models || models.size() < position) {
                return;
            }
            if (position <= -1) {
                position = 0;
            }
            CarModel car = models.get(position);
            showCar(car);
        });
    }

    /**
     * 隐藏进度条显示车辆列表。
     */
    private void showCarRecycler() {
        // This method and the next three switch between three states: loading, car list and no
        // cars. Each one hides the views the others show.
        noCarView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        mRecycler.setVisibility(View.VISIBLE);
    }

    /**
     * 清空车辆列表
     */
    private void clearCarAdapter() {
        mRecycler.setAdapter(null);
        mRecycler.setVisibility(View.GONE);
    }

    /**
     * Removing the recycler's adapter while loading keeps the previous outlet's cars off screen
     * until the new list arrives.
     */
    private void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        noCarView.setVisibility(View.GONE);
        clearCarAdapter();
    }

    /**
     * 显示暂无车辆信息
     */
    private void showNoCar() {
        noCarView.setVisibility(View.VISIBLE);
        // Plays the empty-state path animation each time the no-car state appears.
        noCarImage.start();
        progressBar.setVisibility(View.GONE);
        mRecycler.setAdapter(null);
        mRecycler.setVisibility(View.GONE);
    }

    /**
     * 创建presenter
     *
     * @return presenter
     */
    @Override
    protected CarListPresenter createPresenter() {
        return new CarListPresenter();
    }

    /**
     * 租车方式的设定。
     *
     * @param rentType 租车方式。
     */
    public void setRentType(int rentType) {
        this.rentType = rentType;
    }

    /**
     * 展示车辆列表。
     *
     * @param commonListPageDataModel 列表实体类
     */
    @Override
    public void showCarList(CommonListPageDataModel<Object, CarModel> commonListPageDataModel) {
        // A null result, a null list or an empty list counts as no cars. The order icon gets false
        // and "0", the no-car view is shown and the details are reset with a blank CarModel.
        if (null == commonListPageDataModel || null == commonListPageDataModel.list || commonListPageDataModel.list.size() == 0) {
            //暂无车辆
            ((HomeActivity) getActivity()).updateOrderIcon(false, "0");
            showNoCar();
            //清空状态
            showCar(new CarModel());
            return;
        }
        models = commonListPageDataModel.list;
        // The icon's flag is true when any car has a bonus, and the count is the list size as
        // text. For example, three cars with one bonus car give (true, "3").
        if (hasBonusCar(models)) {
            ((HomeActivity) getActivity()).updateOrderIcon(true, models.size() + "");
        } else {
            ((HomeActivity) getActivity()).updateOrderIcon(false, models.size() + "");
        }
        // The first car's details are filled in before the adapter is set, so the header matches
        // the recycler's starting position.
        showCar(models.get(0));
        showCarRecycler();
        mRecycler.setInitialized(true);
        carAdapter = new CarAdapter(getActivity(), models, R.layout.recycler_item_for_outlets_info_layout);
        mRecycler.setAdapter(carAdapter);
        // Tapping a car image passes that car's image URL and the tapped view to
        // RouterHelper.Img.routeBigImage.
        carAdapter.setListener((imageView, position, clickedCar) -> {
            String url = clickedCar.carImage; //图片地址

            RouterHelper.Img.routeBigImage(getRxContext(), url, "imgOrderCar", imageView, "TYPE_URL");
        });
    }

    /**
     * 设置网点信息
     *
     * @param name 网点名称
     */
    public void setOutletName(String name) {
        // A null or empty name hides the outlet label instead of showing blank text.
        if (TextUtils.isEmpty(name)) {
            outletNameText.setVisibility(View.GONE);
            return;
        }
        outletNameText.setVisibility(View.VISIBLE);
        outletNameText.setText(name);
    }

    /**
     * 异常时显示暂无车辆
     *
     * @param throwable 异常
     */
    @Override
    public void showError(Throwable throwable) {
        showNoCar();
    }

    /**
     * 设置公司列表
     *
     * @param companyList 公司信息
     */
    public void setCompanies(List<UserCompanyModel> companyList) {
        // Once an adapter exists, and both the old and new lists are non-empty, selection is kept
        // by index. For example, if old item 1 was selected and the new list has at least two
        // items, new item 1 is marked selected. The static list is then swapped and the adapter
        // refreshed. In every other case the list is replaced, a new adapter is set and its
        // selection reset to -1.
        if (companyAdapter != null && companyList != null && companyList.size() != 0 && companies != null && companies.size() != 0 && mAppListView.getAdapter() != null) {
            int position = companyAdapter.getSelectedPosition();
            if (companyAdapter.getSelectedPosition() > -1 && position < companyList.size() && position < companies.size()) {
                if (companies.get(position).isSelected && companyList.get(position) != null) {//当本地数据被选中，那么保存原有数据状态。
                    companyList.get(position).isSelected = true;
                }
            }
            // CompanyAdapter reads the static companies field directly, so swapping the field and
            // notifying is enough to redraw the list.
            companies = companyList;
            companyAdapter.notifyDataSetChanged();
        } else {
            companies = companyList;
            companyAdapter = new CompanyAdapter(getActivity());
            mAppListView.setAdapter(companyAdapter);
            companyAdapter.clearSelection();
        }
    }

    /**
     * 设置拖动背景
     *
     * @param transparent 背景是否透明
     */
    public void setDragBackground(boolean transparent) {
        // true uses the sliding-up background image, and false uses plain white.
        if (transparent) {
            dragLayout.setBackgroundResource(R.mipmap.sliding_up_bg);
        } else {
            dragLayout.setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * 加载网点车辆信息
     *
     * @param outletInfo  网点信息
     * @param joinService 网点服务，以逗号分隔
     */
    public void loadOutletCars(String[] outletInfo, String joinService) {
        //请求开始时初始化车辆状态
        showCar(new CarModel());
        // outletInfo must hold at least five entries: latitude, longitude, name, address and
        // outlet id, in that order. Entries 0, 1 and 4 must be numeric, or valueOf throws.
        // Services are split on commas.
        showLoading();
        latitude = Double.valueOf(outletInfo[0]);
        longitude = Double.valueOf(outletInfo[1]);
        outletName = outletInfo[2];
        outletAddress = outletInfo[3];
        services = StringUtils.strToArrayList(joinService, ",");
        setOutletName(outletInfo[2]);
        // The presenter's pending request is cancelled before the new list is requested for this
        // outlet.
        presenter.cancelRequest();
        presenter.loadCarList(buildCarQuery(Long.valueOf(outletInfo[4])));

    }

    /**
     * 回到顶部
     */
    public void scrollToTop() {
        if (mAppListView != null) {
            mAppListView.smoothScrollToPosition(0);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_drag_layout;
    }

    @Override
    protected void init(Bundle savedInstanceState, View view) {
        super.init(savedInstanceState, view);
        bindDragViews(view);
        // 背景透明处理
        getActivity().getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    @Override
    protected void initData() {
        // Hands the company list and the car recycler to HomeActivity. mAppListView and mRecycler
        // are only set in init, so init must have run first.
        super.initData();
        // 设置滚动
        ((HomeActivity) getActivity()).setScrollableView(mAppListView);
        ((HomeActivity) getActivity()).setHorizontalScrollableView(mRecycler);
    }

    /**
     * 设置新用户标志
     *
     * @param newUserFlag 是否新用户
     */
    public void setNewUserFlag(int newUserFlag) {
        this.newUserFlag = newUserFlag;

    }

    /**
     * 设置步行时间
     *
     * @param walkingTime 步行时间
     */
    public void setWalkingTime(String walkingTime) {
        // A null or empty value shows "--" as a placeholder. setDistance below follows the same
        // rule.
        if (TextUtils.isEmpty(walkingTime)) {
            walkingTimeText.setText("--");
            return;
        }
        walkingTimeText.setText("" + walkingTime);
    }

    public long getSelectedCarId() {
        return selectedCarId;
    }

    /**
     * 设置距离
     *
     * @param distance 距离
     */
    public void setDistance(String distance) {
        if (TextUtils.isEmpty(distance)) {
            distanceText.setText("--");
            return;
        }
        distanceText.setText("" + distance);
    }

    /**
     * @return 选中公司的成员ID，未选中时为-1
     */
    public long getSelectedCompanyId() {
        // Returns unit_member, parsed as a long, of the first selected company with a non-empty
        // unit_member. Returns -1 when there is none. A non-numeric unit_member makes Long.valueOf
        // throw.
        if (companies != null) {
            for (UserCompanyModel model : companies) {
                if (model.isSelected && !TextUtils.isEmpty(model.unit_member)) {
                    return Long.valueOf(model.unit_member);
                }
            }
        }
        return -1;
    }

    /**
     * This method and showSlideUpButton show exactly one of the close and expand buttons.
     */
    public void showCloseButton() {
        closeImg.setVisibility(View.VISIBLE);
        upImg.setVisibility(View.GONE);
    }

    public void showSlideUpButton() {
        closeImg.setVisibility(View.GONE);
        upImg.setVisibility(View.VISIBLE);
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Only the outlet name label is handled. It opens the detail screen when the name and
        // address are non-empty and both coordinates are non-zero.
        switch (v.getId()) {
            case R.id.id_item_outlet_name:
                if (!TextUtils.isEmpty(outletName) && !TextUtils.isEmpty(outletAddress) &&
                        latitude != 0 && longitude != 0) {
                    RouterHelper.Map.routeOutletDetail(getActivity(), this.outletName, this.outletAddress,
                            this.latitude, this.longitude, services);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Static, so it holds no reference to the fragment. It reads and writes the outer static
     * companies list and keeps the application context rather than the activity.
     */
    private static class CompanyAdapter extends BaseAdapter {
        private Context context;
        /**
         * -1 means no row is selected. The toggle callback sets it to the toggled row, and
         * clearSelection resets it.
         */
        private int selectedPosition = -1;

        public CompanyAdapter(Context context) {
            this.context = context.getApplicationContext();
        }

        /**
         * 清除选择
         */
        public void clearSelection() {
            selectedPosition = -1;
        }

        /**
         * 获取选择位置
         *
         * @return 选择位置
         */
        public int getSelectedPosition() {
            return selectedPosition;
        }

        @Override
        public int getCount() {
            return companies != null ? companies.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return companies.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * position is rewritten on every bind, so the toggle callback of a recycled row refers to
         * the row it currently shows.
         */
        static class ViewHolder {
            int position;
            AppCompatTextView nameText;
            ToggleButton toggleButton;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // 公司个人类型
            final UserCompanyModel model = companies.get(position);
            final ViewHolder holder;

            if (convertView == null) {
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.list_item_for_home_drag_fragment_layout, parent, false);
                holder = new ViewHolder();
                holder.nameText = (AppCompatTextView) convertView.findViewById(R.id.id_item_company_name);
                holder.toggleButton = (ToggleButton) convertView.findViewById(R.id.id_item_user_type);
                // Marks the toggled company and records its row. Switching a toggle on clears
                // every other company's isSelected and redraws the list. Switching one off changes
                // only that company.
                holder.toggleButton.setOnToggleChanged(isToggleOn -> {
                    this.selectedPosition = holder.position;
                    companies.get(holder.position).isSelected = isToggleOn;
                    if (isToggleOn) {
                        for (int i = 0; i < companies.size(); i++) {
                            if (i != holder.position) {
                                companies.get(i).isSelected = false;
                            }
                        }
                        notifyDataSetChanged();
                    }
                });
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.position = position;

            if (model != null) {
                String name = context.getResources().getString(R.string.unkown);
                holder.nameText.setText(!TextUtils.isEmpty(model.unit_name) ?
                        (model.unit_name + "" + DoubleUtils.formatTwo(model.unit_person_money) + ")") : name);
                Log.e("Home", "onPosition:" + selectedPosition);

                // A row that is not the selected one but still shows its toggle on is flipped off
                // 100 ms later through the shared handler.
                if (position != selectedPosition && holder.toggleButton.isToggleOn()) {
                    handler.postDelayed(() -> holder.toggleButton.toggle(), 100);
                }

                // Companies with an amount of zero or less cannot be toggled.
                if (model.unit_person_money <= 0) {
                    holder.toggleButton.setEnabled(false);
                } else {
                    holder.toggleButton.setEnabled(true);
                }
            }
            return convertView;
        }
    }

}
