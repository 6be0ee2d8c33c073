/*
 * Hosts the user-center pages in one activity and swaps a single fragment at a time into the
 * id_user_center_content container. Each show method creates its fragment once, registers this
 * activity as the fragment's callback, and passes it to switchFragment. switchFragment records the
 * page in currentPage and then replaces the container. Row clicks from the user-center fragment
 * choose which page to show, and toolbar clicks return to the user center. The back key reads
 * currentPage to decide between returning to the user center and closing the activity.
 */
package com.fendatix.rainbow.activity.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.fendatix.base.activity.DkBasePermissionFragmentActivity;
import com.fendatix.base.dao.DBDataHelper;
import com.fendatix.base.fragment.DkBaseFragment;
import com.fendatix.base.support.utils.T;
import com.fendatix.common.base.BasePresenter;
import com.fendatix.corelib.CoreApplication;
import com.fendatix.rainbow.R;
import com.fendatix.rainbow.activity.HomeActivity;
import com.fendatix.rainbow.app.App;
import com.fendatix.rainbow.fragment.userinfo.DriverLicenceAuthFragment;
import com.fendatix.rainbow.fragment.userinfo.ModifyPasswordFragment;
import com.fendatix.rainbow.fragment.userinfo.NameAuthFragment;
import com.fendatix.rainbow.fragment.userinfo.PersonalInfoFragment;
import com.fendatix.rainbow.fragment.userinfo.UserCenterFragment;
import com.fendatix.rainbow.fragment.userinfo.ZhimaCreditFragment;

public class UserCenterActivity extends DkBasePermissionFragmentActivity
        implements DriverLicenceAuthFragment.DriverLicenceAuthFragmentCallback,
        ModifyPasswordFragment.ModifyPasswordFragmentCallback,
        NameAuthFragment.NameAuthFragmentCallback,
        PersonalInfoFragment.PersonalInfoFragmentCallback,
        UserCenterFragment.UserCenterFragmentCallback,
        ZhimaCreditFragment.ZhimaCreditFragmentCallback {


    /**
     * Builds the launch intent from the application context, so callers do not need an Activity to
     * create it. No extras are attached.
     */
    public static Intent newIntent() {
        return new Intent(CoreApplication.getCoreApplication(), UserCenterActivity.class);
    }


    /**
     * This activity gives the base class no presenter.
     */
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    /**
     * 用户中心
     */
    private UserCenterFragment userCenterFragment;
    /**
     * 个人信息
     */
    private PersonalInfoFragment personalInfoFragment;
    /**
     * 实名认证
     */
    private NameAuthFragment nameAuthFragment;
    /**
     * 驾驶证认证
     */
    private DriverLicenceAuthFragment driverLicenceAuthFragment;
    /**
     * 芝麻信用
     */
    private ZhimaCreditFragment zhimaCreditFragment;
    /**
     * 修改密码
     */
    private ModifyPasswordFragment modifyPasswordFragment;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_center_layout;
    }

    /**
     * Shows the user center as the first page. currentPage already starts at USER_CENTER, so the
     * field and the shown page agree before any click.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        showUserCenter();

    }


    /**
     * 当前页面
     */
    private PageType currentPage = PageType.USER_CENTER;
    /**
     * 页面
     */
    public enum PageType {
        //用户中心
        USER_CENTER,
        //个人信息
        PERSONAL_INFO,
        //实名认证
        NAME_AUTH,
        //驾驶证
        DRIVER_LICENCE_AUTH,
        //芝麻信用
        ZHIMA_CREDIT,
        //修改密码
        MODIFY_PASSWORD,
    }


    /**
     * A click whose id is R.id.toolbar brings back the user center. Any other id is ignored.
     */
    @Override
    public void onToolbarClick(int id) {
        switch (id) {
            //页面
            case R.id.toolbar:
                //返回用户中心
                showUserCenter();
                break;
            default:
                break;
        }
    }

    /**
     * Dispatches the row ids of the user-center list. Each page row shows a short toast and
     * switches to its page, and the logout button calls logout. Unknown ids do nothing.
     */
    @Override
    public void onRowClick(int id) {
        switch (id) {

            // 个人信息
            case R.id.id_account_rl:
                T.showShort(this , "account");
                showPersonalInfo();
                break;

            // 实名认证
            case R.id.id_name_auth_rl:
                showNameAuth();
                T.showShort(this , "name auth");
                break;

            // 驾驶证认证
            case R.id.id_driver_licence_auth_rl:
                showDriverLicenceAuth();
                T.showShort(this , "licence auth");
                break;

            // 芝麻信用
            case R.id.id_zhima_credit_rl:
                showZhimaCredit();
                T.showShort(this , "zhima credit");
                break;

            // 修改密码
            case R.id.id_modify_password_rl:
                T.showShort(this , "modify password");
                showModifyPassword();
                break;

            // Logout deletes the userInfoTable row that matches the current user's token, then
            // starts HomeActivity.
            case R.id.id_btn_logout:
                //登出

                logout();

                break;
            default:
                break;

        }

    }

    /**
     * Sub-page clicks are accepted but trigger no action.
     */
    @Override
    public void onSubPageClick(int id) {
    }


    /**
     * 切换页面
     *
     * @param type     page
     * @param fragment Fragment fragment
     */
    private void switchFragment(PageType type, DkBaseFragment fragment) {
        // currentPage is set before the commit, so onKeyDown sees the new page at once, even while
        // the asynchronous transaction is still pending.
        currentPage = type;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Custom animations apply only to operations added after them, so this call has to come
        // before replace.
        transaction.setCustomAnimations(R.anim.fragment_in_anim, R.anim.fragment_out_anim);
        // replace removes whatever fragment is in the container, so only one page is attached at a
        // time. The removed fragment object stays in its field and is reused on the next visit.
        transaction.replace(R.id.id_user_center_content, fragment);
        transaction.commit();
    }


    /**
     * 用户中心
     */
    private void showUserCenter() {

        // The fragment is created and given its callback only on the first visit. Later visits
        // reuse the same instance.
        if (userCenterFragment == null) {
            userCenterFragment = new UserCenterFragment();
            userCenterFragment.setCallback(this);
        }

        //切换页面
        switchFragment(PageType.USER_CENTER, userCenterFragment);

    }


    /**
     * 个人信息
     */
    private void showPersonalInfo() {

        if (personalInfoFragment == null) {
            personalInfoFragment = new PersonalInfoFragment();
            personalInfoFragment.setCallback(this);
        }

        //切换页面
        switchFragment(PageType.PERSONAL_INFO, personalInfoFragment);

    }


    /**
     * Events from the personal-info page are received but not handled.
     */
    @Override
    public void onPersonalInfoEvent(int id) {

    }

    /**
     * 实名认证
     */
    private void showNameAuth() {

        if (nameAuthFragment == null) {
            nameAuthFragment = new NameAuthFragment();
            nameAuthFragment.setCallback(this);
        }

        //切换页面
        switchFragment(PageType.NAME_AUTH, nameAuthFragment);

    }

    /**
     * Events from the name-auth page are received but not handled.
     */
    @Override
    public void onNameAuthEvent(int id) {

    }

    /**
     * 驾驶证认证
     */
    private void showDriverLicenceAuth() {

        if (driverLicenceAuthFragment == null) {
            driverLicenceAuthFragment = new DriverLicenceAuthFragment();
            driverLicenceAuthFragment.setCallback(this);
        }

        //切换页面
        switchFragment(PageType.DRIVER_LICENCE_AUTH, driverLicenceAuthFragment);

    }

    /**
     * 芝麻信用
     */
    private void showZhimaCredit() {

        if (zhimaCreditFragment == null) {
            zhimaCreditFragment = new ZhimaCreditFragment();
            zhimaCreditFragment.setCallback(this);
        }

        //切换页面
        switchFragment(PageType.ZHIMA_CREDIT, zhimaCreditFragment);

    }

    /**
     * Events from the credit page are received but not handled.
     */
    @Override
    public void onZhimaCreditEvent(int id) {

    }

    /**
     * 修改密码
     */
    private void showModifyPassword() {

        if (modifyPasswordFragment == null) {
            modifyPasswordFragment = new ModifyPasswordFragment();
            modifyPasswordFragment.setCallback(this);
        }

        //切换页面
        switchFragment(PageType.MODIFY_PASSWORD, modifyPasswordFragment);

    }


    /**
     * 返回处理：子页面返回用户中心，用户中心则关闭
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // result defaults to true, so the back key is reported as consumed in both branches, while
        // other keys take the base class's answer. For example, back on PERSONAL_INFO calls
        // showUserCenter and returns true, and back on USER_CENTER calls finish and returns true.
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentPage != PageType.USER_CENTER) {
                //返回用户中心
                showUserCenter();
            } else {
                finish();
            }
        } else
            result = super.onKeyDown(keyCode, event);
        return result;
    }

    /**
     * 登出
     */
    private void logout() {

        //删除数据库里面数据
        DBDataHelper.getInstance().delete("userInfoTable", "token=?", new String[]{App.getUserInfo().token});
        //跳转首页

        startActivity(HomeActivity.newIntent());

    }

}
