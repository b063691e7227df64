/*
 * Cashier-launch response built on the payment SDK's BaseResult, where flag, status and statusmsg
 * carry the outcome. Its data field nests a CashierFields holding the payment token and a
 * PackField that holds the Fkey.
 */
package com.Nornetec.model.result;

import qunar.sdk.pay.data.response.BaseResult;
import qunar.sdk.pay.utils.JsonParseable;

/**
 * 收银台调起
 */
public class CashierResult extends BaseResult {
    private static final long serialVersionUID = 1L;
    public boolean flag = false;
    public String status = "";
    public String statusmsg = "";
    public CashierFields data;

    public static class CashierFields implements JsonParseable {
        private static final long serialVersionUID = 1L;

        public String payToken;//每次订单支付唯一标识符
        public CashierResult.PackField pack;
    }

    public static class PackField implements JsonParseable {
        private static final long serialVersionUID = 1L;
        public String Fkey;//Fkey（商户从快钱pay端获取）
    }
}
