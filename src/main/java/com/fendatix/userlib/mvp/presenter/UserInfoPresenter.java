/*
 * Loads two things for a UserListView: the user's profile with company entries, and a list of
 * GivenMoneyModel records. Each request forwards its whole response to its own view method,
 * showUserList or showGivenMoneyList, and only while the view is still attached. Neither request
 * overrides error. mainService is fetched in onViewAttached and must be set before either load
 * runs.
 */
package com.fendatix.userlib.mvp.presenter;

import com.fendatix.base.data.MainService;
import com.fendatix.base.model.GivenMoneyModel;
import com.fendatix.base.model.UserCompanyModel;
import com.fendatix.base.model.UserModel;
import com.fendatix.base.model.base.CommonListDataModel;
import com.fendatix.base.subcriber.ResponseSubscriber;
import com.fendatix.common.api.ManagerFactory;
import com.fendatix.common.api.ResponseTransformer;
import com.fendatix.common.base.RxBasePresenter;
import com.fendatix.userlib.mvp.view.UserListView;

import java.util.HashMap;

public class UserInfoPresenter extends RxBasePresenter<UserListView> {

    /**
     * Null until onViewAttached runs; both load methods dereference it directly.
     */
    private MainService mainService;

    /**
     * Both loads are independent and can run in either order; each updates only its own part of
     * the view.
     */
    public void loadUserInfo(HashMap<String, Object> arg) {
        mainService.getUserInfo(arg)
                .compose(new ResponseTransformer())
                .subscribe(new ResponseSubscriber<CommonListDataModel<UserModel, UserCompanyModel>>(getView(), true) {
                    @Override
                    public void success(CommonListDataModel<UserModel, UserCompanyModel> result) {
                        super.success(result);
                        if (UserInfoPresenter.this.isViewAttached()) {
                            UserInfoPresenter.this.getView().showUserList(result);
                        }
                    }
                });
    }

    /**
     * The list is passed on as the whole CommonListDataModel, with Object as its first type
     * argument, and the view unpacks it.
     */
    public void loadGivenMoneyList(HashMap<String, Object> arg) {
        mainService.getGivenMoneyList(arg)
                .compose(new ResponseTransformer())
                .subscribe(new ResponseSubscriber<CommonListDataModel<Object, GivenMoneyModel>>(getView(), true) {
                    @Override
                    public void success(CommonListDataModel<Object, GivenMoneyModel> result) {
                        super.success(result);
                        if (UserInfoPresenter.this.isViewAttached()) {
                            UserInfoPresenter.this.getView().showGivenMoneyList(result);
                        }
                    }
                });
    }


    @Override
    protected void onViewAttached() {
        super.onViewAttached();
        mainService = ManagerFactory.getFactory().getManager(MainService.class);
    }
}
