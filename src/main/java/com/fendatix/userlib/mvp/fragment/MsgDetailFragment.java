/*
 * Shows one message's title and content, taken from the serialized MsgModel that newInstance
 * stores under the "model" argument key.
 */
package com.fendatix.userlib.mvp.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fendatix.base.fragment.DkBaseFragment;
import com.fendatix.base.model.MsgModel;
import com.fendatix.userlib.R;

public class MsgDetailFragment extends DkBaseFragment {

    private TextView titleView;
    private TextView detailView;
    private MsgModel msg;

    public static MsgDetailFragment newInstance(MsgModel msg) {
        Bundle args = new Bundle();
        args.putSerializable("model", msg);
        MsgDetailFragment fragment = new MsgDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_msg_detail_layout;
    }

    @Override
    protected void init(Bundle savedInstanceState, View mView) {
        super.init(savedInstanceState, mView);
        titleView = (TextView) mView.findViewById(R.id.id_txt_msg_title);
        detailView = (TextView) mView.findViewById(R.id.id_txt_msg_detail);
    }

    /**
     * Reads the model back under the same "model" key that newInstance writes. It fills views that
     * init assigned, so init must already have run. A missing model leaves both text views
     * unchanged.
     */
    @Override
    protected void initData() {
        super.initData();
        msg = (MsgModel) getArguments().getSerializable("model");
        if (msg != null) {
            titleView.setText(msg.title);
            detailView.setText(msg.content);
        }
    }
}
