/*
 * Handles a MsgView's message requests: marking a message read, loading a paged message list and
 * deleting all messages. Marking read sends nothing back to the view. The list load shows loading,
 * turns the page info into a number for showErrorCode, then shows content and sets a list that is
 * never null. Deleting all messages reports through showMsgResult. All three requests use the
 * mainService fetched in onViewAttached.
 */
package com.fendatix.userlib.mvp.presenter;

import com.fendatix.base.data.MainService;
import com.fendatix.base.model.MsgModel;
import com.fendatix.base.model.base.CommonDataModel;
import com.fendatix.base.model.base.CommonListPageDataModel;
import com.fendatix.base.subcriber.ResponseSubscriber;
import com.fendatix.common.api.ManagerFactory;
import com.fendatix.common.api.ResponseTransformer;
import com.fendatix.common.base.RxBasePresenter;
import com.fendatix.userlib.mvp.view.MsgView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MsgPresenter extends RxBasePresenter<MsgView> {

    private MainService mainService;

    /**
     * Both callbacks only defer to the base subscriber, so the view is never told whether the read
     * mark worked.
     */
    public void markMsgRead(HashMap<String, Object> arg) {
        mainService.readMsg(arg)
                .compose(new ResponseTransformer())
                .subscribe(new ResponseSubscriber<CommonDataModel>(getView(), true) {
                    @Override
                    public void success(CommonDataModel result) {
                        super.success(result);
                    }

                    @Override
                    public void error(Throwable e) {
                        super.error(e);
                    }
                });
    }

    public void loadMsgList(final boolean isRefresh, HashMap<String, Object> arg) {
        // The loading state is shown here without an attachment check, so the view must be
        // attached when the load starts.
        getView().showLoading(isRefresh);
        mainService.getMsgList(arg)
                .compose(new ResponseTransformer())
                .subscribe(new ResponseSubscriber<CommonListPageDataModel<Object, MsgModel>>(getView(), isRefresh) {
                    @Override
                    public void success(CommonListPageDataModel<Object, MsgModel> result) {
                        super.success(result);
                        // Starts as an empty list, so setData gets an empty list rather than null
                        // when the response has no list.
                        List<MsgModel> resultList = new ArrayList<>();
                        if (result.list != null) {
                            resultList = result.list;
                        }
                        if (MsgPresenter.this.isViewAttached()) {
                            // When pageInfo is missing, 0 is reported.
                            if (result.pageInfo == null) {
                                MsgPresenter.this.getView().showErrorCode(0);
                            } else {
                                // When the server leaves total at 0, the number is worked out as
                                // count divided by size using integer division. For example, count
                                // 45 and size 10 give 4, with the remainder dropped. A nonzero
                                // total such as 7 is passed as it is.
                                int total = result.pageInfo.total == 0 ? result.pageInfo.count / result.pageInfo.size : result.pageInfo.total;
                                MsgPresenter.this.getView().showErrorCode(total);
                            }
                            MsgPresenter.this.getView().showContent();
                            MsgPresenter.this.getView().setData(resultList);
                        }
                    }

                    @Override
                    public void error(Throwable e) {
                        super.error(e);
                        if (MsgPresenter.this.isViewAttached()) {
                            // The failure is shown with the same refresh flag that started the
                            // load.
                            MsgPresenter.this.getView().showError(e, isRefresh);
                        }
                    }
                });
    }

    public void deleteAllMessages(HashMap<String, Object> arg) {
        mainService.deleteAllMsg(arg)
                .compose(new ResponseTransformer())
                .subscribe(new ResponseSubscriber<CommonDataModel>(getView(), true) {
                    @Override
                    public void success(CommonDataModel result) {
                        super.success(result);
                        if (MsgPresenter.this.isViewAttached()) {
                            // Unlike markMsgRead, the delete response is sent to the view.
                            MsgPresenter.this.getView().showMsgResult(result);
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
