/*
 * Shows an order's contract page in a WebDialog. Its right button replaces it with an
 * OrderInfoDialog for the same order and passes fromAppoint on.
 */
package com.nordabex.android.studentphone.ui.dialog;

import android.content.Context;

import com.nordabex.android.core.ui.dialog.WebDialog;
import com.nordabex.android.studentphone.R;
import com.nordabex.android.studentphone.StudentApi;

import model.Order;

/**
 * An order's contract page from the server, with the step on to paying it (the payment chooser).
 * From an appointment, the chooser asks before the student leaves it.
 */
public class OrderContractDialog extends WebDialog {

    private final Order order;
    private final boolean fromAppoint;

    public OrderContractDialog(Context context, Order order, boolean fromAppoint) {
        // For example, order 42 gives the stu_order/show_contract address with "?orderid=42"
        // appended.
        super(context, StudentApi.buildUrl("stu_order/show_contract") + "?orderid=" + order.getId(),
                context.getString(R.string.title_order_contract));
        this.order = order;
        this.fromAppoint = fromAppoint;
    }

    @Override
    protected int getRightResId() {
        return R.string.order_to_pay;
    }

    @Override
    protected void onClickRightBtn() {
        dismiss();
        // This dialog is dismissed first, so the payment dialog is the only one left on screen.
        new OrderInfoDialog(mContext, order, fromAppoint).show();
    }
}
