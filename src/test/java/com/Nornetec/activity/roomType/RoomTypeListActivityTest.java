/*
 * Exercises the room-type list against the backend. Each test builds RoomTypeListActivity with a
 * RoomTypeParam under the "searchKey" extra and waits for the first load to settle. It then acts
 * through the real views (row clicks, the search box, the sort and filter panels, the favourite
 * icon) and checks activity.mRoomTypes. A reload is forced by setting isFirstLoad back to true and
 * calling requestList, and waitForList then waits it out.
 */
package com.Nornetec.activity.roomType;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.Nornetec.R;
import com.Nornetec.activity.detail.DetailActivity;
import com.Nornetec.model.param.RoomInfoParam;
import com.Nornetec.model.param.RoomTypeParam;
import com.Nornetec.model.vo.RoomType;
import com.Nornetec.testutil.Loopers;
import com.Nornetec.testutil.StubBackend;
import com.Nornetec.utils.UserInfo;
import com.Nornetec.view.NumChooseView;
import com.Nornetec.view.recyclerView.PullToRefreshRecyclerAdapter;
import com.Nornetec.view.recyclerView.PullToRefreshRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RoomTypeListActivityTest {

    private RoomTypeListActivity activity;
    /** Beijing's room types in the stand-in's seed data */
    private static final int BEIJING_ROOMS = 8;

    @Before
    public void setUp() throws Exception {
        StubBackend.start();
        UserInfo.logOut(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        StubBackend.stop();
    }

    private void open(RoomTypeParam param) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoomTypeListActivity.class);
        intent.putExtra("searchKey", param);
        activity = Robolectric.buildActivity(RoomTypeListActivity.class, intent).setup().get();
        waitForList();
    }

    private void waitForList() throws Exception {
        Loopers.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Requires the first load to be marked done, the pull-to-refresh not refreshing
                // and the loading view hidden. A caller that sets isFirstLoad to true before
                // requestList therefore waits for that new load instead of returning at once.
                return activity.isFirstLoad == false && !((PullToRefreshRecyclerView) activity.findViewById(R.id.rv_hotel_list)).isRefreshing()
                        && activity.findViewById(R.id.ll_loading).getVisibility() != View.VISIBLE;
            }
        });
    }

    private static RoomTypeParam beijing() {
        RoomTypeParam param = new RoomTypeParam();
        param.cityCode = "beijing_city";
        param.cityName = "北京";
        return param;
    }

    /** The list's row at a position, laid out as on screen */
    private View row(int position) {
        android.support.v7.widget.RecyclerView rv = ((PullToRefreshRecyclerView) activity.findViewById(R.id.rv_hotel_list)).getmRecyclerView();
        // Measures and lays out at a fixed 1080 x 4000 px so the adapter binds view holders for
        // the rows that fit. For a position outside them, findViewHolderForAdapterPosition returns
        // null and the next line throws.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private List<String> roomNos() {
        List<String> nos = new ArrayList<String>();
        for (RoomType t : activity.mRoomTypes) {
            nos.add(t.roomInfo.roomTypeNo);
        }
        return nos;
    }

    private List<Integer> prices() {
        List<Integer> prices = new ArrayList<Integer>();
        for (RoomType t : activity.mRoomTypes) {
            // yhhAvgPrice is held as text; parseInt throws on any value that is not a plain
            // integer, which fails the sort test.
            prices.add(Integer.parseInt(t.roomPriceState.yhhAvgPrice));
        }
        return prices;
    }

    private Fragment openPanel(int button, String tag) {
        activity.findViewById(button).performClick();
        // Advances the main looper's clock by 600 ms so work posted with a delay up to then runs
        // before the fragment lookup; a panel not yet added comes back as null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void searchListsTheCitysRoomsAndOpensTheDetail() throws Exception {
        open(beijing());
        assertEquals(BEIJING_ROOMS, activity.mRoomTypes.size());
        for (RoomType t : activity.mRoomTypes) {
            assertEquals("beijing_city", t.roomInfo.cityCode);
        }
        row(1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
        RoomInfoParam info = next.getParcelableExtra("detail_time");
        assertEquals(activity.mRoomTypes.get(1).roomInfo.roomTypeNo, info.mRoomTypeNo);

        // a keyword typed in the list's own box searches the list again
        activity.findViewById(R.id.tv_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EditText box = (EditText) activity.searchDialogFragment.getView().findViewById(R.id.et_search);
        box.setText("三里屯");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForList();
        assertEquals("三里屯", ((TextView) activity.findViewById(R.id.tv_search)).getText().toString());
        // The keyword must narrow the city's list without emptying it, leaving between 1 and
        // BEIJING_ROOMS - 1 rows.
        assertTrue(activity.mRoomTypes.size() > 0 && activity.mRoomTypes.size() < BEIJING_ROOMS);
        for (RoomType t : activity.mRoomTypes) {
            assertEquals("三里屯", t.roomInfo.tradingArea);
        }
    }

    @Test
    public void eachSortOrder() throws Exception {
        RoomTypeParam param = beijing();
        param.lat = "39.9365";
        param.lng = "116.4551";
        param.locationCityCode = "beijing_city";
        open(param);
        String[] labels = activity.getResources().getStringArray(R.array.array_sort);
        // Positions 1 to 3 of array_sort are tried and position 0 is not; the panel is opened
        // again on each pass before its item is clicked.
        for (int position = 1; position < 4; position++) {
            SortFragment sort = (SortFragment) openPanel(R.id.ll_sort, RoomTypeListActivity.SORT_TAG);
            ListView lv = (ListView) sort.getView().findViewById(R.id.lv_sort);
            lv.performItemClick(null, position, 0);
            waitForList();
            assertEquals(labels[position], activity.ctvSort.getText().toString());
            List<Integer> prices = prices();
            for (int i = 1; i < prices.size(); i++) {
                // Position 2 expects prices never to fall from one row to the next, and position 3
                // expects them never to rise. For example, 300, 300, 450 passes position 2 but
                // fails position 3.
                if (position == 2) assertTrue(prices.get(i - 1) <= prices.get(i));
                if (position == 3) assertTrue(prices.get(i - 1) >= prices.get(i));
            }
            if (position == 1) {
                // 由近及远：定位点就是第一家酒店
                assertEquals("R101", activity.mRoomTypes.get(0).roomInfo.roomTypeNo);
            }
        }
    }

    @Test
    public void filterNarrowsTheList() throws Exception {
        open(beijing());
        final FilterFragment filter = (FilterFragment) openPanel(R.id.ll_filter, RoomTypeListActivity.FILTER_TAG);
        // Confirming is only done once llTrading has at least one child.
        Loopers.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return filter.llTrading.getChildCount() > 0;
            }
        });
        ((NumChooseView) filter.getView().findViewById(R.id.ncv_room_people_num)).setData(4);
        filter.getView().findViewById(R.id.tv_sure).performClick();
        waitForList();
        // The chosen count reaches the activity's RoomTypeParam as the string "4", and every row
        // returned must seat at least that many.
        assertEquals("4", activity.getRoomTypeParam().fitPersons);
        assertTrue(activity.mRoomTypes.size() > 0 && activity.mRoomTypes.size() < BEIJING_ROOMS);
        for (RoomType t : activity.mRoomTypes) {
            assertTrue(Integer.parseInt(t.roomInfo.personNum) >= 4);
        }
    }

    @Test
    public void favouriteAndUnfavouriteFromTheList() throws Exception {
        StubBackend.logIn();
        open(beijing());
        // Two passes on the same row: the first click must set isFavorite to "1" and the second
        // back to "0", each with its own toast.
        for (final String expected : new String[]{"1", "0"}) {
            row(0).findViewById(R.id.img_connect).performClick();
            Loopers.idleUntil(new Callable<Boolean>() {
                public Boolean call() {
                    // isFavoriting must also be false, so the next click is not made while the
                    // previous request is still marked as running.
                    return expected.equals(activity.mRoomTypes.get(0).roomInfo.isFavorite) && !activity.isFavoriting;
                }
            });
            assertEquals("1".equals(expected) ? "已收藏" : "已取消收藏", ShadowToast.getTextOfLatestToast());
            // 服务器记下了收藏：重新搜索仍是同样的状态
            activity.isFirstLoad = true;
            // Without isFirstLoad set back to true just above, waitForList would return at once
            // and the assertion below would read the list from before the reload.
            activity.requestList(false);
            waitForList();
            assertEquals(expected, activity.mRoomTypes.get(0).roomInfo.isFavorite);
        }
    }

    private static boolean canLoadMore(PullToRefreshRecyclerView list) {
        // True while the adapter's load-more footer still contains the progress view; after the
        // last page it no longer does.
        View footer = ((PullToRefreshRecyclerAdapter) list.getAdapter()).getCustomLoadMoreView();
        return footer.findViewById(R.id.layout_load_more_progress) != null;
    }

    @Test
    public void pagingStopsAtTheEnd() throws Exception {
        RoomTypeParam param = beijing();
        // With 3 rows a page, the 8 rows come as 3 + 3 + 2: the first load gives 3, and the two
        // loop passes bring the count to 6 and then to 8.
        param.pageSize = "3";
        open(param);
        PullToRefreshRecyclerView list = (PullToRefreshRecyclerView) activity.findViewById(R.id.rv_hotel_list);
        for (int page = 1; page < 3; page++) {
            assertTrue(canLoadMore(list));
            final int before = activity.mRoomTypes.size();
            activity.requestList(true);
            Loopers.idleUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return activity.mRoomTypes.size() > before;
                }
            });
        }
        assertEquals(BEIJING_ROOMS, activity.mRoomTypes.size());
        // The set of room numbers also has 8 members, so no row was repeated across page
        // boundaries.
        assertEquals(BEIJING_ROOMS, new java.util.HashSet<String>(roomNos()).size());
        assertTrue(!canLoadMore(list));
    }

    @Test
    public void emptyAndErrorStates() throws Exception {
        RoomTypeParam param = beijing();
        param.cityCode = "nowhere_city";
        open(param);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_empty).getVisibility());
        // Stops the server behind the backend so the next reload fails; the error view must then
        // appear with the server_error text.
        StubServer.stop();
        activity.isFirstLoad = true;
        activity.requestList(false);
        Loopers.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(R.id.ll_error).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(activity.getString(R.string.server_error),
                ((android.widget.TextView) activity.findViewById(R.id.load_error_text)).getText().toString());
    }
}
