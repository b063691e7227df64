/*
 * Response listing the user's posted HotelGroupVo notices, with a count that defaults to 0 and the
 * last notice timestamp.
 */
package com.Nornetec.model.result;

import com.Nornetec.model.vo.HotelGroupVo;
import com.Nornetec.netcenter.RequestResult;

import java.util.ArrayList;

/**
 * Class: MyGroupResult
 * Description:我的册封接口返回值
 */
public class MyGroupResult extends RequestResult {

    public int count=0;//发布消息的条数
    public String lastNoticeTimestamp;
    public ArrayList<HotelGroupVo> noticeInfoList;
}
