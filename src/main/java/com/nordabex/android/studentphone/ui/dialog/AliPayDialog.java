/*
 * Shows a server-built Alipay page in a WebViewDialog whose right button closes both this page and
 * the order's payment dialog.
 */
package com.nordabex.android.studentphone.ui.dialog;

import android.content.Context;

import com.nordabex.android.studentphone.R;

/**
 * The Alipay payment page of an order (an address the server built). Its right button says the
 * student has paid, and closes it with the payment chooser.
 */
public class AliPayDialog extends WebViewDialog {

    private final OrderInfoDialog orderInfoDialog;

    public AliPayDialog(Context context, String url, OrderInfoDialog orderInfoDialog) {
        super(context, R.string.title_pay_alipay, url);
        this.orderInfoDialog = orderInfoDialog;
    }

    @Override
    protected int getRightResId() {
        return R.string.order_status_have_pay;
    }

    @Override
    protected void onClickRightBtn() {
        // This dialog goes first, then the order dialog it was opened over, so both leave the
        // screen together.
        dismiss();
        orderInfoDialog.dismiss();
    }
}
