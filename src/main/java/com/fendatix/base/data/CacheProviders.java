package com.fendatix.base.data;

import c.a.l_2;
import c.b.l;
import c.b.q;

import com.fendatix.base.model.MyChargingPileModel;
import com.fendatix.base.model.UserCompanyModel;
import com.fendatix.base.model.UserModel;
import com.fendatix.base.model.base.CommonListDataModel;

import java.util.concurrent.TimeUnit;

/**
 * Each method's argument type matches a MainService return type; the annotation arguments are one
 * day and one minute.
 */
public interface CacheProviders {
    @l(a = 1L, b = TimeUnit.DAYS)
    l_2<q<CommonListDataModel<UserModel,UserCompanyModel>>> getUserInfo(l_2<CommonListDataModel<UserModel,UserCompanyModel>> oUc);

    @l(a = 1L, b = TimeUnit.MINUTES)
    l_2<q<MyChargingPileModel>> getMyChargingList(l_2<MyChargingPileModel> oUc);
}
