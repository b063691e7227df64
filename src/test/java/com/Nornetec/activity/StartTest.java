/*
 * Robolectric tests for app start-up against a stub backend started before and stopped after each
 * test. They follow the launch intent to the splash, let its delay pass on the main looper and
 * build the main screen from the intent it started, then check the update dialog driven by the
 * server's latest version, that closing the splash or the main screen early leaves nothing
 * pending, that a start_tab extra on a new intent switches tabs, and that the message tab's badge
 * switches to its red drawable for a logged-in user.
 */
package com.Nornetec.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.Nornetec.R;
import com.Nornetec.activity.main.SearchPanelFragment;
import com.Nornetec.testutil.Loopers;
import com.Nornetec.testutil.StubBackend;
import com.Nornetec.utils.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start from the launcher activity to the main screen, its version dialog, start_tab and the tab badges.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        // The screens under test load their data from this backend, so it has to run before any
        // activity is built.
        StubBackend.start();
    }

    @After
    public void tearDown() {
        StubBackend.stop();
    }

    @Test
    public void splashOpensMainWithTheHomeTabShowingTheServersTopics() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Moves the main looper's clock 2000 ms ahead so the splash's delayed start of the main
        // screen runs; the early-close test waits the same span.
        shadowOf(splash.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The default is true, so this passes only if the splash put the extra in explicitly as
        // false.
        assertFalse(next.getBooleanExtra("boot_has_image", true));
        assertTrue(splash.isFinishing());

        // The intent the splash started is reused, so main receives exactly the extras the splash
        // gave it.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Loopers.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                ListView list = (ListView) main.findViewById(R.id.recyclerView);
                // Rows beyond the list's headers mean the server's topics have arrived and been
                // bound.
                return list != null && list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount();
            }
        });
        assertTrue(shownTab(main) == 0);
    }

    @Test
    public void anUpdateDueShowsTheVersionDialog() throws Exception {
        // A latest version far above the app's own must bring up the update dialog; button1 is the
        // dialog's positive button.
        StubServer.data().latestVersion = "9.9.9";
        Robolectric.buildActivity(MainActivity.class).setup();
        Loopers.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog.findViewById(android.R.id.button1));
    }

    @Test
    public void aVersionWithATwoDigitPartIsNewer() throws Exception {
        // Sets the installed version to 9.0.0 against a server 10.0.0: compared as text "10" sorts
        // before "9", so the dialog the test waits for appears only if each part is compared as a
        // number.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "9.0.0";
        StubServer.data().latestVersion = "10.0.0";
        Robolectric.buildActivity(MainActivity.class).setup();
        Loopers.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
    }

    @Test
    public void closingTheSplashBeforeItsDelayOpensNothing() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash is torn down before its delay ends, so after the same 2000 ms no next
        // activity may have been started.
        splash.pause().stop().destroy();
        shadowOf(splash.get().getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void closingMainBeforeItIsLocatedLeavesNothingWaiting() {
        // Main is only created and started, then stopped and destroyed; after draining the looper
        // the search panel's shared location must still have no latitude, so nothing left queued
        // filled it in.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).create().start();
        main.stop().destroy();
        shadowOf(main.get().getMainLooper()).idle();
        assertNull(SearchPanelFragment.locationInfo.lat);
    }

    @Test
    public void startTabFromANewIntentOpensThatTab() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(0, shownTab(controller.get()));
        // start_tab arrives through a new intent on the running activity rather than a fresh one;
        // tab 4 must become visible and its mine tab layout selected.
        controller.newIntent(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("start_tab", 4));
        shadowOf(controller.get().getMainLooper()).idle();
        assertEquals(4, shownTab(controller.get()));
        assertTrue(((LinearLayout) controller.get().findViewById(R.id.tab_mine)).isSelected());
    }

    @Test
    public void theMessageBadgeFollowsTheServersUnreadCount() throws Exception {
        // The badge follows the server only for a logged-in user.
        StubBackend.logIn();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ImageView badge = (ImageView) ((LinearLayout) main.findViewById(R.id.tab_message)).getChildAt(0);
        Loopers.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Passes once the badge's drawable was created from the red message resource.
                return shadowOf(badge.getDrawable()).getCreatedFromResId() == R.drawable.ic_tab_message_red;
            }
        });
        // Logs out again so the next test does not start with this session.
        UserInfo.logOut(main);
    }

    /**
     * Tab fragments are tagged with their index "0" to "4"; returns the first visible one, or -1
     * when none is visible.
     */
    private static int shownTab(MainActivity main) {
        for (int i = 0; i < 5; i++) {
            Fragment f = main.getSupportFragmentManager().findFragmentByTag(String.valueOf(i));
            if (f != null && f.isVisible()) {
                return i;
            }
        }
        return -1;
    }
}
