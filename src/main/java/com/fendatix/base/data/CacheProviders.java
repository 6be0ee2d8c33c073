/*
 * Declares RxCache providers: each takes a network Flowable as its loader and gives back a Reply,
 * caching user info for one day and the charging list for one minute.
 */
package com.fendatix.base.data;

import io.reactivex.Flowable;
import io.rx_cache2.LifeCache;
import io.rx_cache2.Reply;

import com.fendatix.base.model.MyChargingPileModel;
import com.fendatix.base.model.UserCompanyModel;
import com.fendatix.base.model.UserModel;
import com.fendatix.base.model.base.CommonListDataModel;

import java.util.concurrent.TimeUnit;

public interface CacheProviders {
    /**
     * Once a cached entry is older than one day it counts as expired, and the passed-in Flowable
     * is subscribed again to refresh it.
     */
    @LifeCache(duration = 1L, timeUnit = TimeUnit.DAYS)
    Flowable<Reply<CommonListDataModel<UserModel,UserCompanyModel>>> getUserInfo(Flowable<CommonListDataModel<UserModel,UserCompanyModel>> oUc);

    @LifeCache(duration = 1L, timeUnit = TimeUnit.MINUTES)
    Flowable<Reply<MyChargingPileModel>> getMyChargingList(Flowable<MyChargingPileModel> oUc);
}
