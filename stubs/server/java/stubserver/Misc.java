// Stand-in for the app's backend server: messages, points, friends, system texts, uploads.
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Messages, integral points, friend links, banners, agreement, home page, app version, uploads, POI search. */
final class Misc extends Api {
    private static final String[] MESSAGE_TYPES = {"1", "系统消息", "2", "运单消息", "3", "钱包消息"};
    private static final String PROTOCOL = "货主用户协议\n\n"
            + "一、本协议是您与平台之间关于使用货运信息服务的约定。\n"
            + "二、您应保证发布的货源信息真实、准确,并按约定支付运费与押金。\n"
            + "三、平台对用户资料依法保密,仅用于提供服务。\n"
            + "四、运输过程中的争议由双方协商解决,平台可提供运单记录协助处理。";

    Misc(Store st) {
        super(st);
    }

    @Override
    void routes(Map<String, Route> m) {
        m.put("/user/integral/userMessages", auth(this::messages));
        m.put("/user/integral/userTypeFirstMessage", auth(this::firstMessages));
        m.put("/user/integral/userMessage", auth(this::readMessage));
        m.put("/user/integral/getUserIntegralRules", this::rules);
        m.put("/user/integral/getUserIntegral", auth(this::integral));
        m.put("/user/integral/userIntegrals", auth(this::integrals));
        m.put("/user/friend/getLink", auth(this::friendLink));
        m.put("/userIntegralRules/friendIntegral", auth(this::friendIntegral));
        m.put("/system/banner", this::banners);
        m.put("/system/protocol", r -> ok("查询成功", map("content", PROTOCOL)));
        m.put("/consignor/homepage", auth(this::homepage));
        m.put("/system/appVersion", r -> ok("查询成功", st.version != null ? st.version : map("appName", "货主", "versionName", "1.0",
                "versionDes", "当前已是最新版本", "versionAddress", "", "forceUpdate", false)));
        m.put("/poi/search", this::poiSearch);
        m.put("/file/uploadPictures", this::upload);
        m.put("/feedback/addFeedBack", auth(this::feedback));
        m.put("/parameters", r -> ok("查询成功"));
    }

    private static String typeName(String type) {
        for (int i = 0; i < MESSAGE_TYPES.length; i += 2) {
            if (MESSAGE_TYPES[i].equals(type)) return MESSAGE_TYPES[i + 1];
        }
        return "";
    }

    private static Map<String, Object> messageData(Store.Message m) {
        return map("messageId", m.id, "messageType", m.type, "typeName", typeName(m.type), "title", m.title,
                "content", m.content, "orderId", m.orderId == null ? "" : m.orderId, "isRead", m.read ? 1 : 0,
                "createTime", m.createTime);
    }

    /** The user's messages of a type (all types when the type is not one of them), newest first. */
    private List<Store.Message> messagesOf(Store.User u, String type) {
        boolean known = !typeName(type).isEmpty();
        List<Store.Message> out = new ArrayList<>();
        for (Store.Message m : st.messages) {
            if (m.userId == u.id && (!known || m.type.equals(type))) {
                out.add(m);
            }
        }
        Collections.reverse(out);
        return out;
    }

    private Object messages(Req r, Store.User u) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Message m : messagesOf(u, r.or("", "messageType"))) {
            out.add(messageData(m));
        }
        return ok("查询成功", page(out, r.integer(0, "pageNum", "page")));
    }

    private Object firstMessages(Req r, Store.User u) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = 0; i < MESSAGE_TYPES.length; i += 2) {
            List<Store.Message> list = messagesOf(u, MESSAGE_TYPES[i]);
            int unread = 0;
            for (Store.Message m : list) {
                unread += m.read ? 0 : 1;
            }
            Map<String, Object> item = list.isEmpty()
                    ? map("messageType", MESSAGE_TYPES[i], "typeName", MESSAGE_TYPES[i + 1], "title", "", "content", "",
                    "createTime", "") : messageData(list.get(0));
            item.put("unreadCount", unread);
            out.add(item);
        }
        return ok("查询成功", out);
    }

    private Object readMessage(Req r, Store.User u) {
        String id = r.get("messageId", "id");
        if (id == null) return missing();
        for (Store.Message m : st.messages) {
            if (m.userId == u.id && String.valueOf(m.id).equals(id)) {
                m.read = true;
                return ok("查询成功", messageData(m));
            }
        }
        return fail(404, "消息不存在");
    }

    private static Map<String, Object> ruleData(Object[] rule) {
        return map("ruleId", rule[0], "createTime", "", "rule", map("ruleName", rule[2], "integral", rule[3]));
    }

    private Object rules(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object[] rule : Store.RULES) {
            out.add(ruleData(rule));
        }
        return ok("查询成功", out);
    }

    private Object integral(Req r, Store.User u) {
        return ok("查询成功", map("integral", st.integral(u)));
    }

    private List<Map<String, Object>> pointRecords(Store.User u, int rule) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Record rec : st.points) {
            if (rec.userId == u.id && (rule <= 0 || rec.kind == rule)) {
                out.add(map("createTime", rec.createTime, "rule", map("ruleName", rec.title, "integral", (int) rec.amount)));
            }
        }
        Collections.reverse(out);
        return out;
    }

    private Object integrals(Req r, Store.User u) {
        return ok("查询成功", page(pointRecords(u, r.integer(0, "ruleId", "ruleType")), r.integer(0, "pageNum", "page")));
    }

    private Object friendLink(Req r, Store.User u) {
        return ok("查询成功", map("link", r.base + "/invite?code=" + u.id, "integral", Store.RULES[3][3]));
    }

    private Object friendIntegral(Req r, Store.User u) {
        int rule = r.integer(4, "typeId");
        rule = rule >= 1 && rule <= Store.RULES.length ? rule : 4;
        int count = 0, sum = 0;
        for (Store.Record rec : st.points) {
            if (rec.userId == u.id && rec.kind == rule) {
                count++;
                sum += (int) rec.amount;
            }
        }
        return ok("查询成功", map("friendCount", count, "integral", sum));
    }

    private Object banners(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        String[] titles = {"发货更便捷", "车队管理更轻松", "邀请好友赚积分"};
        for (int i = 0; i < titles.length; i++) {
            out.add(map("title", titles[i], "imageUrl", "/banner/" + (i + 1) + ".png",
                    "linkUrl", r.base + "/banner/" + (i + 1) + ".html"));
        }
        return ok("查询成功", out);
    }

    private Object homepage(Req r, Store.User u) {
        int unread = 0;
        for (Store.Message m : st.messages) {
            unread += m.userId == u.id && !m.read ? 1 : 0;
        }
        return ok("查询成功", map("unreadCount", unread));
    }

    /** The known places that match the keywords in the city; a typed address that names none lies in its city, off the city's first place by an amount its text gives. */
    private Object poiSearch(Req r) {
        String keywords = r.or("", "keywords");
        String city = r.or("", "city");
        List<Map<String, Object>> pois = new ArrayList<>();
        for (Object[] p : Store.PLACES) {
            boolean inCity = city.isEmpty() || city.contains((String) p[2]) || ((String) p[2]).contains(city);
            if (inCity && (keywords.isEmpty() || ((String) p[0]).contains(keywords) || ((String) p[1]).contains(keywords))) {
                pois.add(map("longitude", p[4], "latitude", p[5]));
            }
        }
        for (int i = 0; pois.isEmpty() && !keywords.isEmpty() && !city.isEmpty() && i < Store.PLACES.length; i++) {
            Object[] p = Store.PLACES[i];
            if (city.contains((String) p[2]) || ((String) p[2]).contains(city)) {
                int h = keywords.hashCode();
                pois.add(map("longitude", Math.round(((Double) p[4] + h % 100 / 2000.0) * 1e6) / 1e6,
                        "latitude", Math.round(((Double) p[5] + h / 100 % 100 / 2000.0) * 1e6) / 1e6));
            }
        }
        Map<String, Object> reply = ok("查询成功");
        reply.put("pois", pois);
        return reply;
    }

    private Object upload(Req r) {
        List<Multipart.Part> files = r.files("files");
        if (files.isEmpty()) {
            files = r.files(null);
        }
        if (files.isEmpty()) return fail(400, "请上传图片");
        List<String> uris = new ArrayList<>();
        for (Multipart.Part part : files) {
            uris.add(st.saveUpload(part.fileName, part.contentType, part.data));
        }
        Map<String, Object> reply = ok("上传成功", map("path", uris.get(0)));
        reply.put("uris", uris);
        return reply;
    }

    private Object feedback(Req r, Store.User u) {
        if (r.get("title", "content", "feedBackInfo") == null) return missing();
        Map<String, String> row = new HashMap<>(r.params);
        row.put("user", String.valueOf(u.id));
        row.put("createTime", Store.now());
        Store.append(st.feedback, row);
        st.message(u, "1", "反馈已收到", "感谢您的反馈,我们会尽快处理", null);
        return ok("提交成功");
    }
}
