/*
 * Shows the student's messages in a swipe list loaded from "stu_message/get_stu_message_list", and
 * lets each one be marked read or deleted on the server. LoadMessagesTask replaces mList and
 * refreshes mAdapter, which builds its rows straight from mList. Tapping a row's front view marks
 * an unread message read and opens it according to its type. The delete button behind a swiped row
 * runs ChangeMessageStatusTask with type 2. Each status task reports back through
 * BadgeTabHost.updateMessageStatus, so the hosting activity must be a BadgeTabHost.
 */
package com.nordabex.android.studentphone.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordabex.android.core.manager.StudentManager;
import com.nordabex.android.core.ui.dialog.WebDialog;
import com.nordabex.android.core.ui.fragment.BaseFragment;
import com.nordabex.android.core.ui.view.swipelist.SwipeListView;
import com.nordabex.android.core.ui.view.swipelist.SwipeListener;
import com.nordabex.android.studentphone.R;
import com.nordabex.android.util.CommonUtil;
import com.nordabex.android.util.ImageLoader;
import com.nordabex.android.util.TaskRunner;

import http.HttpTask2;

import model.Message2;

import api.parser.MessageListParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class MineMessageFragment extends BaseFragment {

	private SwipeListView listView;

	private List<Message2> mList = new ArrayList<Message2>();

	/**
	 * The adapter reads mList by position at bind time, so assigning a new list to mList and
	 * calling notifyDataSetChanged is enough to show it.
	 */
	private BaseAdapter mAdapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MessageViewHolder holder = null;
			// Child views are looked up once when a row is inflated and kept in a
			// MessageViewHolder set as the view's tag, so recycled rows reuse the holder.
			if(convertView == null){
				holder = new MessageViewHolder();
				convertView = getActivity().getLayoutInflater().inflate(R.layout.item_msg, null);
				holder.msgImg = (ImageView) convertView.findViewById(R.id.msg_img);
				holder.title_txt = (TextView) convertView.findViewById(R.id.title_txt);
				holder.contentTxt = (TextView) convertView.findViewById(R.id.content_txt);
				holder.timeTxt = (TextView) convertView.findViewById(R.id.time_txt);
				holder.remindDot = (TextView) convertView.findViewById(R.id.remind_dot);
				holder.deleteBtn = (TextView) convertView.findViewById(R.id.delete_btn);
				convertView.setTag(holder);
			}else{
				holder = (MessageViewHolder) convertView.getTag();
			}
			final Message2 message = mList.get(position);
			mImageLoader.displayImage(message.getImg_url(), holder.msgImg);
			holder.title_txt.setText(message.getTitle());
			holder.contentTxt.setText(message.getContent());
			holder.timeTxt.setText(message.getDate());
			// A read status of 1 shows the dot, and marking a message read sets it to 2, so the
			// next bind hides the dot. INVISIBLE rather than GONE keeps the row's layout the same
			// in both cases.
			if (message.getReadStatus() == 1) {
				holder.remindDot.setVisibility(View.VISIBLE);
			}else{
				holder.remindDot.setVisibility(View.INVISIBLE);
			}
			// The tag and listener are set on every bind because rows are recycled, and the click
			// handler reads the position back from the tag, so it matches the row now shown.
			holder.deleteBtn.setTag(position);
			holder.deleteBtn.setOnClickListener(clickListener);
			return convertView;
		}
		
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public int getCount() {
			return mList.size();
		}
	};
	
	private LoadMessagesTask listTask;
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Type 2 asks the server to delete the message. ChangeMessageStatusTask.onDone then
			// removes the row of the message at the tagged position.
			TaskRunner.execute(getActivity(), new ChangeMessageStatusTask(2, (Integer)v.getTag()));
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_msg, container, false);
		mImageLoader = new ImageLoader(getActivity());
		listView = (SwipeListView) view.findViewById(R.id.msg_list);
		
		listTask = new LoadMessagesTask();
		// The swipe offset depends on the screen width; see computeOffsetLeft.
		listView.setOffsetLeft(computeOffsetLeft());
		listView.setSwipeListViewListener(new SwipeListener() {
			
			@Override
			public void onClickFrontView(int position) {
				Message2 message = mList.get(position);
				// Only messages with status 1 are sent to the server as read (type 1), but the
				// switch below still runs for any status.
				if (mList.get(position).getReadStatus() == 1) {
					TaskRunner.execute(getActivity(), new ChangeMessageStatusTask(1, position));
				}
				// Types 1 to 5 open the message detail with its value and type. Types 6 and 7 use
				// the value as the web address of a WebDialog, titled as the order contract or the
				// feedback report. Any other type gets only the read update.
				switch (message.getType()) {
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
					StudentManager.openMessageDetail(getActivity(), message.getValue(), message.getType());
					break;
				case 6:
					new WebDialog(getActivity(), message.getValue(), getString(R.string.title_order_contract)).show();
					break;
				case 7:
					new WebDialog(getActivity(), message.getValue(), getString(R.string.feedback_report)).show();
					break;
				default:
					break;
				}
			}
		});
		listView.setAdapter(mAdapter);
		// The first load starts as soon as the view exists, and onSelected later reruns the same
		// task object.
		TaskRunner.execute(getActivity(), listTask);
		return view;
	}
	
	/**
	 * Screen width minus twice the large margin and a net 277 dp (167 + 120 − 10). For example, a
	 * 1080 px wide screen with a 45 px margin and 3 px per dp gives 1080 − (90 + 501 + 360 − 30) =
	 * 159 px.
	 */
	private float computeOffsetLeft() {
		return CommonUtil.getDisplayMetrics(getActivity()).widthPixels
				- (getResources().getDimension(R.dimen.common_margin_large) * 2+ CommonUtil.dpToPx(getActivity(), 167.0f)
				+ CommonUtil.dpToPx(getActivity(), 120.0f) - CommonUtil.dpToPx(getActivity(), 10.0f));
	}
	
	@Override
	public void onSelected() {
		super.onSelected();
		TaskRunner.execute(getActivity(), listTask);
	}
	
	private class LoadMessagesTask extends HttpTask2 {

		@Override
		protected void onDone(String result) throws JSONException {
			MessageListParser messageParser = new MessageListParser();
			// The parsed list replaces mList instead of being merged into it, so rows dropped on
			// the server disappear, and an empty result hides the whole list view.
			mList = messageParser.parseList(result);
			mAdapter.notifyDataSetChanged();
			if (mList.size() == 0) {
				listView.setVisibility(View.INVISIBLE);
			}else{
				listView.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected String doHttpWork() {
			return httpGet("stu_message/get_stu_message_list");
		}
		
	}
	
	private ImageLoader mImageLoader;

	class MessageViewHolder{
		ImageView msgImg;
		TextView title_txt;
		TextView contentTxt;
		TextView timeTxt;
		TextView remindDot;//视图显示圆点
		TextView deleteBtn;
	}
	
	private class ChangeMessageStatusTask extends HttpTask2 {

		int mType = 0;
		int position = 0;
		// The message at the position when the row was tapped, so a later delete or reload
		// cannot make the task act on another message.
		Message2 message;
		
		/**
		 * The message is read from mList here, so the position must be valid when the task is
		 * built; an invalid position throws before the task is queued.
		 */
		public ChangeMessageStatusTask(int tyep, int position) {
			this.mType = tyep;
			this.position = position;
			this.message = mList.get(position);
		}
		
		@Override
		protected void onDone(String result) throws JSONException {
			StudentManager.dismissProgress();
			// Type 1 marks the message read locally by setting its status to 2. Any other type
			// removes the message from mList by object, not by position.
			if (mType == 1) {//标记已读
				message.setReadStatus(2);
			}else{//删除Item
				// The message's row is removed, and the swiped row is closed so a recycled view
				// does not stay open.
				mList.remove(message);
				listView.closeOpenedItems();
			}
			// The list is redrawn and the host activity's message status is updated after either
			// outcome, and both steps need the activity to be a BadgeTabHost.
			mAdapter.notifyDataSetChanged();
			((BadgeTabHost) getActivity()).updateMessageStatus();
		}

		@Override
		protected String doHttpWork() {
			// The server gets the type code and the captured message's id as strings, for example
			// type "2" and messageid "57" for a delete.
			Map<String, String> params = new HashMap<String, String>();
			params.put("type", mType+"");
			params.put("messageid", message.getMessageId()+"");
			return httpGet("stu_message/change_stu_message_status", params);
		}
		
	}

}
