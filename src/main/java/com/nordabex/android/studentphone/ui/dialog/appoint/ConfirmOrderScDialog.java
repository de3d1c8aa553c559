/*
 * Shows a confirmation screen for a small-class package and one chosen class schedule, and creates
 * the order for them. All the shown data comes from the objects passed to the constructor, so no
 * load request is needed. Pressing submit sends an add-order request with the package and course
 * ids. The order id in its reply is used to fetch the full order, and a handler then opens the
 * contract dialog for it. This dialog closes as soon as the add-order reply arrives.
 */
package com.nordabex.android.studentphone.ui.dialog.appoint;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordabex.android.studentphone.R;
import com.nordabex.android.studentphone.ui.dialog.OrderContractDialog;
import com.nordabex.android.studentphone.ui.dialog.account.RequireLoginDialog;
import com.nordabex.android.studentphone.ui.model.api.PackageInfo;
import com.nordabex.android.studentphone.ui.model.api.PackageSchedule;
import com.nordabex.android.util.ImageLoader;
import com.nordabex.android.util.LogUtil;
import com.nordabex.android.util.TaskRunner;

import http.HttpTask;
import http.StringHttpTask;

import model.Order;

import provider.OrderModelProvider;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmOrderScDialog extends RequireLoginDialog implements View.OnClickListener{


    /**
     * Supplies class name, teacher nick, time and the course id sent with the order.
     */
    private PackageSchedule mSmallClassCourse;
    private Context mContext;
    /**
     * Supplies name, lesson count, prices, image and the package id sent with the order.
     */
    private PackageInfo mScPackageOrder;
    private ImageView package_img;
    private Button submit_order_btn;
    private ImageLoader mImageLoader;
    private String mOrderId;
    private Order mOrder;

    private final int MSG_WHAT_ORDER_INFO = 1;

    /**
     * All setup happens here, and the views are filled at once from the two passed objects.
     */
    public ConfirmOrderScDialog(Context context, PackageInfo scPackageOrder, PackageSchedule smallClassCourse) {
        super(context, R.style.AppTheme);
        this.mSmallClassCourse=smallClassCourse;
        mContext = context;
        mScPackageOrder = scPackageOrder;
        mImageLoader = new ImageLoader(mContext);
        // The layout is set before any findViewById call, and initView depends on it.
        setContentView(R.layout.dialog_confirm_order_sc);
        submit_order_btn = (Button) findViewById(R.id.submit_order_btn);
        submit_order_btn.setOnClickListener(this);
        findViewById(R.id.left_img).setOnClickListener(this);
        initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_img:
                    dismiss();
                break;
            case R.id.submit_order_btn:
                    TaskRunner.executeAsync(mContext, mAddOrderTask);
                break;
        }
    }

    /**
     * The discount shown is worked out as origin price minus current price. For example, 300 and
     * 240 give 60, which LogUtil.formatPrice then formats like the other prices.
     */
    private void initView(){
        ((TextView) findViewById(R.id.name_txt)).setText(mScPackageOrder.getPackageName());
        ((TextView) findViewById(R.id.total_txt)).setText(String.format(mContext.getResources().getString(R.string.num_lesson), "" + mScPackageOrder.getLessonTotal()));
        ((TextView) findViewById(R.id.class_txt)).setText(mSmallClassCourse.getClassName());
        ((TextView) findViewById(R.id.teacher_nick)).setText(String.format(mContext.getResources().getString(R.string.bracket_content), mSmallClassCourse.getTeacherNick()));
        ((TextView) findViewById(R.id.time)).setText(mSmallClassCourse.getTime());

        ((TextView) findViewById(R.id.current_price)).setText(LogUtil.formatPrice(mScPackageOrder.getCurrentPrice()));
        ((TextView) findViewById(R.id.origin_price_txt)).setText(LogUtil.formatPrice(mScPackageOrder.getOriginPrice()));

        ((TextView) findViewById(R.id.price_discount)).setText(LogUtil.formatPrice(mScPackageOrder.getOriginPrice() - mScPackageOrder.getCurrentPrice()));
        package_img = (ImageView) findViewById(R.id.package_img);
        mImageLoader.displayImage(mScPackageOrder.getImageUrl(), package_img);

    }

    private TaskRunner.ConfTask mAddOrderTask = new StringHttpTask() {
        @Override
        protected void onDone(String response) {
            // The dialog is dismissed before parsing, so it closes even if the reply cannot be
            // parsed and no contract dialog follows.
            ConfirmOrderScDialog.this.dismiss();
            try{
                JSONObject json = new JSONObject(response);
                // optString gives an empty string if the key is missing, and that empty value is
                // sent as the orderid below.
                mOrderId = json.optString("orderid");
                TaskRunner.execute(mContext, mOrderInfoTask);
            }catch(JSONException e){
                e.printStackTrace();
            }
        }

        @Override
        protected String doHttpWork() {
            // There is a single action for small-class orders, unlike the one-to-one dialog, where
            // the package type chooses between two.
            final String action = "appoint/add_sc_order";

            Map<String, String> params = new HashMap<String, String>();
            params.put("packageid", "" + mScPackageOrder.getPackageId());
            params.put("courseid", "" + mSmallClassCourse.getCourseId());

            return httpGet(action, params);
        }
    };

    /**
     * Runs only after the add-order reply, because it needs the mOrderId set there.
     */
    private TaskRunner.ConfTask mOrderInfoTask = new HttpTask<Order>(new OrderModelProvider()) {
        @Override
        protected void onSuccess(Order order) {
            onOrderLoaded(order);
        }

        protected void onOrderLoaded(Order order){
            ConfirmOrderScDialog.this.mOrder = order;
            mHandler.sendEmptyMessage(MSG_WHAT_ORDER_INFO);
        }

        @Override
        protected String doHttpWork() {
            Map<String, String> params = new HashMap<String, String>();
            params.put("orderid", mOrderId);
            String action = "stu_order/get_order_total_info";
            return httpGet(action, params);
        }
    };

    /**
     * The only message sent here is MSG_WHAT_ORDER_INFO; it is handled on the thread that built
     * the dialog, where the contract dialog is shown.
     */
    private Handler mHandler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==MSG_WHAT_ORDER_INFO){
                // The contract dialog is built on mContext, which is still usable although this
                // dialog was already dismissed.
                OrderContractDialog dialog = new OrderContractDialog(mContext, mOrder, true);
                dialog.show();
            }
        }
    };
}
