package stubs.ebuy;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.StubHttp;

/**
 * Stand-in for the ebuy address service (not part of the app), on {@link StubHttp}: a small
 * gazetteer in memory (provinces, their cities, districts, towns and stores), answered by the
 * codes a request names, as {@code {"code":"0","data":[...]}}. Paths are those of the address
 * tasks under {@code address/}.
 */
public final class Addresses {

    /** A place of the gazetteer: its codes, its parent and what lies in it. */
    public static final class Place {
        public final String name;
        public final String b2cCode;
        public final String pdCode;
        public final String mdmCode;
        final List<Place> children = new ArrayList<>();
        boolean cShop;
        String address = "";

        Place(String name, String b2cCode, String pdCode, String mdmCode) {
            this.name = name;
            this.b2cCode = b2cCode;
            this.pdCode = pdCode;
            this.mdmCode = mdmCode;
        }

        Place add(Place child) {
            children.add(child);
            return child;
        }

        Map<String, Object> json() {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("name", name);
            m.put("b2cCode", b2cCode);
            m.put("pdCode", pdCode);
            m.put("mdmCode", mdmCode);
            return m;
        }
    }

    private static final List<Place> PROVINCES = new ArrayList<>();
    private static final Map<String, List<Place>> STORES = new LinkedHashMap<>();

    static {
        Place jiangsu = province("江苏", "100", "", "");
        Place nanjing = jiangsu.add(new Place("南京市", "9173", "025", ""));
        Place xuanwu = nanjing.add(new Place("玄武区", "11365", "0250101", ""));
        nanjing.add(new Place("鼓楼区", "11366", "0250102", ""));
        xuanwu.add(new Place("玄武门街道", "1136501", "", ""));
        xuanwu.add(new Place("梅园新村街道", "1136502", "", ""));
        store(xuanwu, "7001", "新街口店", "中山路1号", false);
        store(xuanwu, "7002", "玄武湖店", "玄武巷8号", true);
        Place suzhou = jiangsu.add(new Place("苏州市", "9174", "0512", ""));
        suzhou.add(new Place("姑苏区", "11401", "0512101", ""));
        Place zhejiang = province("浙江", "110", "", "");
        Place hangzhou = zhejiang.add(new Place("杭州市", "9201", "0571", ""));
        hangzhou.add(new Place("西湖区", "11501", "0571101", ""));
    }

    private Addresses() {
    }

    public static void install() {
        StubHttp.route("/address/provinces.do", req -> list(PROVINCES));
        StubHttp.route("/address/cities.do", req -> list(children(PROVINCES, req.param("provinceCode"))));
        StubHttp.route("/address/districts.do", req -> list(children(cities(), req.param("cityCode"))));
        StubHttp.route("/address/towns.do", req -> list(children(districts(), req.param("districtCode"))));
        StubHttp.route("/address/stores.do", Addresses::stores);
        StubHttp.route("/address/allCities.do", req -> {
            List<Object> data = new ArrayList<>();
            for (Place province : PROVINCES) {
                Map<String, Object> p = province.json();
                List<Object> cities = new ArrayList<>();
                for (Place city : province.children) {
                    cities.add(city.json());
                }
                p.put("cities", cities);
                data.add(p);
            }
            return reply(data);
        });
    }

    private static Place province(String name, String b2c, String pd, String mdm) {
        Place p = new Place(name, b2c, pd, mdm);
        PROVINCES.add(p);
        return p;
    }

    private static void store(Place district, String code, String name, String address, boolean cShop) {
        Place s = new Place(name, code, "", "");
        s.address = address;
        s.cShop = cShop;
        STORES.computeIfAbsent(district.b2cCode, k -> new ArrayList<>()).add(s);
    }

    private static List<Place> cities() {
        List<Place> all = new ArrayList<>();
        for (Place p : PROVINCES) {
            all.addAll(p.children);
        }
        return all;
    }

    private static List<Place> districts() {
        List<Place> all = new ArrayList<>();
        for (Place c : cities()) {
            all.addAll(c.children);
        }
        return all;
    }

    private static List<Place> children(List<Place> places, String code) {
        for (Place p : places) {
            if (p.b2cCode.equals(code)) {
                return p.children;
            }
        }
        return new ArrayList<>();
    }

    private static StubHttp.Reply stores(StubHttp.Req req) {
        boolean withCShop = "1".equals(req.param("cShop"));
        List<Object> data = new ArrayList<>();
        for (Place s : STORES.getOrDefault(req.param("districtCode"), new ArrayList<>())) {
            if (!s.cShop || withCShop) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("code", s.b2cCode);
                m.put("name", s.name);
                m.put("address", s.address);
                m.put("cShop", s.cShop);
                data.add(m);
            }
        }
        return reply(data);
    }

    private static StubHttp.Reply list(List<Place> places) {
        List<Object> data = new ArrayList<>();
        for (Place p : places) {
            data.add(p.json());
        }
        return reply(data);
    }

    private static StubHttp.Reply reply(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", "0");
        m.put("data", data);
        return StubHttp.json(m);
    }
}
