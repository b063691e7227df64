// Backend stand-in, dispatch: each ServiceMap key to the area class that answers it.
package stubserver;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

final class Api {
    private static final Set<String> HOME = keys("ALL_CONFIG", "BOOT_IMAGE", "CHECK_VERSION", "SERVER_TIME", "FRO_CONFIG",
            "ADD_OPERATION_LOGS", "CITY_LIST", "CITY_SEARCH", "LOCATION_CITY", "AREA_TRADING_FACILITY", "HOT_LANDMARK",
            "QUERY_SUGGEST", "RECOMMEND_LIST", "RECOMMEND_CITY_LIST", "RECOMMEND_ROOM_TYPE", "RECOMMEND_ROOM_TYPE_LIST");
    private static final Set<String> ROOMS = keys("ROOM_TYPE_LIST", "ROOM_LIST", "DETAIL_INFO", "ROOM_PRICE",
            "ROOM_STATUS_PRICE", "ROOM_INTRODUCTION", "NEARBY_HOTEL", "CHECK_FAVORITE");
    private static final Set<String> ORDERS = keys("PRE_CHECK", "CREATE_ORDER", "PAY_ORDER", "ORDER_LIST",
            "ORDER_SERVICE_LIST", "ORDER_INFO", "ORDER_CANCEL", "STAY_LIST", "CONNECT_DOOR", "OPEN_DOOR");
    private static final Set<String> SOCIAL = keys("MESSAGE_STATUS", "MESSAGE_READ", "DELETE_MESSAGE",
            "PUSH_MESSAGE_LIST", "RECOMMEND_MESSAGE_LIST", "HOTEL_GROUP_LIST", "HOTEL_GROUP_REPLY_LIST", "REPLY_NOTICE",
            "PUBLISH_GROUP", "MY_GROUP", "DELETE_GROUP", "DELETE_GROUP_REPLY");

    private static Set<String> keys(String... k) {
        return new HashSet<String>(Arrays.asList(k));
    }

    static Object call(Req q) {
        if (HOME.contains(q.key)) return HomeApi.call(q);
        if (ROOMS.contains(q.key)) return RoomApi.call(q);
        if (ORDERS.contains(q.key)) return OrderApi.call(q);
        if (SOCIAL.contains(q.key)) return SocialApi.call(q);
        if ("HAS_VISITED_TAB".equals(q.key) || "SET_VISITED_TAB".equals(q.key)) return AccountApi.visited(q);
        return AccountApi.call(q);
    }
}
