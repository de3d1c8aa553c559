/*
 * Shows an order's lesson type, grade, lesson count and price, and lets the user pick one of three
 * payment routes, each opening its own dialog. It passes itself to the scan and Alipay dialogs so
 * they can hold a reference to it, while the bank dialog gets only the order. When opened from an
 * appointment, a pay tip is shown and backing out needs a confirmation first.
 */
package com.nordabex.android.studentphone.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.nordabex.android.core.ui.dialog.BaseDialog;
import com.nordabex.android.core.ui.dialog.ConfirmDialog;
import com.nordabex.android.studentphone.R;
import com.nordabex.android.studentphone.StudentApi;
import com.nordabex.android.util.LogUtil;

import model.GradeFormatter;
import model.Order;

public class OrderInfoDialog extends BaseDialog implements
		View.OnClickListener {

	/**
	 * When true, the pay tip is made visible and the left button asks before closing.
	 */
	private boolean mFromAppoint;
	private Order mOrder;
	private ConfirmDialog mConfirmDialog;
	private Context mContext;

	public OrderInfoDialog(Context context, Order order, boolean fromAppoint) {
		super(context);
		mContext = context;
		mFromAppoint = fromAppoint;
		mOrder = order;
		this.setContentView(R.layout.dialog_pay);
		initView();
	}

	/**
	 * Runs after setContentView(R.layout.dialog_pay) because every view it looks up belongs to
	 * that layout; the price goes through a float division, so an order price of 12345 is
	 * formatted from 123.45.
	 */
	private void initView() {
		if (mFromAppoint)
			findViewById(R.id.pay_tip_txt).setVisibility(View.VISIBLE);
		findViewById(R.id.scan_rl).setOnClickListener(this);
		findViewById(R.id.alipay_rl).setOnClickListener(this);
		findViewById(R.id.bank_rl).setOnClickListener(this);
		((TextView) findViewById(R.id.lesson_type_txt)).setText(Order
				.getLessonTypeText(mContext, mOrder.getLessonType()));
		((TextView) findViewById(R.id.grade_txt)).setText(GradeFormatter
				.getGradeText(mContext, mOrder.getGrade()));
		((TextView) findViewById(R.id.lesson_total_txt)).setText(String
				.format(mContext.getString(R.string.pay_lesson_total),
						mOrder.getLessonTotal()));
		// 价格单位为分，显示时转换为元
		((TextView) findViewById(R.id.lesson_price_txt))
				.setText(LogUtil.formatPrice(mOrder.getPrice() / 100.0f));
		((TextView) findViewById(R.id.lesson_price_txt))
				.setCompoundDrawablesWithIntrinsicBounds(mContext
						.getResources().getDrawable(R.drawable.icon_pay_money),
						null, null, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.scan_rl:
			// The scan dialog gets this dialog so that its right button can close both dialogs at
			// once.
			PayScanDialog payScanDialog = new PayScanDialog(mContext, mOrder,
					this);
			payScanDialog.show();
			break;
		case R.id.alipay_rl:
			// The Alipay dialog is given the full URL of the server's WAP Alipay page for this
			// order, built through StudentApi.buildUrl.
			AliPayDialog aliPayDialog = new AliPayDialog(mContext, StudentApi
					.buildUrl("stu_order/get_wap_alipay?orderid="
							+ mOrder.getId()), this);
			aliPayDialog.show();
			break;
		case R.id.bank_rl:
			PayBankDialog payBankDialog = new PayBankDialog(mContext, mOrder);
			payBankDialog.show();
			break;
		}
	}

	@Override
	protected void onClickLeftBtn() {
		// Outside the appointment flow, the base class handles the left button; inside it, the
		// confirmation dialog decides.
		if (!mFromAppoint)
			super.onClickLeftBtn();
		else {
			mConfirmDialog = new ConfirmDialog(mContext);
			mConfirmDialog.setOkText(getString(R.string.btn_confirm));
			mConfirmDialog
					.setMessgae(getString(R.string.appoint_pay_cancel_tip));
			mConfirmDialog.setHandler(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// OK closes the confirmation and then this dialog, while Cancel closes only
					// the confirmation and leaves the order screen open.
					if (v.getId() == R.id.ok) {
						mConfirmDialog.dismiss();
						dismiss();
					}
					if (v.getId() == R.id.cancel) {
						mConfirmDialog.dismiss();
					}
				}
			});
			mConfirmDialog.show();
		}
	}

	@Override
	protected int getLeftResId() {
		return R.drawable.back_blue_2x;
	}

	@Override
	protected int getRightResId() {
		return R.string.pay_help;
	}

	@Override
	protected void onClickRightBtn() {
		// Opens the server's payment help page in a web dialog titled with the same pay_help
		// string that labels the right button.
		WebViewDialog dialog = new WebViewDialog(mContext, R.string.pay_help,
				StudentApi.buildUrl("stu_order/show_help"));
		dialog.show();
	}

	@Override
	protected int getTitleResId() {
		return R.string.title_order_info;
	}

}
