/*
 * Shows the progress of a refund request and lets the user cancel it. In initData the fragment
 * asks ReturnDetailPresenter for the return progress, and the presenter calls back
 * showReturnResult. That fills the amount, the submit time and two phase rows, and sets the host
 * activity's right title button from the status. Tapping that button reaches titleRightClicked,
 * which asks the presenter to cancel. The presenter's success callback, showResult, hands
 * RESULT_OK with a canceled flag back to the caller and closes the host activity. The host must be
 * a UserTitleContentActivity, because its txtRight is cast and used directly.
 */
package com.fendatix.userlib.mvp.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;

import com.fendatix.base.fragment.DkBaseFragment;
import com.fendatix.base.model.ReturnModel;
import com.fendatix.base.model.base.CommonDataModel;
import com.fendatix.base.support.helper.URLHelper;
import com.fendatix.base.support.utils.DoubleUtils;
import com.fendatix.userlib.R;
import com.fendatix.userlib.mvp.UserTitleContentActivity;
import com.fendatix.userlib.mvp.presenter.ReturnDetailPresenter;
import com.fendatix.userlib.mvp.view.ReturnView;
import com.google.gson.Gson;

import java.util.HashMap;

public class ReturnDetailFragment extends DkBaseFragment<ReturnView, ReturnDetailPresenter>
        implements ReturnView {

    private AppCompatTextView returnMoneyText;
    private AppCompatTextView applyTimeText;
    private AppCompatImageView phaseOneImage;
    private AppCompatTextView phaseOneText;
    private AppCompatImageView phaseTwoImage;
    private AppCompatTextView phaseTwoText;

    /**
     * The arguments bundle is empty, and nothing in this class reads it back.
     */
    public static ReturnDetailFragment newInstance() {
        Bundle bundle = new Bundle();
        ReturnDetailFragment fragment = new ReturnDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected ReturnDetailPresenter createPresenter() {
        return new ReturnDetailPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_return_detail_layout;
    }

    @Override
    protected void init(Bundle savedInstanceState, View rootView) {
        super.init(savedInstanceState, rootView);

        // The view fields stay null until this runs, and showReturnDetail writes to them without
        // checks, so binding has to happen before any progress response arrives.
        bindViews(rootView);
    }

    @Override
    protected void initData() {
        super.initData();
        // The presenter only sets its mainService in onViewAttached, so this call expects the
        // presenter to be attached already.
        presenter.loadReturnProgress(requestReturnProgress());
    }

    private void bindViews(View rootView) {
        returnMoneyText = (AppCompatTextView) rootView.findViewById(R.id.id_txt_return_money);
        applyTimeText = (AppCompatTextView) rootView.findViewById(R.id.id_txt_apply_time);
        phaseOneImage = (AppCompatImageView) rootView.findViewById(R.id.id_img_return_phase_one);
        phaseOneText = (AppCompatTextView) rootView.findViewById(R.id.id_txt_return_phase_one);
        phaseTwoImage = (AppCompatImageView) rootView.findViewById(R.id.id_img_return_phase_two);
        phaseTwoText = (AppCompatTextView) rootView.findViewById(R.id.id_txt_return_phase_two);
    }

    /**
     * A null model leaves every view untouched. Status "0" puts the cancel-refund label on the
     * host's right title button, and any other status clears that label and its click listener.
     * Only status "1" changes the phase rows: phase one gets the success icon with gray_90 text,
     * and phase two gets the waiting icon with black_2 text. Other statuses keep whatever the
     * layout shows.
     */
    private void showReturnDetail(ReturnModel returnModel) {
        if (returnModel != null) {
            returnMoneyText.setText("¥ " + DoubleUtils.formatTwo(returnModel.refundAmount));
            // An empty or null submit time keeps the text the layout already has.
            if (!TextUtils.isEmpty(returnModel.submitTime)) {
                applyTimeText.setText(returnModel.submitTime);
            }
            if (returnModel.status.equals("0")) {
                ((UserTitleContentActivity) getActivity()).txtRight.setText("撤销退款");
            } else {
                ((UserTitleContentActivity) getActivity()).txtRight.setText("");
                ((UserTitleContentActivity) getActivity()).txtRight.setOnClickListener(null);
            }
            if (returnModel.status.equals("1")) {
                phaseOneImage.setImageResource(R.mipmap.icon_return_phase_success);
                phaseTwoImage.setImageResource(R.mipmap.icon_return_phase_waiting);
                phaseOneText.setText("客服人员审核通过");
                phaseTwoText.setText("财务人员退款中");
                phaseOneText.setTextColor(getResources().getColor(R.color.gray_90));
                phaseTwoText.setTextColor(getResources().getColor(R.color.black_2));
            }
        }
    }

    @Override
    public void showReturnResult(CommonDataModel<ReturnModel> returnModelCommonDataModel) {
        showReturnDetail(returnModelCommonDataModel.data);
    }

    /**
     * Gson turns the empty map into "{}", and URLHelper.getReturnProgress turns that string into
     * the parameter map passed to the presenter.
     */
    private HashMap<String, Object> requestReturnProgress() {
        HashMap<String, Object> params = new HashMap<>();
        return URLHelper.getReturnProgress(new Gson().toJson(params));
    }

    /**
     * Built the same way as requestReturnProgress, but through URLHelper.cancelReturn.
     */
    private HashMap<String, Object> requestCancelReturn() {
        HashMap<String, Object> params = new HashMap<>();
        return URLHelper.cancelReturn(new Gson().toJson(params));
    }

    @Override
    public void titleRightClicked() {
        super.titleRightClicked();
        // The cancellation outcome comes back through showResult below.
        presenter.cancelReturn(requestCancelReturn());
    }

    @Override
    public void showResult(final CommonDataModel commonDataModel) {
        // Only the extra "canceled" set to true goes back to the caller; nothing in the response
        // body is read.
        Intent intent = new Intent();
        intent.putExtra("canceled", true);
        getActivity().setResult(getActivity().RESULT_OK, intent);
        getActivity().finish();
    }
}
