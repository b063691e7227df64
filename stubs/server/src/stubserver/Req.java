// Backend stand-in, one API call: the decoded param and cparam of the client's form, and the session they carry.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

class Req {

    /** An error answer: the envelope's code and msg. */
    static class Fail extends RuntimeException {
        final String code;

        Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    final String key;
    final JsonObject param, cparam;
    final byte[] file;
    final Data d;

    Req(String key, JsonObject param, JsonObject cparam, byte[] file, Data d) {
        this.key = key;
        this.param = param;
        this.cparam = cparam;
        this.file = file;
        this.d = d;
    }

    private static String get(JsonObject o, String k) {
        JsonElement e = o.get(k);
        if (e == null || e.isJsonNull()) return null;
        String v = e.isJsonPrimitive() ? e.getAsString() : e.toString();
        return v.length() == 0 ? null : v;
    }

    /** A request value: the first of these names set in param (or, single-param mode, in the one map), else null. */
    String s(String... names) {
        for (String n : names) {
            String v = get(param, n);
            if (v != null) return v;
        }
        return null;
    }

    String or(String name, String def) {
        String v = s(name);
        return v == null ? def : v;
    }

    int i(String name, int def) {
        try {
            String v = s(name);
            return v == null ? def : (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The page of list that the paging parameters ask for: numParam counts pages from 0, of pageSize (default defaultSize). */
    <T> List<T> page(List<T> list, String numParam, int defaultSize) {
        int size = Math.max(1, i("pageSize", defaultSize)), num = Math.max(0, i(numParam, 0));
        return list.subList(Math.min(list.size(), num * size), Math.min(list.size(), (num + 1) * size));
    }

    /** A common parameter (cparam first; the single-param mode puts them into param). */
    String c(String name) {
        String v = get(cparam, name);
        return v != null ? v : get(param, name);
    }

    String device() {
        String v = c("deviceId");
        return v == null ? "" : v;
    }

    String need(String name, String what) {
        String v = s(name);
        if (v == null) throw new Fail("1001", "请填写" + what);
        return v;
    }

    /**
     * The logged-in user of cparam's userId/accessTicket. 3011: no session sent; 3008: unknown account;
     * 3010: the ticket is no longer valid (password changed or logged out elsewhere).
     */
    Data.User user() {
        String id = c("userId"), ticket = c("accessTicket");
        if (id == null || ticket == null) throw new Fail("3011", "您的账户未登录，请重新登录");
        Data.User u = d.users.get(id);
        if (u == null) throw new Fail("3008", "您的账户已失效，请重新登录");
        if (!u.tickets.contains(ticket)) throw new Fail("3010", "您已在其他设备上修改了密码，请重新登录");
        return u;
    }

    /** The user when a valid session is sent, else null (for calls that work logged out too). */
    Data.User userOrNull() {
        try {
            return user();
        } catch (Fail f) {
            return null;
        }
    }

    /** Who a logged-out call's own state (read messages, visited tabs) belongs to. */
    String who() {
        Data.User u = userOrNull();
        return u != null ? u.userId : "device:" + device();
    }
}
