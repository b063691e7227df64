/*
 * Hotel-group detail response with one HotelGroupVo notice, its list of HotelGroupReplyVo replies
 * and a canReply string; totalCount starts at 0 when absent.
 */
package com.Nornetec.model.result;

import com.Nornetec.model.vo.HotelGroupReplyVo;
import com.Nornetec.model.vo.HotelGroupVo;
import com.Nornetec.netcenter.RequestResult;

import java.util.ArrayList;

/**
 * Class: HotelGroupDetailResult
 * Description:酒店型详情接口返回值
 */
public class HotelGroupDetailResult extends RequestResult {

    public HotelGroupVo notice;
    public ArrayList<HotelGroupReplyVo> noticeReplyList;
    public String canReply;
    public int totalCount=0;//回复角色总人数
}
