/*
 * Lets the user pick a location and returns it to the calling activity. On start it asks the
 * presenter for the outlets of the selected city and keeps them as the default list. Typing runs
 * an asynchronous keyword point search in the location city, and its results replace that list
 * while text is present. The trimmed search text decides which list is shown, both when outlets
 * arrive and when search results arrive. Tapping a card posts a message to the static handler,
 * which returns the tapped point as the poi result with RESULT_OK and finishes the activity.
 */
package com.fendatix.maplib.mvp.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.fendatix.base.app.BaseApplication;
import com.fendatix.base.fragment.DkBaseFragment;
import com.fendatix.base.model.CityModel;
import com.fendatix.base.model.OutletsModel;
import com.fendatix.base.model.base.CommonListDataModel;
import com.fendatix.base.support.helper.URLHelper;
import com.fendatix.maplib.R;
import com.fendatix.maplib.mvp.presenter.AddressSearchPresenter;
import com.fendatix.maplib.mvp.view.AddressSearchView;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddressSearchFragment extends DkBaseFragment<AddressSearchView, AddressSearchPresenter> implements View.OnClickListener, PoiSearch.OnPoiSearchListener, AddressSearchView {
    /**
     * Message id for a tapped result card; the message carries the card's LatLonPoint.
     */
    public static final int MSG_CARD_CLICK = 1;
    /**
     * Static so the static adapter can post to it; initData replaces it, so only the latest
     * fragment instance receives card taps.
     */
    private static ClickHandler mHandler;
    /**
     * Results of the latest keyword search.
     */
    private ArrayList<PoiItem> mPoiItems;
    /**
     * Latest keyword query; onPoiSearched shows only results whose query equals it, so replies to
     * earlier keystrokes are dropped.
     */
    private PoiSearch.Query mQuery;
    /**
     * Outlets converted to points, shown as the default list whenever the search box is empty.
     */
    private ArrayList<PoiItem> mSearchedPoiItems;
    private ProgressBar mProgressBar;
    private AppCompatEditText mSearchText;
    private AppCompatImageView mImgClose;
    private AppCompatTextView mTxtEmpty;

    private Drawable mDrawableLeft;
    private String mLocationCity;
    private String mSelectedCity;

    private ListView mListView;

    private int mCurrentPage = 0;//当前页面，从0开始计数
    private PoiSearch mPoiSearch;//POI搜索
    /**
     * Last non-empty trimmed keyword, read by doSearchQuery.
     */
    private String mSearchKey = "";

    /**
     * Holds the fragment weakly, so a queued message does not keep it alive; once it has been
     * collected, the message is ignored.
     */
    private static class ClickHandler extends Handler {

        private WeakReference<AddressSearchFragment> mFragmentRef;

        public ClickHandler(AddressSearchFragment fragment) {
            mFragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_CARD_CLICK:
                    AddressSearchFragment fragment = mFragmentRef.get();
                    if (null != fragment) {
                        // A null point returns nothing and leaves the screen open.
                        LatLonPoint latLng = (LatLonPoint) msg.obj;
                        if (null != latLng) {
                            // The point goes back under the extra key poi with RESULT_OK, then the
                            // activity finishes.
                            Intent intent = new Intent();
                            intent.putExtra("poi", latLng);
                            fragment.getActivity().setResult(Activity.RESULT_OK, intent);
                            fragment.getActivity().finish();

                            //隐藏控件需要传入的参数，软键盘都要隐藏
                            fragment.hideSoftKey(fragment.mSearchText);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    protected AddressSearchPresenter createPresenter() {
        return new AddressSearchPresenter();
    }

    /**
     * The arguments use the same keys that initData reads back.
     */
    public static AddressSearchFragment newInstance(String locationCity, String seletedCity) {
        Bundle bundle = new Bundle();
        bundle.putString("locationCity", locationCity);
        bundle.putString("selectedCity", seletedCity);
        AddressSearchFragment fragment = new AddressSearchFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData() {
        super.initData();
        // Each initData binds the shared handler to this instance.
        mHandler = new ClickHandler(this);
        mLocationCity = getArguments().getString("locationCity");
        mSelectedCity = getArguments().getString("selectedCity");
        // A result of -1 means the selected city is empty, the city list is missing or no city
        // matches; then no request is made and the empty text replaces the progress bar.
        long cityId = checkCityValid(mSelectedCity);
        if (cityId != -1) {
            showProgressView();
            presenter.getOutletsList(getOutletListMap(cityId));
        } else {
            mProgressBar.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
            mTxtEmpty.setVisibility(View.VISIBLE);
            mTxtEmpty.setText("当前城市暂无可选网点");
        }
    }

    /**
     * Returns the id of the first city, in list order, whose non-empty name is contained in
     * selectedCity, so a selected "Hangzhou City" matches a listed "Hangzhou". Because the test is
     * a substring test, an earlier short name can win over a later exact one.
     */
    private long checkCityValid(String selectedCity) {
        if (TextUtils.isEmpty(selectedCity))
            return -1;
        List<CityModel> cityList = BaseApplication.getCityList();
        if (cityList == null)
            return -1;
        for (CityModel cityModel : cityList) {
            if (!TextUtils.isEmpty(cityModel.city) && selectedCity.contains(cityModel.city))
                return cityModel.id;
        }
        return -1;
    }

    /**
     * Wraps the city id as JSON, so id 5 becomes {"host":5}, and lets URLHelper turn it into the
     * request map the presenter sends.
     */
    private HashMap<String, Object> getOutletListMap(long cityId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("host", cityId);
        return URLHelper.getOutletsList(new Gson().toJson(map));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_address_search_layout;
    }

    @Override
    protected void init(Bundle savedInstanceState, View root) {
        super.init(savedInstanceState, root);
        initView(root);
    }

    /**
     * Needs the search box to have a left compound drawable, whose bounds are set to its minimum
     * size.
     */
    private void initView(View root) {
        mSearchText = (AppCompatEditText) root.findViewById(R.id.id_search_txt);

        mImgClose = (AppCompatImageView) root.findViewById(R.id.id_img_clear);
        mImgClose.setOnClickListener(this);
        root.findViewById(R.id.id_toolbar_left).setOnClickListener(v -> titleLeftClicked());

        mDrawableLeft = mSearchText.getCompoundDrawables()[0];
        mDrawableLeft.setBounds(0, 0, mDrawableLeft.getMinimumWidth(), mDrawableLeft.getMinimumHeight());

        mProgressBar = (ProgressBar) root.findViewById(R.id.id_outlets_list_progress_bar);
        mTxtEmpty = (AppCompatTextView) root.findViewById(R.id.id_txt_outlets_list_empty);
        mListView = (ListView) root.findViewById(R.id.id_list_view);
        mListView.setDivider(getResources().getDrawable(R.drawable.divider_for_list_view));
        mListView.setDividerHeight(1);
        // Every text change decides the list: non-empty text starts a new search each time, and
        // empty text goes back to the outlet list.
        mSearchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimmed first, so text made only of spaces counts as empty.
                String newText = s.toString().trim();
                int length = newText.length();
                if (!TextUtils.isEmpty(newText) && length > 0) {
                    mImgClose.setVisibility(View.VISIBLE);
                    mSearchKey = newText;
                    doSearchQuery();
                } else {
                    // The list is made visible before the default adapter is set; with no outlets,
                    // the current adapter stays.
                    showListView();
                    mImgClose.setVisibility(View.GONE);
                    setDefaultAdapter();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the clear icon uses this listener; emptying the text fires onTextChanged, which
        // restores the outlet list.
        mSearchText.setText("");
    }

    @Override
    public void onGetOutletsSuccess(CommonListDataModel<Object, OutletsModel> t) {
        // A null body, a null list or zero outlets shows the empty view.
        if (t == null || t.list == null || t.list.size() == 0) {
            showEmptyView();
        } else {
            // The outlets are stored even while a keyword is typed, so they appear once the box is
            // cleared.
            mSearchedPoiItems = convertData(t.list);
            // While a keyword is typed, its search results stay on screen.
            if (TextUtils.isEmpty(mSearchText.getText().toString().trim())) {
                showListView();
                setDefaultAdapter();
            }
        }
    }

    /**
     * Converts each outlet into a point with its id as text, its name as title and its address as
     * snippet. Coordinates are parsed from text, so lat 30.27 and lng 120.15 give
     * LatLonPoint(30.27, 120.15). An outlet whose value is null or not a number throws, is logged
     * and is skipped, so the result can be shorter than the input.
     */
    private ArrayList<PoiItem> convertData(List<OutletsModel> list) {
        ArrayList<PoiItem> poiItemList = new ArrayList<>();
        for (OutletsModel outletsModel : list) {
            try {
                LatLonPoint latLonPoint = new LatLonPoint(Double.valueOf(outletsModel.lat), Double.valueOf(outletsModel.lng));
                PoiItem poiItem = new PoiItem("" + outletsModel.id, latLonPoint, outletsModel.name, outletsModel.address);
                poiItemList.add(poiItem);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return poiItemList;
    }

    /**
     * Sets the outlet adapter only when there are outlets; otherwise the list keeps its current
     * adapter.
     */
    private void setDefaultAdapter() {
        if (mSearchedPoiItems != null && mSearchedPoiItems.size() > 0) {
            mListView.setAdapter(new SearchedPoiItemsAdapter(getActivity(), mSearchedPoiItems));// 设置默认适配器
        }
    }

    private void showEmptyView() {
        mTxtEmpty.setText("暂无搜索结果");
        mProgressBar.setVisibility(View.GONE);
        mTxtEmpty.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
    }

    @Override
    public void titleLeftClicked() {
        super.titleLeftClicked();
        //隐藏控件需要传入的参数，软键盘都要隐藏
        hideSoftKey(mSearchText);
    }

    //-------- 搜地址 ----------

    protected void doSearchQuery() {
        // Starts a fresh search for mSearchKey. It clears the list, resets the page to 0 and
        // builds a query with no category, limited to the location city or the default city and
        // returning up to 200 items on one page. A new PoiSearch is made for each call, its reply
        // comes back to onPoiSearched, and the progress bar shows until then.
        mListView.setAdapter(null);
        Log.e(TAG, "doSearchQuery:" + mSearchKey);
        mCurrentPage = 0;
        //默认搜索杭州
        mQuery = new PoiSearch.Query(mSearchKey, "", TextUtils.isEmpty(mLocationCity) ? "杭州" : mLocationCity);
        mQuery.setCityLimit(true);// 设置是否只返回该城市的数据
        mQuery.setPageSize(200);// 设置每页最多返回多少条poiitem
        mQuery.setPageNum(mCurrentPage);// 设置查第一页

        mPoiSearch = new PoiSearch(getActivity(), mQuery);
        mPoiSearch.setOnPoiSearchListener(this);
        mPoiSearch.searchPOIAsyn();

        showProgressView();
    }

    private void showListView() {
        mProgressBar.setVisibility(View.GONE);
        mTxtEmpty.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
    }

    private void showProgressView() {
        mProgressBar.setVisibility(View.VISIBLE);
        mTxtEmpty.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // Replies that arrive after the fragment has left its activity are dropped.
        if (getActivity() == null) {
            return;
        }
        // The box is read again because the user may have cleared it while the search ran; in that
        // case the outlet list is restored.
        String searchKey = mSearchText.getText().toString().trim();
        if (TextUtils.isEmpty(searchKey)) {
            setDefaultAdapter();
            return;
        }
        // Only result code 1000 is handled; any other code leaves the screen as it is.
        if (rCode == 1000) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                if (result.getQuery().equals(mQuery)) {// 是否是同一条
                    showListView();
                    mPoiItems = result.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                    mListView.setAdapter(new SearchedPoiItemsAdapter(getActivity(), mPoiItems));
                    // An empty page swaps in an empty adapter and shows the empty text.
                    if (mPoiItems == null || mPoiItems.size() <= 0) {
                        mListView.setAdapter(new SearchedPoiItemsAdapter(getActivity(), null));
                        showEmptyView();
                    }
                }
            } else {
                mListView.setAdapter(new SearchedPoiItemsAdapter(getActivity(), null));
                showEmptyView();
            }
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }


    /**
     * Shows points as cards, keeping only the application context; a null list gives zero rows.
     */
    private static class SearchedPoiItemsAdapter extends BaseAdapter {

        private Context mContext;
        private ArrayList<PoiItem> mPoiItems;

        public SearchedPoiItemsAdapter(Context context, ArrayList<PoiItem> poiItems) {
            mContext = context.getApplicationContext();
            mPoiItems = poiItems;
        }

        /**
         * Maps null or empty parts to an empty string, so concatenation never prints null.
         */
        private String getText(String text) {
            return TextUtils.isEmpty(text) ? "" : text;
        }

        @Override
        public int getCount() {
            return mPoiItems != null ? mPoiItems.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mPoiItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row once and caches its views in a ViewHolder on the view's tag; recycled
            // rows reuse that holder.
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_for_address_search_layout, parent, false);
                holder = new ViewHolder();
                holder.cardView = (CardView) convertView.findViewById(R.id.id_card_view);
                holder.txtAddressName = (AppCompatTextView) convertView.findViewById(R.id.id_address_name);
                holder.txtAddressDetail = (AppCompatTextView) convertView.findViewById(R.id.id_address_detail);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            PoiItem poiItem = mPoiItems.get(position);
            if (poiItem != null) {
                holder.cardView.setCardBackgroundColor(Color.WHITE);
                // Clears any queued message first, so a quick second tap replaces a pending
                // message instead of adding another; the point goes in the message object.
                holder.cardView.setOnClickListener(v -> {
                    if (null != mHandler) {
                        mHandler.removeCallbacksAndMessages(null);
                        LatLonPoint latLng = poiItem.getLatLonPoint();
                        Message message = Message.obtain();
                        message.what = MSG_CARD_CLICK;
                        message.obj = latLng;
                        mHandler.sendMessage(message);
                    }
                });
                String unknown = mContext.getResources().getString(R.string.unkown);
                // Joins province, city, business area and snippet with no separator, skipping
                // empty parts, so A, B, an empty part and C give ABC; if all are empty, the
                // unknown string is shown.
                String address = getText(poiItem.getProvinceName()) + getText(poiItem.getCityName()) + getText(poiItem.getBusinessArea()) + getText(poiItem.getSnippet());
                holder.txtAddressName.setText(!TextUtils.isEmpty(poiItem.getTitle()) ? poiItem.getTitle() : unknown);
                holder.txtAddressDetail.setText(!TextUtils.isEmpty(address) ? address : unknown);
            }
            return convertView;
        }

        static class ViewHolder {
            CardView cardView;
            AppCompatTextView txtAddressName;
            AppCompatTextView txtAddressDetail;

        }
    }
}
