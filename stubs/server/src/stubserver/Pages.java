// Backend stand-in, the few web pages the app opens in its web view: a topic page, the comment form and the user's comments.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

final class Pages {

    static void serve(HttpExchange ex, String path, Map<String, String> query, Data d) throws IOException {
        StringBuilder body = new StringBuilder();
        String title;
        synchronized (d) {
            if (path.matches("topic/\\d+\\.html")) {
                Data.Topic t = null;
                for (Data.Topic x : d.topics) if (path.equals("topic/" + x.id + ".html")) t = x;
                if (t == null) {
                    StubServer.send(ex, 404, "text/plain", new byte[0]);
                    return;
                }
                title = t.headline;
                body.append("<p>").append(esc(t.intro)).append("</p><ul>");
                for (Data.Room r : t.rooms) {
                    // The app opens its own room detail for links of this shape (utils.WebViewControl).
                    body.append("<li><a href=\"").append(StubServer.baseUrl()).append("roomType/m/t/info?cityCode=")
                            .append(r.hotel.cityCode).append("&hotelNo=").append(r.hotel.hotelNo).append("&roomTypeNo=")
                            .append(r.roomTypeNo).append("\">").append(esc(r.hotel.name + " " + r.name)).append(" ￥")
                            .append(r.price).append("起</a></li>");
                }
                body.append("</ul>");
            } else if (path.equals("comment/newComment.html")) {
                Data.Order o = d.orders.get(query.get("orderNo"));
                title = "点评";
                if (o == null) {
                    body.append("<p>订单不存在</p>");
                } else {
                    body.append("<p>").append(esc(o.room.hotel.name + " " + o.room.name)).append("</p>")
                            .append("<form action=\"").append(StubServer.baseUrl()).append("comment/save\">")
                            .append("<input type=\"hidden\" name=\"orderNo\" value=\"").append(esc(o.orderNo)).append("\">")
                            .append("<textarea name=\"text\"></textarea><button type=\"submit\">提交点评</button></form>");
                }
            } else if (path.equals("comment/save")) {
                Data.Order o = d.orders.get(query.get("orderNo"));
                String text = query.get("text");
                title = "点评";
                if (o == null || text == null || text.trim().length() == 0) {
                    body.append("<p>请填写点评内容</p>");
                } else {
                    o.commented = true;
                    d.comments.add(new String[]{o.orderNo, o.room.hotel.name + " " + o.room.name, text.trim(), d.now("yyyy-MM-dd HH:mm")});
                    // A link the app's web view turns into "my comments" (utils.WebViewControl) and a finished page.
                    body.append("<p>点评成功，感谢您的分享</p><a href=\"").append(StubServer.baseUrl())
                            .append("roomType/m/t/info?to=nornetec/openMyComments\">查看我的点评</a>");
                }
            } else if (path.equals("comment/myCommentList.html")) {
                title = "我的点评";
                if (d.comments.isEmpty()) body.append("<p>暂无点评</p>");
                for (String[] c : d.comments) {
                    body.append("<div><b>").append(esc(c[1])).append("</b> ").append(esc(c[3])).append("<p>")
                            .append(esc(c[2])).append("</p></div>");
                }
            } else {
                StubServer.send(ex, 404, "text/plain", new byte[0]);
                return;
            }
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
        StubServer.send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
