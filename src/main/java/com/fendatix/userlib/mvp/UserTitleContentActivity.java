/*
 * Hosts user-module fragments under a title bar. Callers build the launch intent with createIntent
 * or one of the createIntentWith helpers. Each helper calls createIntent for the fragment key and
 * swipe-back flag, then adds screen-specific extras. switchFragment later reads the key back, sets
 * the title and any right-hand view, and replaces the content with the fragment, passing in the
 * extras that fragment needs. The extra names a helper writes must match the names read for the
 * same key in switchFragment, or the fragment receives null or 0.
 */
package com.fendatix.userlib.mvp;

import android.content.Intent;

import com.fendatix.base.activity.BaseTitleContentActivity;
import com.fendatix.base.constant.UserConstant;
import com.fendatix.base.model.InvoiceListModel;
import com.fendatix.base.model.MsgModel;
import com.fendatix.base.model.PeccancyModel;
import com.fendatix.base.model.UserCompanyModel;
import com.fendatix.base.model.UserModel;
import com.fendatix.base.model.base.CommonListDataModel;
import com.fendatix.corelib.ZRouterApplication;
import com.fendatix.userlib.R;
import com.fendatix.userlib.mvp.account.DepositFragment;
import com.fendatix.userlib.mvp.account.InvoiceApplyFragment;
import com.fendatix.userlib.mvp.account.InvoiceDetailFragment;
import com.fendatix.userlib.mvp.account.InvoiceListFragment;
import com.fendatix.userlib.mvp.account.MyAccountFragment;
import com.fendatix.userlib.mvp.account.RechargeFragment;
import com.fendatix.userlib.mvp.account.ReturnDetailFragment;
import com.fendatix.userlib.mvp.fragment.AboutUsFragment;
import com.fendatix.userlib.mvp.fragment.BillDetailFragment;
import com.fendatix.userlib.mvp.fragment.CouponFragment;
import com.fendatix.userlib.mvp.fragment.DriverCertifyFragment;
import com.fendatix.userlib.mvp.fragment.FriendsInvitingFragment;
import com.fendatix.userlib.mvp.fragment.MessageFragment;
import com.fendatix.userlib.mvp.fragment.MsgDetailFragment;
import com.fendatix.userlib.mvp.fragment.PeccancyDetailFragment;
import com.fendatix.userlib.mvp.fragment.PeccancyFragment;
import com.fendatix.userlib.mvp.fragment.SettingFragment;
import com.fendatix.userlib.mvp.fragment.ZhimaAuthFragment;

/**
 * Activity
 *
 * @description 此Activity只是个容器，可以添加跟用户模块相关的Fragment
 */
public class UserTitleContentActivity extends BaseTitleContentActivity {

    public static Intent createIntent(int fragmentKey) {
        // Swipe-back is switched off only for the PECCANCY screen and on for every other key; the
        // flag is static, so the most recently built intent decides its value.
        if (fragmentKey == UserConstant.PECCANCY) {
            sIsSwipeBackEnabled =false;
        }else {
            sIsSwipeBackEnabled =true;
        }
        // Uses the core application context, so the intent can be built without an activity at
        // hand.
        Intent intent = new Intent(ZRouterApplication.getCoreApplication(), UserTitleContentActivity.class);
        intent.putExtra("fragment", fragmentKey);
        return intent;
    }

    /**
     * switchFragment reads both extras only under INVOICE_GETTING, where money defaults to 0 when
     * absent.
     */
    public static Intent createIntentWithMoney(int fragmentKey, double money,String type) {
        Intent intent = createIntent(fragmentKey);
        intent.putExtra("money", money);
        intent.putExtra("type", type);
        return intent;
    }

    public static Intent createIntentWithOutletId(int fragmentKey,long outletId) {
        Intent intent = createIntent(fragmentKey);
        intent.putExtra("outletId", outletId);
        return intent;
    }

    /**
     * switchFragment reads model back with getSerializableExtra and casts it to InvoiceListModel
     * under INVOICE_DETAIL.
     */
    public static Intent createIntentWithInvoice(int fragmentKey, InvoiceListModel model) {
        Intent intent = createIntent(fragmentKey);
        intent.putExtra("model", model);
        return intent;
    }

    /**
     * Read back with getSerializableExtra and cast to MsgModel under MSG_DETAIL.
     */
    public static Intent createIntentWithMsg(int fragmentKey, MsgModel model) {
        Intent intent = createIntent(fragmentKey);
        intent.putExtra("model", model);
        return intent;
    }

    /**
     * Read back with getSerializableExtra and cast to PeccancyModel under PECCANCY_DETAIL.
     */
    public static Intent createIntentWithPeccancy(int fragmentKey, PeccancyModel model) {
        Intent intent = createIntent(fragmentKey);
        intent.putExtra("model", model);
        return intent;
    }

    /**
     * The UserModel is cast back under AUTH, LICENCE_AUTH, ZHI_MA_AUTH and ACCOUNT_CHARGING. The
     * router also calls this for COUPON, whose case builds its fragment without the model.
     */
    public static Intent createIntentWithUser(int fragmentKey, UserModel model) {
        Intent intent = createIntent(fragmentKey);
        intent.putExtra("model", model);
        return intent;
    }

    /**
     * Read back under PERSONAL_ACCOUNT and cast to the raw CommonListDataModel type.
     */
    public static Intent createIntentWithUserList(int fragmentKey, CommonListDataModel<UserModel, UserCompanyModel> model) {
        Intent intent = createIntent(fragmentKey);
        intent.putExtra("model", model);
        return intent;
    }

    /**
     * One string serves two screens. For INVOICE_LIST it is stored as type, which that case passes
     * to InvoiceListFragment; for any other key it is stored as phone, which the PECCANCY case
     * reads.
     */
    public static Intent createIntentWithString(int fragmentKey, String number) {
        Intent intent = createIntent(fragmentKey);
        if (fragmentKey == UserConstant.INVOICE_LIST) {
            intent.putExtra("type", number);
        } else {
            intent.putExtra("phone", number);
        }
        return intent;
    }

    /**
     * Worked case: the router's DEPOSIT_CHARGING call with an account string and marginNeeded 300
     * yields extras account and money 300. switchFragment then passes both to DepositFragment.
     */
    public static Intent createIntentWithAccount(int fragmentKey,String account, double marginNeeded) {
        Intent intent = createIntent(fragmentKey);
        intent.putExtra("account", account);
        intent.putExtra("money", marginNeeded);
        return intent;
    }

    public static Intent createIntentWithCity(int fragmentKey,String locationCity,String selectedCity) {
        Intent intent = createIntent(fragmentKey);
        intent.putExtra("locationCity", locationCity);
        intent.putExtra("selectedCity", selectedCity);
        return intent;
    }

    @Override
    public void switchFragment(Intent intent) {
        // Runs the base handling before the title and fragment for the key are set here.
        super.switchFragment(intent);
        // A missing fragment extra reads as 0; a key with no case falls to default and replaces no
        // fragment here.
        switch (intent.getIntExtra("fragment", 0)) {
            case UserConstant.ABOUT_US:
                txtTitle.setText(getStringResource(R.string.about_us));
                // Each case also stores the new fragment in baseFragment, keeping that field in
                // step with the fragment just placed.
                replaceFragment(baseFragment = AboutUsFragment.newInstance());
                break;
            case UserConstant.FRIENDS_INVITING:
                txtTitle.setText(getStringResource(R.string.friends_inviting));
                replaceFragment(baseFragment = FriendsInvitingFragment.newInstance());
                break;
            case UserConstant.MSG_LIST:
                txtTitle.setText(getStringResource(R.string.message));
                // This is the only case that puts text in the right-hand view.
                txtRight.setText(getStringResource(R.string.delete_all));
                replaceFragment(baseFragment = MessageFragment.newInstance());
                break;
            case UserConstant.PECCANCY:
                txtTitle.setText(getStringResource(R.string.peccancy));
                // The right-hand view shows a drawable background here instead of text.
                txtRight.setBackgroundResource(R.drawable.icon_peccany_right);
                // phone comes from createIntentWithString, which writes phone for every key except
                // INVOICE_LIST.
                replaceFragment(baseFragment = PeccancyFragment.newInstance(intent.getStringExtra("phone")));
                break;
            case UserConstant.MORE:
                txtTitle.setText(getStringResource(R.string.more));
                replaceFragment(baseFragment = SettingFragment.newInstance());
                break;
            case UserConstant.AUTH:
                txtTitle.setText(getStringResource(R.string.auth));
                // AUTH and LICENCE_AUTH open the same DriverCertifyFragment with the same title.
                // The cast needs model to hold a UserModel, and any other stored type throws
                // ClassCastException.
                replaceFragment(baseFragment = DriverCertifyFragment.newInstance((UserModel) intent.getSerializableExtra("model")));
                break;
            case UserConstant.COUPON:
                txtTitle.setText(getStringResource(R.string.coupon));
                replaceFragment(baseFragment = CouponFragment.newInstance());
                break;
            case UserConstant.BILLING_DETAIL:
                txtTitle.setText(getStringResource(R.string.bill_detail));
                replaceFragment(baseFragment = BillDetailFragment.newInstance());
                break;
            case UserConstant.MSG_DETAIL:
                txtTitle.setText(getStringResource(R.string.msg_detail));
                replaceFragment(baseFragment = MsgDetailFragment.newInstance((MsgModel) intent.getSerializableExtra("model")));
                break;
            case UserConstant.PECCANCY_DETAIL:
                txtTitle.setText(getStringResource(R.string.peccancy_detail));
                replaceFragment(baseFragment = PeccancyDetailFragment.newInstance((PeccancyModel) intent.getSerializableExtra("model")));
                break;
            case UserConstant.ZHI_MA_AUTH:
                txtTitle.setText(getStringResource(R.string.zhima_auth));
                replaceFragment(baseFragment = ZhimaAuthFragment.newInstance((UserModel) intent.getSerializableExtra("model")));
                break;
            case UserConstant.INVOICE_LIST:
                txtTitle.setText(getStringResource(R.string.invoice_manage));
                replaceFragment(baseFragment = InvoiceListFragment.newInstance(intent.getStringExtra("type")));
                break;
            case UserConstant.INVOICE_DETAIL:
                txtTitle.setText(getStringResource(R.string.invoice_detail));
                replaceFragment(baseFragment = InvoiceDetailFragment.newInstance((InvoiceListModel) intent.getSerializableExtra("model")));
                break;
            case UserConstant.INVOICE_GETTING:
                txtTitle.setText(getStringResource(R.string.invoice_getting));
                // Both extras come from createIntentWithMoney; money falls back to 0 when absent.
                replaceFragment(baseFragment = InvoiceApplyFragment.newInstance(intent.getDoubleExtra("money", 0), intent.getStringExtra("type")));
                break;
            case UserConstant.LICENCE_AUTH:
                txtTitle.setText(getStringResource(R.string.auth));
                replaceFragment(baseFragment = DriverCertifyFragment.newInstance((UserModel) intent.getSerializableExtra("model")));
                break;
            case UserConstant.DEPOSIT_RETURN_DETAIL:
                txtTitle.setText(getStringResource(R.string.return_detail));
                // Only the right-hand text colour changes in this case; no right-hand text is set.
                txtRight.setTextColor(getResources().getColor(R.color.black_2));
                replaceFragment(baseFragment = ReturnDetailFragment.newInstance());
                break;
            case UserConstant.ACCOUNT_CHARGING:
                txtTitle.setText(getStringResource(R.string.account_charging));
                replaceFragment(baseFragment = RechargeFragment.newInstance((UserModel) intent.getSerializableExtra("model")));
                break;
            case UserConstant.DEPOSIT_CHARGING:
                txtTitle.setText(getStringResource(R.string.deposit));
                replaceFragment(baseFragment = DepositFragment.newInstance(intent.getStringExtra("account"),intent.getDoubleExtra("money", 0)));
                break;
            case UserConstant.PERSONAL_ACCOUNT:
                txtTitle.setText(getStringResource(R.string.personal_account));
                // The raw cast drops the generic types that createIntentWithUserList wrote.
                replaceFragment(baseFragment = MyAccountFragment.newInstance((CommonListDataModel) intent.getSerializableExtra("model")));
                break;
            default:
                break;
        }
    }

}
