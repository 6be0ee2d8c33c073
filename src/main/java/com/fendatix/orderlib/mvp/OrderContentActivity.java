/*
 * Single host activity for the order module's fragment screens. Static factory methods build
 * intents carrying a "fragment" number plus Serializable extras such as order models, user model,
 * billing models or an order id. switchFragment reads these back and swaps in the matching
 * fragment, and a number with no case shows nothing. Each factory also sets the shared static
 * swipe-back flag, so the last intent built decides that setting. Two EventBus handlers running on
 * the main thread refresh the order list's long-rental or short-rental page when the matching
 * order-state event arrives, but only after the list fragment has been stored as baseFragment.
 */
package com.fendatix.orderlib.mvp;

import android.content.Intent;

import com.fendatix.base.activity.BaseContentActivity;
import com.fendatix.base.event.LongOrderStateChangedEvent;
import com.fendatix.base.event.OrderStateChangedEvent;
import com.fendatix.base.model.CarOrderModel;
import com.fendatix.base.model.LongCarOrderModel;
import com.fendatix.base.model.LongOrderBillingModel;
import com.fendatix.base.model.OrderBillingModel;
import com.fendatix.base.model.UserModel;
import com.fendatix.corelib.ZRouterApplication;
import com.fendatix.orderlib.mvp.view.EvaluateFragment;
import com.fendatix.orderlib.mvp.view.GetEvidenceFragment;
import com.fendatix.orderlib.mvp.view.OrderBillingFragment;
import com.fendatix.orderlib.mvp.view.OrderDetailFragment;
import com.fendatix.orderlib.mvp.view.OrderDetailFragment2;
import com.fendatix.orderlib.mvp.view.OrderListFragment;
import com.fendatix.orderlib.mvp.view.OrderPayFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderContentActivity extends BaseContentActivity {
    /**
     * Swipe-back is turned off only for the order list (13) and on for every other number; because
     * the flag is static, it must be set before the activity reads it.
     */
    public static Intent createIntent(int fragment) {
        if (13 == fragment) {
            BaseContentActivity.sIsSwipeBackEnabled = false;
        } else {
            BaseContentActivity.sIsSwipeBackEnabled = true;
        }
        Intent intent = new Intent(ZRouterApplication.getCoreApplication(), OrderContentActivity.class);
        intent.putExtra("fragment", fragment);
        return intent;
    }

    /**
     * Used by the evidence and evaluation screens (7, 8, 11, 12), which read "orderId" and fall
     * back to 0 when it is missing.
     */
    public static Intent createIntentWithOrderId(int fragment, long orderId) {
        Intent intent = createIntent(fragment);
        intent.putExtra("orderId", orderId);
        return intent;
    }

    /**
     * Billing intents for the short-rental case: switchFragment case 9 reads "model" and
     * "orderBillingModel" back.
     */
    public static Intent createCarOrderBillingIntent(int fragment, CarOrderModel carOrderModel,
                                                     OrderBillingModel orderBillingModel, boolean isContinueBilling) {
        Intent intent = createIntent(fragment);
        intent.putExtra("model", carOrderModel);
        intent.putExtra("orderBillingModel", orderBillingModel);
        return intent;
    }

    /**
     * Short-rental detail and pay screens (1, 3, 5) read "model" and "userModel".
     */
    public static Intent createCarOrderIntent(int fragment, CarOrderModel carOrderModel, UserModel userModel) {
        Intent intent = createIntent(fragment);
        intent.putExtra("model", carOrderModel);
        intent.putExtra("userModel", userModel);
        return intent;
    }

    /**
     * Long-rental billing intents pair with switchFragment case 10 through "long_model" and
     * "longOrderBillingModel".
     */
    public static Intent createLongCarOrderBillingIntent(int fragment, LongCarOrderModel longCarOrderModel,
                                                         LongOrderBillingModel longOrderBillingModel,
                                                         boolean isContinueBilling) {
        Intent intent = createIntent(fragment);
        intent.putExtra("long_model", longCarOrderModel);
        intent.putExtra("longOrderBillingModel", longOrderBillingModel);
        return intent;
    }

    /**
     * Long-rental detail screens (2, 6) read "long_model"; the user model travels alongside.
     */
    public static Intent createLongCarOrderIntent(int fragment, LongCarOrderModel longCarOrderModel, UserModel userModel) {
        Intent intent = createIntent(fragment);
        intent.putExtra("long_model", longCarOrderModel);
        intent.putExtra("userModel", userModel);
        return intent;
    }

    @Override
    public void switchFragment(Intent intent) {
        super.switchFragment(intent);
        // A missing "fragment" extra gives 0, which matches no case, so no fragment is placed.
        int fragment = intent.getIntExtra("fragment", 0);
        // All extras are read up front whatever the case; ones the intent lacks come back null and
        // are passed to the fragment factories as null.
        CarOrderModel carOrderModel = (CarOrderModel) intent.getSerializableExtra("model");
        UserModel userModel = (UserModel) intent.getSerializableExtra("userModel");
        LongCarOrderModel longCarOrderModel = (LongCarOrderModel) intent.getSerializableExtra("long_model");
        long orderId = intent.getLongExtra("orderId", 0);
        switch (fragment) {
            case 1:
                replaceFragment(OrderDetailFragment2.newInstance(carOrderModel, userModel));
                break;
            case 2:
                // The third argument true makes the same detail fragment as case 1 work on the
                // long-rental model instead.
                replaceFragment(OrderDetailFragment2.newInstance(longCarOrderModel, userModel, true));
                break;
            case 3:
                replaceFragment(OrderPayFragment.newInstance(carOrderModel, userModel));
                break;
            case 5://闪租订单详情
                replaceFragment(OrderDetailFragment.newInstance(carOrderModel));
                break;
            case 6://长租订单详情
                replaceFragment(OrderDetailFragment.newInstance(longCarOrderModel));
                break;
            case 7:
                // The boolean separates the two evidence screens: false for 7, true for 8.
                replaceFragment(GetEvidenceFragment.newInstance(orderId, false));
                break;
            case 8:
                replaceFragment(GetEvidenceFragment.newInstance(orderId, true));
                break;
            // The billing model comes from getIntent(), the activity's own intent, not the intent
            // passed to this method.
            case 9://闪租
                replaceFragment(OrderBillingFragment.newInstance(carOrderModel,
                        (OrderBillingModel) getIntent().getSerializableExtra("orderBillingModel")));
                break;
            case 10://长租
                replaceFragment(OrderBillingFragment.newLongInstance(longCarOrderModel,
                        (LongOrderBillingModel) getIntent().getSerializableExtra("longOrderBillingModel")));
                break;
            case 11:
                replaceFragment(EvaluateFragment.newInstance(orderId, false));
                break;
            case 12:
                replaceFragment(EvaluateFragment.newInstance(orderId, true));
                break;
            case 13://订单列表
                // Only this case stores the fragment in baseFragment, which is what the event
                // handlers below check and cast to OrderListFragment.
                baseFragment = OrderListFragment.newInstance();
                replaceFragment(baseFragment);
                break;
        }
    }

    /**
     * 长租订单状态改变，刷新订单列表
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receivedOrderStateChangedCommand(LongOrderStateChangedEvent longOrderStateChangedEvent) {
        // An event that arrives before the order list has been created is ignored; true selects
        // the long-rental page.
        if (longOrderStateChangedEvent != null && baseFragment != null) {
            ((OrderListFragment) baseFragment).selectPage(true);
        }
    }

    /**
     * 闪租订单状态改变，刷新订单列表
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receivedOrderStateChangedCommand(OrderStateChangedEvent orderStateChangedEvent) {
        // The short-rental event selects the list page with false, the counterpart of the
        // long-rental handler above.
        if (orderStateChangedEvent != null && baseFragment != null) {
            ((OrderListFragment) baseFragment).selectPage(false);
        }
    }
}
