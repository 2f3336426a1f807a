package app.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldenor.apt.priviren.R;
import com.caldenor.beans.ReferralRecordBean;

import app.util.BugReportLogger;
import app.util.ImageLoader;

import java.util.ArrayList;

/**
	*	显示推荐记录适配器
	*/
public class ReferralRecordAdapter extends BaseAdapter {
	/**
	 * Used to inflate rows and to look up the label strings.
	 */
	public Context context;
	public ArrayList<ReferralRecordBean> records;
	public class ReferralViewHolder{
		public TextView nicknameView;
		public TextView dayView;
		public TextView rateView;
		public ImageView iconView;
	}
	public ReferralRecordAdapter(Context context,ArrayList<ReferralRecordBean> refers) {
		// Logs the record count when the adapter is created, which calls size() on the list passed
		// in.
		BugReportLogger.logWarning("","ReferRecordAdapter referRecords  = "+refers.size());
        this.context = context;
        this.records = refers;
    }

	@Override
	public int getCount() {
		return records.size();
	}
	@Override
	public Object getItem(int paramInt) {
		return records.get(paramInt);
	}
	@Override
	public long getItemId(int paramInt) {
		return paramInt;
	}
	@Override
	public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
			// Each call inflates a new row and ignores the view passed in, so rows are never
			// reused. The tag set below is not read here.
			ReferralViewHolder viewHolder = new ReferralViewHolder();
			View view = LayoutInflater.from(this.context).inflate(R.layout.refer_record_view, null);
			viewHolder.nicknameView = (TextView) view.findViewById(R.id.refer_nickname);
			viewHolder.dayView = (TextView) view.findViewById(R.id.refer_day);
			viewHolder.rateView = (TextView) view.findViewById(R.id.refer_rage);
			viewHolder.iconView = (ImageView) view.findViewById(R.id.refer_icon);
			// Shows the nickname followed by the email in angle brackets.
			viewHolder.nicknameView.setText(this.records.get(paramInt).getNickname() + "<" + this.records.get(paramInt).getEmail() + ">");
			// Referee records start with refer_action_info_2 and other records with
			// refer_action_info_1. Either way the label is the prefix, then the day value, then
			// the days string. The icon is loaded the same way in both branches.
			if (records.get(paramInt).isReferee()) {
				viewHolder.dayView.setText(this.context.getResources().getString(com.caldenor.library.R.string.refer_action_info_2) + this.records.get(paramInt).getDay()+ this.context.getString(com.caldenor.library.R.string.days));
				ImageLoader.loadUrl(view.getContext(),records.get(paramInt).getIcon(),viewHolder.iconView);
			} else {
				viewHolder.dayView.setText(this.context.getResources().getString(com.caldenor.library.R.string.refer_action_info_1) + this.records.get(paramInt).getDay()+ this.context.getString(com.caldenor.library.R.string.days));
				ImageLoader.loadUrl(view.getContext(),records.get(paramInt).getIcon(),viewHolder.iconView);
			}
			// Shows the record's period as "start ~ end".
			viewHolder.rateView.setText(this.records.get(paramInt).getStartTime() + " ~ " + this.records.get(paramInt).getEndTime());

			view.setTag(viewHolder);
			// The icon is made visible on every row, whatever the layout's default.
			viewHolder.iconView.setVisibility(View.VISIBLE);
		return view;

	}
}
