/*
 * Builds the user centre: a list view with a header holding the avatar, mobile, certification
 * state, balance and an ad banner, followed by rows that open the other user screens. initData
 * draws the header from the cached mobile and avatar URL and requests the banner ad. onResume
 * requests user info each time, and showUserList stores the reply in userData and userModel,
 * caches the mobile and avatar in BaseApplication, and redraws through showUser. Row taps go
 * through onRowClick according to each row's action code. A picked photo is uploaded, its URL is
 * saved through updateUserInfo, and showResult then reloads the user info.
 */
package com.fendatix.userlib.mvp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.fendatix.base.app.BaseApplication;
import com.fendatix.base.constant.UserConstant;
import com.fendatix.base.constant.WebConstant;
import com.fendatix.base.fragment.DkBaseFragment;
import com.fendatix.base.model.AdModel;
import com.fendatix.base.model.UserCompanyModel;
import com.fendatix.base.model.UserModel;
import com.fendatix.base.model.base.CommonDataModel;
import com.fendatix.base.model.base.CommonListDataModel;
import com.fendatix.base.support.helper.RouterHelper;
import com.fendatix.base.support.helper.URLHelper;
import com.fendatix.base.support.utils.DoubleUtils;
import com.fendatix.common.img.ZImageLoader;
import com.fendatix.common.utils.android.T;
import com.fendatix.common.utils.android.ViewClickUtils;
import com.fendatix.rainbow.activity.camera.CameraAndPictureActivity;
import com.fendatix.userlib.R;
import com.fendatix.userlib.mvp.UserTitleContentActivity;
import com.fendatix.userlib.mvp.presenter.UserInfoPresenter2;
import com.fendatix.userlib.mvp.view.UserCenterView;
import com.fendatix.userlib.support.PhotoUploadHelper;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 用户中心（100）：头像、手机号、认证状态和余额，广告横幅，以及通往各个用户页面的入口。
 * 每次回到本页都重新获取用户信息；点头像可拍照或从相册换头像。
 */
public class UserContentFragment extends DkBaseFragment<UserCenterView, UserInfoPresenter2>
        implements View.OnClickListener, UserCenterView {

    /**
     * 用户中心横幅的广告类型
     */
    private static final int AD_TYPE_USER_CENTER = 5;
    /**
     * The request code passed to CameraAndPictureActivity.choose; onActivityResult ignores results
     * that carry any other code.
     */
    private static final int REQUEST_HEADER_IMG = 1;

    /**
     * Action codes stored in each Row and switched on in onRowClick; clicks are matched by code
     * rather than by list position, so the rows in showUser can be reordered without changing how
     * taps are handled.
     */
    private static final int ROW_ACCOUNT = 0;
    private static final int ROW_ORDER = 1;
    private static final int ROW_LONG_ORDER = 2;
    private static final int ROW_MESSAGE = 3;
    private static final int ROW_PECCANCY = 4;
    private static final int ROW_LICENCE = 5;
    private static final int ROW_ZHIMA = 6;
    private static final int ROW_CHARGING_PILE = 7;
    private static final int ROW_INVITE = 8;
    private static final int ROW_SETTING = 9;

    private AppCompatImageView headerImage;
    private AppCompatTextView mobileText;
    private AppCompatTextView certifyText;
    private AppCompatTextView remainText;
    private AppCompatImageView bannerImage;
    private RowAdapter adapter;

    /**
     * userData keeps the whole reply for the account screen, and userModel keeps its data part;
     * userModel stays null until the first successful reply, and onRowClick checks for that.
     */
    private CommonListDataModel<UserModel, UserCompanyModel> userData;
    private UserModel userModel;
    /**
     * Set by showAdList to the first ad that has a picture; while it is null, taps on the banner
     * do nothing.
     */
    private AdModel bannerAd;

    public static UserContentFragment newInstance() {
        Bundle args = new Bundle();
        UserContentFragment fragment = new UserContentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 认证状态："1" 已认证，"3" 审核中，其余未认证
     */
    static String certifyState(String certify) {
        // Calling equals on the literal handles a null certify. Example: "3" gives 审核中, while "2"
        // or null gives 未认证.
        if ("1".equals(certify)) {
            return "已认证";
        } else if ("3".equals(certify)) {
            return "审核中";
        }
        return "未认证";
    }

    /**
     * 芝麻信用状态："1" 授权通过，"2" 授权失效，其余未授权
     */
    static String zhimaState(String zhima) {
        // Nulls are handled the same way; for example, "0" or null gives 未授权.
        if ("1".equals(zhima)) {
            return "授权通过";
        } else if ("2".equals(zhima)) {
            return "授权失效";
        }
        return "未授权";
    }

    @Override
    protected UserInfoPresenter2 createPresenter() {
        return new UserInfoPresenter2();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_content_layout;
    }

    @Override
    protected void init(Bundle savedInstanceState, View mView) {
        super.init(savedInstanceState, mView);
        // The toolbar's back view finishes the hosting activity.
        mView.findViewById(R.id.id_toolbar_left).setOnClickListener(v -> getActivity().finish());
        // Inflated without a parent and added as the list's header view, so it scrolls with the
        // rows and takes list position 0.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_for_user_content_layout, null);
        headerImage = (AppCompatImageView) headerView.findViewById(R.id.id_img_header);
        mobileText = (AppCompatTextView) headerView.findViewById(R.id.id_txt_mobile);
        certifyText = (AppCompatTextView) headerView.findViewById(R.id.id_txt_certify_state);
        remainText = (AppCompatTextView) headerView.findViewById(R.id.id_txt_remain);
        bannerImage = (AppCompatImageView) headerView.findViewById(R.id.id_img_banner);
        headerImage.setOnClickListener(this);
        bannerImage.setOnClickListener(this);
        ListView listView = (ListView) mView.findViewById(R.id.id_list_view);
        listView.addHeaderView(headerView);
        adapter = new RowAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Click positions include the header views, so a tap on the header is skipped and the
            // other positions are shifted down. With one header, position 1 maps to row index 0
            // (我的账户).
            if (!ViewClickUtils.isFastClick(view) && position >= listView.getHeaderViewsCount()) {
                onRowClick(adapter.getItem(position - listView.getHeaderViewsCount()).action);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // Draws the rows right away with empty values and the cached mobile, before any reply has
        // arrived.
        showUser(null);
        // The cached avatar URL is shown at once; showUser replaces it only when a reply brings a
        // non-empty header_img.
        String header = BaseApplication.getHeaderUrl();
        if (!TextUtils.isEmpty(header)) {
            ZImageLoader.get(getActivity()).displayImg(headerImage, header);
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", AD_TYPE_USER_CENTER);
        // Asks for ads of type AD_TYPE_USER_CENTER, and showAdList picks the banner from the
        // returned list.
        presenter.getAgreement(URLHelper.getAdPic(new Gson().toJson(map)));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this screen, so data changed on the screens opened from here is
        // shown again when the user comes back.
        presenter.getUserInfo(buildUserInfoParams());
    }

    private HashMap<String, Object> buildUserInfoParams() {
        return URLHelper.getUserInfo(new Gson().toJson(new HashMap<String, Object>()));
    }

    /**
     * 刷新头部和各行的右侧文字；user 为空时显示当前登录手机号
     */
    private void showUser(UserModel user) {
        // Falls back to the cached login mobile when there is no user or the user's mobile is
        // empty, and a null result shows as an empty string.
        String mobile = user != null && !TextUtils.isEmpty(user.mobile) ? user.mobile : BaseApplication.getUserMobile();
        mobileText.setText(mobile == null ? "" : mobile);
        certifyText.setText(user == null ? "" : certifyState(user.certify));
        // The balance is formatted by DoubleUtils.formatTwo and prefixed with a yen sign; it stays
        // empty while there is no user.
        remainText.setText(user == null ? "" : "余额 \u00A5" + DoubleUtils.formatTwo(user.remain));
        // The avatar is replaced only when the reply has one, so an empty header_img keeps the
        // image already shown.
        if (user != null && !TextUtils.isEmpty(user.header_img)) {
            ZImageLoader.get(getActivity()).displayImg(headerImage, user.header_img);
        }
        // The rows are rebuilt on every call; their order here is the display order, and the
        // action codes decide what a tap does.
        List<Row> rows = new ArrayList<>();
        rows.add(new Row(R.mipmap.icon_user_account, "我的账户", user == null ? "" : "\u00A5" + DoubleUtils.formatTwo(user.remain), ROW_ACCOUNT));
        rows.add(new Row(R.mipmap.icon_user_order, "我的订单", "", ROW_ORDER));
        rows.add(new Row(R.mipmap.icon_user_long_order, "长租", "", ROW_LONG_ORDER));
        // A count is shown only when it is non-empty and not "0"; for example "4" becomes "4条未读".
        // The violation row on the next line follows the same rule.
        rows.add(new Row(R.mipmap.icon_user_message, "消息", user == null || TextUtils.isEmpty(user.msgCount) || "0".equals(user.msgCount) ? "" : user.msgCount + "条未读", ROW_MESSAGE));
        rows.add(new Row(R.mipmap.icon_user_peccancy, "违章", user == null || TextUtils.isEmpty(user.violateCount) || "0".equals(user.violateCount) ? "" : user.violateCount + "条", ROW_PECCANCY));
        rows.add(new Row(R.mipmap.icon_user_licence, "证件认证", user == null ? "" : certifyState(user.certify), ROW_LICENCE));
        rows.add(new Row(R.mipmap.icon_user_zhima, "芝麻信用", user == null ? "" : zhimaState(user.zhima), ROW_ZHIMA));
        rows.add(new Row(R.mipmap.icon_user_charging_pile, "充电桩", "", ROW_CHARGING_PILE));
        rows.add(new Row(R.mipmap.icon_user_invite, "邀请好友", "", ROW_INVITE));
        rows.add(new Row(R.mipmap.icon_user_setting, "设置", "", ROW_SETTING));
        adapter.setRows(rows);
    }

    /**
     * Works in two stages: rows that need no user data route at once, and the remaining rows need
     * userModel.
     */
    private void onRowClick(int action) {
        switch (action) {
            case ROW_ORDER:
                RouterHelper.Order.routeOrderList(getRxContext());
                return;
            case ROW_LONG_ORDER:
                RouterHelper.Order.routeLongOrder(getRxContext());
                return;
            case ROW_MESSAGE:
                startActivity(UserTitleContentActivity.createIntent(UserConstant.MSG_LIST));
                return;
            case ROW_CHARGING_PILE:
                RouterHelper.Map.routeChargingPile(getRxContext());
                return;
            case ROW_INVITE:
                startActivity(UserTitleContentActivity.createIntent(UserConstant.FRIENDS_INVITING));
                return;
            case ROW_SETTING:
                startActivity(UserTitleContentActivity.createIntent(UserConstant.MORE));
                return;
            default:
                break;
        }
        // 以下入口要用到用户信息，信息到达前点击只重新获取
        if (userModel == null) {
            presenter.getUserInfo(buildUserInfoParams());
            return;
        }
        switch (action) {
            case ROW_ACCOUNT:
                // The account screen receives the whole reply, while the other screens below
                // receive userModel or its tel.
                startActivity(UserTitleContentActivity.createIntentWithUserList(UserConstant.PERSONAL_ACCOUNT, userData));
                break;
            case ROW_PECCANCY:
                startActivity(UserTitleContentActivity.createIntentWithString(UserConstant.PECCANCY, userModel.tel));
                break;
            case ROW_LICENCE:
                startActivity(UserTitleContentActivity.createIntentWithUser(UserConstant.AUTH, userModel));
                break;
            case ROW_ZHIMA:
                startActivity(UserTitleContentActivity.createIntentWithUser(UserConstant.ZHI_MA_AUTH, userModel));
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ends here when there is no result file or when the result belongs to another request
        // code.
        File file = CameraAndPictureActivity.resultFile(data);
        if (requestCode != REQUEST_HEADER_IMG || file == null) {
            return;
        }
        // The upload runs separately, and its callback receives the URL, which is then saved as
        // header_img; showResult reports the outcome.
        PhotoUploadHelper.upload(this, file, url -> {
            HashMap<String, Object> params = new HashMap<>();
            params.put("header_img", url);
            presenter.updateUserInfo(URLHelper.updateUserInfo(new Gson().toJson(params)));
        });
    }

    @Override
    public void onClick(View v) {
        if (ViewClickUtils.isFastClick(v)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.id_img_header) {
            CameraAndPictureActivity.choose(this, REQUEST_HEADER_IMG);
        } else if (id == R.id.id_img_banner) {
            // The banner opens only when its content starts with "http", which also covers https;
            // any other content makes the tap do nothing.
            if (bannerAd != null && !TextUtils.isEmpty(bannerAd.content) && bannerAd.content.startsWith("http")) {
                RouterHelper.Web.routeWeb(getRxContext(), WebConstant.TYPE_COMMON, bannerAd.content);
            }
        }
    }

    @Override
    public void showResult(CommonDataModel model) {
        closeModalLoading();
        // On success, a reload redraws the avatar through showUserList. On failure, the server's
        // message is shown, or a default text when the server gives none.
        if (model != null && model.success) {
            T.showShort(getActivity(), "头像已更新");
            presenter.getUserInfo(buildUserInfoParams());
        } else {
            T.showShort(getActivity(), model == null || TextUtils.isEmpty(model.message) ? "头像更新失败" : model.message);
        }
    }

    @Override
    public void showAdList(CommonListDataModel<Object, AdModel> model) {
        // Only the first ad with a non-empty picUrl is used; if no ad qualifies, the banner is
        // left untouched.
        if (model == null || model.list == null) {
            return;
        }
        for (AdModel ad : model.list) {
            if (ad != null && !TextUtils.isEmpty(ad.picUrl)) {
                bannerAd = ad;
                bannerImage.setVisibility(View.VISIBLE);
                ZImageLoader.get(getActivity()).displayImg(bannerImage, ad.picUrl);
                return;
            }
        }
    }

    @Override
    public void showUserList(CommonListDataModel<UserModel, UserCompanyModel> model) {
        // A failed or empty reply leaves the earlier data and the screen unchanged.
        if (model == null || !model.success || model.data == null) {
            return;
        }
        userData = model;
        userModel = model.data;
        // Caches the mobile and avatar URL so that the next initData can show them before any
        // reply arrives.
        BaseApplication.saveUserMobile(userModel.mobile);
        BaseApplication.setHeaderUrl(userModel.header_img);
        showUser(userModel);
    }

    /**
     * 一行入口：图标、名称、右侧文字和点击动作
     */
    private static class Row {
        final int iconId;
        final String title;
        final String value;
        final int action;

        Row(int iconId, String title, String value, int action) {
            this.iconId = iconId;
            this.title = title;
            this.value = value;
            this.action = action;
        }
    }

    /**
     * A plain adapter; setRows replaces the whole list and redraws it.
     */
    private class RowAdapter extends BaseAdapter {
        private List<Row> rows = new ArrayList<>();

        void setRows(List<Row> rows) {
            this.rows = rows;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Row getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Row views are recycled, and every field is set on each call so that a recycled view
            // never shows an earlier row's values.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_for_user_content_layout, parent, false);
            }
            Row row = rows.get(position);
            ((AppCompatImageView) convertView.findViewById(R.id.id_list_item_img_left)).setImageResource(row.iconId);
            ((AppCompatTextView) convertView.findViewById(R.id.id_list_item_txt_left)).setText(row.title);
            ((AppCompatTextView) convertView.findViewById(R.id.id_list_item_txt_right)).setText(row.value);
            return convertView;
        }
    }
}
