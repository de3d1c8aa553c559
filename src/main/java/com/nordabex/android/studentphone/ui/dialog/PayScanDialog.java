/*
 * Shows a payment image for an order. Construction starts an HTTP task that asks
 * stu_order/get_alipay_pic for the order's picture URL, then loads that image into scan_img. The
 * right button treats payment as done by closing both this dialog and the OrderInfoDialog that
 * opened it.
 */
package com.nordabex.android.studentphone.ui.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nordabex.android.core.ui.dialog.BaseDialog;
import com.nordabex.android.studentphone.R;
import com.nordabex.android.util.ImageLoader;
import com.nordabex.android.util.TaskRunner;

import task.HttpTask2;

import model.Order;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayScanDialog extends BaseDialog {
	
	private ImageView scan_img;
	private Order mOrder;
	/**
	 * Kept only so that onClickRightBtn can close the parent dialog as well.
	 */
	private OrderInfoDialog mOrderInfoDialog;

	public PayScanDialog(Context context, Order order, OrderInfoDialog orderInfoDialog) {
		super(context);
		mOrder = order;
		mOrderInfoDialog = orderInfoDialog;
		this.setContentView(R.layout.dialog_pay_scan);
		scan_img = (ImageView) findViewById(R.id.scan_img);
		// mTask and mOrder are already set here: field initializers run right after super()
		// returns, and mOrder is assigned just above, so doHttpWork can read the order id.
		TaskRunner.execute(mContext, mTask);
		
	}

	@Override
	protected int getLeftResId() {
		return R.drawable.back_blue_2x;
	}

	@Override
	protected int getTitleResId() {
		return R.string.title_pay_scan;
	}

	@Override
	protected int getRightResId() {
		return R.string.order_status_have_pay;
	}

	@Override
	protected void onClickRightBtn() {
		dismiss();
		mOrderInfoDialog.dismiss();
	}

	private TaskRunner.ConfTask mTask = new HttpTask2() {

		@Override
		protected String doHttpWork() {
			Map<String, String> params = new HashMap<String, String>();
			// The order id is the only parameter sent with the request.
			params.put("orderid", PayScanDialog.this.mOrder.getId());
			return httpGet("stu_order/get_alipay_pic", params);
		}

		@Override
		protected void onDone(String json) throws JSONException {
			JSONObject object = new JSONObject(json);
			// A missing pic_url gives an empty string from optString instead of an exception.
			String url = object.optString("pic_url");

			new ImageLoader(PayScanDialog.this.mContext).loadImage(url, new ImageLoader.LoadCallback() {

					@Override
					public void onStart() {}

					@Override
					public void onLoaded(String url, Bitmap bmp) {
						scan_img.setImageBitmap(bmp);
					}

					// Load failures are ignored, leaving scan_img unchanged.
					@Override
					public void onError(Throwable e) {}
				});
		}
	};
	
}
