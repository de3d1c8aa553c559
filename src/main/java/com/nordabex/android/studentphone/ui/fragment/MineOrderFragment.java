/*
 * Shows the student's orders from "stu_order/get_order_list" in a pull-to-refresh list backed by
 * OrderModelProvider, with an empty view naming the order record when nothing is returned. Each
 * row shows the order's fields and a status label styled by status. Tapping a row opens an
 * OrderContractDialog unless the status is 2. Selecting the tab reloads the list.
 */
package com.nordabex.android.studentphone.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.nordabex.android.core.ui.fragment.BasePtrFragment;
import com.nordabex.android.core.ui.view.EmptyView;
import com.nordabex.android.studentphone.R;
import com.nordabex.android.studentphone.ui.dialog.OrderContractDialog;
import com.nordabex.android.util.CommonUtil;

import model.Order;
import model.SubjectUtil;
import model.UiUtils;

import loader.ModelProvider;

import provider.OrderModelProvider;

import java.util.Map;

@Deprecated
public class MineOrderFragment extends BasePtrFragment<Order> {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return initView(inflater, container, savedInstanceState);
	}

	/**
	 * The base empty view is set up first. It then gets this screen's icon, a grey background and
	 * a message built from the no-data prefix and the order record label.
	 */
	@Override
	protected void onInitEmptyView(EmptyView emptyView) {
		super.onInitEmptyView(emptyView);
		emptyView.setIcon(R.drawable.no_list_blue_2x);
		emptyView.setBackgroundColor(getResources().getColor(R.color.bg_gray_f5));
		emptyView.setText(getString(R.string.no_data_prefix) + getString(R.string.mine_order_record));
	}
	
	@Override
	public ModelProvider<Order> createModelProvider() {
		return new OrderModelProvider();
	}

	@Override
	public String getMethod() {
		return "stu_order/get_order_list";
	}
	
	@Override
	public void updateParams(Map<String, String> params) {
	}
	
	@Override
	public View getView(int position, final Order order, View convertView, ViewGroup parent) {
		OrderViewHolder holder = null;
		// Views are found once per inflated row and kept in an OrderViewHolder tag so recycled
		// rows can reuse them.
		if(convertView == null){
			holder = new OrderViewHolder();
			convertView = getActivity().getLayoutInflater().inflate(R.layout.item_order, null);
			holder.orderIdTxt = (TextView) convertView.findViewById(R.id.order_id_txt);
			holder.name_txt = (TextView) convertView.findViewById(R.id.name_txt);
			holder.timeTxt = (TextView) convertView.findViewById(R.id.time_txt);
			holder.grade_txt = (TextView) convertView.findViewById(R.id.grade_txt);
			holder.subjectTxt = (TextView) convertView.findViewById(R.id.subject_txt);
			holder.price_txt = (TextView) convertView.findViewById(R.id.price_txt);
			holder.statusBtn = (TextView) convertView.findViewById(R.id.order_status_btn);
			convertView.setTag(holder);
		}else{
			holder = (OrderViewHolder) convertView.getTag();
		}
		holder.name_txt.setText(order.getName());
		// Unlike the other fields, the time has no label; the order time is multiplied by 1000 as
		// a long before formatting.
		holder.timeTxt.setText(CommonUtil.formatTime(order.getOrderTime()*1000l));
		holder.grade_txt.setText(getString(R.string.item_order_grade) + UiUtils.getGradeName(getActivity(), order.getGrade()));
		holder.subjectTxt.setText(getString(R.string.item_order_subject) + getString(SubjectUtil.getSubjectName(order.getSubject())));
		holder.price_txt.setText(getString(R.string.item_order_price) + priceString(order.getPrice()));
		holder.orderIdTxt.setText(getString(R.string.item_order_contract) + order.getId());
		// The status text comes from Order.getStatusText. Status 0 gets blue text and a blue
		// outline, and 1 and 2 get hint-coloured text and outline. Any other status leaves the
		// colours and background the button already has.
		holder.statusBtn.setText(Order.getStatusText(getActivity(), order.getStatus()));
		switch (order.getStatus()) {
		case 0:
			holder.statusBtn.setTextColor(getActivity().getResources().getColor(R.color.text_color_blue));
			holder.statusBtn.setBackgroundResource(R.drawable.shape_rect_corner_blue_stroke);
			break;
		case 1:
		case 2:
			holder.statusBtn.setTextColor(getActivity().getResources().getColor(R.color.text_color_hint));
			holder.statusBtn.setBackgroundResource(R.drawable.shape_rect_corner_hint_stroke);
			break;
		default:
			break;
		}
		// The listener is bound on every pass so the click uses the order now shown. Status 2 rows
		// do nothing, and the others open the contract dialog with false as its third argument.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(order.getStatus() != 2){
					new OrderContractDialog(getActivity(), order, false).show();
				}
			}
		});
		return convertView;
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_mine_list;
	}

	class OrderViewHolder{
		TextView orderIdTxt;
		TextView name_txt;
		TextView timeTxt;
		TextView grade_txt;
		TextView subjectTxt;
		TextView price_txt;
		TextView statusBtn;
	}
	
	/**
	 * Same conversion as in the order list: 9900 becomes "99.00" plus the unit string, formatted
	 * with the default locale.
	 */
	private String priceString(int price) {
		return String.format("%.2f", price / 100f).toString() + getActivity().getString(R.string.price_unit);
	}
	
	@Override
	protected int getPtrViewId() {
		return R.id.list;
	}
	
	/**
	 * Returning null leaves row taps to the listener set in getView.
	 */
	@Override
	protected AdapterView.OnItemClickListener getOnItemClickListener() {
		return null;
	}
	
	@Override
	public void onSelected() {
		super.onSelected();
		mPtrHelper.load(true);
	}
}
