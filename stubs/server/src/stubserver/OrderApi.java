// Backend stand-in, orders and doors: pre-check, create, pay (answers with the cashier's data, the order stays unpaid), lists, detail, cancel and refund; stays, and a plain door-lock stand-in.
package stubserver;

import com.Nornetec.model.result.ConnectDoorResult;
import com.Nornetec.model.result.CreateOrderResult;
import com.Nornetec.model.result.OpenDoorResult;
import com.Nornetec.model.result.OrderListResult;
import com.Nornetec.model.result.OrderServiceListResult;
import com.Nornetec.model.result.PayOrderResult;
import com.Nornetec.model.result.PreCheckResult;
import com.Nornetec.model.result.StayListResult;
import com.Nornetec.model.vo.OrderInfo;
import com.Nornetec.model.vo.Stay;
import stubserver.cashier.CashierServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class OrderApi {

    static final Map<String, String> STATUS = new HashMap<String, String>();
    static final Map<String, String> CHANNELS = new HashMap<String, String>();

    static {
        String[] s = {"00", "待支付", "01", "已支付", "02", "已取消", "03", "全额退款成功", "04", "部分退款成功",
                "05", "待入住", "06", "在店", "07", "已离店"};
        for (int i = 0; i < s.length; i += 2) STATUS.put(s[i], s[i + 1]);
        CHANNELS.put("2", "云栖客");   // this app's own channel, as ChannelStatusName names it
        CHANNELS.put("4", "携程");
    }

    static Object call(Req q) {
        Data d = q.d;
        String k = q.key;
        if ("ORDER_INFO".equals(k)) return info(d, order(q));
        if ("ORDER_CANCEL".equals(k)) return cancel(q);
        if ("PAY_ORDER".equals(k)) return pay(q);
        if ("ORDER_LIST".equals(k)) return searchByPhone(q);
        Data.User u = q.user();
        if ("PRE_CHECK".equals(k)) return preCheck(q);
        if ("CREATE_ORDER".equals(k)) return create(q, u);
        if ("ORDER_SERVICE_LIST".equals(k)) return serviceList(q, u);
        if ("STAY_LIST".equals(k)) return stays(q, u);
        if ("CONNECT_DOOR".equals(k)) return connect(q, u);
        if ("OPEN_DOOR".equals(k)) return open(q, u);
        throw new Req.Fail("9404", "未知接口");
    }

    static Data.Order order(Req q) {
        Data.Order o = q.d.orders.get(q.need("orderNo", "订单号"));
        if (o == null) throw new Req.Fail("5004", "订单不存在");
        return o;
    }

    /** 00 unpaid, 01 paid, 02 cancelled, 03/04 refunded in full/part, 06 in the hotel, 07 left. */
    static String status(Data d, Data.Order o) {
        if (o.cancelled) {
            if (o.refundMoney == null) return "02";
            return o.refundMoney.equals(String.valueOf(o.price)) ? "03" : "04";
        }
        if (!o.paid) return "00";
        String today = d.earliestCheckIn();
        if (today.compareTo(o.checkOut) >= 0) return "07";
        return today.compareTo(o.checkIn) >= 0 ? "06" : "01";
    }

    // ---- refunds: free before the rule's deadline, less the deduction until the end of the check-in day ----
    static int withhold(Data d, Data.Order o) {
        Data.Rule r = d.rules.get(o.refundRuleId);
        double base = "2".equals(r.rule.deductType) ? Integer.parseInt(o.dailyPrice.split("\\|")[0]) * o.roomNum : o.price;
        return (int) Math.min(o.price, Math.ceil(base * Integer.parseInt(r.rule.deductRate) / 100));
    }

    static boolean refundable(Data d, Data.Order o) {
        return d.rules.get(o.refundRuleId).refundable && d.now() < Data.dayStart(o.checkIn) + 86400000L;
    }

    static int refundMoney(Data d, Data.Order o) {
        Data.Rule r = d.rules.get(o.refundRuleId);
        long deadline = Data.dayStart(o.checkIn) - Integer.parseInt(r.rule.beforeDay) * 86400000L
                + Integer.parseInt(r.rule.beforeHour) * 3600000L;
        return d.now() < deadline ? o.price : o.price - withhold(d, o);
    }

    static OrderInfo info(Data d, Data.Order o) {
        OrderInfo i = new OrderInfo();
        Data.Room r = o.room;
        i.orderNo = o.orderNo;
        i.statusCode = status(d, o);
        i.statusName = STATUS.get(i.statusCode);
        i.guestName = o.contactName;
        i.createTime = o.createTime;
        i.checkInTime = o.checkIn;
        i.checkOutTime = o.checkOut;
        i.nights = String.valueOf(o.nights);
        i.roomNum = String.valueOf(o.roomNum);
        i.hotelName = r.hotel.name;
        i.hotelNo = r.hotel.hotelNo;
        i.hotelAddress = r.hotel.address;
        i.hotelPhone = r.hotel.phone;
        i.roomTypeName = r.name;
        i.roomTypeNo = r.roomTypeNo;
        i.contactPhone = o.contactPhone;
        i.price = String.valueOf(o.price);
        i.refundable = o.paid && !o.cancelled && refundable(d, o) ? "1" : "0";
        i.refundRuleId = o.refundRuleId;
        i.refundRuleString = d.rules.get(o.refundRuleId).text.replace("{}", String.valueOf(withhold(d, o)));
        i.refundMoney = o.cancelled ? o.refundMoney : o.paid ? String.valueOf(refundMoney(d, o)) : "0";
        i.baiduPoint = r.hotel.lng + "," + r.hotel.lat;
        i.gaodePoint = i.baiduPoint;
        i.orderChannelId = o.channel;
        i.hasComment = o.commented ? 1 : 0;
        return i;
    }

    /** 6001: past the cancellation limit (or a non-refundable paid order); 6002: the refund changed (msg: the new amount). */
    static Object cancel(Req q) {
        Data d = q.d;
        Data.Order o = order(q);
        if (o.cancelled) throw new Req.Fail("6003", "该订单已取消");
        if (o.paid) {
            if ("07".equals(status(d, o)) || !refundable(d, o)) throw new Req.Fail("6001", "该订单已经超过退订期限，暂无法办理取消");
            String money = String.valueOf(refundMoney(d, o));
            if (q.s("refundMoney") != null && !money.equals(q.s("refundMoney"))) throw new Req.Fail("6002", money);
            o.refundMoney = money;
        }
        o.cancelled = true;
        d.pushMessage(o.userId, o.paid ? "您的订单" + o.orderNo + "已取消，退款￥" + o.refundMoney + "将原路退回"
                : "您的订单" + o.orderNo + "已取消", o.orderNo);
        return null;
    }

    static PayOrderResult pay(Req q) {
        Data d = q.d;
        Data.Order o = order(q);
        if (!"00".equals(status(d, o))) throw new Req.Fail("5003", "该订单当前状态无需支付");
        if (o.payToken == null) o.payToken = "PT" + d.token();
        StubServer.cashier().addOrder(o.payToken, "¥" + o.price + ".00");
        PayOrderResult res = new PayOrderResult();
        res.orderNo = o.orderNo;
        res.paytoken = o.payToken;
        res.fkey = "FK" + o.orderNo;
        res.cashierUrl = StubServer.baseUrl() + CashierServer.CASHIER_PATH.substring(1);
        return res;
    }

    // ---- pre-check and create ----

    /** flag 0 bookable, 1 room no longer bookable, 2 total changed, 3 nightly prices changed, 4 refund rule changed, 5 sale over. */
    static PreCheckResult preCheck(Req q) {
        Data d = q.d;
        Data.Room r = RoomApi.room(q);
        int saleType = RoomApi.saleType(q), roomNum = Math.max(1, q.i("roomNum", 1));
        String in = q.s("checkInTime"), out = q.s("checkOutTime");
        boolean datesOk = in != null && out != null && Data.dayStart(in) >= 0 && Data.nights(in, out) > 0
                && Data.nights(in, out) <= 30 && in.compareTo(d.earliestCheckIn()) >= 0;
        if (!datesOk) {
            in = d.earliestCheckIn();
            out = Data.plusDays(in, 1);
        }
        PreCheckResult res = RoomApi.fill(new PreCheckResult(), d, r, in, out, saleType);
        res.newDailyPrice = res.yhhDailyPrice;
        res.newTotalPrice = res.yhhTotalPrice;
        res.newPricePlanCode = res.pricePlanCode;
        int clientTotal = 0;
        try {
            clientTotal = Integer.parseInt(q.or("totalPrice", "0"));
        } catch (NumberFormatException e) {
            clientTotal = 0;
        }
        int serverTotal = Integer.parseInt(res.yhhTotalPrice);
        res.totalPriceChanged = String.valueOf((serverTotal - clientTotal) * roomNum);
        if (!datesOk || Integer.parseInt(res.roomNum) < roomNum) {
            res.flag = "1";
            res.message = "抱歉，房间信息已过期，请重新下单";
        } else if (saleType == 1 && (!d.saleOpen() || r.salePrice <= 0)) {
            res.flag = "5";
            res.message = "今夜特价房每晚" + Data.SALE_START_HOUR + "点开抢，敬请期待";
        } else if (serverTotal != clientTotal) {
            res.flag = "2";
            res.message = "房间总价有变化";
        } else if (!res.yhhDailyPrice.equals(q.s("dailyPrice"))) {
            res.flag = "3";
            res.message = "部分日期房价有变化";
        } else if (!res.refundRuleId.equals(q.s("refundRuleId"))) {
            res.flag = "4";
            res.message = "退款规则有变化";
        } else {
            res.flag = "0";
            res.message = "可预订";
        }
        return res;
    }

    static CreateOrderResult create(Req q, Data.User u) {
        Data d = q.d;
        PreCheckResult check = preCheck(q);
        if (!"0".equals(check.flag)) throw new Req.Fail("5001", check.message);
        int roomNum = Math.max(1, q.i("roomNum", 1));
        int total = Integer.parseInt(check.yhhTotalPrice);
        if (q.s("price") != null && !String.valueOf(total * roomNum).equals(q.s("price"))) {
            throw new Req.Fail("5002", "订单金额有误，请重新下单");
        }
        String phone = q.need("contactPhone", "联系人手机号");
        if (!phone.matches("1\\d{10}")) throw new Req.Fail("3002", "请输入正确的手机号");
        Data.Order o = new Data.Order();
        o.orderNo = "NT" + d.now("yyyyMMdd") + String.format("%04d", Integer.parseInt(d.newId()));
        o.userId = u.userId;
        o.room = RoomApi.room(q);
        o.checkIn = check.checkInTime;
        o.checkOut = check.checkOutTime;
        o.nights = Integer.parseInt(check.days);
        o.roomNum = roomNum;
        o.dailyPrice = check.yhhDailyPrice;
        o.total = total;
        o.price = total * roomNum;
        o.saleType = RoomApi.saleType(q);
        o.contactName = q.need("guestNames", "入住人");
        o.contactPhone = phone;
        o.createTime = d.now("yyyy-MM-dd HH:mm:ss");
        o.refundRuleId = check.refundRuleId;
        d.orders.put(o.orderNo, o);
        d.pushMessage(u.userId, "您的订单" + o.orderNo + "已提交，请尽快完成支付", o.orderNo);
        CreateOrderResult res = new CreateOrderResult();
        res.orderNo = o.orderNo;
        return res;
    }

    // ---- lists ----
    static List<Data.Order> newestFirst(List<Data.Order> list) {
        Collections.sort(list, new Comparator<Data.Order>() {
            @Override
            public int compare(Data.Order a, Data.Order b) {
                return b.createTime.compareTo(a.createTime);
            }
        });
        return list;
    }

    /** ORDER_LIST: the orders of a phone verified by SMS code (order search without an account). */
    static OrderListResult searchByPhone(Req q) {
        Data d = q.d;
        String phone = q.need("phone", "手机号");
        if (!d.verifiedPhones.containsKey(phone)) throw new Req.Fail("3014", "验证码已失效，请重新验证");
        List<Data.Order> list = new ArrayList<Data.Order>();
        for (Data.Order o : d.orders.values()) if (phone.equals(o.contactPhone)) list.add(o);
        newestFirst(list);
        OrderListResult res = new OrderListResult();
        res.totalCount = String.valueOf(list.size());
        res.orderList = new ArrayList<OrderInfo>();
        for (Data.Order o : q.page(list, "pageNum", 15)) res.orderList.add(info(d, o));
        return res;
    }

    static List<Data.Order> ordersOf(Data d, Data.User u) {
        List<Data.Order> list = new ArrayList<Data.Order>();
        for (Data.Order o : d.orders.values()) if (u.userId.equals(o.userId) || u.phone.equals(o.contactPhone)) list.add(o);
        return newestFirst(list);
    }

    /** ORDER_SERVICE_LIST: the orders tab; other channels' orders only once the all-channel switch is on. */
    static OrderServiceListResult serviceList(Req q, Data.User u) {
        Data d = q.d;
        String channel = q.or("orderChannel", "0"), status = q.or("orderStatus", "11");
        OrderServiceListResult res = new OrderServiceListResult();
        res.selectedChannel = channel;
        res.selectedStatus = status;
        res.statusList = new ArrayList<String>(Arrays.asList("11", "00", "01", "02", "03", "04", "06", "07"));
        res.channelList = new ArrayList<String>(Collections.singletonList("0"));
        List<Data.Order> shown = new ArrayList<Data.Order>();
        for (Data.Order o : ordersOf(d, u)) {
            if (!"1".equals(u.allChannel) && !"2".equals(o.channel)) continue;
            if (!res.channelList.contains(o.channel)) res.channelList.add(o.channel);
            if (!"0".equals(channel) && !channel.equals(o.channel)) continue;
            if (!"11".equals(status) && !status.equals(status(d, o))) continue;
            shown.add(o);
        }
        res.totalCount = String.valueOf(shown.size());
        res.orderServiceItemList = new ArrayList<OrderServiceListResult.OrderServiceListItem>();
        for (Data.Order o : q.page(shown, "pageNum", 15)) {
            OrderServiceListResult.OrderServiceListItem item = res.new OrderServiceListItem();
            item.orderNo = o.orderNo;
            item.channelOrderNo = o.orderNo;
            item.rcOrderNo = o.orderNo;
            item.source = "2".equals(o.channel) ? "app" : "channel";
            item.statusCode = status(d, o);
            item.statusName = STATUS.get(item.statusCode);
            item.orderChannelId = o.channel;
            item.orderChannelName = CHANNELS.get(o.channel);
            item.dtCreate = o.createTime;
            item.hotelName = o.room.hotel.name;
            item.hotelNo = o.room.hotel.hotelNo;
            item.roomTypeNo = o.room.roomTypeNo;
            item.roomTypeName = o.room.name;
            item.checkinTime = o.checkIn;
            item.checkoutTime = o.checkOut;
            for (Data.Notice n : d.notices) if (n.hotelNo.equals(item.hotelNo) && !n.deleted) item.noticeId = String.valueOf(n.id);
            item.services = new ArrayList<OrderServiceListResult.OrderServiceListItem.Service>();
            if ("00".equals(item.statusCode)) service(item, "1", "付款");
            if ("07".equals(item.statusCode) && !o.commented && "2".equals(o.channel)) service(item, "2", "点评");
            if ("01".equals(item.statusCode) || "06".equals(item.statusCode)) service(item, "3", "开门");
            if ("01".equals(item.statusCode) || "06".equals(item.statusCode) || "07".equals(item.statusCode)) service(item, "4", "住客圈");
            res.orderServiceItemList.add(item);
        }
        return res;
    }

    private static void service(OrderServiceListResult.OrderServiceListItem item, String code, String name) {
        OrderServiceListResult.OrderServiceListItem.Service s = item.new Service();
        s.code = code;
        s.name = name;
        item.services.add(s);
    }

    // ---- stays and the door lock (a plain stand-in: connecting and opening are recorded and answered from state) ----
    static String stayId(Data.Order o) {
        return "S" + o.orderNo;
    }

    static Data.Order stayOrder(Req q, Data.User u) {
        String id = q.need("stayId", "房卡");
        for (Data.Order o : ordersOf(q.d, u)) {
            String s = status(q.d, o);
            if (stayId(o).equals(id) && ("01".equals(s) || "06".equals(s))) return o;
        }
        throw new Req.Fail("3001", "房卡信息已过期，请刷新");
    }

    static StayListResult stays(Req q, Data.User u) {
        Data d = q.d;
        StayListResult res = new StayListResult();
        res.stayDetailDataList = new ArrayList<Stay>();
        for (Data.Order o : ordersOf(d, u)) {
            String s = status(d, o);
            if (!"01".equals(s) && !"06".equals(s)) continue;
            if (q.s("orderNo") != null && !q.s("orderNo").equals(o.orderNo)) continue;
            Data.Hotel h = o.room.hotel;
            Stay st = new Stay();
            st.stayId = stayId(o);
            st.orderNo = o.orderNo;
            st.hotelNo = h.hotelNo;
            st.hotelName = h.name;
            st.roomTypeNo = o.room.roomTypeNo;
            st.roomTypeName = o.room.name;
            st.roomNo = String.valueOf(801 + Math.abs(o.orderNo.hashCode()) % 20);
            st.doorNo = st.roomNo;
            st.hasLock = "1";
            st.checkInStatus = "06".equals(s) ? "200" : "100";
            st.checkInStatusName = "06".equals(s) ? "在店" : "未办理入住";
            st.chkinTime = o.checkIn;
            st.chkoutTime = o.checkOut;
            st.contactTelno = o.contactPhone;
            st.customerName = o.contactName;
            if ("06".equals(s)) st.guestOpen = String.valueOf(100000 + Math.abs(o.orderNo.hashCode() * 31) % 900000);
            st.hotelAddress = h.address;
            st.hotelTel = h.phone;
            st.headImg = RoomApi.img("room_" + o.room.roomTypeNo + "_0", "720*480");
            st.baiduPoint = h.lng + "," + h.lat;
            st.googlePoint = st.baiduPoint;
            res.stayDetailDataList.add(st);
        }
        return res;
    }

    /** act "apply" starts a connection and answers its actionId; "query" with that actionId answers connected. */
    static ConnectDoorResult connect(Req q, Data.User u) {
        Data d = q.d;
        Data.Order o = stayOrder(q, u);
        Data.Lock lock = d.locks.get(stayId(o));
        if (lock == null) {
            lock = new Data.Lock();
            d.locks.put(stayId(o), lock);
        }
        ConnectDoorResult res = new ConnectDoorResult();
        res.ver = "1";
        if ("apply".equals(q.s("act")) || q.s("actionId") == null) {
            lock.actionId = d.token();
            lock.connected = false;
            res.code = "0";
            res.msg = "正在连接门锁";
        } else {
            if (!q.s("actionId").equals(lock.actionId)) throw new Req.Fail("1004", "门锁未连接");
            lock.connected = true;
            res.code = "0";
            res.msg = "门锁已连接";
        }
        res.actionId = lock.actionId;
        return res;
    }

    static OpenDoorResult open(Req q, Data.User u) {
        Data d = q.d;
        Data.Order o = stayOrder(q, u);
        OpenDoorResult res = new OpenDoorResult();
        res.ver = "1";
        Data.Lock lock = d.locks.get(stayId(o));
        if (!"06".equals(status(d, o))) {
            res.code = "2003";
            res.msg = "未到入住时间，暂不能开门";
        } else if (lock == null || !lock.connected) {
            res.code = "1004";
            res.msg = "门锁未连接，请先连接门锁";
        } else {
            res.code = "0";
            res.msg = "开门成功";
            res.ret = "opened";
        }
        return res;
    }
}
