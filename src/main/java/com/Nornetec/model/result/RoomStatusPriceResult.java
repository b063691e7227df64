/*
 * Room status and price response for one room type and its stay dates, with a list of
 * RoomPriceData entries.
 */
package com.Nornetec.model.result;

import com.Nornetec.model.vo.RoomPriceData;
import com.Nornetec.netcenter.RequestResult;

import java.util.ArrayList;

/**
 * 查询房态及价格
 */
public class RoomStatusPriceResult extends RequestResult {

    public String checkInTime;
    public String checkOutTime;
    public String roomTypeNo;
    public ArrayList<RoomPriceData> priceList;

}
