// Backend stand-in, rooms: search with filters/sort/paging, a hotel's rooms, room detail, prices and room status, nearby hotels, favourites check.
package stubserver;

import com.Nornetec.model.result.DetailIntroductionResult;
import com.Nornetec.model.result.FavoriteCheckResult;
import com.Nornetec.model.result.NearbyHotelResult;
import com.Nornetec.model.result.RoomStatusPriceResult;
import com.Nornetec.model.vo.HeadImg;
import com.Nornetec.model.vo.RefundRule;
import com.Nornetec.model.vo.RoomInfo;
import com.Nornetec.model.vo.RoomInfoHit;
import com.Nornetec.model.vo.RoomInfoHitItem;
import com.Nornetec.model.vo.RoomPrice;
import com.Nornetec.model.vo.RoomPriceData;
import com.Nornetec.model.vo.RoomType;
import com.Nornetec.model.vo.YhPriceInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class RoomApi {

    static Object call(Req q) {
        Data d = q.d;
        if ("ROOM_TYPE_LIST".equals(q.key)) return search(q);
        if ("ROOM_LIST".equals(q.key)) return hotelRooms(q);
        if ("DETAIL_INFO".equals(q.key)) return detail(q);
        if ("ROOM_PRICE".equals(q.key)) {
            Data.Room r = room(q);
            String[] dates = dates(q, saleType(q));
            return price(d, r, dates[0], dates[1], saleType(q));
        }
        if ("ROOM_STATUS_PRICE".equals(q.key)) return roomStatus(q);
        if ("ROOM_INTRODUCTION".equals(q.key)) return introduction(q);
        if ("NEARBY_HOTEL".equals(q.key)) return nearby(q);
        if ("CHECK_FAVORITE".equals(q.key)) {
            FavoriteCheckResult res = new FavoriteCheckResult();
            Data.User u = q.userOrNull();
            res.state = u != null && isFavourite(u, q.s("realHotelNo"), q.s("roomTypeNo"));
            return res;
        }
        throw new Req.Fail("9404", "未知接口");
    }

    // ---- shared by the room lists ----

    static int saleType(Req q) {
        return q.i("saleType", 0) == 1 ? 1 : 0;
    }

    static Data.Room room(Req q) {
        Data.Room r = q.d.rooms.get(q.s("roomTypeNo", "mRoomTypeNo"));
        if (r == null) throw new Req.Fail("2001", "该房型不存在或已下架");
        return r;
    }

    /** {checkIn, checkOut} of the request; tonight's sale uses the night of its window. Missing or bad dates: tonight. */
    static String[] dates(Req q, int saleType) {
        Data d = q.d;
        if (saleType == 1) {
            String in = Data.day(calAt(d.saleWindow()[0]));
            return new String[]{in, Data.plusDays(in, 1)};
        }
        String in = q.s("checkInTime", "mCheckIntime"), out = q.s("checkOutTime", "mCheckOuttime");
        if (in == null || Data.dayStart(in) < 0) in = d.earliestCheckIn();
        if (out == null || Data.nights(in, out) <= 0) out = Data.plusDays(in, 1);
        return new String[]{in, out};
    }

    static java.util.Calendar calAt(long ms) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(ms);
        return c;
    }

    static String img(String name, String size) {
        return StubServer.baseUrl() + "img/" + name + "_" + size.replace('*', 'x') + ".png";
    }

    /** Image cuts in the sizes the screens ask for (the request's imgSize among them). */
    static HeadImg headImg(String tag, String name, String imgSize) {
        HeadImg h = new HeadImg();
        h.tagName = tag;
        h.imgCutList = new ArrayList<HeadImg.ImgCut>();
        List<String> sizes = new ArrayList<String>(Arrays.asList("1080*720", "720*480", "242*182"));
        if (imgSize != null && imgSize.matches("\\d+\\*\\d+") && !sizes.contains(imgSize)) sizes.add(imgSize);
        for (String s : sizes) {
            HeadImg.ImgCut c = new HeadImg.ImgCut();
            c.size = s;
            c.width = s.substring(0, s.indexOf('*'));
            c.height = s.substring(s.indexOf('*') + 1);
            c.url = img(name, s);
            h.imgCutList.add(c);
        }
        return h;
    }

    static String cite(String text, String kw) {
        if (kw == null || text == null || !text.toLowerCase().contains(kw.toLowerCase())) return null;
        int i = text.toLowerCase().indexOf(kw.toLowerCase());
        return text.substring(0, i) + "<cite>" + text.substring(i, i + kw.length()) + "</cite>" + text.substring(i + kw.length());
    }

    /** The price of a stay: nightly prices, averages and totals for one room, rooms left, and the refund rule. */
    static RoomPrice price(Data d, Data.Room r, String in, String out, int saleType) {
        return fill(new RoomPrice(), d, r, in, out, saleType);
    }

    static <T extends RoomPrice> T fill(T p, Data d, Data.Room r, String in, String out, int saleType) {
        p.roomTypeNo = r.roomTypeNo;
        p.realHotelNo = r.hotel.realHotelNo;
        p.checkInTime = in;
        p.checkOutTime = out;
        boolean sale = saleType == 1 && r.salePrice > 0;
        p.pricePlanCode = "PP" + r.roomTypeNo + (sale ? "S" : "N");
        int n = Data.nights(in, out), total = 0, saleTotal = 0;
        StringBuilder daily = new StringBuilder();
        for (String day = in; day.compareTo(out) < 0; day = Data.plusDays(day, 1)) {
            int base = d.nightPrice(r, day, 0), now = d.nightPrice(r, day, sale ? 1 : 0);
            total += base;
            saleTotal += now;
            if (daily.length() > 0) daily.append('|');
            daily.append(now);
        }
        int avg = n == 0 ? 0 : Math.round((float) total / n), saleAvg = n == 0 ? 0 : Math.round((float) saleTotal / n);
        p.jqAvgPrice = String.valueOf(avg);
        p.jhAvgPrice = String.valueOf(saleAvg);
        p.ljAvgPrice = String.valueOf(Math.round(avg * 1.1f));
        p.jqTotalPrice = String.valueOf(total);
        p.roomNum = String.valueOf(d.roomsLeft(r, in, out));
        p.days = String.valueOf(n);
        p.partPriceZero = n > 0 ? "1" : "0";
        p.yhhDailyPrice = daily.toString();
        p.yhhAvgPrice = String.valueOf(saleAvg);
        p.yhhTotalPrice = String.valueOf(saleTotal);
        if (sale) {
            YhPriceInfo yh = new YhPriceInfo();
            yh.yhType = 1;
            yh.discount = String.valueOf(Math.max(1, Math.round(r.salePrice * 10f / r.price)));
            yh.yhDailyPrice = String.valueOf(saleAvg);
            yh.yhTotalPrice = String.valueOf(saleTotal);
            yh.title = "今夜特价";
            p.yhInfoList = new ArrayList<YhPriceInfo>(Collections.singletonList(yh));
        }
        Data.Rule rule = d.rule(r);
        p.refundable = rule.refundable ? "Y" : "N";
        p.refundRuleId = rule.rule.id;
        p.refundRuleString = rule.text;
        RefundRule rr = new RefundRule();
        rr.id = rule.rule.id;
        rr.roomTypeNo = r.roomTypeNo;
        rr.pricePlanCode = p.pricePlanCode;
        rr.deductType = rule.rule.deductType;
        rr.deductRate = rule.rule.deductRate;
        rr.beforeDay = rule.rule.beforeDay;
        rr.beforeHour = rule.rule.beforeHour;
        p.refundRule = rr;
        return p;
    }

    static boolean isFavourite(Data.User u, String realHotelNo, String roomTypeNo) {
        for (String[] f : u.favourites) {
            if (roomTypeNo != null ? roomTypeNo.equals(f[1]) : f[0].equals(realHotelNo)) return true;
        }
        return false;
    }

    /** One row of a room list, priced for the stay. */
    static RoomType roomType(Req q, Data.Room r, String in, String out, int saleType, Double lat, Double lng, String kw) {
        Data d = q.d;
        Data.Hotel h = r.hotel;
        Data.User u = q.userOrNull();
        RoomInfo i = new RoomInfo();
        Data.City city = d.city(h.cityCode);
        i.cityCode = h.cityCode;
        i.cityName = city.name;
        Double km = lat != null && lng != null ? Data.km(lat, lng, h.lat, h.lng) : null;
        if (km != null) i.distance = String.format("%.1f", km);
        i.hotelType = h.hotelType;
        i.shortAddress = d.placeName(d.tradings, h.tradingCode);
        i.personNum = String.valueOf(r.persons);
        i.isGoldenMerchant = h.golden ? "1" : "0";
        i.goldenRoom = h.golden ? "1" : "0";
        i.layout = r.layout;
        i.hotelNo = h.hotelNo;
        i.realHotelNo = h.realHotelNo;
        i.baiduPoint = h.lng + "," + h.lat;
        i.gaodePoint = h.lng + "," + h.lat;
        i.hotelName = h.name;
        i.phoneNum = h.phone;
        i.isFavorite = u != null && isFavourite(u, h.realHotelNo, r.roomTypeNo) ? "1" : "0";
        i.isVerifyHouse = h.verified ? "1" : "0";
        i.hasBookingGuarantee = h.guarantee ? "1" : "0";
        i.address = h.address;
        i.street = h.street;
        i.roomTypeName = r.name;
        i.bedType = new ArrayList<String>(Arrays.asList(r.beds));
        i.rentType = r.rentType.equals("entire") ? "entire" : "roomrent";
        i.rentTypeName = r.rentType.equals("entire") ? "整租" : "独立房间";
        i.area = String.valueOf(r.area);
        i.roomView = r.view;
        i.roomTypeNo = r.roomTypeNo;
        i.saleType = saleType;
        i.tradingArea = i.shortAddress;
        i.facilitiesAndServices = new ArrayList<String>();
        String special = cite(h.name + r.name, kw);
        if (special != null) {
            i.specialHotelName = special;
            i.queryMatchHotelName = "0";
        }
        for (String f : r.facilities) {
            String name = d.facilities.get(f), hit = cite(name, kw);
            i.facilitiesAndServices.add(hit != null ? hit : name);
            if (hit != null) {
                RoomInfoHit rh = new RoomInfoHit();
                rh.hitField = "FACILITY";
                rh.hitItem = new RoomInfoHitItem();
                rh.hitItem.dictItemName = name;
                rh.hitItem.rawItemName = kw;
                rh.hitItem.dictItemType = "FACILITY";
                i.hits = new ArrayList<RoomInfoHit>(Collections.singletonList(rh));
            }
        }
        RoomType t = new RoomType();
        t.roomInfo = i;
        t.headImg = headImg("封面", "room_" + r.roomTypeNo + "_0", q.s("imgSize"));
        t.roomPriceState = price(d, r, in, out, saleType);
        t.commentNumber = String.valueOf(r.comments);
        t.overallScore = String.valueOf(r.score);
        t.headerCopy = km != null ? "距您" + distance(km) + " · " + i.shortAddress
                : d.placeName(d.areas, h.areaCode) + " · " + i.shortAddress;
        return t;
    }

    static String distance(double km) {
        return km < 1 ? Math.round(km * 1000) + "m" : String.format("%.1fkm", km);
    }

    /** The price filter "i,j" (indices into Data.PRICE_STEPS) as {min, max}; null or bad: no limit. */
    static int[] priceRange(String option) {
        int[] range = {0, Integer.MAX_VALUE};
        if (option == null) return range;
        try {
            String[] p = option.split(",");
            int a = Integer.parseInt(p[0].trim()), b = Integer.parseInt(p[1].trim());
            range[0] = Data.PRICE_STEPS[Math.max(0, Math.min(a, Data.PRICE_STEPS.length - 1))];
            range[1] = Data.PRICE_STEPS[Math.max(0, Math.min(b, Data.PRICE_STEPS.length - 1))];
        } catch (RuntimeException e) {
            range[0] = 0;
            range[1] = Integer.MAX_VALUE;
        }
        return range;
    }

    static Double dbl(String v) {
        try {
            return v == null ? null : Double.valueOf(v);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** {totalCount, queryInfo, roomTypeList} for one page of rows. */
    static Map<String, Object> page(Req q, List<RoomType> rows, Map<String, Object> queryInfo) {
        Map<String, Object> res = new LinkedHashMap<String, Object>();
        res.put("totalCount", String.valueOf(rows.size()));
        if (queryInfo != null) res.put("queryInfo", queryInfo);
        res.put("roomTypeList", new ArrayList<RoomType>(q.page(rows, "pageNum", 10)));
        return res;
    }

    // ---- ROOM_TYPE_LIST ----
    static Map<String, Object> search(Req q) {
        Data d = q.d;
        int saleType = saleType(q);
        String[] dates = dates(q, saleType);
        String city = q.s("cityCode"), kw = q.s("searchQuery");
        Double lat = dbl(q.s("lat")), lng = dbl(q.s("lng"));
        int[] range = priceRange(q.s("optionPrice"));
        int persons = q.i("fitPersons", 0), roomNum = q.i("roomNum", 0);
        List<String> wanted = q.s("facilities") == null ? new ArrayList<String>() : Arrays.asList(q.s("facilities").split(","));
        Data.Place poi = null;
        if (kw != null) {
            for (Data.Place p : d.pois) {
                if ((city == null || p.cityCode.equals(city)) && (p.name.contains(kw) || kw.contains(p.name))) poi = p;
            }
        }
        final List<RoomType> rows = new ArrayList<RoomType>();
        final Map<RoomType, Double> sortDistance = new LinkedHashMap<RoomType, Double>();
        for (Data.Room r : d.rooms.values()) {
            Data.Hotel h = r.hotel;
            if (city != null && !h.cityCode.equals(city)) continue;
            if (q.s("areaCode") != null && !q.s("areaCode").equals(h.areaCode)) continue;
            if (q.s("tradingCode") != null && !q.s("tradingCode").equals(h.tradingCode)) continue;
            if ("1".equals(q.s("customerProtection")) && !h.guarantee) continue;
            if ("1".equals(q.s("certification")) && !h.verified) continue;
            if (persons > 0 && r.persons < persons) continue;
            if (saleType == 1 && (r.salePrice <= 0 || !d.saleOpen())) continue;
            if (!Arrays.asList(r.facilities).containsAll(wanted)) continue;
            if (roomNum > 0 && d.roomsLeft(r, dates[0], dates[1]) < roomNum) continue;
            if (kw != null && poi == null && !matches(d, r, kw)) continue;
            if (poi != null && Data.km(poi.lat, poi.lng, h.lat, h.lng) > 5 && !matches(d, r, kw)) continue;
            RoomType t = roomType(q, r, dates[0], dates[1], saleType, lat, lng, kw);
            int avg = Integer.parseInt(t.roomPriceState.yhhAvgPrice);
            if (avg < range[0] || avg > range[1]) continue;
            if (poi != null) t.roomInfo.poiDistance = distance(Data.km(poi.lat, poi.lng, h.lat, h.lng));
            rows.add(t);
            sortDistance.put(t, poi != null ? Data.km(poi.lat, poi.lng, h.lat, h.lng)
                    : lat != null && lng != null ? Data.km(lat, lng, h.lat, h.lng) : 0);
        }
        final String orderType = q.or("orderType", "0");
        final boolean desc = "1".equals(q.s("order"));
        final boolean byPoi = poi != null;
        Collections.sort(rows, new Comparator<RoomType>() {
            @Override
            public int compare(RoomType a, RoomType b) {
                if ("1".equals(orderType)) {
                    int c = Integer.compare(Integer.parseInt(a.roomPriceState.yhhAvgPrice), Integer.parseInt(b.roomPriceState.yhhAvgPrice));
                    return desc ? -c : c;
                }
                if ("3".equals(orderType) || byPoi) return Double.compare(sortDistance.get(a), sortDistance.get(b));
                int c = Double.compare(Double.parseDouble(b.overallScore), Double.parseDouble(a.overallScore));
                return c != 0 ? c : Integer.compare(Integer.parseInt(b.commentNumber), Integer.parseInt(a.commentNumber));
            }
        });
        Map<String, Object> queryInfo = null;
        if (kw != null) {
            queryInfo = new LinkedHashMap<String, Object>();
            queryInfo.put("poiQuery", poi != null ? poi.name : null);
            queryInfo.put("containPoi", poi != null ? "1" : "0");
            queryInfo.put("cleanedQuery", kw.trim());
        }
        return page(q, rows, queryInfo);
    }

    static boolean matches(Data d, Data.Room r, String kw) {
        String k = kw.toLowerCase();
        StringBuilder s = new StringBuilder(r.hotel.name).append(r.name).append(r.layout).append(r.view)
                .append(r.hotel.address).append(d.placeName(d.tradings, r.hotel.tradingCode))
                .append(d.placeName(d.areas, r.hotel.areaCode)).append(r.hotel.features);
        for (String b : r.beds) s.append(b);
        for (String f : r.facilities) s.append(d.facilities.get(f));
        return s.toString().toLowerCase().contains(k);
    }

    // ---- ROOM_LIST: the rooms of one hotel (the detail's "other rooms", a map marker's rooms) ----
    static Map<String, Object> hotelRooms(Req q) {
        Data d = q.d;
        Data.Hotel h = d.hotel(q.s("realHotelNo", "hotelNo"));
        if (h == null) throw new Req.Fail("2002", "该酒店不存在");
        int saleType = saleType(q);
        String[] dates = dates(q, saleType);
        int[] range = priceRange(q.s("optionPrice"));
        int persons = q.i("personNum", 0);
        List<RoomType> rows = new ArrayList<RoomType>();
        for (Data.Room r : h.rooms) {
            if (r.roomTypeNo.equals(q.s("roomTypeNo")) || (persons > 0 && r.persons < persons)) continue;
            RoomType t = roomType(q, r, dates[0], dates[1], saleType, dbl(q.s("lat")), dbl(q.s("lng")), null);
            int avg = Integer.parseInt(t.roomPriceState.yhhAvgPrice);
            if (avg >= range[0] && avg <= range[1]) rows.add(t);
        }
        return page(q, rows, null);
    }

    // ---- DETAIL_INFO: one room in full ----
    static Map<String, Object> detail(Req q) {
        Data d = q.d;
        Data.Room r = room(q);
        int saleType = saleType(q);
        String[] dates = dates(q, saleType);
        RoomType t = roomType(q, r, dates[0], dates[1], saleType, dbl(q.s("lat")), dbl(q.s("lng")), null);
        Map<String, Object> res = new LinkedHashMap<String, Object>();
        res.put("roomInfo", t.roomInfo);
        res.put("headImg", t.headImg);
        res.put("roomPriceState", t.roomPriceState);
        res.put("commentNumber", t.commentNumber);
        res.put("overallScore", t.overallScore);
        res.put("headerCopy", t.headerCopy);
        List<HeadImg> photos = new ArrayList<HeadImg>();
        String[] tags = {"卧室", "客厅", "卫生间"};
        for (int i = 0; i < r.photos; i++) photos.add(headImg(tags[i % tags.length], "room_" + r.roomTypeNo + "_" + i, q.s("imgSize")));
        res.put("imgList", photos);
        List<String> have = Arrays.asList(r.facilities);
        res.put("bathEquip", equip(have, "hasHeatWater", "热水", "hasWashtool", "洗漱用品"));
        res.put("netEquip", equip(have, "hasWifi", "无线网络"));
        res.put("roomServiceEquip", equip(have, "livingRoom", "客厅", "isCooking", "可做饭", "hasRefrigerator", "冰箱",
                "hasAirCondition", "空调", "hasWasher", "洗衣机"));
        List<Map<String, String>> hotelEquip = new ArrayList<Map<String, String>>();
        hotelEquip.add(equipItem("行李寄存", true));
        hotelEquip.add(equipItem("24小时前台", "连锁".equals(r.hotel.hotelType)));
        hotelEquip.add(equipItem("门锁密码开门", true));
        res.put("hotelEquip", hotelEquip);
        res.put("bookNotice", "入住时间14:00以后，退房时间12:00以前；入住需出示有效身份证件");
        res.put("hotelPhone", r.hotel.phone);
        res.put("hotelAddress", r.hotel.address);
        return res;
    }

    private static List<Map<String, String>> equip(List<String> have, String... codeName) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (int i = 0; i < codeName.length; i += 2) list.add(equipItem(codeName[i + 1], have.contains(codeName[i])));
        return list;
    }

    private static Map<String, String> equipItem(String name, boolean valid) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        m.put("name", name);
        m.put("valid", valid ? "1" : "0");
        return m;
    }

    // ---- ROOM_STATUS_PRICE: price and status of each of the next 90 nights (the calendar's price mode) ----
    static RoomStatusPriceResult roomStatus(Req q) {
        Data d = q.d;
        Data.Room r = room(q);
        int saleType = saleType(q);
        String[] dates = dates(q, saleType);
        RoomStatusPriceResult res = new RoomStatusPriceResult();
        res.roomTypeNo = r.roomTypeNo;
        res.checkInTime = dates[0];
        res.checkOutTime = dates[1];
        res.priceList = new ArrayList<RoomPriceData>();
        String day = d.today();
        for (int i = 0; i < 90; i++, day = Data.plusDays(day, 1)) {
            RoomPriceData p = new RoomPriceData();
            p.date = day;
            p.jhPrice = String.valueOf(d.nightPrice(r, day, 0));
            p.roomStatus = d.roomsLeft(r, day) > 0 ? 1 : 0;
            res.priceList.add(p);
        }
        return res;
    }

    static DetailIntroductionResult introduction(Req q) {
        Data d = q.d;
        Data.Hotel h = d.hotel(q.s("realHotelNo", "hotelNo"));
        if (h == null) throw new Req.Fail("2002", "该酒店不存在");
        DetailIntroductionResult res = new DetailIntroductionResult();
        res.realHotelNo = h.realHotelNo;
        res.hotelNo = h.hotelNo;
        res.headPhoto = img("hotel_" + h.hotelNo, "720*480");
        res.merchantName = h.merchant;
        int comments = 0;
        for (Data.Room r : h.rooms) comments += r.comments;
        res.commentNum = String.valueOf(comments);
        res.hotelFeatures = h.features;
        res.hotelAddress = h.address;
        res.selfIntroduction = h.intro;
        res.openingTime = h.openingTime;
        res.phoneNumber = h.phone;
        res.scenicAround = h.scenic;
        res.trafficRoute = h.traffic;
        return res;
    }

    // ---- NEARBY_HOTEL: hotels within requestDistance km of the point, with their cheapest fitting room ----
    static NearbyHotelResult nearby(Req q) {
        Data d = q.d;
        Double lat = dbl(q.s("lat")), lng = dbl(q.s("lng"));
        if (lat == null || lng == null) throw new Req.Fail("1001", "定位失败，请稍后重试");
        double radius = q.s("requestDistance") == null ? 5 : Double.parseDouble(q.s("requestDistance"));
        int persons = q.i("fitPersons", 0);
        int[] range = priceRange(q.s("optionPrice"));
        String in = d.earliestCheckIn(), out = Data.plusDays(in, 1);
        final Map<NearbyHotelResult.NearbyHotelListResult, Double> dist = new LinkedHashMap<NearbyHotelResult.NearbyHotelListResult, Double>();
        for (Data.Hotel h : d.hotels) {
            double km = Data.km(lat, lng, h.lat, h.lng);
            if (km > radius) continue;
            Data.Room best = null;
            int bestPrice = 0;
            for (Data.Room r : h.rooms) {
                if (persons > 0 && r.persons < persons) continue;
                int avg = Integer.parseInt(price(d, r, in, out, 0).yhhAvgPrice);
                if (avg < range[0] || avg > range[1]) continue;
                if (best == null || avg < bestPrice) {
                    best = r;
                    bestPrice = avg;
                }
            }
            if (best == null) continue;
            NearbyHotelResult.NearbyHotelListResult item = new NearbyHotelResult.NearbyHotelListResult();
            item.checkInTime = in;
            item.checkOutTime = out;
            item.lowestPrice = String.valueOf(bestPrice);
            item.hotelNo = h.hotelNo;
            item.realHotelNo = h.realHotelNo;
            item.hotelName = h.name;
            item.roomTypeName = best.name;
            item.roomTypeNo = best.roomTypeNo;
            item.baiduPoint = h.lng + "," + h.lat;
            item.gaodePoint = h.lng + "," + h.lat;
            item.saleType = "0";
            dist.put(item, km);
        }
        NearbyHotelResult res = new NearbyHotelResult();
        res.nearbyHotelList = new ArrayList<NearbyHotelResult.NearbyHotelListResult>(dist.keySet());
        Collections.sort(res.nearbyHotelList, new Comparator<NearbyHotelResult.NearbyHotelListResult>() {
            @Override
            public int compare(NearbyHotelResult.NearbyHotelListResult a, NearbyHotelResult.NearbyHotelListResult b) {
                return Double.compare(dist.get(a), dist.get(b));
            }
        });
        return res;
    }
}
