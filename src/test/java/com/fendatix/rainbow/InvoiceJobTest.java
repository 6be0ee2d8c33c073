/*
 * Exercises invoice management under a logged-in seeded user. invoices() walks from Home through
 * the user centre and "我的账户" to "发票管理", and returns a controller so a test can pause and resume
 * the list to make it reload. The apply screen is filled by fill() and submitted. Results are
 * checked three ways: through toasts, through the rows of the list, and through the backend user's
 * "invioceMoney" field. One test follows a valid application into the list and opens its detail;
 * the other checks refusals for an unparsable amount and for one above the invoiceable sum.
 */
package com.fendatix.rainbow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendatix.base.support.helper.RouterHelper;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** Invoices from my account: the list (20), an application (22) and one invoice (21). */
public class InvoiceJobTest extends UserScreenTest {

    @Test
    public void anApplicationLowersTheInvoiceableAmountAndShowsInTheList() throws Exception {
        ActivityController<Activity> invoices = invoices();
        ViewGroup list = (ViewGroup) invoices.get().findViewById(R.id.recyclerView);
        runUntil(5, () -> !rows(list).isEmpty());
        // The seeded user starts with a single invoice row, its fields joined by "|".
        assertEquals(Collections.singletonList("示例科技有限公司|¥100.0|已开发票"), rows(list));

        invoices.get().findViewById(R.id.id_btn_submit).performClick();
        Activity apply = next().get();
        fill(apply, "36.5", "个人", "杭州市上城区延安路1号", "张三", "13800000001");
        apply.findViewById(R.id.id_btn_invoice_submit).performClick();
        assertTrue(runUntil(5, apply::isFinishing));
        assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
        // After the accepted application, the backend's invoiceable amount for this user reads
        // 200.0.
        assertEquals(200.0, server.user("13800000001").get("invioceMoney").getAsDouble(), 0);

        // Pausing and resuming the same list screen makes it load again, so the new application
        // appears without reopening the screen.
        invoices.pause().resume();
        assertTrue(runUntil(5, () -> rows(list).size() == 2));
        // The new application is row 0, above the seeded invoice, and is still awaiting review.
        assertEquals("个人|¥36.5|待审核", rows(list).get(0));
        tapRow(list, "个人");
        Activity invoice = next().get();
        assertEquals("开票金额：36.5", text(invoice, R.id.id_edit_invoice_money));
        assertEquals("开票状态：待审核", text(invoice, R.id.id_edit_invoice_status));
    }

    @Test
    public void anAmountAboveTheInvoiceableOneIsRefused() throws Exception {
        ActivityController<Activity> invoices = invoices();
        double invoiceable = server.user("13800000001").get("invioceMoney").getAsDouble();
        invoices.get().findViewById(R.id.id_btn_submit).performClick();
        Activity apply = next().get();
        // "." does not parse as an amount. The toast is checked at once without waiting, so this
        // refusal comes before any answer from the backend.
        fill(apply, ".", "个人", "杭州市上城区延安路1号", "张三", "13800000001");
        apply.findViewById(R.id.id_btn_invoice_submit).performClick();
        assertEquals("请输入合法的开票金额", ShadowToast.getTextOfLatestToast());

        // Asks for 0.01 more than the backend allows; only this case waits for its toast.
        fill(apply, String.valueOf(invoiceable + 0.01), "个人", "杭州市上城区延安路1号", "张三", "13800000001");
        apply.findViewById(R.id.id_btn_invoice_submit).performClick();

        assertTrue(runUntil(5, () -> "开票金额不能大于可开票金额".equals(ShadowToast.getTextOfLatestToast())));
        // After the refusal, the amount field holds the invoiceable sum itself.
        assertEquals(String.valueOf(invoiceable), text(apply, R.id.id_edit_invoice_money));
        // The refused application leaves the backend's amount as it was.
        assertEquals(invoiceable, server.user("13800000001").get("invioceMoney").getAsDouble(), 0);
    }

    /** The invoice list as my account's row opens it, from Home's user centre. */
    private static ActivityController<Activity> invoices() throws Exception {
        loggedIn("13800000001");
        RouterHelper.User.routeUser(home());
        ViewGroup centre = (ViewGroup) next().get().findViewById(R.id.id_list_view);
        // The centre's row text holds "我的账户|¥" only once the account's balance has loaded, so the
        // tap waits for it.
        runUntil(5, () -> rows(centre).toString().contains("我的账户|¥"));
        tapRow(centre, "我的账户");
        ViewGroup account = (ViewGroup) next().get().findViewById(R.id.id_list_view);
        tapRow(account, "发票管理");
        ActivityController<Activity> invoices = next();
        // The submit button's label marks the invoice list as ready.
        assertTrue(runUntil(5, () -> "申请开发票".equals(text(invoices.get(), R.id.id_btn_submit))));
        return invoices;
    }

    private static void fill(Activity apply, String... texts) {
        // texts are matched to these five fields in order, so each call must pass at least five
        // strings.
        int[] ids = {R.id.id_edit_invoice_money, R.id.id_edit_invoice_titleName, R.id.id_edit_invoice_address,
                R.id.id_edit_invoice_personName, R.id.id_edit_invoice_phoneNum};
        for (int i = 0; i < ids.length; i++) {
            ((TextView) apply.findViewById(ids[i])).setText(texts[i]);
        }
    }
}
