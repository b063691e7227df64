/*
 * Robolectric tests of Request against a local CashierServer, using a card-bin request. cardBin
 * builds the request parameters and points hostPath at a chosen URL. The test handler records each
 * message's what code, in arrival order, on the main looper. waitForEnd idles that looper until
 * 1315 arrives, and each test then compares the whole code sequence. It also checks the result or,
 * for the first test, the encoded and signed form kept in param.url.
 */
package qunar.sdk.pay.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import qunar.sdk.pay.data.request.CardBinParam;
import qunar.sdk.pay.data.response.CardBinResult;
import qunar.sdk.pay.utils.CashierApp;
import stubserver.cashier.CashierServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestTest {
    static CashierServer server;
    /**
     * JUnit creates a new instance for each test, so this list starts empty in each one. Codes
     * arrive only when the main looper is idled.
     */
    final List<Integer> codes = new ArrayList<Integer>();
    final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            codes.add(msg.what);
            return true;
        }
    });

    @BeforeClass
    public static void startServer() throws Exception {
        server = CashierServer.start(0);
        // Added once, so both tests' requests use the same pay token.
        server.addOrder("T-net", "¥1.00");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    NetworkParam cardBin(String hostPath) {
        // The application context is set before buildParam runs.
        CashierApp.getInstance().setmApplicationContext(RuntimeEnvironment.getApplication());
        CardBinParam param = new CardBinParam();
        param.payToken = "T-net";
        // The space in "k 1" checks form encoding: it must arrive as "+".
        param.pack = "{\"Fkey\":\"k 1\"}";
        param.cardNo = "6222020200001234";
        param.did = "device-1";
        NetworkParam networkParam = Request.buildParam(param, ServiceMap.QP_CARD_BIN, Request.RequestFeature.BLOCK);
        networkParam.hostPath = hostPath;
        return networkParam;
    }

    void waitForEnd() throws Exception {
        // Polls at most 500 times with 20 ms sleeps. 1315 is the last code of every sequence these
        // tests expect.
        for (int i = 0; i < 500 && !codes.contains(1315); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(codes.toString(), codes.contains(1315));
    }

    @Test
    public void sendsTheFormInKeyOrderSignedAndDropsADuplicate() throws Exception {
        NetworkParam param = cardBin("http://127.0.0.1:" + server.port() + "/cashier/cardbin");
        Request.startRequest(param, handler);
        // A second request with the same content is started while the first runs. The expected
        // list holds one run of three codes, not two, so the duplicate is dropped.
        Request.startRequest(cardBin(param.hostPath), handler);
        waitForEnd();
        assertEquals("[1313, 1317, 1315]", codes.toString());
        assertEquals("中国工商银行", ((CardBinResult) param.result).data.nocardPayItem.name);
        // substring(1) drops the first character of the stored url before it is split into
        // key=value pairs.
        String[] pairs = param.url.substring(1).split("&");
        String keys = "";
        for (String pair : pairs) {
            keys += pair.substring(0, pair.indexOf('=')) + " ";
        }
        // Keys must come in alphabetical order, with sign last, for example "avers" before
        // "cardNo".
        assertEquals("avers cardNo did encoding gid location pack payToken sdkVersion sign ", keys);
        // The JSON is URL-encoded: { as %7B, " as %22, : as %3A and the space as +.
        assertTrue(param.url, param.url.contains("&pack=%7B%22Fkey%22%3A%22k+1%22%7D&"));
        // The signature is the last pair and is exactly 16 lowercase hex digits.
        assertTrue(param.url, pairs[pairs.length - 1].matches("sign=[0-9a-f]{16}"));
    }

    @Test
    public void unreachableServerAndUnreadableAnswerAreErrors() throws Exception {
        // Binding to port 0 and closing at once yields a port that was just free, so the
        // connection is expected to be refused.
        ServerSocket socket = new ServerSocket(0);
        int closed = socket.getLocalPort();
        socket.close();
        Request.startRequest(cardBin("http://127.0.0.1:" + closed + "/cashier/cardbin"), handler);
        waitForEnd();
        assertEquals("[1313, 1316, 1315]", codes.toString());

        codes.clear();
        // This path on the live server answers with content that is not a card-bin result, which
        // ends in a different middle code.
        Request.startRequest(cardBin("http://127.0.0.1:" + server.port() + "/cashier/webpay/T-net"), handler);
        waitForEnd();
        assertEquals("[1313, 1318, 1315]", codes.toString());
    }
}
