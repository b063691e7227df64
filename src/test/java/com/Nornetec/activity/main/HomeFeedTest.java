package com.Nornetec.activity.main;

import android.widget.ListView;

import com.Nornetec.R;
import com.Nornetec.activity.MainActivity;
import com.Nornetec.testutil.Loopers;
import com.Nornetec.testutil.StubBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

    @Before
    public void setUp() throws Exception {
        StubBackend.start();
    }

    @After
    public void tearDown() {
        StubBackend.stop();
    }

    @Test
    public void feedShowsTheServersTopics() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.recyclerView);
        Loopers.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() > 3;
            }
        });
        System.out.println("COUNT " + list.getAdapter().getCount());
    }
}
