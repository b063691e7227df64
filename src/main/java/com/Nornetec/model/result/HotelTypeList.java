/*
 * Hotel list response holding HotelType entries and the total count as a string.
 */
package com.Nornetec.model.result;

import com.Nornetec.model.vo.HotelType;
import com.Nornetec.netcenter.RequestResult;

import java.util.ArrayList;

public class HotelTypeList extends RequestResult {

    public ArrayList<HotelType> hotelInfoList;
    public String totalCount;

}
