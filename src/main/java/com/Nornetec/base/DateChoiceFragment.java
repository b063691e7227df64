/*
 * Date-picker fragment that shows a list of months. In onActivityCreated it first sets the static
 * CalView begin and end calendars to today's midnight and the next midnight, then attaches a
 * MonthAdapter to the injected ListView.
 */
package com.Nornetec.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;

import com.Nornetec.R;
import com.Nornetec.view.date.CalView;
import com.Nornetec.view.date.MonthAdapter;
import com.Nornetec.viewinject.annotation.Find;

import java.util.Calendar;

public class DateChoiceFragment extends BaseFragment {

    @Find(R.id.btn_close_date)
    private ImageButton closeBtn;
    @Find(R.id.date_list_view)
    private ListView dateListView;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Must run first, because it calls ViewInjector.inject(this), which the @Find fields used
        // below rely on.
        super.onActivityCreated(savedInstanceState);

        initView();
        MonthAdapter monthAdapter = new MonthAdapter(getActivity(), false);
        dateListView.setAdapter(monthAdapter);
    }

    /**
     * Builds both bounds from NornetecApplication.getCurrentTime(). If that time is 14:35 on some
     * day, begin becomes 00:00:00.000 that day and end becomes 00:00:00.000 the next day. The
     * bounds are written into static calendars that CalView exposes.
     */
    private void initView() {
        Calendar today = NornetecApplication.getCurrentTime();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        today.add(Calendar.DAY_OF_MONTH, 0);
        CalView.beginCalendar.setTimeInMillis(today.getTimeInMillis());
        today.add(Calendar.DAY_OF_MONTH, 1);
        CalView.endCalendar.setTimeInMillis(today.getTimeInMillis());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_date_choice, null);
    }
}
