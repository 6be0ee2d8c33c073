/*
 * Collects the user's real name, ID card number and three photos (driver licence, ID card, and the
 * person holding the ID card), then submits them for identity verification. Each photo slot offers
 * a camera-or-gallery choice and launches CameraAndPictureActivity for a result. The returned file
 * is uploaded at once, and the upload callback stores the returned URL in the matching field and
 * shows the image. Upload progress goes from the upload listener to the main thread through a
 * Handler, which drives a non-cancelable progress dialog. submit validates the inputs, falls back
 * to photo URLs from the passed-in UserModel where nothing new was uploaded, and sends everything
 * through the presenter.
 */
package com.fendatix.rainbow.activity.userinfo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fendatix.base.activity.DkBasePermissionActivity;
import com.fendatix.base.model.CommonDataModel;
import com.fendatix.base.model.PhotoModel;
import com.fendatix.base.model.UserModel;
import com.fendatix.base.support.helper.URLHelper;
import com.fendatix.base.support.utils.T;
import com.fendatix.common.support.EventBusHelper;
import com.fendatix.common.upload.RetrofitUploadAdapter;
import com.fendatix.common.upload.RetrofitUploadConfig;
import com.fendatix.common.upload.RetrofitUploadManager;
import com.fendatix.common.upload.UploadProgressListener;
import com.fendatix.common.utils.android.ImageLoaderUtil;
import com.fendatix.rainbow.R;
import com.fendatix.rainbow.activity.camera.CameraAndPictureActivity;
import com.fendatix.rainbow.app.App;
import com.fendatix.rainbow.presenter.userinfo.UploadLicencePresenter;
import com.fendatix.rainbow.view.userinfo.UploadLicenceView;
import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * <p/>
 * 上传证件照
 */
public class UploadLicenceActivity extends DkBasePermissionActivity
        implements View.OnClickListener, UploadLicenceView {
    /**
     * Starts with no user, so nothing is prefilled and submit requires all three photos to be
     * uploaded in this session.
     */
    public static Intent newIntent() {
        return new Intent(App.getCoreApplication(), UploadLicenceActivity.class);
    }

    /**
     * Stores the UserModel under the "user" key; init reads it back with getSerializableExtra, so
     * UserModel has to be Serializable.
     */
    public static Intent newIntent(UserModel userModel) {
        Intent intent = new Intent(App.getCoreApplication(), UploadLicenceActivity.class);
        intent.putExtra("user", userModel);
        return intent;
    }

    /**
     * Tap targets for the three photo slots; onClick maps each one to slot number 1, 2 or 3.
     */
    private View takeDriverLicenceLayout;
    private View takeIdCardLayout;
    private View takeManAndIdCardLayout;

    private AppCompatEditText nameEdit;
    private AppCompatEditText idCardEdit;

    private AppCompatImageView driverLicenceImage;
    private AppCompatImageView idCardImage;
    private AppCompatImageView manAndIdCardImage;

    /**
     * Overlays that are hidden only after a new upload for that slot; prefilled images from
     * userModel leave them visible.
     */
    private AppCompatImageView driverLicenceShadow;
    private AppCompatImageView idCardShadow;
    private AppCompatImageView manAndIdCardShadow;

    /**
     * Prompt texts, hidden both when userModel prefills the slot and after a new upload.
     */
    private AppCompatTextView driverLicenceTip;
    private AppCompatTextView idCardTip;
    private AppCompatTextView manAndIdCardTip;

    private AppCompatButton submitButton;

    //Those properties are not saved, but use net address.
    /**
     * 驾驶证地址
     */
    private String driverLicenceUrl;

    /**
     * 身份证地址
     */
    private String idCardUrl;

    /**
     * 手持身份证地址
     */
    private String manAndIdCardUrl;

    /**
     * Request code for the driver-licence slot; the ID card and hand-held photo pickers use the
     * literals 2 and 3. onActivityResult passes the request code on as the upload type, so these
     * values must stay 1, 2 and 3.
     */
    private static final int REQUEST_CODE_CAPTURE = 1;

    /**
     * The dialog views are inflated lazily by showUploadProgress and reused for later uploads.
     */
    private View progressView;
    private ProgressBar progressBar;
    private AppCompatTextView percentTipLeft;
    private AppCompatTextView percentTipRight;
    private MaterialDialog uploadDialog;

    /**
     * Null when the screen is opened through the no-argument newIntent.
     */
    private UserModel userModel;

    @Override
    protected void init(Bundle mSavedInstanceState) {
        super.init(mSavedInstanceState);
        // Read before initViews, because initViews prefills the fields and images from it.
        userModel = (UserModel) getIntent().getSerializableExtra("user");
        initViews();

        ((AppCompatImageView) findViewById(R.id.id_toolbar_left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After finishing, the keyboard is shown and then hidden on the name field, so it
                // is left closed.
                finish();
                flashSoftInput(nameEdit);
            }
        });

        ((AppCompatTextView) findViewById(R.id.id_toolbar_title)).setText(getStringResource(R.string.auth));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_upload_licence_layout;
    }

    /**
     * The first call only creates and shows the dialog; progress is drawn from the next call on,
     * once isShowing is true. For example, progress 42 sets the bar to 42 and the labels to "42%"
     * and "42/100".
     */
    private void showUploadProgress(final int progress) {
        if (progressView == null) {
            progressView = LayoutInflater.from(this).inflate(R.layout.dialog_upload_header_img_layout, null);
            progressBar = (ProgressBar) progressView.findViewById(R.id.id_progress_bar);
            percentTipLeft = (AppCompatTextView) progressView.findViewById(R.id.id_percent_tip_left);
            percentTipRight = (AppCompatTextView) progressView.findViewById(R.id.id_percent_tip_right);
        }

        if (uploadDialog == null) {
            // Passing false to customView means the view is not wrapped in a scroll view. With
            // cancelable false, the dialog stays up until dismissUploadDialog runs.
            uploadDialog = new MaterialDialog.Builder(this)
                    .customView(progressView, false)
                    .cancelable(false)
                    .build();
        }

        if (!uploadDialog.isShowing()) {
            uploadDialog.show();
        } else {
            progressBar.setProgress(progress);
            percentTipLeft.setText(progress + "%");
            percentTipRight.setText(progress + "/100");
        }

    }

    /**
     * Flash soft input
     *
     * @param target The target edit.
     */
    private void flashSoftInput(View target) {
        InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Showing with SHOW_FORCED and then hiding through the target's window token leaves the
        // keyboard hidden, whatever state it was in.
        inputMgr.showSoftInput(target, InputMethodManager.SHOW_FORCED);
        inputMgr.hideSoftInputFromWindow(target.getWindowToken(), 0);
    }

    private void initViews() {
        nameEdit = (AppCompatEditText) findViewById(R.id.id_edit_name);
        idCardEdit = (AppCompatEditText) findViewById(R.id.id_edit_id_card);

        driverLicenceImage = (AppCompatImageView) findViewById(R.id.id_img_driver_licence);
        idCardImage = (AppCompatImageView) findViewById(R.id.id_img_id_card);
        manAndIdCardImage = (AppCompatImageView) findViewById(R.id.id_img_man_and_id_card);

        driverLicenceShadow = (AppCompatImageView) findViewById(R.id.id_shadow_upload_driver_licence);
        idCardShadow = (AppCompatImageView) findViewById(R.id.id_shadow_upload_id_card);
        manAndIdCardShadow = (AppCompatImageView) findViewById(R.id.id_shadow_man_and_id_card);

        driverLicenceTip = (AppCompatTextView) findViewById(R.id.id_txt_upload_driver_licence_tip);
        idCardTip = (AppCompatTextView) findViewById(R.id.id_txt_upload_id_card_tip);
        manAndIdCardTip = (AppCompatTextView) findViewById(R.id.id_txt_man_and_id_card_tip);

        takeDriverLicenceLayout = findViewById(R.id.id_fl_take_driver_licence);
        takeDriverLicenceLayout.setOnClickListener(this);

        takeIdCardLayout = findViewById(R.id.id_fl_take_id_card);
        takeIdCardLayout.setOnClickListener(this);

        takeManAndIdCardLayout = findViewById(R.id.id_fl_take_man_and_id_card);
        takeManAndIdCardLayout.setOnClickListener(this);

        submitButton = (AppCompatButton) findViewById(R.id.id_btn_submit);
        submitButton.setOnClickListener(this);

        // Only non-empty values are prefilled, so a blank field from the server keeps its tip text
        // visible.
        if (userModel != null) {
            if (!TextUtils.isEmpty(userModel.realname)) {
                nameEdit.setText(userModel.realname);
            }

            if (!TextUtils.isEmpty(userModel.certifyNo)) {
                idCardEdit.setText(userModel.certifyNo);
            }

            if (!TextUtils.isEmpty(userModel.driverImg)) {
                ImageLoaderUtil.getInstance(this).displayImage(driverLicenceImage, userModel.driverImg);
                driverLicenceTip.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(userModel.holdImg)) {
                ImageLoaderUtil.getInstance(this).displayImage(manAndIdCardImage, userModel.holdImg);
                manAndIdCardTip.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(userModel.certifyImg)) {
                ImageLoaderUtil.getInstance(this).displayImage(idCardImage, userModel.certifyImg);
                idCardTip.setVisibility(View.GONE);
            }

            final String state = userModel.certify;
            switch (Integer.valueOf(state)) {
                default:

                    break;
            }
        }
    }

    /**
     * 保存结果
     */
    @Override
    public void onSubmitResult(CommonDataModel commonDataModel) {
        // A null result counts as failure. On success, REFRESH_COMMAND is posted on the event bus
        // before the screen closes, so subscribers hear of the new submission.
        if (commonDataModel != null && commonDataModel.success) {
            EventBusHelper.post("REFRESH_COMMAND");
            T.showShort(this, "提交认证信息成功，请耐心等待");
            finish();
        } else {
            T.showShort(this, "提交认证信息失败");
        }
    }

    public void pickDriverLicence(boolean isFromCamera) {
        if (isFromCamera) {
            // The camera choice passes 8 and the gallery choice passes 6 to
            // CameraAndPictureActivity.newIntent; pickIdCard and pickManAndIdCard use the same
            // pair and differ only in request code.
            startActivityForResult((CameraAndPictureActivity.newIntent(8)), REQUEST_CODE_CAPTURE);
        } else {
            startActivityForResult((CameraAndPictureActivity.newIntent(6)), REQUEST_CODE_CAPTURE);
        }
    }

    @Override
    protected UploadLicencePresenter createPresenter() {
        return new UploadLicencePresenter();
    }

    public void pickIdCard(boolean isFromCamera) {
        if (isFromCamera) {
            startActivityForResult((CameraAndPictureActivity.newIntent(8)), 2);
        } else {
            startActivityForResult((CameraAndPictureActivity.newIntent(6)), 2);
        }
    }

    /**
     * Checks run in order: name, ID number, ID length, then the three photos. The first failure
     * shows a toast and stops the submit.
     */
    public void submit() {
        String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            T.showShort(this, "请输入真实姓名");
            return;
        }

        String idCard = idCardEdit.getText().toString().trim();
        if (TextUtils.isEmpty(idCard)) {
            T.showShort(this, "请输入身份证号");
            return;
        }

        int length = idCard.length();
        // Only the length is checked: 15 or 18 characters pass. So "12345" is rejected, while any
        // 18-character entry is accepted.
        if ((length == 15 || length == 18)) {
            //Verify success
        } else {
            T.showShort(this, "请输入合法的身份证号");
            return;
        }
        // These start empty, so without a userModel every photo counts as missing unless it was
        // uploaded here.
        String localDriverLicenceUrl = "";
        String localIdCardUrl = "";
        String localManAndIdCardUrl = "";

        if (userModel != null) {
            localDriverLicenceUrl = userModel.driverImg;
            localIdCardUrl = userModel.certifyImg;
            localManAndIdCardUrl = userModel.holdImg;
        }

        // A URL uploaded in this session wins. Otherwise the userModel URL is copied into the
        // field, which is what buildAuthParams sends. For example, a new ID card upload combined
        // with an old driver image sends both.
        if (TextUtils.isEmpty(driverLicenceUrl)) {
            if (TextUtils.isEmpty(localDriverLicenceUrl)) {
                T.showShort(this, "请上传驾驶证");
                return;
            } else {
                driverLicenceUrl = localDriverLicenceUrl;
            }
        }

        if (TextUtils.isEmpty(idCardUrl)) {
            if (TextUtils.isEmpty(localIdCardUrl)) {
                T.showShort(this, "请上传身份证照片");
                return;
            } else {
                idCardUrl = localIdCardUrl;
            }
        }

        if (TextUtils.isEmpty(manAndIdCardUrl)) {
            if (TextUtils.isEmpty(localManAndIdCardUrl)) {
                T.showShort(this, "请上传手持身份证照片");
                return;
            } else {
                manAndIdCardUrl = localManAndIdCardUrl;
            }
        }

        ((UploadLicencePresenter) presenter).submitAuthInfo(buildAuthParams(name, idCard));
    }

    /**
     * Reads the three URL fields rather than parameters, so it must run after submit has filled
     * them.
     */
    private HashMap<String, Object> buildAuthParams(String realname, String certifyNo) {
        final HashMap<String, Object> params = new HashMap<>();
        final Gson gson = new Gson();
        params.put("realname", realname);
        params.put("certifyNo", certifyNo);

        params.put("driverImg", driverLicenceUrl);
        params.put("certifyImg", idCardUrl);
        params.put("holdImg", manAndIdCardUrl);
        return URLHelper.submitAuthInfo(gson.toJson(params));
    }

    public void pickManAndIdCard(boolean isFromCamera) {
        if (isFromCamera) {
            startActivityForResult((CameraAndPictureActivity.newIntent(8)), 3);
        } else {
            startActivityForResult((CameraAndPictureActivity.newIntent(6)), 3);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result with a non-empty "path" extra is uploaded if its file decodes as a Bitmap;
        // requestCode 1, 2 or 3 becomes the upload type.
        if (data != null) {
            String resultPath = data.getStringExtra("path");
            if (!TextUtils.isEmpty(resultPath)) {
                // The decoded bitmap only checks that the file is an image; the upload uses the
                // file itself.
                Bitmap bitmap = BitmapFactory.decodeFile(resultPath);
                if (bitmap != null) {
                    uploadImage(new File(resultPath), requestCode);
                }
            }
        }
    }

    /**
     * Built on the looper of the thread that creates the activity, the main thread, so progress
     * sent from the upload listener is applied to the views on the UI thread.
     */
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 1 carries progress in arg1: values below 100 show or update the dialog, and 100
            // or more dismisses it.
            switch (msg.what) {
                case 1:
                    final int progress = msg.arg1;
                    Log.e(TAG, "progress:" + progress);
                    if (progress < 100) {
                        showUploadProgress(progress);
                    } else {
                        dismissUploadDialog();
                    }
                    break;
                default:

                    break;
            }
        }
    };

    private void dismissUploadDialog() {
        if (uploadDialog != null && uploadDialog.isShowing()) {
            uploadDialog.dismiss();
        }
    }

    /**
     * type is the slot number 1 to 3 and selects which URL field, image, tip and overlay the
     * success callback updates.
     */
    private void uploadImage(final File file, final int type) {
        Map<String, Object> backMap = new HashMap<>();
        // The fixed app and key pair is serialized and sent as a string under the "json" form
        // field, alongside the file.
        backMap.put("app", "rainbow");
        backMap.put("key", "U2FsdGVkX1/SY8SX6qV8VKZZQSJhgbQRyddMfHDms4c=");
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("json", new Gson().toJson(backMap).toString());

        // 上传的服务器地址
        String uploadUrl = "http://203.0.113.10:7001/upload/ossup.do";

        // The file is posted in the multipart field named "file"; the adapter below receives the
        // parsed PhotoModel.
        RetrofitUploadConfig config = new RetrofitUploadConfig.Builder(this)
                .setUploadUrl(uploadUrl)
                .setParamsMap(paramsMap)
                .setFileKey("file")
                .setDescriptionString("upload header image")
                .setRetrofitUploadAdapter(new RetrofitUploadAdapter<PhotoModel>() {
                    // Runs from onUploadSuccess. A missing photoModel or empty url leaves the slot
                    // unchanged, and an unknown type is ignored.
                    public void onPhotoUploaded(int code, PhotoModel photoModel) {
                        Log.e(TAG, "onUploadSuccess:" + photoModel);
                        if (photoModel != null && !TextUtils.isEmpty(photoModel.url)) {
                            switch (type) {
                                case 1:
                                    driverLicenceTip.setVisibility(View.GONE);
                                    driverLicenceShadow.setVisibility(View.GONE);
                                    driverLicenceUrl = photoModel.url;
                                    ImageLoaderUtil.getInstance(UploadLicenceActivity.this)
                                            .displayImage(driverLicenceImage, photoModel.url);
                                    break;
                                case 2:
                                    idCardTip.setVisibility(View.GONE);
                                    idCardShadow.setVisibility(View.GONE);
                                    idCardUrl = photoModel.url;
                                    ImageLoaderUtil.getInstance(UploadLicenceActivity.this)
                                            .displayImage(idCardImage, photoModel.url);
                                    break;
                                case 3:
                                    manAndIdCardTip.setVisibility(View.GONE);
                                    manAndIdCardShadow.setVisibility(View.GONE);
                                    manAndIdCardUrl = photoModel.url;
                                    ImageLoaderUtil.getInstance(UploadLicenceActivity.this)
                                            .displayImage(manAndIdCardImage, photoModel.url);
                                    break;
                                default:

                                    break;
                            }
                        }
                    }

                    @Override
                    public void onUploadError(Throwable throwable) {
                        // Only logged; the slot's URL field keeps its previous value, so submit
                        // still asks for that photo unless userModel supplies one.
                        Log.e(TAG, "onUploadError:" + throwable);
                    }

                    @Override
                    public void onUploadFailure(int code, String s) {
                        Log.e(TAG, "onUploadFailure:" + s);
                    }

                    @Override
                    public void onUploadSuccess(int code, PhotoModel object) {
                        onPhotoUploaded(code, (PhotoModel) object);
                    }
                })
                .build();
        //设置上传
        final RetrofitUploadManager manager = new RetrofitUploadManager(config);
        manager.setUploadProgressListener(new UploadProgressListener() {
            @Override
            public void onProgress(long currentBytes, long totalBytes, boolean done) {
                // The totalBytes > 0 check keeps the division defined. For example, 512 of 2048
                // bytes gives 0.25 * 100 = 25 after the int cast; truncation means 100 is reached
                // only when currentBytes equals totalBytes.
                if (totalBytes > 0 && handler != null) {
                    // Message.obtain takes a message from the platform's pool instead of
                    // allocating a new one.
                    Message message = Message.obtain();
                    message.what = 1;
                    message.arg1 = (int) ((currentBytes * 1.0f / totalBytes) * 100);
                    handler.sendMessage(message);
                }
            }
        });
        manager.uploadFile(file);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_fl_take_driver_licence:
                // The slot numbers set here travel through the dialog, the pickers and the request
                // codes into uploadImage.
                showPhotoSourceDialog(1);
                break;
            case R.id.id_fl_take_id_card:
                showPhotoSourceDialog(2);
                break;
            case R.id.id_fl_take_man_and_id_card:
                showPhotoSourceDialog(3);
                break;
            case R.id.id_btn_submit:
                submit();
                break;
            default:

                break;
        }
    }

    /**
     * 显示图片选择dialog
     *
     * @param type 1代表驾驶证，2代表身份证，3代表手持身份证
     */
    private void showPhotoSourceDialog(final int type) {
        // Single-choice list from R.array.taking_photo with item 0 preselected; position 0 leads
        // to the camera path and 1 to the gallery path.
        new MaterialDialog.Builder(this)
                .title((CharSequence) "")
                .items(R.array.taking_photo)
                .itemsCallbackSingleChoice(0, (dialog, itemView, position, text) ->
                        onPhotoSourceSelected(type, dialog, itemView, position, text))
                .negativeText(android.R.string.cancel)
                .positiveText(android.R.string.ok)
                .show();
    }

    /**
     * 打开相机或者相册
     */
    final boolean onPhotoSourceSelected(int type, MaterialDialog dialog, View itemView,
                                        int position, CharSequence text) {
        switch (position) {
            case 0:
                openCamera(type);
                break;
            case 1:
                openGallery(type);
                break;
            default:

                break;
        }
        // Returning true lets material-dialogs accept the selected item.
        return true;
    }

    /**
     * @param type 类型1代表上传驾驶证，2代表上传身份证，3代表上传手持身份证
     */
    private void openCamera(int type) {
        switch (type) {
            case 1:
                pickDriverLicence(true);
                break;
            case 2:
                pickIdCard(true);
                break;

            case 3:
                pickManAndIdCard(true);
                break;
            default:

                break;
        }

    }

    /**
     * @param type 类型1代表上传驾驶证，2代表上传身份证，3代表上传手持身份证
     */
    private void openGallery(int type) {
        switch (type) {
            case 1:
                pickDriverLicence(false);
                break;
            case 2:
                pickIdCard(false);
                break;

            case 3:
                pickManAndIdCard(false);
                break;
            default:

                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the keyboard through the name field as the activity is torn down.
        flashSoftInput(nameEdit);
    }
}
