/*
 * Checks that RecommendActivity's room list fetches further pages on reaching its end and stops
 * once it holds the total the server reports. NetTools is pointed at a LocalServer with encryption
 * off, so the request's param form field can be read as plain JSON. The server gives every request
 * the same reply, ten rooms with a totalCount of 15. The test waits for the first page, then
 * scrolls to the end three times and checks that exactly one more page was requested.
 */
package com.Nornetec.activity.main;

import android.content.Intent;
import android.widget.ListView;

import com.Nornetec.R;
import com.Nornetec.model.vo.RecommendTopicInfo;
import com.Nornetec.netcenter.utils.NetTools;
import com.Nornetec.testutil.LocalServer;
import com.Nornetec.testutil.Loopers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RecommendListPagingTest {

    /**
     * Created inside the test; tearDown stops it after each run.
     */
    private LocalServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageUntilTheTotal() throws Exception {
        server = new LocalServer();
        NetTools.setNetPath(RuntimeEnvironment.getApplication(), server.baseUrl());
        NetTools.setEncrypt(false);
        StringBuilder rooms = new StringBuilder();
        // Builds ten room objects, r0 to r9, joined by commas into the reply's roomTypeList.
        for (int i = 0; i < 10; i++) {
            rooms.append(i == 0 ? "" : ",").append("{\"roomInfo\":{\"hotelName\":\"h\",\"roomTypeName\":\"r").append(i).append("\"}}");
        }
        // every page answers ten rooms of fifteen in all
        server.reply("{\"code\":\"0000\",\"msg\":\"\",\"data\":{\"totalCount\":\"15\",\"roomTypeList\":[" + rooms + "]}}");
        RecommendTopicInfo topic = new RecommendTopicInfo();
        topic.topicId = "5";
        topic.type = "3";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecommendActivity.class)
                .putExtra("recommendData", topic).putExtra("type", 3);
        final ListView list = (ListView) Robolectric.buildActivity(RecommendActivity.class, intent).setup().get()
                .findViewById(R.id.lv_recommend);
        Loopers.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 10;
            }
        });
        // The first request asks for page 0.
        assertTrue(server.lastForm.get("param").contains("\"pageNum\":\"0\""));
        // Worked through: the first scroll fetches page 1, giving 20 rows; since 20 is at least
        // the total of 15, the second and third scrolls must not fetch, and their waits pass at
        // once.
        for (int i = 0; i < 3; i++) {
            list.setSelection(list.getCount() - 1);
            Loopers.idleUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return list.getAdapter().getCount() == 20;
                }
            });
        }
        // fifteen reached: no third page
        assertTrue(server.lastForm.get("param").contains("\"pageNum\":\"1\""));
        // A third page would have made 30 rows.
        assertEquals(20, list.getAdapter().getCount());
    }
}
