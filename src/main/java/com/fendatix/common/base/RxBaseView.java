package com.fendatix.common.base;

/**
 * What every MVP view offers its presenter: its screen and the modal loading dialog.
 */
public interface RxBaseView {

    RxBaseActivity getRxContext();

    RxBaseActivity getViewContext();

    void showModalLoading();

    void showModalLoading(String msg, boolean cancelable);

    void closeModalLoading();
}
