// Stand-in for the app's backend server: orders, their execution, frequent orders and evaluations.
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Orders ("运单"): publish, list, cancel, confirm receipt, detail, execution, assigned drivers, evaluations. */
final class Orders extends Api {
    static final String[] LEVELS = {"差评", "中评", "好评"};

    Orders(Store st) {
        super(st);
    }

    @Override
    void routes(Map<String, Route> m) {
        m.put("/consignor/shiprequest", auth(this::shipRequest));
        m.put("/consignor/listallorder", auth(this::listOrders));
        m.put("/consignor/cancelorder", auth(this::cancel));
        m.put("/consignor/confirmreceipt", auth(this::confirmReceipt));
        m.put("/order/orderDetailInfo", this::detail);
        m.put("/driver/queryorderexecution", this::execution);
        m.put("/consignor/orderAssigner", this::assigner);
        m.put("/consignor/generallySendAddress", auth(this::frequent));
        m.put("/order/deleteOftenGoods", auth(this::deleteFrequent));
        m.put("/consignor/addEvaluate", auth(this::addEvaluate));
        m.put("/user/evaluate/getUserEvaluate", this::evaluationsOfAccount);
        m.put("/user/evaluate/getUserEvaluateByStatus", auth(this::evaluationsReceived));
        m.put("/user/evaluate/getYourself", auth(this::evaluationsGiven));
        m.put("/user/evaluate/findEvaluateOrderDetailsForConsignor", auth(this::ordersToEvaluate));
    }

    /** The ship request's form keys, stored as sent. */
    private static final String[] SHIP_KEYS = {"loadingAddressProvinceID", "loadingAddressCityID", "loadingAddressAreaID",
            "loadingDetailedAddress", "unloadingAddressProvinceID", "unloadingAddressCityID", "unloadingAddressAreaID",
            "unloadingDetailedAddress", "receiptAddressProvinceID", "receiptAddressCityID", "receiptAddressAreaID",
            "receiptDetailedAddress", "transferType", "vehicleLengthID", "vehicleTypeID", "weight", "weight1", "volume",
            "volume1", "goodsName", "loadingTime", "loadingType", "payType", "saveAsRegular", "price", "deposit",
            "depositPayType", "carrierType", "carrier", "oLongitude", "oLatitude", "tlongitude", "tlatitude", "goodType"};

    private Object shipRequest(Req r, Store.User u) {
        if (r.get("goodsName") == null || r.get("price") == null || r.get("deposit") == null
                || (r.get("loadingAddressCityID") == null && r.get("loadingDetailedAddress") == null)
                || (r.get("unloadingAddressCityID") == null && r.get("unloadingDetailedAddress") == null)) {
            return missing();
        }
        double deposit = r.num(-1, "deposit");
        if (deposit <= 0) return fail(400, "押金金额错误");
        Store.Order o = new Store.Order();
        o.orderId = "SX" + new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()) + st.nextId();
        o.ownerId = u.id;
        for (String k : SHIP_KEYS) {
            String v = r.get(k);
            if (v != null) {
                o.fields.put(k, v);
            }
        }
        String regular = r.or("", "saveAsRegular");
        o.regular = regular.equals("true") || regular.equals("1");
        o.createTime = Store.now();
        st.orders.put(o.orderId, o);
        Map<String, Object> prepay = Money.prepay(st, u, deposit, o.orderId);
        st.award(u, 2);
        st.message(u, "2", "运单已发布", "运单" + o.orderId + "已发布,请支付押金", o.orderId);
        return ok("下单成功", prepay);
    }

    /** The drivers an order was dispatched to: its carrier field lists vehicle IDs. */
    static List<Store.Driver> assigned(Store st, Store.Order o) {
        List<Store.Driver> out = new ArrayList<>();
        String carrier = o.fields.get("carrier");
        if (carrier != null) {
            for (String id : carrier.split(",")) {
                Store.Driver d = id.trim().matches("\\d{1,9}") ? st.drivers.get(Integer.parseInt(id.trim())) : null;
                if (d != null && !out.contains(d)) {
                    out.add(d);
                }
            }
        }
        return out;
    }

    private static double number(Store.Order o, String k) {
        try {
            return Double.parseDouble(o.fields.get(k));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static int integer(Store.Order o, String k) {
        return (int) number(o, k);
    }

    private static String text(Store.Order o, String k) {
        String v = o.fields.get(k);
        return v == null ? "" : v;
    }

    /** A loading time sent as milliseconds is shown as "yyyy-MM-dd HH:mm". */
    private static String time(String v) {
        if (v != null && v.matches("\\d{10,14}")) {
            return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(Long.parseLong(v)));
        }
        return v == null ? "" : v;
    }

    /** ReleaseBean.DataBean. */
    Map<String, Object> orderData(Store.Order o) {
        Store.User owner = st.users.get(o.ownerId);
        List<Store.Driver> ds = assigned(st, o);
        Store.Driver dr = ds.isEmpty() ? null : ds.get(0);
        String loading = time(o.fields.get("loadingTime"));
        Map<String, Object> m = map("orderId", o.orderId, "status", o.status,
                "isCancelFlag", o.status == 2 && o.steps.isEmpty() ? 1 : 0, "evaluatedByConsignor", o.evaluated,
                "createTime", o.createTime, "loadingTime", loading, "arriveTime", loading);
        for (String side : new String[]{"loading", "unloading"}) {
            String city = text(o, side + "AddressCityID");
            String province = o.fields.containsKey(side + "AddressProvinceID") || city.length() < 2
                    ? text(o, side + "AddressProvinceID") : city.substring(0, 2) + "0000";
            m.put(side + "AddressProvince", Store.area(province));
            m.put(side + "AddressCity", Store.area(o.fields.get(side + "AddressCityID")));
            m.put(side + "AddressDistrict", Store.area(o.fields.get(side + "AddressAreaID")));
            m.put(side + "Address", text(o, side + "DetailedAddress"));
            m.put(side + "AddressDetail", text(o, side + "DetailedAddress"));
            m.put(side + "DetailedAddress", text(o, side + "DetailedAddress"));
            m.put(side + "AddressProvinceID", text(o, side + "AddressProvinceID"));
            m.put(side + "AddressCityID", text(o, side + "AddressCityID"));
            m.put(side + "AddressAreaID", text(o, side + "AddressAreaID"));
        }
        m.put("receiptAddressProvinceID", text(o, "receiptAddressProvinceID"));
        m.put("receiptAddressCityID", text(o, "receiptAddressCityID"));
        m.put("receiptAddressAreaID", text(o, "receiptAddressAreaID"));
        m.put("returnAddressProvince", Store.area(o.fields.get("receiptAddressProvinceID")));
        m.put("returnAddressCity", Store.area(o.fields.get("receiptAddressCityID")));
        m.put("returnAddressDistrict", Store.area(o.fields.get("receiptAddressAreaID")));
        m.put("returnAddressDetail", text(o, "receiptDetailedAddress"));
        m.put("transferType", integer(o, "transferType"));
        m.put("vehicleLengthId", text(o, "vehicleLengthID"));
        m.put("vehicleTypeId", text(o, "vehicleTypeID"));
        m.put("weight", number(o, "weight"));
        m.put("weight1", number(o, "weight1"));
        m.put("volume", number(o, "volume"));
        m.put("volume1", number(o, "volume1"));
        m.put("goodsName", text(o, "goodsName"));
        m.put("goodtype", text(o, "goodType"));
        m.put("loadingType", integer(o, "loadingType"));
        m.put("price", text(o, "price"));
        m.put("financialType", text(o, "payType"));
        m.put("deposit", number(o, "deposit"));
        m.put("carrierType", integer(o, "carrierType"));
        m.put("fleetId", text(o, "carrier"));
        m.put("oLongtitude", number(o, "oLongitude"));
        m.put("oLatitude", number(o, "oLatitude"));
        m.put("tLongtitude", number(o, "tlongitude"));
        m.put("tLatitude", number(o, "tlatitude"));
        m.put("distance", Store.distance(number(o, "oLongitude"), number(o, "oLatitude"), number(o, "tlongitude"), number(o, "tlatitude")));
        m.put("useraccount", owner == null ? "" : owner.phone);
        if (dr != null) {
            m.put("driverName", dr.name);
            m.put("nickName", dr.name);
            m.put("driverMobile", dr.phone);
            m.put("imageurl", dr.imageurl);
            m.put("licensecode", dr.plate);
            m.put("driverinfo", map("useraccount", dr.phone, "imageurl", dr.imageurl, "drivername", dr.name, "nickname", dr.name));
        }
        return m;
    }

    private List<Map<String, Object>> orderList(List<Store.Order> orders) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Order o : orders) {
            out.add(orderData(o));
        }
        return out;
    }

    /** The user's orders, newest first. */
    private List<Store.Order> ordersOf(Store.User u) {
        List<Store.Order> out = new ArrayList<>();
        for (Store.Order o : st.orders.values()) {
            if (o.ownerId == u.id) {
                out.add(o);
            }
        }
        Collections.reverse(out);
        return out;
    }

    private Object listOrders(Req r, Store.User u) {
        String state = r.or("", "state", "orderStatus");
        List<Store.Order> out = new ArrayList<>();
        for (Store.Order o : ordersOf(u)) {
            boolean match;
            switch (state) {
                case "1":
                case "2":
                    match = o.status == 2;
                    break;
                case "3":
                    match = o.status == 3;
                    break;
                case "4":
                    match = o.status == 3 || o.status == 4;
                    break;
                case "5":
                    match = o.status == 5;
                    break;
                default:
                    match = true;
            }
            if (match) {
                out.add(o);
            }
        }
        return ok("查询成功", orderList(page(out, r.integer(0, "page", "pageNum"))));
    }

    /** The caller's order named by orderId / orderID, or null. */
    private Store.Order ownOrder(Req r, Store.User u) {
        Store.Order o = st.orders.get(r.or("", "orderId", "orderID", "orderDetailId"));
        return o != null && o.ownerId == u.id ? o : null;
    }

    private Object cancel(Req r, Store.User u) {
        if (r.get("orderId", "orderID") == null) return missing();
        Store.Order o = ownOrder(r, u);
        if (o == null) return fail(404, "运单不存在");
        if (o.status != 2 || !o.steps.isEmpty()) return fail(400, "该运单当前不能取消");
        o.status = 5;
        o.cancelReason = r.or("", "reason");
        for (Store.Payment pay : st.payments.values()) {
            if (o.orderId.equals(pay.orderId) && pay.paid) {
                st.book(u, 1, "押金退还", pay.amount, pay.orderPayId);
            }
        }
        st.message(u, "2", "运单已取消", "运单" + o.orderId + "已取消", o.orderId);
        return ok("取消运单成功");
    }

    private Map<String, Object> steps(Store.Order o, String msg) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (Store.Step s : o.steps) {
            data.add(map("picUrl", s.picUrl, "exceptionPic", s.exceptionPic, "exceptionType", s.exceptionType,
                    "exceptionMark", s.exceptionMark, "nodeAddress", s.nodeAddress, "createTimeMilli", s.time));
        }
        Map<String, Object> reply = ok(msg, data);
        reply.put("isConfirmReceipt", o.confirmed ? 1 : 0);
        return reply;
    }

    private Object confirmReceipt(Req r, Store.User u) {
        if (r.get("orderId", "orderID") == null) return missing();
        Store.Order o = ownOrder(r, u);
        if (o == null) return fail(404, "运单不存在");
        if (o.status != 2 || o.confirmed) return fail(400, "该运单当前不能确认回单");
        o.confirmed = true;
        o.status = 3;
        st.message(u, "2", "已确认回单", "运单" + o.orderId + "已确认回单,请评价司机", o.orderId);
        return steps(o, "确认回单成功");
    }

    private Object detail(Req r) {
        String id = r.get("orderDetailId", "orderId", "orderID");
        if (id == null) return missing();
        Store.Order o = st.orders.get(id);
        if (o == null) return fail(404, "运单不存在");
        return ok("查询成功", Collections.singletonList(orderData(o)));
    }

    private Object execution(Req r) {
        String id = r.get("orderId", "orderID");
        if (id == null) return missing();
        Store.Order o = st.orders.get(id);
        if (o == null) return fail(404, "运单不存在");
        return steps(o, "查询成功");
    }

    private Object assigner(Req r) {
        String id = r.get("orderId", "orderID");
        if (id == null) return missing();
        Store.Order o = st.orders.get(id);
        if (o == null) return fail(404, "运单不存在");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Driver dr : assigned(st, o)) {
            Map<String, Object> m = Fleets.driverData(st, dr, null);
            m.put("grabTime", o.createTime);
            out.add(m);
        }
        return ok("查询成功", page(out, r.integer(0, "pageNum", "page")));
    }

    private Object frequent(Req r, Store.User u) {
        List<Store.Order> out = new ArrayList<>();
        for (Store.Order o : ordersOf(u)) {
            if (o.regular) {
                out.add(o);
            }
        }
        return ok("查询成功", orderList(page(out, r.integer(0, "page", "pageNum"))));
    }

    private Object deleteFrequent(Req r, Store.User u) {
        if (r.get("orderId") == null) return missing();
        Store.Order o = ownOrder(r, u);
        if (o == null || !o.regular) return fail(404, "常发货源不存在");
        o.regular = false;
        return ok("删除成功");
    }

    // ---- evaluations ----

    private Object addEvaluate(Req r, Store.User u) {
        int level = r.integer(-1, "evaluate");
        if (r.get("orderId") == null || level < 0 || level > 2) return missing();
        Store.Order o = ownOrder(r, u);
        if (o == null) return fail(404, "运单不存在");
        Store.Evaluation e = null;
        String id = r.get("id");
        if (id != null) {
            for (Store.Evaluation x : st.evaluations) {
                if (String.valueOf(x.id).equals(id) && x.fromUser == u.id) {
                    e = x;
                }
            }
            if (e == null) return fail(404, "评价不存在");
        } else {
            if (o.status != 3 || o.evaluated) return fail(400, o.evaluated ? "该运单已评价" : "确认回单后才能评价");
            e = new Store.Evaluation();
            e.id = st.nextId();
            e.orderId = o.orderId;
            e.fromUser = u.id;
            List<Store.Driver> ds = assigned(st, o);
            e.toAccount = ds.isEmpty() ? "" : ds.get(0).phone;
            Store.append(st.evaluations, e);
            o.evaluated = true;
            o.status = 4;
            st.award(u, 3);
        }
        e.level = level;
        e.goodsInfo = r.num(5, "goodsInfo");
        e.attitude = r.num(5, "attitude");
        e.standard = r.num(5, "standard");
        e.remark = r.or("", "remark");
        e.createTime = Store.now();
        return ok("评价成功");
    }

    /**
     * One evaluation as the evaluation beans read it, with the name and picture of the side shown: the driver
     * evaluated (showDriver), else the one who evaluated (a driver or a user).
     */
    private Map<String, Object> evaluationData(Store.Evaluation e, boolean showDriver) {
        Store.Order o = st.orders.get(e.orderId);
        String name = "";
        String image = "";
        String driver = showDriver ? e.toAccount : e.fromAccount;
        if (driver != null) {
            for (Store.Driver dr : st.drivers.values()) {
                if (dr.phone.equals(driver)) {
                    name = dr.name;
                    image = dr.imageurl;
                }
            }
        } else {
            Store.User from = st.users.get(e.fromUser);
            if (from != null) {
                name = !from.consignorname.isEmpty() ? from.consignorname : !from.nickname.isEmpty() ? from.nickname
                        : from.phone.substring(0, 3) + "****" + from.phone.substring(7);
                image = from.imageurl;
            }
        }
        return map("id", e.id, "orderId", e.orderId, "name", name, "imageurl", image, "createTime", e.createTime,
                "evaluate", LEVELS[e.level], "goodsname", o == null ? "" : text(o, "goodsName"),
                "loadingAddressCity", o == null ? "" : Store.area(o.fields.get("loadingAddressCityID")),
                "loadingAddressDistrict", o == null ? "" : Store.area(o.fields.get("loadingAddressAreaID")),
                "unloadingAddressCity", o == null ? "" : Store.area(o.fields.get("unloadingAddressCityID")),
                "unloadingAddressDistrict", o == null ? "" : Store.area(o.fields.get("unloadingAddressAreaID")));
    }

    /** MineEvaluateBean and EvaluateBean: the list plus the averages, count and share of good ratings beside it. */
    private Map<String, Object> summary(List<Store.Evaluation> list, boolean showDriver) {
        double goodsInfo = 0, attitude = 0, standard = 0;
        int good = 0;
        List<Map<String, Object>> data = new ArrayList<>();
        for (Store.Evaluation e : list) {
            goodsInfo += e.goodsInfo;
            attitude += e.attitude;
            standard += e.standard;
            good += e.level == 2 ? 1 : 0;
            data.add(evaluationData(e, showDriver));
        }
        int n = list.size();
        Map<String, Object> reply = ok("查询成功", data);
        reply.put("userEvaluate", map("goodsInfo", n == 0 ? 0 : round2(goodsInfo / n), "attitude", n == 0 ? 0 : round2(attitude / n),
                "standard", n == 0 ? 0 : round2(standard / n)));
        reply.put("evaluateNum", n);
        reply.put("evaluateRate", n == 0 ? "0%" : Math.round(good * 100.0 / n) + "%");
        return reply;
    }

    private Object evaluationsOfAccount(Req r) {
        String account = r.get("userAccount", "useraccount");
        Store.User u = st.findUser(account);
        Store.Driver d = Fleets.driverByAccount(st, account);
        if (u != null || d != null) {
            account = u != null ? u.phone : d.phone;
        }
        if (account == null) return missing();
        List<Store.Evaluation> list = new ArrayList<>();
        for (Store.Evaluation e : st.evaluations) {
            if (account.equals(e.toAccount)) {
                list.add(e);
            }
        }
        return summary(list, false);
    }

    private Object evaluationsGiven(Req r, Store.User u) {
        List<Store.Evaluation> list = new ArrayList<>();
        for (Store.Evaluation e : st.evaluations) {
            if (e.fromUser == u.id) {
                list.add(e);
            }
        }
        Collections.reverse(list);
        return summary(list, true);
    }

    /** The evaluations drivers gave the user, of the level status (0 差评, 1 中评, 2 好评; others: all), newest first. */
    private Object evaluationsReceived(Req r, Store.User u) {
        int status = r.integer(3, "status");
        List<Store.Evaluation> list = new ArrayList<>();
        for (Store.Evaluation e : st.evaluations) {
            if (u.phone.equals(e.toAccount) && (status < 0 || status > 2 || e.level == status)) {
                list.add(e);
            }
        }
        Collections.reverse(list);
        return summary(list, false);
    }

    private Object ordersToEvaluate(Req r, Store.User u) {
        String status = r.or("1", "evaluateStatus");
        List<Store.Order> out = new ArrayList<>();
        for (Store.Order o : ordersOf(u)) {
            if (status.equals("2") ? o.evaluated : o.status == 3 && !o.evaluated) {
                out.add(o);
            }
        }
        return ok("查询成功", orderList(page(out, r.integer(0, "page", "pageNum"))));
    }
}
