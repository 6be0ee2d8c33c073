package com.fendatix.common.base.lcee;

import com.fendatix.common.base.RxBaseView;

import java.util.List;

/**
 * 展示加载、错误，空提示视图
 */
public interface RxLceeView<M> extends RxBaseView {

    /**
     * 展示加载视图
     */
    void showLoading(boolean pullToRefresh);

    /**
     * 展示错误数据视图
     */
    void showError(Throwable e, boolean pullToRefresh);

    /**
     * 展示内容数据视图
     */
    void showContent();

    /**
     * 加载数据
     */
    void loadData(boolean pullToRefresh);

    /**
     * 设置数据
     */
    void setData(List<M> data);

    /**
     * 获取空数据的提示关键字
     */
    String getEmptyMessage();

    /**
     * 获取空数据的显示图片
     */
    int getEmptyImage();
}
