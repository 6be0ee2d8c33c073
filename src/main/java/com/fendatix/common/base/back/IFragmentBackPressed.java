package com.fendatix.common.base.back;

/**
 * Fragment返回事件接口
 */
public interface IFragmentBackPressed {
    /**
     * Fragment返回事件
     */
    void onFragmentBackPressed();
}
