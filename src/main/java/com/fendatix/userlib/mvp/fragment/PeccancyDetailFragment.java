/*
 * Shows one traffic-violation record passed in as a serialized PeccancyModel under the "model"
 * argument key. init binds the text views and wires the ask button to open the web dialog route.
 * initData then fills the views from the model: the status, car number, time, address,
 * description, points and a two-decimal money amount.
 */
package com.fendatix.userlib.mvp.fragment;

import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.fendatix.base.fragment.DkBaseFragment;
import com.fendatix.base.model.PeccancyModel;
import com.fendatix.base.support.helper.RouterHelper;
import com.fendatix.base.support.utils.DoubleUtils;
import com.fendatix.base.support.utils.TextUtils;
import com.fendatix.common.base.RxBasePresenter;
import com.fendatix.userlib.R;

public class PeccancyDetailFragment extends DkBaseFragment {

    private AppCompatTextView titleStatus;
    private AppCompatTextView carNo;
    private AppCompatTextView time;
    private AppCompatTextView address;
    private AppCompatTextView reason;
    private AppCompatTextView score;
    private AppCompatTextView money;
    private AppCompatTextView askButton;

    public static PeccancyDetailFragment newInstance(PeccancyModel peccancyModel) {
        Bundle args = new Bundle();
        args.putSerializable("model", peccancyModel);
        PeccancyDetailFragment fragment = new PeccancyDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * This screen has no presenter. All of its data comes from the fragment arguments.
     */
    @Override
    protected RxBasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_peccancy_detail_layout;
    }

    @Override
    protected void init(Bundle savedInstanceState, View mView) {
        super.init(savedInstanceState, mView);
        titleStatus = (AppCompatTextView) mView.findViewById(R.id.id_txt_status);
        carNo = (AppCompatTextView) mView.findViewById(R.id.id_txt_car_no);
        time = (AppCompatTextView) mView.findViewById(R.id.id_txt_time);
        address = (AppCompatTextView) mView.findViewById(R.id.id_txt_addr);
        reason = (AppCompatTextView) mView.findViewById(R.id.id_txt_reason);
        score = (AppCompatTextView) mView.findViewById(R.id.id_txt_score);
        money = (AppCompatTextView) mView.findViewById(R.id.id_txt_money);
        askButton = (AppCompatTextView) mView.findViewById(R.id.id_txt_ask);
        // The ask button opens the web dialog route and does not depend on the displayed record.
        askButton.setOnClickListener(v -> RouterHelper.Web.routeWebDialog(getRxContext()));
    }

    @Override
    protected void initData() {
        super.initData();
        PeccancyModel model = (PeccancyModel) getArguments().getSerializable("model");
        if (null != model) {
            // Only status 2 shows the handled label ("已处理"). Every other status value shows the
            // unhandled label ("未处理").
            titleStatus.setText(model.status == 2 ? "已处理" : "未处理");
            carNo.setText(TextUtils.getTextEmpty(model.car_no));
            time.setText(TextUtils.getTextEmpty(model.happenTime));
            address.setText(TextUtils.getTextEmpty(model.address));
            reason.setText(TextUtils.getTextEmpty(model.decipt));
            // Points are shown with the "分" suffix. The amount goes through DoubleUtils.formatTwo
            // with a "¥" prefix, for example "¥200.00" for a fine of 200 if formatTwo pads to two
            // decimals.
            score.setText(model.score + "分");
            money.setText("¥" + DoubleUtils.formatTwo(model.money));
        }
    }


}
