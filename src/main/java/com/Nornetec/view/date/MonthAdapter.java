/*
 * Supplies a calendar list with three rows per month: a yyyy.MM title, a weekday header inflated
 * from a layout, and a CalView grid with a thin divider underneath. The rows cover every month
 * from the current month through the month 89 days later. The constructor fixes that range from
 * NornetecApplication.getCurrentTime and stores the time in the static serverCalendar, which
 * getView reads for every row. The dialog is handed to each CalView when it is created. Room
 * status and the listener are applied each time a grid row is bound.
 */
package com.Nornetec.view.date;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Nornetec.R;
import com.Nornetec.base.DateChoiceDialog;
import com.Nornetec.base.NornetecApplication;
import com.Nornetec.model.result.RoomStatusPriceResult;
import com.Nornetec.utils.QTools;

import java.util.Calendar;

public class MonthAdapter extends BaseAdapter {
	private ViewHolder viewholder;
	private String titleDateFormat = "yyyy.MM";
	private LayoutInflater inflater;
	private Context mContext;

	/**
	 * Static, so every adapter shares it, and each new adapter overwrites it.
	 */
	public static Calendar serverCalendar;
	private DateChoiceDialog dialog;
	private DateChoiceCallback callback;
	private RoomStatusPriceResult roomStatusPriceResult;
	private int pageNum = 12;
	private boolean showPrice = false;

	public MonthAdapter(Context context,boolean showPrice) {
		serverCalendar = NornetecApplication.getCurrentTime();
		this.mContext = context;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Calendar calendar = NornetecApplication.getCurrentTime();
		calendar.setTimeInMillis(serverCalendar.getTimeInMillis());
		int firstmonth = calendar.get(Calendar.MONTH);
		calendar.add(Calendar.DAY_OF_MONTH, 89);
		int lastmonth = calendar.get(Calendar.MONTH);
		// The +12 and %12 handle a year wrap. For example, from mid-December (11), 89 days later
		// falls in March (2): (2+12-11)%12+1 = 4 months, times 3 rows = 12 pages.
		pageNum = ((lastmonth + 12 - firstmonth) % 12 + 1) * 3;
		this.showPrice = showPrice;
	}

	public void setDialog(DateChoiceDialog dialog) {
		this.dialog = dialog;
	}

	public void setRoomStatus(RoomStatusPriceResult roomStatusPriceResult) {
		this.roomStatusPriceResult = roomStatusPriceResult;
		// Rebinds the visible rows so that each grid receives the new price data.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return pageNum;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		// Position p belongs to month offset p/3. Its kind is p%3: 0 for the title, 1 for the week
		// header, 2 for the grid. For example, position 7 is the week header of month offset 2.
		return position % 3;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	private class ViewHolder {
		TextView titleText;
		View weekView;
		CalView calview;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		// With three view types, a recycled view always has the same type, so the holder fields
		// for that type are already set.
		if (convertView == null) {
			viewholder = new ViewHolder();
			switch (type) {
			case 0:
				convertView = inflater.inflate(R.layout.calendar_title_layout, parent, false);
				viewholder.titleText = (TextView) convertView.findViewById(R.id.timetitle);
				break;
			case 1:
				convertView = inflater.inflate(R.layout.calendar_week_layout, parent, false);
				viewholder.weekView = convertView.findViewById(R.id.week_view);
				break;
			case 2:
				CalView layout = new CalView(mContext,showPrice);
				layout.setDialog(dialog);
				LinearLayout linearLayout = new LinearLayout(mContext);
				convertView = linearLayout;
				linearLayout.setOrientation(LinearLayout.VERTICAL);
				linearLayout.addView(layout);

				// addView without params gives the child LinearLayout.LayoutParams, which is why
				// this cast holds.
				LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) layout.getLayoutParams();
				param.leftMargin = QTools.dip2px(mContext, 10);
				param.rightMargin = QTools.dip2px(mContext, 10);
				layout.setLayoutParams(param);

				View line = new View(mContext);
				line.setBackgroundColor(0x0c000000);
				linearLayout.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, QTools.dip2px(mContext, 1)));

				viewholder.calview = layout;
				break;
			default:
				break;
			}
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		Calendar calendar = NornetecApplication.getCurrentTime();
		calendar.setTimeInMillis(serverCalendar.getTimeInMillis());
		// Moving to day 1 first stops a date like the 31st from spilling into the next month. A
		// month past 11 rolls into the next year, e.g. 11 + 1 gives next January.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.MONTH, (calendar.get(Calendar.MONTH) + position / 3));

		switch (type) {
		case 0:
			viewholder.titleText.setText(QTools.formatDate(titleDateFormat, calendar.getTime()));
			break;
		case 2:
			viewholder.calview.setShowDate(calendar, roomStatusPriceResult);
			// When no listener is set, a recycled CalView keeps the listener it already had.
			if(callback != null){
				viewholder.calview.setListener(callback);
			}
			break;
		default:
			break;
		}
		return convertView;
	}

	/**
	 * Only takes effect when grid rows are bound afterwards.
	 */
	public void setListener(DateChoiceCallback callback) {
		this.callback = callback;
	}

}
