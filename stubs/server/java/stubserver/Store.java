// Stand-in for the app's backend server: the data, held in memory only.
package stubserver;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** Everything the server knows. Callers hold the lock of this object while they use it. */
final class Store {
    static final int MAX_USERS = 10000;
    static final int MAX_ROWS = 20000;
    static final long CODE_TTL_MS = 10 * 60 * 1000L;

    static final class User {
        long id, boundThirdParty, previousPhoneChecked, payCodeChecked;
        String phone, password, imUserName, imUserPassword, payPwd;
        String nickname = "", consignorname = "", imageurl = "";
        int state;
        double balance;
        final Map<String, String> auth = new LinkedHashMap<>();
        final List<Card> cards = new ArrayList<>();
    }

    static final class Code {
        String code;
        long time;
    }

    static final class Driver {
        int vehicleID;
        long idcardseqno;
        String phone, name, plate, fromCity, toCity, lengthType, vehicleType, imageurl = "";
        /** The positions the driver reported (address, pointTime, latitude, longitude), newest first. */
        final List<Map<String, Object>> positions = new ArrayList<>();
    }

    static final class Fleet {
        int id, type;
        long ownerId;
        String name, createTime;
        final List<Integer> members = new ArrayList<>();
    }

    static final class Step {
        /** picUrl and exceptionPic: comma-separated, null (sent as none) where no picture was taken. */
        String nodeAddress, exceptionType = "", exceptionMark = "", picUrl, exceptionPic;
        long time;
    }

    static final class Order {
        String orderId, cancelReason, createTime;
        long ownerId;
        int status = 2;
        boolean evaluated, confirmed, regular, depositPaid;
        /** The ship request's fields, as sent. */
        final Map<String, String> fields = new HashMap<>();
        final List<Step> steps = new ArrayList<>();
    }

    static final class Payment {
        String orderPayId, prepayId, orderId;
        long userId;
        double amount;
        boolean paid;
        Map<String, Object> prepay;
    }

    static final class Evaluation {
        long id, fromUser;
        /** fromAccount: the driver who gave it, when a driver evaluated a shipper (null when fromUser did). */
        String orderId, fromAccount, toAccount, remark, createTime;
        int level;
        double goodsInfo, attitude, standard;
    }

    static final class Message {
        long id, userId;
        String type, title, content, orderId, createTime;
        boolean read;
    }

    static final class Card {
        int id;
        String personName, bankName, cardNo, cardType, createTime;
    }

    /** A wallet booking (kind 1 income, 2 expense) or an integral award (kind = rule id). */
    static final class Record {
        long id, userId, time;
        int kind;
        String title, tradeId, createTime;
        double amount, after;
    }

    static final class Upload {
        String contentType;
        byte[] data;
    }

    final Map<Long, User> users = capped(MAX_USERS);
    final Map<String, Long> phones = new HashMap<>();
    final Map<String, Long> tokens = capped(MAX_USERS * 4);
    final Map<String, Code> codes = capped(MAX_USERS);
    final Map<Integer, Driver> drivers = capped(MAX_USERS);
    final Map<Integer, Fleet> fleets = capped(MAX_ROWS);
    final Map<String, Order> orders = capped(MAX_ROWS);
    final Map<String, Payment> payments = capped(MAX_ROWS);
    final List<Evaluation> evaluations = new ArrayList<>();
    final List<Message> messages = new ArrayList<>();
    final List<Record> wallet = new ArrayList<>();
    final List<Record> points = new ArrayList<>();
    final List<Map<String, String>> feedback = new ArrayList<>();
    final Map<String, Long> thirdPartyIds = capped(MAX_USERS);
    final Map<String, Upload> uploads = new LinkedHashMap<>();
    /** The newest app version (AppVersionBean.data) set by BackendServer.release, or null for the built-in one. */
    Map<String, Object> version;
    /** The bank types a card can be bound to (name; the icon is numbered by position), set by BackendServer.bankTypes. */
    final List<String> banks = new ArrayList<>(java.util.Arrays.asList("中国工商银行", "中国建设银行", "中国农业银行", "中国银行", "招商银行", "交通银行"));
    /** What a photographed ID card reads as, set by BackendServer.idCard, or null. */
    Map<String, Object> idCard;
    long uploadBytes;

    private final SecureRandom random = new SecureRandom();
    private long seq = 10000;

    long nextId() {
        return ++seq;
    }

    /** A map that drops its oldest entry (by insertion) once it holds more than max. */
    static <K, V> Map<K, V> capped(final int max) {
        return new LinkedHashMap<K, V>(16, 0.75f, false) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                return size() > max;
            }
        };
    }

    static <T> void append(List<T> list, T item) {
        list.add(item);
        if (list.size() > MAX_ROWS) {
            list.remove(0);
        }
    }

    static String now() {
        return format(System.currentTimeMillis());
    }

    static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    static String hex() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- users ----

    User userByPhone(String phone) {
        Long id = phone == null ? null : phones.get(phone);
        return id == null ? null : users.get(id);
    }

    User userByToken(String token) {
        Long id = token == null || token.isEmpty() ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    /** A user named by phone number or by idcardseqno. */
    User findUser(String account) {
        if (account == null || account.trim().isEmpty()) {
            return null;
        }
        account = account.trim();
        User u = userByPhone(account);
        if (u == null && account.matches("\\d{1,18}")) {
            u = users.get(Long.parseLong(account));
        }
        return u;
    }

    User addUser(String phone, String password) {
        User u = new User();
        u.id = nextId();
        u.phone = phone;
        u.password = password;
        u.imUserName = "sxbim_" + u.id + "_2";
        u.imUserPassword = hex().substring(0, 12);
        users.put(u.id, u);
        phones.put(phone, u.id);
        return u;
    }

    void changePhone(User u, String phone) {
        phones.remove(u.phone);
        u.phone = phone;
        phones.put(phone, u.id);
    }

    String newToken(User u) {
        String t = hex();
        tokens.put(t, u.id);
        return t;
    }

    String issueCode(String phone) {
        Code c = new Code();
        c.code = randomDigits(6);
        c.time = System.currentTimeMillis();
        codes.put(phone, c);
        return c.code;
    }

    boolean checkCode(String phone, String code) {
        Code c = phone == null ? null : codes.get(phone);
        return c != null && code != null && c.code.equals(code.trim())
                && System.currentTimeMillis() - c.time < CODE_TTL_MS;
    }

    // ---- events shared by the families ----

    void message(User u, String type, String title, String content, String orderId) {
        Message m = new Message();
        m.id = nextId();
        m.userId = u.id;
        m.type = type;
        m.title = title;
        m.content = content;
        m.orderId = orderId;
        m.createTime = now();
        append(messages, m);
    }

    /** Integral rules: id, type, name, points. */
    static final Object[][] RULES = {
            {1, "1", "注册奖励", 100},
            {2, "2", "发布运单", 10},
            {3, "3", "评价司机", 5},
            {4, "4", "邀请好友", 50},
    };

    void award(User u, int ruleId) {
        for (Object[] rule : RULES) {
            if ((Integer) rule[0] == ruleId) {
                Record r = new Record();
                r.id = nextId();
                r.userId = u.id;
                r.kind = ruleId;
                r.title = (String) rule[2];
                r.amount = (Integer) rule[3];
                r.after = integral(u) + r.amount;
                r.time = System.currentTimeMillis();
                r.createTime = format(r.time);
                append(points, r);
            }
        }
    }

    int integral(User u) {
        int sum = 0;
        for (Record r : points) {
            if (r.userId == u.id) {
                sum += (int) r.amount;
            }
        }
        return sum;
    }

    /** Books money into or out of a wallet: kind 1 income, 2 expense. */
    Record book(User u, int kind, String title, double amount, String tradeId) {
        u.balance = Api.round2(u.balance + (kind == 1 ? amount : -amount));
        Record r = new Record();
        r.id = nextId();
        r.userId = u.id;
        r.kind = kind;
        r.title = title;
        r.amount = amount;
        r.after = u.balance;
        r.tradeId = tradeId;
        r.time = System.currentTimeMillis();
        r.createTime = format(r.time);
        append(wallet, r);
        return r;
    }

    /** Marks a payment paid and applies it: a deposit pays its order, a recharge fills the wallet. */
    boolean markPaid(String id) {
        for (Payment pay : payments.values()) {
            if (id != null && (id.equals(pay.orderPayId) || id.equals(pay.prepayId))) {
                if (!pay.paid) {
                    pay.paid = true;
                    User u = users.get(pay.userId);
                    Order o = pay.orderId == null ? null : orders.get(pay.orderId);
                    if (o != null) {
                        o.depositPaid = true;
                    }
                    if (u != null && o != null) {
                        message(u, "3", "押金支付成功", "运单" + o.orderId + "押金" + pay.amount + "元已支付", o.orderId);
                    } else if (u != null) {
                        book(u, 1, "账户充值", pay.amount, pay.orderPayId);
                        message(u, "3", "充值成功", "充值" + pay.amount + "元已到账", null);
                    }
                }
                return true;
            }
        }
        return false;
    }

    // ---- uploads ----

    static final int MAX_UPLOADS = 200;
    static final long MAX_UPLOAD_BYTES = 64L * 1024 * 1024;

    String saveUpload(String fileName, String contentType, byte[] data) {
        String ext = "";
        if (fileName != null) {
            int dot = fileName.lastIndexOf('.');
            if (dot >= 0 && fileName.length() - dot <= 6) {
                ext = fileName.substring(dot).replaceAll("[^A-Za-z0-9.]", "");
            }
        }
        String name = hex().substring(0, 16) + ext;
        Upload up = new Upload();
        up.contentType = contentType == null ? "application/octet-stream" : contentType;
        up.data = data;
        uploads.put(name, up);
        uploadBytes += data.length;
        Iterator<Map.Entry<String, Upload>> it = uploads.entrySet().iterator();
        while ((uploads.size() > MAX_UPLOADS || uploadBytes > MAX_UPLOAD_BYTES) && it.hasNext()) {
            uploadBytes -= it.next().getValue().data.length;
            it.remove();
        }
        return "/upload/" + name;
    }

    // ---- places ----

    /** Area ids and names (province, city, district), as in the app's area list. */
    private static final String AREAS = "110000北京,110100北京,110101东城,110102西城,110105朝阳,110108海淀,"
            + "120000天津,120100天津,120101和平,120103河西,120104南开,310000上海,310100上海,310101黄浦,310104徐汇,310106静安,"
            + "320000江苏,320100南京,320102玄武,320104秦淮,320105建邺,320200无锡,320211滨湖,320213梁溪,320214新吴,"
            + "320500苏州,320505虎丘,320506吴中,320508姑苏,330000浙江,330100杭州,330102上城,330105拱墅,330106西湖,"
            + "330200宁波,330203海曙,330205江北,330212鄞州,370000山东,370100济南,370102历下,370103市中,370104槐荫,"
            + "370200青岛,370202市南,370203市北,370211黄岛,440000广东,440100广州,440104越秀,440105海珠,440106天河,"
            + "440300深圳,440303罗湖,440304福田,440305南山,440600佛山,440604禅城,440605南海,440606顺德,"
            + "500000重庆,500100重庆,500103渝中,500105江北,500106沙坪坝";
    static final Map<String, String> AREA = new HashMap<>();

    /** Places: name, address, city, district, longitude, latitude. */
    static final Object[][] PLACES = {
            {"北京西站", "北京市丰台区莲花池东路118号", "北京", "丰台", 116.3215, 39.8949},
            {"中关村", "北京市海淀区中关村大街", "北京", "海淀", 116.3162, 39.9839},
            {"国贸大厦", "北京市朝阳区建国门外大街1号", "北京", "朝阳", 116.4590, 39.9087},
            {"天津站", "天津市河北区新纬路1号", "天津", "河北", 117.2108, 39.1359},
            {"上海虹桥站", "上海市闵行区申贵路1500号", "上海", "闵行", 121.3205, 31.1942},
            {"外滩", "上海市黄浦区中山东一路", "上海", "黄浦", 121.4905, 31.2400},
            {"南京南站", "南京市雨花台区玉兰路98号", "南京", "雨花台", 118.7976, 31.9688},
            {"苏州工业园区", "苏州市吴中区星湖街", "苏州", "吴中", 120.7230, 31.3240},
            {"无锡东站", "无锡市锡山区春晖东路", "无锡", "锡山", 120.4237, 31.5977},
            {"杭州东站", "杭州市上城区天城路1号", "杭州", "上城", 120.2124, 30.2906},
            {"西湖", "杭州市西湖区龙井路1号", "杭州", "西湖", 120.1300, 30.2500},
            {"宁波港", "宁波市北仑区明州路", "宁波", "北仑", 121.8500, 29.9300},
            {"济南西站", "济南市槐荫区齐鲁大道", "济南", "槐荫", 116.8920, 36.6700},
            {"青岛港", "青岛市市北区港青路", "青岛", "市北", 120.3100, 36.0900},
            {"广州南站", "广州市番禺区石壁街道", "广州", "番禺", 113.2690, 22.9880},
            {"天河城", "广州市天河区天河路208号", "广州", "天河", 113.3230, 23.1320},
            {"深圳北站", "深圳市龙华区致远中路", "深圳", "龙华", 114.0290, 22.6090},
            {"南山科技园", "深圳市南山区科技南路", "深圳", "南山", 113.9530, 22.5400},
            {"佛山物流园", "佛山市南海区桂城街道", "佛山", "南海", 113.1500, 23.0300},
            {"重庆北站", "重庆市渝北区昆仑大道", "重庆", "渝北", 106.5500, 29.6100},
    };

    static {
        for (String item : AREAS.split(",")) {
            AREA.put(item.substring(0, 6), item.substring(6));
        }
    }

    static String area(String id) {
        String name = id == null ? null : AREA.get(id.trim());
        return name == null ? "" : name;
    }

    /** Distance in metres between two points. */
    static double distance(double lon1, double lat1, double lon2, double lat2) {
        if ((lon1 == 0 && lat1 == 0) || (lon2 == 0 && lat2 == 0)) {
            return 0;
        }
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }
}
