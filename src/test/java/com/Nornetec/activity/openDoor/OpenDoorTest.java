/*
 * Drives the open-door screen through Robolectric against StubBackend. setUp starts the backend,
 * logs in and opens the door service from the orders tab. It then waits until the door card shows
 * a hotel name. Each test holds the open-door button and waits on the card's status text, or on a
 * dialog. The helpers reach the card through the door field, so they only work after setUp has set
 * it. tearDown resets the poll period, the login, the backend and the app clock, so no state
 * reaches the next test.
 */
package com.Nornetec.activity.openDoor;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.Nornetec.R;
import com.Nornetec.activity.MainActivity;
import com.Nornetec.base.NornetecApplication;
import com.Nornetec.dataStore.DataStore;
import com.Nornetec.testutil.Loopers;
import com.Nornetec.testutil.OrdersTab;
import com.Nornetec.testutil.StubBackend;
import com.Nornetec.utils.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OpenDoorTest {

    /**
     * Set once in setUp; card() and the view lookups in every test go through this fragment's view
     * and child manager.
     */
    private OpenDoorFragment door;

    @Before
    public void setUp() throws Exception {
        StubBackend.start();
        StubBackend.logIn();
        // The app's own poll period (seconds), read when a connection starts.
        DataStore.getInstance(RuntimeEnvironment.getApplication()).saveStringData("connect_lock_interval", "1");
        MainActivity main = OrdersTab.tapService("开门");
        // The fragment sits under tag "2" in the activity's manager and under "openDoor" in that
        // fragment's child manager; if either lookup finds nothing, the chained call throws
        // NullPointerException.
        door = (OpenDoorFragment) main.getSupportFragmentManager().findFragmentByTag("2")
                .getChildFragmentManager().findFragmentByTag("openDoor");
        // The condition checks for null before each dereference, so it can be polled while the
        // card is still being added and before its view exists.
        Loopers.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                return card() != null && card().getView() != null && text(card().getView(), R.id.tv_hotel_name).length() > 0;
            }
        });
    }

    @After
    public void tearDown() {
        // Clears the one-second period set in setUp so it does not carry into other tests.
        DataStore.getInstance(RuntimeEnvironment.getApplication()).saveStringData("connect_lock_interval", "");
        UserInfo.logOut(RuntimeEnvironment.getApplication());
        StubBackend.stop();
        // The stand-in's moved clock corrected the app's; later tests start from the real time.
        NornetecApplication.setCurrentMillis(System.currentTimeMillis());
    }

    @Test
    public void stayCardConnectsAndOpensTheDoor() throws Exception {
        // Precondition: the card must show the in-stay status before a connection is started.
        assertTrue(text(card().getView(), R.id.tv_room_status).startsWith("在店"));
        hold();
        // Runs the loopers until the card reports the door open; the connect status is checked
        // only after that.
        Loopers.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "门锁已打开".equals(text(card().getView(), R.id.tv_status));
            }
        });
        assertEquals("门锁已连接", text(card().getView(), R.id.tv_connect_status));
    }

    @Test
    public void connectGivesUpWhenTheStayHasEndedAndTheRefreshFindsNoStay() throws Exception {
        // Two days on, the stay is over: the lock side answers 3001 and polling stops.
        StubServer.data().setClockOffset(2 * 86400000L);
        // With the server clock two days ahead, the connection attempt ends in the refresh dialog
        // and not in an open door.
        hold();
        Loopers.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The wait ends on any showing AlertDialog, which is the latest dialog the app has
                // shown.
                return ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        assertEquals("房卡信息已过期，请刷新", text(card().getView(), R.id.tv_connect_status));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Loopers.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                return door.getView().findViewById(R.id.rl_empty).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_open_door_order), text(door.getView(), R.id.tv_empty_text));
    }

    /**
     * Returns the first DoorCardFragment among the door fragment's children, or null if it hasn't
     * been added yet.
     */
    private DoorCardFragment card() {
        for (Fragment f : door.getChildFragmentManager().getFragments()) {
            if (f instanceof DoorCardFragment) {
                return (DoorCardFragment) f;
            }
        }
        return null;
    }

    /** Holds the open-door button down long enough to start a connection. */
    private void hold() throws Exception {
        // The press lasts as long as the loopers need to change the connect-status text, not as
        // long as the timestamps say, so the down and up events share one time.
        final View button = door.getView().findViewById(R.id.btn_open_door);
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Loopers.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !"".equals(text(card().getView(), R.id.tv_connect_status));
            }
        });
        // The up event goes out only once the connect status is non-empty, so the hold is never
        // released before the connection has begun.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /**
     * Throws ClassCastException if the id isn't a TextView and NullPointerException if the root
     * lacks it.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
