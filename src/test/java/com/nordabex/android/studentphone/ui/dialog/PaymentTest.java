/*
 * Robolectric tests for the order lists and the payment dialogs, each starting with a logged-in
 * student and a bare FragmentActivity as host. Orders are made and read through StandIn.call on
 * the server's endpoints, so a test begins with one unpaid order of package 601 and can read its
 * status from the server at any point. showList attaches a list fragment, starts its load and
 * waits for the rows; the tests then click rows and dialog buttons and assert which dialog opens,
 * what its WebView loaded and that the status stays 0.
 */
package com.nordabex.android.studentphone.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nordabex.android.core.ui.dialog.ConfirmDialog;
import com.nordabex.android.core.ui.dialog.WebDialog;
import com.nordabex.android.core.ui.widget.YListView;
import com.nordabex.android.studentphone.R;
import com.nordabex.android.studentphone.ui.fragment.MineOrderConstFragment;
import com.nordabex.android.studentphone.ui.fragment.MineOrderFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import model.Order;
import provider.OrderModelProvider;
import standin.StandInServer;
import testing.StandIn;

/** The order list and its contract page, the payment chooser's three ways, and leaving the payment of an appointment. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    private StandInServer server;
    private FragmentActivity activity;

    @Before
    public void start() throws Exception {
        server = StandIn.start();
        StandIn.logIn();
        // Built after the login, so every fragment and dialog in the test sees the logged-in
        // account.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** A new unpaid order of the 20-lesson maths package, as the app reads it. */
    private Order newOrder() throws Exception {
        // The create call answers with an orderid, which the second call uses to fetch the whole
        // order; OrderModelProvider parses that reply into the Order the dialogs take.
        String id = new JSONObject(StandIn.call("appoint/add_formulate_1v1_order", "packageid", "601")).getString("orderid");
        return (Order) new OrderModelProvider().parseObject(StandIn.call("stu_order/get_order_total_info", "orderid", id));
    }

    /**
     * Read from the server each time rather than from the Order, so it reflects what the payment
     * steps did; 0 is what the tests expect of an unpaid order.
     */
    private int status(Order order) throws Exception {
        return new JSONObject(StandIn.call("stu_order/get_order_total_info", "orderid", order.getId())).getJSONObject("order_info").getInt("status");
    }

    private static Dialog latest() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static String loaded(Dialog dialog) {
        return shadowOf((WebView) dialog.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    /**
     * commitNow attaches the fragment synchronously so its view exists at once, and onSelected is
     * called by hand to start the load. The wait needs exactly rows items; measure and layout then
     * give the list a 480 by 2000 size.
     */
    private ListView showList(android.support.v4.app.Fragment page, int rows) throws Exception {
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        ((com.nordabex.android.core.ui.fragment.BaseFragment) page).onSelected();
        final ListView list = ((YListView) page.getView().findViewById(R.id.list)).getRefreshableView();
        StandIn.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list;
    }

    @Test
    public void orderListOpensContractsThatLeadToPayment() throws Exception {
        Order order = newOrder();
        ListView list = showList(new MineOrderConstFragment(), 2);
        // Row 1 is the order made above, as its contract number shows; clicking it opens a
        // WebDialog on show_contract with that order id.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("初中数学提分20课时", ((TextView) row.findViewById(R.id.name_txt)).getText().toString());
        assertEquals("价格：4800.00元", ((TextView) row.findViewById(R.id.price_txt)).getText().toString());
        assertEquals("科目：数学", ((TextView) row.findViewById(R.id.subject_txt)).getText().toString());
        assertEquals("合同编号：" + order.getId(), ((TextView) row.findViewById(R.id.order_id_txt)).getText().toString());
        row.performClick();
        Dialog contract = latest();
        assertTrue(contract instanceof WebDialog);
        assertEquals(server.url() + "stu_order/show_contract?orderid=" + order.getId(), loaded(contract));

        // the older list opens the contract dialog, whose step leads to the payment chooser
        ListView older = showList(new MineOrderFragment(), 2);
        View unpaid = older.getAdapter().getView(1, null, older);
        // In the older list the same order shows its unpaid status; its contract dialog's right
        // button leads to the OrderInfoDialog chooser with the package's 20 lessons and price.
        assertEquals("待支付", ((TextView) unpaid.findViewById(R.id.order_status_btn)).getText().toString());
        unpaid.performClick();
        Dialog contractDialog = latest();
        assertTrue(contractDialog instanceof OrderContractDialog);
        contractDialog.findViewById(R.id.dialog_right_txt).performClick();
        Dialog chooser = latest();
        assertTrue(chooser instanceof OrderInfoDialog);
        assertEquals("共20课时", ((TextView) chooser.findViewById(R.id.lesson_total_txt)).getText().toString());
        assertEquals("4800.00", ((TextView) chooser.findViewById(R.id.lesson_price_txt)).getText().toString());
    }

    @Test
    public void chooserOffersThreeWaysAndTheOrderStaysUnpaid() throws Exception {
        Order order = newOrder();
        // false as the third argument hides the pay tip; the scan and Alipay ways close both their
        // dialog and the chooser, and status 0 after each shows the order is still unpaid.
        OrderInfoDialog chooser = new OrderInfoDialog(activity, order, false);
        chooser.show();
        assertEquals(View.GONE, chooser.findViewById(R.id.pay_tip_txt).getVisibility());

        chooser.findViewById(R.id.scan_rl).performClick();
        final Dialog scan = latest();
        assertTrue(scan instanceof PayScanDialog);
        // The QR image appears only after a load, so its drawable is polled.
        StandIn.waitUntil(() -> ((ImageView) scan.findViewById(R.id.scan_img)).getDrawable() != null);
        scan.findViewById(R.id.dialog_right_txt).performClick();
        assertFalse(scan.isShowing() || chooser.isShowing());
        assertEquals(0, status(order));

        chooser.show();
        chooser.findViewById(R.id.alipay_rl).performClick();
        Dialog alipay = latest();
        assertEquals(server.url() + "stu_order/get_wap_alipay?orderid=" + order.getId(), loaded(alipay));
        alipay.findViewById(R.id.dialog_right_txt).performClick();
        assertFalse(alipay.isShowing() || chooser.isShowing());
        assertEquals(0, status(order));

        chooser.show();
        chooser.findViewById(R.id.bank_rl).performClick();
        Dialog bank = latest();
        assertEquals("4800.00", ((TextView) bank.findViewById(R.id.lesson_price_txt)).getText().toString());
        assertEquals("6225 8801 0000 1234", ((TextView) bank.findViewById(R.id.account_value_txt)).getText().toString());
        // Only the bank dialog is dismissed; the chooser's right button then opens the help page.
        bank.dismiss();
        assertEquals(0, status(order));

        chooser.findViewById(R.id.dialog_right_txt).performClick();
        assertEquals(server.url() + "stu_order/show_help", loaded(latest()));
    }

    @Test
    public void leavingThePaymentOfAnAppointmentAsksFirst() throws Exception {
        Order order = newOrder();
        // true marks the payment of an appointment: the tip shows, and back asks first, cancel
        // keeping the chooser and ok closing it.
        OrderInfoDialog chooser = new OrderInfoDialog(activity, order, true);
        chooser.show();
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.pay_tip_txt).getVisibility());
        chooser.onBackPressed();
        Dialog confirm = latest();
        assertTrue(confirm instanceof ConfirmDialog);
        confirm.findViewById(R.id.cancel).performClick();
        assertTrue(chooser.isShowing());
        chooser.onBackPressed();
        latest().findViewById(R.id.ok).performClick();
        assertFalse(chooser.isShowing());

        // outside an appointment, back just closes it
        OrderInfoDialog plain = new OrderInfoDialog(activity, order, false);
        plain.show();
        plain.onBackPressed();
        assertFalse(plain.isShowing());
    }
}
