/*
 * Evidence screen built on OrderSubmitFragment. init finds the text field. submit sends the
 * trimmed text with the order parameters through the presenter, and refuses empty text with a
 * short tip.
 */
package com.fendatix.orderlib.mvp.view;

import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.View;

import com.fendatix.base.support.helper.URLHelper;
import com.fendatix.common.utils.android.T;
import com.fendatix.orderlib.R;
import com.fendatix.orderlib.mvp.presenter.EvidencePresenter;
import com.fendatix.orderlib.mvp.view2.DataView;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * 取车凭证：取车前记录车辆现状（如划痕、脏污）并上报，上报成功后关闭页面。
 */
public class GetEvidenceFragment extends OrderSubmitFragment<DataView, EvidencePresenter> implements DataView {

    private AppCompatEditText contentEdit;

    public GetEvidenceFragment() {
        // Hands the title and success string resources to OrderSubmitFragment.
        super(R.string.evidence_title, R.string.evidence_success);
    }

    public static GetEvidenceFragment newInstance(long orderId, boolean isLong) {
        return withOrder(new GetEvidenceFragment(), orderId, isLong);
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
        contentEdit = (AppCompatEditText) view.findViewById(R.id.id_edit_evidence);
    }

    @Override
    protected void submit() {
        String content = contentEdit.getText().toString().trim();
        // Whitespace-only text trims to empty and is rejected like no text.
        if (TextUtils.isEmpty(content)) {
            T.showShort(getActivity(), getStringResource(R.string.evidence_empty_tip));
            return;
        }
        presenter.submitEvidence(buildEvidenceParams(content));
    }

    /**
     * {"orderId":1,"type":1,"content":"..."}
     */
    private HashMap<String, Object> buildEvidenceParams(String content) {
        // Adds a content entry to the parent's order parameters; the JSON of the whole map goes to
        // URLHelper.getEvidence.
        HashMap<String, Object> params = orderParams();
        params.put("content", content);
        return URLHelper.getEvidence(new Gson().toJson(params));
    }
}
