/*
 * Sends analytics in two ways. addLog reports a named event, with or without an attribute map, to
 * MobclickAgent, while addQLogs posts a page record to the server through AsyncRequestServer. The
 * public static strings are names to pass to these methods; they are not final, so any code can
 * reassign them. needLogs switches the server path on or off and has no effect on the
 * MobclickAgent path.
 */
package com.Nornetec.utils;

import android.content.Context;

import com.Nornetec.model.param.AddOperationLogsParams;
import com.Nornetec.netcenter.AsyncRequestServer;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class OperationLogs {

    /**
     * CamelCase event ids grouped by prefix, such as Card, Detail, List, Main, Near, Order, Unlock
     * and Upd. Their values mostly spell out the field name.
     */
    public static String CardClkHomeSearch = "CardClkHomeSearch";
    public static String CardClkTogPeo = "CardClkTogPeo";
    public static String CardClkTogRoom = "CardClkTogRoom";
    public static String CardClkTogSearch = "CardClkTogSearch";
    public static String DetailChangeDate = "DetailChangeDate";
    public static String DetailClkBooking = "DetailClkBooking";
    public static String DetailClkDevice = "DetailClkDevice";
    public static String DetailClkMap = "DetailClkMap";
    public static String DetailClkOther = "DetailClkOther";
    public static String DetailClkOthers = "DetailClkOthers";
    public static String DetailClkPic = "DetailClkPic";
    public static String DetailCollect = "DetailCollect";
    public static String InputClkNext = "InputClkNext";
    public static String InputNameErrorDialog = "InputNameErrorDialog";
    public static String ListClkCity = "ListClkCity";
    public static String ListClkDate = "ListClkDate";
    public static String ListClkFilter = "ListClkFilter";
    public static String ListClkSortDistance = "ListClkSortDistance";
    public static String ListClkSortNormal = "ListClkSortNormal";
    public static String ListClkSortPrice1 = "ListClkSortPrice1";
    public static String ListClkSortPrice2 = "ListClkSortPrice2";
    public static String MainClkDate = "MainClkDate";
    public static String MainClkHome = "MainClkHome";
    public static String MainClkRec = "MainClkRec";
    public static String MainSwitchCity = "MainSwitchCity";
    public static String MineClkTel = "MineClkTel";
    public static String NearClkMap = "NearClkMap";
    public static String NearClkPop = "NearClkPop";
    public static String NearSwitchDistance = "NearSwitchDistance";
    public static String NearSwitchPeople = "NearSwitchPeople";
    public static String NearSwitchPrice = "NearSwitchPrice";
    public static String OrderClkAddress = "OrderClkAddress";
    public static String OrderClkCall = "OrderClkCall";
    public static String OrderClkCancel = "OrderClkCancel";
    /**
     * REFUND_ORDER holds a CamelCase name, while REFUND_ORDER_ALL and REFUND_ORDER_PART hold the
     * strings 0 and 1 rather than names in the event-id style.
     */
    public static String REFUND_ORDER = "RefundOrder";
    public static String REFUND_ORDER_ALL = "0";
    public static String REFUND_ORDER_PART = "1";
    public static String OrderClkService = "OrderClkService";
    public static String OrderlistClkBlank = "OrderlistClkBlank";
    public static String OrderlistClkCall = "OrderlistClkCall";
    public static String OrderlistClkDetail = "OrderlistClkDetail";
    public static String OrderlistClkMap = "OrderlistClkMap";
    public static String OrderlistClkPay = "OrderlistClkPay";
    public static String SettingClkClean = "SettingClkClean";
    public static String SettingSwitchPic = "SettingSwitchPic";
    public static String TabSwitch = "TabSwitch";
    public static String TogClkTab = "TogClkTab";
    public static String TogClkTel = "TogClkTel";
    public static String TogCollect = "TogCollect";
    public static String UnlockClkNotice = "UnlockClkNotice";
    public static String UnlockError = "UnlockError";
    public static String UpdClkNever = "UpdClkNever";
    public static String UpdClkNext = "UpdClkNext";
    public static String UpdClkUpdate = "UpdClkUpdate";
    public static String UpdDialog = "UpdDialog";

    /**
     * More CamelCase ids in the same style, usable with either addLog overload.
     */
    public static String FeedBackDialog = "FeedBackDialog";
    public static String FeedBackClkNext = "FeedBackClkNext";
    public static String FeedBackClkNever = "FeedBackClkNever";
    public static String FeedBackClkComplain = "FeedBackClkComplain";
    public static String FeedBackClkGood = "FeedBackClkGood";
    public static String MineClkLandlord = "MineClkLandlord";

    public static String LandlordClkUrl = "LandlordClkUrl";
    public static String SettingClkUpdate = "SettingClkUpdate";
    public static String DetailShare = "Detailshare";
    public static String TogClkshare = "TogClkshare";
    public static String OrderlistClkComment = "OrderlistClkComment";
    public static String OrderClkComment = "OrderClkComment";
    public static String MineClkComment = "MineClkComment";

    public static String DetailClkComment1 = "DetailClkComment1";
    public static String DetailClkComment2 = "DetailClkComment2";

    public static String SplashClk = "SplashClk";
    public static String PushClk = "PushClk";
    public static String PushReceive = "PushReceive";

    /**
     * Unlike its neighbours, this value is lower-case snake_case.
     */
    public static String refundApp = "refund_app";

    public static String AllOrderlistClkBlank = "AllOrderlistClkBlank";
    public static String AllOrderlistClkPay = "AllOrderlistClkPay";
    public static String AllOrderlistClkComment = "AllOrderlistClkComment";
    public static String AllOrderlistClkUnlock = "AllOrderlistClkUnlock";
    public static String AllOrderlistClkFilter = "AllOrderlistClkFilter";
    public static String AllOrderNotice = "AllOrderNotice";
    public static String OnlyNornetecOrder = "OnlyNornetecOrder";
    public static String AllOrder = "AllOrder";

    public static String AllOrderlistClkLodger = "AllOrderlistClkLodger";
    public static String DetailClkLodger = "DetailClkLodger";
    public static String LodgerlistClkNew = "LodgerlistClkNew";
    public static String LodgerlistClkMine = "LodgerlistClkMine";
    public static String LodgerlistSetNicknameClkBack = "LodgerlistSetNicknameClkBack";
    public static String LodgerlistSetNicknameClkSet = "LodgerlistSetNicknameClkSet";
    public static String LodgerlistClkMessage = "LodgerlistClkMessage";
    public static String LodgerDetailReply = "LodgerDetailReply";
    public static String LodgerNewSend = "LodgerNewSend";
    public static String MineClkLodger = "MineClkLodger";

    public static String MainClkTopBanner = "MainClkTopBanner";
    public static String MainClkFree = "MainClkFree";
    public static String MainClkFreeFirst = "MainClkFreeFirst";
    public static String MainClkSearch = "MainClkSearch";
    public static String MainClkMember = "MainClkMember";
    public static String MainClkFacility = "MainClkFacility";



    /**
     * Q-prefixed fields hold lower-case snake_case strings instead of CamelCase; for example,
     * QHome holds home and QOrder_Detail holds order_detail.
     */
    public static String QHome = "home";
    public static String QNearby = "nearby";
    public static String QNearby_List = "nearby_list";

    /**
     * Paired _login and _logoff values exist for the order list here and for the message names
     * below.
     */
    public static String QOrderList_Login = "orderlist_login";
    public static String QOrderList_Logoff = "orderlist_logoff";
    public static String QOrder_Detail = "order_detail";

    public static String QMessage_Login = "message_login";
    public static String QMessage_Logoff = "message_logoff";

    public static String QMine = "mine";

    public static String QCityList_Home = "citylist_home";
    public static String QCityList_List = "citylist_list";

    /**
     * Calendar values carry a home, list or detail suffix, like the city list and search pairs
     * around them.
     */
    public static String QCalendar_Home = "calendar_home";
    public static String QCalendar_List = "calendar_list";
    public static String QCalendar_Detail = "calendar_detail";

    public static String QSearch_Home = "search_home";
    public static String QSearch_List = "search_list";

    public static String QTopic_Touch = "topic_touch";
    public static String QTopic_City = "topic_city";
    public static String QTopic_Room = "topic_room";
    public static String QTopic_CityList = "topic_room";

    public static String QList_Normal = "list_normal";
    public static String QList_Sale = "list_sale";

    /**
     * Five detail_from values, one for each suffix: normal, nearby, sale, topic and others.
     */
    public static String QDetail_FromNormal = "detail_fromnormal";
    public static String QDetail_FromNearby = "detail_fromnearby";
    public static String QDetail_FromSale = "detail_fromsale";
    public static String QDetail_FromTopic = "detail_fromtopic";
    public static String QDetail_FromOthers = "detail_fromothers";

    public static String QMap = "map";

    public static String QZHQ_List = "zkq_list";
    public static String QZHQ_Detail = "zkq_detail";

    public static String QRoomFacilities = "roomfacilities";

    /**
     * Order input values take a normal, sale or nearby suffix, and confirm has a single value.
     */
    public static String QOrder_input_normal = "order_input_normal";
    public static String QOrder_input_sale = "order_input_sale";
    public static String QOrder_input_nearby = "order_input_nearby";
    public static String QOrder_Confirm = "order_confirm";

    /**
     * Checked on every addQLogs call, so clearing it at runtime stops server page records from the
     * next call on; addLog ignores it.
     */
    public static boolean needLogs = true;

    /**
     * Forwards straight to MobclickAgent.onEvent with the attribute map unchanged and without
     * checking needLogs.
     */
    public static void addLog(Context context,String eventId,Map<String,String> attributes) {
        MobclickAgent.onEvent(context, eventId, attributes);
    }

    /**
     * Event without attributes; the same MobclickAgent call without a map.
     */
    public static void addLog(Context context,String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    /**
     * Builds an AddOperationLogsParams with only the page field set and posts it to
     * ADD_OPERATION_LOGS with a null callback, so the result is not observed.
     */
    public static void addQLogs(Context context, String access_record_page) {
        if (needLogs) {
            AddOperationLogsParams param = new AddOperationLogsParams();
            param.access_record_page = access_record_page;
            AsyncRequestServer.requestAsyncTask(param, ServiceMap.ADD_OPERATION_LOGS, context, null);
        }
    }
}
