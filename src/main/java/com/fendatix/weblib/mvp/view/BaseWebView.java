/*
 * Callback contract for BaseWebPresenter, receiving the list data model when the agreement request
 * succeeds.
 */
package com.fendatix.weblib.mvp.view;

import com.fendatix.base.model.AdModel;
import com.fendatix.base.model.base.CommonListDataModel;
import com.fendatix.common.base.RxBaseView;

/**
 * 基础H5 页面的服务视图
 */

public interface BaseWebView extends RxBaseView {

    void onGetPropertySuccess(CommonListDataModel<Object, AdModel> listDataModel);
}
