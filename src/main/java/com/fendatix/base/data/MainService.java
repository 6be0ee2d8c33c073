/*
 * Declares the Retrofit HTTP endpoints, each returning a Flowable of the model the response body
 * is parsed into. Every method targets the same relative path, invoke.do, resolved against
 * whatever base URL the interface is built with. Calls therefore differ only in HTTP verb, query
 * map and response type. All parameters go through @QueryMap, so they are encoded into the URL
 * query string even for POST methods, and no request body is declared anywhere.
 */
package com.fendatix.base.data;

import io.reactivex.Flowable;

import com.fendatix.base.model.AdModel;
import com.fendatix.base.model.AppInfoModel;
import com.fendatix.base.model.BillingDetailModel;
import com.fendatix.base.model.CarModel;
import com.fendatix.base.model.CarOrderDetailModel;
import com.fendatix.base.model.CarOrderModel;
import com.fendatix.base.model.ChargingPileModel;
import com.fendatix.base.model.CityModel;
import com.fendatix.base.model.CouponModel;
import com.fendatix.base.model.FaultModel;
import com.fendatix.base.model.GivenMoneyModel;
import com.fendatix.base.model.InvoiceListModel;
import com.fendatix.base.model.InvoiceModel;
import com.fendatix.base.model.LatLngModel;
import com.fendatix.base.model.LoginModel;
import com.fendatix.base.model.LongCarModel;
import com.fendatix.base.model.LongCarOrderModel;
import com.fendatix.base.model.LongOrderBillingModel;
import com.fendatix.base.model.LongPriceModel;
import com.fendatix.base.model.MsgModel;
import com.fendatix.base.model.MyChargingPileModel;
import com.fendatix.base.model.NextOutletModel;
import com.fendatix.base.model.NormalResponseModel;
import com.fendatix.base.model.OrderBillingModel;
import com.fendatix.base.model.OutletsModel;
import com.fendatix.base.model.PayRequestModel;
import com.fendatix.base.model.PeccancyModel;
import com.fendatix.base.model.PriceModel;
import com.fendatix.base.model.ResultStringModel;
import com.fendatix.base.model.ReturnCarAreaModel;
import com.fendatix.base.model.ReturnModel;
import com.fendatix.base.model.SharingModel;
import com.fendatix.base.model.UserCompanyModel;
import com.fendatix.base.model.UserModel;
import com.fendatix.base.model.WxPayModel;
import com.fendatix.base.model.ZhiMaAuthModel;
import com.fendatix.base.model.base.CommonDataModel;
import com.fendatix.base.model.base.CommonListDataModel;
import com.fendatix.base.model.base.CommonListPageDataModel;
import com.fendatix.base.model.base.MyCommonListDataModel;

import java.util.HashMap;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface MainService {
    /******************接口开始******************/

    @POST("invoke.do")
    Flowable<CommonDataModel<LoginModel>> loginBySmsCode(@QueryMap HashMap<String, Object> params);

    /**
     * Retrofit rejects a query map holding a null key or a null value with an
     * IllegalArgumentException. Callers must leave absent parameters out of the map rather than
     * putting null.
     */
    @GET("invoke.do")
    Flowable<CommonListDataModel<Object,NextOutletModel>> getLatestOutletsList(@QueryMap HashMap<String, Object> params);

    /**
     * Retrofit turns each map value into a string, by default with toString(), then URL-encodes
     * it. Numbers and booleans can therefore be put into the map directly.
     */
    @GET("invoke.do")
    Flowable<CommonListPageDataModel<Object,CarOrderModel>> getHistoryOrderList(@QueryMap HashMap<String, Object> params);

    @GET("invoke.do")
    Flowable<CommonListPageDataModel<Object,LongCarOrderModel>> getLongOrderList(@QueryMap HashMap<String, Object> params);

    /**
     * Uses the raw CommonDataModel type, so callers get no compile-time type for the payload. The
     * same holds for every other raw-typed method here, such as readMsg and getSmsCode.
     */
    @POST("invoke.do")
    Flowable<CommonDataModel> logOut(@QueryMap Map<String, Object> params);

    /**
     * Parses an order detail into CarOrderModel, while getOrderDetail below parses into
     * CarOrderDetailModel. Choose between them by the model the caller needs.
     */
    @POST("invoke.do")
    Flowable<CommonDataModel<CarOrderModel>> getOrderDetail2(@QueryMap Map<String, Object> params);

    @POST("invoke.do")
    Flowable<CommonDataModel> getEvidence(@QueryMap Map<String, Object> params);

    @GET("invoke.do")
    Flowable<CommonDataModel> cancelReturn(@QueryMap Map<String, Object> params);

    @POST("invoke.do")
    Flowable<CommonListDataModel<Object,AdModel>> getAgreement(@QueryMap Map<String, Object> params);

    /**
     * Has the same type arguments as getUserInfo but is wrapped in MyCommonListDataModel. Its
     * Flowable therefore cannot be passed to CacheProviders.getUserInfo, which expects the
     * CommonListDataModel form.
     */
    @POST("invoke.do")
    Flowable<MyCommonListDataModel<UserModel,UserCompanyModel>> getMyUserInfo(@QueryMap Map<String, Object> params);

    /**
     * Its Flowable type matches the argument of CacheProviders.getUserInfo, so it can serve as the
     * loader behind the one-day user-info cache.
     */
    @POST("invoke.do")
    Flowable<CommonListDataModel<UserModel,UserCompanyModel>> getUserInfo(@QueryMap Map<String, Object> params);

    @POST("invoke.do")
    Flowable<CommonListDataModel<Object,FaultModel>> getFaultList(@QueryMap Map<String, Object> params);

    @GET("invoke.do")
    Flowable<CommonDataModel<ReturnModel>> getReturnProgress(@QueryMap Map<String, Object> params);

    @POST("invoke.do")
    Flowable<CommonDataModel<LongCarOrderModel>> cancelLongOrder(@QueryMap Map<String, Object> params);

    /**
     * The parameter is typed HashMap rather than Map, as in several methods here. A caller holding
     * only a Map must copy it into a HashMap before calling.
     */
    @GET("invoke.do")
    Flowable<CommonListDataModel<Object,ChargingPileModel>> getChargingPileList(@QueryMap HashMap<String, Object> params);

    @POST("invoke.do")
    Flowable<CommonListDataModel<Object,GivenMoneyModel>> getGivenMoneyList(@QueryMap Map<String, Object> params);

    @POST("invoke.do")
    Flowable<CommonDataModel> readMsg(@QueryMap Map<String, Object> params);

    @POST("invoke.do")
    Flowable<CommonDataModel> deleteAllMsg(@QueryMap Map<String, Object> params);

    /**
     * Returns CommonListPageDataModel, as the order, peccancy, invoice, car, long-car and billing
     * lists do. The other list calls use CommonListDataModel, and the two wrappers are separate
     * types.
     */
    @POST("invoke.do")
    Flowable<CommonListPageDataModel<Object,MsgModel>> getMsgList(@QueryMap Map<String, Object> params);

    @POST("invoke.do")
    Flowable<CommonDataModel> depositReturn(@QueryMap Map<String, Object> params);

    @POST("invoke.do")
    Flowable<CommonDataModel<LongOrderBillingModel>> getLongOrderBilling(@QueryMap Map<String, Object> params);

    @POST("invoke.do")
    Flowable<CommonDataModel<LongCarOrderModel>> getLongOrderDetail(@QueryMap Map<String, Object> params);

    /**
     * The only method here whose body is parsed straight into a model with no Common-prefixed
     * wrapper. Its Flowable type matches CacheProviders.getMyChargingList, whose one-minute
     * lifetime applies when it is used as that loader.
     */
    @GET("invoke.do")
    Flowable<MyChargingPileModel> getMyChargingPileList(@QueryMap HashMap<String, Object> params);

    @POST("invoke.do")
    Flowable<CommonDataModel> submitEvaluate(@QueryMap Map<String, Object> params);

    @POST("invoke.do")
    Flowable<CommonDataModel> submitAuthInfo(@QueryMap Map<String, Object> params);

    @POST("invoke.do")
    Flowable<CommonDataModel<InvoiceModel>> invoiceSubmit(@QueryMap HashMap<String, Object> params);

    @GET("invoke.do")
    Flowable<CommonDataModel<AppInfoModel>> getAppInfo(@QueryMap HashMap<String, Object> params);

    /**
     * The payment requests return differently shaped payloads: WxPayModel here, and
     * ResultStringModel for aliPayRequest and aliPayCallBack.
     */
    @POST("invoke.do")
    Flowable<CommonDataModel<WxPayModel>> wxPayRequest(@QueryMap Map<String, Object> params);

    @POST("invoke.do")
    Flowable<CommonDataModel> zhiMaAuthCallback(@QueryMap Map<String, Object> params);

    @GET("invoke.do")
    Flowable<CommonDataModel<ZhiMaAuthModel>> getZhiMaAuthUrl(@QueryMap HashMap<String, Object> params);

    @POST("invoke.do")
    Flowable<CommonDataModel<ResultStringModel>> aliPayRequest(@QueryMap Map<String, Object> params);

    @POST("invoke.do")
    Flowable<CommonDataModel<ResultStringModel>> aliPayCallBack(@QueryMap Map<String, Object> params);

    @POST("invoke.do")
    Flowable<CommonDataModel> updateUserInfo(@QueryMap Map<String, Object> params);

    @POST("invoke.do")
    Flowable<CommonDataModel<CarOrderDetailModel>> getOrderDetail(@QueryMap Map<String, Object> params);

    @POST("invoke.do")
    Flowable<CommonDataModel<OrderBillingModel>> getOrderBilling(@QueryMap Map<String, Object> params);

    @POST("invoke.do")
    Flowable<CommonListPageDataModel<Object,PeccancyModel>> getPeccancyList(@QueryMap HashMap<String, Object> params);

    @POST("invoke.do")
    Flowable<CommonListPageDataModel<Object,InvoiceListModel>> getInvoiceList(@QueryMap HashMap<String, Object> params);

    @POST("invoke.do")
    Flowable<CommonDataModel<LongCarOrderModel>> longOrderSubmit(@QueryMap HashMap<String, Object> params);

    @POST("invoke.do")
    Flowable<CommonDataModel<CarOrderModel>> carOperation(@QueryMap Map<String, Object> params);

    /**
     * The first type argument is LatLngModel, whereas most list calls here pass Object in that
     * position.
     */
    @GET("invoke.do")
    Flowable<CommonListDataModel<LatLngModel,ReturnCarAreaModel>> getReturnCarArea(@QueryMap HashMap<String, Object> params);

    @POST("invoke.do")
    Flowable<CommonDataModel<LongCarOrderModel>> longCarOperation(@QueryMap Map<String, Object> params);

    @GET("invoke.do")
    Flowable<CommonListPageDataModel<Object,LongCarModel>> getLongOrderCarList(@QueryMap HashMap<String, Object> params);

    @POST("invoke.do")
    Flowable<CommonListPageDataModel<Object,BillingDetailModel>> getBillingDetailList(@QueryMap HashMap<String, Object> params);

    @GET("invoke.do")
    Flowable<CommonDataModel<LongPriceModel>> getLongOrderPrice(@QueryMap HashMap<String, Object> params);

    @GET("invoke.do")
    Flowable<CommonListDataModel<Object,CityModel>> getCityList(@QueryMap HashMap<String, Object> params);

    @POST("invoke.do")
    Flowable<CommonDataModel> getSmsCode(@QueryMap HashMap<String, Object> params);

    @POST("invoke.do")
    Flowable<CommonDataModel<NormalResponseModel>> couponExchange(@QueryMap HashMap<String, Object> params);

    @GET("invoke.do")
    Flowable<CommonListDataModel<Object,CarOrderModel>> getCurrentOrderList(@QueryMap HashMap<String, Object> params);

    @POST("invoke.do")
    Flowable<CommonDataModel<CarOrderModel>> orderSubmit(@QueryMap HashMap<String, Object> params);

    @POST("invoke.do")
    Flowable<CommonDataModel<PriceModel>> getPrice(@QueryMap Map<String, Object> params);

    @POST("invoke.do")
    Flowable<CommonDataModel<PayRequestModel>> payOrder(@QueryMap HashMap<String, Object> params);

    @POST("invoke.do")
    Flowable<CommonListDataModel<Object,CouponModel>> getCouponList(@QueryMap HashMap<String, Object> params);

    @POST("invoke.do")
    Flowable<CommonDataModel<SharingModel>> getCoupon(@QueryMap Map<String, Object> params);

    @POST("invoke.do")
    Flowable<CommonListPageDataModel<Object,CarModel>> getCarList(@QueryMap HashMap<String, Object> params);

    @GET("invoke.do")
    Flowable<CommonListDataModel<Object,OutletsModel>> getOutletsList(@QueryMap HashMap<String, Object> params);

    /**
     * Yields a CarOrderModel, the same model that carOperation, orderSubmit and getOrderDetail2
     * return.
     */
    @POST("invoke.do")
    Flowable<CommonDataModel<CarOrderModel>> cancelOrder(@QueryMap Map<String, Object> params);
}
