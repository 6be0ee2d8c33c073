package com.fendatix.orderlib.mvp.view;

import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.GridLayout;

import com.fendatix.base.fragment.DkBaseFragment;
import com.fendatix.base.model.FaultModel;
import com.fendatix.base.model.base.CommonDataModel;
import com.fendatix.base.model.base.CommonListDataModel;
import com.fendatix.base.support.helper.URLHelper;
import com.fendatix.common.utils.android.T;
import com.fendatix.common.utils.android.ViewClickUtils;
import com.fendatix.orderlib.R;
import com.fendatix.orderlib.mvp.presenter.EvaluatePresenter;
import com.fendatix.orderlib.mvp.view2.FaultView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 订单评价：加载故障标签，用户为行程打分、勾选标签、填写评价后提交，提交成功后关闭页面。
 */
public class EvaluateFragment extends DkBaseFragment<FaultView, EvaluatePresenter>
        implements FaultView, View.OnClickListener {

    private long orderId;
    private boolean isLong;
    private AppCompatRatingBar ratingBar;
    private GridLayout faultGrid;
    private AppCompatEditText contentEdit;
    /**
     * Ids of the ticked fault tags, in the order they were ticked.
     */
    private final List<Long> checkedFaults = new ArrayList<>();

    public static EvaluateFragment newInstance(long orderId, boolean isLong) {
        Bundle args = new Bundle();
        args.putLong("orderId", orderId);
        args.putBoolean("isLong", isLong);
        EvaluateFragment fragment = new EvaluateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected EvaluatePresenter createPresenter() {
        return new EvaluatePresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_evaluate_layout;
    }

    @Override
    protected void init(Bundle savedInstanceState, View view) {
        super.init(savedInstanceState, view);
        ((AppCompatImageView) view.findViewById(R.id.id_toolbar_left)).setOnClickListener(v -> titleLeftClicked());
        ((AppCompatTextView) view.findViewById(R.id.id_toolbar_title)).setText(R.string.evaluate_title);
        ratingBar = (AppCompatRatingBar) view.findViewById(R.id.id_rating_bar);
        faultGrid = (GridLayout) view.findViewById(R.id.id_grid_fault);
        contentEdit = (AppCompatEditText) view.findViewById(R.id.id_edit_evaluate);
        ((AppCompatButton) view.findViewById(R.id.id_btn_submit)).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        orderId = getArguments().getLong("orderId");
        isLong = getArguments().getBoolean("isLong", false);
        presenter.loadFaultList(URLHelper.getFaultList(new Gson().toJson(new HashMap<String, Object>())));
    }

    @Override
    public void showFaults(CommonListDataModel<Object, FaultModel> data) {
        faultGrid.removeAllViews();
        checkedFaults.clear();
        if (data == null || data.list == null) {
            return;
        }
        for (FaultModel fault : data.list) {
            AppCompatCheckBox box = new AppCompatCheckBox(getActivity());
            box.setText(fault.fault_name);
            box.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    checkedFaults.add(fault.id);
                } else {
                    checkedFaults.remove(fault.id);
                }
            });
            faultGrid.addView(box);
        }
    }

    @Override
    public void onClick(View v) {
        if (ViewClickUtils.isFastClick(v)) {
            return;
        }
        int score = (int) ratingBar.getRating();
        // A trip must get at least one star; tags and text are optional.
        if (score <= 0) {
            T.showShort(getActivity(), getStringResource(R.string.evaluate_score_tip));
            return;
        }
        showModalLoading();
        presenter.submitEvaluate(buildEvaluateParams(score));
    }

    /**
     * {"orderId":1,"type":1,"score":5,"faults":"2,3","content":"..."}; type is 1 for a short
     * order and 2 for a long one, as in the coupon request.
     */
    private HashMap<String, Object> buildEvaluateParams(int score) {
        StringBuilder faults = new StringBuilder();
        for (Long id : checkedFaults) {
            if (faults.length() > 0) {
                faults.append(",");
            }
            faults.append(id);
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("orderId", orderId);
        params.put("type", isLong ? 2 : 1);
        params.put("score", score);
        params.put("faults", faults.toString());
        params.put("content", contentEdit.getText().toString().trim());
        return URLHelper.submitEvaluate(new Gson().toJson(params));
    }

    @Override
    public void showData(CommonDataModel model) {
        T.showShort(getActivity(), getStringResource(R.string.evaluate_success));
        getActivity().finish();
    }

    @Override
    public void showError(Throwable e) {
        // The subscriber has closed the loading dialog and shown the error; the user's score, tags
        // and text stay so the evaluation can be sent again.
    }
}
