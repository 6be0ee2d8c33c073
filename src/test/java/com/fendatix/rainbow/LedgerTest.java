/*
 * Opens the balance ledger from the first data row of my account and checks its paging. The first
 * load shows 10 entries with the newest at the top. Dragging to the end loads the rest, 12 in all,
 * after which the load-more footer reports THE_END. A second drag brings the oldest entry, the
 * sign-up credit, into view. drag() feeds a 21-event touch gesture to the list and lets the app
 * run for a second after it.
 */
package com.fendatix.rainbow;

import static com.fendatix.rainbow.MyAccountTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.fendatix.base.widget.LoadMoreFooterView;
import com.fendatix.common.widget.loadmore.RxRecyclerView;
import com.fendatix.userlib.R;

import org.junit.Test;

/** Ledger (15): the user's balance changes, newest first, ten a page, from my account's first row. */
public class LedgerTest extends BackendTest {

    @Test
    public void theLedgerPagesThroughTheBalanceChangesToItsLastPage() throws Exception {
        loggedIn("13800000001");
        Activity account = MyAccountTest.myAccount();
        ListView rows = (ListView) account.findViewById(R.id.id_list_view);
        // getChildAt skips the ListView's header views to reach the first data row.
        rows.getChildAt(rows.getHeaderViewsCount()).findViewById(R.id.id_ll_card_view).performClick();
        Activity ledger = StartApp.follow(account, 5);
        RxRecyclerView list = (RxRecyclerView) ledger.findViewById(R.id.recyclerView);
        // The first page holds exactly ten entries.
        assertTrue(runUntil(5, () -> list.getIAdapter() != null && list.getIAdapter().getItemCount() == 10));
        StartApp.run(1);
        View newest = list.getChildAt(0);
        assertEquals("用车消费", text(newest, R.id.id_txt_billing_detail_type));
        assertEquals("2026-12-05 20:03:14", text(newest, R.id.id_txt_billing_detail_time));
        assertEquals("¥ -6.00", text(newest, R.id.id_txt_billing_detail_money));

        // scrolled to its end, the list asks for the next and last page
        drag(list);
        // The second page adds two entries, which makes twelve, the whole ledger.
        assertTrue(runUntil(5, () -> list.getIAdapter().getItemCount() == 12));
        StartApp.run(1);
        assertEquals(LoadMoreFooterView.Status.THE_END, ((LoadMoreFooterView) list.getLoadMoreFooterView()).getStatus());
        drag(list);
        // The last child is the load-more footer, so the oldest entry is the one just before it.
        View oldest = list.getChildAt(list.getChildCount() - 2);
        assertEquals("注册赠送", text(oldest, R.id.id_txt_billing_detail_type));
        assertEquals("¥ +100.00", text(oldest, R.id.id_txt_billing_detail_money));
    }

    /** A finger drawn slowly up the whole list, to its end. */
    private static void drag(View list) throws Exception {
        long time = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        // Steps 0 to 20 at 100 ms each. y starts at height − 10 and falls by (height − 20)/19 per
        // step. For height 1000 that is 990 at step 0 and 10 at step 19, and the UP at step 20
        // lands at about −41.6, above the list.
        for (int step = 0; step <= 20; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 20 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(time, time + step * 100, action, x, list.getHeight() - 10 - step * (list.getHeight() - 20) / 19f, 0);
            list.dispatchTouchEvent(event);
            event.recycle();
        }
        StartApp.run(1);
    }
}
