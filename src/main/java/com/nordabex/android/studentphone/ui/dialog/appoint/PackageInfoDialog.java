/*
 * Fetches one package by id, then fills the picture, lesson count, prices and one radio button per
 * class; for order type 3 it also shows the custom grade and lesson fields. The order button is
 * wired in the constructor, but onClick returns at once while info is still null. onClick picks
 * the next dialog from the package type and the order type read from the reply. A package of type
 * 3000 goes to ConfirmOrderScDialog with the chosen class; order type 3 goes to
 * ConfirmOrder1V1Dialog with a grade and lesson count; anything else goes to ConfirmOrder1V1Dialog
 * with the package id alone.
 */
package com.nordabex.android.studentphone.ui.dialog.appoint;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.nordabex.android.core.ui.dialog.BaseDialog;
import com.nordabex.android.studentphone.R;
import com.nordabex.android.studentphone.ui.model.api.PackageInfo;
import com.nordabex.android.util.ImageLoader;
import com.nordabex.android.util.LogUtil;
import com.nordabex.android.util.TaskRunner;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import api.parser.PackageInfoParser;
import model.GradeFormatter;
import task.HttpTask2;

/**
 * A package of the catalogue from the server (appoint/get_package_info) and the way to order it:
 * a small class after choosing one of its classes, a one-to-one package as it is (order type 2) or
 * with a grade and a number of lessons of the student's choice (order type 3). Without orderable
 * it only shows the package.
 */
public class PackageInfoDialog extends BaseDialog implements View.OnClickListener {

    private final int packageId;
    /**
     * Null until the reply is parsed; onClick checks it before any use.
     */
    private PackageInfo info;
    /**
     * The reply's package_info.order_type, or 0 when absent; 3 selects the custom fields and the
     * custom order.
     */
    private int orderType;

    public PackageInfoDialog(Context context, int packageId, final boolean orderable, String packageName) {
        super(context);
        this.packageId = packageId;
        setContentView(R.layout.dialog_package_info);
        setTitle(packageName);
        findViewById(R.id.order_btn).setOnClickListener(this);
        TaskRunner.execute(context, new HttpTask2() {
            @Override
            protected String doHttpWork() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("packageid", "" + PackageInfoDialog.this.packageId);
                return httpGet("appoint/get_package_info", params);
            }

            @Override
            protected void onDone(String json) throws JSONException {
                info = new PackageInfoParser().parsePackageInfo(json);
                // The reply is read twice: by PackageInfoParser for the package, and as plain JSON
                // for order_type.
                orderType = new JSONObject(json).getJSONObject("package_info").optInt("order_type");
                showPackage(orderable);
            }
        });
    }

    private void showPackage(boolean orderable) {
        new ImageLoader(getContext()).displayImage(info.getImageUrl(), (ImageView) findViewById(R.id.package_img));
        ((TextView) findViewById(R.id.package_total)).setText(getContext().getString(R.string.num_lesson, "" + info.getLessonTotal()));
        ((TextView) findViewById(R.id.package_price)).setText(getContext().getString(R.string.package_price,
                LogUtil.formatPrice(info.getCurrentPrice()), LogUtil.formatPrice(info.getOriginPrice())));
        RadioGroup classes = (RadioGroup) findViewById(R.id.sc_group);
        for (int i = 0; i < info.getList().size(); i++) {
            RadioButton button = new RadioButton(getContext());
            // Ids start at 1 so that a checked id maps back to list index id - 1; the first class
            // gets id 1.
            button.setId(i + 1);
            button.setText(info.getList().get(i).getClassName() + " " + info.getList().get(i).getTeacherNick() + " "
                    + info.getList().get(i).getTime());
            classes.addView(button);
        }
        findViewById(R.id.custom_ll).setVisibility(orderType == 3 ? View.VISIBLE : View.GONE);
        findViewById(R.id.order_btn).setVisibility(orderable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (info == null) {
            return;
        }
        if (info.getPackageType() == 3000) {
            int chosen = ((RadioGroup) findViewById(R.id.sc_group)).getCheckedRadioButtonId();
            // getCheckedRadioButtonId gives -1 when nothing is checked, which fails here and shows
            // a toast; otherwise an id of 2, say, picks list index 1.
            if (chosen <= 0) {
                LogUtil.showToast(R.string.choose_class);
                return;
            }
            new ConfirmOrderScDialog(mContext, info, info.getList().get(chosen - 1)).show();
        } else if (orderType == 3) {
            String lessons = ((EditText) findViewById(R.id.custom_lessons)).getText().toString();
            // Empty text or a count of 0 or less stops here with a toast; the count is parsed
            // again below when it is passed on.
            if (TextUtils.isEmpty(lessons) || Integer.parseInt(lessons) <= 0) {
                LogUtil.showToast(R.string.choose_lessons);
                return;
            }
            // The spinner position indexes GradeFormatter.GRADE_CODES, so the spinner entries must
            // follow that array's order.
            int grade = GradeFormatter.GRADE_CODES[((Spinner) findViewById(R.id.custom_grade)).getSelectedItemPosition()];
            new ConfirmOrder1V1Dialog((Activity) mContext, 3, packageId, grade, Integer.parseInt(lessons)).show();
        } else {
            // Every other package goes to a plain order of type 2, with no grade or lesson count.
            new ConfirmOrder1V1Dialog((Activity) mContext, packageId, 2).show();
        }
    }

    @Override
    protected int getTitleResId() {
        // Returns 0; the constructor sets the title from packageName instead.
        return 0;
    }

    @Override
    protected int getLeftResId() {
        return R.drawable.back_blue_2x;
    }
}
