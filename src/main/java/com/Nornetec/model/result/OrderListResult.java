/*
 * Order list response holding OrderInfo entries and the total count as a string.
 */
package com.Nornetec.model.result;

import com.Nornetec.model.vo.OrderInfo;
import com.Nornetec.netcenter.RequestResult;

import java.util.ArrayList;

public class OrderListResult extends RequestResult {

    public ArrayList<OrderInfo> orderList;
    public String totalCount;

}
