/*
 * Seeds short and long orders on the server's user record, opens My orders through RouterHelper,
 * and checks paging on the short orders tab and the rows of the long orders tab. For each row it
 * checks the order screen fragment that a tap starts and the receipt that screen renders. The
 * fragment tree is walked to reach a tab: `page` finds the child fragment of an OrderListFragment,
 * and `rows` gets that child's RecyclerView. Each asserted item count is the number of orders
 * shown plus one.
 */
package com.fendatix.rainbow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

import com.fendatix.base.model.CarOrderModel;
import com.fendatix.base.support.helper.RouterHelper;
import com.fendatix.base.widget.LoadMoreFooterView;
import com.fendatix.common.widget.loadmore.RxRecyclerView;
import com.fendatix.orderlib.mvp.OrderContentActivity;
import com.fendatix.orderlib.mvp.view.LongOrderListFragment;
import com.fendatix.orderlib.mvp.view.NowOrderListFragment;
import com.fendatix.orderlib.mvp.view.OrderListFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.text.SimpleDateFormat;
import java.util.Date;

/** My orders (order route 13): the short orders page by page, the long orders, and a row opening its order or its receipt. */
public class OrderListTest extends BackendTest {

    @Test
    public void myOrdersPageThroughTheShortOrdersAndARowOpensItsOrderOrItsReceipt() throws Exception {
        loggedIn("13800000021");
        JsonArray orders = new JsonArray();
        // Forty-five finished orders, numbered 1 to 45, with plates "浙A·D10" plus 10 + i, so order
        // 1 gets 浙A·D1011. Order 46 is still running with status "0".
        for (int i = 1; i <= 45; i++) {
            orders.add(order(i, "4", "2", "浙A·D10" + (10 + i)));
        }
        orders.add(order(46, "0", "0", "浙A·D1001"));
        // Index 44 holds order 45. It pays 30 with a coupon of 5, so its receipt shows 30 − 5 =
        // 25.0, and payType "2" shows as WeChat Pay.
        JsonObject paid = orders.get(44).getAsJsonObject();
        paid.addProperty("total", 30);
        paid.addProperty("totalDiscountBefore", 30);
        paid.addProperty("couponAmout", 5);
        paid.addProperty("payType", "2");
        paid.addProperty("payTime", "2026-12-01 10:00:00");
        server.user("13800000021").add("orders", orders);
        Activity list = orderList();
        RecyclerView rows = rows(list, NowOrderListFragment.class);
        assertTrue(runUntil(5, () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 1));
        // The first page shows 20 orders.
        assertEquals(20 + 1, rows.getAdapter().getItemCount());

        // the end reached twice before the next page is back: that page comes, and the one after it
        NowOrderListFragment now = (NowOrderListFragment) page(list, NowOrderListFragment.class);
        // A second load-more before the first page returns still ends with exactly two pages, 40
        // orders, not three.
        now.onLoadMore(null);
        now.onLoadMore(null);
        assertTrue(runUntil(5, () -> rows.getAdapter().getItemCount() == 40 + 1));
        toTheEnd(rows);
        // The third page holds the remaining 6 orders.
        assertTrue(runUntil(5, () -> rows.getAdapter().getItemCount() == 46 + 1));
        // the last page reached, no more is asked for
        LoadMoreFooterView footer = (LoadMoreFooterView) ((RxRecyclerView) rows).getLoadMoreFooterView();
        assertEquals(LoadMoreFooterView.Status.THE_END, footer.getStatus());
        toTheEnd(rows);
        // Once the footer reads THE_END, another swipe to the end loads nothing more.
        assertEquals(46 + 1, rows.getAdapter().getItemCount());

        rows.scrollToPosition(0);
        // Row 0 is order 46, the running one, opened with fragment 1; finished order 45 opens with
        // fragment 5.
        Intent running = tapRow(list, rows, 0);
        assertEquals(1, running.getIntExtra("fragment", 0));
        assertEquals(46, ((CarOrderModel) running.getSerializableExtra("model")).order_no);
        Intent finished = tapRow(list, rows, 1);
        assertEquals(5, finished.getIntExtra("fragment", 0));
        assertEquals(45, ((CarOrderModel) finished.getSerializableExtra("model")).order_no);
        Activity receipt = Robolectric.buildActivity(OrderContentActivity.class, finished).setup().get();
        assertTrue(runUntil(5, () -> LongOrderTest.text(receipt, R.id.id_txt_pay_method).equals("微信支付")));
        assertEquals("订单已完成", LongOrderTest.text(receipt, R.id.id_txt_order_status));
        assertEquals("¥ 25.0", LongOrderTest.text(receipt, R.id.id_txt_fee_total));
        assertEquals("已优惠 ¥ 5.0", LongOrderTest.text(receipt, R.id.id_txt_total_reduction_fee));
    }

    @Test
    public void theLongOrdersTabOpensARunningOrderOrAFinishedOnesReceipt() throws Exception {
        loggedIn("13800000022");
        // A paid long order with status "4" and payment "1": 7 days, rent 700, discount 10, total
        // 690; payType "1" shows as Alipay.
        JsonObject paid = order(900000101L, "4", "1", "浙A·D1002");
        paid.addProperty("car_model", "北汽EC180");
        paid.addProperty("duration", 7);
        paid.addProperty("rent", 700);
        paid.addProperty("total", 690);
        paid.addProperty("discount", 10);
        paid.addProperty("pay_time", "2026-12-01 10:00:00");
        paid.addProperty("payType", "1");
        JsonArray longOrders = new JsonArray();
        longOrders.add(paid);
        longOrders.add(order(900000102L, "1", "", "浙A·D1004"));
        server.user("13800000022").add("longOrders", longOrders);
        Activity list = orderList();
        // The history radio button switches to the long orders tab.
        list.findViewById(R.id.id_rbtn_history).performClick();
        RecyclerView rows = rows(list, LongOrderListFragment.class);
        assertTrue(runUntil(5, () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2 + 1));

        // Row 0 is the running order, which opens with fragment 2; the paid order in row 1 opens
        // its receipt with fragment 6.
        assertEquals(2, tapRow(list, rows, 0).getIntExtra("fragment", 0));
        Intent receiptIntent = tapRow(list, rows, 1);
        assertEquals(6, receiptIntent.getIntExtra("fragment", 0));
        Activity receipt = Robolectric.buildActivity(OrderContentActivity.class, receiptIntent).setup().get();
        assertTrue(runUntil(5, () -> LongOrderTest.text(receipt, R.id.id_txt_pay_method).equals("支付宝支付")));
        assertEquals("订单已完成", LongOrderTest.text(receipt, R.id.id_txt_order_status));
        assertEquals("浙A·D1002/北汽EC180", LongOrderTest.text(receipt, R.id.id_txt_car_model_and_num));
        assertEquals("时长费（7天)", LongOrderTest.text(receipt, R.id.id_txt_time_length));
        assertEquals("¥ 690.0", LongOrderTest.text(receipt, R.id.id_txt_fee_total));
        assertEquals("已优惠 ¥ 10.0", LongOrderTest.text(receipt, R.id.id_txt_total_reduction_fee));
        assertEquals("2026-12-01 10:00:00", LongOrderTest.text(receipt, R.id.id_txt_pay_time));
    }

    /* ---------- helpers ---------- */

    /** Swipes the list up, as a finger does, until its end shows and once more. */
    static void toTheEnd(RecyclerView rows) throws Exception {
        boolean end = false;
        for (int swipe = 0; swipe < 10 && !end; swipe++) {
            // `end` is read before each swipe, so once the last item shows, one more swipe still
            // runs before the loop stops. At most 10 swipes are tried.
            end = rows.findViewHolderForAdapterPosition(rows.getAdapter().getItemCount() - 1) != null;
            long down = SystemClock.uptimeMillis();
            float x = rows.getWidth() / 2f;
            float y = rows.getHeight() - 10;
            // Each swipe presses 10 px above the list's bottom and moves up 40 px every 50 ms for
            // 20 steps, 800 px in all. It then holds there until it lifts at 3000 ms.
            rows.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
            for (int i = 1; i <= 20; i++) {
                rows.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 50, MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
            }
            rows.dispatchTouchEvent(MotionEvent.obtain(down, down + 2000, MotionEvent.ACTION_MOVE, x, y - 800, 0));
            rows.dispatchTouchEvent(MotionEvent.obtain(down, down + 3000, MotionEvent.ACTION_UP, x, y - 800, 0));
            StartApp.run(1);
        }
    }

    /** A short order of the state as the backend keeps it. */
    static JsonObject order(long orderNo, String status, String payment, String carNo) {
        JsonObject order = new JsonObject();
        order.addProperty("order_no", orderNo);
        order.addProperty("car_no", carNo);
        order.addProperty("car_model", "奇瑞eQ");
        order.addProperty("status", status);
        order.addProperty("payment", payment);
        // The time uses the default time zone and locale; a status "0" order gets only a start
        // time, and any other status also gets pickup and return times equal to it.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        order.addProperty("start_time", now);
        if (!status.equals("0")) {
            order.addProperty("take_time", now);
            order.addProperty("ret_time", now);
        }
        return order;
    }

    /** My orders, opened as the user centre's row opens them. */
    static Activity orderList() throws Exception {
        // A bare FragmentActivity serves as the origin for the route.
        Activity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RouterHelper.Order.routeOrderList(from);
        return LongOrderTest.open(from, OrderContentActivity.class);
    }

    /** The rows of the order list's page (its fragment's class). */
    static RecyclerView rows(Activity list, Class<? extends Fragment> page) throws Exception {
        StartApp.run(1);
        return (RecyclerView) page(list, page).getView().findViewById(R.id.recyclerView);
    }

    private static Fragment page(Activity list, Class<? extends Fragment> page) {
        // Every OrderListFragment's child fragments are searched for the first one of the class.
        // An AssertionError is thrown if none exists.
        for (Fragment fragment : ((FragmentActivity) list).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof OrderListFragment) {
                for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                    if (page.isInstance(child)) {
                        return child;
                    }
                }
            }
        }
        throw new AssertionError("no " + page.getSimpleName());
    }

    /** Taps the row at the position and returns the screen it starts. */
    static Intent tapRow(Activity list, RecyclerView rows, int position) throws Exception {
        StartApp.run(1);
        // The row must be laid out, or its view holder is null and the click throws.
        rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.id_card_view).performClick();
        Intent intent = Shadows.shadowOf(list).getNextStartedActivity();
        // Intents for other screens are passed over and consumed; if none is for
        // OrderContentActivity, the assertion below fails.
        while (intent != null && !intent.getComponent().getClassName().equals(OrderContentActivity.class.getName())) {
            intent = Shadows.shadowOf(list).getNextStartedActivity();
        }
        assertTrue(intent != null);
        return intent;
    }
}
