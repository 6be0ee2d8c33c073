/*
 * Lets the user top up an account balance by picking a preset tier from a flow layout or typing an
 * amount, and shows the total to be credited, including any bonus, before launching PayActivity.
 * The user comes from the "user" argument or, when absent, from UserInfoPresenter through
 * showUserList. checkRechargeRule then either shows the first-recharge badge or asks the presenter
 * for the tier list, which arrives in showGivenMoneyList. setupMoneyOptions appends an empty
 * trailing item to that list to act as the "other amount" entry. refreshRealMoney, the select
 * listener and startRecharge all treat the last index as that entry. payType and selectedIndex
 * carry the user's choices into startRecharge.
 */
package com.fendatix.userlib.mvp.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.fendatix.base.activity.pay.PayActivity;
import com.fendatix.base.fragment.DkBaseFragment;
import com.fendatix.base.model.GivenMoneyModel;
import com.fendatix.base.model.UserCompanyModel;
import com.fendatix.base.model.UserModel;
import com.fendatix.base.model.base.CommonListDataModel;
import com.fendatix.base.support.helper.RouterHelper;
import com.fendatix.base.support.helper.URLHelper;
import com.fendatix.base.support.utils.DoubleUtils;
import com.fendatix.base.widget.flow.FlowAdapter;
import com.fendatix.base.widget.flow.FlowLayout;
import com.fendatix.common.utils.android.T;
import com.fendatix.common.utils.android.ViewClickUtils;
import com.fendatix.userlib.R;
import com.fendatix.userlib.mvp.presenter.UserInfoPresenter;
import com.fendatix.userlib.mvp.view.UserListView;
import com.google.gson.Gson;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class RechargeFragment extends DkBaseFragment<UserListView, UserInfoPresenter> implements View.OnClickListener, UserListView {

    private AppCompatImageView firstChargingImage;
    private FlowLayout flowLayout;
    private LinearLayout editLayout;
    private AppCompatEditText moneyEdit;
    private AppCompatTextView realMoneyText;

    private View wechatPayView;
    private View aliPayView;
    private AppCompatImageView wechatCheckImage;
    private AppCompatImageView aliCheckImage;


    private AppCompatButton chargeButton;

    /**
     * Holds rechargeTimes and rechargeGiftMax, which decide between the first-recharge bonus and
     * the tier table. It stays null until the argument or the presenter supplies it.
     */
    private UserModel userModel;

    // 预设值优惠列表
    private List<GivenMoneyModel> givenMoneyList;

    /**
     * Replaced each time setupMoneyOptions runs. It is used only to preselect the first tile.
     */
    private FlowAdapter<GivenMoneyModel> flowAdapter;

    /**
     * Starts as WxPay, matching selectWxPay, so the wechat branch is used until the user taps the
     * alipay option.
     */
    private PayType payType = PayType.WxPay;

    /**
     * Index into givenMoneyList of the selected tile. -1 means none, and the last index means the
     * typed amount.
     */
    private int selectedIndex = -1;

    public enum PayType {
        AliPay, WxPay
    }

    public static RechargeFragment newInstance(UserModel userModel) {
        Bundle args = new Bundle();
        args.putSerializable("user", userModel);
        RechargeFragment fragment = new RechargeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initViews(View view) {
        firstChargingImage = (AppCompatImageView) view.findViewById(R.id.imgFirstCharging);

        flowLayout = (FlowLayout) view.findViewById(R.id.id_flow_layout);
        editLayout = (LinearLayout) view.findViewById(R.id.id_ll_edit);
        moneyEdit = (AppCompatEditText) view.findViewById(R.id.id_edit_money);
        realMoneyText = (AppCompatTextView) view.findViewById(R.id.id_txt_real_money);

        wechatPayView = view.findViewById(R.id.id_view_we_chat_pay);
        wechatPayView.setOnClickListener(this);
        wechatCheckImage = (AppCompatImageView) wechatPayView.findViewById(R.id.id_img_right);

        aliPayView = view.findViewById(R.id.id_view_ali_pay);
        aliPayView.setOnClickListener(this);
        aliCheckImage = (AppCompatImageView) aliPayView.findViewById(R.id.id_img_right);

        chargeButton = (AppCompatButton) view.findViewById(R.id.id_btn_charge);
        chargeButton.setOnClickListener(this);


        // On first creation givenMoneyList is still null, so this call returns at once. The tiles
        // are built when showGivenMoneyList calls it again.
        setupMoneyOptions();

        moneyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recomputes the credited total on every keystroke from the trimmed text.
                refreshRealMoney(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Computes the amount credited for a typed value as the parsed amount plus a bonus. Text that
     * fails to parse, including an empty string, leaves money at 0, so the total shows 0.
     */
    private void refreshRealMoney(String moneyStr) {
        double given = 0;
        double money = 0;
        try {
            money = DoubleUtils.formatTwo(Double.valueOf(moneyStr));
        } catch (Exception e) {

        }
        // 首充规则：赠送金额与充值金额相同，最多为 rechargeGiftMax
        if (userModel != null && userModel.rechargeTimes == 0 && userModel.rechargeGiftMax > 0) {
            // The bonus equals the amount capped at rechargeGiftMax. With a cap of 50, typing 30
            // credits 60 and typing 80 credits 130.
            given = money > userModel.rechargeGiftMax ? userModel.rechargeGiftMax : money;
        } else {
            // Relies on the empty trailing entry from setupMoneyOptions, so index size()-2 is the
            // highest real tier, and on tiers being in ascending recharge order. Example: tiers
            // 100/10, 200/30 and 500/80 plus the trailing entry give size 4. The loop checks i=0
            // and i=1, so 250 falls in [200,500) for a bonus of 30. 600 hits the highest-tier
            // check for 80, and 50 matches nothing for 0.
            if (givenMoneyList != null && givenMoneyList.size() > 0) {
                for (int i = 0; i < (givenMoneyList.size() - 2); i++) {
                    if (money >= givenMoneyList.get(i).recharge
                            && money < givenMoneyList.get(i + 1).recharge) {
                        given = givenMoneyList.get(i).given;
                    }
                }
                if (money >= givenMoneyList.get(givenMoneyList.size() - 2).recharge) {
                    given = givenMoneyList.get(givenMoneyList.size() - 2).given;
                }
            }
        }
        realMoneyText.setText(DoubleUtils.formatTwoS(money + given) + "元");
    }

    /**
     * Users with an earlier recharge, or with no gift cap, load the tier list from the presenter.
     * A first-time user with a positive cap sees only the first-charging badge, and no tiers are
     * loaded.
     */
    private void checkRechargeRule() {
        if (userModel.rechargeTimes > 0 || userModel.rechargeGiftMax <= 0) {
            presenter.loadGivenMoneyList(getGivenMoneyParams());
        } else {
            firstChargingImage.setVisibility(View.VISIBLE);

        }
    }

    private void setChargeButtonText(String text) {
        chargeButton.setText(text);
    }

    @Override
    protected UserInfoPresenter createPresenter() {
        return new UserInfoPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_account_layout;
    }

    @Override
    protected void init(Bundle savedInstanceState, View view) {
        super.init(savedInstanceState, view);

        initViews(view);

    }

    @Override
    protected void initData() {
        super.initData();
        userModel = (UserModel) getArguments().getSerializable("user");
        if (userModel == null) {
            // Without a user argument the profile is fetched first, and checkRechargeRule runs
            // from showUserList once it arrives.
            presenter.loadUserInfo(getUserInfoParams());
        } else {
            checkRechargeRule();
        }
    }

    @Override
    public void showUserList(CommonListDataModel<UserModel, UserCompanyModel> data) {
        // A reply with no user object leaves userModel null, so no tiers load and refreshRealMoney
        // adds no bonus.
        if (data.data != null) {
            userModel = data.data;
            checkRechargeRule();
        }
    }

    @Override
    public void showGivenMoneyList(CommonListDataModel<Object, GivenMoneyModel> data) {
        // setupMoneyOptions adds the trailing entry to this same list object in place.
        givenMoneyList = data.list;
        setupMoneyOptions();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are ignored, as are result codes other than OK and CANCELED. On OK
        // the host finishes with RESULT_OK and a "pay" extra. On CANCELED the failure screen opens
        // while this form stays.
        if (requestCode == 1 || requestCode == 2) {
            if (data != null) {
                if (resultCode == getActivity().RESULT_OK) {
                    Intent intent = new Intent();
                    intent.putExtra("pay", "充值成功");
                    getActivity().setResult(getActivity().RESULT_OK, intent);
                    getActivity().finish();
                    hideSoftKey(moneyEdit);
                } else if (resultCode == getActivity().RESULT_CANCELED) {
                    RouterHelper.App.routeFailure(getRxContext());
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (ViewClickUtils.isFastClick(v)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.id_view_we_chat_pay) {
            selectWxPay();
        } else if (id == R.id.id_view_ali_pay) {
            selectAliPay();
        } else if (id == R.id.id_btn_charge) {
            startRecharge();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the caret while paused and moves it to the end of any text, so the cursor
        // reappears after the last digit when onResume shows it again.
        moneyEdit.setCursorVisible(false);
        if (!TextUtils.isEmpty(moneyEdit.getText().toString())) {
            moneyEdit.setSelection(moneyEdit.getText().toString().length());
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        moneyEdit.setCursorVisible(true);

    }

    @Override
    public void titleLeftClicked() {
        super.titleLeftClicked();
        // Closes the keyboard when the user leaves through the title bar's left button.
        hideSoftKey(moneyEdit);
    }

    /**
     * Both param builders serialize an empty map, which Gson writes as "{}", and hand that JSON to
     * URLHelper to build the request parameters.
     */
    private HashMap<String, Object> getUserInfoParams() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        String jsonMatchRules = new Gson().toJson(params);

        return URLHelper.getUserInfo(jsonMatchRules);
    }

    private HashMap<String, Object> getGivenMoneyParams() {
        HashMap<String, Object> params = new HashMap<String, Object>();

        String jsonMatchRules = new Gson().toJson(params);

        return URLHelper.getGivenMoneyList(jsonMatchRules);
    }

    /**
     * Rebuilds the tiles. It appends the trailing "other amount" entry, resets the selection,
     * hides the input row, then binds a FlowAdapter and a selection listener. It returns early
     * when there are no tiers, leaving the layout unchanged.
     */
    private void setupMoneyOptions() {
        if (givenMoneyList == null || givenMoneyList.size() == 0)
            return;
        // 末尾追加一项作为“其他金额”
        givenMoneyList.add(new GivenMoneyModel());
        selectedIndex = -1;
        editLayout.setVisibility(View.GONE);
        flowLayout.setVisibility(View.VISIBLE);
        flowLayout.setAdapter(flowAdapter = new FlowAdapter<GivenMoneyModel>(givenMoneyList) {
            @Override
            public View getView(FlowLayout parent, int position, GivenMoneyModel moneyModel) {

                AppCompatTextView textView = (AppCompatTextView) LayoutInflater.from(getActivity()).inflate(R.layout.flow_item_for_charging_layout, parent, false);

                // The last position is the appended entry, whose fields are unused; it shows a
                // fixed label at 15sp.
                if (position == givenMoneyList.size() - 1) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    textView.setText("其他金额");
                } else {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                    // MessageFormat applies the locale number format, so a 1000 tier can display
                    // as "1,000".
                    String priceText = MessageFormat.format("{0}元", moneyModel.recharge);
                    String giveText = MessageFormat.format("充{0}送{1}", moneyModel.recharge,
                            moneyModel.given);

                    // Tile text is two lines, price over bonus. The spans size the first line at
                    // 17dp and the second at 12dp. For recharge 100 and given 10, the first span
                    // covers the four characters "100元" and the second covers the whole bonus
                    // line.
                    String content = priceText + "\n" + giveText;
                    SpannableString spannableString = new SpannableString(content);
                    AbsoluteSizeSpan firstSpan = new AbsoluteSizeSpan(17, true);
                    spannableString.setSpan(firstSpan, 0, priceText.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    AbsoluteSizeSpan lastSpan = new AbsoluteSizeSpan(12, true);
                    spannableString.setSpan(lastSpan, content.length() - giveText.length(),
                            content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    textView.setText(spannableString);
                }

                return textView;
            }
        });
        flowLayout.setOnSelectListener(new FlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectedPositionList) {
                // Only the last position in the set is kept, and an empty set leaves selectedIndex
                // unchanged.
                for (int pos : selectedPositionList) {
                    selectedIndex = pos;
                }
                if (selectedIndex == givenMoneyList.size() - 1) {
                    // Clearing the input fires the TextWatcher, and its total is then overwritten
                    // by the explicit "0.0元" text.
                    moneyEdit.setText("");
                    realMoneyText.setText("0.0元");
                    editLayout.setVisibility(View.VISIBLE);
                } else {
                    editLayout.setVisibility(View.GONE);
                    hideSoftKey(editLayout);
                    // A preset credits exactly its recharge plus given, without going through
                    // refreshRealMoney.
                    GivenMoneyModel item = givenMoneyList.get(selectedIndex);
                    double money = item.recharge;
                    double given = item.given;
                    realMoneyText.setText(DoubleUtils.formatTwo(money + given) + "元");
                }
            }
        });
        // Marks the first tier as selected in the adapter.
        flowAdapter.setSelectedList(new int[]{0});
    }

    private void selectWxPay() {
        payType = PayType.WxPay;
        aliCheckImage.setVisibility(View.GONE);
        wechatCheckImage.setVisibility(View.VISIBLE);
        setChargeButtonText(getStringResource(R.string.charge_by_wechat));
    }

    private void selectAliPay() {
        payType = PayType.AliPay;
        aliCheckImage.setVisibility(View.VISIBLE);
        wechatCheckImage.setVisibility(View.GONE);
        setChargeButtonText(getStringResource(R.string.charge_by_alipay));
    }

    private void startRecharge() {
        double money = 0;
        // The preset amount is used only when a real tier, not the trailing entry, is selected and
        // has a positive recharge. Otherwise the typed text is validated, stopping with a toast
        // when it is empty, unparseable, not positive, or at least 10,000,000 after formatTwo.
        if (givenMoneyList != null && givenMoneyList.size() > 0 && selectedIndex >= 0 &&
                selectedIndex < (givenMoneyList.size() - 1) && givenMoneyList.get(selectedIndex) != null &&
                givenMoneyList.get(selectedIndex).recharge > 0) {
            money = givenMoneyList.get(selectedIndex).recharge;
        } else {

            // 检查输入框的数字
            String moneyString = moneyEdit.getText().toString();
            if (TextUtils.isEmpty(moneyString)) {
                T.showShort(getActivity(), getStringResource(R.string.input_money_empty_tip));
                return;
            }
            try {
                money = Double.valueOf(moneyString);
            } catch (Exception e) {
                T.showShort(getActivity(), getStringResource(R.string.input_valid_money_tip));
                return;
            }
            if (money <= 0) {
                T.showShort(getActivity(), getStringResource(R.string.input_money_down_limit));
                return;
            }
            // 最大充值金额 1000万
            money = DoubleUtils.formatTwo(money);
            if (money >= 10000000) {
                T.showShort(getActivity(), "请确保输入的金额小于1000万");
                return;
            }
        }
        if (money <= 0) {
            return;
        }
        // Writes the final amount back into the input before paying, which also refreshes the
        // credited total through the TextWatcher.
        moneyEdit.setText("" + DoubleUtils.getFormatDoubleString(money));
        // 判断充值方式

        if (payType == PayType.WxPay) {
            // The request code matches the second argument to PayActivity.newIntent, 2 for WxPay
            // and 1 for AliPay, and onActivityResult checks for both codes.
            startActivityForResult(PayActivity.newIntent(money, 2, 1, -1, -1), 2);
        } else {
            startActivityForResult(PayActivity.newIntent(money, 1, 1, -1, -1), 1);
        }

    }
}
