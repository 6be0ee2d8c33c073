/*
 * Shows the friend-invitation screen, whose single button opens the sharing route.
 */
package com.fendatix.userlib.mvp.fragment;

import android.os.Bundle;
import android.view.View;

import com.fendatix.base.fragment.DkBaseFragment;
import com.fendatix.base.support.helper.RouterHelper;
import com.fendatix.common.utils.android.ViewClickUtils;
import com.fendatix.userlib.R;

public class FriendsInvitingFragment extends DkBaseFragment implements View.OnClickListener {

    public static FriendsInvitingFragment newInstance() {
        Bundle args = new Bundle();
        FriendsInvitingFragment fragment = new FriendsInvitingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_friends_inviting_layout;
    }

    @Override
    protected void init(Bundle savedInstanceState, View mView) {
        super.init(savedInstanceState, mView);
        mView.findViewById(R.id.id_btn_inviting).setOnClickListener(this);
    }

    /**
     * Clicks that ViewClickUtils reports as too fast are dropped before the id check, which stops
     * a double tap from opening the sharing screen twice.
     */
    @Override
    public void onClick(View v) {
        if (ViewClickUtils.isFastClick(v)) {
            return;
        }
        if (v.getId() == R.id.id_btn_inviting) {
            RouterHelper.App.routeSharing(getRxContext());
        }
    }


}
