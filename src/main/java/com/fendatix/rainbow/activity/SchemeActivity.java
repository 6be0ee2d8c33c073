/*
 * Handles a deep-link URI that carries authorization results. init accepts only URIs whose scheme
 * equals SCHEME and keeps the auth_code and state query values. The first onResume wraps them as
 * JSON and passes them to presenter.authZhima. The presenter reports back through the UserView
 * callbacks. Each callback picks a destination from the stored token and builds the back stack
 * with startActivities, then closes this activity, which draws only an empty colored frame.
 */
package com.fendatix.rainbow.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.fendatix.base.activity.DkBaseActivity;
import com.fendatix.base.constant.AppConstant;
import com.fendatix.base.constant.UserConstant;
import com.fendatix.base.model.UserCompanyModel;
import com.fendatix.base.model.UserModel;
import com.fendatix.base.model.base.CommonDataModel;
import com.fendatix.base.model.base.CommonListDataModel;
import com.fendatix.base.support.helper.URLHelper;
import com.fendatix.rainbow.R;
import com.fendatix.rainbow.app.App;
import com.fendatix.rainbow.presenter.ProfilePresenter;
import com.fendatix.rainbow.view.UserView;
import com.fendatix.userlib.mvp.UserContentActivity;
import com.fendatix.userlib.mvp.UserTitleContentActivity;
import com.google.gson.Gson;

import java.util.HashMap;

public class SchemeActivity extends DkBaseActivity<UserView, ProfilePresenter> implements UserView {
    /**
     * Compared with String.equals, so a match must be exact, including case.
     */
    private static final String SCHEME = "scme20170721078408717fa1b3";

    /**
     * authCode and state hold the raw query values from init, or null when a parameter is absent.
     */
    private String authCode;
    private String state;
    private String pendingCode;
    private String pendingUrl;
    /**
     * Instance flag, so repeated resumes of the same activity send authZhima only once.
     */
    private boolean authRequested;

    @Override
    protected ProfilePresenter createPresenter() {
        return new ProfilePresenter();
    }

    @Override
    public void showData(CommonDataModel data) {
        // The server message is shown first, if any; navigation then goes ahead either way.
        if (data != null && !TextUtils.isEmpty(data.message)) {
            toastL(data.message);
        }

        // An empty token sends the user to home with login on top, otherwise to the auth page.
        String token = App.getToken();
        if (TextUtils.isEmpty(token)) {
            openCommonPage();
            return;
        }
        openUserPage(null);
    }

    @Override
    public void showUserList(CommonListDataModel<UserModel, UserCompanyModel> model) {
        openUserListPage(model);
    }

    @Override
    public void showError(Throwable e) {
        // Every auth failure lands on the home page, with no message.
        openHome();
    }

    @Override
    public void showDeleteError(Throwable e) {
        // Same token-based choice as showData, but with no toast.
        if (!TextUtils.isEmpty(App.getToken())) {
            openUserPage(null);
            return;
        }
        openCommonPage();
    }

    // Home page with the login page on top
    private void openCommonPage(){
        startActivities(new Intent[]{
                HomeActivity.createIntent(),
                CommonTitleContentActivity.createIntent(AppConstant.LOGIN)
        });
        finish();
    }

    private void openHome() {
        startActivity(HomeActivity.createIntent());
        finish();
    }

    private void openUserListPage(CommonListDataModel<UserModel, UserCompanyModel> model) {
        // startActivities puts the last intent on top, so Back goes from the account list to user
        // info and then to home.
        startActivities(new Intent[]{
                HomeActivity.createIntent(),
                UserContentActivity.createIntent(UserConstant.USER_INFO),
                UserTitleContentActivity.createIntentWithUserList(UserConstant.PERSONAL_ACCOUNT, model)
        });
        finish();
    }



    private HashMap<String, Object> buildAuthParams() {
        // The JSON keys are "authcode" and "state", not the "auth_code" query name read in init.
        HashMap<String, String> authParams = new HashMap<>();
        authParams.put("authcode", authCode);
        authParams.put("state", state);

        // For authCode "a1" and state "s" this yields the JSON {"authcode":"a1","state":"s"}, with
        // key order left to HashMap. URLHelper turns that string into the request parameter map.
        return URLHelper.zhiMaAuthCallback(new Gson().toJson(authParams));
    }

    private void openUserPage(UserModel model) {
        finish();

        Intent[] intents;
        // With the flag clear, the full chain home, user info, personal account (with an empty
        // list) and auth page is built. Both callers pass a null model.
        if (!HomeActivity.zhimaAuthStarted) {
            intents = new Intent[]{
                    HomeActivity.createIntent(),
                    UserContentActivity.createIntent(UserConstant.USER_INFO),
                    UserTitleContentActivity.createIntentWithUserList(UserConstant.PERSONAL_ACCOUNT, new CommonListDataModel<UserModel, UserCompanyModel>()),
                    UserTitleContentActivity.createIntentWithUser(UserConstant.ZHI_MA_AUTH, model)
            };

        } else {
            // The flag is cleared once it is used, so the next arrival builds the full chain
            // again.
            HomeActivity.zhimaAuthStarted = false;
            intents = new Intent[]{
                    HomeActivity.createIntent(),
                    UserTitleContentActivity.createIntentWithUser(UserConstant.ZHI_MA_AUTH, model)
            };
        }
        startActivities(intents);
        finish();
    }

    @Override
    protected View getLayoutView() {
        // A bare frame with only a background color; the activity exists only to route.
        FrameLayout layout = new FrameLayout(this);
        layout.setBackgroundColor(getResources().getColor(R.color.black_2));
        return layout;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        Uri uri = getIntent().getData();
        // A URI with no data or no scheme goes straight home, and authCode and state stay unset.
        if (uri == null || TextUtils.isEmpty(uri.getScheme())) {
            openHome();
            return;
        }

        if (!uri.getScheme().equals(SCHEME)) {
            openHome();
            return;
        }

        authCode = uri.getQueryParameter("auth_code");
        state = uri.getQueryParameter("state");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, but the auth request is sent only on the first one.
        if (authRequested) {
            return;
        }
        authRequested = true;
        // Reads the authCode and state that init stored, so it relies on init having run first.
        presenter.authZhima(buildAuthParams());
    }
}
