/*
 * Stand-in for the pay cashier's server (billing stand-in, not the real service). It speaks the
 * cashier's wire protocol: form-encoded POSTs ("&k=v...&sign=..."; the sign is not checked) answered
 * with JSON. Cashier info, card bin, SMS code, bank-card pay, post-pay check, Alipay/WeChat plugin
 * data, from the small data set in CashierData. It never takes money: pay and post-pay answer
 * "not paid" (status 2) unless a Settlement set by test code says otherwise; a paid answer is passed
 * to the PaidNotice, as the pay server's notice to the merchant would be.
 *
 * Start it alone on 127.0.0.1 with start(port), or mount(server) it in another HttpServer. The
 * cashier URL (CASHIER_PATH) is the one PAY_ORDER hands the app; register each order with addOrder.
 */
package stubserver.cashier;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public final class CashierServer {

    public static final String CASHIER_PATH = "/cashier/info";

    /** Decides what a pay or post-pay request settles to: {status, statusmsg}. */
    public interface Settlement {
        String[] settle(String service, String payToken, Map<String, String> form);
    }

    /** Told the pay token of each pay or post-pay that settles paid (status 0). */
    public interface PaidNotice {
        void paid(String payToken);
    }

    static final Settlement UNPAID = new Settlement() {
        @Override
        public String[] settle(String service, String payToken, Map<String, String> form) {
            return new String[]{"2", "未完成付款：本收银台为模拟服务，不收款"};
        }
    };

    private final Map<String, String> amounts = new ConcurrentHashMap<String, String>();
    private final Map<String, String> codes = new ConcurrentHashMap<String, String>();
    private final Map<String, String> outbox = new ConcurrentHashMap<String, String>();
    private final Random random = new Random();
    private volatile Settlement settlement = UNPAID;
    private volatile PaidNotice paidNotice;
    private HttpServer own;

    /** Starts a cashier server of its own on 127.0.0.1 (port 0: any free port). */
    public static CashierServer start(int port) throws IOException {
        CashierServer cashier = new CashierServer();
        cashier.own = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        cashier.mount(cashier.own);
        cashier.own.start();
        return cashier;
    }

    public int port() {
        return own.getAddress().getPort();
    }

    public void stop() {
        if (own != null) {
            own.stop(0);
        }
    }

    /** Adds the cashier's paths (/cashier/...) to a server, e.g. the backend stand-in's. */
    public void mount(HttpServer server) {
        server.createContext(CASHIER_PATH, handler("info"));
        server.createContext("/cashier/cardbin", handler("cardbin"));
        server.createContext("/cashier/vcode", handler("vcode"));
        server.createContext("/cashier/pay", handler("pay"));
        server.createContext("/cashier/postpay", handler("postpay"));
        server.createContext("/cashier/plugin", handler("plugin"));
        server.createContext("/cashier/webpay", handler("webpay"));
    }

    /** An order the cashier may be opened for, with the amount shown to the user, e.g. "¥299.00". */
    public void addOrder(String payToken, String showAmount) {
        amounts.put(payToken, showAmount);
    }

    public void setSettlement(Settlement settlement) {
        this.settlement = settlement == null ? UNPAID : settlement;
    }

    public void setPaidNotice(PaidNotice paidNotice) {
        this.paidNotice = paidNotice;
    }

    /** The last SMS this stand-in "sent" to a phone number (the stand-in's outbox). */
    public String lastSms(String mobile) {
        return outbox.get(mobile);
    }

    private HttpHandler handler(final String service) {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
                byte[] body;
                String type = "application/json; charset=utf-8";
                if ("webpay".equals(service)) {
                    body = CashierData.webPayPage(base, exchange.getRequestURI().getPath()).getBytes("UTF-8");
                    type = "text/html; charset=utf-8";
                } else {
                    Map<String, String> form = parseForm(readAll(exchange.getRequestBody()));
                    body = answer(service, base, form).toJSONString().getBytes("UTF-8");
                }
                exchange.getResponseHeaders().set("Content-Type", type);
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        };
    }

    JSONObject answer(String service, String base, Map<String, String> form) {
        String token = form.get("payToken");
        String amount = token == null ? null : amounts.get(token);
        if (amount == null) {
            return status("1", "订单不存在或已失效，请重新下单");
        }
        if ("info".equals(service)) {
            JSONObject result = status("0", "");
            result.put("flag", true);
            JSONObject data = new JSONObject();
            data.put("payInfo", CashierData.payInfo(base, token, amount));
            result.put("data", data);
            return result;
        }
        if ("cardbin".equals(service)) {
            JSONObject data = CashierData.cardBin(base, token, form.get("cardNo"));
            if (data == null) {
                return status("1", "暂不支持该银行卡，请更换其他银行卡");
            }
            JSONObject result = status("0", "");
            result.put("flag", true);
            result.put("data", data);
            return result;
        }
        if ("vcode".equals(service)) {
            String mobile = form.get("mobile");
            if (mobile == null || !mobile.matches("1\\d{10}") || CashierData.card(form.get("cardNo")) == null) {
                return status("1", "手机号码或银行卡不正确");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(token, code);
            outbox.put(mobile, code);
            return status("0", "验证码已发送至尾号" + mobile.substring(7) + "的手机");
        }
        if ("pay".equals(service)) {
            String missing = CashierData.missingField(form);
            if (missing != null) {
                return payStatus("3", "请填写" + missing);
            }
            String code = codes.get(token);
            if (CashierData.needsTelCode(form.get("cardNo")) && (code == null || !code.equals(form.get("telCode")))) {
                JSONObject result = payStatus("3", "验证码错误，请重新获取");
                result.put("refreshPayinfo", JSONObject.parseObject("{\"telCode\":{\"action\":\"SETVALUE\",\"value\":\"\"}}"));
                return result;
            }
            return settle(service, token, form);
        }
        if ("postpay".equals(service)) {
            return settle(service, token, form);
        }
        if ("plugin".equals(service)) {
            JSONObject data = CashierData.plugin(token, amount, form);
            return data == null ? status("1", "暂不支持该支付方式") : data;
        }
        return status("1", "未知服务");
    }

    private JSONObject settle(String service, String token, Map<String, String> form) {
        String[] settled = settlement.settle(service, token, form);
        PaidNotice notice = paidNotice;
        if ("0".equals(settled[0]) && notice != null) {
            notice.paid(token);
        }
        return payStatus(settled[0], settled[1]);
    }

    private static JSONObject status(String status, String msg) {
        JSONObject result = new JSONObject(true);
        result.put("status", status);
        result.put("statusmsg", msg);
        return result;
    }

    private static JSONObject payStatus(String status, String msg) {
        JSONObject result = status(status, msg);
        result.put("flag", true);
        return result;
    }

    static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String key = pair.substring(0, eq);
            String value = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            // the cashier encodes the card holder's name twice
            form.put(key, "cardHolderName".equals(key) ? URLDecoder.decode(value, "UTF-8") : value);
        }
        return form;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
