/*
 * Shows an order's car position and its return areas on an AMap map. init sets up the MapView,
 * reads the order id and asks the presenter for the areas. onReturnCarAreaLoaded puts a marker at
 * the car location in data and draws one filled polygon for each area in list. The MapView gets
 * the activity's create, resume, pause and destroy calls, as the map SDK requires.
 */
package com.fendatix.rainbow.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolygonOptions;
import com.fendatix.base.activity.DkBasePermissionActivity;
import com.fendatix.base.model.CommonListDataModel;
import com.fendatix.base.model.LatLngModel;
import com.fendatix.base.model.ReturnCarAreaModel;
import com.fendatix.base.support.helper.URLHelper;
import com.fendatix.base.support.utils.DensityUtils;
import com.fendatix.rainbow.R;
import com.fendatix.rainbow.app.App;
import com.fendatix.rainbow.presenter.ReturnCarAreaPresenter;
import com.fendatix.rainbow.view.ReturnCarAreaView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReturnCarAreaActivity extends DkBasePermissionActivity<ReturnCarAreaPresenter> implements ReturnCarAreaView {
	private MapView mapView;
	private AMap aMap;
	private long orderId;
	private MarkerOptions markerOptions;

	public static Intent createIntent(long orderId) {
		Intent intent = new Intent(App.getCoreApplication(), ReturnCarAreaActivity.class);
		intent.putExtra("orderId", orderId);
		return intent;
	}

	private Marker addCarMarker(@NonNull LatLng latLng) {
		// Skips a null point or the point (0,0), which is treated as having no location.
		if (latLng == null || (latLng.longitude == 0 && latLng.latitude == 0)) return null;
		Marker carMarker;
		markerOptions = new MarkerOptions();
		markerOptions.position(latLng);
		ImageView carView = new ImageView(this);
		carView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_car_location));
		markerOptions.icon(BitmapDescriptorFactory.fromView(carView));
		carMarker = aMap.addMarker(markerOptions);
		// Centres on the car at zoom 14, replacing the default zoom of 15 set in initMap.
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14));
		return carMarker;
	}

	private void onBackClick(View view) {
		finish();
	}

	private void drawServiceArea(List<LatLng> latLngs) {
		// Needs at least three points to make a polygon.
		if (latLngs == null || latLngs.size() < 3) return;
		PolygonOptions polygonOptions = new PolygonOptions();
		for (LatLng latLng : latLngs) {
			polygonOptions.add(latLng);
		}
		// Stroke is 2 sp converted to pixels; the fill alpha 0x7f makes the area about half
		// transparent.
		polygonOptions.strokeWidth(DensityUtils.sp2px(this, 2.0F))
				.fillColor(Color.argb(0x7f, 0xfc, 0x94, 0x91))
				.strokeColor(Color.parseColor("#DD551B"));
		aMap.addPolygon(polygonOptions);
	}

	private HashMap<String, Object> buildReturnCarAreaParams() {
		HashMap<String, Object> params = new HashMap<>();
		// Sends the order id under the key "orderid", e.g. {"orderid":42}.
		params.put("orderid", orderId);
		return URLHelper.getReturnCarArea(new Gson().toJson(params));
	}

	private void initMap() {
		if (aMap == null) {
			aMap = mapView.getMap();
		}
		aMap.moveCamera(CameraUpdateFactory.zoomTo(15));// 设置地图默认的比例，1-20之间，依据不同的级别，地图会有不同的精度
		aMap.getUiSettings().setCompassEnabled(false);// 设置罗盘
		aMap.getUiSettings().setZoomControlsEnabled(true);// 设置地图默认的缩放按钮
		aMap.getUiSettings().setRotateGesturesEnabled(false);
		aMap.getUiSettings().setTiltGesturesEnabled(false);
		aMap.setMyLocationEnabled(false);// 关闭定位图层
	}

	@Override
	protected ReturnCarAreaPresenter createPresenter() {
		return new ReturnCarAreaPresenter();
	}

	@Override
	public void onReturnCarAreaLoaded(CommonListDataModel<LatLngModel, ReturnCarAreaModel> dataModel) {
		if (dataModel.data != null) {
			LatLngModel carLatLng = dataModel.data;
			//获取车辆位置
			addCarMarker(new LatLng(Double.valueOf(carLatLng.lat), Double.valueOf(carLatLng.lng)));
		}
		if (dataModel.list == null || dataModel.list.size() == 0) return;
		for (ReturnCarAreaModel model : dataModel.list) {
			List<LatLngModel> latLngModels = model.list;
			// The size check runs before null points are removed, so an area can still fall below
			// three points; drawServiceArea then skips it.
			if (latLngModels == null || latLngModels.size() < 3) continue;
			List<LatLng> latLngs = new ArrayList<>();
			for (LatLngModel latLng : latLngModels) {
				if (latLng == null) continue;
				latLngs.add(new LatLng(latLng.lat, latLng.lng));
			}
			drawServiceArea(latLngs);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_return_car_area_layout;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		((AppCompatImageView) findViewById(R.id.id_img_close)).setOnClickListener(view -> onBackClick(view));
		mapView = (MapView) findViewById(R.id.id_map);
		// MapView must get onCreate with the saved state before getMap is used in initMap.
		mapView.onCreate(savedInstanceState);
		initMap();
		// A missing extra gives -1, and the request is sent anyway.
		orderId = getIntent().getLongExtra("orderId", -1);
		presenter.loadReturnCarArea(buildReturnCarAreaParams());
	}

	@Override
	public void onError(Throwable throwable) {
		String message = throwable == null ? null : throwable.getMessage();
		// Falls back to the throwable's string form, or "null", when there is no message.
		Toast.makeText(this, message != null ? message : String.valueOf(throwable), Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}
}
