/*
 * Shifts StubServer's clock relative to the real one so the app's time falls two minutes before
 * 20:00 today and later just after it, and checks how MainActivity's sale tab responds. setUp
 * forces the default zone to Asia/Shanghai before starting the backend, builds eight as today's
 * 20:00 in that zone and stores daddy_key as false. tearDown stops the backend, then restores the
 * app clock, the zone and the flag. The test first asserts the countdown, then moves the server
 * past 20:00 and checks the sale list intent.
 */
package com.Nornetec.activity.main;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.Nornetec.R;
import com.Nornetec.activity.MainActivity;
import com.Nornetec.activity.roomType.RoomTypeListActivity;
import com.Nornetec.base.NornetecApplication;
import com.Nornetec.dataStore.DataStore;
import com.Nornetec.model.param.RoomTypeParam;
import com.Nornetec.testutil.Loopers;
import com.Nornetec.testutil.StubBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tonight's sale tab counts down to the sale window (20:00 on the stand-in), then opens the sale list.
 */
@RunWith(RobolectricTestRunner.class)
public class TonightSaleTest {

    /**
     * Today's 20:00:00 in the Shanghai zone; milliseconds keep the value they had when created.
     */
    private Calendar eight;
    /**
     * The default zone saved before the change, restored in tearDown.
     */
    private TimeZone zone;

    @Before
    public void setUp() throws Exception {
        // the stand-in keeps its clock in the machine's zone, the app shows dates in Shanghai's: run in Shanghai's
        zone = TimeZone.getDefault();
        // Set before StubBackend.start and Calendar.getInstance so both use the Shanghai zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        StubBackend.start();
        eight = Calendar.getInstance();
        eight.set(Calendar.HOUR_OF_DAY, 20);
        eight.set(Calendar.MINUTE, 0);
        eight.set(Calendar.SECOND, 0);
        DataStore.getInstance(RuntimeEnvironment.getApplication()).saveBooleanData("daddy_key", false);
    }

    @After
    public void tearDown() {
        StubBackend.stop();
        // Resets the app clock to real time so later tests do not inherit the shifted clock.
        NornetecApplication.setCurrentMillis(System.currentTimeMillis());
        TimeZone.setDefault(zone);
        DataStore.getInstance(RuntimeEnvironment.getApplication()).saveBooleanData("daddy_key", true);
    }

    private void serverTime(long millis) {
        // The offset is the target minus now; for example, a target of 19:58 at a real 15:00 gives
        // an offset of 4 h 58 min.
        StubServer.data().setClockOffset(millis - System.currentTimeMillis());
    }

    @Test
    public void countdownBeforeTheWindowThenTheSaleList() throws Exception {
        serverTime(eight.getTimeInMillis() - 120000);
        final MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Loopers.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Passes once the app clock is within a minute of eight minus two minutes, i.e.
                // |app − (eight − 120000)| < 60000, showing it took the server's time.
                return Math.abs(NornetecApplication.getCurrentTime().getTimeInMillis() - eight.getTimeInMillis() + 120000) < 60000;
            }
        });
        home.findViewById(R.id.replace_room_tab).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.countdown_layout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.search_panel_content).getVisibility());
        // Before the window the tab only shows the countdown and starts no screen.
        assertNull(shadowOf(home).getNextStartedActivity());

        // the countdown runs out as the window opens; the tab then shows the time left of the sale
        serverTime(eight.getTimeInMillis() + 60000);
        // Advances the main looper three minutes so the countdown ticks past its end against the
        // new server time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        Loopers.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return home.findViewById(R.id.countdown_title_layout).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.VISIBLE, home.findViewById(R.id.search_panel_content).getVisibility());

        home.findViewById(R.id.replace_room_tab).performClick();
        Intent sale = shadowOf(home).getNextStartedActivity();
        assertEquals(RoomTypeListActivity.class.getName(), sale.getComponent().getClassName());
        // The sale list is opened with fromType 1 and a param whose saleType is 1.
        assertEquals(1, sale.getIntExtra("fromType", 0));
        RoomTypeParam param = sale.getParcelableExtra("searchKey");
        assertEquals(1, param.saleType);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // The sale books tonight, with check-in on today's date and check-out on the next day.
        assertEquals(day.format(eight.getTime()), param.checkInTime);
        eight.add(Calendar.DATE, 1);
        assertEquals(day.format(eight.getTime()), param.checkOutTime);
    }
}
