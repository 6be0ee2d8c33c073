/*
 * Shows a fixed deposit amount and account taken from the fragment arguments, lets the user pick
 * one of two payment options, and launches PayActivity for that amount. The chosen option is not
 * kept in a field. It is read back from which check image is visible, so selectWxPay and
 * selectAliPay write that state and startDeposit reads it. Payment results return through
 * onActivityResult, which on success posts a refresh event and finishes the host activity with a
 * result. A help icon opens a small fixed-width dialog.
 */
package com.fendatix.userlib.mvp.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fendatix.base.activity.pay.PayActivity;
import com.fendatix.base.fragment.DkBaseFragment;
import com.fendatix.base.support.helper.RouterHelper;
import com.fendatix.common.support.EventBusHelper;
import com.fendatix.common.utils.android.DensityUtils;
import com.fendatix.common.utils.android.ViewClickUtils;
import com.fendatix.userlib.R;

public class DepositFragment extends DkBaseFragment implements View.OnClickListener {

    private AppCompatTextView moneyText;
    private AppCompatTextView accountText;
    private View wechatPayView;
    private View aliPayView;
    private AppCompatImageView wechatCheckImage;
    private AppCompatImageView aliCheckImage;
    private AppCompatButton buyButton;
    private AppCompatTextView agreementText;
    /**
     * Amount to pay, read from the "money" argument in initData. It stays 0 when the argument is
     * absent and is passed unchanged to PayActivity.
     */
    private double money;
    private AppCompatImageView depositAskImage;

    /**
     * Stores the values under the "account" and "money" keys that initData reads back, so the keys
     * here and there must stay in step.
     */
    public static DepositFragment newInstance(String account, double money) {
        Bundle args = new Bundle();
        args.putString("account", account);
        args.putDouble("money", money);
        DepositFragment fragment = new DepositFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initViews(View view) {
        moneyText = (AppCompatTextView) view.findViewById(R.id.id_txt_money);
        accountText = (AppCompatTextView) view.findViewById(R.id.id_txt_account);
        wechatPayView = view.findViewById(R.id.id_view_we_chat_pay);
        wechatPayView.setOnClickListener(this);
        aliPayView = view.findViewById(R.id.id_view_ali_pay);
        aliPayView.setOnClickListener(this);
        // Each payment option view holds its own child with the same id, so the lookup is scoped
        // to that option view rather than the root; this yields two distinct check images.
        wechatCheckImage = (AppCompatImageView) wechatPayView.findViewById(R.id.id_img_right);
        aliCheckImage = (AppCompatImageView) aliPayView.findViewById(R.id.id_img_right);
        buyButton = (AppCompatButton) view.findViewById(R.id.id_btn_buy);
        buyButton.setOnClickListener(this);
        agreementText = (AppCompatTextView) view.findViewById(R.id.id_txt_agreement);
        agreementText.setOnClickListener(this);
        depositAskImage=(AppCompatImageView)view.findViewById(R.id.id_img_deposit_ask);
        depositAskImage.setOnClickListener(this);
    }

    /**
     * Inflates the help layout into a MaterialDialog and sizes it through configureDialog before
     * showing it. The acknowledge text dismisses the dialog.
     */
    private void showDepositAskDialog() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_deposit_ask_layout, null);
        MaterialDialog dialog = new MaterialDialog.Builder(getActivity()).customView(view, false).build();
        configureDialog(dialog);
        dialog.show();
        view.findViewById(R.id.id_txt_know).setOnClickListener(v -> {
            dialog.dismiss();
        });

    }

    /**
     * Window attributes are changed after build and before show, so the dialog opens 250dp wide,
     * with its height wrapping the content, over the rounded white background drawable.
     */
    private void configureDialog(MaterialDialog dialog) {
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        dialog.getWindow().setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.rect_white_ten));
        params.width = DensityUtils.dp2px(getActivity(), 250);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);

    }

    private void selectAliPay() {

        wechatCheckImage.setVisibility(View.GONE);
        aliCheckImage.setVisibility(View.VISIBLE);
    }

    private void selectWxPay() {
        aliCheckImage.setVisibility(View.GONE);
        wechatCheckImage.setVisibility(View.VISIBLE);
    }

    /**
     * The request code equals the second argument to PayActivity.newIntent: 2 when the wechat
     * check is visible, 1 otherwise. onActivityResult reacts only to those two codes. If neither
     * check is visible, the else branch is taken.
     */
    private void startDeposit() {
        if (wechatCheckImage.getVisibility() == View.VISIBLE) {
            startActivityForResult(PayActivity.newIntent(money, 2, 0, -1, -1), 2);
        } else {
            startActivityForResult(PayActivity.newIntent(money, 1, 0, -1, -1), 1);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_deposit_charging_layout;
    }

    @Override
    protected void init(Bundle savedInstanceState, View view) {
        super.init(savedInstanceState, view);
        initViews(view);
    }

    @Override
    protected void initData() {
        super.initData();
        String account = getArguments().getString("account");
        // Falls back to 0 when the argument is missing.
        money = getArguments().getDouble("money", 0);
        accountText.setText(account);
        // Plain string concatenation of a double with no rounding, so 100 shows as "¥100.0" and
        // 99.5 as "¥99.5".
        moneyText.setText("¥" + money);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are ignored, as are result codes other than OK and CANCELED.
        if (requestCode == 1 || requestCode == 2) {
            if (data != null) {
                if (resultCode == getActivity().RESULT_OK) {
                    // Posted before finishing so that subscribers can reload their data. The host
                    // then receives RESULT_OK with a "pay" extra.
                    EventBusHelper.post("REFRESH_COMMAND");
                    Intent intent = new Intent();
                    intent.putExtra("pay", "充值成功");
                    getActivity().setResult(getActivity().RESULT_OK, intent);
                    getActivity().finish();
                } else if (resultCode == getActivity().RESULT_CANCELED) {
                    data.getStringExtra("result");
                    // On cancel the user is routed to the failure screen through RouterHelper,
                    // while this fragment stays open.
                    RouterHelper.App.routeFailure(getRxContext());
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that ViewClickUtils reports as too quick are dropped before any branch runs, so a
        // rapid repeat tap on the buy button does nothing.
        if (ViewClickUtils.isFastClick(v)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.id_view_we_chat_pay) {
            selectWxPay();
        } else if (id == R.id.id_view_ali_pay) {
            selectAliPay();
        } else if (id == R.id.id_btn_buy) {
            startDeposit();
        } else if (id == R.id.id_txt_agreement) {
            RouterHelper.Web.routeWeb(getRxContext(), "TYPE_USER_AGREEMENT", null);
        } else if (id == R.id.id_img_deposit_ask) {
            showDepositAskDialog();
        }
    }
}
