// Backend stand-in, start and home: config, boot image, version check, server time, tonight's sale window, cities and locating, landmarks and suggestions, topics.
package stubserver;

import com.Nornetec.model.result.AreaTradingFacilitiesResult;
import com.Nornetec.model.result.BootImageResult;
import com.Nornetec.model.result.CheckVersionResult;
import com.Nornetec.model.result.CityListResult;
import com.Nornetec.model.result.CitySuggestResult;
import com.Nornetec.model.result.ConfigResult;
import com.Nornetec.model.result.CurrentTimeResult;
import com.Nornetec.model.result.FroConfigResult;
import com.Nornetec.model.result.LandMarkResult;
import com.Nornetec.model.result.LocationCityResult;
import com.Nornetec.model.result.RecommedCityListResult;
import com.Nornetec.model.result.RecommendListResult;
import com.Nornetec.model.result.SuggestResult;
import com.Nornetec.model.vo.CitySuggestVo;
import com.Nornetec.model.vo.CityVo;
import com.Nornetec.model.vo.ConfigVo;
import com.Nornetec.model.vo.RecommendTopicInfo;
import com.Nornetec.model.vo.RoomType;
import com.Nornetec.model.vo.SimpleVo;
import com.Nornetec.model.vo.SuggestVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class HomeApi {

    static Object call(Req q) {
        Data d = q.d;
        String k = q.key;
        if ("ALL_CONFIG".equals(k)) {
            ConfigResult res = new ConfigResult();
            res.config = new ConfigVo();
            res.config.clearCache = "0";
            res.config.clearLogin = "0";
            res.config.bookingGuaranteeText = "全额保障：到店无房或房屋与描述严重不符，全额退款并补偿首晚房费";
            res.config.connect_lock_interval = "3";
            return res;
        }
        if ("BOOT_IMAGE".equals(k)) {
            BootImageResult res = new BootImageResult();
            Data.Topic t = d.topics.get(0);
            res.version = "3";
            res.imgUrl = StubServer.baseUrl() + "img/boot_3_1080x1920.png";
            res.linkUrl = StubServer.baseUrl() + "topic/" + t.id + ".html";
            res.pageName = t.headline;
            return res;
        }
        if ("CHECK_VERSION".equals(k)) {
            CheckVersionResult res = new CheckVersionResult();
            String client = q.c("appVersion");
            res.version = d.latestVersion;
            res.phoneType = q.or("phoneType", "android");
            res.updateText = d.updateText;
            res.appAddressUrl = StubServer.baseUrl() + "download/app-" + d.latestVersion + ".apk";
            res.level = client != null && compareVersions(client.replaceFirst("^[vV]", ""), d.latestVersion) >= 0 ? "2" : d.versionLevel;
            return res;
        }
        if ("SERVER_TIME".equals(k)) {
            CurrentTimeResult res = new CurrentTimeResult();
            res.currentTime = d.now();
            return res;
        }
        if ("FRO_CONFIG".equals(k)) {
            FroConfigResult res = new FroConfigResult();
            long[] w = d.saleWindow();
            res.slogan = "今夜特价房 每晚" + Data.SALE_START_HOUR + "点开抢";
            res.startTime = w[0];
            res.endTime = w[1];
            res.currentTime = d.now();
            return res;
        }
        if ("ADD_OPERATION_LOGS".equals(k)) {
            d.accessLog.add(d.now("yyyy-MM-dd HH:mm:ss") + " " + q.s("access_record_page"));
            return null;
        }
        if ("CITY_LIST".equals(k)) return cityList(d);
        if ("CITY_SEARCH".equals(k)) return citySearch(q);
        if ("LOCATION_CITY".equals(k)) return locate(q);
        if ("AREA_TRADING_FACILITY".equals(k)) {
            String city = q.s("cityCode");
            AreaTradingFacilitiesResult res = new AreaTradingFacilitiesResult();
            res.areaList = simple(d.areas, city);
            res.tradingList = simple(d.tradings, city);
            res.facilityList = new ArrayList<SimpleVo>();
            for (Map.Entry<String, String> f : d.facilities.entrySet()) res.facilityList.add(simple(f.getKey(), f.getValue()));
            return res;
        }
        if ("HOT_LANDMARK".equals(k)) {
            LandMarkResult res = new LandMarkResult();
            res.poiList = new ArrayList<String>();
            for (Data.Place p : d.pois) if (p.cityCode.equals(q.s("cityCode"))) res.poiList.add(p.name);
            for (Data.Place p : d.tradings) if (p.cityCode.equals(q.s("cityCode"))) res.poiList.add(p.name);
            return res;
        }
        if ("QUERY_SUGGEST".equals(k)) return suggest(q);
        if ("RECOMMEND_LIST".equals(k)) return topics(q);
        if ("RECOMMEND_CITY_LIST".equals(k)) return topicCities(q);
        if ("RECOMMEND_ROOM_TYPE".equals(k) || "RECOMMEND_ROOM_TYPE_LIST".equals(k)) return topicRooms(q);
        throw new Req.Fail("9404", "未知接口");
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? num(x[i]) : 0, r = i < y.length ? num(y[i]) : 0;
            if (p != r) return p < r ? -1 : 1;
        }
        return 0;
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static SimpleVo simple(String code, String name) {
        SimpleVo v = new SimpleVo();
        v.code = code;
        v.name = name;
        return v;
    }

    static List<SimpleVo> simple(List<Data.Place> places, String city) {
        List<SimpleVo> list = new ArrayList<SimpleVo>();
        for (Data.Place p : places) if (p.cityCode.equals(city)) list.add(simple(p.code, p.name));
        return list;
    }

    // ---- cities ----
    static CityListResult cityList(Data d) {
        List<Data.City> sorted = new ArrayList<Data.City>(d.cities);
        Collections.sort(sorted, new Comparator<Data.City>() {
            @Override
            public int compare(Data.City a, Data.City b) {
                return a.pinyin.compareTo(b.pinyin);
            }
        });
        CityListResult res = new CityListResult();
        res.order = new ArrayList<CityVo>();
        res.hot = new ArrayList<CityVo>();
        for (Data.City c : sorted) res.order.add(cityVo(c, 0));
        for (Data.City c : d.cities) if (c.hot) res.hot.add(cityVo(c, 1));
        return res;
    }

    static CityVo cityVo(Data.City c, int showType) {
        CityVo v = new CityVo();
        v.showType = showType;
        v.prefix = c.prefix;
        v.cityName = c.name;
        v.code = c.code;
        return v;
    }

    static CitySuggestResult citySearch(Req q) {
        Data d = q.d;
        String kw = q.s("prefix");
        int max = q.i("num", 10);
        CitySuggestResult res = new CitySuggestResult();
        res.entryList = new ArrayList<CitySuggestVo>();
        if (kw == null) return res;
        for (Data.City c : d.cities) {
            String hit = RoomApi.cite(c.name, kw);
            if (hit == null && c.pinyin.startsWith(kw.toLowerCase())) hit = c.name;
            if (hit != null) res.entryList.add(citySuggest(hit, "city", c.name, c));
        }
        for (Data.Place p : d.areas) addPlace(res, d, p, kw, "area");
        for (Data.Place p : d.tradings) addPlace(res, d, p, kw, "trading");
        while (res.entryList.size() > max) res.entryList.remove(res.entryList.size() - 1);
        return res;
    }

    private static void addPlace(CitySuggestResult res, Data d, Data.Place p, String kw, String type) {
        String hit = RoomApi.cite(p.name, kw);
        if (hit != null) res.entryList.add(citySuggest(hit, type, p.name, d.city(p.cityCode)));
    }

    private static CitySuggestVo citySuggest(String content, String type, String name, Data.City c) {
        CitySuggestVo v = new CitySuggestVo();
        v.content = content;
        v.type = type;
        v.name = name;
        v.cityName = c.name;
        v.cityTag = c.code;
        return v;
    }

    /** LOCATION_CITY: the city nearest to the point, and the nearest trading area's name when close. */
    static LocationCityResult locate(Req q) {
        Data d = q.d;
        Double lat = RoomApi.dbl(q.s("lat")), lng = RoomApi.dbl(q.s("lng"));
        if (lat == null || lng == null) throw new Req.Fail("1001", "定位失败，请稍后重试");
        Data.City best = null;
        for (Data.City c : d.cities) {
            if (best == null || Data.km(lat, lng, c.lat, c.lng) < Data.km(lat, lng, best.lat, best.lng)) best = c;
        }
        LocationCityResult res = new LocationCityResult();
        res.cityCode = best.code;
        res.cityName = best.name;
        res.name = best.name;
        double near = 3;
        for (Data.Place p : d.tradings) {
            double km = Data.km(lat, lng, p.lat, p.lng);
            if (p.cityCode.equals(best.code) && km < near) {
                near = km;
                res.name = p.name;
            }
        }
        for (Data.Room r : d.rooms.values()) if (r.hotel.cityCode.equals(best.code) && r.salePrice > 0) res.hasFroRoom = true;
        return res;
    }

    /** QUERY_SUGGEST: hotels, landmarks, trading areas and areas of the city starting or containing the prefix. */
    static SuggestResult suggest(Req q) {
        Data d = q.d;
        String city = q.s("cityCode"), kw = q.s("prefix");
        int max = q.i("num", 10);
        SuggestResult res = new SuggestResult();
        res.entryList = new ArrayList<SuggestVo>();
        if (kw == null) return res;
        for (Data.Hotel h : d.hotels) if (city == null || h.cityCode.equals(city)) addSuggest(res, "hotel", h.name, kw);
        for (Data.Place p : d.pois) if (city == null || p.cityCode.equals(city)) addSuggest(res, "poi", p.name, kw);
        for (Data.Place p : d.tradings) if (city == null || p.cityCode.equals(city)) addSuggest(res, "trading", p.name, kw);
        for (Data.Place p : d.areas) if (city == null || p.cityCode.equals(city)) addSuggest(res, "area", p.name, kw);
        while (res.entryList.size() > max) res.entryList.remove(res.entryList.size() - 1);
        return res;
    }

    private static void addSuggest(SuggestResult res, String type, String name, String kw) {
        String hit = RoomApi.cite(name, kw);
        if (hit == null) return;
        SuggestVo v = new SuggestVo();
        v.type = type;
        v.content = hit;
        res.entryList.add(v);
    }

    // ---- topics ----
    static RecommendTopicInfo topicInfo(Data d, Data.Topic t) {
        RecommendTopicInfo i = new RecommendTopicInfo();
        i.topicId = t.id;
        i.imgUrl = StubServer.baseUrl() + "img/topic_" + t.id + "_750x400.png";
        if ("1".equals(t.type)) i.imgDestinationUrl = StubServer.baseUrl() + "topic/" + t.id + ".html";
        i.headline = t.headline;
        i.introduction = t.intro;
        i.cityCode = t.cityCode;
        i.cityName = d.city(t.cityCode).name;
        i.type = t.type;
        i.checkInTime = d.earliestCheckIn();
        i.checkOutTime = Data.plusDays(i.checkInTime, 1);
        return i;
    }

    static RecommendListResult topics(Req q) {
        Data d = q.d;
        RecommendListResult res = new RecommendListResult();
        res.totalCount = String.valueOf(d.topics.size());
        res.topicInfoList = new ArrayList<RecommendTopicInfo>();
        for (Data.Topic t : q.page(d.topics, "pageNum", 5)) {
            res.topicInfoList.add(topicInfo(d, t));
        }
        return res;
    }

    static Data.Topic topic(Req q) {
        for (Data.Topic t : q.d.topics) if (t.id.equals(q.s("topicId"))) return t;
        throw new Req.Fail("2003", "该专题已下线");
    }

    static RecommedCityListResult topicCities(Req q) {
        Data d = q.d;
        Data.Topic t = topic(q);
        RecommedCityListResult res = new RecommedCityListResult();
        res.city4RecoTopicList = new ArrayList<RecommedCityListResult.City4RecoTopic>();
        for (Data.Room r : t.rooms) {
            boolean seen = false;
            for (RecommedCityListResult.City4RecoTopic c : res.city4RecoTopicList) seen |= c.cityCode.equals(r.hotel.cityCode);
            if (seen) continue;
            RecommedCityListResult.City4RecoTopic c = new RecommedCityListResult.City4RecoTopic();
            c.cityCode = r.hotel.cityCode;
            c.cityName = d.city(c.cityCode).name;
            c.isHighLight = res.city4RecoTopicList.isEmpty() ? "1" : "0";
            res.city4RecoTopicList.add(c);
        }
        res.cityCount = String.valueOf(res.city4RecoTopicList.size());
        res.roomTypeCount = String.valueOf(t.rooms.size());
        res.headline = t.headline;
        res.highlightTabFontColor = t.color;
        res.tabAreaColor = "#ffffff";
        res.tabFontColor = "#666666";
        res.titleFontColor = "#333333";
        return res;
    }

    /** The rooms of a topic (RECOMMEND_ROOM_TYPE), or of one of its cities (RECOMMEND_ROOM_TYPE_LIST). */
    static Map<String, Object> topicRooms(Req q) {
        Data.Topic t = topic(q);
        String city = "RECOMMEND_ROOM_TYPE_LIST".equals(q.key) ? q.s("cityCode") : null;
        String[] dates = RoomApi.dates(q, 0);
        List<RoomType> rows = new ArrayList<RoomType>();
        for (Data.Room r : t.rooms) {
            if (city != null && !city.equals(r.hotel.cityCode)) continue;
            rows.add(RoomApi.roomType(q, r, dates[0], dates[1], 0, RoomApi.dbl(q.s("lat")), RoomApi.dbl(q.s("lng")), null));
        }
        return RoomApi.page(q, rows, null);
    }
}
