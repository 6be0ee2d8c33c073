package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Place;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AMap search SDK's PoiSearch (the real one asks AMap's servers): searches the
 * bundled place list ({@link Place}) for places whose name, address or district holds the keyword,
 * within the query's city when the query is limited to it, and answers on the main thread with
 * code 1000 (an empty list when nothing matched), or 1901 without a keyword.
 */
public class PoiSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setQuery(Query query) {
        this.query = query;
    }

    public Query getQuery() {
        return query;
    }

    public void searchPOIAsyn() {
        final Query asked = query;
        handler.post(() -> {
            if (listener == null) {
                return;
            }
            if (asked == null || TextUtils.isEmpty(asked.getQueryString())) {
                listener.onPoiSearched(null, AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
            } else {
                listener.onPoiSearched(search(asked), AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    private static PoiResult search(Query query) {
        String keyword = query.getQueryString().trim();
        String city = query.getCity() == null ? "" : query.getCity().replace("市", "");
        List<Place> found = new ArrayList<>();
        for (Place place : Place.ALL) {
            boolean inCity = !query.isCityLimit() || city.isEmpty() || place.city.contains(city);
            if (inCity && (place.name.contains(keyword) || place.address.contains(keyword) || place.district.contains(keyword))) {
                found.add(place);
            }
        }
        int size = Math.max(1, query.getPageSize());
        ArrayList<PoiItem> page = new ArrayList<>();
        for (int i = query.getPageNum() * size; i >= 0 && i < found.size() && page.size() < size; i++) {
            Place place = found.get(i);
            PoiItem item = new PoiItem(place.id, new LatLonPoint(place.latitude, place.longitude), place.name, place.address);
            item.setProvinceName(place.province);
            item.setCityName(place.city);
            item.setBusinessArea(place.district);
            page.add(item);
        }
        return new PoiResult(query, page, (found.size() + size - 1) / size);
    }

    /** What to search: keyword, category (not used by the stand-in) and city. */
    public static class Query {
        private final String queryString;
        private final String category;
        private final String city;
        private boolean cityLimit;
        private int pageSize = 20;
        private int pageNum;

        public Query(String queryString, String category, String city) {
            this.queryString = queryString;
            this.category = category;
            this.city = city;
        }

        public String getQueryString() {
            return queryString;
        }

        public String getCategory() {
            return category;
        }

        public String getCity() {
            return city;
        }

        /** Whether only places in the city are wanted. */
        public void setCityLimit(boolean cityLimit) {
            this.cityLimit = cityLimit;
        }

        public boolean isCityLimit() {
            return cityLimit;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getPageSize() {
            return pageSize;
        }

        /** The page to answer, counted from 0. */
        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public int getPageNum() {
            return pageNum;
        }
    }
}
