/*
 * Collects a driver's certification: real name, ID number and three photos, prefilled from the
 * UserModel argument. Tapping a photo frame opens CameraAndPictureActivity.choose with the photo
 * type as requestCode. The picture comes back to onActivityResult and is uploaded through
 * PhotoUploadHelper, and the returned URL is kept in the matching field and shown. submit checks
 * the inputs, takes each new URL or else the user's stored one, and passes them as JSON to the
 * presenter. showAuthResult posts "REFRESH_COMMAND" and closes the screen on success.
 */
package com.fendatix.userlib.mvp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;

import com.fendatix.base.fragment.DkBaseFragment;
import com.fendatix.base.model.UserModel;
import com.fendatix.base.model.base.CommonDataModel;
import com.fendatix.base.support.helper.URLHelper;
import com.fendatix.common.img.ZImageLoader;
import com.fendatix.common.support.EventBusHelper;
import com.fendatix.common.utils.android.T;
import com.fendatix.common.utils.android.ViewClickUtils;
import com.fendatix.rainbow.activity.camera.CameraAndPictureActivity;
import com.fendatix.userlib.R;
import com.fendatix.userlib.mvp.presenter.AuthInfoPresenter;
import com.fendatix.userlib.mvp.view.AuthView;
import com.fendatix.userlib.support.PhotoUploadHelper;
import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;

/**
 * 证件认证：姓名、身份证号和三张照片（驾驶证、身份证、手持身份证）。
 * 照片拍照或从相册选取后上传，得到地址后随认证信息一起提交。
 */
public class DriverCertifyFragment extends DkBaseFragment<AuthView, AuthInfoPresenter>
        implements View.OnClickListener, AuthView {

    /**
     * 照片类型，也是选图的 requestCode
     */
    private static final int PHOTO_DRIVER_LICENCE = 1;
    private static final int PHOTO_ID_CARD = 2;
    private static final int PHOTO_MAN_AND_ID_CARD = 3;

    private AppCompatEditText nameEdit;
    private AppCompatEditText idCardEdit;

    private AppCompatImageView driverLicenceImage;
    private AppCompatImageView idCardImage;
    private AppCompatImageView manAndIdCardImage;

    private AppCompatTextView driverLicenceTip;
    private AppCompatTextView idCardTip;
    private AppCompatTextView manAndIdCardTip;

    /**
     * 上传后得到的照片地址；为空时用用户已有的照片
     */
    private String driverLicenceUrl;
    private String idCardUrl;
    private String manAndIdCardUrl;

    /**
     * The argument model. When it is null, nothing is prefilled and no stored photo can stand in
     * at submit.
     */
    private UserModel userModel;

    public static DriverCertifyFragment newInstance(UserModel userModel) {
        Bundle args = new Bundle();
        args.putSerializable("model", userModel);
        DriverCertifyFragment fragment = new DriverCertifyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 身份证号须为 15 位或 18 位
     */
    public static boolean isValidIdNumber(String idNumber) {
        // Only the length after trimming counts: any 15 or 18 characters pass, even with spaces
        // around them. Null and every other length fail.
        if (idNumber == null) {
            return false;
        }
        int length = idNumber.trim().length();
        return length == 15 || length == 18;
    }

    @Override
    protected AuthInfoPresenter createPresenter() {
        return new AuthInfoPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_driver_certify_layout;
    }

    @Override
    protected void init(Bundle savedInstanceState, View mView) {
        super.init(savedInstanceState, mView);
        nameEdit = (AppCompatEditText) mView.findViewById(R.id.id_edit_name);
        idCardEdit = (AppCompatEditText) mView.findViewById(R.id.id_edit_id_card);
        driverLicenceImage = (AppCompatImageView) mView.findViewById(R.id.id_img_driver_licence);
        idCardImage = (AppCompatImageView) mView.findViewById(R.id.id_img_id_card);
        manAndIdCardImage = (AppCompatImageView) mView.findViewById(R.id.id_img_man_and_id_card);
        driverLicenceTip = (AppCompatTextView) mView.findViewById(R.id.id_txt_upload_driver_licence_tip);
        idCardTip = (AppCompatTextView) mView.findViewById(R.id.id_txt_upload_id_card_tip);
        manAndIdCardTip = (AppCompatTextView) mView.findViewById(R.id.id_txt_man_and_id_card_tip);
        mView.findViewById(R.id.id_fl_take_driver_licence).setOnClickListener(this);
        mView.findViewById(R.id.id_fl_take_id_card).setOnClickListener(this);
        mView.findViewById(R.id.id_fl_take_man_and_id_card).setOnClickListener(this);
        ((AppCompatButton) mView.findViewById(R.id.id_btn_submit)).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // The edit fields are found in init, so this needs init to have run first. An empty name
        // or number in the model leaves its field as it is.
        userModel = (UserModel) getArguments().getSerializable("model");
        if (userModel != null) {
            if (!TextUtils.isEmpty(userModel.realname)) {
                nameEdit.setText(userModel.realname);
            }
            if (!TextUtils.isEmpty(userModel.certifyNo)) {
                idCardEdit.setText(userModel.certifyNo);
            }
            // A stored photo shows in place of its upload tip; an empty stored URL keeps the tip.
            showPhoto(PHOTO_DRIVER_LICENCE, userModel.driverImg);
            showPhoto(PHOTO_ID_CARD, userModel.certifyImg);
            showPhoto(PHOTO_MAN_AND_ID_CARD, userModel.holdImg);
        }
    }

    /**
     * 显示一张照片并隐藏它的提示；地址为空时不变
     */
    private void showPhoto(int type, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        AppCompatImageView image;
        AppCompatTextView tip;
        if (type == PHOTO_DRIVER_LICENCE) {
            image = driverLicenceImage;
            tip = driverLicenceTip;
        } else if (type == PHOTO_ID_CARD) {
            image = idCardImage;
            tip = idCardTip;
        } else {
            image = manAndIdCardImage;
            tip = manAndIdCardTip;
        }
        tip.setVisibility(View.GONE);
        ZImageLoader.get(getActivity()).displayImg(image, url);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultFile turns a cancel, a null intent or a missing file into null, so those results
        // do nothing.
        File file = CameraAndPictureActivity.resultFile(data);
        // The range check relies on the three photo types being 1, 2 and 3 in a row; any other
        // request code is skipped.
        if (file != null && requestCode >= PHOTO_DRIVER_LICENCE && requestCode <= PHOTO_MAN_AND_ID_CARD) {
            uploadPhoto(file, requestCode);
        }
    }

    /**
     * @param type 1 驾驶证，2 身份证，3 手持身份证
     */
    private void uploadPhoto(File file, final int type) {
        // The callback gets the uploaded file's URL. It closes the modal loading, stores the URL
        // in the field for this type, and shows the photo from that URL rather than from the local
        // file.
        PhotoUploadHelper.upload(this, file, url -> {
            closeModalLoading();
            if (type == PHOTO_DRIVER_LICENCE) {
                driverLicenceUrl = url;
            } else if (type == PHOTO_ID_CARD) {
                idCardUrl = url;
            } else {
                manAndIdCardUrl = url;
            }
            showPhoto(type, url);
        });
    }

    private void submit() {
        // Checks stop at the first failure, with a toast: name, ID number present, ID number
        // length, then the driver licence, ID card and hand-held photos in that order.
        String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            T.showShort(getActivity(), "请输入真实姓名");
            return;
        }
        String idCard = idCardEdit.getText().toString().trim();
        if (TextUtils.isEmpty(idCard)) {
            T.showShort(getActivity(), "请输入身份证号");
            return;
        }
        if (!isValidIdNumber(idCard)) {
            T.showShort(getActivity(), "请输入合法的身份证号");
            return;
        }
        // A new upload wins; when none was made, the user's stored photo stands in. For example,
        // with a stored driver licence and only a new ID card upload, driverImg is the stored URL
        // and certifyImg the new one. Without a model, an absent upload stays empty and fails
        // below.
        String driverImg = TextUtils.isEmpty(driverLicenceUrl) && userModel != null ? userModel.driverImg : driverLicenceUrl;
        String certifyImg = TextUtils.isEmpty(idCardUrl) && userModel != null ? userModel.certifyImg : idCardUrl;
        String holdImg = TextUtils.isEmpty(manAndIdCardUrl) && userModel != null ? userModel.holdImg : manAndIdCardUrl;
        if (TextUtils.isEmpty(driverImg)) {
            T.showShort(getActivity(), "请上传驾驶证");
            return;
        }
        if (TextUtils.isEmpty(certifyImg)) {
            T.showShort(getActivity(), "请上传身份证照片");
            return;
        }
        if (TextUtils.isEmpty(holdImg)) {
            T.showShort(getActivity(), "请上传手持身份证照片");
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("realname", name);
        params.put("certifyNo", idCard);
        params.put("driverImg", driverImg);
        params.put("certifyImg", certifyImg);
        params.put("holdImg", holdImg);
        // The five parameters become one JSON string, which is passed to URLHelper.submitAuthInfo,
        // and its return goes to the presenter.
        presenter.submitAuthInfo(URLHelper.submitAuthInfo(new Gson().toJson(params)));
    }

    @Override
    public void showAuthResult(CommonDataModel model) {
        closeModalLoading();
        // A null model counts as failure. On failure the screen stays with its input, so the user
        // can submit again.
        if (model != null && model.success) {
            // Posted as a plain String on the default EventBus, so only subscribers with a
            // String-typed @Subscribe method receive it.
            EventBusHelper.post("REFRESH_COMMAND");
            T.showShort(getActivity(), "提交认证信息成功，请耐心等待");
            getActivity().finish();
        } else {
            T.showShort(getActivity(), "提交认证信息失败");
        }
    }

    @Override
    public void onClick(View v) {
        // One fast-click filter covers the photo frames and the submit button alike.
        if (ViewClickUtils.isFastClick(v)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.id_fl_take_driver_licence) {
            // Each frame's photo type doubles as requestCode, which onActivityResult maps back to
            // the photo.
            CameraAndPictureActivity.choose(this, PHOTO_DRIVER_LICENCE);
        } else if (id == R.id.id_fl_take_id_card) {
            CameraAndPictureActivity.choose(this, PHOTO_ID_CARD);
        } else if (id == R.id.id_fl_take_man_and_id_card) {
            CameraAndPictureActivity.choose(this, PHOTO_MAN_AND_ID_CARD);
        } else if (id == R.id.id_btn_submit) {
            submit();
        }
    }
}
