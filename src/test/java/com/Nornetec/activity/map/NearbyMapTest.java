/*
 * Drives the nearby tab of MainActivity under Robolectric against StubBackend. It works out which
 * hotels are on the map by clicking every clickable child of the map view, reading realHotelNo
 * from the room list fragment's arguments, and dismissing the sheet again. setUp opens the tab,
 * waits for the map view inside R.id.ll_mapView and waits for the starting set. Each test then
 * drags the map or sets a filter, and expect waits until the set found this way equals the wanted
 * one.
 */
package com.Nornetec.activity.map;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.Nornetec.R;
import com.Nornetec.activity.MainActivity;
import com.Nornetec.activity.main.RecommendListFragment;
import com.Nornetec.model.vo.RecommendRequestInfo;
import com.Nornetec.model.vo.RoomType;
import com.Nornetec.testutil.Loopers;
import com.Nornetec.testutil.StubBackend;
import com.Nornetec.view.DoubleNumChoiceView;
import com.Nornetec.view.NumChooseView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The nearby tab's map shows the stand-in's hotels around the location stand-in's position
 * (Beijing, by 王府井), re-queries as the map moves or a filter changes, and a tapped hotel lists its rooms.
 */
@RunWith(RobolectricTestRunner.class)
public class NearbyMapTest {

    private MainActivity home;
    private ViewGroup map;

    @Before
    public void setUp() throws Exception {
        StubBackend.start();
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.tab_near).performClick();
        // The holder can still be empty right after the tab click, and reading child 0 earlier
        // would give null, so map is taken only once a child exists.
        Loopers.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                ViewGroup holder = (ViewGroup) home.findViewById(R.id.ll_mapView);
                return holder != null && holder.getChildCount() > 0;
            }
        });
        map = (ViewGroup) ((ViewGroup) home.findViewById(R.id.ll_mapView)).getChildAt(0);
        // The tests wait for the starting hotel set here, so each later expectation starts from a
        // loaded map.
        expect("RH103");
    }

    @After
    public void tearDown() {
        StubBackend.stop();
    }

    private NearByFragment tapped() {
        return (NearByFragment) home.getSupportFragmentManager().findFragmentByTag("");
    }

    /** The hotels on the map, by tapping each marker as the user would and reading the rooms' request. */
    private Set<String> hotels() {
        Set<String> found = new TreeSet<String>();
        List<View> markers = new ArrayList<View>();
        // Markers are the children with click listeners. They are collected before any click, so
        // the loop does not walk children that a click may change.
        for (int i = 0; i < map.getChildCount(); i++) {
            if (map.getChildAt(i).hasOnClickListeners()) {
                markers.add(map.getChildAt(i));
            }
        }
        for (View marker : markers) {
            marker.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // A click that opens no fragment adds nothing, so a clickable child that is not a
            // hotel is skipped.
            if (tapped() != null) {
                RecommendListFragment rooms = (RecommendListFragment) tapped().getChildFragmentManager().findFragmentByTag("near");
                found.add(((RecommendRequestInfo) rooms.getArguments().getParcelable("requestInfo")).realHotelNo);
                // The sheet is dismissed and the looper idled before the next marker, so tapped()
                // only ever sees the sheet of the marker just clicked.
                tapped().dismiss();
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        return found;
    }

    private void expect(String... hotels) throws Exception {
        // A TreeSet makes the check ignore the order and repeats of the arguments, and an empty
        // argument list waits for a map with no hotels.
        final Set<String> wanted = new TreeSet<String>(Arrays.asList(hotels));
        Loopers.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // hotels() clicks every marker again on each poll, so the set is read fresh each
                // time the condition runs.
                return hotels().equals(wanted);
            }
        });
    }

    private void openFilter(int bar) {
        home.findViewById(bar).performClick();
        // One second of clock time is idled so that work delayed by the bar's click runs before
        // the test writes to its chooser.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void movingTheMapShowsTheHotelsInRange() throws Exception {
        // drag the map about 10 km north-west, to 中关村
        float x = 100, y = 100;
        long t = SystemClock.uptimeMillis();
        // All three events share one timestamp. The move of 1020 by 798 pixels from (100,100) ends
        // at (1120,898), where the finger lifts.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x + 1020, y + 798, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x + 1020, y + 798, 0));
        // After the drag only RH104 may remain; RH103 from setUp must have dropped out.
        expect("RH104");
    }

    @Test
    public void filtersNarrowTheHotelsAndATappedHotelListsItsRooms() throws Exception {
        openFilter(R.id.ll_distance);
        ((NumChooseView) home.findViewById(R.id.distance_num_filter)).setData(2);
        // Setting the distance chooser to 2 widens the result from the single starting hotel to
        // three.
        expect("RH101", "RH102", "RH103");

        openFilter(R.id.ll_fit_people);
        ((NumChooseView) home.findViewById(R.id.people_num_filter)).setData(5);
        // A people count of 5 leaves only RH103 of those three.
        expect("RH103");

        // Children are clicked from index 0 until one opens the sheet. Children that open nothing
        // are passed over, and a marker must exist or the index runs past the last child.
        for (int i = 0; tapped() == null; i++) {
            map.getChildAt(i).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        final ListView rooms = (ListView) tapped().getView().findViewById(R.id.lv_recommend);
        Loopers.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return rooms.getAdapter() != null && rooms.getAdapter().getCount() > 0;
            }
        });
        // RH103 must list exactly one room type, which is then checked by its name.
        assertEquals(1, rooms.getAdapter().getCount());
        assertEquals("四合院整院", ((RoomType) rooms.getAdapter().getItem(0)).roomInfo.roomTypeName);
    }

    @Test
    public void noHotelInThePriceRangeSaysSo() throws Exception {
        openFilter(R.id.ll_price_num);
        ((DoubleNumChoiceView) home.findViewById(R.id.double_price)).setPosition(0, 1);
        // setPosition(0, 1) sets the price range to its first two positions. The empty-result
        // toast is the only sign of no hits, so the test waits for its exact text.
        Loopers.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "附近未找到任何符合条件的门店，请调整位置或筛选条件".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // With no hits no marker opens a sheet, so hotels() returns an empty set.
        assertEquals(new TreeSet<String>(), hotels());
    }
}
