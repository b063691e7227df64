package com.Nornetec.model.param;

import com.Nornetec.netcenter.RequestParam;

/**
 * 获取当前用户的订单列表
 */
public class OrderListParam extends RequestParam {

    /**
     * Paging values are strings, starting at page "0" with 15 per page.
     */
    public String pageNum = "0";
    public String pageSize = "15";
    /** 订单状态：0：全部，1:待支付 2：待确认 3：已拒绝 4：已取消 5：已成功 6：支付完成 */
    public String orderStatus;

    /** 渠道编号 */
    public String orderChannel;

    /** 手机号码 */
    public String phone;
}
