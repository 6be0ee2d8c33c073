/*
 * Screen contract through which ad page results reach the view: a list response of AdModel items
 * whose first type argument is left as Object.
 */
package com.fendatix.rainbow.ad;

import com.fendatix.base.model.AdModel;
import com.fendatix.base.model.base.CommonListDataModel;
import com.fendatix.common.base.RxBaseView;

/**
 * 广告页面View接口
 */

public interface AdPageView extends RxBaseView{

    void showAdPages(CommonListDataModel<Object, AdModel> model);
}
