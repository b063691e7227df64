// Backend stand-in, account: SMS codes, register, log in/out, password, phone, profile, real-name ID, favourites, order channels, visited tabs.
package stubserver;

import com.Nornetec.model.result.HeadImgResult;
import com.Nornetec.model.result.HotelTypeList;
import com.Nornetec.model.result.LoginResult;
import com.Nornetec.model.result.PasswordResult;
import com.Nornetec.model.result.RegCodeCheckResult;
import com.Nornetec.model.result.TabVisitedResult;
import com.Nornetec.model.vo.CheckAllChannelInfo;
import com.Nornetec.model.vo.HotelType;
import com.Nornetec.model.vo.OpenAllChannelInfo;
import com.Nornetec.model.vo.RoomType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class AccountApi {

    static Object call(Req q) {
        Data d = q.d;
        String k = q.key;
        if ("PHONE_REG_INPUT".equals(k)) {
            String phone = phone(q);
            String action = q.or("actionType", "1");
            if ("1".equals(action) && d.userByPhone(phone) != null) throw new Req.Fail("3009", "该手机号已注册，请直接登录");
            if ("2".equals(action) && d.userByPhone(phone) == null) throw new Req.Fail("3012", "该手机号尚未注册");
            if ("3".equals(action) && !hasOrders(d, phone)) throw new Req.Fail("4005", "该手机号下暂无订单");
            sms(d, phone);
            return null;
        }
        if ("PHONE_REG_CHECK".equals(k)) {   // also PHONEANDCODE_CHECK (same path)
            String phone = phone(q);
            checkCode(d, phone, q.s("securityCode"));
            RegCodeCheckResult res = new RegCodeCheckResult();
            res.operationToken = d.token();
            d.verifiedPhones.put(phone, res.operationToken);
            return res;
        }
        if ("PHONE_REG_INFO".equals(k)) {
            String phone = phone(q);
            if (!d.verifiedPhones.containsKey(phone)) throw new Req.Fail("3014", "验证码已失效，请重新验证");
            if (d.userByPhone(phone) != null) throw new Req.Fail("3009", "该手机号已注册，请直接登录");
            String password = password(q, "password");
            d.verifiedPhones.remove(phone);
            Data.User u = d.newUser(phone, password);
            return login(u, d.login(u));
        }
        if ("LOG_IN".equals(k)) {
            Data.User u = d.userByPhone(q.need("phoneNumber", "手机号"));
            if (u == null || !u.password.equals(q.s("password"))) throw new Req.Fail("3005", "手机号或密码错误");
            return login(u, d.login(u));
        }
        if ("LOG_OUT".equals(k)) {
            Data.User u = d.users.get(q.s("userId") != null ? q.s("userId") : q.c("userId"));
            if (u != null && q.c("accessTicket") != null) u.tickets.remove(q.c("accessTicket"));
            return new LoginResult();
        }
        if ("UPDATE_PASSWORD".equals(k) && q.s("operationToken") != null) {   // reset with an SMS-verified phone
            String phone = phone(q);
            Data.User u = d.userByPhone(phone);
            if (u == null) throw new Req.Fail("3012", "该手机号尚未注册");
            if (!q.s("operationToken").equals(d.verifiedPhones.get(phone))) throw new Req.Fail("3014", "验证码已失效，请重新验证");
            d.verifiedPhones.remove(phone);
            u.password = password(q, "password");
            u.tickets.clear();
            PasswordResult res = new PasswordResult();
            res.userId = u.userId;
            return res;
        }

        Data.User u = q.user();   // everything below needs a session
        if ("USER_INFO".equals(k)) return login(u, q.c("accessTicket"));
        if ("CHECK_PASSWORD".equals(k)) {
            if (!u.password.equals(q.s("password"))) throw new Req.Fail("3005", "当前密码错误，请重新输入");
            return null;
        }
        if ("UPDATE_PASSWORD".equals(k)) {
            if (!u.password.equals(q.s("oldPassword", "oldPwd"))) throw new Req.Fail("3005", "原密码错误");
            u.password = password(q, "password", "newPassword");
            u.tickets.clear();
            PasswordResult res = new PasswordResult();
            res.userId = u.userId;
            res.accessTicket = d.login(u);
            return res;
        }
        if ("VERIFYPHONE_RECCODE".equals(k)) {
            if (!u.phone.equals(phone(q))) throw new Req.Fail("3015", "与当前绑定的手机号不一致");
            sms(d, u.phone);
            return null;
        }
        if ("CHANGE_PHONE_REG_INPUT".equals(k)) {
            String phone = phone(q);
            if (d.userByPhone(phone) != null) throw new Req.Fail("3009", "该手机号已被其他账户绑定");
            sms(d, phone);
            return null;
        }
        if ("UPDATE_PHONE_NUM".equals(k)) {
            String phone = phone(q);
            if (d.userByPhone(phone) != null) throw new Req.Fail("3009", "该手机号已被其他账户绑定");
            checkCode(d, phone, q.s("securityCode"));
            u.phone = phone;
            return null;
        }
        if ("UPDATE_NICK_NAME".equals(k)) {
            String name = q.need("nickName", "昵称");
            if (name.length() > 16) throw new Req.Fail("3017", "昵称不能超过16个字");
            u.nickName = name;
            return null;
        }
        if ("UPDATE_SEX".equals(k)) {   // also SET_SEX (same path)
            u.sex = q.i("sex", -1);
            return null;
        }
        if ("UPDATE_HEAD_IMAGE".equals(k)) {
            if (q.file == null || q.file.length == 0) throw new Req.Fail("1001", "请选择头像图片");
            String name = "upload/avatar_" + u.userId + "_" + d.newId() + ".png";
            d.uploads.put(name, q.file);
            u.headImg = StubServer.baseUrl() + "img/" + name;
            HeadImgResult res = new HeadImgResult();
            res.headImgUrl = u.headImg;
            return res;
        }
        if ("SAVE_AUTH".equals(k)) {
            String name = q.need("realName", "真实姓名"), no = q.need("credentNo", "身份证号");
            if (!no.matches("\\d{15}|\\d{17}[0-9Xx]")) throw new Req.Fail("3016", "身份证号格式不正确");
            u.realName = name;
            u.credentNo = no.toUpperCase();
            u.idType = q.or("idType", "sfz");
            return null;
        }
        if ("ADD_FAVORITE".equals(k)) {
            Data.Room r = d.rooms.get(q.s("roomTypeNo"));
            Data.Hotel h = r != null ? r.hotel : d.hotel(q.s("realHotelNo"));
            if (h == null) throw new Req.Fail("2001", "该房型不存在或已下架");
            if (!RoomApi.isFavourite(u, h.realHotelNo, r == null ? null : r.roomTypeNo)) {
                u.favourites.add(new String[]{h.realHotelNo, r == null ? null : r.roomTypeNo});
            }
            return null;
        }
        if ("REMOVE_FAVORITE".equals(k)) {
            String room = q.s("roomTypeNo");
            Data.Hotel h = d.hotel(q.s("realHotelNo"));
            for (Iterator<String[]> it = u.favourites.iterator(); it.hasNext(); ) {
                String[] f = it.next();
                if (room != null ? room.equals(f[1]) : h != null && h.realHotelNo.equals(f[0])) it.remove();
            }
            return null;
        }
        if ("MINE_FAVORITEROOM".equals(k)) {
            String in = d.earliestCheckIn(), out = Data.plusDays(in, 1);
            List<RoomType> rows = new ArrayList<RoomType>();
            for (String[] f : u.favourites) {
                if (f[1] != null) rows.add(RoomApi.roomType(q, d.rooms.get(f[1]), in, out, 0, null, null, null));
            }
            return RoomApi.page(q, rows, null);
        }
        if ("MINE_FAVORITEHOTEL".equals(k)) return favouriteHotels(q, u);
        if ("OPEN_ALL_CHANNEL_ORDER".equals(k)) {
            u.allChannel = "1";
            OpenAllChannelInfo res = new OpenAllChannelInfo();
            res.allChannelEnable = u.allChannel;
            return res;
        }
        if ("CHECK_ALL_CHANNEL_ORDER".equals(k)) {
            CheckAllChannelInfo res = new CheckAllChannelInfo();
            res.allChannelEnable = u.allChannel;
            return res;
        }
        throw new Req.Fail("9404", "未知接口");
    }

    /** HAS_VISITED_TAB / SET_VISITED_TAB, for the user or, logged out, the device. */
    static Object visited(Req q) {
        String key = q.who() + "/" + q.or("type", "ZHUKEQUAN");
        if ("SET_VISITED_TAB".equals(q.key)) {
            q.d.deviceVisited.add(key);
            return null;
        }
        TabVisitedResult res = new TabVisitedResult();
        res.visited = q.d.deviceVisited.contains(key) ? 1 : 0;
        return res;
    }

    static String phone(Req q) {
        String phone = q.need("phoneNumber", "手机号");
        if (!phone.matches("1\\d{10}")) throw new Req.Fail("3002", "请输入正确的手机号");
        return phone;
    }

    static String password(Req q, String... names) {
        String p = q.s(names);
        if (p == null || p.length() < 6) throw new Req.Fail("3003", "密码至少6位");
        return p;
    }

    static void sms(Data d, String phone) {
        String code = d.code6();
        d.smsCodes.put(phone, code);
        System.out.println("[stub] SMS code for " + phone + ": " + code);
    }

    static void checkCode(Data d, String phone, String code) {
        String sent = d.smsCodes.get(phone);
        if (sent == null) throw new Req.Fail("3014", "验证码已失效，请重新获取");
        if (!sent.equals(code)) throw new Req.Fail("3013", "验证码错误，请重新输入");
        d.smsCodes.remove(phone);
    }

    static boolean hasOrders(Data d, String phone) {
        for (Data.Order o : d.orders.values()) if (phone.equals(o.contactPhone)) return true;
        return false;
    }

    static LoginResult login(Data.User u, String ticket) {
        LoginResult r = new LoginResult();
        r.userId = u.userId;
        r.phoneNumber = u.phone;
        r.accessTicket = ticket;
        r.nickName = u.nickName;
        r.headImg = u.headImg;
        r.sex = u.sex;
        r.idType = u.idType;
        r.credentNo = u.credentNo;
        r.realName = u.realName;
        return r;
    }

    static HotelTypeList favouriteHotels(Req q, Data.User u) {
        Data d = q.d;
        List<Data.Hotel> hotels = new ArrayList<Data.Hotel>();
        for (String[] f : u.favourites) {
            Data.Hotel h = d.hotel(f[0]);
            if (h != null && !hotels.contains(h)) hotels.add(h);
        }
        HotelTypeList res = new HotelTypeList();
        res.totalCount = String.valueOf(hotels.size());
        res.hotelInfoList = new ArrayList<HotelType>();
        for (Data.Hotel h : q.page(hotels, "pageNum", 10)) {
            HotelType t = new HotelType();
            t.hotelName = h.name;
            t.hotelNo = h.hotelNo;
            t.realHotelNo = h.realHotelNo;
            t.roomTypeCount = String.valueOf(h.rooms.size());
            t.hotelAddress = h.address;
            t.openingTIme = h.openingTime;
            t.phoneNumber = h.phone;
            t.merchantName = h.merchant;
            t.hotelFeatures = h.features;
            t.scenicAround = h.scenic;
            t.trafficRoute = h.traffic;
            t.headPhoto = RoomApi.img("hotel_" + h.hotelNo, "720*480");
            t.hotelImg = RoomApi.headImg("酒店", "hotel_" + h.hotelNo, q.s("imgSize"));
            res.hotelInfoList.add(t);
        }
        return res;
    }
}
