/*
 * Shows an order's car and its return areas on an AMap map inside a presenter-backed fragment.
 * initData reads the arguments that newInstance stored, sets up the map, places the car marker and
 * asks ReturnCarAreaPresenter for the areas. The presenter's success callback then moves or adds
 * the car marker and draws each area as a filled polygon. The MapView is created in init, and the
 * fragment's own onResume, onPause and onDestroy pass their lifecycle calls on to it.
 */
package com.fendatix.maplib.mvp.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.animation.Animation;
import com.fendatix.base.fragment.DkBaseFragment;
import com.fendatix.base.model.LatLngModel;
import com.fendatix.base.model.ReturnCarAreaModel;
import com.fendatix.base.model.base.CommonListDataModel;
import com.fendatix.base.support.helper.URLHelper;
import com.fendatix.common.utils.android.DensityUtils;
import com.fendatix.common.utils.java.PreferenceUtils;
import com.fendatix.maplib.R;
import com.fendatix.maplib.mvp.presenter.ReturnCarAreaPresenter;
import com.fendatix.maplib.mvp.view.ReturnCarAreaView;
import com.fendatix.maplib.utils.LatLngUtil;
import com.fendatix.maplib.utils.MarkerAnimationUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReturnCarAreaFragment extends DkBaseFragment<ReturnCarAreaView, ReturnCarAreaPresenter>
        implements ReturnCarAreaView {
    private MapView mMapView;
    private AMap mAMap;
    private MarkerOptions mMarkerOptions;
    /**
     * Built once on first use and shared by every marker this fragment fades in.
     */
    private Animation animation;

    private long mOrderId;
    private double mCarLat;
    private double mCarLng;

    /**
     * Chooses which URLHelper request getReturnCarAreaMap builds.
     */
    private boolean mIsLongOrder;

    /**
     * Set only when initMap had a nonzero car position. The success callback moves this marker if
     * it exists; otherwise it adds and animates a new marker without storing it here.
     */
    private Marker mCarMarker;

    /**
     * Delegates with isLongOrder false, so requests use the plain return-area URL.
     */
    public static ReturnCarAreaFragment newInstance(long orderId, double carLat, double carLng) {
        return newInstance(orderId, carLat, carLng, false);
    }

    public static ReturnCarAreaFragment newInstance(long orderId, double carLat, double carLng, boolean isLongOrder) {
        Bundle bundle = new Bundle();
        bundle.putLong("orderId", orderId);
        bundle.putDouble("carLat", carLat);
        bundle.putDouble("carLng", carLng);
        bundle.putBoolean("isLongOrder", isLongOrder);
        ReturnCarAreaFragment fragment = new ReturnCarAreaFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected ReturnCarAreaPresenter createPresenter() {
        return new ReturnCarAreaPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_return_car_area_layout;
    }

    @Override
    protected void init(Bundle savedInstanceState, View view) {
        super.init(savedInstanceState, view);

        AppCompatImageView imgClose = (AppCompatImageView) view.findViewById(R.id.id_img_close);
        imgClose.setOnClickListener(v -> titleLeftClicked());

        mMapView = (MapView) view.findViewById(R.id.id_map);
        // The MapView needs savedInstanceState passed to onCreate before initMap calls getMap on
        // it.
        mMapView.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = getArguments();
        // Missing arguments fall back to -1 for the order and 0 for both coordinates, and a 0
        // coordinate makes initMap skip the car marker.
        mOrderId = bundle.getLong("orderId", -1);
        mCarLat = bundle.getDouble("carLat", 0);
        mCarLng = bundle.getDouble("carLng", 0);
        mIsLongOrder = bundle.getBoolean("isLongOrder", false);
        // The map is set up before the request, so mAMap is ready when the success callback draws
        // onto it.
        initMap();
        presenter.getReturnCarArea(getReturnCarAreaMap());
    }

    private void initMap() {
        if (null == mAMap) {
            mAMap = mMapView.getMap();
        }
        // Zoom 15 is the starting level; when a car marker is added, addMarkerToMap moves to zoom
        // 14 on the car instead.
        mAMap.moveCamera(CameraUpdateFactory.zoomTo(15.0f));
        mAMap.getUiSettings().setCompassEnabled(false);
        mAMap.getUiSettings().setZoomControlsEnabled(true);
        mAMap.getUiSettings().setRotateGesturesEnabled(false);
        mAMap.getUiSettings().setTiltGesturesEnabled(false);
        mAMap.setMyLocationEnabled(false);

        // Both coordinates must be nonzero: lat 31.2 with lng 0 counts as unknown and falls back
        // to the saved user location, and if none is saved the camera keeps only the zoom.
        if (mCarLat != 0 && mCarLng != 0) {
            LatLng carLatLng = new LatLng(mCarLat, mCarLng);
            mAMap.moveCamera(CameraUpdateFactory.newLatLng(carLatLng));
            mCarMarker = addMarkerToMap(carLatLng);
            initMarkerAnimation(mCarMarker);
        } else {
            LatLng latLng = PreferenceUtils.getObject(getRxContext(), "userLatLng", LatLng.class);
            if (null != latLng) {
                mAMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
            }
        }
    }

    private void drawPolygonsToMap(List<LatLng> latLngs) {
        // Fewer than three points cannot enclose an area, so such a list draws nothing.
        if (null != latLngs && latLngs.size() >= 3) {
            PolygonOptions polygonOptions = new PolygonOptions();
            for (LatLng latLng : latLngs) {
                polygonOptions.add(latLng);
            }
            polygonOptions.strokeWidth(DensityUtils.sp2px(getActivity(), 2));
            // Alpha 127 of 255 gives a roughly half-transparent fill, so the map stays visible
            // under the area.
            polygonOptions.fillColor(Color.argb(127, 252, 148, 145));
            polygonOptions.strokeColor(Color.parseColor("#DD551B"));
            mAMap.addPolygon(polygonOptions);
            // Frames the camera on this polygon's bounds, with 50 passed as the padding.
            mAMap.animateCamera(CameraUpdateFactory.newLatLngBounds(LatLngUtil.getLatLngBounds(latLngs), 50));
        }
    }

    private Marker addMarkerToMap(@NonNull LatLng latLng) {
        Marker marker = null;

        // A point at exactly (0, 0) counts as no position, so null is returned and the camera does
        // not move; callers pass the result to initMarkerAnimation, which ignores null.
        if (null != latLng && !(latLng.longitude == 0.0 && latLng.latitude == 0.0)) {
            mMarkerOptions = new MarkerOptions();
            mMarkerOptions.position(latLng);
            // The car icon is wrapped in an ImageView so that fromView can turn the view into the
            // marker's icon.
            ImageView markerIv = new ImageView(getActivity());
            Bitmap bm = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_car_location);
            markerIv.setImageBitmap(bm);
            mMarkerOptions.icon(BitmapDescriptorFactory.fromView(markerIv));
            marker = mAMap.addMarker(mMarkerOptions);
            mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14));
        }

        return marker;
    }

    /**
     * Serialises {"orderid": id} to JSON with Gson and hands the string to URLHelper, which
     * returns the request parameter map; order 42 gives {"orderid":42}.
     */
    private HashMap<String, Object> getReturnCarAreaMap() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("orderid", mOrderId);
        Gson gson = new Gson();
        String entity = gson.toJson(map);

        return !mIsLongOrder ?
                URLHelper.getReturnCarArea(entity) : URLHelper.getLongReturnCarArea(entity);
    }

    private void initMarkerAnimation(@NonNull Marker marker) {
        if (null != marker) {
            if (animation == null) {
                // Fades from alpha 0 to 1 along a linear curve, with 500 as the duration argument.
                animation = MarkerAnimationUtils.getAlphaAnimation(0, 1, 500, new LinearInterpolator());
            }
            marker.setAnimation(animation);
            marker.startAnimation();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing on each lifecycle call keeps the map's rendering in step with the fragment.
        mMapView.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onGetReturnCarAreaSuccess(CommonListDataModel<LatLngModel, ReturnCarAreaModel> model) {
        // The server's car position is optional; when it is given, it replaces the marker placed
        // from the arguments.
        if (null != model.data) {
            LatLngModel carPosition = model.data;
            LatLng carLatLng = new LatLng(
                    Double.valueOf(carPosition.lat),
                    Double.valueOf(carPosition.lng)
            );
            if (null != mCarMarker) {
                mCarMarker.setPosition(carLatLng);
            } else {
                initMarkerAnimation(addMarkerToMap(carLatLng));
            }
        }
        if (null != model.list && model.list.size() != 0) {
            for (ReturnCarAreaModel dataModel : model.list) {
                List<LatLngModel> latLngModels = dataModel.list;
                // Nulls are filtered out after this size check, so an area of four points with two
                // nulls ends with two points, and drawPolygonsToMap then skips it.
                if (null != latLngModels && latLngModels.size() >= 3) {
                    List<LatLng> latLngs = new ArrayList<>();
                    for (LatLngModel latLngModel : latLngModels) {
                        if (null != latLngModel) {
                            latLngs.add(new LatLng(latLngModel.lat, latLngModel.lng));
                        }
                    }
                    drawPolygonsToMap(latLngs);
                }
            }
        }
    }

    @Override
    public void onGetReturnCarAreaError(Throwable throwable) {

    }
}
