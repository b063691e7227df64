/*
 * Order-service list response with a total count, the selected channel and status, the lists of
 * available channels and statuses, and the matching OrderServiceListItem entries. Each item
 * carries order, hotel, room and date strings plus a list of Service code-name pairs.
 */
package com.Nornetec.model.result;

import com.Nornetec.netcenter.RequestResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Class: OrderServiceListResult
 */
public class OrderServiceListResult extends RequestResult {

    public String totalCount;
    public String selectedChannel;
    public String selectedStatus;
    public ArrayList<String> channelList;
    public ArrayList<String> statusList;
    public ArrayList<OrderServiceListItem> orderServiceItemList;

    /**
     * An inner rather than static class, so creating one in code needs an enclosing
     * OrderServiceListResult, and Service likewise needs an enclosing item.
     */
    public class OrderServiceListItem {

        public String channelOrderNo;
        public String orderNo;
        public String source;
        public String statusCode;
        public String statusName;
        public String orderChannelId;
        public String orderChannelName;
        public String dtCreate;
        public String hotelName;
        public String roomTypeNo;
        public String roomTypeName;
        public String checkinTime;
        public String checkoutTime;
        public List<Service> services;
        public String hotelNo;
        public String rcOrderNo;
        public String noticeId;

        public class Service {

            public String code;
            public String name;
        }
    }

}
