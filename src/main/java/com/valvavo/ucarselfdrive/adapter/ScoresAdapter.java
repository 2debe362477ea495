/*
 * Shows a list of score records, each as name, time and a signed points value in an
 * item_medal_content row. Rows are reused through a ViewHolder stored as the view tag. The sign
 * comes from the record's operation code.
 */
package com.valvavo.ucarselfdrive.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qingxiang.jmry.R;
import com.valvavo.ucarselfdrive.bean.ScoresListBean;

import java.util.ArrayList;

/**
 * 我的积分.
 * 
 */
public class ScoresAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ScoresListBean> scores;
	
	public ScoresAdapter(Context context, ArrayList<ScoresListBean> list) {
		this.context = context;
		this.scores = list;
	}

	@Override
	public int getCount() {
		
		return scores.size();
	}

	@Override
	public Object getItem(int position) {
		return scores.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@SuppressLint({ "SimpleDateFormat", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_medal_content, null);
			holder.name = (TextView) convertView.findViewById(R.id.tv_item_name);
			holder.time = (TextView) convertView.findViewById(R.id.tv_item_time);
			holder.points = (TextView) convertView.findViewById(R.id.tv_item_scores);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		ScoresListBean scoresBean = (ScoresListBean) getItem(position);
		holder.name.setText(scoresBean.getType());
		holder.time.setText(scoresBean.getAddTime());
		
		String operation = scoresBean.getOperation();
		
		// Operation "1" shows a gain, so points "20" becomes "+20". "0" shows a loss, "-20". Any
		// other code sets no text, and the view keeps whatever it showed before.
		if ("1".equals(operation)) {
			holder.points.setText("+" + scoresBean.getPoints());
		}
		
		if ("0".equals(operation)) {
			holder.points.setText("-" + scoresBean.getPoints());
		}
		return convertView;
	}

	static class ViewHolder {
		private TextView name;
		private TextView time;
		private TextView points;
	}

}
