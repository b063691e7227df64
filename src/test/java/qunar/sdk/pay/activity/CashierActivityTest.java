package qunar.sdk.pay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import qunar.sdk.pay.core.PaySdkParam;
import qunar.sdk.pay.view.payview.BankPayView;
import stubserver.cashier.CashierServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CashierActivityTest {
    static CashierServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = CashierServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Opens the cashier the way PayActivity does and waits for the cashier info. */
    CashierActivity open(String token) throws Exception {
        server.addOrder(token, "¥299.00");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PaySdkParam param = new PaySdkParam();
        param.APP_ID = "YOUR_APP_ID";
        param.SDK_CASHIER_URL = "http://127.0.0.1:" + server.port() + CashierServer.CASHIER_PATH;
        CashierActivity.startCashier(caller, param, token, "{\"Fkey\":\"k\"}", 0);
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        final CashierActivity cashier = Robolectric.buildActivity(CashierActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return cashier.getDispatchView() != null;
            }
        });
        return cashier;
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.call());
    }

    static ArrayList<String> texts(View view, ArrayList<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    @Test
    public void cashierInfoShowsAmountAndPayTypes() throws Exception {
        CashierActivity cashier = open("T-info");
        View shown = cashier.getDispatchView().getChildAt(0);
        assertTrue(shown instanceof BankPayView);
        ArrayList<String> texts = texts(shown, new ArrayList<String>());
        assertTrue(texts.toString(), texts.contains("¥299.00") && texts.contains("银行卡支付"));
        assertTrue(cashier.hasMultPayType);
        assertEquals(2, cashier.mCashierInfoResult.data.payInfo.payTypeList.size());
    }
}
