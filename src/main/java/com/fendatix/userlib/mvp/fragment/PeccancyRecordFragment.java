/*
 * Shows the handled violations (status 2) by overriding only getStatus, so the parent's request,
 * row filter and empty message all follow that status.
 */
package com.fendatix.userlib.mvp.fragment;

import android.os.Bundle;

/**
 * 违章 "已处理" 页：用户已完结（status 2）的违章，其余同 {@link PeccancyListFragment}。
 */
public class PeccancyRecordFragment extends PeccancyListFragment {

    public static PeccancyRecordFragment newInstance() {
        Bundle args = new Bundle();
        PeccancyRecordFragment fragment = new PeccancyRecordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getStatus() {
        return STATUS_HANDLED;
    }
}
