package com.fendatix.common.base.lce;

import com.fendatix.common.base.RxBaseView;

/**
 * 展示加载 和数据视图的接口
 */
public interface RxLceView<M> extends RxBaseView {

    /**
     * 展示加载视图
     */
    void showLoading(boolean pullToRefresh);

    /**
     * 展示加载错误视图
     */
    void showError(Throwable t, boolean pullToRefresh);

    /**
     * 展示数据内容视图
     */
    void showContent();

    /**
     * 加载数据
     */
    void loadData(boolean pullToRefresh);

    /**
     * 设置数据
     */
    void setData(M data);
}
