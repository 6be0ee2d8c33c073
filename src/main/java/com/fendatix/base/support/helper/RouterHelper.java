/*
 * Sends navigation requests from an Activity to other app modules through the LocalRouter
 * singleton. Entry points are grouped into nested static classes by the provider they target:
 * "main", "order", "map", "img", "user" and "web". Each method builds a RouterRequest from
 * RouterRequest.obtain(activity), sets a provider and action, and attaches string data. That data
 * is usually a code under BaseConstant.KEY_ACTIVITY and, when arguments must travel, a single Gson
 * JSON string under KEY_JSON_DATA built from a router model object. No state is kept between
 * calls, and every route call runs inside a try block that catches any Exception, so callers get
 * no error back.
 */
package com.fendatix.base.support.helper;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.fendatix.base.app.BaseApplication;
import com.fendatix.base.constant.BaseConstant;
import com.fendatix.base.model.CarOrderModel;
import com.fendatix.base.model.LongCarOrderModel;
import com.fendatix.base.model.UserModel;
import com.fendatix.base.model.router.AddressSearchModel;
import com.fendatix.base.model.router.DepositModel;
import com.fendatix.base.model.router.LongOrderModel;
import com.fendatix.base.model.router.OutletImgModel;
import com.fendatix.base.model.router.OutletMapModel;
import com.fendatix.base.model.router.OutletSingleImgModel;
import com.fendatix.base.model.router.ReturnAreaModel;
import com.fendatix.base.model.router.ShortOrderModel;
import com.fendatix.base.support.utils.StringUtils;
import com.fendatix.corelib.router.LocalRouter;
import com.fendatix.corelib.router.RouterRequest;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Stateless holder of static routing methods; nothing here needs an instance, and the router is
 * fetched again on every call.
 */
public class RouterHelper {

    /**
     * Log tag used by the methods that log their caught exceptions, namely the Order short-rental
     * methods and the Web methods.
     */
    public static final String TAG = "RouterHelper";


    /**
     * Requests to the "main" provider with action "sync"; the methods differ only in the
     * KEY_ACTIVITY code they send, with no JSON payload.
     */
    public static class App {

        /**
         * Sends KEY_ACTIVITY "1"; any exception is caught and dropped without logging.
         */
        public static void routeHome(Activity activity) {
            try {
                LocalRouter.getInstance(BaseApplication.getCoreApplication()).route(activity, RouterRequest.obtain(activity).provider("main")
                        .action("sync").data(BaseConstant.KEY_ACTIVITY, "1"));
            } catch (Exception e) {
            }
        }

        public static void routeSharing(Activity activity) {
            try {
                LocalRouter.getInstance(BaseApplication.getCoreApplication()).route(activity, RouterRequest.obtain(activity).provider("main")
                        .action("sync").data(BaseConstant.KEY_ACTIVITY, "2"));
            } catch (Exception e) {
            }
        }


        /**
         * Same request shape as routeHome, but with KEY_ACTIVITY "18".
         */
        public static void routeFailure(Activity activity) {
            try {
                LocalRouter.getInstance(BaseApplication.getCoreApplication()).route(activity, RouterRequest.obtain(activity).provider("main")
                        .action("sync").data(BaseConstant.KEY_ACTIVITY, "18"));
            } catch (Exception e) {
            }
        }

    }

    /**
     * Requests to the "order" provider with action "order". The KEY_ACTIVITY code picks the
     * variant: "1" for a CarOrderModel order, "2" for a LongCarOrderModel order, "3" for pay, and
     * "13" and "16" for the payload-free routes.
     */
    public static class Order {

        /**
         * Wraps the order, user and trans string into a ShortOrderModel and sends it as JSON with
         * KEY_ACTIVITY "3". The view goes to the request through object(), outside the JSON.
         */
        public static void routeOrderPay(Activity activity, CarOrderModel carOrderModel, UserModel userModel, String trans, View view) {
            try {
                ShortOrderModel shortOrderModel = new ShortOrderModel();
                shortOrderModel.carOrderModel = carOrderModel;
                shortOrderModel.userModel = userModel;
                shortOrderModel.trans = trans;
                // Gson serializes the whole wrapper, so the receiver must parse KEY_JSON_DATA back
                // into a ShortOrderModel-shaped object. A null carOrderModel or userModel is
                // simply absent from the JSON rather than raising an error here.
                String data = new Gson().toJson(shortOrderModel);
                // The view cannot be put into JSON, so it is passed as the request object next to
                // the serialized trans string.
                LocalRouter.getInstance(BaseApplication.getCoreApplication()).route(activity, RouterRequest.obtain(activity).provider("order")
                        .object(view).action("order").data(BaseConstant.KEY_ACTIVITY, "3")
                                .data(BaseConstant.KEY_JSON_DATA, data)
                );
            } catch (Exception e) {
                Log.e(TAG, "exception:" + e);
            }
        }

        /**
         * Overload without trans or view, so the ShortOrderModel's trans field is never set here
         * and no object is attached. It still sends KEY_ACTIVITY "1".
         */
        public static void routeOrder(Activity activity, CarOrderModel carOrderModel, UserModel userModel) {
            try {
                ShortOrderModel shortOrderModel = new ShortOrderModel();
                shortOrderModel.carOrderModel = carOrderModel;
                shortOrderModel.userModel = userModel;

                String data = new Gson().toJson(shortOrderModel);
                LocalRouter.getInstance(BaseApplication.getCoreApplication()).route(activity, RouterRequest.obtain(activity).provider("order")
                        .action("order").data(BaseConstant.KEY_ACTIVITY, "1")
                        .data(BaseConstant.KEY_JSON_DATA, data));
            } catch (Exception e) {
                Log.e(TAG, "exception:" + e);
            }
        }


        /**
         * Same as the three-argument CarOrderModel overload, plus the trans string in the JSON and
         * the view attached through object(). The KEY_ACTIVITY stays "1", so only the payload and
         * object tell the two apart.
         */
        public static void routeOrder(Activity activity, CarOrderModel carOrderModel, UserModel userModel, String trans, View view) {
            try {
                ShortOrderModel shortOrderModel = new ShortOrderModel();
                shortOrderModel.carOrderModel = carOrderModel;
                shortOrderModel.userModel = userModel;
                shortOrderModel.trans = trans;
                String data = new Gson().toJson(shortOrderModel);
                LocalRouter.getInstance(BaseApplication.getCoreApplication()).route(activity, RouterRequest.obtain(activity).provider("order")
                        .object(view)
                        .action("order").data(BaseConstant.KEY_ACTIVITY, "1")
                        .data(BaseConstant.KEY_JSON_DATA, data));
            } catch (Exception e) {
                Log.e(TAG, "exception:" + e);
            }
        }


        /**
         * LongCarOrderModel variant: packs the order and user into a LongOrderModel and sends
         * KEY_ACTIVITY "2". Unlike the short-order methods, exceptions here are caught without
         * logging.
         */
        public static void routeOrder(Activity activity, LongCarOrderModel longCarOrderModel, UserModel userModel) {

            try {
                LongOrderModel longOrderModel = new LongOrderModel();
                longOrderModel.longCarOrderModel = longCarOrderModel;
                longOrderModel.userModel = userModel;

                String data = new Gson().toJson(longOrderModel);
                LocalRouter.getInstance(BaseApplication.getCoreApplication()).route(activity, RouterRequest.obtain(activity).provider("order")
                        .action("order").data(BaseConstant.KEY_ACTIVITY, "2")
                        .data(BaseConstant.KEY_JSON_DATA, data));
            } catch (Exception e) {

            }
        }


        /**
         * Long-order overload that also sets trans in the LongOrderModel and attaches the view
         * through object(), still with KEY_ACTIVITY "2".
         */
        public static void routeOrder(Activity activity, LongCarOrderModel longCarOrderModel, UserModel userModel, String trans, View view) {

            try {
                LongOrderModel longOrderModel = new LongOrderModel();
                longOrderModel.longCarOrderModel = longCarOrderModel;
                longOrderModel.userModel = userModel;
                longOrderModel.trans = trans;

                String data = new Gson().toJson(longOrderModel);
                LocalRouter.getInstance(BaseApplication.getCoreApplication()).route(activity, RouterRequest.obtain(activity).provider("order")
                        .object(view)
                        .action("order").data(BaseConstant.KEY_ACTIVITY, "2")
                        .data(BaseConstant.KEY_JSON_DATA, data));
            } catch (Exception e) {

            }
        }

        /**
         * Sends KEY_ACTIVITY "13" with no JSON, so the receiver gets no order data from this call.
         */
        public static void routeOrderList(Activity activity) {
            try {
                LocalRouter.getInstance(BaseApplication.getCoreApplication()).route(activity, RouterRequest.obtain(activity).provider("order")
                        .action("order").data(BaseConstant.KEY_ACTIVITY, "13"));
            } catch (Exception e) {
            }
        }

        /**
         * Sends KEY_ACTIVITY "16" with no JSON payload.
         */
        public static void routeLongOrder(Activity activity) {
            try {
                LocalRouter.getInstance(BaseApplication.getCoreApplication()).route(activity, RouterRequest.obtain(activity).provider("order")
                        .action("order").data(BaseConstant.KEY_ACTIVITY, "16"));
            } catch (Exception e) {
            }
        }

    }


    /**
     * Requests to the "map" provider with action "map". KEY_ACTIVITY "1" carries outlet details,
     * "2" a return area, "3" has no payload and "4" carries an address search.
     */
    public static class Map {

        /**
         * Converts the separated image string with StringUtils.strToArrayList using "," as the
         * delimiter, then delegates to the list overload. The conversion runs before that
         * overload's try block, so an exception from it reaches the caller.
         */
        public static void routeOutletDetail(Activity activity, String outletName, String outletAddr, double lat, double lng, String imgStr) {
            routeOutletDetail(activity, outletName, outletAddr, lat, lng, StringUtils.strToArrayList(imgStr, ","));
        }



        /**
         * Copies the outlet name, address, coordinates and image list into an OutletMapModel and
         * sends it as JSON with KEY_ACTIVITY "1".
         */
        public static void routeOutletDetail(Activity activity, String outletName, String outletAddr, double lat, double lng, ArrayList<String> imgs) {
            try {
                OutletMapModel outletMapModel = new OutletMapModel();
                outletMapModel.outletName = outletName;
                outletMapModel.outletAddr = outletAddr;
                outletMapModel.lat = lat;
                outletMapModel.lng = lng;
                // The list is stored as given, and Gson serializes its elements into the JSON at
                // the next step.
                outletMapModel.list = imgs;
                String data = new Gson().toJson(outletMapModel);
                LocalRouter.getInstance(BaseApplication.getCoreApplication()).route(activity, RouterRequest.obtain(activity).provider("map")
                        .action("map").data(BaseConstant.KEY_ACTIVITY, "1")
                        .data(BaseConstant.KEY_JSON_DATA, data));
            } catch (Exception e) {
            }
        }

        /**
         * Sends KEY_ACTIVITY "3" to the map provider with no JSON payload.
         */
        public static void routeChargingPile(Activity activity) {
            try {
                LocalRouter.getInstance(BaseApplication.getCoreApplication()).route(activity, RouterRequest.obtain(activity).provider("map")
                        .action("map").data(BaseConstant.KEY_ACTIVITY, "3"));
            } catch (Exception e) {
            }
        }

        /**
         * Packs the order number, starting coordinates and long-term flag into a ReturnAreaModel,
         * sent with KEY_ACTIVITY "2". The parameters initialLat and initialLng are stored in the
         * fields lat and lng.
         */
        public static void routeReturnArea(Activity activity, long orderNum, double initialLat, double initialLng, boolean isLongTermOrder) {
            try {
                ReturnAreaModel returnAreaModel = new ReturnAreaModel();
                returnAreaModel.orderNum = orderNum;
                returnAreaModel.lat = initialLat;
                returnAreaModel.lng = initialLng;
                returnAreaModel.isLongOrder = isLongTermOrder;
                String data = new Gson().toJson(returnAreaModel);
                LocalRouter.getInstance(BaseApplication.getCoreApplication()).route(activity, RouterRequest.obtain(activity).provider("map")
                        .action("map").data(BaseConstant.KEY_ACTIVITY, "2")
                        .data(BaseConstant.KEY_JSON_DATA, data));
            } catch (Exception e) {
            }
        }

        /**
         * The location argument goes into locationCity and city into searchedCity, and the pair is
         * sent as JSON with KEY_ACTIVITY "4".
         */
        public static void routeAddressSearch(Activity activity, String location, String city) {
            try {
                AddressSearchModel addressSearchModel = new AddressSearchModel();
                addressSearchModel.locationCity = location;
                addressSearchModel.searchedCity = city;
                String data = new Gson().toJson(addressSearchModel);
                LocalRouter.getInstance(BaseApplication.getCoreApplication()).route(activity, RouterRequest.obtain(activity).provider("map")
                        .action("map").data(BaseConstant.KEY_ACTIVITY, "4")
                        .data(BaseConstant.KEY_JSON_DATA, data));
            } catch (Exception e) {
            }
        }
    }

    /**
     * Requests to the "img" provider with action "img". These send no KEY_ACTIVITY; instead the
     * act field inside the JSON tells the two requests apart.
     */
    public static class Img {

        /**
         * Sends the image list and a starting index with act = 2. The index is not checked against
         * the list size here, so any range check must happen in the receiver.
         */
        public static void routeImageGallery(Activity activity, ArrayList<String> imgS, int index) {
            try {
                OutletImgModel imgModel = new OutletImgModel();
                imgModel.act = 2;
                imgModel.imgS = imgS;
                imgModel.index = index;
                String data = new Gson().toJson(imgModel);
                LocalRouter.getInstance(BaseApplication.getCoreApplication()).route(activity, RouterRequest.obtain(activity).provider("img")
                        .action("img").data(BaseConstant.KEY_JSON_DATA, data));
            } catch (Exception e) {
            }
        }

        /**
         * Single-image route with act = 1: the URL, transition name and imgHolder string are
         * serialized, while the view is attached through object().
         */
        public static void routeBigImage(Activity activity, String imgUrl, String transitionName, View view, String imgHolder) {
            try {
                OutletSingleImgModel singleImgModel = new OutletSingleImgModel();
                // The act value 1 is what separates this payload from the gallery request, which
                // uses 2.
                singleImgModel.act = 1;
                singleImgModel.url = imgUrl;
                singleImgModel.trans = transitionName;
                singleImgModel.type = imgHolder;
                String data = new Gson().toJson(singleImgModel);
                LocalRouter.getInstance(BaseApplication.getCoreApplication()).route(activity, RouterRequest.obtain(activity).provider("img")
                        .object(view)
                        .action("img").data(BaseConstant.KEY_JSON_DATA, data));


            } catch (Exception e) {

            }
        }
    }


    /**
     * Requests to the "user" provider with action "user". Most methods send only a KEY_ACTIVITY
     * code, while the deposit and both auth routes also send JSON.
     */
    public static class User {

        /**
         * Sends KEY_ACTIVITY "5" with no payload.
         */
        public static void routeMsgList(Activity activity) {
            try {
                LocalRouter.getInstance(BaseApplication.getCoreApplication()).route(activity, RouterRequest.obtain(activity).provider("user")
                        .action("user").data(BaseConstant.KEY_ACTIVITY, "5"));
            } catch (Exception e) {
            }
        }

        /**
         * Sends KEY_ACTIVITY "100" with no payload.
         */
        public static void routeUser(Activity activity) {
            try {
                LocalRouter.getInstance(BaseApplication.getCoreApplication()).route(activity, RouterRequest.obtain(activity).provider("user")
                        .action("user").data(BaseConstant.KEY_ACTIVITY, "100"));
            } catch (Exception e) {
            }
        }

        /**
         * Sends KEY_ACTIVITY "14" with no payload.
         */
        public static void routeCoupon(Activity activity) {
            try {
                LocalRouter.getInstance(BaseApplication.getCoreApplication()).route(activity, RouterRequest.obtain(activity).provider("user")
                        .action("user").data(BaseConstant.KEY_ACTIVITY, "14"));
            } catch (Exception e) {
            }
        }

        /**
         * Sends KEY_ACTIVITY "26" with no payload.
         */
        public static void routeAccountCharging(Activity activity) {
            try {
                LocalRouter.getInstance(BaseApplication.getCoreApplication()).route(activity, RouterRequest.obtain(activity).provider("user")
                        .action("user").data(BaseConstant.KEY_ACTIVITY, "26"));
            } catch (Exception e) {
            }
        }

        /**
         * Builds a DepositModel with KEY_ACTIVITY "27". The amount is a double, so Gson writes it
         * as a JSON number; for example, 500.0 becomes 500.0.
         */
        public static void routeDepositCharging(Activity activity, String inTime, double depositMoney) {
            try {
                DepositModel depositModel = new DepositModel();
                // The inTime argument is stored in the field named account, and that field name is
                // the key the receiver will see in the JSON.
                depositModel.account = inTime;
                depositModel.marginNeeded = depositMoney;
                String data = new Gson().toJson(depositModel);
                LocalRouter.getInstance(BaseApplication.getCoreApplication()).route(activity, RouterRequest.obtain(activity).provider("user")
                        .action("user").data(BaseConstant.KEY_ACTIVITY, "27")
                        .data(BaseConstant.KEY_JSON_DATA, data));
            } catch (Exception e) {
            }
        }

        /**
         * Serializes the UserModel directly, with no wrapper model, and sends it with KEY_ACTIVITY
         * "19".
         */
        public static void routeZhiMaAuth(Activity activity, com.fendatix.base.model.UserModel userModel) {
            try {
                String data = new Gson().toJson(userModel);
                LocalRouter.getInstance(BaseApplication.getCoreApplication()).route(activity, RouterRequest.obtain(activity).provider("user")
                        .action("user").data(BaseConstant.KEY_ACTIVITY, "19")
                        .data(BaseConstant.KEY_JSON_DATA, data));
            } catch (Exception e) {
            }
        }

        /**
         * Same direct UserModel serialization as routeZhiMaAuth, but with KEY_ACTIVITY "11".
         */
        public static void routeLicenceAuth(Activity activity, UserModel userModel) {
            try {
                String data = new Gson().toJson(userModel);
                LocalRouter.getInstance(BaseApplication.getCoreApplication()).route(activity, RouterRequest.obtain(activity).provider("user")
                        .action("user").data(BaseConstant.KEY_ACTIVITY, "11")
                        .data(BaseConstant.KEY_JSON_DATA, data));
            } catch (Exception e) {
            }
        }

    }


    /**
     * Requests to the "web" provider; both methods log caught exceptions under TAG.
     */
    public static class Web{
        /**
         * Uses action "webDialog" rather than "web" and sends only KEY_ACTIVITY "1".
         */
        public static void routeWebDialog(Activity activity) {
            try {
                LocalRouter.getInstance(BaseApplication.getCoreApplication()).route(activity, RouterRequest.obtain(activity).provider("web")
                        .action("webDialog").data(BaseConstant.KEY_ACTIVITY, "1"));
            } catch (Exception e) {
                Log.e(TAG, "routeWeb exception:" +e);
            }
        }

        /**
         * Sends no JSON; the two strings travel as separate request data entries.
         */
        public static void routeWeb(Activity activity, String actKey, String title) {
            try {
                // actKey is sent under KEY_TYPE and title under KEY_URL, so a receiver reading
                // KEY_URL gets the value passed as title.
                LocalRouter.getInstance(BaseApplication.getCoreApplication()).route(activity, RouterRequest.obtain(activity).provider("web")
                        .action("web").data(BaseConstant.KEY_TYPE, actKey).data(BaseConstant.KEY_URL, title));
            } catch (Exception e) {
                Log.e(TAG, "routeWeb exception:" +e);
            }
        }
    }


}
