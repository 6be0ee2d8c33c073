/*
 * Presenter for the charging pile screen: it loads the user's charging piles through the
 * Repository cache providers and stores the city list in BaseApplication. Both requests use the
 * MainService set up in onViewAttached, but getCityList also creates that service itself while it
 * is still null.
 */
package com.fendatix.maplib.mvp.presenter;

import io.reactivex.Flowable;
import io.rx_cache2.Reply;

import com.fendatix.base.app.BaseApplication;
import com.fendatix.base.data.MainService;
import com.fendatix.base.data.Repository;
import com.fendatix.base.model.CityModel;
import com.fendatix.base.model.MyChargingPileModel;
import com.fendatix.base.model.base.CommonListDataModel;
import com.fendatix.base.subcriber.ResponseSubscriber;
import com.fendatix.common.api.ManagerFactory;
import com.fendatix.common.api.ResponseTransformer;
import com.fendatix.common.base.RxBasePresenter;
import com.fendatix.maplib.mvp.view.ChargingPileView;

import java.util.HashMap;

public class ChargingPilePresenter extends RxBasePresenter<ChargingPileView> {

    private MainService mService;


    /**
     * Relies on onViewAttached having set mService; unlike getCityList, it does not create the
     * service itself.
     */
    public void getChargingPileList(HashMap<String, Object> map) {
        // The request goes through the Repository cache provider rather than being subscribed to
        // directly. The view receives the unwrapped data.getData().
        Flowable<MyChargingPileModel> chargingPiles = mService.getMyChargingPileList(map);
        // The cache provider wraps the result in a Reply, which is why the subscriber's type is
        // Reply and not the model itself.
        Repository.getCacheProviders()
                .getMyChargingList(chargingPiles)
                .compose(new ResponseTransformer())
                .subscribe(new ResponseSubscriber<Reply<MyChargingPileModel>>(getView(), true) {
                    @Override
                    public void success(Reply<MyChargingPileModel> data) {
                        super.success(data);
                        if (isViewAttached()) {
                            getView().onGetChargingPileSuccess(data.getData());
                        }
                    }
                });
    }

    public void getCityList(HashMap<String, Object> param) { // 开通城市 ;

        // Creating the service here lets this call work even before a view has attached.
        if (mService == null) {
            mService = ManagerFactory.getFactory().getManager(MainService.class);
        }

        mService.getCityList(param).compose(new ResponseTransformer())
                .subscribe(new ResponseSubscriber<CommonListDataModel<Object, CityModel>>(getView(), true) {
                    @Override
                    public void success(CommonListDataModel<Object, CityModel> data) {
                        super.success(data);
                        if (isViewAttached()) {
                            // The list is stored in the application, not passed to the view, and
                            // only while a view is attached; a null or empty list leaves whatever
                            // BaseApplication already holds.
                            if (null != data && null != data.list && data.list.size() > 0) {
                                BaseApplication.setCityList(data.list);
                            }
                        }
                    }
                });
    }

    @Override
    protected void onViewAttached() {
        super.onViewAttached();
        mService = ManagerFactory.getFactory().getManager(MainService.class);
    }
}
