package com.fendatix.orderlib.mvp.view;

import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;

import com.fendatix.base.fragment.DkBaseFragment;
import com.fendatix.base.model.base.CommonDataModel;
import com.fendatix.base.support.helper.URLHelper;
import com.fendatix.common.utils.android.T;
import com.fendatix.common.utils.android.ViewClickUtils;
import com.fendatix.orderlib.R;
import com.fendatix.orderlib.mvp.presenter.EvidencePresenter;
import com.fendatix.orderlib.mvp.view2.DataView;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * 取车凭证：取车前记录车辆现状（如划痕、脏污）并上报，上报成功后关闭页面。
 */
public class GetEvidenceFragment extends DkBaseFragment<DataView, EvidencePresenter>
        implements DataView, View.OnClickListener {

    private long orderId;
    private boolean isLong;
    private AppCompatEditText contentEdit;

    public static GetEvidenceFragment newInstance(long orderId, boolean isLong) {
        Bundle args = new Bundle();
        args.putLong("orderId", orderId);
        args.putBoolean("isLong", isLong);
        GetEvidenceFragment fragment = new GetEvidenceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected EvidencePresenter createPresenter() {
        return new EvidencePresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_get_evidence_layout;
    }

    @Override
    protected void init(Bundle savedInstanceState, View view) {
        super.init(savedInstanceState, view);
        ((AppCompatImageView) view.findViewById(R.id.id_toolbar_left)).setOnClickListener(v -> titleLeftClicked());
        ((AppCompatTextView) view.findViewById(R.id.id_toolbar_title)).setText(R.string.evidence_title);
        contentEdit = (AppCompatEditText) view.findViewById(R.id.id_edit_evidence);
        ((AppCompatButton) view.findViewById(R.id.id_btn_submit)).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        orderId = getArguments().getLong("orderId");
        isLong = getArguments().getBoolean("isLong", false);
    }

    @Override
    public void onClick(View v) {
        if (ViewClickUtils.isFastClick(v)) {
            return;
        }
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            T.showShort(getActivity(), getStringResource(R.string.evidence_empty_tip));
            return;
        }
        presenter.submitEvidence(buildEvidenceParams(content));
    }

    /**
     * {"orderId":1,"type":1,"content":"..."}; type is 1 for a short order and 2 for a long one.
     */
    private HashMap<String, Object> buildEvidenceParams(String content) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("orderId", orderId);
        params.put("type", isLong ? 2 : 1);
        params.put("content", content);
        return URLHelper.getEvidence(new Gson().toJson(params));
    }

    @Override
    public void showData(CommonDataModel model) {
        T.showShort(getActivity(), getStringResource(R.string.evidence_success));
        getActivity().finish();
    }

    @Override
    public void showError(Throwable e) {
        // The subscriber has closed the loading dialog and shown the error; the text stays so it
        // can be sent again.
    }
}
