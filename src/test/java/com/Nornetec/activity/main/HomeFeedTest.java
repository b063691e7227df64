/*
 * Opens MainActivity against StubBackend and checks what the home list and banner show, and which
 * screen a tap on each list topic leads to. setUp waits until the list's RecommendAdapter,
 * unwrapped by topics(), holds at least one topic. open() clicks a topic and returns the Intent
 * the activity started. For the type 3 and type 4 topics the test builds the started activity from
 * that Intent and waits for its list to fill.
 */
package com.Nornetec.activity.main;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.app.FragmentActivity;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.Nornetec.R;
import com.Nornetec.activity.MainActivity;
import com.Nornetec.activity.roomType.RoomTypeListActivity;
import com.Nornetec.adapter.RecommendAdapter;
import com.Nornetec.base.QWebActivity;
import com.Nornetec.model.param.RoomTypeParam;
import com.Nornetec.testutil.Loopers;
import com.Nornetec.testutil.StubBackend;
import com.astuetz.PagerSlidingTabStrip;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home feed and banner from the stand-in's topics, and each topic type opening its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

    private MainActivity home;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        StubBackend.start();
        // setup() carries the activity through create, start and resume, so the home fragments
        // exist before the list is looked up.
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = (ListView) home.findViewById(R.id.recyclerView);
        Loopers.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return topics() != null && topics().getCount() > 0;
            }
        });
    }

    @After
    public void tearDown() {
        StubBackend.stop();
    }

    private RecommendAdapter topics() {
        // Because the list has header views, getAdapter returns a HeaderViewListAdapter whose
        // wrapped adapter is the RecommendAdapter. This returns null until an adapter is set,
        // which the setUp poll relies on.
        return list.getAdapter() == null ? null
                : (RecommendAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    @Test
    public void feedAndBannerShowTheServersTopics() throws Exception {
        // the first three topics go to the banner, the rest to the list
        String[] listed = {"海边度假", "穷游精选", "成都美食之旅", "北京商务出行", "周末亲子游"};
        // The list must hold exactly the five expected headlines, in the expected order.
        assertEquals(listed.length, topics().getCount());
        for (int i = 0; i < listed.length; i++) {
            assertEquals(listed[i], topics().getTopic(i).headline);
        }
        final ViewPager banner = (ViewPager) home.findViewById(R.id.viewPager);
        // The banner fills after the list, so the poll waits until its third page carries the
        // expected headline before the first page is checked.
        Loopers.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "西湖边的家".equals(((RecommendRotateFragment.HeadViewPagerAdapter) banner.getAdapter()).getData(2).headline);
            }
        });
        assertEquals("京城胡同慢生活", ((RecommendRotateFragment.HeadViewPagerAdapter) banner.getAdapter()).getData(0).headline);
    }

    private Intent open(int topic) {
        // Item positions count header rows, so topic 0 sits at list position
        // getHeaderViewsCount(); for example, with one header, topic 3 is position 4.
        list.performItemClick(null, topic + list.getHeaderViewsCount(), 0);
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void eachTopicTypeOpensItsScreen() throws Exception {
        // type 1: the topic's web page
        Intent web = open(3);
        assertEquals(QWebActivity.class.getName(), web.getComponent().getClassName());
        // type 2: the room list of the topic's city
        Intent city = open(2);
        assertEquals(RoomTypeListActivity.class.getName(), city.getComponent().getClassName());
        // The city topic hands on a RoomTypeParam with the topic city's code under searchKey.
        assertEquals("chengdu_city", ((RoomTypeParam) city.getParcelableExtra("searchKey")).cityCode);
        // type 3: the topic's rooms
        Intent rooms = open(1);
        // Builds the started screen from the Intent the tap produced, so it receives the same
        // extras.
        final FragmentActivity topicRooms = Robolectric.buildActivity(RecommendActivity.class, rooms).setup().get();
        Loopers.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                ListView l = (ListView) topicRooms.findViewById(R.id.lv_recommend);
                return l.getAdapter() != null && l.getAdapter().getCount() == 3;
            }
        });
        // type 4: one tab per city of the topic, each listing the topic's rooms there
        Intent cities = open(0);
        final FragmentActivity cityTabs = Robolectric.buildActivity(RecommendCityListActivity.class, cities).setup().get();
        final PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) cityTabs.findViewById(R.id.tab_recommend_city);
        Loopers.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                ListView l = (ListView) cityTabs.findViewById(R.id.lv_recommend);
                // Passes once the city screen has three tabs and the list in the shown tab holds
                // one room.
                return tabs.getTabCount() == 3 && l != null && l.getAdapter() != null && l.getAdapter().getCount() == 1;
            }
        });
    }
}
