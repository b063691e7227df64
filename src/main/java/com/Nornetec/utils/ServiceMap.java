/*
 * Catalogues the server endpoints as enum constants, each pairing a relative path with the
 * RequestResult subclass expected back, and exposes both through the IServiceMap methods. Request
 * code receives a constant, reads getShortUrl for the address and getClazz for the result type.
 * Callbacks get the same constant back, so handlers can switch on it as UserInfo does for LOG_IN.
 * The constants are process-wide singletons, so their two fields are shared by every request that
 * uses them, and nothing here performs a request itself.
 */
package com.Nornetec.utils;

import com.Nornetec.model.result.AreaTradingFacilitiesResult;
import com.Nornetec.model.result.BootImageResult;
import com.Nornetec.model.result.CheckVersionResult;
import com.Nornetec.model.result.CityListResult;
import com.Nornetec.model.result.CitySuggestResult;
import com.Nornetec.model.result.ConfigResult;
import com.Nornetec.model.result.ConnectDoorResult;
import com.Nornetec.model.result.CreateOrderResult;
import com.Nornetec.model.result.CurrentTimeResult;
import com.Nornetec.model.result.DeleteMessageResult;
import com.Nornetec.model.result.DetailIntroductionResult;
import com.Nornetec.model.result.DetailResult;
import com.Nornetec.model.result.FavoriteCheckResult;
import com.Nornetec.model.result.FroConfigResult;
import com.Nornetec.model.result.HeadImgResult;
import com.Nornetec.model.result.HotelGroupDetailResult;
import com.Nornetec.model.result.HotelGroupResult;
import com.Nornetec.model.result.HotelTypeList;
import com.Nornetec.model.result.LandMarkResult;
import com.Nornetec.model.result.LocationCityResult;
import com.Nornetec.model.result.LoginResult;
import com.Nornetec.model.result.MessageStatusResult;
import com.Nornetec.model.result.MyGroupResult;
import com.Nornetec.model.result.NearbyHotelResult;
import com.Nornetec.model.result.OpenDoorResult;
import com.Nornetec.model.result.OrderListResult;
import com.Nornetec.model.result.OrderServiceListResult;
import com.Nornetec.model.result.PasswordResult;
import com.Nornetec.model.result.PayOrderResult;
import com.Nornetec.model.result.PreCheckResult;
import com.Nornetec.model.result.PushMessageResult;
import com.Nornetec.model.result.RecommedCityListResult;
import com.Nornetec.model.result.RecommendListResult;
import com.Nornetec.model.result.RecommendMessageListResult;
import com.Nornetec.model.result.RegCodeCheckResult;
import com.Nornetec.model.result.RoomStatusPriceResult;
import com.Nornetec.model.result.RoomTypeListResult;
import com.Nornetec.model.result.StayListResult;
import com.Nornetec.model.result.SuggestResult;
import com.Nornetec.model.result.TabVisitedResult;
import com.Nornetec.model.vo.CheckAllChannelInfo;
import com.Nornetec.model.vo.OpenAllChannelInfo;
import com.Nornetec.model.vo.OrderInfo;
import com.Nornetec.model.vo.RoomPrice;
import com.Nornetec.netcenter.IServiceMap;
import com.Nornetec.netcenter.RequestResult;

/**
 * Description:请求服务地址
 */

public enum ServiceMap implements IServiceMap {
    /**
     * Paths are stored exactly as written: some start with a slash and some do not, and
     * DETAIL_INFO and NEARBY_HOTEL end in a space, so any code joining them to a host gets those
     * characters unchanged. Some constants share a path, such as PHONE_REG_CHECK and
     * PHONEANDCODE_CHECK or DELETE_GROUP and DELETE_MY_GROUP, and UPDATE_SEX and SET_SEX differ
     * only by the leading slash. They stay distinct enum values, so a callback can still tell
     * which request it answers. Types from the vo package, such as OrderInfo and RoomPrice,
     * compile here only because they extend RequestResult.
     */
    ALL_CONFIG("/api/config/getWholeConfig.do", ConfigResult.class), CITY_LIST("/api/area/j/cityList", CityListResult.class)
    , PHONE_REG_INPUT("api/auth/j/phoneRegInput", RequestResult.class), PHONE_REG_CHECK("api/auth/j/phoneRegCheck", RegCodeCheckResult.class)
    , PHONE_REG_INFO("api/auth/j/phoneRegInfo", LoginResult.class), LOG_IN("api/j/login", LoginResult.class)
    , LOG_OUT("api/j/logout", LoginResult.class), VERIFYPHONE_RECCODE("api/auth/j/verifyPhoneAndSendSecCode", RequestResult.class)
    , CHANGE_PHONE_REG_INPUT("api/auth/j/changePhoneAndSendSecCode", RequestResult.class), PHONEANDCODE_CHECK("api/auth/j/phoneRegCheck", RegCodeCheckResult.class)
    , UPDATE_NICK_NAME("api/user/j/setNickName", RequestResult.class), UPDATE_SEX("api/user/j/setSex", RequestResult.class)
    , UPDATE_HEAD_IMAGE("api/user/j/uploadHeadImg", HeadImgResult.class), UPDATE_PHONE_NUM("api/auth/j/changePhone", RequestResult.class)
    , UPDATE_PASSWORD("api/auth/j/changePassword", PasswordResult.class), CHECK_PASSWORD("api/auth/j/verifyPassword", RequestResult.class)
    , MINE_FAVORITEROOM("api/user/j/getFavoriteRoomsByUserId", RoomTypeListResult.class), MINE_FAVORITEHOTEL("api/user/j/getFavoriteHotelsByUserId", HotelTypeList.class)
    , CHECK_VERSION("api/operation/j/updateVersionConfig", CheckVersionResult.class), USER_INFO("api/user/j/getUserInfo", LoginResult.class)
    , SAVE_AUTH("api/user/j/setSFZ", RequestResult.class), DETAIL_INFO("/api/roomType/j/info ", DetailResult.class)
    , ROOM_PRICE("/api/priceState/j/getPriceState", RoomPrice.class), ROOM_LIST("/api/roomType/j/roomTypesUnderHotel", RoomTypeListResult.class)
    , ROOM_INTRODUCTION("/api/hotel/j/briefIntroduction", DetailIntroductionResult.class), ADD_FAVORITE("api/user/j/addRoom2Favorite", RequestResult.class)
    , REMOVE_FAVORITE("api/user/j/removeRoomFromFavorite", RequestResult.class), CHECK_FAVORITE("api/user/j/ifAdded2Favorite", FavoriteCheckResult.class)
    , NEARBY_HOTEL("/api/roomType/j/nearbyHotel ", NearbyHotelResult.class), ROOM_TYPE_LIST("/api/roomType/j/search", RoomTypeListResult.class)
    , AREA_TRADING_FACILITY("/api/roomType/j/areaTradingFacilities", AreaTradingFacilitiesResult.class)
    , RECOMMEND_LIST("/api/operation/faceRecommendationList", RecommendListResult.class), RECOMMEND_ROOM_TYPE("/api/operation/faceTopicRecoRoomTypeList", RoomTypeListResult.class)
    , RECOMMEND_ROOM_TYPE_LIST("/api/operation/faceTopicCityRoomTypeList", RoomTypeListResult.class), RECOMMEND_CITY_LIST("/api/operation/faceTopicCityList", RecommedCityListResult.class)
    , BOOT_IMAGE("/api/operation/getBootImg", BootImageResult.class), LOCATION_CITY("/api/area/j/location", LocationCityResult.class)
    , STAY_LIST("/openDoor/getStayList.do", StayListResult.class), CONNECT_DOOR("/openDoor/connectRoomLock.do", ConnectDoorResult.class)
    , OPEN_DOOR("/openDoor/openRoomDoor.do", OpenDoorResult.class), ORDER_LIST("/api/trade/orderList", OrderListResult.class)
    , ORDER_SERVICE_LIST("/api/trade/orderServiceList", OrderServiceListResult.class), ORDER_INFO("/api/trade/orderInfo", OrderInfo.class)
    , ORDER_CANCEL("/api/trade/cancelOrder", RequestResult.class), OPEN_ALL_CHANNEL_ORDER("api/user/j/setAllChannelUpdate", OpenAllChannelInfo.class)
    , CHECK_ALL_CHANNEL_ORDER("api/user/j/getAllChannelState", CheckAllChannelInfo.class), PRE_CHECK("/api/trade/preCheck", PreCheckResult.class)
    , CREATE_ORDER("/api/trade/createOrder", CreateOrderResult.class), PAY_ORDER("/api/trade/payOrder", PayOrderResult.class)
    , SERVER_TIME("/api/operation/j/currentTime", CurrentTimeResult.class), MESSAGE_READ("api/message/j/setMessagesRead", DeleteMessageResult.class)
    , RECOMMEND_MESSAGE_LIST("api/message/j/getRecommendMessageList", RecommendMessageListResult.class), DELETE_MESSAGE("api/message/j/deleteMessages", DeleteMessageResult.class)
    , MESSAGE_STATUS("api/message/j/getMessageStatus", MessageStatusResult.class), PUSH_MESSAGE_LIST("api/message/j/getPushMessageList", PushMessageResult.class)
    , HOT_LANDMARK("/api/operation/j/recommendPoi", LandMarkResult.class), QUERY_SUGGEST("/api/operation/j/querySuggestion", SuggestResult.class)
    , CITY_SEARCH ("/api/operation/j/cityAreaQuerySuggestion", CitySuggestResult.class), ROOM_STATUS_PRICE ("/api/priceState/j/priceAndState", RoomStatusPriceResult.class)
    , HOTEL_GROUP_LIST ("/api/notice/j/noticeList", HotelGroupResult.class), REPLY_NOTICE ("/api/notice/j/reply", RequestResult.class)
    , SET_SEX ("/api/user/j/setSex", RequestResult.class), PUBLISH_GROUP ("/api/notice/j/publishNotice", RequestResult.class)
    , MY_GROUP ("/api/notice/j/getMyNoticeList", MyGroupResult.class), DELETE_GROUP ("/api/notice/j/deleteNotice", RequestResult.class)
    , DELETE_MY_GROUP ("/api/notice/j/deleteNotice", RequestResult.class), HAS_VISITED_TAB ("/api/uservisit/hasVisited", TabVisitedResult.class)
    , SET_VISITED_TAB ("/api/uservisit/visit", RequestResult.class), DELETE_GROUP_REPLY ("/api/notice/j/deleteReply", RequestResult.class)
    , HOTEL_GROUP_REPLY_LIST ("/api/notice/j/replyList", HotelGroupDetailResult.class)
    , FRO_CONFIG ("/api/config/getFroConfig.do", FroConfigResult.class), ADD_OPERATION_LOGS ("/api/access/record", RequestResult.class);

    /**
     * Relative endpoint path returned by getShortUrl. It is public and not final, so an assignment
     * anywhere changes the path for every later request made with this constant.
     */
    public String shortUrl;
    /**
     * Result type returned by getClazz; the wildcard bound keeps it to RequestResult or a
     * subclass. Like shortUrl it is public and reassignable, and a change applies to every user of
     * the constant.
     */
    public Class<? extends RequestResult> mClazz;

    /**
     * Enum constructors are implicitly private, so the list above is the complete set of
     * endpoints. It stores both arguments without checking them.
     */
    ServiceMap(String su, Class<? extends RequestResult> clazz) {
        this.shortUrl = su;
        this.mClazz = clazz;
    }

    /**
     * Answers IServiceMap with the stored path, including any leading slash or trailing space.
     */
    @Override
    public String getShortUrl() {
        return this.shortUrl;
    }

    /**
     * Answers IServiceMap with the stored result class. LOG_OUT, for instance, reports LoginResult
     * even though UserInfo ignores its response.
     */
    @Override
    public Class<? extends RequestResult> getClazz() {
        return mClazz;
    }
}
