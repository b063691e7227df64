/*
 * Drives the account-free order search through a bare FragmentActivity host. setUp starts the
 * backend and attaches SearchOrderFragment, sendCode types a phone and taps the code button, and
 * each test then checks the toast that follows. Robolectric records an activity start instead of
 * performing it, so the success case builds SearchOrderListActivity itself from the recorded
 * intent and waits for its orders to load.
 */
package com.Nornetec.activity.pay;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.Nornetec.R;
import com.Nornetec.testutil.Loopers;
import com.Nornetec.testutil.OrderFlow;
import com.Nornetec.testutil.StubBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order search without an account: a phone, its SMS code, then that phone's orders. */
@RunWith(RobolectricTestRunner.class)
public class SearchOrderFragmentTest {

    private FragmentActivity host;
    private View form;

    @Before
    public void setUp() throws Exception {
        StubBackend.start();
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SearchOrderFragment fragment = new SearchOrderFragment();
        // commitNow attaches the fragment synchronously, so getView on the next line already
        // returns the inflated form instead of null.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        form = fragment.getView();
    }

    @After
    public void tearDown() {
        StubBackend.stop();
    }

    /**
     * Waits for any toast at all, because both the success case and the no-orders case answer with
     * one; the caller then checks which text came.
     */
    private void sendCode(String phone) throws Exception {
        ((EditText) form.findViewById(R.id.et_phone)).setText(phone);
        form.findViewById(R.id.btn_auth).performClick();
        Loopers.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
    }

    @Test
    public void aPhoneAndItsCodeListThePhonesOrders() throws Exception {
        sendCode(StubBackend.PHONE);
        // After this toast, the code field is filled with the code the backend holds for that
        // phone, taken from its data instead of a fixed value.
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_auth_code)).setText(StubServer.data().smsCode(StubBackend.PHONE));
        form.findViewById(R.id.btn_search).performClick();
        Loopers.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // peek leaves the intent recorded, so getNextStartedActivity below can still take
                // it.
                return shadowOf(host).peekNextStartedActivity() != null;
            }
        });
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(StubBackend.PHONE, intent.getStringExtra("phone"));
        final SearchOrderListActivity list = Robolectric.buildActivity(SearchOrderListActivity.class, intent).setup().get();
        Loopers.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.orderList != null;
            }
        });
        assertEquals("共查询到2个订单", list.getTitle().toString());
        ListView rows = OrderFlow.listIn(list.findViewById(R.id.v_search_order));
        // Asks the adapter for row 0 directly, so the check does not depend on the ListView having
        // been laid out.
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("京华里公寓 一居室大床房", ((TextView) row.findViewById(R.id.tv_order_name)).getText().toString());
    }

    @Test
    public void aPhoneWithoutOrdersLetsAnotherNumberAskForACode() throws Exception {
        sendCode("13900000000");
        assertEquals("该手机号下暂无订单", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_phone)).setText(StubBackend.PHONE);
        assertTrue(form.findViewById(R.id.btn_auth).isEnabled());
    }
}
