package com.Nornetec.model.result;

import com.Nornetec.model.vo.HotelGroupVo;
import com.Nornetec.netcenter.RequestResult;

import java.util.ArrayList;

/**
 * Class: HotelGroupResult
 * Description: 酒店群列表接口返回值
 */
public class HotelGroupResult extends RequestResult {
    /**
     * Defaults to 0, so an unassigned value means publishing is not allowed.
     */
    public int canPublish =0;//发布消息 0:不能发布 1:可以发布
    public ArrayList<HotelGroupVo> noticeInfoList;
    public ArrayList<String> labels;
    public int count;//tab 红色圆点数，为0时不显示红色圆点,为其它值时，显示红色圆点里文字为此数值
    public String lastNoticeTimestamp;
    public String nextNoticePosition;
    public String lastUserNoticeTimestamp;//用户看到的最后一个notice的创建时间
    public boolean hasRemaining;//是否还有多余的消息 true:还有多余消息,false:没有多余消息
    /**
     * Values are Strings, so "-1" and the others must be compared as text.
     */
    public String lastUserNoticeState;//用户最后一条回复的处理状态 0:正常, -1:发布失败的, 2:用户已读上一条路人回复, 3:用户未读上一条路人回复

}
