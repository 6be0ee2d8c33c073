package com.fendatix.orderlib.mvp.view;

import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.fendatix.base.fragment.DkBaseFragment;
import com.fendatix.base.model.base.CommonDataModel;
import com.fendatix.common.base.BasePresenter;
import com.fendatix.common.base.RxBaseView;
import com.fendatix.common.utils.android.T;
import com.fendatix.common.utils.android.ViewClickUtils;
import com.fendatix.orderlib.R;

import java.util.HashMap;

/**
 * 一个订单的提交页（评价、取车凭证）共有的部分：参数中的订单 id 与长短租，工具栏的返回与标题，
 * 提交按钮（防连点），提交成功后提示并关闭页面。
 */
public abstract class OrderSubmitFragment<V extends RxBaseView, P extends BasePresenter<V>>
        extends DkBaseFragment<V, P> implements View.OnClickListener {

    protected long orderId;
    protected boolean isLong;
    private final int titleRes;
    private final int successRes;

    /**
     * @param titleRes   工具栏标题
     * @param successRes 提交成功的提示
     */
    OrderSubmitFragment(int titleRes, int successRes) {
        this.titleRes = titleRes;
        this.successRes = successRes;
    }

    static <F extends OrderSubmitFragment<?, ?>> F withOrder(F fragment, long orderId, boolean isLong) {
        Bundle args = new Bundle();
        args.putLong("orderId", orderId);
        args.putBoolean("isLong", isLong);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 提交按钮被点击（已滤去连点）
     */
    protected abstract void submit();

    @Override
    protected void init(Bundle savedInstanceState, View view) {
        super.init(savedInstanceState, view);
        ((AppCompatImageView) view.findViewById(R.id.id_toolbar_left)).setOnClickListener(v -> titleLeftClicked());
        ((AppCompatTextView) view.findViewById(R.id.id_toolbar_title)).setText(titleRes);
        ((AppCompatButton) view.findViewById(R.id.id_btn_submit)).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        orderId = getArguments().getLong("orderId");
        isLong = getArguments().getBoolean("isLong", false);
    }

    /**
     * The request's parameters that name the order: orderId, and type 1 for a short order and 2
     * for a long one, as in the coupon request.
     */
    protected HashMap<String, Object> orderParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("orderId", orderId);
        params.put("type", isLong ? 2 : 1);
        return params;
    }

    @Override
    public void onClick(View v) {
        if (!ViewClickUtils.isFastClick(v)) {
            submit();
        }
    }

    public void showData(CommonDataModel model) {
        T.showShort(getActivity(), getStringResource(successRes));
        getActivity().finish();
    }

    public void showError(Throwable e) {
        // The subscriber has closed the loading dialog and shown the error; what the user entered
        // stays so it can be sent again.
    }
}
