// Backend stand-in, messages and the hotel notice board: message status, lists, read, delete; notices, replies, publishing and deleting.
package stubserver;

import com.Nornetec.model.result.DeleteMessageResult;
import com.Nornetec.model.result.HotelGroupDetailResult;
import com.Nornetec.model.result.HotelGroupResult;
import com.Nornetec.model.result.MessageStatusResult;
import com.Nornetec.model.result.MyGroupResult;
import com.Nornetec.model.result.PushMessageResult;
import com.Nornetec.model.result.RecommendMessageListResult;
import com.Nornetec.model.vo.HotelGroupReplyVo;
import com.Nornetec.model.vo.HotelGroupVo;
import com.Nornetec.model.vo.MessageActionVo;
import com.Nornetec.model.vo.PushMessage;
import com.Nornetec.model.vo.RecommendMessage;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class SocialApi {

    static Object call(Req q) {
        Data d = q.d;
        String k = q.key;
        if ("MESSAGE_STATUS".equals(k)) return status(q);
        if ("MESSAGE_READ".equals(k) || "DELETE_MESSAGE".equals(k)) {
            Set<String> ids = q.s("messageId") == null ? null : new HashSet<String>(Arrays.asList(q.s("messageId").split(",")));
            int type = q.i("messageType", -1);
            for (Data.Msg m : visible(q, type)) {
                if (ids == null || ids.contains(m.id)) (k.equals("MESSAGE_READ") ? m.readBy : m.deletedBy).add(q.who());
            }
            return new DeleteMessageResult();
        }
        if ("RECOMMEND_MESSAGE_LIST".equals(k)) {
            List<Data.Msg> list = visible(q, 0);
            RecommendMessageListResult res = new RecommendMessageListResult();
            res.totalCount = list.size();
            res.messageList = new ArrayList<RecommendMessage>();
            for (Data.Msg m : q.page(list, "pageNum", 10)) {
                RecommendMessage r = new RecommendMessage();
                r.messageId = m.id;
                r.date = m.date;
                r.content = m.content;
                r.idRead = m.readBy.contains(q.who()) ? "1" : "0";
                for (Data.Topic t : d.topics) if (t.id.equals(m.topicId)) r.recommendData = HomeApi.topicInfo(d, t);
                res.messageList.add(r);
            }
            return res;
        }
        if ("HOTEL_GROUP_LIST".equals(k)) return notices(q);
        if ("HOTEL_GROUP_REPLY_LIST".equals(k)) return replies(q);

        Data.User u = q.user();   // everything below needs a session
        if ("PUSH_MESSAGE_LIST".equals(k)) {
            List<Data.Msg> list = visible(q, 1);
            PushMessageResult res = new PushMessageResult();
            res.totalCount = list.size();
            res.messageList = new ArrayList<PushMessage>();
            for (Data.Msg m : q.page(list, "pageNum", 10)) {
                PushMessage p = new PushMessage();
                p.messageId = m.id;
                p.date = m.date;
                p.content = m.content;
                p.orderNo = m.orderNo;
                p.isRead = m.readBy.contains(q.who()) ? "1" : "0";
                p.actionList = new ArrayList<MessageActionVo>();
                for (String[] a : m.actions) {
                    MessageActionVo v = new MessageActionVo();
                    v.name = a[0];
                    v.scheme = a[1];
                    p.actionList.add(v);
                }
                res.messageList.add(p);
            }
            return res;
        }
        if ("PUBLISH_GROUP".equals(k)) {
            Data.Hotel h = d.hotel(q.need("hotelNo", "酒店"));
            if (h == null) throw new Req.Fail("2002", "该酒店不存在");
            String content = q.need("noticeContent", "内容");
            String name = q.s("userName") != null ? q.s("userName") : u.nickName;
            if (name == null) throw new Req.Fail("5008", "请先设置昵称");
            Data.Notice n = new Data.Notice();
            n.id = d.notices.size() + 1;
            n.hotelNo = h.hotelNo;
            n.name = q.or("noticeName", content.length() > 15 ? content.substring(0, 15) : content);
            n.content = content;
            n.subTitle = h.name;
            n.publisherId = u.userId;
            n.publisherName = name;
            n.publisherType = "0";
            n.sex = u.sex;
            n.time = d.now();
            d.notices.add(n);
            return null;
        }
        if ("MY_GROUP".equals(k)) {
            MyGroupResult res = new MyGroupResult();
            res.noticeInfoList = new ArrayList<HotelGroupVo>();
            for (Data.Notice n : newestFirst(d)) if (!n.deleted && u.userId.equals(n.publisherId)) res.noticeInfoList.add(vo(q, n));
            res.count = res.noticeInfoList.size();
            if (!res.noticeInfoList.isEmpty()) res.lastNoticeTimestamp = String.valueOf(res.noticeInfoList.get(0).publishTime);
            return res;
        }
        if ("DELETE_GROUP".equals(k)) {   // also DELETE_MY_GROUP (same path)
            Data.Notice n = notice(q, q.s("noticeId", "tag"));
            if (!u.userId.equals(n.publisherId)) throw new Req.Fail("5007", "只能删除自己发布的消息");
            n.deleted = true;
            return null;
        }
        if ("DELETE_GROUP_REPLY".equals(k)) {
            String id = q.s("commentId", "tag");
            for (Data.Notice n : d.notices) {
                for (Data.Reply r : n.replies) {
                    if (!r.commentId.equals(id)) continue;
                    if (n.deleted) throw new Req.Fail("0001", "该消息已被删除");
                    if (r.deleted) throw new Req.Fail("5006", "该评论已被删除");
                    if (!u.userId.equals(r.userId) && !u.userId.equals(n.publisherId)) throw new Req.Fail("5007", "只能删除自己的回复");
                    r.deleted = true;
                    return null;
                }
            }
            throw new Req.Fail("5006", "该评论已被删除");
        }
        if ("REPLY_NOTICE".equals(k)) return reply(q, u);
        throw new Req.Fail("9404", "未知接口");
    }

    // ---- messages: 0 recommend (everyone's), 1 push (the user's own) ----
    static List<Data.Msg> visible(Req q, int type) {
        Data.User u = q.userOrNull();
        List<Data.Msg> list = new ArrayList<Data.Msg>();
        for (Data.Msg m : q.d.messages) {
            if (type != -1 && m.type != type) continue;
            if (m.type == 1 && (u == null || !u.userId.equals(m.userId))) continue;
            if (!m.deletedBy.contains(q.who())) list.add(m);
        }
        Collections.sort(list, new Comparator<Data.Msg>() {
            @Override
            public int compare(Data.Msg a, Data.Msg b) {
                int c = b.date.compareTo(a.date);
                return c != 0 ? c : Integer.parseInt(b.id) - Integer.parseInt(a.id);
            }
        });
        return list;
    }

    static MessageStatusResult status(Req q) {
        MessageStatusResult res = new MessageStatusResult();
        List<Data.Msg> push = visible(q, 1), rec = visible(q, 0);
        res.pushMessageNum = push.size();
        res.recommendMessageNum = rec.size();
        for (Data.Msg m : push) if (!m.readBy.contains(q.who())) res.pushMessageUnreadNum++;
        for (Data.Msg m : rec) if (!m.readBy.contains(q.who())) res.recommendMessageUnreadNum++;
        if (!push.isEmpty()) {
            res.pushMessageLately = push.get(0).content;
            res.pushMessageDate = push.get(0).date;
        }
        if (!rec.isEmpty()) {
            res.recommendMessageLately = rec.get(0).content;
            res.recommendMessageDate = rec.get(0).date;
        }
        return res;
    }

    // ---- notice board ----
    static List<Data.Notice> newestFirst(Data d) {
        List<Data.Notice> list = new ArrayList<Data.Notice>(d.notices);
        Collections.reverse(list);
        return list;
    }

    static Data.Notice notice(Req q, String id) {
        for (Data.Notice n : q.d.notices) {
            if (String.valueOf(n.id).equals(id)) {
                if (n.deleted) throw new Req.Fail("0001", "该消息已被删除");
                return n;
            }
        }
        throw new Req.Fail("0001", "该消息已被删除");
    }

    /** Replies the viewer may see: public ones, and private ones he wrote, received, or got as the notice's publisher. */
    static List<Data.Reply> replies(Data.Notice n, String viewer) {
        List<Data.Reply> list = new ArrayList<Data.Reply>();
        for (Data.Reply r : n.replies) {
            if (r.deleted) continue;
            if ("0".equals(r.replyType) || viewer.equals(r.userId) || viewer.equals(r.toUserId) || viewer.equals(n.publisherId)) list.add(r);
        }
        return list;
    }

    static HotelGroupVo vo(Req q, Data.Notice n) {
        HotelGroupVo v = new HotelGroupVo();
        v.noticeId = String.valueOf(n.id);
        v.hotelNo = n.hotelNo;
        v.hotelName = q.d.hotel(n.hotelNo).name;
        v.noticeName = n.name;
        v.noticeType = n.type;
        v.noticeContent = n.content;
        v.publisher = n.publisherName;
        v.publisherId = n.publisherId;
        v.publishTime = n.time;
        v.modifyTime = n.time;
        v.subTitle = n.subTitle;
        v.isVisual = "1";
        v.isPush = "0";
        v.isDelete = n.deleted ? "1" : "0";
        v.topValue = "0";
        v.sex = n.sex;
        int pub = 0;
        for (Data.Reply r : n.replies) if (!r.deleted && "0".equals(r.replyType)) pub++;
        v.replyCount = String.valueOf(replies(n, q.who()).size());
        v.publicReplyCount = String.valueOf(pub);
        return v;
    }

    static HotelGroupResult notices(Req q) {
        Data d = q.d;
        Data.Hotel h = d.hotel(q.need("hotelNo", "酒店"));
        if (h == null) throw new Req.Fail("2002", "该酒店不存在");
        List<Data.Notice> list = new ArrayList<Data.Notice>();
        for (Data.Notice n : newestFirst(d)) if (!n.deleted && n.hotelNo.equals(h.hotelNo)) list.add(n);
        int size = Math.max(1, q.i("pageSize", 10)), num = Math.max(0, q.i("pageNo", 0));
        HotelGroupResult res = new HotelGroupResult();
        res.canPublish = q.userOrNull() != null ? 1 : 0;
        res.labels = new ArrayList<String>(Collections.singletonList(h.name));
        res.noticeInfoList = new ArrayList<HotelGroupVo>();
        for (int i = num * size; i < Math.min(list.size(), (num + 1) * size); i++) res.noticeInfoList.add(vo(q, list.get(i)));
        res.hasRemaining = (num + 1) * size < list.size();
        res.nextNoticePosition = String.valueOf(Math.min(list.size(), (num + 1) * size));
        long seen = 0;
        try {
            seen = Long.parseLong(q.or("noticeTimestamp", "0"));
        } catch (NumberFormatException e) {
            seen = 0;
        }
        for (Data.Notice n : list) if (seen > 0 && n.time > seen) res.count++;
        if (!list.isEmpty()) res.lastNoticeTimestamp = String.valueOf(list.get(0).time);
        Data.User u = q.userOrNull();
        res.lastUserNoticeState = "0";
        for (Data.Notice n : list) {
            if (u != null && u.userId.equals(n.publisherId)) {
                res.lastUserNoticeTimestamp = String.valueOf(n.time);
                break;
            }
        }
        return res;
    }

    static HotelGroupDetailResult replies(Req q) {
        Data.Notice n = notice(q, q.need("noticeId", "消息"));
        List<Data.Reply> list = replies(n, q.who());
        Collections.reverse(list);
        Set<String> people = new HashSet<String>();
        for (Data.Reply r : list) people.add(r.userId);
        HotelGroupDetailResult res = new HotelGroupDetailResult();
        res.notice = vo(q, n);
        res.canReply = q.userOrNull() != null ? "1" : "0";
        res.totalCount = people.size();
        res.noticeReplyList = new ArrayList<HotelGroupReplyVo>();
        for (Data.Reply r : q.page(list, "pageNo", 15)) {
            HotelGroupReplyVo v = new HotelGroupReplyVo();
            v.commentId = r.commentId;
            v.userId = r.userId;
            v.userName = r.userName;
            v.userSex = r.userSex;
            v.replyContent = r.content;
            v.replyTo = r.replyTo;
            v.toUserId = r.toUserId;
            v.toUserName = r.toUserName;
            v.publisherType = r.publisherType;
            v.toPublisherType = r.toPublisherType;
            v.createTime = r.time;
            v.replyPosition = String.valueOf(r.floor);
            res.noticeReplyList.add(v);
        }
        return res;
    }

    /** REPLY_NOTICE: replyTo "0" answers the notice, "1" the comment commentId; replyType "1" only the publisher sees it. */
    static Object reply(Req q, Data.User u) {
        Data.Notice n = notice(q, q.need("noticeId", "消息"));
        String content = q.need("replyContent", "回复内容");
        String name = q.s("userName") != null ? q.s("userName") : u.nickName;
        if (name == null) throw new Req.Fail("5008", "请先设置昵称");
        Data.Reply r = new Data.Reply();
        r.replyTo = q.or("replyTo", "0");
        if ("1".equals(r.replyTo)) {
            Data.Reply to = null;
            for (Data.Reply x : n.replies) if (x.commentId.equals(q.s("commentId"))) to = x;
            if (to == null || to.deleted) throw new Req.Fail("5006", "该评论已被删除");
            r.toUserId = to.userId;
            r.toUserName = to.userName;
            r.toPublisherType = to.publisherType;
        }
        r.commentId = q.d.newId();
        r.userId = u.userId;
        r.userName = name;
        r.userSex = String.valueOf(u.sex);
        r.content = content;
        r.replyType = "1".equals(q.s("replyType")) ? "1" : "0";
        r.publisherType = u.userId.equals(n.publisherId) && !"0".equals(n.publisherType) ? "1" : "0";
        r.time = q.d.now();
        r.floor = n.replies.size() + 1;
        n.replies.add(r);
        // the one answered (the comment's author, else the notice's publisher) gets a message linking to the replies
        String to = r.toUserId != null ? r.toUserId : n.publisherId;
        if (to != null && !to.equals(u.userId) && q.d.users.containsKey(to)) {
            String param = "{\"noticeId\":\"" + n.id + "\",\"commentId\":\"" + r.commentId + "\"}";
            q.d.pushMessage(to, name + "回复了您：" + content, null).actions.add(new String[]{"查看回复",
                    "nornetec://group.replyList.com?param=" + URLEncoder.encode(param, StandardCharsets.UTF_8)});
        }
        return null;
    }
}
