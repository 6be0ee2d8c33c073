/*
 * Lets the user pick an outlet in the city named by the "locationCity" argument and returns it as
 * the activity result. initData turns the city name into an id using the application's city list,
 * shows the progress bar and asks the presenter for outlets. showOutlets then switches to either
 * the empty text or a ListView backed by OutletAdapter. Tapping a card whose count is nonzero
 * posts MSG_SELECT_OUTLET to the static ResultHandler, which puts the outlet in the result intent
 * under "next", sets RESULT_OK and finishes the activity. The handler is created in initData,
 * cleared in onDestroy, and holds the fragment only through a weak reference.
 */
package com.fendatix.orderlib.mvp.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.fendatix.base.app.BaseApplication;
import com.fendatix.base.fragment.DkBaseFragment;
import com.fendatix.base.model.CityModel;
import com.fendatix.base.model.NextOutletModel;
import com.fendatix.base.model.base.CommonListDataModel;
import com.fendatix.base.support.helper.URLHelper;
import com.fendatix.orderlib.R;
import com.fendatix.orderlib.mvp.OrderTitleContentActivity;
import com.fendatix.orderlib.mvp.presenter.OutletListPresenter;
import com.fendatix.orderlib.mvp.view2.NextOutletView;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * 类描述：网点选择界面
 */
public class OutletSelectFragment extends DkBaseFragment<NextOutletView, OutletListPresenter>
        implements NextOutletView {
    /**
     * This is the only message code that ResultHandler acts on.
     */
    public static final int MSG_SELECT_OUTLET = 1; // 网点选择消息ID
    /**
     * The field is static so that click listeners inside the static OutletAdapter can reach it.
     * When it is null, after onDestroy, taps send nothing.
     */
    private static ResultHandler handler;
    //位置对应的城市名称
    private String cityName;
    private ListView listView;
    /**
     * Holds the last non-empty list received, which refreshAdapter binds.
     */
    private List<NextOutletModel> outlets;
    private ProgressBar progressBar;
    private AppCompatTextView emptyText;

    /**
     * Delegates to OrderTitleContentActivity, passing the constant 15 and the city name.
     */
    public static Intent createIntent(String cityName) {
        return OrderTitleContentActivity.createIntentWithCity(15, cityName);
    }

    /**
     * 获取网点列表参数
     *
     * @return
     */
    private HashMap<String, Object> buildOutletsParams(long cityId) {
        HashMap<String, Object> paramMap = new HashMap<>();
        // The city id is sent under the key "hostId". The map is serialized to JSON and wrapped by
        // URLHelper.
        paramMap.put("hostId", cityId);
        return URLHelper.getNextOutletsList(new Gson().toJson(paramMap));
    }

    /**
     * 初始化View
     *
     * @param rootView
     */
    private void initViews(View rootView) {
        progressBar = (ProgressBar) rootView.findViewById(R.id.id_outlets_list_progress_bar);
        emptyText = (AppCompatTextView) rootView.findViewById(R.id.id_txt_outlets_list_empty);
        listView = (ListView) rootView.findViewById(R.id.id_list_view);
        // The list uses a drawable divider drawn at a height of 1 pixel.
        listView.setDivider(getResources().getDrawable(R.drawable.divider_for_list_view));
        listView.setDividerHeight(1);
    }

    /**
     * 根据传入的城市名称获取当前城市所在城市Id
     *
     * @param cityName
     */
    private long findCityId(String cityName) {
        // -1 means no match. initData checks for it and skips the request.
        long result = -1;
        if (TextUtils.isEmpty(cityName)) return result;
        List<CityModel> cityModels = BaseApplication.getCityList();
        if (cityModels == null) return result;

        for (CityModel model : cityModels) {
            if (TextUtils.isEmpty(model.city)) continue;
            // Matches by substring, and the first city in list order whose non-empty name appears
            // in cityName wins. For example, "Shenzhen City" matches a model whose city is
            // "Shenzhen".
            if (cityName.contains(model.city)) {
                result = model.id;
                break;
            }
        }

        return result;
    }

    public static OutletSelectFragment newInstance(String cityName) {
        Bundle bundle = new Bundle();
        // initData reads this key back to find the city.
        bundle.putString("locationCity", cityName);
        OutletSelectFragment fragment = new OutletSelectFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected OutletListPresenter createPresenter() {
        return new OutletListPresenter();
    }

    @Override
    public void showOutlets(CommonListDataModel<Object, NextOutletModel> data) {
        // Null data, a null list or an empty list all show the empty text; otherwise the new list
        // replaces outlets.
        if (data == null || data.list == null || data.list.size() == 0) {
            showEmpty();
        } else {
            showList();
            outlets = data.list;
            refreshAdapter();
        }
    }

    /**
     * 刷新数据
     */
    private void refreshAdapter() {
        // A new adapter is built on every refresh. The guard leaves the current adapter in place
        // when outlets is null or empty.
        if (outlets != null && outlets.size() > 0) {
            OutletAdapter adapter = new OutletAdapter(getActivity(), outlets);
            listView.setAdapter(adapter);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_outlet_select_layout;
    }

    @Override
    protected void init(Bundle savedInstanceState, View rootView) {
        super.init(savedInstanceState, rootView);
        // Caches the three views that showList, showEmpty and showLoading toggle.
        initViews(rootView);
    }

    @Override
    protected void initData() {
        super.initData();
        //初始化handler
        handler = new ResultHandler(this);
        //得到城市名称
        cityName = getArguments().getString("locationCity");
        //根据城市名称得到城市Id
        long cityId = findCityId(cityName);

        // For an unknown or empty city no request is made, and the views stay as the layout sets
        // them.
        if (cityId != -1) {
            //展示加载状态
            showLoading();
            //请求网络数据
            presenter.loadLatestOutlets(buildOutletsParams(cityId));
        }
    }

    /**
     * Each of the three show methods leaves exactly one of the progress bar, empty text and list
     * visible.
     */
    private void showList() {
        progressBar.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    private void showEmpty() {
        progressBar.setVisibility(View.GONE);
        emptyText.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    private void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Dropping pending messages stops a queued selection from finishing the activity after
            // destroy. Nulling the field makes later taps do nothing.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    private static class OutletAdapter extends BaseAdapter {
        private Context context;
        private List<NextOutletModel> outlets;

        public OutletAdapter(Context context, List<NextOutletModel> outlets) {
            // Keeps the application context rather than the one passed in, so the adapter does not
            // hold the activity.
            this.context = context.getApplicationContext();
            this.outlets = outlets;
        }

        /**
         * @param src 源字符串
         * @return
         */
        private String nullToEmpty(String src) {
            return TextUtils.isEmpty(src) ? "" : src;
        }

        @Override
        public int getCount() {
            // Returns 0 for a null list, while getItem has no such guard.
            return outlets != null ? outlets.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return outlets.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The item id is simply the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse the ViewHolder stored in the view's tag, so the lookups happen
            // only once per inflated row.
            if (convertView == null) {
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.list_item_for_outlet_select_layout, parent, false);
                holder = new ViewHolder();
                holder.cardView = (CardView) convertView.findViewById(R.id.id_card_view);
                holder.nameView = (AppCompatTextView) convertView.findViewById(R.id.id_txt_outlet_name);
                holder.distanceView = (AppCompatTextView) convertView.findViewById(R.id.id_txt_distance);
                holder.addressView = (AppCompatTextView) convertView.findViewById(R.id.id_txt_outlet_address);
                holder.carCountLayout = (LinearLayout) convertView.findViewById(R.id.id_ll_car_amount);
                holder.carCountView = (AppCompatTextView) convertView.findViewById(R.id.id_txt_car_amount);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final NextOutletModel model = outlets.get(position);
            if (model != null) {
                // Color, listener and texts are set on every bind, because a recycled row still
                // carries the previous outlet's state.
                holder.cardView.setCardBackgroundColor(Color.WHITE);
                holder.cardView.setOnClickListener(v -> {
                    // Outlets with a count of 0 ignore taps. Clearing pending messages first means
                    // that if several taps come before handling, only the last one is delivered.
                    if (handler != null && model.count != 0) {
                        handler.removeCallbacksAndMessages(null);
                        Message message = Message.obtain();
                        message.what = MSG_SELECT_OUTLET;
                        message.obj = model;
                        handler.sendMessage(message);
                    }
                });
                // A zero count gets the gray circle and any other count gets the green one.
                if (model.count == 0) {
                    holder.carCountLayout.setBackgroundResource(R.drawable
                            .shape_circle_gray_for_car_count);
                } else {
                    holder.carCountLayout.setBackgroundResource(R.drawable
                            .shape_circle_green_for_car_count);
                }
                holder.nameView.setText(model.name);
                holder.addressView.setText(model.address);
                holder.carCountView.setText(model.count + "");
                // The distance is shown with "m" appended, so a distance of 350 shows as "350m".
                holder.distanceView.setText(model.distance + "m");
            }

            return convertView;
        }

        static class ViewHolder {
            CardView cardView;
            AppCompatTextView nameView;
            AppCompatTextView addressView;
            AppCompatTextView distanceView;
            LinearLayout carCountLayout;
            AppCompatTextView carCountView;
        }
    }

    private static class ResultHandler extends Handler {
        /**
         * The weak reference keeps the handler from holding the fragment in memory.
         */
        private WeakReference<OutletSelectFragment> outletRef;

        public ResultHandler(OutletSelectFragment fragment) {
            outletRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SELECT_OUTLET:{
                    OutletSelectFragment fragment = outletRef.get();
                    // If the fragment has been collected, the message is dropped.
                    if (fragment != null) {
                        NextOutletModel outlet = (NextOutletModel) msg.obj;
                        if (outlet != null) {
                            Intent intent = new Intent();
                            // The chosen outlet goes back to the caller under the "next" extra,
                            // followed by RESULT_OK and finish.
                            intent.putExtra("next", outlet);
                            fragment.getActivity().setResult(Activity.RESULT_OK, intent);
                            fragment.getActivity().finish();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

}
