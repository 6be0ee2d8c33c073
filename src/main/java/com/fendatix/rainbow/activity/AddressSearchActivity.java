/*
 * Lets the user pick a location and returns its coordinates to the caller. While the search box is
 * empty it lists the outlets loaded for the selected city; once text is typed, it runs an AMap POI
 * search limited to the location city and lists those results instead. initData looks up the city
 * id and asks the presenter for outlets, which come back in onOutletsLoaded. Each keystroke starts
 * a new query, and onPoiSearched ignores replies to older queries. A tapped row posts its point
 * through the static handler, which sets RESULT_OK with a "poi" extra and finishes.
 */
package com.fendatix.rainbow.activity;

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
import android.support.v7.widget.ListViewCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.fendatix.base.activity.DkBaseActivity;
import com.fendatix.base.model.CityModel;
import com.fendatix.base.model.CommonListDataModel;
import com.fendatix.base.model.OutletsModel;
import com.fendatix.base.support.helper.URLHelper;
import com.fendatix.rainbow.R;
import com.fendatix.rainbow.app.App;
import com.fendatix.rainbow.presenter.AddressSearchPresenter;
import com.fendatix.rainbow.view.OutletListView;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddressSearchActivity extends DkBaseActivity<AddressSearchPresenter> implements View.OnClickListener,
		PoiSearch.OnPoiSearchListener, OutletListView {
	public static final int SEARCH_RESULT_WHAT = 1;

	private AppCompatImageView clearButton;
	private AppCompatEditText searchEditText;
	private ListViewCompat listView;
	private Drawable clearIcon;

	/**
	 * Static so that PoiAdapter rows can reach the activity without holding it; created in
	 * initData and cleared in onDestroy.
	 */
	private static ResultHandler handler;

	private ArrayList<PoiItem> outletItems;
	private ArrayList<PoiItem> searchResults;

	private String locationCity;//定位城市
	private String selectedCity;//选中城市
	private PoiSearch poiSearch;
	private PoiSearch.Query query;

	private int pageNum = 0;// 第一页从 0 开始
	private String keyword = "";

	/**
	 * Returns the id of the first city model whose name appears inside selectedCity, e.g.
	 * "Chongqing City" matches a model named "Chongqing". Returns -1 when the input is empty, the
	 * list is null or nothing matches, and initData then skips loading outlets.
	 */
	private long findCityId(String selectedCity) {
		if (TextUtils.isEmpty(selectedCity)) return -1L;
		List<CityModel> models = App.e();
		if (models != null) {
			for (CityModel model : models) {
				if (!TextUtils.isEmpty(model.city)) {
					if (selectedCity.contains(model.city)) {
						return model.id;
					}
				}
			}
		}
		return -1;
	}

	public static Intent createIntent(String locationCity, String selectedCity) {
		Intent intent = new Intent(App.getCoreApplication(), AddressSearchActivity.class);
		intent.putExtra("locationCity", locationCity);
		intent.putExtra("selectedCity", selectedCity);
		return intent;
	}

	/**
	 * Outlets whose lat or lng cannot be parsed make Double.valueOf throw; those entries are
	 * logged and skipped, so the result can be shorter than the input.
	 */
	private ArrayList<PoiItem> toPoiItems(List<OutletsModel> models) {
		ArrayList<PoiItem> items = new ArrayList<>();
		for (OutletsModel model : models) {
			try {
				LatLonPoint point = new LatLonPoint(Double.valueOf(model.lat), Double.valueOf(model.lng));
				PoiItem item = new PoiItem(model.id, point, model.name, model.address);
				items.add(item);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return items;
	}

	/**
	 * Sends the city id as JSON under the key "host", e.g. {"host":12}, and lets URLHelper build
	 * the request map.
	 */
	private HashMap<String, Object> buildOutletsRequest(long selectedCityId) {
		HashMap<String, Object> params = new HashMap<>();
		params.put("host", selectedCityId);
		return URLHelper.getOutletsList(new Gson().toJson(params));
	}

	/**
	 * Forces the keyboard shown and then hides it for the view's window.
	 */
	private void resetSoftInput(View textView) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.showSoftInput(textView, InputMethodManager.SHOW_FORCED);
		imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
	}

	final void onBackClick(View view) {
		finish();
		// Hides the keyboard after finishing so it does not stay up over the previous screen.
		resetSoftInput(searchEditText);
	}

	private void initViews() {
		searchEditText = (AppCompatEditText) findViewById(R.id.id_search_txt);
		clearButton = (AppCompatImageView) findViewById(R.id.id_img_clear);
		clearButton.setOnClickListener(this);
		((AppCompatImageView) findViewById(R.id.id_toolbar_left)).setOnClickListener(this::onBackClick);
		// getCompoundDrawables returns left, top, right and bottom; this takes the left one, so
		// the layout must give the edit text a left drawable or setBounds throws.
		clearIcon = searchEditText.getCompoundDrawables()[0];
		clearIcon.setBounds(0, 0, clearIcon.getMinimumWidth(), clearIcon.getMinimumHeight());

		listView = (ListViewCompat) findViewById(R.id.id_list_view);
		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Trimmed, so input that is only whitespace counts as empty and brings the outlet
				// list back.
				String input = s.toString().trim();
				int len = input.length();
				if (TextUtils.isEmpty(input) || len <= 0) {
					clearButton.setVisibility(View.GONE);
					showOutletItems();//显示网点数据
				} else {
					clearButton.setVisibility(View.VISIBLE);
					// Every non-empty change starts a fresh search and replaces the current query.
					keyword = input;
					doSearch();//显示搜索数据
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	private void initData() {
		// Created before any outlets or results are shown, so every row tap can find a handler.
		handler = new ResultHandler(this);
		locationCity = getIntent().getStringExtra("locationCity");
		selectedCity = getIntent().getStringExtra("selectedCity");
		long selectedCityId = findCityId(selectedCity);
		if (selectedCityId != -1) {
			// No request is sent when the city was not found.
			presenter.loadOutlets(buildOutletsRequest(selectedCityId));
		}
	}

	private void showOutletItems() {
		// A null or empty outlet list leaves whatever adapter is already set.
		if (outletItems != null && outletItems.size() > 0) {
			listView.setAdapter(new PoiAdapter(this, outletItems));
		}
	}

	@Override
	protected AddressSearchPresenter createPresenter() {
		return new AddressSearchPresenter();
	}

	/**
	 * 地图网点加载完成
	 */
	@Override
	public void onOutletsLoaded(CommonListDataModel<Object, OutletsModel> dataModel) {
		if (dataModel == null) return;
		if (dataModel.list == null) return;
		if (dataModel.list.size() == 0) return;
		outletItems = toPoiItems(dataModel.list);
		// Shown only if the box is still empty, so outlets that arrive late do not overwrite
		// search results.
		if (TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
			showOutletItems();
		}
	}

	/**
	 * 开始进行poi搜索
	 */
	protected void doSearch() {
		// Clears the list while the asynchronous search is pending.
		listView.setAdapter(null);
		Log.e(TAG, "doSearchQuery:" + keyword);
		pageNum = 0;
		// Falls back to "重庆" when no location city was passed; setCityLimit keeps results inside
		// that city.
		query = new PoiSearch.Query(keyword, "", TextUtils.isEmpty(locationCity) ? "重庆" : locationCity);
		query.setCityLimit(true);
		// Only page 0 of up to 200 results is ever requested.
		query.setPageSize(200);
		query.setPageNum(pageNum);
		poiSearch = new PoiSearch(this, query);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_address_search_layout;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		initViews();
		initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.id_img_clear:
				searchEditText.setText("");
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		if (clearIcon != null) {
			clearIcon = null;
		}
	}


	@Override
	public void onPoiSearched(PoiResult poiResult, int rCode) {
		// If the box was cleared before this reply arrived, the reply is dropped and outlets are
		// shown.
		if (TextUtils.isEmpty(searchEditText.getText().toString().trim())) {//判断输入框是否有文字
			showOutletItems();
			return;
		}
		// Only code 1000 is handled; any other code leaves the list empty, as doSearch set it.
		if (rCode == 1000) {
			if (poiResult == null || poiResult.getQuery() == null) {//搜索无结果，清空已有数据
				listView.setAdapter(new PoiAdapter(this, null));
				Toast.makeText(this, "无搜索结果", Toast.LENGTH_SHORT).show();
				return;
			}
			// A reply to an earlier query is ignored, because each keystroke replaces query and
			// only the newest counts.
			if (poiResult.getQuery().equals(query)) {
				searchResults = poiResult.getPois();
				listView.setAdapter(new PoiAdapter(this, searchResults));

				// An empty result swaps in an adapter with no items and shows a toast.
				if (searchResults == null || searchResults.size() <= 0) {//搜索无结果，清空已有数据
					listView.setAdapter(new PoiAdapter(this, null));
					Toast.makeText(this, "无搜索结果", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public void onPoiItemSearched(PoiItem poiItem, int i) {

	}

	/**
	 * Holds the activity weakly, so a pending message does not keep a finished activity alive.
	 */
	private static class ResultHandler extends Handler {
		private WeakReference<AddressSearchActivity> activityRef;

		public ResultHandler(AddressSearchActivity activity) {
			this.activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case SEARCH_RESULT_WHAT:
					AddressSearchActivity activity = activityRef.get();
					if (activity != null) {
						// Returns the tapped point as the "poi" extra and closes the screen,
						// hiding the keyboard.
						LatLonPoint poi = (LatLonPoint) msg.obj;
						if (poi != null) {
							Intent intent = new Intent();
							intent.putExtra("poi", poi);
							activity.setResult(RESULT_OK, intent);
							activity.finish();
							activity.resetSoftInput(activity.searchEditText);
						}
					}
					break;
			}
		}
	}


	static class PoiAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<PoiItem> items;

		public PoiAdapter(Context context, ArrayList<PoiItem> items) {
			// Keeps the application context rather than the activity.
			this.context = context.getApplicationContext();
			this.items = items;
		}

		private String nonNull(String value) {
			return TextUtils.isEmpty(value) ? "" : value;
		}

		static class ViewHolder {
			CardView cardView;
			AppCompatTextView nameText;
			AppCompatTextView detailText;
		}

		/**
		 * Removes pending messages first, so only the latest tap is delivered. It does nothing
		 * once onDestroy has set the handler to null.
		 */
		static void onItemSelected(PoiItem item, View view) {
			if (handler != null) {
				handler.removeCallbacksAndMessages(null);
				LatLonPoint poi = item.getLatLonPoint();
				Message msg = Message.obtain();
				msg.what = SEARCH_RESULT_WHAT;
				msg.obj = poi;
				handler.sendMessage(msg);
			}
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows, which is how the "no results" adapter shows an
			// empty list.
			return items != null ? items.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Reuses the ViewHolder stored in the recycled view's tag instead of finding the
			// children again.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.list_item_for_address_search_layout, parent, false);
				holder = new ViewHolder();
				holder.cardView = (CardView) convertView.findViewById(R.id.id_card_view);
				holder.nameText = (AppCompatTextView) convertView.findViewById(R.id.id_address_name);
				holder.detailText = (AppCompatTextView) convertView.findViewById(R.id.id_address_detail);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			PoiItem item = items.get(position);
			if (item != null) {
				holder.cardView.setCardBackgroundColor(Color.WHITE);
				holder.cardView.setOnClickListener(view -> onItemSelected(item, view));
				String unknown = context.getResources().getString(R.string.unkown);
				// Joins the non-empty parts without separators, e.g. province "A", city "B", no
				// business area and snippet "C" give "ABC". When all four are empty, the unknown
				// string is shown.
				String address = nonNull(item.getProvinceName()) +
						nonNull(item.getCityName()) +
						nonNull(item.getBusinessArea()) +
						nonNull(item.getSnippet());
				holder.nameText.setText(TextUtils.isEmpty(item.getTitle()) ? unknown : item.getTitle());
				holder.detailText.setText(TextUtils.isEmpty(address) ? unknown : address);
			}
			return convertView;
		}
	}
}
