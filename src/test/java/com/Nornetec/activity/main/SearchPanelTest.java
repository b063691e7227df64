/*
 * Runs MainActivity against StubBackend and drives the home search panel through city, dates,
 * keyword, party size and facility labels. It ends with the RoomTypeListActivity intent, whose
 * RoomTypeParam must carry every choice. find() searches the fragment tree, and shown() waits
 * until a fragment of a given type has a view. chooseCity() picks a named row from
 * CityListFragment, and monthView() digs the first CalView out of the date dialog's list. The
 * steps run in order on the same activity, and the final assertions depend on each step's outcome.
 */
package com.Nornetec.activity.main;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.Nornetec.R;
import com.Nornetec.activity.CityListFragment;
import com.Nornetec.activity.MainActivity;
import com.Nornetec.activity.SearchDialogFragment;
import com.Nornetec.activity.roomType.RoomTypeListActivity;
import com.Nornetec.base.DateChoiceDialog;
import com.Nornetec.base.NornetecApplication;
import com.Nornetec.model.param.RoomTypeParam;
import com.Nornetec.testutil.CalendarTaps;
import com.Nornetec.testutil.Loopers;
import com.Nornetec.testutil.StubBackend;
import com.Nornetec.view.date.CalView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The search panel's city (list and search), dates, keyword suggestion, party size and facility labels, and the search it hands on.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchPanelTest {

    private MainActivity home;

    @Before
    public void setUp() throws Exception {
        StubBackend.start();
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Loopers.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // located by the location stand-in in Beijing, the default search city
                View located = home.findViewById(R.id.location_image);
                return located != null && located.getVisibility() == View.VISIBLE;
            }
        });
    }

    @After
    public void tearDown() {
        StubBackend.stop();
    }

    /**
     * Depth-first over the fragment tree, descending only into added fragments; returns the first
     * instance of the type, or null when none is found.
     */
    static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            // A parent fragment is checked before its children.
            T child = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    private <T extends Fragment> T shown(final Class<T> type) throws Exception {
        Loopers.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                T f = find(home.getSupportFragmentManager(), type);
                return f != null && f.getView() != null;
            }
        });
        return find(home.getSupportFragmentManager(), type);
    }

    private static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void chooseCity(final String name, String typed) throws Exception {
        home.findViewById(R.id.choice_city_layout).performClick();
        CityListFragment cities = shown(CityListFragment.class);
        final RecyclerView rows = (RecyclerView) cities.getView().findViewById(R.id.rv_city);
        // With typed text, the rows are filtered through the search box; for example, hang must
        // still list 杭州.
        if (typed != null) {
            ((EditText) cities.getView().findViewById(R.id.et_city_search)).setText(typed);
        }
        // A one-element array lets the anonymous Callable record the row, since it can only
        // capture final locals; if several rows match, the last one wins.
        final View[] row = new View[1];
        Loopers.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                for (int i = 0; i < rows.getChildCount(); i++) {
                    // Each row is cast to TextView, so every row in rv_city must be one.
                    if (((TextView) rows.getChildAt(i)).getText().toString().equals(name)) {
                        row[0] = rows.getChildAt(i);
                    }
                }
                return row[0] != null;
            }
        });
        row[0].performClick();
        // The city list must close after the pick, and the panel's city text must then show the
        // chosen name.
        Loopers.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return find(home.getSupportFragmentManager(), CityListFragment.class) == null;
            }
        });
        assertEquals(name, ((TextView) home.findViewById(R.id.choice_city_text)).getText().toString());
    }

    private static CalView monthView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            // Depth-first, so the first CalView found is the topmost month still in the list.
            CalView found = v instanceof CalView ? (CalView) v : v instanceof ViewGroup ? monthView((ViewGroup) v) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void cityDatesAndKeywordGoIntoTheSearch() throws Exception {
        chooseCity("上海", null);
        chooseCity("杭州", "hang");

        // dates: check in on the 2nd day from today, check out two nights later, both in this month's view
        Calendar today = NornetecApplication.getCurrentTime();
        today.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        // Keeps both dates inside the current month: on day 10 of a 30-day month, check-in is 11
        // and check-out is 13; on day 29, min(30, 28) gives 28 and check-out 30.
        int in = Math.min(today.get(Calendar.DATE) + 1, today.getActualMaximum(Calendar.DATE) - 2);
        home.findViewById(R.id.choice_date_layout).performClick();
        final DateChoiceDialog dates = shown(DateChoiceDialog.class);
        // Waits for the month view to have a width, since a tap at a day's position needs a
        // laid-out view.
        Loopers.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                CalView m = monthView((ListView) dates.getView().findViewById(R.id.date_list_view));
                return m != null && m.getWidth() > 0;
            }
        });
        // scrolling down the months and back up detaches and re-attaches their views
        ListView months = (ListView) dates.getView().findViewById(R.id.date_list_view);
        months.setSelection(months.getCount() - 1);
        later(100);
        months.setSelection(0);
        later(100);
        CalView month = monthView(months);
        // The first tap sets check-in and the second sets check-out two days later, after which
        // the dialog closes.
        CalendarTaps.tap(month, in);
        CalendarTaps.tap(month, in + 2);
        Loopers.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return find(home.getSupportFragmentManager(), DateChoiceDialog.class) == null;
            }
        });
        // CalView's month is zero-based, hence the plus one.
        String checkIn = String.format("%d-%02d-%02d", month.year, month.month + 1, in);
        String checkOut = String.format("%d-%02d-%02d", month.year, month.month + 1, in + 2);
        String shown = ((TextView) home.findViewById(R.id.search_date_text)).getText().toString();
        // substring(5) drops the year and hyphen, leaving MM-dd as the panel shows it.
        assertTrue(shown, shown.startsWith(checkIn.substring(5) + " 入住\n" + checkOut.substring(5) + " 离店") && shown.endsWith("共2晚"));

        // keyword: a suggestion from the stand-in comes back to the panel
        home.findViewById(R.id.search_keyword_layout).performClick();
        final SearchDialogFragment search = shown(SearchDialogFragment.class);
        ((EditText) search.getView().findViewById(R.id.et_search)).setText("西湖");
        // Gives the text change 400 ms of main-looper time before the suggestions are polled.
        later(400);
        final ListView suggestions = (ListView) search.getView().findViewById(R.id.lv_search);
        Loopers.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return suggestions.getAdapter().getCount() > 0;
            }
        });
        suggestions.performItemClick(null, 0, 0);
        // The dialog closes after NornetecApplication.delayTime; the extra 100 ms is margin.
        later(NornetecApplication.delayTime + 100);
        assertNull(find(home.getSupportFragmentManager(), SearchDialogFragment.class));
        // The panel shows the suggestion's full text, not the two characters typed.
        assertEquals("西湖边民宿", ((TextView) home.findViewById(R.id.tv_search)).getText().toString());
        // a second keyword replaces the first for good
        home.findViewById(R.id.search_keyword_layout).performClick();
        EditText again = (EditText) shown(SearchDialogFragment.class).getView().findViewById(R.id.et_search);
        again.setText("灵隐寺");
        // The keyboard's search action submits the typed text without choosing a suggestion.
        again.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Waiting three delay lengths checks that the second keyword is not overwritten by
        // anything posted later.
        later(3 * (NornetecApplication.delayTime + 100));
        assertEquals("灵隐寺", ((TextView) home.findViewById(R.id.tv_search)).getText().toString());

        home.findViewById(R.id.choice_people_btn).performClick();
        // After these two clicks the search is expected to carry 3 as the party size.
        home.findViewById(R.id.add_people_btn).performClick();
        // facility labels, one a row: clicked away down to the last, their rows shrink to one
        home.findViewById(R.id.add_equip_btn).performClick();
        ViewGroup labels = (ViewGroup) home.findViewById(R.id.choice_equip_layout);
        // An unconstrained measure gives each label's natural width, and measuring again at
        // exactly one label's width forces one label per row; a height above one label's then
        // proves there are several rows.
        int any = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        labels.measure(any, any);
        int oneWide = View.MeasureSpec.makeMeasureSpec(labels.getChildAt(0).getMeasuredWidth(), View.MeasureSpec.EXACTLY);
        labels.measure(oneWide, any);
        assertTrue(labels.getMeasuredHeight() > labels.getChildAt(0).getMeasuredHeight());
        // Each click removes the label, so the loop stops with only the last one left.
        while (labels.getChildCount() > 1) {
            labels.getChildAt(0).performClick();
        }
        labels.measure(oneWide, any);
        // With one label left, the layout must be exactly one row high.
        assertEquals(labels.getChildAt(0).getMeasuredHeight(), labels.getMeasuredHeight());
        home.findViewById(R.id.btn_search).performClick();
        Intent rooms = shadowOf(home).getNextStartedActivity();
        assertEquals(RoomTypeListActivity.class.getName(), rooms.getComponent().getClassName());
        RoomTypeParam param = rooms.getParcelableExtra("searchKey");
        assertEquals("hangzhou_city", param.cityCode);
        assertEquals(checkIn, param.checkInTime);
        assertEquals(checkOut, param.checkOutTime);
        assertEquals("灵隐寺", param.searchQuery);
        assertEquals("3", param.fitPersons);
        // The only remaining label maps to hasWashtool.
        assertEquals("hasWashtool", param.facilities);
    }
}
