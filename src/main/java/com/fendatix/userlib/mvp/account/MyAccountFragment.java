/*
 * Shows the user's account screen: personal balance, deposit, company balance, three shortcut rows
 * and a footer authorization row, and drives the deposit charge/return flow. User data comes from
 * the fragment arguments, or else from presenter.loadUserInfo, whose result arrives in
 * showUserList. Both paths run updateReturnButton, refreshBalance and refreshZhimaStatus in that
 * order. The return button's behaviour depends on the shared state field. Returning a deposit
 * takes two requests: a mode 1 request whose success opens a confirmation dialog, then a mode 0
 * request, and showResult tells them apart through requestMode. Pending flags, checked in
 * onResume, and activity results 3, 4 and 6 trigger reloads or button resets.
 */
package com.fendatix.userlib.mvp.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fendatix.base.constant.UserConstant;
import com.fendatix.base.fragment.DkBaseFragment;
import com.fendatix.base.model.UserCompanyModel;
import com.fendatix.base.model.UserModel;
import com.fendatix.base.model.base.CommonDataModel;
import com.fendatix.base.model.base.CommonListDataModel;
import com.fendatix.base.model.layout.UserInfoItemModel;
import com.fendatix.base.support.helper.URLHelper;
import com.fendatix.base.support.utils.DoubleUtils;
import com.fendatix.common.support.EventBusHelper;
import com.fendatix.common.utils.android.DensityUtils;
import com.fendatix.common.utils.android.T;
import com.fendatix.common.utils.android.ViewClickUtils;
import com.fendatix.userlib.R;
import com.fendatix.userlib.mvp.UserTitleContentActivity;
import com.fendatix.userlib.mvp.presenter.ReturnPresenter;
import com.fendatix.userlib.mvp.view.UserInfoView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Serves as the UserInfoView handed to ReturnPresenter and as the single click listener for
 * header, footer and balance views. Every click is routed through onClick by view id.
 */
public class MyAccountFragment extends DkBaseFragment<UserInfoView, ReturnPresenter> implements View.OnClickListener, UserInfoView {

    /**
     * Inflated without a parent and attached to the ListView as header and footer, so they scroll
     * together with the three item rows.
     */
    private View headerView;
    private View footerView;
    /**
     * Null until the arguments or a successful showUserList supply it. onClick checks for null on
     * the charging and footer paths, and the adapter checks only for the invoice row.
     */
    private UserModel userModel;                                            // 用户模型
    private AppCompatImageView arrowImage;
    private AppCompatTextView itemOneText;
    private AppCompatTextView moneyText;                                    // 个人余额
    private AppCompatTextView depositText;                                  // 保证金
    private AppCompatTextView depositTipText;                               // 保证金提示
    private AppCompatTextView companyBalanceText;                           // 企业余额
    private AppCompatTextView companyBalanceTipText;                        // 企业余额提示
    /**
     * Carries the user in data and the company entries in list. Replaced as a whole on each
     * successful showUserList.
     */
    private CommonListDataModel<UserModel, UserCompanyModel> accountData;   // 账户数据
    private AppCompatButton returnButton;                                   // 退还按钮
    private ListView infoList;
    private InfoListAdapter adapter;
    /**
     * Set by updateReturnButton, or directly in onActivityResult case 6. Read only by
     * onReturnDepositClick to choose between return, charge and progress.
     */
    private ReturnState state = ReturnState.DEPOSIT_RETURN;                 // 保证金退还状态
    /**
     * Set just before opening the authorization screen from the footer row. onResume clears it
     * together with authPending and reloads user data.
     */
    private boolean footerJumpPending = false;                              // 返回时是否需要刷新用户数据(芝麻授权)
    /**
     * Set from the positive button of the certification dialog in checkCertified, so the next
     * onResume reloads user data.
     */
    private boolean authPending = false;                                    // 返回时是否需要刷新用户数据(实名认证)

    private enum ReturnState {
        DEPOSIT_CHARGING,                                                   // 保证金充值
        DEPOSIT_RETURN,                                                     // 保证金退还
        DEPOSIT_RETURN_PROGRESS                                             // 保证金正在退还
    }

    /**
     * Filled once in initData. A row's index here is the position the row click handler switches
     * on.
     */
    private ArrayList<UserInfoItemModel> infoItems = new ArrayList<>();     // 用户信息子项
    /**
     * Written by buildReturnDepositParams (1) and buildConfirmReturnParams (0), and read by
     * showResult to tell which deposit-return response it is handling.
     */
    private int requestMode = 1;                                            // 保证金请求的 mode

    /**
     * Stores the model as a Serializable under "model"; initData reads it back. If null is passed,
     * or the model has no data, initData fetches user info from the presenter instead.
     */
    public static MyAccountFragment newInstance(CommonListDataModel<UserModel, UserCompanyModel> listDataModel) {
        Bundle args = new Bundle();
        args.putSerializable("model", listDataModel);
        MyAccountFragment fragment = new MyAccountFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Wires click listeners on the charge button, the no-deposit question text and the footer row.
     * Caches the header and footer children that refreshBalance and refreshZhimaStatus later
     * update.
     */
    private void initViews(View parentView) {
        // headerView
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_for_my_account_layout, null);
        headerView.findViewById(R.id.id_btn_charging).setOnClickListener(this);
        // footerView
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_for_my_account_layout, null);
        footerView.findViewById(R.id.id_txt_no_deposit_ask).setOnClickListener(this);
        footerView.findViewById(R.id.id_rl_footer_item_one).setOnClickListener(this);
        itemOneText = (AppCompatTextView) footerView.findViewById(R.id.id_item_one_txt_right);
        arrowImage = (AppCompatImageView) footerView.findViewById(R.id.id_item_one_img_right);
        // headerView children
        moneyText = (AppCompatTextView) headerView.findViewById(R.id.id_txt_money);
        companyBalanceText = (AppCompatTextView) headerView.findViewById(R.id.id_txt_company_balance);
        companyBalanceTipText = (AppCompatTextView) headerView.findViewById(R.id.id_txt_company_balance_tip);
        depositText = (AppCompatTextView) headerView.findViewById(R.id.id_txt_deposit);
        depositTipText = (AppCompatTextView) headerView.findViewById(R.id.id_txt_deposit_tip);
        returnButton = (AppCompatButton) headerView.findViewById(R.id.id_btn_return_deposit);
        // list
        infoList = (ListView) parentView.findViewById(R.id.id_list_view);
        // Uses a custom drawable as the divider with a fixed height of 1 pixel between rows.
        infoList.setDivider(getResources().getDrawable(R.drawable.divider_for_list_view));
        infoList.setDividerHeight(1);
        // Header and footer are attached here, before initData sets the adapter, so the list shows
        // them around the three item rows.
        infoList.addHeaderView(headerView);
        infoList.addFooterView(footerView);
    }

    /**
     * Needs a built dialog, since it reads and rewrites the dialog's window attributes. Fixes the
     * width at 250dp converted to pixels, lets the height wrap the content and replaces the window
     * background. Each custom dialog here calls it before show().
     */
    private void setupDialogWindow(MaterialDialog dialog) {
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        dialog.getWindow().setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.rect_white_ten));
        params.width = DensityUtils.dp2px(getActivity(), 250);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
    }

    // 刷新退按钮状态
    private void updateReturnButton(boolean refunding, double margin) {
        if (refunding) {
            returnButton.setText("查看");
            state = ReturnState.DEPOSIT_RETURN_PROGRESS;
        } else {
            if (margin > 0) {
                returnButton.setText("退还");
                state = ReturnState.DEPOSIT_RETURN;
            } else {
                returnButton.setText("充值");
                state = ReturnState.DEPOSIT_CHARGING;
            }
        }
    }

    // 检查是否实名认证
    private boolean checkCertified(String certify) {
        if (!TextUtils.isEmpty(certify) && certify.equals("1")) {
            return true;
        } else if (!TextUtils.isEmpty(certify) && certify.equals("3")) {
            T.showShort(getActivity(), "证件信息正在审核中...");
        } else {
            new MaterialDialog.Builder(getActivity())
                    .title(getStringResource(R.string.prompt))
                    .content(getStringResource(R.string.un_auth_tip))
                    .positiveText(getStringResource(R.string.auth_now))
                    .negativeText(R.string.know)
                    .negativeColor(Color.parseColor("#A9A9A9"))
                    .onPositive((dialog, which) -> {
                        // The flag is raised before launching, so returning from the certification
                        // screen triggers a reload in onResume.
                        authPending = true;
                        startActivity(UserTitleContentActivity.createIntentWithUser(UserConstant.LICENCE_AUTH, new UserModel()));
                    })
                    .build()
                    .show();
        }
        return false;
    }

    // 刷新余额
    private void refreshBalance() {
        // Resets deposit and return-button visibility first, so a later refresh can bring them
        // back after the type "1" branch has hidden them.
        double remain = DoubleUtils.formatTwo(userModel.remain);
        moneyText.setText("\u00A5" + remain);
        depositText.setVisibility(View.VISIBLE);
        depositTipText.setVisibility(View.GONE);
        depositText.setText("\u00A5" + userModel.margin);
        returnButton.setVisibility(View.VISIBLE);
        // The return button's listener is attached here rather than in initViews, so it only
        // responds once user data has been shown.
        returnButton.setOnClickListener(this);
        // 个人保证金逻辑处理
        if (userModel.type.equals("0")) {
            updateReturnButton(userModel.refunding, userModel.margin);
            companyBalanceText.setVisibility(View.GONE);
            companyBalanceTipText.setVisibility(View.VISIBLE);
            companyBalanceTipText.setOnClickListener(this);
        } else if (userModel.type.equals("1")) {
            if (userModel.margin <= 0) {
                depositText.setVisibility(View.GONE);
                depositTipText.setVisibility(View.VISIBLE);
                returnButton.setVisibility(View.GONE);
            }
            companyBalanceText.setVisibility(View.VISIBLE);
            companyBalanceTipText.setVisibility(View.GONE);
            // 企业余额逻辑处理
            double companyBalance = 0;
            // Adds unit_person_money over every company entry. For example, entries of 10.5, 0 and
            // 4.25 give 14.75 before formatting. A null or empty list leaves the balance at 0.
            if (accountData.list != null && accountData.list.size() > 0) {
                for (UserCompanyModel company : accountData.list) {
                    if (company.unit_person_money != 0) {
                        companyBalance += company.unit_person_money;
                    }
                }
            }
            companyBalance = DoubleUtils.formatTwo(companyBalance);
            companyBalanceText.setText("\u00A5" + companyBalance);
        }
    }

    /**
     * Shows msg, which is null when the response itself was null. The id_not_return_deposit button
     * opens the dialer with the user's tel when present. Both buttons dismiss the dialog.
     */
    private void showReturnSuccessDialog(String msg) {
        final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_return_success_layout, null);
        AppCompatTextView msgText = (AppCompatTextView) dialogView.findViewById(R.id.id_txt_dialog_message);
        msgText.setText(msg);
        final MaterialDialog dialog = new MaterialDialog.Builder(getActivity()).customView(dialogView, false).build();
        setupDialogWindow(dialog);
        dialog.show();
        // click event
        dialogView.findViewById(R.id.id_not_return_deposit).setOnClickListener(v -> {
            if (!TextUtils.isEmpty(userModel.tel)) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + userModel.tel));
                // Adds FLAG_ACTIVITY_NEW_TASK before starting the dial intent.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            dialog.dismiss();
        });
        dialogView.findViewById(R.id.id_return_deposit).setOnClickListener(v -> dialog.dismiss());
    }

    /**
     * Type "1" users see a fixed line at 14sp with no arrow. Other users get 15sp text chosen by
     * zhima.
     */
    private void refreshZhimaStatus() {
        if (userModel.type != null && userModel.type.equals("1")) {
            hideZhimaArrow();
            itemOneText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            itemOneText.setText("您已享受企业用户免押金权利");
        } else {
            itemOneText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // Only "1", "0" and "2" are handled. Any other zhima value leaves the text and arrow
            // as they were.
            if (userModel.zhima.equals("1")) {
                hideZhimaArrow();
                itemOneText.setText("授权通过");
            } else if (userModel.zhima.equals("0")) {
                showZhimaArrow();
                itemOneText.setText("点击授权");
            } else if (userModel.zhima.equals("2")) {
                showZhimaArrow();
                itemOneText.setText("授权失效");
            }
        }
    }

    private void showZhimaArrow() {
        arrowImage.setVisibility(View.VISIBLE);
    }

    private void hideZhimaArrow() {
        arrowImage.setVisibility(View.GONE);
    }

    /**
     * Treats anything non-empty other than "0" and "2" as authorized. "1" gives true, and so would
     * "3", while null, "", "0" and "2" give false.
     */
    private boolean isZhimaAuthorized() {
        return !TextUtils.isEmpty(userModel.zhima) && !userModel.zhima.equals("0") && !userModel.zhima.equals("2");
    }

    /**
     * Informational only: the single button dismisses the dialog if it is still showing.
     */
    private void showZhimaAskDialog() {
        final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_zhima_auth_ask_layout, null);
        final MaterialDialog dialog = new MaterialDialog.Builder(getActivity()).customView(dialogView, false).build();
        setupDialogWindow(dialog);
        dialog.show();
        dialogView.findViewById(R.id.id_txt_know).setOnClickListener(v -> {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Acts on the state left by the last updateReturnButton or onActivityResult call.
     * DEPOSIT_RETURN starts the mode 1 request. DEPOSIT_CHARGING requires certification.
     * DEPOSIT_RETURN_PROGRESS shows the progress dialog.
     */
    private void onReturnDepositClick() {
        if (state == ReturnState.DEPOSIT_RETURN) {
            presenter.submitDepositReturn(buildReturnDepositParams());
        } else if (state == ReturnState.DEPOSIT_CHARGING) {
            if (checkCertified(userModel.certify)) {
                double margin = userModel.margin;
                double marginSystem = userModel.margin_system;
                // Charges only the shortfall. For example, margin 0 against margin_system 99 opens
                // the charge screen for 99, while margin 99 or more opens nothing.
                if (margin < marginSystem) {
                    // Request code 4 shares the pay-result handling with code 3 in
                    // onActivityResult.
                    startActivityForResult(UserTitleContentActivity.createIntentWithAccount(UserConstant.DEPOSIT_CHARGING, userModel.mobile, marginSystem - margin), 4);
                }
            }
        } else if (state == ReturnState.DEPOSIT_RETURN_PROGRESS) {
            showReturnProgressDialog();
        }
    }

    /**
     * Opened from the company balance tip for type "0" users. The consult line shows the label
     * alone when tel is empty, and the consult button dials only when tel is present.
     */
    private void showCompanyAccountDialog() {
        final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_company_account_layout, null);
        final MaterialDialog dialog = new MaterialDialog.Builder(getActivity()).customView(dialogView, false).build();
        setupDialogWindow(dialog);
        dialog.show();
        // content
        AppCompatTextView consultTel = (AppCompatTextView) dialogView.findViewById(R.id.id_txt_mobile);
        consultTel.setText(new StringBuilder()
                .append("咨询热线")
                .append(TextUtils.isEmpty(userModel.tel) ? "" : userModel.tel).toString());
        dialogView.findViewById(R.id.id_img_order_close).setOnClickListener(v -> dialog.dismiss());
        dialogView.findViewById(R.id.id_txt_consult).setOnClickListener(v -> {
            if (!TextUtils.isEmpty(userModel.tel)) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + userModel.tel));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            dialog.dismiss();
        });
    }

    /**
     * The only parameter is "mode": 1, serialized with Gson and passed to URLHelper.depositReturn.
     */
    private HashMap<String, Object> buildReturnDepositParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("mode", 1);
        String jsonParams = new Gson().toJson(params);
        // requestMode is recorded while the params are built, so the response is routed to the
        // mode 1 branch of showResult.
        this.requestMode = 1;
        return URLHelper.depositReturn(jsonParams);
    }

    private void showReturnDepositSuccessDialog() {
        final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_return_deposit_success_layout, null);
        final MaterialDialog dialog = new MaterialDialog.Builder(getActivity()).customView(dialogView, false).build();
        setupDialogWindow(dialog);
        dialog.show();
        // click event
        dialogView.findViewById(R.id.id_know).setOnClickListener(v -> dialog.dismiss());
    }

    private void showReturnDepositFailureDialog() {
        final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_return_deposit_failure_layout, null);
        final MaterialDialog dialog = new MaterialDialog.Builder(getActivity()).customView(dialogView, false).build();
        setupDialogWindow(dialog);
        dialog.show();
        // click event
        dialogView.findViewById(R.id.id_know).setOnClickListener(v -> dialog.dismiss());
    }

    /**
     * Second step of returning a deposit: confirming sends the mode 0 request, which also switches
     * requestMode to 0, and closes the dialog.
     */
    private void showReturnDepositDialog() {
        final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_return_deposit_layout, null);
        final MaterialDialog dialog = new MaterialDialog.Builder(getActivity()).customView(dialogView, false).build();
        setupDialogWindow(dialog);
        dialog.show();
        // click event
        dialogView.findViewById(R.id.id_not_return_deposit).setOnClickListener(v -> dialog.dismiss());
        dialogView.findViewById(R.id.id_return_deposit).setOnClickListener(v -> {
            presenter.submitDepositReturn(buildConfirmReturnParams());
            dialog.dismiss();
        });
    }

    /**
     * The progress button opens the return detail screen with request code 6. Its "canceled" extra
     * is handled in onActivityResult.
     */
    private void showReturnProgressDialog() {
        final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_return_deposit_progress_layout, null);
        final MaterialDialog dialog = new MaterialDialog.Builder(getActivity()).customView(dialogView, false).build();
        setupDialogWindow(dialog);
        dialog.show();
        // click event
        dialogView.findViewById(R.id.id_know).setOnClickListener(v -> dialog.dismiss());
        dialogView.findViewById(R.id.id_deposit_return_progress).setOnClickListener(v -> {
            startActivityForResult(UserTitleContentActivity.createIntent(UserConstant.DEPOSIT_RETURN_DETAIL), 6);
            dialog.dismiss();
        });
    }

    // confirm-return request parameters (mode 0)
    private HashMap<String, Object> buildConfirmReturnParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("mode", 0);
        String jsonParams = new Gson().toJson(params);
        this.requestMode = 0;
        return URLHelper.depositReturn(jsonParams);
    }

    // user data request needed parameter
    private HashMap<String, Object> buildUserInfoParams() {
        HashMap<String, Object> params = new HashMap<>();
        String jsonParams = new Gson().toJson(params);
        return URLHelper.getUserInfo(jsonParams);
    }

    @Override
    protected ReturnPresenter createPresenter() {
        return new ReturnPresenter();
    }

    @Override
    public void showResult(CommonDataModel commonDataModel) {
        // requestMode holds the mode of the last deposit-return request built, so this branch
        // depends on buildReturnDepositParams or buildConfirmReturnParams having run just before
        // submitDepositReturn. Mode 1 opens the confirmation dialog on success; mode 0 updates the
        // button.
        if (requestMode == 1) {
            // A mode 1 failure, including a null response, shows the message dialog built by
            // showReturnSuccessDialog. Success moves on to the confirmation dialog.
            if (commonDataModel == null || !commonDataModel.success) {
                showReturnSuccessDialog(commonDataModel == null ? null : commonDataModel.message);
            } else {
                showReturnDepositDialog();
            }
        } else if (requestMode == 0) {
            if (commonDataModel == null || !commonDataModel.success) {
                showReturnDepositFailureDialog();
            } else {
                showReturnDepositSuccessDialog();
                // Passing refunding=true switches the button to "查看" and state to
                // DEPOSIT_RETURN_PROGRESS without reloading user data.
                updateReturnButton(true, userModel.margin);
                // broadcast
                EventBusHelper.post("REFRESH_COMMAND");
            }
        }
    }

    @Override
    public void showUserList(CommonListDataModel<UserModel, UserCompanyModel> result) {
        // A null, unsuccessful or data-less result only shows a toast and leaves accountData and
        // userModel unchanged.
        if (result == null || !result.success || result.data == null) {
            T.showShort(getActivity(), "更新个人账户失败");
        } else {
            accountData = result;
            // refresh views
            userModel = accountData.data;
            // Runs before refreshBalance because refreshBalance reads userModel.type and may hide
            // the return button that this call just updated.
            updateReturnButton(userModel.refunding, userModel.margin);
            refreshBalance();
            refreshZhimaStatus();
            // broadcast
            EventBusHelper.post("REFRESH_COMMAND");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_account_layout;
    }

    @Override
    protected void init(Bundle savedInstanceState, View parentView) {
        super.init(savedInstanceState, parentView);
        // initialize views
        initViews(parentView);
    }

    @Override
    protected void initData() {
        // Rows are built in a fixed order (balance detail, invoices, coupons). That order has to
        // match the position switch in InfoListAdapter.
        super.initData();
        UserInfoItemModel balanceDetailItem = new UserInfoItemModel();
        balanceDetailItem.imgLeftId = R.mipmap.icon_gray_balance_detail;
        balanceDetailItem.imgRightId = R.mipmap.icon_arrow_right;
        balanceDetailItem.txtLeft = "个人余额明细";
        balanceDetailItem.txtRight = "";
        infoItems.add(balanceDetailItem);

        UserInfoItemModel invoiceItem = new UserInfoItemModel();
        invoiceItem.imgLeftId = R.mipmap.icon_gray_receipt;
        invoiceItem.imgRightId = R.mipmap.icon_arrow_right;
        invoiceItem.txtLeft = "发票管理";
        invoiceItem.txtRight = "";
        infoItems.add(invoiceItem);

        UserInfoItemModel couponItem = new UserInfoItemModel();
        couponItem.imgLeftId = R.mipmap.icon_gray_coupon;
        couponItem.imgRightId = R.mipmap.icon_arrow_right;
        couponItem.txtLeft = "优惠券";
        couponItem.txtRight = "";
        infoItems.add(couponItem);

        // The adapter keeps a reference to infoItems.
        adapter = new InfoListAdapter(infoItems);
        infoList.setAdapter(adapter);

        // get data
        accountData = (CommonListDataModel<UserModel, UserCompanyModel>) getArguments().getSerializable("model");
        // Without a usable model in the arguments the header stays blank until showUserList
        // receives the loaded data.
        if (accountData == null || accountData.data == null) {
            presenter.loadUserInfo(buildUserInfoParams());
        } else {
            userModel = accountData.data;
            updateReturnButton(userModel.refunding, userModel.margin);
            refreshBalance();
            refreshZhimaStatus();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An activity finishing without result data is ignored entirely, so no reload happens even
        // on RESULT_OK.
        if (data == null) {
            return;
        }

        switch (requestCode) {
            // Codes 3 (account charging) and 4 (deposit charging) both toast the "pay" extra when
            // present and reload user info only on RESULT_OK.
            case 3:
            case 4:
                String paySuccess = data.getStringExtra("pay");
                if (!TextUtils.isEmpty(paySuccess)) {
                    T.showShort(getActivity(), paySuccess);
                }
                if (resultCode == Activity.RESULT_OK) {
                    presenter.loadUserInfo(buildUserInfoParams());
                }
                break;
            // A cancelled return resets the button as the non-refunding branch of
            // updateReturnButton would. For example, margin 30 gives "退还" and margin 0 gives "充值",
            // followed by a refresh broadcast.
            case 6:
                boolean canceled = data.getBooleanExtra("canceled", false);
                if (canceled) {
                    if (userModel.margin > 0) {
                        returnButton.setText("退还");
                        state = ReturnState.DEPOSIT_RETURN;
                    } else {
                        returnButton.setText("充值");
                        state = ReturnState.DEPOSIT_CHARGING;
                    }
                    EventBusHelper.post("REFRESH_COMMAND");
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that ViewClickUtils.isFastClick reports as too fast are dropped before dispatch.
        if (ViewClickUtils.isFastClick(v)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.id_btn_charging) {
            if (userModel == null) {
                return;
            }
            // 检查是否需要实名认证
            if (checkCertified(userModel.certify)) {
                    // Request code 3 brings the charge result back through onActivityResult, which
                    // reloads user info on RESULT_OK.
                    startActivityForResult(UserTitleContentActivity.createIntentWithUser(UserConstant.ACCOUNT_CHARGING, userModel), 3);
            }
        } else if (id == R.id.id_btn_return_deposit) {
            onReturnDepositClick();
        } else if (id == R.id.id_txt_company_balance_tip) {
            showCompanyAccountDialog();
        } else if (id == R.id.id_txt_no_deposit_ask) {
            showZhimaAskDialog();
        } else if (id == R.id.id_rl_footer_item_one) {
            if (userModel == null) {
                return;
            }
            // The footer row does nothing for type "1" users. Others must pass certification and
            // not be authorized yet before the authorization screen opens.
            if (userModel.type == null || !userModel.type.equals("1")) {
                if (checkCertified(userModel.certify)) {
                    if (!isZhimaAuthorized()) {
                        footerJumpPending = true;
                        startActivity(UserTitleContentActivity.createIntentWithUser(UserConstant.ZHI_MA_AUTH, userModel));
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both flags are cleared before the reload, so one return from either screen triggers
        // exactly one loadUserInfo call.
        if (footerJumpPending || authPending) {
            footerJumpPending = false;
            authPending = false;
            presenter.loadUserInfo(buildUserInfoParams()); // refresh the user data after returning
        }
    }

    /**
     * Binds infoItems to rows that reuse a ViewHolder stored as the row's tag. Each bind sets a
     * click listener on the row that opens a screen based on the item's position.
     */
    private class InfoListAdapter extends BaseAdapter {
        private ArrayList<UserInfoItemModel> items;

        public InfoListAdapter(ArrayList<UserInfoItemModel> list) {
            items = list;
        }

        @Override
        public int getCount() {
            // A null list is treated as empty rather than failing.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_for_user_info_layout, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.rowLayout = (LinearLayout) convertView.findViewById(R.id.id_ll_card_view);
                viewHolder.leftImage = (AppCompatImageView) convertView.findViewById(R.id.id_list_item_img_left);
                viewHolder.rightImage = (AppCompatImageView) convertView.findViewById(R.id.id_list_item_img_right);
                viewHolder.leftText = (AppCompatTextView) convertView.findViewById(R.id.id_list_item_txt_left);
                viewHolder.rightText = (AppCompatTextView) convertView.findViewById(R.id.id_list_item_txt_right);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // position is an index into items. The header and footer are not counted, so 0 to 2
            // map directly to the three rows.
            UserInfoItemModel singleItem = items.get(position);
            if (singleItem != null) {
                if (singleItem.imgLeftId != 0)
                    viewHolder.leftImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), singleItem.imgLeftId));
                else
                    viewHolder.leftImage.setImageBitmap(null);

                // A zero resource id clears the image and hides the right arrow.
                if (singleItem.imgRightId != 0)
                    viewHolder.rightImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), singleItem.imgRightId));
                else {
                    viewHolder.rightImage.setImageBitmap(null);
                    viewHolder.rightImage.setVisibility(View.GONE);
                }

                viewHolder.leftText.setText(TextUtils.isEmpty(singleItem.txtLeft) ? "" : singleItem.txtLeft);
                viewHolder.rightText.setText(TextUtils.isEmpty(singleItem.txtRight) ? "" : singleItem.txtRight);
                // The right text of the last item is drawn in blue.
                if (position == items.size() - 1) {
                    viewHolder.rightText.setTextColor(Color.parseColor("#4A90E2"));
                }
                // A new listener is attached on every bind, so a recycled row always acts for its
                // current position. Fast repeated taps are ignored.
                viewHolder.rowLayout.setOnClickListener(view -> {
                    if (ViewClickUtils.isFastClick(view)) {
                        return;
                    } else {
                        switch (position) {
                            case 0:
                                startActivity(UserTitleContentActivity.createIntent(UserConstant.BILLING_DETAIL));
                                break;
                            case 1:
                                // The invoice screen needs userModel.type, so this row does
                                // nothing until user data has arrived.
                                if (userModel == null) {
                                    break;
                                }
                                startActivity(UserTitleContentActivity.createIntentWithString(UserConstant.INVOICE_LIST, userModel.type));
                                break;
                            case 2:
                                startActivity(UserTitleContentActivity.createIntent(UserConstant.COUPON));
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
            return convertView;
        }

        class ViewHolder {
            LinearLayout rowLayout;
            AppCompatImageView leftImage;
            AppCompatImageView rightImage;
            AppCompatTextView leftText;
            AppCompatTextView rightText;
        }
    }
}
