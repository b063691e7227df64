/*
 * A full-screen dialog that lists months in a ListView through MonthAdapter and reports the chosen
 * stay. A caller sets the dates with setDate and a listener, then shows it. onActivityCreated
 * copies the dates into CalView's static begin and end calendars, which are shared with every
 * other user of CalView. The adapter gets this dialog, so choiceDone can close it after the
 * check-out day is picked, and a DateChoice relay that forwards the choice to whichever listeners
 * are set.
 */
package com.Nornetec.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;

import com.Nornetec.R;
import com.Nornetec.view.date.CalView;
import com.Nornetec.view.date.DateChoiceCallback;
import com.Nornetec.view.date.MonthAdapter;
import com.Nornetec.viewinject.annotation.Find;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * 入住离店日期选择弹窗：按月列出自今天起 90 天内可选的日期（带农历文字），
 * 先点入住日再点离店日，选完后关闭并回调。DateChoiceFragment 是它的 Fragment 版本。
 */
public class DateChoiceDialog extends BaseDialogFragment {

    @Find(R.id.btn_close_date)
    private ImageButton closeBtn;
    @Find(R.id.date_list_view)
    private ListView dateListView;

    /**
     * Copies set by setDate. Both must be set before the dialog is created, or CalView keeps
     * whatever selection it held before.
     */
    private Calendar beginDate;
    private Calendar endDate;
    private DateChoiceCallback dateChoiceCallback;
    private OnDateChangeListener dateChangeListener;

    /**
     * 选定后回调，日期为 yyyy-MM-dd 字符串与对应的 Calendar
     */
    public interface OnDateChangeListener {
        void onDateChanged(String startDate, String endDate, Calendar beginDate, Calendar endTime);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No frame plus a light, title-less theme makes the dialog cover the whole screen.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Light_NoTitleBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_date_choice, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // CalView 的选中区间是静态的，打开时换成本次传入的日期（零点，北京时间）
        if (beginDate != null && endDate != null) {
            setDay(CalView.beginCalendar, beginDate);
            setDay(CalView.endCalendar, endDate);
        }
        MonthAdapter monthAdapter = new MonthAdapter(getActivity(), false);
        // Lets the adapter reach choiceDone to close this dialog.
        monthAdapter.setDialog(this);
        monthAdapter.setListener(new DateChoice());
        dateListView.setAdapter(monthAdapter);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Allowing state loss avoids an exception when the host state is already saved;
                // the dismissal itself may be lost on restore.
                dismissAllowingStateLoss();
            }
        });
    }

    /**
     * Keeps the year, month and day of day and drops the time. Example: 15:30 on the 10th becomes
     * 00:00:00.000 on the 10th in GMT+8, even when day is in another zone.
     */
    private static void setDay(Calendar target, Calendar day) {
        target.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        target.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE), 0, 0, 0);
        target.set(Calendar.MILLISECOND, 0);
    }

    public void setDate(Calendar begin, Calendar end) {
        // Cloned so later changes to the caller's calendars do not shift this dialog's dates.
        beginDate = (Calendar) begin.clone();
        endDate = (Calendar) end.clone();
    }

    public void show(FragmentManager manager, String tag, Context context) {
        show(manager, tag);
    }

    /**
     * The two listener setters fill separate fields, and both can be set at once.
     */
    public void setDateChangeListener(DateChoiceCallback callback) {
        this.dateChoiceCallback = callback;
    }

    public void setDateChangeListener(OnDateChangeListener listener) {
        this.dateChangeListener = listener;
    }

    /**
     * CalView 选好离店日时调用
     */
    public void choiceDone() {
        dismissAllowingStateLoss();
    }

    private class DateChoice implements DateChoiceCallback {
        @Override
        public void choiceDate(DialogFragment mDialogFragment, Calendar begin, Calendar end) {
            // The Calendar form goes only to the DateChoiceCallback; OnDateChangeListener hears
            // only the String form below.
            if (dateChoiceCallback != null) {
                dateChoiceCallback.choiceDate(DateChoiceDialog.this, begin, end);
            }
        }

        @Override
        public void choiceDate(DialogFragment mDialogFragment, String begin, String end) {
            if (dateChoiceCallback != null) {
                dateChoiceCallback.choiceDate(DateChoiceDialog.this, begin, end);
            }
            if (dateChangeListener != null) {
                // The clones keep the listener from changing CalView's shared selection.
                dateChangeListener.onDateChanged(begin, end, (Calendar) CalView.beginCalendar.clone(),
                        (Calendar) CalView.endCalendar.clone());
            }
        }
    }
}
