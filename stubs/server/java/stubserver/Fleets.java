// Stand-in for the app's backend server: drivers, fleets and their members, drivers' positions.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Drivers and the shipper's fleets ("车队"). Drivers are added by the test hook BackendServer.addDriver and
 * report their positions through BackendServer.driverAt.
 */
final class Fleets extends Api {

    Fleets(Store st) {
        super(st);
    }

    @Override
    void routes(Map<String, Route> m) {
        m.put("/consignor/fleet/addfleet", auth(this::addFleet));
        m.put("/consignor/fleet/listallfleet", auth(this::listFleets));
        m.put("/consignor/fleet/updatefleet", auth(this::updateFleet));
        m.put("/consignor/fleet/deletefleet", auth(this::deleteFleet));
        m.put("/consignor/fleet/addteammember", auth(this::addMember));
        m.put("/consignor/fleet/deleteDriverFromConsignorFleet", auth(this::removeMember));
        m.put("/consignor/fleet/listallmember", auth(this::listMembers));
        m.put("/consignor/fleet/queryallmemberByFleetId", auth(this::driversToAdd));
        m.put("/consignor/fleet/queryallmember", auth(this::searchDrivers));
        m.put("/consignor/fleetDriverInfos", auth(this::fleetDrivers));
        m.put("/driver/driverGisInfo", this::gis);
        m.put("/consignor/querydriverbyline", this::driversByLine);
        m.put("/driver/getUserInfoByUserType", this::driverInfo);
    }

    static Store.Driver addDriver(Store st, String phone, String name, String plate, String fromCity, String toCity,
                                  String length, String type) {
        if (phone == null || name == null || plate == null) {
            throw new IllegalArgumentException("phone, name and plate are needed");
        }
        Store.Driver d = driverByAccount(st, phone);
        if (d == null) {
            d = new Store.Driver();
            d.vehicleID = (int) st.nextId();
            d.idcardseqno = st.nextId();
            d.phone = phone;
            st.drivers.put(d.vehicleID, d);
        }
        d.name = name;
        d.plate = plate;
        d.fromCity = fromCity;
        d.toCity = toCity;
        d.lengthType = length;
        d.vehicleType = type;
        return d;
    }

    /** The share of good ratings a driver got, in percent (100 with none). */
    static int goodComment(Store st, String phone) {
        int n = 0, good = 0;
        for (Store.Evaluation e : st.evaluations) {
            if (phone.equals(e.toAccount)) {
                n++;
                good += e.level == 2 ? 1 : 0;
            }
        }
        return n == 0 ? 100 : Math.round(good * 100f / n);
    }

    /** FleetBean.DataBean: a driver, with the fleet it is listed under. */
    static Map<String, Object> driverData(Store st, Store.Driver d, Store.Fleet f) {
        return map("fleetId", f == null ? 0 : f.id, "fleetname", f == null ? "" : f.name, "fleetName", f == null ? "" : f.name,
                "fleetType", f == null ? 0 : f.type, "imageurl", d.imageurl, "driverName", d.name, "vehicleType", d.vehicleType,
                "licenseCode", d.plate, "lengthType", d.lengthType, "vehicleCode", d.plate, "vehicleID", d.vehicleID,
                "userAccount", d.phone, "idcardseqno", d.idcardseqno, "goodComment", goodComment(st, d.phone), "grabTime", "",
                "latitude", coord(d, "latitude"), "longitude", coord(d, "longitude"), "select", false);
    }

    /** A coordinate of the driver's newest position as text, "" before the driver reported one. */
    private static String coord(Store.Driver d, String key) {
        return d.positions.isEmpty() ? "" : String.valueOf(d.positions.get(0).get(key));
    }

    private static boolean matches(Store.Driver d, String search) {
        return search == null || search.equals("-1") || contains(d.name, search) || contains(d.phone, search)
                || contains(d.plate, search);
    }

    /** The caller's fleet named by fleetId (or id), or null. */
    private Store.Fleet ownFleet(Req r, Store.User u, String... keys) {
        Store.Fleet f = st.fleets.get(r.integer(-1, keys));
        return f != null && f.ownerId == u.id ? f : null;
    }

    private Object addFleet(Req r, Store.User u) {
        String name = r.get("fleetName", "fleetname");
        if (name == null) return missing();
        for (Store.Fleet f : st.fleets.values()) {
            if (f.ownerId == u.id && f.name.equals(name)) return fail(400, "车队名称已存在");
        }
        Store.Fleet f = new Store.Fleet();
        f.id = (int) st.nextId();
        f.ownerId = u.id;
        f.name = name;
        f.type = r.integer(0, "fleetType");
        f.createTime = Store.now();
        st.fleets.put(f.id, f);
        return ok("添加成功");
    }

    private Object listFleets(Req r, Store.User u) {
        int type = r.integer(-1, "type", "queryType", "fleetType");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Fleet f : st.fleets.values()) {
            if (f.ownerId == u.id && (type < 0 || f.type == type)) {
                out.add(map("fleetId", f.id, "fleetname", f.name, "fleetName", f.name, "fleetType", f.type,
                        "checked", false));
            }
        }
        return ok("查询成功", out);
    }

    private Object updateFleet(Req r, Store.User u) {
        if (r.get("id", "fleetId") == null) return missing();
        Store.Fleet f = ownFleet(r, u, "id", "fleetId");
        if (f == null) return fail(404, "车队不存在");
        String name = r.get("fleetName", "fleetname");
        if (name != null) {
            f.name = name;
        }
        f.type = r.integer(f.type, "fleetType");
        return ok("修改成功");
    }

    private Object deleteFleet(Req r, Store.User u) {
        if (r.get("id", "fleetId") == null) return missing();
        Store.Fleet f = ownFleet(r, u, "id", "fleetId");
        if (f == null) return fail(404, "车队不存在");
        st.fleets.remove(f.id);
        return ok("删除成功");
    }

    private Object addMember(Req r, Store.User u) {
        if (r.get("fleetId") == null || r.get("VehicleID", "vehicleID", "vehicleId") == null) return missing();
        Store.Fleet f = ownFleet(r, u, "fleetId");
        if (f == null) return fail(404, "车队不存在");
        Store.Driver d = st.drivers.get(r.integer(-1, "VehicleID", "vehicleID", "vehicleId"));
        if (d == null) return fail(404, "司机不存在");
        if (f.members.contains(d.vehicleID)) return fail(400, "该司机已在车队中");
        f.members.add(d.vehicleID);
        return ok("添加成功");
    }

    private Object removeMember(Req r, Store.User u) {
        if (r.get("fleetId") == null || r.get("VehicleID", "vehicleID", "vehicleId") == null) return missing();
        Store.Fleet f = ownFleet(r, u, "fleetId");
        if (f == null) return fail(404, "车队不存在");
        if (!f.members.remove(Integer.valueOf(r.integer(-1, "VehicleID", "vehicleID", "vehicleId")))) {
            return fail(404, "该司机不在车队中");
        }
        return ok("移除成功");
    }

    private Object listMembers(Req r, Store.User u) {
        if (r.get("fleetId") == null) return missing();
        Store.Fleet f = ownFleet(r, u, "fleetId");
        if (f == null) return fail(404, "车队不存在");
        String search = r.get("searchCondition", "searchName");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Integer id : f.members) {
            Store.Driver d = st.drivers.get(id);
            if (d != null && matches(d, search)) {
                out.add(driverData(st, d, f));
            }
        }
        return ok("查询成功", page(out, r.integer(0, "page", "pageNum")));
    }

    /** Platform drivers matching searchCondition that are not yet in the fleet fleetId (SearchAddDriverActivity). */
    private Object driversToAdd(Req r, Store.User u) {
        if (r.get("fleetId") == null) return missing();
        Store.Fleet f = ownFleet(r, u, "fleetId");
        if (f == null) return fail(404, "车队不存在");
        String search = r.get("searchCondition", "searchName");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Driver d : st.drivers.values()) {
            if (!f.members.contains(d.vehicleID) && matches(d, search)) {
                out.add(driverData(st, d, f));
            }
        }
        return ok("查询成功", page(out, r.integer(0, "page", "pageNum")));
    }

    private Object searchDrivers(Req r, Store.User u) {
        Store.Fleet f = r.get("fleetId") == null ? null : ownFleet(r, u, "fleetId");
        if (r.get("fleetId") != null && f == null) return fail(404, "车队不存在");
        String search = r.get("searchName", "searchCondition");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Driver d : st.drivers.values()) {
            if ((f == null || f.members.contains(d.vehicleID)) && matches(d, search)) {
                out.add(driverData(st, d, f));
            }
        }
        return ok("查询成功", page(out, r.integer(0, "page", "pageNum")));
    }

    private Object fleetDrivers(Req r, Store.User u) {
        Set<Integer> seen = new LinkedHashSet<>();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Fleet f : st.fleets.values()) {
            if (f.ownerId != u.id) {
                continue;
            }
            for (Integer id : f.members) {
                Store.Driver d = st.drivers.get(id);
                if (d != null && seen.add(id)) {
                    out.add(driverData(st, d, f));
                }
            }
        }
        return ok("查询成功", page(out, r.integer(0, "pageNum", "page")));
    }

    static Store.Driver driverByAccount(Store st, String account) {
        if (account == null) return null;
        for (Store.Driver d : st.drivers.values()) {
            if (d.phone.equals(account) || String.valueOf(d.vehicleID).equals(account)
                    || String.valueOf(d.idcardseqno).equals(account)) {
                return d;
            }
        }
        return null;
    }

    private Object gis(Req r) {
        Store.Driver d = null;
        String orderId = r.get("orderId");
        if (orderId != null) {
            Store.Order o = st.orders.get(orderId);
            if (o == null) return fail(404, "运单不存在");
            List<Store.Driver> ds = Orders.assigned(st, o);
            d = ds.isEmpty() ? null : ds.get(0);
        }
        if (d == null) {
            d = driverByAccount(st, r.get("userAccount", "useraccount", "driverAccount"));
        }
        if (d == null) {
            return orderId != null || r.get("userAccount", "useraccount") != null ? fail(404, "暂无司机位置") : missing();
        }
        return ok("查询成功", map("last", d.positions.isEmpty() ? null : d.positions.get(0), "his", d.positions));
    }

    private static boolean idFilter(String filter, String value) {
        if (filter == null || filter.equals("-1") || filter.startsWith("不限")) return true;
        for (String f : filter.split(",")) {
            if (f.trim().equals(value) || f.trim().equals(value + "米")) return true;
        }
        return false;
    }

    /** Drivers whose line runs from and to the cities sent (any where none is sent), with the vehicle sent. */
    private Object driversByLine(Req r) {
        String from = r.get("loadingAddressCityID");
        String to = r.get("unloadingAddressCityID");
        String length = r.get("vehicleLengthID", "vehicleLength");
        String type = r.get("vehicleTypeID", "vehicleType");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Driver d : st.drivers.values()) {
            if (idFilter(from, d.fromCity) && idFilter(to, d.toCity) && idFilter(length, d.lengthType)
                    && idFilter(type, d.vehicleType)) {
                out.add(map("imageurl", d.imageurl, "driverName", d.name, "goodComment", goodComment(st, d.phone),
                        "lengthType", d.lengthType, "licenseCode", d.plate,
                        "latitude", coord(d, "latitude"), "longitude", coord(d, "longitude"),
                        "userAccount", d.phone));
            }
        }
        Map<String, Object> reply = ok("查询成功");
        reply.put("driverData", page(out, r.integer(0, "page", "pageNum")));
        return reply;
    }

    private Object driverInfo(Req r) {
        String account = r.get("userAccount", "useraccount");
        if (account == null) return missing();
        Store.Driver d = driverByAccount(st, account);
        if (d == null) return fail(404, "司机不存在");
        int orders = 0;
        for (Store.Order o : st.orders.values()) {
            if (Orders.assigned(st, o).contains(d)) {
                orders++;
            }
        }
        return ok("查询成功", map("userAccount", d.phone, "driverName", d.name, "imageurl", d.imageurl,
                "licenseCode", d.plate, "vehicleType", d.vehicleType, "lengthType", d.lengthType,
                "goodComment", goodComment(st, d.phone), "orderCount", orders,
                "address", d.positions.isEmpty() ? null : d.positions.get(0).get("address"), "vehicleID", d.vehicleID));
    }
}
