/*
 * The cashier stand-in's small data set (see CashierServer): the pay types every order offers,
 * the card numbers it knows by their first digits, and the shapes of the answers built from them.
 */
package stubserver.cashier;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

final class CashierData {

    /** Known card bins: prefix, bank, card type, fields the bank needs (none: pays on its web page). */
    private static final String[][] CARDS = {
            {"622202", "中国工商银行", "储蓄卡", "cardHolderName idType cardHolderId phone telCode"},
            {"438088", "招商银行", "信用卡", "expiredDate cvv2 cardHolderName phone telCode"},
            {"621700", "中国建设银行", "储蓄卡", ""},
    };

    private static final String[][] LABELS = {
            {"expiredDate", "有效期"}, {"cvv2", "CVV2"}, {"cardHolderName", "持卡人姓名"}, {"idType", "证件类型"},
            {"cardHolderId", "证件号码"}, {"phone", "手机号码"}, {"telCode", "验证码"},
    };

    private CashierData() {
    }

    static JSONObject payInfo(String base, String token, String amount) {
        JSONObject payInfo = new JSONObject(true);
        payInfo.put("payToken", token);
        payInfo.put("showAmount", amount);
        payInfo.put("validPic", "");
        payInfo.put("cvv2Pic", "");
        payInfo.put("payresultInfo", url(base + "/cashier/postpay"));
        payInfo.put("sendVcodeInfo", url(base + "/cashier/vcode"));
        JSONObject cardBin = new JSONObject();
        cardBin.put("sdkUrl", base + "/cashier/cardbin");
        payInfo.put("cardBin", cardBin);
        JSONArray types = new JSONArray();
        types.add(payType(1, "银行卡支付", "BANKCARD", "TTS", "", ""));
        types.add(payType(5, "支付宝支付", "ALIPAY", "ALIPAY", base + "/cashier/plugin", "推荐"));
        types.add(payType(8, "微信支付", "WEIXIN", "WECHAT", base + "/cashier/plugin", ""));
        payInfo.put("payTypeList", types);
        return payInfo;
    }

    static String[] card(String cardNo) {
        for (String[] card : CARDS) {
            if (cardNo != null && cardNo.matches("\\d{11,20}") && cardNo.startsWith(card[0])) {
                return card;
            }
        }
        return null;
    }

    /** The card-bin answer's data: web pay for a bank that needs no fields, else the form to fill. */
    static JSONObject cardBin(String base, String token, String cardNo) {
        String[] card = card(cardNo);
        if (card == null) {
            return null;
        }
        JSONObject data = new JSONObject(true);
        if (card[3].isEmpty()) {
            JSONObject jump = new JSONObject();
            jump.put("payUrl", base + "/cashier/webpay/" + token);
            jump.put("succMatchURL", base + "/cashier/webpay/done");
            JSONObject wap = new JSONObject();
            wap.put("wapAutoJumpay", jump);
            wap.put("bankName", card[1]);
            data.put("wapPayInfo", wap);
            return data;
        }
        JSONObject item = new JSONObject(true);
        item.put("venderId", "TTS");
        item.put("payType", "EXPRESS");
        item.put("bankId", card[0]);
        item.put("cardType", card[2]);
        item.put("name", card[1]);
        item.put("appHttpsPayURL", base + "/cashier/pay");
        item.put("showCardInfo", card[1] + card[2] + " 尾号" + cardNo.substring(cardNo.length() - 4));
        JSONObject fields = new JSONObject();
        for (String name : card[3].split(" ")) {
            JSONObject field = new JSONObject();
            field.put("valid", "true");
            if ("idType".equals(name)) {
                field.put("values", JSONArray.parseArray("[{\"name\":\"身份证\",\"value\":\"1\"},{\"name\":\"护照\",\"value\":\"2\"}]"));
            }
            fields.put(name, field);
        }
        item.put("bankNeedFields", fields);
        data.put("nocardPayItem", item);
        return data;
    }

    static boolean needsTelCode(String cardNo) {
        String[] card = card(cardNo);
        return card != null && card[3].contains("telCode");
    }

    /** The label of the first field the card's bank needs that the pay request left empty. */
    static String missingField(Map<String, String> form) {
        String[] card = card(form.get("cardNo"));
        if (card == null || card[3].isEmpty()) {
            return "银行卡号";
        }
        for (String[] label : LABELS) {
            String value = form.get(label[0]);
            if (card[3].contains(label[0]) && (value == null || value.trim().isEmpty())) {
                return label[1];
            }
        }
        return null;
    }

    /** Plugin data for Alipay (order string) or WeChat (prepaid order); null for other pay types. */
    static JSONObject plugin(String token, String amount, Map<String, String> form) {
        JSONObject result = new JSONObject(true);
        result.put("status", "0");
        result.put("statusmsg", "");
        if ("ALIPAY".equals(form.get("payType"))) {
            JSONObject ali = new JSONObject();
            ali.put("pluginPayType", "pluginapp");
            // The Alipay order string here has only the trade number, subject and amount, with no
            // signature, and the public key is left empty. A real Alipay order string also carries
            // a signature, so the Alipay client cannot complete a payment with this one.
            ali.put("payURL", "out_trade_no=\"" + token + "\"&subject=\"酒店订单\"&total_fee=\"" + amount + "\"");
            ali.put("alipayRSAPublic", "");
            result.put("aliPayInfo", ali);
            return result;
        }
        String appId = form.get("appId");
        if ("WEIXIN".equals(form.get("payType")) && appId != null && !appId.isEmpty()) {
            JSONObject wx = new JSONObject();
            wx.put("appId", appId);
            wx.put("partnerId", "stand-in");
            wx.put("prepayId", "wx" + token);
            wx.put("nonceStr", Long.toHexString(System.nanoTime()));
            wx.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
            wx.put("packageValue", "Sign=WXPay");
            // The partner id, prepay id and sign are fixed or made up here. prepayId is built from
            // the pay token, and sign is a constant word. A real WeChat Pay prepaid order carries
            // a prepay id issued by WeChat Pay and a signature computed over these fields.
            wx.put("sign", "unsigned");
            result.put("weixinPayInfo", wx);
            return result;
        }
        return null;
    }

    static String webPayPage(String base, String path) {
        if (path.endsWith("/done")) {
            return "<html><body><p>网页支付已结束（模拟银行页面，不收款）</p></body></html>";
        }
        return "<html><body><p>模拟银行网页支付：本页不收款</p><a href=\"" + base + "/cashier/webpay/done\">完成</a></body></html>";
    }

    private static JSONObject url(String url) {
        JSONObject holder = new JSONObject();
        holder.put("url", url);
        return holder;
    }

    private static JSONObject payType(int type, String menu, String payType, String venderId, String sdkPayURL, String activityTitle) {
        JSONObject info = new JSONObject(true);
        info.put("type", type);
        info.put("menu", menu);
        info.put("payType", payType);
        info.put("venderId", venderId);
        info.put("sdkPayURL", sdkPayURL);
        info.put("activityTitle", activityTitle);
        return info;
    }
}
