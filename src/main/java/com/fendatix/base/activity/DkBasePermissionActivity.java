package com.fendatix.base.activity;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.fendatix.common.base.BasePresenter;
import com.fendatix.common.base.RxBaseView;

/**
 * Activity that asks for runtime permissions one at a time and reports each outcome to its
 * {@link OnSinglePermissionRequestCallBack}.
 */
public abstract class DkBasePermissionActivity<V extends RxBaseView, P extends BasePresenter<V>>
        extends DkBaseActivity<V, P> {

    private static final int SINGLE_PERMISSION_REQUEST_CODE = 0x7E01;

    private OnSinglePermissionRequestCallBack singlePermissionRequestCallBack;

    /**
     * The outcome of a permission asked for through {@link #dealWithPermission(String, String)}.
     */
    public interface OnSinglePermissionRequestCallBack {

        void onPermissionAllowed(String permission);

        void onPermissionDenied(String permission);
    }

    public void setSinglePermissionRequestCallBack(OnSinglePermissionRequestCallBack callBack) {
        singlePermissionRequestCallBack = callBack;
    }

    /**
     * Returns true when the permission is already granted. Otherwise asks the user for it (showing
     * the tip first when the user has refused it before) and returns false; the answer then goes
     * to the callback.
     */
    public boolean dealWithPermission(String permission, String tip) {
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        if (!TextUtils.isEmpty(tip) && shouldShowPermissionRationale(permission)) {
            toastL(tip);
        }
        ActivityCompat.requestPermissions(this, new String[]{permission}, SINGLE_PERMISSION_REQUEST_CODE);
        return false;
    }

    /**
     * True when the user refused the permission without asking never to be asked again.
     */
    public boolean shouldShowPermissionRationale(String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != SINGLE_PERMISSION_REQUEST_CODE || permissions.length == 0
                || singlePermissionRequestCallBack == null) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            singlePermissionRequestCallBack.onPermissionAllowed(permissions[0]);
        } else {
            singlePermissionRequestCallBack.onPermissionDenied(permissions[0]);
        }
    }
}
