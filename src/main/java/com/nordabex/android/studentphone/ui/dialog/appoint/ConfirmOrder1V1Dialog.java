/*
 * Shows a confirmation screen for a one-to-one lesson package and turns it into an order.
 * Construction starts a background load of the package details, and a handler then fills the views
 * from them. Pressing submit sends an add-order request. Its response gives an order id, which a
 * second request uses to fetch the full order, and the handler then opens the contract dialog for
 * it. The package type picks the server actions and whether grade and lesson total are sent.
 */
package com.nordabex.android.studentphone.ui.dialog.appoint;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordabex.android.studentphone.R;
import com.nordabex.android.studentphone.ui.dialog.OrderContractDialog;
import com.nordabex.android.studentphone.ui.dialog.account.RequireLoginDialog;
import com.nordabex.android.studentphone.ui.model.api.Order1V1Package;
import com.nordabex.android.util.ImageLoader;
import com.nordabex.android.util.LogUtil;
import com.nordabex.android.util.TaskRunner;

import http.HttpTask;
import http.StringHttpTask;

import model.Order;

import provider.OrderModelProvider;

import api.parser.PackageDetailParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认1v1订单 定制和标准
 *
 */
public class ConfirmOrder1V1Dialog extends RequireLoginDialog implements View.OnClickListener{

    /**
     * Only 3 and 2 select a server action in both requests; any other value leaves the action
     * string empty.
     */
    private int mPackageType;
    private int mPackageId;
    /**
     * Set from the add-order response and read by the order-info request, so it is only valid
     * after the first has finished.
     */
    private String mOrderId;
    private Activity mContext;
    private Order1V1Package mOrder1V1;
    private ImageLoader mImageLoader;
    private Order mOrder;
    /**
     * Grade and lesson total are sent only for type 3; with the three-argument constructor both
     * stay at their default of 0.
     */
    private int mGrade;
    private int mLessonTotal;

    private final int MSG_WHAT_ORDER_INFO = 1;

    /**
     * Note that this constructor takes package id before type, while the five-argument one takes
     * type first.
     */
    public ConfirmOrder1V1Dialog(Activity context, int packageId, int packageType) {
        super(context, R.style.AppTheme);
        mPackageType = packageType;
        mPackageId = packageId;
        mContext = context;
        init();
    }

    public ConfirmOrder1V1Dialog(Activity context, int packageType, int packageId, int grade, int lessonTotal) {
        super(context, R.style.AppTheme);
        mPackageType = packageType;
        mPackageId = packageId;
        mContext = context;
        mGrade = grade;
        mLessonTotal = lessonTotal;
        init();
    }

    @Override
    protected int getTitleResId() {
        return -1;
    }

    /**
     * Field initializers run before the constructor body, so this task and the handler already
     * exist when init() uses them.
     */
    private TaskRunner.ConfTask mGetOrder1V1Task = new HttpTask<Order1V1Package>(
            new PackageDetailParser()) {
        @Override
        protected void onSuccess(Order1V1Package result) {
            onPackageLoaded(result);
        }

        protected void onPackageLoaded(Order1V1Package order){
            ConfirmOrder1V1Dialog.this.mOrder1V1 = order;
            // What 0 means: any message other than MSG_WHAT_ORDER_INFO makes the handler fill the
            // package views, so 0 is that signal.
            mHandler.sendEmptyMessage(0);
        }

        @Override
        protected String doHttpWork() {
            Map<String, String> params = new HashMap<String, String>();
            params.put("packageid", ""+mPackageId);
            String action = "";
            // type 3 is a custom order, type 2 a formulated one
            if(mPackageType==3){
                action = "appoint/confirm_custom_1v1_order";
                params.put("grade", ""+mGrade);
                params.put("lesson_total", ""+mLessonTotal);
            }
            if(mPackageType==2){
                action = "appoint/confirm_formulate_1v1_order";
            }
            return httpGet(action, params);
        }

        @Override
        public void onError() {
            super.onError();
            ConfirmOrder1V1Dialog.this.dismiss();
        }
    };

    private void init(){
        // The layout must be set before the findViewById calls below, or they find no views.
        setContentView(R.layout.dialog_confirm_order_1v1);
        findViewById(R.id.left_img).setOnClickListener(this);
        findViewById(R.id.submit_order_btn).setOnClickListener(this);
        mImageLoader = new ImageLoader(mContext);
        // Loading begins as soon as the dialog is built, before show() is called.
        TaskRunner.executeAsync(mContext, mGetOrder1V1Task);
    }


    /**
     * Created without an explicit Looper, so messages are handled on the thread that built the
     * dialog; this is where the views are touched.
     */
    private Handler mHandler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==MSG_WHAT_ORDER_INFO){
                OrderContractDialog dialog = new OrderContractDialog(mContext, mOrder, true);
                dialog.show();
            }else{
                ImageView packageIcon = (ImageView) findViewById(R.id.package_img);
                // Relies on mOrder1V1 having been set by the load task before it sent the message.
                mImageLoader.displayImage(mOrder1V1.getImageUrl(), packageIcon);
                ((TextView) findViewById(R.id.name_txt)).setText(mOrder1V1.getPackageName());
                ((TextView) findViewById(R.id.total_txt)).setText(String.format(mContext.getResources().getString(R.string.num_lesson), "" + mOrder1V1.getLessonTotal()));
                ((TextView) findViewById(R.id.grade_txt)).setText(mOrder1V1.getGrade());
                ((TextView) findViewById(R.id.origin_price_txt)).setText(LogUtil.formatPrice(mOrder1V1.getOriginPrice()));
                ((TextView) findViewById(R.id.discount_price_txt)).setText(LogUtil.formatPrice(mOrder1V1.getDiscountPrice()));
                ((TextView) findViewById(R.id.current_price)).setText(LogUtil.formatPrice(mOrder1V1.getCurrentPrice()));
            }
        }
    };

    private TaskRunner.ConfTask mAddOrderTask = new StringHttpTask() {
        @Override
        protected void onDone(String response) {
            try {
                JSONObject json = new JSONObject(response);
                // optString gives an empty string if the key is missing, and that empty value is
                // then sent as the orderid.
                mOrderId = json.optString("orderid");
                // Chains the second request: the contract dialog appears only after both the
                // add-order and order-info calls succeed.
                TaskRunner.execute(mContext, mOrderInfoTask);
            } catch (JSONException e) {
                // On an unparsable response no order info is fetched and this dialog stays open.
                e.printStackTrace();
            }
        }

        @Override
        protected String doHttpWork() {
            Map<String, String> params = new HashMap<String, String>();
            params.put("packageid", ""+mPackageId);
            String action = "";
            if(mPackageType==3){
                action = "appoint/add_custom_1v1_order";
                params.put("grade", ""+mGrade);
                params.put("lesson_total", ""+mLessonTotal);
            }
            if(mPackageType==2){
                action = "appoint/add_formulate_1v1_order";
            }
            return httpGet(action, params);

        }
    };

    private TaskRunner.ConfTask mOrderInfoTask = new HttpTask<Order>(new OrderModelProvider()) {
        @Override
        protected void onSuccess(Order order) {
            onOrderLoaded(order);
        }

        protected void onOrderLoaded(Order order){
            ConfirmOrder1V1Dialog.this.mOrder = order;
            mHandler.sendEmptyMessage(MSG_WHAT_ORDER_INFO);
        }

        @Override
        protected String doHttpWork() {
        Map<String, String> params = new HashMap<String, String>();
        // mOrderId was filled from the add-order response just before this task was started.
        params.put("orderid", mOrderId);
        String action = "stu_order/get_order_total_info";
        return httpGet(action, params);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_img:
                dismiss();
                break;
            case R.id.submit_order_btn:
                // Each press sends a new add-order request.
                TaskRunner.executeAsync(mContext, mAddOrderTask);
                break;
        }

    }
}
