/*
 * Covers favourite rooms and hotels, and the footprint list kept on the device, with a logged-in
 * user on StubBackend. setUp clears footprints, opens the detail of room R101 so a footprint is
 * recorded, and favourites the room from there. Each test therefore starts with one favourite
 * room, one favourite hotel and one footprint. rows() waits on a tab fragment found by tag until
 * its list holds n rows, or shows its empty view for zero, and returns that list.
 */
package com.Nornetec.activity.mine;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.Nornetec.R;
import com.Nornetec.activity.detail.DetailActivity;
import com.Nornetec.activity.detail.DetailListActivity;
import com.Nornetec.model.param.RoomInfoParam;
import com.Nornetec.model.vo.RoomType;
import com.Nornetec.testutil.Loopers;
import com.Nornetec.testutil.StubBackend;
import com.Nornetec.utils.FootprintTools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Favourite rooms and hotels (kept by the backend stand-in) and footprints (kept on the phone). */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    @Before
    public void setUp() throws Exception {
        StubBackend.start();
        StubBackend.logIn();
        // Clearing first makes the R101 visit the only footprint, which the footprint test counts
        // on.
        FootprintTools.deleteAllFootprints(RuntimeEnvironment.getApplication());
        // A seed room's detail records the footprint; the room is favourited there.
        RoomInfoParam param = new RoomInfoParam();
        param.mRoomTypeNo = "R101";
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, new Intent().putExtra("detail", param)).setup().get();
        // The favourite icon is clicked only after a footprint list exists, that is, after the
        // visit has been recorded.
        Loopers.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return FootprintTools.getFootprintVoList(RuntimeEnvironment.getApplication()) != null;
            }
        });
        detail.findViewById(R.id.detail_favorite_img).performClick();
        Loopers.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The toast is the only confirmation that the favourite request went through.
                return "已收藏".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @After
    public void tearDown() {
        StubBackend.stop();
    }

    private static ListView list(View tab) {
        ViewGroup layout = (ViewGroup) tab.findViewById(R.id.recommend_info_listView);
        // The loop has no upper bound, so the layout must hold a ListView child.
        for (int i = 0; ; i++) {
            if (layout.getChildAt(i) instanceof ListView) return (ListView) layout.getChildAt(i);
        }
    }

    /** Waits for n rows in a tab (the footer excluded), or for its empty view. */
    private static ListView rows(final FavouritesActivity activity, final String tag, final int n) throws Exception {
        Loopers.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                View tab = activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
                // A tab whose view or adapter is not ready yet counts as not done.
                if (tab == null || list(tab).getAdapter() == null) return false;
                // count - 1 drops the footer row, so n = 1 means the adapter holds 2 items.
                return n == 0 ? tab.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE : list(tab).getAdapter().getCount() - 1 == n;
            }
        });
        return list(activity.getSupportFragmentManager().findFragmentByTag(tag).getView());
    }

    @Test
    public void listsAndRemovesFavourites() throws Exception {
        FavouritesActivity activity = Robolectric.buildActivity(FavouritesActivity.class).setup().get();
        // The tabs are fragments tagged RoomType and Apartment, switched with tv_room_type and
        // tv_apartment.
        ListView rooms = rows(activity, "RoomType", 1);
        assertEquals("京华里公寓一居室大床房", ((TextView) rooms.getAdapter().getView(0, null, rooms).findViewById(R.id.room_name)).getText().toString());
        // the nightly price that the list and the detail charge
        assertEquals("￥" + ((RoomType) rooms.getAdapter().getItem(0)).roomPriceState.yhhAvgPrice + "/晚",
                ((TextView) rooms.getAdapter().getView(0, null, rooms).findViewById(R.id.tv_price)).getText().toString());
        rooms.performItemClick(null, 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail must receive a RoomInfoParam that carries the same room number.
        assertEquals("R101", ((RoomInfoParam) detail.getParcelableExtra("detail")).mRoomTypeNo);

        activity.findViewById(R.id.tv_apartment).performClick();
        rows(activity, "Apartment", 1).performItemClick(null, 0, 0);
        // A favourite hotel opens DetailListActivity rather than DetailActivity.
        assertEquals(DetailListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.tv_room_type).performClick();
        rooms = rows(activity, "RoomType", 1);
        rooms.getOnItemLongClickListener().onItemLongClick(rooms, null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Removing the only room also leaves the Apartment tab empty, as checked next.
        rows(activity, "RoomType", 0);
        activity.findViewById(R.id.tv_apartment).performClick();
        rows(activity, "Apartment", 0);
    }

    @Test
    public void footprintsOfViewedRooms() throws Exception {
        final FootPrintActivity activity = Robolectric.buildActivity(FootPrintActivity.class).setup().get();
        final RecyclerView rv = (RecyclerView) activity.findViewById(R.id.rv_footprint);
        Loopers.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // RecyclerView adds its children only on layout, so each poll measures it and lays
                // it out at 1080 by 1920.
                rv.measure(0, 0);
                rv.layout(0, 0, 1080, 1920);
                return rv.getChildCount() == 1;
            }
        });
        rv.getChildAt(0).performClick();
        assertEquals(DetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A long click asks for confirmation, and the positive button deletes the footprint.
        rv.getChildAt(0).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Loopers.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE;
            }
        });
        // The deletion must reach FootprintTools' storage, not just the view.
        assertTrue(FootprintTools.getFootprintVoList(activity).isEmpty());
    }
}
