/*
 * Shows the personal account screen: the account data passed in the launching Intent fills a
 * header with the personal balance, deposit and company balance, and three entry rows are listed
 * below it. Header clicks lead to recharge, to deposit return or charging, or to a company-account
 * dialog. Results from the recharge and deposit activities (request codes 3 and 4) make the
 * presenter reload user info, and onUserInfoLoaded swaps in the new data and redraws the header.
 * Deposit return takes two requests, mode 1 and then mode 0, and the returnMode field tells
 * onDepositResult which one answered. init must find the header views before refreshBalance and
 * initInfoList use them.
 */
package com.fendatix.rainbow.activity.userinfo;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.ListViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fendatix.base.activity.DkBaseActivity;
import com.fendatix.base.model.CommonDataModel;
import com.fendatix.base.model.CommonListDataModel;
import com.fendatix.base.model.UserCompanyModel;
import com.fendatix.base.model.UserModel;
import com.fendatix.base.model.layout.UserInfoItemModel;
import com.fendatix.base.support.helper.URLHelper;
import com.fendatix.base.support.utils.DensityUtils;
import com.fendatix.base.support.utils.DoubleUtils;
import com.fendatix.base.support.utils.T;
import com.fendatix.common.base.BasePresenter;
import com.fendatix.common.support.EventBusHelper;
import com.fendatix.rainbow.R;
import com.fendatix.rainbow.activity.DepositChargingActivity;
import com.fendatix.rainbow.activity.invoice.InvoiceListActivity;
import com.fendatix.rainbow.app.App;
import com.fendatix.rainbow.presenter.userinfo.MyAccountPresenter;
import com.fendatix.rainbow.view.userinfo.MyAccountView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 个人账户
 *
 */
public class MyAccountActivity extends DkBaseActivity implements View.OnClickListener, MyAccountView {
    private AppCompatTextView balanceText;
    private AppCompatTextView depositText;
    private AppCompatTextView depositTipText;
    private AppCompatButton depositButton;
    private AppCompatTextView companyBalanceText;
    private AppCompatTextView companyBalanceTipText;
    /**
     * Decides what depositButton does. refreshBalance reassigns it only for type "0" users; for
     * type "1" it keeps its last value, which is initially DEPOSIT_RETURN.
     */
    private DepositType depositType = DepositType.DEPOSIT_RETURN;
    private ListViewCompat listView;
    private UserModel user;
    private UserInfoAdapter adapter;
    /**
     * Holds the user in data and the company entries in list; a successful reload replaces the
     * whole object.
     */
    private CommonListDataModel<UserModel, UserCompanyModel> accountData;
    private View headerView;
    /**
     * The same list instance is handed to UserInfoAdapter, so row order here is the order
     * onItemClick switches on.
     */
    private ArrayList<UserInfoItemModel> infoItems = new ArrayList<>();
    /**
     * Mode of the most recently built deposit-return request (1 or 0), set by the build*Params
     * methods just before the presenter call and read by onDepositResult to choose a dialog.
     */
    private int returnMode = 1;

    /**
     * 跳转到自己的Activity
     *
     * @return 返回跳转的Intent
     */
    public static Intent createIntent(CommonListDataModel<UserModel, UserCompanyModel> model) {
        // The model travels as a Serializable extra under the key "model", which init reads back
        // with getSerializableExtra.
        Intent intent = new Intent(App.getCoreApplication(), MyAccountActivity.class);
        intent.putExtra("model", model);
        return intent;
    }

    /**返回按钮的点击事件
     */
    private void onBackClick(View view) {
        finish();
    }

    /**
     * 配置Dialog的背景和尺寸
     */
    private void styleDialog(MaterialDialog dialog) {
        // Must run after build() so the dialog has a window; width is fixed at 250dp converted to
        // pixels and height wraps the content.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        dialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.rect_white_ten));
        params.width = DensityUtils.dp2px(this, 250.0F);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
    }

    /**
     * 显示带提示信息的Dialog
     */
    private void showMessageDialog(String message) {
        // Shown when the mode-1 request fails; message is null when no response model arrived. The
        // left button goes through onCallConsultClick (dial the hotline if one exists, then close)
        // and the right button only closes.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_return_success_layout, null);
        AppCompatTextView txtMessage = (AppCompatTextView) view.findViewById(R.id.id_txt_dialog_message);
        txtMessage.setText(message);

        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .customView(view, false).build();
        styleDialog(dialog);
        dialog.show();

        view.findViewById(R.id.id_not_return_deposit).setOnClickListener(v -> onCallConsultClick(dialog, v));

        view.findViewById(R.id.id_return_deposit).setOnClickListener(v -> dismissMessageDialog(dialog, v));
    }


    /**
     * 初始化HeaderView
     */
    private void initHeaderView() {
        // The header widgets are looked up in the inflated header, but listView belongs to the
        // activity layout, hence the plain findViewById on the last line.
        headerView = LayoutInflater.from(this).inflate(R.layout.header_for_my_account_layout, null);
        headerView.findViewById(R.id.id_btn_charging).setOnClickListener(this);
        balanceText = (AppCompatTextView) headerView.findViewById(R.id.id_txt_money);
        companyBalanceText = (AppCompatTextView) headerView.findViewById(R.id.id_txt_company_balance);
        companyBalanceTipText = (AppCompatTextView) headerView.findViewById(R.id.id_txt_company_balance_tip);
        depositText = (AppCompatTextView) headerView.findViewById(R.id.id_txt_deposit);
        depositTipText = (AppCompatTextView) headerView.findViewById(R.id.id_txt_deposit_tip);
        depositButton = (AppCompatButton) headerView.findViewById(R.id.id_btn_return_deposit);
        listView = (ListViewCompat) findViewById(R.id.id_list_view);
    }

    /**
     * 刷新余额数据
     */
    private void refreshBalance() {
        // 用户余额
        double balance = 0;
        // An empty remain leaves the balance at 0, which displays as "¥0.0" because a double is
        // concatenated.
        if (!TextUtils.isEmpty(user.remain)) {
            balance = DoubleUtils.formatTwo(Double.valueOf(user.remain));
        }
        // Example: formatTwo giving 12.5 shows "¥12.5".
        balanceText.setText("¥" + balance);

        // Unlike remain, margin parsing is wrapped, so any unparseable text falls back to 0.
        double margin = 0;
        if (!TextUtils.isEmpty(user.margin)) {
            try {
                margin = Double.valueOf(user.margin);
            } catch (Exception e) {
                margin = 0;
            }
        }
        // Type "0": the deposit row and button are always shown. A margin above 0 makes the button
        // return the deposit; otherwise it charges one (margin "0" gives 0.0, labelled "充值"). The
        // company balance is hidden and replaced by a tappable tip that opens the company-account
        // dialog.
        if (user.type.equals("0")) {


            depositText.setVisibility(View.VISIBLE);
            depositTipText.setVisibility(View.GONE);
            depositText.setText("¥" + margin);
            depositButton.setVisibility(View.VISIBLE);
            depositButton.setOnClickListener(this);
            if (margin > 0) {
                depositButton.setText("退还");
                depositType = DepositType.DEPOSIT_RETURN;
            } else {
                depositButton.setText("充值");
                depositType = DepositType.DEPOSIT_CHARGING;
            }

            companyBalanceText.setVisibility(View.GONE);
            companyBalanceTipText.setVisibility(View.VISIBLE);
            companyBalanceTipText.setOnClickListener(this);
        } else if (user.type.equals("1")) {
            if (margin > 0) {
                depositText.setVisibility(View.VISIBLE);
                depositTipText.setVisibility(View.GONE);
                depositText.setText("¥" + margin);
                depositButton.setVisibility(View.VISIBLE);
                depositButton.setOnClickListener(this);
            } else {
                depositText.setVisibility(View.GONE);
                depositTipText.setVisibility(View.VISIBLE);
                depositButton.setVisibility(View.GONE);
            }

            companyBalanceText.setVisibility(View.VISIBLE);
            companyBalanceTipText.setVisibility(View.GONE);
            double companyBalance = 0;
            // Sums each company's unit_person_money. A null or empty list gives 0; entries of 10.5
            // and 20 give 30.5, shown as "¥30.5".
            if (accountData.list != null && accountData.list.size() > 0) {
                for (UserCompanyModel companyModel : accountData.list) {
                    if (companyModel.unit_person_money != 0) {
                        companyBalance += companyModel.unit_person_money;
                    }
                }
            }
            companyBalance =DoubleUtils.formatTwo(companyBalance);
            companyBalanceText.setText("¥" + companyBalance);
        }
    }

    /**
     * 初始化信息列表
     */
    private void initInfoList() {
        // The three rows are added in a fixed order that must match positions 0, 1 and 2 in
        // UserInfoAdapter.onItemClick.
        UserInfoItemModel incomeItem = new UserInfoItemModel();
        incomeItem.imgLeftId = R.mipmap.icon_gray_balance_detail;
        incomeItem.imgRightId = R.mipmap.icon_arrow_right;
        incomeItem.txtLeft = "个人余额明细";
        incomeItem.txtRight = "";
        infoItems.add(incomeItem);

        UserInfoItemModel orderItem = new UserInfoItemModel();
        orderItem.imgLeftId = R.mipmap.icon_gray_receipt;
        orderItem.imgRightId = R.mipmap.icon_arrow_right;
        orderItem.txtLeft = "发票管理";
        orderItem.txtRight = "";
        infoItems.add(orderItem);

        UserInfoItemModel couponItem = new UserInfoItemModel();
        couponItem.imgLeftId = R.mipmap.icon_gray_coupon;
        couponItem.imgRightId = R.mipmap.icon_arrow_right;
        couponItem.txtLeft = "优惠券";
        couponItem.txtRight = "";
        infoItems.add(couponItem);

        // The header is added before setAdapter. Adapter positions passed to getView therefore do
        // not count the header.
        listView.addHeaderView(headerView);
        adapter = new UserInfoAdapter(infoItems);
        listView.setAdapter(adapter);

    }

    /**
     * The activity casts presenter to MyAccountPresenter, so an override must still return that
     * type.
     */
    protected MyAccountPresenter newPresenter() {
        return new MyAccountPresenter();
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_account_layout;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // If the extra or its data is missing, nothing below runs: no views are bound and user
        // stays null.
        accountData = (CommonListDataModel<UserModel, UserCompanyModel>) getIntent().getSerializableExtra("model");
        if (accountData != null && accountData.data != null) {
            user = accountData.data;
            // 初始化默认数据
            ((AppCompatImageView) findViewById(R.id.id_toolbar_left)).setOnClickListener(v -> onBackClick(v));
            ((AppCompatTextView) findViewById(R.id.id_toolbar_title)).setText("个人账户");
            // Must precede refreshBalance and initInfoList, which use the fields set here.
            initHeaderView();

            refreshBalance();
            initInfoList();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result Intent returns early even when resultCode is RESULT_OK, so no reload
        // happens.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            // Code 3 comes from the recharge button and 4 from deposit charging. Any "pay" message
            // is shown, but user info is reloaded only on RESULT_OK.
            case 3:
            case 4:
                String message = data.getStringExtra("pay");
                if (!TextUtils.isEmpty(message)) {
                    T.showShort(this, message);
                }
                if (resultCode == RESULT_OK) {
                    ((MyAccountPresenter) presenter).getUserInfo(buildUserInfoParams());
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_btn_charging:

                // The current remain string is passed to the recharge screen.
                startActivityForResult(AccountActivity.createIntent(user.remain), 3);
                break;
            case R.id.id_txt_company_balance_tip:
                showCompanyAccountDialog();
                break;
            case R.id.id_btn_return_deposit:
                onDepositButtonClick();
                break;
        }
    }

    /**
     * 保证金按钮点击响应函数
     */
    private void onDepositButtonClick() {
        // DEPOSIT_RETURN sends the mode-1 request; its answer arrives in onDepositResult with
        // returnMode already set to 1.
        if (depositType == DepositType.DEPOSIT_RETURN) {
            // 如果当前按钮显示的是“退还”
            ((MyAccountPresenter) presenter).depositReturn(buildDepositRefundParams());
        } else if (depositType == DepositType.DEPOSIT_CHARGING) {
            // 如果当前按钮显示的是“充值”
            double useMargin = 0;
            // Charging asks only for the missing amount. Example: margin "0" and margin_system
            // "500" give delta 500.0. When the current margin already meets the requirement,
            // nothing happens.
            if (!TextUtils.isEmpty(user.margin)) {
                try {
                    useMargin = Double.valueOf(user.margin);
                } catch (Exception e) {
                    useMargin = 0;
                }
            }
            double wantMargin = 0;
            if (!TextUtils.isEmpty(user.margin_system)) {
                wantMargin = Double.valueOf(user.margin_system);
            }
            if (useMargin < wantMargin) {
                double delta = wantMargin - useMargin;
                // 充值缴纳保证金
                startActivityForResult(DepositChargingActivity.createIntent(user.mobile, delta), 4);
            }
        }
    }

    /**
     * 显示企业账户说明的Dialog
     */
    private void showCompanyAccountDialog() {
        // The hotline text falls back to just the label when tel is empty. The close icon only
        // dismisses; the consult text dials through onCallConsultClick.
        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_company_account_layout, null);
        final MaterialDialog dialog = new MaterialDialog.Builder(this)
                .customView(view, false).build();
        styleDialog(dialog);
        dialog.show();
        AppCompatTextView txtMobile = (AppCompatTextView) view.findViewById(R.id.id_txt_mobile);
        txtMobile.setText("咨询热线" + (TextUtils.isEmpty(user.tel) ? "" : user.tel));

        view.findViewById(R.id.id_img_order_close).setOnClickListener(v -> dismissConsultDialog(dialog, v));

        view.findViewById(R.id.id_txt_consult).setOnClickListener(v -> onCallConsultClick(dialog, v));
    }

    /**
     * Shared by the message dialog and the company dialog. With an empty tel it only dismisses.
     * ACTION_DIAL opens the dialer with the number filled in, without placing the call.
     */
    final void onCallConsultClick(MaterialDialog dialog, View v) {
        if (!TextUtils.isEmpty(user.tel)) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + user.tel));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        dialog.dismiss();
    }

    /**
     * 显示退还保证金的Dialog
     */
    private void showReturnDepositDialog() {
        // Opened after a successful mode-1 request. Cancelling only dismisses; confirming sends
        // the mode-0 request.
        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_return_deposit_layout, null);
        final MaterialDialog dialog = new MaterialDialog.Builder(this)
                .customView(view, false).build();
        styleDialog(dialog);
        dialog.show();
        view.findViewById(R.id.id_not_return_deposit).setOnClickListener(v -> dismissReturnDialog(dialog, v));

        view.findViewById(R.id.id_return_deposit).setOnClickListener(v -> onReturnDepositConfirm(dialog, v));
    }

    /**
     * buildDepositKeepParams sets returnMode to 0 before the request goes out, so its answer is
     * routed to the success and failure dialogs.
     */
    final void onReturnDepositConfirm(MaterialDialog dialog, View v) {
        ((MyAccountPresenter) presenter).depositReturn(buildDepositKeepParams());
        dialog.dismiss();
    }

    /**
     * 显示保证金返还成功的Dialog
     */
    private void showReturnDepositSuccessDialog() {
        // Final dialog after a successful mode-0 request; its single button only closes it.
        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_return_deposit_success_layout, null);
        final MaterialDialog dialog = new MaterialDialog.Builder(this)
                .customView(view, false).build();
        styleDialog(dialog);
        dialog.show();

        view.findViewById(R.id.id_know).setOnClickListener(v -> dismissSuccessDialog(dialog, v));
    }

    /**
     * 显示保证金返还失败的Dialog
     */
    private void showReturnDepositFailureDialog() {
        // Shown when the mode-0 request fails or returns no model.
        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_return_deposit_failure_layout, null);
        final MaterialDialog dialog = new MaterialDialog.Builder(this)
                .customView(view, false).build();
        styleDialog(dialog);
        dialog.show();

        view.findViewById(R.id.id_know).setOnClickListener(v -> dismissFailureDialog(dialog, v));
    }

    /**
     * On success it stores the new data, posts "REFRESH_COMMAND" on the event bus, then redraws
     * only the header. The info rows are not rebuilt.
     */
    @Override
    public void onUserInfoLoaded(CommonListDataModel<UserModel, UserCompanyModel> result) {
        if (result != null && result.success && result.data != null) {
            accountData = result;
            user = accountData.data;
            EventBusHelper.post("REFRESH_COMMAND");
            refreshBalance();
        } else {
            T.showShort(this, "更新个人账户失败");
        }
    }

    @Override
    public void onDepositResult(CommonDataModel model) {
        // Mode 1: success opens the confirmation dialog and failure opens the message dialog. Mode
        // 0: success or failure opens the matching result dialog. Any other mode value is ignored.
        if (returnMode == 1) {
            if (model != null && model.success) {
                showReturnDepositDialog();

            } else {
                showMessageDialog(model != null ? model.message : null);
            }
        } else if (returnMode==0){
            if (model != null && model.success) {

                showReturnDepositSuccessDialog();
            } else {
                showReturnDepositFailureDialog();
            }
        }
    }

    /**
     * Set only in refreshBalance and read in onDepositButtonClick.
     */
    private enum DepositType {
        DEPOSIT_CHARGING,
        DEPOSIT_RETURN
    }

    /**
     * These helpers take an unused View so they fit the click-listener lambdas; each only
     * dismisses the dialog it captured.
     */
    final static void dismissMessageDialog(MaterialDialog dialog, View v) {
        dialog.dismiss();
    }

    final static void dismissReturnDialog(MaterialDialog dialog, View v) {
        dialog.dismiss();
    }

    final static void dismissSuccessDialog(MaterialDialog dialog, View v) {
        dialog.dismiss();
    }

    final static void dismissFailureDialog(MaterialDialog dialog, View v) {
        dialog.dismiss();
    }

    final static void dismissConsultDialog(MaterialDialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * 构造获取个人资料请求参数
     */
    private HashMap<String, Object> buildUserInfoParams() {
        // Gson serialises the empty map as "{}", and URLHelper wraps it into the request
        // parameters.
        HashMap<String, Object> data = new HashMap<>();
        return URLHelper.getUserInfo(new Gson().toJson(data));
    }

    /**
     * 创建退还保证金请求参数（mode为1）
     */
    private HashMap<String, Object> buildDepositRefundParams() {
        // Sets returnMode as a side effect, so it must be called right before depositReturn, as
        // onDepositButtonClick does.
        HashMap<String, Object> data = new HashMap<>();
        data.put("mode", 1);
        String json = new Gson().toJson(data);
        returnMode = 1;
        return URLHelper.depositReturn(json);
    }

    /**
     * 创建退还保证金请求参数（mode为0）
     */
    private HashMap<String, Object> buildDepositKeepParams() {
        HashMap<String, Object> data = new HashMap<>();
        data.put("mode", 0);
        String json = new Gson().toJson(data);
        returnMode = 0;
        return URLHelper.depositReturn(json);
    }



    /**
     * 个人资料Adapter
     */
    class UserInfoAdapter extends BaseAdapter {
        /**
         * Not a copy: it is the activity's infoItems list.
         */
        private ArrayList<UserInfoItemModel> items;

        public UserInfoAdapter(ArrayList<UserInfoItemModel> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Standard view-holder reuse: child views are looked up only when a row is inflated,
            // then cached in the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(MyAccountActivity.this).inflate(R.layout.list_item_for_user_info_layout, parent, false);
                holder = new ViewHolder();
                holder.layout = (LinearLayout) convertView.findViewById(R.id.id_ll_card_view);
                holder.leftImage = (AppCompatImageView) convertView.findViewById(R.id.id_list_item_img_left);
                holder.rightImage = (AppCompatImageView) convertView.findViewById(R.id.id_list_item_img_right);
                holder.leftText = (AppCompatTextView) convertView.findViewById(R.id.id_list_item_txt_left);
                holder.rightText = (AppCompatTextView) convertView.findViewById(R.id.id_list_item_txt_right);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            UserInfoItemModel item = items.get(position);
            if (item != null) {
                // A resource id of 0 means "no image" and clears the left or right image.
                if (item.imgLeftId != 0) {
                    holder.leftImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), item.imgLeftId));
                } else {
                    holder.leftImage.setImageBitmap(null);
                }
                if (item.imgRightId != 0) {
                    holder.rightImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), item.imgRightId));
                } else {
                    holder.rightImage.setImageBitmap(null);
                    holder.rightImage.setVisibility(View.GONE);
                }
                holder.leftText.setText(!TextUtils.isEmpty(item.txtLeft) ? item.txtLeft : "");
                holder.rightText.setText(!TextUtils.isEmpty(item.txtRight) ? item.txtRight : "");
                // Only the last row's right text gets the blue colour.
                if (position == items.size() - 1) {
                    holder.rightText.setTextColor(Color.parseColor("#4A90E2"));
                }
                // The listener is rebound on every call so a recycled row reports its current
                // position.
                holder.layout.setOnClickListener(v -> onItemClick(position, v));

            }

            return convertView;
        }

        class ViewHolder {
            LinearLayout layout;
            AppCompatImageView leftImage;
            AppCompatImageView rightImage;
            AppCompatTextView leftText;
            AppCompatTextView rightText;
        }

        /**
         * Positions follow the order of initInfoList (0 balance details, 1 invoices, 2 coupons);
         * any other position does nothing. The invoice list receives the current user's type.
         */
        final void onItemClick(int position, View v) {
            switch (position) {
                case 0://个人余额明细
                    startActivity(BillingDetailListActivity.createIntent());
                    break;
                case 1://发票管理
                    startActivity(InvoiceListActivity.createIntent(user.type));

                    break;
                case 2://优惠劵
                    startActivity(CouponActivity.createIntent());
                    break;
                default:
                    break;
            }
        }
    }
}
