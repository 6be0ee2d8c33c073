/*
 * Order evaluation screen built on OrderSubmitFragment, whose presenter, withOrder and orderParams
 * it uses. After init finds the views, initData asks the presenter for the fault list. The
 * presenter's showFaults callback fills the grid with one check box per fault, and the box
 * listeners keep checkedFaults in step. submit checks the rating, then sends the score, ticked
 * fault ids and text through the presenter.
 */
package com.fendatix.orderlib.mvp.view;

import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatRatingBar;
import android.view.View;
import android.widget.GridLayout;

import com.fendatix.base.model.FaultModel;
import com.fendatix.base.model.base.CommonListDataModel;
import com.fendatix.base.support.helper.URLHelper;
import com.fendatix.common.utils.android.T;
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
public class EvaluateFragment extends OrderSubmitFragment<FaultView, EvaluatePresenter> implements FaultView {

    private AppCompatRatingBar ratingBar;
    private GridLayout faultGrid;
    private AppCompatEditText contentEdit;
    /**
     * Ids of the ticked fault tags, in the order they were ticked.
     */
    private final List<Long> checkedFaults = new ArrayList<>();

    public EvaluateFragment() {
        // Hands the title and success string resources to OrderSubmitFragment.
        super(R.string.evaluate_title, R.string.evaluate_success);
    }

    public static EvaluateFragment newInstance(long orderId, boolean isLong) {
        return withOrder(new EvaluateFragment(), orderId, isLong);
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
        // The parent's init runs first, then this fragment looks up its own views.
        super.init(savedInstanceState, view);
        ratingBar = (AppCompatRatingBar) view.findViewById(R.id.id_rating_bar);
        faultGrid = (GridLayout) view.findViewById(R.id.id_grid_fault);
        contentEdit = (AppCompatEditText) view.findViewById(R.id.id_edit_evaluate);
    }

    @Override
    protected void initData() {
        super.initData();
        // The fault list request carries an empty JSON object, "{}".
        presenter.loadFaultList(URLHelper.getFaultList(new Gson().toJson(new HashMap<String, Object>())));
    }

    @Override
    public void showFaults(CommonListDataModel<Object, FaultModel> data) {
        // Clearing both the grid and the ticked ids first means a repeated load starts fresh
        // instead of adding a second set of boxes.
        faultGrid.removeAllViews();
        checkedFaults.clear();
        // With no data the grid stays empty, and the evaluation can still be sent without tags.
        if (data == null || data.list == null) {
            return;
        }
        for (FaultModel fault : data.list) {
            AppCompatCheckBox box = new AppCompatCheckBox(getActivity());
            box.setText(fault.fault_name);
            // Each listener captures its own fault, so ticking adds that id and unticking removes
            // it: ticking A, then B, then unticking A leaves [B].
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
    protected void submit() {
        // The rating is truncated to an int, so 3.5 stars sends 3, and anything under one star
        // counts as zero.
        int score = (int) ratingBar.getRating();
        // A trip must get at least one star; tags and text are optional.
        if (score <= 0) {
            T.showShort(getActivity(), getStringResource(R.string.evaluate_score_tip));
            return;
        }
        // The modal loading appears only after the rating passes the check.
        showModalLoading();
        presenter.submitEvaluate(buildEvaluateParams(score));
    }

    /**
     * {"orderId":1,"type":1,"score":5,"faults":"2,3","content":"..."}
     */
    private HashMap<String, Object> buildEvaluateParams(int score) {
        // Ids are joined with commas in tick order: ticking 3 then 2 gives "3,2", and ticking none
        // gives an empty string.
        StringBuilder faults = new StringBuilder();
        for (Long id : checkedFaults) {
            if (faults.length() > 0) {
                faults.append(",");
            }
            faults.append(id);
        }
        // Starts from the parent's order parameters and adds the score, the faults and the trimmed
        // content, which may be empty.
        HashMap<String, Object> params = orderParams();
        params.put("score", score);
        params.put("faults", faults.toString());
        params.put("content", contentEdit.getText().toString().trim());
        return URLHelper.submitEvaluate(new Gson().toJson(params));
    }
}
