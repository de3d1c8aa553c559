/*
 * Shows the bank-transfer payment details for an order: its price, converted from hundredths and
 * drawn with a money icon, and the account number text, styled by LogUtil.styleAccountText; it
 * keeps no state after construction.
 */
package com.nordabex.android.studentphone.ui.dialog;

import android.content.Context;
import android.widget.TextView;

import com.nordabex.android.core.ui.dialog.BaseDialog;
import com.nordabex.android.studentphone.R;
import com.nordabex.android.util.LogUtil;

import model.Order;

public class PayBankDialog extends BaseDialog {

	public PayBankDialog(Context context, Order order) {
		super(context);
		// All lookups below depend on this layout, e.g. an order price of 5000 reaches formatPrice
		// as 50.0.
		this.setContentView(R.layout.dialog_pay_bank);
		
		((TextView)findViewById(R.id.lesson_price_txt))
		.setText(LogUtil.formatPrice(order.getPrice() / 100.0f));
		((TextView)findViewById(R.id.lesson_price_txt)).setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.icon_pay_money),null, null, null);

		LogUtil.styleAccountText((TextView)findViewById(R.id.account_value_txt));
	}

	@Override
	protected int getLeftResId() {
		return R.drawable.back_blue_2x;
	}

	@Override
	protected int getTitleResId() {
		return R.string.title_pay_bank;
	}

}
