package com.fendatix.common.base;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fendatix.common.R;
import com.fendatix.common.support.ActivityManagerHelper;
import com.fendatix.common.support.ConfigurationHelper;
import com.fendatix.common.support.EventBusHelper;

/**
 * Activity base of the MVP screens: sets the subclass's layout, attaches the presenter for the
 * activity's life, keeps the activity stack and the EventBus registration, and offers toasts and
 * a modal loading dialog.
 */
public abstract class RxBaseActivity<V extends RxBaseView, P extends BasePresenter<V>>
        extends AppCompatActivity implements RxBaseView {

    /**
     * Two back presses within this many milliseconds leave the application.
     */
    private static final long EXIT_INTERVAL = 2000;

    protected final String TAG = getClass().getSimpleName();

    protected P presenter;

    private MaterialDialog modalLoading;
    private boolean doubleClickExitEnabled;
    private long lastBackPressedTime;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ConfigurationHelper.isScreenPortrait()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        ActivityManagerHelper.getManager().addActivity(this);
        View layoutView = getLayoutView();
        if (layoutView != null) {
            setContentView(layoutView);
        } else if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView((V) this);
        }
        EventBusHelper.register(this);
        init(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeModalLoading();
        EventBusHelper.unregister(this);
        if (presenter != null) {
            presenter.detachView();
        }
        ActivityManagerHelper.getManager().removeActivity(this);
    }

    /**
     * The layout resource of the screen; used when {@link #getLayoutView()} gives none.
     */
    protected int getLayoutId() {
        return 0;
    }

    /**
     * A view built in code for the screen, taking the place of {@link #getLayoutId()}.
     */
    protected View getLayoutView() {
        return null;
    }

    /**
     * The screen's presenter; none by default.
     */
    protected P createPresenter() {
        return null;
    }

    /**
     * Runs once the layout is set and the presenter attached.
     */
    protected void init(Bundle savedInstanceState) {
    }

    /**
     * When enabled, the first back press only shows a hint and a second one within two seconds
     * finishes every open activity.
     */
    public void setEnableDoubleClickExitApplication(boolean enable) {
        doubleClickExitEnabled = enable;
    }

    @Override
    public void onBackPressed() {
        if (!doubleClickExitEnabled) {
            super.onBackPressed();
            return;
        }
        long now = System.currentTimeMillis();
        if (now - lastBackPressedTime > EXIT_INTERVAL) {
            lastBackPressedTime = now;
            toastS(R.string.press_again_to_exit);
        } else {
            ActivityManagerHelper.getManager().finishAllActivity();
        }
    }

    public String getStringResource(@StringRes int id) {
        return getResources().getString(id);
    }

    public void toastS(@StringRes int id) {
        toastS(getStringResource(id));
    }

    public void toastS(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void toastL(@StringRes int id) {
        toastL(getStringResource(id));
    }

    public void toastL(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public RxBaseActivity getRxContext() {
        return this;
    }

    @Override
    public RxBaseActivity getViewContext() {
        return this;
    }

    @Override
    public void showModalLoading() {
        showModalLoading(getStringResource(R.string.modal_loading), false);
    }

    /**
     * Shows an indeterminate progress dialog, replacing one that is showing.
     */
    @Override
    public void showModalLoading(String msg, boolean cancelable) {
        if (isFinishing()) {
            return;
        }
        closeModalLoading();
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
                .content(msg)
                .progress(true, 0)
                .cancelable(cancelable);
        if (ConfigurationHelper.getModalLoadingColor() != 0) {
            builder.widgetColorRes(ConfigurationHelper.getModalLoadingColor());
        }
        modalLoading = builder.show();
    }

    @Override
    public void closeModalLoading() {
        if (modalLoading != null) {
            if (modalLoading.isShowing()) {
                modalLoading.dismiss();
            }
            modalLoading = null;
        }
    }
}
