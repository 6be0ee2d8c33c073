/*
 * Reactive Streams subscriber that routes each emitted value to success, operationError or a
 * relogin, and each stream error to the view's error state plus a toast. onSubscribe asks for an
 * unbounded number of items, and both onNext and onError first close the modal loading dialog on
 * the attached view. Values that are CommonDataModel are sorted by their error code and success
 * flag; any other type goes straight to success. The view may be null, in which case the UI steps
 * are skipped.
 */
package com.fendatix.base.subcriber;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.fendatix.base.R;
import com.fendatix.base.app.BaseApplication;
import com.fendatix.base.event.ReLoginEvent;
import com.fendatix.base.model.base.CommonDataModel;
import com.fendatix.base.support.helper.ConstantHelper;
import com.fendatix.common.base.RxBaseView;
import com.fendatix.common.base.lce.RxLceView;
import com.fendatix.common.base.lcee.RxLceeView;
import com.fendatix.common.support.EventBusHelper;
import com.fendatix.corelib.ZRouterApplication;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import retrofit2.HttpException;

public class ResponseSubscriber<T> implements Subscriber<T> {
    private RxBaseView view;
    /**
     * Passed unchanged to showError on LCE-style views.
     */
    private boolean pullToRefresh;

    public ResponseSubscriber(RxBaseView view, boolean pullToRefresh) {
        this.view = view;
        this.pullToRefresh = pullToRefresh;
    }

    /**
     * Empty body, so an override is the only place where successful values are handled.
     */
    public void success(T data) {
    }

    public void error(Throwable e) {
        handleException(e);
        //对异常进行日志收集
        Log.e("RS", "error:" + e);
    }

    /**
     * Only attach decides the outcome; data and message are not read. A non-empty attach is
     * toasted, while an empty one goes through error and ends in the generic failure toast built
     * from the Throwable.
     */
    public void operationError(T data, String message, String attach) {
        if (view != null && view.getViewContext() != null) {
            if (!TextUtils.isEmpty(attach)) {
                Toast.makeText(ZRouterApplication.getCoreApplication(), attach, Toast.LENGTH_SHORT).show();
            } else {
                error(new Throwable(attach));
            }

        }

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onError(Throwable e) {
        closeModalLoading();
        e.printStackTrace();
        error(e);
    }

    @Override
    public void onNext(T result) {
        closeModalLoading();
        //业务异常判断
        if (result instanceof CommonDataModel) {
            CommonDataModel model = (CommonDataModel) result;
            // An empty error, "0", or a code starting with "100000" counts as no error, and then
            // the success flag decides. Example: error "0", success false, message "Bad" leads to
            // operationError with attach "Bad", which toasts "Bad".
            if (TextUtils.isEmpty(model.error) || model.error.equals("0") || model.error.startsWith("100000")) {
                if (!model.success) {
                    operationError(result, "", model.message);
                } else {
                    success(result);
                }
            } else {
                // The two session codes from ConstantHelper are matched ignoring case and lead to
                // a relogin with a prompt; any other code is treated as an operation error.
                if (model.error.equalsIgnoreCase(ConstantHelper.USER_TOKEN_ERROR)) {
                    goLogin("登录授权过期\n请重新登录!");
                } else if (model.error.equalsIgnoreCase(ConstantHelper.LOGIN_BY_OTHER)) {
                    goLogin("当前账号已在另一台设备登录\n请重新登录!");
                } else {
                    operationError(result, "", model.message);
                }
            }
        } else {
            success(result);
        }
    }

    @Override
    public void onSubscribe(Subscription s) {
        // Long.MAX_VALUE is the Reactive Streams value for unbounded demand, so no further request
        // calls are needed.
        s.request(Long.MAX_VALUE);
    }

    //用户信息过期,重新登录
    private synchronized void goLogin(String errorMsg) {
        // The token is cleared even with no view attached; the ReLoginEvent is posted only when
        // the view has an Rx context.
        BaseApplication.clearToken();
        if (view != null && view.getRxContext() != null) {
            EventBusHelper.post(new ReLoginEvent(errorMsg));

        }
    }

    private void handleException(Throwable e) {
        if (view == null || view.getViewContext() == null) {
            return;
        }
        // Both type checks run independently, so showError is called once for each of the two
        // interfaces the view implements.
        if (view instanceof RxLceeView) {
            ((RxLceeView) view).showError(e, pullToRefresh);
        }
        if (view instanceof RxLceView) {
            ((RxLceView) view).showError(e, pullToRefresh);
        }
        // Timeouts, refused connections and unresolved hosts share the network error string, HTTP
        // status errors get the server error string, and anything else is toasted with the
        // exception text.
        if (e instanceof SocketTimeoutException
                || e instanceof ConnectException
                || e instanceof UnknownHostException) {
            view.getViewContext().toastS(R.string.network_error);

        } else if (e instanceof HttpException) {
            view.getViewContext().toastS(R.string.network_server_error);
        } else {
            view.getViewContext().toastS("获取数据异常:" + e);
        }

    }

    /**
     * Runs before any result or error is shown, so the dialog is gone when the success or error
     * path updates the view.
     */
    private void closeModalLoading() {
        if (view != null && view.getRxContext() != null) {
            view.getRxContext().closeModalLoading();
        }
    }

}
