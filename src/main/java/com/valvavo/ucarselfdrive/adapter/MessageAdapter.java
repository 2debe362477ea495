/*
 * Binds message list entries to rows of the item_message layout, and reuses rows through a
 * ViewHolder kept as the row's tag. getItemView hands straight to getView. getView reads the entry
 * at the position from the inherited list and writes its title, its content and a shortened
 * creation time.
 */
package com.valvavo.ucarselfdrive.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.applibrary.base.BaseListAdapter;
import com.android.applibrary.utils.TimeUtils;
import com.qingxiang.jmry.R;
import com.valvavo.ucarselfdrive.bean.response.MessageListsData;

import java.text.SimpleDateFormat;

/**
 * 我的信息
 * 
 */
public class MessageAdapter extends BaseListAdapter<MessageListsData> {

	public MessageAdapter(Context context) {
		super(context);
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		return getView(position, convertView, parent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		// A fresh row is inflated and its three text views are looked up once; a recycled row gets
		// them back from its tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_message, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.tv_message_title);
			holder.content = (TextView) convertView.findViewById(R.id.tv_message_content);
			holder.date = (TextView) convertView.findViewById(R.id.tv_message_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		MessageListsData messageBean = list.get(position);
		// getCreateTime() must not be null here, or the row cannot be bound.
		long time = messageBean.getCreateTime().getTime();
		holder.title.setText(messageBean.getTitle());
		holder.content.setText(messageBean.getContent());
		holder.date.setText(formatTime(time));
		return convertView;
	}

	@SuppressLint("SimpleDateFormat")
	public String formatTime(long time) {
	
		SimpleDateFormat newSdf = new SimpleDateFormat("yy/MM/dd HH:mm");
		
		String sdfDate = TimeUtils.formatTime(time, newSdf);
		// With the yy/MM/dd HH:mm pattern, "19/03/05 08:07" becomes "19/3/5 08:07" after the first
		// replace and "19/3/5 8:07" after the second; minutes keep their leading zero.
		return sdfDate.replace("/0", "/").replace(" 0", " ");
	}

	static class ViewHolder {
		private ImageView icon;
		private TextView title;
		private TextView content;
		private TextView date;
	}
}
