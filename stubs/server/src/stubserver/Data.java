// Backend stand-in, its data: the small seed set (cities, hotels, rooms, topics, notices, a demo user) and what users create while it runs.
package stubserver;

import com.Nornetec.model.vo.RefundRule;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The stand-in's whole state. Handlers run one at a time under the lock of this object; tests may read
 * it and use the few public hooks (SMS codes, paying an order, the clock and the version on offer).
 */
public class Data {

    // ---- seed types ----
    static class City {
        String code, name, prefix, pinyin;
        boolean hot;
        double lat, lng;
    }

    static class Place {   // an area, a trading area or a landmark of a city
        String code, name, cityCode, area;
        double lat, lng;
    }

    static class Hotel {
        String hotelNo, realHotelNo, name, cityCode, areaCode, tradingCode, address, street, phone, hotelType,
                features, intro, openingTime, scenic, traffic, merchant;
        boolean golden, verified, guarantee;
        double lat, lng;
        List<Room> rooms = new ArrayList<Room>();
    }

    static class Room {
        Hotel hotel;
        String roomTypeNo, name, layout, rentType, view, refundRuleId;
        String[] beds, facilities;
        int persons, area, price, weekendPrice, salePrice, stock, comments, photos;
        double score;
    }

    static class Rule {
        RefundRule rule = new RefundRule();
        boolean refundable;
        String text;
    }

    static class Topic {
        String id, type, headline, intro, cityCode, color;
        List<Room> rooms = new ArrayList<Room>();
    }

    // ---- state types ----
    public static class User {
        public String userId, phone, password, nickName, headImg, idType, credentNo, realName;
        public int sex = -1;
        String allChannel = "0";
        Set<String> tickets = new HashSet<String>();
        List<String[]> favourites = new ArrayList<String[]>(); // {realHotelNo, roomTypeNo or null}
    }

    public static class Order {
        public String orderNo, userId, checkIn, checkOut, contactName, contactPhone, channel = "2", createTime,
                payToken, dailyPrice, refundMoney;
        public int nights, roomNum, total, price, saleType;
        public boolean paid, cancelled, commented;
        Room room;
        String refundRuleId;
    }

    static class Msg {
        String id, userId, date, content, orderNo, topicId;
        int type;   // 0 recommend, 1 push
        List<String[]> actions = new ArrayList<String[]>();
        Set<String> readBy = new HashSet<String>();
        Set<String> deletedBy = new HashSet<String>();
    }

    static class Notice {
        int id;
        String hotelNo, name, content, subTitle, publisherId, publisherName, publisherType;
        int type, sex;
        long time;
        boolean deleted;
        List<Reply> replies = new ArrayList<Reply>();
    }

    static class Reply {
        String commentId, userId, userName, userSex, content, replyType, replyTo, toUserId, toUserName,
                publisherType, toPublisherType;
        long time;
        int floor;
        boolean deleted;
    }

    static class Lock {   // the door lock of a stay, as the door-lock side records it
        String actionId;
        boolean connected;
    }

    // ---- seed ----
    final List<City> cities = new ArrayList<City>();
    final List<Place> areas = new ArrayList<Place>(), tradings = new ArrayList<Place>(), pois = new ArrayList<Place>();
    final Map<String, String> facilities = new LinkedHashMap<String, String>();
    final List<Hotel> hotels = new ArrayList<Hotel>();
    final Map<String, Room> rooms = new LinkedHashMap<String, Room>();
    final Map<String, Rule> rules = new HashMap<String, Rule>();
    final List<Topic> topics = new ArrayList<Topic>();
    /** Price steps of the price filters' index pairs "i,j" (7 positions; the last one is open). */
    static final int[] PRICE_STEPS = {0, 100, 200, 300, 500, 800, Integer.MAX_VALUE};
    /** Tonight's sale runs every day from SALE_START_HOUR to SALE_END_HOUR the next morning. */
    static final int SALE_START_HOUR = 20, SALE_END_HOUR = 6;

    // ---- state ----
    final Map<String, User> users = new LinkedHashMap<String, User>();
    final Map<String, Order> orders = new LinkedHashMap<String, Order>();
    final List<Msg> messages = new ArrayList<Msg>();
    final List<Notice> notices = new ArrayList<Notice>();
    final Map<String, String> smsCodes = new HashMap<String, String>();
    final Map<String, String> verifiedPhones = new HashMap<String, String>(); // phone -> operationToken
    final Map<String, Lock> locks = new HashMap<String, Lock>();
    final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    final Set<String> deviceVisited = new HashSet<String>();
    final List<String[]> comments = new ArrayList<String[]>();   // {orderNo, hotel and room, text, date}
    final List<String> accessLog = new ArrayList<String>();
    private final SecureRandom random = new SecureRandom();
    private int seq = 100;
    private long clockOffset;

    /** The version the update check offers, and its level ("0" forced, "1" optional, "2" none). */
    public String latestVersion = "1.0.0", versionLevel = "1", updateText = "修复已知问题，提升使用体验";

    Data() {
        seedPlaces();
        seedHotels();
        seedTopics();
        seedUserAndNotices();
    }

    // ---- test hooks ----

    /** The SMS code last sent to a phone (the stand-in prints it instead of sending it). */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Marks an order paid: the cashier stand-in calls it for a paid answer, as the pay server would after a real payment. */
    public synchronized boolean markOrderPaid(String orderNo) {
        Order o = orders.get(orderNo);
        if (o == null || o.cancelled) return false;
        o.paid = true;
        pushMessage(o.userId, "您的订单" + o.orderNo + "已支付成功，" + o.room.hotel.name + "期待您的入住", o.orderNo);
        return true;
    }

    /** The order a cashier pay token belongs to, or null. */
    public synchronized Order orderByPayToken(String payToken) {
        for (Order o : orders.values()) if (payToken != null && payToken.equals(o.payToken)) return o;
        return null;
    }

    public synchronized Order order(String orderNo) {
        return orders.get(orderNo);
    }

    public synchronized User userByPhone(String phone) {
        for (User u : users.values()) if (u.phone.equals(phone)) return u;
        return null;
    }

    /** Moves the server clock (and so the app's corrected time) by this many milliseconds. */
    public synchronized void setClockOffset(long ms) {
        clockOffset = ms;
    }

    // ---- time ----
    long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    Calendar cal() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(now());
        return c;
    }

    static String fmt(String pattern, long ms) {
        return new SimpleDateFormat(pattern).format(new Date(ms));
    }

    static String day(Calendar c) {
        return fmt("yyyy-MM-dd", c.getTimeInMillis());
    }

    String today() {
        return day(cal());
    }

    String dayOffset(int days) {
        Calendar c = cal();
        c.add(Calendar.DATE, days);
        return day(c);
    }

    static long dayStart(String day) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(day).getTime();
        } catch (Exception e) {
            return -1;
        }
    }

    static String plusDays(String day, int n) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(dayStart(day));
        c.add(Calendar.DATE, n);
        return day(c);
    }

    static int nights(String in, String out) {
        long a = dayStart(in), b = dayStart(out);
        if (a < 0 || b < 0) return 0;
        return (int) Math.round((b - a) / 86400000.0);
    }

    /** Before the end of the night (6 o'clock) the app books the night that began the day before. */
    String earliestCheckIn() {
        return cal().get(Calendar.HOUR_OF_DAY) < SALE_END_HOUR ? dayOffset(-1) : today();
    }

    /** {start, end} of tonight's sale window: the one running now, or else the next one. */
    long[] saleWindow() {
        Calendar c = cal();
        if (c.get(Calendar.HOUR_OF_DAY) < SALE_END_HOUR) c.add(Calendar.DATE, -1);
        c.set(Calendar.HOUR_OF_DAY, SALE_START_HOUR);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long start = c.getTimeInMillis();
        c.add(Calendar.DATE, 1);
        c.set(Calendar.HOUR_OF_DAY, SALE_END_HOUR);
        return new long[]{start, c.getTimeInMillis()};
    }

    boolean saleOpen() {
        long[] w = saleWindow();
        return now() >= w[0] && now() <= w[1];
    }

    String now(String pattern) {
        return fmt(pattern, now());
    }

    String newId() {
        return String.valueOf(++seq);
    }

    String token() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    String code6() {
        return String.valueOf(100000 + random.nextInt(900000));
    }

    // ---- lookups ----
    City city(String code) {
        for (City c : cities) if (c.code.equals(code)) return c;
        return null;
    }

    Hotel hotel(String no) {
        for (Hotel h : hotels) if (h.hotelNo.equals(no) || h.realHotelNo.equals(no)) return h;
        return null;
    }

    String placeName(List<Place> list, String code) {
        for (Place p : list) if (p.code.equals(code)) return p.name;
        return "";
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double r = Math.PI / 180, dLat = (lat2 - lat1) * r, dLng = (lng2 - lng1) * r;
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1 * r) * Math.cos(lat2 * r) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ---- prices and rooms left ----

    /** The price of one room for one night; saleType 1 is tonight's sale price. */
    int nightPrice(Room r, String day, int saleType) {
        if (saleType == 1 && r.salePrice > 0) return r.salePrice;
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(dayStart(day));
        int dow = c.get(Calendar.DAY_OF_WEEK);
        return dow == Calendar.FRIDAY || dow == Calendar.SATURDAY ? r.weekendPrice : r.price;
    }

    /** Rooms of this type still free on a night, after the orders that hold it. */
    int roomsLeft(Room r, String day) {
        int left = r.stock;
        for (Order o : orders.values()) {
            if (o.room == r && !o.cancelled && o.checkIn.compareTo(day) <= 0 && o.checkOut.compareTo(day) > 0) {
                left -= o.roomNum;
            }
        }
        return Math.max(left, 0);
    }

    int roomsLeft(Room r, String in, String out) {
        int left = r.stock;
        for (String d = in; d.compareTo(out) < 0; d = plusDays(d, 1)) left = Math.min(left, roomsLeft(r, d));
        return left;
    }

    Rule rule(Room r) {
        return rules.get(r.refundRuleId);
    }

    // ---- users, sessions, messages ----
    User newUser(String phone, String password) {
        User u = new User();
        u.userId = String.valueOf(10000 + users.size() + 1);
        u.phone = phone;
        u.password = password;
        users.put(u.userId, u);
        pushMessage(u.userId, "欢迎加入！新用户首单立享优惠，快去挑选心仪的房间吧", null);
        return u;
    }

    String login(User u) {
        String t = token();
        u.tickets.add(t);
        return t;
    }

    Msg pushMessage(String userId, String content, String orderNo) {
        Msg m = new Msg();
        m.id = newId();
        m.type = 1;
        m.userId = userId;
        m.date = now("yyyy-MM-dd HH:mm:ss");
        m.content = content;
        m.orderNo = orderNo;
        if (orderNo != null) {
            m.actions.add(new String[]{"查看订单", "nornetec://order.orderDetail.com?orderNo=" + orderNo + "&showPage=0"});
            Order o = orders.get(orderNo);
            if (o != null && !o.paid && !o.cancelled) {
                m.actions.add(new String[]{"去支付", "nornetec://pay.payOrder.com?orderNo=" + orderNo});
            }
        }
        messages.add(m);
        return m;
    }

    // ---- seed data ----
    private City addCity(String code, String name, String prefix, String pinyin, boolean hot, double lat, double lng) {
        City c = new City();
        c.code = code;
        c.name = name;
        c.prefix = prefix;
        c.pinyin = pinyin;
        c.hot = hot;
        c.lat = lat;
        c.lng = lng;
        cities.add(c);
        return c;
    }

    private void place(List<Place> list, String city, String code, String name, String area, double lat, double lng) {
        Place p = new Place();
        p.cityCode = city;
        p.code = code;
        p.name = name;
        p.area = area;
        p.lat = lat;
        p.lng = lng;
        list.add(p);
    }

    private void seedPlaces() {
        addCity("beijing_city", "北京", "b", "beijing", true, 39.9087, 116.3975);
        addCity("shanghai_city", "上海", "s", "shanghai", true, 31.2304, 121.4737);
        addCity("hangzhou_city", "杭州", "h", "hangzhou", true, 30.2741, 120.1551);
        addCity("chengdu_city", "成都", "c", "chengdu", false, 30.5728, 104.0668);
        addCity("xiamen_city", "厦门", "x", "xiamen", true, 24.4798, 118.0894);
        addCity("sanya_city", "三亚", "s", "sanya", false, 18.2528, 109.5119);

        place(areas, "beijing_city", "bj_chaoyang", "朝阳区", null, 0, 0);
        place(areas, "beijing_city", "bj_dongcheng", "东城区", null, 0, 0);
        place(areas, "beijing_city", "bj_haidian", "海淀区", null, 0, 0);
        place(areas, "shanghai_city", "sh_huangpu", "黄浦区", null, 0, 0);
        place(areas, "shanghai_city", "sh_pudong", "浦东新区", null, 0, 0);
        place(areas, "hangzhou_city", "hz_xihu", "西湖区", null, 0, 0);
        place(areas, "hangzhou_city", "hz_shangcheng", "上城区", null, 0, 0);
        place(areas, "chengdu_city", "cd_jinjiang", "锦江区", null, 0, 0);
        place(areas, "xiamen_city", "xm_siming", "思明区", null, 0, 0);
        place(areas, "sanya_city", "sy_jiyang", "吉阳区", null, 0, 0);

        place(tradings, "beijing_city", "bj_sanlitun", "三里屯", "bj_chaoyang", 39.9337, 116.4546);
        place(tradings, "beijing_city", "bj_guomao", "国贸", "bj_chaoyang", 39.9086, 116.4597);
        place(tradings, "beijing_city", "bj_wangfujing", "王府井", "bj_dongcheng", 39.9152, 116.4103);
        place(tradings, "beijing_city", "bj_zhongguancun", "中关村", "bj_haidian", 39.9837, 116.3163);
        place(tradings, "shanghai_city", "sh_waitan", "外滩", "sh_huangpu", 31.2400, 121.4903);
        place(tradings, "shanghai_city", "sh_lujiazui", "陆家嘴", "sh_pudong", 31.2381, 121.5055);
        place(tradings, "hangzhou_city", "hz_xihujq", "西湖景区", "hz_xihu", 30.2590, 120.1480);
        place(tradings, "hangzhou_city", "hz_hubin", "湖滨", "hz_shangcheng", 30.2578, 120.1644);
        place(tradings, "chengdu_city", "cd_chunxilu", "春熙路", "cd_jinjiang", 30.6559, 104.0809);
        place(tradings, "xiamen_city", "xm_gulangyu", "鼓浪屿", "xm_siming", 24.4477, 118.0672);
        place(tradings, "sanya_city", "sy_yalongwan", "亚龙湾", "sy_jiyang", 18.2302, 109.6353);

        place(pois, "beijing_city", "p1", "天安门", null, 39.9055, 116.3976);
        place(pois, "beijing_city", "p2", "故宫", null, 39.9163, 116.3972);
        place(pois, "beijing_city", "p3", "鸟巢", null, 39.9929, 116.3965);
        place(pois, "beijing_city", "p4", "北京南站", null, 39.8652, 116.3786);
        place(pois, "shanghai_city", "p5", "东方明珠", null, 31.2397, 121.4998);
        place(pois, "shanghai_city", "p6", "南京路步行街", null, 31.2353, 121.4750);
        place(pois, "shanghai_city", "p7", "虹桥火车站", null, 31.1940, 121.3205);
        place(pois, "hangzhou_city", "p8", "断桥", null, 30.2587, 120.1526);
        place(pois, "hangzhou_city", "p9", "杭州东站", null, 30.2906, 120.2126);
        place(pois, "chengdu_city", "p10", "宽窄巷子", null, 30.6634, 104.0535);
        place(pois, "chengdu_city", "p11", "天府广场", null, 30.6574, 104.0658);
        place(pois, "xiamen_city", "p12", "厦门大学", null, 24.4368, 118.0975);
        place(pois, "xiamen_city", "p13", "曾厝垵", null, 24.4330, 118.1260);
        place(pois, "sanya_city", "p14", "天涯海角", null, 18.2953, 109.3497);
        place(pois, "sanya_city", "p15", "大东海", null, 18.2240, 109.5250);

        facilities.put("livingRoom", "客厅");
        facilities.put("isCooking", "可做饭");
        facilities.put("hasWifi", "无线网络");
        facilities.put("hasRefrigerator", "冰箱");
        facilities.put("hasAirCondition", "空调");
        facilities.put("hasHeatWater", "热水");
        facilities.put("hasWasher", "洗衣机");
        facilities.put("hasWashtool", "洗漱用品");
    }

    private Hotel hotel(String no, String name, String city, String area, String trading, String street, String phone,
                        String type, boolean golden, boolean verified, boolean guarantee, double lat, double lng,
                        String features) {
        Hotel h = new Hotel();
        h.hotelNo = "H" + no;
        h.realHotelNo = "RH" + no;
        h.name = name;
        h.cityCode = city;
        h.areaCode = area;
        h.tradingCode = trading;
        h.street = street;
        h.address = city(city).name + placeName(areas, area) + street;
        h.phone = phone;
        h.hotelType = type;
        h.golden = golden;
        h.verified = verified;
        h.guarantee = guarantee;
        h.lat = lat;
        h.lng = lng;
        h.features = features;
        h.merchant = name + "管理有限公司";
        h.intro = name + "位于" + placeName(tradings, trading) + "，" + features + "。房东热情好客，入住前会提前联系您。";
        h.openingTime = "2015年开业";
        h.scenic = "周边有" + placeName(tradings, trading) + "商圈，步行可达多家餐厅与超市";
        h.traffic = "距最近的地铁站步行约10分钟，打车前往火车站约30分钟";
        hotels.add(h);
        return h;
    }

    private void room(Hotel h, String no, String name, String layout, int persons, String beds, String rent, int area,
                      String view, String facilityCodes, int price, int weekend, int sale, int stock, String rule,
                      double score, int comments) {
        Room r = new Room();
        r.hotel = h;
        r.roomTypeNo = no;
        r.name = name;
        r.layout = layout;
        r.persons = persons;
        r.beds = beds.split(",");
        r.rentType = rent;
        r.area = area;
        r.view = view;
        r.facilities = facilityCodes.split(",");
        r.price = price;
        r.weekendPrice = weekend;
        r.salePrice = sale;
        r.stock = stock;
        r.refundRuleId = rule;
        r.score = score;
        r.comments = comments;
        r.photos = 3;
        h.rooms.add(r);
        rooms.put(no, r);
    }

    private void rule(String id, boolean refundable, String deductType, String rate, String day, String hour, String text) {
        Rule r = new Rule();
        r.refundable = refundable;
        r.text = text;
        r.rule.id = id;
        r.rule.deductType = deductType;
        r.rule.deductRate = rate;
        r.rule.beforeDay = day;
        r.rule.beforeHour = hour;
        rules.put(id, r);
    }

    private void seedHotels() {
        rule("1", true, "2", "100", "1", "18", "入住前1天18:00前可免费取消，之后取消将扣除首晚房费￥{}");
        rule("2", true, "1", "30", "0", "12", "入住当天12:00前可免费取消，之后取消将扣除总房费的30%（￥{}）");
        rule("3", false, "1", "100", "0", "0", "该房型预订成功后不可取消");

        String all = "livingRoom,isCooking,hasWifi,hasRefrigerator,hasAirCondition,hasHeatWater,hasWasher,hasWashtool";
        String basic = "hasWifi,hasAirCondition,hasHeatWater,hasWashtool";
        Hotel h = hotel("101", "京华里公寓", "beijing_city", "bj_chaoyang", "bj_sanlitun", "三里屯路19号", "010-65001001",
                "单体", true, true, true, 39.9365, 116.4551, "紧邻三里屯太古里，闹中取静的精装公寓");
        room(h, "R101", "一居室大床房", "一室一厅", 2, "1.8米大床", "entire", 45, "城景", "livingRoom," + basic, 298, 338, 199, 3, "1", 4.8, 126);
        room(h, "R102", "两居室家庭房", "两室一厅", 4, "1.8米大床,1.5米床", "entire", 80, "城景", all, 568, 628, 0, 2, "2", 4.7, 58);
        h = hotel("102", "国贸云居酒店", "beijing_city", "bj_chaoyang", "bj_guomao", "建国门外大街1号", "010-65002002",
                "连锁", false, true, false, 39.9088, 116.4605, "位于CBD核心区，商务出行首选");
        room(h, "R201", "商务大床房", "单间", 2, "1.8米大床", "roomrent", 30, "", basic, 358, 398, 239, 5, "1", 4.6, 342);
        room(h, "R202", "行政双床房", "单间", 2, "1.2米双床", "roomrent", 35, "", basic + ",hasRefrigerator", 428, 468, 0, 4, "3", 4.5, 120);
        h = hotel("103", "王府井胡同小院", "beijing_city", "bj_dongcheng", "bj_wangfujing", "东堂子胡同8号", "010-65003003,13900000003",
                "单体", true, false, true, 39.9147, 116.4108, "老北京四合院，步行可达故宫与王府井");
        room(h, "R301", "四合院东厢房", "单间", 2, "1.5米床", "roomrent", 20, "院景", "hasWifi,hasAirCondition,hasHeatWater", 188, 218, 128, 2, "1", 4.9, 88);
        room(h, "R302", "四合院整院", "三室一厅", 6, "1.8米大床,1.5米床,1.2米床", "entire", 120, "院景", all, 888, 988, 0, 1, "2", 4.9, 21);
        h = hotel("104", "中关村创客公寓", "beijing_city", "bj_haidian", "bj_zhongguancun", "海淀大街3号", "010-65004004",
                "连锁", false, true, false, 39.9836, 116.3164, "年轻人的共享社区，配有公共厨房和自习室");
        room(h, "R401", "创客单人间", "单间", 1, "1.2米床", "roomrent", 15, "", "hasWifi,hasAirCondition,hasHeatWater,hasWasher", 99, 99, 69, 6, "3", 4.3, 210);
        room(h, "R402", "loft复式", "一室一厅", 3, "1.8米大床,沙发床", "entire", 50, "", "livingRoom,isCooking," + basic, 268, 298, 0, 2, "1", 4.6, 45);
        h = hotel("201", "外滩江景酒店", "shanghai_city", "sh_huangpu", "sh_waitan", "中山东一路12号", "021-63001001",
                "连锁", true, true, true, 31.2400, 121.4900, "坐拥黄浦江景，推窗即见陆家嘴天际线");
        room(h, "R501", "江景大床房", "单间", 2, "2米大床", "roomrent", 40, "江景", basic + ",hasRefrigerator", 688, 788, 468, 3, "1", 4.8, 300);
        room(h, "R502", "江景套房", "一室一厅", 4, "2米大床,1.5米床", "entire", 90, "江景", "livingRoom,hasRefrigerator," + basic, 1288, 1388, 0, 1, "2", 4.9, 60);
        h = hotel("202", "陆家嘴国际公寓", "shanghai_city", "sh_pudong", "sh_lujiazui", "世纪大道88号", "021-63002002",
                "单体", false, true, false, 31.2397, 121.5050, "高层观景公寓，地铁2号线直达");
        room(h, "R601", "高空观景公寓", "一室一厅", 3, "1.8米大床,沙发床", "entire", 60, "城景", all, 528, 588, 0, 4, "1", 4.7, 98);
        room(h, "R602", "单身公寓", "单间", 1, "1.5米床", "roomrent", 25, "", basic, 238, 258, 159, 5, "3", 4.4, 150);
        h = hotel("301", "西湖边民宿", "hangzhou_city", "hz_xihu", "hz_xihujq", "北山街32号", "0571-87001001",
                "单体", true, true, true, 30.2590, 120.1500, "步行三分钟到断桥，清晨可沿湖散步");
        room(h, "R701", "湖景大床房", "单间", 2, "1.8米大床", "roomrent", 28, "湖景", basic, 398, 498, 268, 3, "1", 4.9, 230);
        room(h, "R702", "庭院家庭房", "两室一厅", 4, "1.8米大床,1.2米双床", "entire", 70, "院景", all, 598, 698, 0, 2, "2", 4.8, 77);
        h = hotel("302", "湖滨精品酒店", "hangzhou_city", "hz_shangcheng", "hz_hubin", "延安路100号", "0571-87002002",
                "连锁", false, false, false, 30.2580, 120.1650, "湖滨商圈购物便利");
        room(h, "R801", "精品双床房", "单间", 2, "1.2米双床", "roomrent", 30, "", basic, 328, 368, 0, 4, "1", 4.5, 140);
        h = hotel("401", "春熙路青年公寓", "chengdu_city", "cd_jinjiang", "cd_chunxilu", "春熙路南段6号", "028-86001001",
                "连锁", false, true, false, 30.6560, 104.0810, "吃货聚集地，楼下就是美食街");
        room(h, "R901", "青年单人间", "单间", 1, "1.2米床", "roomrent", 12, "", "hasWifi,hasAirCondition,hasHeatWater", 79, 89, 49, 8, "3", 4.2, 310);
        room(h, "R902", "双人间", "单间", 2, "1.5米床", "roomrent", 18, "", basic, 139, 159, 0, 6, "1", 4.4, 96);
        h = hotel("501", "鼓浪屿海景民宿", "xiamen_city", "xm_siming", "xm_gulangyu", "龙头路21号", "0592-20601001",
                "单体", true, true, true, 24.4470, 118.0680, "岛上百年老别墅改建，露台可看海");
        room(h, "R1001", "海景大床房", "单间", 2, "1.8米大床", "roomrent", 32, "海景", basic, 458, 558, 299, 3, "1", 4.9, 180);
        h = hotel("601", "亚龙湾度假公寓", "sanya_city", "sy_jiyang", "sy_yalongwan", "亚龙湾路5号", "0898-88001001",
                "单体", false, true, true, 18.2300, 109.6350, "私家沙滩与无边泳池，适合亲子度假");
        room(h, "R1101", "海景两居", "两室一厅", 4, "1.8米大床,1.5米床", "entire", 95, "海景", all, 899, 1099, 0, 2, "2", 4.8, 66);
        room(h, "R1102", "园景大床房", "单间", 2, "1.8米大床", "roomrent", 35, "园景", basic + ",hasRefrigerator", 499, 599, 329, 3, "1", 4.6, 85);
    }

    private void topic(String id, String type, String headline, String intro, String city, String color, String... roomNos) {
        Topic t = new Topic();
        t.id = id;
        t.type = type;
        t.headline = headline;
        t.intro = intro;
        t.cityCode = city;
        t.color = color;
        for (String no : roomNos) t.rooms.add(rooms.get(no));
        topics.add(t);
    }

    private void seedTopics() {
        topic("1", "1", "京城胡同慢生活", "住进四合院，感受老北京的烟火气", "beijing_city", "#c8553d", "R301", "R302", "R101");
        topic("2", "2", "魔都江景房", "推窗即见外滩与陆家嘴", "shanghai_city", "#2d7dd2", "R501", "R502", "R601");
        topic("3", "3", "西湖边的家", "清晨沿湖散步，傍晚看雷峰夕照", "hangzhou_city", "#3bb273", "R701", "R702", "R801");
        topic("4", "4", "海边度假", "鼓浪屿与亚龙湾的海景好房", "xiamen_city", "#1b998b", "R1001", "R1101", "R1102", "R501");
        topic("5", "3", "穷游精选", "百元以内的高性价比好房", "beijing_city", "#f4a261", "R401", "R901", "R602");
        topic("6", "2", "成都美食之旅", "住在春熙路，吃遍成都", "chengdu_city", "#e76f51", "R901", "R902");
        topic("7", "1", "北京商务出行", "CBD与中关村的商务之选", "beijing_city", "#264653", "R201", "R202", "R402");
        topic("8", "4", "周末亲子游", "适合一家人的大房子", "beijing_city", "#8d6a9f", "R102", "R302", "R702", "R1101");

        for (int i = 0; i < 2; i++) {
            Topic t = topics.get(i * 2 + 2);
            Msg m = new Msg();
            m.id = newId();
            m.type = 0;
            m.date = dayOffset(-1 - i) + " 10:00:00";
            m.content = t.headline + "：" + t.intro;
            m.topicId = t.id;
            messages.add(m);
        }
    }

    private void seedUserAndNotices() {
        // A demo account with a paid stay for tonight (door and notice board) and an order from another channel.
        User u = newUser("13800138000", "123456");
        u.nickName = "小北";
        u.sex = 0;
        Order o = new Order();
        o.orderNo = "NT" + now("yyyyMMdd") + "0001";
        o.userId = u.userId;
        o.room = rooms.get("R101");
        o.checkIn = earliestCheckIn();
        o.checkOut = plusDays(o.checkIn, 1);
        o.nights = 1;
        o.roomNum = 1;
        o.dailyPrice = String.valueOf(nightPrice(o.room, o.checkIn, 0));
        o.total = nightPrice(o.room, o.checkIn, 0);
        o.price = o.total;
        o.contactName = "小北";
        o.contactPhone = u.phone;
        o.createTime = now("yyyy-MM-dd HH:mm:ss");
        o.refundRuleId = o.room.refundRuleId;
        o.paid = true;
        orders.put(o.orderNo, o);
        Order other = new Order();
        other.orderNo = "NT" + now("yyyyMMdd") + "0002";
        other.userId = u.userId;
        other.room = rooms.get("R701");
        other.checkIn = dayOffset(-10);
        other.checkOut = dayOffset(-8);
        other.nights = 2;
        other.roomNum = 1;
        other.dailyPrice = "398|398";
        other.total = 796;
        other.price = 796;
        other.contactName = "小北";
        other.contactPhone = u.phone;
        other.createTime = dayOffset(-20) + " 09:30:00";
        other.refundRuleId = "1";
        other.paid = true;
        other.channel = "4";
        orders.put(other.orderNo, other);

        String[][] seed = {
                {"H101", "入住须知", "前台24小时有人值守，入住请携带身份证。退房时间为中午12点。", "1"},
                {"H101", "三里屯周末市集", "本周六下午三里屯广场有创意市集，住客凭房卡可领取饮品券一张。", "0"},
                {"H102", "早餐时间调整", "自本月起早餐时间调整为7:00-10:00，地点在二楼餐厅。", "0"},
                {"H201", "外滩灯光秀", "每晚7点至10点外滩灯光开启，酒店露台为住客开放观景。", "1"},
                {"H301", "西湖晨跑活动", "每天早上6点半在大堂集合，由店长带队环湖晨跑。", "0"},
        };
        long t = now() - 3 * 86400000L;
        for (String[] s : seed) {
            Notice n = new Notice();
            n.id = notices.size() + 1;
            Hotel h = hotel(s[0]);
            n.hotelNo = h.hotelNo;
            n.name = s[1];
            n.content = s[2];
            n.subTitle = h.name;
            n.type = Integer.parseInt(s[3]);
            n.publisherId = "hotel_" + h.hotelNo;
            n.publisherName = h.name;
            n.publisherType = "1";
            n.sex = 2;
            n.time = t += 3600000L;
            notices.add(n);
        }
        Reply r = new Reply();
        r.commentId = newId();
        r.userId = u.userId;
        r.userName = u.nickName;
        r.userSex = String.valueOf(u.sex);
        r.content = "请问可以提前寄存行李吗？";
        r.replyType = "0";
        r.replyTo = "0";
        r.publisherType = "0";
        r.time = t;
        r.floor = 1;
        notices.get(0).replies.add(r);
        Reply a = new Reply();
        a.commentId = newId();
        a.userId = notices.get(0).publisherId;
        a.userName = notices.get(0).publisherName;
        a.userSex = "2";
        a.content = "可以的，前台可免费寄存。";
        a.replyType = "0";
        a.replyTo = "1";
        a.toUserId = u.userId;
        a.toUserName = u.nickName;
        a.publisherType = "1";
        a.toPublisherType = "0";
        a.time = t + 600000L;
        a.floor = 2;
        notices.get(0).replies.add(a);
    }
}
