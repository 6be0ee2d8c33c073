package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.Place;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AMap location SDK's AMapLocationClient (the real one asks AMap's servers and
 * the device): reports the position that Android's LocationManager gives (GPS and/or network as
 * the mode says) to the AMapLocationListener on the main thread. startLocation reports the last
 * known position after a second, as long as a device takes for its first fix (or an error when
 * there is none or no permission), then each new fix
 * (the interval is the providers' minimum time); a once-only option stops after the first fix. With needAddress
 * the city and address come from the nearest bundled place (see {@link Place}).
 */
public class AMapLocationClient {
    private static final long FIRST_FIX_MILLIS = 1000;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (started) {
                report(success(location));
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        if (started) {
            return;
        }
        started = true;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        AMapLocation first;
        try {
            Location best = null;
            for (String provider : providers()) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (best == null || last.getTime() > best.getTime())) {
                    best = last;
                }
            }
            first = best != null ? success(best) : failure(AMapLocation.ERROR_CODE_FAILURE_LOCATION, "no position yet");
            if (!option.isOnceLocation() || best == null) {
                for (String provider : providers()) {
                    // Android calls back only when a provider has a new fix, with the interval as
                    // the least time between fixes, so reports can come further apart than the
                    // interval; AMap's own client reports once per interval in continuous mode.
                    manager.requestLocationUpdates(provider, option.getInterval(), 0f, updates, Looper.getMainLooper());
                }
            }
        } catch (SecurityException e) {
            first = failure(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "no location permission");
        } catch (IllegalArgumentException e) {
            first = failure(AMapLocation.ERROR_CODE_FAILURE_LOCATION, "no location provider");
        }
        final AMapLocation report = first;
        handler.postDelayed(() -> {
            if (started) {
                report(report);
            }
        }, FIRST_FIX_MILLIS);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacksAndMessages(null);
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        manager.removeUpdates(updates);
    }

    public boolean isStarted() {
        return started;
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private List<String> providers() {
        List<String> providers = new ArrayList<>();
        if (option.getLocationMode() != AMapLocationClientOption.AMapLocationMode.Battery_Saving) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (option.getLocationMode() != AMapLocationClientOption.AMapLocationMode.Device_Sensors) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        return providers;
    }

    private void report(AMapLocation location) {
        if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
            if (option.isOnceLocation()) {
                stopLocation();
            }
        }
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }

    private AMapLocation success(Location location) {
        AMapLocation result = new AMapLocation(location);
        if (option.isNeedAddress()) {
            Place place = Place.nearest(location.getLatitude(), location.getLongitude());
            if (place != null) {
                result.setProvince(place.province);
                result.setCity(place.city);
                result.setDistrict(place.district);
                result.setAddress(place.formatAddress());
            }
        }
        return result;
    }

    private static AMapLocation failure(int code, String info) {
        AMapLocation result = new AMapLocation("lbs");
        result.setErrorCode(code);
        result.setErrorInfo(info);
        return result;
    }
}
