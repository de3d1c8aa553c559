/*
 * Lets the student pick a region and edit the street, both prefilled from the given
 * GradeFormatter. The right (save) button sends the chosen region code and the trimmed street to
 * the server. Only after the reply reaches onDone is onEditAddressFinish called and the dialog
 * closed. onEditAddressFinish is empty here, for callers to override.
 */
package com.nordabex.android.studentphone.ui.dialog.mine;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.nordabex.android.common.util.RegionUtil;
import com.nordabex.android.core.ui.dialog.BaseDialog;
import com.nordabex.android.studentphone.R;
import com.nordabex.android.util.LogUtil;
import com.nordabex.android.util.TaskRunner;

import org.json.JSONException;

import java.util.HashMap;
import java.util.Map;

import model.GradeFormatter;
import task.HttpTask2;

/**
 * Changes the student's address: the region (from RegionUtil; at first the student's own) and the
 * street, saved on the server (stu_info/set_address), then given to onEditAddressFinish.
 */
public class EditAddressDialog extends BaseDialog {

    private final RegionUtil regions = new RegionUtil();
    private final Spinner regionSpinner;
    private final EditText addressExt;

    public EditAddressDialog(Context context, GradeFormatter student) {
        super(context);
        setContentView(R.layout.dialog_edit_address);
        // If the regions fail to load, the error is only logged and the spinner gets whatever
        // lists RegionUtil then holds.
        try {
            regions.loadRegions(context);
        } catch (JSONException e) {
            LogUtil.error("regions", e);
        }
        regionSpinner = (Spinner) findViewById(R.id.region_spinner);
        // Names and codes come from RegionUtil as matching lists, so a spinner position is also an
        // index into getRegionCodes. For the selection below, an area 110105 becomes 110000; if
        // that code is not listed, indexOf gives -1 and Math.max selects the first region.
        regionSpinner.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, regions.getRegionNames()));
        // the student's own region: the province (code ending in 0000) of the area
        regionSpinner.setSelection(Math.max(0, regions.getRegionCodes().indexOf(String.valueOf(student.getAreaId() / 10000 * 10000))));
        addressExt = (EditText) findViewById(R.id.edit_ext);
        addressExt.setText(student.getAddress());
    }

    public void onEditAddressFinish(String areaId, String address) {
    }

    @Override
    protected void onClickRightBtn() {
        // Both values are captured here as finals, so the task sends what was on screen when save
        // was pressed.
        final String areaId = regions.getRegionCodes().get(regionSpinner.getSelectedItemPosition());
        final String address = addressExt.getText().toString().trim();
        TaskRunner.execute(mContext, new HttpTask2() {
            @Override
            protected String doHttpWork() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("area_id", areaId);
                params.put("address", address);
                return httpGet("stu_info/set_address", params);
            }

            @Override
            protected void onDone(String json) {
                onEditAddressFinish(areaId, address);
                dismiss();
            }
        });
    }

    @Override
    protected int getTitleResId() {
        return R.string.edit_address;
    }

    @Override
    protected int getLeftResId() {
        return R.drawable.back_blue_2x;
    }

    @Override
    protected int getRightResId() {
        return R.string.save;
    }
}
