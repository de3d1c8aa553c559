/*
 * Shows the student's orders from "stu_order/get_order_list" in a pull-to-refresh list, with
 * OrderModelProvider supplying the Order objects. Each row shows the order's labelled fields, and
 * tapping a row opens its contract page in a WebDialog. Selecting the tab forces a reload.
 */
package com.nordabex.android.studentphone.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.nordabex.android.core.ui.dialog.WebDialog;
import com.nordabex.android.core.ui.fragment.BasePtrFragment;
import com.nordabex.android.studentphone.R;
import com.nordabex.android.studentphone.StudentApi;
import com.nordabex.android.util.CommonUtil;

import model.Order;
import model.SubjectUtil;
import model.UiUtils;

import loader.ModelProvider;

import provider.OrderModelProvider;

import java.util.Map;

public class MineOrderConstFragment extends BasePtrFragment<Order> {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return initView(inflater, container, savedInstanceState);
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
		OrderConstViewHolder holder = null;
		if(convertView == null){
			holder = new OrderConstViewHolder();
			convertView = getActivity().getLayoutInflater().inflate(R.layout.item_order_list, null);
			holder.orderIdTxt = (TextView) convertView.findViewById(R.id.order_id_txt);
			holder.name_txt = (TextView) convertView.findViewById(R.id.name_txt);
			holder.timeTxt = (TextView) convertView.findViewById(R.id.time_txt);
			holder.grade_txt = (TextView) convertView.findViewById(R.id.grade_txt);
			holder.subjectTxt = (TextView) convertView.findViewById(R.id.subject_txt);
			holder.price_txt = (TextView) convertView.findViewById(R.id.price_txt);
			holder.statusBtn = (TextView) convertView.findViewById(R.id.order_status_btn);
			convertView.setTag(holder);
		}else{
			holder = (OrderConstViewHolder) convertView.getTag();
		}
		holder.name_txt.setText(order.getName());
		// The order time is multiplied by 1000 with a long literal, so the product is computed as
		// a long before formatting.
		holder.timeTxt.setText(getString(R.string.item_order_time) + CommonUtil.formatTime(order.getOrderTime()*1000l));
		holder.grade_txt.setText(getString(R.string.item_order_grade) + UiUtils.getGradeName(getActivity(), order.getGrade()));
		holder.subjectTxt.setText(getString(R.string.item_order_subject) + getString(SubjectUtil.getSubjectName(order.getSubject())));
		// Prices are held in whole hundredths; see priceString.
		holder.price_txt.setText(getString(R.string.item_order_price) + priceString(order.getPrice()));
		holder.orderIdTxt.setText(getString(R.string.item_order_contract) + order.getId());
		// The listener is replaced on every bind and captures this row's order, so a recycled row
		// opens the contract of the order it now shows. Row clicks come only from here, since
		// getOnItemClickListener returns null.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The contract address is the built API address plus an orderid query, for example
				// ending in "show_contract?orderid=42".
				new WebDialog(getActivity(), StudentApi.buildUrl("stu_order/show_contract") +"?orderid=" + order.getId(), getString(R.string.title_order_contract)).show();
			}
		});
		return convertView;
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_mine_order_list;
	}

	class OrderConstViewHolder{
		TextView orderIdTxt;
		TextView name_txt;
		TextView timeTxt;
		TextView grade_txt;
		TextView subjectTxt;
		TextView price_txt;
		TextView statusBtn;
	}
	
	/**
	 * Divides by 100 and prints two decimals before the unit string, so 12550 becomes "125.50"
	 * followed by the unit. %.2f uses the default locale, so the decimal separator can be a comma.
	 */
	private String priceString(int price) {
		return String.format("%.2f", price / 100f).toString() + getActivity().getString(R.string.price_unit);
	}
	
	@Override
	protected int getPtrViewId() {
		return R.id.list;
	}
	
	@Override
	protected AdapterView.OnItemClickListener getOnItemClickListener() {
		return null;
	}
	
	@Override
	public void onSelected() {
		super.onSelected();
		// Passes true to load on every selection, not only the first.
		mPtrHelper.load(true);
	}
}
